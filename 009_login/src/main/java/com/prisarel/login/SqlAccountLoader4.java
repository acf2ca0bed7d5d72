/*
 * Reads account rows from an SQL source into the login store and sets up the database the rows
 * come from. Column names, option names, query text and messages are held as Base64 DES ciphertext
 * in encryptedStringTable, and each is turned into plain text on first use by a(), which caches
 * the result in decryptedStringCache by index. Every decodeSiteN method resolves one call site
 * lazily, keeps it (or the LinkageError from resolving it) in BootstrapCache, and then calls its
 * target with an (int index, long seed) pair taken from the static fields. executeCommand chooses
 * the storage backend from an option, createSelectQuery builds the select, and processRow sends
 * each row to insertRecord or handleUnknown. The static initializer must size and fill both string
 * arrays before any decodeSite call, including the one made by the constructor.
 */
package com.prisarel.login;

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
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the AbstractSqlLoader hooks: the two strings passed to the parent constructor, the
 * select query, the per-row mapping and backend selection.
 */
public class SqlAccountLoader4 extends AbstractSqlLoader {

    /**
     * Index-parallel cache of plain strings, sized by decodedSize (32); a null slot means that
     * index has not been decrypted yet.
     */
    private static String[] decryptedStringCache;
    /**
     * Base64 ciphertexts indexed from 0 to 31, all written once by initEncodedStrings during
     * static initialization and read only by a().
     */
    private static String[] encryptedStringTable;
    private static long cipherKey;
    /**
     * Rotating 0 by any distance gives 0, so this is 0; the constructor masks it with
     * bitMaskAllOnes (-1) and passes index 0 to decodeSite28.
     */
    private static int keyTableOffset = (0 >>> 243 | 0 << -243) & ~0;

    // Decrypts and caches the string at the given index; looked up by the name "a" from bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the caller's seed, so an entry decrypts correctly only when it is
        // read with the seed that matches its index; the xor with 0xF and the constant is undone
        // only by that seed.
        long key = seed ^ 0xFL ^ 0xB9603CB55FDDEEF5L;
        // On a hit the cached string is returned with no crypto work; on a miss a new Cipher and
        // SecretKeyFactory are built for this one decryption.
        if (decryptedStringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to get either crypto object becomes a RuntimeException whose message
                // comes from StringDecoder7, so callers see no checked exception here.
                throw new RuntimeException(StringDecoder7.C("", (byte) 88, 67));
            }
            // Splits the 64-bit key into eight big-endian bytes, for example 0x0102030405060708
            // becomes 01,02,...,08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8*i drops the i higher bytes and >>> 56 keeps the next one; for
                // i = 1 the example key gives 0x02.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same entry and
            // seed always give the same output.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decode, decrypt, then read the bytes as UTF-8; a wrong seed usually surfaces
            // as BadPaddingException, which the method declares.
            decryptedStringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStringTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedStringCache[index];
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // tableName is an inherited field and is overwritten for each row before it is passed on
        // to insertRecord or handleUnknown.
        tableName = resultSet.getString(decodeSite0(decodeSite0Index & decodeSite0IndexMask, decodeSite0Key));
        // Site 1 uses its index and key unmasked; other sites mask the index with -1, which leaves
        // it unchanged, or xor their key with a KeyMask field.
        String username = resultSet.getString(decodeSite1(decodeSite1Index, decodeSite1Key));
        String alg = resultSet.getString(decodeSite2(decodeSite2Index, decodeSite2Key));
        // UuidCodec.parseUuid handles both UUID columns; only the second is tested for null before
        // insertRecord is chosen.
        UUID prefixedUUID = UuidCodec.parseUuid(resultSet.getString(decodeSite3(decodeSite3Index, decodeSite3Key ^ decodeSite3KeyMask)));
        UUID userUUID = UuidCodec.parseUuid(resultSet.getString(decodeSite4(decodeSite4Index & decodeSite4IndexMask, decodeSite4Key)));
        // string switch over labels that are decoded at runtime
        int algorithmCase = unmatchedAlgorithmCase;
        // The hash picks a candidate label and equals confirms it, so a string that only shares a
        // hash does not match; a null algorithm column throws NullPointerException here.
        switch (alg.hashCode()) {
            case 1938817085:
                if (alg.equals(decodeSite5(decodeSite5Index, decodeSite5Key))) {
                    // decodeSite5Case rotates 1 by 128, a multiple of 32, so it stays 1.
                    algorithmCase = decodeSite5Case;
                }
                break;
            case 1953930828:
                if (alg.equals(decodeSite6(decodeSite6Index & decodeSite6IndexMask, decodeSite6Key))) {
                    // decodeSite6Case rotates 0, giving 0; both recognized labels therefore reach
                    // the same insert branch below.
                    algorithmCase = decodeSite6Case;
                }
                break;
            default:
                break;
        }
        switch (algorithmCase) {
            case 0:
            case 1: {
                // With a user UUID the five-argument insertRecord is used; otherwise the
                // four-argument form. In both calls the third argument is null.
                if (userUUID != null) {
                    insertRecord(tableName, username, null, prefixedUUID, userUUID);
                } else {
                    insertRecord(tableName, username, null, prefixedUUID);
                }
                break;
            }
            default: {
                // Any algorithm that matched neither label, including one whose hash matched but
                // whose text did not, goes here with the raw value.
                handleUnknown(tableName, username, alg);
            }
        }
    }

    @Override
    protected void executeCommand(LoaderOptionsBase options) {
        // The option falls back to the string from decodeSite8 when unset; uppercasing with
        // Locale.ENGLISH keeps the result independent of the JVM default locale, such as Turkish
        // dotted and dotless i.
        String method = options.getOption(decodeSite7(decodeSite7Index, decodeSite7Key ^ decodeSite7KeyMask), decodeSite8(decodeSite8Index, decodeSite8Key))
                .toUpperCase(Locale.ENGLISH);
        // string switch over labels that are decoded at runtime
        int methodCase = unmatchedMethodCase;
        // Case values traced from the fields: site 9 gives 1, site 10 gives 4, site 11 gives 2,
        // site 12 gives 0 and site 13 gives 3.
        switch (method.hashCode()) {
            case -1841605620:
                if (method.equals(decodeSite9(decodeSite9Index, decodeSite9Key ^ decodeSite9KeyMask))) {
                    methodCase = decodeSite9Case;
                }
                break;
            case -1620389036:
                if (method.equals(decodeSite10(decodeSite10Index, decodeSite10Key))) {
                    methodCase = decodeSite10Case;
                }
                break;
            case 73844866:
                if (method.equals(decodeSite11(decodeSite11Index & decodeSite11IndexMask, decodeSite11Key))) {
                    methodCase = decodeSite11Case;
                }
                break;
            case 997105585:
                if (method.equals(decodeSite12(decodeSite12Index, decodeSite12Key))) {
                    methodCase = decodeSite12Case;
                }
                break;
            case 1557169620:
                if (method.equals(decodeSite13(decodeSite13Index, decodeSite13Key))) {
                    methodCase = decodeSite13Case;
                }
                break;
            default:
                break;
        }
        switch (methodCase) {
            case 0: {
                // Method case 0, reached only through site 12, is rejected with
                // UnsupportedOperationException instead of building a database.
                throw new UnsupportedOperationException(decodeSite14(decodeSite14Index & decodeSite14IndexMask, decodeSite14Key));
            }
            case 1: {
                // Method case 1 (site 9) opens a file database beside the options file with empty
                // Properties; if getFile() has no parent, new File(null, name) resolves the name
                // on its own.
                database = FileDatabaseFactory.create(plugin,
                        new File(options.getFile().getParentFile(), decodeSite15(decodeSite15Index, decodeSite15Key ^ decodeSite15KeyMask)),
                        new Properties());
                break;
            }
            case 2:
            case 3:
            case 4: {
                // flagDefault is Integer.reverse(0), which is 0, so the flag defaults to false
                // when the option is absent.
                boolean autoInsert = options.getOptionFlag(decodeSite16(decodeSite16Index, decodeSite16Key ^ decodeSite16KeyMask),
                        flagDefault != 0);
                String host = options.getOptionValue(decodeSite17(decodeSite17Index & decodeSite17IndexMask, decodeSite17Key));
                String port = options.getOptionValue(decodeSite18(decodeSite18Index & decodeSite18IndexMask, decodeSite18Key));
                String username = options.getOptionValue(decodeSite19(decodeSite19Index, decodeSite19Key ^ decodeSite19KeyMask));
                String password = options.getOptionValue(decodeSite20(decodeSite20Index, decodeSite20Key ^ decodeSite20KeyMask));
                // Host, port, username and password are read as raw values with no checks; only
                // size is range-tested below.
                int size = options.getOptionInt(decodeSite21(decodeSite21Index & decodeSite21IndexMask, decodeSite21Key));
                // sizeLimit works out to 65535, so only sizes 1 to 65534 are appended to the host
                // after the decoded separator; zero, negative or larger values leave host
                // unchanged.
                if (size > 0 && size < sizeLimit) {
                    host = host + decodeSite22(decodeSite22Index, decodeSite22Key) + size;
                }
                Properties properties = new Properties();
                // The properties carry this single entry, the flag rendered as "true" or "false"
                // by Boolean.toString.
                properties.setProperty(decodeSite23(decodeSite23Index & decodeSite23IndexMask, decodeSite23Key), Boolean.toString(autoInsert));
                // unmatchedDriverCase is Integer.reverse(-1), which is -1, so an unmatched string
                // falls through to the silent default return.
                int driverCase = unmatchedDriverCase;
                // Re-dispatches on the same uppercased method with the hashes of method cases 4, 2
                // and 3; driver cases trace to site 24 giving 2, site 25 giving 0 and site 26
                // giving 1.
                switch (method.hashCode()) {
                    case -1620389036:
                        if (method.equals(decodeSite24(decodeSite24Index, decodeSite24Key ^ decodeSite24KeyMask))) {
                            driverCase = decodeSite24Case;
                        }
                        break;
                    case 73844866:
                        if (method.equals(decodeSite25(decodeSite25Index, decodeSite25Key ^ decodeSite25KeyMask))) {
                            driverCase = decodeSite25Case;
                        }
                        break;
                    case 1557169620:
                        if (method.equals(decodeSite26(decodeSite26Index, decodeSite26Key))) {
                            driverCase = decodeSite26Case;
                        }
                        break;
                    default:
                        break;
                }
                switch (driverCase) {
                    case 0: {
                        database = PooledDatabaseConfigurator.createLazy(plugin,
                                DatabaseConfig.create(host, password, port, username, properties, ConfigKey.POOLED.getLabel()));
                        // Return rather than break, since nothing after the outer switch has to
                        // run once database is set.
                        return;
                    }
                    case 1: {
                        database = DatabaseHikariFactory.createUnconfigured(plugin,
                                DatabaseConfig.create(host, password, port, username, properties, ConfigKey.HIKARI.getLabel()));
                        return;
                    }
                    case 2: {
                        database = DataSourceConfigurator.create(plugin,
                                DatabaseConfig.create(host, password, port, username, properties, ConfigKey.DATA_SOURCE.getLabel()));
                        return;
                    }
                    default:
                        // Leaves database as it was when the string matched a method hash here but
                        // not the decoded label.
                        return;
                }
            }
            default: {
                // The message is a decoded prefix followed by the uppercased method, so the caller
                // sees the value that failed to match.
                throw new IllegalArgumentException(decodeSite27(decodeSite27Index, decodeSite27Key ^ decodeSite27KeyMask) + method);
            }
        }
    }

    /**
     * Runs once from the static initializer, after both arrays are allocated and before any a()
     * lookup.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = 9180982077476755318L;
            // The key is derived here from cipherKey and the same constant a() uses, but without
            // a() xoring its seed with 0xF first.
            long key = cipherKey ^ 0xB9603CB55FDDEEF5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With numStrings fixed at 1 the loop body runs only for i = 0, so case 0 alone writes
            // the table, filling slots 0 to 31.
            int numStrings = 1;
            for (int i = 0; i < numStrings; i++) {
                switch (i) {
                    case 0:
                        // Each ciphertext entry comes from a StringDecoder7 call; the order of
                        // these assignments fixes which index holds which string.
                        encryptedStringTable[0] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[1] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStringTable[2] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[3] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[4] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[5] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[6] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[7] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[8] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[9] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[10] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[11] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[12] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[13] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[14] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[15] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[16] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStringTable[17] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[18] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStringTable[19] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[20] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[21] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStringTable[22] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[23] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[24] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[25] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[26] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[27] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[28] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[29] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[30] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[31] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    case 1:
                        encryptedStringTable[0] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[1] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[2] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[3] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[4] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[5] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[6] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[7] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[8] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[9] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[10] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[11] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[12] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[13] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[14] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[15] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStringTable[16] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[17] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[18] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[19] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStringTable[20] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[21] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[22] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStringTable[23] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[24] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[25] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[26] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[27] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStringTable[28] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStringTable[29] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStringTable[30] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStringTable[31] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 2:
                        encryptedStringTable[0] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 4:
                        encryptedStringTable[0] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer unwrapped through
            // rethrow, and the class then fails to initialize.
            throw rethrow(throwable);
        }
    }

    /**
     * Finds a static method of this class by name and descriptor, adapts it to the requested type
     * with asType and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader4.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 102, 66),
                            SqlAccountLoader4.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // WrongMethodTypeException from asType and reflective failures are both Exceptions, so
            // each is rewrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 102, 65) + name
                    + StringDecoder7.B("", (byte) 102, 66) + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased at run time, so the original Throwable, even a checked one,
     * propagates unwrapped; callers write throw rethrow(t) so the compiler treats the path as
     * ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Index and key arguments for the decodeSite string lookups, and the case values of the string switches.
    private static int bitMaskAllOnes = Integer.reverse(-1);
    private static long decodeSite28Key = Long.reverse(-6995395760612796674L);
    /**
     * Integer.reverse moves bit 31 to bit 0, so this is 1, the index the constructor passes to
     * decodeSite29.
     */
    private static int reversedMinValue = Integer.reverse(Integer.MIN_VALUE);
    private static long decodeSite29Key = Long.reverse(-6995395760612796674L);
    /**
     * Each (x >>> n | x << -n) form is a right rotation by n mod 32, and & ~0 leaves the value
     * unchanged; here 2^26 rotated right by 25 gives 2.
     */
    private static int decodeSite7Index = (67108864 >>> 217 | 67108864 << -217) & ~0;
    private static long decodeSite7Key = Long.reverse(7992583799276214014L);
    /**
     * Sites whose call xors Key with KeyMask use one seed family and sites passing Key alone use
     * the other; moving a site between the two changes which index it can read.
     */
    private static long decodeSite7KeyMask = Long.reverse(-1152921504606846976L);
    private static int decodeSite8Index = (6144 >>> 43 | 6144 << -43) & ~0;
    private static long decodeSite8Key = Long.reverse(-6995395760612796674L);
    /**
     * ~107 + 1 equals -107, so this is the same rotation form; any rotation of -1 is still -1.
     */
    private static int unmatchedMethodCase = -1 >>> 107 | -1 << ~107 + 1;
    /**
     * Reversing 2^29 moves bit 29 to bit 2, giving index 4.
     */
    private static int decodeSite12Index = Integer.reverse(536870912);
    private static long decodeSite12Key = Long.reverse(-6995395760612796674L);
    /**
     * A rotation of 0 is 0, the case that raises UnsupportedOperationException.
     */
    private static int decodeSite12Case = 0 >>> 27 | 0 << -27;
    private static int decodeSite9Index = Integer.reverse(-1610612736);
    private static long decodeSite9Key = Long.reverse(7992583799276214014L);
    private static long decodeSite9KeyMask = Long.reverse(-1152921504606846976L);
    /**
     * 2^20 rotated right by 244 mod 32 = 20 gives 1, the file-database case.
     */
    private static int decodeSite9Case = 1048576 >>> 244 | 1048576 << -244;
    private static int decodeSite11Index = (96 >>> 68 | 96 << -68) & ~0;
    private static int decodeSite11IndexMask = Integer.reverse(-1);
    private static long decodeSite11Key = Long.reverse(-6995395760612796674L);
    /**
     * Reversing 2^30 gives 2, one of the three network cases.
     */
    private static int decodeSite11Case = Integer.reverse(1073741824);
    private static int decodeSite13Index = Integer.reverse(-536870912);
    private static long decodeSite13Key = Long.reverse(-6995395760612796674L);
    /**
     * Reversing 0xC0000000 sets bits 0 and 1, giving 3.
     */
    private static int decodeSite13Case = Integer.reverse(-1073741824);
    private static int decodeSite10Index = Integer.reverse(268435456);
    private static long decodeSite10Key = Long.reverse(-6995395760612796674L);
    /**
     * 8 rotated right by 225 mod 32 = 1 gives 4; the left shift by 31 loses the bit, so only 4
     * remains.
     */
    private static int decodeSite10Case = 8 >>> 225 | 8 << ~225 + 1;
    private static int decodeSite14Index = (150994944 >>> 216 | 150994944 << -216) & ~0;
    private static int decodeSite14IndexMask = -1 >>> 44 | -1 << -44;
    private static long decodeSite14Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite15Index = Integer.reverse(1342177280);
    private static long decodeSite15Key = Long.reverse(7992583799276214014L);
    private static long decodeSite15KeyMask = Long.reverse(-1152921504606846976L);
    private static int decodeSite16Index = Integer.reverse(-805306368);
    private static long decodeSite16Key = Long.reverse(7992583799276214014L);
    private static long decodeSite16KeyMask = Long.reverse(-1152921504606846976L);
    /**
     * Reversed 0 is 0, making the autoInsert default false through the != 0 test.
     */
    private static int flagDefault = Integer.reverse(0);
    private static int decodeSite17Index = Integer.reverse(805306368);
    private static int decodeSite17IndexMask = Integer.reverse(-1);
    private static long decodeSite17Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite18Index = Integer.reverse(-1342177280);
    private static int decodeSite18IndexMask = -1 >>> 142 | -1 << ~142 + 1;
    private static long decodeSite18Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite19Index = (896 >>> 166 | 896 << -166) & ~0;
    private static long decodeSite19Key = Long.reverse(7992583799276214014L);
    private static long decodeSite19KeyMask = Long.reverse(-1152921504606846976L);
    private static int decodeSite20Index = (60 >>> 194 | 60 << ~194 + 1) & ~0;
    private static long decodeSite20Key = Long.reverse(7992583799276214014L);
    private static long decodeSite20KeyMask = Long.reverse(-1152921504606846976L);
    private static int decodeSite21Index = Integer.reverse(134217728);
    private static int decodeSite21IndexMask = (-1 >>> 128 | -1 << -128) & ~0;
    private static long decodeSite21Key = Long.reverse(-6995395760612796674L);
    /**
     * -2097121 is 0xFFE0001F; rotating right by 149 mod 32 = 21 gives 0xFFFF, which is 65535.
     */
    private static int sizeLimit = -2097121 >>> 149 | -2097121 << ~149 + 1;
    private static int decodeSite22Index = Integer.reverse(-2013265920);
    private static long decodeSite22Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite23Index = 1152 >>> 134 | 1152 << ~134 + 1;
    private static int decodeSite23IndexMask = -1 >>> 223 | -1 << ~223 + 1;
    private static long decodeSite23Key = Long.reverse(-6995395760612796674L);
    private static int unmatchedDriverCase = Integer.reverse(-1);
    private static int decodeSite25Index = Integer.reverse(-939524096);
    private static long decodeSite25Key = Long.reverse(7992583799276214014L);
    private static long decodeSite25KeyMask = Long.reverse(-1152921504606846976L);
    /**
     * Reversed 0 is 0, the driver case that uses the pooled configurator.
     */
    private static int decodeSite25Case = Integer.reverse(0);
    private static int decodeSite26Index = Integer.reverse(671088640);
    private static long decodeSite26Key = Long.reverse(-6995395760612796674L);
    /**
     * Reversed Integer.MIN_VALUE is 1, the driver case that uses the Hikari factory.
     */
    private static int decodeSite26Case = Integer.reverse(Integer.MIN_VALUE);
    private static int decodeSite24Index = Integer.reverse(-1476395008);
    private static long decodeSite24Key = Long.reverse(7992583799276214014L);
    private static long decodeSite24KeyMask = Long.reverse(-1152921504606846976L);
    /**
     * Reversed 2^30 is 2, the driver case that uses the DataSource configurator.
     */
    private static int decodeSite24Case = Integer.reverse(1073741824);
    private static int decodeSite27Index = (720896 >>> 15 | 720896 << -15) & ~0;
    private static long decodeSite27Key = Long.reverse(7992583799276214014L);
    private static long decodeSite27KeyMask = Long.reverse(-1152921504606846976L);
    private static int decodeSite30Index = Integer.reverse(-402653184);
    private static int decodeSite30IndexMask = Integer.reverse(-1);
    private static long decodeSite30Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite31Index = 3 >>> 125 | 3 << -125;
    private static long decodeSite31Key = Long.reverse(-6995395760612796674L);
    /**
     * Reversed 0 is 0, so createSelectQuery passes an empty parameter array.
     */
    private static int queryParameterCount = Integer.reverse(0);
    private static int decodeSite0Index = Integer.reverse(-1744830464);
    private static int decodeSite0IndexMask = -1 >>> 96 | -1 << ~96 + 1;
    private static long decodeSite0Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite1Index = Integer.reverse(1476395008);
    private static long decodeSite1Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite2Index = Integer.reverse(-671088640);
    private static long decodeSite2Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite3Index = (28672 >>> 10 | 28672 << ~10 + 1) & ~0;
    private static long decodeSite3Key = Long.reverse(7992583799276214014L);
    private static long decodeSite3KeyMask = Long.reverse(-1152921504606846976L);
    private static int decodeSite4Index = Integer.reverse(-1207959552);
    private static int decodeSite4IndexMask = Integer.reverse(-1);
    private static long decodeSite4Key = Long.reverse(-6995395760612796674L);
    /**
     * Reversed -1 is -1, sending unmatched algorithms to handleUnknown.
     */
    private static int unmatchedAlgorithmCase = Integer.reverse(-1);
    private static int decodeSite6Index = Integer.reverse(2013265920);
    private static int decodeSite6IndexMask = Integer.reverse(-1);
    private static long decodeSite6Key = Long.reverse(-6995395760612796674L);
    /**
     * A rotation of 0 is 0; together with decodeSite5Case both recognized algorithms insert.
     */
    private static int decodeSite6Case = (0 >>> 75 | 0 << -75) & ~0;
    private static int decodeSite5Index = (507904 >>> 174 | 507904 << -174) & ~0;
    private static long decodeSite5Key = Long.reverse(-6995395760612796674L);
    private static int decodeSite5Case = (1 >>> 128 | 1 << -128) & ~0;
    /**
     * Reversing 2^26 gives 2^5 = 32, the cache length, which must cover every index passed to a().
     */
    private static int decodedSize = Integer.reverse(67108864);
    /**
     * 16 shifted right by 31 is 0 and shifted left by 1 is 32, so the ciphertext table also has 32
     * slots, matching the 0 to 31 writes.
     */
    private static int encryptedTableSize = 16 >>> 223 | 16 << ~223 + 1;

    /**
     * Resolves its call site once into BootstrapCache cell 0 through the handle from
     * bootstrapHandle, then calls the target each time; processRow uses it for the table-name
     * column.
     */
    private static String decodeSite0(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(0);
        if (handle == null) {
            try {
                // BootstrapCache.site invokes that handle with this class's lookup, a name and
                // decodeType(), and rejects any call site whose target type differs.
                handle = BootstrapCache.keep(0, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                // A linkage failure is stored in the cell too, so every later call rethrows the
                // same error instead of retrying.
                handle = BootstrapCache.keep(0, null, le);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type; the String cast and unboxed
            // arguments supply it, and any change to them throws WrongMethodTypeException.
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            // pass rethrows unchanged, so exceptions from a(), such as BadPaddingException, reach
            // callers that never declared them.
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 1 holds the single handle shared by every decodeSite; it is looked up by name with
     * bootstrapType on first use.
     */
    private static MethodHandle bootstrapHandle() {
        BootstrapCache handle = BootstrapCache.cells.get(1);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader4.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException nsme) {
                // Reflective lookup failures become the matching LinkageError through failure and
                // are cached, so a missing method fails the same way on every call.
                handle = BootstrapCache.keep(1, null, BootstrapCache.failure(nsme));
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(1, null, le);
            }
        }
        // get() throws the stored LinkageError if resolution failed.
        return (MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        // Matches the (Lookup, String, MethodType) parameters that BootstrapCache.site passes and
        // the Object return it checks.
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decodeType() {
        // Matches a(int, long) returning String; every site's target must have exactly this type.
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Same pattern as decodeSite0 using cell 2; processRow reads the username column through it.
     */
    private static String decodeSite1(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(2);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(2, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 3; processRow reads the algorithm column through it.
     */
    private static String decodeSite2(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(3);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(3, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 4; used for the first UUID column in processRow.
     */
    private static String decodeSite3(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(4);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(4, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 5; used for the second UUID column in processRow.
     */
    private static String decodeSite4(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(5);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(5, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 6; gives the label that maps to algorithm case 1.
     */
    private static String decodeSite5(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(6);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(6, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 7; gives the label that maps to algorithm case 0.
     */
    private static String decodeSite6(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(7);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(7, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 8; gives the name of the method option read by executeCommand.
     */
    private static String decodeSite7(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(8);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(8, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 9; gives the default used when the method option is unset.
     */
    private static String decodeSite8(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(9);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(9, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 10; its label maps to method case 1, the file database.
     */
    private static String decodeSite9(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(10);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(10, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 11; its label maps to method case 4.
     */
    private static String decodeSite10(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(11);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(11, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(11, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 12; its label maps to method case 2.
     */
    private static String decodeSite11(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(12);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(12, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(12, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 13; its label maps to method case 0, the unsupported branch.
     */
    private static String decodeSite12(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(13);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(13, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(13, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 14; its label maps to method case 3.
     */
    private static String decodeSite13(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(14);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(14, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(14, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 15; gives the UnsupportedOperationException message.
     */
    private static String decodeSite14(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(15);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(15, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(15, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 16; gives the file name created beside the options file.
     */
    private static String decodeSite15(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(16);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(16, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(16, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 17; gives the name of the boolean flag option.
     */
    private static String decodeSite16(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(17);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(17, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(17, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 18; gives the host option name.
     */
    private static String decodeSite17(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(18);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(18, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(18, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 19; gives the port option name.
     */
    private static String decodeSite18(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(19);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(19, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(19, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 20; gives the username option name.
     */
    private static String decodeSite19(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(20);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(20, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(20, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 21; gives the password option name.
     */
    private static String decodeSite20(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(21);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(21, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(21, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 22; gives the size option name.
     */
    private static String decodeSite21(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(22);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(22, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(22, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 23; gives the separator placed between host and size.
     */
    private static String decodeSite22(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(23);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(23, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(23, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 24; gives the property key that carries the flag.
     */
    private static String decodeSite23(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(24);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(24, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(24, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 25; its label maps to driver case 2.
     */
    private static String decodeSite24(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(25);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(25, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(25, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 26; its label maps to driver case 0.
     */
    private static String decodeSite25(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(26);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(26, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(26, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 27; its label maps to driver case 1.
     */
    private static String decodeSite26(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(27);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(27, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(27, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 28; gives the prefix of the unknown-method message.
     */
    private static String decodeSite27(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(28);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(28, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(28, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 29; gives the first string passed to the parent constructor.
     */
    private static String decodeSite28(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(29);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(29, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(29, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 30; gives the second string passed to the parent constructor.
     */
    private static String decodeSite29(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(30);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(30, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(30, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 31; gives the text placed before filter in the select query.
     */
    private static String decodeSite30(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(31);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(31, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(31, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Cell 32, the last of the 33; gives the text placed after filter.
     */
    private static String decodeSite31(int maskValue, long seedValue) {
        BootstrapCache handle = BootstrapCache.cells.get(32);
        if (handle == null) {
            try {
                handle = BootstrapCache.keep(32, BootstrapCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError le) {
                handle = BootstrapCache.keep(32, null, le);
            }
        }
        try {
            return (String) ((CallSite) handle.get()).getTarget().invokeExact(maskValue, seedValue);
        } catch (Throwable t) {
            throw BootstrapCache.pass(t);
        }
    }

    /**
     * Holds either a resolved value or the LinkageError that stopped its resolution, one holder
     * per cell index.
     */
    private static final class BootstrapCache {
        /**
         * 33 slots: 0 for decodeSite0, 1 for the shared handle, and 2 to 32 for decodeSite1 to
         * decodeSite31.
         */
        static final AtomicReferenceArray<BootstrapCache> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        BootstrapCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCache keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first holder in, and reading the cell back hands every
            // racing thread that same holder, success or failure.
            cells.compareAndSet(index, null, new BootstrapCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are lookup, name and type, so args[2] is the MethodType the resulting call site's
         * target must equal.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) site;
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Uses the cause when it is already a LinkageError; otherwise maps the exception type to
         * the matching error, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError fail = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    fail = new IllegalAccessError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchMethodException) {
                    fail = new NoSuchMethodError(thrown.getMessage());
                }
                if (thrown instanceof NoSuchFieldException) {
                    fail = new NoSuchFieldError(thrown.getMessage());
                }
                // Keeps the underlying cause when there is one, else the reflective exception
                // itself, so the stack trace is not lost.
                fail.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return fail;
            }
        }

        /**
         * Same erased-cast rethrow as rethrow, used so call-site failures keep their original
         * type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        // Field initializers run in textual order before this block, so decodedSize and
        // encryptedTableSize already hold 32; moving this block above them would create empty
        // arrays.
        decryptedStringCache = new String[decodedSize];
        encryptedStringTable = new String[encryptedTableSize];
        // Must follow both allocations, since it writes encryptedStringTable.
        initEncodedStrings();
    }

    public SqlAccountLoader4(PluginContext plugin, ServerLogger logger) {
        // Passes the strings at index 0 (0 & -1) and index 1 to the parent, which is why the
        // static arrays must be ready before any instance exists.
        super(plugin, logger,
            decodeSite28(keyTableOffset & bitMaskAllOnes, decodeSite28Key),
            decodeSite29(reversedMinValue, decodeSite29Key)
        );
    }

    @Override
    protected QueryResult createSelectQuery(SqlExecutor executor) throws SQLException {
        // Joins a decoded prefix, the inherited filter and a decoded suffix, and passes a
        // zero-length parameter array since queryParameterCount is 0.
        return executor.query(decodeSite30(decodeSite30Index & decodeSite30IndexMask, decodeSite30Key) + filter
                + decodeSite31(decodeSite31Index, decodeSite31Key), new Object[queryParameterCount]);
    }
}
