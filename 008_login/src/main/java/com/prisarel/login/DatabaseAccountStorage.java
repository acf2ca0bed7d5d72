/*
 * Loads account records from an SQL database: the constructor registers the handler as SQL
 * storage, configure builds the connection endpoint from settings, isAvailable checks that the
 * needed settings exist, and handleRow turns one result row into an account passed to process.
 * Every setting key, column name, default and message text comes at run time from a stringSiteN
 * method, which links a call site once per slot and then invokes its target with an int index and
 * a long key. Method a decrypts one Base64 entry of encryptedStrings with a DES key built from the
 * long key and caches the plain text in decryptedCache. The static initializer must finish first:
 * it computes the int and long constants passed as indexes and keys, allocates both arrays and
 * fills encryptedStrings. Link results, including link failures, are kept in one atomic array, so
 * each slot is bound once and a failed link is rethrown on every later call.
 */
package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * SQL-backed account storage built on AbstractDatabaseHandler; it overrides configure, isAvailable
 * and handleRow and holds no instance fields of its own, so all per-class state here is static and
 * shared by every instance.
 */
public class DatabaseAccountStorage extends AbstractDatabaseHandler {

    /**
     * Int constants computed once in the static initializer; they serve as cache indexes for the
     * string sites, as role indexes and defaults in handleRow, and as bit sources for the boolean
     * results of isAvailable.
     */
    private static int intD, intE, intR2, encryptedStringCount, intAh, intAu, intAv, intBb, intBe, intBj, intBp, intBq, intBs, intBw, intBy, intCa, intCb, intCd, intCh, intCj, intCp, intCu, intDb, intDd, intDg, intDj, intDq, intDr, intDu, intDx, intEa, intEc, intEf, intEm, intEp, intEq, intEt, intEv, intEy, intEz, intFc, intFe, intFf, intFk, intFm, intFp, intFs, intFx, intGf, intGi, intGj, intGl, intGv, intGz, intHa;

    /**
     * Long constants computed once in the static initializer; call sites pass one of them, or the
     * XOR of two, as the key argument, so changing any of these fields changes the key every site
     * using it derives.
     */
    private static long longN, longAd, longAo, longAz, longBc, longBd, longBf, longBi, longBl, longBo, longBr, longBu, longBx, longCf, longCg, longCl, longCo, longCq, longCt, longCw, longCz, longDf, longDh, longDi, longDk, longDl, longDs, longDv, longDw, longDy, longDz, longEe, longEh, longEk, longEn, longEx, longFd, longFg, longFj, longFo, longFt, longFw, longFz, longGa, longGg, longGh, longGk, longGm, longGx, longGy;

    /**
     * encryptedStrings holds Base64 cipher text and decryptedCache holds the matching plain text
     * at the same index; an index passed to a must be in range for both arrays or an
     * ArrayIndexOutOfBoundsException follows.
     */
    private static String[] encryptedStrings, decryptedCache;

    /**
     * Assigned inside initDecodeTables, then XORed with a fixed constant to form the seed for the
     * key bytes.
     */
    private static long keyPartA;

    static {
        // In Java an int shift uses only the low five bits of its distance and a long shift the
        // low six, so each x >>> n | x << -n pair is a rotation of x, and ~n + 1 is the two's
        // complement negation of n, the same as -n.
        intD = 0 >>> 140 | 0 << -140;
        // Masking with ~0 keeps every bit, since ~0 has all 32 bits set; the result equals the
        // unmasked rotation.
        intE = (-1 >>> 227 | -1 << -227) & ~0;
        // Integer.reverse mirrors the bit order, so bit 0 of the argument becomes bit 31 of the
        // result and bit 31 becomes bit 0; the value is fixed once class initialization completes.
        intR2 = Integer.reverse(Integer.MIN_VALUE);
        encryptedStringCount = Integer.reverse(-1);
        intAh = Integer.reverse(1073741824);
        intAu = (12288 >>> 204 | 12288 << ~204 + 1) & ~0;
        intAv = -1 >>> 175 | -1 << ~175 + 1;
        intBb = (2 >>> 255 | 2 << -255) & ~0;
        intBe = Integer.reverse(-1610612736);
        intBj = 786432 >>> 241 | 786432 << -241;
        intBp = 229376 >>> 175 | 229376 << ~175 + 1;
        intBq = -1 >>> 106 | -1 << ~106 + 1;
        intBs = (1048576 >>> 145 | 1048576 << -145) & ~0;
        intBw = (2359296 >>> 18 | 2359296 << ~18 + 1) & ~0;
        intBy = 134217728 >>> 219 | 134217728 << ~219 + 1;
        intCa = 0 >>> 222 | 0 << -222;
        intCb = Integer.reverse(0);
        intCd = (2621440 >>> 146 | 2621440 << ~146 + 1) & ~0;
        intCh = 52896 >>> 164 | 52896 << -164;
        intCj = 1610612737 >>> 221 | 1610612737 << -221;
        intCp = 1536 >>> 231 | 1536 << -231;
        intCu = (27262976 >>> 213 | 27262976 << -213) & ~0;
        intDb = Integer.reverse(1879048192);
        intDd = -1 >>> 203 | -1 << ~203 + 1;
        intDg = Integer.reverse(-268435456);
        intDj = 4 >>> 254 | 4 << -254;
        intDq = 69632 >>> 172 | 69632 << -172;
        intDr = Integer.reverse(-1);
        intDu = 1073741826 >>> 125 | 1073741826 << -125;
        intDx = Integer.reverse(-939524096);
        intEa = Integer.reverse(671088640);
        intEc = -1 >>> 237 | -1 << -237;
        intEf = Integer.reverse(-1476395008);
        intEm = Integer.reverse(1744830464);
        intEp = Integer.reverse(Integer.MIN_VALUE);
        intEq = 32768 >>> 111 | 32768 << -111;
        intEt = Integer.reverse(0);
        intEv = Integer.reverse(-402653184);
        intEy = (-1 >>> 205 | -1 << -205) & ~0;
        intEz = Integer.reverse(402653184);
        intFc = Integer.reverse(-1);
        intFe = 0 >>> 27 | 0 << -27;
        intFf = 400 >>> 36 | 400 << ~36 + 1;
        intFk = Integer.reverse(Integer.MIN_VALUE);
        intFm = 13312 >>> 105 | 13312 << ~105 + 1;
        intFp = Integer.reverse(1073741824);
        intFs = Integer.reverse(-671088640);
        intFx = (14336 >>> 233 | 14336 << -233) & ~0;
        intGf = Integer.reverse(-1207959552);
        intGi = Integer.reverse(2013265920);
        intGj = -1 >>> 36 | -1 << ~36 + 1;
        intGl = Integer.reverse(-134217728);
        intGv = Integer.reverse(67108864);
        intGz = (1056 >>> 37 | 1056 << ~37 + 1) & ~0;
        intHa = -2080374784 >>> 154 | -2080374784 << -154;
        // Long.reverse mirrors all 64 bits the same way; many of these fields receive identical
        // values, and sites XOR pairs of them, so a pair of equal fields would give a key of zero
        // while unequal pairs give a mixed key.
        longN = Long.reverse(-6012278381257987688L);
        longAd = Long.reverse(-6012278381257987688L);
        longAo = Long.reverse(-6012278381257987688L);
        longAz = Long.reverse(-6012278381257987688L);
        longBc = Long.reverse(3355208843672643992L);
        longBd = Long.reverse(-9079256848778919936L);
        longBf = Long.reverse(3355208843672643992L);
        longBi = Long.reverse(-9079256848778919936L);
        longBl = Long.reverse(3355208843672643992L);
        longBo = Long.reverse(-9079256848778919936L);
        longBr = Long.reverse(-6012278381257987688L);
        longBu = Long.reverse(-6012278381257987688L);
        longBx = Long.reverse(-6012278381257987688L);
        longCf = Long.reverse(3355208843672643992L);
        longCg = Long.reverse(-9079256848778919936L);
        longCl = Long.reverse(3355208843672643992L);
        longCo = Long.reverse(-9079256848778919936L);
        longCq = Long.reverse(3355208843672643992L);
        longCt = Long.reverse(-9079256848778919936L);
        longCw = Long.reverse(3355208843672643992L);
        longCz = Long.reverse(-9079256848778919936L);
        longDf = Long.reverse(-6012278381257987688L);
        longDh = Long.reverse(3355208843672643992L);
        longDi = Long.reverse(-9079256848778919936L);
        longDk = Long.reverse(3355208843672643992L);
        longDl = Long.reverse(-9079256848778919936L);
        longDs = Long.reverse(-6012278381257987688L);
        longDv = Long.reverse(3355208843672643992L);
        longDw = Long.reverse(-9079256848778919936L);
        longDy = Long.reverse(3355208843672643992L);
        longDz = Long.reverse(-9079256848778919936L);
        longEe = Long.reverse(-6012278381257987688L);
        longEh = Long.reverse(3355208843672643992L);
        longEk = Long.reverse(-9079256848778919936L);
        longEn = Long.reverse(-6012278381257987688L);
        longEx = Long.reverse(-6012278381257987688L);
        longFd = Long.reverse(-6012278381257987688L);
        longFg = Long.reverse(3355208843672643992L);
        longFj = Long.reverse(-9079256848778919936L);
        longFo = Long.reverse(-6012278381257987688L);
        longFt = Long.reverse(3355208843672643992L);
        longFw = Long.reverse(-9079256848778919936L);
        longFz = Long.reverse(3355208843672643992L);
        longGa = Long.reverse(-9079256848778919936L);
        longGg = Long.reverse(3355208843672643992L);
        longGh = Long.reverse(-9079256848778919936L);
        longGk = Long.reverse(-6012278381257987688L);
        longGm = Long.reverse(-6012278381257987688L);
        longGx = Long.reverse(3355208843672643992L);
        longGy = Long.reverse(-9079256848778919936L);
        // Both arrays must exist before initDecodeTables runs, because it writes into
        // encryptedStrings and a reads both; moving these lines below the call would cause a
        // NullPointerException during class initialization.
        decryptedCache = new String[intGz];
        encryptedStrings = new String[intHa];
        // Runs last in the initializer, after every constant field is set, so no string site can
        // be reached before its index and key fields hold their final values.
        initDecodeTables();
    }

    // Fills the table of encrypted strings that the call sites decrypt on demand.
    private static void initDecodeTables() {
        // Any failure, checked or not, is passed to rethrow; an exception leaving a static
        // initializer surfaces as ExceptionInInitializerError, and later uses of the class then
        // fail with NoClassDefFoundError.
        try {
            keyPartA = 1843901157489510772L;
            // The seed is keyPartA XORed with a fixed constant; the same constant appears in a, so
            // both places derive their keys the same way from their inputs.
            long seed = keyPartA ^ 0xe5206c8495591addL;
            // Cipher.getInstance and SecretKeyFactory.getInstance throw the checked
            // NoSuchAlgorithmException when no provider matches the given name; rethrow lets it
            // escape without a throws clause.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Key bytes are the seed in big-endian order, for example a seed of 0x1122334455667788
            // gives key[0] = 0x11 from the >>> 56, and for i = 1 the left shift by 8 moves 0x22 to
            // the top byte, so >>> 56 yields 0x22.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((seed << i * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException
            // for a shorter one, so the array is sized exactly eight.
            DESKeySpec spec = new DESKeySpec(key);
            // The factory turns the raw bytes into a provider key object that Cipher.init accepts.
            SecretKey derivedKey = keyFactory.generateSecret(spec);
            // The cipher is set to decrypt with a fresh eight-byte IV whose bytes are all zero.
            cipher.init(Cipher.DECRYPT_MODE, derivedKey, new IvParameterSpec(new byte[8]));
            int j = 1;
            // Each entry is produced by a StringDecoder7 helper chosen by letter and given a byte
            // and an int argument; indexes 0 through 32 are written, so encryptedStrings needs at
            // least 33 slots.
            for (int step = 0; step < j; step++) {
                switch (step) {
                    // The first branch fills all 33 entries; any later branch that runs writes
                    // into the same indexes, and the last write to an index wins.
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 96, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 96, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 96, 69);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 96, 70);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 96, 68);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 96, 67);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 96, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The generic rethrow is called with T inferred as RuntimeException, so the compiler
            // accepts the throw here while the original Throwable type is kept at run time.
            throw rethrow(t);
        }
    }


    /**
     * Passes the plugin, StorageType.SQL and two strings from the string sites to the base
     * constructor; Java evaluates the arguments left to right, so cell 0 is linked before cell 2.
     */
    public DatabaseAccountStorage(BitMaskConstants2 plugin) {
        // stringSite0 also triggers the first link of cell 1 through bootstrapHandle, so building
        // the first instance links three cells.
        super(plugin, StorageType.SQL, stringSite0(intD & intE, longN), stringSite1(intR2 & encryptedStringCount, longAd));
    }

    @Override
    protected void configure(ColumnSet settings) {
        // Each settings read pairs a key from one string site with a default; the port default is
        // the int constant, the others are strings from separate sites.
        int port = settings.getInt(stringSite2(intCd, longCf ^ longCg), intCh);
        // Host, database, username and password come from four getString calls, and each call
        // supplies its own key site and default site.
        String host = settings.getString(stringSite3(intCj, longCl ^ longCo), stringSite4(intCp, longCq ^ longCt));
        String database = settings.getString(stringSite5(intCu, longCw ^ longCz), stringSite6(intDb & intDd, longDf));
        String username = settings.getString(stringSite7(intDg, longDh ^ longDi), stringSite8(intDj, longDk ^ longDl));
        String password = settings.getString(stringSite9(intDq & intDr, longDs), stringSite10(intDu, longDv ^ longDw));
        // The endpoint receives an empty Properties object, so no extra driver properties are set
        // here; the resulting settings object is stored in the inherited lazyDatabase field,
        // replacing any earlier value.
        lazyDatabase = DatabaseSettings.of(baseConstants, ServerEndpoint.create(host, port, database, username, password, new Properties()));
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapHandle searches for; it returns a
     * MutableCallSite whose target is a static method of this class, adapted with asType to the
     * type the caller asked for.
     */
    private static Object bootstrap(MethodHandles.Lookup lk, String name, MethodType type) {
        try {
            // The method name is built from a one-byte array and the descriptor string comes from
            // StringDecoder7, resolved against this class's loader; asType throws
            // WrongMethodTypeException if the found method cannot be adapted to type.
            return new MutableCallSite(lk.findStatic(DatabaseAccountStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 124, 68), DatabaseAccountStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any checked or runtime failure during lookup or adaptation is wrapped with a message
            // built from two decoded texts, the requested name and the type; the original
            // exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70) + name + StringDecoder7.E("", (byte) 124, 69) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int intIdx, long longIdx) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed mixes the caller's long with two fixed constants; the int argument only
        // selects the array slot and takes no part in the key.
        long seedKey = longIdx ^ 0x41L ^ 0xe5206c8495591addL;
        // A null slot means not yet decrypted; doFinal always returns an array, so after one
        // success the slot holds a String and later calls skip straight to the return.
        if (decryptedCache[intIdx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Fresh Cipher and key factory objects are made on each cache miss, so no cipher
                // state is shared between threads that miss at the same time.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or provider becomes a RuntimeException with a decoded
                // message, so callers never see NoSuchAlgorithmException from this method.
                throw new RuntimeException(StringDecoder7.B("", (byte) 71, 66));
            }
            // Key bytes use the same big-endian layout as in initDecodeTables, taking the top byte
            // of the seed first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((seedKey << i * 8) >>> 56);
            }
            DESKeySpec desKey = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(desKey);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Base64.getDecoder().decode throws IllegalArgumentException for text that is not
            // valid Base64 and NullPointerException when the slot of encryptedStrings is null.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedStrings[intIdx]);
            // The plain text is decoded as UTF-8 and cached; if doFinal throws, nothing is stored,
            // so the next call with the same index tries again.
            decryptedCache[intIdx] = new String(cipher.doFinal(encryptedBytes), StandardCharsets.UTF_8);
        }
        return decryptedCache[intIdx];
    }

    @Override
    public boolean isAvailable() {
        // Only when the base class reports availability are the settings inspected; otherwise the
        // result comes from intCb alone.
        if (super.isAvailable()) {
            // The settings group is fetched by a key from a string site; the checks below all read
            // from this one group.
            ColumnSet settings = getColumnSet(stringSite11(intAh, longAo));
            // Seven checks run in order and stop at the first failure: six use containsKey and one
            // uses hasValue; the chosen result is bit 0 of intBy when every check passes and bit 0
            // of intCa otherwise.
            return settings.containsKey(stringSite12(intAu & intAv, longAz))
                    && settings.hasValue(stringSite13(intBb, longBc ^ longBd))
                    && settings.containsKey(stringSite14(intBe, longBf ^ longBi))
                    && settings.containsKey(stringSite15(intBj, longBl ^ longBo))
                    && settings.containsKey(stringSite16(intBp & intBq, longBr))
                    && settings.containsKey(stringSite17(intBs, longBu))
                    && settings.containsKey(stringSite18(intBw, longBx)) ? (intBy & 1) != 0
                    : (intCa & 1) != 0;
        }
        // The result is true exactly when intCb is non-zero.
        return intCb != 0;
    }

    @Override
    protected void handleRow(ResultSet rs) throws SQLException {
        // Assigns the inherited label field before the other columns are read, so it is set even
        // if a later read throws.
        label = rs.getString(stringSite19(intDx, longDy ^ longDz));
        UUID uuid = UuidCodec.parse(rs.getString(stringSite20(intEa & intEc, longEe)));
        // The two-factor value is read first and then possibly discarded, depending on the int
        // column checked below.
        String twoFactorCode = rs.getString(stringSite21(intEf, longEh ^ longEk));
        // The int column is compared with intEp, picking intEq on a match and intEt otherwise;
        // when the picked constant is zero the two-factor value becomes null.
        if ((rs.getInt(stringSite22(intEm, longEn)) == intEp ? intEq : intEt) == 0) {
            twoFactorCode = null;
        }
        // toUpperCase throws NullPointerException when the role column is SQL NULL; Locale.ENGLISH
        // keeps the case mapping the same under every default locale, such as one with Turkish
        // dotted and dotless i rules.
        String rawRole = rs.getString(stringSite23(intEv, longEx)).toUpperCase(Locale.ENGLISH);
        String roleKey = rawRole;
        // roleIndex starts at intEy and changes only when the role text equals one of the three
        // known strings.
        int roleIndex = intEy;
        // The hash code only narrows the candidates; each case still calls equals, so a different
        // role with a colliding hash leaves roleIndex unchanged.
        switch (roleKey.hashCode()) {
            case -1850268089:
                if (roleKey.equals(stringSite24(intFf, longFg ^ longFj))) {
                    roleIndex = intFk;
                }
                break;
            case -1850265334:
                if (roleKey.equals(stringSite25(intFm, longFo))) {
                    roleIndex = intFp;
                }
                break;
            case 76158:
                if (roleKey.equals(stringSite26(intEz & intFc, longFd))) {
                    roleIndex = intFe;
                }
                break;
            default:
                break;
        }
        // Indexes 0, 1 and 2 take the same path, so the role only affects the text built below;
        // any other index ends in the exception.
        switch (roleIndex) {
            case 0:
            case 1:
            case 2: {
                // Java string concatenation writes null as the four letters null, so a discarded
                // two-factor value still appears in the built text.
                String name = stringSite27(intFs, longFt ^ longFw) + rawRole + stringSite28(intFx, longFz ^ longGa) + twoFactorCode;
                String rowValue = rs.getString(stringSite29(intGi & intGj, longGk));
                // JDBC getLong returns 0 for SQL NULL, so a missing date arrives here as 0 rather
                // than as an error.
                long date = rs.getLong(stringSite30(intGl, longGm));
                long datePassReset = rs.getLong(stringSite31(intGv, longGx ^ longGy));
                // date and datePassReset are effectively final locals, which lets the lambda
                // capture them; they are boxed with Long.valueOf before being passed to
                // setTimestamps.
                process(label, name, rowValue, uuid, account -> account.setTimestamps(Long.valueOf(date), Long.valueOf(datePassReset)));
                // Returns at once so control never reaches the default branch of the switch.
                return;
            }
            default:
                // The message holds a decoded prefix and the upper-cased role, so the rejected
                // value is visible in the error.
                throw new UnsupportedOperationException(stringSite32(intGf, longGg ^ longGh) + rawRole);
        }
    }

    /**
     * Same sneaky throw as throwUnchecked: the unchecked cast to T is erased, so any Throwable
     * leaves unchanged while callers may write throw rethrow(t) as if it returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each stringSite method owns one cell of CallSiteLinkage.cells; this one uses cell 0, and
     * every later call reuses the CallSite stored there.
     */
    private static String stringSite0(int index, long key) {
        // A non-null cell means linking already happened, successfully or not, and the slow path
        // is skipped.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The factory is called with this class's lookup, a name and the (int, long)
                // String type; if two threads race, bind keeps whichever value was stored first
                // and both threads use it.
                linked = CallSiteLinkage.bind(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored rather than thrown, so every later call rethrows the
                // same error object from get.
                linked = CallSiteLinkage.bind(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String; site has
            // already checked that the target type equals siteType, so the cast and arguments
            // match.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Any Throwable from get or the target, including checked cipher exceptions, escapes
            // unchanged without a throws clause.
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Shared by all string sites and stored in cell 1; every site that links first obtains the
     * same handle through this method.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup searches for a static method of this class whose type is (Lookup,
                // String, MethodType) Object, the shape bootstrapType builds.
                linked = CallSiteLinkage.bind(1,
                        MethodHandles.lookup().findStatic(DatabaseAccountStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective lookup failures are converted to a matching LinkageError and cached,
                // so they are rethrown on every later call.
                linked = CallSiteLinkage.bind(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(1, null, error);
            }
        }
        // get rethrows a cached LinkageError instead of returning null, so callers never receive a
        // null handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Returns Object rather than CallSite; site checks at run time that the factory really
        // produced a CallSite.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // The shape of every string site: an int and a long in, a String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as stringSite0 but on cell 2, since cell 1 holds the bootstrap handle; from
     * here on site N uses cell N + 1.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Cell 3 backs the settings key for the port read in configure; every site links and fails on
     * its own, so one failed site leaves the others usable.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Cell 8 follows the N + 1 rule: stringSite7 plus one.
     */
    private static String stringSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Cell 13 supplies the first key checked in isAvailable; a LinkageError there propagates out
     * of isAvailable instead of yielding false.
     */
    private static String stringSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Cell 20 supplies the column name for the label read at the start of handleRow.
     */
    private static String stringSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Cells 25, 26 and 27 supply the three role texts compared in handleRow; they are linked only
     * when a row's role hash matches their case.
     */
    private static String stringSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Cell 30 is linked on the first row whose role reaches the shared 0 to 2 branch.
     */
    private static String stringSite29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    private static String stringSite31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * The last site uses cell 33, the highest index of the 34-cell array; a new site would need
     * the array to grow.
     */
    private static String stringSite32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.bind(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.bind(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.throwUnchecked(t);
        }
    }

    /**
     * Holds one linking result per cell: either a value (a CallSite or a MethodHandle) or the
     * LinkageError raised while producing it, never both from bind's callers.
     */
    private static final class CallSiteLinkage {

        /**
         * 34 cells: index 0 and 2 through 33 for the string sites, index 1 for the bootstrap
         * handle; entries are only ever set from null, never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(34);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, then the cell is read back, so racing
         * callers all end up with the first stored result even if their own was discarded.
         */
        static CallSiteLinkage bind(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
            return cells.get(id);
        }

        /**
         * Throwing the stored error on every call keeps a failed link failing the same way instead
         * of retrying the lookup.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments holds the lookup, name and MethodType in that order; the factory must return a
         * CallSite whose target type equals that MethodType.
         */
        static Object site(MethodHandle factory, Object... arguments) {
            try {
                Object value = factory.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Compares the target's type with arguments[2], the requested MethodType; a
                // mismatch becomes WrongMethodTypeException, which the generic catch below wraps.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a factory taking at least two parameters with Lookup first, then calls it and
         * passes the result through an identity handle for the class in arguments[2], which checks
         * the value against that class.
         */
        static Object constant(MethodHandle factory, Object... arguments) {
            try {
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(factory.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause when there is one; otherwise it picks the error type
         * matching the reflective exception.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // Starts from IncompatibleClassChangeError and is replaced by IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError when the exception is of the matching kind.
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
            // The new error's cause is the original cause when present, else the reflective
            // exception itself, so the chain keeps the first underlying problem.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * The cast to T is erased, so the original Throwable is thrown as is; declaring a
         * RuntimeException return type lets callers write throw throwUnchecked(t).
         */
        static <T extends Throwable> RuntimeException throwUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
