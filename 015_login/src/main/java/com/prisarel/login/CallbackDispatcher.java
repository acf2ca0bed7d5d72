/*
 * Turns a fixed 64-bit seed into the bytes of a DES key, uses that key to set up a javax.crypto
 * Cipher, and then fills the shared decodedStrings table with strings produced by StringDecoder7.
 * Every array length, array index, shift amount and cipher mode comes from constantTable, so
 * constantTable must already be filled and decodedStrings already allocated before initStringTable
 * runs. The table is filled by a counted loop that passes each count to a switch, and each case
 * writes its own set of strings into the same slots. rethrow$ lets initStringTable pass any
 * failure on to its caller unchanged, without declaring checked exceptions.
 */
package com.prisarel.login;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds almost all of its state in static fields, so anything initStringTable writes is seen by
 * every instance of the class in the same class loader. The instance state shown is limited to
 * logger, flagT and flagU.
 */
public class CallbackDispatcher {

    static int intField001;
    static int intField002;
    static int intField003;
    static int intField004;
    static int intField005;
    static long longField006;
    static int intField007;
    static int intField008;
    static long longField009;
    static long longField010;
    static long longField011;
    static int intField012;
    /**
     * Receives the seed literal at the start of initStringTable. It is combined with a fixed mask
     * before use, so the key bytes depend on both this value and that mask. Changing either one
     * gives a different DES key.
     */
    static long keyA;
    static int intField014;
    static int intField015;
    static int intField016;
    static long longField017;
    static long longField018;
    static int intField019;
    static long longField020;
    static int intField021;
    static long longField022;
    static int intField023;
    boolean flagT;
    static int intField024;
    static int intField025;
    static int intField026;
    static long longField027;
    static long longField028;
    static long longField029;
    static long longField030;
    static int intField031;
    static long longField032;
    static int intField033;
    static long longField034;
    static long longField035;
    static int intField036;
    static int intField037;
    static int intField038;
    static int intField039;
    static int intField040;
    static long longField041;
    static long longField042;
    static long longField043;
    static int intField044;
    static long longField045;
    static long longField046;
    static int intField047;
    static int intField048;
    static long keyB;
    static int intField050;
    static int intField051;
    static int intField052;
    static int intField053;
    static long longField054;
    static long longField055;
    static long longField056;
    static int intField057;
    static long longField058;
    static long keyC;
    static long longField060;
    static long longField061;
    static long longField062;
    static long longField063;
    static long longField064;
    static long longField065;
    static long longField066;
    static int intField067;
    static long longField068;
    static int intField069;
    static int intField070;
    static long longField071;
    static long longField072;
    static long longField073;
    static long longField074;
    static long longField075;
    static long longField076;
    static long longField077;
    /**
     * Is the output of initStringTable and is indexed only through constantTable entries. It must
     * be allocated beforehand and be long enough for the largest index used, or the write throws
     * ArrayIndexOutOfBoundsException. That exception reaches the caller through rethrow$.
     */
    static String[] decodedStrings;
    static long longField079;
    static long longField080;
    static long longField081;
    static int intField082;
    static int intField083;
    static int intField084;
    static long longField085;
    static int intField086;
    static long longField087;
    static long longField088;
    static long longField089;
    static long longField090;
    static long longField091;
    static long longField092;
    static long longField093;
    static long longField094;
    static long longField095;
    static int intField096;
    static int intField097;
    static int intField098;
    static long longField099;
    static int intField100;
    static int intField101;
    static long longField102;
    static int intField103;
    static long longField104;
    static long longField105;
    static int intField106;
    static int intField107;
    static int intField108;
    static long longField109;
    static int intField110;
    static int intField111;
    static long longField112;
    static long longField113;
    static int intField114;
    static int intField115;
    static int intField116;
    static int intField117;
    static int intField118;
    static long longField119;
    static int intField120;
    static int intField121;
    static int intField122;
    static long longField123;
    static long longField124;
    static long longField125;
    static long longField126;
    static int intField127;
    static int intField128;
    static int intField129;
    static long longField130;
    static long longField131;
    static long longField132;
    static int intField133;
    static int intField134;
    static int intField135;
    static long longField136;
    static int intField137;
    @Nonnull
    final PluginBridge<?> logger;
    static int intField139;
    static long longField140;
    static int intField141;
    static long longField142;
    static long longField143;
    static int intField144;
    static int intField145;
    static int intField146;
    static long longField147;
    static int intField148;
    static int intField149;
    static int intField150;
    static int intField151;
    static long longField152;
    static long keyD;
    static int intField154;
    static long keyE;
    static int intField156;
    static int intField157;
    static int intField158;
    static long longField159;
    static String[] decryptedStrings;
    static int intField161;
    static int intField162;
    static int intField163;
    static int intField164;
    static int intField165;
    static int intField166;
    static long longField167;
    static int intField168;
    static long longField169;
    static long longField170;
    static long keyF;
    static long keyG;
    static int intField173;
    static long longField174;
    static int intField175;
    static long longField176;
    static int intField177;
    static int intField178;
    static long longField179;
    static long longField180;
    static long longField181;
    static long longField182;
    static long keyH;
    static long longField184;
    static int intField185;
    static long longField186;
    static int intField187;
    static long longField188;
    static long longField189;
    static int intField190;
    static long keySeed;
    static int intField192;
    static long longField193;
    static int intField194;
    static int intField195;
    static int intField196;
    static long longField197;
    boolean flagU;
    static long longField199;
    static int intField200;
    static int intField201;
    static int intField202;
    static long longField203;
    static long longField204;
    static long longField205;
    static int intField206;
    static int intField207;
    static long longField208;
    static int intField209;
    static long longField210;
    static int intField211;
    static int intField212;
    static long longField213;
    static int intField214;
    static long longField215;
    static int intField216;
    static long keyI;
    /**
     * Supplies every numeric operand in initStringTable: the key length, the byte positions, the
     * shift counts, the cipher opmode, the loop bounds and the decodedStrings slots. Some entries
     * have more than one role. For example, entry 113 is both the key array length and a string
     * slot, and entry 141 is both a shift count and a string slot, so editing one entry changes
     * several behaviours at once.
     */
    static int[] constantTable;
    static long longField219;
    static long longField220;
    static int intField221;
    static int intField222;
    static int intField223;
    static long keyJ;
    static long longField225;
    static long longField226;
    static int intField227;
    static int intField228;
    static int intField229;
    static long longField230;
    static int intField231;
    static int intField232;
    static int intField233;
    static long longField234;
    static int intField235;
    static int intField236;
    static int intField237;
    static int intField238;
    static int intField239;

    // From the piece CallbackDispatcher.2.java: fills the encoded string table (hidden data, kept as written).
    static void initStringTable() {
        // Everything in the body runs inside one try block, so a failure at any step stops the
        // rest. That includes an unknown algorithm name, a key shorter than DESKeySpec accepts, or
        // a bad index. The same Throwable then reaches the caller through rethrow$.
        try {
            // The seed is stored in the static field before use, so it stays readable after this
            // method returns or fails.
            keyA = -7181129571259843540L;
            // The working value is the XOR of the stored seed and a fixed mask. Each later byte of
            // the key is cut from this value, not from keyA itself.
            long l = keyA ^ 0x8ec7070d4dcf77d5L;
            // The transformation name is produced at run time by StringDecoder7 rather than
            // written as a literal. Cipher.getInstance throws NoSuchAlgorithmException or
            // NoSuchPaddingException if the provider does not support that name, and the catch
            // below passes the exception on.
            Cipher instance = Cipher.getInstance(StringDecoder7.C("",
                    (byte) 111, 67));
            // The key factory algorithm name also comes from StringDecoder7. The factory must
            // accept a DESKeySpec, or generateSecret will fail further down.
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(StringDecoder7.D("",
                    (byte) 111, 68));
            // Spread the bytes of the seed over the DES key
            byte[] bs = new byte[constantTable[113]];
            // The slot at constantTable[3] is set first from a plain right shift of the working
            // value. If the loop below also starts at or before that slot, this byte is
            // overwritten.
            bs[constantTable[3]] = (byte) (int) (l >>> constantTable[141]);
            // The loop starts at constantTable[0] and stops before the array length. Slots below
            // the start index, apart from the one set just above, keep their default value of
            // zero.
            int i = constantTable[0];
            while (i < constantTable[113]) {
                // Each byte is made by shifting the working value left by i times the array
                // length, then unsigned-shifting it right by constantTable[141], then casting to
                // byte, which keeps only the low 8 bits. Java masks a long shift count to its low
                // 6 bits, so a product of 64 acts as a shift of 0 and a product of 72 acts as a
                // shift of 8. Large values of i therefore wrap around instead of shifting the seed
                // out to zero.
                bs[i] = (byte) (int) (l << i * constantTable[113] >>> constantTable[141]);
                i++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            // The opmode is taken from constantTable[142], and the key is generated from the
            // spread bytes. DESKeySpec reads the first 8 bytes of the array and throws
            // InvalidKeyException if fewer are present. The IV is a new array of the same length
            // as the key, left with Java's default contents.
            instance.init(constantTable[142], instance1.generateSecret(new DESKeySpec(bs)),
                    new IvParameterSpec(new byte[constantTable[113]]));
            // These two bounds set how many times the loop runs. It runs from i2 =
            // constantTable[3] up to, but not including, constantTable[0]. If the start is not
            // below the end, no case runs and decodedStrings is left unchanged.
            int i1 = constantTable[0];
            int i2 = constantTable[3];
            // Each pass hands the current count to the switch, so the order of the cases matters.
            // A slot written by an earlier count is replaced by any later count that writes the
            // same slot, and the table keeps the value from the last case that reached each slot.
            while (i2 < i1) {
                // Counts 0 and 1 each write the same full set of slots. Count 2 and count 4 each
                // write only the slot at constantTable[3]. Count 3, and any other value, go to
                // default and write nothing.
                switch (i2) {
                    // Writes one StringDecoder7 result into every slot in the set. The slot
                    // indexes are not in numeric order, so a missing or repeated constantTable
                    // entry would leave a slot null or write it twice. The five decoder variants A
                    // to F are spread across the slots, so each slot's value depends on which
                    // variant is called there.
                    case 0:
                        {
                            // Slot constantTable[3] is the first written here and is also the only
                            // slot that cases 2 and 4 replace later, so it is the slot most likely
                            // to change with the loop bounds.
                            decodedStrings[constantTable[3]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[0]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[142]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[143]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[144]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[13]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[145]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[146]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[113]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[65]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[147]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[148]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[149]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[150]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[151]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[152]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[20]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[153]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[154]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[155]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[156]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[157]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[158]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[159]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[10]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[160]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[47]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[120]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[161]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[5]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[16]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[162]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[48]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[163]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[164]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[118]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[165]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[166]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[167]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[126]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[168]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[139]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[169]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[170]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[117]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[171]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[172]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[7]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[173]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[57]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[174]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[175]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[176]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[177]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[178]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[179]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[141]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[180]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[181]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[129]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[182]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[90]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[183]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[184]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[185]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[186]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[111]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[187]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[188]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[189]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[190]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[83]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[191]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[125]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[102]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[192]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            "".length();
                            // The check uses a freshly decoded string, so StringDecoder7.E runs
                            // once more after the slots are filled, even when the branch is not
                            // taken.
                            if (-StringDecoder7.E("",
                                    (byte) 111, 69).length() > 0) {
                                return;
                            }
                            // Without this break, control would fall into case 1 and overwrite
                            // every slot just written with the case-1 results.
                            break;
                        }
                    // Writes the same set of slots as case 0, in the same order, but calls a
                    // different decoder variant at many of them. If the loop reaches count 1 after
                    // count 0, these values replace the case-0 values in full.
                    case 1:
                        {
                            // The slot at constantTable[3] gets its case-1 value here. It may be
                            // replaced again if the loop also reaches count 2 or 4.
                            decodedStrings[constantTable[3]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[0]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[142]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[143]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[144]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[13]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[145]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[146]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[113]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[65]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[147]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[148]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[149]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[150]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[151]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[152]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[20]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[153]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[154]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[155]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[156]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[157]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[158]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[159]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[10]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[160]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[47]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[120]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[161]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[5]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[16]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[162]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[48]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[163]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[164]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[118]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[165]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[166]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[167]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[126]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[168]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[139]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[169]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[170]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[117]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[171]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[172]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[7]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[173]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[57]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[174]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[175]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[176]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[177]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[178]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[179]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[141]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[180]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[181]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[129]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[182]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[90]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[183]] = StringDecoder7.E("",
                                    (byte) 111, 69);
                            decodedStrings[constantTable[184]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[185]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[186]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[111]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[187]] = StringDecoder7.A("",
                                    (byte) 111, 65);
                            decodedStrings[constantTable[188]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            decodedStrings[constantTable[189]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            decodedStrings[constantTable[190]] = StringDecoder7.B("",
                                    (byte) 111, 66);
                            decodedStrings[constantTable[83]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[191]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[125]] = StringDecoder7.C("",
                                    (byte) 111, 67);
                            decodedStrings[constantTable[102]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            // This is the last slot written in case 1, so if an exception is
                            // thrown earlier in the case, this slot keeps whatever value it held
                            // before.
                            decodedStrings[constantTable[192]] = StringDecoder7.D("",
                                    (byte) 111, 68);
                            "".length();
                            if (StringDecoder7.B("", (byte) 111, 66)
                                    .length() < 0) {
                                return;
                            }
                            // The break stops control from falling into case 2. Falling through
                            // would replace the slot at constantTable[3] straight away, whether or
                            // not the loop reaches count 2.
                            break;
                        }
                    // Changes only the first slot of the set. If the loop reaches count 2, the
                    // value written there by case 0 or case 1 is replaced, and every other slot is
                    // left as it was.
                    case 2:
                        {
                            // Uses decoder variant F, whereas case 0 uses C and case 1 uses D for
                            // this slot. The final string in this slot therefore depends on the
                            // highest count the loop reaches.
                            decodedStrings[constantTable[3]] = StringDecoder7.F("",
                                    (byte) 111, 70);
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }
                    // There is no case 3, so count 3 goes to default. A loop that reaches count 4
                    // therefore gives the first slot its case-4 value, with only other slots left
                    // as they were.
                    case 4:
                        // Like case 2, this replaces only the slot at constantTable[3], here with
                        // the result of variant A. No other slot is changed on this count.
                        decodedStrings[constantTable[3]] = StringDecoder7.A("",
                                (byte) 111, 65);
                        break;
                    // Counts with no case of their own still advance the loop, but they write
                    // nothing, so the table stays as the last matching case left it.
                    default:
                        break;
                }
                // The count goes up by one whichever case ran, so each count from the start bound
                // up to the end bound is visited exactly once, in increasing order.
                i2++;
                "".length();
                // After each count, StringDecoder7.E is called again. If the string it returns has
                // length zero, the method returns at once, and the remaining counts are skipped
                // with the table left part-filled. The loop goes on only while that call returns a
                // non-empty string.
                if (StringDecoder7.E("", (byte) 111, 69).length() <= 0) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable undeclared$) {
            // Written as a throw of the returned value so the compiler treats this path as ending
            // the method. rethrow$ itself throws before returning, so the original exception, of
            // the same type and with the same stack trace, is what the caller sees.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The unchecked cast to the type parameter T is erased at compile time, so no cast check
     * happens at run time and any Throwable, checked or not, passes through this method as it is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // Throws the argument itself, not a wrapper, so catch blocks higher up match on its real
        // class. A null argument would make this throw statement raise a NullPointerException
        // instead.
        throw (T) thrown;
    }
}
