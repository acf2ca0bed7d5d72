/*
 * Serves the login plugin's account API. Each public method checks its arguments, finds the
 * account record through buildAccount and AccountManager, then does one of three things: reads or
 * changes that record, messages the player, or hands off to the plugin's controller, database,
 * scheduler, event dispatcher or channel registrar. Check messages, SQL fragments, log lines and
 * keys come from small static helpers, each of which links a call site on first use through
 * CallSiteLinker and then calls it with an (int, long) pair read from static fields. The static
 * initializer sets those fields, the intArray024 table and both string tables once, in a fixed
 * order: table, derived fields, arrays, then initStrings. decryptString turns an entry of
 * stringArray015 into text with DES and caches it in stringArray069. If class initialization
 * fails, no instance can be made and every later use of the class fails.
 */
package com.prisarel.login.api.impl;

import com.prisarel.login.AccountContacts;
import com.prisarel.login.AccountManager;
import com.prisarel.login.AccountRegistry;
import com.prisarel.login.ArgumentChecker;
import com.prisarel.login.AuthFlag;
import com.prisarel.login.ConfigSetting;
import com.prisarel.login.ActiveDatabase;
import com.prisarel.login.DataChannel;
import com.prisarel.login.LocationCodec;
import com.prisarel.login.LoginLogger;
import com.prisarel.login.AccountRecord;
import com.prisarel.login.AuthPlayer;
import com.prisarel.login.MessageService;
import com.prisarel.login.MessageKey;
import com.prisarel.login.OnlinePlayers;
import com.prisarel.login.PacketReader;
import com.prisarel.login.ResultHolder;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.api.SpawnType;
import com.prisarel.login.api.account.nLoginAccount;
import com.prisarel.login.api.events.LockableNewActionEvent;
import com.prisarel.login.api.events.LoginRequestEvent;
import com.prisarel.login.api.events.PlayerConnectServerEvent;
import com.prisarel.login.api.internal.nLoginInternal;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.nLogin;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class nLoginInternalImpl implements nLoginInternal {
    /**
     * The intConst and longConst fields are written once by the static initializer and then only
     * read by the instance methods. They are public and static, so a write from anywhere changes
     * what every instance passes to its text helpers.
     */
    public static long longConst001;
    public static int intConst002;
    public static int intConst003;
    public static int intConst004;
    public static long longConst005;
    public static long longConst006;
    public static int intConst007;
    public static int intConst008;
    public static int intConst009;
    public static int intConst010;
    public static long longConst011;
    public static long longConst012;
    public static long longConst013;
    public static long longConst014;
    /**
     * Holds the Base64 text that decryptString decodes and decrypts. initStrings fills it by slot.
     * Its length is intConst045, so every slot index used in initStrings and every index given to
     * decryptString must stay below that value.
     */
    public static String[] stringArray015;
    public static long longConst016;
    public static int intConst017;
    public static long longConst018;
    public static int intConst019;
    public static int intConst020;
    public static long longConst021;
    public static int intConst022;
    public static long longConst023;
    /**
     * The table of raw integers that every derived field, array length, key length, cipher mode
     * and slot index in this class is read from. initConstants creates and fills it before
     * anything else in the static initializer reads it.
     */
    public static int[] intArray024;
    public static long longConst025;
    public static int intConst026;
    public static long longConst027;
    public static int intConst028;
    public static int intConst029;
    public static int intConst030;
    public static long longConst031;
    public static int intConst032;
    public static long longConst033;
    public static long longConst034;
    public static long longConst035;
    public static int intConst036;
    public static int intConst037;
    public static long longConst038;
    public static int intConst039;
    public static long longConst040;
    public static int intConst041;
    public static int intConst042;
    public static int intConst043;
    public static long longConst044;
    public static int intConst045;
    public static int intConst046;
    public static long longConst047;
    public static long longConst048;
    public static long longConst049;
    public static int intConst050;
    /**
     * The owning plugin object. It is the source of the configuration cache, the login controller,
     * the scheduler, the channel registrar, the event dispatch and the version string that the
     * methods below forward to.
     */
    public final nLogin plugin;
    public static int intConst051;
    public static int intConst052;
    public static long longConst053;
    public static int intConst054;
    public static int intConst055;
    public static long longConst056;
    public static long longConst057;
    public static long longConst058;
    public static long longConst059;
    public static long longConst060;
    public static long longConst061;
    public static long longConst062;
    public static int intConst063;
    public static int intConst064;
    public static int intConst065;
    public static long longConst066;
    public static int intConst067;
    public static long longConst068;
    /**
     * Cache of decrypted strings, indexed like stringArray015. A null slot means that index has
     * not been decrypted yet. Its length is intConst022, so decryptString throws
     * ArrayIndexOutOfBoundsException for any index at or past that length before doing any cipher
     * work.
     */
    public static String[] stringArray069;
    public static long longConst070;
    public static long longConst071;
    public static long longConst072;
    public static long longConst073;
    public static int intConst074;
    public static int intConst075;
    public static long longConst076;
    public static long longConst077;
    public static long longConst078;
    public static long longConst079;
    public static int intConst080;
    public static long longConst081;
    public static int intConst082;
    public static long longConst083;
    public static int intConst084;
    /**
     * Unlike the other longConst fields, this one is not set in the static block's list;
     * initStrings assigns it just before deriving its key.
     */
    public static long longConst085;
    public static long longConst086;
    public static int intConst087;
    public static long longConst088;
    public static long longConst089;
    public static int intConst090;
    public static int intConst091;
    public static long longConst092;
    public static long longConst093;
    public static long longConst094;
    public static int intConst095;
    public static long longConst096;
    public static int intConst097;
    public static int intConst098;
    public static int intConst099;
    public static long longConst100;
    public static int intConst101;
    public static long longConst102;
    public static long longConst103;
    public static int intConst104;
    public static int intConst105;
    public static int intConst106;
    public static long longConst107;
    public static long longConst108;
    public static long longConst109;
    public static int intConst110;
    public static long longConst111;
    public static int intConst112;
    public static int intConst113;
    public static long longConst114;
    public static int intConst115;
    public static long longConst116;
    public static long longConst117;
    public static int intConst118;
    public static long longConst119;
    public static long longConst120;
    public static int intConst121;
    public static long longConst122;
    public static int intConst123;
    public static long longConst124;
    public static long longConst125;
    public static long longConst126;
    public static long longConst127;
    public static int intConst128;
    public static int intConst129;
    public static int intConst130;
    public static long longConst131;
    public static long longConst132;
    public static int intConst133;
    public static int intConst134;
    public static long longConst135;
    public static long longConst136;
    public static int intConst137;
    public static long longConst138;
    public static int intConst139;
    public static long longConst140;
    public static long longConst141;
    public static long longConst142;
    public static long longConst143;
    public static int intConst144;
    public static int intConst145;
    public static int intConst146;
    public static int intConst147;
    public static int intConst148;
    public static int intConst149;
    public static int intConst150;
    public static long longConst151;
    /**
     * Created by its field initializer before the constructor body runs, so it is already non-null
     * when the constructor hands this object to api.init.
     */
    public final nLoginAPI api = new nLoginAPI();
    public static long longConst152;
    public static int intConst153;
    public static long longConst154;
    public static int intConst155;
    public static int intConst156;
    public static int intConst157;
    public static long longConst158;
    public static int intConst159;
    public static int intConst160;
    public static int intConst161;
    public static int intConst162;
    public static int intConst163;
    public static int intConst164;
    public static int intConst165;
    public static long longConst166;
    public static long longConst167;
    public static long longConst168;
    public static int intConst169;
    public static long longConst170;
    public static int intConst171;
    public static long longConst172;
    public static int intConst173;
    public static long longConst174;
    public static long longConst175;
    public static long longConst176;
    public static int intConst177;
    public static int intConst178;
    public static long longConst179;
    public static int intConst180;
    public static int intConst181;
    public static long longConst182;
    public static int intConst183;
    public static int intConst184;
    public static int intConst185;
    public static int intConst186;
    public static long longConst187;
    public static int intConst188;
    public static long longConst189;
    public static long longConst190;
    public static int intConst191;
    public static int intConst192;
    public static long longConst193;
    public static int intConst194;
    public static long longConst195;
    public static long longConst196;
    public static int intConst197;
    public static long longConst198;
    public static long longConst199;
    public static long longConst200;
    public static int intConst201;
    public static long longConst202;
    public static int intConst203;
    public static long longConst204;
    public static long longConst205;
    public static long longConst206;
    public static int intConst207;
    public static int intConst208;
    public static int intConst209;
    public static long longConst210;
    public static int intConst211;
    public static long longConst212;
    public static long longConst213;

    // Decodes the constant tables from intArray024, then builds the string tables
    static {
        // This must run first, because every later step reads intArray024. Indices up to 127 are
        // read, so the table needs at least 128 entries. A shorter or null table throws here, the
        // class fails with ExceptionInInitializerError, and later uses of it get
        // NoClassDefFoundError.
        initConstants();
        // x >>> n | x << -n rotates x right by n. Java keeps only the low five bits of an int
        // shift count, so -n acts as 32 - n. Example: 0x12345678 rotated right by 8 gives
        // 0x78123456, with the left shift using -8 & 31 = 24. The trailing & intArray024[2] then
        // clears every bit not set in that mask.
        intConst054 = (intArray024[0] >>> intArray024[1] | intArray024[0] << -intArray024[1]) & intArray024[2];
        // No mask is applied here, so intConst159 keeps all 32 bits of the rotation and can be
        // negative. getAccount passes it as the int argument to accountNullText.
        intConst159 = intArray024[3] >>> intArray024[4] | intArray024[3] << -intArray024[4];
        // Long.reverse mirrors all 64 bits, moving bit i to bit 63 - i. The argument is a literal,
        // so longConst076 does not depend on intArray024. getAccount XORs it with longConst016 to
        // form the key for accountNullText.
        longConst076 = Long.reverse(5628319179438480640L);
        // 5628319179438480640 is 5484203991362624768 plus 2 to the 57th, and the smaller literal
        // has bit 57 clear. After reversal, longConst076 therefore equals
        // Long.reverse(5484203991362624768L) with bit 6 also set, and XOR with longConst016 clears
        // that bit again. Every XOR pair passed as a key in this class is built this way, so, as
        // set here, each one equals the single-literal keys such as longConst062, and every text
        // helper receives the same key.
        longConst016 = Long.reverse(144115188075855872L);
        // Rotation without a mask. It is the int argument to accountEmptyText in getAccount.
        intConst067 = intArray024[5] >>> intArray024[6] | intArray024[5] << -intArray024[6];
        // First half of the XOR pair that getAccount passes to accountEmptyText.
        longConst034 = Long.reverse(5628319179438480640L);
        // Second half of that pair. By the same bit arithmetic, the XOR equals
        // Long.reverse(5484203991362624768L).
        longConst213 = Long.reverse(144115188075855872L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so this gives 1.
        // intConst121 and intConst055 are set the same way and also start as 1.
        intConst041 = Integer.reverse(Integer.MIN_VALUE);
        // Shift binds looser than +, so the left shift count is (intArray024[7] ^
        // intArray024[2]) + intArray024[8], taken modulo 32. The result is a rotation only when
        // that count equals -intArray024[7] modulo 32, which depends on the loaded table.
        intConst039 = Integer.MIN_VALUE >>> intArray024[7] | Integer.MIN_VALUE
                << (intArray024[7] ^ intArray024[2]) + intArray024[8];
        // A single key with no XOR partner. getAccountsByIp passes it to decode13 for the null
        // check on ip.
        longConst062 = Long.reverse(5484203991362624768L);
        // Integer.reverse mirrors the 32 bits, moving bit i to bit 31 - i. For example, reversing
        // 6 (bits 1 and 2) sets bits 30 and 29, which gives 0x60000000. The result is the int
        // argument to decode14 for the empty check on ip.
        intConst185 = Integer.reverse(intArray024[9]);
        // With longConst190 it forms the key pair that decode14 receives.
        longConst013 = Long.reverse(5628319179438480640L);
        longConst190 = Long.reverse(144115188075855872L);
        // getAccountsByIp passes intConst113 & intConst161 to decode19, so only bits set in both
        // fields reach the helper.
        intConst113 = Integer.reverse(intArray024[10]);
        // The other operand of that AND. Reversing the shared mask entry means this field changes
        // whenever intArray024[2] does.
        intConst161 = Integer.reverse(intArray024[2]);
        // Key for decode19, the first fragment of the address query text.
        longConst170 = Long.reverse(5484203991362624768L);
        // Rotation masked by intArray024[2]. It is the int argument to decode18, the query
        // fragment that follows the name column.
        intConst002 = (intArray024[11] >>> intArray024[12] | intArray024[11] << -intArray024[12]) & intArray024[2];
        longConst061 = Long.reverse(5628319179438480640L);
        longConst070 = Long.reverse(144115188075855872L);
        // ANDed with intConst106 to form the int argument to decode17, the fragment between the
        // table name and the address column.
        intConst030 = Integer.reverse(intArray024[13]);
        intConst106 = Integer.reverse(intArray024[2]);
        // Key for decode17.
        longConst047 = Long.reverse(5484203991362624768L);
        // Masked rotation passed to decode16, the fragment that follows the address column and
        // precedes ip.
        intConst148 = (intArray024[14] >>> intArray024[15] | intArray024[14] << -intArray024[15]) & intArray024[2];
        longConst048 = Long.reverse(5628319179438480640L);
        longConst158 = Long.reverse(144115188075855872L);
        // Int argument to decode15, the fragment appended after ip. longConst027 is its key.
        intConst197 = Integer.reverse(intArray024[16]);
        longConst027 = Long.reverse(5484203991362624768L);
        // Length of the Object[] given to prepare in getAccountsByIp. A negative value would throw
        // NegativeArraySizeException at that call, not here.
        intConst052 = Integer.reverse(intArray024[3]);
        // Int argument to decode21, the text placed before ip when an SQLException is logged.
        // longConst114 is its key.
        intConst042 = intArray024[17] >>> intArray024[18] | intArray024[17] << -intArray024[18];
        longConst114 = Long.reverse(5484203991362624768L);
        // The left shift count here is (intArray024[20] ^ intArray024[2]) + intArray024[8], not a
        // negated count. The result goes to decode20, the text after ip in the SQLException log
        // line.
        intConst105 = (intArray024[19] >>> intArray024[20] | intArray024[19]
                << (intArray024[20] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        // Key for decode20.
        longConst189 = Long.reverse(5484203991362624768L);
        // ANDed with intConst099 to form the int argument to decode23, the log text for exceptions
        // other than SQLException.
        intConst192 = Integer.reverse(intArray024[21]);
        // Masked rotation of the mask entry itself, used only as the other operand of intConst192
        // & intConst099.
        intConst099 = (intArray024[2] >>> intArray024[22] | intArray024[2]
                << (intArray024[22] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        // Key for decode23.
        longConst038 = Long.reverse(5484203991362624768L);
        // Unmasked result passed to decode22, the text that ends the non-SQL log line after ip.
        intConst165 = intArray024[23] >>> intArray024[24] | intArray024[23]
                << (intArray024[24] ^ intArray024[2]) + intArray024[8];
        longConst168 = Long.reverse(5484203991362624768L);
        // Int argument to remainingNullText in getRemainingSeconds. longConst193 is its key.
        intConst208 = (intArray024[25] >>> intArray024[26] | intArray024[25] << -intArray024[26]) & intArray024[2];
        longConst193 = Long.reverse(5484203991362624768L);
        // Unmasked rotation. getRemainingSeconds passes intConst004 & intConst133 to
        // remainingEmptyText.
        intConst004 = intArray024[27] >>> intArray024[28] | intArray024[27] << -intArray024[28];
        // intArray024[2] serves both as the value shifted and as the mask elsewhere, so changing
        // that one entry changes many derived fields at once.
        intConst133 = intArray024[2] >>> intArray024[29] | intArray024[2] << -intArray024[29];
        // Key for remainingEmptyText.
        longConst012 = Long.reverse(5484203991362624768L);
        // Int argument to decode9, the null check on nickname in getRealname.
        intConst091 = intArray024[30] >>> intArray024[31] | intArray024[30] << -intArray024[31];
        // First half of the key pair for decode9.
        longConst182 = Long.reverse(5628319179438480640L);
        longConst068 = Long.reverse(144115188075855872L);
        // Int argument to decode10, the empty check on nickname in getRealname.
        intConst009 = Integer.reverse(intArray024[32]);
        longConst172 = Long.reverse(5628319179438480640L);
        longConst187 = Long.reverse(144115188075855872L);
        // Int argument to addressNullText in getAddress.
        intConst203 = intArray024[33] >>> intArray024[34] | intArray024[33] << -intArray024[34];
        longConst166 = Long.reverse(5628319179438480640L);
        longConst151 = Long.reverse(144115188075855872L);
        // Int argument to addressEmptyText in getAddress.
        intConst164 = Integer.reverse(intArray024[35]);
        longConst109 = Long.reverse(5628319179438480640L);
        longConst143 = Long.reverse(144115188075855872L);
        // register passes intConst169 & intConst050 to decode26 for the null check on nickname.
        intConst169 = Integer.reverse(intArray024[36]);
        // The other operand of that AND, reversed from the shared mask entry.
        intConst050 = Integer.reverse(intArray024[2]);
        longConst060 = Long.reverse(5484203991362624768L);
        // Int argument to decode27, the empty check on nickname in register.
        intConst183 = Integer.reverse(intArray024[37]);
        longConst071 = Long.reverse(5628319179438480640L);
        longConst025 = Long.reverse(144115188075855872L);
        // Int argument to decode28, the null check on password in register.
        intConst145 = intArray024[38] >>> intArray024[39] | intArray024[38]
                << (intArray024[39] ^ intArray024[2]) + intArray024[8];
        longConst035 = Long.reverse(5628319179438480640L);
        longConst120 = Long.reverse(144115188075855872L);
        // register ANDs this with intConst184 for decode29, the empty check on password.
        intConst211 = Integer.reverse(intArray024[40]);
        intConst184 = intArray024[2] >>> intArray024[41] | intArray024[2]
                << (intArray024[41] ^ intArray024[2]) + intArray024[8];
        longConst053 = Long.reverse(5484203991362624768L);
        // Int argument to decode30. It is evaluated only when register receives a non-null email.
        intConst163 = intArray024[42] >>> intArray024[43] | intArray024[42]
                << (intArray024[43] ^ intArray024[2]) + intArray024[8];
        longConst031 = Long.reverse(5628319179438480640L);
        longConst125 = Long.reverse(144115188075855872L);
        // register returns intConst075 != 0 when the name is already registered, so this field
        // alone decides that answer for the life of the class.
        intConst075 = intArray024[3] >>> intArray024[44] | intArray024[3] << -intArray024[44];
        // changePassword(Player) passes intConst003 & intConst194 to decode6 for the null check on
        // player.
        intConst003 = Integer.reverse(intArray024[45]);
        intConst194 = intArray024[2] >>> intArray024[46] | intArray024[2]
                << (intArray024[46] ^ intArray024[2]) + intArray024[8];
        longConst040 = Long.reverse(5484203991362624768L);
        // ANDed with intConst115 to form the int argument to decode7, the null check on password
        // in changePassword(Player).
        intConst097 = intArray024[47] >>> intArray024[48] | intArray024[47] << -intArray024[48];
        intConst115 = (intArray024[2] >>> intArray024[49] | intArray024[2]
                << (intArray024[49] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst200 = Long.reverse(5484203991362624768L);
        // Int argument to decode8, the empty check on password in changePassword(Player).
        intConst171 = intArray024[21] >>> intArray024[50] | intArray024[21]
                << (intArray024[50] ^ intArray024[2]) + intArray024[8];
        longConst057 = Long.reverse(5628319179438480640L);
        longConst093 = Long.reverse(144115188075855872L);
        // Length of the message argument array in changePassword(Player). intConst180 must be
        // below it, or storing the password throws ArrayIndexOutOfBoundsException.
        intConst007 = intArray024[51] >>> intArray024[52] | intArray024[51]
                << (intArray024[52] ^ intArray024[2]) + intArray024[8];
        // Slot in that array that receives the new password.
        intConst180 = Integer.reverse(intArray024[3]);
        // Int argument to decode2, the null check on nickname in changePassword(String).
        intConst178 = Integer.reverse(intArray024[53]);
        longConst138 = Long.reverse(5628319179438480640L);
        longConst122 = Long.reverse(144115188075855872L);
        // Int argument to decode3, the empty check on nickname in changePassword(String).
        intConst051 = (intArray024[54] >>> intArray024[55] | intArray024[54]
                << (intArray024[55] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst196 = Long.reverse(5628319179438480640L);
        longConst206 = Long.reverse(144115188075855872L);
        // Int argument to decode4, the null check on password in changePassword(String).
        intConst101 = (intArray024[56] >>> intArray024[57] | intArray024[56]
                << (intArray024[57] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst083 = Long.reverse(5628319179438480640L);
        longConst136 = Long.reverse(144115188075855872L);
        // Int argument to decode5, the empty check on password in changePassword(String).
        intConst209 = intArray024[58] >>> intArray024[59] | intArray024[58]
                << (intArray024[59] ^ intArray024[2]) + intArray024[8];
        longConst066 = Long.reverse(5628319179438480640L);
        longConst021 = Long.reverse(144115188075855872L);
        // Length of the message argument array in changePassword(String). intConst032 must index
        // inside it.
        intConst177 = (intArray024[0] >>> intArray024[60] | intArray024[0]
                << (intArray024[60] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        intConst032 = (intArray024[3] >>> intArray024[61] | intArray024[3] << -intArray024[61]) & intArray024[2];
        // Int argument to registeredNullMessage in isRegistered.
        intConst020 = intArray024[26] >>> intArray024[62] | intArray024[26] << -intArray024[62];
        longConst092 = Long.reverse(5484203991362624768L);
        // Int argument to registeredEmptyMessage in isRegistered.
        intConst008 = Integer.reverse(intArray024[63]);
        longConst096 = Long.reverse(5628319179438480640L);
        longConst195 = Long.reverse(144115188075855872L);
        // Int argument to authNullText in isAuthenticated.
        intConst110 = (intArray024[64] >>> intArray024[65] | intArray024[64]
                << (intArray024[65] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst212 = Long.reverse(5484203991362624768L);
        // Int argument to authEmptyText in isAuthenticated.
        intConst144 = intArray024[66] >>> intArray024[67] | intArray024[66] << -intArray024[67];
        longConst077 = Long.reverse(5628319179438480640L);
        longConst127 = Long.reverse(144115188075855872L);
        // getHashedPassword ANDs this with intConst118 for hashedPasswordNullText.
        intConst201 = (intArray024[68] >>> intArray024[69] | intArray024[68] << -intArray024[69]) & intArray024[2];
        intConst118 = Integer.reverse(intArray024[2]);
        longConst154 = Long.reverse(5484203991362624768L);
        // Int argument to hashedPasswordEmptyText in getHashedPassword.
        intConst098 = intArray024[49] >>> intArray024[70] | intArray024[49]
                << (intArray024[70] ^ intArray024[2]) + intArray024[8];
        longConst111 = Long.reverse(5628319179438480640L);
        longConst117 = Long.reverse(144115188075855872L);
        // Int argument to compareNameNullText in comparePassword.
        intConst087 = (intArray024[71] >>> intArray024[72] | intArray024[71] << -intArray024[72]) & intArray024[2];
        longConst175 = Long.reverse(5484203991362624768L);
        // Int argument to compareNameEmptyText in comparePassword.
        intConst147 = intArray024[73] >>> intArray024[74] | intArray024[73]
                << (intArray024[74] ^ intArray024[2]) + intArray024[8];
        longConst058 = Long.reverse(5484203991362624768L);
        // Int argument to comparePasswordNullText in comparePassword.
        intConst064 = Integer.reverse(intArray024[75]);
        longConst033 = Long.reverse(5628319179438480640L);
        longConst088 = Long.reverse(144115188075855872L);
        // comparePassword ANDs this with intConst139 for comparePasswordEmptyText.
        intConst150 = intArray024[76] >>> intArray024[77] | intArray024[76] << -intArray024[77];
        intConst139 = Integer.reverse(intArray024[2]);
        longConst124 = Long.reverse(5484203991362624768L);
        intConst121 = Integer.reverse(Integer.MIN_VALUE);
        // comparePassword returns the low bit of this field when the account is unregistered or
        // the password does not match.
        intConst082 = Integer.reverse(intArray024[3]);
        // Int argument to languageNullMessage in getLanguage.
        intConst043 = intArray024[78] >>> intArray024[79] | intArray024[78]
                << (intArray024[79] ^ intArray024[2]) + intArray024[8];
        longConst006 = Long.reverse(5628319179438480640L);
        longConst089 = Long.reverse(144115188075855872L);
        // Int argument to languageEmptyMessage in getLanguage.
        intConst149 = intArray024[80] >>> intArray024[81] | intArray024[80] << -intArray024[81];
        longConst085 = Long.reverse(5628319179438480640L);
        longConst204 = Long.reverse(144115188075855872L);
        // This reuses intArray024[61] as its shift count, the same one used for intConst032, so
        // changing that entry affects both fields.
        intConst207 = intArray024[82] >>> intArray024[61] | intArray024[82] << -intArray024[61];
        longConst202 = Long.reverse(5484203991362624768L);
        // Int argument to spawnKeyPrefix, whose result begins the configuration key in
        // getSpawnLocation.
        intConst065 = intArray024[83] >>> intArray024[84] | intArray024[83] << -intArray024[84];
        longConst179 = Long.reverse(5628319179438480640L);
        longConst059 = Long.reverse(144115188075855872L);
        // Int argument to decode0, the null check on nickname in getLastLogin.
        intConst112 = intArray024[85] >>> intArray024[86] | intArray024[85] << -intArray024[86];
        longConst044 = Long.reverse(5484203991362624768L);
        // Int argument to decode1, the empty check on nickname in getLastLogin.
        intConst128 = Integer.reverse(intArray024[87]);
        longConst199 = Long.reverse(5628319179438480640L);
        longConst049 = Long.reverse(144115188075855872L);
        // Int argument to decode11, the null check on nickname in getRegisterDate.
        intConst104 = Integer.reverse(intArray024[88]);
        longConst174 = Long.reverse(5628319179438480640L);
        longConst140 = Long.reverse(144115188075855872L);
        // getRegisterDate ANDs this with intConst026 for decode12.
        intConst146 = intArray024[89] >>> intArray024[90] | intArray024[89]
                << (intArray024[90] ^ intArray024[2]) + intArray024[8];
        intConst026 = Integer.reverse(intArray024[2]);
        longConst152 = Long.reverse(5484203991362624768L);
        // Int argument to unregisterPlayerText in unregister(Player).
        intConst153 = intArray024[91] >>> intArray024[92] | intArray024[91] << -intArray024[92];
        longConst107 = Long.reverse(5628319179438480640L);
        longConst135 = Long.reverse(144115188075855872L);
        // Length of the empty message argument array in unregister(Player). A negative value would
        // throw when that message is built.
        intConst188 = Integer.reverse(intArray024[3]);
        // Shares its shift count intArray024[18] with intConst042. The result goes to decode24 in
        // unregister(String).
        intConst029 = intArray024[93] >>> intArray024[18] | intArray024[93]
                << (intArray024[18] ^ intArray024[2]) + intArray024[8];
        longConst132 = Long.reverse(5628319179438480640L);
        longConst014 = Long.reverse(144115188075855872L);
        // Int argument to decode25, the empty check on nickname in unregister(String).
        intConst019 = (intArray024[94] >>> intArray024[95] | intArray024[94]
                << (intArray024[95] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst079 = Long.reverse(5628319179438480640L);
        longConst081 = Long.reverse(144115188075855872L);
        // Length of the message argument array in unregister(String).
        intConst017 = Integer.reverse(intArray024[3]);
        // forceLogin passes intConst037 & intConst173 to forceLoginPlayerText.
        intConst037 = Integer.reverse(intArray024[96]);
        intConst173 = (intArray024[2] >>> intArray024[97] | intArray024[2]
                << (intArray024[97] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst001 = Long.reverse(5484203991362624768L);
        // Int argument to emailNullText in getEmail.
        intConst162 = Integer.reverse(intArray024[98]);
        longConst126 = Long.reverse(5628319179438480640L);
        longConst102 = Long.reverse(144115188075855872L);
        // Int argument to emailEmptyText in getEmail.
        intConst191 = (intArray024[99] >>> intArray024[100] | intArray024[99]
                << (intArray024[100] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst141 = Long.reverse(5628319179438480640L);
        longConst005 = Long.reverse(144115188075855872L);
        // Int argument to twitterNullText in getTwitter.
        intConst160 = intArray024[101] >>> intArray024[102] | intArray024[101] << -intArray024[102];
        longConst210 = Long.reverse(5628319179438480640L);
        longConst167 = Long.reverse(144115188075855872L);
        // Int argument to twitterEmptyText in getTwitter.
        intConst084 = (intArray024[103] >>> intArray024[104] | intArray024[103]
                << (intArray024[104] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst073 = Long.reverse(5628319179438480640L);
        longConst018 = Long.reverse(144115188075855872L);
        // Int argument to discordNullText in getDiscord.
        intConst095 = Integer.reverse(intArray024[105]);
        longConst176 = Long.reverse(5628319179438480640L);
        longConst094 = Long.reverse(144115188075855872L);
        // Int argument to discordEmptyText in getDiscord.
        intConst137 = Integer.reverse(intArray024[106]);
        longConst011 = Long.reverse(5628319179438480640L);
        longConst108 = Long.reverse(144115188075855872L);
        // requestLogin(Player) passes intConst074 & intConst134 to requestLoginPlayerText.
        intConst074 = intArray024[107] >>> intArray024[108] | intArray024[107] << -intArray024[108];
        intConst134 = Integer.reverse(intArray024[2]);
        longConst131 = Long.reverse(5484203991362624768L);
        // Int argument to playerNullMessage in requestLogin(Player, Plugin).
        intConst090 = Integer.reverse(intArray024[109]);
        longConst142 = Long.reverse(5628319179438480640L);
        longConst205 = Long.reverse(144115188075855872L);
        // ANDed with intConst181 to form the int argument to pluginNullMessage.
        intConst155 = Integer.reverse(intArray024[110]);
        intConst181 = intArray024[2] >>> intArray024[111] | intArray024[2] << -intArray024[111];
        longConst100 = Long.reverse(5484203991362624768L);
        // intConst156 uses the same shift count, intArray024[1], as intConst054 but on
        // intArray024[3], and keeps all 32 bits.
        intConst156 = intArray024[3] >>> intArray024[1] | intArray024[3]
                << (intArray024[1] ^ intArray024[2]) + intArray024[8];
        // Read by loginRequest command 0 as the value it stores.
        intConst055 = Integer.reverse(Integer.MIN_VALUE);
        // loginRequest passes intConst129 & intConst036 to unsupportedCommandText when the command
        // byte is not recognized.
        intConst129 = Integer.reverse(intArray024[112]);
        intConst036 = (intArray024[2] >>> intArray024[113] | intArray024[2] << -intArray024[113]) & intArray024[2];
        longConst116 = Long.reverse(5484203991362624768L);
        // playerConnectEvent allocates its string array with this length on every flag-2 call. The
        // length is fixed here, at class initialization.
        intConst157 = Integer.reverse(intArray024[114]);
        // Slot of the header string in that array.
        intConst080 = intArray024[3] >>> intArray024[115] | intArray024[3] << -intArray024[115];
        // ANDed with intConst028 to form the int argument to serverConnectHeader.
        intConst046 = Integer.reverse(intArray024[116]);
        intConst028 = (intArray024[2] >>> intArray024[117] | intArray024[2]
                << (intArray024[117] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        longConst198 = Long.reverse(5484203991362624768L);
        // intArray024[49] is read here as a shift count, but elsewhere as a value to shift. Its
        // range must suit both uses.
        intConst186 = intArray024[118] >>> intArray024[49] | intArray024[118]
                << (intArray024[49] ^ intArray024[2]) + intArray024[8];
        // Int argument to serverConnectChannel, which names the channel the packet is sent on.
        intConst130 = intArray024[119] >>> intArray024[120] | intArray024[119] << -intArray024[120];
        // longConst078, longConst092 and every field set from Long.reverse(5484203991362624768L)
        // start with equal values.
        longConst078 = Long.reverse(5484203991362624768L);
        // Int argument to unsupportedFlagMessage in playerConnectEvent.
        intConst063 = Integer.reverse(intArray024[121]);
        // longConst056, longConst179 and longConst085 start with the same value as every
        // other field set from Long.reverse(5628319179438480640L).
        longConst056 = Long.reverse(5628319179438480640L);
        // longConst023, longConst059, longConst089 and every field set from
        // Long.reverse(144115188075855872L) start as 64.
        longConst023 = Long.reverse(144115188075855872L);
        // Int argument to missingAccountPrefix, the text before the name when buildAccount finds
        // no record.
        intConst123 = Integer.reverse(intArray024[122]);
        longConst103 = Long.reverse(5628319179438480640L);
        longConst119 = Long.reverse(144115188075855872L);
        // Int argument to missingAccountSuffix, the text after the name in that message.
        intConst010 = Integer.reverse(intArray024[123]);
        longConst072 = Long.reverse(5484203991362624768L);
        // intConst022 gives the length of stringArray069, so it must be set before that array is
        // created. The mask keeps it non-negative only when intArray024[2] has bit 31 clear. A
        // negative length throws NegativeArraySizeException during class initialization.
        intConst022 = (intArray024[124] >>> intArray024[125] | intArray024[124]
                << (intArray024[125] ^ intArray024[2]) + intArray024[8]) & intArray024[2];
        // intConst045 gives the length of stringArray015 and has no mask. If the shifted value has
        // bit 31 set, the length is negative and class initialization fails.
        intConst045 = intArray024[126] >>> intArray024[127] | intArray024[126]
                << (intArray024[127] ^ intArray024[2]) + intArray024[8];
        stringArray069 = new String[intConst022];
        stringArray015 = new String[intConst045];
        // This runs last, after both string arrays exist. Until this block finishes,
        // stringArray015 and stringArray069 are null, or hold whatever initStrings has not yet
        // written.
        initStrings();
    }

    // Fills the table of integer constants (intArray024) used throughout the class.
    public static void initConstants() {
        // The table has 180 entries. Indices up to 127 feed the derived fields of the static
        // initializer, and higher indices serve initStrings and decryptString as key length,
        // cipher mode and slot indexes. Many entries are read in several places, so changing one
        // can move several values at once.
        intArray024 = new int[180];
        // Unary minus and ~ bind tighter than &, so this reads as (-(~a & b)) & (~c & d). ~a & b
        // clears from b every bit set in a; for example, ~0x3 & 0xF is 0xC.
        intArray024[0] = -(~0x818 & 0x6cff) & (~0x1919 & 0x1007dff);
        // Everything here is int arithmetic on literals with no side effects, so the entry is the
        // same on every run.
        intArray024[1] = (0x4b ^ 2) + (110 + 112 - 89 + 35) - (87 + 184 - 129 + 70) + (18 + 38 - 25 + 156);
        // This entry is the negated length of a StringDecoder7 result, so initConstants needs that
        // class to load and its value depends on that decoder. Many derived fields read this
        // entry.
        intArray024[2] = -StringDecoder7.A("\u0121", (byte)65, 65).length();
        intArray024[3] = (0x12 ^ 0x37) & ~(0x28 ^ 0xd);
        intArray024[4] = 0x7b ^ 0x29;
        intArray024[5] = ~0x3a9 & 0x83a9;
        // + and - bind tighter than ^, so a + b ^ c + d reads as (a + b) ^ (c + d). For example, 1
        // + 2 ^ 3 + 4 is 3 ^ 7, which is 4.
        intArray024[6] = 47 + 15 - -114 + 4 ^ 135 + 78 - 156 + 98;
        intArray024[7] = 201 + 129 - 264 + 151 + (118 + 33 - 53 + 50) - (~0x439 & 0x57b) + (160 + 3 - 45 + 61);
        // This entry is the start index of both key byte loops and the upper bound of the switch
        // loop in initStrings. It is also added into every shift count written as (n ^
        // intArray024[2]) + intArray024[8].
        intArray024[8] = StringDecoder7.C("\u0498", (byte)65, 67).length();
        // -(~a & b) takes the bits of b not set in a and negates the result in two's complement,
        // so entries built this way are negative whenever those kept bits are nonzero.
        intArray024[9] = -(~0x3e93 & 0x40003e93);
        intArray024[10] = -(~0xc0 & 0x22ff) & (~0x18c1 & 0x20003aff);
        intArray024[11] = ~0x5be7 & 0x145be7;
        intArray024[12] = 0x5d ^ 0x6f;
        intArray024[13] = ~0x2290 & 0x60002290;
        intArray024[14] = -(~0x1800 & 0x1e65) & (~0x4099 & 0x7efd);
        intArray024[15] = 0xa2 ^ 0xbe ^ (0x6c ^ 0x5b);
        intArray024[16] = -(~0x6400 & 0x7fed) & (~0x2410 & 0x10003ffc);
        intArray024[17] = ~0x456 & 0x120456;
        intArray024[18] = (0x57 ^ 0xb) + (0x15 ^ 0xa) - (0x56 ^ 0x2f) + (61 + 117 - 78 + 43);
        intArray024[19] = -(~0x1918 & 0x7f3f) & (~0x109 & 0x280672f);
        intArray024[20] = 0x85 ^ 0xb9 ^ (0xdb ^ 0x91);
        intArray024[21] = -(-(~0x2921 & 0x2f3f) & (~0x5802 & 0x30005e1f));
        intArray024[22] = 0xc7 ^ 0x88 ^ (0x8e ^ 0x95);
        intArray024[23] = ~0x477 & 0x1c77;
        intArray024[24] = 194 + 51 - 209 + 165;
        intArray024[25] = -(~0x1c1 & 0x41dd) & (~0x2fe0 & 0xd006ffb);
        intArray024[26] = 106 + 232 - 107 + 17;
        intArray024[27] = ~0x200 & 0x1e00;
        intArray024[28] = 13 + 177 - 46 + 89;
        intArray024[29] = (0xe7 ^ 0xac) + (0x53 ^ 0x6d) - (81 + 103 - 131 + 74) + (0x54 ^ 0x2a);
        intArray024[30] = ~0x5390 & 0xf05390;
        intArray024[31] = 124 + 168 - 203 + 85 ^ 43 + 29 - -62 + 52;
        // ~0 has all bits set, so ~0 & x is just x and the right operand reduces to the literal.
        intArray024[32] = -(~0x1002 & 0x57ef) & (~0 & 0x80047ec);
        intArray024[33] = -(~0x5280 & 0x57f7) & (~0x808 & 0x2200d7e);
        intArray024[34] = 5 + 110 - 42 + 76;
        intArray024[35] = ~0x68a9 & 0x480068a9;
        intArray024[36] = -(~0x5250 & 0x38005250);
        intArray024[37] = ~0x6d2 & 0x280006d2;
        intArray024[38] = ~0x3ed1 & 0xa803ed1;
        intArray024[39] = (0xf9 ^ 0xbf) + (34 + 128 - 113 + 105) - (0xd7 ^ 0x93) + (0x43 ^ 0x58);
        intArray024[40] = ~0x685 & 0x68000685;
        intArray024[41] = 96 + 46 - 66 + 55;
        // The value here also depends on the length a StringDecoder7 call returns, like the other
        // decoder-based entries.
        intArray024[42] = -(-StringDecoder7.E("\u051d", (byte)65, 69).length()
                & (~0 & 0x1ffffffe));
        intArray024[43] = 85 + 122 - 193 + 207;
        intArray024[44] = 0x57 ^ 0x72;
        intArray024[45] = -(~0x11c & 0x37bf) & (~0x4151 & 0x180077f3);
        intArray024[46] = 0x71 ^ 0xc ^ (0x97 ^ 0x8c);
        intArray024[47] = ~0x4840 & 0x49d0;
        intArray024[48] = 7 + 43 - 38 + 216;
        intArray024[49] = 95 + 180 - 250 + 216 ^ 88 + 170 - 246 + 173;
        intArray024[50] = 0xc7 ^ 0xa3 ^ (0x8a ^ 0xb5);
        intArray024[51] = -(~0x5064 & 0x7e77) & (~0xcd & 0x6edf);
        intArray024[52] = 100 + 34 - 130 + 161 + (1 ^ 0x36) - (0x8d ^ 0xa0) + (0xad ^ 0x92);
        intArray024[53] = -(~0x4146 & 0x28004146);
        intArray024[54] = ~0x7018 & 0x71d8;
        intArray024[55] = (0x68 ^ 0x38) + (0xee ^ 0xa1) - (0x44 ^ 0) + (0x86 ^ 0xaf);
        intArray024[56] = 0x6b ^ 0x51;
        intArray024[57] = 49 + 156 - 64 + 95 ^ 6 + 18 - -104 + 45;
        intArray024[58] = 0x2b ^ 0x53;
        intArray024[59] = 46 + 15 - -100 + 1;
        intArray024[60] = 0xe8 ^ 0xb0;
        intArray024[61] = (0x9a ^ 0x8a) + (108 + 14 - 59 + 76) - (0x97 ^ 0xb8) + (0x8c ^ 0xab);
        intArray024[62] = 90 + 39 - -53 + 61 ^ 47 + 31 - 45 + 143;
        intArray024[63] = ~0x5c1f & 0x4005c1f;
        intArray024[64] = -(~0x6a42 & 0x7f6f) & (~0x893 & 0x5fbf);
        intArray024[65] = 0x74 ^ 0x71 ^ (0x1b ^ 0x57);
        intArray024[66] = -(~0x4d61 & 0x5ff7) & (~0x2900 & 0x8bb95);
        intArray024[67] = 160 + 119 - 174 + 119 ^ 52 + 94 - 136 + 132;
        intArray024[68] = -(~0x39 & 0x70fb) & (~0xc2a & 0x60007cef);
        intArray024[69] = 0xef ^ 0x92;
        intArray024[70] = (0xd0 ^ 0x8c) + (0x63 ^ 0x72) - (0x55 ^ 0x5e) + (0x62 ^ 0x5d);
        intArray024[71] = ~0x5f41 & 0x4ff41;
        intArray024[72] = 74 + 111 - 126 + 104 ^ 115 + 81 - 29 + 7;
        intArray024[73] = ~0x1bca & 0x27bca;
        intArray024[74] = 0xf6 ^ 0xba;
        intArray024[75] = -(-(~0x4215 & 0x7f7f) & (~0x284 & 0x1c003fed));
        intArray024[76] = ~0x6203 & 0x7603;
        intArray024[77] = 0xe1 ^ 0x86;
        intArray024[78] = -(~0x189 & 0x2dff) & (~2 & 0x52002c77);
        intArray024[79] = (0xeb ^ 0xc2) + (41 + 155 - 175 + 156) - (93 + 66 - 103 + 141) + (137 + 121 - 106 + 12);
        intArray024[80] = ~0x23da & 0x5423da;
        intArray024[81] = 0x27 ^ 0x29 ^ 46 + 4 - 8 + 85;
        intArray024[82] = -(~0x50c2 & 0x5de7) & (~0x12d2 & 0x1581ff6);
        intArray024[83] = -(~0x1c04 & 0x5cdc) & (~0x420 & 0x1644f7);
        intArray024[84] = 53 + 71 - -10 + 24 + (0x27 ^ 0x18) - (0x4e ^ 0x26) + (0x3d ^ 7);
        intArray024[85] = -(~0x1e90 & 0x7fff) & (~0x1c00 & 0x5a7d6e);
        intArray024[86] = 51 + 139 - -5 + 14;
        intArray024[87] = ~0x6896 & 0x74006896;
        intArray024[88] = -(~0x513c & 0xc00513c);
        // Another entry whose value comes from a decoder result length rather than literals alone.
        intArray024[89] = -(-StringDecoder7.B("\u0121", (byte)65, 66).length()
                & (~0 & 0x7fffffff));
        intArray024[90] = 208 + 117 - 238 + 132;
        intArray024[91] = -(~0x26c8 & 0x2fc9) & (~0x4269 & 0x3104b69);
        intArray024[92] = (0xb7 ^ 0x8c) + (0xa ^ 0x60) - (0x85 ^ 0x9c) + (0x69 ^ 0x61);
        intArray024[93] = -(~0x1803 & 0x7b6f) & (~0xc80 & 0x646feb);
        intArray024[94] = ~0x812 & 0xe72;
        intArray024[95] = 57 + 4 - -50 + 86;
        intArray024[96] = -(~0x400 & 0x6efa) & (~0x102 & 0x2c006bfb);
        intArray024[97] = (0xb0 ^ 0x89) + (0x26 ^ 0x1e) - -(0xc4 ^ 0xc3) + (0x33 ^ 0x3a);
        intArray024[98] = -(-(~0xdba & 0x3fff) & (~0x4121 & 0x54007365));
        intArray024[99] = -(~0x4a08 & 0x7a1f) & (~0x4609 & 0x6c0761f);
        intArray024[100] = (0x7c ^ 0x5d) + (99 + 40 - 2 + 0) - (0x6c ^ 0x2c) + (0x6b ^ 0);
        intArray024[101] = (0x57 ^ 0x19) + (120 + 158 - 276 + 215) - (47 + 15 - 23 + 89) + (0xa8 ^ 0x9d);
        intArray024[102] = 0x17 ^ 0x35;
        intArray024[103] = 0x9f ^ 0xa7;
        intArray024[104] = (0x99 ^ 0x80) + (0x84 ^ 0xbd) - -(0x7a ^ 0x72) + (0x66 ^ 0x40);
        intArray024[105] = -(~0x1a92 & 0x64001a92);
        intArray024[106] = -(~0x248 & 0x77dd) & (~0x229 & 0x5c0077bd);
        intArray024[107] = -(~0x1048 & 0x7dcf) & (~0x279 & 0x1d806fff);
        intArray024[108] = 0x16 ^ 0x21;
        intArray024[109] = ~0x796a & 0x3c00796a;
        intArray024[110] = -(-(~0x804 & 0x6d7f) & (~0x804 & 0x44006d7e));
        intArray024[111] = 0x54 ^ 0x38;
        intArray024[112] = -(~0x209 & 0x777b) & (~0x88c & 0x7c007dfd);
        intArray024[113] = 0x76 ^ 0x21;
        intArray024[114] = ~0x5810 & 0x40005810;
        intArray024[115] = (0x6b ^ 0x6c) + (0x64 ^ 0x51) - -(0x3a ^ 0xb) + (9 ^ 0x22);
        intArray024[116] = -(-(~0x1022 & 0x7827) & (~0x1e0 & 0x40069e4));
        intArray024[117] = 0xf2 ^ 0x83 ^ (0x99 ^ 0xbb);
        intArray024[118] = -(~0x5532 & 0x5ff7) & (~0x402b & 0x4bef);
        intArray024[119] = 0x78 ^ 0x7c;
        intArray024[120] = 112 + 24 - -30 + 22;
        intArray024[121] = -(~0x3b96 & 0x7e003b96);
        intArray024[122] = -(~0x30 & 0x7ff9) & (~0x22 & 0x42007fea);
        intArray024[123] = -(-(~0x1011 & 0x777d) & (~0x1890 & 0x3e007ffb));
        intArray024[124] = ~0x506f & 0x880506f;
        intArray024[125] = 0x28 ^ 0x3d;
        intArray024[126] = ~0x824 & 0x22000824;
        intArray024[127] = 244 + 74 - 209 + 138;
        // Used as the DES key array length and the IV length in initStrings and decryptString, and
        // as the per-byte factor in the key shift i * intArray024[128].
        intArray024[128] = 0x5e ^ 0x56;
        // Passed as the operation mode to both cipher.init calls.
        intArray024[129] = StringDecoder7.B("\u0121\u0122", (byte)65, 66).length();
        // From here on, most entries serve as slot indexes into stringArray015 in initStrings, so
        // each must be non-negative and below intConst045.
        intArray024[130] = StringDecoder7.E("\u051d\u051e\u051f", (byte)65, 69)
                .length();
        intArray024[131] = 9 ^ 0xc;
        intArray024[132] = 141 + 78 - 186 + 148 ^ 107 + 6 - 94 + 160;
        intArray024[133] = 0x8d ^ 0x8a;
        intArray024[134] = 0x34 ^ 0x3d;
        intArray024[135] = 0xd3 ^ 0x85 ^ (0xc2 ^ 0x9e);
        intArray024[136] = 0x22 ^ 0x3a ^ (0x8b ^ 0x98);
        // The XOR mixes a decoder result length with literals, so this index also follows that
        // decoder.
        intArray024[137] = 0x80 ^ 0x8e ^ StringDecoder7.F("\u051d\u051e", (byte)65, 70).length();
        intArray024[138] = 0x9d ^ 0x93;
        intArray024[139] = 36 + 53 - 13 + 89 ^ 151 + 121 - 134 + 32;
        intArray024[140] = 0x1e ^ 0x7e ^ (0xea ^ 0x9a);
        intArray024[141] = 0x42 ^ 0x53;
        intArray024[142] = 41 + 32 - -18 + 60 ^ 65 + 127 - 164 + 105;
        intArray024[143] = 0x1f ^ 0x23 ^ (0xd ^ 0x22);
        intArray024[144] = 0xb2 ^ 0xa4;
        intArray024[145] = 0x3c ^ 0x2b;
        intArray024[146] = 0x7e ^ 0x66;
        intArray024[147] = 0x1c ^ 0x22 ^ (0x25 ^ 2);
        intArray024[148] = 0xbf ^ 0xa5;
        intArray024[149] = 0x37 ^ 0x2c;
        intArray024[150] = 0x53 ^ 0x4f;
        intArray024[151] = 0xd8 ^ 0xc5;
        intArray024[152] = 0x92 ^ 0xba ^ (0x7d ^ 0x4b);
        intArray024[153] = 0xf ^ 0x10;
        intArray024[154] = 0x78 ^ 0x58;
        intArray024[155] = 0x26 ^ 0x7a ^ (0x4f ^ 0x32);
        intArray024[156] = 0xb8 ^ 0x89 ^ (0x6b ^ 0x79);
        intArray024[157] = 0xe0 ^ 0xc4;
        intArray024[158] = 0x26 ^ 0;
        intArray024[159] = 94 + 42 - 21 + 70 ^ 62 + 58 - -33 + 5;
        intArray024[160] = 4 + 127 - -9 + 13 ^ 86 + 60 - 58 + 89;
        intArray024[161] = 0x18 ^ 0x31;
        intArray024[162] = 0xeb ^ 0xc1;
        intArray024[163] = 0xe4 ^ 0x9f ^ (0x31 ^ 0x66);
        intArray024[164] = 0x73 ^ 0x5e;
        intArray024[165] = 0x67 ^ 0x49;
        intArray024[166] = 0x2e ^ 0x1e;
        intArray024[167] = 0x75 ^ 0x44;
        intArray024[168] = 122 + 27 - 137 + 117 ^ 73 + 30 - 76 + 151;
        intArray024[169] = 0x15 ^ 0x21;
        intArray024[170] = 135 + 8 - 134 + 152 ^ 32 + 84 - 49 + 81;
        intArray024[171] = 0x11 ^ 0x27;
        intArray024[172] = 0xfd ^ 0xc4;
        intArray024[173] = 0x3f ^ 0x4b ^ (0x14 ^ 0x5b);
        intArray024[174] = 1 + 55 - -120 + 1 ^ 84 + 37 - 119 + 139;
        intArray024[175] = 223 + 102 - 284 + 212 ^ 154 + 51 - 56 + 43;
        intArray024[176] = 0xff ^ 0xc1;
        intArray024[177] = 0x61 ^ 0x5e;
        intArray024[178] = 0x36 ^ 1 ^ (0x1a ^ 0x6d);
        // Last entry. Reading index 180 or above anywhere throws ArrayIndexOutOfBoundsException
        // during class initialization.
        intArray024[179] = 0x77 ^ 0x35;
    }

    /**
     * Builds a DES cipher from a derived key, then fills stringArray015 slot by slot in a loop
     * over switch cases. Any failure is rethrown through the outer catch. It relies on
     * initConstants having run and on both string arrays already existing.
     */
    public static void initStrings() {
        try {
            // The key below comes from this assignment and a fixed mask, so it is the same on
            // every run.
            longConst086 = 52722942419916914L;
            // XOR with the fixed 64-bit mask gives the value that the key bytes are cut from.
            long key = longConst086 ^ 0x45A870A3B320F87AL;
            // The transformation name comes from a decoder call. If no provider offers it,
            // getInstance throws a checked exception, which the outer catch rethrows unchanged.
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte)103, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)103, 68));
            // Spread the derived key over the DES key bytes
            byte[] keyBytes = new byte[intArray024[128]];
            // The first key byte takes key shifted right by intArray024[103]. The (byte) cast then
            // keeps only the low 8 bits of that value.
            keyBytes[intArray024[3]] = (byte) ((int) (key >>> intArray024[103]));

            // Each later byte i shifts key left by i * intArray024[128], dropping its higher bits,
            // then right by intArray024[103], so successive bytes come from successively lower
            // parts of key. Java keeps only the low six bits of a long shift count, so a product
            // of 64 or more wraps around.
            for (int index = intArray024[8]; index < intArray024[128]; ++index) {
                keyBytes[index] = (byte) ((int) (key << index * intArray024[128] >>> intArray024[103]));
                // A return here ends initStrings without an exception, leaving every slot of
                // stringArray015 as it is.
                if (-StringDecoder7.E("", (byte)103, 69).length() >= 0) {
                    return;
                }
            }

            // DESKeySpec takes the first 8 bytes of keyBytes. Checked failures from key creation
            // or init, such as InvalidKeySpecException, reach the outer catch and leave unchanged.
            cipher.init(intArray024[129], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intArray024[128]]));
            // Bounds the loop below, where each pass runs one switch case.
            int variantCount = intArray024[8];

            // The loop counts up from intArray024[3]. The switch runs the case whose label equals
            // the current value, and values without a label go to default, which writes nothing.
            for (int variant = intArray024[3]; variant < variantCount; ++variant) {
                switch (variant) {
                    // Cases 0 and 1 write the same set of slots, so when both run, values from the
                    // later pass replace those from the earlier one.
                    case 0:
                        stringArray015[intArray024[3]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[8]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[129]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[130]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[119]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[131]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[132]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[133]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[128]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[134]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[135]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[136]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[137]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[72]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[138]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[139]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[140]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[141]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[142]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[143]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[31]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[125]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[144]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[145]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[146]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[147]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[148]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[149]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[150]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[151]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[152]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[153]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[154]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[155]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[102]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[156]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[157]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[44]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[158]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[159]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[160]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[161]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[162]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[15]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[163]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[164]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[165]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[6]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[166]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[167]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[12]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[168]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[169]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[170]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[171]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[108]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[103]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[172]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[56]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[173]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[174]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[175]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[176]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[177]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[178]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[57]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[179]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[62]] = StringDecoder7.B("", (byte)103, 66);
                        // If this return is taken, the loop stops with only the slots written so
                        // far.
                        if (!"".isEmpty()) {
                            return;
                        }
                        break;
                    // Overwrites every slot that case 0 set, choosing a different decoder per
                    // slot.
                    case 1:
                        stringArray015[intArray024[3]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[8]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[129]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[130]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[119]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[131]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[132]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[133]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[128]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[134]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[135]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[136]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[137]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[72]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[138]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[139]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[140]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[141]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[142]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[143]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[31]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[125]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[144]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[145]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[146]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[147]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[148]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[149]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[150]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[151]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[152]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[153]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[154]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[155]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[102]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[156]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[157]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[44]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[158]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[159]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[160]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[161]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[162]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[15]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[163]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[164]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[165]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[6]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[166]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[167]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[12]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[168]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[169]] = StringDecoder7.F("", (byte)103, 70);
                        stringArray015[intArray024[170]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[171]] = StringDecoder7.E("", (byte)103, 69);
                        stringArray015[intArray024[108]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[103]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[172]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[56]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[173]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[174]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[175]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[176]] = StringDecoder7.B("", (byte)103, 66);
                        stringArray015[intArray024[177]] = StringDecoder7.D("", (byte)103, 68);
                        stringArray015[intArray024[178]] = StringDecoder7.A("", (byte)103, 65);
                        stringArray015[intArray024[57]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[179]] = StringDecoder7.C("", (byte)103, 67);
                        stringArray015[intArray024[62]] = StringDecoder7.E("", (byte)103, 69);
                        // The two lengths are compared only to decide whether to stop early; no
                        // slot changes here.
                        if (-StringDecoder7.E("", (byte)103, 69).length() > StringDecoder7.B("", (byte)103, 66).length()) {
                            return;
                        }
                        break;
                    // Writes only the slot at intArray024[3], replacing whatever an earlier case
                    // put there.
                    case 2:
                        stringArray015[intArray024[3]] = StringDecoder7.B("", (byte)103, 66);
                        if (!"".isEmpty()) {
                            return;
                        }
                        break;
                    // default sits before case 4, but a switch dispatches by label, not by
                    // position, so this order has no effect on which case runs.
                    default:
                        break;
                    // This is the last label in the block, so the missing break falls through to
                    // the end of the switch, not into another case.
                    case 4:
                        stringArray015[intArray024[3]] = StringDecoder7.E("", (byte)103, 69);
                }

                // Checked after every pass. A return here stops later passes from overwriting any
                // slots.
                if (-StringDecoder7.B("", (byte)103, 66).length() == StringDecoder7.C("", (byte)103, 67).length()) {
                    return;
                }
            }

            // Final check after the loop. Either way the method then ends normally.
            if (StringDecoder7.C("", (byte)103, 67).length() != StringDecoder7.B("", (byte)103, 66).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow lets the original Throwable leave unchanged, checked or not. During class
            // initialization the JVM wraps a non-Error exception in ExceptionInInitializerError,
            // and the class then stays unusable.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index with DES (key derived from the given long) and caches it.
    private static String decryptString(final int index, final long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is associative and commutative, so l equals key XOR (0x40L XOR the mask). l is
        // computed before the cache check but used only on a miss.
        long l = key ^ 0x40L ^ 0x45a870a3b320f87aL;
        // The cache is read and written without a lock. Two threads that miss at the same index
        // both decrypt, and the store that lands last stays in the slot.
        if (stringArray069[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and key factory are fetched on every miss. The transformation and
                // algorithm names come from decoder calls.
                cipher = Cipher.getInstance(StringDecoder7.F("\u055d\u055f\u056e\u054b\u0560\u0560\u0562\u054f\u0571\u056d\u0566\u0577\u055a\u0576\u0588\u058c\u058d\u0593\u0599\u0593", (byte)93, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u055d\u055f\u056e", (byte)93, 70));
            }
            catch (Exception e) {
                // Any getInstance failure becomes a RuntimeException with a decoded message,
                // dropping the original exception as a cause.
                throw new RuntimeException(StringDecoder7.A("\u019c\u01a9\u01a8\u016b\u01ab\u01a7\u01a2\u01ab\u01b6\u01a5\u0172\u01b0\u01b4\u01ad\u01b0\u01b6\u0178\u01ab\u01bb\u01b5\u017c\u01b7\u01bc\u01c0\u01bd\u0181\u01c1\u01a0\u01c4\u01bd\u01c0\u01c6\u01a2\u01c8\u01cf\u01c1\u01cf\u01cc\u01c0\u01cc\u01aa\u01cf\u01d3\u01d0", (byte)93, 65));
            }
            "".length();
            if ((0x44 ^ 0x40) == 0) {
                return null;
            }
            // DESKeySpec reads the first 8 bytes and throws InvalidKeyException if the array is
            // shorter, so intArray024[128] must be at least 8.
            byte[] keyBytes = new byte[intArray024[128]];
            // Same byte layout as in initStrings: the first byte comes from l shifted right by
            // intArray024[103], and the cast keeps 8 bits.
            keyBytes[intArray024[3]] = (byte) (int) (l >>> intArray024[103]);
            // The loop starts at intArray024[8], so the byte written just above is not
            // overwritten.
            int i = intArray024[8];
            while (i < intArray024[128]) {
                // Byte i drops the top i * intArray024[128] bits of l before the right shift, as
                // in initStrings, with the same six-bit wrap of the shift count.
                keyBytes[i] = (byte) (int) (l << i * intArray024[128] >>> intArray024[103]);
                i++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The same mode entry as in initStrings, with an IV array as long as the key array.
            cipher.init(intArray024[129], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intArray024[128]]));
            // The slot must hold valid Base64: decode throws IllegalArgumentException on bad input
            // and NullPointerException on a null slot. doFinal may throw BadPaddingException or
            // IllegalBlockSizeException, which the throws clause lets out. The plain bytes are
            // read as UTF-8, and the slot is written only after doFinal succeeds.
            stringArray069[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringArray015[index])),
                    StandardCharsets.UTF_8);
        }
        // On a hit this is the only step taken, with no cipher work.
        return stringArray069[index];
    }

    /**
     * The cast to the type variable is erased, so nothing is checked at run time and the same
     * Throwable object is thrown. At each call T is inferred as RuntimeException, letting checked
     * exceptions pass without a throws clause. Callers write throw rethrow(x) so the compiler sees
     * that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

	/**
	 * The api field already exists when this body runs. plugin is assigned before api.init
	 * receives this, so any call that init makes back through this object finds plugin set.
	 */
	public nLoginInternalImpl(nLogin plugin) {
		this.plugin = plugin;
		api.init(this);
	}

    @Override
    public boolean isAvailable() {
        // intConst054 is fixed during class initialization, so the answer stays the same for the
        // life of the class.
        return intConst054 != 0;
    }

	@Override
	public nLoginAccount getAccount(String account) {
        // The message arguments are evaluated before each check runs, so the helper's call site is
        // linked and called even when the argument is valid. Many public methods here open with
        // this same null-then-empty pair.
        ArgumentChecker.checkNotNull(accountNullText(intConst159, longConst076 ^ longConst016), account);
        ArgumentChecker.checkNotEmpty(accountEmptyText(intConst067, longConst034 ^ longConst213), account);
        // buildAccount throws when the session holds no record, so session is non-null from here
        // on. Its fields go into a new nLoginAccount whether or not the account is registered.
        AccountRecord session = buildAccount(account);
		AccountContacts contacts = session.getContacts();
		return new nLoginAccount(
		    session.getName(),
		    session.getHashedPassword(),
		    session.getAddress(),
            contacts.getDiscord(),
            contacts.getEmail(),
            contacts.getTwitter(),
            session.getRegisterDate(),
            session.getLoginStartTime()
        );
	}

	@Override
	public Iterator<nLoginAccount> getAccounts() {
		// The iterator is told to produce the registry size minus intConst041 entries, not the
		// full size.
		return new AccountIterator(this, ActiveDatabase.getDatabase(),
				AccountRegistry.size() - intConst041);
	}

    /**
     * Finds accounts whose address column matches ip and turns each name into an nLoginAccount
     * through getAccount. Failures are logged, not thrown, so the caller always gets a list, which
     * may be empty or partial.
     */
    public List<nLoginAccount> getAccountsByIp(String ip) {
        ArgumentChecker.checkNotNull(decode13(intConst039, longConst062), ip);
        ArgumentChecker.checkNotEmpty(decode14(intConst185, longConst013 ^ longConst190), ip);

        List<nLoginAccount> accounts = new ArrayList<>();
        // The same column name is used in the query text and when each row is read, so the two
        // must agree.
        String nameColumn = ConfigSetting.NAME_COLUMN.asString();
        // The query text is built from decoded fragments, two configured names and ip itself,
        // joined left to right, and the array of length intConst052 goes along as the second
        // argument. try-with-resources closes the holder on every exit, including exceptions.
        try (ResultHolder query =
                     ActiveDatabase.getDatabase().prepare(
                             decode19(intConst113 & intConst161, longConst170) + nameColumn + decode18(intConst002, longConst061 ^ longConst070) + ConfigSetting.TABLE_NAME.asString() + decode17(intConst030 & intConst106, longConst047) + ConfigSetting.ADDRESS_COLUMN.asString() + decode16(intConst148, longConst048 ^ longConst158) + ip + decode15(intConst197, longConst027),
                             new Object[intConst052])) {
            ResultSet resultSet = query.resultSet;
            // Each row adds one entry, so a name stored in two rows appears twice in the list.
            while (resultSet.next()) {
                // getAccount re-runs its argument checks and buildAccount for each name. If that
                // throws for one row, the catch below logs it and later rows are skipped, while
                // accounts already added are still returned.
                accounts.add(getAccount(resultSet.getString(nameColumn)));
            }
        } catch (SQLException e) {
            // Covers SQLException from prepare, next or getString. The log line places ip between
            // two decoded texts.
            LoginLogger.logException(decode21(intConst042, longConst114) + ip + decode20(intConst105, longConst189), e);
        } catch (Exception e) {
            // Any other exception, including the RuntimeException from buildAccount, is logged
            // with different decoded texts around ip.
            LoginLogger.logException(decode23(intConst192 & intConst099, longConst038) + ip + decode22(intConst165, longConst168), e);
        }
        return accounts;
    }

	@Override
	public int getRemainingSeconds(String account) {
		ArgumentChecker.checkNotNull(remainingNullText(intConst208, longConst193), account);
		ArgumentChecker.checkNotEmpty(remainingEmptyText(intConst004 & intConst133, longConst012), account);
		// Does not call buildAccount, so a name without a session record does not hit that
		// exception. The result comes straight from the login timer.
		return AccountManager.getLoginTimer(account).getRemainingSeconds();
	}

    public String getRealname(String nickname) {
        ArgumentChecker.checkNotNull(decode9(intConst091, longConst182 ^ longConst068), nickname);
        ArgumentChecker.checkNotEmpty(decode10(intConst009, longConst172 ^ longConst187), nickname);

        // Stays null unless the record is registered.
        String realname = null;
        AccountRecord account = buildAccount(nickname);
        // getName comes from the stored record, not from the nickname argument.
        if (account.isRegistered()) {
            realname = account.getName();
        }

        return realname;
    }

	@Override
	public String getAddress(String account) {
		ArgumentChecker.checkNotNull(addressNullText(intConst203, longConst166 ^ longConst151), account);
		ArgumentChecker.checkNotEmpty(addressEmptyText(intConst164, longConst109 ^ longConst143), account);
		AccountRecord session = buildAccount(account);
		// An unregistered record gives null, not an empty string.
		return session.isRegistered() ? session.getAddress() : null;
	}

    /**
     * Registers a new account unless one already exists. The return value means different things
     * in the two cases, as the branches below show.
     */
    public boolean register(String nickname, String password, String email) {
        ArgumentChecker.checkNotNull(decode26(intConst169 & intConst050, longConst060), nickname);
        ArgumentChecker.checkNotEmpty(decode27(intConst183, longConst071 ^ longConst025), nickname);
        ArgumentChecker.checkNotNull(decode28(intConst145, longConst035 ^ longConst120), password);
        ArgumentChecker.checkNotEmpty(decode29(intConst211 & intConst184, longConst053), password);
        // A null email skips its check, but an empty one is rejected.
        if (email != null) {
            ArgumentChecker.checkNotEmpty(decode30(intConst163, longConst031 ^ longConst125), email);
        }

        AccountRecord account = buildAccount(nickname);
        // For a new registration the answer is isAuthorized read after register, not a separate
        // success flag.
        if (!account.isRegistered()) {
            account.register(nickname, password, email);
            return account.isAuthorized();
        }

        // An already registered name leaves the record untouched, and the answer is the class-wide
        // constant.
        return intConst075 != 0;
    }

    public void changePassword(Player player, String password) {
        ArgumentChecker.checkNotNull(decode6(intConst003 & intConst194, longConst040), player);
        ArgumentChecker.checkNotNull(decode7(intConst097 & intConst115, longConst200), password);
        ArgumentChecker.checkNotEmpty(decode8(intConst171, longConst057 ^ longConst093), password);

        // The player's current name selects the record. buildAccount throws if the session holds
        // none.
        final AccountRecord account = buildAccount(player.getName());
        if (account.isRegistered()) {
            // Only registered accounts change. For others nothing happens and no message is sent.
            account.changePassword(password);
            // Send info message
            Object[] args = new Object[intConst007];
            // Slots other than intConst180 stay null, and MessageService.format receives the array
            // with those nulls in place.
            args[intConst180] = password;
            // The message goes only to this player, after the password has already been changed.
            OnlinePlayers.broadcast(player, MessageService.format(MessageKey.PASSWORD_CHANGED, player.getName(), args));
        }
    }

    @Override
    public void changePassword(String nickname, String password) {
        ArgumentChecker.checkNotNull(decode2(intConst178, longConst138 ^ longConst122), nickname);
        ArgumentChecker.checkNotEmpty(decode3(intConst051, longConst196 ^ longConst206), nickname);
        ArgumentChecker.checkNotNull(decode4(intConst101, longConst083 ^ longConst136), password);
        ArgumentChecker.checkNotEmpty(decode5(intConst209, longConst066 ^ longConst021), password);

        final AccountRecord account = buildAccount(nickname);
        if (account.isRegistered()) {
            account.changePassword(password);
            // Send info message
            Player player = Bukkit.getServer().getPlayerExact(nickname);
            // getPlayerExact gives null for a player who is not online. The password still
            // changes, but no message is sent.
            if (player != null) {
                // Built only when the player is online, so the array sizes matter only in that
                // case.
                Object[] args = new Object[intConst177];
                args[intConst032] = password;
                OnlinePlayers.broadcast(player, MessageService.format(MessageKey.PASSWORD_CHANGED, player.getName(), args));
            }
        }
    }

    @Override
    public boolean isRegistered(String string) {
        ArgumentChecker.checkNotNull(registeredNullMessage(intConst020, longConst092), string);
        ArgumentChecker.checkNotEmpty(registeredEmptyMessage(intConst008, longConst096 ^ longConst195), string);
        // buildAccount throws for a name with no session record, so false here means a record
        // exists but is not registered.
        return buildAccount(string).isRegistered();
    }

	@Override
	public boolean isAuthenticated(String account) {
		ArgumentChecker.checkNotNull(authNullText(intConst110, longConst212), account);
		ArgumentChecker.checkNotEmpty(authEmptyText(intConst144, longConst077 ^ longConst127), account);
		// Does not go through buildAccount; the answer comes from AccountManager alone.
		return AccountManager.isVerified(account);
	}

	@Override
	public String getHashedPassword(String account) {
		ArgumentChecker.checkNotNull(hashedPasswordNullText(intConst201 & intConst118, longConst154), account);
		ArgumentChecker.checkNotEmpty(hashedPasswordEmptyText(intConst098, longConst111 ^ longConst117), account);
		AccountRecord session = buildAccount(account);
		// Null for an unregistered record, otherwise the stored hash.
		return session.isRegistered() ? session.getHashedPassword() : null;
	}

	@Override
	public boolean comparePassword(String username, String password) {
		ArgumentChecker.checkNotNull(compareNameNullText(intConst087, longConst175), username);
		ArgumentChecker.checkNotEmpty(compareNameEmptyText(intConst147, longConst058), username);
		ArgumentChecker.checkNotNull(comparePasswordNullText(intConst064, longConst033 ^ longConst088), password);
		ArgumentChecker.checkNotEmpty(comparePasswordEmptyText(intConst150 & intConst139, longConst124), password);
		AccountRecord session = buildAccount(username);
		// The lowest bit of the chosen result value decides the answer
		int result;
		// && short-circuits, so comparePassword is never called for an unregistered account.
		if (session.isRegistered() && session.comparePassword(password)) {
			// intConst121 starts as 1, so a registered account with a matching password returns
			// true.
			result = intConst121;
		} else {
			// The mismatch answer depends only on the low bit of intConst082.
			result = intConst082;
		}
		return (result & 1) != 0;
	}

    @Override
    public String getLanguage(String string) {
        ArgumentChecker.checkNotNull(languageNullMessage(intConst043, longConst006 ^ longConst089), string);
        ArgumentChecker.checkNotEmpty(languageEmptyMessage(intConst149, longConst085 ^ longConst204), string);
        // The language is the one the player's client reports (AuthPlayer.getNameKey, its locale
        // tag): the account store of this release keeps none, and the session lookup the piece
        // read it from (AccountManager.find(name).getLocale().code) is declared in no part. A
        // player who is not online has none.
        AuthPlayer profile = new AccountRecord(string).getProfile();
        // This path does not call buildAccount, so that method's exception for a missing record
        // does not apply here.
        return profile == null ? null : profile.getNameKey();
    }

    @Override
    public Location getSpawnLocation(SpawnType spawnType) {
        ArgumentChecker.checkNotNull(spawnTypeNullMessage(intConst207, longConst202), spawnType);
        // The key is the decoded prefix followed by the enum constant's name in lower case, so a
        // constant named NAME looks up prefix + "name".
        String value = plugin.getConfiguration().getCache()
                .get(spawnKeyPrefix(intConst065, longConst179 ^ longConst059) + spawnType.name().toLowerCase());
        // An absent key returns null without calling the codec. A present value is parsed by
        // LocationCodec.decode.
        return value == null ? null : LocationCodec.decode(value);
    }

    public long getLastLogin(String nickname) {
        ArgumentChecker.checkNotNull(decode0(intConst112, longConst044), nickname);
        ArgumentChecker.checkNotEmpty(decode1(intConst128, longConst199 ^ longConst049), nickname);

        final AccountRecord account = buildAccount(nickname);
        // There is no registered check, so an unregistered record returns whatever start time it
        // holds.
        return account.getLoginStartTime();
    }

    public long getRegisterDate(String nickname) {
        ArgumentChecker.checkNotNull(decode11(intConst104, longConst174 ^ longConst140), nickname);
        ArgumentChecker.checkNotEmpty(decode12(intConst146 & intConst026, longConst152), nickname);

        final AccountRecord account = buildAccount(nickname);
        // Likewise unchecked: an unregistered record returns its stored register date.
        return account.getRegisterDate();
    }

	@Override
	public void unregister(Player player) {
		ArgumentChecker.checkNotNull(unregisterPlayerText(intConst153, longConst107 ^ longConst135), player);
		// The player's current name selects the record, and buildAccount throws if the session has
		// none.
		AccountRecord session = buildAccount(player.getName());
		if (session.isRegistered()) {
			// The record is deleted first, then the session is evicted with AuthFlag.UNREGISTERED,
			// then the player is told. An exception from delete leaves the session and the player
			// untouched.
			session.delete();
			AccountManager.getSession(player).evict(AuthFlag.UNREGISTERED);
			OnlinePlayers.broadcast(player,
					MessageService.format(MessageKey.UNREGISTERED, player.getName(), new Object[intConst188]));
		}
	}

    public void unregister(String nickname) {
        ArgumentChecker.checkNotNull(decode24(intConst029, longConst132 ^ longConst014), nickname);
        ArgumentChecker.checkNotEmpty(decode25(intConst019, longConst079 ^ longConst081), nickname);

        final AccountRecord account = buildAccount(nickname);
        if (account.isRegistered()) {
            // realName from the record, not the nickname argument, is used below for both the
            // session lookup and the player lookup.
            String realName = account.getName();
            account.delete();
            AccountManager.getSession(realName).evict(AuthFlag.UNREGISTERED);
            // A null result means the player is not found online. The account is already deleted
            // by then, and only the message is skipped.
            Player player = Bukkit.getPlayer(realName);
            if (player != null) {
                OnlinePlayers.broadcast(player, MessageService.format(MessageKey.UNREGISTERED, realName, new Object[intConst017]));
            }
        }
    }

	@Override
	public void forceLogin(Player player, boolean login2fa) {
		ArgumentChecker.checkNotNull(forceLoginPlayerText(intConst037 & intConst173, longConst001), player);
		AccountRecord session = buildAccount(player.getName());
		// An unregistered account is ignored without error, and the controller is not called.
		if (session.isRegistered()) {
			plugin.getController().forceLogin(session, login2fa);
		}
	}

	@Override
	public String getEmail(String account) {
		ArgumentChecker.checkNotNull(emailNullText(intConst162, longConst126 ^ longConst102), account);
		ArgumentChecker.checkNotEmpty(emailEmptyText(intConst191, longConst141 ^ longConst005), account);
		AccountRecord session = buildAccount(account);
		// Null when unregistered, otherwise the email held in the account's contacts.
		return session.isRegistered() ? session.getContacts().getEmail() : null;
	}

	@Override
	public String getTwitter(String account) {
		ArgumentChecker.checkNotNull(twitterNullText(intConst160, longConst210 ^ longConst167), account);
		ArgumentChecker.checkNotEmpty(twitterEmptyText(intConst084, longConst073 ^ longConst018), account);
		AccountRecord session = buildAccount(account);
		// Same pattern as getEmail, for the Twitter contact.
		return session.isRegistered() ? session.getContacts().getTwitter() : null;
	}

	@Override
	public String getDiscord(String account) {
		ArgumentChecker.checkNotNull(discordNullText(intConst095, longConst176 ^ longConst094), account);
		ArgumentChecker.checkNotEmpty(discordEmptyText(intConst137, longConst011 ^ longConst108), account);
		AccountRecord session = buildAccount(account);
		// Same pattern as getEmail, for the Discord contact.
		return session.isRegistered() ? session.getContacts().getDiscord() : null;
	}

	@Override
	public void requestLogin(Player player) {
		ArgumentChecker.checkNotNull(requestLoginPlayerText(intConst074 & intConst134, longConst131), player);
		// The one-argument form checks the player and runs the same request without a caller plugin.
		Runnable runnable = () -> handleLoginRequest(player);
		// On the server's main thread the request runs inline and finishes before this method
		// returns. From any other thread it is handed to the scheduler.
		if (Bukkit.isPrimaryThread()) {
			runnable.run();
		} else {
			// intConst156 becomes the boolean first argument of schedule, fixed at class
			// initialization.
			this.plugin.getScheduler().schedule(intConst156 != 0, runnable);
		}
	}

    @Override
    public void requestLogin(Player player, Plugin plugin) {
        ArgumentChecker.checkNotNull(playerNullMessage(intConst090, longConst142 ^ longConst205), player);
        ArgumentChecker.checkNotNull(pluginNullMessage(intConst155 & intConst181, longConst100), plugin);
        // The parameter named plugin hides the field of the same name, so the scheduler below is
        // reached through this.plugin.
        Runnable runnable = () -> handleLoginRequest(player);
        // On the primary thread the request runs at once. From any other thread it goes through
        // the plugin scheduler, with intConst156 passed as a boolean.
        if (Bukkit.isPrimaryThread()) {
            runnable.run();
        } else {
            this.plugin.getScheduler().schedule(intConst156 != 0, runnable);
        }
    }

    /**
     * The task requestLogin(Player, Plugin) runs (piece .6 named it; its body is in no piece): the
     * login controller's request for the player, as LoginBootstrap's requestLoginFor makes it.
     */
    private void handleLoginRequest(Player player) {
        // Reached from the runnable built in both requestLogin forms, so it runs on whichever
        // thread executes that runnable.
        plugin.getController().requestLogin(player);
    }

	/**
	 * Runs one step of a login request for the event's player, chosen by the command byte. The
	 * steps are separate calls, so a caller that needs several of them calls this once per
	 * command.
	 */
	public void loginRequest(LoginRequestEvent loginRequestEvent, byte command) {
		Player player = loginRequestEvent.getPlayer();
			switch (command) {
			case 0:
				// The flag is stored as a Boolean that is true whenever intConst055 is
				// nonzero.
				AccountManager.getSession(player).store(AuthFlag.LOGIN_REQUESTED, Boolean.valueOf(intConst055 != 0));
				break;
			case 1:
				// Listeners see the event during this dispatch and may cancel it.
				plugin.dispatchEvent(loginRequestEvent);
				break;
			case 2:
				// isCancelled is read at this moment, so any cancellation set during an earlier
				// command-1 dispatch of the same event is what the controller receives.
				plugin.getController().handleLoginRequest(player, loginRequestEvent.isCancelled());
				break;
			default:
				// Any other byte, including a negative one, throws with the decoded text followed
				// by the byte's decimal value.
				throw new UnsupportedOperationException(unsupportedCommandText(intConst129 & intConst036, longConst116) + command);
			}
	}

    /**
     * Handles one step of a server-connect request, chosen by the flag byte: 0 does nothing, 1
     * dispatches the event, and 2 sends the server name to the player over the plugin channel.
     */
    public void playerConnectEvent(PlayerConnectServerEvent event, byte flag) {
        Player player = event.getPlayer();
        switch (flag) {
            case 0:
                return;
            case 1:
                plugin.dispatchEvent(event);
                return;
            case 2:
                // A player who went offline gets no packet, and no error is raised.
                if (!player.isOnline()) {
                    return;
                }
                String serverName = event.getServerName();
                // A null or empty server name also ends the call quietly.
                if (serverName == null || serverName.isEmpty()) {
                    return;
                }
                // Only the header and server-name slots are filled, so every other slot stays
                // null. Both indexes must be below intConst157 and differ, or the array store
                // throws or one value overwrites the other.
                String[] data = new String[intConst157];
                data[intConst080] = serverConnectHeader(intConst046 & intConst028, longConst198);
                data[intConst186] = serverName;
                // PacketReader.encodeStrings receives the whole array, including the null slots.
                byte[] packet = PacketReader.encodeStrings(data);
                // The bytes travel on DataChannel.PLAYER to the player resolved by
                // OnlinePlayers.toPlayer, under the decoded channel name.
                plugin.getChannelRegistrar().sendBytes(OnlinePlayers.toPlayer(player), DataChannel.PLAYER,
                        serverConnectChannel(intConst130, longConst078), packet);
                return;
            default:
                // Unknown flags throw with the decoded text followed by the flag's decimal value.
                throw new UnsupportedOperationException(
                        unsupportedFlagMessage(intConst063, longConst056 ^ longConst023) + flag);
        }
    }

	/**
	 * Shared lookup for most methods here. It is final, so a subclass cannot change how records
	 * are found.
	 */
	public final AccountRecord buildAccount(String account) {
		// The session is asked again on every call, so this object keeps no record between calls.
		AccountRecord session = AccountManager.getSession(account).getAccount();
		if (session == null) {
			// The message puts the requested name between a decoded prefix and suffix.
			throw new RuntimeException(missingAccountPrefix(intConst123, longConst103 ^ longConst119)
					+ account + missingAccountSuffix(intConst010, longConst072));
		}
		return session;
	}

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> actionEvent) {
        // Forwards the event unchanged to the plugin's dispatcher.
        plugin.dispatchEvent(actionEvent);
    }

	@Override
	public String getVersion() {
		// Returns the plugin's own version string.
		return plugin.getVersion();
	}

	@Override
	public nLoginAPI getApi() {
		// The same instance that was created with this object and passed to api.init.
		return api;
	}

    // Resolves the invokedynamic call sites of this class to one of its static methods.
    public static Object _1410565070(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The method name and descriptor looked up here come from fixed decoder calls, not from
        // the name argument, which only appears in the failure message. The descriptor is resolved
        // in this class's loader, and asType adapts the handle to the requested type or throws if
        // it cannot.
        try {
            return new MutableCallSite(lookup.findStatic(nLoginInternalImpl.class,
                    StringDecoder7.A("\u016a\u016f\u016f\u0172\u0175\u0173\u0174\u0176\u0177\u017a", (byte)93, 65),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04f4\u0516\u0518\u04f8\u051c\u053b\u0533\u0549\u0535\u0504\u0542\u0538\u0546\u0540\u0509\u052e\u0550\u054f\u0547\u054d\u0547\u051c", (byte)93, 68),
                            nLoginInternalImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException naming the site and its
            // type. site() then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u052f\u053c\u053b\u04fe\u053e\u053a\u0535\u053e\u0549\u0538\u0505\u0543\u0547\u0540\u0543\u0549\u050b\u053e\u054e\u0548\u050f\u054a\u054f\u0553\u0550\u0514\u0554\u0533\u0557\u0550\u0553\u0559\u0535\u055b\u0562\u0554\u0562\u055f\u0553\u055f\u053d\u0562\u0566\u0563\u0532", (byte)93, 67)
                    + name + StringDecoder7.E("\u0553", (byte)93, 69) + type.toString(), e);
        }
    }

    /**
     * Returns the handle to _1410565070, looked up once and kept in cell 1. A failed lookup is
     * kept there too and is thrown again on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs the type to match the method's declared signature exactly,
                // which bootstrapType supplies.
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(nLoginInternalImpl.class, "_1410565070", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Lookup failures such as a missing method or denied access are wrapped by
                // CallSiteLinker.failure before being stored.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                // Other linkage failures are kept without conversion.
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // get throws the kept error if there is one; otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, String and MethodType, returning Object, matching the declared parameters of
        // _1410565070.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType methodType() {
        // The (int, long) to String shape used by every helper. site() compares the linked
        // target's type to it.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String accountNullText(int index, long key) {
        // Cell 0 serves getAccount's null check. Cell 1 belongs to bootstrapHandle, so the helpers
        // continue from cell 2.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // site runs the bootstrap with (lookup, name, type). Any failure inside arrives
                // here as a LinkageError, usually BootstrapMethodError, and stays in the cell
                // permanently.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1186533694", methodType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the site type to be exactly (int, long) returning String. Any
            // other methodType result throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Every Throwable from the target, including checked ones and errors, goes through
            // CallSiteLinker.pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Each site is linked on first use, cached in its cell, and any link failure is kept and rethrown on every call.
    private static String accountEmptyText(int index, long key) {
        // Serves the empty check in getAccount. Apart from the cell and the numeric site name, its
        // linking call is the same as accountNullText's.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "686967909", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 3. The number must match in the read and in both keep
     * calls.
     */
    private static String decode13(int index, long key) {
        // Gives the message for the null check on ip in getAccountsByIp.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1812203660", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 4. The number must match in all three places.
     */
    private static String decode14(int index, long key) {
        // Gives the message for the empty check on ip in getAccountsByIp.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1219585263", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 5. The number must match in all three places.
     */
    private static String decode19(int index, long key) {
        // Gives the first fragment of the address query, which comes before the configured name
        // column. Java evaluates concatenation left to right, so this site links first on the
        // first query.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2077196471", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 6. The number must match in all three places.
     */
    private static String decode18(int index, long key) {
        // Gives the query fragment between the name column and the table name.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1793570004", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 7. The number must match in all three places.
     */
    private static String decode17(int index, long key) {
        // Gives the query fragment between the table name and the address column.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1812527893", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 8. The number must match in all three places.
     */
    private static String decode16(int index, long key) {
        // Gives the query fragment between the address column and ip.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-364304518", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 9. The number must match in all three places.
     */
    private static String decode15(int index, long key) {
        // Gives the query fragment appended after ip, which closes the query text.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-287732927", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 10. The number must match in all three places.
     */
    private static String decode21(int index, long key) {
        // Gives the log text placed before ip when getAccountsByIp catches an SQLException. It
        // links only on the first such failure.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1699969886", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 11. The number must match in all three places.
     */
    private static String decode20(int index, long key) {
        // Gives the log text placed after ip in the SQLException log line.
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1290203884", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 12. The number must match in all three places.
     */
    private static String decode23(int index, long key) {
        // Gives the log text placed before ip when getAccountsByIp catches any other exception.
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1990762975", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 13. The number must match in all three places.
     */
    private static String decode22(int index, long key) {
        // Gives the log text placed after ip in that other-exception log line.
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "923197890", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 14. The number must match in all three places.
     */
    private static String remainingNullText(int index, long key) {
        // Gives the message for the null check on the name in getRemainingSeconds.
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-668858860", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 15. The number must match in all three places.
     */
    private static String remainingEmptyText(int index, long key) {
        // Gives the message for the empty check on the name in getRemainingSeconds.
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "287144549", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 16. The number must match in all three places.
     */
    private static String decode9(int index, long key) {
        // Gives the message for the null check on nickname in getRealname.
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1323122364", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 17. The number must match in all three places.
     */
    private static String decode10(int index, long key) {
        // Gives the message for the empty check on nickname in getRealname.
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "572201694", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 18. The number must match in all three places.
     */
    private static String addressNullText(int index, long key) {
        // Gives the message for the null check on the name in getAddress.
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-453936199", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 19. The number must match in all three places.
     */
    private static String addressEmptyText(int index, long key) {
        // Gives the message for the empty check on the name in getAddress.
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1871476303", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 20. The number must match in all three places.
     */
    private static String decode26(int index, long key) {
        // Gives the message for the null check on nickname in register.
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "186059876", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 21. The number must match in all three places.
     */
    private static String decode27(int index, long key) {
        // Gives the message for the empty check on nickname in register.
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-961087269", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 22. The number must match in all three places.
     */
    private static String decode28(int index, long key) {
        // Gives the message for the null check on password in register.
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "119831319", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 23. The number must match in all three places.
     */
    private static String decode29(int index, long key) {
        // Gives the message for the empty check on password in register.
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "421804710", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 24. The number must match in all three places.
     */
    private static String decode30(int index, long key) {
        // Gives the message for the empty check on email in register. It is reached only for a
        // non-null email, so its site may stay unlinked.
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-664254033", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(24, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 25. The number must match in all three places.
     */
    private static String decode6(int index, long key) {
        // Gives the message for the null check on player in changePassword(Player).
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "114002589", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(25, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 26. The number must match in all three places.
     */
    private static String decode7(int index, long key) {
        // Gives the message for the null check on password in changePassword(Player).
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2019995585", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(26, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 27. The number must match in all three places.
     */
    private static String decode8(int index, long key) {
        // Gives the message for the empty check on password in changePassword(Player).
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "916763222", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(27, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 28. The number must match in all three places.
     */
    private static String decode2(int index, long key) {
        // Gives the message for the null check on nickname in changePassword(String).
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "610298340", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(28, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 29. The number must match in all three places.
     */
    private static String decode3(int index, long key) {
        // Gives the message for the empty check on nickname in changePassword(String).
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-110725378", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(29, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 30. The number must match in all three places.
     */
    private static String decode4(int index, long key) {
        // Gives the message for the null check on password in changePassword(String).
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2087803012", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(30, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 31. The number must match in all three places.
     */
    private static String decode5(int index, long key) {
        // Gives the message for the empty check on password in changePassword(String).
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "599554620", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(31, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 32. The number must match in all three places.
     */
    private static String registeredNullMessage(int index, long key) {
        // Gives the message for the null check in isRegistered.
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "426150829", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(32, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 33. The number must match in all three places.
     */
    private static String registeredEmptyMessage(int index, long key) {
        // Gives the message for the empty check in isRegistered.
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1081450174", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(33, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 34. The number must match in all three places.
     */
    private static String authNullText(int index, long key) {
        // Gives the message for the null check in isAuthenticated.
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1330128194", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(34, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 35. The number must match in all three places.
     */
    private static String authEmptyText(int index, long key) {
        // Gives the message for the empty check in isAuthenticated.
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1442891535", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(35, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 36. The number must match in all three places.
     */
    private static String hashedPasswordNullText(int index, long key) {
        // Gives the message for the null check in getHashedPassword.
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-316356461", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(36, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 37. The number must match in all three places.
     */
    private static String hashedPasswordEmptyText(int index, long key) {
        // Gives the message for the empty check in getHashedPassword.
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-942569063", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(37, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 38. The number must match in all three places.
     */
    private static String compareNameNullText(int index, long key) {
        // Gives the message for the null check on username in comparePassword.
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "133005853", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(38, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same steps as accountEmptyText, on cell 39, the highest cell used here. The number must match in
     * all three places.
     */
    private static String compareNameEmptyText(int index, long key) {
        // Gives the message for the empty check on username in comparePassword.
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1698882492", methodType()), null);
            } catch (LinkageError ex) {
                linked = CallSiteLinker.keep(39, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Links a call site on first use, then calls its target with (n, key). Each site method
     * below uses a cell of its own. The same number appears in the get and in both keep calls and must match in
     * all three, or the method would read one cell and fill another.
     */
    private static String comparePasswordNullText(int index, long key) {
        // Gives the message for the null check on password in comparePassword.
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-435071012", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 41.
     */
    private static String comparePasswordEmptyText(int index, long key) {
        // Gives the message for the empty check on password in comparePassword.
        CallSiteLinker linked = CallSiteLinker.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1243756351", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(41, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 42.
     */
    private static String languageNullMessage(int index, long key) {
        // Gives the message for the null check in getLanguage.
        CallSiteLinker linked = CallSiteLinker.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2107836098", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(42, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 43.
     */
    private static String languageEmptyMessage(int index, long key) {
        // Gives the message for the empty check in getLanguage.
        CallSiteLinker linked = CallSiteLinker.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "567300605", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(43, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 44.
     */
    private static String spawnTypeNullMessage(int index, long key) {
        // Gives the message for the null check on spawnType in getSpawnLocation.
        CallSiteLinker linked = CallSiteLinker.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-283049468", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(44, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 45.
     */
    private static String spawnKeyPrefix(int index, long key) {
        // Gives the prefix that begins every spawn configuration key. A different result here
        // would make getSpawnLocation miss every stored entry.
        CallSiteLinker linked = CallSiteLinker.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-726802171", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(45, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 46.
     */
    private static String decode0(int index, long key) {
        // Gives the message for the null check on nickname in getLastLogin.
        CallSiteLinker linked = CallSiteLinker.cells.get(46);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "918394277", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(46, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 47.
     */
    private static String decode1(int index, long key) {
        // Gives the message for the empty check on nickname in getLastLogin.
        CallSiteLinker linked = CallSiteLinker.cells.get(47);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-938146845", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(47, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 48.
     */
    private static String decode11(int index, long key) {
        // Gives the message for the null check on nickname in getRegisterDate.
        CallSiteLinker linked = CallSiteLinker.cells.get(48);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(48, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "748580724", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(48, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 49.
     */
    private static String decode12(int index, long key) {
        // Gives the message for the empty check on nickname in getRegisterDate.
        CallSiteLinker linked = CallSiteLinker.cells.get(49);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(49, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1640142206", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(49, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 50.
     */
    private static String unregisterPlayerText(int index, long key) {
        // Gives the message for the null check on player in unregister(Player).
        CallSiteLinker linked = CallSiteLinker.cells.get(50);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(50, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "49787227", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(50, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 51.
     */
    private static String decode24(int index, long key) {
        // Gives the message for the null check on nickname in unregister(String).
        CallSiteLinker linked = CallSiteLinker.cells.get(51);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(51, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "651577621", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(51, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 52.
     */
    private static String decode25(int index, long key) {
        // Gives the message for the empty check on nickname in unregister(String).
        CallSiteLinker linked = CallSiteLinker.cells.get(52);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(52, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "818244986", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(52, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 53.
     */
    private static String forceLoginPlayerText(int index, long key) {
        // Gives the message for the null check on player in forceLogin.
        CallSiteLinker linked = CallSiteLinker.cells.get(53);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(53, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-91318570", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(53, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 54.
     */
    private static String emailNullText(int index, long key) {
        // Gives the message for the null check in getEmail.
        CallSiteLinker linked = CallSiteLinker.cells.get(54);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(54, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-6757621", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(54, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 55.
     */
    private static String emailEmptyText(int index, long key) {
        // Gives the message for the empty check in getEmail.
        CallSiteLinker linked = CallSiteLinker.cells.get(55);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(55, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "86165164", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(55, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 56.
     */
    private static String twitterNullText(int index, long key) {
        // Gives the message for the null check in getTwitter.
        CallSiteLinker linked = CallSiteLinker.cells.get(56);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(56, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-612707282", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(56, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 57.
     */
    private static String twitterEmptyText(int index, long key) {
        // Gives the message for the empty check in getTwitter.
        CallSiteLinker linked = CallSiteLinker.cells.get(57);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(57, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "552840990", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(57, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 58.
     */
    private static String discordNullText(int index, long key) {
        // Gives the message for the null check in getDiscord.
        CallSiteLinker linked = CallSiteLinker.cells.get(58);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(58, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "2038297769", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(58, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 59.
     */
    private static String discordEmptyText(int index, long key) {
        // Gives the message for the empty check in getDiscord.
        CallSiteLinker linked = CallSiteLinker.cells.get(59);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(59, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1204516043", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(59, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 60.
     */
    private static String requestLoginPlayerText(int index, long key) {
        // Gives the message for the null check on player in requestLogin(Player).
        CallSiteLinker linked = CallSiteLinker.cells.get(60);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(60, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1927198904", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(60, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 61.
     */
    private static String playerNullMessage(int index, long key) {
        // Gives the message for the null check on player in requestLogin(Player, Plugin).
        CallSiteLinker linked = CallSiteLinker.cells.get(61);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(61, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-61118619", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(61, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 62.
     */
    private static String pluginNullMessage(int index, long key) {
        // Gives the message for the null check on the plugin argument in requestLogin(Player,
        // Plugin).
        CallSiteLinker linked = CallSiteLinker.cells.get(62);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(62, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1255084011", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(62, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 63.
     */
    private static String unsupportedCommandText(int index, long key) {
        // Gives the text before the command byte when loginRequest rejects a command. It links
        // only when that first happens.
        CallSiteLinker linked = CallSiteLinker.cells.get(63);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(63, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "66988590", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(63, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 64.
     */
    private static String serverConnectHeader(int index, long key) {
        // Gives the header string stored in the packet array that playerConnectEvent sends.
        CallSiteLinker linked = CallSiteLinker.cells.get(64);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(64, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-289873232", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(64, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 65.
     */
    private static String serverConnectChannel(int index, long key) {
        // Gives the channel name under which playerConnectEvent sends its packet.
        CallSiteLinker linked = CallSiteLinker.cells.get(65);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(65, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "1069356544", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(65, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 66.
     */
    private static String unsupportedFlagMessage(int index, long key) {
        // Gives the text before the flag byte when playerConnectEvent rejects a flag.
        CallSiteLinker linked = CallSiteLinker.cells.get(66);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(66, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-953287780", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(66, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 67.
     */
    private static String missingAccountPrefix(int index, long key) {
        // Gives the text placed before the name in buildAccount's exception.
        CallSiteLinker linked = CallSiteLinker.cells.get(67);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(67, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-232652949", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(67, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same steps as comparePasswordNullText, on cell 68, the last slot in the array.
     */
    private static String missingAccountSuffix(int index, long key) {
        // Gives the text placed after the name in buildAccount's exception.
        CallSiteLinker linked = CallSiteLinker.cells.get(68);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(68, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-1567126796", methodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(68, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches the result (or the linkage failure) of each call site once it has been bootstrapped.
    private static final class CallSiteLinker {

        /**
         * One slot per helper, plus cell 1 for the bootstrap handle, so the highest index used is
         * 68. AtomicReferenceArray gives each slot volatile reads and compare-and-set.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(69);

        /**
         * A CallSite in the helper cells, or the bootstrap MethodHandle in cell 1. It is null when
         * error is set.
         */
        final Object value;

        /**
         * The linkage failure to throw on every get. It is null after a success.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            // Exactly one of the two is non-null in every instance that keep creates.
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins. A success is never
            // replaced by a later failure, nor the reverse.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            // Returning what the cell holds, not the new object, makes a thread that lost the race
            // use the winner's site, so all threads share one linked site per cell.
            return cells.get(cell);
        }

        Object get() {
            // A kept error is thrown on every call, so a site that failed once stays failed for
            // the life of the class.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments holds (lookup, name, type), and arguments[2] is the type that the linked
         * target must have.
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the bootstrap's parameters, adapting
                // types as needed.
                final Object made =  bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // A result that is not a CallSite, null included, throws ClassCastException,
                    // which the catch below turns into BootstrapMethodError.
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly. The
                // WrongMethodTypeException is wrapped the same way.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, including LinkageErrors from the bootstrap, pass through unwrapped.
                throw error;
            } catch (Throwable thrown) {
                // BootstrapMethodError is a LinkageError, which is exactly what the helpers catch
                // and store.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap that yields a value instead of a call site, after checking its shape.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, and the first must be a Lookup;
                // otherwise it fails before being invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity for the class in arguments[2], called through invoke, converts the
                // bootstrap's result to that class. A mismatch throws ClassCastException, which
                // becomes BootstrapMethodError.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * whose cause is that exception.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                // A cause that is already a LinkageError is returned as it is, and the wrapper is
                // dropped.
                return (LinkageError)thrown.getCause();
            }
            // IncompatibleClassChangeError is the default for any type not matched below.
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
            // The new error has no cause yet, so initCause can set it. It prefers the wrapped
            // cause and falls back to the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            // Same erased-cast throw as rethrow: the Throwable leaves unchanged, and callers write
            // throw pass(x) so the compiler sees the path end.
            throw (T) thrown;
        }
    }
}
