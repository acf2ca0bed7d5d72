/*
 * Imports accounts from an SQL database into the plugin. prepare reads the storage settings, opens
 * either a SQLite file under the source folder or a MySQL connection, and connects. processRow
 * then turns each result row into one importAccount call. Column labels, setting names, name
 * prefixes and log text are not written as literals; each comes from a resolveTextN call, which
 * links a call site on first use, keeps it (or its linkage error) in a shared Linkage.cells slot,
 * and invokes it with an int index and a long key. The static initializer computes every numeric
 * field, sizes both string arrays and fills the ciphertext array before any instance exists, and
 * prepare sets preferUuid, which processRow reads when choosing between a row's two UUIDs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountStorage extends DatabaseQuery {

    /**
     * Each cipher field is written once during class initialization (cipherAsh by its own
     * initializer, the rest in the static block) and after that is only read. They serve as
     * character offsets, array lengths, comparison characters, mode numbers, the default port, and
     * the int and long arguments handed to the resolveTextN methods.
     */
    private static int cipherAnchor;
    private static long cipherBasin;
    private static int cipherCedar;
    private static int cipherDune;
    private static long cipherEmber;
    private static long cipherFalcon;
    private static int cipherGlacier;
    private static long cipherHarbor;
    private static long cipherIsland;
    private static int cipherJasper;
    private static int cipherKettle;
    private static long cipherLantern;
    private static long cipherMeadow;
    private static long cipherNectar;
    private static long cipherOrchard;
    private static int cipherPebble;
    private static int cipherQuarry;
    private static int cipherRidge;
    private static long cipherSummit;
    private static int cipherTimber;
    private static long cipherUmbra;
    private static long cipherValley;
    private static long cipherWillow;
    private static long cipherYarrow;
    private static int cipherZephyr;
    private static long cipherAcorn;
    private static int cipherBreeze;
    private static long cipherCanyon;
    private static long cipherDelta;
    private static long cipherEngine;
    private static int cipherFjord;
    private static long cipherGarnet;
    private static long cipherHollow;
    private static long cipherIris;
    private static int cipherAsh = Integer.reverse(0);
    private static int cipherJuniper;
    private static int cipherKnoll;
    private static long cipherLagoon;
    private static long cipherMaple;
    private static long cipherNimbus;
    private static int cipherOasis;
    private static int cipherPrairie;
    private static int cipherQuill;
    private static long cipherRaven;
    private static int cipherSable;
    private static long cipherThistle;
    private static int cipherUpland;
    private static long cipherVortex;
    private static int cipherWalnut;
    private static int cipherXenon;
    private static int cipherYew;
    private static long cipherZenith;
    private static int cipherAmber;
    private static int cipherBirch;
    private static long cipherCoral;
    private static int cipherDrift;
    private static long cipherEclipse;
    private static int cipherFern;
    private static int cipherGrove;
    private static int cipherHeath;
    private static int cipherInlet;
    /**
     * Holds the seed that initEncryptedStrings XORs with a fixed 64-bit mask to form its DES key.
     * It is assigned inside that method rather than in the static block, so it is set only once
     * initEncryptedStrings runs.
     */
    private static long desKeySeed;
    private static int cipherJade;
    private static int cipherKiln;
    private static int cipherLilac;
    private static long cipherMesa;
    private static int cipherNoble;
    private static long cipherOpal;
    private static int cipherPine;
    private static int cipherReef;
    private static int cipherSage;
    private static int cipherTundra;
    private static int cipherUrchin;
    private static int cipherVale;
    private static long cipherWren;
    private static int cipherAspen;
    private static long cipherBramble;
    private static int cipherCobalt;
    private static long cipherDawn;
    private static long cipherEstuary;
    private static long cipherFlint;
    private static long cipherGorge;
    private static int cipherHaven;
    private static int cipherIvory;
    private static int cipherJetty;
    private static int cipherKestrel;
    private static long cipherLaurel;
    private static int cipherMarsh;
    private static long cipherNova;
    private static long cipherOnyx;
    private static int cipherPillar;
    private static int cipherQuartz;
    private static int cipherRapids;
    private static long cipherSlate;
    private static int cipherTarn;
    private static long cipherVelvet;
    private static long cipherYonder;
    private static int cipherWharf;
    private static long cipherZinc;
    /**
     * Plain-text cache per index. A slot stays null until a decrypts the matching encryptedStrings
     * entry, and then it keeps the result. The static block sizes the array with cipherUrchin,
     * which evaluates to 29.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per index, read by a. It is sized with cipherTimber (also 29) and filled
     * by initEncryptedStrings, so indices 0 to 28 are the valid range for both arrays.
     */
    private static String[] encryptedStrings;
    /**
     * The instance default comes from cipherFjord, which the static block computes as a rotation
     * of 0, that is 0. So preferUuid starts false for every new instance until prepare overwrites
     * it from configuration.
     */
    private boolean preferUuid = cipherFjord != 0;

    /**
     * Fills encryptedStrings at class initialization and sets desKeySeed, building a DES decrypt
     * cipher the same way a does. Any failure, checked or not, leaves through sneakyThrow, so
     * class initialization itself fails rather than continuing with empty slots.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 3382439477502977374L;
            // This is the same mask that a applies after its own XOR with 5, so both methods
            // derive their DES keys from one shared mask.
            long key = desKeySeed ^ 0xceb11bc104e5030cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Packs the long into 8 bytes, most significant first. Byte 0 takes bits 63..56, then
            // each pass shifts the long left by 8 so the next byte reaches the top. For example,
            // 0x0102030405060708 yields the bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; ++n) {
                key <<= 8;
                keyBytes[n] = (byte) (key >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of the array as key material, and the array built
            // above is exactly 8 bytes long.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            // DES works on 8-byte blocks, so the IV must be 8 bytes long; a fresh byte array
            // supplies one.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            // With length fixed at 1, the loop body runs once with j equal to 0. The case 0 branch
            // therefore assigns all 29 slots, indices 0 through 28.
            for (int j = 0, length = 1; j < length; ++j) {
                switch (j) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 122, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                }
            }

        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable unchanged while this method declares no
            // checked exceptions. The throw keyword only satisfies Java's definite-completion
            // rules, because sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    static {
        // Every numeric field is derived here, mostly in two shapes. Integer.reverse and
        // Long.reverse mirror the bit order. x >>> n | x << -n, written with either ~n + 1 or -n,
        // rotates x right by n mod 32. A trailing & ~0 ANDs with -1 and leaves the value
        // unchanged.
        cipherLantern = Long.reverse(8837552672554553204L);
        cipherSummit = Long.reverse(-6917529027641081856L);
        // Worked rotation: 200 mod 32 is 8, so 256 >>> 8 gives 1 and 256 << 24 overflows to 0.
        // That leaves cipherWalnut at 1, the index the constructor passes to resolveText28.
        cipherWalnut = (256 >>> 200 | 256 << -200) & ~0;
        cipherMeadow = Long.reverse(-2691662373513916556L);
        // Rotating 0 by any amount stays 0, so cipherFjord is 0 and the preferUuid initializer
        // yields false.
        cipherFjord = 0 >>> 171 | 0 << ~171 + 1;
        cipherGrove = Integer.reverse(1073741824);
        cipherIris = Long.reverse(-2691662373513916556L);
        cipherNoble = (1572864 >>> 83 | 1572864 << ~83 + 1) & ~0;
        // Reversing -1 (all 32 bits set) gives -1 again. cipherPine, cipherJasper, cipherZephyr,
        // cipherQuill and cipherSable hold -1 this way, and cipherOasis and cipherHaven hold it by
        // rotation. The index & mask expressions in processRow and prepare therefore leave their
        // indices unchanged.
        cipherPine = Integer.reverse(-1);
        cipherValley = Long.reverse(-2691662373513916556L);
        cipherKiln = Integer.reverse(536870912);
        cipherOnyx = Long.reverse(-2691662373513916556L);
        // cipherPillar rotates -1 and stays -1. It is prepare's starting mode, which matches
        // neither case of its second switch.
        cipherPillar = -1 >>> 111 | -1 << ~111 + 1;
        cipherJade = 671088640 >>> 123 | 671088640 << ~123 + 1;
        cipherDelta = Long.reverse(8837552672554553204L);
        cipherMesa = Long.reverse(-6917529027641081856L);
        // cipherRapids is 0, and cipherDrift (a few lines down) reverses Integer.MIN_VALUE to 1.
        // prepare assigns these two values as its SQLite and MySQL modes.
        cipherRapids = (0 >>> 90 | 0 << -90) & ~0;
        cipherAnchor = Integer.reverse(1610612736);
        cipherIsland = Long.reverse(8837552672554553204L);
        cipherOpal = Long.reverse(-6917529027641081856L);
        cipherDrift = Integer.reverse(Integer.MIN_VALUE);
        cipherMarsh = (469762048 >>> 90 | 469762048 << ~90 + 1) & ~0;
        cipherOasis = (-1 >>> 141 | -1 << -141) & ~0;
        cipherGorge = Long.reverse(-2691662373513916556L);
        cipherAspen = 16777216 >>> 117 | 16777216 << -117;
        cipherNectar = Long.reverse(8837552672554553204L);
        cipherNova = Long.reverse(-6917529027641081856L);
        // Rotating 26448 right by 99 mod 32 = 3 gives 3306: that is 26448 / 8, with no low bits to
        // wrap around. prepare passes it to getInt as the fallback port.
        cipherKestrel = (26448 >>> 99 | 26448 << ~99 + 1) & ~0;
        cipherAmber = -2147483644 >>> 255 | -2147483644 << ~255 + 1;
        cipherEngine = Long.reverse(8837552672554553204L);
        cipherEstuary = Long.reverse(-6917529027641081856L);
        cipherLilac = Integer.reverse(1342177280);
        cipherBramble = Long.reverse(8837552672554553204L);
        cipherSlate = Long.reverse(-6917529027641081856L);
        cipherCedar = 11 >>> 128 | 11 << ~128 + 1;
        cipherHarbor = Long.reverse(8837552672554553204L);
        cipherEclipse = Long.reverse(-6917529027641081856L);
        cipherPrairie = (48 >>> 34 | 48 << -34) & ~0;
        cipherFalcon = Long.reverse(-2691662373513916556L);
        cipherQuartz = 1664 >>> 135 | 1664 << ~135 + 1;
        cipherJasper = Integer.reverse(-1);
        cipherBasin = Long.reverse(-2691662373513916556L);
        cipherTarn = (896 >>> 6 | 896 << ~6 + 1) & ~0;
        cipherOrchard = Long.reverse(-2691662373513916556L);
        cipherYew = 960 >>> 102 | 960 << -102;
        cipherAcorn = Long.reverse(-2691662373513916556L);
        cipherCopper = 1073741824 >>> 90 | 1073741824 << -90;
        cipherHollow = Long.reverse(8837552672554553204L);
        cipherVelvet = Long.reverse(-6917529027641081856L);
        cipherInlet = (536870914 >>> 93 | 536870914 << -93) & ~0;
        cipherRaven = Long.reverse(8837552672554553204L);
        cipherDawn = Long.reverse(-6917529027641081856L);
        // cipherDune and cipherFern both evaluate to 1 and cipherVale to 0. Together with
        // cipherGlacier they drive the trailing-character trim on the first UUID column in
        // processRow.
        cipherDune = (2 >>> 129 | 2 << ~129 + 1) & ~0;
        cipherGlacier = (-536870910 >>> 220 | -536870910 << ~220 + 1) & ~0;
        cipherVale = (0 >>> 214 | 0 << ~214 + 1) & ~0;
        cipherFern = Integer.reverse(Integer.MIN_VALUE);
        cipherKnoll = 144 >>> 195 | 144 << -195;
        cipherCanyon = Long.reverse(8837552672554553204L);
        cipherLagoon = Long.reverse(-6917529027641081856L);
        cipherIvory = Integer.reverse(-939524096);
        cipherZenith = Long.reverse(8837552672554553204L);
        cipherCoral = Long.reverse(-6917529027641081856L);
        // cipherUpland (2^18 rotated right by 18) and cipherBirch (2^17 rotated right by 17) are
        // both 1, and cipherXenon is 0. cipherBreeze, the reversed bits of 0x74000000, equals
        // cipherGlacier, so the second UUID column gets the same trim as the first.
        cipherUpland = 262144 >>> 82 | 262144 << -82;
        cipherBreeze = Integer.reverse(1946157056);
        cipherXenon = 0 >>> 140 | 0 << ~140 + 1;
        cipherBirch = (131072 >>> 177 | 131072 << -177) & ~0;
        cipherJetty = 10 >>> 223 | 10 << ~223 + 1;
        cipherYarrow = Long.reverse(8837552672554553204L);
        cipherYonder = Long.reverse(-6917529027641081856L);
        cipherWharf = 21504 >>> 170 | 21504 << ~170 + 1;
        cipherEmber = Long.reverse(8837552672554553204L);
        cipherGarnet = Long.reverse(-6917529027641081856L);
        cipherSage = (92274688 >>> 22 | 92274688 << ~22 + 1) & ~0;
        cipherHaven = -1 >>> 17 | -1 << ~17 + 1;
        cipherFlint = Long.reverse(-2691662373513916556L);
        cipherJuniper = -1207959552 >>> 251 | -1207959552 << ~251 + 1;
        cipherZephyr = Integer.reverse(-1);
        cipherThistle = Long.reverse(-2691662373513916556L);
        cipherTundra = (-2147483647 >>> 60 | -2147483647 << ~60 + 1) & ~0;
        cipherWillow = Long.reverse(8837552672554553204L);
        cipherNimbus = Long.reverse(-6917529027641081856L);
        // Reversing 2^30 moves its single bit to position 1, giving 2, and reversing 0xC0000000 on
        // the next line gives 3. processRow uses these as the indices of the split name pieces.
        cipherKettle = Integer.reverse(1073741824);
        cipherCobalt = Integer.reverse(-1073741824);
        cipherRidge = Integer.reverse(-1744830464);
        cipherUmbra = Long.reverse(8837552672554553204L);
        cipherLaurel = Long.reverse(-6917529027641081856L);
        cipherHeath = (106496 >>> 44 | 106496 << -44) & ~0;
        cipherZinc = Long.reverse(8837552672554553204L);
        cipherWren = Long.reverse(-6917529027641081856L);
        cipherQuarry = Integer.reverse(-671088640);
        cipherQuill = Integer.reverse(-1);
        cipherMaple = Long.reverse(-2691662373513916556L);
        cipherReef = 448 >>> 4 | 448 << -4;
        cipherSable = Integer.reverse(-1);
        cipherVortex = Long.reverse(-2691662373513916556L);
        // cipherPebble is 0, the length of the empty argument array passed to
        // FormattingLogger.log.
        cipherPebble = Integer.reverse(0);
        cipherUrchin = (-2147483634 >>> 95 | -2147483634 << ~95 + 1) & ~0;
        cipherTimber = (1946157056 >>> 218 | 1946157056 << ~218 + 1) & ~0;
        // Worked sizes: cipherUrchin rotates 0x8000000E right by 31 (left by 1) to 0x1D = 29.
        // cipherTimber shifts 0x74000000 right by 26, also giving 29. Both arrays thus get 29
        // slots, matching the indices 0 to 28 written by initEncryptedStrings.
        decryptedStrings = new String[cipherUrchin];
        encryptedStrings = new String[cipherTimber];
        // Must run after both arrays are allocated, because initEncryptedStrings stores into
        // encryptedStrings; called any earlier, it would write into a null array.
        initEncryptedStrings();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key used below is key ^ 5 ^ mask. XOR is its own inverse, so each caller's long
        // argument fully determines the key bytes.
        key = key ^ 5L ^ 0xceb11bc104e5030cL;
        // Decryption runs only on a cache miss. Later calls with the same index return the stored
        // String, and their key argument then has no effect.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 114, 70));
            }

            // Uses the same big-endian packing as initEncryptedStrings: bits 63..56 first, then
            // one byte per left shift of 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int n = 1; n < 8; ++n) {
                key <<= 8;
                keyBytes[n] = (byte) (key >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Base64-decodes the stored entry, runs it through the cipher in a single doFinal call
            // and reads the bytes as UTF-8. If doFinal throws BadPaddingException or
            // IllegalBlockSizeException, the slot is assigned nothing, so it stays null and a
            // later call tries again.
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Casts any Throwable to the type parameter T and throws it, so a checked exception escapes
     * without being declared. The RuntimeException return type only lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Converts one result row into one importAccount call. When the name fails both prefix tests,
     * it writes a log line instead and imports nothing. The primary UUID is always read; the
     * second UUID only counts when its flag column is true, and the name is read only when its own
     * flag column is true.
     */
    @Override
    protected void processRow(ResultSet result) throws SQLException {
        // tableName is a field shared with the parent class. It is overwritten on every row with
        // this column's value and then passed to importAccount.
        tableName = result.getString(resolveText0(cipherCopper, cipherHollow ^ cipherVelvet));
        String rawUuid = result.getString(resolveText1(cipherInlet, cipherRaven ^ cipherDawn));
        // Strips one trailing character when the last character (length - cipherDune, that is
        // length - 1) equals cipherGlacier, keeping substring(0, length - 1). A 37-character value
        // ending in that character keeps its first 36 characters.
        if (!rawUuid.isEmpty() &&
                rawUuid.charAt(rawUuid.length() - cipherDune) == cipherGlacier) {
            rawUuid = rawUuid.substring(cipherVale, rawUuid.length() - cipherFern);
        }

        // The trimmed text goes to UuidCodec.parseUuid, and the parsed value is the account's
        // default UUID.
        UUID uuid = UuidCodec.parseUuid(rawUuid);

        // This flag decides three things below: whether the second UUID is parsed, whether it may
        // replace the first, and whether importAccount gets a callback.
        boolean hasUuid = result.getBoolean(resolveText2(cipherKnoll, cipherCanyon ^ cipherLagoon));

        // The column is read even when the flag is false. The null check below covers an SQL NULL
        // value, for which ResultSet.getString returns null.
        String rawUuid2 = result.getString(resolveText3(cipherIvory, cipherZenith ^ cipherCoral));
        // Applies the same one-character trim as the first UUID: cipherUpland and cipherBirch are
        // both 1, cipherXenon is 0, and cipherBreeze equals cipherGlacier.
        if (rawUuid2 != null && !rawUuid2.isEmpty() &&
                rawUuid2.charAt(rawUuid2.length() - cipherUpland) == cipherBreeze) {
            rawUuid2 = rawUuid2.substring(cipherXenon, rawUuid2.length() - cipherBirch);
        }
        // uuid2 is assigned only once, which keeps it effectively final so the lambda passed to
        // importAccount below can capture it.
        UUID uuid2 = hasUuid ? UuidCodec.parseUuid(rawUuid2) : null;

        // name stays null when the flag column is false. A null name skips the prefix handling and
        // reaches importAccount as null.
        String name = null;
        if (result.getBoolean(resolveText4(cipherJetty, cipherYarrow ^ cipherYonder))) {
            name = result.getString(resolveText5(cipherWharf, cipherEmber ^ cipherGarnet));
        }

        // Names starting with the first prefix pass through unchanged. Other names must start with
        // the second prefix to be reshaped, and anything else is logged and skipped.
        if (name != null && !name.startsWith(resolveText6(cipherSage & cipherHaven, cipherFlint))) {
            if (!name.startsWith(resolveText7(cipherJuniper & cipherZephyr, cipherThistle))) {
                // Logs the source name and the rejected name, then returns before importAccount,
                // so this row produces no account.
                FormattingLogger.log(resolveText8(cipherQuarry & cipherQuill, cipherMaple) + source.getName()
                        + resolveText9(cipherReef & cipherSable, cipherVortex)
                        + name, new Object[cipherPebble]);
                return;
            }

            // split takes a regular expression, so the separator text is matched as a pattern.
            // Pieces at index cipherKettle (2) and cipherCobalt (3) must exist; a name that splits
            // into fewer than four pieces throws ArrayIndexOutOfBoundsException here.
            String[] parts = name.split(resolveText10(cipherTundra, cipherWillow ^ cipherNimbus));
            String first = parts[cipherKettle];
            String last = parts[cipherCobalt];
            // Rebuilds the name as fixed text, then piece 3, then a separator, then piece 2, so
            // the two pieces swap order. For pieces [w, x, y, z], the result is head + z +
            // separator + y.
            name = resolveText11(cipherRidge, cipherUmbra ^ cipherLaurel) + last
                    + resolveText12(cipherHeath, cipherZinc ^ cipherWren) + first;
        }

        // With preferUuid on and a parsed second UUID, uuid2 becomes the primary UUID. uuid is
        // reassigned here, which is why the lambda below captures uuid2 rather than uuid.
        if (preferUuid && hasUuid && uuid2 != null) {
            uuid = uuid2;
        }

        if (hasUuid) {
            // When the flag is set, the callback stores uuid2 on the account through setOtherUuid.
            // With preferUuid on and uuid2 non-null, it equals the primary uuid passed alongside
            // it.
            importAccount(tableName, name, null, uuid, account -> account.setOtherUuid(uuid2));
        } else {
            // Without the flag no callback is passed, so no other UUID is set on the account.
            importAccount(tableName, name, null, uuid, null);
        }
    }

    /**
     * Chooses and opens the database from configuration. It reads the storage type with a default,
     * maps it to mode 0 or 1, and builds a SqliteDatabase or MysqlDatabase into the inherited
     * database field. It then reads preferUuid and connects.
     */
    @Override
    protected void prepare(AuthSession cacheFile) throws SQLException {
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, under which
        // some languages map the letter i differently. The equals tests below can then compare
        // against fixed upper-case text.
        String storage = cacheFile.getString(resolveText13(cipherNoble & cipherPine, cipherValley), resolveText14(cipherKiln, cipherOnyx)).toUpperCase(Locale.ENGLISH);

        // mode starts at cipherPillar (-1). Only an exact match on one of the two names below
        // changes it, to 0 or to 1.
        int mode = cipherPillar;
        // The hash code only picks a candidate branch; equals then confirms the text, because
        // different strings can share a hash code.
        switch (storage.hashCode()) {
            case -1841605620:
                if (storage.equals(resolveText15(cipherJade, cipherDelta ^ cipherMesa))) {
                    mode = cipherRapids;
                }
                break;
            case 73844866:
                if (storage.equals(resolveText16(cipherAnchor, cipherIsland ^ cipherOpal))) {
                    mode = cipherDrift;
                }
        }

        // Mode 0 opens a file-backed SQLite database; mode 1 opens MySQL with settings from
        // cacheFile. For mode -1 neither case runs, and this method leaves the database field as
        // it was.
        switch (mode) {
            case 0:
                // The file name is resolved against getSourceFolder(), so the SQLite file lives in
                // the import source's folder.
                File accounts = new File(getSourceFolder(), resolveText17(cipherMarsh & cipherOasis, cipherGorge));
                database = new SqliteDatabase(accounts);
                break;
            case 1:
                // The port falls back to cipherKestrel, which the static block computes as 3306.
                int port = cacheFile.getInt(resolveText18(cipherAspen, cipherNectar ^ cipherNova), cipherKestrel);
                // Host, database, user and password use getStringOrNull, so each may arrive as
                // null and is handed to MysqlDatabase as such.
                String host = cacheFile.getStringOrNull(resolveText19(cipherAmber, cipherEngine ^ cipherEstuary));
                // This local variable shadows the database field, which is why the assignment
                // below is written this.database.
                String database = cacheFile.getStringOrNull(resolveText20(cipherLilac, cipherBramble ^ cipherSlate));
                String username = cacheFile.getStringOrNull(resolveText21(cipherCedar, cipherHarbor ^ cipherEclipse));
                String password = cacheFile.getStringOrNull(resolveText22(cipherPrairie, cipherFalcon));
                // The SSL flag becomes a string property ("true" or "false" from
                // Boolean.toString). It is stored in a fresh Properties object under a name from
                // resolveText24 and passed to MysqlDatabase.
                boolean useSSL = cacheFile.getFlag(resolveText23(cipherQuartz & cipherJasper, cipherBasin));
                Properties props = new Properties();
                props.put(resolveText24(cipherTarn, cipherOrchard), Boolean.toString(useSSL));
                this.database = new MysqlDatabase(host, port, database, username, password, props);
                break;
        }

        // Set for every storage type and before connect, so processRow sees the configured value
        // rather than the false default.
        preferUuid = cacheFile.getFlag(resolveText25(cipherYew, cipherAcorn));
        // connect runs only after the database field and preferUuid have both been set.
        this.database.connect();
    }


    /**
     * Builds a MutableCallSite. It finds a static method of this class through the caller's
     * lookup, using a name built from a byte array and a method type parsed from a descriptor
     * string. It adapts that method to the requested type and wraps it. Its (Lookup, String,
     * MethodType) to Object signature is the shape bootstrapType describes.
     */
    private static Object bindCallSite(MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            Class<SqlAccountStorage> clazz = SqlAccountStorage.class;
            // fromMethodDescriptorString resolves the class names in the descriptor with this
            // class's loader.
            MethodHandle mh = caller.findStatic(clazz, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 85, 65), clazz.getClassLoader()));
            // asType adapts the found handle to exactly the requested type, or throws
            // WrongMethodTypeException when no conversion exists. The exact type matters because
            // callers later use invokeExact, which needs an exact match.
            mh = mh.asType(type);
            // A MutableCallSite allows its target to be replaced later with setTarget, as long as
            // the type stays the same.
            return new MutableCallSite(mh);
        } catch (Exception e) {
            // Any failure is rethrown as a RuntimeException whose message includes the requested
            // name and the type's toString, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 85, 65) + name + StringDecoder7.B("", (byte) 85, 66) + type.toString(), e);
        }
    }

    /**
     * Passes the plugin, the SQL_ACCOUNT_STORAGE import source and two resolved texts to
     * DatabaseQuery. The static block has already run by now, so cipherAsh is 0 and cipherWalnut
     * is 1 when these calls are made.
     */
    public SqlAccountStorage(nLogin plugin) {
        super(plugin, ImportSource.SQL_ACCOUNT_STORAGE, resolveText27(cipherAsh, cipherLantern ^ cipherSummit),
                resolveText28(cipherWalnut, cipherMeadow));
    }

    /**
     * Declared after its use in the static block, which Java permits for a simple-name assignment.
     * It holds the int argument passed to resolveText0 when processRow reads tableName.
     */
    private static int cipherCopper;

    // Each resolveText method decrypts one string through a lazily linked call site.
    private static String resolveText0(int index, long key) {
        // Slot 0 of Linkage.cells belongs to this method. A non-null slot means linking has
        // already happened, whether it succeeded or failed.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Links by invoking the handle from linkHandle with this class's lookup, a name
                // and textType(). keep publishes the result, so concurrent callers agree on one
                // Linkage.
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in place of a site, so every later call rethrows that
                // same error from get() without linking again.
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the (int, long) to String type exactly. Linkage.site has already
            // checked that the target's type equals textType(), so the arguments and the cast line
            // up.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap handle shared by all resolveTextN methods and caches it in slot 1, so
     * the reflective lookup runs once rather than once per method.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class whose type is the (Lookup, String,
                // MethodType) to Object shape from bootstrapType.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as NoSuchMethodException are converted into the
                // matching LinkageError by Linkage.failure and then cached like any other linkage
                // error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        // get() either returns the handle or throws the cached error. Each resolveTextN catches
        // that LinkageError and stores it in its own slot as well.
        return (MethodHandle) linked.get();
    }

    /**
     * Describes the bootstrap shape: (Lookup, String, MethodType) returning Object. findStatic
     * matches by exact type, so the looked-up method must have precisely this type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type that every resolveTextN call site must have; Linkage.site
     * compares each linked target against it.
     */
    private static MethodType textType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links and invokes the same way as resolveText0, through slot 2. processRow uses it for the
     * first UUID column label.
     */
    private static String resolveText1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 3. processRow uses it for the flag column that says whether a second UUID is
     * present.
     */
    private static String resolveText2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 4. processRow uses it for the second UUID column label.
     */
    private static String resolveText3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 5. processRow uses it for the flag column that decides whether the name is read.
     */
    private static String resolveText4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 6. processRow uses it for the name column label.
     */
    private static String resolveText5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 7. processRow uses it for the prefix that lets a name through unchanged.
     */
    private static String resolveText6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 8. processRow uses it for the prefix that sends a name to splitting and
     * reordering.
     */
    private static String resolveText7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 9. processRow uses it for the opening text of the skipped-row log message.
     */
    private static String resolveText8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 10. processRow uses it for the text between the source name and the rejected name
     * in the log message.
     */
    private static String resolveText9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 11. processRow uses it for the regular expression that splits the name.
     */
    private static String resolveText10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 12. processRow uses it for the fixed text that starts the rebuilt name.
     */
    private static String resolveText11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 13. processRow uses it for the text between the two swapped name pieces.
     */
    private static String resolveText12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 14. prepare uses it for the setting that names the storage type.
     */
    private static String resolveText13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 15. prepare uses it for the storage type assumed when that setting gives none.
     */
    private static String resolveText14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 16. prepare uses it for the storage name that selects mode 0, the SQLite file.
     */
    private static String resolveText15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 17. prepare uses it for the storage name that selects mode 1, MySQL.
     */
    private static String resolveText16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 18. prepare uses it for the SQLite file name inside the source folder.
     */
    private static String resolveText17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 19. prepare uses it for the port setting name.
     */
    private static String resolveText18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 20. prepare uses it for the host setting name.
     */
    private static String resolveText19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 21. prepare uses it for the database-name setting.
     */
    private static String resolveText20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 22. prepare uses it for the user-name setting.
     */
    private static String resolveText21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 23. prepare uses it for the password setting; its caller passes cipherFalcon
     * directly as the key instead of an XOR of two fields.
     */
    private static String resolveText22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 24. prepare uses it for the setting that turns SSL on.
     */
    private static String resolveText23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 25. prepare uses it for the Properties key that carries the SSL flag to
     * MysqlDatabase.
     */
    private static String resolveText24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 26. prepare uses it for the setting that fills preferUuid.
     */
    private static String resolveText25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Links through slot 27 in the same way as resolveText0.
     */
    private static String resolveText26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 28. The constructor uses it for the third argument to DatabaseQuery.
     */
    private static String resolveText27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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
     * Uses slot 29, the last of the 30 slots. The constructor uses it for the fourth argument to
     * DatabaseQuery.
     */
    private static String resolveText28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(linkHandle(), MethodHandles.lookup(), "", textType()), null);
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

    // Holds a linked value or the linkage error that occurred while linking it.
    private static final class Linkage {

        /**
         * Thirty slots in all: 0 and 2 to 29 serve resolveText0 to resolveText28, and 1 holds
         * linkHandle's bootstrap handle. AtomicReferenceArray gives each slot volatile semantics,
         * so a Linkage published by keep is fully visible to other threads.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        /**
         * get() returns value only when error is null; otherwise the error is thrown and value is
         * never returned.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a Linkage for the slot only if the slot is still empty, then returns whatever
         * the slot holds. When two threads link at once, the first compareAndSet wins and both
         * return the winner, so every caller of a slot sees the same site or the same error.
         */
        static Linkage keep(int nodeCellIndex, Object value, LinkageError error) {
            Linkage built = new Linkage(value, error);
            cells.compareAndSet(nodeCellIndex, null, built);
            return cells.get(nodeCellIndex);
        }

        /**
         * Rethrows the stored LinkageError on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap handle with the given arguments, then checks that the result is a
         * CallSite whose target type equals args[2], the requested MethodType. Errors from the
         * bootstrap pass through unchanged. Anything else, including the ClassCastException and
         * WrongMethodTypeException raised by these checks, is wrapped in BootstrapMethodError, a
         * LinkageError that the resolveTextN callers catch and cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // args[2] is the MethodType argument, textType() for every resolveTextN call. A
                // target of any other type is therefore rejected here, before invokeExact could
                // fail on it.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, invokes it
         * with args, and passes the result through an identity handle typed by args[2]. That final
         * invoke casts the value to that class, or boxes or unboxes it for a primitive class.
         * args[2] must be a Class here; any other object fails the cast and ends up wrapped in
         * BootstrapMethodError like any other failure.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object tokenClass = args[2];
                MethodHandle wrapper = MethodHandles.identity((Class<?>) tokenClass);
                Object value = bootstrap.invokeWithArguments(args);
                return wrapper.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and every other exception becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            // The new error's cause is the inner cause when one exists, and otherwise the
            // reflective exception itself, so the original lookup failure stays reachable.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow, placed inside Linkage for the resolveTextN
         * catch blocks.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
