/*
 * Loads stored login accounts from SQL rows and picks a database connection from configuration,
 * and fetches every string literal it uses at run time from an encrypted table. The static
 * initializer fills the seed fields, sizes the two string tables and fills the encrypted table.
 * Each stringSite helper then links one call site on first use, caches it in a CallSiteLinker
 * cell, and calls its target with an int table index and a long from which a decrypts and caches
 * the entry. readRow and loadSettings use these helpers for JSON keys, defaults, prefixes and log
 * text. The constructor uses them to build the arguments it passes to the superclass.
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
 * Storage backend built on AbstractSqlStorage. It overrides row parsing and connection setup, and
 * it keeps all of its literal text in static tables that are shared by every instance.
 */
public class DatabaseProvider extends AbstractSqlStorage {

    /**
     * Int seeds are the table indices that the stringSite helpers receive. Some are combined with
     * & before use. Each value is fixed once in the static initializer and never written again.
     */
    private static int seedInt01, seedInt02, seedInt03, seedInt04, seedInt05, seedInt06, seedInt07, seedInt08;
    private static int seedInt09, seedInt10, seedInt11, seedInt12, seedInt13, seedInt14, seedInt15, seedInt16;
    private static int seedInt17, seedInt18, seedInt19, seedInt20, seedInt21, seedInt22, seedInt23, seedInt24;
    private static int seedInt25, seedInt26, seedInt27, seedInt28, seedInt29, seedInt30, seedInt31, seedInt32;
    /**
     * Reversing the bits of 0 still gives 0, so this index is 0. The constructor passes it to
     * stringSite27.
     */
    private static int seedInt33 = Integer.reverse(0);
    private static int seedInt34, seedInt35, seedInt36;

    /**
     * Long seeds supply the second argument of each stringSite call, either alone or XORed in
     * pairs. Method a turns that argument into the decryption key for the entry.
     */
    private static long seedLong01, seedLong02, seedLong03, seedLong04, seedLong05, seedLong06, seedLong07, seedLong08;
    private static long seedLong09, seedLong10, seedLong11, seedLong12, seedLong13, seedLong14, seedLong15, seedLong16;
    private static long seedLong17, seedLong18, seedLong19, seedLong20, seedLong21, seedLong22, seedLong23, seedLong24;
    private static long seedLong25, seedLong26, seedLong27, seedLong28, seedLong29, seedLong30, seedLong31, seedLong32;
    private static long seedLong33, seedLong34, seedLong35, seedLong36, seedLong37, seedLong38, seedLong39, seedLong40;
    private static long seedLong41, seedLong42, seedLong43;

    /**
     * Set inside initEncryptedStrings. It is then XORed with the same constant that a uses, which
     * gives a key long for that method's cipher.
     */
    private static long cipherSeed;
    /**
     * Decrypted text indexed like encryptedStrings. A null slot means the entry has not been
     * decrypted yet; a fills it on the first request.
     */
    private static String[] decodedCache;
    /**
     * Length of decodedCache. It must be larger than every index that any stringSite call passes,
     * or a throws ArrayIndexOutOfBoundsException.
     */
    private static int decodedCacheSize;
    /**
     * Length of encryptedStrings. initEncryptedStrings writes slots 0 to 28, so this must be at
     * least 29.
     */
    private static int stringTableSize;
    /**
     * Base64 text of each encrypted entry. a decodes this text and decrypts it on the first lookup
     * of each index.
     */
    private static String[] encryptedStrings;

    static {
        // Long.reverse mirrors the 64 bits. The same few literals are reversed into many fields,
        // so several XOR pairs below combine identical operands.
        seedLong15 = Long.reverse(7419376189384168990L);
        seedLong14 = Long.reverse(288230376151711744L);
        // x >>> n | x << -n rotates x right by n. Java keeps only the low five bits of an int
        // shift count, so 246 acts as 22, and ~246 + 1 equals -246. The trailing & ~0 ANDs with
        // all one bits and leaves the value unchanged.
        seedInt28 = (4194304 >>> 246 | 4194304 << ~246 + 1) & ~0;
        seedLong21 = Long.reverse(7131145813232457246L);
        seedInt06 = 67108864 >>> 185 | 67108864 << ~185 + 1;
        seedLong38 = Long.reverse(7419376189384168990L);
        seedLong01 = Long.reverse(288230376151711744L);
        seedInt32 = Integer.reverse(-1073741824);
        // Reversing -1, where all bits are set, gives -1 again. A later seedInt32 & seedInt24
        // therefore equals seedInt32. The same holds for seedInt03, seedInt27 and seedInt35.
        seedInt24 = Integer.reverse(-1);
        seedLong17 = Long.reverse(7131145813232457246L);
        seedInt19 = Integer.reverse(1462763520);
        seedInt29 = Integer.reverse(536870912);
        seedLong08 = Long.reverse(7131145813232457246L);
        seedInt09 = Integer.reverse(-1610612736);
        seedLong24 = Long.reverse(7131145813232457246L);
        seedInt04 = Integer.reverse(1610612736);
        seedInt03 = Integer.reverse(-1);
        seedLong05 = Long.reverse(7131145813232457246L);
        seedInt30 = 56 >>> 227 | 56 << -227;
        seedLong10 = Long.reverse(7419376189384168990L);
        seedLong18 = Long.reverse(288230376151711744L);
        seedInt25 = (1048576 >>> 209 | 1048576 << ~209 + 1) & ~0;
        seedLong06 = Long.reverse(7131145813232457246L);
        seedInt20 = (37748736 >>> 246 | 37748736 << ~246 + 1) & ~0;
        seedLong02 = Long.reverse(7419376189384168990L);
        seedLong42 = Long.reverse(288230376151711744L);
        seedInt10 = 2560 >>> 104 | 2560 << -104;
        seedLong12 = Long.reverse(7419376189384168990L);
        seedLong09 = Long.reverse(288230376151711744L);
        seedInt07 = Integer.reverse(-805306368);
        seedLong16 = Long.reverse(7419376189384168990L);
        seedLong36 = Long.reverse(288230376151711744L);
        seedInt05 = Integer.reverse(805306368);
        seedLong23 = Long.reverse(7131145813232457246L);
        seedInt01 = Integer.reverse(-1342177280);
        seedLong19 = Long.reverse(7131145813232457246L);
        seedInt26 = Integer.reverse(1879048192);
        seedInt27 = Integer.reverse(-1);
        seedLong43 = Long.reverse(7131145813232457246L);
        seedInt34 = Integer.reverse(-268435456);
        seedLong31 = Long.reverse(7131145813232457246L);
        seedInt02 = (4096 >>> 168 | 4096 << -168) & ~0;
        seedLong11 = Long.reverse(7419376189384168990L);
        seedLong26 = Long.reverse(288230376151711744L);
        seedInt22 = Integer.reverse(-2013265920);
        seedInt35 = Integer.reverse(-1);
        seedLong25 = Long.reverse(7131145813232457246L);
        seedInt17 = Integer.reverse(1207959552);
        seedLong32 = Long.reverse(7419376189384168990L);
        seedLong34 = Long.reverse(288230376151711744L);
        seedInt08 = Integer.reverse(-939524096);
        seedLong27 = Long.reverse(7131145813232457246L);
        seedInt12 = Integer.reverse(671088640);
        seedLong13 = Long.reverse(7131145813232457246L);
        seedInt13 = Integer.reverse(-1476395008);
        seedLong03 = Long.reverse(7419376189384168990L);
        seedLong40 = Long.reverse(288230376151711744L);
        seedInt14 = (22528 >>> 74 | 22528 << -74) & ~0;
        // Rotating -1 keeps every bit set, so seedInt18 is -1 and seedInt14 & seedInt18 is just
        // seedInt14.
        seedInt18 = (-1 >>> 187 | -1 << -187) & ~0;
        seedLong41 = Long.reverse(7131145813232457246L);
        seedInt36 = 46 >>> 97 | 46 << ~97 + 1;
        seedLong35 = Long.reverse(7419376189384168990L);
        seedLong29 = Long.reverse(288230376151711744L);
        // Rotating 0 gives 0. The warning in readRow uses this value as the length of its argument
        // array, so that array is empty.
        seedInt15 = (0 >>> 253 | 0 << ~253 + 1) & ~0;
        seedInt23 = 98304 >>> 204 | 98304 << ~204 + 1;
        seedLong39 = Long.reverse(7419376189384168990L);
        seedLong33 = Long.reverse(288230376151711744L);
        seedInt31 = Integer.reverse(-1744830464);
        seedLong22 = Long.reverse(7131145813232457246L);
        seedInt16 = Integer.reverse(1476395008);
        seedLong04 = Long.reverse(7419376189384168990L);
        seedLong20 = Long.reverse(288230376151711744L);
        seedInt11 = 226492416 >>> 183 | 226492416 << -183;
        seedLong30 = Long.reverse(7419376189384168990L);
        seedLong28 = Long.reverse(288230376151711744L);
        seedInt21 = Integer.reverse(939524096);
        seedLong07 = Long.reverse(7419376189384168990L);
        seedLong37 = Long.reverse(288230376151711744L);
        // Both table sizes are computed from rotations and reversals. They are fixed before either
        // array is allocated.
        decodedCacheSize = (950272 >>> 143 | 950272 << ~143 + 1) & ~0;
        stringTableSize = Integer.reverse(-1207959552);
        decodedCache = new String[decodedCacheSize];
        encryptedStrings = new String[stringTableSize];
        // This call has to come after both arrays are allocated, because it writes into
        // encryptedStrings. The static initializer finishes before any stringSite call can run, so
        // the table is full when lookups start.
        initEncryptedStrings();
    }

    /**
     * Builds the call site for a stringSite helper. It looks up a static method of this class by a
     * name made from a byte array and a descriptor from StringDecoder7.A, then adapts it with
     * asType to the type the caller expects. A MutableCallSite is returned so that
     * CallSiteLinker.site can check the target type.
     */
    private static Object bootstrap(MethodHandles.Lookup callerLookup, String siteName, MethodType expectedType) {
        try {
            // asType throws WrongMethodTypeException when the found method cannot be adapted to
            // expectedType. The catch below wraps that like any other lookup failure.
            return new MutableCallSite(
                    callerLookup.findStatic(
                            DatabaseProvider.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 100, 65), DatabaseProvider.class.getClassLoader())
                    ).asType(expectedType)
            );
        } catch (Exception ex) {
            // Any failure becomes a RuntimeException whose message carries the site name and the
            // expected type. CallSiteLinker.site then wraps it in a BootstrapMethodError, and the
            // calling stringSite helper caches that error in its cell.
            throw new RuntimeException(StringDecoder7.D("", (byte) 100, 68) + siteName + StringDecoder7.D("", (byte) 100, 68) + expectedType.toString(), ex);
        }
    }

    /**
     * Turns one SQL row into a loaded account. Rows whose hash has no recognised prefix and an
     * unexpected length are logged and skipped without loading anything.
     */
    @Override
    protected void readRow(ResultSet row) {
        // Any checked or unchecked failure, from the JSON parser, the column read or a string
        // lookup, is rethrown unchanged through sneakyThrow.
        try {
            // The row holds one column of JSON text. Its column name comes from table entry
            // lookups like every other key in this method.
            final JSONObject json = new JSONObject(row.getString(stringSite0(seedInt01, seedLong19)));

            // The parsed label is stored in the inherited field before the hash is checked, so a
            // skipped row still leaves this field changed.
            label = json.getString(stringSite1((seedInt26 & seedInt27), seedLong43));
            String rawHash = json.getString(stringSite2(seedInt34, seedLong31));
            // A hash that already starts with either recognised prefix is kept as it is. Only
            // hashes without a prefix go on to the length switch.
            if (!rawHash.startsWith(stringSite3(seedInt02, (seedLong11 ^ seedLong26)))
                    && !rawHash.startsWith(stringSite4((seedInt22 & seedInt35), seedLong25))) {
                // The length of the bare hash text chooses which prefix to add. For example, a
                // 64-character value gets the prefix from stringSite6.
                int length = rawHash.length();
                // Only lengths 32, 64 and 128 get a prefix. Any other length ends the method after
                // logging.
                switch (length) {
                    case 32:
                        rawHash = stringSite5(seedInt17, (seedLong32 ^ seedLong34)) + rawHash;
                        break;
                    case 64:
                        rawHash = stringSite6(seedInt08, seedLong27) + rawHash;
                        break;
                    case 128:
                        rawHash = stringSite7(seedInt12, seedLong13) + rawHash;
                        break;
                    // The warning joins three table strings with the plugin name, the hash length
                    // and the raw hash itself, so the hash text is written to the log.
                    default:
                        Logger2.warn(
                                (stringSite8(seedInt13, (seedLong03 ^ seedLong40))
                                        + plugin.getName()
                                        + stringSite9((seedInt14 & seedInt18), seedLong41))
                                        + length
                                        + stringSite10(seedInt36, (seedLong35 ^ seedLong29))
                                        + rawHash,
                                new Object[seedInt15]
                        );
                        // Returning here skips salt parsing and loadAccount, so the row is dropped
                        // while the label field keeps its new value.
                        return;
                }
            }

            // Copied into a final local so later code works with the normalised hash.
            final String hash = rawHash;
            // The salt key must be present. JSONObject.getString throws when the key is missing,
            // and that ends the row through sneakyThrow.
            final String salt = json.getString(stringSite11(seedInt23, (seedLong39 ^ seedLong33)));

            // Both values stay null when their keys are absent, so older rows without registration
            // data still load.
            Long regIp = null, regDate = null;
            // The presence check and the read use different table entries, 12 and 13 here and 14
            // and 15 below, and each entry is decrypted separately.
            if (json.has(stringSite12(seedInt31, seedLong22))) {
                regIp = json.getLong(stringSite13(seedInt16, (seedLong04 ^ seedLong20)));
            }
            if (json.has(stringSite14(seedInt11, (seedLong30 ^ seedLong28)))) {
                regDate = json.getLong(stringSite15(seedInt21, (seedLong07 ^ seedLong37)));
            }

            // The lambda below can only capture effectively final locals, and regIp and regDate
            // are reassigned above, so they are copied here first.
            final Long finalRegIp = regIp;
            final Long finalRegDate = regDate;

            // The fourth argument is null. The callback runs with the account's session once
            // loadAccount calls it.
            loadAccount(label, hash, salt, null, session -> {
                // Registration data is set only when the first value exists, and the second value
                // may still be null at that point. When only the date key is present, nothing is
                // recorded.
                if (finalRegIp != null) session.setRegistrationData(finalRegIp, finalRegDate);
            });
        } catch (Throwable throwable) {
            // sneakyThrow always throws. The throw keyword only tells the compiler that this
            // branch never completes.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Chooses between a network database and a local file database. Both branches store the result
     * in seedC and pass saltSize.
     */
    @Override
    protected void loadSettings(CacheFile config) {
        // A true boolean option selects the networked branch. Every key and every default value
        // below is a table string.
        if (config.getBoolean(stringSite16(seedInt06, (seedLong38 ^ seedLong01)))) {
            // The default port comes from seedInt19 and is used when the key is absent. seedInt32
            // & seedInt24 equals seedInt32, because seedInt24 is -1.
            int port = config.getInt(stringSite17((seedInt32 & seedInt24), seedLong17), seedInt19);
            // Each getString call takes a key entry and a default entry, for example entries 19
            // and 20 for the host.
            String host = config.getString(stringSite18(seedInt29, seedLong08), stringSite19(seedInt09, seedLong24));
            String name = config.getString(stringSite20((seedInt04 & seedInt03), seedLong05), stringSite21(seedInt30, (seedLong10 ^ seedLong18)));
            String user = config.getString(stringSite22(seedInt25, seedLong06), stringSite23(seedInt20, (seedLong02 ^ seedLong42)));
            String password = config.getString(stringSite24(seedInt10, (seedLong12 ^ seedLong09)), stringSite25(seedInt07, (seedLong16 ^ seedLong36)));

            // The connection settings go through DataSourceBuilder with an empty Properties
            // object. ConnectionFactory receives the result together with saltSize.
            seedC = ConnectionFactory.create(saltSize, DataSourceBuilder.create(host, port, name, user, password, new Properties()));
        } else {
            // The local branch puts a file with a table-provided name inside the plugin data
            // folder. The File object is created here; this code never checks whether the file
            // exists.
            File file = new File(getDataFolder(), stringSite26(seedInt05, seedLong23));
            seedC = DatabaseConnectionProvider.create(saltSize, file, new Properties());
        }
    }

    /**
     * Fills encryptedStrings with Base64 text from StringDecoder7. It also sets cipherSeed and
     * initialises a cipher from it. It runs once, from the static initializer.
     */
    private static void initEncryptedStrings() {
        try {
            // The key long is cipherSeed XORed with the constant that a also uses, so both places
            // derive their keys the same way.
            cipherSeed = 8676251707960160102L;
            final long seedValue = cipherSeed ^ 0x332cf0aa3aab0237L;
            // Both factory lookups take their algorithm names from the shown byte arrays. An
            // unknown name throws here, and sneakyThrow passes that exception out of class
            // initialisation.
            final Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Splits the 64-bit seed into eight bytes, most significant byte first. For example,
            // 0x0102030405060708 becomes {1, 2, 3, 4, 5, 6, 7, 8}. DESKeySpec needs at least eight
            // bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedValue >>> 56);
            // Shifting left by i*8 moves byte i to the top, and >>> 56 then keeps only that byte.
            // The loop therefore fills bytes 1 to 7 in order after byte 0.
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((seedValue << i * 8) >>> 56);
            }
            // The IV is eight zero bytes, which matches the cipher block length that a single DES
            // key implies.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passCount is 1, so the loop body runs once with pass equal to 0.
            for (int passCount = 1, pass = 0; pass < passCount; ++pass) {
                switch (pass) {
                    case 0:
                        // Each StringDecoder7 call gives the Base64 form of one entry. Slot i here
                        // is the entry that a decrypts when index i is requested.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 68, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 68, 69);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 68, 70);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 68, 66);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 68, 65);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 68, 67);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Throws the original throwable unchanged. During static initialisation, the JVM
            // reports it as an ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }

    // Resolved by name from the bootstrap method; decrypts a table entry once and caches it.
    private static String a(int index, long longValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key long depends only on the long argument, and the index picks which text to
        // decrypt. Only the first call for an index decrypts, and later calls with a different
        // long still get the cached text.
        final long seedValue = (longValue ^ 32L) ^ 0x332cf0aa3aab0237L;
        // Without this null check, every lookup would repeat the cipher setup and decryption.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher is made on each decryption, because Cipher instances keep state and
                // are not shared between calls.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // The thrown message is itself a decoded table string, and the cause is not
                // attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 68, 68));
            }
            // Same most-significant-first byte split as in initEncryptedStrings, applied to this
            // call's key long.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((seedValue << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, then decrypted, then read as UTF-8. Wrong key bytes usually
            // give BadPaddingException, which is declared on this method and passes out to the
            // stringSite caller.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // The check and the write are not synchronized, so two threads can both decrypt the same
        // index. Each then writes its own result into the slot.
        return decodedCache[index];
    }

    /**
     * Passes the session, default flags and two table strings to the superclass. Those two lookups
     * link cells 28 and 29 the first time any instance is created.
     */
    public DatabaseProvider(AuthSession2 commandLabel) {
        // seedInt33 is 0, so the first superclass string comes from table index 0, combined with
        // the key long from seedLong15 ^ seedLong14.
        super(
                commandLabel,
                CallSiteFlags.DEFAULT,
                stringSite27(seedInt33, (seedLong15 ^ seedLong14)),
                stringSite28(seedInt28, seedLong21)
        );
    }

    /**
     * Rethrows any throwable, checked or not, without declaring it. T is inferred as an unchecked
     * type at each call, and the cast is erased, so nothing is checked at run time.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0, used in readRow for the name of the JSON column. Like every stringSite helper, it
     * links its call site once and reuses it for later calls.
     */
    private static String stringSite0(int idx, long position) {
        // The AtomicReferenceArray read gives the latest stored cell, so a linker stored by
        // another thread is seen here and not rebuilt.
        CallSiteLinker locator = CallSiteLinker.cells.get(0);
        // Two threads can both see null and both link. keep stores only the first result, and both
        // then use that stored one.
        if (locator == null) {
            try {
                // site calls the handle from lookupHandle with this class's lookup, an empty name
                // and the (int, long) to String type, then checks the returned call site.
                locator = CallSiteLinker.keep(0, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                // A linking failure is cached as well. Every later call rethrows the same error
                // without trying to link again.
                locator = CallSiteLinker.keep(0, null, error);
            }
        }
        // locator.get() rethrows any cached error inside this try, and pass then rethrows it
        // unchanged.
        try {
            // invokeExact needs the target type to be exactly (int, long) to String. site has
            // already checked this, and the cast to String matches the declared return type.
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            // Checked exceptions from the target, such as the cipher exceptions declared by a,
            // come out here without being declared on this method.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Handle used by every stringSite helper to build its call site. It lives in cell 1 and is
     * looked up only once.
     */
    private static MethodHandle lookupHandle() {
        // Cell 1 is reserved for this handle. The string sites use cell 0 and cells 2 to 29.
        CallSiteLinker locator = CallSiteLinker.cells.get(1);
        if (locator == null) {
            try {
                // Looks up a static method whose type has the same shape as bootstrap: (Lookup,
                // String, MethodType) returning Object.
                locator = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        DatabaseProvider.class,
                        "",
                        lookupType()
                ), null);
            } catch (ReflectiveOperationException error) {
                // failure converts the reflective exception into a matching LinkageError so that
                // it can be cached and rethrown like a linking error.
                locator = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                // Errors from class loading or access checks are stored as they are.
                locator = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the cached error when the lookup failed. The stringSite caller then caches that
        // same error in its own cell.
        return (MethodHandle) locator.get();
    }

    /**
     * The type that site invokes lookupHandle's handle with. It must match that handle exactly,
     * since invokeWithArguments adapts only where conversions allow.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every string site has this type. site compares the linked target against it, and invokeExact
     * depends on that comparison.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, used in readRow for the key that holds the label.
     */
    private static String stringSite1(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(2);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(2, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 3, used in readRow for the key of the hash.
     */
    private static String stringSite2(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(3);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(3, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 4, the first recognised hash prefix. A hash starting with it is left as it is.
     */
    private static String stringSite3(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(4);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(4, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 5, the second recognised hash prefix, checked only after the first one has not matched.
     */
    private static String stringSite4(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(5);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(5, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 6, the prefix added to 32-character hashes.
     */
    private static String stringSite5(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(6);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(6, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 7, the prefix added to 64-character hashes.
     */
    private static String stringSite6(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(7);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(7, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 8, the prefix added to 128-character hashes.
     */
    private static String stringSite7(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(8);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(8, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 9, the first part of the warning for hashes with an unexpected length, placed before
     * the plugin name.
     */
    private static String stringSite8(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(9);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(9, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 10, the text between the plugin name and the hash length in that warning.
     */
    private static String stringSite9(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(10);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(10, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 11, the text between the hash length and the raw hash in that warning.
     */
    private static String stringSite10(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(11);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(11, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 12, the key for the salt, which readRow requires.
     */
    private static String stringSite11(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(12);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(12, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 13, the key whose presence decides whether the first registration value is read.
     */
    private static String stringSite12(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(13);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(13, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 14, the key that the first registration value is read from as a long.
     */
    private static String stringSite13(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(14);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(14, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 15, the key whose presence decides whether the second registration value is read.
     */
    private static String stringSite14(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(15);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(15, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 16, the key that the second registration value is read from as a long.
     */
    private static String stringSite15(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(16);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(16, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 17, the boolean option in loadSettings that selects the networked branch.
     */
    private static String stringSite16(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(17);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(17, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 18, the port key. Its default is the plain int seedInt19, not a table string.
     */
    private static String stringSite17(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(18);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(18, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 19, the host key.
     */
    private static String stringSite18(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(19);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(19, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 20, the default host that is used when the host key is missing.
     */
    private static String stringSite19(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(20);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(20, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 21, the database name key.
     */
    private static String stringSite20(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(21);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(21, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 22, the default database name.
     */
    private static String stringSite21(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(22);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(22, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 23, the user key.
     */
    private static String stringSite22(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(23);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(23, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 24, the default user.
     */
    private static String stringSite23(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(24);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(24, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 25, the password key.
     */
    private static String stringSite24(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(25);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(25, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 26, the default password.
     */
    private static String stringSite25(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(26);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(26, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 27, the file name used in the local branch of loadSettings.
     */
    private static String stringSite26(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(27);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(27, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 28, the first string that the constructor passes to the superclass.
     */
    private static String stringSite27(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(28);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(28, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 29, the last cell. The array was sized 30 so that this cell fits.
     */
    private static String stringSite28(int idx, long position) {
        CallSiteLinker locator = CallSiteLinker.cells.get(29);
        if (locator == null) {
            try {
                locator = CallSiteLinker.keep(29, CallSiteLinker.site(
                        lookupHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                ), null);
            } catch (LinkageError error) {
                locator = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) locator.get()).getTarget().invokeExact(idx, position);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Write-once cache entry that holds either a linked value or the LinkageError raised while
     * linking it. The static array shares these entries across all threads and all instances.
     */
    private static final class CallSiteLinker {

        /**
         * Thirty cells: cell 0 and cells 2 to 29 hold the string call sites, and cell 1 holds the
         * bootstrap-shaped handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(30);
        /**
         * A CallSite or a MethodHandle, depending on the cell. It is null when linking failed.
         */
        final Object value;
        /**
         * When this is set, get throws it on every call, so a failed link is never retried.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the first entry for a cell and returns whichever entry won. A caller that
         * loses the race gets the winner's entry instead of its own.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the cell is still null, so an entry, once stored,
            // is never replaced.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            // Reads back the stored entry, which may differ from the one this call created.
            return cells.get(cell);
        }

        /**
         * Returns the cached value or throws the cached error. Callers cast the result to CallSite
         * or MethodHandle according to the cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap-shaped handle and checks its result. values holds the lookup, the site
         * name and the expected MethodType, in that order.
         */
        static Object site(MethodHandle handle, Object... values) {
            try {
                // invokeWithArguments spreads values over the handle's parameters and adapts the
                // types where conversions allow.
                Object result = handle.invokeWithArguments(values);
                // A result that is not a CallSite is turned into a BootstrapMethodError by the
                // catch below.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                // values[2] is the expected MethodType. A target of a different type would make
                // invokeExact fail later, so this check rejects it during linking.
                if (!site.getTarget().type().equals(values[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                // Errors are rethrown as they are, so LinkageErrors reach the stringSite callers
                // that cache them. Other errors pass through without being cached.
                throw error;
            } catch (Throwable throwable) {
                // Any non-Error throwable becomes a BootstrapMethodError. That is a LinkageError,
                // so the stringSite catch caches it.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a handle whose first parameter is a Lookup and returns its result as the class
         * given in values[2]. MethodHandles.identity of that class casts the result, and a value
         * of the wrong type raises ClassCastException, which is wrapped below.
         */
        static Object constant(MethodHandle handle, Object... values) {
            try {
                // A handle that takes fewer than two parameters, or whose first parameter is not
                // Lookup, is rejected before it is invoked.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) values[2]).invoke(handle.invokeWithArguments(values));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup exception to the LinkageError that the JVM would raise for the
         * same failure during linking, so the result can be stored in a cell.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError cause is returned directly instead of being wrapped.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for the
            // three specific exception kinds, and since none of those kinds extends another, at
            // most one check matches.
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when one exists, otherwise the exception
            // itself. The stack trace therefore leads back to the first failure.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as sneakyThrow. Callers write throw pass(t) so that the compiler
         * sees the catch branch end.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
