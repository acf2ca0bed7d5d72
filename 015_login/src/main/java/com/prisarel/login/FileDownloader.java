/*
 * Runs a two-step plugin self-update. dispatch streams the release file named by the plugin's
 * UpdateSource into a file under the plugin folder and schedules logFileEntry to report its
 * checksum. checkAndUpdate later checks that file against the release digest, copies it into the
 * parent of the data folder under a versioned name, verifies the copy and has the running jar
 * deleted on exit. Every message fragment comes from a private text-site method that links a call
 * site once through CallSiteCache and invokes it with an int and a long from the static fields, so
 * the static block must have run first. flagT ties the download methods together: dispatch sets it
 * before connecting and assigns it again on each way out, and commandResponse reads it to choose
 * between scheduling a download and answering at once.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Downloads the plugin's update file, checks and installs it, and copies the running jar aside;
 * answers command callbacks either right away or through a task scheduled on the server. Every
 * static field is zero or null until the static block below runs, which happens once, on the first
 * use that initializes the class.
 */
public class FileDownloader {

    /**
     * The int and long fields from here on are filled once by the static block from constantTable
     * and from reversed literals. Methods read them as text-site arguments, buffer sizes, offsets,
     * delays and boolean results, where a non-zero int counts as true. None of them is reassigned
     * outside class initialization.
     */
    static int intField001;
    static int intField245;
    static int intField003;
    static int intField251;
    static int intField005;
    static long longField006;
    static int intField007;
    static int intField246;
    static long longField009;
    static long longField010;
    static long longField011;
    static int intField012;
    static long longField253;
    static int intField014;
    static int intField017;
    static int intField016;
    static long longField017;
    static long longField018;
    static int intField019;
    static long longField020;
    static int intField254;
    static long longField022;
    static int intField242;
    static int intField093;
    static int intField025;
    static int intField026;
    static long longField096;
    static long longField028;
    static long longField029;
    static long longField030;
    static int intField160;
    static long longField032;
    static int intField033;
    static long longField240;
    static long longField035;
    static int intField036;
    static int intField037;
    static int intField038;
    static int intField039;
    static int intField040;
    static long longField041;
    static long longField042;
    static long longField043;
    static int intField044;
    static long longField045;
    static long longField046;
    static int intField047;
    static int intField048;
    static long longField248;
    static int intField050;
    static int intField051;
    static int intField052;
    static int intField053;
    static long longField054;
    static long longField055;
    static long longField056;
    static int intField057;
    static long longField058;
    static long longField256;
    static long longField060;
    static long longField061;
    static long longField016;
    static long longField063;
    static long longField064;
    static long longField065;
    static long longField066;
    static int intField134;
    static long longField068;
    static int intField069;
    static int intField070;
    static long longField027;
    static long longField072;
    static long longField073;
    static long longField074;
    static long longField075;
    static long longField076;
    static long longField077;
    /**
     * Holds decrypted text per index. decryptString fills a slot on the first request and returns
     * the cached string afterwards. Its length is intField254, so any index at or above it throws
     * ArrayIndexOutOfBoundsException.
     */
    static String[] secondaryStringTable;
    static long longField015;
    static long longField080;
    static long longField081;
    static int intField082;
    static int intField083;
    static int intField084;
    static long longField085;
    static int intField086;
    static long longField087;
    static long longField088;
    static long longField089;
    static long longField090;
    static long longField243;
    static long longField092;
    static long longField093;
    static long longField247;
    static long longField099;
    static int intField096;
    static int intField243;
    static int intField067;
    static long longField241;
    static int intField100;
    static int intField116;
    static long longField242;
    static int intField249;
    static long longField246;
    static long longField105;
    static int intField106;
    static int intField252;
    static int intField108;
    static long longField109;
    /**
     * Read only as a boolean (non-zero means true) and passed as the first argument of schedule in
     * commandResponse.
     */
    static int intField110;
    static int intField240;
    static long longField112;
    static long longField113;
    static int intField114;
    static int intField115;
    static int intField250;
    static int intField117;
    static int intField118;
    static long longField119;
    static int intField120;
    static int intField121;
    static int intField122;
    static long longField123;
    static long longField124;
    static long longField125;
    static long longField126;
    static int intField127;
    static int intField128;
    static int intField129;
    static long longField130;
    static long longField131;
    static long longField132;
    static int intField248;
    static int intField074;
    static int intField247;
    static long longField052;
    static int intField137;
    static int intField031;
    static long longField140;
    static int intField141;
    static long longField142;
    static long longField143;
    static int intField144;
    static int intField145;
    static int intField146;
    static long longField147;
    static int intField148;
    static int intField066;
    static int intField150;
    static int intField151;
    static long longField152;
    static long longField251;
    static int intField154;
    static long longField250;
    static int intField156;
    static int intField157;
    static int intField158;
    static long longField159;
    /**
     * Base64 input for decryptString, indexed the same way as secondaryStringTable. It is sized
     * from intField253 in the static block before initStringTable runs.
     */
    static String[] stringTable;
    static int intField241;
    static int intField162;
    static int intField163;
    static int intField164;
    static int intField244;
    static int intField166;
    static long longField167;
    static int intField168;
    static long longField169;
    static long longField014;
    static long longField254;
    static long longField249;
    static int intField173;
    static long longField174;
    static int intField175;
    static long longField176;
    static int intField177;
    static int intField178;
    static long longField179;
    static long longField180;
    static long longField181;
    static long longField245;
    static long longField255;
    static long longField184;
    static int intField185;
    static long longField186;
    static int intField187;
    static long longField188;
    static long longField189;
    static int intField190;
    static int intField192;
    static long longField193;
    static int intField194;
    static int intField195;
    static int intField196;
    static long longField197;
    static long longField199;
    static int intField200;
    static int intField201;
    static int intField202;
    static long longField203;
    static long longField204;
    static long longField205;
    static int intField253;
    static int intField207;
    static long longField208;
    static int intField029;
    static long longField244;
    static int intField211;
    static int intField212;

    /**
     * When false and a plugin is present, commandResponse schedules the reply instead of answering
     * at once.
     */
    boolean flagT;
    /**
     * Only getReady and setReady touch this flag. It is separate from flagT, which guards
     * downloads.
     */
    boolean flagU;
    /**
     * checkAndUpdate tests this right after the plugin check. When it is true, nothing is read,
     * copied or deleted.
     */
    boolean updateBlocked;
    /**
     * Lets checkAndUpdate skip the isSetupDone test. A null release and a checksum mismatch still
     * stop the install.
     */
    boolean forceUpdate;
    /**
     * Final, and checked against null in the constructor. Every message goes out through its
     * sendInfo, and both scheduling calls use its scheduler.
     */
    @Nonnull
    final PlatformPlugin<?> plugin;

    static int copySavedPrefixIndex;
    static int downloadFolderSuffixIndexB;
    static long invalidSizeMiddleKeyB;
    static int copyFolderNameIndexB;
    static int downloadFolderSuffixIndexA;
    static long copyFailedTextKey;
    static int copySavedSuffixIndexB;
    /**
     * Compared with the content length in dispatch, to choose between a size figure and the
     * unknown-size text.
     */
    static long lengthNotReported;
    static int nullPluginMessageIndexA;
    static int clientHeaderNameIndex;
    /**
     * Milliseconds passed to setConnectTimeout in dispatch. HttpURLConnection treats zero as
     * waiting without limit.
     */
    static int connectTimeout;
    static long installedLogBeforeVersionKey;
    static long altJarNameInfixKey;
    static long verifyFailedLogEndKey;
    static long installedLogBeforeSummaryKeyB;
    static int jarNameSuffixIndex;
    static int blockedResultIndex;
    static int mismatchLogStartIndexA;
    static long mismatchLogEndKeyA;
    static int copyFailedResultIndex;
    static long entrySuffixKeyA;
    /**
     * Holds 193 entries filled by initTable. The static block and decryptString read them as shift
     * distances, masks, array lengths and cipher settings.
     */
    static int[] constantTable;
    /**
     * The fallback's after-name index is the AND of this mask with intField252.
     * Changing either field alone shifts the looked-up fragment.
     */
    static int failedAfterNameIndexMask;
    static long entryAfterNumberKeyB;
    static int failedSuffixIndex;
    static int entrySuffixIndex;
    /**
     * The value commandResponse hands its callback when it answers without scheduling a download.
     */
    static int intField233;

    // Derives the class constants from the shared table filled by initTable()
    static {
        // initTable must come first. Every assignment below reads constantTable, which stays null
        // until then, and an exception here would surface as ExceptionInInitializerError.
        initTable();
        // Two shift shapes recur below. With a distance d, x >>> d | x << -d equals
        // Integer.rotateRight(x, d), because int shifts use only the low five bits of the
        // distance: for d = 8, x << -8 shifts left by 24. The other shape, x << (d ^
        // constantTable[2]) + constantTable[0], is a rotation only when that sum has the same low
        // five bits as -d.
        intField233 = (constantTable[0] >>> constantTable[1] | constantTable[0] << (constantTable[1] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // Integer.reverse moves bit 31 of MIN_VALUE to bit 0, so this is 1 and the scheduling flag
        // intField110 != 0 is true.
        intField110 = Integer.reverse(Integer.MIN_VALUE);
        // This uses the -d shape, so intField137 is constantTable[3] rotated right by
        // constantTable[4]. cacheVersionedFile ANDs it with copyFolderNameIndexB to pick the
        // folder-name fragment.
        intField137 = constantTable[3] >>> constantTable[4] | constantTable[3] << -constantTable[4];
        // Rotates constantTable[2] itself and then ANDs with constantTable[2], so only bits set in
        // constantTable[2] survive.
        copyFolderNameIndexB = (constantTable[2] >>> constantTable[5] | constantTable[2] << (constantTable[5] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // Long.reverse mirrors all 64 bits end to end. Several fields below take this same
        // literal, so they hold equal values.
        longField041 = Long.reverse(7655838732511210041L);
        intField145 = (constantTable[6] >>> constantTable[7] | constantTable[6] << (constantTable[7] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // The 3764728654463101497L and 6773413839565225984L literals come in pairs. Each call site
        // XORs a field of the first kind with one of the second, so the long a text site receives
        // is the XOR of two reversed literals.
        longField042 = Long.reverse(3764728654463101497L);
        longField112 = Long.reverse(6773413839565225984L);
        // Uses the second shape without a final mask, so intField207 keeps all 32 bits of the
        // shifted result.
        intField207 = constantTable[8] >>> constantTable[9] | constantTable[8] << (constantTable[9] ^ constantTable[2]) + constantTable[0];
        longField058 = Long.reverse(3764728654463101497L);
        longField020 = Long.reverse(6773413839565225984L);
        intField154 = (constantTable[10] >>> constantTable[11] | constantTable[10] << -constantTable[11]) & constantTable[2];
        longField193 = Long.reverse(3764728654463101497L);
        longField009 = Long.reverse(6773413839565225984L);
        // Integer.reverse mirrors the bit order, so bit 0 of constantTable[3] becomes bit 31 here.
        // cacheVersionedFile stores this as its copy flag when copying throws.
        intField106 = Integer.reverse(constantTable[3]);
        intField195 = Integer.reverse(constantTable[12]);
        longField063 = Long.reverse(3764728654463101497L);
        longField186 = Long.reverse(6773413839565225984L);
        intField200 = (constantTable[13] >>> constantTable[14] | constantTable[13] << -constantTable[14]) & constantTable[2];
        longField143 = Long.reverse(3764728654463101497L);
        longField043 = Long.reverse(6773413839565225984L);
        copySavedPrefixIndex = constantTable[15] >>> constantTable[16] | constantTable[15] << -constantTable[16];
        longField087 = Long.reverse(3764728654463101497L);
        longField189 = Long.reverse(6773413839565225984L);
        intField016 = constantTable[17] >>> constantTable[18] | constantTable[17] << (constantTable[18] ^ constantTable[2]) + constantTable[0];
        copySavedSuffixIndexB = constantTable[2] >>> constantTable[19] | constantTable[2] << (constantTable[19] ^ constantTable[2]) + constantTable[0];
        longField152 = Long.reverse(7655838732511210041L);
        intField047 = (constantTable[20] >>> constantTable[21] | constantTable[20] << -constantTable[21]) & constantTable[2];
        copyFailedTextKey = Long.reverse(7655838732511210041L);
        intField121 = (constantTable[22] >>> constantTable[23] | constantTable[22] << (constantTable[23] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField184 = Long.reverse(3764728654463101497L);
        longField076 = Long.reverse(6773413839565225984L);
        intField141 = Integer.reverse(constantTable[24]);
        // Reversing constantTable[2] gives the mask that many index pairs AND against, for example
        // intField141 & intField164 in the blocked log line. The same value is assigned to
        // intField083, intField117, intField158, intField040, intField050, intField175,
        // intField120, intField036 and downloadFolderSuffixIndexB.
        intField164 = Integer.reverse(constantTable[2]);
        longField203 = Long.reverse(7655838732511210041L);
        intField211 = (constantTable[25] >>> constantTable[26] | constantTable[25] << -constantTable[26]) & constantTable[2];
        longField029 = Long.reverse(7655838732511210041L);
        blockedResultIndex = Integer.reverse(constantTable[27]);
        longField181 = Long.reverse(3764728654463101497L);
        longField124 = Long.reverse(6773413839565225984L);
        intField100 = Integer.reverse(constantTable[28]);
        intField084 = constantTable[2] >>> constantTable[29] | constantTable[2] << (constantTable[29] ^ constantTable[2]) + constantTable[0];
        longField093 = Long.reverse(7655838732511210041L);
        intField053 = constantTable[30] >>> constantTable[31] | constantTable[30] << (constantTable[31] ^ constantTable[2]) + constantTable[0];
        longField055 = Long.reverse(7655838732511210041L);
        intField051 = constantTable[32] >>> constantTable[33] | constantTable[32] << (constantTable[33] ^ constantTable[2]) + constantTable[0];
        // Rotates constantTable[2] by constantTable[0] and masks with constantTable[2].
        // intField108 is the mask half of the not-set-up log index.
        intField108 = (constantTable[2] >>> constantTable[0] | constantTable[2] << -constantTable[0]) & constantTable[2];
        longField046 = Long.reverse(7655838732511210041L);
        intField168 = Integer.reverse(constantTable[34]);
        longField131 = Long.reverse(3764728654463101497L);
        longField092 = Long.reverse(6773413839565225984L);
        intField044 = Integer.reverse(constantTable[35]);
        intField083 = Integer.reverse(constantTable[2]);
        longField081 = Long.reverse(7655838732511210041L);
        mismatchLogStartIndexA = (constantTable[36] >>> constantTable[37] | constantTable[36] << (constantTable[37] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField117 = Integer.reverse(constantTable[2]);
        longField010 = Long.reverse(7655838732511210041L);
        intField163 = Integer.reverse(constantTable[38]);
        intField158 = Integer.reverse(constantTable[2]);
        longField140 = Long.reverse(7655838732511210041L);
        intField096 = Integer.reverse(constantTable[39]);
        longField066 = Long.reverse(7655838732511210041L);
        intField033 = Integer.reverse(constantTable[40]);
        mismatchLogEndKeyA = Long.reverse(3764728654463101497L);
        longField159 = Long.reverse(6773413839565225984L);
        intField069 = Integer.reverse(constantTable[41]);
        longField077 = Long.reverse(7655838732511210041L);
        intField196 = Integer.reverse(constantTable[42]);
        longField119 = Long.reverse(3764728654463101497L);
        longField045 = Long.reverse(6773413839565225984L);
        intField202 = (constantTable[43] >>> constantTable[44] | constantTable[43] << -constantTable[44]) & constantTable[2];
        longField088 = Long.reverse(7655838732511210041L);
        intField019 = constantTable[45] >>> constantTable[46] | constantTable[45] << -constantTable[46];
        longField030 = Long.reverse(3764728654463101497L);
        longField032 = Long.reverse(6773413839565225984L);
        intField057 = constantTable[47] >>> constantTable[48] | constantTable[47] << -constantTable[48];
        longField167 = Long.reverse(7655838732511210041L);
        intField148 = Integer.reverse(constantTable[49]);
        longField006 = Long.reverse(3764728654463101497L);
        longField205 = Long.reverse(6773413839565225984L);
        intField039 = Integer.reverse(constantTable[17]);
        longField017 = Long.reverse(7655838732511210041L);
        jarNameSuffixIndex = Integer.reverse(constantTable[50]);
        longField035 = Long.reverse(3764728654463101497L);
        longField208 = Long.reverse(6773413839565225984L);
        intField178 = Integer.reverse(constantTable[51]);
        altJarNameInfixKey = Long.reverse(7655838732511210041L);
        intField070 = (constantTable[52] >>> constantTable[53] | constantTable[52] << (constantTable[53] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField022 = Long.reverse(7655838732511210041L);
        intField177 = Integer.reverse(constantTable[54]);
        longField142 = Long.reverse(3764728654463101497L);
        longField054 = Long.reverse(6773413839565225984L);
        intField052 = Integer.reverse(constantTable[55]);
        intField040 = Integer.reverse(constantTable[2]);
        longField113 = Long.reverse(7655838732511210041L);
        // Left unmasked, unlike most rotated fields. copyFailedResultText receives the full 32-bit
        // value.
        copyFailedResultIndex = constantTable[56] >>> constantTable[57] | constantTable[56] << (constantTable[57] ^ constantTable[2]) + constantTable[0];
        longField125 = Long.reverse(3764728654463101497L);
        longField109 = Long.reverse(6773413839565225984L);
        intField122 = (constantTable[58] >>> constantTable[59] | constantTable[58] << (constantTable[59] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField060 = Long.reverse(7655838732511210041L);
        intField005 = Integer.reverse(constantTable[60]);
        longField068 = Long.reverse(3764728654463101497L);
        longField073 = Long.reverse(6773413839565225984L);
        intField037 = Integer.reverse(constantTable[61]);
        verifyFailedLogEndKey = Long.reverse(7655838732511210041L);
        intField185 = (constantTable[62] >>> constantTable[63] | constantTable[62] << (constantTable[63] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField050 = Integer.reverse(constantTable[2]);
        longField090 = Long.reverse(7655838732511210041L);
        intField128 = (constantTable[64] >>> constantTable[65] | constantTable[64] << (constantTable[65] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // The mask half of the index passed to verifyErrorText, paired with intField128.
        intField003 = (constantTable[2] >>> constantTable[66] | constantTable[2] << -constantTable[66]) & constantTable[2];
        longField011 = Long.reverse(7655838732511210041L);
        intField001 = Integer.reverse(constantTable[67]);
        intField175 = Integer.reverse(constantTable[2]);
        longField169 = Long.reverse(7655838732511210041L);
        intField166 = Integer.reverse(constantTable[68]);
        longField180 = Long.reverse(3764728654463101497L);
        longField099 = Long.reverse(6773413839565225984L);
        intField150 = Integer.reverse(constantTable[69]);
        installedLogBeforeVersionKey = Long.reverse(7655838732511210041L);
        intField118 = Integer.reverse(constantTable[70]);
        longField204 = Long.reverse(3764728654463101497L);
        longField089 = Long.reverse(6773413839565225984L);
        intField146 = constantTable[71] >>> constantTable[72] | constantTable[71] << (constantTable[72] ^ constantTable[2]) + constantTable[0];
        longField240 = Long.reverse(7655838732511210041L);
        intField201 = constantTable[73] >>> constantTable[11] | constantTable[73] << (constantTable[11] ^ constantTable[2]) + constantTable[0];
        longField061 = Long.reverse(3764728654463101497L);
        installedLogBeforeSummaryKeyB = Long.reverse(6773413839565225984L);
        intField007 = (constantTable[74] >>> constantTable[75] | constantTable[74] << (constantTable[75] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // The mask half of the index for the closing fragment of the install report, paired with
        // intField007.
        intField025 = constantTable[2] >>> constantTable[48] | constantTable[2] << (constantTable[48] ^ constantTable[2]) + constantTable[0];
        longField130 = Long.reverse(7655838732511210041L);
        intField115 = Integer.reverse(constantTable[76]);
        intField157 = (constantTable[2] >>> constantTable[77] | constantTable[2] << -constantTable[77]) & constantTable[2];
        longField074 = Long.reverse(7655838732511210041L);
        intField082 = (constantTable[78] >>> constantTable[79] | constantTable[78] << -constantTable[79]) & constantTable[2];
        longField123 = Long.reverse(7655838732511210041L);
        // Class initialization finishes before any constructor body runs. This value is therefore
        // in place even when the first use of the class is new FileDownloader(...).
        nullPluginMessageIndexA = Integer.reverse(constantTable[80]);
        intField151 = constantTable[2] >>> constantTable[81] | constantTable[2] << (constantTable[81] ^ constantTable[2]) + constantTable[0];
        longField064 = Long.reverse(7655838732511210041L);
        intField127 = (constantTable[3] >>> constantTable[82] | constantTable[3] << -constantTable[82]) & constantTable[2];
        intField192 = (constantTable[3] >>> constantTable[83] | constantTable[3] << (constantTable[83] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // Integer.reverse(Integer.MIN_VALUE) is 1, so dispatch sets flagT to true just before it
        // connects.
        intField086 = Integer.reverse(Integer.MIN_VALUE);
        intField038 = (constantTable[84] >>> constantTable[85] | constantTable[84] << -constantTable[85]) & constantTable[2];
        longField080 = Long.reverse(3764728654463101497L);
        longField241 = Long.reverse(6773413839565225984L);
        intField114 = Integer.reverse(constantTable[86]);
        intField120 = Integer.reverse(constantTable[2]);
        longField065 = Long.reverse(7655838732511210041L);
        intField012 = Integer.reverse(constantTable[87]);
        longField176 = Long.reverse(7655838732511210041L);
        // Selects the request header name in dispatch, together with longField075 ^ longField072.
        clientHeaderNameIndex = Integer.reverse(constantTable[88]);
        longField075 = Long.reverse(3764728654463101497L);
        longField072 = Long.reverse(6773413839565225984L);
        intField014 = (constantTable[89] >>> constantTable[90] | constantTable[89] << (constantTable[90] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        connectTimeout = Integer.reverse(constantTable[91]);
        // Long.reverse(-1L) keeps every bit set, so this is -1. That is the value
        // getContentLengthLong returns when the server reports no length.
        longField126 = Long.reverse(-1L);
        // The single set bit 52 of 4503599627370496L moves to bit 11, giving 2048. dispatch
        // refuses any known length at or below this.
        longField056 = Long.reverse(4503599627370496L);
        intField026 = Integer.reverse(constantTable[92]);
        longField188 = Long.reverse(3764728654463101497L);
        longField018 = Long.reverse(6773413839565225984L);
        intField156 = Integer.reverse(constantTable[93]);
        longField028 = Long.reverse(3764728654463101497L);
        invalidSizeMiddleKeyB = Long.reverse(6773413839565225984L);
        intField129 = constantTable[94] >>> constantTable[95] | constantTable[94] << -constantTable[95];
        longField105 = Long.reverse(3764728654463101497L);
        longField197 = Long.reverse(6773413839565225984L);
        intField194 = constantTable[3] >>> constantTable[96] | constantTable[3] << (constantTable[96] ^ constantTable[2]) + constantTable[0];
        intField173 = (constantTable[3] >>> constantTable[97] | constantTable[3] << -constantTable[97]) & constantTable[2];
        intField212 = constantTable[98] >>> constantTable[99] | constantTable[98] << (constantTable[99] ^ constantTable[2]) + constantTable[0];
        longField085 = Long.reverse(3764728654463101497L);
        longField179 = Long.reverse(6773413839565225984L);
        intField048 = Integer.reverse(constantTable[100]);
        intField036 = Integer.reverse(constantTable[2]);
        longField199 = Long.reverse(7655838732511210041L);
        // Also -1, for the same reason as longField126. dispatch compares against it a second time
        // to choose the size text.
        lengthNotReported = Long.reverse(-1L);
        // Bit 53 of 9007199254740992L moves to bit 10, giving 1024. This is the divisor for the
        // size figure in the start message.
        longField174 = Long.reverse(9007199254740992L);
        intField190 = constantTable[101] >>> constantTable[83] | constantTable[101] << -constantTable[83];
        intField162 = (constantTable[2] >>> constantTable[102] | constantTable[2] << -constantTable[102]) & constantTable[2];
        longField147 = Long.reverse(7655838732511210041L);
        intField144 = constantTable[103] >>> constantTable[104] | constantTable[103] << -constantTable[104];
        longField132 = Long.reverse(7655838732511210041L);
        intField187 = (constantTable[105] >>> constantTable[106] | constantTable[105] << (constantTable[106] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField242 = Long.reverse(3764728654463101497L);
        longField052 = Long.reverse(6773413839565225984L);
        // This field and downloadFolderSuffixIndexB are ANDed to pick the fragment for the
        // download directory in dispatch.
        downloadFolderSuffixIndexA = (constantTable[107] >>> constantTable[108] | constantTable[107] << -constantTable[108]) & constantTable[2];
        downloadFolderSuffixIndexB = Integer.reverse(constantTable[2]);
        longField243 = Long.reverse(7655838732511210041L);
        intField240 = Integer.reverse(constantTable[109]);
        longField096 = Long.reverse(7655838732511210041L);
        intField066 = (constantTable[110] >>> constantTable[111] | constantTable[110] << (constantTable[111] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField027 = Long.reverse(7655838732511210041L);
        intField241 = Integer.reverse(constantTable[112]);
        // The mask half of the index for the delete-failed prefix in dispatch, paired with
        // intField241.
        intField029 = constantTable[2] >>> constantTable[113] | constantTable[2] << (constantTable[113] ^ constantTable[2]) + constantTable[0];
        longField014 = Long.reverse(7655838732511210041L);
        intField074 = Integer.reverse(constantTable[114]);
        longField015 = Long.reverse(3764728654463101497L);
        longField016 = Long.reverse(6773413839565225984L);
        intField242 = constantTable[20] >>> constantTable[115] | constantTable[20] << (constantTable[115] ^ constantTable[2]) + constantTable[0];
        intField116 = Integer.reverse(constantTable[116]);
        intField243 = (constantTable[3] >>> constantTable[117] | constantTable[3] << -constantTable[117]) & constantTable[2];
        intField067 = Integer.reverse(constantTable[116]);
        intField244 = (constantTable[3] >>> constantTable[118] | constantTable[3] << -constantTable[118]) & constantTable[2];
        intField245 = (constantTable[3] >>> constantTable[119] | constantTable[3] << (constantTable[119] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // Bit 62 of 4611686018427387904L moves to bit 1, giving 2. That is the delay in seconds
        // before logFileEntry runs.
        longField244 = Long.reverse(4611686018427387904L);
        intField031 = (constantTable[34] >>> constantTable[120] | constantTable[34] << (constantTable[120] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField017 = Integer.reverse(constantTable[3]);
        intField093 = constantTable[121] >>> constantTable[122] | constantTable[121] << -constantTable[122];
        longField245 = Long.reverse(7655838732511210041L);
        intField134 = Integer.reverse(constantTable[123]);
        longField246 = Long.reverse(3764728654463101497L);
        longField247 = Long.reverse(6773413839565225984L);
        intField160 = (constantTable[3] >>> constantTable[124] | constantTable[3] << (constantTable[124] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        intField246 = (constantTable[3] >>> constantTable[125] | constantTable[3] << -constantTable[125]) & constantTable[2];
        intField247 = (constantTable[3] >>> constantTable[126] | constantTable[3] << -constantTable[126]) & constantTable[2];
        intField248 = Integer.reverse(constantTable[127]);
        longField248 = Long.reverse(3764728654463101497L);
        longField249 = Long.reverse(6773413839565225984L);
        intField249 = (constantTable[128] >>> constantTable[129] | constantTable[128] << -constantTable[129]) & constantTable[2];
        longField250 = Long.reverse(7655838732511210041L);
        intField250 = constantTable[130] >>> constantTable[131] | constantTable[130] << (constantTable[131] ^ constantTable[2]) + constantTable[0];
        longField251 = Long.reverse(3764728654463101497L);
        // Same reversed literal as the other paired long fields, assigned here to entryAfterNumberKeyB.
        entryAfterNumberKeyB = Long.reverse(6773413839565225984L);
        entrySuffixIndex = Integer.reverse(constantTable[132]);
        entrySuffixKeyA = Long.reverse(3764728654463101497L);
        longField253 = Long.reverse(6773413839565225984L);
        intField251 = constantTable[133] >>> constantTable[134] | constantTable[133] << -constantTable[134];
        longField254 = Long.reverse(7655838732511210041L);
        intField252 = Integer.reverse(constantTable[135]);
        failedAfterNameIndexMask = (constantTable[2] >>> constantTable[136] | constantTable[2] << (constantTable[136] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        longField255 = Long.reverse(7655838732511210041L);
        failedSuffixIndex = Integer.reverse(constantTable[137]);
        longField256 = Long.reverse(7655838732511210041L);
        // Becomes the length of stringTable, so it must be computed before the array is created
        // below.
        intField253 = (constantTable[138] >>> constantTable[139] | constantTable[138] << (constantTable[139] ^ constantTable[2]) + constantTable[0]) & constantTable[2];
        // This reuses constantTable[19] as its distance, the same entry used for copySavedSuffixIndexB. The
        // two rotations differ only in the value rotated.
        intField254 = constantTable[140] >>> constantTable[19] | constantTable[140] << (constantTable[19] ^ constantTable[2]) + constantTable[0];
        // Both arrays are created only after intField253 and intField254 are set above. Moving
        // these lines earlier would give both arrays length 0, because the fields would still hold
        // 0.
        stringTable = new String[intField253];
        secondaryStringTable = new String[intField254];
        // Runs last, so that stringTable already exists when it is filled.
        initStringTable();
    }

    /**
     * Downloads the release file for this.plugin and reports through consumer, which may be null.
     * A non-null consumer gets one boolean on the size-rejected, completed and failed paths. It is
     * not called when flagT is already set, when there is no release or URL, or when an Error
     * escapes. The call blocks its thread for the whole transfer: update() calls it directly, and
     * commandResponse calls it from a scheduled task.
     */
    final void dispatch(Consumer consumer) {
        // flagT is true while a download is in progress, because intField086 is 1. A second call
        // during that time returns here without calling its consumer.
        if (this.flagT) {
            return;
        }
        // Declared outside the try so that the cleanup after each labeled block can close whatever
        // was opened. Any of them may still be null there.
        HttpURLConnection connection = null;
        FileOutputStream fileStream = null;
        BufferedInputStream input = null;
        BufferedOutputStream bufferedOut = null;
        // every way out resets the flag and releases the streams and the connection
        failed: {
            missingSource: {
                missingUrl: {
                    invalidSize: {
                        try {
                            try {
                                // getPluginSettings may return null, and so may getRelease. Either
                                // case leaves through missingSource before any connection is
                                // opened.
                                UpdateSource data = this.plugin.getPluginSettings();
                                if (data == null || data.getRelease() == null) {
                                    break missingSource;
                                }
                                // buildUrl receives the second settings value. A null result means
                                // there is no address, and the method leaves through missingUrl.
                                String s = data.getRelease().buildUrl(data.getSettings2());
                                if (s == null) {
                                    break missingUrl;
                                }
                                // Started before the connection opens, so the time read at the end
                                // covers connecting, the response headers and the whole transfer.
                                Stopwatch session = new Stopwatch();
                                // Set only after both null checks pass, so a missing release or
                                // URL never marks a download as running.
                                this.flagT = intField086 != 0;
                                // A malformed address throws MalformedURLException. A non-HTTP
                                // scheme such as file: makes the cast throw ClassCastException.
                                // The catch below reports both as a failed download.
                                connection = (HttpURLConnection) new URL(s).openConnection();
                                // With an empty DebugFlags2.textA, the header value is a single
                                // fragment. Otherwise it is textA, a separator fragment, textB and
                                // a closing fragment.
                                String string = DebugFlags2.textA.isEmpty() ? defaultClientHeader(intField038, longField080 ^ longField241) : String.valueOf(new StringBuilder().append(DebugFlags2.textA).append(clientHeaderSeparator(intField114 & intField120, longField065)).append(DebugFlags2.textB).append(clientHeaderSuffix(intField012, longField176)));
                                // The request property and both timeouts are set before
                                // getContentLengthLong, which connects. HttpURLConnection rejects
                                // setRequestProperty with IllegalStateException once it is
                                // connected.
                                connection.setRequestProperty(clientHeaderName(clientHeaderNameIndex, longField075 ^ longField072), string);
                                // The read timeout comes from intField014 and the connect timeout
                                // from connectTimeout, both in milliseconds.
                                connection.setReadTimeout(intField014);
                                connection.setConnectTimeout(connectTimeout);
                                // This call sends the request, so an unreachable host or a timeout
                                // throws here and goes to the download-failed branch. It returns
                                // -1 when no length is reported.
                                long fileSize = connection.getContentLengthLong();
                                // A length is refused only when it is known and at most 2048. For
                                // Content-Length 1500, compareLongs(1500, -1) is 1 and
                                // compareLongs(1500, 2048) is -1, so the file is refused, and so
                                // is a length of 0. An unknown length makes the first test 0, and
                                // the download goes on.
                                if (compareLongs(fileSize, longField126) != 0 && compareLongs(fileSize, longField056) <= 0) {
                                    this.plugin.sendInfo(String.valueOf(new StringBuilder().append(invalidSizePrefix(intField026, longField188 ^ longField018)).append(this.plugin.getName()).append(invalidSizeMiddle(intField156, longField028 ^ invalidSizeMiddleKeyB)).append(fileSize).append(invalidSizeSuffix(intField129, longField105 ^ longField197))));
                                    if (consumer != null) {
                                        // The consumer receives intField194 != 0, and the break
                                        // then skips the transfer entirely. No file is created or
                                        // deleted on this path.
                                        consumer.accept(intField194 != 0);
                                    }
                                    break invalidSize;
                                }
                                PlatformPlugin<?> plugin = this.plugin;
                                StringBuilder stringBuilder = new StringBuilder().append(downloadStartPrefix(intField212, longField085 ^ longField179)).append(this.plugin.getName()).append(downloadStartMiddle(intField048 & intField036, longField199));
                                // A known length is shown as whole units of 1024 by integer
                                // division: 3500000 bytes gives 3417. A length of -1 shows the
                                // unknown-size fragment instead.
                                String string2 = compareLongs(fileSize, lengthNotReported) != 0 ? String.valueOf(new StringBuilder().append(fileSize / longField174).append(sizeUnit(intField190 & intField162, longField147))) : unknownSizeText(intField144, longField132);
                                plugin.sendInfo(String.valueOf(stringBuilder.append(string2).append(downloadStartSuffix(intField187, longField242 ^ longField052))));
                                // The parent path is the folder's string form with a fragment
                                // appended, not a child File, and the file name is the plugin
                                // name. checkAndUpdate builds its file the same way with
                                // folderSuffixText, and it will not find this download if that
                                // fragment differs.
                                File file = new File(String.valueOf(new StringBuilder().append(this.plugin.getFolder()).append(downloadFolderSuffix(downloadFolderSuffixIndexA & downloadFolderSuffixIndexB, longField243))), this.plugin.getName());
                                // An old file is deleted first. If the delete fails, only a
                                // message is sent, and the FileOutputStream below truncates the
                                // existing file anyway.
                                if (file.exists()) {
                                    this.plugin.sendInfo(String.valueOf(new StringBuilder().append(existingFilePrefix(intField240, longField096)).append(this.plugin.getName()).append(existingFileSuffix(intField066, longField027))));
                                    if (!file.delete()) {
                                        this.plugin.sendInfo(String.valueOf(new StringBuilder().append(deleteFailedPrefix(intField241 & intField029, longField014)).append(this.plugin.getName()).append(deleteFailedSuffix(intField074, longField015 ^ longField016))));
                                    }
                                }
                                // Opening the response stream throws for an error status. For
                                // example, a 404 raises FileNotFoundException, which ends in the
                                // download-failed branch.
                                input = new BufferedInputStream(connection.getInputStream());
                                // FileOutputStream needs the parent directory to exist. A missing
                                // directory throws FileNotFoundException here, after any old file
                                // has already been removed.
                                fileStream = new FileOutputStream(file);
                                // intField242 is the write buffer size. BufferedOutputStream
                                // throws IllegalArgumentException when it is zero or negative.
                                bufferedOut = new BufferedOutputStream(fileStream, intField242);
                                int readBytes;
                                // The buffer length is intField116, and each read asks for
                                // intField067 bytes. Both are Integer.reverse(constantTable[116]),
                                // so read throws IndexOutOfBoundsException unless the start offset
                                // intField243 is 0.
                                byte[] data1 = new byte[intField116];
                                // read returns -1 only at the end of the stream, and each pass
                                // writes exactly the readBytes just received. Bytes land at offset
                                // intField243 and are written from offset intField244, so the copy
                                // matches the source only while those two offsets are equal.
                                while ((readBytes = input.read(data1, intField243, intField067)) >= 0) {
                                    bufferedOut.write(data1, intField244, readBytes);
                                }
                                // Measured after the last byte was handed to bufferedOut, but
                                // before bufferedOut is flushed and closed in the cleanup.
                                long recordTime = session.elapsedMillis();
                                // The scheduler runs logFileEntry after 2 seconds. Bytes still
                                // held in bufferedOut reach the file only when it is closed in the
                                // cleanup after this block, so the checksum covers the full
                                // content only if that close has run first.
                                this.plugin.getScheduler().schedule(intField245 != 0, () -> logFileEntry(recordTime, file), longField244, TimeUnit.SECONDS);
                                if (consumer != null) {
                                    // The consumer is told intField031 != 0 only after the whole
                                    // body was copied. A failure while copying reaches the catch
                                    // instead.
                                    consumer.accept(intField031 != 0);
                                }
                            } catch (Exception exception) {
                                // Any Exception from parsing, connecting, file handling or copying
                                // lands here. The plugin name appears twice, after the prefix and
                                // after the middle fragment, and the exception itself is not
                                // logged.
                                this.plugin.sendInfo(String.valueOf(new StringBuilder().append(downloadFailedPrefix(intField093, longField245)).append(this.plugin.getName()).append(downloadFailedMiddle(intField134, longField246 ^ longField247)).append(this.plugin.getName())));
                                if (consumer != null) {
                                    // The consumer gets intField160 != 0. break failed then skips
                                    // the inner cleanups and runs only the outermost one.
                                    consumer.accept(intField160 != 0);
                                }
                                break failed;
                            }
                        } catch (Throwable throwable) {
                            // Only unchecked throwables reach this catch, because the inner catch
                            // takes every Exception from the body. That is why the rethrows need
                            // no throws clause. Errors, and anything the inner catch body throws,
                            // such as a failing sendInfo, end up here.
                            this.flagT = intField247 != 0;
                            try {
                                // Closing bufferedOut flushes it and closes fileStream beneath it,
                                // so the later fileStream.close() has nothing left to do. If any
                                // close throws, the steps after it in this sequence are skipped.
                                if (bufferedOut != null) {
                                    bufferedOut.close();
                                }
                                if (input != null) {
                                    input.close();
                                }
                                if (fileStream != null) {
                                    fileStream.close();
                                }
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            } catch (Exception exception) {
                                // The close failure is printed, and the original throwable is
                                // rethrown, so the caller sees the first problem rather than the
                                // close error.
                                exception.printStackTrace();
                                throw throwable;
                            }
                            throw throwable;
                        }
                        // This is the normal end of the body. flagT is taken from intField017, and
                        // closing the streams here flushes the downloaded bytes to the file.
                        this.flagT = intField017 != 0;
                        try {
                            if (bufferedOut != null) {
                                bufferedOut.close();
                            }
                            if (input != null) {
                                input.close();
                            }
                            if (fileStream != null) {
                                fileStream.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception exception) {
                            // A close failure on this path is only printed. The consumer has
                            // already been told the download succeeded.
                            exception.printStackTrace();
                            return;
                        }
                        return;
                    }
                    // Reached after a size rejection. Only the connection was opened, so
                    // disconnect is the one step with work to do.
                    this.flagT = intField173 != 0;
                    try {
                        if (bufferedOut != null) {
                            bufferedOut.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                        if (fileStream != null) {
                            fileStream.close();
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }
                    return;
                }
                // Reached when buildUrl returned null. No connection exists yet, so every check
                // below finds null.
                this.flagT = intField192 != 0;
                try {
                    if (bufferedOut != null) {
                        bufferedOut.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                    if (fileStream != null) {
                        fileStream.close();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return;
                }
                return;
            }
            // Reached when there is no settings object or release. Nothing has been opened, and
            // flagT is simply overwritten from intField127.
            this.flagT = intField127 != 0;
            try {
                if (bufferedOut != null) {
                    bufferedOut.close();
                }
                if (input != null) {
                    input.close();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
            return;
        }
        // Reached through break failed, after the download-failed message. Whatever was opened
        // before the exception is closed here, and a close failure is printed but not rethrown.
        this.flagT = intField246 != 0;
        try {
            if (bufferedOut != null) {
                bufferedOut.close();
            }
            if (input != null) {
                input.close();
            }
            if (fileStream != null) {
                fileStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public FileDownloader(@Nonnull PlatformPlugin<?> plugin) {
        if (plugin == null) {
            throw new NullPointerException(nullPluginMessage(nullPluginMessageIndexA & intField151, longField064));
        }
        this.plugin = plugin;
    }

    /**
     * Copies the settings file into a directory under the plugin folder, named from the plugin
     * name and the owner's version, and reports the outcome with sendInfo. A failed copy is only
     * reported, never thrown. checkAndUpdate calls this once all its checks have passed.
     */
    public void cacheVersionedFile() {
        // If there is no settings file, there is nothing to copy and no message is sent.
        if (!this.plugin.getPluginSettings().getFile().exists()) {
            return;
        }
        // mkdir creates only the last path element, and its result is ignored. An existing
        // directory and a missing plugin folder both make it return false without stopping the
        // method.
        File file = new File(this.plugin.getFolder(), copyFolderName(intField137 & copyFolderNameIndexB, longField041));
        file.mkdir();
        // The target's parent is the folder string plus copyFolderSuffix, while the directory made
        // above is new File(folder, copyFolderName), so the copy lands there only when both name
        // the same path. For owner version 2.0, the file name is the plugin name, the separator
        // fragment, 2.0 and the suffix fragment.
        File file2 = new File(String.valueOf(new StringBuilder().append(this.plugin.getFolder()).append(copyFolderSuffix(intField145, longField042 ^ longField112))), String.valueOf(new StringBuilder().append(this.plugin.getName()).append(copyVersionSeparator(intField207, longField058 ^ longField020)).append(this.plugin.getPluginSettings().getOwner().getVersion()).append(copyFileSuffix(intField154, longField193 ^ longField009))));
        int copied;
        try {
            // copyFile's boolean becomes 1 or 0, so this outcome shares one int with the exception
            // path below.
            copied = FileUtils3.copyFile(this.plugin.getPluginSettings().getFile(), file2) ? 1 : 0;
        }
        catch (IOException exception) {
            // On IOException, the flag becomes intField106 and the stack trace is printed. A
            // non-zero intField106 makes the report below use the saved text.
            copied = intField106;
            exception.printStackTrace();
        }
        PlatformPlugin<?> plugin2 = this.plugin;
        StringBuilder builder = new StringBuilder().append(copyResultPrefix(intField195, longField063 ^ longField186)).append(this.plugin.getName()).append(copyResultMiddle(intField200, longField143 ^ longField043));
        // copied != 0 selects the saved text, which includes file2's full path. Otherwise the
        // failed fragment stands alone.
        String string = copied != 0 ? String.valueOf(new StringBuilder().append(copySavedPrefix(copySavedPrefixIndex, longField087 ^ longField189)).append(file2).append(copySavedSuffix(intField016 & copySavedSuffixIndexB, longField152))) : copyFailedText(intField047, copyFailedTextKey);
        plugin2.sendInfo(String.valueOf(builder.append(string)));
    }
    /**
     * Installs a downloaded release. It returns null on success, or a result text when it stops,
     * and most stops also send a log line. The checks run in a fixed order: plugin present, update
     * not blocked, download present, release set up or forced, checksum matching, current jar
     * known. Only then does it copy, verify, mark the running jar for deletion on exit and delete
     * the download.
     */
    public String checkAndUpdate() {
        String pluginName;
        // A null plugin returns noPluginText without sending anything, since there is no plugin to
        // send through.
        if (plugin != null) {
            pluginName = plugin.getName();
        } else {
            return noPluginText(intField121, longField184 ^ longField076);
        }

        // Checked before any file access, so a blocked update leaves both the download and the
        // running jar untouched.
        if (this.updateBlocked) {
            plugin.sendInfo(String.valueOf(new StringBuilder().append(blockedLogStartText(intField141 & intField164, longField203)).append(pluginName).append(blockedLogEndText(intField211, longField029))));
            return blockedResultText(blockedResultIndex, longField181 ^ longField124);
        }

        // Built the same way as dispatch's target: the folder string plus a fragment, then the
        // plugin name as the child.
        String pluginFolder = String.valueOf(new StringBuilder().append(plugin.getFolder()).append(folderSuffixText(intField100 & intField084, longField093)));
        File pluginFile = new File(pluginFolder, pluginName);
        // A missing download returns a result text without any log line.
        if (!pluginFile.exists()) return missingFileResultText(intField053, longField055);

        UpdateSource settings = plugin.getPluginSettings();
        // A null settings object or a null release both leave data null, which takes the
        // not-set-up branch below.
        UpdateRelease data = settings == null ? null : settings.getRelease();

        // With forceUpdate set, isSetupDone is not consulted, but a null release still stops here.
        // Example: data present, forceUpdate false and isSetupDone false stops the install, while
        // forceUpdate true lets it go on.
        if (data == null || !this.forceUpdate && !data.isSetupDone()) {
            plugin.sendInfo(String.valueOf(new StringBuilder().append(notSetUpLogStartText(intField051 & intField108, longField046)).append(pluginName).append(notSetUpLogEndText(intField168, longField131 ^ longField092))));
            return notSetUpResultText(intField044 & intField083, longField081);
        }

        // The expected digest comes from the release. A null value is reported as a mismatch, with
        // null in the message.
        String fileDigest = data.getChecksum();
        try {
            // hash reads the whole downloaded file. An Exception from it, or from sending the
            // mismatch message, goes to the catch below.
            String digest = ChecksumVerifier.DEFAULT.hash(pluginFile);

            // The null test comes first, so a missing expected digest never reaches equals.
            if (fileDigest == null || !fileDigest.equals(digest)) {
                plugin.sendInfo(String.valueOf(new StringBuilder().append(mismatchLogStartText(mismatchLogStartIndexA & intField117, longField010)).append(pluginName).append(mismatchLogBeforeActualText(intField163 & intField158, longField140)).append(digest).append(mismatchLogBeforeExpectedText(intField096, longField066)).append(fileDigest).append(mismatchLogEndText(intField033, mismatchLogEndKeyA ^ longField159))));
                return mismatchResultText(intField069, longField077);
            }
        } catch (Exception ex) {
            // Exceptions here go to LoginLogger with the exception attached, not through sendInfo.
            LoginLogger.logException(hashErrorText(intField196, longField119 ^ longField045), ex);
            return hashErrorResultText(intField202, longField088);
        }
        "".length();
        if (((0xe ^ 0x34) & ~(0x4d ^ 0x77)) <= -StringDecoder7.A("", (byte) 60, 65).length()) {
            return null;
        }

        // The running jar is needed because it is marked for deletion at the end. Without it,
        // nothing is copied.
        File currentJar = settings.getCurrentJar();
        if (currentJar == null) {
            plugin.sendInfo(String.valueOf(new StringBuilder().append(noJarLogStartText(intField019, longField030 ^ longField032)).append(pluginName).append(noJarLogEndText(intField057, longField167))));
            return noJarResultText(intField148, longField006 ^ longField205);
        }

        // Its outcome does not affect the install, because its failures are only reported through
        // sendInfo.
        this.cacheVersionedFile();

        String targetMcVer = settings.getTargetMcVersion();
        String targetPluginVer = data.getTargetPluginVersion();
        // The new jar goes into the parent of the plugin's data folder. cleanupFolders runs with
        // that folder and the plugin folder before the copy.
        File parentFile = plugin.getDataFolder().getParentFile();
        ConfigFiles.cleanupFolders(plugin, parentFile, plugin.getFolder());
        // For target version 1.4, the name is the plugin name, the infix fragment, 1.4 and the
        // suffix fragment.
        File oldVerPlugin = new File(parentFile, String.valueOf(new StringBuilder().append(pluginName).append(jarNameInfixText(intField039, longField017)).append(targetPluginVer).append(jarNameSuffixText(jarNameSuffixIndex, longField035 ^ longField208))));
        // If the running jar already has that name, the alternate fragments are used instead. The
        // copy then goes to another name whenever those fragments produce a different result.
        if (currentJar.getName().equals(oldVerPlugin.getName())) {
            oldVerPlugin = new File(parentFile, String.valueOf(new StringBuilder().append(pluginName).append(altJarNameInfixText(intField178, altJarNameInfixKey)).append(targetPluginVer).append(altJarNameSuffixText(intField070, longField022))));
        }

        try {
            // When copyFile returns false, the install ends with a log line and a result text, and
            // the downloaded file stays in place.
            if (!FileUtils3.copyFile(pluginFile, oldVerPlugin)) {
                plugin.sendInfo(String.valueOf(new StringBuilder().append(copyFailedLogStartText(intField177, longField142 ^ longField054)).append(pluginName).append(copyFailedLogEndText(intField052 & intField040, longField113))));
                return copyFailedResultText(copyFailedResultIndex, longField125 ^ longField109);
            }
        } catch (IOException ex) {
            // An IOException is printed, and copyErrorResultText is returned without any sendInfo
            // line.
            ex.printStackTrace();
            return copyErrorResultText(intField122, longField060);
        }
        "".length();
        if (StringDecoder7.E("", (byte) 60, 69).length() < 0) {
            return null;
        }

        try {
            // The copy is checked against the release digest, not against the hash computed from
            // the download. Both must equal fileDigest for the install to continue.
            if (!ChecksumVerifier.DEFAULT.verify(oldVerPlugin, fileDigest)) {
                // A copy that fails verification is deleted before the message is sent. The
                // downloaded file is kept.
                oldVerPlugin.delete();
                plugin.sendInfo(String.valueOf(new StringBuilder().append(verifyFailedLogStartText(intField005, longField068 ^ longField073)).append(pluginName).append(verifyFailedLogEndText(intField037, verifyFailedLogEndKey))));
                return verifyFailedResultText(intField185 & intField050, longField090);
            }
        } catch (Exception ex) {
            // A verify exception is logged through LoginLogger and the copy is deleted. The same
            // result text as a plain verification failure is returned, so callers cannot tell the
            // two apart by the text.
            LoginLogger.logException(verifyErrorText(intField128 & intField003, longField011), ex);
            oldVerPlugin.delete();
            return verifyFailedResultText(intField185 & intField050, longField090);
        }

        // deleteOnExit removes the running jar only when the JVM ends normally. Until then, both
        // jars sit in the parent folder.
        currentJar.deleteOnExit();
        // The install report lists, in order, the plugin name, the download's file name, the
        // current plugin version, the getTargetMcVersion value, the target plugin version and the
        // release description.
        plugin.sendInfo(String.valueOf(new StringBuilder().append(installedLogStartText(intField001 & intField175, longField169)).append(pluginName).append(installedLogBeforeFileText(intField166, longField180 ^ longField099)).append(pluginFile.getName()).append(installedLogBeforeVersionText(intField150, installedLogBeforeVersionKey)).append(plugin.getVersion()).append(installedLogBeforeMcVersionText(intField118, longField204 ^ longField089)).append(targetMcVer).append(installedLogBeforePluginVersionText(intField146, longField240)).append(targetPluginVer).append(installedLogBeforeSummaryText(intField201, longField061 ^ installedLogBeforeSummaryKeyB)).append(data.getDescription()).append(installedLogEndText(intField007 & intField025, longField130))));
        // The download is deleted last. A failed delete is reported but still returns null, and a
        // later call would find the same download again.
        if (pluginFile.exists()) {
            if (!pluginFile.delete()) {
                plugin.sendInfo(String.valueOf(new StringBuilder().append(deleteFailedLogStartText(intField115 & intField157, longField074)).append(pluginName).append(deleteFailedLogEndText(intField082, longField123))));
            }
        }

        // null tells the caller the install went through.
        return null;
    }

    /**
     * Runs dispatch on the calling thread with no consumer. It blocks until the transfer ends, and
     * its only reports go through sendInfo.
     */
    public void update() {
        dispatch(null);
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String decryptString(int stringIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with two fixed values is reversible, so each seed yields a different 64-bit keyBits.
        long keyBits = seed ^ 0x7aL ^ 0x8ec7070d4dcf77d5L;

        // Decrypts only on the first request for an index. Later calls skip straight to the cached
        // result.
        if (secondaryStringTable[stringIndex] == null) {
            Cipher dcipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are looked up by the names StringDecoder7 returns. A
                // failed lookup becomes a RuntimeException rather than one of the declared
                // exceptions.
                dcipher = Cipher.getInstance(StringDecoder7.A("", (byte) 22, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 22, 70));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70));
            }
            "".length();
            if (StringDecoder7.E("", (byte) 22, 69).length() == (0xec ^ 0x9f ^ (0x17 ^ 0x60))) {
                return null;
            }

            // constantTable[113] sets the key length, the IV length and the bit step between key
            // bytes.
            byte[] key = new byte[constantTable[113]];
            // This byte comes from the top of keyBits through an unsigned shift by
            // constantTable[141]. The cast to byte keeps only the low eight bits.
            key[constantTable[3]] = (byte) (keyBits >>> constantTable[141]);
            int i1 = constantTable[0];
            // Fills indices constantTable[0] up to constantTable[113] - 1. Each step shifts
            // keyBits left by i1 times constantTable[113], moving a lower part to the top, and the
            // unsigned right shift and byte cast then take eight bits from there.
            while (i1 < constantTable[113]) {
                key[i1] = (byte) ((keyBits << i1 * constantTable[113]) >>> constantTable[141]);
                i1++;
                "".length();
                if (StringDecoder7.A("", (byte) 22, 65).length() <= 0) {
                    return null;
                }
            }

            // DESKeySpec uses the first eight bytes of the array and throws InvalidKeyException
            // when there are fewer. The cipher mode is constantTable[142].
            dcipher.init(constantTable[142], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantTable[113]]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8. The slot is filled
            // only after doFinal succeeds, so a failure leaves it null and the next call tries
            // again.
            secondaryStringTable[stringIndex] = new String(dcipher.doFinal(Base64.getDecoder().decode(stringTable[stringIndex])), StandardCharsets.UTF_8);
        }
        return secondaryStringTable[stringIndex];
    }
    /**
     * A three-way comparison with the same results as Long.compare. compareLongs(-1, -1) is 0,
     * compareLongs(1500, 2048) is -1 and compareLongs(5000, 2048) is 1. dispatch tests the result
     * against 0 in its size checks.
     */
    static int compareLongs(long l, long l1) {
        return l < l1 ? -1 : l == l1 ? 0 : 1;
    }

    /**
     * Sends exactly one info line through the plugin: the normal line with the file's checksum, or
     * the fallback line without it. Only Exception is caught, so an Error from the checksum or the
     * plugin still propagates.
     */
    final void logFileEntry(long l, File file) {
        // l is the elapsed time dispatch measured. The checksum comes from
        // ChecksumVerifier.instance, a different field from the DEFAULT that checkAndUpdate uses.
        try {
            String string = entryLogPrefix(intField248, longField248 ^ longField249)
                    + plugin.getName() + entryLogAfterName(intField249, longField250) + l
                    + entryLogAfterNumber(intField250, longField251 ^ entryAfterNumberKeyB)
                    + ChecksumVerifier.instance.checksumOf(file)
                    + entryLogSuffix(entrySuffixIndex, entrySuffixKeyA ^ longField253);
            plugin.sendInfo(string);
        } catch (Exception exception) {
            // The fallback keeps the name and the time but has no checksum. An exception while
            // building or sending it leaves the scheduled task.
            String string = failedEntryLogPrefix(intField251, longField254)
                    + plugin.getName()
                    + failedEntryLogAfterName(intField252 & failedAfterNameIndexMask, longField255) + l
                    + failedEntryLogSuffix(failedSuffixIndex, longField256);
            plugin.sendInfo(string);
            return;
        }
        "".length();
        if (-StringDecoder7.B("\u00cf", (byte) 24, 66).length() == ((0x5b ^ 0x49 ^ (0x4b ^ 0x39))
                & (0xd1 ^ 0xa4 ^ (8 ^ 0x1d)
                ^ -StringDecoder7.B("\u00cf", (byte) 24, 66).length()))) {
            return;
        }
    }

    // Binds a call site to a static target of this class.
    static Object _1774844708(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // The target name and descriptor are constants, so every text site links to the same
        // static method, whatever name it passes. The string argument only appears in the error
        // message. asType adapts the target to the requested type, which lets CallSiteCache.site
        // accept the result.
        try {
            return new MutableCallSite(lookup.findStatic(FileDownloader.class,
                    StringDecoder7.C("\u0467\u0469\u046b\u046e\u046f\u046d\u046f\u0472\u046e\u0473", (byte) 43, 67),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u050f\u0531\u0533\u0513\u0537\u0556\u054e\u0564\u0550\u051f\u055d\u0553\u0561\u055b\u0524\u0549\u056b\u056a\u0562\u0568\u0562\u0537", (byte) 43, 70), FileDownloader.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // A lookup or adaptation failure is wrapped with the site name and type.
            // CallSiteCache.site then wraps this RuntimeException in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u049b\u04ab\u04aa\u049f\u04a9\u04a1\u04a3\u04b2\u04a1\u04b1\u012a", (byte) 43, 65)
                    + string + StringDecoder7.C("\u0470", (byte) 43, 67) + methodType.toString(), exception);
        }
    }

    // Fills the lookup table of obfuscated integer constants.
    static void initTable() {
        // Entries are written in index order, each one only once. Some depend on string lengths
        // that StringDecoder7 returns, so this table needs that class at class initialization.
        constantTable = new int[193];
        // Entries 0, 2, 3, 37, 142 and 143 use StringDecoder7 results. The rest are integer
        // expressions built only from literals, which the compiler folds to single constants.
        constantTable[0] = StringDecoder7.B("\u018b", (byte) 118, 66).length();
        constantTable[1] = 123 + 126 - 193 + 72;
        // Negating a length gives zero or a negative value. Entry 2 serves throughout as a mask
        // and inside shift distances, so it affects most derived fields.
        constantTable[2] = -StringDecoder7.C("\u0537", (byte) 118, 67).length();
        constantTable[3] = StringDecoder7.D("\u0537", (byte) 118, 68).length()
                & ~StringDecoder7.E("\u0552", (byte) 118, 69).length();
        constantTable[4] = 0xda ^ 0xbc;
        constantTable[5] = 0x4b ^ 0x36 ^ (0x45 ^ 0x25);
        constantTable[6] = -(~0xa0a & 0x7faf) & (~0x4a & 0xf5ee);
        constantTable[7] = 0x67 ^ 0x48;
        constantTable[8] = ~0x1dfb & 0x2001dfb;
        constantTable[9] = 230 + 44 - 56 + 30;
        constantTable[10] = 0x15 ^ 0xd;
        constantTable[11] = 88 + 2 - 22 + 114 + (125 + 61 - 129 + 134) - (41 + 75 - 23 + 91) + (0x3b ^ 0x1d);
        constantTable[12] = ~0x2d5c & 0x20002d5c;
        constantTable[13] = 0xad ^ 0xa8;
        constantTable[14] = 39 + 108 - 30 + 75;
        constantTable[15] = -(~0 & 0x7fffffff);
        constantTable[16] = 0x91 ^ 0x8f;
        constantTable[17] = ~0x1502 & 0x38001502;
        constantTable[18] = (0x70 ^ 0x41) + (0x8c ^ 0xb7) - -(0xfd ^ 0xc6) + (0x9f ^ 0x8b);
        constantTable[19] = (0xa6 ^ 0xb7) + (4 ^ 0x68) - (0x57 ^ 0x42) + (6 ^ 0x37);
        constantTable[20] = 0xab ^ 0xbb;
        constantTable[21] = 0xa0 ^ 0xad ^ (0x38 ^ 0x54);
        constantTable[22] = -(~0x3c & 0x4cfe) & (~0x124 & 0x5fe5);
        constantTable[23] = 91 + 73 - 39 + 76;
        constantTable[24] = ~0x2d0d & 0x50002d0d;
        constantTable[25] = -(-(0x5f ^ 0x5a) & (~0 & 0x7fffffff));
        constantTable[26] = 18 + 67 - -42 + 0;
        constantTable[27] = -(~0x4099 & 0x7fdd) & (~0x34 & 0x30003f77);
        constantTable[28] = -(~0x3474 & 0x50003474);
        constantTable[29] = 100 + 35 - 57 + 98;
        constantTable[30] = -(~0x52c0 & 0x7fc8) & (~0x52c8 & 0x3807fcf);
        constantTable[31] = 81 + 21 - 23 + 167;
        constantTable[32] = -(-(~0x2128 & 0x37ed) & (~0x93a & 0x10001ffe));
        constantTable[33] = 0x32 ^ 0x4e;
        constantTable[34] = -(~0x59 & 0x177d) & (~0x2048 & 0x800376b);
        constantTable[35] = -(~0xedc & 0x78000edc);
        constantTable[36] = -(~0x808 & 0x7f3b) & (~0x8cc & 0x20007fff);
        constantTable[37] = StringDecoder7.E("\u0552\u0553", (byte) 118, 69).length()
                + (0x62 ^ 0x46) - -(105 + 50 - 60 + 39) + (0x21 ^ 0x71);
        constantTable[38] = -(-(~0x180c & 0x7dff) & (~9 & 0x380065fb));
        constantTable[39] = -(~0x804 & 0x1fec) & (~0x4818 & 0x28005fff);
        constantTable[40] = -(~0x7113 & 0x58007113);
        constantTable[41] = ~0x7d01 & 0x68007d01;
        constantTable[42] = -(~0x68bb & 0x180068bb);
        constantTable[43] = ~0x746c & 0x60746c;
        constantTable[44] = 84 + 110 - 97 + 49;
        constantTable[45] = ~0x2a38 & 0x1902a38;
        constantTable[46] = 44 + 138 - 37 + 45 + (201 + 114 - 122 + 13) - (~0x6e04 & 0x6f5d) + (17 + 57 - -49 + 38);
        constantTable[47] = 133 + 105 - 38 + 20 ^ 25 + 159 - 179 + 193;
        constantTable[48] = 0x40 ^ 0x71 ^ (0xd ^ 0x1c);
        constantTable[49] = -(-(~0x2189 & 0x37ef) & (~0x4188 & 0x280057ed));
        constantTable[50] = -(~0x42ef & 0x480042ef);
        constantTable[51] = ~0x19fc & 0x780019fc;
        constantTable[52] = -(95 + 122 - 167 + 85) & (~0x258 & 0x3e02de);
        constantTable[53] = 42 + 56 - 86 + 130 + (67 + 54 - 11 + 17) - (64 + 42 - -50 + 60) + (0x4e ^ 0x32);
        constantTable[54] = ~0x7b42 & 0x4007b42;
        constantTable[55] = -(-(~0x180d & 0x7f8f) & (~0x1042 & 0x7c0077c3));
        constantTable[56] = -(~0xe06 & 0x7e5f) & (~0xea5 & 0x447efd);
        constantTable[57] = 0x27 ^ 0x16;
        constantTable[58] = ~0x698e & 0x6bbe;
        constantTable[59] = 82 + 85 - -11 + 18;
        constantTable[60] = ~0x61af & 0x240061af;
        constantTable[61] = -(-(~0x810 & 0x5ffc) & (~0x804 & 0x5c005fef));
        constantTable[62] = ~0x5a36 & 0x13005a36;
        constantTable[63] = 137 + 89 - 87 + 12;
        constantTable[64] = ~0x1126 & 0x5f26;
        constantTable[65] = 0x4b ^ 0x4e ^ (0x8e ^ 0x82);
        constantTable[66] = 0x4b ^ 0x19;
        constantTable[67] = ~0x59aa & 0x140059aa;
        constantTable[68] = -(-(~0x600d & 0x79ff) & (~0x60a & 0x6c001ffb));
        constantTable[69] = ~0x4d87 & 0x54004d87;
        constantTable[70] = -(-(~0x2001 & 0x2f7d) & (~0x5084 & 0x2c005fff));
        constantTable[71] = -(~0x2400 & 0x2eff) & (~0x101 & 0x2cbff);
        constantTable[72] = (0xf7 ^ 0xa3) + (0xd4 ^ 0xc5) - (0x5f ^ 0x1e) + (0x33 ^ 0x5b);
        constantTable[73] = ~0x7614 & 0x777c;
        constantTable[74] = -(173 + 206 - 310 + 160) & (~0x80a & 0x2e8ee);
        constantTable[75] = 177 + 49 - 198 + 176;
        constantTable[76] = -(-(~0x8c9 & 0x6bff) & (~0x1c80 & 0xc007fb5));
        constantTable[77] = 142 + 146 - 202 + 143;
        constantTable[78] = -(~0x4589 & 0x5fff) & (~0x102 & 0xdb77);
        constantTable[79] = 62 + 182 - 85 + 28 + (0x56 ^ 0x79) - (97 + 19 - 41 + 117) + (99 + 30 - -3 + 60);
        constantTable[80] = -(~0x1d94 & 0x74001d94);
        constantTable[81] = 151 + 139 - 271 + 136;
        constantTable[82] = 120 + 12 - 97 + 170;
        constantTable[83] = 0xf5 ^ 0xb2;
        constantTable[84] = ~0x66db & 0x7fdb;
        constantTable[85] = 159 + 17 - 47 + 70;
        constantTable[86] = -(-(~0x400 & 0x3f67) & (~0x4000 & 0x34007b66));
        constantTable[87] = ~0x51bf & 0x2c0051bf;
        constantTable[88] = -(~0x2972 & 0x54002972);
        constantTable[89] = -(~0x1c2 & 0x61e6) & (~0 & 0x65ff);
        constantTable[90] = 19 + 108 - 67 + 105 ^ 145 + 16 - 65 + 56;
        constantTable[91] = ~0x4a67 & 0x7744a67;
        constantTable[92] = -(~0x220 & 0x5e2e) & (~0x2220 & 0x6c007e2d);
        constantTable[93] = -(~0x4a92 & 0x14004a92);
        constantTable[94] = 0xd0 ^ 0x80 ^ (0x5f ^ 0x7f);
        constantTable[95] = 64 + 86 - 51 + 126;
        constantTable[96] = (0x2f ^ 0x76) + (41 + 110 - 74 + 62) - (49 + 13 - 59 + 182) + (0x3b ^ 0x50);
        constantTable[97] = 76 + 3 - 22 + 128 + (0x31 ^ 0x37) - (0x7e ^ 0x6c) + (0x4f ^ 8);
        constantTable[98] = ~0x20ea & 0x1e8ea;
        constantTable[99] = 0x61 ^ 0xa;
        constantTable[100] = -(~0x4b & 0x5bdf) & (~0x2000 & 0x5c007b93);
        constantTable[101] = -(~0x1dc8 & 0x1ffb) & (~0x41 & 0x1ff3);
        constantTable[102] = 0x59 ^ 0x13;
        constantTable[103] = -(~0x1504 & 0x35ad) & (~0x1043 & 0x3feb);
        constantTable[104] = 146 + 50 - -32 + 2;
        constantTable[105] = ~0xadf & 0x3d0adf;
        constantTable[106] = 123 + 162 - 167 + 107 ^ 164 + 31 - 187 + 169;
        constantTable[107] = ~0x4c42 & 0xfcc42;
        constantTable[108] = 0x3b ^ 0x2c ^ (0x18 ^ 0x61);
        constantTable[109] = -(-(~0x3d0 & 0x37db) & (~0x921 & 0x4003d2b));
        constantTable[110] = ~0x2631 & 0x2731;
        constantTable[111] = 0xd5 ^ 0x85 ^ (0x42 ^ 0x50);
        constantTable[112] = -(-(~0x820 & 0x68ff) & (~0x1f01 & 0x7e007fdf));
        constantTable[113] = 0xbc ^ 0xb4;
        constantTable[114] = -(~0x180 & 0x35f7) & (~0x4900 & 0x42007d76);
        constantTable[115] = (0xd ^ 0x19) + (0xaf ^ 0xb2) - -(0xf5 ^ 0xab) + (0x4d ^ 0x46);
        constantTable[116] = ~0xedb & 0x200edb;
        constantTable[117] = 72 + 58 - -8 + 4 ^ 111 + 96 - 111 + 66;
        constantTable[118] = 99 + 16 - 73 + 184 ^ 61 + 47 - 74 + 159;
        constantTable[119] = 0x8e ^ 0x87 ^ (0x46 ^ 0x2b);
        constantTable[120] = 0x37 ^ 0x6c ^ (0x56 ^ 0x16);
        constantTable[121] = ~0x557b & 0x43557b;
        constantTable[122] = (0x74 ^ 0x68) + (0x8c ^ 0xa7) - -(0x79 ^ 0x19) + (0xa9 ^ 0x80);
        constantTable[123] = ~0x56a1 & 0x220056a1;
        constantTable[124] = (0x53 ^ 0x6a) + (0x99 ^ 0x81) - -(0x76 ^ 0x7c) + (0xc9 ^ 0x82);
        constantTable[125] = 0x27 ^ 0x6e;
        constantTable[126] = 0x72 ^ 0x2a ^ 100 + 62 - 37 + 2;
        constantTable[127] = -(-(~0x24ae & 0x7cbf) & (~0x3c6 & 0x5e005bd6));
        constantTable[128] = ~0x55c4 & 0x300055c6;
        constantTable[129] = 0x1d ^ 0x26;
        constantTable[130] = -(~0x4510 & 0x475f) & (~0x821 & 0x238a6f);
        constantTable[131] = (0x42 ^ 0x57) + (0x2c ^ 0x4c) - -(0x83 ^ 0xa7) + (0x9c ^ 0xaa);
        constantTable[132] = ~0x5fc7 & 0x12005fc7;
        constantTable[133] = ~0x1696 & 0x2481696;
        constantTable[134] = (0x98 ^ 0xa8) + (0x35 ^ 0x71) - (0x6c ^ 0xc) + (82 + 154 - 104 + 91);
        constantTable[135] = -(~4 & 0x1bfc) & (~0x4400 & 0x52005ff7);
        constantTable[136] = 15 + 1 - -108 + 18;
        constantTable[137] = -(~0x7a35 & 0x2e007a35);
        constantTable[138] = -(~0x300c & 0x772f) & (~0x19 & 0xdf3b);
        constantTable[139] = 118 + 35 - 116 + 99 ^ 103 + 109 - 157 + 106;
        constantTable[140] = -(-(~0x85 & 0xf85) & (~0x6100 & 0x68006fff));
        constantTable[141] = 100 + 44 - 143 + 163 ^ 110 + 59 - 92 + 79;
        // Passed to Cipher.init as the operation mode in decryptString.
        constantTable[142] = StringDecoder7.C("\u0537\u0538", (byte) 118, 67).length();
        constantTable[143] = StringDecoder7.A("\u018b\u018c\u018d", (byte) 118, 65).length();
        constantTable[144] = 0x90 ^ 0x94;
        constantTable[145] = 0xc2 ^ 0x85 ^ (0x36 ^ 0x77);
        constantTable[146] = 0x44 ^ 0x18 ^ (0xd8 ^ 0x83);
        constantTable[147] = 0x1c ^ 0x16;
        constantTable[148] = 183 + 2 - 148 + 147 ^ 12 + 64 - -55 + 48;
        constantTable[149] = 0x5d ^ 0x51;
        constantTable[150] = 0x8e ^ 0x83;
        constantTable[151] = 113 + 33 - 14 + 34 ^ 61 + 98 - 155 + 164;
        constantTable[152] = 0x17 ^ 0x51 ^ (0x56 ^ 0x1f);
        constantTable[153] = 0x2b ^ 0x33 ^ (0x76 ^ 0x7f);
        constantTable[154] = 0x27 ^ 0x35;
        constantTable[155] = 0x9c ^ 0x8f;
        constantTable[156] = 95 + 92 - 58 + 39 ^ 30 + 103 - 77 + 132;
        constantTable[157] = 0xa1 ^ 0xaa ^ (7 ^ 0x19);
        constantTable[158] = 0x47 ^ 0x51;
        constantTable[159] = 0x52 ^ 0x5c ^ (0xde ^ 0xc7);
        constantTable[160] = 0x9a ^ 0x83;
        constantTable[161] = 109 + 67 - 77 + 62 ^ 125 + 90 - 190 + 164;
        constantTable[162] = 0x2e ^ 0x42 ^ (0x6b ^ 0x18);
        constantTable[163] = 0x4d ^ 0x6c;
        constantTable[164] = 0x7f ^ 0x5d;
        constantTable[165] = 0xb9 ^ 0x9d;
        constantTable[166] = 0x1f ^ 0x7c ^ (0xeb ^ 0xad);
        constantTable[167] = 0x9c ^ 0xba;
        constantTable[168] = 110 + 221 - 259 + 160 ^ 161 + 73 - 141 + 99;
        constantTable[169] = 0x26 ^ 0xc;
        constantTable[170] = 0xeb ^ 0xc0;
        constantTable[171] = 0x78 ^ 0x30 ^ (0xca ^ 0xaf);
        constantTable[172] = 0x8e ^ 0xa0;
        constantTable[173] = 0x64 ^ 0x54;
        constantTable[174] = 0x14 ^ 0x26;
        constantTable[175] = 6 + 17 - -70 + 38 ^ 105 + 135 - 148 + 84;
        constantTable[176] = 0xf ^ 0x40 ^ (0x2a ^ 0x51);
        constantTable[177] = 0x25 ^ 0x10;
        constantTable[178] = 0x96 ^ 0xa0;
        constantTable[179] = 0x3c ^ 0x7c ^ (0xc6 ^ 0xb1);
        constantTable[180] = 0xa ^ 0x33;
        constantTable[181] = 68 + 97 - 70 + 38 ^ 28 + 116 - -47 + 0;
        constantTable[182] = 8 + 66 - 11 + 75 ^ 116 + 42 - -5 + 19;
        constantTable[183] = 0x5b ^ 0x65;
        constantTable[184] = 0x8f ^ 0xb0;
        constantTable[185] = 0x37 ^ 0x77;
        constantTable[186] = 0x3d ^ 0x7c;
        constantTable[187] = 0xcf ^ 0xc3 ^ (0x2c ^ 0x63);
        constantTable[188] = 0x42 ^ 0x57 ^ (0x5c ^ 0xd);
        constantTable[189] = 0x63 ^ 0x26;
        constantTable[190] = 173 + 98 - 237 + 184 ^ 98 + 122 - 164 + 100;
        constantTable[191] = 171 + 19 - 140 + 203 ^ 156 + 144 - 217 + 98;
        constantTable[192] = 95 + 159 - 121 + 107 ^ 105 + 173 - 262 + 171;
    }

    // Fills the encoded string table. Its text is hidden data, so it stays empty.
    static void initStringTable() {
    }

    /**
     * Returns flagU as last set by setReady. It is false until then.
     */
    public boolean getReady() {
        return flagU;
    }

    public void setReady(boolean ready) {
        this.flagU = ready;
    }

    /**
     * Whether the update is forced: checkAndUpdate then installs a release that is not set up. 004's
     * UpdateNoticeHandler (a login check) reads it, and sets it when no release is known.
     */
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * A true value lets checkAndUpdate install a release whose isSetupDone is false. A null
     * release still stops it.
     */
    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Either schedules dispatch(callback) through the server or gives the callback intField233
     * != 0. It never does both in one call.
     */
    public void commandResponse(@Nullable Consumer<Boolean> callback) {
        if (plugin != null) {
            // The early return below means the callback is not called here when the task is
            // scheduled; only dispatch receives it.
            if (!flagT) {
                // Uses the two-argument schedule, with no delay. The Consumer<Boolean> passes into
                // dispatch's raw Consumer, where accept receives autoboxed Boolean values.
                plugin.getScheduler().schedule(intField110 != 0, () -> this.dispatch(callback));
                return;
            }
        }
        // Reached when flagT already marks a download, or when plugin is null. The callback gets
        // intField233 != 0 at once, and nothing is scheduled.
        if (callback != null) {
            callback.accept(intField233 != 0);
        }
    }

    /**
     * Throws any Throwable without wrapping it. The cast to T is unchecked and erased, so the
     * compiler treats a checked exception as unchecked here, and the declared RuntimeException is
     * never produced.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each text-site method lazily links a call site through the bootstrap handle and caches it in its own cell.
    private static String copyFolderName(int index, long key) {
        // Cell numbering is fixed. copyFolderName uses cell 0, bootstrapHandle uses cell 1, and text site k for k >= 1
        // uses cell k + 1, so copyFailedLogStartText uses cell 33. A new site must take a cell no other method
        // uses.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // cells is shared by all text sites, and a null entry means this site has not been linked
        // yet. Two threads may both link it, but keep stores only the first result.
        if (linked == null) {
            try {
                // The numeric string is the call-site name handed to the bootstrap. Linking also
                // resolves bootstrapHandle, which has its own cell.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1822491220", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is cached like a success. Every later call rethrows that same
                // error from get, and linking is never retried.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to match bootstrapType exactly: an int, a long and a
            // String result. Dropping the cast or widening an argument changes the call type and
            // makes the call fail at run time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including the cached LinkageError, without
            // wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the handle of the static method "_1774844708" in this class. It has the (Lookup,
     * String, MethodType) Object shape from type$0, and every text-site method passes it as the
     * bootstrap handle.
     */
    private static MethodHandle bootstrapHandle() {
        // All text-site methods share this one cell for the bootstrap handle.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Looks up _1774844708 in this class with type$0. A wrong name or type makes
                // findStatic throw.
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(FileDownloader.class, "_1774844708", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports failures as ReflectiveOperationException. failure converts
                // each one to the matching LinkageError, for example NoSuchMethodException to
                // NoSuchMethodError, so the cell always stores a LinkageError.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // The cast assumes keep stored a MethodHandle in the value slot. On failure, what get
        // returns or throws is decided by CallSiteCache.
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature: caller lookup, call-site name, call-site type. The Object return is
     * why text-site methods cast the linked value to CallSite.
     */
    private static MethodType type$0() {
        // MethodType compares parameters by position, so reordering these would break the
        // findStatic lookup in bootstrapHandle.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call type shared by every text-site method: (int, long) returning String. It must stay in
     * step with the parameters and the String cast used in invokeExact.
     */
    private static MethodType bootstrapType() {
        // The bootstrap adapts its target to this type with asType, and CallSiteCache.site rejects
        // any site whose target type differs from it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as copyFolderName, with its own name string and cell 2. Only the name and cell number
     * differ between text-site methods.
     */
    private static String copyFolderSuffix(int index, long key) {
        // cacheVersionedFile calls this once with intField145 and longField042 ^ longField112. The
        // result is appended to the folder string to form the copy's parent directory.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1197664925", bootstrapType()),
                        null);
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

    /**
     * Cell 3. Placed between the plugin name and the owner's version in cacheVersionedFile's copy
     * name, called with intField207 and longField058 ^ longField020.
     */
    private static String copyVersionSeparator(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1802211887", bootstrapType()),
                        null);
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

    /**
     * Cell 4. Ends the copy file name after the owner's version, with intField154 and longField193
     * ^ longField009.
     */
    private static String copyFileSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1480105035", bootstrapType()),
                        null);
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

    /**
     * Cell 5. Opens the report line sent at the end of cacheVersionedFile, before the plugin name,
     * whether or not the copy worked.
     */
    private static String copyResultPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-756673390", bootstrapType()),
                        null);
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

    /**
     * Cell 6. Follows the plugin name in the copy report, and precedes either the saved text or
     * the failed text.
     */
    private static String copyResultMiddle(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "435121738", bootstrapType()),
                        null);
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

    /**
     * Cell 7. Used only when the copy succeeded, directly before the copy's full path.
     * copySavedPrefixIndex is passed unmasked.
     */
    private static String copySavedPrefix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "63103832", bootstrapType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8. Closes the saved text after the path. Its index is intField016 &
     * copySavedSuffixIndexB, so only bits set in both fields reach the call.
     */
    private static String copySavedSuffix(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "955999149", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9. Replaces the whole saved part of the report when copyFile returned false or threw,
     * called with intField047 and copyFailedTextKey.
     */
    private static String copyFailedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1292516291", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10. checkAndUpdate's result when plugin is null, returned directly with no log line.
     */
    private static String noPluginText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1526639587", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11. First part of the log line sent when updateBlocked is set. Its index is intField141
     * & intField164.
     */
    private static String blockedLogStartText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1947985431", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12. Follows the plugin name in the blocked log line, with intField211 and longField029.
     */
    private static String blockedLogEndText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-608833532", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13. Returned by checkAndUpdate for a blocked update, after the log line, with the long
     * longField181 ^ longField124.
     */
    private static String blockedResultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1756049943", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14. Appended to the plugin folder string to locate the downloaded file in
     * checkAndUpdate. dispatch uses downloadFolderSuffix at the matching spot when it writes the
     * file.
     */
    private static String folderSuffixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1915837971", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15. Returned when that downloaded file does not exist. No log line accompanies it.
     */
    private static String missingFileResultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1760702055", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16. Starts the log line for a missing or not-set-up release. Its index is intField051 &
     * intField108.
     */
    private static String notSetUpLogStartText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2125251661", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17. Follows the plugin name in the not-set-up log line.
     */
    private static String notSetUpLogEndText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1344828310", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18. Result text for the not-set-up case, returned right after that log line.
     */
    private static String notSetUpResultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "317660595", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19. Starts the checksum mismatch line, which then lists the plugin name, the computed
     * digest and the expected digest in that order.
     */
    private static String mismatchLogStartText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1361493938", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20. Sits between the plugin name and the computed digest in the mismatch line.
     */
    private static String mismatchLogBeforeActualText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1009578052", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21. Sits between the computed digest and the expected one, which prints as null when
     * the release has none.
     */
    private static String mismatchLogBeforeExpectedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1896390484", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22. Ends the mismatch line. Its long is mismatchLogEndKeyA ^ longField159.
     */
    private static String mismatchLogEndText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1599417428", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23. Returned by checkAndUpdate after the mismatch line.
     */
    private static String mismatchResultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "129097238", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24. The message handed to LoginLogger.logException, together with the exception, when
     * hashing the download throws.
     */
    private static String hashErrorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1335528423", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25. Result text returned after that hashing failure.
     */
    private static String hashErrorResultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-251905784", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26. Starts the log line sent when the settings report no current jar.
     */
    private static String noJarLogStartText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1449543158", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27. Follows the plugin name in the no-jar line.
     */
    private static String noJarLogEndText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-517096485", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28. Result text for the no-jar case. By then the checksum has matched, but nothing has
     * been copied.
     */
    private static String noJarResultText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1976472253", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29. Placed between the plugin name and the target plugin version in the new jar's name.
     */
    private static String jarNameInfixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "152591692", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30. Ends the new jar's name after the target version. jarNameSuffixIndex is passed
     * unmasked.
     */
    private static String jarNameSuffixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1927445861", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31. Replaces the infix when the first name equals the running jar's name.
     */
    private static String altJarNameInfixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1650874809", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32. Replaces the suffix in that alternate name, with intField070 and longField022.
     */
    private static String altJarNameSuffixText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-71555973", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Starts the log line sent when copyFile returns false for the new jar, called with
     * intField177 and longField142 ^ longField054.
     */
    private static String copyFailedLogStartText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "115663826", bootstrapType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }


    // Each site links its call site on first use and caches either the site or the linkage failure.
    private static String copyFailedLogEndText(int index, long key) {
        // Cell 34. Follows the plugin name in the copy-failed log line, called with intField052 &
        // intField040 and longField113.
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(34);
        if (route == null) {
            try {
                route = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "929443881", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(34, null, e);
            }
        }
        try {
            // getTarget is read on every call. It returns the handle the MutableCallSite was
            // created with, since nothing here calls setTarget.
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Uses slot 35; otherwise the same as copyFailedLogEndText, and the argument types must stay (int, long) for
     * the exact invocation.
     */
    private static String copyFailedResultText(int index, long key) {
        // Called only on checkAndUpdate's copy-failed branch, with copyFailedResultIndex unmasked
        // and longField125 ^ longField109.
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(35);
        if (route == null) {
            try {
                route = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1439326629", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(35, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            // The exact call type is (int, long) returning String, as in copyFailedLogEndText.
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 36. Result text when copying the new jar throws IOException. The stack trace is printed
     * first.
     */
    private static String copyErrorResultText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(36);
        if (route == null) {
            try {
                route = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1178608512", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(36, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 37. Starts the log line sent after a copy that failed verification has been deleted.
     */
    private static String verifyFailedLogStartText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(37);
        if (route == null) {
            try {
                route = CallSiteCache.keep(37, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-779362365", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(37, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 38. Follows the plugin name in that verification line. verifyFailedLogEndKey is passed
     * alone, not XORed.
     */
    private static String verifyFailedLogEndText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(38);
        if (route == null) {
            try {
                route = CallSiteCache.keep(38, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1664698576", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(38, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 39. Shared by both verification outcomes in checkAndUpdate, the false result and the
     * exception, always with intField185 & intField050 and longField090.
     */
    private static String verifyFailedResultText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(39);
        if (route == null) {
            try {
                route = CallSiteCache.keep(39, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "876450826", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(39, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 40. The message given to LoginLogger.logException when verify throws. Its index is
     * intField128 & intField003.
     */
    private static String verifyErrorText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(40);
        if (route == null) {
            try {
                route = CallSiteCache.keep(40, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1060732881", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(40, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 41. Starts the install report, which is sent after deleteOnExit was requested for the
     * running jar.
     */
    private static String installedLogStartText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(41);
        if (route == null) {
            try {
                route = CallSiteCache.keep(41, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1931268292", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(41, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 42. Follows the plugin name and precedes the downloaded file's name in the install
     * report.
     */
    private static String installedLogBeforeFileText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(42);
        if (route == null) {
            try {
                route = CallSiteCache.keep(42, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1951811303", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(42, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 43. Precedes the plugin's current version from getVersion.
     */
    private static String installedLogBeforeVersionText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(43);
        if (route == null) {
            try {
                route = CallSiteCache.keep(43, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "526436609", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(43, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 44. Precedes the value from getTargetMcVersion.
     */
    private static String installedLogBeforeMcVersionText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(44);
        if (route == null) {
            try {
                route = CallSiteCache.keep(44, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1519544923", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(44, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 45. Precedes the release's target plugin version, the same value used in the new jar's
     * name.
     */
    private static String installedLogBeforePluginVersionText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(45);
        if (route == null) {
            try {
                route = CallSiteCache.keep(45, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-114058312", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(45, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 46. Precedes the release description. Its long is longField061 ^
     * installedLogBeforeSummaryKeyB.
     */
    private static String installedLogBeforeSummaryText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(46);
        if (route == null) {
            try {
                route = CallSiteCache.keep(46, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1484717719", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(46, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 47. Ends the install report. Its index is intField007 & intField025.
     */
    private static String installedLogEndText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(47);
        if (route == null) {
            try {
                route = CallSiteCache.keep(47, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-446934590", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(47, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 48. Starts the message sent when the download cannot be deleted after install.
     * checkAndUpdate still returns null.
     */
    private static String deleteFailedLogStartText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(48);
        if (route == null) {
            try {
                route = CallSiteCache.keep(48, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "520107329", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(48, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 49. Follows the plugin name in that delete-failed message.
     */
    private static String deleteFailedLogEndText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(49);
        if (route == null) {
            try {
                route = CallSiteCache.keep(49, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1311731976", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(49, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 50. The message of the NullPointerException the constructor throws for a null plugin.
     */
    private static String nullPluginMessage(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(50);
        if (route == null) {
            try {
                route = CallSiteCache.keep(50, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "782758141", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(50, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 51. The whole header value dispatch uses when DebugFlags2.textA is empty. Its long is
     * longField080 ^ longField241.
     */
    private static String defaultClientHeader(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(51);
        if (route == null) {
            try {
                route = CallSiteCache.keep(51, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-288833595", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(51, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 52. Joins textA and textB in the header value when textA is not empty.
     */
    private static String clientHeaderSeparator(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(52);
        if (route == null) {
            try {
                route = CallSiteCache.keep(52, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "930169897", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(52, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 53. Appended after textB to end that header value.
     */
    private static String clientHeaderSuffix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(53);
        if (route == null) {
            try {
                route = CallSiteCache.keep(53, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1361843693", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(53, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 54. The request header name passed to setRequestProperty before the connection is made.
     */
    private static String clientHeaderName(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(54);
        if (route == null) {
            try {
                route = CallSiteCache.keep(54, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "20315551", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(54, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 55. Starts the size-rejection message, which then shows the plugin name and the
     * reported length in bytes.
     */
    private static String invalidSizePrefix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(55);
        if (route == null) {
            try {
                route = CallSiteCache.keep(55, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1193985203", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(55, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 56. Sits between the plugin name and the raw byte count in that message.
     */
    private static String invalidSizeMiddle(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(56);
        if (route == null) {
            try {
                route = CallSiteCache.keep(56, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1115129483", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(56, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 57. Ends the size-rejection message after the byte count.
     */
    private static String invalidSizeSuffix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(57);
        if (route == null) {
            try {
                route = CallSiteCache.keep(57, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1190752229", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(57, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 58. Starts the message sent just before the transfer begins.
     */
    private static String downloadStartPrefix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(58);
        if (route == null) {
            try {
                route = CallSiteCache.keep(58, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-734284815", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(58, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 59. Follows the plugin name in the start message and precedes the size figure.
     */
    private static String downloadStartMiddle(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(59);
        if (route == null) {
            try {
                route = CallSiteCache.keep(59, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1232934013", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(59, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 60. Appended after fileSize / 1024 when the length is known.
     */
    private static String sizeUnit(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(60);
        if (route == null) {
            try {
                route = CallSiteCache.keep(60, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1453613279", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(60, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 61. Used in place of the size figure when the server reported no length.
     */
    private static String unknownSizeText(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(61);
        if (route == null) {
            try {
                route = CallSiteCache.keep(61, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "716248037", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(61, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 62. Ends the start message.
     */
    private static String downloadStartSuffix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(62);
        if (route == null) {
            try {
                route = CallSiteCache.keep(62, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1052647294", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(62, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 63. Appended to the plugin folder string to form the directory the download is written
     * into. Its index is downloadFolderSuffixIndexA & downloadFolderSuffixIndexB.
     */
    private static String downloadFolderSuffix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(63);
        if (route == null) {
            try {
                route = CallSiteCache.keep(63, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "285191744", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(63, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 64. Starts the message sent when a file with the plugin's name already sits in that
     * directory.
     */
    private static String existingFilePrefix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(64);
        if (route == null) {
            try {
                route = CallSiteCache.keep(64, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-863859026", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(64, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 65. Ends that existing-file message. The delete is attempted after the message is sent.
     */
    private static String existingFileSuffix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(65);
        if (route == null) {
            try {
                route = CallSiteCache.keep(65, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-374724014", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(65, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 66. Starts the message sent when deleting the existing file returns false. The download
     * still goes on.
     */
    private static String deleteFailedPrefix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(66);
        if (route == null) {
            try {
                route = CallSiteCache.keep(66, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1094220815", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(66, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 67. Ends that delete-failed message.
     */
    private static String deleteFailedSuffix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(67);
        if (route == null) {
            try {
                route = CallSiteCache.keep(67, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "193114969", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(67, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 68. Starts the download-failed message built in dispatch's catch block.
     */
    private static String downloadFailedPrefix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(68);
        if (route == null) {
            try {
                route = CallSiteCache.keep(68, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "2007835159", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(68, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 69. Sits between the two copies of the plugin name in that message. Its long is
     * longField246 ^ longField247.
     */
    private static String downloadFailedMiddle(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(69);
        if (route == null) {
            try {
                route = CallSiteCache.keep(69, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "508773483", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(69, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }

    /**
     * Cell 70. Starts the line logFileEntry sends after a download, with intField248 and
     * longField248 ^ longField249.
     */
    private static String entryLogPrefix(int index, long key) {
        java.lang.invoke.MethodHandle target;
        String piece;
        CallSiteCache route;
        route = CallSiteCache.cells.get(70);
        if (route == null) {
            try {
                route = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "1923824525", bootstrapType()), null);
            } catch (LinkageError e) {
                route = CallSiteCache.keep(70, null, e);
            }
        }
        try {
            target = ((CallSite) route.get()).getTarget();
            piece = (String) target.invokeExact(index, key);
        } catch (final Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
        return piece;
    }
    /**
     * Cell 71. Placed between the plugin name and the elapsed time in that line.
     */
    private static String entryLogAfterName(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(71);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-465198802", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(71, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 72. Placed between the elapsed time and the checksum. Its long is longField251 ^
     * entryAfterNumberKeyB.
     */
    private static String entryLogAfterNumber(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(72);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "9650157", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(72, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 73. Ends the normal entry line after the checksum.
     */
    private static String entryLogSuffix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(73);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "100598334", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(73, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 74. Starts the fallback line used when the checksum or the normal line throws.
     */
    private static String failedEntryLogPrefix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(74);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-2086913975", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(74, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 75. Placed between the plugin name and the elapsed time in the fallback line.
     */
    private static String failedEntryLogAfterName(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(75);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1869871619", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(75, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Cell 76, the last cell in CallSiteCache.cells. Ends the fallback line after the elapsed
     * time.
     */
    private static String failedEntryLogSuffix(int index, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(76);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "-1445008702", bootstrapType()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(76, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    // Holds a linked call site, or the linkage error it failed with, per slot.
    private static final class CallSiteCache {
        /**
         * The 77 cells cover indices 0 to 76, and 76 is the highest one the text sites use. An
         * index of 77 or more throws IndexOutOfBoundsException. Each cell is set at most once,
         * going from null to a value.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(77);
        /**
         * In the shown callers, a cell holds either a value with a null error, or a null value
         * with the error that linking raised.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a slot wins; later ones are discarded.
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet succeeds only for the first writer. A later call gets the earlier cell
            // back even if its own arguments differ, so a success after a cached failure is
            // discarded.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is rethrown as the same LinkageError object on every call.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the site name and the site type, in that order, matching
                // the bootstrap's (Lookup, String, MethodType) parameters.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target must already have exactly the requested type, because invokeExact in
                // the text sites relies on it.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap, then passes its result through an identity handle for the
                // class in args[2]. The generic invoke casts the value to that class and throws
                // ClassCastException if it does not fit.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            // A cause that is already a LinkageError is returned as it is, without the wrapper's
            // message.
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // Starts from IncompatibleClassChangeError and replaces it by exception type. A
            // NoSuchMethodException with a null cause yields a NoSuchMethodError with the same
            // message and that exception as its cause.
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        // Rethrows any throwable unchecked; the return type only lets callers write "throw".
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            // The same unchecked rethrow as rethrow$. T is erased, so no cast happens at run time.
            throw (T) failure;
        }
    }
}
