/*
 * Serves tab completion for a command from a fixed list of three names that are stored only as
 * Base64 ciphertext and decrypted while the class initializes. The static initializer runs in a
 * set order. initKeyTable fills keyTable, and the int and long fields are derived from it. The two
 * string arrays are sized, and initEncodedStrings fills encodedStrings. Three names are then
 * fetched through lazily linked method-handle call sites and frozen into nameList. The call sites
 * share one bootstrap handle and the Linkage cells. Decrypted text is kept in decodedCache so each
 * slot is decrypted at most once.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and set during class initialization; instances only read nameList and the
 * two arg-count fields in tabComplete.
 */
public class NameListCommand extends BaseCommand {
    /**
     * The int fields are derived from keyTable by Integer.reverse or a bit rotation, and the long
     * fields by Long.reverse of a few literals. Several fields therefore hold equal values, and
     * their names say nothing reliable about their use.
     */
    private static long seedLongK; private static int maskIntP; private static int maskIntL;
    private static int rotIntQ; private static int countA; private static int idxE;
    private static long seedLongY; private static long seedLongU; private static long seedLongJ;
    private static long seedLongAh; private static long seedLongW; private static int rotIntB;
    private static long seedLongAk; private static String[] encodedStrings; private static long seedLongAm;
    private static int maskIntJ; private static int rotIntE; private static int maskIntA;
    private static int maskIntM; private static int maskIntT; private static int maskIntQ;
    /**
     * Built last in the static block, after every value it depends on exists; tabComplete reads it
     * but never writes it.
     */
    private static long seedLongL; private static long seedLongI; private static final List<String> nameList;
    private static long seedLongN; private static long seedLongQ; private static int rotIntL;
    private static int rotIntK; private static int rotIntJ; private static int lengthCheckB;
    private static int maskIntK; private static long seedLongAq; private static long seedLongA;
    private static int rotIntM; private static int sizeA; private static long seedLongAf;
    private static int rotIntN; private static int maskIntE; private static long seedLongD;
    /**
     * Indexed by the same slot numbers as encodedStrings; a null entry means that slot has not
     * been decrypted yet.
     */
    private static long seedLongC; private static int maskIntW; private static String[] decodedCache;
    private static int maskIntR; private static int rotIntD; private static int lengthCheckA;
    private static int shiftIntA; private static int idxC; private static int rotIntH;
    private static long seedLongF; private static int idxA; private static long seedLongAb;
    private static int maskIntF; private static int argIndexA; private static long seedLongR;
    /**
     * Assigned inside initEncodedStrings rather than the static block, and XORed with a constant
     * there before becoming the key.
     */
    private static int idxD; private static long cipherKeyLong; private static int rotIntI;
    private static long seedLongB; private static long maskLongA; private static long seedLongV;
    private static int rotIntO; private static long seedLongP; private static int maskIntO;
    private static long seedLongAs; private static int maskIntC; private static int maskIntV;
    private static int rotIntR; private static long seedLongG; private static long seedLongAd;
    private static int idxB; private static long seedLongH; private static int maskIntI;
    private static int lengthCheckC; private static long seedLongAo; private static long seedLongZ;
    /**
     * Holds 83 ints filled by initKeyTable; nearly every other static value and array index in
     * this class is read from it, so it must be built first.
     */
    private static long seedLongE; private static long seedLongAc; private static int[] keyTable;
    private static int maskIntH; private static long seedLongX; private static long seedLongAa;
    private static long seedLongAp; private static int maskIntD; private static long seedLongM;
    private static int shiftIntB; private static long seedLongS; private static long seedLongT;
    private static int maskIntN; private static int maskIntU; private static int rotIntF;
    private static long seedLongAr; private static long seedLongAe;
    private static int rotIntA; private static int rotIntG; private static long seedLongAi;
    private static long seedLongO; private static int rotIntP; private static long seedLongAn;
    private static long seedLongAg; private static int rotIntC; private static int maskIntG;
    private static int maskIntB; private static int maskIntS; private static long seedLongAl;
    private static long seedLongAj;

    static { NameListCommand.initKeyTable();
        // The order matters: keyTable must exist before these derivations, and decodedCache and
        // encodedStrings must be allocated before initEncodedStrings writes into them.
        NameListCommand.rotIntA = Integer.reverse(NameListCommand.keyTable[0]);
        // a >>> b | a << -b is a right rotation of a by b, because Java uses only the low five
        // bits of an int shift distance, so -b acts as 32 - b. With keyTable[2] = 164, the
        // rotation is by 164 mod 32 = 4; the result is then ANDed with keyTable[1].
        NameListCommand.maskIntK = (NameListCommand.keyTable[1] >>> NameListCommand.keyTable[2] | NameListCommand.keyTable[1] << -NameListCommand.keyTable[2]) & NameListCommand.keyTable[1];
        // Long.reverse mirrors all 64 bits. Fields given the same literal end up equal, so later
        // code can use them interchangeably.
        NameListCommand.seedLongV = Long.reverse(374457048405050305L);
        // Integer.reverse(0x80000000) moves the sign bit to bit 0, giving 1.
        NameListCommand.rotIntK = Integer.reverse(-2147483648);
        NameListCommand.seedLongAp = Long.reverse(374457048405050305L);
        NameListCommand.shiftIntA = NameListCommand.keyTable[0] >>> NameListCommand.keyTable[3] | NameListCommand.keyTable[0] << -NameListCommand.keyTable[3];
        NameListCommand.maskIntF = Integer.reverse(NameListCommand.keyTable[0]);
        NameListCommand.lengthCheckC = Integer.reverse(NameListCommand.keyTable[0]);
        NameListCommand.lengthCheckA = Integer.reverse(NameListCommand.keyTable[4]);
        NameListCommand.rotIntM = Integer.reverse(NameListCommand.keyTable[4]);
        NameListCommand.maskIntQ = (NameListCommand.keyTable[1] >>> NameListCommand.keyTable[5] | NameListCommand.keyTable[1] << -NameListCommand.keyTable[5]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongR = Long.reverse(374457048405050305L);
        NameListCommand.rotIntI = Integer.reverse(NameListCommand.keyTable[6]);
        NameListCommand.seedLongU = Long.reverse(374457048405050305L);
        NameListCommand.rotIntG = NameListCommand.keyTable[7] >>> NameListCommand.keyTable[8] | NameListCommand.keyTable[7] << -NameListCommand.keyTable[8];
        NameListCommand.seedLongAa = Long.reverse(230341860329194433L);
        NameListCommand.seedLongG = Long.reverse(432345564227567616L);
        NameListCommand.rotIntB = NameListCommand.keyTable[9] >>> NameListCommand.keyTable[10] | NameListCommand.keyTable[9] << -NameListCommand.keyTable[10];
        NameListCommand.seedLongAq = Long.reverse(374457048405050305L);
        NameListCommand.maskIntL = (NameListCommand.keyTable[11] >>> NameListCommand.keyTable[12] | NameListCommand.keyTable[11] << -NameListCommand.keyTable[12]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongAe = Long.reverse(374457048405050305L);
        NameListCommand.maskIntO = Integer.reverse(NameListCommand.keyTable[13]);
        NameListCommand.maskIntN = Integer.reverse(NameListCommand.keyTable[1]);
        NameListCommand.seedLongF = Long.reverse(374457048405050305L);
        NameListCommand.rotIntD = Integer.reverse(NameListCommand.keyTable[14]);
        NameListCommand.seedLongAi = Long.reverse(230341860329194433L);
        NameListCommand.seedLongL = Long.reverse(432345564227567616L);
        // Here the left-shift distance is (b ^ keyTable[1]) + keyTable[17] rather than -b. The
        // expression is a right rotation only when that sum equals -b modulo 32; this form recurs
        // in many lines below.
        NameListCommand.rotIntH = NameListCommand.keyTable[15] >>> NameListCommand.keyTable[16] | NameListCommand.keyTable[15] << (NameListCommand.keyTable[16] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17];
        NameListCommand.seedLongW = Long.reverse(230341860329194433L);
        NameListCommand.seedLongN = Long.reverse(432345564227567616L);
        NameListCommand.rotIntQ = NameListCommand.keyTable[18] >>> NameListCommand.keyTable[19] | NameListCommand.keyTable[18] << -NameListCommand.keyTable[19];
        NameListCommand.maskIntT = (NameListCommand.keyTable[1] >>> NameListCommand.keyTable[16] | NameListCommand.keyTable[1] << (NameListCommand.keyTable[16] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongAh = Long.reverse(374457048405050305L);
        NameListCommand.shiftIntB = Integer.reverse(NameListCommand.keyTable[20]);
        NameListCommand.seedLongY = Long.reverse(230341860329194433L);
        NameListCommand.seedLongB = Long.reverse(432345564227567616L);
        NameListCommand.rotIntJ = Integer.reverse(NameListCommand.keyTable[21]);
        NameListCommand.seedLongQ = Long.reverse(374457048405050305L);
        NameListCommand.rotIntE = NameListCommand.keyTable[22] >>> NameListCommand.keyTable[23] | NameListCommand.keyTable[22] << (NameListCommand.keyTable[23] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17];
        NameListCommand.seedLongO = Long.reverse(230341860329194433L);
        NameListCommand.seedLongI = Long.reverse(432345564227567616L);
        NameListCommand.rotIntP = NameListCommand.keyTable[24] >>> NameListCommand.keyTable[25] | NameListCommand.keyTable[24] << -NameListCommand.keyTable[25];
        NameListCommand.maskLongA = Long.reverse(230341860329194433L);
        NameListCommand.seedLongAn = Long.reverse(432345564227567616L);
        NameListCommand.rotIntN = Integer.reverse(NameListCommand.keyTable[26]);
        NameListCommand.seedLongAg = Long.reverse(230341860329194433L);
        NameListCommand.seedLongAo = Long.reverse(432345564227567616L);
        NameListCommand.maskIntW = (NameListCommand.keyTable[27] >>> NameListCommand.keyTable[28] | NameListCommand.keyTable[27] << -NameListCommand.keyTable[28]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongAs = Long.reverse(230341860329194433L);
        NameListCommand.seedLongAk = Long.reverse(432345564227567616L);
        NameListCommand.rotIntO = (NameListCommand.keyTable[29] >>> NameListCommand.keyTable[30] | NameListCommand.keyTable[29] << (NameListCommand.keyTable[30] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongA = Long.reverse(374457048405050305L);
        NameListCommand.rotIntC = NameListCommand.keyTable[31] >>> NameListCommand.keyTable[32] | NameListCommand.keyTable[31] << -NameListCommand.keyTable[32];
        NameListCommand.seedLongAb = Long.reverse(374457048405050305L);
        NameListCommand.rotIntL = Integer.reverse(NameListCommand.keyTable[33]);
        NameListCommand.maskIntR = NameListCommand.keyTable[1] >>> NameListCommand.keyTable[34] | NameListCommand.keyTable[1] << -NameListCommand.keyTable[34];
        NameListCommand.seedLongE = Long.reverse(374457048405050305L);
        NameListCommand.argIndexA = NameListCommand.keyTable[14] >>> NameListCommand.keyTable[35] | NameListCommand.keyTable[14] << -NameListCommand.keyTable[35];
        NameListCommand.maskIntG = (NameListCommand.keyTable[36] >>> NameListCommand.keyTable[17] | NameListCommand.keyTable[36] << (NameListCommand.keyTable[17] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongC = Long.reverse(230341860329194433L);
        NameListCommand.seedLongAf = Long.reverse(432345564227567616L);
        NameListCommand.rotIntR = NameListCommand.keyTable[37] >>> NameListCommand.keyTable[38] | NameListCommand.keyTable[37] << (NameListCommand.keyTable[38] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17];
        NameListCommand.maskIntI = Integer.reverse(NameListCommand.keyTable[1]);
        NameListCommand.seedLongK = Long.reverse(374457048405050305L);
        NameListCommand.maskIntD = Integer.reverse(NameListCommand.keyTable[39]);
        NameListCommand.maskIntB = (NameListCommand.keyTable[1] >>> NameListCommand.keyTable[40] | NameListCommand.keyTable[1] << (NameListCommand.keyTable[40] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongP = Long.reverse(374457048405050305L);
        NameListCommand.maskIntS = Integer.reverse(NameListCommand.keyTable[41]);
        NameListCommand.maskIntH = Integer.reverse(NameListCommand.keyTable[1]);
        NameListCommand.seedLongD = Long.reverse(374457048405050305L);
        NameListCommand.rotIntF = Integer.reverse(NameListCommand.keyTable[42]);
        NameListCommand.seedLongM = Long.reverse(230341860329194433L);
        NameListCommand.seedLongZ = Long.reverse(432345564227567616L);
        NameListCommand.maskIntM = Integer.reverse(NameListCommand.keyTable[43]);
        NameListCommand.maskIntU = (NameListCommand.keyTable[1] >>> NameListCommand.keyTable[44] | NameListCommand.keyTable[1] << (NameListCommand.keyTable[44] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongS = Long.reverse(374457048405050305L);
        NameListCommand.idxB = Integer.reverse(NameListCommand.keyTable[45]);
        NameListCommand.seedLongAc = Long.reverse(374457048405050305L);
        NameListCommand.maskIntP = (NameListCommand.keyTable[46] >>> NameListCommand.keyTable[47] | NameListCommand.keyTable[46] << (NameListCommand.keyTable[47] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongAr = Long.reverse(230341860329194433L);
        NameListCommand.seedLongX = Long.reverse(432345564227567616L);
        NameListCommand.maskIntE = (NameListCommand.keyTable[48] >>> NameListCommand.keyTable[38] | NameListCommand.keyTable[48] << -NameListCommand.keyTable[38]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongT = Long.reverse(230341860329194433L);
        NameListCommand.seedLongAm = Long.reverse(432345564227567616L);
        // Equals 1 by the same sign-bit reversal as rotIntK; tabComplete compares args.length with
        // it.
        NameListCommand.maskIntC = Integer.reverse(-2147483648);
        // keyTable[4] is 0x40000000 and keyTable[49] is 224 ^ 157 = 125, which becomes 29 after
        // masking. 0x40000000 >>> 29 is 2, and 0x40000000 << 3 overflows to 0, so maskIntV is 2.
        NameListCommand.maskIntV = NameListCommand.keyTable[4] >>> NameListCommand.keyTable[49] | NameListCommand.keyTable[4] << -NameListCommand.keyTable[49];
        NameListCommand.countA = (NameListCommand.keyTable[50] >>> NameListCommand.keyTable[51] | NameListCommand.keyTable[50] << (NameListCommand.keyTable[51] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.lengthCheckB = NameListCommand.keyTable[7] >>> NameListCommand.keyTable[52] | NameListCommand.keyTable[7] << (NameListCommand.keyTable[52] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17];
        // keyTable[6] is 0xC0000000. Reversing its two top bits sets bits 0 and 1, so the names
        // array has 3 slots.
        NameListCommand.sizeA = Integer.reverse(NameListCommand.keyTable[6]);
        NameListCommand.idxA = Integer.reverse(NameListCommand.keyTable[0]);
        // keyTable[53] is 0xB8000000, with bits 31, 29, 28 and 27 set. Reversed, that sets bits 0,
        // 2, 3 and 4, so maskIntA is 29, the slot that initEncodedStrings fills through
        // keyTable[19].
        NameListCommand.maskIntA = Integer.reverse(NameListCommand.keyTable[53]);
        NameListCommand.seedLongH = Long.reverse(374457048405050305L);
        // Equals 1, so decryptSiteB's result lands in names[1].
        NameListCommand.idxD = Integer.reverse(-2147483648);
        NameListCommand.maskIntJ = (NameListCommand.keyTable[54] >>> NameListCommand.keyTable[55] | NameListCommand.keyTable[54] << (NameListCommand.keyTable[55] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17]) & NameListCommand.keyTable[1];
        NameListCommand.seedLongAd = Long.reverse(230341860329194433L);
        NameListCommand.seedLongJ = Long.reverse(432345564227567616L);
        NameListCommand.idxC = NameListCommand.keyTable[56] >>> NameListCommand.keyTable[57] | NameListCommand.keyTable[56] << (NameListCommand.keyTable[57] ^ NameListCommand.keyTable[1]) + NameListCommand.keyTable[17];
        // keyTable[58] is 0xF8000000, with its top five bits set. Reversed, that gives 31, the
        // slot initEncodedStrings fills through keyTable[82].
        NameListCommand.idxE = Integer.reverse(NameListCommand.keyTable[58]);
        NameListCommand.seedLongAl = Long.reverse(230341860329194433L);
        NameListCommand.seedLongAj = Long.reverse(432345564227567616L);
        // Both arrays must be large enough for the highest slot index used, 31 as traced above; a
        // smaller size would throw ArrayIndexOutOfBoundsException during class init.
        NameListCommand.decodedCache = new String[NameListCommand.countA];
        NameListCommand.encodedStrings = new String[NameListCommand.lengthCheckB];
        // The checked crypto failures become ExceptionInInitializerError, so the class fails to
        // initialize rather than running with an empty table.
        try { NameListCommand.initEncodedStrings(); } catch (GeneralSecurityException e) { throw new ExceptionInInitializerError(e); }
        // Each of the three slots gets one decrypted string. The int argument picks the slot, and
        // the long argument seeds the key derivation.
        String[] names = new String[NameListCommand.sizeA];
        // Passes slot 29 and seedLongH as the checksum; the resulting key is seedLongH ^ 0x60 ^
        // 0x3ab2fb0596660080L.
        names[NameListCommand.idxA] = decryptSiteA(NameListCommand.maskIntA, NameListCommand.seedLongH);
        // The XOR of two reversed longs equals Long.reverse of the XOR of the two literals, since
        // bit reversal distributes over XOR.
        names[NameListCommand.idxD] = decryptSiteB(NameListCommand.maskIntJ, NameListCommand.seedLongAd ^ NameListCommand.seedLongJ);
        names[NameListCommand.idxC] = decryptSiteC(NameListCommand.idxE, NameListCommand.seedLongAl ^ NameListCommand.seedLongAj);
        // Arrays.asList gives a fixed-size view backed by names, so set works on it but add or
        // remove would throw UnsupportedOperationException.
        nameList = Arrays.asList(names); }

    // Fills the table of encrypted strings that _87953175 decrypts on demand.
    private static void initEncodedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException { NameListCommand.cipherKeyLong = -8952932197775815488L; long key = NameListCommand.cipherKeyLong ^ 0x3ab2fb0596660080L; Cipher cipher = Cipher.getInstance(StringDecoder7.D("\u0552\u0554\u0563\u0540\u0555\u0555\u0557\u0544\u0566\u0562\u055b\u056c\u054f\u056b\u057d\u0581\u0582\u0588\u058e\u0588", (byte)115, 68));
        // The key factory must accept a DESKeySpec, which needs at least 8 key bytes from the
        // array below.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u0552\u0554\u0563", (byte)115, 68));
        // keyTable[59] is 173 ^ 165 = 8, so the key and the IV are both 8 bytes.
        byte[] keyBytes = new byte[NameListCommand.keyTable[59]];
        // keyTable[8] is 0x7c ^ 0x44 = 56, so byte 0 is the top byte of key.
        keyBytes[NameListCommand.keyTable[0]] = (byte) (key >>> NameListCommand.keyTable[8]);
        // Byte i is (key << 8*i) >>> 56, which keeps the i-th byte counted from the top. For i =
        // 3, the shift left by 24 drops the three high bytes, and the shift right by 56 isolates
        // the fourth, giving big-endian order.
        for (int i = NameListCommand.keyTable[17]; i < NameListCommand.keyTable[59]; ++i) keyBytes[i] = (byte) (key << i * NameListCommand.keyTable[59] >>> NameListCommand.keyTable[8]);
        // The mode constant comes from keyTable[32], and the IV is an all-zero array of
        // keyTable[59] bytes.
        cipher.init(NameListCommand.keyTable[32], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[NameListCommand.keyTable[59]]));
        // The loop runs i from keyTable[0] up to keyTable[17] - 1. Each value of i picks one
        // switch branch.
        int opSeed = NameListCommand.keyTable[17]; int i = NameListCommand.keyTable[0];
        // Branches write into the same slots, so whichever runs last decides a slot's ciphertext;
        // a value of i with no case label, such as 3, falls to default and writes nothing.
        while (i < opSeed) { switch (i) {
            // The slot numbers come from keyTable: apart from entries 0, 17, 32 and 60, which
            // depend on string lengths, the indices used run 4 to 31 in order. For example,
            // keyTable[61] = 0x7a ^ 0x7e = 4 and keyTable[82] = 31.
            case 0: {NameListCommand.encodedStrings[NameListCommand.keyTable[0]] = StringDecoder7.B("\u01d6\u01d7\u0198\u01a9\u01cc\u019e\u01be\u01e1\u01a6\u01a1\u019e\u01d3\u01e2\u01a2\u01b9\u01c7\u01db\u01ab\u01ee\u01a7\u01bf\u01f1\u01b8\u01b9", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[17]] = StringDecoder7.A("\u01ab\u01d9\u01e1\u0193\u01b3\u01d1\u01b8\u01bc\u01cf\u01a0\u01bc\u01e9\u01e0\u01c2\u01a8\u01ac\u01cd\u01ae\u01e5\u01af\u01ad\u01cb\u01b8\u01b9", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[32]] = StringDecoder7.E("\u0577\u055b\u0577\u058a\u059f\u05a9\u056a\u05a3\u057c\u058e\u0582\u0577", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[60]] = StringDecoder7.F("\u0571\u059a\u0576\u0586\u05a9\u0599\u056e\u059b\u059a\u05b2\u059b\u0581\u05b5\u0575\u05b3\u056e\u05b9\u0584\u05a9\u059b\u0593\u05b9\u05a9\u0597\u05af\u05bf\u0581\u05a4\u059b\u05b1\u05ae\u05c2", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[61]] = StringDecoder7.C("\u057c\u0551\u0545\u057a\u0577\u058b\u0584\u0549\u0590\u058e\u057a\u054a\u054f\u0586\u054e\u0554\u0564\u056b\u0581\u0596\u0570\u0564\u0561\u0562", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[62]] = StringDecoder7.D("\u0558\u0564\u0587\u054a\u057f\u0555\u0584\u0545\u056d\u058d\u0580\u056e\u0562\u0565\u054e\u0586\u0590\u0556\u0573\u0553\u0565\u0574\u055a\u055e\u0570\u0560\u059e\u05a1\u0572\u055e\u0576\u059f\u0597\u05a1\u059a\u0589\u056a\u0584\u0597\u0581\u0583\u059a\u059b\u0576", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[63]] = StringDecoder7.F("\u0583\u0560\u0568\u0587\u05a9\u059c\u0581\u059a\u0584\u05ad\u058f\u057e\u057d\u056e\u056f\u05a2\u0578\u0577\u0576\u0578\u0572\u05ba\u0598\u058b\u0591\u059c\u05ab\u05c0\u05b1\u058f\u05a0\u05b6\u05a8\u05a7\u05b2\u05a1\u05b7\u05c9\u05cc\u05ca\u05cd\u05a5\u05d0\u0597", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[24]] = StringDecoder7.E("\u0571\u059a\u0576\u0586\u05a9\u0599\u056e\u059b\u059a\u05b2\u059b\u0581\u05b5\u0575\u05b3\u056e\u05b9\u0584\u05a9\u059b\u0593\u05b9\u05a9\u0597\u05af\u05bf\u0581\u05a4\u059b\u05b1\u05ae\u05c2", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[59]] = StringDecoder7.F("\u05a0\u055f\u0587\u059f\u05a5\u05ae\u058c\u0599\u05a5\u059d\u05a6\u05b2\u059e\u0581\u05a7\u05a4\u0583\u0570\u058d\u05ab\u0594\u0585\u0582\u0583", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[64]] = StringDecoder7.F("\u0579\u0585\u05a8\u056b\u05a0\u0576\u05a5\u0566\u058e\u05ae\u05a1\u058f\u0583\u0586\u056f\u05a7\u05b1\u0577\u0594\u0574\u0586\u0596\u059b\u05bb\u0588\u05ac\u05b1\u058d\u058f\u0596\u0596\u05a5\u05b8\u0594\u05a1\u0589\u05b7\u05cb\u05be\u05a0\u05ab\u058c\u05c0\u0597", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[65]] = StringDecoder7.C("\u0562\u053f\u0547\u0566\u0588\u057b\u0560\u0579\u0563\u058c\u056e\u055d\u055c\u054d\u054e\u0581\u0557\u0556\u0555\u0557\u0551\u0592\u0596\u057f\u0573\u0588\u0582\u0599\u0581\u055c\u0572\u0573\u0572\u0593\u05a0\u0572\u0566\u0596\u057b\u059a\u057f\u0582\u058d\u0576", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[38]] = StringDecoder7.B("\u01a7\u01d0\u01ac\u01bc\u01df\u01cf\u01a4\u01d1\u01d0\u01e8\u01d1\u01b7\u01eb\u01ab\u01e9\u01a4\u01ef\u01ba\u01df\u01d1\u01c9\u01ef\u01df\u01cd\u01e5\u01f5\u01b7\u01da\u01d1\u01e7\u01e4\u01f8", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[66]] = StringDecoder7.C("\u0546\u0570\u0568\u0586\u055b\u0577\u057a\u0577\u058f\u056e\u055d\u058c\u054c\u057e\u0595\u0575\u0564\u0587\u0571\u057a\u059c\u0574\u0561\u0562", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[67]] = StringDecoder7.A("\u01af\u01bb\u01de\u01a1\u01d6\u01ac\u01db\u019c\u01c4\u01e4\u01d7\u01c5\u01b9\u01bc\u01a5\u01dd\u01e7\u01ad\u01ca\u01aa\u01bc\u01cd\u01e6\u01b1\u01b1\u01b1\u01d6\u01fa\u01b7\u01c9\u01d5\u01eb\u01e6\u01f0\u01ee\u01e2\u0203\u01ba\u01e5\u01fd\u01d7\u01c5\u01f2\u01cd", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[68]] = StringDecoder7.C("\u0562\u053f\u0547\u0566\u0588\u057b\u0560\u0579\u0563\u058c\u0570\u0582\u0561\u0592\u0593\u0565\u0570\u0552\u0594\u056a\u058d\u0577\u0556\u058e\u059c\u0596\u056d\u0593\u059f\u05a1\u058f\u05a2\u057d\u05a9\u0579\u0563\u05a0\u056c\u058b\u058b\u056c\u0568\u05af\u0576", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[69]] = StringDecoder7.A("\u01a7\u01d0\u01ac\u01bc\u01df\u01cf\u01a4\u01d1\u01d0\u01e8\u01d1\u01b7\u01eb\u01ab\u01e9\u01a4\u01ef\u01ba\u01df\u01d1\u01c9\u01ef\u01df\u01cd\u01e5\u01f5\u01b7\u01da\u01d1\u01e7\u01e4\u01f8", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[70]] = StringDecoder7.A("\u01b1\u01a7\u019f\u01ab\u01ae\u019f\u01d7\u01d8\u019d\u01c7\u01bb\u01c8\u01be\u01c7\u01ea\u01a6\u01dc\u01e0\u01c2\u01c1\u01de\u01cb\u01b8\u01b9", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[71]] = StringDecoder7.B("\u01af\u01bb\u01de\u01a1\u01d6\u01ac\u01db\u019c\u01c4\u01e4\u01d7\u01c5\u01b9\u01bc\u01a5\u01dd\u01e7\u01ad\u01ca\u01aa\u01bc\u01de\u01f5\u01c1\u01d5\u01d4\u01b2\u01c9\u01e3\u01cc\u01b9\u01f5\u01bb\u01cb\u01b7\u01fc\u01df\u0204\u01ef\u01be\u01d0\u01d0\u01c7\u01cd", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[12]] = StringDecoder7.F("\u0583\u0560\u0568\u0587\u05a9\u059c\u0581\u059a\u0584\u05ad\u0591\u05a3\u0582\u05b3\u05b4\u0586\u0591\u0573\u05b5\u058b\u05ae\u05a6\u0595\u0589\u05ba\u05af\u05b1\u058e\u05b2\u0596\u059e\u05b3", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[72]] = StringDecoder7.E("\u0577\u055b\u0577\u058a\u059f\u05a9\u056a\u05a3\u057c\u058e\u0582\u0577", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[73]] = StringDecoder7.F("\u05a4\u05a5\u0588\u0583\u0566\u056c\u058c\u058b\u05a6\u057f\u057a\u0577", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[74]] = StringDecoder7.E("\u0582\u057c\u0561\u058b\u059d\u059a\u058a\u05aa\u057c\u057c\u059c\u0577", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[75]] = StringDecoder7.E("\u055e\u0575\u05a6\u0596\u0585\u056a\u058f\u0598\u058f\u05a4\u056b\u05a5\u05a6\u0567\u058c\u05ae\u0596\u0586\u05b7\u058a\u05b5\u05bb\u0582\u0583", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[76]] = StringDecoder7.E("\u05a9\u059d\u056a\u056a\u059c\u05a4\u05ae\u0579\u0598\u05b0\u0586\u0577", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[77]] = StringDecoder7.A("\u0198\u019c\u01c8\u01b6\u01d2\u01c0\u01c2\u01d7\u01c0\u01d9\u01a4\u01a5\u01b8\u01de\u01d5\u01db\u01c8\u01bb\u01a9\u01e7\u01c8\u01be\u01de\u01e4\u01bf\u01f8\u01ce\u01d7\u01c2\u01ad\u01f5\u01eb\u01ee\u01b6\u01e0\u0200\u01f7\u01ba\u01d7\u01d0\u01fc\u01de\u0201\u01e8\u01db\u0206\u0201\u01df\u01ca\u01c1\u01cd\u01c8\u01cc\u01eb\u01d8\u01d9", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[55]] = StringDecoder7.B("\u01af\u01a7\u01cf\u01d1\u01db\u01a0\u01a2\u01d8\u01d1\u01a0\u01a8\u01e2\u01bf\u01ca\u01d7\u01ea\u01e3\u01c9\u01ec\u01c4\u01ae\u01ce\u01ea\u01af\u01bf\u01d4\u01d3\u01ee\u01b2\u01b9\u01d5\u01f6\u01d1\u01bf\u01f8\u01f4\u01b4\u0204\u01bf\u01da\u01fb\u0207\u01be\u01f1\u01da\u01f6\u01e2\u0200\u01c6\u01eb\u01cd\u020a\u01c9\u0211\u01d8\u01d9", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[78]] = StringDecoder7.D("\u057f\u0583\u0561\u0555\u0542\u0565\u0545\u058c\u0548\u0569\u0548\u0556", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[79]] = StringDecoder7.E("\u0568\u055f\u0563\u059b\u0568\u059e\u059c\u0597\u05a0\u0584\u0591\u056d\u058d\u05a3\u058f\u05ac\u0583\u0573\u0571\u0579\u05a8\u05bb\u057e\u058c\u05af\u059b\u058e\u05ba\u0582\u057d\u05c7\u05c6\u059b\u05bb\u05a8\u05c6\u05c2\u05a0\u05ba\u05b9\u0598\u05c9\u059b\u0591\u05a5\u05b4\u05c5\u05ac\u05c2\u05ce\u05b0\u05d1\u0598\u05cd\u05aa\u05db\u05ae\u05ba\u05d2\u05bf\u05df\u05e0\u05ba\u05e2", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[80]] = StringDecoder7.E("\u059b\u057e\u0586\u0589\u05a9\u0582\u058f\u05ac\u0570\u056c\u059e\u058c\u05aa\u057d\u0575\u0590\u0590\u056f\u0598\u05af\u0594\u058d\u058a\u05a8\u05b4\u0596\u058d\u057f\u05b3\u05a2\u059f\u05a3\u059d\u0580\u0582\u0595\u0589\u05c0\u05c2\u05d0\u05a0\u0588\u05ab\u05c1\u05b4\u05ad\u05be\u0591\u05d0\u0597\u05c7\u0596\u05b8\u05a5\u05a2\u05a3", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[19]] = StringDecoder7.C("\u0583\u0584\u0567\u0562\u0545\u054b\u056b\u056a\u0585\u055e\u0559\u0556", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[81]] = StringDecoder7.B("\u01b8\u01b2\u0197\u01c1\u01d3\u01d0\u01c0\u01e0\u01b2\u01b2\u01d2\u01ad", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[82]] = StringDecoder7.A("\u01df\u01d3\u01a0\u01a0\u01d2\u01da\u01e4\u01af\u01ce\u01e6\u01bc\u01ad", (byte)115, 65);
                // Compares the lengths of two strings from StringDecoder7. If the first is longer,
                // the method returns before the loop advances, leaving later branches unrun.
                if (StringDecoder7.A("\u0185", (byte)115, 65).length() > StringDecoder7.C("\u052e\u052f", (byte)115, 67).length()) { return; }
                break; }
            case 1: {NameListCommand.encodedStrings[NameListCommand.keyTable[0]] = StringDecoder7.D("\u057f\u0580\u0541\u0552\u0575\u0547\u0567\u058a\u054f\u054a\u0550\u0573\u0584\u0571\u0561\u0567\u058f\u0555\u0559\u059a\u0572\u059a\u0561\u0562", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[17]] = StringDecoder7.D("\u0554\u0582\u058a\u053c\u055c\u057a\u0561\u0565\u0578\u0549\u0565\u054d\u0594\u056d\u0561\u058f\u0554\u058e\u0583\u0550\u0556\u0587\u057d\u057a\u0580\u0552\u059e\u057f\u0597\u0578\u0574\u0579", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[32]] = StringDecoder7.A("\u01bb\u01ca\u0198\u01af\u01ad\u01dc\u01ae\u01a2\u0198\u01a6\u01e2\u01ad", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[60]] = StringDecoder7.F("\u0571\u059a\u0576\u0586\u05a9\u0599\u056e\u059b\u059a\u05b2\u059b\u0581\u05b5\u0575\u05b3\u056e\u05b9\u0584\u05a9\u059b\u0593\u05b4\u0592\u05b3\u05a8\u05c0\u057d\u05b9\u05ae\u05a0\u0582\u059c", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[61]] = StringDecoder7.D("\u057c\u0551\u0545\u057a\u0577\u058b\u0584\u0549\u0590\u058e\u057a\u057e\u0553\u054c\u0574\u0588\u0573\u0594\u056a\u0591\u0590\u058a\u0561\u0562", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[62]] = StringDecoder7.E("\u0579\u0585\u05a8\u056b\u05a0\u0576\u05a5\u0566\u058e\u05ae\u05a1\u058f\u0583\u0586\u056f\u05a7\u05b1\u0577\u0594\u0574\u0586\u0595\u057b\u057f\u0591\u0581\u05bf\u05c2\u0593\u057f\u0597\u05c0\u05b8\u05b9\u05c9\u058b\u05bc\u05bd\u059d\u0586\u05a8\u05a6\u05aa\u0597", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[63]] = StringDecoder7.D("\u0562\u053f\u0547\u0566\u0588\u057b\u0560\u0579\u0563\u058c\u056e\u055d\u055c\u054d\u054e\u0581\u0557\u0556\u0555\u0557\u0551\u0599\u0577\u056a\u0570\u057b\u058a\u059f\u0590\u056e\u057f\u0595\u05a3\u055e\u0574\u0580\u0599\u05ad\u0589\u059d\u056f\u05a2\u05a7\u0576", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[24]] = StringDecoder7.F("\u0571\u059a\u0576\u0586\u05a9\u0599\u056e\u059b\u059a\u05b2\u059b\u0581\u05b5\u0575\u05b3\u056e\u05b9\u0584\u05a9\u059b\u0593\u05ba\u0587\u059e\u05af\u0578\u05ad\u05c4\u05a0\u0592\u05b9\u0579", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[59]] = StringDecoder7.B("\u01d6\u0195\u01bd\u01d5\u01db\u01e4\u01c2\u01cf\u01db\u01d3\u01db\u01e0\u01b3\u01c3\u01de\u01bf\u01c4\u01b7\u01ba\u01e9\u01bf\u01e1\u01b8\u01b9", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[64]] = StringDecoder7.C("\u0558\u0564\u0587\u054a\u057f\u0555\u0584\u0545\u056d\u058d\u0580\u056e\u0562\u0565\u054e\u0586\u0590\u0556\u0573\u0553\u0565\u0575\u057a\u059a\u0567\u058b\u0590\u056c\u056e\u0575\u0575\u0584\u0590\u0586\u057d\u059a\u05a5\u0579\u057c\u05a0\u05a9\u058a\u057c\u058b\u056d\u05a6\u05b1\u058d\u058e\u0570\u05ac\u0591\u05b4\u05aa\u0581\u0582", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[65]] = StringDecoder7.D("\u0562\u053f\u0547\u0566\u0588\u057b\u0560\u0579\u0563\u058c\u056e\u055d\u055c\u054d\u054e\u0581\u0557\u0556\u0555\u0557\u0551\u0592\u0596\u057f\u0573\u0588\u0582\u0599\u0581\u055c\u0572\u0573\u0577\u0572\u0597\u05a2\u05a5\u0574\u05a9\u058a\u059d\u05a2\u058a\u05b3\u057e\u05a2\u0592\u057f\u05af\u0577\u05a6\u05ba\u056d\u05aa\u0581\u0582", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[38]] = StringDecoder7.C("\u0550\u0579\u0555\u0565\u0588\u0578\u054d\u057a\u0579\u0591\u057a\u0560\u0594\u0554\u0592\u054d\u0598\u0563\u0588\u057a\u0572\u0598\u0554\u059c\u0575\u0578\u0574\u0598\u0563\u0560\u05a2\u058e", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[66]] = StringDecoder7.C("\u0546\u0570\u0568\u0586\u055b\u0577\u057a\u0577\u058f\u056e\u055e\u0584\u0545\u057d\u0567\u054e\u054f\u0597\u0590\u0597\u056c\u058a\u0561\u0562", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[67]] = StringDecoder7.B("\u01af\u01bb\u01de\u01a1\u01d6\u01ac\u01db\u019c\u01c4\u01e4\u01d7\u01c5\u01b9\u01bc\u01a5\u01dd\u01e7\u01ad\u01ca\u01aa\u01bc\u01cd\u01e6\u01b1\u01b1\u01b1\u01d6\u01fa\u01b7\u01c9\u01d5\u01eb\u01f6\u01ca\u01f0\u01eb\u01d1\u0202\u01d7\u01d7\u01f4\u01bf\u01d0\u01cd", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[68]] = StringDecoder7.E("\u0583\u0560\u0568\u0587\u05a9\u059c\u0581\u059a\u0584\u05ad\u0591\u05a3\u0582\u05b3\u05b4\u0586\u0591\u0573\u05b5\u058b\u05ae\u0598\u0577\u05af\u05bd\u05b7\u058e\u05b4\u05c0\u05c2\u05b0\u05c3\u05b6\u05bf\u0593\u059e\u059a\u05ba\u0588\u05aa\u058f\u05a3\u059a\u0597", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[69]] = StringDecoder7.A("\u01a7\u01d0\u01ac\u01bc\u01df\u01cf\u01a4\u01d1\u01d0\u01e8\u01d1\u01b7\u01eb\u01ab\u01e9\u01a4\u01ef\u01ba\u01df\u01d1\u01c9\u01eb\u01ef\u01cd\u01be\u01ad\u01e8\u01c2\u01e3\u01ec\u01d1\u01bc", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[70]] = StringDecoder7.A("\u01b1\u01a7\u019f\u01ab\u01ae\u019f\u01d7\u01d8\u019d\u01c7\u01bb\u01b5\u01e6\u01a9\u01c3\u01bb\u01c0\u01b7\u01f0\u01c8\u01b1\u01e1\u01b8\u01b9", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[71]] = StringDecoder7.C("\u0558\u0564\u0587\u054a\u057f\u0555\u0584\u0545\u056d\u058d\u0580\u056e\u0562\u0565\u054e\u0586\u0590\u0556\u0573\u0553\u0565\u0587\u059e\u056a\u057e\u057d\u055b\u0572\u058c\u0575\u0562\u059e\u057f\u0565\u057f\u058a\u057c\u056b\u0586\u0568\u057b\u05a6\u056d\u05b0\u05a7\u0572\u05a6\u05a9\u0584\u05a7\u0586\u05ae\u057a\u05ba\u0581\u0582", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[12]] = StringDecoder7.C("\u0562\u053f\u0547\u0566\u0588\u057b\u0560\u0579\u0563\u058c\u0570\u0582\u0561\u0592\u0593\u0565\u0570\u0552\u0594\u056a\u058d\u0578\u0599\u055e\u0558\u059d\u0560\u055f\u0561\u0596\u0599\u0593\u0572\u05a1\u0566\u0564\u0573\u0575\u0580\u059c\u057a\u057e\u05af\u0576", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[72]] = StringDecoder7.A("\u01b1\u01af\u01aa\u01d5\u01db\u01df\u01d9\u01bd\u01d4\u01c3\u01a7\u01ad", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[73]] = StringDecoder7.F("\u0594\u0561\u057d\u0582\u056a\u057f\u05af\u05aa\u05ab\u0589\u058c\u056f\u057c\u05b2\u05af\u05ae\u05a7\u05a4\u05bb\u0589\u05b4\u0585\u0582\u0583", (byte)115, 70);
                NameListCommand.encodedStrings[NameListCommand.keyTable[74]] = StringDecoder7.A("\u01ad\u019a\u01dd\u01dd\u01de\u01df\u01ba\u01c5\u01b2\u01e0\u01b7\u01d5\u01eb\u01e7\u01a5\u01e2\u01c4\u01de\u01c3\u01da\u01a9\u01e1\u01b8\u01b9", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[75]] = StringDecoder7.D("\u053d\u0554\u0585\u0575\u0564\u0549\u056e\u0577\u056e\u0583\u0548\u057f\u0581\u0553\u057d\u0567\u0598\u058f\u0587\u0572\u0598\u059a\u0561\u0562", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[76]] = StringDecoder7.C("\u0583\u055f\u0584\u0560\u053d\u0555\u058b\u0564\u0564\u0584\u056c\u054a\u0583\u0582\u055e\u056e\u0555\u058f\u0583\u059a\u058f\u059a\u0561\u0562", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[77]] = StringDecoder7.A("\u0198\u019c\u01c8\u01b6\u01d2\u01c0\u01c2\u01d7\u01c0\u01d9\u01a4\u01a5\u01b8\u01de\u01d5\u01db\u01c8\u01bb\u01a9\u01e7\u01c8\u01be\u01de\u01e4\u01bf\u01f8\u01ce\u01d7\u01c2\u01ad\u01f5\u01eb\u01ee\u01b6\u01e0\u0200\u01f7\u01ba\u01d7\u01d0\u01fc\u01de\u01ff\u0209\u01e7\u0201\u01d7\u01e6\u01cb\u01da\u01ea\u01e8\u01e2\u01eb\u01d8\u01d9", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[55]] = StringDecoder7.C("\u0558\u0550\u0578\u057a\u0584\u0549\u054b\u0581\u057a\u0549\u0551\u058b\u0568\u0573\u0580\u0593\u058c\u0572\u0595\u056d\u0557\u0577\u0593\u0558\u0568\u057d\u057c\u0597\u055b\u0562\u057e\u059f\u057a\u0568\u05a1\u059d\u055d\u05ad\u0568\u0583\u05a4\u05b0\u0571\u0582\u0584\u058d\u0593\u0590\u058e\u05a5\u0590\u057a\u0583\u0594\u0581\u0582", (byte)115, 67);
                NameListCommand.encodedStrings[NameListCommand.keyTable[78]] = StringDecoder7.D("\u057d\u0560\u057b\u058a\u0565\u055e\u055d\u0580\u0582\u0568\u0547\u0583\u0552\u0564\u056d\u056a\u0581\u056a\u0572\u0568\u0599\u058a\u0561\u0562", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[79]] = StringDecoder7.D("\u0547\u053e\u0542\u057a\u0547\u057d\u057b\u0576\u057f\u0563\u0570\u054c\u056c\u0582\u056e\u058b\u0562\u0552\u0550\u0558\u0587\u059a\u055d\u056b\u058e\u057a\u056d\u0599\u0561\u055c\u05a6\u05a5\u057a\u059a\u0587\u05a5\u05a1\u057f\u0599\u0598\u0577\u05a8\u057a\u0570\u0584\u0593\u05a4\u058b\u05a1\u05ad\u058f\u05b0\u0577\u05b2\u057a\u0589\u05bb\u05ba\u059a\u058c\u059c\u05ae\u05be\u05a3\u05b9\u05b8\u05a3\u0595\u0597\u05a2\u05ce\u05a7\u058b\u05b9\u05cf\u0596", (byte)115, 68);
                NameListCommand.encodedStrings[NameListCommand.keyTable[80]] = StringDecoder7.A("\u01d1\u01b4\u01bc\u01bf\u01df\u01b8\u01c5\u01e2\u01a6\u01a2\u01d4\u01c2\u01e0\u01b3\u01ab\u01c6\u01c6\u01a5\u01ce\u01e5\u01ca\u01c3\u01c0\u01de\u01ea\u01cc\u01c3\u01b5\u01e9\u01d8\u01d5\u01d9\u01d3\u01b6\u01b8\u01cb\u01bf\u01f6\u01f8\u0206\u01d6\u01be\u01e2\u01d3\u01d3\u01d4\u01c8\u01e1\u0206\u01d7\u01e1\u01fc\u0206\u0212\u01e9\u0213\u01f2\u01e6\u01f8\u01f3\u01ec\u01f3\u021d\u020a", (byte)115, 65);
                NameListCommand.encodedStrings[NameListCommand.keyTable[19]] = StringDecoder7.B("\u01b8\u01b5\u01b6\u019b\u01b1\u01d6\u01d7\u01e1\u01ba\u01d0\u01e3\u01a9\u01bf\u01ea\u01bc\u01e4\u01e9\u01a7\u01a6\u01aa\u01b2\u01bb\u01b8\u01b9", (byte)115, 66);
                NameListCommand.encodedStrings[NameListCommand.keyTable[81]] = StringDecoder7.E("\u05a9\u0560\u05ab\u057c\u0578\u05ad\u05a8\u0597\u057d\u0589\u05a4\u0577", (byte)115, 69);
                NameListCommand.encodedStrings[NameListCommand.keyTable[82]] = StringDecoder7.E("\u0587\u0582\u05a3\u057b\u0575\u058c\u05a3\u059e\u0570\u059d\u0569\u056b\u05a1\u0596\u0570\u0586\u05a8\u0593\u058b\u0589\u057a\u0595\u0582\u0583", (byte)115, 69);
                // Both sides mask with terms that include the negated length of the same decoded
                // string, so the outcome depends on that length. A return here leaves the rest of
                // the loop unrun.
                if (((0x4d ^ 0x43 ^ (0xb0 ^ 0x9d)) & (0x96 ^ 0x85 ^ (0x31 ^ 1) ^ -StringDecoder7.A("\u0185", (byte)115, 65).length())) != ((133 + 21 - 105 + 87 ^ 75 + 121 - 17 + 15) & (0x2a ^ 9 ^ (0xe1 ^ 0x88) ^ -StringDecoder7.A("\u0185", (byte)115, 65).length()))) { return; }
                break; }
            case 2: {NameListCommand.encodedStrings[NameListCommand.keyTable[0]] = StringDecoder7.D("\u0580\u0577\u0579\u054a\u0574\u0562\u0579\u0576\u058c\u0559\u054c\u0549\u0589\u056e\u0554\u0583\u0589\u056a\u0578\u0564\u0599\u059a\u0561\u0562", (byte)115, 68);
                // 0xdf ^ 0x90 and 0x64 ^ 0x2b are both 0x4f, so the left side is 0x4f & ~0x4f = 0,
                // and the right side is 0x2a & ~0x2a = 0. The sides are equal and execution falls
                // through to break.
                if (((0xdf ^ 0x90) & ~(0x64 ^ 0x2b)) != ((0x34 ^ 0x1e) & ~(0x1e ^ 0x34))) { return; }
                break; }
            // Sets only slot keyTable[0]; all other slots keep what an earlier branch wrote.
            case 4: NameListCommand.encodedStrings[NameListCommand.keyTable[0]] = StringDecoder7.D("\u0564\u0558\u0589\u0559\u0585\u0583\u055c\u0569\u0561\u0587\u058b\u0562\u058b\u0546\u0573\u0581\u058b\u0591\u0567\u0587\u056b\u059a\u0561\u0562", (byte)115, 68); break;
            default: break; }
            // (0xb3 ^ 0xbb) is 8 and (6 ^ 0xe) is 8, so the test is 8 & ~8 = 0 and the loop never
            // exits here.
            ++i; if (((0xb3 ^ 0xbb) & ~(6 ^ 0xe)) != 0) { return; } }
        // Same length comparison as the one inside case 0. It runs after the loop, and its return
        // ends the method either way.
        if (StringDecoder7.B("\u0185", (byte)115, 66).length() > StringDecoder7.C("\u052e\u052f", (byte)115, 67).length()) { return; } }

    // Decrypts the string at the given index once and caches it; reached through the call sites below.
    private static String _87953175(int index, long checksum) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException { long key = checksum ^ 0x60L ^ 0x3ab2fb0596660080L; if (NameListCommand.decodedCache[index] == null) { Cipher cipher; SecretKeyFactory keyFactory; try { cipher = Cipher.getInstance(StringDecoder7.B("\u00dd\u00df\u00ee\u00cb\u00e0\u00e0\u00e2\u00cf\u00f1\u00ed\u00e6\u00f7\u00da\u00f6\u0108\u010c\u010d\u0113\u0119\u0113", (byte)13, 66));
        // Any failure to obtain the cipher or key factory becomes an unchecked RuntimeException
        // carrying a fixed message, dropping the original cause.
        keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("\u0420\u0422\u0431", (byte)13, 67)); } catch (Exception ex) { throw new RuntimeException(StringDecoder7.A("\u00fc\u0109\u0108\u00cb\u010b\u0107\u0102\u010b\u0116\u0105\u00d2\u0110\u0114\u010d\u0110\u0116\u00d8\u0461\u046f\u046e\u046f\u0475\u0466\u046c\u0445\u0479\u0459", (byte)13, 65)); }
        // 0xc4 ^ 0x9d is 0x59 and 0xc1 ^ 0x9c is 0x5d; their XOR is 4, so this null return is not
        // taken.
        if ((0xc4 ^ 0x9d ^ (0xc1 ^ 0x9c)) == 0) { return null; }
        // Builds the key the same way as initEncodedStrings, but from checksum ^ 0x60 ^
        // 0x3ab2fb0596660080L, so each caller's checksum gives its own key.
        byte[] keyBytes = new byte[NameListCommand.keyTable[59]];
        keyBytes[NameListCommand.keyTable[0]] = (byte) (key >>> NameListCommand.keyTable[8]);
        // Byte i again takes the i-th byte from the top of key. The inner check returns null if
        // two decoded single-character strings differ in length, which would leave the cache slot
        // empty.
        for (int i = NameListCommand.keyTable[17]; i < NameListCommand.keyTable[59]; ++i) { keyBytes[i] = (byte) (key << i * NameListCommand.keyTable[59] >>> NameListCommand.keyTable[8]);
            if (-StringDecoder7.E("\u04e9", (byte)13, 69).length() != -StringDecoder7.B("\u00b9", (byte)13, 66).length()) { return null; } }
        // Decryption with a wrong key usually fails in doFinal with BadPaddingException. That
        // exception is declared, and it reaches callers through Linkage.pass.
        cipher.init(NameListCommand.keyTable[32], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[NameListCommand.keyTable[59]]));
        // The slot's ciphertext is Base64-decoded, decrypted and read as UTF-8. Caching here means
        // a second call for the same index skips all cipher work, even if its checksum differs.
        NameListCommand.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(NameListCommand.encodedStrings[index])), StandardCharsets.UTF_8); }
        // Returns the cached text. Because the cache is filled only on a miss, the first
        // successful key for an index fixes its value.
        return NameListCommand.decodedCache[index]; }
    /**
     * Running the command always throws AbstractMethodError; only tabComplete produces output.
     */
    protected void execute(CommandSender3 sender, String[] args) { throw new AbstractMethodError(); }
    /**
     * Answers only when args.length is maskIntC or maskIntV, which are 1 and 2 as traced in the
     * static block. Any other count yields null.
     */
    @Override protected List<String> tabComplete(CommandSender3 sender, String alias, String[] args) { List<String> list;
        // With one argument, for example, args.length is 1, which equals maskIntC, so the else
        // branch filters nameList.
        if (args.length != NameListCommand.maskIntC && args.length != NameListCommand.maskIntV) { list = null; }
        else { list = ListFilter.filterByPrefix(NameListCommand.nameList, args); if ((0xf ^ 0xb) <= StringDecoder7.B("\u00ab", (byte)6, 66).length()) { return null; } }
        // list is null for unsupported arg counts and otherwise holds the filtered names, unless
        // the length check in the else branch returned null first.
        return list; }

    /**
     * Fills all 83 entries before anything reads them. Some entries take the length of a
     * StringDecoder7 result, so that class must be loadable at this point.
     */
    private static void initKeyTable() {
        keyTable = new int[83];
        // Depends on the lengths of two decoded strings. It sets the loop start in
        // initEncodedStrings and the first key byte's index.
        keyTable[0] = (StringDecoder7.A("\u00c1\u00c2\u00c3", (byte)17, 65).length() ^ (0x6b ^ 0x3e)) & (0x89 ^ 0xb3 ^ (0xfd ^ 0x91) ^ -StringDecoder7.C("\u0408", (byte)17, 67).length());
        keyTable[1] = -StringDecoder7.F("\u04ed", (byte)17, 70).length();
        // 100 + 28 - 62 + 64 = 130, 0x69 ^ 0x60 = 9, 0x54 ^ 0x33 = 103 and 79 + 80 - 85 + 54 =
        // 128, so the value is 130 + 9 - 103 + 128 = 164.
        keyTable[2] = 100 + 28 - 62 + 64 + (0x69 ^ 0x60) - (0x54 ^ 0x33) + (79 + 80 - 85 + 54);
        keyTable[3] = 183 + 99 - 172 + 89;
        // ~0x10c5 & 0x57ff is 0x473a, negated to 0xffffb8c6. ~0x842 & 0x40004f7b is 0x40004739.
        // Their low 16 bits share no set bits, so the result is 0x40000000.
        keyTable[4] = -(~0x10c5 & 0x57ff) & (~0x842 & 0x40004f7b);
        keyTable[5] = 46 + 63 - 62 + 126;
        // ~0x985 & 0x40000985 clears the low bits and leaves 0x40000000. Negated, it becomes
        // 0xC0000000.
        keyTable[6] = -(~0x985 & 0x40000985);
        keyTable[7] = ~0x2895 & 0x4002895;
        // 0x7c ^ 0x44 = 56, the shift that moves a long's top byte into the low eight bits.
        keyTable[8] = 0x7c ^ 0x44;
        keyTable[9] = -(~0x441 & 0x6e65) & (~0x100c & 0x7f2f);
        keyTable[10] = 0x3b ^ 0x53;
        keyTable[11] = -(~0x2650 & 0x3fd7) & (~0x6219 & 0x187b9f);
        keyTable[12] = 0x69 ^ 0x7b;
        keyTable[13] = -(~0xd50 & 0x20000d50);
        keyTable[14] = -(~0x825 & 0x59bd) & (~0x40 & 0x100051d7);
        keyTable[15] = -(~0x1019 & 0x775f) & (~0x22 & 0x906767);
        keyTable[16] = 0x50 ^ 4;
        // The length of a decoded one-character string. It sets the loop end in initEncodedStrings
        // and the first index of the key-byte loops.
        keyTable[17] = StringDecoder7.D("\u0408", (byte)17, 68).length();
        keyTable[18] = ~0x50e0 & 0x400050e1;
        keyTable[19] = 0x2c ^ 0x67 ^ (0xfd ^ 0xab);
        keyTable[20] = -(~0x57f3 & 0x300057f3);
        keyTable[21] = ~0x7c43 & 0x30007c43;
        keyTable[22] = (0x89 ^ 0x86) + (0x32 ^ 0x64) - -(0x12 ^ 0x17) + (0x53 ^ 0x35);
        keyTable[23] = 0x1e ^ 0x3a;
        keyTable[24] = 0x2c ^ 0x32 ^ (0x96 ^ 0x8f);
        keyTable[25] = (0x50 ^ 3) + (0x48 ^ 0x6f) - (0xf7 ^ 0x8e) + (153 + 107 - 228 + 126);
        keyTable[26] = -(-(~0x1291 & 0x72f3) & (~0x1c18 & 0x10007c79));
        keyTable[27] = -(~0x460 & 0x4f7b) & (~0x65 & 0x44b7f);
        keyTable[28] = 15 + 64 - 27 + 76 + (121 + 8 - 85 + 87) - (171 + 85 - 163 + 155) + (22 + 115 - 65 + 91);
        keyTable[29] = -(-(0x51 ^ 0x56) & (~1 & 0x7fffffff));
        keyTable[30] = (0xa0 ^ 0x9c) + (106 + 65 - 85 + 46) - (0x34 ^ 0x5f) + (0xc1 ^ 0xab);
        keyTable[31] = 0xed ^ 0xa5;
        // Also a decoded string's length; it is passed to Cipher.init as the mode constant in both
        // cipher setups.
        keyTable[32] = StringDecoder7.D("\u0408\u0409", (byte)17, 68).length();
        keyTable[33] = -(~0x5436 & 0x38005436);
        keyTable[34] = 0xe ^ 0x57 ^ (0x22 ^ 0x5a);
        keyTable[35] = 0x11 ^ 0x30 ^ (0xda ^ 0xa7);
        keyTable[36] = 0xae ^ 0xa0 ^ (0xe4 ^ 0xc2);
        keyTable[37] = -(~0x889 & 0x199b) & (~0x662 & 0xbf73);
        keyTable[38] = 0x22 ^ 0x29;
        keyTable[39] = ~0x11b7 & 0x680011b7;
        keyTable[40] = 0x7e ^ 0x4d;
        keyTable[41] = -(~0x65f9 & 0x180065f9);
        keyTable[42] = -(~0x6010 & 0x7e5f) & (~0xa0 & 0x18001eee);
        keyTable[43] = -(-(~0x2784 & 0x6f8f) & (~0x1525 & 0x68005d2f));
        keyTable[44] = 130 + 51 - 56 + 21;
        keyTable[45] = ~0x7605 & 0x58007605;
        keyTable[46] = -(~0x31e6 & 0x280031e6);
        keyTable[47] = 0x4e ^ 0x75;
        keyTable[48] = -(~0x450b & 0x4fef) & (~0x1500 & 0xffe3);
        keyTable[49] = 32 + 154 - 51 + 89 ^ 37 + 135 - 75 + 60;
        keyTable[50] = 9 ^ 0x68 ^ (0xe ^ 0x4f);
        keyTable[51] = 0xfb ^ 0x9b;
        keyTable[52] = 130 + 81 - 115 + 54 + (0x69 ^ 0x63) - -StringDecoder7.F("\u04ed\u04ee\u04ef", (byte)17, 70).length() + (0xa4 ^ 0xb6);
        keyTable[53] = -(~0x7361 & 0x48007361);
        keyTable[54] = ~0x5a61 & 0x3c005a61;
        keyTable[55] = 0x9f ^ 0xa5 ^ (0x3b ^ 0x18);
        keyTable[56] = -(~0x2011 & 0x3ddb) & (~0x4014 & 0x25ddd);
        keyTable[57] = 0xe2 ^ 0xba ^ (0x2d ^ 0x25);
        keyTable[58] = -(~0x1b24 & 0x8001b24);
        // 173 ^ 165 = 8, the DES key length and the IV length.
        keyTable[59] = 111 + 97 - 43 + 8 ^ 34 + 27 - -11 + 93;
        // Another length-based entry; it is used as one encodedStrings slot index.
        keyTable[60] = StringDecoder7.F("\u04ed\u04ee\u04ef", (byte)17, 70).length();
        // Entries 61 through 82, together with 12, 19, 24, 38 and 55, give the slot numbers 4 to
        // 31. Here 0x7a ^ 0x7e = 4.
        keyTable[61] = 0x7a ^ 0x7e;
        keyTable[62] = 0x6d ^ 0x68;
        keyTable[63] = 0x56 ^ 0x50;
        keyTable[64] = 0x93 ^ 0x9a;
        // 150 ^ 156 = 10, the slot after keyTable[64] = 9.
        keyTable[65] = 59 + 88 - 44 + 47 ^ 59 + 72 - 33 + 58;
        keyTable[66] = 0xa9 ^ 0xa5;
        keyTable[67] = 0x55 ^ 0x58;
        keyTable[68] = 0xc ^ 2;
        // 0x26 ^ 0x68 = 0x4e and 0xdd ^ 0x9c = 0x41, so the value is 0x4e ^ 0x41 = 15.
        keyTable[69] = 0x26 ^ 0x68 ^ (0xdd ^ 0x9c);
        keyTable[70] = 0x6c ^ 0x48 ^ (0x7c ^ 0x48);
        keyTable[71] = 0x18 ^ 9;
        keyTable[72] = 0xbf ^ 0xac;
        keyTable[73] = 79 + 98 - 84 + 96 ^ 25 + 32 - -4 + 108;
        keyTable[74] = 0x7d ^ 0x38 ^ (0x6e ^ 0x3e);
        // 152 ^ 142 = 22.
        keyTable[75] = 31 + 127 - 148 + 142 ^ 118 + 122 - 164 + 66;
        keyTable[76] = 30 + 134 - 147 + 136 ^ 111 + 8 - -17 + 6;
        keyTable[77] = 0xb3 ^ 0xab;
        keyTable[78] = 0x4f ^ 8 ^ (0xfc ^ 0xa1);
        keyTable[79] = 0x22 ^ 0x39;
        keyTable[80] = 0x20 ^ 0x58 ^ (0xa2 ^ 0xc6);
        keyTable[81] = 0x8e ^ 0x89 ^ (0x69 ^ 0x70);
        // 0x59 ^ 0x5c = 5 and 0x52 ^ 0x48 = 0x1a, so the value is 5 ^ 0x1a = 31, the highest slot
        // index written.
        keyTable[82] = 0x59 ^ 0x5c ^ (0x52 ^ 0x48); }
    // Bootstrap for the call sites below; binds them to the string decryption method.
    private static Object _710360101(MethodHandles.Lookup l, String n, MethodType mt) { try { return new MutableCallSite(l.findStatic(NameListCommand.class, StringDecoder7.C("\u04c8\u04c8\u04cb\u04c8\u04c7\u04c6\u04cd\u04cc", (byte)73, 67), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte)73, 66), NameListCommand.class.getClassLoader())).asType(mt)); } catch (Exception ex) { throw new RuntimeException(new StringBuilder().append(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08cd\u08db\u08da\u08db\u08e1\u08d2\u08d8\u08b1\u08e5\u08c5\u055a", (byte)73, 69)).append(n).append(StringDecoder7.B("\u014b", (byte)73, 66)).append(mt.toString()).toString(), ex); } }
    /**
     * Cell 0 caches this site's CallSite or its linking error, so linking is tried once and its
     * outcome reused.
     */
    private static String decryptSiteA(int code, long checksum) { Linkage linked = Linkage.cells.get(0);
        // The numeric name is passed as the bootstrap's String argument. The shown bootstrap
        // ignores it except when building an error message.
        if (linked == null) { try { linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1066359302", decryptType()), null); } catch (LinkageError error) { linked = Linkage.keep(0, null, error); } }
        // invokeExact needs the call's exact shape, (int, long) returning String. That matches
        // decryptType, which the site check in Linkage.site enforced.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, checksum); } catch (Throwable thrown) { throw Linkage.pass(thrown); } }
    /**
     * Same scheme as decryptSiteA, with cell 2 and its own name string.
     */
    private static String decryptSiteB(int code, long checksum) { Linkage linked = Linkage.cells.get(2);
        if (linked == null) { try { linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1185475996", decryptType()), null); } catch (LinkageError error) { linked = Linkage.keep(2, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, checksum); } catch (Throwable thrown) { throw Linkage.pass(thrown); } }
    /**
     * Cell 1 holds the one bootstrap handle shared by all three sites, so the reflective lookup
     * runs at most once.
     */
    private static MethodHandle bootstrapHandle() { Linkage linked = Linkage.cells.get(1);
        // A failed findStatic is turned into a matching LinkageError and stored, so every later
        // call rethrows the same error.
        if (linked == null) { try { linked = Linkage.keep(1, MethodHandles.lookup().findStatic(NameListCommand.class, "_710360101", bootstrapType()), null); } catch (ReflectiveOperationException error) { linked = Linkage.keep(1, null, Linkage.failure(error)); } catch (LinkageError error) { linked = Linkage.keep(1, null, error); } }
        return (MethodHandle) linked.get(); }
    /**
     * Matches _710360101's signature: it takes a Lookup, a String and a MethodType and returns
     * Object.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }
    /**
     * The shape each call site must have, matching the int and long parameters of the decryptSite
     * methods and their String result.
     */
    private static MethodType decryptType() { return MethodType.methodType(String.class, new Class[]{int.class, long.class}); }
    /**
     * Same scheme as decryptSiteA, with cell 3.
     */
    private static String decryptSiteC(int code, long checksum) { Linkage linked = Linkage.cells.get(3);
        if (linked == null) { try { linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "479317257", decryptType()), null); } catch (LinkageError error) { linked = Linkage.keep(3, null, error); } }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(code, checksum); } catch (Throwable thrown) { throw Linkage.pass(thrown); } }

    // Holds each linked call site, bootstrap handle or the error met while linking it.
    private static final class Linkage {
        /**
         * Cell 0 is site A, cell 1 the bootstrap handle, cell 2 site B and cell 3 site C. Atomic
         * access lets concurrent callers agree on one stored result.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
        /**
         * The linked object: a CallSite for cells 0, 2 and 3, and a MethodHandle for cell 1; null
         * when linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed; it then takes precedence over value in get.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet stores only into an empty cell, and the read-back returns whatever won. If
         * two threads link at once, both use the first stored result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new Linkage(value, error)); return cells.get(cell); }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time
         * instead of retrying.
         */
        Object get() { if (error != null) { throw error; } return value; }

        /**
         * Calls the bootstrap with lookup, name and type. The result must be a CallSite whose
         * target type equals the requested type, arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try { Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap that returns anything other than a CallSite is rejected here, and
                // the ClassCastException is then wrapped below.
                if (!(made instanceof CallSite)) { throw new ClassCastException(); }
                // Compares against arguments[2], the MethodType the caller will use with
                // invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) { throw new WrongMethodTypeException(); }
                // Errors pass through unchanged, while any other throwable, including the checks
                // above, becomes BootstrapMethodError.
                return made; } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }

        /**
         * Runs a bootstrap for a constant value. It needs at least two parameters, the first being
         * a Lookup, and converts the result to the class given as arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) { throw new BootstrapMethodError(); }
                // identity of the target class, invoked with invoke, casts or unboxes the
                // bootstrap result to that class. A mismatch throws and is wrapped as
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }

        /**
         * Maps a reflective exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) { return (LinkageError) thrown.getCause(); }
            // IncompatibleClassChangeError is the default. The three checks below replace it for
            // access, method and field lookups, so the last matching type wins.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) { error = new IllegalAccessError(thrown.getMessage()); }
            if (thrown instanceof NoSuchMethodException) { error = new NoSuchMethodError(thrown.getMessage()); }
            if (thrown instanceof NoSuchFieldException) { error = new NoSuchFieldError(thrown.getMessage()); }
            // The cause is the exception's own cause if it has one, otherwise the exception
            // itself, so the stack trace of the lookup failure is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error; }

        /**
         * Generic erasure makes the cast to T unchecked, so any Throwable, checked ones included,
         * is rethrown as it is. The declared RuntimeException return only lets callers write throw
         * before it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }

}
