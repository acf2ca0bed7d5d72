package com.prisarel.login;

import java.security.KeyPair;
import java.util.List;
import java.util.regex.Pattern;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;
import java.util.function.UnaryOperator;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;
import lombok.Getter;
import lombok.Setter;
import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import lombok.Generated;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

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
    @Getter
    @Setter
    private static KeyPair keyPair;
    private static long longConst005;
    /**
     * Starts null, like every other reference-typed field in the class. Code that runs before
     * these fields are assigned has to allow for that.
     */
    @Getter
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
    @Getter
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

    // Merged from the piece LoginStateManager.2.java (the same class: the members it declares).
    /**
     * Holds the class's constants in static fields, each assigned from an expression in the static
     * block below. Reading any of these fields before that block finishes gives the default 0, and the
     * arrays stay null until then.
     */
    /**
     * Each int and long here is assigned in the static block. The order of the declarations has no
     * effect; the order of assignments in the block does.
     */
    private static int intKey44;
    private static long longKey281;
    private static int intKey403;
    private static long longKey263;
    private static long longKey297;
    private static int intKey381;
    private static int intKey325;
    private static int intKey279;
    private static int intKey354;
    private static int intKey293;
    private static long longKey120;
    private static int intKey101;
    private static int intKey20;
    private static long longKey58;
    private static long longKey8;
    private static int intKey277;
    private static int intKey400;
    private static long longKey207;
    private static int intKey79;
    private static int intKey184;
    private static int intKey179;
    private static int intKey12;
    private static long longKey172;
    private static int intKey164;
    private static int intKey189;
    private static int intKey125;
    private static long longKey38;
    private static int intKey188;
    private static int intKey173;
    private static long longKey276;
    private static int intKey386;
    private static long longKey14;
    private static long longKey26;
    private static long longKey90;
    private static int intKey218;
    private static int intKey239;
    private static int intKey148;
    private static int intKey237;
    private static int intKey92;
    private static int intKey328;
    private static long longKey333;
    private static int intKey41;
    private static int intKey271;
    private static int intKey36;
    private static long longKey316;
    private static long longKey253;
    private static int intKey169;
    private static long longKey87;
    private static int intKey39;
    private static long longKey40;
    private static int intKey395;
    private static int intKey310;
    private static long longKey162;
    private static long longKey377;
    private static long longKey45;
    private static long longKey232;
    private static int intKey1;
    private static long longKey300;
    private static long longKey357;
    private static long longKey152;
    private static int intKey275;
    private static int intKey23;
    private static int intKey55;
    private static int intKey59;
    private static int intKey382;
    private static long longKey227;
    private static int intKey278;
    private static long longKey42;
    private static int intKey219;
    private static long longKey396;
    private static int intKey33;
    private static long longKey327;
    private static long longKey367;
    private static int intKey270;
    private static int intKey70;
    private static int intKey114;
    private static long longKey332;
    private static int intKey124;
    private static long longKey235;
    private static int intKey375;
    private static long longKey116;
    private static int intKey312;
    private static int intKey138;
    private static int intKey222;
    private static long longKey133;
    private static long longKey385;
    private static long longKey196;
    private static int intKey151;
    private static long longKey174;
    private static int intKey16;
    private static int intKey291;
    private static int intKey201;
    private static int intKey261;
    private static int intKey322;
    private static int intKey306;
    private static long longKey21;
    private static int intKey140;
    private static int intKey147;
    private static long longKey213;
    private static int intKey6;
    private static int intKey295;
    private static int intKey204;
    private static int intKey347;
    private static int intKey158;
    private static int intKey18;
    private static long longKey156;
    private static int intKey106;
    private static long longKey65;
    private static long longKey32;
    private static int intKey282;
    private static long longKey255;
    private static int intKey24;
    private static int intKey217;
    private static int intKey211;
    private static long longKey393;
    private static long longKey335;
    private static long longKey11;
    private static long longKey150;
    private static long longKey212;
    private static int intKey134;
    private static int intKey185;
    private static int intKey373;
    private static int intKey348;
    private static long longKey216;
    private static long longKey96;
    private static long longKey194;
    private static long longKey313;
    private static long longKey75;
    private static long longKey48;
    private static int intKey163;
    private static int intKey358;
    private static long longKey234;
    private static long longKey200;
    private static long longKey166;
    private static int intKey61;
    private static int intKey34;
    private static long longKey352;
    private static int intKey248;
    private static int intKey170;
    private static int intKey245;
    private static int intKey336;
    private static long longKey3;
    private static int intKey302;
    private static long longKey244;
    private static int intKey86;
    private static int intKey141;
    private static long longKey330;
    private static long longKey155;
    private static int intKey389;
    private static int intKey242;
    private static int intKey109;
    private static long longKey340;
    private static long longKey231;
    private static long longKey22;
    private static int intKey129;
    private static int intKey243;
    private static long longKey135;
    private static int intKey380;
    private static int intKey301;
    private static int intKey186;
    private static long longKey111;
    private static long longKey368;
    private static int intKey349;
    private static int intKey321;
    private static long longKey71;
    private static long longKey387;
    private static long longKey250;
    private static long longKey280;
    private static int intKey314;
    private static int intKey214;
    private static long longKey4;
    private static int intKey182;
    private static int intKey294;
    private static long longKey359;
    private static int intKey317;
    private static long longKey223;
    private static int intKey303;
    private static int intKey15;
    private static int intKey344;
    private static long longKey209;
    private static int intKey67;
    private static int intKey402;
    private static int intKey37;
    private static int intKey343;
    private static int intKey143;
    private static int intKey318;
    private static long longKey128;
    private static long longKey102;
    private static int intKey62;
    /**
     * Created in the static block with a length taken from intKey402, then filled by
     * initStrings(). Before that it is null.
     */
    private static String[] stringTable;
    private static int intKey331;
    private static int intKey193;
    private static long longKey94;
    private static int intKey265;
    private static int intKey168;
    private static int intKey311;
    private static long longKey374;
    private static int intKey136;
    private static int intKey309;
    private static long longKey178;
    private static int intKey319;
    private static long longKey388;
    private static int intKey176;
    private static int intKey254;
    private static int intKey342;
    private static int intKey215;
    private static int intKey369;
    private static long longKey115;
    private static long longKey29;
    private static long longKey88;
    private static int intKey225;
    private static int intKey356;
    private static long longKey144;
    private static long longKey284;
    private static long longKey105;
    private static long longKey249;
    private static long longKey206;
    private static int intKey229;
    private static int intKey286;
    private static long longKey224;
    private static int intKey103;
    private static int intKey266;
    private static long longKey78;
    private static int intKey384;
    private static int intKey326;
    private static long longKey247;
    private static long longKey123;
    private static long longKey93;
    private static long longKey83;
    private static int intKey126;
    private static int intKey238;
    private static long longKey145;
    private static int intKey378;
    private static long longKey345;
    private static int intKey198;
    private static int intKey334;
    private static long longKey274;
    private static int intKey287;
    private static int intKey208;
    private static long longKey153;
    private static int intKey383;
    private static long longKey283;
    private static int intKey5;
    private static int intKey350;
    private static long longKey346;
    private static int intKey256;
    private static int intKey31;
    private static long longKey27;
    private static int intKey187;
    private static long longKey80;
    private static int intKey91;
    private static int intKey401;
    private static int intKey362;
    private static int intKey17;
    private static int intKey2, intKey9, intKey25, intKey28, intKey30, intKey46, intKey49, intKey50, intKey52, intKey53,
            intKey56, intKey60, intKey64, intKey72, intKey73, intKey74, intKey76, intKey81, intKey82, intKey84, intKey85,
            intKey89, intKey95, intKey98, intKey100, intKey112, intKey113, intKey117, intKey119, intKey122, intKey127,
            intKey131, intKey132, intKey137, intKey139, intKey146, intKey149, intKey154, intKey157, intKey159, intKey160,
            intKey161, intKey167, intKey177, intKey180, intKey181, intKey183, intKey190, intKey191, intKey192, intKey195,
            intKey205, intKey220, intKey221, intKey228, intKey230, intKey233, intKey236, intKey240, intKey241, intKey251,
            intKey257, intKey258, intKey264, intKey268, intKey272, intKey285, intKey290, intKey298, intKey304, intKey315,
            intKey320, intKey323, intKey337, intKey338, intKey339, intKey341, intKey351, intKey361, intKey363, intKey364,
            intKey366, intKey370, intKey371, intKey376, intKey379, intKey391, intKey394, intKey398, intKey404;
    private static long longKey7, longKey10, longKey13, longKey19, longKey35, longKey43, longKey47, longKey51, longKey54,
            longKey57, longKey63, longKey66, longKey68, longKey69, longKey77, longKey97, longKey99, longKey104, longKey107,
            longKey108, longKey110, longKey118, longKey121, longKey130, longKey142, longKey165, longKey171, longKey175,
            longKey197, longKey199, longKey202, longKey203, longKey210, longKey226, longKey246, longKey252, longKey259,
            longKey260, longKey262, longKey267, longKey269, longKey273, longKey288, longKey289, longKey292, longKey296,
            longKey299, longKey305, longKey307, longKey308, longKey324, longKey329, longKey353, longKey355, longKey360,
            longKey365, longKey372, longKey390, longKey392, longKey397, longKey399;
    private static String[] stringCache;
    private static boolean primaryEnabled;
    private static boolean secondaryEnabled;

    // Sets up the constant pool, allocates the string tables and fills them.
    static {
        // Pattern used throughout: x >>> n | x << ~n + 1 is a right rotation of x by n bits. ~
        // binds tighter than +, so ~n + 1 equals -n in two's complement. Both shifts bind tighter
        // than |. An int shift uses only the low 5 bits of its distance, so n = 136 acts as 8. The
        // trailing & ~0 ANDs with all ones and changes nothing. Rotating 0 always gives 0, and
        // rotating -1 always gives -1.
        intKey1 = (0 >>> 136 | 0 << ~136 + 1) & ~0;
        intKey2 = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        // Long.reverse flips the bit order of a 64-bit value. Applying it twice returns the input,
        // so every field assigned from the same literal gets the same value. Most long fields here
        // come from one of three literals.
        longKey3 = Long.reverse(-1046807276473154989L);
        longKey4 = Long.reverse(7493989779944505344L);
        // Integer.reverse mirrors the 32 bits. Integer.reverse(0) is 0 and Integer.reverse(-1) is
        // -1. Integer.reverse(Integer.MIN_VALUE) is 1, because the only set bit moves from bit 31
        // to bit 0.
        intKey5 = Integer.reverse(-1879048192);
        intKey6 = 262144 >>> 146 | 262144 << ~146 + 1;
        longKey7 = Long.reverse(-1046807276473154989L);
        longKey8 = Long.reverse(7493989779944505344L);
        intKey9 = 536870912 >>> 124 | 536870912 << ~124 + 1;
        longKey10 = Long.reverse(-1046807276473154989L);
        longKey11 = Long.reverse(7493989779944505344L);
        intKey12 = 100663296 >>> 57 | 100663296 << ~57 + 1;
        longKey13 = Long.reverse(-1046807276473154989L);
        longKey14 = Long.reverse(7493989779944505344L);
        intKey15 = Integer.reverse(0);
        intKey16 = Integer.reverse(0);
        // Writing -204 instead of ~204 + 1 gives the same distance, so this is the same rotation
        // as the lines above.
        intKey17 = (16384 >>> 204 | 16384 << -204) & ~0;
        intKey18 = Integer.reverse(-1);
        longKey19 = Long.reverse(-7387875551810813357L);
        intKey20 = (41943040 >>> 55 | 41943040 << -55) & ~0;
        longKey21 = Long.reverse(-1046807276473154989L);
        longKey22 = Long.reverse(7493989779944505344L);
        intKey23 = (0 >>> 33 | 0 << -33) & ~0;
        intKey24 = (0 >>> 211 | 0 << ~211 + 1) & ~0;
        intKey25 = Integer.reverse(1610612736);
        longKey26 = Long.reverse(-1046807276473154989L);
        longKey27 = Long.reverse(7493989779944505344L);
        intKey28 = 7168 >>> 170 | 7168 << ~170 + 1;
        longKey29 = Long.reverse(-7387875551810813357L);
        intKey30 = Integer.reverse(268435456);
        intKey31 = Integer.reverse(-1);
        longKey32 = Long.reverse(-7387875551810813357L);
        intKey33 = 301989888 >>> 57 | 301989888 << -57;
        intKey34 = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
        longKey35 = Long.reverse(-7387875551810813357L);
        intKey36 = (5120 >>> 41 | 5120 << ~41 + 1) & ~0;
        intKey37 = Integer.reverse(-1);
        longKey38 = Long.reverse(-7387875551810813357L);
        intKey39 = Integer.reverse(-805306368);
        longKey40 = Long.reverse(-7387875551810813357L);
        intKey41 = 12288 >>> 106 | 12288 << ~106 + 1;
        longKey42 = Long.reverse(-1046807276473154989L);
        longKey43 = Long.reverse(7493989779944505344L);
        intKey44 = Integer.reverse(-1342177280);
        longKey45 = Long.reverse(-7387875551810813357L);
        intKey46 = 112 >>> 195 | 112 << ~195 + 1;
        longKey47 = Long.reverse(-1046807276473154989L);
        longKey48 = Long.reverse(7493989779944505344L);
        intKey49 = (120 >>> 3 | 120 << -3) & ~0;
        intKey50 = -1 >>> 162 | -1 << -162;
        longKey51 = Long.reverse(-7387875551810813357L);
        intKey52 = 128 >>> 131 | 128 << -131;
        intKey53 = Integer.reverse(-1);
        longKey54 = Long.reverse(-7387875551810813357L);
        intKey55 = Integer.reverse(0);
        intKey56 = Integer.reverse(-2013265920);
        longKey57 = Long.reverse(-1046807276473154989L);
        longKey58 = Long.reverse(7493989779944505344L);
        intKey59 = 0 >>> 217 | 0 << ~217 + 1;
        intKey60 = 0 >>> 108 | 0 << ~108 + 1;
        intKey61 = 18874368 >>> 20 | 18874368 << -20;
        intKey62 = Integer.reverse(-1);
        longKey63 = Long.reverse(-7387875551810813357L);
        intKey64 = -1073741820 >>> 126 | -1073741820 << -126;
        longKey65 = Long.reverse(-1046807276473154989L);
        longKey66 = Long.reverse(7493989779944505344L);
        intKey67 = (335544320 >>> 120 | 335544320 << -120) & ~0;
        longKey68 = Long.reverse(-1046807276473154989L);
        longKey69 = Long.reverse(7493989779944505344L);
        intKey70 = Integer.reverse(-1476395008);
        longKey71 = Long.reverse(-7387875551810813357L);
        intKey72 = Integer.reverse(0);
        intKey73 = Integer.reverse(1744830464);
        intKey74 = Integer.reverse(-1);
        longKey75 = Long.reverse(-7387875551810813357L);
        intKey76 = Integer.reverse(-402653184);
        longKey77 = Long.reverse(-1046807276473154989L);
        longKey78 = Long.reverse(7493989779944505344L);
        intKey79 = Integer.reverse(402653184);
        longKey80 = Long.reverse(-7387875551810813357L);
        intKey81 = Integer.reverse(-1744830464);
        intKey82 = Integer.reverse(-1);
        longKey83 = Long.reverse(-7387875551810813357L);
        intKey84 = Integer.reverse(0);
        intKey85 = Integer.reverse(0);
        intKey86 = 1073741827 >>> 221 | 1073741827 << -221;
        longKey87 = Long.reverse(-1046807276473154989L);
        longKey88 = Long.reverse(7493989779944505344L);
        intKey89 = (3456 >>> 103 | 3456 << -103) & ~0;
        longKey90 = Long.reverse(-7387875551810813357L);
        intKey91 = Integer.reverse(0);
        intKey92 = 28672 >>> 170 | 28672 << ~170 + 1;
        longKey93 = Long.reverse(-1046807276473154989L);
        longKey94 = Long.reverse(7493989779944505344L);
        intKey95 = Integer.reverse(-1207959552);
        longKey96 = Long.reverse(-1046807276473154989L);
        longKey97 = Long.reverse(7493989779944505344L);
        intKey98 = (251658240 >>> 119 | 251658240 << ~119 + 1) & ~0;
        longKey99 = Long.reverse(-7387875551810813357L);
        intKey100 = Integer.reverse(0);
        intKey101 = 3968 >>> 135 | 3968 << -135;
        longKey102 = Long.reverse(-7387875551810813357L);
        intKey103 = Integer.reverse(67108864);
        longKey104 = Long.reverse(-1046807276473154989L);
        longKey105 = Long.reverse(7493989779944505344L);
        intKey106 = 8448 >>> 40 | 8448 << ~40 + 1;
        longKey107 = Long.reverse(-1046807276473154989L);
        longKey108 = Long.reverse(7493989779944505344L);
        intKey109 = Integer.reverse(1140850688);
        longKey110 = Long.reverse(-1046807276473154989L);
        longKey111 = Long.reverse(7493989779944505344L);
        intKey112 = 0 >>> 136 | 0 << ~136 + 1;
        intKey113 = Integer.reverse(0);
        intKey114 = (35 >>> 0 | 35 << ~0 + 1) & ~0;
        longKey115 = Long.reverse(-1046807276473154989L);
        longKey116 = Long.reverse(7493989779944505344L);
        intKey117 = 75497472 >>> 85 | 75497472 << -85;
        longKey118 = Long.reverse(-7387875551810813357L);
        intKey119 = Integer.reverse(-1543503872);
        longKey120 = Long.reverse(-1046807276473154989L);
        longKey121 = Long.reverse(7493989779944505344L);
        intKey122 = (637534208 >>> 56 | 637534208 << -56) & ~0;
        longKey123 = Long.reverse(-7387875551810813357L);
        intKey124 = Integer.reverse(0);
        intKey125 = Integer.reverse(0);
        intKey126 = (-2147483629 >>> 95 | -2147483629 << ~95 + 1) & ~0;
        intKey127 = Integer.reverse(-1);
        longKey128 = Long.reverse(-7387875551810813357L);
        intKey129 = Integer.reverse(335544320);
        longKey130 = Long.reverse(-7387875551810813357L);
        intKey131 = Integer.reverse(-1811939328);
        intKey132 = Integer.reverse(-1);
        longKey133 = Long.reverse(-7387875551810813357L);
        intKey134 = Integer.reverse(1409286144);
        longKey135 = Long.reverse(-7387875551810813357L);
        intKey136 = 0 >>> 192 | 0 << -192;
        intKey137 = 0 >>> 225 | 0 << ~225 + 1;
        intKey138 = (0 >>> 172 | 0 << -172) & ~0;
        intKey139 = Integer.reverse(0);
        intKey140 = 721420288 >>> 248 | 721420288 << -248;
        intKey141 = (-1 >>> 249 | -1 << ~249 + 1) & ~0;
        longKey142 = Long.reverse(-7387875551810813357L);
        intKey143 = Integer.reverse(872415232);
        longKey144 = Long.reverse(-1046807276473154989L);
        longKey145 = Long.reverse(7493989779944505344L);
        intKey146 = 0 >>> 82 | 0 << ~82 + 1;
        intKey147 = Integer.reverse(0);
        intKey148 = Integer.reverse(-1275068416);
        intKey149 = Integer.reverse(-1);
        longKey150 = Long.reverse(-7387875551810813357L);
        intKey151 = Integer.reverse(1946157056);
        longKey152 = Long.reverse(-1046807276473154989L);
        longKey153 = Long.reverse(7493989779944505344L);
        intKey154 = 94 >>> 225 | 94 << ~225 + 1;
        longKey155 = Long.reverse(-1046807276473154989L);
        longKey156 = Long.reverse(7493989779944505344L);
        intKey157 = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        intKey158 = Integer.reverse(0);
        intKey159 = -1 >>> 241 | -1 << ~241 + 1;
        intKey160 = Integer.reverse(201326592);
        intKey161 = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
        longKey162 = Long.reverse(-7387875551810813357L);
        intKey163 = (0 >>> 6 | 0 << ~6 + 1) & ~0;
        intKey164 = (1605632 >>> 175 | 1605632 << ~175 + 1) & ~0;
        longKey165 = Long.reverse(-1046807276473154989L);
        longKey166 = Long.reverse(7493989779944505344L);
        intKey167 = Integer.reverse(Integer.MIN_VALUE);
        intKey168 = 0 >>> 253 | 0 << ~253 + 1;
        // Worked example of the rotation: 256 >>> 8 is 1. The other half shifts left by -8, which
        // acts as 24, and 256 << 24 moves the single set bit past bit 31, giving 0. The result is
        // 1.
        intKey169 = 256 >>> 8 | 256 << ~8 + 1;
        intKey170 = (100 >>> 193 | 100 << -193) & ~0;
        longKey171 = Long.reverse(-1046807276473154989L);
        longKey172 = Long.reverse(7493989779944505344L);
        intKey173 = 3264 >>> 134 | 3264 << ~134 + 1;
        longKey174 = Long.reverse(-1046807276473154989L);
        longKey175 = Long.reverse(7493989779944505344L);
        intKey176 = Integer.reverse(738197504);
        intKey177 = Integer.reverse(-1);
        longKey178 = Long.reverse(-7387875551810813357L);
        intKey179 = Integer.reverse(0);
        intKey180 = Integer.reverse(Integer.MIN_VALUE);
        intKey181 = 0 >>> 218 | 0 << -218;
        intKey182 = Integer.reverse(0);
        intKey183 = (8192 >>> 77 | 8192 << -77) & ~0;
        intKey184 = Integer.reverse(Integer.MIN_VALUE);
        intKey185 = Integer.reverse(134217728);
        intKey186 = 0 >>> 214 | 0 << -214;
        intKey187 = 0 >>> 80 | 0 << -80;
        intKey188 = Integer.reverse(0);
        intKey189 = Integer.reverse(Integer.MIN_VALUE);
        intKey190 = 0 >>> 237 | 0 << -237;
        intKey191 = 0 >>> 187 | 0 << -187;
        intKey192 = Integer.reverse(-1409286144);
        intKey193 = Integer.reverse(-1);
        longKey194 = Long.reverse(-7387875551810813357L);
        intKey195 = 864 >>> 36 | 864 << ~36 + 1;
        longKey196 = Long.reverse(-1046807276473154989L);
        longKey197 = Long.reverse(7493989779944505344L);
        intKey198 = (14417920 >>> 114 | 14417920 << -114) & ~0;
        longKey199 = Long.reverse(-1046807276473154989L);
        longKey200 = Long.reverse(7493989779944505344L);
        intKey201 = (14680064 >>> 178 | 14680064 << ~178 + 1) & ~0;
        longKey202 = Long.reverse(-1046807276473154989L);
        longKey203 = Long.reverse(7493989779944505344L);
        intKey204 = Integer.reverse(0);
        intKey205 = -469762048 >>> 250 | -469762048 << ~250 + 1;
        longKey206 = Long.reverse(-1046807276473154989L);
        longKey207 = Long.reverse(7493989779944505344L);
        intKey208 = Integer.reverse(1543503872);
        longKey209 = Long.reverse(-1046807276473154989L);
        longKey210 = Long.reverse(7493989779944505344L);
        intKey211 = 1888 >>> 133 | 1888 << ~133 + 1;
        longKey212 = Long.reverse(-1046807276473154989L);
        longKey213 = Long.reverse(7493989779944505344L);
        intKey214 = (1920 >>> 229 | 1920 << -229) & ~0;
        intKey215 = Integer.reverse(-1);
        longKey216 = Long.reverse(-7387875551810813357L);
        intKey217 = Integer.reverse(0);
        intKey218 = Integer.reverse(-1073741824);
        intKey219 = Integer.reverse(1275068416);
        intKey220 = (0 >>> 90 | 0 << -90) & ~0;
        intKey221 = Integer.reverse(268435456);
        intKey222 = (3904 >>> 230 | 3904 << ~230 + 1) & ~0;
        longKey223 = Long.reverse(-1046807276473154989L);
        longKey224 = Long.reverse(7493989779944505344L);
        intKey225 = Integer.reverse(2080374784);
        longKey226 = Long.reverse(-1046807276473154989L);
        longKey227 = Long.reverse(7493989779944505344L);
        intKey228 = 0 >>> 143 | 0 << ~143 + 1;
        intKey229 = Integer.reverse(-134217728);
        intKey230 = Integer.reverse(-67108864);
        longKey231 = Long.reverse(-1046807276473154989L);
        longKey232 = Long.reverse(7493989779944505344L);
        intKey233 = 536870912 >>> 55 | 536870912 << ~55 + 1;
        longKey234 = Long.reverse(-1046807276473154989L);
        longKey235 = Long.reverse(7493989779944505344L);
        intKey236 = (0 >>> 170 | 0 << -170) & ~0;
        intKey237 = Integer.reverse(1073741824);
        intKey238 = Integer.reverse(0);
        intKey239 = Integer.reverse(Integer.MIN_VALUE);
        intKey240 = Integer.reverse(Integer.MIN_VALUE);
        intKey241 = (0 >>> 217 | 0 << ~217 + 1) & ~0;
        intKey242 = 66560 >>> 234 | 66560 << -234;
        intKey243 = -1 >>> 101 | -1 << ~101 + 1;
        longKey244 = Long.reverse(-7387875551810813357L);
        intKey245 = Integer.reverse(1107296256);
        longKey246 = Long.reverse(-1046807276473154989L);
        longKey247 = Long.reverse(7493989779944505344L);
        intKey248 = Integer.reverse(-1040187392);
        longKey249 = Long.reverse(-1046807276473154989L);
        longKey250 = Long.reverse(7493989779944505344L);
        intKey251 = (544 >>> 131 | 544 << -131) & ~0;
        longKey252 = Long.reverse(-1046807276473154989L);
        longKey253 = Long.reverse(7493989779944505344L);
        intKey254 = 72351744 >>> 244 | 72351744 << -244;
        longKey255 = Long.reverse(-7387875551810813357L);
        intKey256 = Integer.reverse(0);
        intKey257 = Integer.reverse(Integer.MIN_VALUE);
        intKey258 = (71680 >>> 234 | 71680 << -234) & ~0;
        longKey259 = Long.reverse(-1046807276473154989L);
        longKey260 = Long.reverse(7493989779944505344L);
        intKey261 = Integer.reverse(-503316480);
        longKey262 = Long.reverse(-1046807276473154989L);
        longKey263 = Long.reverse(7493989779944505344L);
        intKey264 = Integer.reverse(0);
        intKey265 = Integer.reverse(-1073741824);
        intKey266 = (1207959552 >>> 152 | 1207959552 << ~152 + 1) & ~0;
        longKey267 = Long.reverse(-7387875551810813357L);
        intKey268 = Integer.reverse(-1845493760);
        longKey269 = Long.reverse(-7387875551810813357L);
        intKey270 = Integer.reverse(0);
        intKey271 = 16384 >>> 200 | 16384 << ~200 + 1;
        intKey272 = Integer.reverse(1375731712);
        longKey273 = Long.reverse(-1046807276473154989L);
        longKey274 = Long.reverse(7493989779944505344L);
        intKey275 = Integer.reverse(-771751936);
        longKey276 = Long.reverse(-7387875551810813357L);
        intKey277 = Integer.reverse(0);
        // The distance 221 acts as 29. Integer.MIN_VALUE >>> 29 is 4, and MIN_VALUE << 3 drops the
        // only set bit, so the result is 4.
        intKey278 = Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << -221;
        intKey279 = Integer.reverse(838860800);
        longKey280 = Long.reverse(-1046807276473154989L);
        longKey281 = Long.reverse(7493989779944505344L);
        intKey282 = 616 >>> 35 | 616 << ~35 + 1;
        longKey283 = Long.reverse(-1046807276473154989L);
        longKey284 = Long.reverse(7493989779944505344L);
        intKey285 = Integer.reverse(0);
        intKey286 = 8192 >>> 203 | 8192 << -203;
        intKey287 = Integer.reverse(1912602624);
        longKey288 = Long.reverse(-1046807276473154989L);
        longKey289 = Long.reverse(7493989779944505344L);
        intKey290 = Integer.reverse(-234881024);
        intKey291 = -1 >>> 156 | -1 << ~156 + 1;
        longKey292 = Long.reverse(-7387875551810813357L);
        intKey293 = Integer.reverse(0);
        intKey294 = (262144 >>> 39 | 262144 << ~39 + 1) & ~0;
        intKey295 = Integer.reverse(167772160);
        longKey296 = Long.reverse(-1046807276473154989L);
        longKey297 = Long.reverse(7493989779944505344L);
        intKey298 = (-2147483608 >>> 63 | -2147483608 << ~63 + 1) & ~0;
        longKey299 = Long.reverse(-1046807276473154989L);
        longKey300 = Long.reverse(7493989779944505344L);
        intKey301 = (0 >>> 5 | 0 << -5) & ~0;
        intKey302 = 256 >>> 168 | 256 << -168;
        intKey303 = Integer.reverse(1241513984);
        intKey304 = -1 >>> 60 | -1 << -60;
        longKey305 = Long.reverse(-7387875551810813357L);
        intKey306 = Integer.reverse(-905969664);
        longKey307 = Long.reverse(-1046807276473154989L);
        longKey308 = Long.reverse(7493989779944505344L);
        intKey309 = 0 >>> 20 | 0 << ~20 + 1;
        intKey310 = 4096 >>> 105 | 4096 << -105;
        intKey311 = (1073741829 >>> 60 | 1073741829 << ~60 + 1) & ~0;
        intKey312 = (-1 >>> 91 | -1 << -91) & ~0;
        longKey313 = Long.reverse(-7387875551810813357L);
        intKey314 = (11141120 >>> 145 | 11141120 << ~145 + 1) & ~0;
        intKey315 = -1 >>> 228 | -1 << ~228 + 1;
        longKey316 = Long.reverse(-7387875551810813357L);
        intKey317 = (0 >>> 53 | 0 << -53) & ~0;
        intKey318 = 16 >>> 99 | 16 << ~99 + 1;
        intKey319 = 0 >>> 140 | 0 << ~140 + 1;
        intKey320 = Integer.reverse(Integer.MIN_VALUE);
        intKey321 = Integer.reverse(Integer.MIN_VALUE);
        intKey322 = (0 >>> 226 | 0 << -226) & ~0;
        intKey323 = Integer.reverse(1778384896);
        longKey324 = Long.reverse(-7387875551810813357L);
        intKey325 = Integer.reverse(-369098752);
        intKey326 = Integer.reverse(-1);
        longKey327 = Long.reverse(-7387875551810813357L);
        intKey328 = (1476395008 >>> 152 | 1476395008 << ~152 + 1) & ~0;
        longKey329 = Long.reverse(-1046807276473154989L);
        longKey330 = Long.reverse(7493989779944505344L);
        intKey331 = 11392 >>> 39 | 11392 << ~39 + 1;
        longKey332 = Long.reverse(-1046807276473154989L);
        longKey333 = Long.reverse(7493989779944505344L);
        intKey334 = Integer.reverse(1509949440);
        longKey335 = Long.reverse(-7387875551810813357L);
        intKey336 = Integer.reverse(0);
        intKey337 = Integer.reverse(Integer.MIN_VALUE);
        intKey338 = (2912 >>> 69 | 2912 << -69) & ~0;
        intKey339 = -1 >>> 200 | -1 << -200;
        longKey340 = Long.reverse(-7387875551810813357L);
        intKey341 = Integer.reverse(0);
        intKey342 = Integer.reverse(Integer.MIN_VALUE);
        intKey343 = Integer.reverse(0);
        intKey344 = Integer.reverse(973078528);
        longKey345 = Long.reverse(-1046807276473154989L);
        longKey346 = Long.reverse(7493989779944505344L);
        intKey347 = (0 >>> 202 | 0 << -202) & ~0;
        intKey348 = 0 >>> 174 | 0 << ~174 + 1;
        intKey349 = Integer.reverse(0);
        intKey350 = Integer.reverse(0);
        intKey351 = (761856 >>> 141 | 761856 << -141) & ~0;
        longKey352 = Long.reverse(-1046807276473154989L);
        longKey353 = Long.reverse(7493989779944505344L);
        intKey354 = (197132288 >>> 213 | 197132288 << -213) & ~0;
        longKey355 = Long.reverse(-7387875551810813357L);
        intKey356 = Integer.reverse(-100663296);
        longKey357 = Long.reverse(-7387875551810813357L);
        intKey358 = Integer.reverse(100663296);
        longKey359 = Long.reverse(-1046807276473154989L);
        longKey360 = Long.reverse(7493989779944505344L);
        intKey361 = Integer.reverse(0);
        intKey362 = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        intKey363 = (0 >>> 193 | 0 << ~193 + 1) & ~0;
        intKey364 = Integer.reverse(-2046820352);
        longKey365 = Long.reverse(-7387875551810813357L);
        intKey366 = (784 >>> 131 | 784 << ~131 + 1) & ~0;
        longKey367 = Long.reverse(-1046807276473154989L);
        longKey368 = Long.reverse(7493989779944505344L);
        intKey369 = 0 >>> 131 | 0 << ~131 + 1;
        intKey370 = (1622016 >>> 14 | 1622016 << -14) & ~0;
        intKey371 = Integer.reverse(-1);
        longKey372 = Long.reverse(-7387875551810813357L);
        intKey373 = 1600 >>> 68 | 1600 << ~68 + 1;
        longKey374 = Long.reverse(-7387875551810813357L);
        intKey375 = 0 >>> 27 | 0 << ~27 + 1;
        intKey376 = (206848 >>> 107 | 206848 << -107) & ~0;
        longKey377 = Long.reverse(-7387875551810813357L);
        intKey378 = (4 >>> 128 | 4 << -128) & ~0;
        intKey379 = 0 >>> 211 | 0 << -211;
        intKey380 = Integer.reverse(0);
        intKey381 = 16 >>> 196 | 16 << ~196 + 1;
        intKey382 = 4096 >>> 171 | 4096 << ~171 + 1;
        intKey383 = 24 >>> 163 | 24 << ~163 + 1;
        intKey384 = (-2147483623 >>> 62 | -2147483623 << -62) & ~0;
        longKey385 = Long.reverse(-7387875551810813357L);
        intKey386 = Integer.reverse(-436207616);
        longKey387 = Long.reverse(-1046807276473154989L);
        longKey388 = Long.reverse(7493989779944505344L);
        intKey389 = (106496 >>> 234 | 106496 << -234) & ~0;
        longKey390 = Long.reverse(-7387875551810813357L);
        intKey391 = Integer.reverse(-1778384896);
        longKey392 = Long.reverse(-1046807276473154989L);
        longKey393 = Long.reverse(7493989779944505344L);
        intKey394 = (0 >>> 164 | 0 << -164) & ~0;
        intKey395 = Integer.reverse(1442840576);
        longKey396 = Long.reverse(-1046807276473154989L);
        longKey397 = Long.reverse(7493989779944505344L);
        intKey398 = 7012352 >>> 48 | 7012352 << ~48 + 1;
        longKey399 = Long.reverse(-7387875551810813357L);
        intKey400 = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        // Worked value: -2147483635 is 0x8000000D. The shift >>> 61 acts as >>> 29 and gives 4.
        // The shift << -61 acts as << 3 and gives 0x68 after the top bit falls off. ORed together
        // that is 0x6C, or 108, which is used as the length of stringCache.
        intKey401 = -2147483635 >>> 61 | -2147483635 << -61;
        // 1728 is 0x6C0. The shift >>> 68 acts as >>> 4 and gives 108. The shift << -68 acts as <<
        // 28 and pushes every set bit out, giving 0. So stringTable also gets length 108.
        intKey402 = 1728 >>> 68 | 1728 << ~68 + 1;
        // Integer.reverse(Integer.MIN_VALUE) is 1, so primaryEnabled below comes out true.
        intKey403 = Integer.reverse(Integer.MIN_VALUE);
        // 1048576 is 2^20. The distance 212 acts as 20, so the right shift gives 1 and the left
        // shift by 12 overflows to 0. The result is 1, and secondaryEnabled comes out true.
        intKey404 = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
        // Both allocations read intKey401 and intKey402, so every assignment above must stay
        // before them. If they were moved after, the lengths would read the default 0 and give
        // empty arrays. A negative length would throw NegativeArraySizeException here. That would
        // fail class initialization with ExceptionInInitializerError, and later uses of the class
        // would throw NoClassDefFoundError.
        stringCache = new String[intKey401];
        stringTable = new String[intKey402];
        // Runs only after both arrays exist, because it fills them. If it ran before the two
        // allocations, it would find null arrays.
        initStrings();
        // Derived from intKey403 and intKey404, so these two lines must come after those fields
        // are assigned. A nonzero value means enabled; here both values are 1.
        primaryEnabled = intKey403 != 0;
        secondaryEnabled = intKey404 != 0;
    }

    // Merged from the piece LoginStateManager.3.java (the same class: the members it declares).
    /**
     * Static state loaded from the configuration: affix patterns, the storage setting,
     * the cipher suite and the configured sections.
     */

    // Keys, seeds and masks handed to the text decoders, and argument counts for the config lookups.
    /**
     * Set by loadDatabase to PRIMARY, SECONDARY, TERTIARY or the configured default.
     */
    private static long unknownConfigSectionStartSeed;
    private static int unknownSuiteDebugStartKey;
    private static int baseValue = 0 >>> 97 | 0 << ~97 + 1;
    private static int invalidPrefixPatternArgCount;
    private static int unsupportedStorageStartKey;
    private static int minNameLength;
    private static int dataFolderArgCount;
    private static int nameStartToAddKey;
    private static long entryEndingSeed;
    private static long createdColumnValueSeed;
    private static int sameAffixWarningStartKey;
    private static int removedColumnCheckKey;
    private static long createdColumnCheckSeed;
    @Getter
    @Setter
    private static RuntimeService runtimeService;
    private static int invalidPrefixPatternStartKey;
    private static long sameAffixWarningMiddleSeed;
    private static long invalidPrefixPatternStartSeed;
    private static int unknownStorageEndKey;
    private static int unknownConfigSectionDebugStartKey;
    private static int unknownConfigSectionArgCount;
    private static long unknownConfigSectionDebugStartMask;
    private static int prefixesArgCount;
    private static long unknownDataFolderStartSeed;
    private static long requiredNameStartSeed;
    private static int sameAffixWarningMiddleKey;
    private static int mode;
    private static int prefixFlagNameKey;
    private static int suffixArgCount;
    private static long sameAffixWarningEndMask;
    private static int unknownSuiteStartKey;
    private static long unknownStorageDebugEndSeed;
    private static int entryTableArgCount;
    /**
     * Compiled prefix patterns. Entries that failed to compile are left out.
     */
    private static long invalidSuffixPatternEndMask;
    private static long startTime;
    private static long sameAffixWarningStartSeed;
    private static int unknownDataFolderEndKey;
    private static int maxAffixBytes;
    private static int lowerNamesArgCount;
    private static long removedColumnValueSeed;
    private static long unsupportedStorageDebugStartSeed;
    private static int unknownStorageDebugStartKey;
    private static int createdColumnCheckKey;
    private static int prefixFlagNameKeyMask;
    private static long sameAffixWarningEndSeed;
    private static int invalidSuffixPatternStartKey;
    private static int unknownSuiteEndKey;
    private static int unknownDataFolderDebugEndKey;
    private static long unknownDataFolderEndSeed;
    private static long unknownSuiteEndMask;
    private static int mappedNamesArgCount;
    private static long unknownStorageEndSeed;
    private static long nameStartToAddSeed;
    private static long lastCheck;
    private static int trimStart;
    private static int unknownStorageStartKey;
    private static int suffixFlagNameKey;
    private static long unknownDataFolderDebugStartSeed;
    private static long unknownSuiteDebugStartSeed;
    private static int unknownStorageDebugStartKeyMask;
    private static long removedColumnCheckMask;
    private static int unknownDataFolderArgCount;
    private static long nameStartToAddMask;
    private static long unknownConfigSectionDebugStartSeed;
    private static long entryEndingToAppendSeed;
    private static long createdColumnCheckMask;
    private static long suffixFlagNameSeed;
    private static long unknownSuiteDebugEndMask;
    private static int unknownSuiteDebugEndKey;
    private static long unsupportedStorageDebugEndMask;
    private static int requiredNameStartKey;
    private static long interval;
    private static long unknownConfigSectionEndSeed;
    private static long removedColumnCheckSeed;
    private static long unsupportedStorageEndSeed;
    private static int unknownDataFolderDebugStartKey;
    private static long suffixFlagNameMask;
    private static long sameAffixWarningMiddleMask;
    /**
     * Parsed from the data folder entry by loadSuites, falling back to that entry's default.
     */
    private static long entryEndingMask;
    private static long unsupportedStorageStartSeed;
    private static int removedDialectArgCount;
    private static int nameListArgCount;
    private static long unknownStorageDebugStartSeed;
    private static long invalidSuffixPatternEndSeed;
    private static int enabledFlagValue;
    private static int unsupportedStorageDebugEndKey;
    private static long unknownConfigSectionDebugEndSeed;
    private static int modeArgCount;
    private static int entryEndingKey;
    private static boolean ready;
    private static int databaseAdaptErrorKey;
    private static long invalidPrefixPatternEndSeed;
    private static int unsupportedStorageDebugStartKey;
    private static int suffixesArgCount;
    private static int unknownConfigSectionEndKey;
    private static int invalidSuffixPatternEndKey;
    private static int unsupportedStorageDebugStartKeyMask;
    private static int invalidSuffixPatternArgCount;
    private static int createdColumnValueKey;
    private static int unsupportedStorageEndKey;
    private static int trimCount;
    private static int affixArgCount;
    private static int entryEndingToAppendKey;
    /**
     * Chosen by loadSuites. Unknown names resolve to CipherSuite.DEFAULT.
     */
    private static int databaseAdaptErrorArgCount;
    private static int unknownDataFolderStartKeyMask;
    private static long unknownSuiteStartSeed;
    private static int unsupportedStorageArgCount;
    private static int removedColumnValueKey;
    private static int sameAffixWarningEndKey;
    /**
     * Compiled suffix patterns, filled under the same rule as patternList.
     */
    private static long unknownStorageDebugEndMask;
    private static int unknownStorageDebugEndKey;
    private static int createdDialectArgCount;
    private static long unknownConfigSectionStartMask;
    private static int invalidPrefixPatternEndKey;
    private static int configSectionArgCount;
    private static int sameAffixWarningStartKeyMask;
    private static int unknownDataFolderDebugStartKeyMask;
    private static int unknownConfigSectionDebugEndKey;
    private static int prefixArgCount;
    private static long unknownSuiteStartMask;
    /**
     * Read by applyAffix when decorating with the suffix. When set, the affix is placed after the
     * name.
     */
    private static boolean suffixFlagEnabled;
    private static int unsupportedStorageEndKeyMask;
    private static long databaseAdaptErrorSeed;
    private static long prefixFlagNameSeed;
    private static long unknownStorageStartMask;
    private static int unknownSuiteArgCount;
    private static long unknownSuiteDebugEndSeed;
    private static long unsupportedStorageDebugEndSeed;
    private static int level;
    private static long removedColumnValueMask;
    private static int unknownStorageArgCount;
    /**
     * Read by applyAffix when decorating with the prefix. When set, the affix is placed after the
     * name.
     */
    private static boolean prefixFlagEnabled;
    private static long unknownStorageStartSeed;
    private static int sameAffixWarningArgCount;
    private static long invalidPrefixPatternStartMask;
    private static long unknownSuiteEndSeed;
    private static long unknownDataFolderDebugEndSeed;
    private static int unknownDataFolderStartKey;
    private static long invalidSuffixPatternStartSeed;
    private static int unknownConfigSectionStartKey;

    public static void syncSession(AuthSession2 session, boolean quiet) {
        String val = ServerConfig.entryTable.format(new Object[entryTableArgCount]);
        // The ending is appended only when it is missing, so repeated syncs do not keep growing
        // the value.
        if (!val.endsWith(entryEnding(entryEndingKey, entryEndingSeed ^ entryEndingMask))) {
            setEntryValue(ServerConfig.entryTable, val + entryEndingToAppend(entryEndingToAppendKey, entryEndingToAppendSeed));
        }
        // Players are notified only after the entry table value has been adjusted.
        AccountFileLoader.broadcastToPlayers(session, quiet);
    }

    /**
     * Builds the decorated name and shortens it until its UTF-8 size is within maxAffixBytes or
     * the name is down to minNameLength characters. Bytes are counted, not characters, so
     * multi-byte text is shortened sooner than ASCII.
     */
    public static String applyAffix(String prefixOrSuffix, boolean isPrefix) {
        String affix = (isPrefix ? Affix.prefix : Affix.suffix).format(new Object[affixArgCount]);
        boolean space = isPrefix ? prefixFlagEnabled : suffixFlagEnabled;
        String name = prefixOrSuffix;
        String result;
        // Shorten the name until the decorated text fits the byte limit
        do {
            // When the flag is set the affix goes after the name, otherwise before it.
            result = space
                    ? name + affix
                    : affix + name;
            // The trim runs after the result is built, so the returned text is the one built
            // before the last trim. The trim also runs on the final pass, so a name shorter than
            // trimStart + trimCount throws StringIndexOutOfBoundsException even when the first
            // result already fits.
            name = name.substring(trimStart, name.length() - trimCount);
        } while (name.length() > minNameLength && result.getBytes(StandardCharsets.UTF_8).length > maxAffixBytes);
        return result;
    }

    private static void refreshLists() {
        // String::toLowerCase here uses the JVM default locale.
        setEntryValue(ServerConfig.lowerNames, ServerConfig.lowerNames.values(new Object[lowerNamesArgCount])
                .stream().map(String::toLowerCase).collect(Collectors.toList()));
        setEntryValue(ServerConfig.mappedNames, ServerConfig.mappedNames.values(new Object[mappedNamesArgCount])
                .stream().map(ConfigFormatter::formatEntry).collect(Collectors.toList()));
    }

    private static void loadPatterns(AuthSession2 session) {
        List<Pattern> list = new ArrayList<>(), alt = new ArrayList<>();
        Affix.prefixes.valueList(new Object[prefixesArgCount]).forEach(raw -> {
            try {
                // A pattern that fails to compile is logged and skipped. The others still load, so
                // a bad entry never aborts the reload.
                list.add(Pattern.compile(raw));
            } catch (PatternSyntaxException exception) {
                Logger2.log(invalidPrefixPatternStart(invalidPrefixPatternStartKey,
                        invalidPrefixPatternStartSeed ^ invalidPrefixPatternStartMask) + raw
                        + invalidPrefixPatternEnd(invalidPrefixPatternEndKey, invalidPrefixPatternEndSeed),
                        new Object[invalidPrefixPatternArgCount]);
            }
        });
        Affix.suffixes.valueList(new Object[suffixesArgCount]).forEach(raw -> {
            try {
                alt.add(Pattern.compile(raw));
            } catch (PatternSyntaxException exception) {
                Logger2.log(invalidSuffixPatternStart(invalidSuffixPatternStartKey, invalidSuffixPatternStartSeed) + raw
                        + invalidSuffixPatternEnd(invalidSuffixPatternEndKey,
                        invalidSuffixPatternEndSeed ^ invalidSuffixPatternEndMask),
                        new Object[invalidSuffixPatternArgCount]);
            }
        });
        // Both lists are filled locally and assigned only once complete, so the fields are never
        // left holding a partly built list.
        patternList = list;
        altPatterns = alt;
        // The flags must be resolved before the equality check below, which compares them.
        prefixFlagEnabled = resolveFlag(prefixFlagName(prefixFlagNameKey & prefixFlagNameKeyMask, prefixFlagNameSeed),
                Affix.prefixFlag);
        suffixFlagEnabled = resolveFlag(suffixFlagName(suffixFlagNameKey, suffixFlagNameSeed ^ suffixFlagNameMask),
                Affix.suffixFlag);
        // Prefix and suffix are trimmed and written back, so the stored values and the comparison
        // below use the same whitespace-free text.
        String prefix = Affix.prefix.format(new Object[prefixArgCount])
                .trim(), suffix = Affix.suffix.format(new Object[suffixArgCount]).trim();
        writeValue(Affix.prefix, prefix);
        writeValue(Affix.suffix, suffix);
        // Because && binds tighter than ||, this resets when both flags match and the texts are
        // equal, or when both texts are empty whatever the flags are.
        if (prefixFlagEnabled == suffixFlagEnabled && prefix.equals(suffix) || prefix.isEmpty() && suffix.isEmpty()) {
            // All four entries are reset together so a default prefix is never paired with a
            // custom flag or suffix.
            writeValue(Affix.prefix, Affix.prefix.getDefault());
            writeValue(Affix.prefixFlag, Affix.prefixFlag.getDefault());
            writeValue(Affix.suffix, Affix.suffix.getDefault());
            writeValue(Affix.suffixFlag, Affix.suffixFlag.getDefault());
            if (Affix.altFlag.isEnabled()) {
                // The warning shows the trimmed values read before the reset, not the defaults now
                // stored.
                Logger2.log(sameAffixWarningStart(sameAffixWarningStartKey & sameAffixWarningStartKeyMask,
                        sameAffixWarningStartSeed) + prefix
                        + sameAffixWarningMiddle(sameAffixWarningMiddleKey, sameAffixWarningMiddleSeed ^ sameAffixWarningMiddleMask)
                        + suffix + sameAffixWarningEnd(sameAffixWarningEndKey, sameAffixWarningEndSeed ^ sameAffixWarningEndMask),
                        new Object[sameAffixWarningArgCount]);
            }
        }
    }

    private static void loadDatabase(AuthSession2 session) {
        ServerConfig setting = ServerConfig.modeSetting;
        // Upper-casing with Locale.ENGLISH keeps enum lookup independent of the JVM locale. The
        // Turkish locale, for instance, would turn "i" into a dotted capital.
        String mode = setting.format(new Object[modeArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            settings = DatabaseConfig.valueOf(mode);
        } catch (Throwable ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownStorageDebugStart(unknownStorageDebugStartKey & unknownStorageDebugStartKeyMask,
                    unknownStorageDebugStartSeed) + mode
                    + unknownStorageDebugEnd(unknownStorageDebugEndKey, unknownStorageDebugEndSeed ^ unknownStorageDebugEndMask)
                    : unknownStorageStart(unknownStorageStartKey, unknownStorageStartSeed ^ unknownStorageStartMask) + mode
                    + unknownStorageEnd(unknownStorageEndKey, unknownStorageEndSeed),
                    new Object[unknownStorageArgCount]);
            // The fallback is parsed the same way, so a default that names no constant throws out
            // of this method.
            settings = DatabaseConfig.valueOf((String) setting.getDefault());
        }
        // Only these three storage modes are accepted. Any other parsed constant is logged with
        // the raw configured text and replaced by the default.
        if (settings != DatabaseConfig.PRIMARY && settings != DatabaseConfig.SECONDARY
                && settings != DatabaseConfig.TERTIARY) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unsupportedStorageDebugStart(unsupportedStorageDebugStartKey & unsupportedStorageDebugStartKeyMask,
                    unsupportedStorageDebugStartSeed) + mode
                    + unsupportedStorageDebugEnd(unsupportedStorageDebugEndKey,
                    unsupportedStorageDebugEndSeed ^ unsupportedStorageDebugEndMask)
                    : unsupportedStorageStart(unsupportedStorageStartKey, unsupportedStorageStartSeed) + mode
                    + unsupportedStorageEnd(unsupportedStorageEndKey & unsupportedStorageEndKeyMask, unsupportedStorageEndSeed),
                    new Object[unsupportedStorageArgCount]);
            settings = DatabaseConfig.valueOf((String) setting.getDefault());
        }
        DatabaseHandle databaseApi = session.getDatabaseHandle();
        try {
            // With no database handle, the column adjustments below are skipped and the entries
            // keep their current values.
            if (databaseApi != null) {
                // The created and removed checks run independently, so either entry, both, or
                // neither may be updated.
                if (ValueMatcher.matches(databaseApi.getDatabase(), ServerConfig.dialect.format(new Object[createdDialectArgCount]),
                        createdColumnCheck(createdColumnCheckKey, createdColumnCheckSeed ^ createdColumnCheckMask))) {
                    setEntryValue(ServerConfig.stateCreated, createdColumnValue(createdColumnValueKey, createdColumnValueSeed));
                }
                if (ValueMatcher.matches(databaseApi.getDatabase(),
                        ServerConfig.dialect.format(new Object[removedDialectArgCount]),
                        removedColumnCheck(removedColumnCheckKey, removedColumnCheckSeed ^ removedColumnCheckMask))) {
                    setEntryValue(ServerConfig.stateRemoved,
                            removedColumnValue(removedColumnValueKey, removedColumnValueSeed ^ removedColumnValueMask));
                }
            }
        } catch (SQLException exception) {
            Logger2.log(databaseAdaptError(databaseAdaptErrorKey, databaseAdaptErrorSeed), exception,
                    new Object[databaseAdaptErrorArgCount]);
        }
    }

    private static void normalizeNames() {
        ServerConfig nameList = ServerConfig.prefixedEntries;
        List<String> list = nameList.values(new Object[nameListArgCount]);
        // Names are lower-cased before the prefix check, so the check and the added text both
        // match the lower-cased form.
        list.replaceAll((UnaryOperator<String>) current -> {
            current = current.toLowerCase(Locale.ENGLISH);
            if (!current.startsWith(requiredNameStart(requiredNameStartKey, requiredNameStartSeed))) {
                current = nameStartToAdd(nameStartToAddKey, nameStartToAddSeed ^ nameStartToAddMask) + current;
            }
            return current;
        });
        // The modified list is written back. Editing it in place alone is not relied on to update
        // the entry.
        setEntryValue(nameList, list);
    }

    private static void loadSuites() {
        // A null property falls back to the default suite's name before upper-casing, so valueOf
        // never sees null here.
        String algorithm = Optional.ofNullable(ServerFlags.propertyValueOne)
                .orElse(CipherSuite.DEFAULT.name())
                .toUpperCase(Locale.ENGLISH);
        try {
            activeSuite = CipherSuite.valueOf(algorithm);
        } catch (IllegalArgumentException ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownSuiteDebugStart(unknownSuiteDebugStartKey, unknownSuiteDebugStartSeed) + algorithm
                    + unknownSuiteDebugEnd(unknownSuiteDebugEndKey, unknownSuiteDebugEndSeed ^ unknownSuiteDebugEndMask)
                    : unknownSuiteStart(unknownSuiteStartKey, unknownSuiteStartSeed ^ unknownSuiteStartMask) + algorithm
                    + unknownSuiteEnd(unknownSuiteEndKey, unknownSuiteEndSeed ^ unknownSuiteEndMask),
                    new Object[unknownSuiteArgCount]);
            // After this method returns, activeSuite is never null: it is either the parsed suite
            // or DEFAULT.
            activeSuite = CipherSuite.DEFAULT;
        }
        String section = Affix.configSectionEntry.format(new Object[configSectionArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            configSection = ActionPhase.valueOf(section);
        } catch (IllegalArgumentException ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownConfigSectionDebugStart(unknownConfigSectionDebugStartKey,
                    unknownConfigSectionDebugStartSeed ^ unknownConfigSectionDebugStartMask) + section
                    + unknownConfigSectionDebugEnd(unknownConfigSectionDebugEndKey, unknownConfigSectionDebugEndSeed)
                    : unknownConfigSectionStart(unknownConfigSectionStartKey,
                    unknownConfigSectionStartSeed ^ unknownConfigSectionStartMask) + section
                    + unknownConfigSectionEnd(unknownConfigSectionEndKey, unknownConfigSectionEndSeed),
                    new Object[unknownConfigSectionArgCount]);
            // The fallback casts defaultValue to String and parses it with valueOf, so it must
            // hold a constant name.
            configSection = ActionPhase.valueOf((String) Affix.configSectionEntry.defaultValue);
        }
        String folder = Affix.dataFolderEntry.format(new Object[dataFolderArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            dataFolder = ActionPhase.valueOf(folder);
        } catch (IllegalArgumentException ignored) {
            Logger2.log(MessageSender.isDebugEnabled()
                    ? unknownDataFolderDebugStart(unknownDataFolderDebugStartKey & unknownDataFolderDebugStartKeyMask,
                    unknownDataFolderDebugStartSeed) + folder
                    + unknownDataFolderDebugEnd(unknownDataFolderDebugEndKey, unknownDataFolderDebugEndSeed)
                    : unknownDataFolderStart(unknownDataFolderStartKey & unknownDataFolderStartKeyMask,
                    unknownDataFolderStartSeed) + folder
                    + unknownDataFolderEnd(unknownDataFolderEndKey, unknownDataFolderEndSeed),
                    new Object[unknownDataFolderArgCount]);
            // Same fallback rule as the config section: the default must name an ActionPhase
            // constant.
            dataFolder = ActionPhase.valueOf((String) Affix.dataFolderEntry.defaultValue);
        }
        // The enabled flag is written only in the READY phase. It becomes true exactly when
        // enabledFlagValue is non-zero. In other phases the stored value is left as it was.
        if (configSection == ActionPhase.READY) {
            writeValue(Affix.enabledFlag, Boolean.valueOf(enabledFlagValue != 0));
        }
    }

    // Merged from the piece LoginStateManager.4.java (the same class: the members it declares).
    private static int legacyFolderNameKey;
    private static long intervalStepPrefixMask;
    private static long intervalAbovePrefixMask;
    private static int missingRequirementsSeparatorKey;
    private static int intervalStepPrefixKey;
    private static int invalidPhaseSuffixKey;
    private static int intervalBelowArgCount;
    private static int initialFlag = 0 >>> 97 | 0 << ~97 + 1;
    private static long cleanupFailedMessageMask;
    private static int timeoutAboveArgCount;
    private static int invalidOptionArgCount;
    private static long invalidOptionPrefixMask;
    private static int secondOptionNameKey;
    private static long fileNameDefaultSeed;
    private static int invalidOptionMiddleKey;
    private static long timeoutAboveSuffixSeed;
    private static int missingRequirementsSuffixKey;
    private static long modeSwitchNoteMask;
    private static int fileExtensionSuffixKey;
    private static int maxTimeout;
    private static int fileNameDefaultKey;
    private static long attemptsAboveSuffixSeed;
    private static int secondOptionResult;
    private static LoginPhase loginPhase;
    private static int fileExtensionKey;
    private static long fileExtensionSeed;
    private static int maxAttempts;
    private static long firstOptionNameSeed;
    private static long storageChartNameSeed;
    private static long legacyFolderNameSeed;
    private static int alternateFlag;
    private static long intervalAboveSuffixMask;
    private static long invalidPhasePrefixAltSeed;
    private static int timeoutAboveSuffixKey;
    private static int moveFailedArgCount;
    private static int cleanupFailedArgCount;
    private static int intervalStep;
    private static long fileExtensionSuffixSeed;
    private static int fileNameFallbackPropertyKey;
    private static long missingRequirementsSeparatorSeed;
    private static int timeoutBelowArgCount;
    private static long modeSwitchNoteSeed;
    private static int defaultCount;
    private static int attemptsAbovePrefixKeyMask;
    private static long invalidOptionMiddleSeed;
    private static int intervalBelowSuffixKeyMask;
    private static ConnectionMode connectionMode;
    private static int unlistedModeSwitch;
    private static int attemptsBelowSuffixKey;
    private static boolean enabled;
    private static int intervalAbovePrefixKey;
    private static int requirementCheckNoticeArgCount;
    private static int optionArgCount;
    private static long fileNamePropertySeed;
    private static int intervalStepSuffixKey;
    private static long modeKeptNoteSeed;
    private static long secondarySeed;
    private static DatabaseConfig databaseConfig;
    private static int countChartNameKey;
    private static long attemptsAbovePrefixSeed;
    private static long targetFileNameMask;
    private static int firstOptionIndex;
    private static int invalidPhaseSuffixAltKey;
    private static long secondOptionNameMask;
    private static int fileNameFallbackPropertyKeyMask;
    private static long invalidPhasePrefixSeed;
    private static int invalidOptionPrefixKey;
    private static int missingRequirementsArgCount;
    private static int minAttempts;
    private static long missingRequirementsSuffixMask;
    private static long requirementCheckErrorSeed;
    private static int intervalAboveArgCount;
    private static int listedModeSwitch;
    private static long intervalStepPrefixSeed;
    private static int attemptsAboveSuffixKey;
    private static int maxInterval;
    private static long invalidPhaseSuffixAltSeed;
    private static int attemptsAboveArgCount;
    private static int attemptsBelowPrefixKey;
    private static int requirementCheckNoticeKey;
    private static int fileNameDefaultKeyMask;
    private static int unlistedModeFailSwitch;
    private static int requirementCount;
    private static int modeSwitchNoteKey;
    private static int minTimeout;
    private static int firstOptionResult;
    private static int attemptsAbovePrefixKey;
    private static long countChartNameSeed;
    private static int attemptsBelowArgCount;
    private static long invalidOptionSuffixSeed;
    private static int primaryRequirementIndex;
    private static int invalidOptionSuffixKey;
    private static int listedModeFailSwitch;
    private static int invalidPhasePrefixAltKey;
    private static long intervalStepSuffixMask;
    private static int minInterval;
    private static int timeoutBelowPrefixKey;
    private static int missingRequirementsSeparatorKeyMask;
    private static long baseSeed;
    private static long requirementCheckNoticeSeed;
    private static int modeKeptNoteKey;
    private static long timeoutAbovePrefixMask;
    private static int intervalBelowPrefixKey;
    private static long intervalStepSuffixSeed;
    private static int baseOffset;
    private static int phaseArgCount;
    private static long requirementCheckNoticeMask;
    private static int fileNamePropertyKeyMask;
    private static long attemptsBelowSuffixMask;
    private static boolean networkDetected;
    private static long intervalBelowPrefixMask;
    private static long intervalAbovePrefixSeed;
    private static int firstOptionNameKeyMask;
    private static int intervalAboveSuffixKey;
    private static int invalidPhaseArgCount;
    private static int moveFailedPrefixKeyMask;
    private static int moveFailedPrefixKey;
    private static int intervalStepArgCount;
    private static int unmatchedOptionIndex;
    private static int firstOptionNameKey;
    private static int timeoutAbovePrefixKey;
    private static int attemptsBelowPrefixKeyMask;
    private static long invalidPhaseSuffixAltMask;
    private static long targetFileNameSeed;
    private static long cleanupFailedMessageSeed;
    private static int requirementsMetFlag;
    private static int primaryChartNameKey;
    private static int cleanupFailedMessageKey;
    private static long attemptsBelowSuffixSeed;
    private static long fileExtensionSuffixMask;
    private static long timeoutAbovePrefixSeed;
    private static long intervalBelowSuffixSeed;
    private static int invalidOptionSuffixKeyMask;
    private static long invalidPhasePrefixMask;
    private static long intervalBelowPrefixSeed;
    private static long intervalAboveSuffixSeed;
    private static long moveFailedPrefixSeed;
    private static int timeoutBelowSuffixKey;
    private static int missingRequirementsPrefixKey;
    private static int fileNamePropertyKey;
    private static int defaultFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long secondOptionNameSeed;
    private static long attemptsBelowPrefixSeed;
    private static int targetFileNameKey;
    private static long invalidOptionMiddleMask;
    private static int attemptsAboveSuffixKeyMask;
    private static int intervalBelowSuffixKey;
    private static long timeoutBelowSuffixSeed;
    private static long missingRequirementsPrefixSeed;
    private static int secondaryRequirementIndex;
    private static int requirementCheckErrorKeyMask;
    private static int extraOffset;
    private static long fileNameFallbackPropertySeed;
    private static int moveFailedSuffixKey;
    private static int storageChartNameKey;
    private static long missingRequirementsSuffixSeed;
    private static int primaryChartNameKeyMask;
    private static long primaryChartNameSeed;
    private static long moveFailedSuffixSeed;
    private static long timeoutBelowPrefixSeed;
    private static long invalidPhaseSuffixSeed;
    private static int moveFailedSuffixKeyMask;
    private static int secondOptionIndex;
    private static long invalidOptionPrefixSeed;
    private static int requirementCheckErrorKey;
    private static int invalidOptionResult;
    private static int requirementCheckErrorArgCount;
    private static int invalidPhasePrefixKey;

    private static void initState() {
        String entry = ServerConfig.LOGIN_PHASE.asString(new Object[phaseArgCount]).toUpperCase(Locale.ENGLISH);
        try {
            loginPhase = LoginPhase.valueOf(entry);
        } catch (IllegalArgumentException e) {
            String msg = MessageSender.useAlternateText()
                    ? invalidPhasePrefix(invalidPhasePrefixKey, invalidPhasePrefixSeed ^ invalidPhasePrefixMask) + entry
                            + invalidPhaseSuffix(invalidPhaseSuffixKey, invalidPhaseSuffixSeed)
                    : invalidPhasePrefixAlt(invalidPhasePrefixAltKey, invalidPhasePrefixAltSeed) + entry
                            + invalidPhaseSuffixAlt(invalidPhaseSuffixAltKey, invalidPhaseSuffixAltSeed ^ invalidPhaseSuffixAltMask);
            Logger2.warn(msg, new Object[invalidPhaseArgCount]);
            loginPhase = LoginPhase.valueOf((String) ServerConfig.LOGIN_PHASE.defaultValue);
        }
    }

    // Invokedynamic bootstrap: binds each call site to the static method "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            MethodHandle target = caller.findStatic(LoginStateManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 92, 66), LoginStateManager.class.getClassLoader()));
            return new MutableCallSite(target.asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 92, 67) + invokedName + StringDecoder7.F("", (byte) 92, 70) + invokedType.toString(), e);
        }
    }

    private static void verifyEntries(CommandLabel commandLabel) {
        ServerConfig timeout = ServerConfig.TIMEOUT;
        int value = timeout.asInt();
        if (value < minTimeout) {
            setEntryValue(timeout, timeout.defaultValue);
            Logger2.warn(timeoutBelowPrefix(timeoutBelowPrefixKey, timeoutBelowPrefixSeed) + value
                    + timeoutBelowSuffix(timeoutBelowSuffixKey, timeoutBelowSuffixSeed), new Object[timeoutBelowArgCount]);
        } else if (value > maxTimeout) {
            setEntryValue(timeout, timeout.defaultValue);
            Logger2.warn(timeoutAbovePrefix(timeoutAbovePrefixKey, timeoutAbovePrefixSeed ^ timeoutAbovePrefixMask) + value
                    + timeoutAboveSuffix(timeoutAboveSuffixKey, timeoutAboveSuffixSeed), new Object[timeoutAboveArgCount]);
        }
        ServerConfig interval = ServerConfig.INTERVAL;
        int intervalValue = interval.asInt();
        if (intervalValue % intervalStep != 0) {
            setEntryValue(interval, interval.defaultValue);
            Logger2.warn(intervalStepPrefix(intervalStepPrefixKey, intervalStepPrefixSeed ^ intervalStepPrefixMask) + intervalValue
                    + intervalStepSuffix(intervalStepSuffixKey, intervalStepSuffixSeed ^ intervalStepSuffixMask), new Object[intervalStepArgCount]);
        } else if (intervalValue < minInterval) {
            setEntryValue(interval, interval.defaultValue);
            Logger2.warn(intervalBelowPrefix(intervalBelowPrefixKey, intervalBelowPrefixSeed ^ intervalBelowPrefixMask) + intervalValue
                    + intervalBelowSuffix(intervalBelowSuffixKey & intervalBelowSuffixKeyMask, intervalBelowSuffixSeed), new Object[intervalBelowArgCount]);
        } else if (intervalValue > maxInterval) {
            setEntryValue(interval, interval.defaultValue);
            Logger2.warn(intervalAbovePrefix(intervalAbovePrefixKey, intervalAbovePrefixSeed ^ intervalAbovePrefixMask) + intervalValue
                    + intervalAboveSuffix(intervalAboveSuffixKey, intervalAboveSuffixSeed ^ intervalAboveSuffixMask), new Object[intervalAboveArgCount]);
        }
        ServerConfig attempts = ServerConfig.ATTEMPTS;
        int attemptsValue = attempts.asInt();
        if (attemptsValue < minAttempts) {
            setEntryValue(attempts, attempts.defaultValue);
            Logger2.warn(attemptsBelowPrefix(attemptsBelowPrefixKey & attemptsBelowPrefixKeyMask, attemptsBelowPrefixSeed) + attemptsValue
                    + attemptsBelowSuffix(attemptsBelowSuffixKey, attemptsBelowSuffixSeed ^ attemptsBelowSuffixMask), new Object[attemptsBelowArgCount]);
        } else if (attemptsValue > maxAttempts) {
            setEntryValue(attempts, attempts.defaultValue);
            Logger2.warn(attemptsAbovePrefix(attemptsAbovePrefixKey & attemptsAbovePrefixKeyMask, attemptsAbovePrefixSeed) + attemptsValue
                    + attemptsAboveSuffix(attemptsAboveSuffixKey & attemptsAboveSuffixKeyMask, attemptsAboveSuffixSeed), new Object[attemptsAboveArgCount]);
        }
        try {
            ClassLoaderFactory network = commandLabel.getClassLoaderFactory();
            ActionType[] requirements = new ActionType[requirementCount];
            requirements[primaryRequirementIndex] = ActionType2.PRIMARY;
            requirements[secondaryRequirementIndex] = ActionType2.SECONDARY;
            boolean networkThroughBungeeCord = network.isAvailable(requirements);
            if (networkThroughBungeeCord) {
                networkDetected = requirementsMetFlag != 0;
                return;
            }

            int healthCheck = connectionMode != ConnectionMode.REMOTE
                    && connectionMode != ConnectionMode.SYNCED
                    && connectionMode != ConnectionMode.SHARED
                    ? unlistedModeSwitch : listedModeSwitch;
            String bungeeMissingMsg = missingRequirementsPrefix(missingRequirementsPrefixKey, missingRequirementsPrefixSeed)
                    + ActionType2.PRIMARY.getDisplayName()
                    + missingRequirementsSeparator(missingRequirementsSeparatorKey & missingRequirementsSeparatorKeyMask, missingRequirementsSeparatorSeed)
                    + ActionType2.SECONDARY.getDisplayName()
                    + missingRequirementsSuffix(missingRequirementsSuffixKey, missingRequirementsSuffixSeed ^ missingRequirementsSuffixMask)
                    + (healthCheck != 0
                    ? modeSwitchNote(modeSwitchNoteKey, modeSwitchNoteSeed ^ modeSwitchNoteMask)
                    : modeKeptNote(modeKeptNoteKey, modeKeptNoteSeed)
            );
            Logger2.error(bungeeMissingMsg, new Object[missingRequirementsArgCount]);
            if (healthCheck != 0) {
                connectionMode = ConnectionMode.LOCAL;
            }
        } catch (Throwable e) {
            boolean debug = Logger2.isDebugEnabled();
            if (debug) {
                Logger2.warn(requirementCheckError(requirementCheckErrorKey & requirementCheckErrorKeyMask, requirementCheckErrorSeed), e, new Object[requirementCheckErrorArgCount]);
            }
            int healthCheck = connectionMode != ConnectionMode.REMOTE
                    && connectionMode != ConnectionMode.SYNCED
                    && connectionMode != ConnectionMode.SHARED
                    ? unlistedModeFailSwitch : listedModeFailSwitch;
            if (healthCheck != 0) {
                if (!debug) {
                    String healthCheckMsg = requirementCheckNotice(requirementCheckNoticeKey, requirementCheckNoticeSeed ^ requirementCheckNoticeMask);
                    Logger2.error(healthCheckMsg, new Object[requirementCheckNoticeArgCount]);
                }
                connectionMode = ConnectionMode.LOCAL;
            }
        }
    }

    public static void reportState(CommandLabel commandLabel, boolean ok) {
        commandLabel.getStatistics()
                .getMetrics()
                .put(primaryChartName(primaryChartNameKey & primaryChartNameKeyMask, primaryChartNameSeed), MessageSender.statusValue());
        if (!ok) {
            commandLabel.getStatistics()
                    .getMetrics()
                    .put(countChartName(countChartNameKey, countChartNameSeed),
                            (Object) Optional.ofNullable(commandLabel.getStringTable())
                                    .map(DesStringTable::getSize)
                                    .orElse(defaultCount))
                    .put(storageChartName(storageChartNameKey, storageChartNameSeed), getStorageType().name().toLowerCase(Locale.ENGLISH));
        }
    }

    @Generated
    public static byte[] getKeyData() {
        return keyBytes;
    }

    private static void a(CommandLabel commandLabel, boolean postLogin, boolean onCommand) {
        if (!onCommand) {
            commandLabel.getPrimaryHandler().handle(commandLabel, postLogin);
            commandLabel.getSecondaryHandler().handle(commandLabel, postLogin);
        }
        AuthAction premium = commandLabel.getAuthAction();
        if (premium != null) {
            premium.apply(commandLabel, postLogin);
        }
    }

    @Generated
    public static String getCachedName() {
        return cachedName;
    }

    private static boolean a(String feature, Affix section) {
        String entry = section.asString(new Object[optionArgCount]);
        String type = entry.toLowerCase(Locale.ENGLISH);
        int defaultState = unmatchedOptionIndex;
        switch (type.hashCode()) {
            case -980110702:
                if (type.equals(firstOptionName(firstOptionNameKey & firstOptionNameKeyMask, firstOptionNameSeed))) {
                    defaultState = firstOptionIndex;
                }
                break;
            case -891422895:
                if (type.equals(secondOptionName(secondOptionNameKey, secondOptionNameSeed ^ secondOptionNameMask))) {
                    defaultState = secondOptionIndex;
                }
                break;
        }
        switch (defaultState) {
            case 0:
                return firstOptionResult != 0;
            case 1:
                return secondOptionResult != 0;
            default:
                String hintMsg = invalidOptionPrefix(invalidOptionPrefixKey, invalidOptionPrefixSeed ^ invalidOptionPrefixMask)
                        + feature
                        + invalidOptionMiddle(invalidOptionMiddleKey, invalidOptionMiddleSeed ^ invalidOptionMiddleMask)
                        + entry
                        + invalidOptionSuffix(invalidOptionSuffixKey & invalidOptionSuffixKeyMask, invalidOptionSuffixSeed);
                Logger2.warn(hintMsg, new Object[invalidOptionArgCount]);
                return invalidOptionResult != 0;
        }
    }

    public static LoadResult resolveStatus(CommandLabel commandLabel) {
        return computeStatus(commandLabel, defaultFlag != 0, alternateFlag != 0);
    }

    @Generated
    public static ConnectionMode getState() {
        return connectionMode;
    }

    private static void migrateCache(CommandLabel commandLabel) {
        ProductInfo version = commandLabel.getProductInfo();
        String productTitle = version.getProperty(fileNameProperty(fileNamePropertyKey & fileNamePropertyKeyMask, fileNamePropertySeed),
                version.getProperty(fileNameFallbackProperty(fileNameFallbackPropertyKey & fileNameFallbackPropertyKeyMask, fileNameFallbackPropertySeed),
                        fileNameDefault(fileNameDefaultKey & fileNameDefaultKeyMask, fileNameDefaultSeed)));
        if (!productTitle.endsWith(fileExtension(fileExtensionKey, fileExtensionSeed))) {
            productTitle += fileExtensionSuffix(fileExtensionSuffixKey, fileExtensionSuffixSeed ^ fileExtensionSuffixMask);
        }

        File libraries = new File(commandLabel.getDataFolder(), legacyFolderName(legacyFolderNameKey, legacyFolderNameSeed));
        if (libraries.exists()) {
            File upgrader = new File(libraries, productTitle);
            File newScript = new File(commandLabel.getDataFolder(), targetFileName(targetFileNameKey, targetFileNameSeed ^ targetFileNameMask));
            if (!newScript.exists() && upgrader.exists() && !upgrader.renameTo(newScript)) {
                String migrateFailMsg = moveFailedPrefix(moveFailedPrefixKey & moveFailedPrefixKeyMask, moveFailedPrefixSeed) + productTitle
                        + moveFailedSuffix(moveFailedSuffixKey & moveFailedSuffixKeyMask, moveFailedSuffixSeed);
                Logger2.error(migrateFailMsg, new Object[moveFailedArgCount]);
            }

            String[] child = libraries.list();
            if (child != null && child.length == 0 && !libraries.delete()) {
                Logger2.error(cleanupFailedMessage(cleanupFailedMessageKey, cleanupFailedMessageSeed ^ cleanupFailedMessageMask), new Object[cleanupFailedArgCount]);
            }
        }
    }

    @Generated
    public static boolean isEnabled() {
        return enabled;
    }

    // Merged from the piece LoginStateManager.5.java (the same class: the members it declares).
    private static String[] encryptedEntries;
    private static long keySeed;
    private static long keyMask;

    // Fills the string table; only the first stage runs.
    private static void initStrings() {
        try {
            keySeed = -3872988407722467697L;
            long key = keySeed ^ 0x455a1b91672ebf48L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stages = 1;

            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                case 0:
                    encryptedEntries[0] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[1] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[2] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[3] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[4] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[5] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[6] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[7] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[8] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[9] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[10] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[11] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[12] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[13] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[14] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[15] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[16] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[17] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[18] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[19] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[20] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[21] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[22] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[23] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[24] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[25] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[26] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[27] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[28] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[29] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[30] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[31] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[32] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[33] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[34] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[35] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[36] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[37] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[38] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[39] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[40] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[41] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[42] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[43] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[44] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[45] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[46] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[47] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[48] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[49] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[50] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[51] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[52] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[53] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[54] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[55] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[56] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[57] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[58] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[59] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[60] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[61] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[62] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[63] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[64] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[65] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[66] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[67] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[68] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[69] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[70] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[71] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[72] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[73] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[74] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[75] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[76] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[77] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[78] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[79] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[80] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[81] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[82] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[83] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[84] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[85] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[86] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[87] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[88] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[89] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[90] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[91] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[92] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[93] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[94] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[95] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[96] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[97] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[98] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[99] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[100] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[101] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[102] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[103] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[104] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[105] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[106] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[107] = StringDecoder7.E("", (byte) 28, 69);
                    break;

                case 1:
                    encryptedEntries[0] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[1] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[2] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[3] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[4] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[5] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[6] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[7] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[8] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[9] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[10] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[11] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[12] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[13] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[14] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[15] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[16] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[17] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[18] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[19] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[20] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[21] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[22] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[23] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[24] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[25] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[26] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[27] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[28] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[29] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[30] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[31] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[32] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[33] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[34] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[35] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[36] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[37] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[38] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[39] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[40] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[41] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[42] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[43] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[44] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[45] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[46] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[47] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[48] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[49] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[50] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[51] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[52] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[53] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[54] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[55] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[56] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[57] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[58] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[59] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[60] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[61] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[62] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[63] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[64] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[65] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[66] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[67] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[68] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[69] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[70] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[71] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[72] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[73] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[74] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[75] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[76] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[77] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[78] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[79] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[80] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[81] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[82] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[83] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[84] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[85] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[86] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[87] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[88] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[89] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[90] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[91] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[92] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[93] = StringDecoder7.A("", (byte) 28, 65);
                    encryptedEntries[94] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[95] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[96] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[97] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[98] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[99] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[100] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[101] = StringDecoder7.F("", (byte) 28, 70);
                    encryptedEntries[102] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[103] = StringDecoder7.D("", (byte) 28, 68);
                    encryptedEntries[104] = StringDecoder7.B("", (byte) 28, 66);
                    encryptedEntries[105] = StringDecoder7.C("", (byte) 28, 67);
                    encryptedEntries[106] = StringDecoder7.E("", (byte) 28, 69);
                    encryptedEntries[107] = StringDecoder7.B("", (byte) 28, 66);
                    break;

                case 2:
                    encryptedEntries[0] = StringDecoder7.F("", (byte) 28, 70);
                    break;

                case 4:
                    encryptedEntries[0] = StringDecoder7.E("", (byte) 28, 69);
                    break;

                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Merged from the piece LoginStateManager.6.java (the same class: the members it declares).
    private static long negativeSuffixMask;
    private static int firstFlagDefault = 0 >>> 97 | 0 << ~97 + 1;
    private static long baseKey;
    private static long invalidPrefixMask;
    private static int minimumFloor;
    private static int secondSlot;
    private static int requiredCount;
    private static long resetNoticeMask;
    private static long aboveMaxPrefixMask;
    private static long belowMinSuffixMask;
    private static int maximumCeiling;
    private static long aboveMaxSuffixMask;
    private static Pattern customPattern;
    private static int belowMinPrefixIndex;
    private static long unavailableSuffixKey;
    private static int unavailableAltSuffixIndex;
    private static int negativeSuffixIndex;
    private static long invalidAltPrefixMask;
    private static boolean dependencyState;
    private static int unavailableArgs;
    private static long keepNoticeKey;
    private static int invalidModeArgs;
    private static int invalidAltPrefixIndex;
    private static long secondaryKey;
    private static long invalidAltPrefixKey;
    private static long invalidAltSuffixKey;
    private static long unavailablePrefixKey;
    private static long aboveMaxSuffixKey;
    private static long unavailableAltPrefixMask;
    private static int dependencySuffixIndex;
    private static int dependencySeparatorIndex;
    private static long dependencyPrefixKey;
    private static int dependencyPrefixIndex;
    private static long aboveMaxPrefixKey;
    private static int dependencyPrefixIndexMask;
    private static int tagArgs;
    private static long dependencySuffixMask;
    private static int invalidAltSuffixIndex;
    private static long belowMinPrefixKey;
    private static long invalidSuffixKey;
    private static String[] encryptedStrings;
    private static int unavailablePrefixIndexMask;
    private static int secondFlagDefault = (0 >>> 65 | 0 << -65) & ~0;
    private static int keepNoticeIndex;
    private static int invalidAltSuffixIndexMask;
    private static int belowMinSuffixIndex;
    private static long dependencySuffixKey;
    private static long invalidPrefixKey;
    private static int maxAllowed;
    private static long belowMinPrefixMask;
    private static long dependencySeparatorMask;
    private static int firstSlot;
    private static int unavailableAltPrefixIndex;
    private static int invalidSuffixIndex;
    private static int baseIndex;
    private static int dependencyArgs;
    private static int tagStartOffset;
    private static long negativePrefixMask;
    private static int resetFlag;
    private static long negativePrefixKey;
    private static int unavailableSuffixIndex;
    private static String[] decryptedStrings;
    private static int unavailablePrefixIndex;
    private static int negativeArgs;
    private static long negativeSuffixKey;
    private static ServiceHandle serviceHandle;
    private static int belowMinArgs;
    private static int keepFlag;
    private static int negativePrefixIndex;
    private static int patternArgs;
    private static List<Pattern> patterns;
    private static long belowMinSuffixKey;
    private static Pattern basePattern;
    private static long dependencySeparatorKey;
    private static int auxiliaryIndex;
    private static long unavailableSuffixMask;
    private static int modeArgs;
    private static long tertiaryKey;
    private static int minAllowed;
    private static int dependencyStateValue;
    private static long invalidSuffixMask;
    private static int aboveMaxPrefixIndex;
    private static boolean secondaryTagAtEnd;
    private static int aboveMaxArgs;
    private static int invalidPrefixIndex;
    private static int resetNoticeIndex;
    private static boolean primaryTagAtEnd;
    private static long unavailableAltSuffixMask;
    private static long auxiliaryKey;
    private static long resetNoticeKey;
    private static long unavailableAltSuffixKey;
    private static long unavailableAltPrefixKey;
    private static int aboveMaxSuffixIndex;

    private static void validateRange(Player2 player) {
        Settings boundedSetting = Settings.boundedAmount;
        int value = boundedSetting.intValue();
        if (value < minAllowed) {
            setEntryValue(boundedSetting, boundedSetting.fallbackValue);
            Logger2.info(site$89(belowMinPrefixIndex, belowMinPrefixKey ^ belowMinPrefixMask) + value
                    + site$90(belowMinSuffixIndex, belowMinSuffixKey ^ belowMinSuffixMask), new Object[belowMinArgs]);
        } else if (value > maxAllowed) {
            setEntryValue(boundedSetting, boundedSetting.fallbackValue);
            Logger2.info(site$91(aboveMaxPrefixIndex, aboveMaxPrefixKey ^ aboveMaxPrefixMask) + value
                    + site$92(aboveMaxSuffixIndex, aboveMaxSuffixKey ^ aboveMaxSuffixMask), new Object[aboveMaxArgs]);
        }
        ClassLoaderFactory loader = player.getLoader();
        ActionType[] required = new ActionType[requiredCount];
        required[firstSlot] = ActionType2.first;
        required[secondSlot] = ActionType2.second;
        if (!loader.matches(required)) {
            // Only the primary and secondary modes can run without the missing types
            int mustReset = connectionMode != ConnectionMode.PRIMARY
                    && connectionMode != ConnectionMode.SECONDARY ? resetFlag : keepFlag;
            Logger2.warn(site$93(dependencyPrefixIndex & dependencyPrefixIndexMask, dependencyPrefixKey)
                    + ActionType2.second.getFullName() + site$94(dependencySeparatorIndex, dependencySeparatorKey ^ dependencySeparatorMask)
                    + ActionType2.first.getFullName() + site$95(dependencySuffixIndex, dependencySuffixKey ^ dependencySuffixMask)
                    + (mustReset != 0 ? site$96(resetNoticeIndex, resetNoticeKey ^ resetNoticeMask) : site$97(keepNoticeIndex, keepNoticeKey)), new Object[dependencyArgs]);
            if (mustReset != 0) {
                connectionMode = ConnectionMode.PRIMARY;
            }
            dependencyState = dependencyStateValue != 0;
        }
    }

    private static void validateNonNegative(Player2 player) {
        Settings timeoutLowSetting = Settings.timeoutLow;
        int timeoutLow = timeoutLowSetting.intValue();
        if (timeoutLow < 0) {
            setEntryValue(timeoutLowSetting, timeoutLowSetting.fallbackValue);
            Logger2.info(site$98(negativePrefixIndex, negativePrefixKey ^ negativePrefixMask) + timeoutLow
                    + site$99(negativeSuffixIndex, negativeSuffixKey ^ negativeSuffixMask), new Object[negativeArgs]);
        }
    }

    @Generated
    public static List<Pattern> getPatterns() {
        return patterns;
    }

    public static LoginContext create(Player2 player) {
        return create(player, firstFlagDefault != 0, secondFlagDefault != 0);
    }

    private static void loadConfig(Player2 player) {
        Settings modeSetting = Settings.connectionMode;
        String name = modeSetting.getString(new Object[modeArgs]).toUpperCase(Locale.ENGLISH);
        try {
            connectionMode = ConnectionMode.fromName(name);
            if (!connectionMode.isAvailable()) {
                Logger2.info(MessageSender.isDebugEnabled()
                        ? site$100(unavailablePrefixIndex & unavailablePrefixIndexMask, unavailablePrefixKey) + name + site$101(unavailableSuffixIndex, unavailableSuffixKey ^ unavailableSuffixMask)
                        : site$102(unavailableAltPrefixIndex, unavailableAltPrefixKey ^ unavailableAltPrefixMask) + name + site$103(unavailableAltSuffixIndex, unavailableAltSuffixKey ^ unavailableAltSuffixMask), new Object[unavailableArgs]);
                connectionMode = ConnectionMode.valueOf((String) modeSetting.getDefaultValue());
            }
        } catch (Exception e) {
            Logger2.info(MessageSender.isDebugEnabled()
                    ? site$104(invalidPrefixIndex, invalidPrefixKey ^ invalidPrefixMask) + name + site$105(invalidSuffixIndex, invalidSuffixKey ^ invalidSuffixMask)
                    : site$106(invalidAltPrefixIndex, invalidAltPrefixKey ^ invalidAltPrefixMask) + name + site$107(invalidAltSuffixIndex & invalidAltSuffixIndexMask, invalidAltSuffixKey), new Object[invalidModeArgs]);
            connectionMode = ConnectionMode.valueOf((String) modeSetting.getDefaultValue());
        }
        validateRange(player);
        validateNonNegative(player);
        validateAdditional(player);
        setEntryValue(Settings.minimumAmount,
                Integer.valueOf(Math.max(Settings.minimumAmount.intValue(), minimumFloor)));
        setEntryValue(Settings.maximumAmount,
                Integer.valueOf(Math.min(Settings.maximumAmount.intValue(), maximumCeiling)));
        try {
            customPattern = Pattern.compile(Settings.customPattern.getString(new Object[patternArgs]));
        } catch (PatternSyntaxException e) {
            customPattern = Pattern.compile((String) Settings.customPattern.getDefaultValue());
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x16L ^ 0x455a1b91672ebf48L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (37 + 32),
                        (byte) (14 + 69), (byte) (35 + 12), 67, (byte) (33 + 33), (byte) (30 + 37), (byte) (7 + 40),
                        (byte) (34 + 46), (byte) (30 + 45), (byte) (30 + 37), (byte) (19 + 64), (byte) (15 + 38),
                        (byte) (71 + 9), (byte) (47 + 50), (byte) (70 + 30), 100, (byte) (28 + 77), (byte) (109 + 1),
                        (byte) (65 + 38)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0433\u0440\u043f\u0402\u0442\u043e\u0439\u0442\u044d\u043c\u0409\u0447\u044b\u0444\u0447\u044d\u040f\u0799\u079d\u079e\u079d\u07a5\u0798\u07a1\u0783",
                        (byte) 9, 67));
            }
            // Key bytes are the big-endian bytes of the mixed seed
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Returns the name without its configured tag, or null when the tag is not present
    @Nullable
    public static String stripTag(String name, boolean primary) {
        String tag = (primary ? NameSettings.primaryTag
                : NameSettings.secondaryTag).getString(new Object[tagArgs]);
        boolean atEnd = primary ? primaryTagAtEnd : secondaryTagAtEnd;
        if (tag.isEmpty()) {
            return null;
        }
        if (tag.length() >= name.length()) {
            return null;
        }
        if (atEnd ? !name.endsWith(tag) : !name.startsWith(tag)) {
            return null;
        }
        return name.substring(atEnd ? tagStartOffset : tag.length(), atEnd ? name.length() - tag.length() : name.length());
    }

    @Generated
    public static Pattern getBasePattern() {
        return basePattern;
    }

    @Generated
    public static Pattern getCustomPattern() {
        return customPattern;
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(LoginStateManager.class, "c", type$0()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Merged from the piece LoginStateManager.7.java (the same class: the members it declares).

    // Each siteTextN links its call site on first use, caches it (or the linkage error) in
    // CallSiteCell.cells under its own slot, and then invokes the cached target.

    private static String siteText9(int index, long key) {
        // Each slot number is one above the method's suffix, so siteText9 uses 10 and siteText43
        // uses 44. A copied method must change all three slot literals together. Otherwise two
        // methods share one cached link, or one overwrites the other's cell.
        CallSiteCell linked = CallSiteCell.cells.get(10);
        // A null cell means this slot has never been stored. Once keep has stored a cell, even one
        // holding an error, later calls skip linking and go straight to the invoke below.
        if (linked == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so the lookup carries
                // LoginStateManager's own access rights. It must stay in this class rather than
                // move into a helper elsewhere, or linking would run with that other class's
                // access. The type from bootstrapType() has to describe the (int, long) to String
                // shape that the invokeExact below expects.
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                // Caching the LinkageError stops a broken site from being relinked on every call.
                // Only LinkageError is caught, so any other exception from linking escapes without
                // storing a cell, and the next call to this method tries to link again.
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target's type exactly: an int
            // and a long in, a String out. Widening index to long, dropping the String cast or
            // casting to Object changes that type, and the call then throws
            // WrongMethodTypeException at run time. So any change to these parameters must be
            // matched by the bootstrap type, and the reverse.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Every Throwable from this try is handed to pass, checked ones included. The throw in
            // front lets the compiler see that the method cannot fall off the end without
            // returning a String.
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText10(int index, long key) {
        // Two threads that both find this slot empty may each build a call site. Which one ends up
        // cached, and whether both are kept, is decided by keep.
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            // Everything inside this try goes the same way as a failure inside the target,
            // including get and the CallSite cast. A ClassCastException or NullPointerException
            // from a cell stored with an error and a null site also ends up in pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText13(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText14(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                // This slot links with the same name as slot 10 in siteText9, but the two are
                // linked and cached apart. Each pays its own first-call linking cost and can fail
                // on its own. A cached error in one slot does not affect the other.
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText15(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText16(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText17(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText18(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText19(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText20(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText21(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText22(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText23(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText24(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(25);
        if (linked == null) {
            try {
                // The same name is also linked in slots 12, 27, 39 and 43. Sharing a name never
                // shares a cell, because lookup is by slot number alone.
                linked = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText25(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText26(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText27(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText28(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText29(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText30(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText31(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText32(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText33(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText34(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText35(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText36(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText37(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText38(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText39(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText40(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText41(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String siteText42(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * This is the highest slot used here. Adding another method means taking the next free slot,
     * 45, and making sure the cells store can hold that index.
     */
    private static String siteText43(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }


    // Merged from the piece LoginStateManager.8.java (the same class: the members it declares).
    /**
     * Each accessor links its call site on first use, caching either the linked site or the
     * linkage error under its slot, and then invokes the site's target.
     */
  /**
   * Returns the String produced by the site linked under slot 45, passing idx and randomSeed
   * unchanged. The remaining accessors follow the same pattern, and each one's slot is its number
   * plus one.
   */
  private static String decryptString44(int idx, long randomSeed) {
    // The slot is fixed per accessor. If two accessors read the same slot, the second would run
    // whichever site the first linked, whatever name it passes.
    CallSiteCache callSite = CallSiteCache.cells.get(45);
    // A null cell means nothing has been kept yet. Once a site or an error is kept, later calls
    // skip linking and go straight to the invoke below.
    if (callSite == null) {
      try {
        // The lookup is taken here, so linking resolves against this class. The name and
        // siteType() must describe a target of type (int, long)String, or the invokeExact below
        // will not match.
        callSite = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        // A failed link is kept under the slot too, with a null site, so repeated calls reuse the
        // stored error instead of trying to link again. What get() then yields is left to
        // CallSiteCache.
        callSite = CallSiteCache.keep(45, null, err);
      }
    }
    // Two threads can both find the slot empty and both link. Each goes on with the value its own
    // keep call returned.
    try {
      // invokeExact is signature-polymorphic, so the (String) cast and the int and long argument
      // types form the exact call type (int, long)String. Changing the cast or widening an
      // argument throws WrongMethodTypeException at run time.
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      // The result of pass is thrown with throw, so the compiler treats this branch as ending.
      // Without it the method would need a return after the catch.
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Same pattern as decryptString44, using slot 46.
   */
  private static String decryptString45(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(46);
    if (callSite == null) {
      try {
        // This name differs from the one for slot 45, but the cache is keyed only by the slot
        // number.
        callSite = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(46, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString46(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(47);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(47, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 48 also follows the pattern: accessor number 47 plus one.
   */
  private static String decryptString47(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(48);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(48, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString48(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(49);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(49, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString49(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(50);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(50, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 51.
   */
  private static String decryptString50(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(51);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(51, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString51(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(52);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(52, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString52(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(53);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(53, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString53(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(54);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(54, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString54(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(55);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(55, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 56.
   */
  private static String decryptString55(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(56);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(56, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(56, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString56(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(57);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(57, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(57, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString57(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(58);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(58, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(58, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString58(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(59);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(59, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(59, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString59(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(60);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(60, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(60, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 61.
   */
  private static String decryptString60(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(61);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(61, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(61, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString61(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(62);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(62, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(62, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString62(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(63);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(63, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(63, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 64. From here on, names seen in earlier slots come up again, for example the one used for
   * slot 45.
   */
  private static String decryptString63(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(64);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(64, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(64, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString64(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(65);
    if (callSite == null) {
      try {
        // This site uses the same name as slot 45 but is linked and cached separately under slot
        // 65. The two slots never share a linked site or a stored error.
        callSite = CallSiteCache.keep(65, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(65, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString65(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(66);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(66, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(66, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString66(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(67);
    if (callSite == null) {
      try {
        // Same name as slot 64, but it is cached under its own slot 67.
        callSite = CallSiteCache.keep(67, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(67, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString67(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(68);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(68, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(68, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString68(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(69);
    if (callSite == null) {
      try {
        // Slot 69 reuses the slot-45 name again. Each use is still linked once, on its own first
        // call.
        callSite = CallSiteCache.keep(69, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(69, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString69(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(70);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(70, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString70(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(71);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(71, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString71(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(72);
    if (callSite == null) {
      try {
        // Slot 72 repeats the slot-64 name, so this is a third independent link of that name.
        callSite = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(72, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString72(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(73);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(73, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString73(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(74);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(74, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString74(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(75);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(75, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString75(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(76);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(76, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString76(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(77);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(77, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(77, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  private static String decryptString77(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(78);
    if (callSite == null) {
      try {
        callSite = CallSiteCache.keep(78, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(78, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }

  /**
   * Slot 79 is the highest slot used in this class. An accessor added after this one would take
   * slot 80, keeping the rule that the slot is the accessor number plus one.
   */
  private static String decryptString78(int idx, long randomSeed) {
    CallSiteCache callSite = CallSiteCache.cells.get(79);
    if (callSite == null) {
      try {
        // As in every accessor, a LinkageError is the only failure kept in the slot. Other
        // exceptions thrown while linking are not caught here and leave the slot empty for the
        // next call.
        callSite = CallSiteCache.keep(79, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      }
      catch (LinkageError err) {
        callSite = CallSiteCache.keep(79, null, err);
      }
    }
    try {
      return (String) ((CallSite) callSite.get()).getTarget().invokeExact(idx, randomSeed);
    }
    catch (Throwable t0) {
      throw CallSiteCache.pass(t0);
    }
  }


    // Merged from the piece LoginStateManager.9.java (the same class: the members it declares).

    private static String stringSite79(int index, long seed) {
        // Each stringSite method owns exactly one cell, and stringSiteN uses cell N + 1, so this
        // one uses 80. Reusing a number would make two methods share whichever site was linked
        // first, even if their name arguments differ.
        CallSiteCell linked = CallSiteCell.cells.get(80);
        if (linked == null) {
            try {
                // Several methods pass the same name string, yet each links its own site and keeps
                // it in its own cell.
                linked = CallSiteCell.keep(80, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                // A failure is stored just like a success. Every later call rethrows this same
                // error instance, and linking is never retried.
                linked = CallSiteCell.keep(80, null, error);
            }
        }
        // A cached error thrown by get() is caught here as well and rethrown unchanged by pass, so
        // callers see the original LinkageError, not a wrapper.
        try {
            // invokeExact needs the call's static type to be exactly (int, long) returning String.
            // That type must equal callSiteType(), because site() only accepts a target of that
            // type. Changing the cast or the argument types makes every call throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite80(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(81);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(81, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite81(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(82);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(82, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite82(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(83);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(83, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite83(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(84);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(84, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite84(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(85);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(85, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite85(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(86);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(86, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite86(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(87);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(87, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(87, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite87(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(88);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(88, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(88, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite88(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(89);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(89, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(89, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite89(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(90);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(90, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(90, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite90(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(91);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(91, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(91, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite91(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(92);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(92, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(92, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite92(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(93);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(93, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(93, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite93(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(94);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(94, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(94, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite94(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(95);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(95, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(95, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite95(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(96);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(96, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(96, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite96(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(97);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(97, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(97, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite97(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(98);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(98, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(98, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite98(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(99);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(99, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(99, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite99(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(100);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(100, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(100, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite100(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(101);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(101, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(101, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite101(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(102);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(102, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(102, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite102(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(103);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(103, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(103, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite103(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(104);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(104, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(104, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite104(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(105);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(105, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(105, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite105(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(106);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(106, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(106, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite106(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(107);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(107, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(107, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String stringSite107(int index, long seed) {
        CallSiteCell linked = CallSiteCell.cells.get(108);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(108, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", callSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(108, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    // One lazily linked call site per cell; a linkage failure is stored and rethrown on each use.
    private static final class CallSiteCell {
        /**
         * Size 109 covers cells 0 to 108, and the highest cell used is 108, by stringSite107. A
         * new site needs a larger array; otherwise get throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(109);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first cell stored wins; later callers get that one.
        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // Two threads can both find the cell empty and both link. Only the first compareAndSet
            // lands, the other's result is dropped, and both threads return the stored cell. The
            // bootstrap can therefore run more than once for one cell, so it has to tolerate
            // repeated calls.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence. In that case the value is null.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the arguments as its full parameter list. The result is accepted
         * only if it is a CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the caller's call site type, because the lookup is arguments[0]
                // and the name is arguments[1]. The check runs once, at link time, so a mismatched
                // target becomes a cached failure instead of failing inside every invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // The ClassCastException and WrongMethodTypeException thrown above also end up
                // here. Every non-Error failure therefore reaches the caller as a
                // BootstrapMethodError, which is a LinkageError and so gets cached by the
                // stringSite methods.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that produces a plain value rather than a call site, and returns that
         * value.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first plus at least one more parameter.
                // Otherwise the BootstrapMethodError built here, being an Error, leaves through
                // the catch below unwrapped.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity on the requested type converts the bootstrap result to arguments[2] the
                // way invoke does. A result that cannot be converted fails, and that failure is
                // wrapped as BootstrapMethodError below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError of matching kind.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is, keeping its own type and stack.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Starts as IncompatibleClassChangeError. The three checks below test unrelated
            // exception types, so at most one of them replaces it. For example,
            // NoSuchFieldException("f") becomes NoSuchFieldError("f").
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
            // The error was just built with only a message, so its cause is still unset and
            // initCause cannot fail here. The cause skips the reflective exception when that
            // exception carries a cause of its own.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        // Rethrows any throwable unchanged, checked or not.
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // T is inferred as an unchecked type at each call, so checked throwables such as those
            // from invokeExact leave unwrapped and need no throws clause. This never returns
            // normally. The RuntimeException return type only lets callers write throw in front of
            // the call.
            throw (T) thrown;
        }
    }
}
