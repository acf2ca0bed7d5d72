/*
 * Builds a login command configuration whose class setup fills a 42-entry integer table and
 * derives static masks, sizes and two string arrays from it, all stored as statics of
 * LoginCommand23. The static block must call initConstantTable first, because every later
 * expression indexes that table. It then sizes the two arrays and calls initEncodedStrings.
 * initDesCipher builds an 8-byte DES key from a fixed 64-bit value, initializes a Cipher with it
 * and a zero IV, and writes entries of labelNames through a switch. createCallSite resolves a
 * static method of LoginCommand23 by a decoded name and descriptor and wraps it in a
 * MutableCallSite.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances carry only what the superclass constructor stores. dispatch is the only instance
 * method, and the rest of the class is static setup.
 */
public class DesCipherConfig extends AbstractStringSource {
    private static long longMaskA;
    private static int intShiftA;
    private static long longMaskB;
    private static long longMaskC;
    private static int intMaskA;
    private static int intMaskB;
    private static int intMaskC;
    private static String[] keyNames;
    private static long cipherSeed;
    private static int intMaskD;
    private static long longMaskD;
    private static long longMaskE;
    private static long longMaskF;
    private static int intMaskE;
    private static int intMaskF;
    private static int intMaskG;
    private static long longMaskG;
    private static int intSizeB;
    private static int intShiftB;
    private static int intMaskH;
    private static int intMaskI;
    private static String[] labelNames;
    private static int intMaskJ;
    private static long longMaskH;
    private static int intMaskK;
    private static int intMaskL;
    private static int intMaskM;
    private static long longMaskI;
    private static long longMaskJ;
    private static long longMaskK;
    private static double ratio;
    private static int intMaskN;
    private static int intMaskO;
    private static long longMaskL;
    private static int intMaskP;
    private static int intMaskQ;
    private static int intMaskR;
    private static int[] constantTable;
    private static int intMaskS;

    static {
        // The constant table has to exist before this point, since each assignment below reads
        // LoginCommand23.constants.
        LoginCommand23.initConstantTable();
        int n = LoginCommand23.constants[0];
        // x >>> s | x << -s is a 32-bit rotate right by s, because Java uses only the low five
        // bits of an int shift count, so << -s acts as << (32 - s). Here s is constants[1], which
        // traces to 0x56 ^ 0x4C = 26.
        LoginCommand23.argCount = (n >>> LoginCommand23.constants[1] | (n << -LoginCommand23.constants[1]));
        // The extra & constants[4] keeps only the bits set in constants[4]. That entry is the
        // negated length of the same decoded string whose length is constants[7], so when that
        // length is 1 the mask is -1 and leaves the rotated value unchanged.
        LoginCommand23.intMaskJ = ((LoginCommand23.constants[2] >>> LoginCommand23.constants[3] | (LoginCommand23.constants[2] << -LoginCommand23.constants[3])) & LoginCommand23.constants[4]);
        // The left shift count (s ^ constants[4]) + constants[7] is built from a length and its
        // negation. When the length is 1 it becomes (s ^ -1) + 1, which is ~s + 1 = -s, so the
        // expression is the same rotate right by s as on the line above.
        LoginCommand23.intMaskT = (LoginCommand23.constants[5] >>> LoginCommand23.constants[6] | (LoginCommand23.constants[5] << (LoginCommand23.constants[6] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]));
        LoginCommand23.intMaskD = (LoginCommand23.constants[2] >>> LoginCommand23.constants[8] | (LoginCommand23.constants[2] << (LoginCommand23.constants[8] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]));
        // Integer.reverse mirrors the 32 bits, so bit 0 moves to bit 31. intShiftB, intMaskQ,
        // intMaskF and intMaskL all reverse constants[2] and therefore always hold equal values.
        LoginCommand23.intShiftB = Integer.reverse(LoginCommand23.constants[2]);
        // Long.reverse mirrors all 64 bits of a literal. Fields built from the same literal, such
        // as longMaskF, longMaskG, longMaskA and longMaskI, always end up equal.
        LoginCommand23.longMaskF = Long.reverse(-6438125663096708893L);
        LoginCommand23.intMaskC = (LoginCommand23.constants[9] >>> LoginCommand23.constants[10] | (LoginCommand23.constants[9] << (LoginCommand23.constants[10] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]));
        LoginCommand23.longMaskH = Long.reverse(-4132282653883014941L);
        // Worked example: 6917529027641081856L is 0x6000000000000000, with bits 62 and 61 set.
        // Reversing moves them to bits 1 and 2, so longMaskJ, longMaskK, longMaskC, longMaskE and
        // longMaskD all become 6.
        LoginCommand23.longMaskJ = Long.reverse(6917529027641081856L);
        LoginCommand23.intMaskQ = Integer.reverse(LoginCommand23.constants[2]);
        LoginCommand23.intMaskS = Integer.reverse(LoginCommand23.constants[11]);
        LoginCommand23.intMaskK = (LoginCommand23.constants[4] >>> LoginCommand23.constants[12] | (LoginCommand23.constants[4] << -LoginCommand23.constants[12]));
        LoginCommand23.longMaskG = Long.reverse(-6438125663096708893L);
        LoginCommand23.intMaskG = (LoginCommand23.constants[13] >>> LoginCommand23.constants[14] | (LoginCommand23.constants[13] << (LoginCommand23.constants[14] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]));
        LoginCommand23.intMaskA = ((LoginCommand23.constants[2] >>> LoginCommand23.constants[15] | (LoginCommand23.constants[2] << (LoginCommand23.constants[15] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7])) & LoginCommand23.constants[4]);
        LoginCommand23.intMaskE = (LoginCommand23.constants[16] >>> LoginCommand23.constants[17] | (LoginCommand23.constants[16] << (LoginCommand23.constants[17] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]));
        LoginCommand23.intMaskX = Integer.reverse(LoginCommand23.constants[18]);
        LoginCommand23.intMaskY = Integer.reverse(LoginCommand23.constants[19]);
        LoginCommand23.longMaskM = Long.reverse(-4132282653883014941L);
        LoginCommand23.longMaskK = Long.reverse(6917529027641081856L);
        LoginCommand23.intMaskR = Integer.reverse(LoginCommand23.constants[20]);
        LoginCommand23.longMaskN = Long.reverse(-4132282653883014941L);
        LoginCommand23.longMaskC = Long.reverse(6917529027641081856L);
        LoginCommand23.intMaskN = ((LoginCommand23.constants[21] >>> LoginCommand23.constants[22] | (LoginCommand23.constants[21] << -LoginCommand23.constants[22])) & LoginCommand23.constants[4]);
        LoginCommand23.longMaskL = Long.reverse(-4132282653883014941L);
        LoginCommand23.longMaskE = Long.reverse(6917529027641081856L);
        LoginCommand23.intMaskF = Integer.reverse(LoginCommand23.constants[2]);
        LoginCommand23.intMaskU = (LoginCommand23.constants[2] >>> LoginCommand23.constants[23] | (LoginCommand23.constants[2] << (LoginCommand23.constants[23] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7]));
        LoginCommand23.intMaskB = ((LoginCommand23.constants[24] >>> LoginCommand23.constants[25] | (LoginCommand23.constants[24] << (LoginCommand23.constants[25] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7])) & LoginCommand23.constants[4]);
        LoginCommand23.longMaskB = Long.reverse(-4132282653883014941L);
        LoginCommand23.longMaskD = Long.reverse(6917529027641081856L);
        // The reversed long is used as a raw IEEE-754 bit pattern rather than converted
        // numerically, so ratio is whatever double those bits encode.
        LoginCommand23.ratio = Double.longBitsToDouble(Long.reverse(29186L));
        LoginCommand23.intMaskL = Integer.reverse(LoginCommand23.constants[2]);
        LoginCommand23.intMaskV = ((LoginCommand23.constants[26] >>> LoginCommand23.constants[27] | (LoginCommand23.constants[26] << -LoginCommand23.constants[27])) & LoginCommand23.constants[4]);
        LoginCommand23.intMaskW = Integer.reverse(LoginCommand23.constants[4]);
        LoginCommand23.longMaskA = Long.reverse(-6438125663096708893L);
        LoginCommand23.intMaskM = ((LoginCommand23.constants[28] >>> LoginCommand23.constants[29] | (LoginCommand23.constants[28] << (LoginCommand23.constants[29] ^ LoginCommand23.constants[4]) + LoginCommand23.constants[7])) & LoginCommand23.constants[4]);
        LoginCommand23.longMaskI = Long.reverse(-6438125663096708893L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, so intMaskI is
        // 1.
        LoginCommand23.intMaskI = Integer.reverse(Integer.MIN_VALUE);
        LoginCommand23.intMaskH = Integer.reverse(LoginCommand23.constants[11]);
        LoginCommand23.intMaskZ = (LoginCommand23.constants[2] >>> LoginCommand23.constants[30] | (LoginCommand23.constants[2] << -LoginCommand23.constants[30]));
        LoginCommand23.intMaskO = ((LoginCommand23.constants[31] >>> LoginCommand23.constants[32] | (LoginCommand23.constants[31] << -LoginCommand23.constants[32])) & LoginCommand23.constants[4]);
        // constants[33] is -(~0x144D & 0x7000144D) = -0x70000000, whose bit pattern is 0x90000000.
        // Only bits 31 and 28 are set, and they reverse to bits 0 and 3, so both intShiftA and
        // intSizeB are 9.
        LoginCommand23.intShiftA = Integer.reverse(LoginCommand23.constants[33]);
        LoginCommand23.intSizeB = Integer.reverse(LoginCommand23.constants[33]);
        // Both arrays get length 9. This covers indexes 4 through 8 that initDesCipher writes into
        // labelNames through constants[38] to constants[34].
        LoginCommand23.keyNames = new String[LoginCommand23.intShiftA];
        LoginCommand23.labelNames = new String[LoginCommand23.intSizeB];
        LoginCommand23.initEncodedStrings();
    }

    /**
     * Forwards the name and flag to AbstractStringSource and always supplies
     * AuthStage.defaultStage as the stage.
     */
    public DesCipherConfig(final String s, final boolean b) {
        super(s, AuthStage.defaultStage, b);
    }

    /**
     * Takes a Lookup, a name and a MethodType, which is the parameter shape of an invokedynamic
     * bootstrap method. The name is used only in the error message, because the target method is
     * always resolved from decoded strings.
     */
    private static Object createCallSite(final MethodHandles.Lookup lookup, final String str, final MethodType methodType) {
        try {
            // The descriptor string is parsed with LoginCommand23's class loader so its types
            // resolve in that loader. asType then adapts the found handle to the caller's
            // requested type, and the MutableCallSite is built around that adapted handle.
            return new MutableCallSite(lookup.findStatic(LoginCommand23.class, StringDecoder7.F("\u0540\u0544\u0549\u0545\u054a\u054b\u0549\u054e", (byte) 82, 70), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte) 82, 70), LoginCommand23.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // Any failure, including a missing method or an incompatible asType conversion,
            // becomes an unchecked RuntimeException. Its message carries the requested name and
            // type, and it keeps the original exception as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.B("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04ef\u04eb\u04fa\u04e8\u04d3\u04cc\u0503\u04ee\u04dc\u04e0\u04f5\u04f6\u0508\u04e7\u017c", (byte)82, 66)).append(str).append(StringDecoder7.F("\u0548", (byte)82, 70)).append(methodType.toString())), e);
        }
    }

    /**
     * Declares every checked exception that Cipher.getInstance, SecretKeyFactory.getInstance,
     * generateSecret and Cipher.init can raise, so a caller must handle an unavailable algorithm
     * or a rejected key or IV.
     */
    private static void initDesCipher() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginCommand23.cipherSeed = -4105360950151551645L;
        // The key material is the stored seed XORed with a second fixed 64-bit value, so changing
        // either literal changes every key byte.
        final long n = LoginCommand23.cipherSeed ^ 0x9BAE53B9364EE241L;
        final Cipher instance = Cipher.getInstance(StringDecoder7.F("\u056b\u056d\u057c\u0559\u056e\u056e\u0570\u055d\u057f\u057b\u0574\u0585\u0568\u0584\u0596\u059a\u059b\u05a1\u05a7\u05a1", (byte)107, 70));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.A("\u0199\u019b\u01aa", (byte)107, 65));
        // constants[34] traces to 0x93 ^ 0x9B = 8. That gives an 8-byte buffer, the length
        // DESKeySpec reads as the key.
        final byte[] b = new byte[LoginCommand23.constants[34]];
        // constants[35] traces to 0x85 ^ 0xC2 ^ 127 = 56, since + binds tighter than ^. So n >>>
        // 56 puts the top byte of n first.
        b[LoginCommand23.constants[2]] = (byte)(n >>> LoginCommand23.constants[35]);
        for (int b2 = LoginCommand23.constants[7]; b2 < LoginCommand23.constants[34]; ++b2) {
            // Shifting left by b2 * 8 moves byte b2 (counting from the most significant) into the
            // top position, and >>> 56 brings it down, so the array holds n in big-endian order.
            // For example, b2 = 1 takes bits 55 through 48.
            b[b2] = (byte)(n << b2 * LoginCommand23.constants[34] >>> LoginCommand23.constants[35]);
            "".length();
            if (-StringDecoder7.F("\u0547", (byte)107, 70).length() >= ((150 + 176 - 168 + 41 ^ 127 + 120 - 121 + 14) & (StringDecoder7.C("\u0516\u0517\u0518", (byte)107, 67).length() ^ (0x2f ^ 0x67) ^ -StringDecoder7.A("\u0175", (byte)107, 65).length()))) {
                return;
            }
        }
        // The operation mode is constants[36], the length of a decoded two-character string. The
        // IV is a new array of constants[34] bytes, so it is all zeros.
        instance.init(LoginCommand23.constants[36], instance2.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[LoginCommand23.constants[34]]));
        // n2 runs from constants[2] up to, but not including, constants[7], and each value picks
        // one case. Only cases 0, 1, 2 and 4 write anything, and any other n2 falls straight
        // through the switch.
        for (int i = LoginCommand23.constants[7], n2 = LoginCommand23.constants[2]; n2 < i; ++n2) {
            Label_1291: {
                switch (n2) {
                    case 0: {
                        // Case 0 writes nine slots. The indexes constants[38] to constants[41]
                        // trace to 4, 5, 6 and 7, constants[34] is 8, and the first four indexes
                        // come from decoded-string lengths.
                        LoginCommand23.labelNames[LoginCommand23.constants[2]] = StringDecoder7.D("\u0542\u0560\u055c\u055c\u055b\u0550\u0540\u0574\u056c\u0566\u0534\u053e", (byte)107, 68);
                        LoginCommand23.labelNames[LoginCommand23.constants[7]] = StringDecoder7.F("\u0580\u056e\u056f\u0563\u0595\u05a3\u0592\u057f\u0593\u0560\u0561\u056f", (byte)107, 70);
                        LoginCommand23.labelNames[LoginCommand23.constants[36]] = StringDecoder7.E("\u0575\u0595\u059c\u0591\u0575\u056d\u0580\u05a4\u0571\u0566\u0575\u0582\u056c\u057c\u056c\u0587\u057c\u057f\u057a\u0570\u05ae\u057d\u057a\u057b", (byte)107, 69);
                        LoginCommand23.labelNames[LoginCommand23.constants[37]] = StringDecoder7.C("\u053c\u055a\u055b\u0531\u0544\u056e\u055f\u0535\u0533\u0564\u0571\u0543\u054c\u0550\u0549\u057e\u0572\u0581\u0581\u0550\u056f\u0559\u055f\u055c\u0580\u0574\u0574\u055e\u056a\u0559\u055a\u055b", (byte)107, 67);
                        LoginCommand23.labelNames[LoginCommand23.constants[38]] = StringDecoder7.F("\u0552\u0581\u059b\u055b\u059d\u0586\u05a2\u0593\u059c\u05aa\u0568\u0579\u058c\u0577\u0597\u0599\u057d\u0592\u057d\u056c\u05aa\u058d\u057a\u057b", (byte)107, 70);
                        LoginCommand23.labelNames[LoginCommand23.constants[39]] = StringDecoder7.B("\u018e\u01c8\u01b1\u018f\u01c6\u01a1\u018b\u01ad\u01d0\u01b5\u01c2\u019d", (byte)107, 66);
                        LoginCommand23.labelNames[LoginCommand23.constants[40]] = StringDecoder7.D("\u0559\u053d\u052b\u0567\u0543\u054a\u0546\u054e\u0577\u0574\u0563\u053e", (byte)107, 68);
                        LoginCommand23.labelNames[LoginCommand23.constants[41]] = StringDecoder7.A("\u01ce\u01c6\u01a1\u01a5\u01cd\u0190\u01b5\u01c7\u0196\u01c7\u01ce\u019d", (byte)107, 65);
                        LoginCommand23.labelNames[LoginCommand23.constants[34]] = StringDecoder7.D("\u0559\u053d\u052b\u0567\u0543\u054a\u0546\u054e\u0577\u0574\u0563\u053e", (byte)107, 68);
                        "".length();
                        if (StringDecoder7.D("\u0516\u0517\u0518", (byte)107, 68).length() < 0) {
                            return;
                        }
                        break;
                    }
                    // Case 2 overwrites only the slot at constants[2] and leaves the other slots
                    // as earlier code set them.
                    case 2: {
                        LoginCommand23.labelNames[LoginCommand23.constants[2]] = StringDecoder7.D("\u0521\u0539\u0569\u052c\u053b\u056f\u0556\u0565\u0564\u054d\u0561\u0571\u0558\u054e\u0573\u055c\u053c\u053a\u054e\u0571\u056e\u054c\u0549\u054a", (byte)107, 68);
                        "".length();
                        if (((0x7f ^ 0x63) & ~(0xdf ^ 0xc3)) != 0) {
                            return;
                        }
                        break;
                    }
                    // Case 1 fills the same nine slots as case 0 with different decoded strings,
                    // so whichever of the two runs later determines the final contents.
                    case 1: {
                        LoginCommand23.labelNames[LoginCommand23.constants[2]] = StringDecoder7.D("\u055b\u0558\u0546\u0524\u055e\u0565\u053f\u0541\u0545\u0576\u056b\u053e", (byte)107, 68);
                        LoginCommand23.labelNames[LoginCommand23.constants[7]] = StringDecoder7.A("\u01ad\u01a3\u01c7\u01c3\u01a6\u019d\u01d3\u01c5\u0188\u01c1\u01ce\u019d", (byte)107, 65);
                        LoginCommand23.labelNames[LoginCommand23.constants[36]] = StringDecoder7.C("\u0544\u0564\u056b\u0560\u0544\u053c\u054f\u0573\u0540\u0535\u0543\u0553\u053a\u057c\u053d\u0576\u0575\u057b\u053e\u0558\u056d\u056e\u056f\u0557\u0581\u0555\u0542\u057e\u0583\u057b\u055b\u0565", (byte)107, 67);
                        LoginCommand23.labelNames[LoginCommand23.constants[37]] = StringDecoder7.A("\u019b\u01b9\u01ba\u0190\u01a3\u01cd\u01be\u0194\u0192\u01c3\u01d0\u01a2\u01ab\u01af\u01a8\u01dd\u01d1\u01e0\u01e0\u01af\u01ce\u01b8\u019e\u01b8\u01b7\u01b5\u01b5\u01ba\u01d6\u01d4\u01e8\u01ad", (byte)107, 65);
                        LoginCommand23.labelNames[LoginCommand23.constants[38]] = StringDecoder7.B("\u0180\u01af\u01c9\u0189\u01cb\u01b4\u01d0\u01c1\u01ca\u01d8\u0193\u01a5\u01a4\u01d8\u0198\u01b5\u01ac\u01d1\u01bf\u01ab\u01b9\u01ad\u01ac\u01ae\u01b3\u01d2\u01c7\u01d8\u01e5\u01df\u01ab\u01e9", (byte)107, 66);
                        LoginCommand23.labelNames[LoginCommand23.constants[39]] = StringDecoder7.D("\u054e\u056b\u055d\u056f\u0566\u0565\u056a\u054c\u0573\u056a\u0541\u053e", (byte)107, 68);
                        LoginCommand23.labelNames[LoginCommand23.constants[40]] = StringDecoder7.A("\u01a3\u01a4\u01bc\u01d0\u018d\u01d4\u01d4\u019d\u01b7\u01a8\u01c2\u01b5\u01ae\u01b8\u01a4\u01af\u01bd\u01ad\u01e0\u01b0\u01cd\u01d1\u01a8\u01a9", (byte)107, 65);
                        LoginCommand23.labelNames[LoginCommand23.constants[41]] = StringDecoder7.A("\u01cd\u0199\u01d1\u019e\u01c4\u01b1\u01cd\u0194\u0192\u01a9\u01d6\u019d", (byte)107, 65);
                        LoginCommand23.labelNames[LoginCommand23.constants[34]] = StringDecoder7.F("\u0597\u0580\u055b\u056b\u0576\u056e\u055e\u055f\u0572\u05a9\u058a\u05a1\u058b\u056d\u0576\u058c\u0562\u058e\u059a\u058d\u05a8\u057d\u057a\u057b", (byte)107, 70);
                        "".length();
                        if (StringDecoder7.B("\u0175\u0176\u0177", (byte)107, 66).length() <= StringDecoder7.B("\u0175", (byte)107, 66).length()) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        LoginCommand23.labelNames[LoginCommand23.constants[2]] = StringDecoder7.F("\u0596\u0578\u0571\u0561\u0584\u05a4\u0591\u055d\u0599\u057f\u05a0\u056f", (byte)107, 70);
                        // Breaking to the label leaves the whole labeled block instead of just the
                        // switch. Both paths continue at the statement right after the block.
                        break Label_1291;
                    }
                }
            }
            "".length();
            if (-StringDecoder7.F("\u0547", (byte)107, 70).length() == (0x56 ^ 0x52)) {
                return;
            }
        }
        "".length();
        if (-StringDecoder7.D("\u0516\u0517\u0518", (byte)107, 68).length() >= 0) {
            return;
        }
    }

    /**
     * Any call on this class throws AbstractMethodError without reading the session, command text
     * or arguments.
     */
    protected void dispatch(final LoginSession loginSession, final String s, final String[] array) {
        throw new AbstractMethodError();
    }

    /**
     * Allocates a fresh 42-entry table on LoginCommand23, replacing any earlier one. It fills each
     * entry from literal arithmetic or from the length of a StringDecoder7 result, so the entries
     * built from lengths depend on that decoder's output.
     */
    private static void initConstantTable() {
        (LoginCommand23.constants = new int[42])[0] = (-(~0x5048 & 0x5B5D) & (~0x3401 & 0x4003F15));
        // Traces to 0x75 ^ 0x23 = 0x56 and 0xD0 ^ 0x9C = 0x4C, so the entry is 0x56 ^ 0x4C = 26.
        LoginCommand23.constants[1] = (0x75 ^ 0x23 ^ (0xD0 ^ 0x9C));
        LoginCommand23.constants[2] = ((0x77 ^ 0x2C ^ (0x81 ^ 0x8E)) & (15 + 67 - -116 + 31 ^ 160 + 117 - 130 + 30 ^ -StringDecoder7.D("\u0537", (byte)118, 68).length()));
        LoginCommand23.constants[3] = ((0x2C ^ 0x1) + (0x16 ^ 0x2A) - (0xC ^ 0x1F) + (0x2 ^ 0x4F));
        // This entry and constants[7] read the same decode call, so constants[4] always equals
        // -constants[7]. The rotations in the static block rely on that pairing.
        LoginCommand23.constants[4] = -StringDecoder7.D("\u0537", (byte)118, 68).length();
        LoginCommand23.constants[5] = (0x1006C2E & ~0x6C2E);
        LoginCommand23.constants[6] = (StringDecoder7.F("\u0552\u0553", (byte)118, 70).length() + (191 + 31 - 148 + 124) - (0x50 ^ 0x66) + (0xD3 ^ 0xB5));
        LoginCommand23.constants[7] = StringDecoder7.D("\u0537", (byte)118, 68).length();
        LoginCommand23.constants[8] = (0xE7 ^ 0xB3);
        LoginCommand23.constants[9] = (-(~0x3210 & 0x7FFF) & (~0x1000 & 0x25DEE));
        LoginCommand23.constants[10] = (0x11 ^ 0x40);
        LoginCommand23.constants[11] = (~0x4F96 & 0x40004F96);
        LoginCommand23.constants[12] = (0x60 ^ 0xA);
        LoginCommand23.constants[13] = (~0xC03 & 0x1C03);
        LoginCommand23.constants[14] = (0x4E ^ 0x42);
        LoginCommand23.constants[15] = ((0x6F ^ 0x5A) + (0xCE ^ 0xBE) - (5 + 35 - -62 + 60) + (0xC ^ 0x70));
        LoginCommand23.constants[16] = (-(~0xC52 & 0x2FDF) & (~0x1831 & 0x8003BBD));
        LoginCommand23.constants[17] = (32 + 68 - 15 + 102);
        LoginCommand23.constants[18] = (~0x317D & 0x7F00317D);
        LoginCommand23.constants[19] = (-(-(~0x3601 & 0x766F) & (~0x2782 & 0x400067EF)));
        LoginCommand23.constants[20] = (-(~0xD & 0x71FD) & (~0x10 & 0x200071FF));
        LoginCommand23.constants[21] = (~0x34B9 & 0x14034B9);
        LoginCommand23.constants[22] = (0x4D ^ 0x7B ^ (0x12 ^ 0x52));
        LoginCommand23.constants[23] = (41 + 75 - 55 + 152);
        LoginCommand23.constants[24] = ((0 ^ 0x2D) + (0x1B ^ 0x14) - -(0xD1 ^ 0x83) + (0x68 ^ 0x5A));
        LoginCommand23.constants[25] = ((0xF ^ 0x35) + (0x2E ^ 0xF) - (0x52 ^ 0x60) + (0x6F ^ 0x13));
        LoginCommand23.constants[26] = (153 + 200 - 350 + 221);
        LoginCommand23.constants[27] = (0x2E ^ 0x4B);
        LoginCommand23.constants[28] = (~0x3206 & 0x3606);
        LoginCommand23.constants[29] = (0x63 ^ 0x5A ^ (0x3D ^ 0x23));
        LoginCommand23.constants[30] = (0x6E ^ 0x7C);
        LoginCommand23.constants[31] = (~0x2028 & 0x10002028);
        LoginCommand23.constants[32] = (0x7C ^ 0xB ^ (0xEB ^ 0x80));
        // ~0x144D & 0x7000144D clears the low bits shared by both operands and leaves 0x70000000.
        // Negating it gives the pattern 0x90000000 that later reverses to 9.
        LoginCommand23.constants[33] = (-(~0x144D & 0x7000144D));
        // Evaluates to 8, the key and IV length used in initDesCipher.
        LoginCommand23.constants[34] = (0x93 ^ 0x9B);
        LoginCommand23.constants[35] = (0x85 ^ 0xC2 ^ 119 + 28 - 45 + 25);
        // constants[36] and constants[37] are lengths of decoded two- and three-character strings.
        // They serve as the cipher mode and as labelNames indexes.
        LoginCommand23.constants[36] = StringDecoder7.F("\u0552\u0553", (byte)118, 70).length();
        LoginCommand23.constants[37] = StringDecoder7.D("\u0537\u0538\u0539", (byte)118, 68).length();
        // Traces to 129 ^ 133 = 4, then 0x15 ^ 0x10 = 5, 0x61 ^ 0x67 = 6 and 0x8A ^ 0x8D = 7.
        // These are the labelNames indexes just below 8.
        LoginCommand23.constants[38] = (110 + 53 - 49 + 15 ^ 71 + 129 - 119 + 52);
        LoginCommand23.constants[39] = (0x2C ^ 0x39 ^ (0x93 ^ 0x83));
        LoginCommand23.constants[40] = (0x13 ^ 0x72 ^ (0xA1 ^ 0xC6));
        LoginCommand23.constants[41] = (0x8A ^ 0x8D);
    }
}
