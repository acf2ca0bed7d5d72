/*
 * Imports player accounts from a SQL source into the login system, connecting either to a
 * configured remote server or to a local file. configure picks the connection from a boolean
 * setting and stores it in the inherited dataSource field. processRow then turns each result row's
 * JSON text into a name, a hash normalised by prefix or length, a salt and optional join data, and
 * passes them to importAccount or skipAccount. Every literal these methods need, setting keys and
 * defaults included, comes from a linkString method: it links a cached call site on first use and
 * invokes its target with an index and a seed. a, which takes that same (int, long) pair, decrypts
 * the matching Base64 entry of a static table with a key built from the seed and caches the plain
 * text. The static initializer must finish first, because it sets the index and seed fields, sizes
 * both string arrays and fills the encrypted table.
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
 * Account source whose connection choice lives in configure and whose per-row import logic lives
 * in processRow; the rest of the class only supplies the string literals those two methods use.
 */
public class SqlAccountRepository extends AbstractSqlDataSource {

    /**
     * Passes the auth context and the driver class source to the superclass, together with two
     * strings resolved at construction time through linkString14 and linkString15.
     */
    public SqlAccountRepository(AuthContext authProxy, PluginRegistry driverClassSource) {
        // linkIndexInt0 is 0, and linkIndexInt7 is Integer.reverse(-1), which is -1, so
        // linkIndexInt31 & linkIndexInt7 leaves linkIndexInt31 unchanged. Every index written as x
        // & y in this class follows this rule, because each right-hand partner is -1. The seed
        // here is the XOR of two reversed long literals.
        super(authProxy, driverClassSource, linkString14(linkIndexInt0, linkMaskLong33 ^ linkMaskLong8),
                linkString15(linkIndexInt31 & linkIndexInt7, linkMaskLong9));
    }

    /**
     * Runs with the loaded settings and must leave the inherited dataSource assigned on both
     * branches, since the superclass reads rows through it.
     */
    @Override
    protected void configure(LoadContext configuration) {
        // The boolean setting chooses between a network server, built from five more settings, and
        // a file-based database that needs only a file name.
        if (configuration.getBoolean(linkString16(linkIndexInt8, linkMaskLong23 ^ linkMaskLong2))) {
            // When the setting is missing, the port falls back to linkIndexInt22, which the static
            // block computes as Integer.reverse of a literal; each getString call below likewise
            // passes a decrypted default as its second argument.
            int port = configuration.getInt(linkString17(linkIndexInt21, linkMaskLong30), linkIndexInt22);
            String hostname = configuration.getString(linkString18(linkIndexInt6, linkMaskLong16 ^ linkMaskLong11),
                    linkString19(linkIndexInt12, linkMaskLong38 ^ linkMaskLong4));
            String database = configuration.getString(linkString20(linkIndexInt26, linkMaskLong18),
                    linkString21(linkIndexInt20, linkMaskLong37));
            String username = configuration.getString(linkString22(linkIndexInt19, linkMaskLong13),
                    linkString23(linkIndexInt30, linkMaskLong5 ^ linkMaskLong32));
            String password = configuration.getString(linkString24(linkIndexInt3, linkMaskLong25 ^ linkMaskLong22),
                    linkString25(linkIndexInt1 & linkIndexInt29, linkMaskLong1));

            // The endpoint bundles host, port, database, user and password with an empty
            // Properties object, so this class adds no extra driver properties of its own.
            dataSource = HikariConfigFactory.createAlternate(plugin,
                    ServerEndpoint.of(
                            hostname,
                            port,
                            database,
                            username,
                            password,
                            new Properties()
                    )
            );
        } else {
            // The database file lies directly inside the plugin's data folder, under a name
            // resolved from the encrypted table.
            File file = new File(getDataFolder(), linkString26(linkIndexInt23, linkMaskLong17 ^ linkMaskLong21));
            // Takes the same empty Properties as the remote branch, so both connection paths start
            // without extra driver options.
            dataSource = SqlConnectionFactory.create(plugin, file, new Properties());
        }
    }

    /**
     * Called once per result row; the JSON text in a single column holds every field that is
     * imported.
     */
    @Override
    protected void processRow(ResultSet resultSet) {
        try {
            // linkIndexInt10 is -1, so the column index passed to linkString1 is linkIndexInt9 as
            // the static block computed it.
            JSONObject o = new JSONObject(resultSet.getString(linkString1(linkIndexInt9 & linkIndexInt10, linkMaskLong7)));

            // currentName is an inherited field set before any validation, so skipAccount and
            // importAccount both receive it, and it keeps this row's name even if a later read
            // throws.
            currentName = o.getString(linkString2(linkIndexInt16, linkMaskLong34));
            // The stored hash may later gain a prefix, so the local variable is reassigned below
            // before it is passed on.
            String realPassword = o.getString(linkString3(linkIndexInt5, linkMaskLong31 ^ linkMaskLong10));
            // Hashes without a known prefix get one chosen by their length
            if (!realPassword.startsWith(linkString4(linkIndexInt18, linkMaskLong19 ^ linkMaskLong35))
                    && !realPassword.startsWith(linkString5(linkIndexInt13, linkMaskLong27 ^ linkMaskLong12))) {
                // Only hashes without either known prefix reach this switch. For example, a
                // 64-character value gets the linkString7 string prepended, while a 40-character
                // value falls to the default branch.
                switch (realPassword.length()) {
                    case 32:
                        realPassword = linkString6(linkIndexInt15 & linkIndexInt17, linkMaskLong26) + realPassword;
                        break;
                    case 64:
                        realPassword = linkString7(linkIndexInt11 & linkIndexInt25, linkMaskLong20) + realPassword;
                        break;
                    case 128:
                        realPassword = linkString8(linkIndexInt14, linkMaskLong29) + realPassword;
                        break;
                    default:
                        // The row is reported with a null third argument and the method returns,
                        // so a hash of unexpected length never reaches importAccount.
                        skipAccount(currentName, realPassword, null);
                        return;
                }
            }
            // The salt is read only after the hash has been accepted, so rows skipped for their
            // hash length never look up this key.
            String salt = o.getString(linkString9(linkIndexInt2, linkMaskLong28 ^ linkMaskLong15));

            // The two join fields stay null when the JSON lacks them; boxed Long allows that
            // absent state.
            Long joinIp = null;
            Long joinDate = null;

            // has is checked before getLong, so a row without this key keeps joinIp null instead
            // of failing the read.
            if (o.has(linkString10(linkIndexInt4, linkMaskLong6 ^ linkMaskLong14))) {
                joinIp = o.getLong(linkString11(linkIndexInt27, linkMaskLong3));
            }
            if (o.has(linkString12(linkIndexInt28 & linkIndexInt24, linkMaskLong24))) {
                joinDate = o.getLong(linkString13(linkIndexInt32, linkMaskLong36));
            }
            // joinIp and joinDate are reassigned above, so they are not effectively final and the
            // lambda cannot capture them; these final copies give it fixed values.
            final Long finalJoinIp = joinIp;
            final Long finalJoinDate = joinDate;
            // The fourth argument is always null here. The callback receives the created account
            // and adds join data afterwards.
            importAccount(currentName, realPassword, salt, null, playerAccount -> {
                // Only joinIp decides whether join data is applied, so joinDate may still be null
                // when it is passed along.
                if (finalJoinIp != null) {
                    playerAccount.applyJoinData(finalJoinIp, finalJoinDate);
                }
            });
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions from ResultSet or JSON parsing leave this method
            // unchanged and unwrapped, even though processRow declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Index and seed fields read by the calls above. All except linkMaskLong33 and linkIndexInt0
     * get their values in the static block below; static field initializers and static blocks run
     * in textual order, so those two are already set when the block starts.
     */
    private static long linkMaskLong1;
    private static int linkIndexInt16;
    private static int linkIndexInt31;
    private static long linkMaskLong15;
    private static int linkIndexInt30;
    private static long linkMaskLong20;
    private static int linkIndexInt28;
    private static int linkIndexInt21;
    private static long linkMaskLong12;
    private static int linkIndexInt26;
    private static long linkMaskLong31;
    private static long linkMaskLong36;
    private static int linkIndexInt8;
    private static int linkIndexInt2;
    private static long linkMaskLong17;
    private static long linkMaskLong38;
    private static int linkIndexInt3;
    private static long linkMaskLong8;
    private static int linkIndexInt17;
    private static long linkMaskLong10;
    private static long linkMaskLong25;
    private static int linkIndexInt15;
    private static long linkMaskLong35;
    private static long linkMaskLong24;
    private static long linkMaskLong13;
    private static long linkMaskLong28;
    private static int linkIndexInt27;
    private static long linkMaskLong27;
    private static int linkIndexInt29;
    private static long linkMaskLong4;
    private static int linkIndexInt11;
    private static long linkMaskLong18;
    private static int linkIndexInt4;
    /**
     * Set at declaration rather than in the static block; the constructor XORs it with
     * linkMaskLong8 to form a seed.
     */
    private static long linkMaskLong33 = Long.reverse(-2537793161782489290L);
    private static long linkMaskLong34;
    private static long linkMaskLong6;
    private static int linkIndexInt1;
    private static int linkIndexInt19;
    private static int linkIndexInt10;
    private static int linkIndexInt23;
    private static long linkMaskLong2;
    private static int linkIndexInt14;
    private static int linkIndexInt13;
    private static long linkMaskLong3;
    private static int linkIndexInt24;
    private static long linkMaskLong21;
    private static int linkIndexInt18;
    private static long linkMaskLong9;
    private static long linkMaskLong14;
    private static long linkMaskLong22;
    private static long linkMaskLong19;
    private static int linkIndexInt9;
    /**
     * Length of the encrypted table, computed in the static block before the array is allocated.
     */
    private static int encryptedTableSize;
    private static long linkMaskLong30;
    private static int linkIndexInt22;
    private static long linkMaskLong29;
    private static int linkIndexInt12;
    private static int linkIndexInt20;
    private static long linkMaskLong7;
    private static long linkMaskLong37;
    private static int linkIndexInt32;
    private static int linkIndexInt25;
    private static int linkIndexInt7;
    private static long linkMaskLong23;
    private static long linkMaskLong11;
    private static long linkMaskLong5;
    private static int linkIndexInt5;
    private static int linkIndexInt6;
    private static long linkMaskLong16;
    private static long linkMaskLong32;
    /**
     * Zero shifted any distance stays zero, so this index is 0.
     */
    private static int linkIndexInt0 = 0 >>> 178 | 0 << -178;
    /**
     * Length of the decrypted-string cache; the static block gives it the same value as
     * encryptedTableSize, so a valid index into one array is valid for the other.
     */
    private static int linkFlagInt1;
    /**
     * Holds the Base64 ciphertext for each index; initKeys fills it and a reads it.
     */
    private static String[] encryptedStrings8;


    /**
     * Cache of decrypted strings by index; a null slot means a has not yet decrypted that entry.
     */
    private static String[] decryptedStrings4;
    private static long linkMaskLong26;



    static {
        // Every long seed here is Long.reverse of one of two literals, so many fields hold equal
        // values; call sites that need a different seed XOR one field of each kind.
        linkMaskLong8 = Long.reverse(1008806316530991104L);
        linkIndexInt31 = Integer.reverse(-2147483648);
        linkIndexInt7 = Integer.reverse(-1);
        linkMaskLong9 = Long.reverse(-3258369102161768650L);
        // For an int, shifts use only the low five bits of the count, so x >>> n | x << -n rotates
        // x right by n mod 32, and & ~0 keeps all bits. Here 99 & 31 is 3: 16 >>> 3 is 2, and 16
        // << 29 overflows to 0, giving 2.
        linkIndexInt8 = (((int) 16 >>> 99)
                | ((int) 16 << ~99 + 1))
                & ~0;
        linkMaskLong23 = Long.reverse(-2537793161782489290L);
        linkMaskLong2 = Long.reverse(1008806316530991104L);
        // 142 & 31 is 14, so 49152 >>> 14 gives 3, while the left shift by 18 pushes every set bit
        // out of the int; the result is 3.
        linkIndexInt21 = 49152 >>> 142
                | 49152 << -142;
        linkMaskLong30 = Long.reverse(-3258369102161768650L);
        linkIndexInt22 = Integer.reverse(1462763520);
        linkIndexInt6 = Integer.reverse(536870912);
        linkMaskLong16 = Long.reverse(-2537793161782489290L);
        linkMaskLong11 = Long.reverse(1008806316530991104L);
        linkIndexInt12 = (((int) 5120 >>> 106)
                | ((int) 5120 << ~106 + 1))
                & ~0;
        linkMaskLong38 = Long.reverse(-2537793161782489290L);
        linkMaskLong4 = Long.reverse(1008806316530991104L);
        linkIndexInt26 = 1610612736 >>> 124
                | 1610612736 << -124;
        linkMaskLong18 = Long.reverse(-3258369102161768650L);
        linkIndexInt20 = (((int) 3584 >>> 73)
                | ((int) 3584 << ~73 + 1))
                & ~0;
        linkMaskLong37 = Long.reverse(-3258369102161768650L);
        linkIndexInt19 = (((int) 524288 >>> 80)
                | ((int) 524288 << ~80 + 1))
                & ~0;
        linkMaskLong13 = Long.reverse(-3258369102161768650L);
        linkIndexInt30 = Integer.reverse(-1879048192);
        linkMaskLong5 = Long.reverse(-2537793161782489290L);
        linkMaskLong32 = Long.reverse(1008806316530991104L);
        linkIndexInt3 = 2621440 >>> 114
                | 2621440 << ~114 + 1;
        linkMaskLong25 = Long.reverse(-2537793161782489290L);
        linkMaskLong22 = Long.reverse(1008806316530991104L);
        linkIndexInt1 = (((int) 360448 >>> 79)
                | ((int) 360448 << ~79 + 1))
                & ~0;
        linkIndexInt29 = Integer.reverse(-1);
        linkMaskLong1 = Long.reverse(-3258369102161768650L);
        linkIndexInt23 = Integer.reverse(805306368);
        linkMaskLong17 = Long.reverse(-2537793161782489290L);
        linkMaskLong21 = Long.reverse(1008806316530991104L);
        linkIndexInt9 = 27262976 >>> 149
                | 27262976 << ~149 + 1;
        // A shift count of 32 masks to 0, so both halves are -1 and the field is -1; it serves
        // only as the AND partner of linkIndexInt9.
        linkIndexInt10 = (((int) -1 >>> 32)
                | ((int) -1 << ~32 + 1))
                & ~0;
        linkMaskLong7 = Long.reverse(-3258369102161768650L);
        linkIndexInt16 = Integer.reverse(1879048192);
        linkMaskLong34 = Long.reverse(-3258369102161768650L);
        linkIndexInt5 = 2013265920 >>> 123
                | 2013265920 << ~123 + 1;
        linkMaskLong31 = Long.reverse(-2537793161782489290L);
        linkMaskLong10 = Long.reverse(1008806316530991104L);
        linkIndexInt18 = (((int) 67108864 >>> 246)
                | ((int) 67108864 << -246))
                & ~0;
        linkMaskLong19 = Long.reverse(-2537793161782489290L);
        linkMaskLong35 = Long.reverse(1008806316530991104L);
        linkIndexInt13 = (68 >>> 98
                | 68 << ~98 + 1);
        linkMaskLong27 = Long.reverse(-2537793161782489290L);
        linkMaskLong12 = Long.reverse(1008806316530991104L);
        linkIndexInt15 = (((int) 4608 >>> 104)
                | ((int) 4608 << -104))
                & ~0;
        linkIndexInt17 = (((int) -1 >>> 243)
                | ((int) -1 << ~243 + 1))
                & ~0;
        linkMaskLong26 = Long.reverse(-3258369102161768650L);
        linkIndexInt11 = Integer.reverse(-939524096);
        linkIndexInt25 = Integer.reverse(-1);
        linkMaskLong20 = Long.reverse(-3258369102161768650L);
        linkIndexInt14 = Integer.reverse(671088640);
        linkMaskLong29 = Long.reverse(-3258369102161768650L);
        linkIndexInt2 = ((((int) 86016 >>> 204)
                | ((int) 86016 << ~204 + 1)));
        linkMaskLong28 = Long.reverse(-2537793161782489290L);
        linkMaskLong15 = Long.reverse(1008806316530991104L);
        linkIndexInt4 = Integer.reverse(1744830464);
        linkMaskLong6 = Long.reverse(-2537793161782489290L);
        linkMaskLong14 = Long.reverse(1008806316530991104L);
        linkIndexInt27 = (((int) 385875968 >>> 152)
                | ((int) 385875968 << -152))
                & ~0;
        linkMaskLong3 = Long.reverse(-3258369102161768650L);
        linkIndexInt28 = (((int) 402653184 >>> 24)
                | ((int) 402653184 << -24))
                & ~0;
        linkIndexInt24 = (((int) -1 >>> 190)
                | ((int) -1 << -190))
                & ~0;
        linkMaskLong24 = Long.reverse(-3258369102161768650L);
        linkIndexInt32 = Integer.reverse(-1744830464);
        linkMaskLong36 = Long.reverse(-3258369102161768650L);
        // 193 & 31 is 1, so 52 rotates right by one to 26.
        linkFlagInt1 = (52 >>> 193
                | 52 << -193);
        // 1476395008 has bits 30, 28 and 27 set; reversing moves them to bits 1, 3 and 4, which
        // gives 2 + 8 + 16 = 26.
        encryptedTableSize = Integer.reverse(1476395008);
        // Both arrays get 26 slots, so valid indices run from 0 to 25, matching the slots initKeys
        // writes.
        decryptedStrings4 = new String[linkFlagInt1];
        encryptedStrings8 = new String[encryptedTableSize];

        // Must follow the allocation of encryptedStrings8, which it writes into. Any exception
        // escaping a static initializer surfaces as ExceptionInInitializerError and leaves the
        // class unusable.
        initKeys();
    }

    /**
     * Has no initializer and is declared after the static block; an initializer here would run
     * after initKeys and overwrite the value it assigns.
     */
    private static long cipherSeedLong;

    // Fills the table of encrypted strings; only the first round runs
    private static void initKeys() {
        // Any failure below is passed on unchanged through rethrow, ending static initialization.
        try {
            cipherSeedLong = 7849863713616028475L;
            // The key is the seed XORed with the same constant that a also applies; a additionally
            // XORs in 0x70.
            long key = cipherSeedLong ^ 0x7a26b13d1f56c7f8L;
            // The transformation name is assembled from a UTF-8 byte array rather than written as
            // a literal.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (21 + 48),
                    (byte) (11 + 72), (byte) (6 + 41), (byte) (52 + 15), 66, (byte) (2 + 65), (byte) (20 + 27),
                    (byte) (31 + 49), (byte) (36 + 39), (byte) (60 + 7), 83, (byte) (12 + 41), (byte) (38 + 42),
                    (byte) (45 + 52), (byte) (95 + 5), (byte) (31 + 69), (byte) (54 + 51), (byte) (50 + 60),
                    (byte) (16 + 87)}, StandardCharsets.UTF_8));
            // The key-factory algorithm name is likewise built from a byte array.
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (39 + 30), 83},
                    StandardCharsets.UTF_8));
            // Splits the 64-bit key big-endian: byte i is (key << 8i) >>> 56. For key
            // 0x0102030405060708 this yields the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives the result of one of StringDecoder7's A to F methods,
                        // given a char string, a byte and an int. Slots 0 to 25 fill the whole
                        // 26-entry table, and a later call to a with the same index decrypts that
                        // slot.
                        encryptedStrings8[0] = StringDecoder7.A("\u019e\u01c5\u01c8\u01a3\u01c4\u01c4\u01c7\u01ad\u01e2\u01de\u01c8\u01eb\u01a8\u01e5\u01c0\u01ec\u01c6\u01e3\u01f3\u01f8\u01f4\u01e9\u01c0\u01c1",
                                (byte) 119, 65);
                        encryptedStrings8[1] = StringDecoder7.D("\u0573\u0586\u056c\u0550\u0584\u0578\u0568\u0598\u059c\u0555\u056b\u0558\u0588\u0594\u0557\u057f\u059e\u0597\u0583\u0596\u0561\u0580\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings8[2] = StringDecoder7.C("\u0567\u0568\u056a\u0550\u0562\u0570\u0550\u0599\u0553\u0556\u0553\u057b\u055d\u059d\u0569\u0561\u05a3\u05a5\u055c\u055d\u05a0\u0580\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[3] = StringDecoder7.C("\u0551\u0587\u0561\u0571\u058c\u0567\u0587\u0564\u0585\u059b\u0556\u0586\u0587\u0594\u056b\u056e\u059d\u0560\u057d\u059e\u0582\u0580\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[4] = StringDecoder7.E("\u05ab\u0599\u05a4\u0588\u0562\u0590\u058f\u056c\u05b0\u05a0\u05a8\u058e\u0576\u05b9\u0594\u05b6\u05af\u059e\u0596\u0575\u05b4\u0589\u0586\u0587",
                                (byte) 119, 69);
                        encryptedStrings8[5] = StringDecoder7.B("\u01e4\u01a4\u01d4\u01d6\u01e5\u01bb\u01e9\u01b7\u01d6\u01e9\u01c4\u01ec\u01cf\u01b2\u01a6\u01a7\u01df\u01cc\u01b0\u01d8\u01b0\u01d3\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings8[6] = StringDecoder7.C("\u0573\u0570\u0580\u054c\u0562\u0561\u0565\u0585\u0577\u0557\u057b\u0599\u057b\u0560\u05a1\u0562\u059c\u058d\u05a0\u0587\u05a2\u0596\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[7] = StringDecoder7.C("\u054a\u0587\u0588\u058f\u056e\u0593\u0585\u058c\u059c\u0584\u0558\u0562",
                                (byte) 119, 67);
                        encryptedStrings8[8] = StringDecoder7.C("\u057c\u0584\u0591\u058e\u0561\u054e\u058f\u0592\u0585\u0590\u0566\u0568\u0591\u0581\u056c\u05a0\u05a3\u0582\u057b\u0572\u0581\u0596\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[9] = StringDecoder7.D("\u0574\u0567\u0595\u0584\u057f\u0578\u0584\u0569\u0573\u0587\u0597\u0562",
                                (byte) 119, 68);
                        encryptedStrings8[10] = StringDecoder7.E("\u05ad\u059b\u0576\u05aa\u058d\u05ac\u0569\u058f\u0592\u05b3\u05ac\u056f\u0576\u05a5\u05b4\u0595\u059d\u05ae\u05ab\u057c\u059c\u05af\u0586\u0587",
                                (byte) 119, 69);
                        encryptedStrings8[11] = StringDecoder7.F("\u0574\u059f\u05a7\u058b\u0581\u0581\u05a9\u057c\u058b\u05a9\u05b0\u057b",
                                (byte) 119, 70);
                        encryptedStrings8[12] = StringDecoder7.E("\u05a6\u05a1\u059d\u058c\u0562\u058d\u05a8\u057d\u05b3\u058b\u0589\u0577\u0583\u05b1\u0585\u0598\u05b8\u059c\u0595\u05b1\u057c\u05bf\u0586\u0587",
                                (byte) 119, 69);
                        encryptedStrings8[13] = StringDecoder7.E("\u0597\u0577\u0583\u058e\u0583\u05a0\u0571\u056d\u056d\u0596\u0571\u057b",
                                (byte) 119, 69);
                        encryptedStrings8[14] = StringDecoder7.A("\u01cf\u01e1\u01a4\u01e0\u01b8\u019d\u01b5\u01c7\u01a6\u01c0\u01ab\u01b5",
                                (byte) 119, 65);
                        encryptedStrings8[15] = StringDecoder7.C("\u056b\u0570\u0569\u0591\u057f\u0569\u0573\u0559\u056a\u0590\u0593\u0562",
                                (byte) 119, 67);
                        encryptedStrings8[16] = StringDecoder7.B("\u01d8\u01e5\u01b5\u01b4\u01a1\u01be\u01a4\u01e2\u01b9\u01dc\u01e2\u01b5",
                                (byte) 119, 66);
                        encryptedStrings8[17] = StringDecoder7.A("\u01e0\u01c6\u019f\u01e7\u01d9\u01a6\u01d5\u01df\u01de\u01df\u01ee\u01b5",
                                (byte) 119, 65);
                        encryptedStrings8[18] = StringDecoder7.E("\u05ac\u059a\u058f\u0565\u057b\u058f\u0564\u056c\u058e\u0587\u05a8\u057b",
                                (byte) 119, 69);
                        encryptedStrings8[19] = StringDecoder7.C("\u056b\u054c\u0552\u0591\u0554\u0567\u058f\u0574\u058b\u059a\u0587\u0591\u056d\u059f\u0574\u057c\u05a1\u059f\u0595\u0582\u0585\u0596\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[20] = StringDecoder7.A("\u01bf\u01be\u01d8\u01b3\u01dc\u01dc\u01d8\u01b7\u01c9\u01c3\u01ea\u01da\u01bc\u01e5\u01b3\u01b4\u01f2\u01e8\u01d1\u01b6\u01b2\u01c3\u01c0\u01c1",
                                (byte) 119, 65);
                        encryptedStrings8[21] = StringDecoder7.D("\u0565\u058e\u0563\u0556\u0551\u0551\u0592\u0599\u059a\u0599\u055c\u0562",
                                (byte) 119, 68);
                        encryptedStrings8[22] = StringDecoder7.C("\u057b\u056c\u0595\u058b\u0598\u058c\u0597\u0578\u0571\u055b\u0593\u0562",
                                (byte) 119, 67);
                        encryptedStrings8[23] = StringDecoder7.C("\u057b\u056c\u0595\u058b\u0598\u058c\u0597\u0578\u0571\u055b\u0593\u0562",
                                (byte) 119, 67);
                        encryptedStrings8[24] = StringDecoder7.A("\u01dd\u01d5\u01d6\u01b6\u01a3\u01e6\u01b5\u01d5\u01a4\u01de\u01ba\u01ba\u01e8\u01dc\u01c9\u01bd\u01b0\u01ea\u01b5\u01c3\u01e2\u01f9\u01c0\u01c1",
                                (byte) 119, 65);
                        encryptedStrings8[25] = StringDecoder7.D("\u058a\u0582\u0583\u0563\u0550\u0593\u0562\u0582\u0551\u058b\u0567\u0567\u0595\u0589\u0576\u056a\u055d\u0597\u0562\u0570\u058f\u05a6\u056d\u056e",
                                (byte) 119, 68);
                        break;
                    case 1:
                        encryptedStrings8[0] = StringDecoder7.D("\u054b\u0572\u0575\u0550\u0571\u0571\u0574\u055a\u058f\u058b\u0578\u0590\u055c\u059b\u058f\u0582\u05a3\u0599\u059f\u0591\u059c\u0596\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings8[1] = StringDecoder7.B("\u01c6\u01d9\u01bf\u01a3\u01d7\u01cb\u01bb\u01eb\u01ef\u01a8\u01bc\u01e3\u01ec\u01ad\u01ca\u01d5\u01ec\u01ef\u01c9\u01f5\u01f2\u01e9\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings8[2] = StringDecoder7.B("\u01ba\u01bb\u01bd\u01a3\u01b5\u01c3\u01a3\u01ec\u01a6\u01a9\u01a6\u01ad\u01cb\u01bf\u01d5\u01f3\u01cb\u01cb\u01f2\u01cd\u01d5\u01d3\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings8[3] = StringDecoder7.C("\u0551\u0587\u0561\u0571\u058c\u0567\u0587\u0564\u0585\u059b\u0557\u056d\u058c\u0596\u057e\u0591\u0577\u0594\u0579\u0573\u0572\u0580\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[4] = StringDecoder7.A("\u01e5\u01d3\u01de\u01c2\u019c\u01ca\u01c9\u01a6\u01ea\u01da\u01e4\u01bf\u01e1\u01c2\u01e9\u01cb\u01ce\u01d5\u01e7\u01d2\u01db\u01f9\u01c0\u01c1",
                                (byte) 119, 65);
                        encryptedStrings8[5] = StringDecoder7.C("\u0591\u0551\u0581\u0583\u0592\u0568\u0596\u0564\u0583\u0596\u0573\u059a\u0597\u0574\u0580\u0573\u058b\u05a4\u05a4\u0593\u057b\u05a6\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[6] = StringDecoder7.C("\u0573\u0570\u0580\u054c\u0562\u0561\u0565\u0585\u0577\u0557\u0579\u057b\u056d\u0570\u0599\u058a\u05a2\u0592\u0579\u0579\u059a\u0570\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[7] = StringDecoder7.B("\u01be\u01b4\u01b6\u01e9\u01dd\u01a1\u01c2\u01d7\u01a8\u01e4\u01cc\u01b5",
                                (byte) 119, 66);
                        encryptedStrings8[8] = StringDecoder7.D("\u057c\u0584\u0591\u058e\u0561\u054e\u058f\u0592\u0585\u0590\u0568\u055a\u0597\u0588\u0599\u0575\u0583\u057f\u05a1\u059f\u05a4\u0570\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings8[9] = StringDecoder7.A("\u01e6\u01d7\u01e3\u01a7\u01ca\u01a9\u01e4\u01d9\u01be\u01c3\u01ee\u01b5",
                                (byte) 119, 65);
                        encryptedStrings8[10] = StringDecoder7.C("\u0594\u0582\u055d\u0591\u0574\u0593\u0550\u0576\u0579\u059a\u0594\u057c\u0571\u0575\u057c\u0578\u056d\u058e\u0599\u059e\u0567\u0580\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[11] = StringDecoder7.C("\u0586\u058b\u0592\u0586\u0553\u0588\u0562\u0584\u0572\u058a\u0593\u0562",
                                (byte) 119, 67);
                        encryptedStrings8[12] = StringDecoder7.B("\u01e0\u01db\u01d7\u01c6\u019c\u01c7\u01e2\u01b7\u01ed\u01c5\u01c3\u01e0\u01ca\u01c5\u01e1\u01b0\u01af\u01d7\u01e4\u01c4\u01c2\u01f9\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings8[13] = StringDecoder7.D("\u057c\u054e\u0567\u0572\u056f\u0561\u0585\u0551\u058f\u0575\u0569\u0562",
                                (byte) 119, 68);
                        encryptedStrings8[14] = StringDecoder7.D("\u058a\u055e\u0555\u057f\u054f\u0566\u056c\u0551\u0571\u058f\u0591\u056e\u0595\u0581\u0561\u058e\u0580\u057e\u0575\u058e\u0579\u05a6\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings8[15] = StringDecoder7.B("\u01cf\u01e0\u01c5\u01a4\u01a3\u01cc\u01d6\u01e2\u01d8\u01e0\u01bb\u01d0\u01ef\u01c3\u01d3\u01bd\u01e4\u01ed\u01b2\u01f8\u01f5\u01c3\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings8[16] = StringDecoder7.F("\u0567\u0575\u05ac\u057b\u0570\u058f\u0584\u059d\u05a6\u058a\u05a4\u057b",
                                (byte) 119, 70);
                        encryptedStrings8[17] = StringDecoder7.F("\u059f\u0579\u058c\u057d\u05a5\u0568\u057c\u0592\u057d\u05ab\u0575\u057b",
                                (byte) 119, 70);
                        encryptedStrings8[18] = StringDecoder7.C("\u055b\u0573\u0590\u0550\u0556\u0568\u0597\u0551\u0567\u0576\u059b\u0562",
                                (byte) 119, 67);
                        encryptedStrings8[19] = StringDecoder7.B("\u01be\u019f\u01a5\u01e4\u01a7\u01ba\u01e2\u01c7\u01de\u01ed\u01db\u01ed\u01dd\u01e7\u01bf\u01c6\u01c3\u01ec\u01b2\u01ab\u01f5\u01d3\u01c0\u01c1",
                                (byte) 119, 66);
                        encryptedStrings8[20] = StringDecoder7.C("\u056c\u056b\u0585\u0560\u0589\u0589\u0585\u0564\u0576\u0570\u0597\u0591\u055e\u057f\u056f\u0580\u0573\u0594\u0561\u0597\u0593\u0596\u056d\u056e",
                                (byte) 119, 67);
                        encryptedStrings8[21] = StringDecoder7.D("\u054b\u055c\u0574\u0594\u0556\u0554\u0570\u0596\u0552\u0596\u0571\u0562",
                                (byte) 119, 68);
                        encryptedStrings8[22] = StringDecoder7.F("\u0594\u056b\u0560\u0585\u0589\u0589\u05a0\u05a1\u058a\u05a8\u056c\u0593\u0585\u05aa\u0589\u0585\u05ad\u0592\u0596\u05ac\u0591\u0599\u0586\u0587",
                                (byte) 119, 70);
                        encryptedStrings8[23] = StringDecoder7.D("\u055f\u0595\u0566\u0580\u056a\u0583\u0554\u0557\u057b\u057c\u0593\u0556\u057d\u0596\u056f\u0582\u055f\u0580\u0590\u05a0\u0585\u0570\u056d\u056e",
                                (byte) 119, 68);
                        encryptedStrings8[24] = StringDecoder7.F("\u05a3\u059b\u059c\u057c\u0569\u05ac\u057b\u059b\u056a\u05a4\u057f\u05a9\u0574\u0574\u05b9\u058c\u0573\u05b8\u0592\u0596\u05a9\u0599\u0586\u0587",
                                (byte) 119, 70);
                        encryptedStrings8[25] = StringDecoder7.E("\u05a3\u059b\u059c\u057c\u0569\u05ac\u057b\u059b\u056a\u05a4\u0581\u0580\u05a7\u05a3\u0570\u05b6\u059d\u05b5\u05b7\u057a\u05a9\u0589\u0586\u0587",
                                (byte) 119, 69);
                        break;
                    case 2:
                        encryptedStrings8[0] = StringDecoder7.D("\u0588\u0574\u056a\u0553\u0574\u0568\u058b\u0595\u0595\u058a\u0575\u0558\u059b\u0575\u0572\u056d\u0576\u0562\u057b\u0591\u0577\u05a6\u056d\u056e",
                                (byte) 119, 68);
                        break;
                    case 4:
                        encryptedStrings8[0] = StringDecoder7.C("\u056f\u054d\u0573\u0569\u0562\u0571\u058d\u056c\u0579\u0595\u056f\u0567\u057c\u0590\u0599\u056f\u0583\u0563\u057e\u055c\u0576\u0596\u056d\u056e",
                                (byte) 119, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Returns the plain text for one table slot. The index picks the slot and the seed alone
     * determines the key, so a wrong seed gives a key that does not match the slot's ciphertext.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the seed: the same seed always yields the same eight key bytes,
        // whatever the index.
        long key = seed ^ 0x70L ^ 0x7a26b13d1f56c7f8L;

        // Decryption runs only for slots not yet cached; after the first success, each call
        // returns the stored string without touching the cipher.
        if (decryptedStrings4[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // Provider lookup happens inside this cached branch, so a fresh Cipher and
                // SecretKeyFactory are created for each slot decrypted, never shared between
                // calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (39 + 30), 83,
                        (byte) (9 + 38), (byte) (42 + 25), (byte) (6 + 60), 67, (byte) (11 + 36), (byte) (45 + 35),
                        (byte) (65 + 10), (byte) (7 + 60), (byte) (28 + 55), (byte) (49 + 4), (byte) (48 + 32),
                        (byte) (13 + 84), (byte) (88 + 12), (byte) (12 + 88), (byte) (22 + 83), (byte) (30 + 80),
                        (byte) (61 + 42)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (28 + 40), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures are wrapped in an unchecked exception whose message comes from
                // StringDecoder7.D; errors from init or doFinal instead leave through the checked
                // exceptions this method declares.
                throw new RuntimeException(StringDecoder7.D(
                        "\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u0855\u085e\u0863\u086c\u0863\u0849\u086b\u085c\u0849\u0853\u086a\u0871\u0861\u086c",
                        (byte) 73, 68));
            }

            // Same big-endian split as in initKeys, so equal seeds yield the same key bytes in
            // both places.
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decryptedStrings4[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings8[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings4[index];
    }

    // Each linkString method resolves an encrypted string through a lazily bootstrapped call site
    private static String linkString1(int idx, long seed) {
        // Slot 0 of the shared cell array belongs to this method; linkString2 through linkString26
        // use slots 2 to 26, and slot 1 holds the bootstrap handle.
        CallSiteCell c = CallSiteCell.sites.get(0);
        if (c == null) {
            try {
                // The first call links a call site through the bootstrap handle. The name argument
                // reaches c only for its error message, so the same name can appear at several
                // sites.
                c = CallSiteCell.store(0, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺀", stringType()), null);
            } catch (LinkageError error) {
                // link turns any non-Error failure into BootstrapMethodError, which is a
                // LinkageError, so it is caught here. The cell caches it, and every later call
                // rethrows that same error instead of retrying.
                c = CallSiteCell.store(0, null, error);
            }
        }
        try {
            // invokeExact requires the target's type to be exactly (int, long) returning String;
            // link has already checked this against stringType(), so only the cast and argument
            // types here have to match.
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Shared by every linkString method; the handle is looked up once and cached in slot 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell c = CallSiteCell.sites.get(1);
        if (c == null) {
            try {
                // c takes a Lookup, a String and a MethodType and returns Object, which is exactly
                // the shape bootstrapType describes.
                c = CallSiteCell.store(1, MethodHandles.lookup().findStatic(SqlAccountRepository.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException o) {
                // Reflective failures are turned into the matching LinkageError subclass so the
                // cell can store them like any other link error.
                c = CallSiteCell.store(1, null, CallSiteCell.failure(o));
            } catch (LinkageError o) {
                c = CallSiteCell.store(1, null, o);
            }
        }
        // get rethrows a cached lookup failure, so a failed bootstrap lookup fails every
        // linkString call the same way.
        return (MethodHandle) c.get();
    }

    /**
     * Describes c's signature: Lookup, name and requested type in, call site returned as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] ps = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ps);
    }

    /**
     * The type every linkString call site must have: int index and long seed in, String out.
     */
    private static MethodType stringType() {
        Class<?>[] ps = {int.class, long.class};
        return MethodType.methodType(String.class, ps);
    }

    /**
     * Same pattern as linkString1, with its own slot 2. A failure linking one slot does not affect
     * the others.
     */
    private static String linkString2(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(2);
        if (c == null) {
            try {
                c = CallSiteCell.store(2, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺃", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString3(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(3);
        if (c == null) {
            try {
                c = CallSiteCell.store(3, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺆", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString4(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(4);
        if (c == null) {
            try {
                c = CallSiteCell.store(4, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺉", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString5(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(5);
        if (c == null) {
            try {
                c = CallSiteCell.store(5, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺌", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString6(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(6);
        if (c == null) {
            try {
                c = CallSiteCell.store(6, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺏", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString7(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(7);
        if (c == null) {
            try {
                c = CallSiteCell.store(7, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺒", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString8(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(8);
        if (c == null) {
            try {
                c = CallSiteCell.store(8, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺕", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString9(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(9);
        if (c == null) {
            try {
                c = CallSiteCell.store(9, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺘", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString10(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(10);
        if (c == null) {
            try {
                c = CallSiteCell.store(10, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺛", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString11(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(11);
        if (c == null) {
            try {
                c = CallSiteCell.store(11, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString12(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(12);
        if (c == null) {
            try {
                c = CallSiteCell.store(12, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺡", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString13(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(13);
        if (c == null) {
            try {
                c = CallSiteCell.store(13, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺤", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Uses the same name as linkString1 but a separate slot, so it links its own independent call
     * site.
     */
    private static String linkString14(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(14);
        if (c == null) {
            try {
                c = CallSiteCell.store(14, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺀", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString15(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(15);
        if (c == null) {
            try {
                c = CallSiteCell.store(15, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺃", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString16(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(16);
        if (c == null) {
            try {
                c = CallSiteCell.store(16, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺀", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString17(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(17);
        if (c == null) {
            try {
                c = CallSiteCell.store(17, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺃", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString18(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(18);
        if (c == null) {
            try {
                c = CallSiteCell.store(18, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺆", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString19(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(19);
        if (c == null) {
            try {
                c = CallSiteCell.store(19, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺉", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString20(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(20);
        if (c == null) {
            try {
                c = CallSiteCell.store(20, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺌", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString21(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(21);
        if (c == null) {
            try {
                c = CallSiteCell.store(21, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺏", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString22(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(22);
        if (c == null) {
            try {
                c = CallSiteCell.store(22, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺒", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString23(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(23);
        if (c == null) {
            try {
                c = CallSiteCell.store(23, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺕", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString24(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(24);
        if (c == null) {
            try {
                c = CallSiteCell.store(24, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺘", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static String linkString25(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(25);
        if (c == null) {
            try {
                c = CallSiteCell.store(25, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "㺛", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Uses the last slot, index 26, which is why the cell array has 27 entries.
     */
    private static String linkString26(int idx, long seed) {
        CallSiteCell c = CallSiteCell.sites.get(26);
        if (c == null) {
            try {
                c = CallSiteCell.store(26, CallSiteCell.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringType()), null);
            } catch (LinkageError error) {
                c = CallSiteCell.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) c.get()).getTarget().invokeExact(idx, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Bootstrap for every linkString site. It finds a static method of this class from a
     * byte-array name and a descriptor decoded by StringDecoder7.F, adapts it with asType to the
     * requested type t, and wraps it in a MutableCallSite.
     */
    private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            // Resolving the descriptor with this class's own loader lets any class it names
            // resolve the same way it does for this class.
            return new MutableCallSite(l.findStatic(SqlAccountRepository.class, new String(new byte[]{97},
                            StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0505\u0527\u0529\u0509\u052d\u054c\u0544\u055a\u0546\u0515\u0553\u0549\u0557\u0551\u051a\u053f\u0561\u0560\u0558\u055e\u0558\u052d",
                            (byte) 33, 70),
                            SqlAccountRepository.class.getClassLoader()))
                    .asType(t));
        } catch (Exception e) {
            // The failure message names the requested site name and type, which helps tell which
            // linkString site failed; the original exception is kept as its cause.
            throw new RuntimeException(StringDecoder7.C(
                    "\u047b\u0488\u0487\u044a\u048a\u0486\u0481\u048a\u0495\u0484\u0451\u048f\u0493\u048c\u048f\u0495\u0457\u07dd\u07e6\u07eb\u07f4\u07eb\u07d1\u07f3\u07e4\u07d1\u07db\u07f2\u07f9\u07e9\u07f4\u0471",
                    (byte) 33, 67) + n + StringDecoder7.E("\u0517", (byte) 33, 69) + t.toString(),
                    e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as it is. Because
     * T is inferred as RuntimeException, callers need no throws clause, and the RuntimeException
     * return type lets them write throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * One immutable outcome of a lazy lookup: either a value or the LinkageError that prevented
     * it, never replaced once stored.
     */
    private static final class CallSiteCell {
        /**
         * Holds 27 slots: 0 and 2 to 26 for the linkString methods and 1 for the bootstrap handle;
         * a null slot means not yet attempted.
         */
        static final AtomicReferenceArray<CallSiteCell> sites = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object p, LinkageError q) {
            value = p;
            error = q;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method then returns whatever the
         * slot holds. If threads race, all of them end up with the first cell stored, whether
         * success or failure.
         */
        static CallSiteCell store(int i, Object p, LinkageError q) {
            sites.compareAndSet(i, null, new CallSiteCell(p, q));
            return sites.get(i);
        }

        /**
         * Throws the cached error on every call when linking failed; otherwise it returns the
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with lookup, name and type, and expects the type in
         * args[2].
         */
        static Object link(MethodHandle b, Object... args) {
            try {
                Object r = b.invokeWithArguments(args);
                // A bootstrap result that is not a CallSite fails here; the catch below then wraps
                // the ClassCastException in BootstrapMethodError.
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested one, since
                // invokeExact at the call site would otherwise fail on every call.
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Links a constant instead of a call site: it checks the bootstrap's shape, invokes it,
         * and passes the result through an identity handle for the class in args[2].
         */
        static Object constant(MethodHandle b, Object... args) {
            try {
                // A bootstrap needs at least two parameters with Lookup first; anything else fails
                // before it is invoked.
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking identity of the requested class converts the bootstrap result to that
                // class, so a value of the wrong type fails here and is wrapped below.
                return MethodHandles.identity((Class<?>) args[2]).invoke(b.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable x) {
                throw new BootstrapMethodError(x);
            }
        }

        /**
         * Maps a reflective lookup exception to the LinkageError the JVM would raise for the same
         * problem at link time.
         */
        static LinkageError failure(ReflectiveOperationException o) {
            // A LinkageError that is already the cause is returned as it is, without wrapping.
            if (o.getCause() instanceof LinkageError) {
                return (LinkageError) o.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for the
            // three exception types they recognise.
            LinkageError m = new IncompatibleClassChangeError(o.getMessage());
            if (o instanceof IllegalAccessException) {
                m = new IllegalAccessError(o.getMessage());
            }
            if (o instanceof NoSuchMethodException) {
                m = new NoSuchMethodError(o.getMessage());
            }
            if (o instanceof NoSuchFieldException) {
                m = new NoSuchFieldError(o.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds; it records the underlying
            // cause when there is one, otherwise the reflective exception itself.
            m.initCause(o.getCause() == null ? o : o.getCause());
            return m;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so call-site failures and exceptions from
         * the target leave linkString methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
