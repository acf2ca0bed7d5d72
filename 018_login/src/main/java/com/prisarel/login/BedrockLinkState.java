/*
 * Holds the Bedrock link details for one account and answers whether that account counts as
 * linked. Its static constants are built once by a static initializer, which then calls
 * initialize(). isBedrockLinked checks linkedBedrockId and, when that is null, reads a boolean
 * from authEventLogger under a key that decodeString builds. setLinkFlag writes a boolean through
 * authEventLogger under a key that decodeAlternate builds. hasBedrockName tests bedrockName, and
 * getBedrockId hands back bedrockId. The boolean answers come from static ints tested with & 1,
 * and the JVM finishes class initialization before any instance method runs, so those ints are
 * always set when read.
 */
package com.prisarel.login;
import java.util.UUID;

/**
 * Three of the four instance methods are synchronized on the instance, so the link check, the flag
 * write and the name check on one object never interleave. getBedrockId reads its field without
 * taking that lock.
 */
public class BedrockLinkState {
    /**
     * The static int fields below get their values in the static block through two idioms.
     * Integer.reverse(c) mirrors the 32 bits of c. (c >>> n | c << -n) rotates c right by n mod 32
     * bits. A trailing & ~0 ANDs with all ones and changes nothing, and ~n + 1 equals -n, so both
     * spellings of the left shift are the same rotation.
     */
    private static int valueClove;
    private static int valueCaraway;
    /**
     * Each static long field is set to Long.reverse of a literal, which mirrors all 64 bits. Only
     * three distinct literals occur, so many long fields end up holding equal values.
     */
    private static long keyTurquoise;
    private static int valueCape;
    private static long keyBay;
    private static long keyDrizzle;
    private static int valueAnvil;
    private static long keyAdze;
    private static long keyPerch;
    private static long keyBreeze;
    private static int valueHaze;
    private static long keyViolet;
    private static long keyCliff;
    private static int valueMalachite;
    private static long keyCalcite;
    private static int valueTangerine;
    private static int valueBream;
    private static int valueLarch;
    private static long keyPoplar;
    private static int valueWool;
    private static long keyStrait;
    private static int valueSerge;
    private static long keyChiffon;
    private static int valueGypsum;
    private static int valueMarlin;
    private static int valueAgate;
    private static long keyFennel;
    private static int valueWrench;
    private static long keyBeryl;
    private static int valueButte;
    private static int valueChisel;
    private static int valueOwl;
    private static int valueQuartz;
    private static int valueApricot;
    private static long keyCurrant;
    private static int valueMaroon;
    private static int valueCoriander;
    private static long keyPewter;
    private static long keySalmon;
    private static long keyCrane;
    private static long keyCherry;
    /**
     * Length of the keyNames array created near the end of the static block; statement order there
     * assigns it before the allocation reads it.
     */
    private static int keyNameCount;
    private static int valueCanvas;
    private static long keyHail;
    private static long keyClarinet;
    private static int valueLark;
    private static int valueHorn;
    private static int valueAxe;
    /**
     * Paired with linkCheckKeyMask: isBedrockLinked XORs the two and passes that single long,
     * together with linkCheckSiteIndex, to decodeString.
     */
    private static long linkCheckKey;
    private static long keyTrowel;
    private static int valueWhiting;
    private static long keyAlder;
    private static int valueMullet;
    private static long keyCinnamon;
    private static int valueMarsh;
    private static long keyCarp;
    private static long keyOnyx;
    private static int valueCod;
    private static int valueNectarine;
    private static long keyStorm;
    private static long keyGrape;
    private static long keyIsland;
    private static int valueKestrel;
    /**
     * Source of the false answer in hasBedrockName; only its lowest bit is tested.
     */
    private static int nameUnsetResult;
    private static int valuePike;
    private static long keyGinger;
    private static int valueFrost;
    private static int valueMagenta;
    /**
     * Paired with linkFlagKeyMask and XORed with it in setLinkFlag. It gets the same reversed
     * literal as linkCheckKey, and its mask gets the same literal as linkCheckKeyMask. Both
     * methods therefore hand their decoder an equal long and differ only in site index and in
     * which decoder they call.
     */
    private static long linkFlagKey;
    private static int valueKhaki;
    private static int valueHawk;
    private static int valueMeadow;
    private static long keyBronze;
    private static int valueGingham;
    private static int valueDill;
    private static long keyPlateau;
    private static long keyBanana;
    private static long keyAnchovy;
    private static long keyHoe;
    private static int valueHarp;
    private static long keyJade;
    private static long keyBerry;
    private static long keyLilac;
    private static int valueTempest;
    private static int valueCopper;
    private static int valueFir;
    private static long keyAzure;
    private static int valueMuslin;
    private static long keyIndigo;
    private static int valueCardamom;
    private static long keyTurbot;
    private static int valueCoconut;
    private static long keyAnise;
    private static int valueTeal;
    private static long keyTaffeta;
    private static int valueSleet;
    private static int valueRaven;
    private static long keyHammer;
    private static int valueTurmeric;
    /**
     * Source of the true answer in hasBedrockName; only its lowest bit is tested.
     */
    private static int nameSetResult;
    private static long keyFog;
    private static int valueFig;
    private static long keyZither;
    private static long keyQuince;
    private static long keyBasil;
    private static long keyCalico;
    /**
     * Mask XORed with linkCheckKey. isBedrockLinked passes only the XOR of the pair to
     * decodeString, never either field alone.
     */
    private static long linkCheckKeyMask;
    private static long keyScraper;
    private static int valueSaffron;
    private static long keyFalcon;
    private static long keyDove;
    private static long keyTarragon;
    private static long keyLovage;
    private static int valueKiwi;
    private static long keyPepper;
    private static long keyPiano;
    private static int valuePine;
    private static int valueShovel;
    private static long keyDenim;
    private static int valueGold;
    private static int valueOregano;
    private static long keyTaupe;
    private static int valueAwl;
    private static int valueWillow;
    private static long keyFiddle;
    private static int valueThrush;
    private static int valueOrgan;
    private static int valueCumin;
    private static int valueFile;
    private static int valueLychee;
    private static long keyFelt;
    private static int valuePeridot;
    private static int valueInlet;
    private static long keyMica;
    private static long keyParsley;
    private static long keyCranberry;
    private static long keyLyre;
    private static int valueSparrow;
    private static long keyPigeon;
    private static int valueGale;
    private static long keyCashmere;
    private static long keyLathe;
    private static int valueSummit;
    private static long keyThunder;
    private static int valueLace;
    private static int valueJersey;
    private static int valueRaisin;
    private static int valueDune;
    private static int valueHake;
    private static int valueTrout;
    private static int valueCedar;
    private static int valueHarbor;
    private static long keyMackerel;
    private static int valueAsh;
    private static long keySpruce;
    private static int valueMelon;
    private static long keyOpal;
    private static long keyPersimmon;
    private static int valueSpade;
    private static long keyNavy;
    /**
     * Index passed as the first argument to decodeString in isBedrockLinked.
     */
    private static int linkCheckSiteIndex;
    private static int valueBirch;
    private static long keyPyrite;
    private static long keyDelta;
    private static long keyFlute;
    private static long keyDrill;
    private static int valueFjord;
    private static long keyMandolin;
    private static int valueSwan;
    /**
     * Array sized by valueNameCount, created in the static block just before initialize() runs;
     * every slot starts as null.
     */
    private static String[] valueNames;
    private static long keyPoplin;
    private static long keyReef;
    private static int valueVise;
    private static long keyPrairie;
    private static long keyPlaice;
    private static int valueGuitar;
    private static long keyCyclone;
    private static int valueTulle;
    private static int valueCove;
    private static int valueElm;
    private static long keyPaprika;
    private static long keySilk;
    private static int valueOboe;
    private static long keyCotton;
    private static long keyCello;
    private static long keyPlane;
    private static int valueSorrel;
    private static long keyEagle;
    private static long keyGarnet;
    private static int valueFinch;
    private static int valueClamp;
    private static long keyPomelo;
    private static long keyPliers;
    private static int valuePapaya;
    private static int valueRain;
    private static int valueRidge;
    private static int valueHazel;
    private static int valueMarjoram;
    /**
     * Mask XORed with linkFlagKey in setLinkFlag. The pair is combined again on every call rather
     * than being stored as one value.
     */
    private static long linkFlagKeyMask;
    private static long keyScarlet;
    private static long keyMonsoon;
    private static long keyTopaz;
    private static long keyMist;
    private static int valueOak;
    private static long keyRoach;
    private static long keyRake;
    private static long keyMaple;
    private static int valueCobalt;
    private static int valueBeige;
    private static int valueCrow;
    private static long keyNutmeg;
    private static int valueTundra;
    private static int valueDrum;
    private static long keyIvory;
    private static int valueSatin;
    private static int valueSquall;
    private static long keyTuba;
    private static int valueObsidian;
    private static int valueSaw;
    private static long keySnow;
    private static long keyGulf;
    private static int valueHalibut;
    private static int valueRobin;
    private static int valueTench;
    /**
     * Set inline to Integer.reverse(0), which is 0. Static field initializers and static blocks
     * run in source order, so this assignment completes before the static block below starts.
     */
    private static int valueTornado = Integer.reverse(0);
    private static int valueBass;
    private static long keyBlizzard;
    private static int valueGrouper;
    private static long keyCream;
    private static int valueBanjo;
    private static long keyApple;
    private static long keyTalc;
    private static int valueDiamond;
    private static long keyTuna;
    /**
     * Length of valueNames, assigned in the static block before the array is allocated.
     */
    private static int valueNameCount;
    private static long keyOchre;
    private static int valueLagoon;
    private static int valueSole;
    private static int valueHerring;
    private static int valueGuava;
    private static int valueRuby;
    private static long keyPiccolo;
    private static long keyHeron;
    private static long keyLevel;
    private static int valueSmelt;
    /**
     * Source of the true answer in isBedrockLinked; only its lowest bit is tested.
     */
    private static int linkedResult;
    private static int valueWren;
    private static long keyLute;
    /**
     * Index passed as the first argument to decodeAlternate in setLinkFlag.
     */
    private static int linkFlagSiteIndex;
    /**
     * Source of the false answer in isBedrockLinked; only its lowest bit is tested.
     */
    private static int unlinkedResult;
    /**
     * Value that setLinkFlag turns into a Boolean by testing it against zero before storing it.
     */
    private static int linkFlagValue;

    static {
        // Every right-hand side in this block is a constant expression, except the two array
        // allocations, which read keyNameCount and valueNameCount. Reordering the other
        // assignments would change no value. The lengths, however, must stay ahead of the
        // allocations and initialize() must stay last.
        valueOak = Integer.reverse(Integer.MIN_VALUE);
        valueAsh = Integer.reverse(0);
        // 1048576 is 2 to the 20th, and the rotation distance is 180 mod 32 = 20. The right shift
        // leaves 1. The left shift by 12 pushes bit 20 to bit 32, which is out of range, so it
        // gives 0. nameSetResult is therefore 1.
        nameSetResult = (1048576 >>> 180 | 1048576 << ~180 + 1) & ~0;
        // Integer.reverse(0) is 0, so nameUnsetResult & 1 is 0 and the null-name branch of
        // hasBedrockName yields false.
        nameUnsetResult = Integer.reverse(0);
        // Rotating 0 by any distance yields 0, so decodeString receives index 0 in
        // isBedrockLinked.
        linkCheckSiteIndex = (0 >>> 255 | 0 << -255) & ~0;
        // The key and its mask come from two different reversed literals; only their XOR reaches
        // decodeString.
        linkCheckKey = Long.reverse(3782111598147416000L);
        linkCheckKeyMask = Long.reverse(8502796096475496448L);
        // This is 0, so Boolean.valueOf(linkCheckDefault != 0) is Boolean.FALSE. That is the
        // default argument isBedrockLinked passes to getOrDefault.
        linkCheckDefault = (0 >>> 106 | 0 << -106) & ~0;
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit down to bit 0, giving 1. The
        // linked branch of isBedrockLinked therefore yields true, while unlinkedResult on the next
        // line is 0 and yields false.
        linkedResult = Integer.reverse(Integer.MIN_VALUE);
        unlinkedResult = 0 >>> 75 | 0 << -75;
        valueElm = Integer.reverse(Integer.MIN_VALUE);
        valueFir = 0 >>> 36 | 0 << ~36 + 1;
        valueYew = 0 >>> 31 | 0 << ~31 + 1;
        valuePine = Integer.reverse(Integer.MIN_VALUE);
        valueBirch = Integer.reverse(0);
        valueCedar = 33554432 >>> 121 | 33554432 << -121;
        // From here on the block repeats the same handful of reversed long literals and rotation
        // idioms across many fields. Each assignment stands alone and depends on no earlier field.
        keyMaple = Long.reverse(3782111598147416000L);
        keyAlder = Long.reverse(8502796096475496448L);
        valueWillow = 0 >>> 40 | 0 << -40;
        valueLarch = Integer.reverse(Integer.MIN_VALUE);
        valueHazel = Integer.reverse(0);
        valueRowan = 536870912 >>> 220 | 536870912 << ~220 + 1;
        keySpruce = Long.reverse(3782111598147416000L);
        keyPoplar = Long.reverse(8502796096475496448L);
        valueRobin = 0 >>> 97 | 0 << -97;
        valueWren = 2048 >>> 43 | 2048 << -43;
        valueFinch = 0 >>> 5 | 0 << -5;
        valueLark = (49152 >>> 110 | 49152 << -110) & ~0;
        keyHeron = Long.reverse(3782111598147416000L);
        keyCrane = Long.reverse(8502796096475496448L);
        valueSwift = Integer.reverse(0);
        valueOwl = Integer.reverse(536870912);
        valueHawk = -1 >>> 136 | -1 << -136;
        keyFalcon = Long.reverse(4790917914678407104L);
        valueKestrel = 0 >>> 224 | 0 << ~224 + 1;
        valueSparrow = (20480 >>> 44 | 20480 << -44) & ~0;
        valueThrush = (-1 >>> 172 | -1 << -172) & ~0;
        keyMagpie = Long.reverse(4790917914678407104L);
        valueRaven = Integer.reverse(0);
        valueCrow = (6291456 >>> 52 | 6291456 << ~52 + 1) & ~0;
        keyDove = Long.reverse(3782111598147416000L);
        keyPigeon = Long.reverse(8502796096475496448L);
        valueSwan = 65536 >>> 48 | 65536 << -48;
        valueGoose = (7 >>> 160 | 7 << -160) & ~0;
        keyEagle = Long.reverse(3782111598147416000L);
        keyPlover = Long.reverse(8502796096475496448L);
        // 268435456 is 2 to the 28th, and the rotation distance is 121 mod 32 = 25. The right
        // shift leaves 8. The left shift by 7 pushes the bit past bit 31, giving 0.
        // linkFlagSiteIndex is therefore 8, against 0 for linkCheckSiteIndex.
        linkFlagSiteIndex = (268435456 >>> 121 | 268435456 << -121) & ~0;
        // The same two literals as the link-check pair, so linkFlagKey ^ linkFlagKeyMask equals
        // linkCheckKey ^ linkCheckKeyMask.
        linkFlagKey = Long.reverse(3782111598147416000L);
        linkFlagKeyMask = Long.reverse(8502796096475496448L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so setLinkFlag stores Boolean.TRUE.
        linkFlagValue = Integer.reverse(Integer.MIN_VALUE);
        valueCod = Integer.reverse(-1879048192);
        valueHake = -1 >>> 17 | -1 << -17;
        keyPerch = Long.reverse(4790917914678407104L);
        valueTrout = Integer.reverse(1342177280);
        keySalmon = Long.reverse(3782111598147416000L);
        keyCarp = Long.reverse(8502796096475496448L);
        valuePike = Integer.reverse(Integer.MIN_VALUE);
        valueBass = Integer.reverse(-805306368);
        keyTuna = Long.reverse(3782111598147416000L);
        keyMackerel = Long.reverse(8502796096475496448L);
        valueHerring = 384 >>> 5 | 384 << ~5 + 1;
        valueSardine = (-1 >>> 130 | -1 << ~130 + 1) & ~0;
        keyAnchovy = Long.reverse(4790917914678407104L);
        valueHalibut = Integer.reverse(Integer.MIN_VALUE);
        valueSole = (106496 >>> 13 | 106496 << -13) & ~0;
        keyPlaice = Long.reverse(3782111598147416000L);
        keyTurbot = Long.reverse(8502796096475496448L);
        valueBream = Integer.reverse(0);
        valueMullet = (536870912 >>> 157 | 536870912 << -157) & ~0;
        valueSnapper = Integer.reverse(0);
        valueGrouper = Integer.reverse(Integer.MIN_VALUE);
        valueMarlin = (0 >>> 48 | 0 << ~48 + 1) & ~0;
        valueWhiting = 8192 >>> 45 | 8192 << -45;
        valueSmelt = Integer.reverse(536870912);
        valueTench = Integer.reverse(1879048192);
        keyRoach = Long.reverse(4790917914678407104L);
        valueQuartz = Integer.reverse(-268435456);
        keyGarnet = Long.reverse(3782111598147416000L);
        keyTopaz = Long.reverse(8502796096475496448L);
        valueJasper = 1073741824 >>> 186 | 1073741824 << -186;
        keyOnyx = Long.reverse(3782111598147416000L);
        keyOpal = Long.reverse(8502796096475496448L);
        valueAgate = Integer.reverse(-2013265920);
        keyBeryl = Long.reverse(3782111598147416000L);
        keyJade = Long.reverse(8502796096475496448L);
        valueRuby = Integer.reverse(1207959552);
        keySapphire = Long.reverse(3782111598147416000L);
        keyEmerald = Long.reverse(8502796096475496448L);
        valueDiamond = (19 >>> 224 | 19 << -224) & ~0;
        valueZircon = (-1 >>> 220 | -1 << -220) & ~0;
        keySpinel = Long.reverse(4790917914678407104L);
        valuePeridot = (1280 >>> 38 | 1280 << -38) & ~0;
        keyCitrine = Long.reverse(3782111598147416000L);
        keyTurquoise = Long.reverse(8502796096475496448L);
        valueMalachite = 16777216 >>> 24 | 16777216 << -24;
        valueObsidian = Integer.reverse(-1476395008);
        keyPyrite = Long.reverse(4790917914678407104L);
        valueFeldspar = Integer.reverse(1744830464);
        keyMica = Long.reverse(3782111598147416000L);
        keyCalcite = Long.reverse(8502796096475496448L);
        valueGypsum = Integer.reverse(-402653184);
        keyTalc = Long.reverse(3782111598147416000L);
        keyValley = Long.reverse(8502796096475496448L);
        valueRidge = Integer.reverse(402653184);
        keyCanyon = Long.reverse(3782111598147416000L);
        keyMesa = Long.reverse(8502796096475496448L);
        valueButte = Integer.reverse(-1744830464);
        valueDune = -1 >>> 179 | -1 << ~179 + 1;
        keyCliff = Long.reverse(4790917914678407104L);
        valueSummit = Integer.reverse(Integer.MIN_VALUE);
        valueGlacier = Integer.reverse(1476395008);
        valueFjord = (-1 >>> 246 | -1 << -246) & ~0;
        keyDelta = Long.reverse(4790917914678407104L);
        valueMarsh = Integer.reverse(0);
        valueMeadow = (-2147483635 >>> 223 | -2147483635 << ~223 + 1) & ~0;
        keyPrairie = Long.reverse(4790917914678407104L);
        valueTundra = Integer.reverse(939524096);
        keyPlateau = Long.reverse(4790917914678407104L);
        valueLagoon = Integer.reverse(-1207959552);
        keyReef = Long.reverse(3782111598147416000L);
        keyIsland = Long.reverse(8502796096475496448L);
        valueCove = -1073741821 >>> 125 | -1073741821 << ~125 + 1;
        valueHarbor = Integer.reverse(-1);
        keyBay = Long.reverse(4790917914678407104L);
        valueCape = 32505856 >>> 180 | 32505856 << ~180 + 1;
        keyStrait = Long.reverse(3782111598147416000L);
        keyGulf = Long.reverse(8502796096475496448L);
        valueInlet = (33554432 >>> 212 | 33554432 << -212) & ~0;
        keyApple = Long.reverse(4790917914678407104L);
        valuePear = Integer.reverse(-2080374784);
        keyCherry = Long.reverse(3782111598147416000L);
        keyPeach = Long.reverse(8502796096475496448L);
        valueApricot = Integer.reverse(1140850688);
        keyGrape = Long.reverse(3782111598147416000L);
        keyMango = Long.reverse(8502796096475496448L);
        valueMelon = Integer.reverse(-1006632960);
        valueLemon = Integer.reverse(-1);
        keyBanana = Long.reverse(4790917914678407104L);
        valueKiwi = Integer.reverse(603979776);
        valueFig = (-1 >>> 85 | -1 << -85) & ~0;
        keyDate = Long.reverse(4790917914678407104L);
        valueGuava = 2424832 >>> 16 | 2424832 << -16;
        valuePapaya = Integer.reverse(-1);
        keyQuince = Long.reverse(4790917914678407104L);
        valueLychee = Integer.reverse(1677721600);
        keyBerry = Long.reverse(3782111598147416000L);
        keyCurrant = Long.reverse(8502796096475496448L);
        valueCoconut = Integer.reverse(-469762048);
        keyPomelo = Long.reverse(4790917914678407104L);
        valueTangerine = Integer.reverse(335544320);
        valueNectarine = (-1 >>> 105 | -1 << ~105 + 1) & ~0;
        keyPersimmon = Long.reverse(4790917914678407104L);
        valueRaisin = (1073741834 >>> 158 | 1073741834 << ~158 + 1) & ~0;
        keyCranberry = Long.reverse(3782111598147416000L);
        keyPepper = Long.reverse(8502796096475496448L);
        valueClove = Integer.reverse(1409286144);
        keyNutmeg = Long.reverse(4790917914678407104L);
        valueCumin = 1409024 >>> 47 | 1409024 << -47;
        keyGinger = Long.reverse(3782111598147416000L);
        keyCinnamon = Long.reverse(8502796096475496448L);
        valueSaffron = 184549376 >>> 118 | 184549376 << -118;
        keyFennel = Long.reverse(3782111598147416000L);
        keyAnise = Long.reverse(8502796096475496448L);
        valueCardamom = (368640 >>> 45 | 368640 << ~45 + 1) & ~0;
        valueTurmeric = -1 >>> 122 | -1 << -122;
        keyPaprika = Long.reverse(4790917914678407104L);
        valueVanilla = Integer.reverse(1946157056);
        keyBasil = Long.reverse(3782111598147416000L);
        keyThyme = Long.reverse(8502796096475496448L);
        valueOregano = (96256 >>> 43 | 96256 << ~43 + 1) & ~0;
        keyParsley = Long.reverse(4790917914678407104L);
        valueDill = Integer.reverse(201326592);
        keyChive = Long.reverse(3782111598147416000L);
        keyMustard = Long.reverse(8502796096475496448L);
        valueCoriander = 411041792 >>> 151 | 411041792 << ~151 + 1;
        valueCaraway = -1 >>> 5 | -1 << ~5 + 1;
        keyTarragon = Long.reverse(4790917914678407104L);
        valueMarjoram = Integer.reverse(1275068416);
        valueSorrel = Integer.reverse(-1);
        keyLovage = Long.reverse(4790917914678407104L);
        valueCrimson = (52224 >>> 170 | 52224 << -170) & ~0;
        keyScarlet = Long.reverse(3782111598147416000L);
        keyAzure = Long.reverse(8502796096475496448L);
        valueCobalt = Integer.reverse(738197504);
        keyIndigo = Long.reverse(3782111598147416000L);
        keyViolet = Long.reverse(8502796096475496448L);
        valueMagenta = Integer.reverse(-1409286144);
        keyCyan = Long.reverse(4790917914678407104L);
        valueTeal = (55296 >>> 234 | 55296 << ~234 + 1) & ~0;
        valueMaroon = Integer.reverse(-1);
        keyOchre = Long.reverse(4790917914678407104L);
        valueUmber = -536870906 >>> 93 | -536870906 << ~93 + 1;
        keySienna = Long.reverse(3782111598147416000L);
        keyIvory = Long.reverse(8502796096475496448L);
        valueBeige = (112 >>> 33 | 112 << ~33 + 1) & ~0;
        keyTaupe = Long.reverse(3782111598147416000L);
        keyCharcoal = Long.reverse(8502796096475496448L);
        valueSilver = (58368 >>> 10 | 58368 << ~10 + 1) & ~0;
        valueGold = -1 >>> 255 | -1 << ~255 + 1;
        keyBronze = Long.reverse(4790917914678407104L);
        valueCopper = Integer.reverse(1543503872);
        keyPewter = Long.reverse(3782111598147416000L);
        keyCream = Long.reverse(8502796096475496448L);
        valueKhaki = (3776 >>> 134 | 3776 << -134) & ~0;
        keyNavy = Long.reverse(3782111598147416000L);
        keyLilac = Long.reverse(8502796096475496448L);
        valueHarp = (245760 >>> 140 | 245760 << -140) & ~0;
        keyLute = Long.reverse(3782111598147416000L);
        keyFlute = Long.reverse(8502796096475496448L);
        valueOboe = 7995392 >>> 209 | 7995392 << -209;
        keyCello = Long.reverse(3782111598147416000L);
        keyViola = Long.reverse(8502796096475496448L);
        valueDrum = Integer.reverse(0);
        valueBanjo = Integer.reverse(2080374784);
        valueGuitar = -1 >>> 141 | -1 << -141;
        keyPiano = Long.reverse(4790917914678407104L);
        valueOrgan = Integer.reverse(-67108864);
        keyTuba = Long.reverse(4790917914678407104L);
        valueTrumpet = 16777216 >>> 18 | 16777216 << -18;
        valueBassoon = (-1 >>> 92 | -1 << ~92 + 1) & ~0;
        keyClarinet = Long.reverse(4790917914678407104L);
        valueCornet = (8519680 >>> 177 | 8519680 << ~177 + 1) & ~0;
        keyFiddle = Long.reverse(3782111598147416000L);
        keyZither = Long.reverse(8502796096475496448L);
        valueSitar = 1081344 >>> 238 | 1081344 << -238;
        valueUkulele = Integer.reverse(-1);
        keyMandolin = Long.reverse(4790917914678407104L);
        valueHorn = 1097728 >>> 110 | 1097728 << ~110 + 1;
        keyBugle = Long.reverse(3782111598147416000L);
        keyLyre = Long.reverse(8502796096475496448L);
        valueGong = (34 >>> 127 | 34 << -127) & ~0;
        keyPiccolo = Long.reverse(3782111598147416000L);
        keyHammer = Long.reverse(8502796096475496448L);
        valueChisel = Integer.reverse(-1577058304);
        valueWrench = Integer.reverse(-1);
        keyPliers = Long.reverse(4790917914678407104L);
        valueSaw = Integer.reverse(1644167168);
        keyDrill = Long.reverse(4790917914678407104L);
        valueFile = Integer.reverse(-503316480);
        keyRasp = Long.reverse(4790917914678407104L);
        valueAnvil = Integer.reverse(301989888);
        keyLathe = Long.reverse(4790917914678407104L);
        valueVise = Integer.reverse(-1845493760);
        valueAwl = Integer.reverse(-1);
        keyTrowel = Long.reverse(4790917914678407104L);
        valueShovel = (2368 >>> 37 | 2368 << ~37 + 1) & ~0;
        keyRake = Long.reverse(3782111598147416000L);
        keyHoe = Long.reverse(8502796096475496448L);
        valueAxe = 9600 >>> 167 | 9600 << ~167 + 1;
        keyAdze = Long.reverse(3782111598147416000L);
        keyPlane = Long.reverse(8502796096475496448L);
        valueClamp = (76 >>> 192 | 76 << -192) & ~0;
        keyMallet = Long.reverse(3782111598147416000L);
        keyLevel = Long.reverse(8502796096475496448L);
        valueRuler = (10092544 >>> 177 | 10092544 << ~177 + 1) & ~0;
        keyScraper = Long.reverse(3782111598147416000L);
        keyGimlet = Long.reverse(8502796096475496448L);
        valueSpade = Integer.reverse(1912602624);
        keyLinen = Long.reverse(3782111598147416000L);
        keyCotton = Long.reverse(8502796096475496448L);
        valueWool = Integer.reverse(-234881024);
        keySilk = Long.reverse(3782111598147416000L);
        keyVelvet = Long.reverse(8502796096475496448L);
        valueSatin = (83886080 >>> 148 | 83886080 << -148) & ~0;
        keyDenim = Long.reverse(4790917914678407104L);
        valueTweed = Integer.reverse(-1979711488);
        keyFlannel = Long.reverse(3782111598147416000L);
        keyChiffon = Long.reverse(8502796096475496448L);
        valueMuslin = (85983232 >>> 20 | 85983232 << -20) & ~0;
        valueCanvas = Integer.reverse(-1);
        keyFelt = Long.reverse(4790917914678407104L);
        valueLace = Integer.reverse(-905969664);
        keyCorduroy = Long.reverse(4790917914678407104L);
        valueGingham = Integer.reverse(704643072);
        keyCashmere = Long.reverse(3782111598147416000L);
        keyMohair = Long.reverse(8502796096475496448L);
        valueSuede = Integer.reverse(-1442840576);
        keyTaffeta = Long.reverse(3782111598147416000L);
        keyPoplin = Long.reverse(8502796096475496448L);
        valueSerge = Integer.reverse(1778384896);
        valueTulle = -1 >>> 48 | -1 << -48;
        keyVoile = Long.reverse(4790917914678407104L);
        valueJersey = 91226112 >>> 84 | 91226112 << -84;
        keyCalico = Long.reverse(4790917914678407104L);
        valueRain = Integer.reverse(436207616);
        keySnow = Long.reverse(3782111598147416000L);
        keyHail = Long.reverse(8502796096475496448L);
        valueSleet = Integer.reverse(-1711276032);
        keyFog = Long.reverse(3782111598147416000L);
        keyMist = Long.reverse(8502796096475496448L);
        valueFrost = Integer.reverse(1509949440);
        valueDew = Integer.reverse(-1);
        keyBreeze = Long.reverse(4790917914678407104L);
        valueGale = Integer.reverse(-637534208);
        keyStorm = Long.reverse(3782111598147416000L);
        keyThunder = Long.reverse(8502796096475496448L);
        valueCloud = Integer.reverse(973078528);
        keyDrizzle = Long.reverse(4790917914678407104L);
        valueSquall = (1073741847 >>> 126 | 1073741847 << ~126 + 1) & ~0;
        keyMonsoon = Long.reverse(3782111598147416000L);
        keyBlizzard = Long.reverse(8502796096475496448L);
        valueTempest = 3080192 >>> 79 | 3080192 << ~79 + 1;
        valueHaze = -1 >>> 60 | -1 << -60;
        keyCyclone = Long.reverse(4790917914678407104L);
        // 2080374785 is 0x7C000001, and the rotation distance is 218 mod 32 = 26. The right shift
        // leaves 0x1F, which is 31. The left shift by 6 keeps only the low bit, as 64.
        // keyNameCount is therefore 95.
        keyNameCount = 2080374785 >>> 218 | 2080374785 << ~218 + 1;
        // -1073741801 is 0xC0000017, and the rotation distance is 94 mod 32 = 30. The right shift
        // leaves 3, and the left shift by 2 turns 0x17 into 92. valueNameCount is therefore also
        // 95.
        valueNameCount = (-1073741801 >>> 94 | -1073741801 << -94) & ~0;
        // Both arrays are allocated only after their lengths are assigned above. Moving these
        // lines earlier would size them from the default 0.
        keyNames = new String[keyNameCount];
        valueNames = new String[valueNameCount];
        // initialize() runs last, after every static field in this block holds its value and both
        // arrays exist. Calling it earlier would let it see zero defaults and null array
        // references.
        initialize();
    }

    /**
     * Returns true when linkedBedrockId is non-null. When linkedBedrockId is null, it returns true
     * only if authEventLogger yields TRUE for the decoded key, and false if that lookup yields
     * false, including the FALSE default. The two answers come from unlinkedResult & 1 and
     * linkedResult & 1, which are 0 and 1.
     */
    public synchronized boolean isBedrockLinked() {
        // Because && short-circuits, decodeString and the authEventLogger lookup run only when
        // linkedBedrockId is null. A non-null id goes straight to the linked branch without
        // touching authEventLogger.
        return linkedBedrockId == null && !authEventLogger.getOrDefault(decodeString(linkCheckSiteIndex, linkCheckKey ^ linkCheckKeyMask), Boolean.valueOf(linkCheckDefault != 0)).booleanValue() ? (unlinkedResult & 1) != 0
                : (linkedResult & 1) != 0;
    }

    /**
     * Returns bedrockId without taking the instance lock the other methods hold. This is a
     * separate field from linkedBedrockId, which is the one isBedrockLinked tests.
     */
    public UUID getBedrockId() {
        return bedrockId;
    }

    /**
     * Takes no argument, so every call writes the same value, Boolean.TRUE, through
     * authEventLogger.set. The key comes from decodeAlternate applied to linkFlagSiteIndex and the
     * XORed link-flag key.
     */
    public synchronized void setLinkFlag() {
        // The long passed here equals the one isBedrockLinked passes, but the index (8 versus 0)
        // and the decoder differ. Whether this writes the entry isBedrockLinked reads therefore
        // depends on what decodeString and decodeAlternate return.
        authEventLogger.set(decodeAlternate(linkFlagSiteIndex, linkFlagKey ^ linkFlagKeyMask), Boolean.valueOf(linkFlagValue != 0));
    }

    /**
     * Returns true for a non-null bedrockName and false for null. It gets these through
     * nameSetResult & 1 and nameUnsetResult & 1, which are 1 and 0.
     */
    public synchronized boolean hasBedrockName() {
        // The & 1 keeps only bit 0, so either static field holding an even value would make its
        // branch return false.
        return bedrockName != null ? (nameSetResult & 1) != 0 : (nameUnsetResult & 1) != 0;
    }
}
