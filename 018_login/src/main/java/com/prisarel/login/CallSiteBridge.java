/*
 * Opens a database session according to the DatabaseType it is given. MySQL and PostgreSQL go
 * through DataSourceFactory, optionally with three extra connection properties and with pool
 * limits read from a settings section; SQLite loads a file in the plugin's data folder; any other
 * type is rejected. An instance keeps the storage configuration and the opened session. It loads
 * the stored secret key, or creates and inserts a new random one, and hands the key to a
 * CallDispatcher; it also creates the main and extra tables and their follow-up statements when
 * TableCheck reports them absent. Almost every SQL fragment, settings path and message comes from
 * a small static method that links one call site per index through a bootstrap handle and caches
 * it in CallSiteLinker.cells. Numeric slots, sizes and defaults are static fields, many computed
 * in the static initializer by bit rotation and bit reversal; that initializer also allocates the
 * two string arrays before calling decryptStrings.
 */
package com.prisarel.login;
import java.io.File;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.sql.SQLException;
import java.sql.Statement;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class CallSiteBridge {
    /**
     * Static fields are shared by all instances; a static int or long with no initializer starts
     * at 0 or 0L until an assignment runs, and index and resultIndex in this run are among those
     * the static block assigns.
     */
    private static int julietMike;
    private static int charlieTango;
    private static int io;
    private static int golfHotel;
    private static long golfFoxtrot;
    private static int indiaGolf;
    private static int sierra;
    private static long indiaNovember;
    private static long foxtrotJuliet;
    private static long hotelFoxtrot;
    private static int bravoQuebec;
    private static int argCount;
    private static long echoWhiskey;
    private static int echoOscar;
    private static int golfKilo;
    private static long golfVictor;
    private static long deltaHotel;
    private static long limaVictor;
    private static int deltaAlfa;
    private static long quebec;
    private static int julietXray;
    private static int deltaEcho;
    private static long golfMike;
    private static long foxtrotZulu;
    private static long charlieLima;
    private static long hotelVictor;
    private static int deltaRomeo;
    private static int hotelIndia;
    private static int kiloXray;
    private static long limaMike;
    private static int limaBravo;
    private static long kiloHotel;
    private static long kiloKilo;
    private static long golfPapa;
    private static int alfaSierra;
    private static int kiloJuliet;
    private static long hotelRomeo;
    private static int limaOscar;
    private static int golfNovember;
    private static int bravoCharlie;
    private static int index;
    private static int resultIndex;
    private static int golfDelta;
    private static long limaPapa;
    private static int golfQuebec;
    private static int kiloDelta;
    private static int deltaSierra;
    private static int foxtrotFoxtrot;
    private static int kiloUniform;
    private static int indiaYankee;
    private static int alfaPapa;
    private static int alfaEcho;
    private static int indiaVictor;
    private static int echo;
    private static long golfCharlie;
    private static int hotelEcho;
    private static int foxtrotSierra;
    private static long golfWhiskey;
    private static long indiaBravo;
    private static int julietOscar;
    private static long limaFoxtrot;
    private static long echoGolf;
    private static int alfaZulu;
    private static int indiaFoxtrot;
    private static int foxtrotIndia;
    private static long yankee;
    private static long julietGolf;
    private static int julietAlfa;
    private static long julietVictor;
    private static int indiaKilo;
    private static int golfAlfa;
    private static long julietTango;
    private static long golfOscar;
    private static int foxtrotKilo;
    private static int golfLima;
    private static int indiaHotel;
    private static int foxtrotBravo;
    private static int indiaTango;
    private static long charlieXray;
    private static int foxtrotEcho;
    private static long alfaAlfa;
    private static long bravoRomeo;
    private static int echoPapa;
    private static long kiloRomeo;
    private static int victor;
    private static int deltaUniform;
    private static int charlieFoxtrot;
    private static long kiloNovember;
    private static long limaHotel;
    private static int bravoBravo;
    private static int hotelOscar;
    private static long bravoYankee;
    private static int limaNovember;
    private static int bravoNovember;
    private static long julietQuebec;
    private static long charlieOscar;
    private static long foxtrotDelta;
    private static int bravoWhiskey;
    private static int deltaOscar;
    private static int bravoZulu;
    private static int alfaQuebec;
    private static int kilo;
    private static long limaIndia;
    private static long indiaAlfa;
    private static int limaSierra;
    private static long deltaCharlie;
    private static long alfaMike;
    private static long charlieGolf;
    private static long alfaUniform;
    private static int alfaDelta;
    private static long charlieWhiskey;
    private static int indiaCharlie;
    private static int deltaNovember;
    private static long julietSierra;
    private static long golfGolf;
    private static long charlieEcho;
    private static int oscar;
    private static int limaDelta;
    private static long delta;
    private static int indiaZulu;
    private static int foxtrotUniform;
    private static long bravoXray;
    private static int julietEcho;
    private static int echoXray;
    private static int bravoGolf;
    private static long alfaWhiskey;
    private static long golf;
    private static long foxtrotCharlie;
    private static int golfRomeo;
    private static long golfBravo;
    private static int papa;
    private static int hotelMike;
    private static int hotelHotel;
    private static long echoYankee;
    private static long deltaPapa;
    private static int julietDelta;
    private static long limaRomeo;
    private static int deltaJuliet;
    private static int hotelCharlie;
    private static long echoKilo;
    private static int deltaKilo;
    private static long bravo;
    private static long echoNovember;
    private static int lima;
    private static long bravoKilo;
    private static int bravoEcho;
    private static long bravoFoxtrot;
    private static long november;
    private static long kiloTango;
    private static int echoCharlie;
    private static int alfaKilo;
    private static long limaQuebec;
    private static int foxtrotXray;
    private static long bravoHotel;
    private static int indiaEcho;
    private static int hotelQuebec;
    private static long bravoVictor;
    private static int hotelTango;
    private static long alfaFoxtrot;
    private static int bravoIndia;
    private static int limaJuliet;
    private static int kiloMike;
    private static long hotelSierra;
    private static int julietLima;
    private static int deltaGolf;
    private static int charlieMike;
    private static long foxtrotAlfa;
    private static int hotelWhiskey;
    private static int db;
    private static int indiaWhiskey;
    private static long golfTango;
    private static long foxtrotWhiskey;
    private static long limaEcho;
    private static int charlieKilo;
    private static int hotelBravo;
    private static long foxtrotPapa;
    private static int echoIndia;
    private static int golfEcho;
    private static int foxtrotVictor;
    private static int echoLima;
    private static long bravoSierra;
    private static int golfUniform;
    private static int julietUniform;
    private static int charliePapa;
    private static long alfaTango;
    private static int kiloPapa;
    private static long indiaRomeo;
    private static int limaTango;
    private static long bravoPapa;
    private static long julietPapa;
    private static long golfZulu;
    private static long kiloIndia;
    private static long bravoDelta;
    private static int alfaHotel;
    private static long charlieJuliet;
    /**
     * Storage connection taken from authPlugin.getStorage().getConnection() in the constructor;
     * hasKey, readFlag and persistFlag read and write their boolean settings through it, and
     * persistFlag also calls save on it.
     */
    private final DatabaseConnection config;
    private static int foxtrotHotel;
    private static long kiloFoxtrot;
    private static long hotelUniform;
    private static int alfaOscar;
    private static int charlieIndia;
    private static long charlieAlfa;
    private static long foxtrotYankee;
    private static int bravoTango;
    private static long hotelPapa;
    private static int whiskey;
    private static int deltaZulu;
    private static int echoFoxtrot;
    private static long deltaQuebec;
    private static int foxtrot;
    private static int indiaXray;
    private static long charlieZulu;
    private static long hotelKilo;
    private static long charlieSierra;
    private static long hotelXray;
    private static long echoDelta;
    private static int bravoOscar;
    private static int alfaYankee;
    private static long kiloZulu;
    private static long alfaBravo;
    private static long deltaMike;
    private static int alfaVictor;
    private static int foxtrotNovember;
    private static int kiloSierra;
    private static int charlieYankee;
    // Always zero, but computed at run time rather than written as a constant
    private static int opaqueZero = Integer.reverse(0);
    private static long julietNovember;
    private static long deltaDelta;
    private static int julietHotel;
    private static long charlieRomeo;
    private static int charlieQuebec;
    private static long kiloVictor;
    private static int kiloGolf;
    private static long golfIndia;
    private static int echoZulu;
    private static int indiaJuliet;
    private static long golfJuliet;
    private static long charlieUniform;
    private static long bravoMike;
    private static long hotelJuliet;
    private static long julietCharlie;
    private static int golfXray;
    private static int hotelAlfa;
    private static int deltaWhiskey;
    private static int hotel;
    private static int deltaLima;
    private static int hotelLima;
    private static int charlieCharlie;
    private static int tango;
    private static long echoTango;
    private static int indiaIndia;
    private static int deltaYankee;
    private static long julietBravo;
    private static int julietJuliet;
    private static long mike;
    private static int alfaIndia;
    private static int id;
    private static int kiloQuebec;
    private static long hotelNovember;
    private static int foxtrotQuebec;
    private static long foxtrotTango;
    private static long golfSierra;
    private static long julietZulu;
    private static long foxtrotOscar;
    private static int echoRomeo;
    private static long alfaXray;
    private static long foxtrotMike;
    private static int julietYankee;
    private static long hotelDelta;
    private static int xray;
    private static long golfYankee;
    private static long deltaTango;
    private static long kiloBravo;
    private static long uniform;
    private static long echoAlfa;
    private static long charlieDelta;
    private static long kiloOscar;
    private static long limaCharlie;
    private static long charlieNovember;
    private static int charlieHotel;
    private static long deltaIndia;
    private static int zulu;
    private static int julietFoxtrot;
    /**
     * Session returned by openConnector in the constructor; loadOrCreateKey runs its select
     * through it, and when inserting a new key it borrows a Connection from it and gives that
     * Connection back.
     */
    private final SqlSession connector;
    private static int deltaVictor;
    private static long deltaFoxtrot;
    /**
     * Allocated in the static block with decryptedCacheSize entries before decryptStrings runs, so
     * that call sees a non-null array whose entries start as null.
     */
    private static String[] decryptedCache;
    private static int hotelZulu;
    private static int indiaMike;
    private static int indiaPapa;
    private static long limaAlfa;
    private static long kiloWhiskey;
    private static int indiaQuebec;
    private static long limaLima;
    private static long bravoUniform;
    private static int limaKilo;
    private static long foxtrotLima;
    private static int limaXray;
    private static long echoHotel;
    private static long kiloCharlie;
    private static int limaWhiskey;
    private static long bravoJuliet;
    private static long echoJuliet;
    private static int limaGolf;
    private static int alfaJuliet;
    private static long bravoAlfa;
    private static int kiloAlfa;
    private static int echoSierra;
    private static long foxtrotRomeo;
    private static int indiaLima;
    private static int bravoLima;
    private static int julietRomeo;
    private static long alfaGolf;
    private static int echoEcho;
    private static long charlie;
    private static int echoMike;
    private static long echoQuebec;
    private static long kiloEcho;
    private static long hotelGolf;
    private static long juliet;
    private static long echoVictor;
    private static long charlieBravo;
    private static int indiaUniform;
    private static long limaUniform;
    private static long alfaNovember;
    private static long kiloLima;
    /**
     * Allocated right after decryptedCache with decryptedStringsSize entries, also before
     * decryptStrings runs.
     */
    private static String[] decryptedStrings;
    private static long hotelYankee;
    private static long julietWhiskey;
    private static int kiloYankee;
    private static int echoUniform;
    private static long deltaXray;
    private static int charlieVictor;
    private static int alfaLima;
    private static long julietKilo;
    private static int indiaSierra;
    private static long foxtrotGolf;
    private static int echoBravo;
    private static int julietIndia;
    private static long alfaRomeo;


    /**
     * The intConst, key, seed, mask and longConst fields in this run carry no initializer and get
     * their values in the static block that follows, each from one expression, so that block is
     * the place where their values are set.
     */
    private static int intConst144;
    private static int intConst46;
    private static int intConst125;
    private static int intConst94;
    private static long key28;
    private static int intConst118;
    private static int intConst7;
    private static long mask38;
    private static long mask30;
    private static long key34;
    private static int intConst34;
    private static int intConst13;
    private static long seed22;
    private static int intConst72;
    private static int intConst95;
    private static long key32;
    private static long key18;
    private static long longConst2;
    private static int intConst49;
    private static long mask3;
    private static int intConst148;
    private static int intConst51;
    private static long mask34;
    private static long seed26;
    private static long mask15;
    private static long seed37;
    private static int intConst58;
    private static int intConst107;
    private static int intConst159;
    private static long seed53;
    private static int intConst161;
    private static long key46;
    private static long key47;
    private static long seed30;
    private static int intConst22;
    private static int intConst153;
    private static long key36;
    private static int intConst167;
    private static int intConst97;
    private static int intConst27;
    private static int intConst92;
    private static long key54;
    private static int intConst98;
    private static int intConst151;
    private static int intConst59;
    private static int intConst81;
    private static int intConst158;
    private static int intConst134;
    private static int intConst20;
    private static int errorIndex;
    private static int intConst131;
    private static int intConst1;
    private static long seed27;
    private static int intConst105;
    private static int intConst87;
    private static long seed32;
    private static long seed39;
    private static int intConst145;
    private static long seed51;
    private static long key20;
    private static int intConst25;
    private static int intConst117;
    private static int intConst83;
    private static long mask5;
    private static long mask40;
    private static int intConst136;
    private static long key43;
    private static int intConst122;
    private static int intConst91;
    private static long seed42;
    private static long key30;
    private static int intConst84;
    private static int intConst96;
    private static int intConst119;
    private static int intConst79;
    private static int intConst129;
    private static long seed16;
    private static int intConst80;
    private static long key3;
    private static long key9;
    private static int intConst73;
    private static long mask44;
    private static int intConst9;
    private static int intConst60;
    private static int intConst39;
    private static long key48;
    private static long key52;
    private static int intConst26;
    private static int intConst110;
    private static long seed11;
    private static int intConst166;
    private static int intConst32;
    private static long seed41;
    private static long seed14;
    private static long seed23;
    private static int intConst36;
    private static int intConst57;
    private static int intConst37;
    private static int intConst21;
    private static int intConst4;
    private static long seed52;
    private static long key39;
    private static int intConst168;
    private static long key17;
    private static long key5;
    private static long mask13;
    private static long seed6;
    private static int intConst14;
    private static long key16;
    private static int intConst114;
    private static int intConst56;
    private static long key42;
    private static long seed28;
    private static long seed13;
    private static int intConst5;
    private static int intConst162;
    private static long seed1;
    private static int intConst135;
    private static int intConst88;
    private static long key11;
    private static int intConst138;
    private static int intConst77;
    private static int intConst29;
    private static long key7;
    private static long mask1;
    private static long key23;
    private static int intConst99;
    private static long key27;
    private static int intConst6;
    private static int intConst109;
    private static int intConst106;
    private static long mask27;
    private static long key19;
    private static int intConst137;
    private static long longConst1;
    private static int intConst53;
    private static int intConst104;
    private static long seed21;
    private static int intConst54;
    private static long key1;
    private static long mask24;
    private static int seedL;
    private static long seed8;
    private static int intConst28;
    private static long mask9;
    private static long seed2;
    private static long mask45;
    private static int intConst66;
    private static int intConst17;
    private static long seed54;
    private static int intConst90;
    private static long mask10;
    private static int intConst116;
    private static int intConst111;
    private static long seed10;
    private static int intConst112;
    private static long key4;
    private static int intConst30;
    private static int intConst164;
    private static int intConst154;
    private static long seed36;
    private static int intConst143;
    private static int intConst52;
    private static int intConst43;
    private static long mask28;
    private static int reloadIndex;
    private static int intConst50;
    private static int intConst132;
    private static long seed31;
    private static long mask33;
    private static long key51;
    private static int intConst42;
    private static int intConst103;
    private static long seed25;
    private static int intConst69;
    private static int intConst93;
    private static int intConst89;
    private static int intConst70;
    private static long seed9;
    private static int intConst100;
    private static int intConst147;
    private static int intConst44;
    private static long key6;
    private static int intConst155;
    private static long mask39;
    private static int intConst169;
    private static long mask12;
    private static long key41;
    private static long seed33;
    private static long seed46;
    private static long mask8;
    private static int defaultValue;
    private static long mask14;
    private static int intConst82;
    private static long seed45;
    private static long key37;
    private static int intConst19;
    private static int intConst41;
    private static long key12;
    private static long key26;
    private static int intConst35;
    private static long mask37;
    private static int intConst10;
    private static int intConst64;
    private static int intConst68;
    private static long seed19;
    private static int intConst2;
    private static int intConst133;
    private static long mask17;
    private static long seed35;
    private static long seed15;
    private static long key38;
    private static long mask23;
    private static int intConst33;
    private static int intConst24;
    private static long key50;
    private static long seed3;
    private static long mask19;
    private static int intConst23;
    private static int intConst85;
    private static int intConst157;
    private static int intConst48;
    private static long mask42;
    private static long seed17;
    private static int intConst140;
    private static long key15;
    private static int intConst45;
    private static long key49;
    private static int intConst152;
    private static long key29;
    private static int intConst78;
    private static int intConst121;
    private static long seed29;
    private static long mask16;
    private static long mask11;
    private static long key35;
    private static long seed40;
    private static int intConst101;
    private static int intConst102;
    private static int intConst62;
    private static int intConst3;
    private static int intConst55;
    private static int intConst108;
    private static int intConst38;
    private static int intConst8;
    private static long mask26;
    private static int intConst120;
    private static int intConst63;
    private static long key40;
    private static int intConst142;
    private static long key2;

    // Constants are computed at class load through bit rotations and bit reversals.
    static {
        // Long.reverse mirrors all 64 bits, bit 0 becoming bit 63 and so on; every keyN in this
        // block reverses this same literal, so all key fields hold one value.
        key1 = Long.reverse(-5753753537722041285L);
        // Every seedN likewise reverses one shared literal, so all seed fields are equal; each
        // assignment is a pure expression of its own literal, so their interleaving with the int
        // constants has no effect on any value.
        seed1 = Long.reverse(1585267068834414592L);
        // Rotating zero gives zero whatever the count, and ~0 is -1 with all 32 bits set, so the
        // trailing & ~0 leaves any value unchanged; this line yields 0.
        intConst1 = (0 >>> 113 | 0 << ~113 + 1) & ~0;
        // The form x >>> n | x << ~n + 1 parses as (x >>> n) | (x << ((~n) + 1)) and rotates x
        // right by n: ~n + 1 equals -n, and int shifts use only the low five bits of the count, so
        // 243 shifts right by 19 and left by 13, two counts that sum to 32 and so lose no bit.
        intConst2 = 524288 >>> 243 | 524288 << ~243 + 1;
        // Every maskN reverses the same literal, so all mask fields set in this block are equal.
        mask1 = Long.reverse(-6474329478101320645L);
        // Writing << -146 instead of << ~146 + 1 gives the same shift, since in two's complement
        // ~n + 1 is -n; with zero as the operand the line yields 0.
        intConst3 = 0 >>> 146 | 0 << -146;
        // Integer.reverse mirrors the 32 bits, so a literal with a single set bit still has
        // exactly one set bit afterwards, moved from position p to position 31 - p.
        index = Integer.reverse(1073741824);
        mask2 = Long.reverse(-6474329478101320645L);
        // Integer.reverse(0) is 0 and Integer.reverse(-1) is -1, since all-zero and all-one
        // patterns read the same mirrored; several fields below use these forms to get 0 or -1.
        intConst4 = Integer.reverse(0);
        // A count of 161 acts as 1 because 161 & 31 is 1, and ~161 + 1 is -161, whose low five
        // bits are 31, so this is a one-bit right rotation.
        seedL = 6 >>> 161 | 6 << ~161 + 1;
        key2 = Long.reverse(-5753753537722041285L);
        seed2 = Long.reverse(1585267068834414592L);
        // Integer.MIN_VALUE has only bit 31 set, which reversal moves to bit 0, so this yields 1.
        intConst5 = Integer.reverse(Integer.MIN_VALUE);
        intConst6 = 2048 >>> 201 | 2048 << ~201 + 1;
        mask3 = Long.reverse(-6474329478101320645L);
        // A count of 63 acts as 31 and -63 & 31 is 1, so this right rotation by 31 equals a left
        // rotation by 1, carrying the single bit of Integer.MIN_VALUE from bit 31 round to bit 0
        // and yielding 1.
        resultIndex = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
        intConst7 = Integer.reverse(-1610612736);
        // Rotating -1 by any count gives -1, since every bit is set; here 219 & 31 is 27 and -219
        // & 31 is 5.
        intConst8 = -1 >>> 219 | -1 << -219;
        mask4 = Long.reverse(-6474329478101320645L);
        intConst9 = Integer.reverse(0);
        intConst10 = 384 >>> 166 | 384 << ~166 + 1;
        intConst11 = -1 >>> 245 | -1 << ~245 + 1;
        mask5 = Long.reverse(-6474329478101320645L);
        intConst12 = Integer.reverse(-536870912);
        key3 = Long.reverse(-5753753537722041285L);
        seed3 = Long.reverse(1585267068834414592L);
        intConst13 = 0 >>> 59 | 0 << ~59 + 1;
        intConst14 = Integer.reverse(Integer.MIN_VALUE);
        errorIndex = Integer.reverse(268435456);
        key4 = Long.reverse(-5753753537722041285L);
        seed4 = Long.reverse(1585267068834414592L);
        // Same zero rotation masked with ~0 as above, so defaultValue is set to 0 here; inside
        // openConnector a local boolean of the same name hides this field.
        defaultValue = (0 >>> 98 | 0 << -98) & ~0;
        intConst15 = Integer.reverse(Integer.MIN_VALUE);
        intConst16 = Integer.reverse(0);
        intConst17 = Integer.reverse(0);
        // With a negative literal count the reduction is the same: 51 & 31 is 19 for the right
        // shift and -51 & 31 is 13 for the left, again summing to 32.
        intConst18 = 4718592 >>> 51 | 4718592 << -51;
        key5 = Long.reverse(-5753753537722041285L);
        seed5 = Long.reverse(1585267068834414592L);
        intConst19 = 0 >>> 73 | 0 << -73;
        intConst20 = 1073741825 >>> 189 | 1073741825 << -189;
        intConst21 = (-1 >>> 129 | -1 << ~129 + 1) & ~0;
        mask6 = Long.reverse(-6474329478101320645L);
        intConst22 = Integer.reverse(-805306368);
        key6 = Long.reverse(-5753753537722041285L);
        seed6 = Long.reverse(1585267068834414592L);
        intConst23 = Integer.reverse(805306368);
        key7 = Long.reverse(-5753753537722041285L);
        seed7 = Long.reverse(1585267068834414592L);
        intConst24 = 832 >>> 134 | 832 << -134;
        intConst25 = Integer.reverse(-1);
        mask7 = Long.reverse(-6474329478101320645L);
        intConst26 = 224 >>> 196 | 224 << ~196 + 1;
        intConst27 = Integer.reverse(-1);
        mask8 = Long.reverse(-6474329478101320645L);
        intConst28 = Integer.reverse(-268435456);
        mask9 = Long.reverse(-6474329478101320645L);
        intConst29 = Integer.reverse(134217728);
        mask10 = Long.reverse(-6474329478101320645L);
        intConst30 = 17825792 >>> 148 | 17825792 << ~148 + 1;
        key8 = Long.reverse(-5753753537722041285L);
        seed8 = Long.reverse(1585267068834414592L);
        intConst31 = (37748736 >>> 213 | 37748736 << ~213 + 1) & ~0;
        mask11 = Long.reverse(-6474329478101320645L);
        intConst32 = 19922944 >>> 148 | 19922944 << ~148 + 1;
        intConst33 = Integer.reverse(-1);
        mask12 = Long.reverse(-6474329478101320645L);
        intConst34 = Integer.reverse(671088640);
        key9 = Long.reverse(-5753753537722041285L);
        seed9 = Long.reverse(1585267068834414592L);
        intConst35 = Integer.reverse(-1476395008);
        key10 = Long.reverse(-5753753537722041285L);
        seed10 = Long.reverse(1585267068834414592L);
        intConst36 = Integer.reverse(1744830464);
        key11 = Long.reverse(-5753753537722041285L);
        seed11 = Long.reverse(1585267068834414592L);
        intConst37 = Integer.reverse(-402653184);
        key12 = Long.reverse(-5753753537722041285L);
        seed12 = Long.reverse(1585267068834414592L);
        intConst38 = (1572864 >>> 112 | 1572864 << ~112 + 1) & ~0;
        key13 = Long.reverse(-5753753537722041285L);
        seed13 = Long.reverse(1585267068834414592L);
        intConst39 = Integer.reverse(-1744830464);
        mask13 = Long.reverse(-6474329478101320645L);
        intConst40 = Integer.reverse(1476395008);
        intConst41 = -1 >>> 79 | -1 << -79;
        mask14 = Long.reverse(-6474329478101320645L);
        intConst42 = Integer.reverse(-671088640);
        mask15 = Long.reverse(-6474329478101320645L);
        intConst43 = Integer.reverse(939524096);
        key14 = Long.reverse(-5753753537722041285L);
        seed14 = Long.reverse(1585267068834414592L);
        intConst44 = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        intConst45 = Integer.reverse(-1207959552);
        key15 = Long.reverse(-5753753537722041285L);
        seed15 = Long.reverse(1585267068834414592L);
        intConst46 = Integer.reverse(2013265920);
        mask16 = Long.reverse(-6474329478101320645L);
        // For a negative operand the >>> half fills the top with zeros, but the << half brings the
        // shifted-out low bits back in at the top, so the rotation keeps every bit, the sign bit
        // included.
        intConst47 = (-1073741817 >>> 222 | -1073741817 << -222) & ~0;
        key16 = Long.reverse(-5753753537722041285L);
        seed16 = Long.reverse(1585267068834414592L);
        intConst48 = Integer.reverse(67108864);
        mask17 = Long.reverse(-6474329478101320645L);
        intConst49 = 0 >>> 236 | 0 << -236;
        intConst50 = (135168 >>> 172 | 135168 << ~172 + 1) & ~0;
        key17 = Long.reverse(-5753753537722041285L);
        seed17 = Long.reverse(1585267068834414592L);
        intConst51 = Integer.reverse(1140850688);
        mask18 = Long.reverse(-6474329478101320645L);
        intConst52 = (-1946157056 >>> 250 | -1946157056 << -250) & ~0;
        key18 = Long.reverse(-5753753537722041285L);
        seed18 = Long.reverse(1585267068834414592L);
        intConst53 = (0 >>> 124 | 0 << ~124 + 1) & ~0;
        intConst54 = Integer.reverse(603979776);
        intConst55 = -1 >>> 238 | -1 << ~238 + 1;
        mask19 = Long.reverse(-6474329478101320645L);
        intConst56 = 0 >>> 182 | 0 << ~182 + 1;
        intConst57 = Integer.reverse(-1543503872);
        key19 = Long.reverse(-5753753537722041285L);
        seed19 = Long.reverse(1585267068834414592L);
        intConst58 = Integer.reverse(0);
        intConst59 = (805306369 >>> 123 | 805306369 << -123) & ~0;
        mask20 = Long.reverse(-6474329478101320645L);
        intConst60 = Integer.reverse(0);
        intConst61 = Integer.reverse(-469762048);
        intConst62 = (-1 >>> 213 | -1 << -213) & ~0;
        mask21 = Long.reverse(-6474329478101320645L);
        intConst63 = 0 >>> 202 | 0 << -202;
        intConst64 = Integer.reverse(335544320);
        mask22 = Long.reverse(-6474329478101320645L);
        intConst65 = Integer.reverse(-1811939328);
        intConst66 = Integer.reverse(-1);
        mask23 = Long.reverse(-6474329478101320645L);
        intConst67 = Integer.reverse(0);
        intConst68 = Integer.reverse(1409286144);
        key20 = Long.reverse(-5753753537722041285L);
        seed20 = Long.reverse(1585267068834414592L);
        intConst69 = Integer.reverse(-738197504);
        key21 = Long.reverse(-5753753537722041285L);
        seed21 = Long.reverse(1585267068834414592L);
        intConst70 = Integer.reverse(872415232);
        intConst71 = -1 >>> 50 | -1 << -50;
        mask24 = Long.reverse(-6474329478101320645L);
        intConst72 = Integer.reverse(-1275068416);
        intConst73 = -1 >>> 146 | -1 << ~146 + 1;
        mask25 = Long.reverse(-6474329478101320645L);
        intConst74 = Integer.reverse(1946157056);
        intConst75 = (-1 >>> 95 | -1 << ~95 + 1) & ~0;
        mask26 = Long.reverse(-6474329478101320645L);
        intConst76 = (12320768 >>> 82 | 12320768 << -82) & ~0;
        key22 = Long.reverse(-5753753537722041285L);
        seed22 = Long.reverse(1585267068834414592L);
        intConst77 = Integer.reverse(201326592);
        mask27 = Long.reverse(-6474329478101320645L);
        intConst78 = Integer.reverse(-1946157056);
        mask28 = Long.reverse(-6474329478101320645L);
        intConst79 = (51200 >>> 202 | 51200 << ~202 + 1) & ~0;
        key23 = Long.reverse(-5753753537722041285L);
        seed23 = Long.reverse(1585267068834414592L);
        intConst80 = Integer.reverse(-872415232);
        intConst81 = Integer.reverse(-1);
        mask29 = Long.reverse(-6474329478101320645L);
        intConst82 = 53248 >>> 106 | 53248 << ~106 + 1;
        intConst83 = Integer.reverse(-1);
        mask30 = Long.reverse(-6474329478101320645L);
        intConst84 = Integer.reverse(-1409286144);
        key24 = Long.reverse(-5753753537722041285L);
        seed24 = Long.reverse(1585267068834414592L);
        intConst85 = Integer.reverse(1811939328);
        key25 = Long.reverse(-5753753537722041285L);
        seed25 = Long.reverse(1585267068834414592L);
        intConst86 = Integer.reverse(-335544320);
        mask31 = Long.reverse(-6474329478101320645L);
        intConst87 = 939524096 >>> 120 | 939524096 << ~120 + 1;
        mask32 = Long.reverse(-6474329478101320645L);
        intConst88 = (29184 >>> 233 | 29184 << ~233 + 1) & ~0;
        intConst89 = Integer.reverse(-1);
        mask33 = Long.reverse(-6474329478101320645L);
        intConst90 = -1610612733 >>> 156 | -1610612733 << ~156 + 1;
        key26 = Long.reverse(-5753753537722041285L);
        seed26 = Long.reverse(1585267068834414592L);
        intConst91 = Integer.reverse(-603979776);
        key27 = Long.reverse(-5753753537722041285L);
        seed27 = Long.reverse(1585267068834414592L);
        intConst92 = Integer.reverse(0);
        intConst93 = Integer.reverse(1006632960);
        key28 = Long.reverse(-5753753537722041285L);
        seed28 = Long.reverse(1585267068834414592L);
        intConst94 = Integer.reverse(-1140850688);
        key29 = Long.reverse(-5753753537722041285L);
        seed29 = Long.reverse(1585267068834414592L);
        intConst95 = 253952 >>> 140 | 253952 << ~140 + 1;
        intConst96 = Integer.reverse(-1);
        mask34 = Long.reverse(-6474329478101320645L);
        intConst97 = (-134217727 >>> 155 | -134217727 << -155) & ~0;
        key30 = Long.reverse(-5753753537722041285L);
        seed30 = Long.reverse(1585267068834414592L);
        intConst98 = Integer.reverse(0);
        intConst99 = Integer.reverse(33554432);
        key31 = Long.reverse(-5753753537722041285L);
        seed31 = Long.reverse(1585267068834414592L);
        // Here 68 & 31 is 4 and -68 & 31 is 28, so the operand is rotated right by 4.
        intConst100 = 1040 >>> 68 | 1040 << -68;
        key32 = Long.reverse(-5753753537722041285L);
        seed32 = Long.reverse(1585267068834414592L);
        intConst101 = 1073741832 >>> 157 | 1073741832 << -157;
        key33 = Long.reverse(-5753753537722041285L);
        seed33 = Long.reverse(1585267068834414592L);
        intConst102 = (0 >>> 15 | 0 << -15) & ~0;
        // A count of 1 pairs with -1, whose low five bits are 31, so this is the smallest
        // non-trivial rotation, right by one bit.
        intConst103 = (134 >>> 1 | 134 << -1) & ~0;
        intConst104 = (-1 >>> 144 | -1 << -144) & ~0;
        mask35 = Long.reverse(-6474329478101320645L);
        intConst105 = Integer.reverse(570425344);
        key34 = Long.reverse(-5753753537722041285L);
        seed34 = Long.reverse(1585267068834414592L);
        intConst106 = (0 >>> 135 | 0 << -135) & ~0;
        intConst107 = Integer.reverse(-1577058304);
        key35 = Long.reverse(-5753753537722041285L);
        seed35 = Long.reverse(1585267068834414592L);
        intConst108 = Integer.reverse(0);
        intConst109 = Integer.reverse(1644167168);
        mask36 = Long.reverse(-6474329478101320645L);
        intConst110 = Integer.reverse(-503316480);
        mask37 = Long.reverse(-6474329478101320645L);
        intConst111 = 9 >>> 157 | 9 << ~157 + 1;
        key36 = Long.reverse(-5753753537722041285L);
        seed36 = Long.reverse(1585267068834414592L);
        intConst112 = 598016 >>> 173 | 598016 << ~173 + 1;
        key37 = Long.reverse(-5753753537722041285L);
        seed37 = Long.reverse(1585267068834414592L);
        reloadIndex = (19398656 >>> 114 | 19398656 << ~114 + 1) & ~0;
        key38 = Long.reverse(-5753753537722041285L);
        seed38 = Long.reverse(1585267068834414592L);
        intConst113 = Integer.reverse(-771751936);
        key39 = Long.reverse(-5753753537722041285L);
        seed39 = Long.reverse(1585267068834414592L);
        intConst114 = Integer.reverse(-1073741824);
        intConst115 = Integer.reverse(0);
        intConst116 = (0 >>> 141 | 0 << -141) & ~0;
        intConst117 = Integer.reverse(Integer.MIN_VALUE);
        intConst118 = 0 >>> 225 | 0 << -225;
        intConst119 = Integer.reverse(1073741824);
        intConst120 = Integer.reverse(0);
        // Counts 27 and -27 reduce to 27 and 5, summing to 32 as a rotation requires.
        intConst121 = (134217728 >>> 27 | 134217728 << -27) & ~0;
        intConst122 = Integer.reverse(0);
        intConst123 = 155648 >>> 139 | 155648 << ~139 + 1;
        intConst124 = (-1 >>> 168 | -1 << ~168 + 1) & ~0;
        mask38 = Long.reverse(-6474329478101320645L);
        intConst125 = Integer.reverse(33554432);
        intConst126 = 161480704 >>> 85 | 161480704 << -85;
        intConst127 = Integer.reverse(-1);
        mask39 = Long.reverse(-6474329478101320645L);
        intConst128 = (1610612736 >>> 221 | 1610612736 << -221) & ~0;
        intConst129 = Integer.reverse(0);
        intConst130 = 0 >>> 248 | 0 << ~248 + 1;
        intConst131 = Integer.reverse(Integer.MIN_VALUE);
        intConst132 = Integer.reverse(0);
        intConst133 = Integer.reverse(1073741824);
        intConst134 = Integer.reverse(0);
        intConst135 = Integer.reverse(Integer.MIN_VALUE);
        intConst136 = (20447232 >>> 146 | 20447232 << -146) & ~0;
        key40 = Long.reverse(-5753753537722041285L);
        seed40 = Long.reverse(1585267068834414592L);
        intConst137 = (32 >>> 100 | 32 << ~100 + 1) & ~0;
        intConst138 = Integer.reverse(-234881024);
        intConst139 = (-1 >>> 166 | -1 << ~166 + 1) & ~0;
        mask40 = Long.reverse(-6474329478101320645L);
        intConst140 = Integer.reverse(Integer.MIN_VALUE);
        // Here ~2 + 1 is -2, which shifts left by 30 and so matches the right shift by 2.
        intConst141 = (320 >>> 2 | 320 << ~2 + 1) & ~0;
        intConst142 = Integer.reverse(-1);
        mask41 = Long.reverse(-6474329478101320645L);
        intConst143 = Integer.reverse(-1979711488);
        intConst144 = Integer.reverse(-1);
        mask42 = Long.reverse(-6474329478101320645L);
        intConst145 = Integer.reverse(1241513984);
        key41 = Long.reverse(-5753753537722041285L);
        seed41 = Long.reverse(1585267068834414592L);
        intConst146 = (339968 >>> 12 | 339968 << ~12 + 1) & ~0;
        key42 = Long.reverse(-5753753537722041285L);
        seed42 = Long.reverse(1585267068834414592L);
        intConst147 = (1344 >>> 164 | 1344 << ~164 + 1) & ~0;
        key43 = Long.reverse(-5753753537722041285L);
        seed43 = Long.reverse(1585267068834414592L);
        intConst148 = Integer.reverse(-1442840576);
        intConst149 = Integer.reverse(-1);
        mask43 = Long.reverse(-6474329478101320645L);
        intConst150 = Integer.reverse(1778384896);
        key44 = Long.reverse(-5753753537722041285L);
        seed44 = Long.reverse(1585267068834414592L);
        intConst151 = Integer.reverse(-369098752);
        key45 = Long.reverse(-5753753537722041285L);
        seed45 = Long.reverse(1585267068834414592L);
        intConst152 = (704 >>> 163 | 704 << ~163 + 1) & ~0;
        key46 = Long.reverse(-5753753537722041285L);
        seed46 = Long.reverse(1585267068834414592L);
        intConst153 = Integer.reverse(-1711276032);
        key47 = Long.reverse(-5753753537722041285L);
        seed47 = Long.reverse(1585267068834414592L);
        intConst154 = Integer.reverse(1509949440);
        key48 = Long.reverse(-5753753537722041285L);
        seed48 = Long.reverse(1585267068834414592L);
        intConst155 = (381681664 >>> 182 | 381681664 << -182) & ~0;
        intConst156 = (-1 >>> 219 | -1 << ~219 + 1) & ~0;
        mask44 = Long.reverse(-6474329478101320645L);
        intConst157 = 11776 >>> 199 | 11776 << ~199 + 1;
        mask45 = Long.reverse(-6474329478101320645L);
        intConst158 = (-1174405120 >>> 89 | -1174405120 << ~89 + 1) & ~0;
        key49 = Long.reverse(-5753753537722041285L);
        seed49 = Long.reverse(1585267068834414592L);
        intConst159 = 268435456 >>> 124 | 268435456 << ~124 + 1;
        intConst160 = Integer.reverse(2046820352);
        key50 = Long.reverse(-5753753537722041285L);
        seed50 = Long.reverse(1585267068834414592L);
        intConst161 = Integer.reverse(-100663296);
        mask46 = Long.reverse(-6474329478101320645L);
        intConst162 = (12288 >>> 231 | 12288 << -231) & ~0;
        key51 = Long.reverse(-5753753537722041285L);
        seed51 = Long.reverse(1585267068834414592L);
        intConst163 = Integer.reverse(-2046820352);
        key52 = Long.reverse(-5753753537722041285L);
        seed52 = Long.reverse(1585267068834414592L);
        intConst164 = (80 >>> 99 | 80 << ~99 + 1) & ~0;
        intConst165 = (784 >>> 131 | 784 << -131) & ~0;
        key53 = Long.reverse(-5753753537722041285L);
        seed53 = Long.reverse(1585267068834414592L);
        intConst166 = Integer.reverse(1342177280);
        intConst167 = Integer.reverse(-973078528);
        key54 = Long.reverse(-5753753537722041285L);
        seed54 = Long.reverse(1585267068834414592L);
        // longConst1 and longConst2 are the only long values in this block that do not share a
        // literal with the key, seed or mask fields.
        longConst1 = Long.reverse(8646911284551352320L);
        // For an int operand the counts 40 and -40 reduce to 8 and 24; a long operand would use
        // six bits, and the same counts would then act as 40 and 24.
        intConst168 = 25600 >>> 40 | 25600 << -40;
        intConst169 = Integer.reverse(-1);
        mask47 = Long.reverse(-6474329478101320645L);
        longConst2 = Long.reverse(-6917529027641081856L);
        // The two array sizes are computed like the other ints, with 189 reducing to 29 and -189
        // to 3; if either result were negative, the array creation two lines down would throw
        // NegativeArraySizeException and class initialization would fail with
        // ExceptionInInitializerError.
        decryptedCacheSize = -1610612724 >>> 189 | -1610612724 << -189;
        // Here 132 reduces to 4, and ~132 + 1, which is -132, to 28.
        decryptedStringsSize = 1616 >>> 132 | 1616 << ~132 + 1;
        // Both arrays are created after their sizes are known and before decryptStrings, so that
        // call finds them allocated.
        decryptedCache = new String[decryptedCacheSize];
        decryptedStrings = new String[decryptedStringsSize];
        // decryptStrings runs last, after every assignment above; static fields declared later in
        // the class with their own initializers, such as startupMessageIndex and auxIntZero, are
        // assigned only after this call returns, because static initializers run in textual order.
        decryptStrings();
    }


    /**
     * The fields in this run feed the string methods used by openConnector, loadOrCreateKey,
     * hasKey and the constructor; at each call a key is combined as key ^ mask, or an index as
     * index & indexMask, before being passed, so for example 6 ^ 3 gives 5 and 6 & 3 gives 2.
     */
    private static int loadFailedMessageIndexMask;
    private static int keyLength;
    private static int selectTableArgs;
    private static int stringCount;
    private static long keyRowNameKey;
    private static long defaultConnectionTimeoutSeconds;
    private static int secondOptionValueIndex;
    private static int fallbackFlagDefault;
    private static long minIdlePathMask;
    private static int databaseFileNameIndex;
    private static long firstSectionNameKey;
    private static long secondSectionNameKey;
    private static int secondSectionNameIndex;
    private static int maxLifetimePathIndex;
    private static long maxLifetimePathKey;
    private static int thirdOptionValueIndex;
    private static int fallbackFlagPathIndex;
    private static int insertValueColumnArgs;
    private static int insertKeyColumnSlot;
    private static int useExtraOptions;
    private static long selectKeyQueryMask;
    private static int firstOptionNameIndex;
    private static long unsupportedTypeMessageMask;
    private static int selectTableSlot;
    private static long insertFailedMessageKey;
    private static int insertedKeyRowNameIndex;
    private static long secondOptionNameKey;
    private static int selectParamSlot;
    private static long firstOptionValueMask;
    private static int selectKeyColumnSlot;
    private static int insertTableSlot;
    private static long thirdSectionNameKey;
    private static long sharedSectionPrefixKey;
    private static long maxPoolSizePathKey;
    private static int defaultMinIdle;
    private static long firstOptionNameMask;
    private static long maxPoolSizePathMask;
    private static long selectKeyQueryKey;
    private static int connectionTimeoutPathIndex;
    private static int selectArgCount;
    private static long firstOptionValueKey;
    private static int keyFlagDefault;
    private static int unsupportedTypeMessageIndex;
    private static long startupMessageMask;
    private static int nameParameterIndex;
    private static int insertFailedMessageIndex;
    private static int keyParameterIndex;
    private static long defaultMaxLifetimeMinutes;
    private static long startupMessageKey;
    private static int keyFlagPathIndex;
    private static long keyFlagPathMask;
    private static long thirdSectionPrefixKey;
    private static long maxLifetimePathMask;
    private static int selectValueColumnArgs;
    private static int defaultMaxPoolSize;
    private static int sharedSectionPrefixIndex;
    private static int loadFailedMessageIndex;
    private static int insertKeyColumnArgs;
    private static long unsupportedTypeMessageKey;
    private static long stringKey;
    private static int secondOptionNameIndex;
    private static int thirdSectionNameIndex;
    private static long insertKeyQueryKey;
    private static int connectionTimeoutPathIndexMask;
    private static long firstOptionNameKey;
    private static long firstSectionNameMask;
    private static long thirdOptionValueMask;
    private static int insertValueColumnSlot;
    private static long sectionSuffixKey;
    private static int thirdSectionPrefixIndex;
    /**
     * Static field initializers and static blocks run in textual order, so this assignment of zero
     * happens after the static block above, decryptStrings included.
     */
    private static int startupMessageIndex = Integer.reverse(0);
    private static long loadFailedMessageKey;
    private static int keyColumnIndex;
    private static long fallbackFlagPathKey;
    private static int firstSectionNameIndex;
    private static int selectParamCount;
    private static long insertedKeyRowNameMask;
    private static int stringOffset;
    private static int stringSeed;
    private static int selectKeyColumnArgs;
    private static long insertedKeyRowNameKey;
    private static int emptyKeyMessageIndexMask;
    private static long keyFlagPathKey;
    private static int selectValueColumnSlot;
    private static int thirdSectionNameIndexMask;
    private static long secondOptionValueKey;
    private static int secondOptionValueIndexMask;
    private static long thirdOptionNameKey;
    private static long sharedSectionPrefixMask;
    private static long databaseFileNameKey;
    private static int insertFailedMessageIndexMask;
    private final SqlSession connector;
    private static String[] strings;
    private static int selectKeyQueryIndex;
    private static int keyRowNameIndexMask;
    private static int insertKeyQueryIndex;
    private static long sectionSuffixMask;
    private static long fallbackFlagPathMask;
    private static int insertKeyQueryIndexMask;
    private static long minIdlePathKey;
    private static int minIdlePathIndex;
    private static long thirdOptionNameMask;
    private static int maxPoolSizePathIndex;
    private static int thirdOptionNameIndex;
    private static int keyRowNameIndex;
    private static int firstOptionValueIndex;
    private static long thirdOptionValueKey;
    private static int insertTableArgs;
    private static long connectionTimeoutPathKey;
    private static long secondSectionNameMask;
    private static long secondOptionNameMask;
    private static int sectionSuffixIndex;
    private static long emptyKeyMessageKey;
    private static int insertArgCount;
    private static int emptyKeyMessageIndex;

    /**
     * Chooses how to open storage from channel; it is static and uses no instance state, so the
     * constructor can call it once config is set. For MySQL and PostgreSQL it builds
     * DataSourceFactory options, optionally adds three extra properties, and returns a session
     * with a pool customizer only when a settings section is found; SQLite loads a file; any other
     * value throws IllegalArgumentException.
     */
    public static SqlSession openConnector(
            AuthPlugin authPlugin,
            DatabaseType channel, boolean applyExtraOptions) {
        // Switching on a null channel throws NullPointerException before any case runs; MYSQL has
        // no statements of its own and falls through to the POSTGRESQL label, so both share one
        // path.
        switch (channel) {
            case MYSQL:
            case POSTGRESQL:
                // The same settings object supplies the options and the section checks below, and
                // it is read only once the channel is known to be MySQL or PostgreSQL.
                var settings = authPlugin.getSettings();

                var options = DataSourceFactory.createOptions(settings, channel);
                // The constructor passes useExtraOptions != 0 here, so a zero field skips all
                // three puts.
                if (applyExtraOptions) {
                    // Each entry's name and value come from separate string methods; the first and
                    // third entries derive both arguments as key ^ mask, while the second value
                    // gets index & indexMask and its raw key.
                    options.properties().put(firstOptionName(firstOptionNameIndex, firstOptionNameKey ^ firstOptionNameMask), firstOptionValue(firstOptionValueIndex, firstOptionValueKey ^ firstOptionValueMask));
                    options.properties().put(secondOptionName(secondOptionNameIndex, secondOptionNameKey ^ secondOptionNameMask), secondOptionValue(secondOptionValueIndex & secondOptionValueIndexMask, secondOptionValueKey));
                    options.properties().put(thirdOptionName(thirdOptionNameIndex, thirdOptionNameKey ^ thirdOptionNameMask), thirdOptionValue(thirdOptionValueIndex, thirdOptionValueKey ^ thirdOptionValueMask));
                }

                String prefix = null;
                // Because || short-circuits, the second section is looked up only when the first
                // is absent; either match yields the same shared prefix.
                if (settings.contains(firstSectionName(firstSectionNameIndex, firstSectionNameKey ^ firstSectionNameMask))
                        || settings.contains(secondSectionName(secondSectionNameIndex, secondSectionNameKey ^ secondSectionNameMask))) {
                    prefix = sharedSectionPrefix(sharedSectionPrefixIndex, sharedSectionPrefixKey ^ sharedSectionPrefixMask);
                } else if (settings.contains(thirdSectionName(thirdSectionNameIndex & thirdSectionNameIndexMask, thirdSectionNameKey))) {
                    // Reached only when neither the first nor the second section exists, so the
                    // shared prefix wins whenever one of those is present alongside the third.
                    prefix = thirdSectionPrefix(thirdSectionPrefixIndex, thirdSectionPrefixKey);
                }

                // A null prefix means none of the three sections was found.
                if (prefix == null) {
                    // This local boolean hides the static int field of the same name within this
                    // method; a nonzero fallbackFlagDefault means true.
                    boolean defaultValue = fallbackFlagDefault != 0;
                    // writeDefault runs for its effect on settings in either case: a true result
                    // returns at once and a false one falls through to the final return, and both
                    // give a session with a null customizer.
                    if (settings.writeDefault(fallbackFlagPath(fallbackFlagPathIndex, fallbackFlagPathKey ^ fallbackFlagPathMask), defaultValue)) {
                        return DataSourceFactory.createSession(authPlugin, channel, options, null);
                    }
                } else {
                    // Pool settings are read from the section named by the prefix
                    var connectionName = prefix + sectionSuffix(sectionSuffixIndex, sectionSuffixKey ^ sectionSuffixMask);
                    // Pool limits apply only when the prefixed section itself exists; otherwise
                    // control falls through to the final return with no customizer.
                    if (settings.contains(connectionName)) {
                        // The lambda is handed to DataSourceFactory and reads settings only when
                        // invoked; it captures connectionName, which is effectively final, and
                        // each setting is read at connectionName plus a path, falling back to the
                        // matching default field.
                        return DataSourceFactory.createSession(authPlugin, channel, options, config -> {
                            config.setMaximumPoolSize(settings.getInt(connectionName + maxPoolSizePath(maxPoolSizePathIndex, maxPoolSizePathKey ^ maxPoolSizePathMask), defaultMaxPoolSize));
                            config.setMinimumIdle(settings.getInt(connectionName + minIdlePath(minIdlePathIndex, minIdlePathKey ^ minIdlePathMask), defaultMinIdle));
                            // The fallback converts minutes to milliseconds, so 30 minutes gives
                            // 1,800,000 ms; the cast to int wraps for anything over 2,147,483,647
                            // ms, about 24.8 days.
                            config.setMaxLifetime(settings.getInt(connectionName + maxLifetimePath(maxLifetimePathIndex, maxLifetimePathKey ^ maxLifetimePathMask), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                            // The timeout fallback converts seconds the same way, so 30 seconds
                            // gives 30,000 ms; this path's index is taken as index & mask and its
                            // raw key is passed unchanged.
                            config.setConnectionTimeout(settings.getInt(connectionName + connectionTimeoutPath(connectionTimeoutPathIndex & connectionTimeoutPathIndexMask, connectionTimeoutPathKey), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                        });
                    }
                }

                // Reached when writeDefault returned false or when the prefixed section is absent.
                return DataSourceFactory.createSession(authPlugin, channel, options, null);

            case SQLITE:
                // The database file sits directly under the plugin's data folder and is opened
                // with an empty Properties object, so no extra driver options go with it.
                return DatabaseConnector.load(authPlugin, new File(authPlugin.getDataFolder(), databaseFileName(databaseFileNameIndex, databaseFileNameKey)), new Properties());

            default:
                // Every other type, H2 included, lands here; concatenating channel calls its
                // toString, which for an enum is the constant's name unless overridden.
                throw new IllegalArgumentException(unsupportedTypeMessage(unsupportedTypeMessageIndex, unsupportedTypeMessageKey ^ unsupportedTypeMessageMask) + channel);
        }
    }

    // Reads the stored secret key, or generates and stores a new one, and hands it to the dispatcher
    public void loadOrCreateKey(CallDispatcher protection) {
        // Every path that reaches setSecretKey assigns key first, from the stored row or from
        // SecureRandom; the compiler's definite-assignment check enforces this.
        byte[] key;
        try {
            // The pattern is a String.format template whose arguments are the column and table
            // names built just below.
            String selectPattern = selectKeyQuery(selectKeyQueryIndex, selectKeyQueryKey ^ selectKeyQueryMask);
            // Only the three slots named by the index fields are filled; any other slot stays
            // null, and a %s that consumes it prints the word null.
            Object[] selectNames = new Object[selectArgCount];
            selectNames[selectValueColumnSlot] = Reflector.VALUE_COLUMN.format(new Object[selectValueColumnArgs]);
            selectNames[selectTableSlot] = Reflector.TABLE.format(new Object[selectTableArgs]);
            selectNames[selectKeyColumnSlot] = Reflector.KEY_COLUMN.format(new Object[selectKeyColumnArgs]);
            // String.format ignores surplus arguments, but a pattern with more specifiers than
            // arguments throws MissingFormatArgumentException, which the outer catch reports as a
            // load failure.
            String selectSql = String.format(selectPattern, selectNames);
            Object[] selectParams = new Object[selectParamCount];
            // The single bind parameter is the row name; it is handed to connector.query next to
            // the SQL instead of being formatted into it.
            selectParams[selectParamSlot] = keyRowName(keyRowNameIndex & keyRowNameIndexMask, keyRowNameKey);
            // The query resource stays open through the insert branch and closes only after it,
            // because that branch sits inside this try-with-resources block.
            try (var query = connector.query(selectSql, selectParams)) {
                ResultSet rs = query.getResultSet();
                // Only the first row is read; any further rows are ignored.
                if (rs.next()) {
                    // JDBC columns are numbered from 1, so keyColumnIndex must be at least 1 or
                    // getBytes throws SQLException, which the outer catch wraps.
                    key = rs.getBytes(keyColumnIndex);
                    // A null or zero-length value is refused; this exception is itself caught by
                    // the outer catch, so the caller sees the load-failure exception with this one
                    // as its cause.
                    if (key == null || key.length == 0) {
                        throw new IllegalArgumentException(emptyKeyMessage(emptyKeyMessageIndex & emptyKeyMessageIndexMask, emptyKeyMessageKey));
                    }
                } else {
                    // The new key has keyLength bytes, for example 32 bytes for a 256-bit key;
                    // with a keyLength of zero an empty key would be stored, which the check above
                    // rejects on the next load.
                    key = new byte[keyLength];
                    // nextBytes overwrites every element of the array.
                    new SecureRandom().nextBytes(key);

                    // If getConnection itself throws, the try below is never entered, nothing is
                    // released, and the outer catch reports a load failure.
                    Connection con = connector.getConnection();
                    try {
                        String insertPattern = insertKeyQuery(insertKeyQueryIndex & insertKeyQueryIndexMask, insertKeyQueryKey);
                        // The insert pattern gets three names, table, key column and value column,
                        // each placed by its own slot field independently of the order used for
                        // the select.
                        Object[] insertNames = new Object[insertArgCount];
                        insertNames[insertTableSlot] = Reflector.TABLE.format(new Object[insertTableArgs]);
                        insertNames[insertKeyColumnSlot] = Reflector.KEY_COLUMN.format(new Object[insertKeyColumnArgs]);
                        insertNames[insertValueColumnSlot] = Reflector.VALUE_COLUMN.format(new Object[insertValueColumnArgs]);
                        // The PreparedStatement closes at the end of this inner try, before the
                        // finally gives the connection back.
                        try (PreparedStatement ps = con.prepareStatement(String.format(insertPattern, insertNames))) {
                            // Parameter positions are 1-based; if nameParameterIndex and
                            // keyParameterIndex were equal, setBytes would replace the string just
                            // bound.
                            ps.setString(nameParameterIndex, insertedKeyRowName(insertedKeyRowNameIndex, insertedKeyRowNameKey ^ insertedKeyRowNameMask));
                            ps.setBytes(keyParameterIndex, key);
                            // execute runs the insert once; its boolean result, true only when a
                            // result set is produced, is not looked at.
                            ps.execute();
                        }
                    } catch (Exception e) {
                        // An insert failure is wrapped here and again by the outer catch, giving a
                        // chain of load-failure exception, then insert-failure exception, then the
                        // original cause such as an SQLException.
                        throw new IllegalArgumentException(insertFailedMessage(insertFailedMessageIndex & insertFailedMessageIndexMask, insertFailedMessageKey), e);
                    } finally {
                        // Runs on success and on failure, so a connection once obtained is always
                        // given back.
                        connector.releaseConnection(con);
                    }
                }
            }
        } catch (Exception e) {
            // catch (Exception) covers SQLException and the IllegalArgumentExceptions thrown
            // above, but not Errors, which propagate unwrapped.
            throw new IllegalArgumentException(loadFailedMessage(loadFailedMessageIndex & loadFailedMessageIndexMask, loadFailedMessageKey), e);
        }
        // Reached only when a stored key was read or a new one was inserted without an exception,
        // so the dispatcher receives no key on any failure path.
        protection.setSecretKey(key);
    }

    /**
     * Passes the key-flag path and keyFlagDefault != 0 as the fallback to config.getBooleanOr and
     * returns what it gives.
     */
    public boolean hasKey() {
        return config.getBooleanOr(keyFlagPath(keyFlagPathIndex, keyFlagPathKey ^ keyFlagPathMask), keyFlagDefault != 0);
    }

    /**
     * Sets config first, logs a startup message, then opens the session with openConnector; in
     * this order config is in place before any storage access and the message is logged even when
     * opening throws.
     */
    public CallSiteBridge(
            AuthPlugin authPlugin,
            DatabaseType connectorType) {
        this.config = authPlugin.getStorage().getConnection();
        Logger2.info(startupMessage(startupMessageIndex, startupMessageKey ^ startupMessageMask));
        // A nonzero useExtraOptions turns on the three extra connection properties in
        // openConnector.
        this.connector = openConnector(authPlugin, connectorType, useExtraOptions != 0);
    }


    // Key values passed to the string call sites.
    private static int intKey55;
    private static int intKey86;
    private static long longKey85;
    private static int auxIntKey;
    private static long longKey77;
    private static long longKey93;
    private static int intKey45;
    private static long longMask72;
    private static int intKey70;
    private static int intKey87;
    private static long longKey90;
    private static long longKey60;
    private static int formatArgs57;
    private static long longKey100;
    private static int intKey59;
    private static long longKey87;
    private static long longMask83;
    private static long longKey52;
    private static long longMask98;
    private static int formatArgs62;
    private static int intKey94;
    private static long longMask88;
    private static int intKey36;
    private static long longKey97;
    private static int intKey88;
    private static int intMask39;
    /**
     * Fallback for readFlag, used as readFlagDefault != 0.
     */
    private static int readFlagDefault;
    private static int formatArgs84;
    private static int formatArgs88;
    private static int intKey63;
    private static int intMask76;
    private static int intKey35;
    private static int auxIntSeed;
    private static long longMask84;
    private static int intKey93;
    private static int intKey81;
    private static long longMask90;
    private static long longKey67;
    private static int intMask38;
    private static int intMask77;
    private static int intKey84;
    private static long longKey88;
    private static int intKey78;
    private static int intMask87;
    private static int intKey75;
    private static long longMask56;
    private static int intKey76;
    private static long longKey45;
    private static int intMask70;
    private static int formatArgs63;
    private static int intKey50;
    private static int intKey39;
    private static int intKey96;
    private static long longMask47;
    private static int intKey44;
    private static long longMask53;
    private static long longMask75;
    private static int intKey47;
    private static int intKey62;
    private static int intKey48;
    private static int intMask35;
    private static long longKey58;
    private static long longKey34;
    private static long longKey50;
    private static long longMask36;
    private static long longKey56;
    private static int formatArgs61;
    private static long longMask85;
    private static long longMask49;
    private static int intKey82;
    private static long longKey47;
    private static int intKey73;
    private static int intKey41;
    private static long longKey37;
    private static long longKey99;
    private static long longKey75;
    private static int intKey89;
    private static long longKey84;
    private static int intKey100;
    private static int intKey95;
    private static int formatArgs93;
    private static long longKey73;
    private static long longKey62;
    private static int formatArgs60;
    private static int intMask92;
    private static long longMask68;
    private static int intKey61;
    private static long auxLongKey;
    private static long longKey69;
    private static long longMask42;
    private static int intKey40;
    private static long longKey40;
    private static int intMask66;
    /**
     * Length of the null array passed to Settings.extraTable.format when applySchema checks the
     * extra table.
     */
    private static int extraTableCheckArgs;
    private static int intKey83;
    private static long longKey41;
    private static int intKey97;
    private static long longMask46;
    private static int intKey98;
    private static int intKey42;
    private static long longMask97;
    private static int intKey60;
    private static int intKey53;
    private static long longKey74;
    private static int intKey58;
    private static long longMask89;
    private static long longKey82;
    private static int intKey52;
    private static int intKey92;
    private static long longMask79;
    private static int intKey68;
    private static int intKey85;
    private static int intMask82;
    private static int intKey69;
    private static long longMask45;
    private static int intKey90;
    private static int formatArgs53;
    private static long longKey36;
    private static long longKey44;
    private static long longMask91;
    private static long longKey39;
    private static long longKey51;
    private static int intKey77;
    private static long longKey98;
    private static int formatArgs34;
    private static int intMask51;
    private static long longKey48;
    private static long longKey83;
    private static int intKey46;
    private static long longKey96;
    private static int intKey65;
    private static int intKey67;
    private static long longMask62;
    private static int intKey99;
    private static long longKey57;
    private static long longMask94;
    private static long longMask54;
    private static long longKey66;
    private static int intMask44;
    private static int intKey38;
    private static long longKey61;
    private static int intKey37;
    private static int intKey79;
    private static int intKey57;
    private static int auxIntZero = Integer.reverse(0);
    private static long longMask58;
    private static long longKey54;
    private static int intKey54;
    private static long longKey86;
    private static int intKey74;
    private static long longMask86;
    private static long longKey55;
    private static long longKey43;
    private static long longKey94;
    private static int intKey91;
    private static int formatArgs91;
    private static int intMask64;
    /**
     * Value persistFlag writes, as persistedFlagValue != 0.
     */
    private static int persistedFlagValue;
    private static int intMask61;
    private static int formatArgs94;
    private static int intKey49;
    private static long longKey71;
    private static int formatArgs64;
    /**
     * applyFlag passes defaultUseAlt != 0 to applySchema as useALt.
     */
    private static int defaultUseAlt;
    private static long longKey95;
    private static int intKey80;
    private static long longKey81;
    private static long longKey89;
    private static long longKey79;
    private static int intKey71;
    private static long longMask37;
    private static long longMask78;
    private static long longKey92;
    private static long longKey91;
    private static long longKey63;
    private static long longKey65;
    private static long longKey49;
    private static long longKey53;
    private static int intKey51;
    private static long longMask60;
    /**
     * Executor applySchema uses for its dialect, its connection and its table checks, and the one
     * getConnector returns.
     */
    private final SqlExecutor connector;
    private static int intKey64;
    private static long longKey59;
    private static long longKey46;
    private static long longKey78;
    private static long longMask67;
    private static long longKey42;
    private static long longKey68;
    /**
     * Length of the null array passed to Settings.mainTable.format for the main table check.
     */
    private static int mainTableCheckArgs;
    private static long longKey38;
    private static int intMask71;
    private static long longKey80;
    private static int intKey43;
    private static int formatArgs66;
    private static int intMask69;
    private static long longKey70;
    private static long longMask93;
    private static long longKey72;
    private static long longMask48;
    private static long longMask34;
    private static int intKey72;
    private static long longKey64;
    private static int intKey56;
    private static int intKey34;
    private static long longKey76;
    private static int intKey66;
    private static long longKey35;

    /**
     * Creates missing tables for the executor's dialect: TableCheck decides up front whether the
     * main and extra tables exist, and only the absent ones get their statements. H2 and SQLite
     * share one set of statements and MySQL has its own; useALt picks one of two fragments inside
     * the main table statement. SQL failures are logged, not thrown, while an unlisted dialect
     * throws IllegalArgumentException.
     */
    public void applySchema(boolean useALt) {
        // getSession returns the DatabaseType that picks the branch below, and it is read before
        // any connection is opened.
        DatabaseType channel = connector.getSession();
        // Resources close in reverse order, statement before connection, and both are closed
        // before the catch block runs.
        try (Connection connection = connector.getConnection();
             Statement statement = connection.createStatement()) {
            // Both existence checks run before the switch, so they happen even for a dialect that
            // ends in the default case.
            final boolean existFirst = TableCheck.exists(connector, Settings.mainTable.format(new Object[mainTableCheckArgs]));
            final boolean existSecond = TableCheck.exists(connector, Settings.extraTable.format(new Object[extraTableCheckArgs]));
            // A null channel makes this switch throw NullPointerException, which the SQLException
            // catch does not handle.
            switch (channel) {
                case H2:
                case SQLITE: {
                    // The three statements in this block run in order only while the main table is
                    // absent, so once it exists none of them is issued again.
                    if (!existFirst) {
                        // Fragments, Settings table names and RecordFlag names alternate; the long
                        // argument to the ninth append is one string concatenation, evaluated left
                        // to right and then appended whole.
                        StringBuilder query = new StringBuilder()
                                .append(decryptString34(intKey34, longKey34 ^ longMask34))
                                .append(Settings.mainTable.format(new Object[formatArgs34]))
                                .append(decryptString35(intKey35 & intMask35, longKey35))
                                .append(RecordFlag.first.getName())
                                .append(decryptString36(intKey36, longKey36 ^ longMask36))
                                .append(RecordFlag.second.getName())
                                .append(decryptString37(intKey37, longKey37 ^ longMask37))
                                .append(RecordFlag.third.getName())
                                .append(decryptString38(intKey38 & intMask38, longKey38) + (useALt ? decryptString39(intKey39 & intMask39, longKey39) : decryptString40(intKey40, longKey40)) + decryptString41(intKey41, longKey41) +
                                        RecordFlag.fourth.getName() + decryptString42(intKey42, longKey42 ^ longMask42) + RecordFlag.fifth.getName() +
                                        decryptString43(intKey43, longKey43) + RecordFlag.sixth.getName() + decryptString44(intKey44 & intMask44, longKey44) +
                                        RecordFlag.seventh.getName() + decryptString45(intKey45, longKey45 ^ longMask45) + RecordFlag.eighth.getName() +
                                        decryptString46(intKey46, longKey46 ^ longMask46) + RecordFlag.ninth.getName() + decryptString47(intKey47, longKey47 ^ longMask47)
                                        + RecordFlag.tenth.getName() + decryptString48(intKey48, longKey48 ^ longMask48) + RecordFlag.eleventh.getName()
                                        + decryptString49(intKey49, longKey49 ^ longMask49) + RecordFlag.twelfth.getName() + decryptString50(intKey50, longKey50) + RecordFlag.first.getName()
                                        + decryptString51(intKey51 & intMask51, longKey51));
                        // The main table statement runs first, before the two follow-ups that also
                        // name the main table.
                        statement.execute(query.toString());
                        // Built from the second flag's name used twice around the main table name;
                        // if this statement throws after the table statement succeeded, the error
                        // is logged, the rest is skipped, and a later call finds the table present
                        // and skips this block.
                        statement.execute(new StringBuilder()
                                .append(decryptString52(intKey52, longKey52))
                                .append(RecordFlag.second.getName())
                                .append(decryptString53(intKey53, longKey53 ^ longMask53))
                                .append(Settings.mainTable.format(new Object[formatArgs53]))
                                .append(decryptString54(intKey54, longKey54 ^ longMask54))
                                .append(RecordFlag.second.getName())
                                .append(decryptString55(intKey55, longKey55))
                                .toString());
                        // Same shape as the previous statement, built around the seventh flag's
                        // name.
                        statement.execute(new StringBuilder()
                                .append(decryptString56(intKey56, longKey56 ^ longMask56))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString57(intKey57, longKey57))
                                .append(Settings.mainTable.format(new Object[formatArgs57]))
                                .append(decryptString58(intKey58, longKey58 ^ longMask58))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString59(intKey59, longKey59))
                                .toString());
                    }
                    // Checked independently of the main table, so the extra table is created even
                    // when the main one already existed.
                    if (!existSecond) {
                        // The extra table statement names the extra key column twice, the second
                        // time after both data columns.
                        statement.execute(new StringBuilder()
                                .append(decryptString60(intKey60, longKey60 ^ longMask60))
                                .append(Settings.extraTable.format(new Object[formatArgs60]))
                                .append(decryptString61(intKey61 & intMask61, longKey61))
                                .append(Settings.extraKeyColumn.format(new Object[formatArgs61]))
                                .append(decryptString62(intKey62, longKey62 ^ longMask62))
                                .append(Settings.extraFirstColumn.format(new Object[formatArgs62]))
                                .append(decryptString63(intKey63, longKey63))
                                .append(Settings.extraSecondColumn.format(new Object[formatArgs63]))
                                .append(decryptString64(intKey64 & intMask64, longKey64))
                                .append(Settings.extraKeyColumn.format(new Object[formatArgs64]))
                                .append(decryptString65(intKey65, longKey65))
                                .toString());
                    }
                    // Without this break, control would fall into the MySQL case.
                    break;
                }
                // The MySQL path builds the same kinds of statements from its own fragments, each
                // as one StringBuilder chain.
                case MYSQL: {
                    if (!existFirst) {
                        statement.execute(new StringBuilder()
                                .append(decryptString66(intKey66 & intMask66, longKey66))
                                .append(Settings.mainTable.format(new Object[formatArgs66]))
                                .append(decryptString67(intKey67, longKey67 ^ longMask67))
                                .append(RecordFlag.first.getName())
                                .append(decryptString68(intKey68, longKey68 ^ longMask68))
                                .append(RecordFlag.second.getName())
                                .append(decryptString69(intKey69 & intMask69, longKey69))
                                .append(RecordFlag.third.getName())
                                .append(decryptString70(intKey70 & intMask70, longKey70))
                                .append(useALt ? decryptString71(intKey71 & intMask71, longKey71) : decryptString72(intKey72, longKey72 ^ longMask72))
                                .append(decryptString73(intKey73, longKey73))
                                .append(RecordFlag.fourth.getName())
                                .append(decryptString74(intKey74, longKey74))
                                .append(RecordFlag.fifth.getName())
                                .append(decryptString75(intKey75, longKey75 ^ longMask75))
                                .append(RecordFlag.sixth.getName())
                                .append(decryptString76(intKey76 & intMask76, longKey76))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString77(intKey77 & intMask77, longKey77))
                                .append(RecordFlag.eighth.getName())
                                .append(decryptString78(intKey78, longKey78 ^ longMask78))
                                .append(RecordFlag.ninth.getName())
                                .append(decryptString79(intKey79, longKey79 ^ longMask79))
                                .append(RecordFlag.tenth.getName())
                                .append(decryptString80(intKey80, longKey80))
                                .append(RecordFlag.eleventh.getName())
                                .append(decryptString81(intKey81, longKey81))
                                .append(RecordFlag.twelfth.getName())
                                .append(decryptString82(intKey82 & intMask82, longKey82))
                                .toString());
                        // First MySQL follow-up, built around the second flag's name like its H2
                        // and SQLite counterpart.
                        statement.execute(new StringBuilder()
                                .append(decryptString83(intKey83, longKey83 ^ longMask83))
                                .append(RecordFlag.second.getName())
                                .append(decryptString84(intKey84, longKey84 ^ longMask84))
                                .append(Settings.mainTable.format(new Object[formatArgs84]))
                                .append(decryptString85(intKey85, longKey85 ^ longMask85))
                                .append(RecordFlag.second.getName())
                                .append(decryptString86(intKey86, longKey86 ^ longMask86))
                                .toString());
                        // Second MySQL follow-up, built around the seventh flag's name.
                        statement.execute(new StringBuilder()
                                .append(decryptString87(intKey87 & intMask87, longKey87))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString88(intKey88, longKey88 ^ longMask88))
                                .append(Settings.mainTable.format(new Object[formatArgs88]))
                                .append(decryptString89(intKey89, longKey89 ^ longMask89))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString90(intKey90, longKey90 ^ longMask90))
                                .toString());
                    }
                    // In this branch the extra table's key column is named by RecordFlag.first
                    // rather than Settings.extraKeyColumn.
                    if (!existSecond) {
                        statement.execute(new StringBuilder()
                                .append(decryptString91(intKey91, longKey91 ^ longMask91))
                                .append(Settings.extraTable.format(new Object[formatArgs91]))
                                .append(decryptString92(intKey92 & intMask92, longKey92))
                                .append(RecordFlag.first.getName())
                                .append(decryptString93(intKey93, longKey93 ^ longMask93))
                                .append(Settings.extraFirstColumn.format(new Object[formatArgs93]))
                                .append(decryptString94(intKey94, longKey94 ^ longMask94))
                                .append(Settings.extraSecondColumn.format(new Object[formatArgs94]))
                                .append(decryptString95(intKey95, longKey95))
                                .toString());
                    }
                    break;
                }
                default:
                    // PostgreSQL and any other unlisted type reach this; the
                    // IllegalArgumentException is not an SQLException, so it leaves the method
                    // after the resources close.
                    throw new IllegalArgumentException(decryptString96(intKey96, longKey96) + channel);
            }
        } catch (SQLException e) {
            // The failure is logged with the dialect name and swallowed, so the caller gets no
            // signal that a statement failed.
            ConsoleLogger.error(decryptString97(intKey97, longKey97 ^ longMask97) + channel.name() + decryptString98(intKey98, longKey98 ^ longMask98), e);
        }
    }

    /**
     * Returns the same executor instance on every call.
     */
    public SqlExecutor getConnector() {
        return connector;
    }

    /**
     * Calls applySchema with the default choice defaultUseAlt != 0.
     */
    public void applyFlag() {
        applySchema(defaultUseAlt != 0);
    }

    /**
     * Writes the boolean, then saves; save comes second so the new value is part of what is
     * written out.
     */
    public void persistFlag() {
        config.putBoolean(decryptString99(intKey99, longKey99), persistedFlagValue != 0);
        config.save();
    }

    /**
     * Reads a boolean setting with readFlagDefault != 0 as the fallback; nothing is saved.
     */
    public boolean readFlag() {
        return config.getBooleanOr(decryptString100(intKey100, longKey100), readFlagDefault != 0);
    }

    /**
     * At a call site T is inferred as RuntimeException, so the caller needs no throws clause for a
     * checked throwable, and the cast to T is erased, so the original object is thrown unchanged.
     * It never returns normally; the RuntimeException return type only lets a caller write throw
     * rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t; // rely on vacuous cast
    }

    // Each string site is linked once through the bootstrap method and cached by index.
    private static String decryptString0(int seedBytes, long encDecls) {
        // Cell 0 of CallSiteLinker.cells belongs to this method alone; cell 1 holds the bootstrap
        // handle, so the other sites start at 2.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The varargs array passed to site is lookup, name and type in that order, and
                // site checks the linked target against element 2, the type from decryptType.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                // The LinkageError is stored in the cell, so every later call rethrows that same
                // error from get without linking again.
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact demands the exact type (int, long) String: the String cast and the int
            // and long arguments make the call match decryptType, and any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            // pass never returns; the throw keyword tells the compiler this path ends without a
            // return value.
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Looks up, once, a static method of this class named c with the bootstrap type and caches the
     * handle, or the failure, in cell 1; every site linked through bootstrapHandle shares that one
     * cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // MethodHandles.lookup() is called inside this class, so findStatic can reach
                // private methods of CallSiteBridge.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CallSiteBridge.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // findStatic reports problems as checked ReflectiveOperationExceptions; failure
                // turns them into LinkageErrors so they can be stored and rethrown like any other
                // linking error.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        // get rethrows a stored failure; a site calling this while linking catches that
        // LinkageError and caches it in its own cell, so a missing bootstrap makes each site fail
        // once at link time and the same way on every later call.
        return (MethodHandle) linker.get();
    }

    /**
     * The shape (Lookup, String, MethodType) Object matches the three arguments every site passes
     * to site after the handle.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * decryptString0 to decryptString3 request this type, so their linked targets must take an int
     * and a long and return a String.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Cell 2; the name passed here is also passed by resolveSite7, resolveSite20, resolveSite26
     * and resolveSite35, but each of those has its own cell and links separately.
     */
    private static String decryptString1(int seedBytes, long encDecls) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 3; two threads calling this at once may both run the bootstrap, but keep stores only
     * the first result and both threads then use it.
     */
    private static String decryptString2(int seedBytes, long encDecls) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Cell 4; it passes the same name as decryptString0, yet because the cells differ the
     * bootstrap runs once for each method rather than once per name.
     */
    private static String decryptString3(int seedBytes, long encDecls) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }



    // Each resolver links its call site once, caches the result (or the linkage error)
    // in its own cell, and then invokes the linked target.

    private static String resolveSite4(int opcode, long slot) {
        // resolveSiteN uses cell N + 1, one above its suffix because cell 1 holds the bootstrap
        // handle; here that is cell 5.
        CallSiteLinker linkState = CallSiteLinker.cells.get(5);
        if (linkState == null) {
            try {
                // These resolvers request siteType instead of decryptType, and site refuses any
                // call site whose target type differs from it.
                linkState = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            // The target is read from the CallSite on every call, so if the site's target changes
            // later, the next call follows the new one.
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite5(int opcode, long slot) {
        // After the first call the cell is non-null, so later calls skip linking and go straight
        // to get and invokeExact.
        CallSiteLinker linkState = CallSiteLinker.cells.get(6);
        if (linkState == null) {
            try {
                // Inside site, a bootstrap result that is not a CallSite raises ClassCastException
                // and one with the wrong target type raises WrongMethodTypeException; both are
                // wrapped in BootstrapMethodError, a LinkageError, so this catch stores them too.
                linkState = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite6(int opcode, long slot) {
        // Errors that are not LinkageErrors, such as OutOfMemoryError, pass the catch below
        // uncached, so the next call tries to link again.
        CallSiteLinker linkState = CallSiteLinker.cells.get(7);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(7, null, e);
            }
        }
        // Exceptions thrown by the target reach the caller unchanged through pass, checked ones
        // included, although this method declares none.
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite7(int opcode, long slot) {
        // Cell 8; same name as decryptString1, but linked here on its own.
        CallSiteLinker linkState = CallSiteLinker.cells.get(8);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(8, null, e);
            }
        }
        // opcode and slot go to the target exactly as received.
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite8(int opcode, long slot) {
        // Cell 9; keep's compareAndSet can lose to another thread, and the holder it then returns
        // is the other thread's, which may hold a success or a failure.
        CallSiteLinker linkState = CallSiteLinker.cells.get(9);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite9(int opcode, long slot) {
        // Cell 10; the name here is shared with resolveSite22, resolveSite28 and resolveSite37,
        // each caching its own link.
        CallSiteLinker linkState = CallSiteLinker.cells.get(10);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite10(int opcode, long slot) {
        // Cell 11; the same name reaches resolveSite29 and resolveString38, the latter through
        // handle() instead of bootstrapHandle(), so the two may link to different targets.
        CallSiteLinker linkState = CallSiteLinker.cells.get(11);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite11(int opcode, long slot) {
        // Cell 12; shares its name with resolveSite30 and with resolveString39.
        CallSiteLinker linkState = CallSiteLinker.cells.get(12);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite12(int opcode, long slot) {
        // Cell 13; shares its name with resolveSite31 and with resolveString40.
        CallSiteLinker linkState = CallSiteLinker.cells.get(13);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite13(int opcode, long slot) {
        // Cell 14; among the other sites only resolveString41 passes this name.
        CallSiteLinker linkState = CallSiteLinker.cells.get(14);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite14(int opcode, long slot) {
        // Cell 15; its name is shared only with resolveString43.
        CallSiteLinker linkState = CallSiteLinker.cells.get(15);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite15(int opcode, long slot) {
        // Cell 16; its name is shared only with resolveString44.
        CallSiteLinker linkState = CallSiteLinker.cells.get(16);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite16(int opcode, long slot) {
        // Cell 17; its name matches resolveString42's, not that of the resolveString method with
        // the neighbouring suffix.
        CallSiteLinker linkState = CallSiteLinker.cells.get(17);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite17(int opcode, long slot) {
        // Cell 18; its name is shared only with resolveString45.
        CallSiteLinker linkState = CallSiteLinker.cells.get(18);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite18(int opcode, long slot) {
        // Cell 19; its name is shared only with resolveString46.
        CallSiteLinker linkState = CallSiteLinker.cells.get(19);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite19(int opcode, long slot) {
        // Cell 20; passes the name also used by cells 0, 4 to 7, 26, 33 to 35, 100 and 101, the
        // most widely shared one in the class.
        CallSiteLinker linkState = CallSiteLinker.cells.get(20);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite20(int opcode, long slot) {
        // Cell 21; after linking, the cost per call is one AtomicReferenceArray read, one get and
        // one invokeExact.
        CallSiteLinker linkState = CallSiteLinker.cells.get(21);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite21(int opcode, long slot) {
        // Cell 22; same name as decryptString2, resolveSite8, resolveSite27 and resolveSite36.
        CallSiteLinker linkState = CallSiteLinker.cells.get(22);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite22(int opcode, long slot) {
        // Cell 23; a LinkageError raised while linking here is stored, and every later call
        // rethrows that same instance from get.
        CallSiteLinker linkState = CallSiteLinker.cells.get(23);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite23(int opcode, long slot) {
        // Cell 24; its name is shared only with resolveString47.
        CallSiteLinker linkState = CallSiteLinker.cells.get(24);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite24(int opcode, long slot) {
        // Cell 25; its name is shared only with resolveString48.
        CallSiteLinker linkState = CallSiteLinker.cells.get(25);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite25(int opcode, long slot) {
        // Cell 26; bootstrapHandle is called only while this cell is empty, so once linked this
        // method no longer touches cell 1.
        CallSiteLinker linkState = CallSiteLinker.cells.get(26);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite26(int opcode, long slot) {
        // Cell 27; the (CallSite) cast cannot fail here, since site stores only CallSite values
        // and a failed link stores an error instead.
        CallSiteLinker linkState = CallSiteLinker.cells.get(27);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite27(int opcode, long slot) {
        // Cell 28; another thread that filled the cell first wins, and this thread's freshly
        // linked site is then dropped by keep.
        CallSiteLinker linkState = CallSiteLinker.cells.get(28);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite28(int opcode, long slot) {
        // Cell 29; the target receives opcode and slot with no conversion, because invokeExact
        // does none.
        CallSiteLinker linkState = CallSiteLinker.cells.get(29);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite29(int opcode, long slot) {
        // Cell 30; shares its name with resolveSite10 and resolveString38.
        CallSiteLinker linkState = CallSiteLinker.cells.get(30);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite30(int opcode, long slot) {
        // Cell 31; shares its name with resolveSite11 and resolveString39.
        CallSiteLinker linkState = CallSiteLinker.cells.get(31);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite31(int opcode, long slot) {
        // Cell 32; shares its name with resolveSite12 and resolveString40.
        CallSiteLinker linkState = CallSiteLinker.cells.get(32);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite32(int opcode, long slot) {
        // Cell 33; a BootstrapMethodError from site is a LinkageError, so it is cached by the
        // catch below like any other linking failure.
        CallSiteLinker linkState = CallSiteLinker.cells.get(33);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite33(int opcode, long slot) {
        // Cell 34; checked exceptions from the bootstrap are wrapped in BootstrapMethodError
        // inside site, so none escapes the link step unwrapped.
        CallSiteLinker linkState = CallSiteLinker.cells.get(34);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite34(int opcode, long slot) {
        // Cell 35; the stored CallSite is never replaced, because keep writes only into an empty
        // cell.
        CallSiteLinker linkState = CallSiteLinker.cells.get(35);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite35(int opcode, long slot) {
        // Cell 36; same name as decryptString1 and resolveSite7, with separate caching.
        CallSiteLinker linkState = CallSiteLinker.cells.get(36);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite36(int opcode, long slot) {
        // Cell 37; same name as decryptString2 and resolveSite8, with separate caching.
        CallSiteLinker linkState = CallSiteLinker.cells.get(37);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveSite37(int opcode, long slot) {
        // Cell 38, the last resolveSite cell; resolveString38 continues the numbering at cell 39.
        CallSiteLinker linkState = CallSiteLinker.cells.get(38);
        if (linkState == null) {
            try {
                linkState = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError e) {
                linkState = CallSiteLinker.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkState.get()).getTarget()
                    .invokeExact(opcode, slot);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }




    /**
     * Links through handle() and methodType() rather than bootstrapHandle() and siteType(), so
     * although it passes the same name as resolveSite10, it may link a different target; its
     * result is cached in cell 39.
     */
    private static String resolveString38(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(39);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(39, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e8c", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 40; same caching scheme, with id and nonce passed to the target unchanged.
     */
    private static String resolveString39(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(40);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(40, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e8f", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 41; the first call pays for handle(), methodType() and the bootstrap, and later calls
     * only read the cell.
     */
    private static String resolveString40(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(41);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(41, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e92", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 42; handle() is called only while the cell is empty, never once it is filled.
     */
    private static String resolveString41(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(42);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(42, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e95", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 43; a failed link here is remembered, so the method keeps throwing the same
     * LinkageError instead of retrying.
     */
    private static String resolveString42(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(43);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(43, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e98", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 44; shares its name with resolveSite14 but keeps its own link.
     */
    private static String resolveString43(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(44);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(44, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e9b", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 45; concurrent first calls are resolved by keep's compareAndSet, and every thread ends
     * up using whichever holder was stored first.
     */
    private static String resolveString44(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(45);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(45, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3e9e", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 46; invokeExact requires the linked target to be exactly (int, long) String, which site
     * checks against methodType() when linking.
     */
    private static String resolveString45(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(46);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(46, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ea1", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 47; Errors other than LinkageError during linking pass through uncached, so a later
     * call retries.
     */
    private static String resolveString46(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(47);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(47, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ea4", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 48; shares its name with resolveSite23.
     */
    private static String resolveString47(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(48);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(48, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ea7", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 49; shares its name with resolveSite24.
     */
    private static String resolveString48(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(49);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(49, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eaa", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 50; from this cell up to cell 99 every site passes a name used by no other site in the
     * class.
     */
    private static String resolveString49(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(50);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(50, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ead", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 51; exceptions from the target come back through pass unchanged.
     */
    private static String resolveString50(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(51);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(51, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb0", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 52; the linked target is read anew on each call through getTarget.
     */
    private static String resolveString51(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(52);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(52, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb3", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 53; once linked, each call costs one array read, one get and one invokeExact.
     */
    private static String resolveString52(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(53);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(53, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb6", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 54; a CallSite whose target type differs from methodType() is refused at link time and
     * cached as a BootstrapMethodError.
     */
    private static String resolveString53(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(54);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(54, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eb9", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 55; MethodHandles.lookup() here gives the bootstrap a lookup with this class's full
     * access.
     */
    private static String resolveString54(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(55);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(55, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ebc", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 56; id and nonce are handed over as is.
     */
    private static String resolveString55(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(56);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(56, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ebf", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 57; only this method reads or writes this cell.
     */
    private static String resolveString56(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(57);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(57, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ec2", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 58; a bootstrap result that is not a CallSite fails linking with a wrapped
     * ClassCastException.
     */
    private static String resolveString57(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(58);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(58, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ec5", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 59; a thread that loses the race in keep uses the winner's holder, whatever it
     * contains.
     */
    private static String resolveString58(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(59);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(59, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ec8", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 60; the catch block is reached only during linking, since later calls never enter the
     * try.
     */
    private static String resolveString59(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(60);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(60, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ecb", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 61; pass rethrows without wrapping, so callers see the target's own exception types.
     */
    private static String resolveString60(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(61);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(61, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ece", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 62; the stored holder is permanent for the life of the class.
     */
    private static String resolveString61(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(62);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(62, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ed1", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 63; linking happens lazily, on the first call to this method, not at class load.
     */
    private static String resolveString62(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(63);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(63, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ed4", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 64; a stored LinkageError surfaces from get as an unchecked Error at every call.
     */
    private static String resolveString63(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(64);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(64, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ed7", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 65; the same scheme as its neighbours, one cell per method.
     */
    private static String resolveString64(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(65);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(65, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eda", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 66; no argument is validated here, since the target alone interprets id and nonce.
     */
    private static String resolveString65(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(66);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(66, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3edd", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 67; a link that throws a non-Error is turned into BootstrapMethodError inside site.
     */
    private static String resolveString66(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(67);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(67, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee0", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 68; because the cast to String and the argument types are fixed in source, the call
     * descriptor always matches methodType().
     */
    private static String resolveString67(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(68);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(68, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee3", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 69; a racing thread's discarded link is simply left for garbage collection.
     */
    private static String resolveString68(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(69);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(69, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee6", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 70; as elsewhere, Errors are rethrown by site untouched and only other throwables are
     * wrapped.
     */
    private static String resolveString69(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(70);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(70, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3ee9", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 71; only successful links or LinkageErrors are ever stored.
     */
    private static String resolveString70(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(71);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(71, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eec", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 72, the last resolveString cell; decryptString72 continues at cell 73 and returns to
     * bootstrapHandle for its linking.
     */
    private static String resolveString71(int id, long nonce) {
        CallSiteLinker holder = CallSiteLinker.cells.get(72);
        if (holder == null) {
            try {
                holder = CallSiteLinker.keep(72, CallSiteLinker.site(handle(), MethodHandles.lookup(), "\u3eef", methodType()), null);
            } catch (LinkageError error) {
                holder = CallSiteLinker.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(id, nonce);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }




    /**
     * Fragment in the MySQL main table statement used when useALt is false; when it is true,
     * decryptString71 is called instead, so in one applySchema call only one of the two ever
     * links. Cached in cell 73 and linked with callSiteType().
     */
    private static String decryptString72(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(73);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(73, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(73, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the useALt choice and the fourth flag's name in the MySQL main table
     * statement; cell 74.
     */
    private static String decryptString73(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(74);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(74, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(74, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the fourth and fifth flag names in the MySQL main table statement; cell 75.
     */
    private static String decryptString74(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(75);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(75, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(75, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the fifth and sixth flag names; its caller passes key ^ mask as the long;
     * cell 76.
     */
    private static String decryptString75(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(76);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(76, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(76, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the sixth and seventh flag names; its caller passes index & mask as the
     * int; cell 77.
     */
    private static String decryptString76(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(77);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(77, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(77, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the seventh and eighth flag names in the MySQL main table statement; cell
     * 78.
     */
    private static String decryptString77(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(78);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(78, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(78, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the eighth and ninth flag names; cell 79.
     */
    private static String decryptString78(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(79);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(79, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(79, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the ninth and tenth flag names; cell 80.
     */
    private static String decryptString79(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(80);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(80, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(80, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the tenth and eleventh flag names; cell 81.
     */
    private static String decryptString80(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(81);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(81, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(81, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the eleventh and twelfth flag names; cell 82.
     */
    private static String decryptString81(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(82);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(82, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(82, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Closing fragment of the MySQL main table statement, appended after the twelfth flag's name;
     * cell 83.
     */
    private static String decryptString82(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(83);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(83, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(83, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Opening fragment of the first MySQL follow-up statement, placed before the second flag's
     * name; cell 84.
     */
    private static String decryptString83(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(84);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(84, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(84, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the second flag's name and the main table name in the first MySQL
     * follow-up; cell 85.
     */
    private static String decryptString84(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(85);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(85, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(85, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment after the main table name in the first MySQL follow-up, before the second flag's
     * name is repeated; cell 86.
     */
    private static String decryptString85(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(86);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(86, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(86, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Closing fragment of the first MySQL follow-up; cell 87.
     */
    private static String decryptString86(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(87);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(87, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(87, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Opening fragment of the second MySQL follow-up, placed before the seventh flag's name; cell
     * 88.
     */
    private static String decryptString87(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(88);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(88, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(88, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the seventh flag's name and the main table name; cell 89.
     */
    private static String decryptString88(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(89);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(89, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(89, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment after the main table name, before the seventh flag's name is repeated; cell 90.
     */
    private static String decryptString89(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(90);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(90, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(90, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Closing fragment of the second MySQL follow-up; cell 91.
     */
    private static String decryptString90(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(91);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(91, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(91, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Opening fragment of the MySQL extra table statement, placed before the extra table name;
     * cell 92.
     */
    private static String decryptString91(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(92);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(92, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(92, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the extra table name and RecordFlag.first's name; cell 93.
     */
    private static String decryptString92(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(93);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(93, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(93, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between RecordFlag.first's name and the extra first column; cell 94.
     */
    private static String decryptString93(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(94);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(94, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(94, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Fragment between the extra first and second columns; cell 95.
     */
    private static String decryptString94(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(95);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(95, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(95, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Closing fragment of the MySQL extra table statement; cell 96.
     */
    private static String decryptString95(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(96);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(96, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(96, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Message prefix for an unsupported dialect in applySchema; the channel is appended after it;
     * cell 97.
     */
    private static String decryptString96(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(97);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(97, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(97, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Start of the message logged when applySchema catches an SQLException, placed before
     * channel.name(); cell 98.
     */
    private static String decryptString97(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(98);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(98, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(98, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * End of that logged message, appended after channel.name(); cell 99.
     */
    private static String decryptString98(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(99);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(99, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(99, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Settings path persistFlag writes; it passes the same name as cell 0 but is cached in cell
     * 100 and links with callSiteType().
     */
    private static String decryptString99(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(100);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(100, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(100, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Settings path readFlag reads; it links in cell 101, separately from persistFlag's cell 100,
     * although both pass the same name.
     */
    private static String decryptString100(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(101);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(101, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (final LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(101, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds the outcome of linking one call site per index in a shared 102-cell array: either the
     * linked value or the LinkageError that linking raised, never replaced once stored. keep
     * publishes a holder with compareAndSet, get hands out the value or rethrows the error, site
     * runs a bootstrap and checks that it returned a CallSite of the requested type, and failure
     * and pass adapt other throwables to that scheme.
     */
    private static final class CallSiteLinker {
        /**
         * The 102 cells cover indices 0 to 101, exactly those the class uses; a site at index 102
         * would make get throw IndexOutOfBoundsException until the array grows.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(102);
        /**
         * A CallSite for the string sites and a MethodHandle for cell 1; null whenever error is
         * set.
         */
        final Object value;
        final LinkageError error;

        /**
         * No checks: callers pass either a value with a null error or a null value with an error.
         */
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only into an empty cell and then returns whatever the cell holds, this holder or
         * one stored earlier by another thread. For example, if thread A has stored a linked site
         * at cell 5 and thread B then calls keep(5, null, e), the compareAndSet fails, B receives
         * A's holder and proceeds with A's site, and e is dropped.
         */
        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, linkageError));
            return CallSiteLinker.cells.get(n);
        }

        /**
         * Rethrows the stored error on every call, so a failed cell fails the same way each time;
         * otherwise returns the value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap with the given arguments and accepts only a CallSite whose target type
         * equals the requested type in array[2]; every other outcome ends as an Error.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                // invokeWithArguments spreads the array over the handle's parameters, so the array
                // must match the (Lookup, String, MethodType) shape from bootstrapType.
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (invokeWithArguments instanceof CallSite) {
                    // array[2] is the requested MethodType, and equals compares return and
                    // parameter types exactly, so a target returning Object where String was
                    // requested is refused.
                    if (((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                        return invokeWithArguments;
                    }
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (final Error error) {
                // Errors, LinkageErrors included, are rethrown as they are, since this catch comes
                // before the Throwable one.
                throw error;
            } catch (final Throwable t) {
                // Everything else, including the ClassCastException and WrongMethodTypeException
                // thrown just above, becomes a BootstrapMethodError with the original as its
                // cause.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap that yields a plain value instead of a CallSite, after checking that
         * the handle has the shape of a bootstrap method, and converts the result to the class in
         * array[2].
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires at least two parameters with MethodHandles.Lookup first; otherwise it
                // throws a BootstrapMethodError with no cause.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // identity(type).invoke applies invoke's conversions, such as unboxing an
                    // Integer for int.class, and the result comes back boxed as Object; a value
                    // that cannot convert raises ClassCastException, wrapped below.
                    return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
            } catch (final Error error) {
                throw error;
            } catch (final Throwable t) {
                // Non-Error throwables become BootstrapMethodError with the original as cause, as
                // in site.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError so it can be stored in a cell and
         * rethrown like linking errors.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                // A LinkageError cause is returned as it is, keeping its original type.
                return (LinkageError) ex.getCause();
            } else {
                // IncompatibleClassChangeError is the default, replaced below for three exception
                // types; the ifs are not chained with else, but those three classes are unrelated,
                // so at most one matches.
                LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    error = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(ex.getMessage());
                }
                // The cause is the exception's own cause when present, otherwise the exception
                // itself; for example a NoSuchMethodException with no cause becomes a
                // NoSuchMethodError with the same message and that exception as its cause.
                error.initCause((ex.getCause() == null) ? ex : ex.getCause());
                return error;
            }
        }

        // Rethrows any throwable without the compiler requiring it to be declared.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            // The unchecked cast is erased at run time, so no ClassCastException can arise here
            // whatever the class of t, and callers write throw CallSiteLinker.pass(t) to end the
            // path.
            throw (T) t;
        }
    }

}
