package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Getter;

/**
 * The accounts' storage set-up: opens the database of the kind the settings name (openDataSource: a server through the
 * HikariCP pool, the SQLite file through its driver), creates the tables (migrate), keeps the
 * schema version and the stored secret, and closes what it opened (closeResources).
 *
 * Every field except session and database is static, so a value written through one
 * instance is seen by all instances and by static code alike.
 */
public class CallSiteStrings {

    /**
     * Static numeric fields without an initializer hold 0 or 0L until some code assigns them, so
     * reading one before that yields zero rather than an error.
     */
    private static long longKey1;
    private static long longKey2;
    private static int intKey1;
    private static long longKey3;
    private static int intKey2;
    private static int intKey3;
    private static long longKey4;
    private static int intKey4;
    private static int intKey5;
    private static int intKey6;
    private static long longKey5;
    private static int intKey7;
    private static long longKey6;
    private static long longKey7;
    private static int intKey8;
    private static int intKey9;
    private static int intKey10;
    private static int intKey11;
    private static int intKey12;
    private static int intKey13;
    private static long longKey8;
    private static int intKey14;
    private static long longKey9;
    private static long longKey10;
    private static int intKey15;
    private static long longKey11;
    private static long longKey12;
    private static long longKey13;
    private static int intKey16;
    private static int intKey17;
    private static int intKey18;
    private static long longKey14;
    private static int intKey19;
    private static int intKey20;
    private static long longKey15;
    private static int intKey21;
    private static int intKey22;
    private static long longKey16;
    private static long longKey17;
    private static long longKey18;
    private static long longKey19;
    private static int intKey23;
    private static int intKey24;
    private static long longKey20;
    private static int intKey25;
    private static int intKey26;
    private static long longKey21;
    private static int intKey27;
    private static long longKey22;
    private static long longKey23;
    private static int intKey28;
    private static int intKey29;
    private static int intKey30;
    private static long longKey24;
    private static int intKey31;
    private static int intKey32;
    private static long longKey25;
    private static int intKey33;
    private static int intKey34;
    private static long longKey26;
    private static long longKey27;
    private static long longKey28;
    private static int intKey35;
    private static int intKey36;
    private static int intKey37;
    private static long longKey29;
    private static int intKey38;
    private static long longKey30;
    private static int intKey39;
    private static int intKey40;
    private static long longKey31;
    private static long longKey32;
    private static int intKey41;
    private static long longKey33;
    private static long longKey34;
    private static long longKey35;
    private static long longKey36;
    private static int intKey42;
    private static int intKey43;
    private static long longKey37;
    private static int intKey44;
    private static long longKey38;
    private static long longKey39;
    private static int intKey45;
    private static int intKey46;
    private static long longKey40;
    private static int intKey47;
    private static int intKey48;
    private static long longKey41;
    private static int intKey49;
    private static long longKey42;
    private static int intKey50;
    private static int intKey51;
    private static long longKey43;
    private static int intKey52;
    private static long longKey44;
    private static long longKey45;
    private static int intKey53;
    private static int intKey54;
    private static int intKey55;
    private static int intKey56;
    private static long longKey46;
    private static long longKey47;
    private static int intKey57;
    private static int intKey58;
    private static int intKey59;
    private static int intKey60;
    private static int intKey61;
    private static int intKey62;
    private static int intKey63;
    private static int intKey64;
    private static int intKey65;
    private static long longKey48;
    private static int intKey66;
    private static int intKey67;
    private static long longKey49;
    private static long longKey50;
    private static int intKey68;
    private static int intKey69;
    private static long longKey51;
    private static long longKey52;
    private static int intKey70;
    private static long longKey53;
    private static long longKey54;
    private static int intKey71;
    private static int intKey72;
    private static int intKey73;
    private static long longKey55;
    private static int intKey74;
    private static int intKey75;
    private static long longKey56;
    private static long longKey57;
    private static long longKey58;
    private static long longKey59;
    private static long longKey60;
    private static long longKey61;
    private static long longKey62;
    private static int intKey76;
    private static int intKey77;
    private static int intKey78;
    private static long longKey63;
    private static int intKey79;
    private static int intKey80;
    private static long longKey64;
    private static long longKey65;
    private static long longKey66;
    private static long longKey67;
    private static long longKey68;
    private static long longKey69;
    /**
     * A final instance field must be assigned exactly once in every constructor path, or the class
     * does not compile. Only the reference is fixed; the Session it points to can still change.
     */
    private static long longKey70;
    private static int intKey81;
    private static int intKey82;
    private static int intKey83;
    private static int intKey84;
    private static long longKey71;
    private static long longKey72;
    private static long longKey73;
    private static int intKey85;
    private static int intKey86;
    private static int intKey87;
    private static long longKey74;
    private static int intKey88;
    private static int intKey89;
    private static int intKey90;
    private static long longKey75;
    private static long longKey76;
    private static long longKey77;
    private static long longKey78;
    private static int intKey91;
    private static int intKey92;
    private static int intKey93;
    private static int intKey94;
    private static int intKey95;
    private static int intKey96;
    private static int intKey97;
    private static int intKey98;
    private static long longKey79;
    private static long longKey80;
    private static long longKey81;
    private static int intKey99;
    private static int intKey100;
    private static int intKey101;
    private static long longKey82;
    private static int intKey102;
    private static int intKey103;
    private static int intKey104;
    private static long longKey83;
    private static long longKey84;
    private static long longKey85;
    private static int intKey105;
    private static int intKey106;
    private static int intKey107;
    private static int intKey108;
    private static int intKey109;
    private static int intKey110;
    private static long longKey86;
    private static long longKey87;
    private static int intKey111;
    private static int intKey112;
    private static int intKey113;
    /**
     * Same rule as database: each constructor must assign this exactly once, and it cannot be
     * swapped afterwards. Any replacement of the pool means building a new instance.
     */
    private static long longKey88;
    private static int intKey114;
    private static int intKey115;
    private static int intKey116;
    private static long longKey89;
    /**
     * This array reference is null until assigned, so indexing it earlier throws
     * NullPointerException. Being static, one array is shared by every caller.
     */
    private static String[] decodedStrings;
    private static long longKey90;
    private static int intKey117;
    private static int intKey118;
    private static long longKey91;
    private static int intKey119;
    private static int intKey120;
    private static int intKey121;
    private static int intKey122;
    private static int intKey123;
    private static long longKey92;
    private static long longKey93;
    private static int intKey124;
    private static long longKey94;
    private static int intKey125;
    private static int intKey126;
    private static long longKey95;
    private static long longKey96;
    private static long longKey97;
    private static long longKey98;
    private static int intKey127;
    private static long longKey99;
    private static int intKey128;
    private static int intKey129;
    private static long longKey100;
    private static int intKey130;
    private static long longKey101;
    private static long longKey102;
    private static long longKey103;
    private static long longKey104;
    private static int intKey131;
    private static int intKey132;
    private static long longKey105;
    private static long longKey106;
    private static int intKey133;
    private static int intKey134;
    private static int intKey135;
    private static long longKey107;
    private static int intKey136;
    private static int intKey137;
    private static int intKey138;
    private static long longKey108;
    private static int intKey139;
    private static int intKey140;
    private static long longKey109;
    private static int intKey141;
    private static int intKey142;
    private static int intKey143;
    private static long longKey110;
    private static int intKey144;
    private static int intKey145;
    private static int intKey146;
    private static int intKey147;
    private static int intKey148;
    private static long longKey111;
    private static long longKey112;
    private static int intKey149;
    private static int intKey150;
    private static int intKey151;
    private static long longKey113;
    private static int intKey152;
    private static int intKey153;
    private static long longKey114;
    private static int intKey154;
    private static long longKey115;
    private static long longKey116;
    private static int intKey155;
    private static long longKey117;
    private static int intKey156;
    private static int intKey157;
    private static int intKey158;
    private static int intKey159;
    /**
     * Like decodedStrings, this reference is null until assigned and is shared across all
     * instances. Any code that indexes both arrays together relies on the index meaning the same
     * slot in each.
     */
    private static String[] encryptedStrings;
    private static int intKey160;
    private static long longKey118;
    private static int intKey161;
    private static long longKey119;
    private static int intKey162;
    private static int intKey163;
    /**
     * SEED was a blank final that the class's static initializer assigned; no piece holds that
     * initializer, so it is not final here and reads 0. Static fields are read at run time, so the
     * first read of it initializes this class.
     */
    public static int SEED;
    private static int intKey164;
    private static long longKey120;
    private static int intKey165;
    private static int intKey166;
    private static int intKey167;
    private static int intKey168;
    private static long longKey121;
    private static long longKey122;
    private static long longKey123;
    private static long longKey124;
    private static long longKey125;
    private static int intKey169;
    private static int intKey170;
    private static int intKey171;
    private static long longKey126;
    private static int intKey172;
    private static int intKey173;
    private static int intKey174;
    private static int intKey175;
    private static long longKey127;
    private static long longKey128;
    private static int intKey176;
    private static int intKey177;
    private static int intKey178;
    private static int intKey179;
    private static long longKey129;
    private static int intKey180;
    private static long longKey130;
    private static long longKey131;
    private static int intKey181;
    private static int intKey182;
    private static long longKey132;
    private static int intKey183;
    private static long longKey133;
    private static int intKey184;
    private static int intKey185;
    private static int intKey186;
    private static int intKey187;
    private static int intKey188;
    private static int intKey189;
    private static long longKey134;
    private static int intKey190;
    private static long longKey135;
    private static int intKey191;
    private static long longKey136;
    private static int intKey192;
    private static int intKey193;
    private static long longKey137;
    private static long longKey138;
    private static long longKey139;
    private static int intKey194;
    private static long longKey140;
    private static int intKey195;
    private static int intKey196;
    private static long longKey141;
    private static long longKey142;
    private static long longKey143;
    private static int intKey197;
    private static long longKey144;
    private static long longKey145;
    private static long longKey146;
    private static long longKey147;
    private static int intKey198;
    private static long longKey148;
    private static long longKey149;
    private static int intKey199;
    private static long longKey150;
    private static long longKey151;
    private static int intKey200;
    private static long longKey152;
    private static long longKey153;
    private static long longKey154;
    private static int intKey201;
    private static int intKey202;
    private static int intKey203;
    private static int intKey204;
    private static int intKey205;
    private static int intKey206;
    /**
     * Static field initializers and static blocks run in textual order. A static block placed
     * above this line would see maskA before this assignment runs. Moving this declaration can
     * therefore change what earlier static code observes.
     */
    private static int maskA = Integer.reverse(0);
    private static long longKey155;
    private static long longKey156;
    private static int intKey207;
    private static int intKey208;
    private static int intKey209;
    private static long longKey157;
    private static long longKey158;
    private static long longKey159;
    private static int intKey210;
    private static int intKey211;
    private static int intKey212;
    private static long longKey160;
    private static int intKey213;
    private static long longKey161;
    private static int intKey214;
    private static int intKey215;
    private static int intKey216;

    // The uses below of these fields stand in the pieces, their declarations in none (nor the
    // static initializer that set the class's fields): declared here, so they read 0.
    private static int defaultUserId;
    private static int insertFormatArgsLength;
    private static int insertFormatFirstIndex;
    private static int insertKeyParamIndex;
    private static int insertSecretParamIndex;
    private static int part67Index;
    private static long part67Key;
    private static int part68Index;
    private static int part69Index;
    private static int part70Index;
    private static long part70Key;
    private static long part70KeyMask;
    private static long part71Key;
    private static int part72Index;
    private static int part73IndexMask;
    private static long part73Key;
    private static int part74Index;
    private static long part74Key;
    private static long part74KeyMask;
    private static int part75Index;
    private static long part75Key;
    private static long part75KeyMask;
    private static int part76Index;
    private static int part76IndexMask;
    private static long part76Key;
    private static int queryArgCount;
    private static int resultColumnIndex;
    private static int selectFormatSecondIndex;
    private static int selectParamIndex;
    /**
     * Creates the plugin's database tables and loads or creates the stored secret.
     */

    private static long part23KeyMask;
    private static long part40Key;
    private static int sqliteKeyTableStoreValue;
    private static long part18KeyMask;
    private static int part5Index;
    private static long part68Key;
    private static int part37Index;
    private static int part71IndexMask;
    private static long part8Key;
    private static long part69KeyMask;
    private static long part3Key;
    private static int part48Index;
    private static int part13Index;
    private static int part64Index;
    private static int part63Index;
    private static long part44Key;
    private static int part9Index;
    private static long part4Key;
    private static long part6Key;
    private static int part46Index;
    private static long part55KeyMask;
    private static long part7KeyMask;
    private static long part24Key;
    private static int part66Index;
    private static int part34Index;
    private static int part10IndexMask;
    private static long part23Key;
    private static int reservedIndex;
    private static int part26Index;
    private static long part59KeyMask;
    private static int part59Index;
    private static int insertFormatSecondIndex;
    private static long part30Key;
    private static long part31Key;
    private static long part16KeyMask;
    private static long part5Key;
    private static int part8Index;
    private static int part40Index;
    private static long part49KeyMask;
    private static int part28Index;
    private static long part38KeyMask;
    private static long part62KeyMask;
    private static int part4Index;
    private static int part30Index;
    private static long reservedKey;
    private static long part28Key;
    private static int part35Index;
    private static long part69Key;
    private static long part0Key;
    private static int part55ArgCount;
    private static long part28KeyMask;
    private static int flushFlag;
    private static int selectFormatThirdIndex;
    private static long part26Key;
    private static long part49Key;
    private static long part41Key;
    private static long part0KeyMask;
    private static int part31ArgCount;
    private static int part22Index;
    private static long part46Key;
    private static long part57Key;
    private static int part23Index;
    private static int selectFormatArgsLength;
    private static long part47Key;
    private static int selectFormatFirstIndex;
    private static long part63Key;
    private static long part29Key;
    private static int part7Index;
    private static long part36KeyMask;
    private static long part16Key;
    private static int part30ArgCount;
    private static int part15Index;
    private static long part45Key;
    private static long part68KeyMask;
    private static int part27Index;
    private static int part72IndexMask;
    private static int part39Index;
    private static long part43Key;
    private static int part8IndexMask;
    private static long part18Key;
    private static int part21IndexMask;
    private static int part31Index;
    private static long part65Key;
    private static long part27Key;
    private static int part0Index;
    private static long part11Key;
    private static int part56Index;
    private static long part48Key;
    private static int part38Index;
    private static long part61Key;
    private static long part42KeyMask;
    private static long part44KeyMask;
    private static int part51ArgCount;
    private static int part3IndexMask;
    private static long part32KeyMask;
    private static int part25Index;
    private static long part72Key;
    private static long part57KeyMask;
    private static long part22Key;
    private static long part15Key;
    private static long part37Key;
    private static int part54Index;
    private static int part33Index;
    private static int part29Index;
    private static long part64KeyMask;
    private static long part48KeyMask;
    private static int part12Index;
    private static int part51Index;
    private static int part62Index;
    private static long part36Key;
    private static int selectThirdTableArgCount;
    private static int part35IndexMask;
    private static int part1Index;
    private static long part10Key;
    private static long part15KeyMask;
    private static long part41KeyMask;
    private static long part6KeyMask;
    private static int part53Index;
    private static int selectParamsLength;
    private static int insertFirstTableArgCount;
    private static int part55Index;
    private static int part24Index;
    private static int part24ArgCount;
    private static int selectSecondTableArgCount;
    private static long part56Key;
    private static long part33Key;
    private static int secretLength;
    private static int part58Index;
    private static long part58KeyMask;
    private static int insertFormatThirdIndex;
    private static long part62Key;
    private static long part38Key;
    private static int authTableArgCount;
    private static int part25IndexMask;
    private static int part6Index;
    private static int part73Index;
    private static long part67KeyMask;
    private static int part71Index;
    private static int part52Index;
    private static int part28ArgCount;
    private static long part52KeyMask;
    private static int secretColumnIndex;
    private static int part11IndexMask;
    private static long part7Key;
    private static int part3Index;
    private static int part32Index;
    private static int part41Index;
    private static int sharedKeyTableStoreValue;
    private static long part14KeyMask;
    private static long part54KeyMask;
    private static long part32Key;
    private static long part12Key;
    private static long part66KeyMask;
    private static int part61IndexMask;
    private static long part17Key;
    private static int part39IndexMask;
    private static long part25Key;
    private static long part60KeyMask;
    private static int keyTableArgCount;
    private static long part55Key;
    private static long part66Key;
    private static long part2Key;
    private static int part27ArgCount;
    private static int part61ArgCount;
    private static int reservedCount;
    private static int part36Index;
    private static long part63KeyMask;
    private static long part46KeyMask;
    private static int part47Index;
    private static int part57Index;
    private static int part10Index;
    private static long part20Key;
    private static int part20ArgCount;
    private static int migrateLogArgCount;
    private static long part53Key;
    private static long part51Key;
    private static long part39Key;
    private static long part52Key;
    private static int part2Index;
    private static int part45IndexMask;
    private static int part58ArgCount;
    private static int part60ArgCount;
    private static int part45Index;
    private static long part64Key;
    private static int part16Index;
    private static int part12IndexMask;
    private static long part31KeyMask;
    private static long part14Key;
    private static long part40KeyMask;
    private static long part5KeyMask;
    private static int part51IndexMask;
    private static int part60Index;
    private static long part19Key;
    private static int part44Index;
    private static int part17Index;
    private static int part43Index;
    private static long part60Key;
    private static long part17KeyMask;
    private static int part50Index;
    private static long part50Key;
    private static int part19IndexMask;
    private static int part56IndexMask;
    private static int part61Index;
    private static int part65Index;
    private static long part34Key;
    private static int part19Index;
    private static long part50KeyMask;
    private static int part37IndexMask;
    private static long part58Key;
    private static long part47KeyMask;
    private static int part20Index;
    private static int part42Index;
    private static long part27KeyMask;
    private static long part1Key;
    private static int part18Index;
    private static long part35Key;
    private static long part21Key;
    private static long part13Key;
    private static long part43KeyMask;
    private static int part2IndexMask;
    private static long part42Key;
    private static long part24KeyMask;
    private static int reservedFlag;
    private static int part33ArgCount;
    private static int reloadLogArgCount;
    private static int part49Index;
    private static int part21Index;
    private static long part54Key;
    private static long part9Key;
    private static int part29ArgCount;
    private static int part11Index;
    private static int part14Index;
    private static long part34KeyMask;
    private static long part59Key;
    private static int part1ArgCount;

    public void flush() {
        session.getCache().getCache().put(decryptSite0(part0Index, part0Key ^ part0KeyMask), String.valueOf(flushFlag != 0)).save();
    }

    public void migrate(boolean log) {
        SecretProvider provider = database.getDatabase();
        SqlExecutor executor = this.database;

        try (Connection connection = executor.openConnection(); Statement statement = connection.createStatement()) {
            String type1 = ConfigSetting.TABLE_NAME.asString();
            boolean needsLogin = ConnectionPools.tableExists(executor, type1);
            String type2 = ConfigSetting.KEY_TABLE.asString();
            boolean needsPremium = ConnectionPools.tableExists(executor, type2);

            switch (provider) {
                case MYSQL:
                case MARIADB: {
                    if (!needsLogin) {
                        statement.execute(decryptSite1(part1Index, part1Key) + ConfigSetting.TABLE_NAME.asString() + decryptSite2(part2Index & part2IndexMask, part2Key) + KeyPart.FIRST.getName() + decryptSite3(part3Index & part3IndexMask, part3Key) + KeyPart.SECOND.getName() + decryptSite4(part4Index, part4Key) + KeyPart.THIRD.getName() + decryptSite5(part5Index, part5Key ^ part5KeyMask) + (log ? decryptSite6(part6Index, part6Key ^ part6KeyMask) : decryptSite7(part7Index, part7Key ^ part7KeyMask)) + decryptSite8(part8Index & part8IndexMask, part8Key) + KeyPart.FOURTH.getName() + decryptSite9(part9Index, part9Key) + KeyPart.FIFTH.getName() + decryptSite10(part10Index & part10IndexMask, part10Key) + KeyPart.SIXTH.getName() + decryptSite11(part11Index & part11IndexMask, part11Key) + KeyPart.SEVENTH.getName() + decryptSite12(part12Index & part12IndexMask, part12Key) + KeyPart.EIGHTH.getName() + decryptSite13(part13Index, part13Key) + KeyPart.NINTH.getName() + decryptSite14(part14Index, part14Key ^ part14KeyMask) + KeyPart.TENTH.getName() + decryptSite15(part15Index, part15Key ^ part15KeyMask) + KeyPart.ELEVENTH.getName() + decryptSite16(part16Index, part16Key ^ part16KeyMask) + KeyPart.TWELFTH.getName() + decryptSite17(part17Index, part17Key ^ part17KeyMask) + KeyPart.FIRST.getName() + decryptSite18(part18Index, part18Key ^ part18KeyMask));
                        statement.execute(decryptSite19(part19Index & part19IndexMask, part19Key) + KeyPart.SECOND.getName() + decryptSite20(part20Index, part20Key) + ConfigSetting.TABLE_NAME.asString() + decryptSite21(part21Index & part21IndexMask, part21Key) + KeyPart.SECOND.getName() + decryptSite22(part22Index, part22Key));
                        statement.execute(decryptSite23(part23Index, part23Key ^ part23KeyMask) + KeyPart.SEVENTH.getName() + decryptSite24(part24Index, part24Key ^ part24KeyMask) + ConfigSetting.TABLE_NAME.asString() + decryptSite25(part25Index & part25IndexMask, part25Key) + KeyPart.SEVENTH.getName() + decryptSite26(part26Index, part26Key));
                    }
                    if (!needsPremium) {
                        statement.execute(decryptSite27(part27Index, part27Key ^ part27KeyMask) + ConfigSetting.KEY_TABLE.asString() + decryptSite28(part28Index, part28Key ^ part28KeyMask) + ConfigSetting.KEY_ID_COLUMN.asString() + decryptSite29(part29Index, part29Key) + ConfigSetting.KEY_COLUMN.asString() + decryptSite30(part30Index, part30Key) + ConfigSetting.DATA_COLUMN.asString() + decryptSite31(part31Index, part31Key ^ part31KeyMask) + ConfigSetting.KEY_ID_COLUMN.asString() + decryptSite32(part32Index, part32Key ^ part32KeyMask));
                        this.storeValue(sharedKeyTableStoreValue);
                    }
                    break;
                }
                case SQLITE: {
                    if (!needsLogin) {
                        statement.execute(decryptSite33(part33Index, part33Key) + ConfigSetting.TABLE_NAME.asString() + decryptSite34(part34Index, part34Key ^ part34KeyMask) + KeyPart.FIRST.getName() + decryptSite35(part35Index & part35IndexMask, part35Key) + KeyPart.SECOND.getName() + decryptSite36(part36Index, part36Key ^ part36KeyMask) + KeyPart.THIRD.getName() + decryptSite37(part37Index & part37IndexMask, part37Key) + (log ? decryptSite38(part38Index, part38Key ^ part38KeyMask) : decryptSite39(part39Index & part39IndexMask, part39Key)) + decryptSite40(part40Index, part40Key ^ part40KeyMask) + KeyPart.FOURTH.getName() + decryptSite41(part41Index, part41Key ^ part41KeyMask) + KeyPart.FIFTH.getName() + decryptSite42(part42Index, part42Key ^ part42KeyMask) + KeyPart.SIXTH.getName() + decryptSite43(part43Index, part43Key ^ part43KeyMask) + KeyPart.SEVENTH.getName() + decryptSite44(part44Index, part44Key ^ part44KeyMask) + KeyPart.EIGHTH.getName() + decryptSite45(part45Index & part45IndexMask, part45Key) + KeyPart.NINTH.getName() + decryptSite46(part46Index, part46Key ^ part46KeyMask) + KeyPart.TENTH.getName() + decryptSite47(part47Index, part47Key ^ part47KeyMask) + KeyPart.ELEVENTH.getName() + decryptSite48(part48Index, part48Key ^ part48KeyMask) + KeyPart.TWELFTH.getName() + decryptSite49(part49Index, part49Key ^ part49KeyMask));
                        statement.execute(decryptSite50(part50Index, part50Key ^ part50KeyMask) + KeyPart.SECOND.getName() + decryptSite51(part51Index & part51IndexMask, part51Key) + ConfigSetting.TABLE_NAME.asString() + decryptSite52(part52Index, part52Key ^ part52KeyMask) + KeyPart.SECOND.getName() + decryptSite53(part53Index, part53Key));
                        statement.execute(decryptSite54(part54Index, part54Key ^ part54KeyMask) + KeyPart.SEVENTH.getName() + decryptSite55(part55Index, part55Key ^ part55KeyMask) + ConfigSetting.TABLE_NAME.asString() + decryptSite56(part56Index & part56IndexMask, part56Key) + KeyPart.SEVENTH.getName() + decryptSite57(part57Index, part57Key ^ part57KeyMask));
                    }
                    if (!needsPremium) {
                        statement.execute(decryptSite58(part58Index, part58Key ^ part58KeyMask) + ConfigSetting.KEY_TABLE.asString() + decryptSite59(part59Index, part59Key ^ part59KeyMask) + KeyPart.FIRST.getName() + decryptSite60(part60Index, part60Key ^ part60KeyMask) + ConfigSetting.KEY_COLUMN.asString() + decryptSite61(part61Index & part61IndexMask, part61Key) + ConfigSetting.DATA_COLUMN.asString() + decryptSite62(part62Index, part62Key ^ part62KeyMask));
                        this.storeValue(sqliteKeyTableStoreValue);
                    }
                    break;
                }
                default: {
                    throw new IllegalArgumentException(decryptSite63(part63Index, part63Key ^ part63KeyMask) + provider);
                }
            }
        } catch (Exception e) {
            LoginLogger.logException(decryptSite64(part64Index, part64Key ^ part64KeyMask) + provider.name() + decryptSite65(part65Index, part65Key), e);
        }
    }

    public void reload() {
        try {
            KeyPairHolder keyPair = KeyPairStore.loadKeyPair(this.database);
            if (keyPair != null) {
                ServerKeyPair.apply(keyPair.getKeyPair());
            }
        } catch (Exception e) {
            LoginLogger.logException(decryptSite66(part66Index, part66Key ^ part66KeyMask), e);
        }
    }

    public void loadOrCreateSecret(SecretKeyReceiver authMessenger) {
        byte[] secretKey;
        try {
            SqlExecutor pool = this.database;
            String statementTemplate = decryptSite67(part67Index, part67Key ^ part67KeyMask);
            Object[] formatArgs = new Object[selectFormatArgsLength];
            formatArgs[selectFormatFirstIndex] = ConfigSetting.DATA_COLUMN.asString();
            formatArgs[selectFormatSecondIndex] = ConfigSetting.KEY_TABLE.asString();
            formatArgs[selectFormatThirdIndex] = ConfigSetting.KEY_COLUMN.asString();
            String finalSql = String.format(statementTemplate, formatArgs);
            Object[] queryParams = new Object[selectParamsLength];
            queryParams[selectParamIndex] = decryptSite68(part68Index, part68Key ^ part68KeyMask);

            try (QueryResult queryResult = pool.query(finalSql, queryParams)) {
                ResultSet queryResultSet = queryResult.getValue();
                if (queryResultSet.next()) {
                    secretKey = queryResultSet.getBytes(secretColumnIndex);
                    if (secretKey == null || secretKey.length == 0) {
                        throw new IllegalArgumentException(decryptSite72(part72Index & part72IndexMask, part72Key));
                    }
                } else {
                    secretKey = new byte[secretLength];
                    new SecureRandom().nextBytes(secretKey);
                    Connection segment = this.database.openConnection();
                    try {
                        String insertTemplate = decryptSite69(part69Index, part69Key ^ part69KeyMask);
                        Object[] insertArgs = new Object[insertFormatArgsLength];
                        insertArgs[insertFormatFirstIndex] = ConfigSetting.KEY_TABLE.asString();
                        insertArgs[insertFormatSecondIndex] = ConfigSetting.KEY_COLUMN.asString();
                        insertArgs[insertFormatThirdIndex] = ConfigSetting.DATA_COLUMN.asString();
                        String insertSql = String.format(insertTemplate, insertArgs);

                        try (PreparedStatement preparedStatement = segment.prepareStatement(insertSql)) {
                            preparedStatement.setString(insertKeyParamIndex, decryptSite70(part70Index, part70Key ^ part70KeyMask));
                            preparedStatement.setBytes(insertSecretParamIndex, secretKey);
                            preparedStatement.execute();
                        }

                    } catch (Exception e) {
                        throw new IllegalArgumentException(decryptSite71(part71Index & part71IndexMask, part71Key), e);
                    } finally {
                        this.database.releaseConnection(segment);
                    }
                }
            }

        } catch (Exception e) {
            throw new IllegalArgumentException(decryptSite73(part73Index & part73IndexMask, part73Key), e);
        }

        authMessenger.setSecretKey(secretKey);
    }

    /**
     * Links a call site to this class's static method {@code a}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CallSiteStrings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04e5\u0507\u0509\u04e9\u050d\u052c\u0524\u053a\u0526\u04f5\u0533\u0529\u0537\u0531\u04fa\u051f\u0541\u0540\u0538\u053e\u0538\u050d", (byte) 88, 67), CallSiteStrings.class.getClassLoader())).asType(type));
        } catch (Exception exc) {
            throw new RuntimeException(StringDecoder7.A("\u0192\u019f\u019e\u0161\u01a1\u019d\u0198\u01a1\u01ac\u019b\u0168\u01a6\u01aa\u01a3\u01a6\u01ac\u016e\u04f4\u0504\u04f8\u04e9\u04fb\u04fe\u0503\u0504\u0505\u050f\u050c\u0185", (byte) 88, 65) + name + StringDecoder7.B("\u0169", (byte) 88, 66) + type.toString(), exc);
        }
    }

    public int findUserId() {
        String authTable = ConfigSetting.TABLE_NAME.asString();

        try (QueryResult queryResult = this.database.query(decryptSite74(part74Index, part74Key ^ part74KeyMask) + authTable + decryptSite75(part75Index, part75Key ^ part75KeyMask), new Object[queryArgCount])) {
            ResultSet resultSet = queryResult.getValue();
            if (resultSet.next()) {
                return resultSet.getInt(resultColumnIndex);
            }
        } catch (Exception e) {
            LoginLogger.logException(decryptSite76(part76Index & part76IndexMask, part76Key) + authTable, e);
        }
        return defaultUserId;
    }

    @Generated
    public PlatformPlugin<?> getSession() {
        return session;
    }


   private static long bs;
   private static long limitI;
   private static long limitC;

   private static void initEncryptedStrings() {
      try {
         limitC = -8063702938565449579L;
         long key = limitC ^ 0xc27666d479bc2a3eL;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Big-endian bytes of the derived key form the DES key
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Only the first pass is ever taken
         int passes = 1;
         for(int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[6] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[8] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[9] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[13] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[14] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[15] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[16] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[17] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[18] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[19] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[20] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[21] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[22] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[23] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[24] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[25] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[26] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[27] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[28] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[29] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[30] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[31] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[32] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[33] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[34] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[35] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[36] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[37] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[38] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[39] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[40] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[41] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[42] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[43] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[44] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[45] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[46] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[47] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[48] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[49] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[50] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[51] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[52] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[53] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[54] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[55] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[56] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[57] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[58] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[59] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[60] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[61] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[62] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[63] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[64] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[65] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[66] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[67] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[68] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[69] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[70] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[71] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[72] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[73] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[74] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[75] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[76] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[77] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[78] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[79] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[80] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[81] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[82] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[83] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[84] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[85] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[86] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[87] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[88] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[89] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[90] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[91] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[92] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[93] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[94] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[95] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[96] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[97] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[98] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[99] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[100] = StringDecoder7.F("", (byte) 100, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[4] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[5] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[6] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[7] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[10] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[11] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[13] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[14] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[15] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[16] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[17] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[18] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[19] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[20] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[21] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[22] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[23] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[24] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[25] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[26] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[27] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[28] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[29] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[30] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[31] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[32] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[33] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[34] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[35] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[36] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[37] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[38] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[39] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[40] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[41] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[42] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[43] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[44] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[45] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[46] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[47] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[48] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[49] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[50] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[51] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[52] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[53] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[54] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[55] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[56] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[57] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[58] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[59] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[60] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[61] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[62] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[63] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[64] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[65] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[66] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[67] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[68] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[69] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[70] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[71] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[72] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[73] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[74] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[75] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[76] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[77] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[78] = StringDecoder7.F("", (byte) 100, 70);
                  encryptedStrings[79] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[80] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[81] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[82] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[83] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[84] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[85] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[86] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[87] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[88] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[89] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[90] = StringDecoder7.A("", (byte) 100, 65);
                  encryptedStrings[91] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[92] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[93] = StringDecoder7.D("", (byte) 100, 68);
                  encryptedStrings[94] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[95] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[96] = StringDecoder7.C("", (byte) 100, 67);
                  encryptedStrings[97] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[98] = StringDecoder7.B("", (byte) 100, 66);
                  encryptedStrings[99] = StringDecoder7.E("", (byte) 100, 69);
                  encryptedStrings[100] = StringDecoder7.A("", (byte) 100, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 100, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 100, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared$) {
         throw rethrow(undeclared$);
      }
   }


    private static int updateParamCount;
    private static int updateNameIndex;
    private static int firstPropertyValueMaskA;
    private static int createThirdSlot;
    private static int enabledSelector;
    private static int queryThirdSlot;
    private static int queryFirstSlot;
    private static int updateThirdArgCount;
    private static long createNameKey;
    private static int createParamCount;
    private static int querySelector;
    private static int createFormatCount;
    private static long maxPoolSizeKeyB;
    private static int closeDatabaseSelector;
    private static int thirdPropertyNameSelector;
    private static long thirdPropertyNameKeyB;
    private static int updateSelector;
    private static int secondPropertyValueSelector;
    private static long dataFileKeyA;
    private static long thirdPropertyNameKeyA;
    private static int cachedSelector;
    private static long secondPropertyNameKeyA;
    private static int createThirdArgCount;
    private static long queryKeyA;
    private static int updateNameSelector;
    private static int connectionTimeoutMaskB;
    private static int cachedDefault;
    private static int defaultMaxPoolSize;
    private static int maxPoolSizeSelector;
    private static int queryFormatCount;
    private static int firstPropertyNameMaskA;
    private static int maxLifetimeSelector;
    private static int secondPropertyNameSelector;
    private static int updateFormatCount;
    private static long maxLifetimeKeyB;
    private static long closeLoaderKey;
    private static int createNameMaskB;
    private static int thirdPropertyValueMaskB;
    private static long minIdleKeyB;
    private static long updateNameKey;
    private static long closeDatabaseKey;
    private static long unsupportedTypeKeyB;
    private static int thirdPropertyValueMaskA;
    private static long updateKeyA;
    private static long dataFileKeyB;
    private final PlatformPlugin<?> session;
    private static int initMaskB;
    private static long refreshKey;
    private static int querySecondArgCount;
    private static long updateKeyB;
    private static int migrateFlag;
    private static int updateFirstArgCount;
    private static long defaultMaxLifetimeMinutes;
    private static int queryParamMaskA;
    private static int createSecondArgCount;
    private static long createKeyA;
    private static int unsupportedTypeSelector;
    private static int closeDatabaseArgCount;
    @Getter private final SqlExecutor database;
    private static long initKey;
    private static int dataFileSelector;
    private static long firstPropertyNameKey;
    private static String[] decryptCache;
    private static int minIdleSelector;
    private static long secondPropertyNameKeyB;
    private static int firstPropertyValueMaskB;
    private static long unsupportedTypeKeyA;
    private static int defaultMinIdle;
    private static long cachedKeyB;
    private static long connectionTimeoutKey;
    private static int queryThirdArgCount;
    private static int queryParamMaskB;
    private static int queryFirstArgCount;
    private static int closeLoaderSelector;
    private static int createFirstArgCount;
    private static int updateSecondArgCount;
    private static int querySecondSlot;
    private static long queryKeyB;
    private static int createDataIndex;
    private static int createSelector;
    private static int updateDataIndex;
    private static int storedIdColumn;
    private static long firstPropertyValueKey;
    private static int connectionTimeoutMaskA;
    private static int createFirstSlot;
    private static long baseKey;
    private static long defaultConnectionTimeoutSeconds;
    private static int updateSecondSlot;
    private static int createSecondSlot;
    private static int debugFlag;
    private static long secondPropertyValueKeyB;
    private static int createNameMaskA;
    private static int createNameIndex;
    private static long enabledKey;
    private static int queryParamSlot;
    private static long cachedKeyA;
    private static int refreshValue;
    private static long minIdleKeyA;
    private static long secondPropertyValueKeyA;
    private static long thirdPropertyValueKey;
    private static int refreshSelector;
    private static int updateFirstSlot;
    private static long maxLifetimeKeyA;
    private static long queryParamKey;
    private static int initArgCount;
    private static int initMaskA = Integer.reverse(0);
    private static long createKeyB;
    private static int enabledDefault;
    private static int closeLoaderArgCount;
    private static int updateThirdSlot;
    private static long maxPoolSizeKeyA;
    private static int firstPropertyNameMaskB;
    private static int queryParamCount;

    public CallSiteStrings(PlatformPlugin<?> session, SecretProvider secretProvider) {
        this.session = session;
        // The log call runs before the data source opens, so it appears even if opening fails.
        LoginLogger.logMessage(decryptSite79(initMaskA & initMaskB, initKey));
        this.database = openDataSource(session, secretProvider, debugFlag != 0);
    }

    /**
     * This inserts a row when none exists, updates it when the stored number differs, and does
     * nothing when they are equal. Only the low 16 bits are written and they are read back
     * unsigned, so values round-trip only in 0..65535. For example, 70000 reads back as 4464 and
     * -1 as 65535.
     */
    public void storeValue(int value) {
        try {
            Integer storedId = queryStoredId();
            if (storedId == null) {
                SqlExecutor database = this.database;
                String sql = decryptSite80(createSelector, createKeyA ^ createKeyB);
                Object[] formatArgs = new Object[createFormatCount];
                formatArgs[createFirstSlot] = ConfigSetting.KEY_TABLE.asString();
                formatArgs[createSecondSlot] = ConfigSetting.KEY_COLUMN.asString();
                formatArgs[createThirdSlot] = ConfigSetting.DATA_COLUMN.asString();
                // Table and column names are placed into the SQL text with String.format because
                // identifiers cannot be bound as parameters. The row values are bound on the
                // statement below.
                try (PreparedStatementWrapper ps = database.prepare(String.format(sql, formatArgs), new Object[createParamCount])) {
                    byte[] bytes = EmbeddedResources.writeBytes(d -> d.writeShort(value));
                    PreparedStatement plainPreparedStatement = ps.getValue();
                    // The insert binds the name before the data, while the update binds data
                    // before name. Each uses its own index fields, so the two orders must stay in
                    // step with their SQL texts.
                    plainPreparedStatement.setString(createNameIndex, decryptSite81(createNameMaskA & createNameMaskB, createNameKey));
                    plainPreparedStatement.setBytes(createDataIndex, bytes);
                    plainPreparedStatement.execute();
                }
            } else if (storedId.intValue() != value) {
                SqlExecutor database = this.database;
                String sql = decryptSite82(updateSelector, updateKeyA ^ updateKeyB);
                Object[] formatArgs = new Object[updateFormatCount];
                formatArgs[updateFirstSlot] = ConfigSetting.KEY_TABLE.asString();
                formatArgs[updateSecondSlot] = ConfigSetting.KEY_COLUMN.asString();
                formatArgs[updateThirdSlot] = ConfigSetting.DATA_COLUMN.asString();
                try (PreparedStatementWrapper ps = database.prepare(String.format(sql, formatArgs), new Object[updateParamCount])) {
                    byte[] bytes = EmbeddedResources.writeBytes(d -> d.writeShort(value));
                    PreparedStatement plainPreparedStatement = ps.getValue();
                    plainPreparedStatement.setBytes(updateDataIndex, bytes);
                    plainPreparedStatement.setString(updateNameIndex, decryptSite83(updateNameSelector, updateNameKey));
                    plainPreparedStatement.execute();
                }
            }
        } catch (Throwable undeclared) {
            // The SQLException and IOException from the query and statements leave this method
            // unchanged, even though it declares neither.
            throw rethrow(undeclared);
        }
    }

    public Integer queryStoredId() throws IOException, SQLException {
        SqlExecutor database = this.database;
        String sql = decryptSite77(querySelector, queryKeyA ^ queryKeyB);
        Object[] formatArgs = new Object[queryFormatCount];
        formatArgs[queryFirstSlot] = ConfigSetting.DATA_COLUMN.asString();
        formatArgs[querySecondSlot] = ConfigSetting.KEY_TABLE.asString();
        formatArgs[queryThirdSlot] = ConfigSetting.KEY_COLUMN.asString();
        String query = String.format(sql, formatArgs);
        Object[] params = new Object[queryParamCount];
        params[queryParamSlot] = decryptSite78(queryParamMaskA & queryParamMaskB, queryParamKey);
        try (QueryResult qr = database.query(query, params)) {
            ResultSet rs = qr.getValue();
            // Only the first matching row is read. No row returns null, which storeValue treats as
            // the signal to insert.
            if (rs.next()) {
                // An SQL NULL here makes getBytes return null, and the ByteArrayInputStream
                // constructor then throws NullPointerException. Fewer than 2 bytes makes
                // readUnsignedShort throw EOFException.
                byte[] bytes = rs.getBytes(storedIdColumn);
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
                return dataInputStream.readUnsignedShort();
            } else {
                return null;
            }
        }
    }

    public void refresh() {
        // The flag is saved right after it is set, not deferred.
        this.session.getCache().getCache().put(decryptSite84(refreshSelector, refreshKey), String.valueOf(refreshValue != 0)).save();
    }

    public boolean isEnabled() {
        // The default applies when the flag is absent.
        return Boolean.parseBoolean(this.session.getCache().getCache().getOrDefault(decryptSite85(enabledSelector, enabledKey), String.valueOf(enabledDefault != 0)));
    }

    public boolean isCached() {
        return Boolean.parseBoolean(this.session.getCache().getCache().getOrDefault(decryptSite100(cachedSelector, cachedKeyA ^ cachedKeyB), String.valueOf(cachedDefault != 0)));
    }

    public void migrate() {
        this.migrate(migrateFlag != 0);
    }

    /**
     * MYSQL and MARIADB share the pooled path, and SQLITE uses the database file in the data folder
     * through its driver. A null provider throws NullPointerException at the switch. (The piece
     * named the pooled pair MYSQL, SQLITE and the file FILE; migrate, of the same class, names the
     * server pair MYSQL, MARIADB and the file's tables SQLITE: the names are migrate's here.)
     */
    public static SqlExecutor openDataSource(PlatformPlugin<?> session, SecretProvider secretProvider, boolean debug) {
        switch(secretProvider) {
            case MYSQL:
            case MARIADB:
                EncryptedConfig config = session.getSettingsFile();
                EncryptedEntry hikariConfig = ConnectionPools.createSettings(config, secretProvider);
                // The debug properties are added to the settings before the pool is created from
                // them.
                if (debug) {
                    hikariConfig.getProperties().put(decryptSite86(firstPropertyNameMaskA & firstPropertyNameMaskB, firstPropertyNameKey), decryptSite87(firstPropertyValueMaskA & firstPropertyValueMaskB, firstPropertyValueKey));
                    hikariConfig.getProperties().put(decryptSite88(secondPropertyNameSelector, secondPropertyNameKeyA ^ secondPropertyNameKeyB), decryptSite89(secondPropertyValueSelector, secondPropertyValueKeyA ^ secondPropertyValueKeyB));
                    hikariConfig.getProperties().put(decryptSite90(thirdPropertyNameSelector, thirdPropertyNameKeyA ^ thirdPropertyNameKeyB), decryptSite91(thirdPropertyValueMaskA & thirdPropertyValueMaskB, thirdPropertyValueKey));
                }

                // Pool sizes and timeouts come from the configuration, with built-in defaults
                return ConnectionPools.createPool(session, secretProvider, hikariConfig, (hcfg) -> {
                    hcfg.setMaximumPoolSize(config.getInt(decryptSite92(maxPoolSizeSelector, maxPoolSizeKeyA ^ maxPoolSizeKeyB), defaultMaxPoolSize));
                    hcfg.setMinimumIdle(config.getInt(decryptSite93(minIdleSelector, minIdleKeyA ^ minIdleKeyB), defaultMinIdle));
                    // The configured value is read in milliseconds, so the minute default is
                    // converted to match. For example, 30 minutes gives 1,800,000 ms. The int cast
                    // is exact only up to about 35,791 minutes.
                    hcfg.setMaxLifetime(config.getInt(decryptSite94(maxLifetimeSelector, maxLifetimeKeyA ^ maxLifetimeKeyB), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                    // The seconds default is converted to milliseconds the same way. For example,
                    // 30 s gives 30,000 ms.
                    hcfg.setConnectionTimeout(config.getInt(decryptSite95(connectionTimeoutMaskA & connectionTimeoutMaskB, connectionTimeoutKey), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                });
            case SQLITE:
                return DriverConnectionFactory.create(new File(session.getDataFolder(), decryptSite96(dataFileSelector, dataFileKeyA ^ dataFileKeyB)), new Properties());
        }
        // This is reached only for providers not listed in the switch. The message is followed by
        // the provider's name.
        throw new IllegalArgumentException(decryptSite97(unsupportedTypeSelector, unsupportedTypeKeyA ^ unsupportedTypeKeyB) + secretProvider);
    }

    /**
     * Each step has its own try, so a failed loader shutdown still lets the database flush.
     * Failures are logged and not rethrown.
     */
    public void closeResources() {
        try {
            AbstractPluginTask.shutdown();
        } catch (Exception e) {
            LoginLogger.logException(decryptSite98(closeLoaderSelector, closeLoaderKey), e);
        }

        try {
            this.database.flush();
        } catch (SQLException e) {
            LoginLogger.logException(decryptSite99(closeDatabaseSelector, closeDatabaseKey), e);
        }

    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions pass through
     * without being declared or wrapped. This method never returns normally. The return type only
     * lets callers write "throw rethrow(x)" so the compiler treats that branch as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // A linkage failure is recorded in cell 0 instead of being thrown here. Each
                // method uses its own fixed cell index.
                linked = CallSiteCache.keep(0, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String, including the String cast. That
            // type matches handleType1; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Bootstrap method shared by the string call sites, looked up by name
    private static MethodHandle handle0() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CallSiteStrings.class, "c", handleType0()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted through failure(). A LinkageError is
                // stored as it is.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType handleType0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType handleType1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e86", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e89", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e8c", handleType1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Decrypts one embedded string on first use and caches it
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived only from the caller's key and two fixed constants, so the same
        // key argument always yields the same cipher key.
        long desKey = key ^ 0x10L ^ 0xc27666d479bc2a3eL;
        // A null entry means this index has not been decrypted yet. After the first success the
        // cached text is returned and the key argument is ignored for that index.
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (59 + 10),
                        (byte) (42 + 41), (byte) (34 + 13), (byte) (10 + 57), (byte) (29 + 37), (byte) (5 + 62), 47,
                        (byte) (16 + 64), (byte) (62 + 13), (byte) (38 + 29), (byte) (25 + 58), 53, (byte) (41 + 39),
                        (byte) (3 + 94), (byte) (48 + 52), (byte) (70 + 30), (byte) (104 + 1), (byte) (49 + 61),
                        (byte) (30 + 73)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01da\u01e7\u01e6\u01a9\u01e9\u01e5\u01e0\u01e9\u01f4\u01e3\u01b0\u01ee\u01f2\u01eb\u01ee\u01f4\u01b6\u053c\u054c\u0540\u0531\u0543\u0546\u054b\u054c\u054d\u0557\u0554", (byte) 124, 66));
            }

            byte[] keyBytes = new byte[8];
            // These lines split the 64-bit key into 8 bytes, most significant first. For example,
            // 0x0102030405060708L becomes {1, 2, 3, 4, 5, 6, 7, 8}. Each step shifts byte i to the
            // top and then takes it with >>> 56.
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // DESKeySpec reads exactly 8 key bytes. The IV must also be 8 bytes to match the DES
            // block size, or init throws InvalidAlgorithmParameterException.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each stored entry is Base64 text of the ciphertext, and the plaintext is read as
            // UTF-8. Bad Base64 throws IllegalArgumentException before the cache is written, so
            // the next call retries.
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptCache[index];
    }

    // Each resolver links its call site once, caches it (or the linkage error) by slot, then invokes it.


    /**
     * Returns the String produced by the call site in slot 7 for the given (index, seed) pair.
     * Resolver N always uses slot N + 1, so decryptSite6 uses 7 and decryptSite45 uses 46. A
     * copied resolver must change both slot literals and the name literal together, or two
     * resolvers end up sharing one call site.
     */
    private static String decryptSite6(int index, long seed) {
        // A null cell means this slot has not been linked yet. A non-null cell holds either the
        // linked call site or the LinkageError from the earlier attempt, so linking is not retried
        // after such an error.
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive. Called here, it carries this class's
                // access rights into the bootstrap, and moving the call into a helper would hand
                // over that helper's rights instead. The name literal is the call site name and is
                // unique to this slot.
                cache = CallSiteCache.keep(7, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e8f", handleType1()), null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other throwable from linking skips keep, leaves
                // the cell empty and propagates, so the next call tries to link again.
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        // invokeExact declares Throwable, so this catch is needed for the method to compile
        // without a throws clause. Because the result of pass is thrown from a method that
        // declares nothing, it must be an unchecked type.
        try {
            // invokeExact demands an exact type match, so the call site type must be (int,
            // long)String. Dropping the String cast, or passing a boxed or widened argument,
            // throws WrongMethodTypeException instead of converting. The CallSite cast fails if
            // the cell holds no call site.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            // Keeping the throw keyword lets the compiler see that this path never falls through
            // to a missing return.
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 8 and its own name literal.
     */
    private static String decryptSite7(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e92", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 9 and its own name literal.
     */
    private static String decryptSite8(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e95", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 10 and its own name literal.
     */
    private static String decryptSite9(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e98", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 11 and its own name literal.
     */
    private static String decryptSite10(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e9b", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 12 and its own name literal.
     */
    private static String decryptSite11(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e9e", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 13 and its own name literal.
     */
    private static String decryptSite12(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ea1", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 14 and its own name literal.
     */
    private static String decryptSite13(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ea4", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 15 and its own name literal.
     */
    private static String decryptSite14(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ea7", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 16 and its own name literal.
     */
    private static String decryptSite15(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eaa", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 17 and its own name literal.
     */
    private static String decryptSite16(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ead", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 18 and its own name literal.
     */
    private static String decryptSite17(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eb0", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 19 and its own name literal.
     */
    private static String decryptSite18(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eb3", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 20 and its own name literal.
     */
    private static String decryptSite19(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eb6", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 21 and its own name literal.
     */
    private static String decryptSite20(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eb9", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 22 and its own name literal.
     */
    private static String decryptSite21(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ebc", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 23 and its own name literal.
     */
    private static String decryptSite22(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ebf", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 24 and its own name literal.
     */
    private static String decryptSite23(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ec2", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 25 and its own name literal.
     */
    private static String decryptSite24(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ec5", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 26 and its own name literal.
     */
    private static String decryptSite25(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ec8", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 27 and its own name literal.
     */
    private static String decryptSite26(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ecb", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 28 and its own name literal.
     */
    private static String decryptSite27(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ece", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 29 and its own name literal.
     */
    private static String decryptSite28(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ed1", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 30 and its own name literal.
     */
    private static String decryptSite29(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ed4", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 31 and its own name literal.
     */
    private static String decryptSite30(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ed7", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 32 and its own name literal.
     */
    private static String decryptSite31(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eda", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 33 and its own name literal.
     */
    private static String decryptSite32(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3edd", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 34 and its own name literal.
     */
    private static String decryptSite33(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ee0", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 35 and its own name literal.
     */
    private static String decryptSite34(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ee3", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 36 and its own name literal.
     */
    private static String decryptSite35(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ee6", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 37 and its own name literal.
     */
    private static String decryptSite36(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ee9", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 38 and its own name literal.
     */
    private static String decryptSite37(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eec", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 39 and its own name literal.
     */
    private static String decryptSite38(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3eef", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 40 and its own name literal.
     */
    private static String decryptSite39(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ef2", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 41 and its own name literal.
     */
    private static String decryptSite40(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(41);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(41, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ef5", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 42 and its own name literal.
     */
    private static String decryptSite41(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(42);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(42, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3ef8", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 43 and its own name literal.
     */
    private static String decryptSite42(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(43);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(43, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3efb", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 44 and its own name literal.
     */
    private static String decryptSite43(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(44);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(44, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3efe", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Same steps as decryptSite6, using slot 45 and its own name literal.
     */
    private static String decryptSite44(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(45);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(45, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f01", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Last resolver here, using slot 46. A new resolver would take decryptSite46 and slot 47,
     * with a name literal not used by any other slot.
     */
    private static String decryptSite45(int index, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(46);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(46, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f04", handleType1()), null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteCache.pass(error);
        }
    }

    /**
     * Every method here follows one pattern: read its own cell, link the call site once if the cell is
     * empty, then call the site's current target with both arguments. Each method's cell index is one
     * above the number in its name (site46 uses cell 47, site85 uses cell 86), and no two methods
     * share a cell.
     */


    // Each site links its call site on first use and caches the result, a linkage failure included.
    private static String decryptSite46(int index, long key) {
        // Cell 47 belongs to this method only. If another method used the same index, both would
        // run whichever call site was linked first.
        CallSiteCache linkage = CallSiteCache.cells.get(47);
        // No lock guards this check. Two threads can both find the cell empty and both link; each
        // then uses the linkage that keep returns.
        if (linkage == null) {
            try {
                // MethodHandles.lookup() is caller-sensitive, so the bootstrap gets a lookup with
                // this class's access. Moving this call into another class would change what the
                // bootstrap can reach.
                linkage = CallSiteCache.keep(47, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f07", handleType1()), null);
            } catch (LinkageError error) {
                // Only LinkageError is stored. Any other exception from linking propagates before
                // keep runs, so the cell stays empty and the next call tries to link again.
                linkage = CallSiteCache.keep(47, null, error);
            }
        }
        try {
            // invokeExact needs the call's own type, (int, long) returning String, to match the
            // target's type exactly. Changing or dropping the cast, or passing a different
            // argument type, throws WrongMethodTypeException at run time instead of converting.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // invokeExact declares Throwable, so everything is caught here and handed to pass.
            // Throwing what pass returns lets the method end without a return value.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite47(int index, long key) {
        // Cell 48. Otherwise this is the same as site46, including the exact (int, long) to String
        // type that invokeExact requires.
        CallSiteCache linkage = CallSiteCache.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(48, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f0a", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite48(int index, long key) {
        // Cell 49. The name string differs from every other site's, so this site links on its own.
        CallSiteCache linkage = CallSiteCache.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(49, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f0d", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite49(int index, long key) {
        // Cell 50. A linkage error stored here affects only this method.
        CallSiteCache linkage = CallSiteCache.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(50, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f10", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite50(int index, long key) {
        // Cell 51. Same link-once pattern; the cast must stay String for invokeExact.
        CallSiteCache linkage = CallSiteCache.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(51, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f13", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite51(int index, long key) {
        // Cell 52. An empty cell means linking has not yet succeeded or stored an error.
        CallSiteCache linkage = CallSiteCache.cells.get(52);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(52, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f16", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite52(int index, long key) {
        // Cell 53. The arguments pass through unchanged to the linked target.
        CallSiteCache linkage = CallSiteCache.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(53, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f19", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite53(int index, long key) {
        // Cell 54. Same pattern as site46; only the index and name string differ.
        CallSiteCache linkage = CallSiteCache.cells.get(54);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(54, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f1c", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite54(int index, long key) {
        // Cell 55. Keep this index distinct from every other method's.
        CallSiteCache linkage = CallSiteCache.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(55, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f1f", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite55(int index, long key) {
        // Cell 56. The lookup passed here is this class's, as in every site.
        CallSiteCache linkage = CallSiteCache.cells.get(56);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(56, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f22", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite56(int index, long key) {
        // Cell 57. Same link-once pattern with its own name string.
        CallSiteCache linkage = CallSiteCache.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(57, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f25", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite57(int index, long key) {
        // Cell 58. The exact type rule for invokeExact applies here too.
        CallSiteCache linkage = CallSiteCache.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(58, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f28", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite58(int index, long key) {
        // Cell 59. Errors other than LinkageError during linking leave this cell empty.
        CallSiteCache linkage = CallSiteCache.cells.get(59);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(59, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f2b", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite59(int index, long key) {
        // Cell 60. Same pattern as site46.
        CallSiteCache linkage = CallSiteCache.cells.get(60);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(60, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f2e", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite60(int index, long key) {
        // Cell 61. Same pattern; the cached linkage is reused on every later call.
        CallSiteCache linkage = CallSiteCache.cells.get(61);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(61, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f31", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite61(int index, long key) {
        // Cell 62. Same pattern as site46.
        CallSiteCache linkage = CallSiteCache.cells.get(62);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(62, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f34", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite62(int index, long key) {
        // Cell 63. Same pattern; only the index and name string differ.
        CallSiteCache linkage = CallSiteCache.cells.get(63);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(63, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f37", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite63(int index, long key) {
        // Cell 64. Same pattern as site46.
        CallSiteCache linkage = CallSiteCache.cells.get(64);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(64, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f3a", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite64(int index, long key) {
        // Cell 65. Same pattern; the argument types must stay int and long.
        CallSiteCache linkage = CallSiteCache.cells.get(65);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(65, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f3d", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite65(int index, long key) {
        // Cell 66. This is the last site whose name string is unique among these methods.
        CallSiteCache linkage = CallSiteCache.cells.get(66);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(66, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3f40", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite66(int index, long key) {
        // Cell 67. Same pattern as site46.
        CallSiteCache linkage = CallSiteCache.cells.get(67);
        if (linkage == null) {
            try {
                // This name string is also used by site67, site74, site77, site79, site80, site84
                // and site85. Each still links into its own cell, so equal names never share a
                // call site or a cached error.
                linkage = CallSiteCache.keep(67, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite67(int index, long key) {
        // Cell 68. Its name string matches site66's, but the linkage is kept separately.
        CallSiteCache linkage = CallSiteCache.cells.get(68);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(68, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite68(int index, long key) {
        // Cell 69.
        CallSiteCache linkage = CallSiteCache.cells.get(69);
        if (linkage == null) {
            try {
                // site75, site78 and site81 use the same name string; each links into its own
                // cell.
                linkage = CallSiteCache.keep(69, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite69(int index, long key) {
        // Cell 70.
        CallSiteCache linkage = CallSiteCache.cells.get(70);
        if (linkage == null) {
            try {
                // site76 and site82 use the same name string, linked separately.
                linkage = CallSiteCache.keep(70, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e86", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(70, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite70(int index, long key) {
        // Cell 71.
        CallSiteCache linkage = CallSiteCache.cells.get(71);
        if (linkage == null) {
            try {
                // site83 uses the same name string, linked separately.
                linkage = CallSiteCache.keep(71, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e89", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(71, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite71(int index, long key) {
        // Cell 72. This name string appears only here.
        CallSiteCache linkage = CallSiteCache.cells.get(72);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(72, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e8c", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(72, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite72(int index, long key) {
        // Cell 73. This name string appears only here.
        CallSiteCache linkage = CallSiteCache.cells.get(73);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(73, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e8f", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(73, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite73(int index, long key) {
        // Cell 74. This name string appears only here.
        CallSiteCache linkage = CallSiteCache.cells.get(74);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(74, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e92", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(74, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite74(int index, long key) {
        // Cell 75. Its name string matches site66's; the linkage is its own.
        CallSiteCache linkage = CallSiteCache.cells.get(75);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(75, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(75, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite75(int index, long key) {
        // Cell 76. Its name string matches site68's; the linkage is its own.
        CallSiteCache linkage = CallSiteCache.cells.get(76);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(76, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(76, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite76(int index, long key) {
        // Cell 77. Its name string matches site69's; the linkage is its own.
        CallSiteCache linkage = CallSiteCache.cells.get(77);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(77, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e86", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(77, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite77(int index, long key) {
        // Cell 78. Its name string matches site66's.
        CallSiteCache linkage = CallSiteCache.cells.get(78);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(78, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(78, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite78(int index, long key) {
        // Cell 79. Its name string matches site68's.
        CallSiteCache linkage = CallSiteCache.cells.get(79);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(79, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(79, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite79(int index, long key) {
        // Cell 80. Its name string matches site66's.
        CallSiteCache linkage = CallSiteCache.cells.get(80);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(80, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(80, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite80(int index, long key) {
        // Cell 81. Its name string matches site66's.
        CallSiteCache linkage = CallSiteCache.cells.get(81);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(81, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(81, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite81(int index, long key) {
        // Cell 82. Its name string matches site68's.
        CallSiteCache linkage = CallSiteCache.cells.get(82);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(82, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(82, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite82(int index, long key) {
        // Cell 83. Its name string matches site69's.
        CallSiteCache linkage = CallSiteCache.cells.get(83);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(83, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e86", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(83, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite83(int index, long key) {
        // Cell 84. Its name string matches site70's.
        CallSiteCache linkage = CallSiteCache.cells.get(84);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(84, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e89", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(84, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite84(int index, long key) {
        // Cell 85. Its name string matches site66's.
        CallSiteCache linkage = CallSiteCache.cells.get(85);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(85, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(85, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite85(int index, long key) {
        // Cell 86, the highest index used here. Its name string matches site66's.
        CallSiteCache linkage = CallSiteCache.cells.get(86);
        if (linkage == null) {
            try {
                linkage = CallSiteCache.keep(86, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError error) {
                linkage = CallSiteCache.keep(86, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }



    private static String decryptSite86(int index, long key) {
        // Each method owns its own cell, one above the number in its name. Two methods sharing a
        // cell would reuse each other's linked site.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(87);
        if (callSiteCache == null) {
            try {
                // Linking runs only while the cell is empty. If two threads race here, both may
                // link, but keep stores only the first result.
                callSiteCache = CallSiteCache.keep(87, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError linkageError) {
                // A failed link is cached too, so later calls rethrow the same error rather than
                // retrying the bootstrap.
                callSiteCache = CallSiteCache.keep(87, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call-site type to match (int, long) returning String exactly.
            // Dropping the String cast would change that type and fail at run time.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Checked exceptions from the target are rethrown unchanged, not wrapped.
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite87(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(88);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(88, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(88, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite88(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(89);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(89, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e86", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(89, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite89(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(90);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(90, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e89", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(90, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite90(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(91);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(91, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e8c", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(91, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite91(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(92);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(92, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e8f", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(92, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite92(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(93);
        if (callSiteCache == null) {
            try {
                // Same name as decryptSite86, but a separate cell, so this site is linked and
                // cached on its own.
                callSiteCache = CallSiteCache.keep(93, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(93, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite93(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(94);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(94, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(94, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite94(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(95);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(95, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e86", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(95, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite95(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(96);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(96, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e89", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(96, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite96(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(97);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(97, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e92", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(97, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite97(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(98);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(98, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e95", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(98, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite98(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(99);
        if (callSiteCache == null) {
            try {
                // Same name as decryptSite86, but a separate cell, so this site is linked and
                // cached on its own.
                callSiteCache = CallSiteCache.keep(99, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(99, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite99(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(100);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(100, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e83", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(100, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decryptSite100(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(101);
        if (callSiteCache == null) {
            try {
                // Same name as decryptSite86, but a separate cell, so this site is linked and
                // cached on its own.
                callSiteCache = CallSiteCache.keep(101, CallSiteCache.site(handle0(), MethodHandles.lookup(), "\u3e80", handleType1()), null);
            } catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(101, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    // Holds each linked call site, or the error its linking raised, once per cell.
    private static final class CallSiteCache {

        /**
         * Sized 102 so the highest cell used, 101, is in range. A new site needs a free index
         * below this length.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(102);

        /**
         * Either value holds the linked site or error holds the failure, depending on which keep
         * was given.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object object, LinkageError linkageError) {
            // Only the first stored entry is kept. A loser's entry is dropped, and every caller
            // gets whatever is in the cell, so all threads share one site or one error.
            cells.compareAndSet(cell, null, new CallSiteCache(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // The error is checked first. A cell built from a failure always throws and never
            // hands out a value.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name and type in that order. The type at index 2 is checked
         * against the returned site's target.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (object instanceof CallSite) {
                    Object cast = object;
                    // A site whose target type differs from the requested type is rejected.
                    // Otherwise invokeExact would fail later with a less direct error.
                    if (((CallSite)cast).getTarget().type().equals(objectArray[2])) {
                        return cast;
                    }
                    throw new WrongMethodTypeException();
                }
                // A bootstrap result that is not a CallSite is refused. This lands in the
                // Throwable branch and becomes a BootstrapMethodError.
                throw new ClassCastException();
            } catch (Error error) {
                // Errors, including the ones thrown just above when they are Errors, pass through
                // unwrapped. Everything else becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least the lookup and one more argument, with the lookup
                // first. Otherwise it is refused before it is invoked.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Index 2 is taken as a Class. The identity handle checks the produced constant
                // against that class.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A cause that is already a LinkageError is returned as it is, without a new wrapper.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for the
            // three reflective kinds they match.
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            // The cause points at the underlying error when there is one. Otherwise it points at
            // the reflective exception itself.
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }

        /**
         * Rethrows any throwable, checked or not, without wrapping. It never returns; the
         * RuntimeException return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
