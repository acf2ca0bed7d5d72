/*
 * Keeps a login module's process-wide state in private static fields: two LoginPhase slots, four
 * on/off flags, handles for configuration, accounts and a driver loader, a key pair with raw key
 * bytes, regex patterns for commands and chat, a group id, text and string caches, and many long
 * keys with int seeds. Being static, each field has one copy per loaded class, shared by every
 * reader. None is volatile or guarded by a lock, so whether a write made on one thread is seen on
 * another depends on some other happens-before step such as a lock or a thread start. Only
 * poppySeed has an initializer; every other field starts at its Java default until assigned.
 */
package com.prisarel.login;

import java.security.KeyPair;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every field is private, so only code inside AuthState, including any nested classes, can read or
 * change this state; changing a field's type or meaning therefore only requires checking members
 * of this class.
 */
public class AuthState {
    /**
     * The long fields named by a colour share a prefix with int fields, such as amberKey here and
     * amberSeed on the next line. With no initializer, each long starts at 0L and each int at 0,
     * so any arithmetic on them before assignment works from zero.
     */
    private static long amberKey;
    private static int amberSeed;
    private static long azureKey;
    private static int azureSeed;
    /**
     * Starts as null, so indexing it before an array is assigned throws NullPointerException. Once
     * assigned, valid indexes run from 0 to length minus 1, and anything outside that range throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String[] stringTable;
    private static long beigeKey;
    private static long cobaltKey;
    private static long copperKey;
    private static long coralKey;
    private static int beigeSeed;
    private static long crimsonKey;
    private static long cyanKey;
    private static int cobaltSeed;
    private static long ebonyKey;
    private static long emeraldKey;
    private static long indigoKey;
    private static long ivoryKey;
    private static int copperSeed;
    private static int coralSeed;
    private static int crimsonSeed;
    private static int cyanSeed;
    private static long jadeKey;
    private static int ebonySeed;
    private static int emeraldSeed;
    private static long khakiKey;
    private static int indigoSeed;
    private static long lilacKey;
    private static int ivorySeed;
    private static int jadeSeed;
    private static int khakiSeed;
    private static int lilacSeed;
    private static int limeSeed;
    private static long limeKey;
    private static int magentaSeed;
    private static long magentaKey;
    private static long maroonKey;
    private static long mauveKey;
    private static long navyKey;
    private static int maroonSeed;
    private static long ochreKey;
    private static int mauveSeed;
    private static int navySeed;
    private static int ochreSeed;
    private static int oliveSeed;
    private static int pearlSeed;
    private static int plumSeed;
    private static int rubySeed;
    private static int rustSeed;
    private static int saffronSeed;
    private static int scarletSeed;
    /**
     * One of two LoginPhase slots, the other being secondaryPhase. Both start as null, so code
     * that switches on a phase or calls methods on it must treat null as the state before any
     * phase is set.
     */
    private static LoginPhase primaryPhase;
    private static int sepiaSeed;
    private static long oliveKey;
    private static long pearlKey;
    private static int slateSeed;
    private static int tealSeed;
    private static int topazSeed;
    private static int umberSeed;
    private static int violetSeed;
    private static int acaciaSeed;
    private static int alderSeed;
    private static long plumKey;
    private static int appleSeed;
    private static long rubyKey;
    private static int ashSeed;
    private static int aspenSeed;
    private static int bambooSeed;
    private static int beechSeed;
    private static int birchSeed;
    private static int cedarSeed;
    private static long rustKey;
    private static int cherrySeed;
    private static long saffronKey;
    private static int chestnutSeed;
    private static long scarletKey;
    private static int cypressSeed;
    private static long sepiaKey;
    private static int elmSeed;
    private static long slateKey;
    private static int firSeed;
    private static long tealKey;
    private static int boxwoodSeed;
    private static long topazKey;
    private static long umberKey;
    private static long violetKey;
    private static int hemlockSeed;
    private static long acaciaKey;
    private static int hornbeamSeed;
    private static int juniperSeed;
    private static int larchSeed;
    private static int laurelSeed;
    private static long alderKey;
    private static long appleKey;
    private static int lindenSeed;
    private static int mapleSeed;
    private static int mulberrySeed;
    private static long ashKey;
    private static int oakSeed;
    private static long aspenKey;
    private static long bambooKey;
    private static int palmSeed;
    private static long beechKey;
    private static int pineSeed;
    private static long birchKey;
    private static long cedarKey;
    private static int poplarSeed;
    private static int redwoodSeed;
    private static long cherryKey;
    private static int rowanSeed;
    private static long chestnutKey;
    /**
     * A list of compiled expressions, kept apart from the single commandPattern field. It starts
     * as null, which differs from an empty list: iterating it before assignment throws instead of
     * matching nothing. Pattern objects are immutable and may be shared across threads, but the
     * list holding them carries no such guarantee.
     */
    private static List<Pattern> commandPatterns;
    private static long cypressKey;
    private static int sequoiaSeed;
    private static int spruceSeed;
    private static long elmKey;
    private static long firKey;
    private static long boxwoodKey;
    private static int sycamoreSeed;
    private static long hemlockKey;
    private static long hornbeamKey;
    private static int walnutSeed;
    private static int willowSeed;
    private static int yewSeed;
    private static int albatrossSeed;
    private static int canarySeed;
    private static int condorSeed;
    private static long juniperKey;
    private static int craneSeed;
    private static long larchKey;
    private static long laurelKey;
    private static int crowSeed;
    private static int doveSeed;
    private static int eagleSeed;
    private static int falconSeed;
    private static int finchSeed;
    private static long lindenKey;
    private static long mapleKey;
    private static int flamingoSeed;
    private static long mulberryKey;
    private static int gooseSeed;
    private static long oakKey;
    private static int gullSeed;
    private static long palmKey;
    private static int hawkSeed;
    private static int heronSeed;
    private static int ibisSeed;
    private static int grebeSeed;
    private static int kestrelSeed;
    private static long pineKey;
    /**
     * Defaults to false, so this reads as not enabled until something sets it. Like ready, loaded
     * and active, it is a plain static boolean, so the visibility rule from the class overview
     * applies to all four.
     */
    private static boolean enabled;
    private static int kingfisherSeed;
    private static long poplarKey;
    private static int kiteSeed;
    private static int larkSeed;
    private static long redwoodKey;
    private static long rowanKey;
    private static long sequoiaKey;
    private static int magpieSeed;
    private static long spruceKey;
    private static long sycamoreKey;
    private static int petrelSeed;
    private static int ospreySeed;
    private static int owlSeed;
    /**
     * Configuration handle, null until assigned. Because it is one static reference, replacing it
     * swaps the configuration for every reader of this field at once.
     */
    private static ConfigHolder configHolder;
    /**
     * A single compiled pattern, separate from the commandPatterns list. Pattern.matcher creates a
     * fresh Matcher on each call, so concurrent matching against this shared instance works as
     * long as each thread uses its own Matcher.
     */
    private static Pattern commandPattern;
    private static int parrotSeed;
    private static int pelicanSeed;
    private static int penguinSeed;
    private static long walnutKey;
    private static int pheasantSeed;
    private static int pigeonSeed;
    private static long willowKey;
    private static long yewKey;
    /**
     * Starts false like the other three flags. The four are independent fields, so a write to one
     * never changes another, and any order among them has to be kept by whatever assigns them.
     */
    private static boolean ready;
    private static long albatrossKey;
    private static int ploverSeed;
    private static long canaryKey;
    private static int quailSeed;
    private static long condorKey;
    private static int ravenSeed;
    private static int puffinSeed;
    private static int sparrowSeed;
    private static int storkSeed;
    private static long craneKey;
    private static int swallowSeed;
    private static int swanSeed;
    private static long crowKey;
    private static int swiftSeed;
    private static int thrushSeed;
    private static int toucanSeed;
    private static long doveKey;
    private static int vultureSeed;
    private static int warblerSeed;
    /**
     * Account storage handle, null until assigned. Being one static reference, every reader of
     * this field shares the same store instance.
     */
    private static AccountStore accountStore;
    private static int wrenSeed;
    private static long eagleKey;
    private static int agateSeed;
    private static int basaltSeed;
    /**
     * A java.security.KeyPair bundles a public and a private key. It is null until assigned, so
     * calling getPublic or getPrivate before then throws NullPointerException. Replacing this one
     * shared pair changes the keys for every reader at once.
     */
    private static KeyPair keyPair;
    private static int berylSeed;
    private static long falconKey;
    private static long finchKey;
    private static int calciteSeed;
    private static int chalkSeed;
    private static int flintSeed;
    private static long flamingoKey;
    private static int garnetSeed;
    private static int graniteSeed;
    /**
     * A separate list from commandPatterns, so the two can hold different expressions. Like that
     * list, it is null until assigned rather than empty.
     */
    private static List<Pattern> chatPatterns;
    private static long gooseKey;
    private static int graphiteSeed;
    private static int gypsumSeed;
    private static long gullKey;
    private static int jasperSeed;
    private static long hawkKey;
    private static int marbleSeed;
    private static long heronKey;
    private static int micaSeed;
    /**
     * A third standalone Pattern beside commandPattern. It is also null until compiled and
     * assigned, so calling matcher on it before then throws NullPointerException.
     */
    private static Pattern pattern;
    private static long ibisKey;
    private static long grebeKey;
    private static int onyxSeed;
    private static int opalSeed;
    /**
     * Driver loader handle, null until assigned. There is one shared reference for the whole
     * class.
     */
    private static DriverLoader driverLoader;
    private static int pumiceSeed;
    private static long kestrelKey;
    private static int quartzSeed;
    private static long kingfisherKey;
    private static long kiteKey;
    private static int shaleSeed;
    private static int talcSeed;
    private static int zirconSeed;
    private static int obsidianSeed;
    private static int feldsparSeed;
    private static long larkKey;
    private static long magpieKey;
    private static int galenaSeed;
    private static int pyriteSeed;
    private static long petrelKey;
    private static int cinnabarSeed;
    private static int altairSeed;
    /**
     * Raw key bytes held apart from keyPair. A Java array is mutable, so any holder of this
     * reference can change the bytes in place, and every other reader of the field sees those
     * changes.
     */
    private static byte[] keyBytes;
    private static int antaresSeed;
    private static int arcturusSeed;
    private static long ospreyKey;
    private static long owlKey;
    private static long parrotKey;
    private static int betelgeuseSeed;
    private static long pelicanKey;
    private static long penguinKey;
    private static int capellaSeed;
    private static long pheasantKey;
    private static int castorSeed;
    private static long pigeonKey;
    private static int denebSeed;
    private static int polarisSeed;
    private static long ploverKey;
    private static int polluxSeed;
    private static int procyonSeed;
    private static int regulusSeed;
    private static long quailKey;
    private static int rigelSeed;
    private static long ravenKey;
    private static long puffinKey;
    private static long sparrowKey;
    private static long storkKey;
    private static int siriusSeed;
    private static int spicaSeed;
    private static long swallowKey;
    private static int vegaSeed;
    private static int aldebaranSeed;
    private static int canopusSeed;
    /**
     * Another flag that starts false. It follows the same visibility rule as enabled.
     */
    private static boolean loaded;
    private static int bellatrixSeed;
    private static int alcorSeed;
    private static int mizarSeed;
    private static int amazonSeed;
    private static int danubeSeed;
    private static int gangesSeed;
    private static long swanKey;
    private static int indusSeed;
    private static int loireSeed;
    private static int mekongSeed;
    private static long swiftKey;
    private static int nileSeed;
    private static int rhineSeed;
    private static int rhoneSeed;
    private static long thrushKey;
    private static int seineSeed;
    private static long toucanKey;
    private static int thamesSeed;
    private static long vultureKey;
    private static int tiberSeed;
    private static long warblerKey;
    private static int volgaSeed;
    private static long wrenKey;
    private static int yukonSeed;
    private static int zambeziSeed;
    private static long agateKey;
    private static long basaltKey;
    private static int congoSeed;
    private static int elbeSeed;
    private static int oderSeed;
    private static long berylKey;
    private static long calciteKey;
    private static int nigerSeed;
    private static long chalkKey;
    private static int tigrisSeed;
    private static long flintKey;
    private static long garnetKey;
    private static int apricotSeed;
    private static int bananaSeed;
    private static int berrySeed;
    private static int citronSeed;
    private static int currantSeed;
    private static int figSeed;
    private static int grapeSeed;
    private static int guavaSeed;
    private static long graniteKey;
    private static int kiwiSeed;
    private static int lemonSeed;
    private static long graphiteKey;
    private static int lycheeSeed;
    private static long gypsumKey;
    /**
     * Second LoginPhase slot. Like primaryPhase, it starts as null and is a separate reference:
     * assigning one leaves the other unchanged, and both may point to the same phase object.
     */
    private static LoginPhase secondaryPhase;
    private static int mangoSeed;
    private static long jasperKey;
    private static int melonSeed;
    private static long marbleKey;
    private static int nectarineSeed;
    private static long micaKey;
    private static int papayaSeed;
    private static long onyxKey;
    private static long opalKey;
    private static int peachSeed;
    private static long pumiceKey;
    private static long quartzKey;
    private static int pearSeed;
    private static long shaleKey;
    private static long talcKey;
    private static int quinceSeed;
    private static long zirconKey;
    private static int raisinSeed;
    private static int tangerineSeed;
    private static long obsidianKey;
    private static int badgerSeed;
    private static int beaverSeed;
    /**
     * Last of the four flags that start false. It is independent of enabled, ready and loaded, so
     * setting it implies nothing about them.
     */
    private static boolean active;
    private static long feldsparKey;
    private static long galenaKey;
    private static int bisonSeed;
    private static long pyriteKey;
    private static long cinnabarKey;
    private static long altairKey;
    private static int cougarSeed;
    private static int coyoteSeed;
    private static int deerSeed;
    private static int ferretSeed;
    private static int foxSeed;
    private static long antaresKey;
    private static long arcturusKey;
    private static long betelgeuseKey;
    private static int gazelleSeed;
    private static int hareSeed;
    private static int hedgehogSeed;
    private static int ibexSeed;
    private static int jackalSeed;
    private static int koalaSeed;
    private static int lemurSeed;
    private static int lynxSeed;
    private static long capellaKey;
    private static int marmotSeed;
    private static int mooseSeed;
    private static int otterSeed;
    private static int pandaSeed;
    private static long castorKey;
    private static int pumaSeed;
    private static long denebKey;
    private static int rabbitSeed;
    private static int sealSeed;
    private static int tigerSeed;
    private static long polarisKey;
    private static long polluxKey;
    private static long procyonKey;
    private static long regulusKey;
    private static int walrusSeed;
    private static int weaselSeed;
    private static long rigelKey;
    private static int wolfSeed;
    private static long siriusKey;
    private static long spicaKey;
    private static long vegaKey;
    private static int yakSeed;
    private static long aldebaranKey;
    private static int zebraSeed;
    private static long canopusKey;
    private static long bellatrixKey;
    private static int lionSeed;
    /**
     * Cached text, null until filled. Null is the only built-in sign that nothing is cached yet,
     * so an empty string stored here counts as a cached value.
     */
    private static String cachedText;
    private static long alcorKey;
    private static int asterSeed;
    private static long mizarKey;
    private static int azaleaSeed;
    private static int begoniaSeed;
    private static long amazonKey;
    private static int cloverSeed;
    private static long danubeKey;
    private static int crocusSeed;
    private static long gangesKey;
    private static long indusKey;
    private static long loireKey;
    private static long mekongKey;
    private static long nileKey;
    /**
     * Group id, null until assigned. It is a single static reference shared by all readers.
     */
    private static GroupId groupId;
    private static int daisySeed;
    private static long rhineKey;
    private static int dahliaSeed;
    private static int fernSeed;
    private static int irisSeed;
    private static int jasmineSeed;
    /**
     * A second String array beside stringTable. Both start as null and are independent references,
     * so filling one leaves the other null. If both are ever given the same array, a write through
     * either is visible through both.
     */
    private static String[] stringCache;
    private static long rhoneKey;
    private static long seineKey;
    private static int lavenderSeed;
    private static long thamesKey;
    private static long tiberKey;
    private static int lilySeed;
    private static int lotusSeed;
    private static int lupinSeed;
    private static int orchidSeed;
    private static int peonySeed;
    /**
     * The initializer always gives 0. Addition binds tighter than shifts, so the right side is 0
     * << (~113 + 1), and ~113 is -114, plus 1 gives -113; shifting 0 by any distance stays 0. On
     * the left, >>> on an int uses only the low five bits of the distance, so 113 & 31 = 17, and 0
     * >>> 17 is 0. The result is 0 | 0 = 0, the same as the default its neighbours get.
     */
    private static int poppySeed = 0 >>> 113 | 0 << ~113 + 1;
    private static long volgaKey;
    private static long yukonKey;
}
