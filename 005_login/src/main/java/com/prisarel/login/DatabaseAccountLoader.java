/*
 * Imports stored accounts from an SQL table whose rows hold JSON, using either a remote database
 * or a local database file, as chosen by a settings flag. The settings keys, JSON field names,
 * hash prefixes, warning text, converter name and table name are each obtained from an accessor
 * method instead of a literal. Each accessor sends an (index, key) pair through a call site that
 * the bootstrap c builds once and a Linkage cell caches. The static block fills the encoded table
 * that a(int, long) decrypts on demand, keeping the plain text in decoded. connect picks the
 * storage, and read turns one result row into an imported account, adding a hash prefix where one
 * is missing and attaching optional times.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.io.File;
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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the connect and read steps of SqlQueryTask. The constructor hands the superclass a
 * converter type, a converter name and a table name, and the last two come from accessors, so they
 * depend on the static block having run.
 */
public class DatabaseAccountLoader extends SqlQueryTask {
    /**
     * Each int field ending in Index is the index argument of one accessor, and each long Seed,
     * XORed with its Mask where one exists, is the key argument. All of them are set only in the
     * static block, and they carry no meaning apart from being passed on.
     */
    private static int tableNameIndex;
    /**
     * Passed to settings.getInt in connect as the fallback port.
     */
    private static int defaultPort;
    private static long nameFieldSeed;
    private static int addressIndex;
    private static long hashFieldMask;
    private static int fileNameIndex;
    private static long fileNameSeed;
    private static long secondTimeSeed;
    private static int warningLengthIndex;
    private static int firstCheckIndex;
    private static long mediumPrefixMask;
    private static long altHashPrefixSeed;
    private static long secondTimeMask;
    private static int hostDefaultIndex;
    private static long hostSeed;
    private static long secondCheckSeed;
    /**
     * Plain-text cache that a(int, long) fills lazily. A null slot means that index has not been
     * decrypted yet, so any index an accessor passes must be below decodedCount.
     */
    private static String[] decoded;
    private static int passwordIndex;
    private static long databaseSeed;
    private static long hashPrefixSeed;
    private static long tableNameMask;
    private static int portIndex;
    private static int firstTimeIndex;
    private static int nameFieldIndex;
    private static long databaseMask;
    private static long remoteFlagMask;
    private static long firstCheckSeed;
    /**
     * Length of encoded. It must be larger than every slot loadStrings writes and every index an
     * accessor passes, or the store or read throws ArrayIndexOutOfBoundsException.
     */
    private static int encodedCount;
    private static long longPrefixSeed;
    private static long passwordSeed;
    private static long dataColumnSeed;
    private static int hostIndex;
    /**
     * Base64 text for each index. loadStrings writes it during class initialisation, and
     * afterwards a(int, long) only reads it.
     */
    private static String[] encoded;
    private static long warningLengthSeed;
    private static long portSeed;
    private static int userIndex;
    private static int firstTimeIndexMask;
    private static int mediumPrefixIndex;
    private static long fileNameMask;
    private static int secondCheckIndex;
    private static int hashFieldIndex;
    private static int warningStartIndex;
    private static int databaseIndex;
    private static int userDefaultIndex;
    private static long hashFieldSeed;
    private static int dataColumnIndex;
    private static int longPrefixIndexMask;
    private static long passwordMask;
    private static long databaseDefaultSeed;
    private static long portMask;
    private static long mediumPrefixSeed;
    private static long addressSeed;
    private static int passwordDefaultIndexMask;
    private static long tableNameSeed;
    private static long firstTimeSeed;
    private static long userDefaultSeed;
    private static long hostDefaultSeed;
    private static int altHashPrefixIndex;
    private static int shortPrefixIndex;
    private static long hostMask;
    private static long userMask;
    private static long warningStartMask;
    private static long warningHashSeed;
    private static int converterNameIndexMask;
    private static int remoteFlagIndex;
    private static int databaseDefaultIndex;
    private static long firstCheckMask;
    private static long nameFieldMask;
    private static long passwordDefaultSeed;
    private static long databaseDefaultMask;
    private static int shortPrefixIndexMask;
    private static long remoteFlagSeed;
    private static int passwordDefaultIndex;
    private static long seed;
    private static int secondTimeIndex;
    /**
     * Static field initialisers and static blocks run in textual order, so this value exists
     * before the static block masks it elsewhere. Any rotation of zero is zero, so this evaluates
     * to 0.
     */
    private static int converterNameIndex = 0 >>> 182 | 0 << ~182 + 1;
    /**
     * Sets the length of the argument array passed to ConsoleLog.warn in read. The static block
     * computes it by rotating 0, so it is zero and the array is empty.
     */
    private static int warningArgCount;
    private static int warningHashIndex;
    private static long addressMask;
    private static long warningHashMask;
    private static long shortPrefixSeed;
    private static long userSeed;
    private static int longPrefixIndex;
    private static long converterNameSeed;
    /**
     * Length of decoded, computed in the static block before the array is allocated.
     */
    private static int decodedCount;
    private static int hashPrefixIndex;
    private static long warningStartSeed;

    static {
        // Each int below is either Integer.reverse of a literal, which mirrors its 32 bits, or x
        // >>> n | x << -n. That second form is a right rotation by n mod 32, because an int shift
        // uses only the low five bits of its count; -n and ~n + 1 are equal in two's complement.
        // For example, n = 143 rotates by 143 & 31 = 15. A trailing & ~0 keeps every bit and
        // changes nothing. Integer.reverse(-1) is -1, so this mask keeps every bit of the index it
        // is later ANDed with.
        converterNameIndexMask = Integer.reverse(-1);
        // Each long is Long.reverse of a literal, which mirrors all 64 bits. The same two literals
        // recur, so whether a caller XORs in the matching mask decides the key argument an
        // accessor actually receives.
        converterNameSeed = Long.reverse(6041717574937184963L);
        tableNameIndex = Integer.reverse(Integer.MIN_VALUE);
        tableNameSeed = Long.reverse(-3614000026145158461L);
        tableNameMask = Long.reverse(-7061644215716937728L);
        remoteFlagIndex = (65536 >>> 143 | 65536 << -143) & ~0;
        remoteFlagSeed = Long.reverse(-3614000026145158461L);
        remoteFlagMask = Long.reverse(-7061644215716937728L);
        portIndex = 201326592 >>> 218 | 201326592 << -218;
        portSeed = Long.reverse(-3614000026145158461L);
        portMask = Long.reverse(-7061644215716937728L);
        // A rotation by 112 & 31 = 16 bits. The result is only used as the port default in
        // connect.
        defaultPort = (216662016 >>> 112 | 216662016 << ~112 + 1) & ~0;
        hostIndex = Integer.reverse(536870912);
        hostSeed = Long.reverse(-3614000026145158461L);
        hostMask = Long.reverse(-7061644215716937728L);
        hostDefaultIndex = (640 >>> 7 | 640 << -7) & ~0;
        hostDefaultSeed = Long.reverse(6041717574937184963L);
        databaseIndex = Integer.reverse(1610612736);
        databaseSeed = Long.reverse(-3614000026145158461L);
        databaseMask = Long.reverse(-7061644215716937728L);
        databaseDefaultIndex = Integer.reverse(-536870912);
        databaseDefaultSeed = Long.reverse(-3614000026145158461L);
        databaseDefaultMask = Long.reverse(-7061644215716937728L);
        userIndex = Integer.reverse(268435456);
        userSeed = Long.reverse(-3614000026145158461L);
        userMask = Long.reverse(-7061644215716937728L);
        userDefaultIndex = Integer.reverse(-1879048192);
        userDefaultSeed = Long.reverse(6041717574937184963L);
        passwordIndex = (10240 >>> 106 | 10240 << -106) & ~0;
        passwordSeed = Long.reverse(-3614000026145158461L);
        passwordMask = Long.reverse(-7061644215716937728L);
        passwordDefaultIndex = (180224 >>> 78 | 180224 << -78) & ~0;
        passwordDefaultIndexMask = Integer.reverse(-1);
        passwordDefaultSeed = Long.reverse(6041717574937184963L);
        fileNameIndex = 192 >>> 36 | 192 << ~36 + 1;
        fileNameSeed = Long.reverse(-3614000026145158461L);
        fileNameMask = Long.reverse(-7061644215716937728L);
        dataColumnIndex = Integer.reverse(-1342177280);
        dataColumnSeed = Long.reverse(6041717574937184963L);
        nameFieldIndex = Integer.reverse(1879048192);
        nameFieldSeed = Long.reverse(-3614000026145158461L);
        nameFieldMask = Long.reverse(-7061644215716937728L);
        hashFieldIndex = Integer.reverse(-268435456);
        hashFieldSeed = Long.reverse(-3614000026145158461L);
        hashFieldMask = Long.reverse(-7061644215716937728L);
        hashPrefixIndex = (536870912 >>> 57 | 536870912 << -57) & ~0;
        hashPrefixSeed = Long.reverse(6041717574937184963L);
        altHashPrefixIndex = Integer.reverse(-2013265920);
        altHashPrefixSeed = Long.reverse(6041717574937184963L);
        shortPrefixIndex = 301989888 >>> 184 | 301989888 << -184;
        // Rotating -1, whose bits are all set, gives -1 again. Like the reversed -1 masks, this
        // mask leaves shortPrefixIndex unchanged when read ANDs them.
        shortPrefixIndexMask = (-1 >>> 33 | -1 << -33) & ~0;
        shortPrefixSeed = Long.reverse(6041717574937184963L);
        mediumPrefixIndex = Integer.reverse(-939524096);
        mediumPrefixSeed = Long.reverse(-3614000026145158461L);
        mediumPrefixMask = Long.reverse(-7061644215716937728L);
        longPrefixIndex = Integer.reverse(671088640);
        longPrefixIndexMask = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
        longPrefixSeed = Long.reverse(6041717574937184963L);
        warningStartIndex = Integer.reverse(-1476395008);
        warningStartSeed = Long.reverse(-3614000026145158461L);
        warningStartMask = Long.reverse(-7061644215716937728L);
        warningLengthIndex = Integer.reverse(1744830464);
        warningLengthSeed = Long.reverse(6041717574937184963L);
        warningHashIndex = 11776 >>> 9 | 11776 << -9;
        warningHashSeed = Long.reverse(-3614000026145158461L);
        warningHashMask = Long.reverse(-7061644215716937728L);
        // Rotating zero gives zero, so the warning in read is logged with an empty Object array.
        warningArgCount = 0 >>> 18 | 0 << ~18 + 1;
        addressIndex = Integer.reverse(402653184);
        addressSeed = Long.reverse(-3614000026145158461L);
        addressMask = Long.reverse(-7061644215716937728L);
        firstCheckIndex = 100 >>> 162 | 100 << ~162 + 1;
        firstCheckSeed = Long.reverse(-3614000026145158461L);
        firstCheckMask = Long.reverse(-7061644215716937728L);
        firstTimeIndex = Integer.reverse(1476395008);
        firstTimeIndexMask = -1 >>> 160 | -1 << -160;
        firstTimeSeed = Long.reverse(6041717574937184963L);
        secondCheckIndex = Integer.reverse(-671088640);
        secondCheckSeed = Long.reverse(6041717574937184963L);
        // The shift counts reduce mod 32, so 220 acts as 28.
        secondTimeIndex = -1073741823 >>> 220 | -1073741823 << -220;
        secondTimeSeed = Long.reverse(-3614000026145158461L);
        secondTimeMask = Long.reverse(-7061644215716937728L);
        // Both counts must be computed before the arrays below are allocated, because the arrays
        // take their lengths from them.
        decodedCount = 1073741831 >>> 158 | 1073741831 << -158;
        encodedCount = -805306367 >>> 188 | -805306367 << ~188 + 1;
        // Both arrays have to exist before loadStrings runs. It stores into encoded, and calling
        // it earlier would throw NullPointerException during class initialisation.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // A failure here propagates out of the static block as ExceptionInInitializerError, and
        // the class then cannot be used.
        loadStrings();
    }

    // Fills the table of encrypted constants that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            DatabaseAccountLoader.seed = -4372508163241534541L;
            long key = DatabaseAccountLoader.seed ^ 0xeb9cc318c471ec09L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (52 + 17), (byte) (29 + 54),
                    (byte) (9 + 38), (byte) (62 + 5), (byte) (13 + 53), (byte) (59 + 8), (byte) (4 + 43),
                    (byte) (62 + 18), (byte) (19 + 56), (byte) (52 + 15), (byte) (64 + 19), (byte) (40 + 13),
                    (byte) (24 + 56), (byte) (95 + 2), 100, (byte) (57 + 43), (byte) (11 + 94), (byte) (107 + 3),
                    (byte) (52 + 51)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (8 + 60),
                    (byte) (56 + 13), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds set to 1 the loop runs once, for round 0, which fills slots 0 through 28
            // of encoded.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // The slot numbers used here are the index arguments that the accessors
                        // later pass to a(int, long). The byte and int arguments are the same for
                        // every call in this case except the method letter.
                        encoded[0] = StringDecoder7.D("\u056f\u0552\u0556\u0564\u0594\u059f\u0551\u0575\u056c\u0593\u0599\u0576\u059f\u059c\u059f\u0586\u0585\u05ab\u0581\u0583\u056d\u0586\u0573\u0574",
                                (byte) 121, 68);
                        encoded[1] = StringDecoder7.E("\u057d\u0581\u0580\u0585\u05a6\u05a0\u0591\u0587\u05a7\u05b4\u0588\u056f\u05b3\u0590\u05bc\u057d\u05b7\u05ae\u057f\u057f\u05b4\u05b1\u0588\u0589",
                                (byte) 121, 69);
                        encoded[2] = StringDecoder7.D("\u058c\u0577\u0555\u0596\u058a\u058a\u0589\u0560\u0595\u0582\u0599\u056c\u0596\u0597\u057c\u05a8\u0565\u0573\u0595\u0585\u05ac\u0586\u0573\u0574",
                                (byte) 121, 68);
                        encoded[3] = StringDecoder7.B("\u01e1\u01b3\u01e6\u01c6\u01a0\u01c5\u01ee\u01ef\u01b0\u01b1\u01dc\u01d3\u01df\u01b4\u01e9\u01c4\u01fa\u01b3\u01e5\u01fa\u01cb\u01ed\u01c4\u01c5",
                                (byte) 121, 66);
                        encoded[4] = StringDecoder7.E("\u05a6\u05a5\u05a8\u057b\u0571\u0589\u05a2\u059f\u0589\u059f\u0583\u0596\u058b\u0573\u059c\u058b\u0577\u0579\u05b6\u059f\u059a\u058b\u0588\u0589",
                                (byte) 121, 69);
                        encoded[5] = StringDecoder7.E("\u058e\u056e\u0578\u059a\u059c\u05a4\u058d\u0567\u058c\u05a9\u0576\u058d\u0593\u0588\u05af\u057d\u05b4\u0591\u059c\u0589\u05aa\u05b1\u0588\u0589",
                                (byte) 121, 69);
                        encoded[6] = StringDecoder7.A("\u01c2\u01cc\u01bd\u01d6\u01da\u01ca\u01eb\u01cf\u01bc\u01c8\u01e1\u01e6\u01ae\u01f7\u01d3\u01ce\u01d4\u01cf\u01b6\u01b6\u01d0\u01c7\u01c4\u01c5",
                                (byte) 121, 65);
                        encoded[7] = StringDecoder7.D("\u0581\u0599\u0587\u0568\u0574\u056d\u0574\u059f\u05a0\u059b\u057f\u0568",
                                (byte) 121, 68);
                        encoded[8] = StringDecoder7.A("\u01da\u01aa\u01da\u01ca\u01c0\u01a8\u01de\u01c2\u01ed\u01e3\u01f4\u01ac\u01f3\u01f4\u01b2\u01c1\u01e5\u01ef\u01c6\u01fc\u01ea\u01fd\u01c4\u01c5",
                                (byte) 121, 65);
                        encoded[9] = StringDecoder7.D("\u0573\u056e\u056c\u059a\u059e\u059c\u059e\u0588\u055f\u059c\u055a\u0568",
                                (byte) 121, 68);
                        encoded[10] = StringDecoder7.F("\u05ab\u0582\u058e\u0585\u0570\u057d\u0586\u05a0\u0584\u0586\u0575\u05a7\u0584\u058a\u0584\u05b0\u05ba\u057e\u059d\u0590\u059f\u058b\u0588\u0589",
                                (byte) 121, 70);
                        encoded[11] = StringDecoder7.E("\u059f\u0582\u05af\u05af\u059b\u05ac\u0582\u05a8\u0590\u05a6\u0590\u057d",
                                (byte) 121, 69);
                        encoded[12] = StringDecoder7.C("\u058a\u0586\u058c\u0593\u055d\u058d\u057b\u0597\u0570\u057e\u0560\u0592\u0579\u0592\u0594\u0585\u0596\u05a8\u0596\u056c\u0564\u059c\u0573\u0574",
                                (byte) 121, 67);
                        encoded[13] = StringDecoder7.F("\u0567\u058a\u0567\u05af\u0568\u05b4\u056c\u0594\u05a3\u05aa\u0588\u057d",
                                (byte) 121, 70);
                        encoded[14] = StringDecoder7.B("\u01e7\u01d9\u01db\u01eb\u01de\u01ca\u01f1\u01e4\u01bc\u01be\u01de\u01b9",
                                (byte) 121, 66);
                        encoded[15] = StringDecoder7.E("\u0584\u0569\u0581\u057c\u0589\u0582\u059c\u0570\u058b\u0593\u05aa\u057d",
                                (byte) 121, 69);
                        encoded[16] = StringDecoder7.D("\u054b\u0582\u058f\u0553\u055b\u0574\u0556\u059d\u057a\u056a\u05a1\u0568",
                                (byte) 121, 68);
                        encoded[17] = StringDecoder7.C("\u0584\u0553\u0586\u0598\u057e\u0598\u059d\u0573\u05a0\u058a\u059d\u0568",
                                (byte) 121, 67);
                        encoded[18] = StringDecoder7.E("\u0578\u059e\u0591\u0570\u05af\u0582\u05a6\u0572\u057e\u0575\u0580\u057d",
                                (byte) 121, 69);
                        encoded[19] = StringDecoder7.D("\u0589\u0591\u056f\u0565\u059a\u0559\u059d\u0569\u05a1\u05a0\u0559\u0570\u0574\u0594\u0592\u0597\u05a7\u058a\u0589\u0569\u05a3\u0576\u0573\u0574",
                                (byte) 121, 68);
                        encoded[20] = StringDecoder7.E("\u057b\u0577\u058a\u0587\u0592\u05ae\u0593\u0594\u0573\u0575\u0584\u0582\u0588\u0572\u0592\u0597\u0599\u05be\u05b8\u0599\u05c1\u05c1\u0588\u0589",
                                (byte) 121, 69);
                        encoded[21] = StringDecoder7.F("\u05a8\u0580\u058f\u05a2\u05a3\u05b4\u059e\u059f\u05b6\u0575\u05aa\u057d",
                                (byte) 121, 70);
                        encoded[22] = StringDecoder7.A("\u01d6\u01d5\u01a4\u01c9\u01c0\u01c3\u01ba\u01df\u01e9\u01bc\u01f2\u01f4\u01de\u01d4\u01cb\u01b7\u01b7\u01c6\u01b5\u01d2\u01ed\u01b9\u01d1\u01cf\u01ed\u01d3\u01fa\u01f6\u01d6\u01c7\u01e4\u01fd\u020b\u0207\u01e9\u01cb\u0206\u01cc\u0204\u01df\u0209\u01d2\u020b\u0201\u01e8\u01e5\u01f2\u01e9\u021b\u01e6\u020d\u0205\u020a\u020d\u01e4\u01e5",
                                (byte) 121, 65);
                        encoded[23] = StringDecoder7.D("\u0561\u0556\u057b\u058d\u0573\u058a\u0558\u058f\u05a1\u0558\u057b\u0568",
                                (byte) 121, 68);
                        encoded[24] = StringDecoder7.F("\u05ae\u0565\u056a\u058f\u0571\u05ab\u05b2\u05a9\u05a2\u05ae\u0573\u057d",
                                (byte) 121, 70);
                        encoded[25] = StringDecoder7.F("\u057b\u0587\u056b\u059e\u0590\u0587\u0588\u0588\u058b\u056d\u0584\u057d",
                                (byte) 121, 70);
                        // Receives exactly the same literal and arguments as slot 25, so both
                        // slots start from the same input.
                        encoded[26] = StringDecoder7.F("\u057b\u0587\u056b\u059e\u0590\u0587\u0588\u0588\u058b\u056d\u0584\u057d",
                                (byte) 121, 70);
                        encoded[27] = StringDecoder7.A("\u01ea\u01b3\u01c7\u01d7\u01ea\u01dc\u01be\u01c2\u01d2\u01e5\u01ec\u01cb\u01f0\u01ed\u01f2\u01ab\u01c8\u01b3\u01ea\u01cc\u01fa\u01c7\u01c4\u01c5",
                                (byte) 121, 65);
                        encoded[28] = StringDecoder7.C("\u0599\u0562\u0576\u0586\u0599\u058b\u056d\u0571\u0581\u0594\u059b\u057a\u059f\u059c\u05a1\u055a\u0577\u0562\u0599\u057b\u05a9\u0576\u0573\u0574",
                                (byte) 121, 67);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.B("\u01c0\u01a3\u01a7\u01b5\u01e5\u01f0\u01a2\u01c6\u01bd\u01e4\u01ec\u01cd\u01d1\u01f7\u01f6\u01f4\u01f0\u01ec\u01c8\u01f7\u01e6\u01fd\u01c4\u01c5",
                                (byte) 121, 66);
                        encoded[1] = StringDecoder7.E("\u057d\u0581\u0580\u0585\u05a6\u05a0\u0591\u0587\u05a7\u05b4\u058a\u05a4\u05a4\u0593\u056e\u05b6\u0578\u059f\u059b\u059e\u058a\u059b\u0588\u0589",
                                (byte) 121, 69);
                        encoded[2] = StringDecoder7.E("\u05a1\u058c\u056a\u05ab\u059f\u059f\u059e\u0575\u05aa\u0597\u05b0\u0576\u058d\u05a6\u058b\u0585\u05a7\u057a\u05b5\u059c\u05b9\u05b5\u05c0\u05bc\u05bf\u05c5\u05b2\u05a8\u05c6\u05c5\u0587\u05b8",
                                (byte) 121, 69);
                        encoded[3] = StringDecoder7.C("\u0590\u0562\u0595\u0575\u054f\u0574\u059d\u059e\u055f\u0560\u0583\u0572\u0594\u0579\u0561\u0595\u057b\u0577\u0593\u0562\u0576\u0576\u0573\u0574",
                                (byte) 121, 67);
                        encoded[4] = StringDecoder7.A("\u01e2\u01e1\u01e4\u01b7\u01ad\u01c5\u01de\u01db\u01c5\u01db\u01bd\u01eb\u01c7\u01d4\u01c0\u01c1\u01e2\u01d7\u01cb\u01fa\u01b0\u01fd\u01c4\u01c5",
                                (byte) 121, 65);
                        encoded[5] = StringDecoder7.C("\u0579\u0559\u0563\u0585\u0587\u058f\u0578\u0552\u0577\u0594\u055e\u055b\u0571\u057a\u059e\u0581\u05a3\u05a8\u0575\u0588\u0589\u0586\u0573\u0574",
                                (byte) 121, 67);
                        encoded[6] = StringDecoder7.A("\u01c2\u01cc\u01bd\u01d6\u01da\u01ca\u01eb\u01cf\u01bc\u01c8\u01e1\u01ac\u01ce\u01a9\u01e3\u01b9\u01b6\u01dc\u01e7\u01cd\u01b7\u01ed\u01c4\u01c5",
                                (byte) 121, 65);
                        encoded[7] = StringDecoder7.B("\u01da\u01bf\u01b8\u01c5\u01c5\u01c5\u01e7\u01b0\u01e7\u01f3\u01c3\u01c5\u01b5\u01c4\u01b6\u01f6\u01f1\u01ce\u01f1\u01d5\u01c8\u01d7\u01c4\u01c5",
                                (byte) 121, 66);
                        encoded[8] = StringDecoder7.F("\u059e\u056e\u059e\u058e\u0584\u056c\u05a2\u0586\u05b1\u05a7\u05b8\u05a9\u05b3\u05b7\u05aa\u057d\u059c\u0571\u0578\u058c\u05ab\u05b1\u0588\u0589",
                                (byte) 121, 70);
                        encoded[9] = StringDecoder7.B("\u01e0\u01eb\u01c5\u01d8\u01d7\u01ce\u01c1\u01e5\u01d0\u01df\u01e0\u01c2\u01e7\u01b3\u01ca\u01ed\u01f7\u01c6\u01bc\u01ba\u01f1\u01c7\u01c4\u01c5",
                                (byte) 121, 66);
                        encoded[10] = StringDecoder7.B("\u01e7\u01be\u01ca\u01c1\u01ac\u01b9\u01c2\u01dc\u01c0\u01c2\u01b1\u01f0\u01b4\u01d1\u01cf\u01ce\u01e4\u01ce\u01f4\u01f6\u01bb\u01c7\u01c4\u01c5",
                                (byte) 121, 66);
                        encoded[11] = StringDecoder7.B("\u01e6\u01a5\u01a9\u01e7\u01a9\u01f0\u01d0\u01f2\u01f1\u01e4\u01c0\u01b9",
                                (byte) 121, 66);
                        encoded[12] = StringDecoder7.C("\u058a\u0586\u058c\u0593\u055d\u058d\u057b\u0597\u0570\u057e\u055e\u0560\u055c\u056f\u0581\u05a9\u059f\u0573\u059d\u05ac\u0568\u0586\u0573\u0574",
                                (byte) 121, 67);
                        encoded[13] = StringDecoder7.C("\u058c\u0564\u0594\u059b\u0557\u056a\u056d\u055e\u059f\u058a\u059f\u055c\u055d\u0598\u0562\u0560\u0587\u0568\u05a1\u058b\u0587\u0586\u0573\u0574",
                                (byte) 121, 67);
                        encoded[14] = StringDecoder7.F("\u058b\u056e\u0567\u05a0\u0570\u057e\u05b5\u0574\u05a2\u0574\u05b8\u05ac\u059b\u0590\u057c\u0588\u0574\u057e\u059e\u0594\u058a\u05c1\u0588\u0589",
                                (byte) 121, 70);
                        encoded[15] = StringDecoder7.C("\u059a\u0554\u0553\u0557\u055d\u0570\u0580\u0571\u056f\u0571\u05a0\u059d\u0579\u0565\u0559\u0584\u0566\u058b\u05aa\u05a2\u0569\u059c\u0573\u0574",
                                (byte) 121, 67);
                        encoded[16] = StringDecoder7.A("\u01c0\u01c5\u01db\u01b8\u01ed\u01c7\u01e5\u01dd\u01e0\u01e2\u01c8\u01b9",
                                (byte) 121, 65);
                        encoded[17] = StringDecoder7.E("\u058d\u05a7\u058b\u05a3\u0583\u05b1\u05a8\u05b4\u05ae\u05a0\u05ae\u057d",
                                (byte) 121, 69);
                        encoded[18] = StringDecoder7.A("\u01b2\u01b5\u01e8\u01ad\u01c8\u01e1\u01c2\u01ee\u01c0\u01b3\u01ab\u01b9",
                                (byte) 121, 65);
                        encoded[19] = StringDecoder7.C("\u0589\u0591\u056f\u0565\u059a\u0559\u059d\u0569\u05a1\u05a0\u0555\u057e\u059b\u0564\u0585\u059c\u057d\u0576\u0561\u0594\u05a7\u0576\u0573\u0574",
                                (byte) 121, 67);
                        encoded[20] = StringDecoder7.A("\u01b7\u01b3\u01c6\u01c3\u01ce\u01ea\u01cf\u01d0\u01af\u01b1\u01c1\u01ea\u01c4\u01b0\u01f2\u01ce\u01f3\u01b1\u01c6\u01d4\u01ca\u01fd\u01c4\u01c5",
                                (byte) 121, 65);
                        encoded[21] = StringDecoder7.E("\u058e\u0597\u0580\u0568\u056b\u05b4\u05a1\u0587\u057f\u05a0\u05b2\u057d",
                                (byte) 121, 69);
                        encoded[22] = StringDecoder7.A("\u01d6\u01d5\u01a4\u01c9\u01c0\u01c3\u01ba\u01df\u01e9\u01bc\u01f2\u01f4\u01de\u01d4\u01cb\u01b7\u01b7\u01c6\u01b5\u01d2\u01ed\u01b9\u01d1\u01cf\u01ed\u01d3\u01fa\u01f6\u01d6\u01c7\u01e4\u01fd\u020b\u0207\u01e9\u01cb\u0206\u01cc\u0204\u01df\u0209\u01d2\u020a\u01e3\u01eb\u0210\u01d5\u01e6\u020d\u01f6\u01ce\u01ed\u0208\u01f7\u01e4\u01e5",
                                (byte) 121, 65);
                        encoded[23] = StringDecoder7.D("\u0581\u0598\u0596\u0572\u0579\u0550\u0596\u0588\u0573\u058a\u0562\u0568",
                                (byte) 121, 68);
                        encoded[24] = StringDecoder7.C("\u0572\u0555\u059c\u0579\u0591\u0586\u0587\u056a\u058a\u0599\u057f\u0568",
                                (byte) 121, 67);
                        encoded[25] = StringDecoder7.E("\u0599\u05a8\u059a\u058e\u058d\u058d\u0594\u0584\u0589\u0581\u05b0\u05b3\u05af\u0576\u05b4\u05b8\u059a\u05a0\u05b3\u0590\u059d\u05c1\u0588\u0589",
                                (byte) 121, 69);
                        encoded[26] = StringDecoder7.D("\u0556\u0577\u0596\u059d\u0577\u059d\u0558\u056c\u056c\u05a0\u059a\u0573\u0563\u059c\u0576\u0593\u0581\u059e\u0586\u05ad\u05ae\u05ac\u0573\u0574",
                                (byte) 121, 68);
                        encoded[27] = StringDecoder7.E("\u05ae\u0577\u058b\u059b\u05ae\u05a0\u0582\u0586\u0596\u05a9\u05b1\u0585\u05b9\u05ae\u0584\u05ac\u05ab\u0595\u05ae\u0590\u05b0\u05c1\u0588\u0589",
                                (byte) 121, 69);
                        encoded[28] = StringDecoder7.D("\u0599\u0562\u0576\u0586\u0599\u058b\u056d\u0571\u0581\u0594\u059c\u0581\u0581\u057a\u059f\u0590\u0586\u057b\u0568\u059a\u0586\u05ac\u0573\u0574",
                                (byte) 121, 68);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.A("\u01bb\u01a5\u01eb\u01c7\u01d8\u01c7\u01e4\u01d2\u01bf\u01c2\u01e6\u01c4\u01e1\u01eb\u01f5\u01f5\u01e3\u01c7\u01f2\u01ce\u01cc\u01fd\u01c4\u01c5",
                                (byte) 121, 65);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.B("\u01c9\u01bf\u01ca\u01db\u01eb\u01c1\u01ed\u01ec\u01ef\u01ca\u01d2\u01e6\u01c0\u01ec\u01ed\u01ef\u01ce\u01e9\u01fb\u01b9\u01fe\u01d7\u01c4\u01c5",
                                (byte) 121, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unwrapped through rethrow and aborts class
            // initialisation.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the plain text for index. On the first call for an index it decrypts encoded[index]
     * with a key derived from key and stores the result in decoded. Later calls for that index
     * return the stored string and ignore key entirely, so two different keys for the same index
     * never produce two results.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed values. The accessor's seed alone is therefore not
        // the cipher key, and changing either constant would change the text for every index.
        long derived = key ^ 0x79L ^ 0xeb9cc318c471ec09L;
        // Only an empty cache slot triggers decryption. A slot already holding a string, even an
        // empty one, is returned unchanged.
        if (DatabaseAccountLoader.decoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and the key-factory algorithm names are assembled from byte
                // sums at run time. Failure to obtain either object becomes a RuntimeException
                // with a fixed message.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (50 + 18), (byte) (45 + 24),
                        (byte) (50 + 33), (byte) (16 + 31), (byte) (10 + 57), (byte) (2 + 64), (byte) (34 + 33),
                        (byte) (12 + 35), (byte) (24 + 56), (byte) (53 + 22), (byte) (24 + 43), (byte) (63 + 20),
                        (byte) (4 + 49), (byte) (63 + 17), (byte) (2 + 95), 100, (byte) (76 + 24), (byte) (46 + 59),
                        110, (byte) (10 + 93)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (14 + 69)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0154\u0161\u0160\u0123\u0163\u015f\u015a\u0163\u016e\u015d\u012a\u0168\u016c\u0165\u0168\u016e\u0130\u04bd\u04cb\u04ad\u04b8\u04c1\u04a2\u04b1\u04d0",
                        (byte) 57, 66));
            }
            // Splits the 64-bit derived key into eight bytes, most significant first. Byte 0 is
            // the top eight bits via >>> 56. For byte i, the value shifts left by 8 times i so
            // that byte i's bits reach the top before the same >>> 56; for i = 1 this takes bits
            // 55 to 48. Casting through int to byte keeps just those low eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (derived << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes are wrapped in a DESKeySpec and turned
            // into a secret by the key factory, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted with doFinal and read as UTF-8. A
            // wrong key or corrupt slot surfaces as the declared BadPaddingException or
            // IllegalBlockSizeException, and nothing is cached in that case.
            DatabaseAccountLoader.decoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])),
                    StandardCharsets.UTF_8);
        }
        // Reached both right after decryption and on every cached hit.
        return DatabaseAccountLoader.decoded[index];
    }

    /**
     * Chooses the storage and assigns it to the inherited storage field. Nothing in this method
     * opens both kinds.
     */
    @Override
    protected void connect(Settings settings) {
        // The flag key's value decides the branch. The true branch reads five connection values,
        // and the false branch uses a file.
        if (settings.getBoolean(remoteFlagKey(remoteFlagIndex, remoteFlagSeed ^ remoteFlagMask))) {
            // The port key is resolved with portSeed ^ portMask, and defaultPort is the fallback.
            int port = settings.getInt(portKey(portIndex, portSeed ^ portMask), defaultPort);
            // The host key uses the seed XOR mask, but the host default passes hostDefaultSeed
            // alone. Each pair must stay as written for its index to decrypt correctly.
            String host = settings.getString(hostKey(hostIndex, hostSeed ^ hostMask), hostDefault(hostDefaultIndex, hostDefaultSeed));
            String database = settings.getString(databaseKey(databaseIndex, databaseSeed ^ databaseMask),
                    databaseDefault(databaseDefaultIndex, databaseDefaultSeed ^ databaseDefaultMask));
            String user = settings.getString(userKey(userIndex, userSeed ^ userMask), userDefault(userDefaultIndex, userDefaultSeed));
            // ANDing with passwordDefaultIndexMask keeps the index as is, because the mask has
            // every bit set.
            String password = settings.getString(passwordKey(passwordIndex, passwordSeed ^ passwordMask),
                    passwordDefault(passwordDefaultIndex & passwordDefaultIndexMask, passwordDefaultSeed));
            // The remote credentials are built from the five values read above plus a new, empty
            // Properties object.
            storage = RemoteDatabase.open(plugin,
                    RemoteCredentials.of(host, port, database, user, password, new Properties()));
        } else {
            // The file name is resolved relative to getDataFolder(), so the file lives inside the
            // plugin's data folder.
            File file = new File(getDataFolder(), fileName(fileNameIndex, fileNameSeed ^ fileNameMask));
            storage = FileDatabase.open(plugin, file, new Properties());
        }
    }

    /**
     * Handles one result row. It parses the JSON in the data column, fixes up the hash prefix,
     * reads the address and optional times, and passes everything to importAccount. A row with an
     * unrecognised hash length is logged and skipped.
     */
    @Override
    protected void read(ResultSet set) {
        try {
            // Any exception from reading the column or parsing the JSON leaves through the catch
            // below and is rethrown unchanged.
            JSONObject object = new JSONObject(set.getString(dataColumn(dataColumnIndex, dataColumnSeed)));
            // currentName is set before the hash is checked, so even a row that is skipped further
            // down still updates it.
            currentName = object.getString(nameField(nameFieldIndex, nameFieldSeed ^ nameFieldMask));
            String hash = object.getString(hashField(hashFieldIndex, hashFieldSeed ^ hashFieldMask));
            // Hashes stored without a known prefix get one chosen by their length.
            if (!hash.startsWith(hashPrefix(hashPrefixIndex, hashPrefixSeed)) && !hash.startsWith(altHashPrefix(altHashPrefixIndex, altHashPrefixSeed))) {
                // The length picks the prefix. For example, a 64-character hash gets the medium
                // prefix and a 32-character one the short prefix, while a length of 40 falls to
                // default.
                int length = hash.length();
                switch (length) {
                    case 32:
                        hash = shortHashPrefix(shortPrefixIndex & shortPrefixIndexMask, shortPrefixSeed) + hash;
                        break;
                    case 64:
                        hash = mediumHashPrefix(mediumPrefixIndex, mediumPrefixSeed ^ mediumPrefixMask) + hash;
                        break;
                    case 128:
                        hash = longHashPrefix(longPrefixIndex & longPrefixIndexMask, longPrefixSeed) + hash;
                        break;
                    default:
                        // The warning joins the start text, the source name, the length and the
                        // hash into one string, with no extra arguments.
                        ConsoleLog.warn(warningStart(warningStartIndex, warningStartSeed ^ warningStartMask) + source.getName()
                                + warningLength(warningLengthIndex, warningLengthSeed) + length
                                + warningHash(warningHashIndex, warningHashSeed ^ warningHashMask) + hash, new Object[warningArgCount]);
                        // Returning here skips the address, the times and importAccount entirely,
                        // so the row imports nothing.
                        return;
                }
            }
            // Unlike the two times, the address field is read without a presence test, so a row
            // without it fails through the catch.
            String address = object.getString(addressField(addressIndex, addressSeed ^ addressMask));
            Long firstTime = null;
            Long secondTime = null;
            // The presence test and the read use separate accessors and separate index slots. Each
            // time is only read when its test passes, and otherwise it stays null.
            if (object.has(firstTimeCheck(firstCheckIndex, firstCheckSeed ^ firstCheckMask))) {
                firstTime = object.getLong(firstTimeField(firstTimeIndex & firstTimeIndexMask, firstTimeSeed));
            }
            if (object.has(secondTimeCheck(secondCheckIndex, secondCheckSeed))) {
                secondTime = object.getLong(secondTimeField(secondTimeIndex, secondTimeSeed ^ secondTimeMask));
            }
            // The lambda below can only capture effectively final locals, and firstTime and
            // secondTime are reassigned above, so final copies are taken.
            final Long first = firstTime;
            final Long second = secondTime;
            // The fourth argument is passed as null. The callback applies times only when the
            // first one was found, and the second may still be null at that point.
            importAccount(currentName, hash, address, null, account -> {
                if (first != null) {
                    account.setTimes(first, second);
                }
            });
        } catch (Throwable thrown) {
            // Rethrows unchecked and unwrapped, so SQL and JSON exceptions reach the caller in
            // their original type.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs after class initialisation, so encoded is filled before converterName and tableName are
     * resolved. The converter index is ANDed with an all-ones mask, which leaves it unchanged.
     */
    public DatabaseAccountLoader(LoginPlugin plugin) {
        super(plugin,
                ConverterType.SQL_JSON, converterName(converterNameIndex & converterNameIndexMask, converterNameSeed),
                tableName(tableNameIndex, tableNameSeed ^ tableNameMask));
    }

    // Bootstrap that binds each encrypted constant lookup to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name and the descriptor of the target method are built at run time. Any failure to
        // find or adapt it becomes a RuntimeException that keeps the cause.
        try {
            // findStatic finds a static method of this class, and asType adapts it to the
            // requested type. Linkage.site then checks that the target's type equals the type it
            // asked for. The MutableCallSite keeps this target for as long as the Linkage cell
            // holding it.
            return new MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0494\u04b6\u04b8\u0498\u04bc\u04db\u04d3\u04e9\u04d5\u04a4\u04e2\u04d8\u04e6\u04e0\u04a9\u04ce\u04f0\u04ef\u04e7\u04ed\u04e7\u04bc",
                    (byte) 61, 67), DatabaseAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The name argument is used only in this message. Accessors that pass the same name
            // string still get separate call sites.
            throw new RuntimeException(StringDecoder7.C("\u04cf\u04dc\u04db\u049e\u04de\u04da\u04d5\u04de\u04e9\u04d8\u04a5\u04e3\u04e7\u04e0\u04e3\u04e9\u04ab\u0838\u0846\u0828\u0833\u083c\u081d\u082c\u084b\u04bf",
                    (byte) 61, 67) + name + StringDecoder7.C("\u04a6", (byte) 61, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Generic erasure makes the cast to T unchecked, so any Throwable, checked exceptions
     * included, is thrown as is without being declared. The RuntimeException return type lets
     * callers write throw rethrow(x), so the compiler treats the path as ending there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every accessor follows this pattern with its own cell, from 0 to 29 except 1. On the first
     * call it links a call site, or records the LinkageError, in that cell. Every call then
     * invokes the site's target with index and key.
     */
    private static String remoteFlagKey(int index, long key) {
        // A non-null cell means linking already succeeded or failed. Either way the stored outcome
        // is reused and linking never runs again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap arguments are a lookup, a name string and the type (int, long) to
                // String. Linkage.site requires the site's target to have exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                // A failed link is stored, so every later call throws the same error instead of
                // retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) to String exactly. Changing the
            // (String) cast or the argument types would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // The catch covers both a stored LinkageError rethrown by get() and anything the
            // target throws, and passes them on unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle for the bootstrap c once and caches it in cell 1, shared by every
     * accessor. If resolution failed, each later call rethrows the stored error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs bootstrapType to match c's signature exactly, or it fails with
                // NoSuchMethodException.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseAccountLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by failure, so
                // they can be stored like the other errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                // An accessor calling this method catches a stored LinkageError and caches it in
                // its own cell as well.
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of c (Lookup, String, MethodType) and its Object return type. Any
     * change to c must be mirrored here.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The only call-site type in use. It must match the invokeExact calls in every accessor and
     * the check in Linkage.site.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Gives the settings key for the port in connect, called with portSeed ^ portMask.
     */
    private static String portKey(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3. Gives the settings key for the host in connect.
     */
    private static String hostKey(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4. Gives the host fallback. connect passes its seed without a mask.
     */
    private static String hostDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5. Gives the settings key for the database name.
     */
    private static String databaseKey(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6. Gives the database fallback, with seed XOR mask as the key.
     */
    private static String databaseDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7. Gives the settings key for the user name.
     */
    private static String userKey(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8. Gives the user fallback, keyed by the unmasked seed.
     */
    private static String userDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9. Gives the settings key for the password.
     */
    private static String passwordKey(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10. Gives the password fallback, using an index ANDed with an all-ones mask.
     */
    private static String passwordDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11. Gives the file name used when the remote flag is false.
     */
    private static String fileName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12. Gives the result-set column whose value read parses as JSON. It passes the same
     * name string as remoteFlagKey, but it has its own cell and site.
     */
    private static String dataColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13. Gives the JSON key whose value becomes currentName.
     */
    private static String nameField(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14. Gives the JSON key holding the password hash.
     */
    private static String hashField(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15. Gives the first of the two prefixes that mark a hash as needing no change.
     */
    private static String hashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16. Gives the second accepted hash prefix, checked only when the first does not match.
     */
    private static String altHashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17. Gives the prefix added to 32-character hashes.
     */
    private static String shortHashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18. Gives the prefix added to 64-character hashes, keyed with seed XOR mask.
     */
    private static String mediumHashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19. Gives the prefix added to 128-character hashes.
     */
    private static String longHashPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20. Gives the text that opens the warning for an unexpected hash length, placed before
     * the source name.
     */
    private static String warningStart(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21. Gives the warning text placed between the source name and the length.
     */
    private static String warningLength(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22. Gives the warning text placed between the length and the hash itself.
     */
    private static String warningHash(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23. Gives the JSON key for the address, which read requires in every imported row.
     */
    private static String addressField(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24. Gives the key whose presence decides whether read reads the first time.
     */
    private static String firstTimeCheck(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25. Gives the key the first time is read from as a long.
     */
    private static String firstTimeField(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26. Gives the key whose presence decides whether the second time is read.
     */
    private static String secondTimeCheck(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27. Gives the key the second time is read from, keyed with seed XOR mask.
     */
    private static String secondTimeField(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28. Gives the converter name handed to the superclass constructor.
     */
    private static String converterName(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29. Gives the table name handed to the superclass constructor, keyed with seed XOR
     * mask.
     */
    private static String tableName(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", lookupType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each resolved call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * One slot per accessor plus slot 1 for the bootstrap handle, which uses all 30 slots. A
         * slot goes from null to a Linkage at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        /**
         * Holds the linked result, a CallSite or a MethodHandle, when linking succeeded.
         */
        final Object value;
        /**
         * Holds the linking failure. get() checks it first, so a stored error always wins over the
         * value.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only installs an entry into an empty slot, so when threads race the first
         * entry wins. Returning the slot's current content, not the new object, makes every thread
         * use that same winner.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments. The result must be a CallSite whose
         * target type equals arguments[2], the requested type; otherwise a ClassCastException or
         * WrongMethodTypeException is raised and then wrapped below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the accessor. equals compares return
                // and parameter types exactly, so even a widened parameter fails.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, including the two raised above and exceptions from the
                // bootstrap, becomes a BootstrapMethodError, which is a LinkageError and so can be
                // cached.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError that the JVM's own linking would
         * raise, so the bootstrap handle's failure can be stored in a cell.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, without a new wrapper.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it by
            // exception type: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException gives NoSuchMethodError and NoSuchFieldException gives
            // NoSuchFieldError.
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
            // The cause is the inner cause if there is one, otherwise the reflective exception
            // itself, so the original failure stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow: the unchecked cast lets any throwable out of an accessor unchanged,
         * and the return type makes throw Linkage.pass(x) compile as ending the path.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
