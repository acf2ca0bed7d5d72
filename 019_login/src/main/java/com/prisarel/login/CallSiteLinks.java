/*
 * Holds a LoginModule and a LoginRegistry passed to its constructor, next to a large set of
 * class-wide int, long and String[] fields and one public constant. Callers create an instance
 * with the module and registry it should refer to; the constructor stores them in two private
 * final fields. The many static fields belong to the class itself, so every instance sees the same
 * values, and the constructor neither reads nor writes them. Two long fields get their starting
 * values from Long.reverse calls run once when the class is initialized.
 */
package com.prisarel.login;

/**
 * The two final references are the only per-object state; every other field except QUERY_LIMIT is
 * private and static, so state held here is per class, not per object.
 */
public class CallSiteLinks {
    /**
     * A static int or long field with no initializer starts at 0 when the class is initialized.
     * The same value is then visible to every instance, because the field belongs to the class
     * rather than to any object.
     */
    private static long lastSyncTime;
    private static int retryCount;
    private static int errorCode;
    private static long jobStartTime;
    private static long joinTimeout;
    private static int rowIndex;
    private static long hashValue;
    private static long elapsedOffset;
    private static int eCount;
    private static long bufferLength;
    private static long cursorPosition;
    private static int attemptMax;
    private static long gameDelay;
    private static long inputPosition;
    private static int kvCount;
    private static long xCoord;
    private static long memoryBase;
    private static int buildId;
    private static int chunkSize;
    private static long lTime;
    private static long doneTime;
    private static int kickOrder;
    private static int hitIndex;
    private static int cageLevel;
    private static int geometryId;
    private static long accountKey;
    private static int animationStep;
    private static int flagGroup;
    private static int authLevel;
    private static long groupRef;
    private static int jumpState;
    private static int batchQueue;
    private static long lastX;
    private static int mapPoint;
    private static long goldGain;
    private static int moveOrder;
    private static long eventValue;
    private static int kitIndex;
    private static long loadLimit;
    private static int euCount;
    private static long dataHeader;
    private static long hazardLevel;
    private static int keySlot;
    private static long jointWeight;
    private static long extraTicks;
    private static int itemBase;
    private static int keyYield;
    private static int myIndex;
    private static int fixedOffset;
    private static int inputMode;
    private static int eyeLevel;
    private static long majorVersion;
    private static int stateCode;
    private static long maxBytes;
    private static long asyncTick;
    private static long fqPeriod;
    private static long guardTime;
    private static int countChecks;
    private static int aliasIndex;
    private static int junkCount;
    private static int colorIndex;
    private static int kitTier;
    private static int bjBits;
    private static int kernelRadius;
    private static int junctionId;
    private static int kuRange;
    private static int widthPx;
    private static int jobIndex;
    private static long minNodes;
    private static long homeOffset;
    private static long itemTime;
    private static int leafCount;
    private static int gammaLevel;
    private static int knownCount;
    private static int gxIndex;
    private static int maxIndex;
    private static int goOffset;
    private static long bsTime;
    private static long mfFactor;
    private static long mcCount;
    private static long uPos;
    private static long jitterCap;
    private static long kmMark;
    private static int jitterIndex;
    private static long kaTicks;
    private static int kzShift;
    private static int aeSlot;
    private static long gyroBias;
    private static long fvRatio;
    private static int jxDepth;
    private static long cxSpan;
    private static int fyLevel;
    private static int miLimit;
    private static int bcWidth;
    private static int cwIndex;
    private static int cmFlags;
    private static int kbOrder;
    /**
     * Constant expression that always evaluates to 0. Java masks an int shift distance to its low
     * five bits, so 80 and -80 both become 16 (80 & 31 = 16, -80 & 31 = 16). Shifting 0 by any
     * distance still gives 0, and 0 | 0 is 0.
     */
    private static int aCount = 0 >>> 80 | 0 << -80;
    private static long bdTicks;
    private static long muRate;
    private static long loBound;
    private static int epTries;
    private static long btSpan;
    private static int fuIndex;
    private static long gwTime;
    private static int mwLimit;
    private static long edDelay;
    private static long klCount;
    private static long isTime;
    private static int maSlot;
    private static int lmCount;
    private static long dyOffset;
    private static int fkLevel;
    private static int hqRank;
    private static int fsFlag;
    private static long gkToken;
    private static int fCount;
    private static int jyIndex;
    private static int apCount;
    private static long dnValue;
    private static long hjTime;
    private static int baIndex;
    private static long czTicks;
    private static long ghOffset;
    /**
     * A static array field with no initializer starts as null, so code that indexes it must first
     * assign an array.
     */
    private static String[] stringPool;
    private static int iaCount;
    private static long lnTime;
    private static int cbSlot;
    private static long hyValue;
    private static int ixIndex;
    private static long ahTime;
    private static int ezLevel;
    private static long mrTicks;
    private static int jbIndex;
    private static int mdMode;
    private static long fmTicks;
    private static long jpTime;
    private static long gmValue;
    private static long egTime;
    private static int byIndex;
    private static int biCount;
    private static long hbTime;
    private static int flLevel;
    private static long mkTicks;
    private static int boIndex;
    private static long leTime;
    private static int blIndex;
    private static long gjTime;
    private static long qTicks;
    private static long lwTime;
    private static long agTime;
    private static long erTime;
    private static long fzTime;
    private static int feLevel;
    private static long iqTime;
    private static long lqTime;
    private static int hdCount;
    private static int atCount;
    private static long hmTime;
    private static long bhTime;
    private static long tTicks;
    private static int gcCount;
    private static int dbCount;
    private static long yValue;
    private static int hnCount;
    private static long pTicks;
    private static long heTime;
    private static int jjIndex;
    private static long gnTime;
    private static int avCount;
    private static long ewTime;
    private static int hvIndex;
    private static long hwTime;
    private static long dqTime;
    private static int mgCount;
    private static long cpTime;
    private static int cdCount;
    private static int oCount;
    /**
     * Reference to the LoginModule handed to the constructor. Being private and final, it can only
     * be set from inside this class and never changes after construction.
     */
    private final LoginModule module = null;
    private static int afCount;
    private static int vCount;
    private static long mvTime;
    private static int bzCount;
    private static int jeIndex;
    private static int jfIndex;
    private static long kqTime;
    private static long meTime;
    private static int eeCount;
    private static int kwCount;
    private static int clCount;
    private static int lsCount;
    private static int kkCount;
    private static long fjTime;
    private static long cTime;
    private static int aqCount;
    private static int efCount;
    private static long hkTime;
    private static int azCount;
    private static int kdCount;
    private static long jtTime;
    private static int dsCount;
    private static int ikCount;
    private static int ltCount;
    private static long ebTime;
    private static long faTime;
    private static int iiCount;
    private static int bvCount;
    private static long cjTime;
    private static long dwTime;
    private static long jrTime;
    private static long laTime;
    private static int foCount;
    private static long jkTime;
    private static int ayCount;
    private static int bpCount;
    private static long ivTime;
    private static int bmCount;
    private static int ilCount;
    private static long deTime;
    private static long eiTime;
    private static int dmCount;
    private static int emCount;
    private static int lhCount;
    private static int ehCount;
    private static int hfCount;
    private static int ckCount;
    private static int cfCount;
    private static long frTime;
    private static long iTime;
    private static int dkCount;
    private static long izTime;
    private static long dtTime;
    private static long gpTime;
    private static long lbTime;
    private static long lkTime;
    private static long huTime;
    private static long mhTime;
    private static int dxCount;
    private static long lrTime;
    private static long hhTime;
    private static int htCount;
    private static int ajCount;
    private static long luTime;
    private static int cyCount;
    private static int ejCount;
    private static long drTime;
    private static int ifState;
    private static int jqCount;
    private static int jvCount;
    private static long bwTime;
    private static long aoTime;
    private static int cnCount;
    private static long hcTime;
    private static int dpCount;
    private static long hsTime;
    private static int mlCount;
    private static long dcTime;
    private static int exCount;
    private static int gbCount;
    private static int enCount;
    private static int khCount;
    private static int ekCount;
    private static long duTime;
    private static long csTime;
    private static long elTime;
    private static int lyCount;
    private static long idTime;
    private static long dfTime;
    private static int ldCount;
    private static long ijTime;
    private static int crCount;
    private static long iwTime;
    private static int dgCount;
    /**
     * Long.reverse reverses the order of all 64 bits of its argument. It runs once, during class
     * initialization, before any instance exists. Applying Long.reverse to the stored value again
     * would give back the literal.
     */
    private static long primarySeed = Long.reverse(-3084016735601147643L);
    private static int bkCount;
    private static int ctCount;
    private static int ljCount;
    private static int mmCount;
    private static long jlTime;
    private static int bfCount;
    private static int haCount;
    private static long fnTime;
    /**
     * Like stringPool, a static String[] that stays null until some code assigns an array to it.
     */
    private static String[] stringCache;
    private static int lpCount;
    private static int brCount;
    private static int lcCount;
    private static long gzTime;
    private static int gqCount;
    private static long liTime;
    private static int fpCount;
    /**
     * Set during class initialization by the same bit reversal used for primarySeed. The result is
     * a plain long that any later code reading the field sees directly.
     */
    private static long secondarySeed = Long.reverse(1152921504606846976L);
    private static int kfCount;
    private static long dlTime;
    private static long hrTime;
    private static int dvCount;
    private static int zCount;
    private static int bnCount;
    private static long hpTime;
    private static int aiCount;
    private static int jgCount;
    private static int abCount;
    private static int eaCount;
    private static int ioCount;
    private static int ftCount;
    /**
     * This is the only public field in the class, so it is the one value here that other classes
     * can read directly. Because it is static, it belongs to the class and does not depend on an
     * instance.
     */
    public static final int QUERY_LIMIT;
    private static long mtTime;
    private static long daTime;
    private static int ieCount;
    private static int esCount;
    private static long kpTime;
    private static long dzTime;
    private static int lgCount;
    private static int bgCount;
    private static int awCount;
    private static int msCount;
    private static int iuCount;
    private static long fdTime;
    private static long fcTime;
    private static int ciCount;
    private static int ceCount;
    private static long gtTime;
    private static int gsCount;
    private static int kcCount;
    private static int jmCount;
    private static int nCount;
    private static int fhCount;
    private static long djTime;
    private static int hlCount;
    private static int caCount;
    private static int fbCount;
    private static int iyCount;
    private static long eqTime;
    private static int gfCount;
    private static int gvCount;
    private static int adCount;
    private static long mqTime;
    private static int joCount;
    private static long acTime;
    private static int alCount;
    /**
     * Reference to the LoginRegistry handed to the constructor. It is private and final like
     * module and is set at the same point.
     */
    private final LoginRegistry registry = null;
    private static int glCount;
    private static int kjCount;
    private static int kgCount;
    private static int keCount;
    private static int fwCount;
    private static long hgTime;
    private static int cqCount;
    private static int gCount;
    private static int kTwoCount;
    private static int lvCount;
    private static long igTime;
    private static int ihCount;
    private static int axCount;
    private static int bbCount;
    private static int ddCount;
    private static long fiTime;
    private static int giCount;
    private static long jdTime;
    private static long lzTime;
    private static int kxCount;
    private static long arTime;
    private static long imTime;
    private static int irCount;
    private static long ffTime;
    private static int cvCount;
    private static int hxCount;
    private static long beTime;
    private static int icCount;

    /**
     * Stores the given module and registry as they are, with no null checks, so passing null
     * leaves the matching field null. The constructor does not touch the static fields, so
     * creating more instances never changes shared class state.
     */
    public CallSiteLinks(LoginModule module, LoginRegistry registry) {
        this.module = module;
        this.registry = registry;
    }
}
