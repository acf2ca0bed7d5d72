/*
 * Verifies a plaintext password against a stored record whose tail is base64 data. verifyPassword
 * reads a numeric format code from that data and then takes one of two paths: it replays a
 * recorded chain of transform steps over the password, or it runs a bcrypt check on the key built
 * by prepareBcryptKey. Each step in the chain appends the record's first string, digests with a
 * looked-up algorithm, or calls a helper in another class. Every fixed text the class uses, such
 * as algorithm names, log fragments and the length of the skipped prefix, comes from a siteText
 * method. Each siteText method lazily links a cached call site and invokes it with an int and a
 * long read from static fields. The static block must run before any of this: it sets those
 * fields, allocates the string tables and fills encryptedStrings, and only then computes
 * SITE_DIGEST and reads the plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordVerifier2 {

    /**
     * The numeric fields from here down are assigned in the static block below. They are read as
     * siteText arguments, lengths, loop starts and the values behind verifyPassword's boolean
     * results, so changing one changes which text is produced or which answer is returned.
     */
    private static long constBq;
    private static int constCw;
    private static int limitAi;
    private static int constCe;
    private static int constCb;
    /**
     * Cache of texts produced by method a, indexed like encryptedStrings. A null slot means that
     * index has not been computed yet.
     */
    private static String[] decryptedStrings;
    private static int indexS;
    private static long limitO;
    private static int seedAg;
    private static int constDb;
    private static long limitAt;
    private static int constCt;
    private static long constCo;
    private static long keyM;
    private static long constBh;
    /**
     * Inputs for method a, filled by initEncryptedStrings during class initialization. Each slot
     * is base64-decoded and then run through the cipher on first use.
     */
    private static String[] encryptedStrings;
    /**
     * Computed once in the static block through siteText0, after both string tables exist and are
     * filled.
     */
    public static final String SITE_DIGEST;
    private static int constBz;
    private static long constBv;
    private static int limitX;
    private static int constDp;
    private static long constCs;
    private static long constBb;
    private static long constDh;
    private static long constCm;
    private static long constBi;
    private static long limitI;
    private static long constCx;
    private static int flagE;
    private static int constDr;
    private static int constDv;
    private static int constBd;
    private static long seedAr;
    private static int limitR;
    private static int constDd;
    private static int keyV;
    private static int constDs;
    private static long constDf;
    private static long seedD;
    private static long seedW;
    private static long seedAo;
    private static long constBy;
    private static int seedAu;
    private static int constDg;
    private static long keyY;
    private static long constDw;
    private static int constBk;
    private static long constCf;
    private static int seedAd;
    private static int constDt;
    private static int constCn;
    private static long constBo;
    private static long limitZ;
    private static int maskBTwo;
    private static int constBp;
    private static long seedAm;
    private static int constDu;
    private static int constBw;
    private static long limitC;
    private static long constDo;
    private static long constDk;
    private static int constBu;
    private static long constDe;
    private static int constBx;
    private static int limitAq;
    private static int sizeJ;
    private static long constCv;
    private static long constBe;
    private static long constCl;
    private static int indexAj;
    private static int constBt;
    private static int constCk;
    private static int constDj;
    private static int constCy;
    private static int constBj;
    private static int seedAl;
    private static int constBr;
    private static int seedAf;
    private static int seedAs;
    private static int keyQ;
    private static long constCd;
    private static long constDc;
    private static int indexN;
    private static long constCp;
    private static long constCi;
    private static long limitAv;
    private static long seedAw;
    private static int constCu;
    private static int limitT;
    private static int constCr;
    private static int limitAb;
    private static int constBm;
    /**
     * Initialized at its declaration, which comes before the static block, so it already holds its
     * value when the static block's code runs. Integer.reverse flips the bit order of its
     * argument.
     */
    private static int maskA = Integer.reverse(0);
    private static long constCc;
    private static long constBl;
    private static long seedAh;
    private static int constDn;
    private static int constCh;
    private static int indexG;
    private static long constBn;
    private static long constDa;
    private static int indexK;
    private static long keyP;
    private static long constCa;
    private static long constBc;
    private static long seedAp;
    private static long constAz;
    private static long constDl;
    private static int flagF;
    private static int constBg;
    private static long constCj;
    private static int constDm;
    private static int keyU;
    private static int seedAc;
    private static int constBa;
    private static int seedAa;
    private static int limitAk;
    private static long constDi;
    private static int seedAx;
    private static long constBs;
    /**
     * Assigned last in the static block. verifyPassword's warning and error messages call getName
     * on it.
     */
    public static final DefaultValues plugin;
    private static int constDq;
    private static long constBf;
    private static int constCq;
    private static int constCz;
    private static long seedAe;
    private static long constAy;
    private static long constCg;
    private static int keyL;
    private static int sizeH;
    private static int seedAn;

    // Applies one step of a chained hashing scheme to the given value.
    private static String transform(int index, String arg1, String arg2) {
        // In verifyPassword's loop, arg1 is the running result and arg2 is the record's first
        // string. Case 1 leaves the value unchanged and case 2 appends arg2. Most other cases
        // digest the value with the algorithm named by a siteText call, and cases 5, 9 and 11 hand
        // it to helpers in other classes. For example, the indices 2 then 3 turn "pw" into the
        // digest of "pw" plus arg2, using case 3's algorithm.
        switch (index) {
            case 1:
                return arg1;
            case 2:
                return arg1 + arg2;
            case 3:
                return digestString(arg1, siteText1(seedAn, seedAo ^ seedAp));
            case 4:
                return digestString(arg1, siteText2(limitAq, seedAr));
            case 5:
                return LoginHashVerifier.prefixedHash(arg1);
            case 6:
                return digestString(arg1, siteText3(seedAs, limitAt));
            case 7:
                return digestString(arg1, siteText4(seedAu, limitAv ^ seedAw));
            case 8:
                return digestString(arg1, siteText5(seedAx, constAy ^ constAz));
            case 9:
                return LoginHashVerifier2.prependPrefix(arg1);
            case 10:
                return digestString(arg1, siteText6(constBa, constBb ^ constBc));
            case 11:
                return StringDecryptor5.decryptLabel(arg1);
            case 12:
                return digestString(arg1, siteText7(constBd, constBe ^ constBf));
            case 13:
                return digestString(arg1, siteText8(constBg, constBh ^ constBi));
            case 14:
                return digestString(arg1, siteText9(constBj & constBk, constBl));
            case 15:
                return digestString(arg1, siteText10(constBm, constBn ^ constBo));
            case 16:
                return digestString(arg1, siteText11(constBp, constBq));
            case 17:
                return digestString(arg1, siteText12(constBr, constBs));
            case 18:
                return digestString(arg1, siteText13(constBt & constBu, constBv));
            case 19:
                return digestString(arg1, siteText14(constBw & constBx, constBy));
            case 20:
                // Indices 20 to 23 are rejected with messages of their own. The exception reaches
                // verifyPassword's catch block, which logs it and returns the indexAj flag.
                throw new UnsupportedOperationException(siteText15(constBz, constCa));
            case 21:
                throw new UnsupportedOperationException(siteText16(constCb, constCc ^ constCd));
            case 22:
                throw new UnsupportedOperationException(siteText17(constCe, constCf ^ constCg));
            case 23:
                throw new UnsupportedOperationException(siteText18(constCh, constCi ^ constCj));
            case 24:
                return digestString(arg1, siteText19(constCk, constCl ^ constCm));
            case 25:
                return digestString(arg1, siteText20(constCn, constCo ^ constCp));
            case 26:
                return digestString(arg1, siteText21(constCq & constCr, constCs));
            case 27:
                return digestString(arg1, siteText22(constCt & constCu, constCv));
            case 28:
                return digestString(arg1, siteText23(constCw, constCx));
            case 29:
                return digestString(arg1, siteText24(constCy & constCz, constDa));
            case 30:
                return digestString(arg1, siteText25(constDb, constDc));
            case 31:
                return digestString(arg1, siteText26(constDd, constDe ^ constDf));
            default:
                // Any index outside 1 to 31 fails here, with the index appended to the message.
                // Like the cases above, it is logged and answered by verifyPassword's catch block.
                throw new UnsupportedOperationException(siteText27(constDg, constDh ^ constDi) + index);
        }
    }

    /**
     * Runs once from the static block, after encryptedStrings has been allocated. The array must
     * hold at least 39 slots, because indices 0 to 38 are written.
     */
    private static void initEncryptedStrings() {
        try {
            // The long is XORed with a fixed mask to get the 64-bit value that is split into key
            // bytes. Method a applies the same mask to its own key argument.
            limitC = -6504342108074458652L;
            long key = limitC ^ 0x7bfb9ffa77d686d3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first. keyBytes[0] is the top
            // byte, and shifting left by i*8 and then right by 56 isolates byte i. For example,
            // 0x0102030405060708 becomes 01, 02, 03 and so on up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keyBytes. The IV is a new eight-byte zero
            // array.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Fills the table in index order with the results of StringDecoder7 calls.
                        // Method a later base64-decodes and deciphers these entries.
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[4] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[7] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[10] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[12] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[14] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[19] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[21] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[22] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[23] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[24] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[25] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[26] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[28] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[29] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[30] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[31] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[32] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[33] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[34] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[35] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[36] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[37] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[38] = StringDecoder7.A("",
                                (byte) 62, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[7] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[8] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[9] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[12] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[17] = StringDecoder7.D("",
                                (byte) 62, 68);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[19] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[20] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[21] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[23] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[24] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[25] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[26] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[27] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[28] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[29] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[30] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[31] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[32] = StringDecoder7.A("",
                                (byte) 62, 65);
                        encryptedStrings[33] = StringDecoder7.B("",
                                (byte) 62, 66);
                        encryptedStrings[34] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[35] = StringDecoder7.C("",
                                (byte) 62, 67);
                        encryptedStrings[36] = StringDecoder7.E("",
                                (byte) 62, 69);
                        encryptedStrings[37] = StringDecoder7.F("",
                                (byte) 62, 70);
                        encryptedStrings[38] = StringDecoder7.A("",
                                (byte) 62, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 62, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 62, 70);
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Checks a password against a stored, base64-encoded hash record.
    public static boolean verifyPassword(String password, String value) {
        // value must not be null, because this check runs outside the try block. A value shorter
        // than the siteText28 text plus flagE is answered with the flagF flag, without any
        // decoding.
        if (value.length() < siteText28(maskA & maskBTwo, seedD).length() + flagE) {
            return flagF != 0;
        } else {
            try {
                // Skips a prefix whose length is the siteText29 text's length plus sizeJ, and
                // base64-decodes the rest. A value shorter than that prefix throws
                // StringIndexOutOfBoundsException, and bad base64 throws IllegalArgumentException.
                // The catch block below handles both.
                byte[] data = Base64.getDecoder()
                        .decode(value.substring(siteText29(indexG & sizeH, limitI).length() + sizeJ).getBytes(StandardCharsets.UTF_8));
                int outcome;
                try (DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data))) {
                    // The record starts with an eight-byte type code. toIntExact throws
                    // ArithmeticException if the code is outside the int range, and data shorter
                    // than eight bytes throws EOFException. The catch block handles both.
                    int typeInt = Math.toIntExact(dis.readLong());
                    DataFormat type = DataFormat.fromCode(typeInt);
                    // fromCode returns null for codes it does not recognize. The code is logged
                    // along with the plugin name, and the limitR flag becomes the answer.
                    if (type == null) {
                        Logger2.warn(siteText30(indexK & keyL, keyM) + plugin.getName() + siteText31(indexN, limitO ^ keyP)
                                + typeInt, new Object[keyQ]);
                        return limitR != 0;
                    }

                    // The branches depend on enum ordinals, so reordering the DataFormat constants
                    // changes which format reaches which branch.
                    switch (type.ordinal()) {
                        case 6: {
                            // The first string is passed to every step as transform's arg2. The
                            // second is the expected final value.
                            String arg1 = dis.readUTF();
                            String arg2 = dis.readUTF();
                            int steps = dis.readInt();
                            String result = password;

                            // If steps is not above indexS, no step runs, and the stored value is
                            // compared with the password as given. Each pass reads one more int
                            // index from the stream, so the record must contain one index per
                            // step.
                            for (int i = indexS; i < steps; ++i) {
                                int index = dis.readInt();
                                result = transform(index, result, arg1);
                            }

                            // The record matches only when the chain's final text equals the
                            // stored text exactly.
                            return arg2.equals(result);
                        }
                        case 9: {
                            // read returns one unsigned byte, from 0 to 255, or -1 at end of
                            // stream. That value is used as the bcrypt cost.
                            int cost = dis.read();
                            // The salt and hash lengths come from limitT and keyU, not from the
                            // record, so the record's layout must match those fixed lengths.
                            byte[] salt = AuthDataMigrator.readExactly(dis, limitT);
                            byte[] bHash = AuthDataMigrator.readExactly(dis, keyU);
                            // The password is not hashed directly: prepareBcryptKey may first
                            // replace it with a digest. The answer is the verified flag of the
                            // library's result.
                            return BCrypt.verifyer(BCrypt.Version.VERSION_BC)
                                    .verify(prepareBcryptKey(password), cost, salt, bHash).verified;
                        }
                        default:
                            // Reached for known formats that have no branch here. The format is
                            // logged, and the limitAb flag is stored for return once the stream is
                            // closed.
                            Logger2.warn(siteText32(keyV, seedW) + plugin.getName() + siteText33(limitX, keyY ^ limitZ)
                                    + type, new Object[seedAa]);
                            outcome = limitAb;
                            break;
                    }
                }
                // Only the default branch assigns outcome. Every other path has already returned
                // from inside the try-with-resources block.
                return outcome != 0;
            } catch (Exception e) {
                // Catches Exceptions from decoding, reading, unknown transform indices and missing
                // digest algorithms. It logs them with the plugin name and returns the indexAj
                // flag. LinkageErrors and other Errors from the siteText calls are not Exceptions,
                // so they propagate to the caller.
                Logger2.logError(siteText34(seedAc & seedAd, seedAe) + plugin.getName() + siteText35(seedAf & seedAg, seedAh),
                        e, new Object[limitAi]);
                return indexAj != 0;
            }
        }
    }

    /**
     * Builds the bcrypt key from the password's UTF-8 bytes. Input no longer than limitAk bytes is
     * used as it is.
     */
    private static byte[] prepareBcryptKey(String password) throws NoSuchAlgorithmException {
        byte[] keyBytes = password.getBytes(StandardCharsets.UTF_8);
        // For longer input, the key becomes the digest of the full byte sequence, using the
        // algorithm named by siteText36. Every input byte then affects the key, and the key length
        // becomes the digest's fixed length. A missing algorithm raises NoSuchAlgorithmException,
        // which verifyPassword's catch block handles.
        if (keyBytes.length > limitAk) {
            MessageDigest messageDigest = MessageDigest.getInstance(siteText36(seedAl, seedAm));
            keyBytes = messageDigest.digest(keyBytes);
        }

        return keyBytes;
    }

    /**
     * Digests the UTF-8 bytes of message with the named algorithm and returns the digest as text.
     * Called by transform for most step indices.
     */
    private static String digestString(String message, String algorithm) {
        MessageDigest alg;
        try {
            alg = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException exc) {
            // An unknown algorithm name becomes an unchecked exception. Through transform, it
            // reaches verifyPassword's catch block and is logged there.
            throw new RuntimeException(exc);
        }

        alg.reset();
        alg.update(message.getBytes(StandardCharsets.UTF_8));
        byte[] digest = alg.digest();
        // The format text is the siteText37 text, then the digest length shifted left by constDm,
        // then the siteText38 text. A longer digest therefore puts a larger number into the
        // format.
        String formatStr = siteText37(constDj, constDk ^ constDl)
                + (digest.length << constDm)
                + siteText38(constDn, constDo);
        Object[] args = new Object[constDp];
        // BigInteger takes a signum and a big-endian magnitude. A signum outside -1 to 1, or a
        // signum of 0 with a nonzero digest, throws NumberFormatException. The other slots of args
        // stay null.
        args[constDq] = new BigInteger(constDr, digest);
        return String.format(formatStr, args);
    }

    // Looked up by name from bootstrapIndy.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs combine into one mask, so their order does not matter. The second constant
        // matches the one in initEncryptedStrings.
        key ^= 0x5eL;
        key ^= 0x7bfb9ffa77d686d3L;
        // Each index is computed once, and later calls return the cached text. idx must be valid
        // for both decryptedStrings and encryptedStrings.
        if (decryptedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 66, 65));
            }

            // Same byte split as in initEncryptedStrings: byte i of the key, counted from the most
            // significant, goes to keyBytes[i].
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, runs it through the cipher and reads the result as
            // UTF-8. Bad padding or a bad block size escape as the exceptions the method declares.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * Finds a static method of this class whose type is parsed from a descriptor text, and adapts
     * it to the requested descriptor. The adapted handle is returned in a MutableCallSite. Its
     * parameters match bootstrapType, the type bootstrapHandle looks up.
     */
    private static Object bootstrapIndy(MethodHandles.Lookup lookup, String name, MethodType descriptor) {
        MethodHandle mh;
        try {
            mh = lookup.findStatic(PasswordVerifier2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                            (byte) 74, 66), PasswordVerifier2.class.getClassLoader()));
            // asType throws WrongMethodTypeException if the found handle cannot be converted to
            // the requested type. The catch block below reports it.
            mh = mh.asType(descriptor);
        } catch (Exception e) {
            // Lookup and conversion failures are wrapped, with the call-site name and descriptor
            // appended to the message and the cause kept.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 74, 65) + name
                    + StringDecoder7.B("", (byte) 74, 66)
                    + descriptor.toString(), e);
        }
        return new MutableCallSite(mh);
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass unchanged. The RuntimeException return type lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 caches the linked site, or the LinkageError hit while linking it. On first use,
     * bootstrapHandle supplies the bootstrap, and site checks that the result is a CallSite whose
     * target type equals siteType. A stored error is rethrown by get on every later call.
     * invokeExact needs the exact (int, long) to String shape, so the argument types and the
     * String cast must stay as they are. Anything the target throws passes through unchanged. Used
     * only by the static block for SITE_DIGEST.
     */
    private static String siteText0(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(0);
        if (s == null) {
            try {
                // If bootstrapHandle itself failed, its stored LinkageError is thrown here,
                // caught, and cached in cell 0 as well.
                s = CallSiteLinkage.keep(0, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by every siteText method, or the error from
     * finding it. The lookup is made inside this class, so it can reach private static methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle mh = lookup.findStatic(PasswordVerifier2.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, mh, null);
            } catch (ReflectiveOperationException rethrown) {
                // Reflective failures are turned into the matching LinkageError, so that siteText
                // callers, which catch LinkageError, cache and rethrow them.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(rethrown));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    /**
     * The bootstrap shape: a lookup, a name and a method type in, an Object out. This is the same
     * shape as bootstrapIndy.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String shape that every siteText target must have. site compares each
     * linked target against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. Supplies the algorithm name for transform step 3.
     */
    private static String siteText1(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(2);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(2, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3. Supplies the algorithm name for transform step 4.
     */
    private static String siteText2(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(3);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(3, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4. Supplies the algorithm name for transform step 6.
     */
    private static String siteText3(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(4);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(4, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5. Supplies the algorithm name for transform step 7.
     */
    private static String siteText4(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(5);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(5, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6. Supplies the algorithm name for transform step 8.
     */
    private static String siteText5(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(6);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(6, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7. Supplies the algorithm name for transform step 10.
     */
    private static String siteText6(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(7);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(7, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8. Supplies the algorithm name for transform step 12.
     */
    private static String siteText7(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(8);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(8, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9. Supplies the algorithm name for transform step 13.
     */
    private static String siteText8(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(9);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(9, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10. Supplies the algorithm name for transform step 14.
     */
    private static String siteText9(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(10);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(10, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11. Supplies the algorithm name for transform step 15.
     */
    private static String siteText10(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(11);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(11, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12. Supplies the algorithm name for transform step 16.
     */
    private static String siteText11(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(12);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(12, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13. Supplies the algorithm name for transform step 17.
     */
    private static String siteText12(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(13);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(13, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14. Supplies the algorithm name for transform step 18.
     */
    private static String siteText13(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(14);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(14, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15. Supplies the algorithm name for transform step 19.
     */
    private static String siteText14(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(15);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(15, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16. Supplies the exception message for transform step 20.
     */
    private static String siteText15(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(16);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(16, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 17. Supplies the exception message for transform step 21.
     */
    private static String siteText16(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(17);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(17, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18. Supplies the exception message for transform step 22.
     */
    private static String siteText17(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(18);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(18, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 19. Supplies the exception message for transform step 23.
     */
    private static String siteText18(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(19);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(19, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20. Supplies the algorithm name for transform step 24.
     */
    private static String siteText19(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(20);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(20, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21. Supplies the algorithm name for transform step 25.
     */
    private static String siteText20(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(21);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(21, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22. Supplies the algorithm name for transform step 26.
     */
    private static String siteText21(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(22);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(22, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 23. Supplies the algorithm name for transform step 27.
     */
    private static String siteText22(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(23);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(23, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 24. Supplies the algorithm name for transform step 28.
     */
    private static String siteText23(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(24);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(24, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 25. Supplies the algorithm name for transform step 29.
     */
    private static String siteText24(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(25);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(25, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 26. Supplies the algorithm name for transform step 30.
     */
    private static String siteText25(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(26);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(26, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 27. Supplies the algorithm name for transform step 31.
     */
    private static String siteText26(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(27);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(27, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(27, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 28. Supplies the start of the message for unknown transform indices, to which the index
     * is appended.
     */
    private static String siteText27(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(28);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(28, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(28, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 29. Only the length of its text is used, in verifyPassword's minimum-length check.
     */
    private static String siteText28(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(29);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(29, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(29, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 30. Only the length of its text is used, to find where the base64 part of the stored
     * value begins.
     */
    private static String siteText29(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(30);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(30, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(30, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 31. Supplies the text placed before the plugin name in the unknown-format warning.
     */
    private static String siteText30(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(31);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(31, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(31, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 32. Supplies the text placed between the plugin name and the type code in the
     * unknown-format warning.
     */
    private static String siteText31(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(32);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(32, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(32, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 33. Supplies the text placed before the plugin name in the unhandled-format warning.
     */
    private static String siteText32(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(33);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(33, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(33, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 34. Supplies the text placed between the plugin name and the format in the
     * unhandled-format warning.
     */
    private static String siteText33(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(34);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(34, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(34, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 35. Supplies the text placed before the plugin name in the error log of verifyPassword.
     */
    private static String siteText34(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(35);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(35, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(35, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 36. Supplies the text placed after the plugin name in the error log of verifyPassword.
     */
    private static String siteText35(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(36);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(36, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(36, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 37. Supplies the digest algorithm name that prepareBcryptKey uses for long passwords.
     */
    private static String siteText36(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(37);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(37, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(37, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 38. Supplies the text placed before the digest length in digestString's format.
     */
    private static String siteText37(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(38);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(38, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(38, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 39, the last of the 40 cells. Supplies the text placed after the digest length in
     * digestString's format.
     */
    private static String siteText38(int index, long value) {
        CallSiteLinkage s = CallSiteLinkage.cells.get(39);
        if (s == null) {
            try {
                s = CallSiteLinkage.keep(39, (Object) CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), (String) "", siteType()), null);
            } catch (LinkageError error) {
                s = CallSiteLinkage.keep(39, null, error);
            }
        }

        try {
            return (String) (((CallSite) s.get()).getTarget()).invokeExact(index, value);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds one linkage outcome: either a value, such as a CallSite or a MethodHandle, or the
     * LinkageError that stopped it from being made. The shared array gives each siteText method
     * and the bootstrap handle a cell of its own.
     */
    private static final class CallSiteLinkage {
        /**
         * Forty cells: 0 for siteText0, 1 for the bootstrap handle, and 2 to 39 for siteText1 to
         * siteText38.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(40);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null makes the first stored outcome final. A thread that loses a race
         * gets the winner's entry back, so all callers share one site or one error per cell.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call, so a failed link stays failed instead of
         * being retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, the name and the expected type, so args[2] is the type that the
         * target must match exactly. A wrong result class or a mismatched type is wrapped in
         * BootstrapMethodError. Errors thrown by the bootstrap pass through as they are.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup. The
         * bootstrap's result is then converted to the class in args[2] through an identity handle.
         * Non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error x) {
                throw x;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise, the exception
         * kind picks the error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError for anything else. The original cause, or the exception
         * itself, is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError replacement;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            replacement = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(e.getMessage());
            }
            replacement.initCause(e.getCause() == null ? (Throwable) e : e.getCause());
            return replacement;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used for whatever a call-site target
         * throws.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        // Expressions of the form x >>> n | x << -n rotate x right by n. Int shift distances use
        // only their low five bits, so 8 >>> 34 | 8 << -34 rotates 8 right by 2 and gives 2.
        // Integer.reverse and Long.reverse flip the bit order, so Integer.reverse(1) is
        // Integer.MIN_VALUE.
        maskBTwo = -1 >>> 22 | -1 << -22;
        seedD = Long.reverse(6738187093513067941L);
        flagE = 32 >>> 5 | 32 << -5;
        flagF = 0 >>> 21 | 0 << -21;
        indexG = 1048576 >>> 20 | 1048576 << -20;
        sizeH = Integer.reverse(-1);
        limitI = Long.reverse(6738187093513067941L);
        sizeJ = Integer.reverse(1073741824);
        indexK = Integer.reverse(1073741824);
        keyL = Integer.reverse(-1);
        keyM = Long.reverse(6738187093513067941L);
        indexN = Integer.reverse(-1073741824);

        limitO = Long.reverse(2847077015464959397L);
        keyP = Long.reverse(8791026472627208192L);
        keyQ = Integer.reverse(0);
        limitR = 0 >>> 229 | 0 << -229;
        indexS = 0 >>> 44 | 0 << -44;
        limitT = Integer.reverse(134217728);
        keyU = -2147483647 >>> 188 | -2147483647 << -188;
        keyV = Integer.reverse(536870912);
        seedW = Long.reverse(6738187093513067941L);
        limitX = 5120 >>> 42 | 5120 << -42;
        keyY = Long.reverse(2847077015464959397L);
        limitZ = Long.reverse(8791026472627208192L);
        seedAa = Integer.reverse(0);
        limitAb = 0 >>> 146 | 0 << -146;
        seedAc = 1536 >>> 104 | 1536 << -104;
        seedAd = Integer.reverse(-1);
        seedAe = Long.reverse(6738187093513067941L);
        seedAf = 1792 >>> 104 | 1792 << -104;
        seedAg = -1 >>> 41 | -1 << -41;
        seedAh = Long.reverse(6738187093513067941L);
        limitAi = Integer.reverse(0);
        indexAj = Integer.reverse(0);
        limitAk = Integer.reverse(301989888);
        seedAl = 64 >>> 67 | 64 << -67;
        seedAm = Long.reverse(6738187093513067941L);
        seedAn = 18 >>> 161 | 18 << -161;
        seedAo = Long.reverse(2847077015464959397L);
        seedAp = Long.reverse(8791026472627208192L);
        limitAq = Integer.reverse(1342177280);
        seedAr = Long.reverse(6738187093513067941L);
        seedAs = Integer.reverse(-805306368);
        limitAt = Long.reverse(6738187093513067941L);
        seedAu = 12 >>> 224 | 12 << -224;
        limitAv = Long.reverse(2847077015464959397L);
        seedAw = Long.reverse(8791026472627208192L);
        seedAx = 436207616 >>> 217 | 436207616 << -217;
        constAy = Long.reverse(2847077015464959397L);
        constAz = Long.reverse(8791026472627208192L);
        constBa = Integer.reverse(1879048192);
        constBb = Long.reverse(2847077015464959397L);
        constBc = Long.reverse(8791026472627208192L);
        constBd = 240 >>> 36 | 240 << -36;
        constBe = Long.reverse(2847077015464959397L);
        constBf = Long.reverse(8791026472627208192L);
        constBg = 128 >>> 195 | 128 << -195;
        constBh = Long.reverse(2847077015464959397L);
        constBi = Long.reverse(8791026472627208192L);
        constBj = Integer.reverse(-2013265920);
        constBk = -1 >>> 148 | -1 << -148;
        constBl = Long.reverse(6738187093513067941L);
        constBm = 36864 >>> 203 | 36864 << -203;
        constBn = Long.reverse(2847077015464959397L);
        constBo = Long.reverse(8791026472627208192L);
        constBp = Integer.reverse(-939524096);
        constBq = Long.reverse(6738187093513067941L);
        constBr = Integer.reverse(671088640);
        constBs = Long.reverse(6738187093513067941L);
        constBt = 688128 >>> 175 | 688128 << -175;
        constBu = Integer.reverse(-1);
        constBv = Long.reverse(6738187093513067941L);
        constBw = Integer.reverse(1744830464);
        constBx = Integer.reverse(-1);
        constBy = Long.reverse(6738187093513067941L);
        constBz = 376832 >>> 110 | 376832 << -110;
        constCa = Long.reverse(6738187093513067941L);
        constCb = Integer.reverse(402653184);
        constCc = Long.reverse(2847077015464959397L);
        constCd = Long.reverse(8791026472627208192L);
        constCe = 13107200 >>> 19 | 13107200 << -19;
        constCf = Long.reverse(2847077015464959397L);
        constCg = Long.reverse(8791026472627208192L);
        constCh = Integer.reverse(1476395008);
        constCi = Long.reverse(2847077015464959397L);
        constCj = Long.reverse(8791026472627208192L);
        constCk = 1610612739 >>> 93 | 1610612739 << -93;
        constCl = Long.reverse(2847077015464959397L);
        constCm = Long.reverse(8791026472627208192L);
        constCn = -2147483645 >>> 221 | -2147483645 << -221;
        constCo = Long.reverse(2847077015464959397L);
        constCp = Long.reverse(8791026472627208192L);
        constCq = Integer.reverse(-1207959552);
        constCr = Integer.reverse(-1);
        constCs = Long.reverse(6738187093513067941L);
        constCt = 30720 >>> 42 | 30720 << -42;
        constCu = Integer.reverse(-1);
        constCv = Long.reverse(6738187093513067941L);
        constCw = Integer.reverse(-134217728);
        constCx = Long.reverse(6738187093513067941L);
        constCy = 128 >>> 34 | 128 << -34;
        constCz = Integer.reverse(-1);
        constDa = Long.reverse(6738187093513067941L);
        constDb = 34603008 >>> 244 | 34603008 << -244;
        constDc = Long.reverse(6738187093513067941L);
        constDd = 285212672 >>> 87 | 285212672 << -87;
        constDe = Long.reverse(2847077015464959397L);
        constDf = Long.reverse(8791026472627208192L);
        constDg = 4587520 >>> 81 | 4587520 << -81;
        constDh = Long.reverse(2847077015464959397L);
        constDi = Long.reverse(8791026472627208192L);
        constDj = Integer.reverse(603979776);
        constDk = Long.reverse(2847077015464959397L);
        constDl = Long.reverse(8791026472627208192L);

        constDm = 1048576 >>> 180 | 1048576 << -180;
        constDn = Integer.reverse(-1543503872);
        constDo = Long.reverse(6738187093513067941L);
        constDp = 2 >>> 33 | 2 << -33;
        constDq = 0 >>> 210 | 0 << -210;
        constDr = 1 >>> 224 | 1 << -224;
        constDs = Integer.reverse(-469762048);
        constDt = Integer.reverse(-469762048);
        constDu = Integer.reverse(1677721600);
        constDv = Integer.reverse(-1);
        constDw = Long.reverse(6738187093513067941L);
        // Both tables must exist before initEncryptedStrings writes into encryptedStrings, and
        // before method a reads either table.
        decryptedStrings = new String[constDs];
        encryptedStrings = new String[constDt];
        // Must come before the first siteText call, whose linked targets may read the filled
        // table.
        initEncryptedStrings();
        // The first call-site link happens here, during class initialization. A LinkageError or
        // other failure here aborts initialization of the whole class.
        SITE_DIGEST = (String) siteText0(constDu & constDv, constDw);
        // Assigned after SITE_DIGEST. verifyPassword's log messages read it through getName.
        plugin = DefaultValues.instance;
    }
}
