/*
 * Declares only class-level state: a long run of private static int and long fields, interleaved
 * with a few booleans, string and byte arrays, regular-expression patterns and lists of them, a
 * KeyPair, and references to several application types. Every field is static, so one copy is
 * shared by the whole class and by any instance, and being private, only code inside this class
 * can read or write it. Fields without an initializer start at the Java defaults: numbers read 0,
 * booleans false and references null until something assigns them.
 */
package com.prisarel.login;

import java.security.KeyPair;
import java.util.List;
import java.util.regex.Pattern;

/**
 * No constructor is declared, so the language supplies a public no-argument one, and because there
 * are no instance fields an object of this class carries no state of its own.
 */
public class CallSiteStrings3 {
   /**
    * Each intKey and longKey field is an independent slot; the number in its name only tells it
    * apart from the others, and none of them is final, so any code in the class may overwrite it
    * at any time.
    */
   private static long longKey1;
   private static int intKey1;
   private static long longKey2;
   /**
    * None of these fields is volatile or final and no locking appears around them, so a value
    * written by one thread is guaranteed visible to another only through some separate
    * happens-before relation, such as both threads using the same lock.
    */
   private static boolean failedFlag;
   private static long longKey3;
   private static int intKey2;
   private static long longKey4;
   private static long longKey5;
   private static int intKey3;
   private static long longKey6;
   private static int intKey4;
   private static long longKey7;
   private static int intKey5;
   private static int intKey6;
   private static int intKey7;
   private static int intKey8;
   /**
    * Stays null until assigned, so indexing it or reading its length before then throws
    * NullPointerException rather than returning an empty result.
    */
   private static String[] decodedStrings;
   private static int intKey9;
   private static int intKey10;
   private static long longKey8;
   private static long longKey9;
   private static int intKey11;
   private static long longKey10;
   private static long longKey11;
   private static int intKey12;
   private static int intKey13;
   private static long longKey12;
   private static int intKey14;
   private static int intKey15;
   private static int intKey16;
   private static int intKey17;
   private static long longKey13;
   private static long longKey14;
   private static int intKey18;
   private static long longKey15;
   private static long longKey16;
   private static long longKey17;
   private static long longKey18;
   private static int intKey19;
   private static int intKey20;
   private static int intKey21;
   private static long longKey19;
   private static long longKey20;
   private static long longKey21;
   private static int intKey22;
   private static int intKey23;
   private static int intKey24;
   private static int intKey25;
   private static int intKey26;
   private static long longKey22;
   private static long longKey23;
   private static int intKey27;
   private static int intKey28;
   private static int intKey29;
   private static long longKey24;
   private static long longKey25;
   private static long longKey26;
   private static long longKey27;
   private static long longKey28;
   private static int intKey30;
   private static int intKey31;
   private static int intKey32;
   private static int intKey33;
   private static long longKey29;
   private static long longKey30;
   private static int intKey34;
   /**
    * Starts false when the class is loaded and keeps that value until code in the class sets it.
    */
   private static boolean debugEnabled;
   private static long longKey31;
   private static int intKey35;
   private static int intKey36;
   private static int intKey37;
   private static int intKey38;
   private static int intKey39;
   private static long longKey32;
   private static int intKey40;
   private static int intKey41;
   private static int intKey42;
   private static long longKey33;
   private static long longKey34;
   private static long longKey35;
   private static int intKey43;
   private static int intKey44;
   private static long longKey36;
   private static int intKey45;
   private static long longKey37;
   private static int intKey46;
   private static int intKey47;
   private static int intKey48;
   /**
    * java.security.KeyPair bundles one public and one private key; this reference is null until a
    * pair is stored here, so callers of getPublic or getPrivate on it must run after that
    * assignment.
    */
   private static KeyPair keyPair;
   private static int intKey49;
   private static int intKey50;
   private static long longKey38;
   private static int intKey51;
   private static int intKey52;
   private static long longKey39;
   private static int intKey53;
   private static int intKey54;
   private static long longKey40;
   private static int intKey55;
   private static long longKey41;
   private static long longKey42;
   private static int intKey56;
   private static int intKey57;
   private static long longKey43;
   private static long longKey44;
   private static int intKey58;
   private static int intKey59;
   private static int intKey60;
   private static long longKey45;
   private static long longKey46;
   private static long longKey47;
   private static int intKey61;
   private static int intKey62;
   private static long longKey48;
   private static long longKey49;
   private static long longKey50;
   private static int intKey63;
   private static int intKey64;
   private static long longKey51;
   private static int intKey65;
   /**
    * Declared only as a List, so nothing here fixes whether it is mutable or safe to change from
    * several threads; the Pattern objects it holds are immutable once compiled.
    */
   private static List<Pattern> patterns;
   private static long longKey52;
   private static int intKey66;
   private static long longKey53;
   private static int intKey67;
   private static int intKey68;
   private static int intKey69;
   private static int intKey70;
   private static long longKey54;
   private static long longKey55;
   private static int intKey71;
   private static int intKey72;
   private static int intKey73;
   private static int intKey74;
   private static int intKey75;
   private static long longKey56;
   private static int intKey76;
   private static long longKey57;
   private static long longKey58;
   private static int intKey77;
   private static long longKey59;
   private static int intKey78;
   private static int intKey79;
   private static int intKey80;
   private static int intKey81;
   private static int intKey82;
   /**
    * A separate list from patterns; changing one leaves the other untouched.
    */
   private static List<Pattern> filterPatterns;
   private static int intKey83;
   private static int intKey84;
   private static long longKey60;
   private static int intKey85;
   private static long longKey61;
   private static long longKey62;
   private static long longKey63;
   private static long longKey64;
   private static long longKey65;
   private static long longKey66;
   private static int intKey86;
   private static long longKey67;
   /**
    * Starts false at class load; being a plain static boolean, a check-then-set on it from two
    * threads is not atomic.
    */
   private static boolean initialized;
   private static int intKey87;
   private static long longKey68;
   private static long longKey69;
   private static long longKey70;
   private static int intKey88;
   /**
    * Null until assigned; as an array reference, any code holding it sees later writes to its
    * elements, since Java arrays are shared, not copied, when passed or stored.
    */
   private static byte[] bytes;
   private static long longKey71;
   private static int intKey89;
   private static int intKey90;
   private static long longKey72;
   private static int intKey91;
   private static int intKey92;
   private static long longKey73;
   private static long longKey74;
   private static long longKey75;
   private static int intKey93;
   private static long longKey76;
   private static int intKey94;
   private static long longKey77;
   private static int intKey95;
   private static int intKey96;
   private static long longKey78;
   private static int intKey97;
   private static int intKey98;
   private static int intKey99;
   private static int intKey100;
   private static int intKey101;
   private static int intKey102;
   private static int intKey103;
   private static int intKey104;
   private static int intKey105;
   private static long longKey79;
   private static int intKey106;
   private static int intKey107;
   private static int intKey108;
   private static long longKey80;
   private static int intKey109;
   private static int intKey110;
   private static int intKey111;
   private static int intKey112;
   private static long longKey81;
   private static int intKey113;
   private static int intKey114;
   private static int intKey115;
   private static long longKey82;
   private static int intKey116;
   private static int intKey117;
   private static int intKey118;
   /**
    * Holds a Policy reference that is null until set.
    */
   private static Policy authMode;
   private static int intKey119;
   private static long longKey83;
   private static int intKey120;
   private static int intKey121;
   private static long longKey84;
   private static int intKey122;
   private static int intKey123;
   private static long longKey85;
   private static long longKey86;
   private static long longKey87;
   private static int intKey124;
   private static int intKey125;
   private static int intKey126;
   private static int intKey127;
   private static int intKey128;
   private static long longKey88;
   private static long longKey89;
   private static int intKey129;
   private static int intKey130;
   private static int intKey131;
   private static long longKey90;
   private static int intKey132;
   private static int intKey133;
   private static long longKey91;
   private static long longKey92;
   private static long longKey93;
   private static int intKey134;
   private static long longKey94;
   private static int intKey135;
   private static int intKey136;
   private static int intKey137;
   private static long longKey95;
   private static int intKey138;
   private static long longKey96;
   private static int intKey139;
   private static int intKey140;
   private static int intKey141;
   private static int intKey142;
   private static long longKey97;
   private static int intKey143;
   private static int intKey144;
   private static int intKey145;
   private static int intKey146;
   private static long longKey98;
   private static int intKey147;
   private static int intKey148;
   private static long longKey99;
   private static int intKey149;
   private static int intKey150;
   private static long longKey100;
   private static long longKey101;
   private static long longKey102;
   private static long longKey103;
   private static int intKey151;
   private static int intKey152;
   private static int intKey153;
   private static int intKey154;
   /**
    * A distinct array from decodedStrings; the two are never the same object unless code
    * explicitly assigns one to the other.
    */
   private static String[] strings;
   private static int intKey155;
   /**
    * A single compiled pattern, separate from the lists above; a Pattern can be shared across
    * threads, but each Matcher it creates cannot.
    */
   private static Pattern pattern1;
   private static int intKey156;
   private static long longKey104;
   private static int intKey157;
   private static int intKey158;
   private static int intKey159;
   private static int intKey160;
   private static int intKey161;
   private static int intKey162;
   private static int intKey163;
   private static int intKey164;
   private static long longKey105;
   private static long longKey106;
   private static long longKey107;
   private static int intKey165;
   private static long longKey108;
   private static long longKey109;
   private static int intKey166;
   private static int intKey167;
   private static int intKey168;
   private static long longKey110;
   private static long longKey111;
   private static long longKey112;
   private static long longKey113;
   private static int intKey169;
   private static int intKey170;
   private static int intKey171;
   private static long longKey114;
   private static long longKey115;
   private static int intKey172;
   private static long longKey116;
   private static int intKey173;
   private static long longKey117;
   private static int intKey174;
   private static int intKey175;
   private static long longKey118;
   private static int intKey176;
   private static long longKey119;
   private static long longKey120;
   private static int intKey177;
   private static long longKey121;
   private static int intKey178;
   private static int intKey179;
   private static long longKey122;
   private static int intKey180;
   private static long longKey123;
   private static long longKey124;
   private static int intKey181;
   private static long longKey125;
   private static long longKey126;
   private static long longKey127;
   /**
    * Integer.reverse returns its argument with the bit order reversed; this initializer runs
    * during static initialization of the class, in textual order with the other initialized field
    * below.
    */
   private static int keyHelper = Integer.reverse(0);
   private static long longKey128;
   private static int intKey182;
   private static int intKey183;
   private static int intKey184;
   private static long longKey129;
   private static int intKey185;
   private static long longKey130;
   private static int intKey186;
   /**
    * Another standalone Pattern reference, null until a compiled expression is stored in it.
    */
   private static Pattern compiledPattern;
   private static int intKey187;
   private static long longKey131;
   private static long longKey132;
   private static long longKey133;
   private static int intKey188;
   private static int intKey189;
   private static int intKey190;
   private static int intKey191;
   /**
    * Null until an AsyncExecutors instance is assigned.
    */
   private static AsyncExecutors keyHelper3;
   /**
    * Shares its declared type with profileStore, but the two are separate fields that may hold
    * different objects or the same one.
    */
   private static AuthMode2 authState;
   private static long longKey134;
   private static int intKey192;
   private static int intKey193;
   private static int intKey194;
   private static int intKey195;
   private static long longKey135;
   private static int intKey196;
   private static int intKey197;
   private static int intKey198;
   /**
    * Null until a StateHolder is stored; being static, every user of the class reaches the same
    * holder.
    */
   private static StateHolder holder;
   private static int intKey199;
   private static int intKey200;
   private static int intKey201;
   private static long longKey136;
   private static long longKey137;
   /**
    * Null until a string is stored; strings are immutable, so replacing the value means assigning
    * a new reference.
    */
   private static String cachedString;
   private static long longKey138;
   private static long longKey139;
   private static long longKey140;
   private static long longKey141;
   private static int intKey202;
   private static int intKey203;
   private static int intKey204;
   private static int intKey205;
   private static int intKey206;
   private static int intKey207;
   private static int intKey208;
   private static int intKey209;
   private static long longKey142;
   private static int intKey210;
   private static int intKey211;
   private static int intKey212;
   private static int intKey213;
   private static int intKey214;
   private static int intKey215;
   private static int intKey216;
   private static long longKey143;
   private static int intKey217;
   private static long longKey144;
   private static long longKey145;
   private static long longKey146;
   private static long longKey147;
   private static long longKey148;
   private static long longKey149;
   private static long longKey150;
   private static long longKey151;
   private static int intKey218;
   private static long longKey152;
   /**
    * Independent of authState despite the shared AuthMode2 type.
    */
   private static AuthMode2 profileStore;
   private static int intKey219;
   private static long longKey153;
   private static int intKey220;
   private static int intKey221;
   private static long longKey154;
   private static long longKey155;
   private static long longKey156;
   private static long longKey157;
   private static long longKey158;
   private static long longKey159;
   private static int intKey222;
   private static int intKey223;
   private static long longKey160;
   private static int intKey224;
   private static int intKey225;
   private static int intKey226;
   private static int intKey227;
   /**
    * Null until a FlagState value is assigned.
    */
   private static FlagState mode;
   private static int intKey228;
   private static int intKey229;
   private static long longKey161;
   private static long longKey162;
   private static long longKey163;
   private static long longKey164;
   private static int intKey230;
   private static long longKey165;
   private static int intKey231;
   private static int intKey232;
   private static int intKey233;
   private static long longKey166;
   private static int intKey234;
   private static int intKey235;
   private static int intKey236;
   /**
    * Initialized with the same Integer.reverse expression as keyHelper, and set after it because
    * static initializers run top to bottom.
    */
   private static int maskA = Integer.reverse(0);
   private static int intKey237;
   private static int intKey238;
   /**
    * Starts false at class load and, like initialized, is a plain field, so concurrent updates
    * need outside coordination.
    */
   private static boolean keyLoaded;
   private static int intKey239;
}
