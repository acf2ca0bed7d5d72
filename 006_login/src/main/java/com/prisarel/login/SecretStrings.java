/*
 * Decides from configuration whether a login hook applies to a player and, when it runs, sends
 * that player a chat message or a title built from Base64-encoded settings. Every literal
 * configuration key is held encrypted: the static initializer fills encryptedStrings, and each
 * decryptSiteN wrapper lazily links its own MutableCallSite through the bootstrap method c to the
 * method a, which decrypts one entry with a key derived from its long argument and caches the text
 * in decryptedStrings. Linkage cells keep each linked site, or the LinkageError from linking it,
 * so a cell holds the first result stored in it. checkAccess feeds decrypted names to
 * evaluateFlag, and createCallSite joins several decrypted fragments into setting keys. The static
 * initializer has to finish before any wrapper runs, which class initialization ensures.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances carry only the Host; the string tables, keys and linked call sites are static and
 * shared by all instances.
 */
public class SecretStrings implements SecurityHook, Stateful {

    /**
     * The int and long statics here are assigned during static initialization (indexA at its
     * declaration) and later only read; they serve as site indices and keys passed in pairs to the
     * decryptSiteN wrappers, as flags, and as array sizes.
     */
    private static long maskAs;
    private static long maskJ;
    private static int shiftR;
    private static int shiftV;
    private static long maskAc;
    private static int sizeBb;
    private static long maskO;
    private static int shiftAu;
    private static int flagAy;
    private static int indexK;
    private static int sentinelQ;
    private static long maskAb;
    private static long keyI;
    private static long maskAq;
    private static int indexA = 0;
    private static long maskW;
    private static int shiftAm;
    private static long maskZ;
    private static long keyD;
    private static int flagT;
    private static int indexAx;
    private static int indexAj;
    /**
     * Cache of decrypted texts indexed by site; a null slot means that site has not been decrypted
     * yet, and its length cacheSize bounds every site index passed to a.
     */
    private static String[] decryptedStrings;
    private static long keyF;
    private static long seedB;
    private static long maskAl;
    private static int indexAa;
    private static long keyG;
    private static long maskAk;
    /**
     * The host given to the constructor; getHost returns it unchanged.
     */
    private final Host host;
    private static int flagS;
    private static long maskAi;
    private static int sizeAw;
    private static long maskAh;
    private static int indexE;
    private static int indexY;
    private static int indexAe;
    private static int indexAo;
    private static long maskAv;
    private static long maskAp;
    private static int indexAg;
    /**
     * Length of decryptedStrings, computed in the static initializer before the array is
     * allocated.
     */
    private static int cacheSize;
    /**
     * Assigned by initEncryptedStrings just before its key bytes are derived from it.
     */
    private static long cipherKey;
    private static int indexAr;
    private static int zeroFlag;
    private static int keyP;
    private static long maskL;
    private static long maskAn;
    /**
     * Base64 ciphertexts filled by initEncryptedStrings; a decodes and decrypts the slot named by
     * its site argument, and sizeBb gives its length.
     */
    private static String[] encryptedStrings;
    private static int indexAd;
    private static int flagAz;
    private static int indexN;
    private static long maskM;
    private static int indexX;
    private static long maskAf;
    private static int indexH;
    private static int indexAt;
    static {
        // Each value comes from a literal through Long.reverse, Integer.reverse or a shift pair;
        // none of these assignments reads another field, but all of them must precede the array
        // allocations and initEncryptedStrings at the end.
        seedB = Long.reverse(-7666022012262359765L);
        keyD = Long.reverse(3314649325744685056L);
        indexE = Integer.reverse(-2147483648);
        keyF = Long.reverse(-7666022012262359765L);
        keyG = Long.reverse(3314649325744685056L);
        // Java takes int shift distances modulo 32, so x >>> 81 | x << -81 is x >>> 17 | x << 15,
        // a right rotation by 17 bits; the same idiom recurs below with other distances.
        indexH = 262144 >>> 81 | 262144 << -81;
        keyI = Long.reverse(-7666022012262359765L);
        maskJ = Long.reverse(3314649325744685056L);
        indexK = Integer.reverse(-1073741824);
        maskL = Long.reverse(-7666022012262359765L);
        maskM = Long.reverse(3314649325744685056L);
        indexN = Integer.reverse(536870912);
        maskO = Long.reverse(-4927833438821098197L);
        keyP = Integer.reverse(-1);
        sentinelQ = Integer.reverse(-1);
        shiftR = Integer.reverse(637534208);
        // Traced: 197 mod 32 is 5 and -197 mod 32 is 27, so 32 >>> 5 is 1, 32 << 27 overflows to
        // 0, and & ~0 keeps every bit, giving flagS = 1, whose low bit evaluateFlag tests.
        flagS = (32 >>> 197 | 32 << -197) & ~0;
        // Integer.reverse(0) is 0, so flagT's low bit is clear; evaluateFlag returns it when the
        // random draw exceeds the level.
        flagT = Integer.reverse(0);
        // Zero rotated stays zero, so zeroFlag is 0 and evaluateFlag answers false when the raw
        // option is missing or empty.
        zeroFlag = (0 >>> 122 | 0 << -122) & (~0);
        shiftV = Integer.reverse(-1610612736);
        maskW = Long.reverse(-4927833438821098197L);
        indexX = (3 >>> 191 | 3 << -191) & ~0;
        indexY = Integer.reverse(-1);
        maskZ = Long.reverse(-4927833438821098197L);
        indexAa = Integer.reverse(-536870912);
        maskAb = Long.reverse(-7666022012262359765L);
        maskAc = Long.reverse(3314649325744685056L);
        indexAd = Integer.reverse(268435456);
        indexAe = Integer.reverse(-1);
        maskAf = Long.reverse(-4927833438821098197L);
        indexAg = (18 >>> 161 | 18 << -161) & ~0;
        maskAh = Long.reverse(-7666022012262359765L);
        maskAi = Long.reverse(3314649325744685056L);
        indexAj = (5 >>> -195 | 5 << -223);
        maskAk = Long.reverse(-7666022012262359765L);
        maskAl = Long.reverse(3314649325744685056L);
        shiftAm = Integer.reverse(-805306368);
        maskAn = Long.reverse(-4927833438821098197L);
        indexAo = Integer.reverse(805306368);
        maskAp = Long.reverse(-7666022012262359765L);
        maskAq = Long.reverse(3314649325744685056L);
        indexAr = (3328 >>> 200 | 3328 << -200) & ~0;
        maskAs = Long.reverse(-4927833438821098197L);
        indexAt = Integer.reverse(1879048192);
        // Rotating -1, whose bits are all set, yields -1 again, so shiftAu & indexAt in
        // createCallSite equals indexAt.
        shiftAu = -1 >>> 66 | -1 << -66;
        maskAv = Long.reverse(-4927833438821098197L);
        // Integer.reverse moves the lone top bit of -2147483648 to bit 0, so sizeAw is 1 and
        // createCallSite's array has one slot.
        sizeAw = Integer.reverse(-2147483648);
        // A distance of 32 is 0 modulo 32 and zero stays zero, so indexAx is 0 and createCallSite
        // fills slot 0.
        indexAx = (0 >>> 32 | 0 << -32);
        flagAy = Integer.reverse(0);
        flagAz = Integer.reverse(0);
        // Both shifts use a distance of 145, which is 17 modulo 32, so the value is x >>> 17 | x
        // << 17; it sizes decryptedStrings.
        cacheSize = (1966080 >>> 145 | 1966080 << 145);
        sizeBb = Integer.reverse(-268435456);
        // Both arrays have to exist before initEncryptedStrings stores into encryptedStrings and
        // before any call to a caches into decryptedStrings.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[sizeBb];
        initEncryptedStrings();
    }

    /**
     * Decrypts the string stored at {@code site}, caching the result.
     * @param site string index
     * @param key decryption key
     * @return decrypted string
     */
    private static String a(int site, long key) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every caller's key passes through two XORs before use; initEncryptedStrings applies the
        // same second constant to cipherKey but not the 0x74 step.
        key = (key ^ 0x74L) ^ 0xF36091AD73DB7EDL;
        // Only the first request for a site decrypts; later requests return the cached string.
        if (decryptedStrings[site] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The transformation and key factory names are assembled from byte arrays at
                // runtime; a failed lookup becomes an unchecked RuntimeException whose message
                // comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (67 + 2), (byte) (71 + 12),
                        47, (byte) (60 + 7), (byte) (65 + 1), (byte) (59 + 8), (byte) (18 + 29), (byte) (29 + 51),
                        (byte) (74 + 1), (byte) (29 + 38), (byte) (46 + 37), (byte) (26 + 27), (byte) (35 + 45),
                        (byte) (59 + 38), (byte) (48 + 52), (byte) (78 + 22), (byte) (32 + 73), (byte) (109 + 1), 103},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (36 + 32), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.C("\u04c3\u04d0\u04cf\u0492\u04d2\u04ce\u04c9\u04d2\u04dd\u04cc\u0499\u04d7\u04db\u04d4\u04d7\u04dd\u049f\u0822\u0831\u080e\u0837\u083b\u083e\u081d\u082d",
                        (byte) 57, 67));
            }
            // Splits the 64-bit key big-endian: bytes[0] is the top byte and each later i shifts
            // left by 8*i then keeps the top byte, so key 0x0102030405060708 gives bytes 01, 02
            // through 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // DESKeySpec takes these 8 bytes as the key, and the IV is eight zero bytes, so equal
            // keys and ciphertexts decrypt to equal text.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // The slot is Base64-decoded, decrypted and read as UTF-8; a key, padding or
            // block-size failure leaves as the declared checked exception with nothing cached, so
            // the next call tries again.
            decryptedStrings[site] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[site])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[site];
    }

    public SecretStrings(Host host) {
        this.host = host;
    }

    /**
     * An empty or missing raw value yields zeroFlag, a level equal to sentinelQ yields the flagS
     * bit, and any other level makes the answer depend on a random draw.
     */
    private boolean evaluateFlag(AuthSettings settings, String name) {
        // The raw option key is a decrypted prefix followed by the name chosen in checkAccess.
        String rawOptionKey = decryptSite0(indexH, keyI ^ maskJ) + name;
        String rawOptionValue = (String)settings.getValue(rawOptionKey);

        // A null from getValue and an empty string are treated alike.
        if (rawOptionValue == null || rawOptionValue.isEmpty()) {
            return zeroFlag != 0;
        }

        // The level key wraps name between two more decrypted fragments, so each named option has
        // its own level setting.
        String enableLevelKey = decryptSite1(indexK, maskL ^ maskM) + name + decryptSite2(indexN, maskO);
        // keyP and sentinelQ come from the same expression, so they hold equal values.
        int levelValue = SecureValues.parseInteger((String)settings.getValue(enableLevelKey), keyP);

        if (levelValue != sentinelQ) {
            // The draw uses shiftR as its bound and the comparison is strict: with a level of 30,
            // a draw of 31 returns the flagT bit, while a draw of exactly 30 returns the flagS
            // bit.
            int randomThreshold = RandomSource.get().nextInt(shiftR);
            return (randomThreshold > levelValue) ? ((flagT & 1) != 0) : ((SecretStrings.flagS & 1) != 0);
        }
        // A level equal to sentinelQ skips the draw and returns the flagS bit directly.
        return (SecretStrings.flagS & 1) != 0;
    }

    /**
     * Fills encryptedStrings during class initialization, deriving key bytes from cipherKey in the
     * same big-endian layout a uses.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -3117788945253189207L;
            long key = ((cipherKey) ^ 0xF36091AD73DB7EDL);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), 69, (byte) (23 + 60),
                    (byte) (32 + 15), (byte) (33 + 34), (byte) (7 + 59), (byte) (8 + 59), (byte) (25 + 22),
                    (byte) (38 + 42), (byte) (56 + 19), (byte) (10 + 57), (byte) (64 + 19), (byte) (10 + 43),
                    (byte) (36 + 44), (byte) (30 + 67), 100, (byte) (70 + 30), (byte) (12 + 93), (byte) (16 + 94),
                    (byte) (20 + 83)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (4 + 65), 83},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    // Stores fifteen ciphertexts into slots 0 to 14, so sizeBb must be at least 15
                    // or class initialization fails with an index error; each StringDecoder7
                    // result must be Base64 text, since a decodes it with Base64.getDecoder().
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0570\u056a\u0556\u0580\u058d\u0584\u057b\u0556\u0558\u059b\u0566\u0563",
                                (byte) 95, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u01af\u0180\u0184\u01b6\u01bb\u018a\u0199\u01bb\u01aa\u01ac\u01ba\u0185",
                                (byte) 95, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0586\u058d\u0593\u056f\u0563\u0589\u058a\u056e\u0578\u0599\u0588\u0563",
                                (byte) 95, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u01a8\u01af\u01b5\u0191\u0185\u01ab\u01ac\u0190\u019a\u01bb\u01aa\u0185",
                                (byte) 95, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u053c\u0545\u0521\u051c\u052a\u050e\u054d\u0540\u053c\u0506\u0514\u051a",
                                (byte) 95, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u0586\u058d\u0593\u056f\u0563\u0589\u058a\u056e\u0578\u0599\u0588\u0563",
                                (byte) 95, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u0570\u056a\u0556\u0580\u058d\u0584\u057b\u0556\u0558\u059b\u0566\u0563",
                                (byte) 95, 69);
                        encryptedStrings[7] = StringDecoder7.B("\u01af\u0180\u0184\u01b6\u01bb\u018a\u0199\u01bb\u01aa\u01ac\u01ba\u0185",
                                (byte) 95, 66);
                        encryptedStrings[8] = StringDecoder7.A("\u01a0\u019f\u018d\u01b0\u0187\u01a4\u0191\u019a\u01ad\u01b1\u017f\u0185",
                                (byte) 95, 65);
                        encryptedStrings[9] = StringDecoder7.E("\u055c\u054b\u055f\u058d\u0564\u056b\u0571\u0563\u054e\u0555\u0572\u0563",
                                (byte) 95, 69);
                        encryptedStrings[10] = StringDecoder7.D("\u04fd\u0548\u054b\u052b\u052c\u0546\u054b\u053b\u0510\u0531\u0535\u051a",
                                (byte) 95, 68);
                        encryptedStrings[11] = StringDecoder7.C("\u053d\u0544\u054a\u0526\u051a\u0540\u0541\u0525\u052f\u0550\u053f\u051a",
                                (byte) 95, 67);
                        encryptedStrings[12] = StringDecoder7.C("\u0527\u0521\u050d\u0537\u0544\u053b\u0532\u050d\u050f\u0552\u051d\u051a",
                                (byte) 95, 67);
                        encryptedStrings[13] = StringDecoder7.F("\u058d\u055e\u0562\u0594\u0599\u0568\u0577\u0599\u0588\u058a\u0598\u0563",
                                (byte) 95, 70);
                        encryptedStrings[14] = StringDecoder7.A("\u019e\u01b0\u0173\u0190\u0199\u01b2\u01b8\u018e\u0175\u01b2\u0177\u0185",
                                (byte) 95, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u054a\u0527\u0541\u053d\u0524\u050e\u053c\u0543\u0550\u050c\u0547\u051a",
                                (byte) 95, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u01b2\u01b1\u01a0\u01a7\u0194\u01a3\u0178\u01aa\u018d\u01a7\u01aa\u0185",
                                (byte) 95, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u0546\u0573\u056c\u0560\u0561\u056f\u0593\u0596\u059d\u0576\u0599\u056c\u058e\u0579\u058f\u057d\u056c\u058d\u0561\u0561\u057d\u0571\u056e\u056f",
                                (byte) 95, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u016c\u01a8\u0178\u01b1\u018c\u01a4\u0188\u0199\u0197\u017c\u0194\u01ba\u01b2\u0190\u01ae\u0184\u01b2\u01b2\u017f\u01c0\u0198\u01c9\u0190\u0191",
                                (byte) 95, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u055f\u0593\u0585\u0573\u058b\u0572\u0592\u058f\u058f\u054f\u0573\u0575\u0594\u05a2\u058e\u0577\u0581\u059e\u058e\u0571\u059c\u0571\u056e\u056f",
                                (byte) 95, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u017f\u0185\u016a\u01b9\u0185\u01a8\u0188\u0190\u0186\u017d\u0189\u0190\u01aa\u017b\u0191\u01b9\u0184\u0194\u01a9\u0191\u01b7\u01a3\u0190\u0191",
                                (byte) 95, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u0180\u0170\u0178\u0195\u019b\u0186\u019b\u01b5\u0199\u018e\u01b6\u0185",
                                (byte) 95, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u055e\u056a\u0574\u0551\u0579\u0579\u0569\u0594\u058a\u056d\u059c\u0563",
                                (byte) 95, 70);
                        encryptedStrings[8] = StringDecoder7.F("\u0569\u0585\u0587\u0585\u058f\u0571\u059b\u0568\u057a\u058b\u0559\u0563",
                                (byte) 95, 70);
                        encryptedStrings[9] = StringDecoder7.E("\u057f\u0585\u0560\u058d\u0586\u0571\u0552\u0554\u0590\u058a\u057e\u0563",
                                (byte) 95, 69);
                        encryptedStrings[10] = StringDecoder7.A("\u0173\u01b4\u0176\u018f\u01ad\u01a9\u01bc\u019a\u01b0\u01ae\u01aa\u0185",
                                (byte) 95, 65);
                        encryptedStrings[11] = StringDecoder7.F("\u0595\u055f\u0591\u0574\u0557\u058c\u0559\u057c\u0568\u056f\u057e\u0572\u059b\u058c\u05a3\u057e\u057c\u0584\u056f\u0562\u057a\u0597\u056e\u056f",
                                (byte) 95, 70);
                        encryptedStrings[12] = StringDecoder7.E("\u0563\u058a\u054f\u057f\u0580\u0583\u0593\u0579\u057b\u058c\u0576\u0563",
                                (byte) 95, 69);
                        encryptedStrings[13] = StringDecoder7.C("\u0524\u0541\u054d\u0526\u051a\u051d\u0525\u054f\u0531\u052e\u054b\u051a",
                                (byte) 95, 67);
                        encryptedStrings[14] = StringDecoder7.A("\u0192\u01b1\u01a1\u018c\u01b3\u01b8\u01af\u018d\u01bb\u0192\u01b7\u017a\u01ac\u017d\u019e\u019b\u01a6\u01b3\u01bc\u0186\u01ba\u01a3\u0190\u0191",
                                (byte) 95, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0594\u0595\u054e\u058b\u0564\u056e\u058c\u0570\u056d\u059a\u0596\u057a\u0591\u0598\u059b\u055d\u0594\u0592\u0562\u05a4\u0565\u0597\u056e\u056f",
                                (byte) 95, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u057c\u055f\u0569\u0595\u0563\u0584\u0554\u0592\u059c\u056a\u059d\u059a\u059a\u057f\u057b\u059b\u0598\u05a2\u05a4\u0571\u05a2\u057e\u05a1\u0597\u059b\u0575\u057b\u057f\u05ad\u0586\u056a\u05b2",
                                (byte) 95, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable cause) {
            // Rethrows the original throwable unchanged; because this runs inside the static
            // initializer, a non-Error throwable surfaces as ExceptionInInitializerError and the
            // class cannot be used afterwards.
            throw rethrow(cause);
        }
    }

    @Override
    public boolean isEnabled() {
        // Reports flagAz, which the static initializer sets from Integer.reverse(0) and this class
        // never reassigns.
        return flagAz != 0;
    }

    @Override
    public boolean isActive() {
        // Reports flagAy, set the same way as flagAz and likewise never reassigned here.
        return flagAy != 0;
    }

    @Override
    public Host getHost() {
        return host;
    }

    // Bootstrap for the string call sites; links them to the decrypting method above.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Resolves a static method of this class by a one-byte name and a descriptor decoded with
        // StringDecoder7 against this class's loader, adapts it to the requested type with asType,
        // and wraps it in a MutableCallSite; Linkage.site then checks the target type against the
        // type it asked for.
        try {
            return new MutableCallSite(caller.findStatic(SecretStrings.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00c3\u00e5\u00e7\u00c7\u00eb\u010a\u0102\u0118\u0104\u00d3\u0111\u0107\u0115\u010f\u00d8\u00fd\u011f\u011e\u0116\u011c\u0116\u00eb",
                    (byte) 14, 66), SecretStrings.class.getClassLoader())).asType(type));
        } catch (Exception cause) {
            // On any failure the message joins decoded text, the call-site name, a decoded
            // separator and the requested type, and keeps the cause; the name argument is used
            // only here.
            String site = StringDecoder7.D("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u07a1\u07b0\u078d\u07b6\u07ba\u07bd\u079c\u07ac\u0432",
                    (byte) 14, 68) + name + StringDecoder7.F("\u0504", (byte) 14, 70) + type.toString();
            throw new RuntimeException(site, cause);
        }
    }

    @Override
    public ActionEntry[] createCallSite(PluginContext pluginContext, Player2 target, SessionManager sessionManager) {
        AuthSettings settings = pluginContext.getConfiguration().getSettings();
        boolean active = sessionManager.isActive();
        // The title setting key is a decrypted prefix plus a fragment chosen by
        // sessionManager.isActive(), with decryptSite8's text as getOption's second argument; the
        // value is Base64-decoded, one decrypted token is replaced by another, and
        // replaceMarkersAlt formats the result.
        String messageTitle = MessageFormatter.replaceMarkersAlt(Base64StringCodec.decodeBase64ToString(settings.getOption(decryptSite5(shiftV, maskW) + (active ? decryptSite6(indexX & indexY, maskZ) : decryptSite7(indexAa, maskAb ^ maskAc)), decryptSite8(indexAd & indexAe, maskAf)))
                                .replace(decryptSite3(indexAg, maskAh ^ maskAi), decryptSite4(indexAj, maskAk ^ maskAl)));
        // The subtitle key is built the same way from three decrypted fragments, the middle one
        // chosen by session state.
        String rawMessageSubtitle = (String)settings.getValue(decryptSite9(shiftAm, maskAn) + (active ? decryptSite10(indexAo, maskAp ^ maskAq) : decryptSite11(indexAr, maskAs)) + decryptSite12(shiftAu & indexAt, maskAv));
        // Null and empty both mean no subtitle, so output falls back to a chat message.
        if (rawMessageSubtitle == null || rawMessageSubtitle.isEmpty()) {
            target.sendMessage(messageTitle);
        } else {
            // The subtitle is Base64-decoded here, while the title was decoded before formatting.
            Messenger2.create(pluginContext, target).sendTitle(messageTitle, Base64StringCodec.decodeBase64ToString(rawMessageSubtitle));
        }
        // Only slot indexAx, which is 0, is set; any other slot would stay null, as Java
        // initializes object arrays.
        CallSiteStub[] callSites = new CallSiteStub[sizeAw];
        callSites[indexAx] = CallSiteStub.DEFAULT;
        return ActionEntry.of(target, callSites);
    }

    @Override
    public boolean checkAccess(PluginContext pluginContext, Player2 target, SessionManager sessionManager) {
        // decryptSite13 supplies the flag name when the session is active and decryptSite14
        // otherwise; each resolves through its own cell, so a linking failure in one branch leaves
        // the other working.
        return evaluateFlag(pluginContext.getConfiguration().getSettings(),
                        sessionManager.isActive() ? decryptSite13(indexA, seedB ^ keyD) : decryptSite14(indexE, keyF ^ keyG));
    }

    /**
     * The type parameter is erased, so the cast checks nothing and the original throwable, checked
     * or not, leaves unwrapped; the RuntimeException return type lets callers write throw
     * rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    /**
     * Lazily links cell 0 and calls through it; every decryptSiteN repeats this with its own cell,
     * and cell 1 is left to bootstrapHandle.
     */
    private static String decryptSite0(int index, long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // Passes this class's lookup, a one-character name and the (int, long) String type
                // to the bootstrap; Linkage.keep publishes the site so concurrent first calls
                // share whichever site was stored first.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError failure) {
                // A LinkageError is stored in place of a site, so later calls rethrow it from
                // get() without retrying the link.
                linkage = Linkage.keep(0, null, failure);
            }
        }

        try {
            // invokeExact needs the call's static type to be exactly (int, long) String, which the
            // cast and argument types give and Linkage.site verified on the target; any exception
            // from a, checked ones included, leaves through Linkage.pass unwrapped.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Returns the bootstrap handle, looked up once into cell 1 and then reused whenever a wrapper
     * links for the first time.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Looks up a static method of this class by a one-byte name with bootstrapType's
                // shape, which is the shape c declares.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(SecretStrings.class, new String(new byte[]{99}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException reflectionFailure) {
                // Reflective failures become the matching LinkageError and are cached like linkage
                // errors, so a missing method fails the same way on every call.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectionFailure));
            } catch (LinkageError failure) {
                linkage = Linkage.keep(1, null, failure);
            }
        }

        // Yields the handle, or throws the cached error through get().
        return (MethodHandle)linkage.get();
    }

    /**
     * The three parameters match the lookup, name and type that Linkage.site passes to the
     * bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type shared by a, every wrapper's invokeExact and the target check in
     * Linkage.site.
     */
    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                // Sites 0, 5 and 13 pass the same name, as do 1, 6 and 14, and 2 and 7; each still
                // gets its own cell and its own MutableCallSite, because c uses the name only in
                // error messages.
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(2, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite2(int index, long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                // decryptSite1 and decryptSite2 supply the two fragments that frame name in
                // evaluateFlag's level key.
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(3, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite3(int index, long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(4, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite4(int index, long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                // decryptSite4 supplies the replacement token createCallSite substitutes into the
                // decoded title.
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(5, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite5(int index, long key) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                // decryptSite5 starts the title setting key in createCallSite.
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(6, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite6(int index, long key) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(7, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite7(int index, long key) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(8, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite8(int index, long key) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                // decryptSite8 supplies the text createCallSite passes as getOption's second
                // argument.
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(9, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite9(int index, long key) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                // decryptSite9 starts the subtitle key and decryptSite12 ends it.
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(10, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite10(int index, long key) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(11, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite11(int index, long key) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(12, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite12(int index, long key) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(13, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite13(int index, long key) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                // decryptSite13 gives checkAccess its option name when the session is active.
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(14, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    private static String decryptSite14(int index, long key) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                // decryptSite14 gives checkAccess its option name when the session is not active.
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError failure) {
                linkage = Linkage.keep(15, null, failure);
            }
        }

        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw Linkage.pass(cause);
        }
    }

    /**
     * Write-once cells shared by all wrappers; a Linkage records either a linked object or the
     * error from linking it.
     */
    private static final class Linkage {
        /**
         * Sixteen cells: index 1 holds the bootstrap handle and indices 0 and 2 to 15 hold the
         * fifteen decryptSite call sites; a filled cell is never replaced.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(16);
        /**
         * In every Linkage this class creates, exactly one of value and error is non-null.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the cell is empty, so when two threads link at
            // once the first stored Linkage wins and both return it.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on each call, the same instance each time.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the expected MethodType; the
         * result must be a CallSite whose target type equals it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // These exceptions are raised inside the try, so the catch below wraps them in
                    // BootstrapMethodError.
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                // Errors pass through as thrown; any other throwable is wrapped in
                // BootstrapMethodError, itself a LinkageError, which the wrappers then cache.
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * A LinkageError cause is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError when the exception type matches.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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

                // Keeps the underlying cause when there is one, else the reflective exception
                // itself, so the trace reaches the first failure.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the wrappers so that a's checked
         * exceptions leave without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
