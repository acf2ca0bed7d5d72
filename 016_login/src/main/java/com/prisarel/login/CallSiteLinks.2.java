/*
 * Fills a shared static table of 99 string slots and prepares a DES decryption cipher from a
 * 64-bit key. The key is derived by XOR-ing the seed kept in the static keySeed field with a
 * second fixed constant, then split into eight bytes. A loop with a bound of 1 runs a switch whose
 * case 0 assigns slots 0 through 98 in ascending order from calls to StringDecoder7's lettered
 * methods. Cases 1, 2 and 4 would write the same table again, but only if the loop bound were
 * larger. Any exception raised along the way, from cipher setup or from an array store, is handed
 * to rethrow.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is held in static fields, so one table and one key seed are shared by every caller of
 * this class within its class loader.
 */
public class CallSiteLinks {
    /**
     * Written slot by slot by initDecryptedStrings, which never allocates it. It must already hold
     * an array of at least 99 elements, because case 0 stores into index 98. A null or shorter
     * array throws inside the try block and ends up in rethrow.
     */
    private static String[] encryptedStrings;
    private static long seedBits;
    private static long lastValue;
    private static long counter;
    /**
     * Seed that is XOR-ed with a second fixed constant to give the 64-bit DES key. It is assigned
     * at the start of initDecryptedStrings, so before that call it reads as the static default of
     * 0L.
     */
    private static long keySeed;

    /**
     * Runs in three steps: build the key, create and initialise the cipher and key factory, then
     * walk the switch for each index below the bound. It returns nothing and has no parameters.
     * Its only results are the filled encryptedStrings slots and the keySeed field it sets.
     * Calling it twice repeats every assignment with the same constants, so the table ends in the
     * same state.
     */
    private static void initDecryptedStrings() {
        try {
            // Set here rather than at its declaration, so the key derivation below reads this
            // value every time the method runs, whatever keySeed held before.
            keySeed = -8916214460782601061L;
            // Upper bound for the loop below. With 1, only idx 0 is visited, so only case 0 runs.
            // With a bound of 5, case 1 would rewrite slots 0 to 98 again, case 2 and case 4 would
            // each rewrite slot 0 once more, and idx 3 would fall to default. The table would then
            // keep the values from the last case to touch each slot.
            int i = 1;
            // Both operands are fixed constants, so keyLong comes out the same on every call. The
            // XOR is the only step that combines keySeed with anything before the key bytes are
            // cut out.
            long keyLong = keySeed ^ 0x72913ff1c6dfde26L;
            // The transformation name is built at run time from a UTF-8 byte array instead of a
            // string literal. Cipher.getInstance throws a checked exception when no installed
            // provider supports that name, and the catch block below passes it to rethrow.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The factory turns the DESKeySpec below into a SecretKey. If its algorithm does not
            // accept a DES key specification, generateSecret throws InvalidKeySpecException, which
            // is also routed to rethrow.
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Split the 64-bit key into 8 bytes, most significant byte first
            byte[] keyBytes = new byte[8];
            // The unsigned shift by 56 leaves only the top eight bits. For a key of
            // 0x0102030405060708 this yields 0x01. The casts through int to byte keep just those
            // low eight bits.
            keyBytes[0] = (byte) (int) (keyLong >>> 56);
            // Indices 1 to 7 take the remaining bytes in order, so the array ends up holding all
            // eight bytes of keyLong in big-endian order.
            for (int k = 1; k < 8; k++) {
                // The left shift by k*8 first discards the k higher bytes, then the unsigned shift
                // by 56 brings the next byte down. For 0x0102030405060708 and k = 3, the left
                // shift gives 0x0405060708000000 and >>> 56 leaves 0x04. Using >>> keeps copies of
                // the sign bit out of the result before the byte cast.
                keyBytes[k] = (byte) (int) (keyLong << k * 8 >>> 56);
            }
            // Mode 2 is the value of Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes
            // of keyBytes and would throw InvalidKeyException on a shorter array. The IV is eight
            // bytes long, matching DES's 8-byte block size. Whether the IV is accepted depends on
            // the mode given in the transformation name.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Index that selects the switch case. It starts at 0, so case 0 is always the first
            // case to run.
            int idx = 0;
            // The bound is checked before each pass. An exception inside a case ends the loop at
            // once, leaving the slots assigned before the failure set and the later ones
            // unchanged.
            while (idx < i) {
                // The cases are numbered 0, 1, 2 and 4, with no case 3. Each case ends in a break,
                // so reaching one case never runs the body of the next one.
                switch (idx) {
                    case 0:
                        // In these calls, the method letter and the last argument go together: A
                        // with 65, B with 66, C with 67, D with 68, E with 69 and F with 70. The
                        // same byte value 102 is passed in every call. The return value is stored
                        // directly in the slot named by the index.
                        encryptedStrings[0] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        // Slots are written strictly in ascending order. If a call for slot k
                        // throws, slots 0 to k-1 already hold their new values, while slot k and
                        // the slots after it keep whatever they held before.
                        encryptedStrings[1] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[2] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[3] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[4] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[5] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[6] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[7] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[8] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[9] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[10] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[11] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[12] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[13] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[14] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[15] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[16] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[17] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[18] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[19] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[20] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[21] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[22] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[23] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[24] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[25] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[26] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[27] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[28] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[29] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[30] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[31] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[32] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[33] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[34] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[35] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[36] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[37] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[38] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[39] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[40] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[41] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[42] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[43] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[44] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[45] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[46] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[47] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[48] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        // Assignments continue in ascending index order through slot 98, which is
                        // the highest index used anywhere in this method, so 99 elements is the
                        // minimum array length.
                        encryptedStrings[49] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[50] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[51] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[52] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[53] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[54] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[55] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[56] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[57] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[58] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[59] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[60] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[61] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[62] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[63] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[64] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[65] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[66] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[67] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[68] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[69] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[70] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[71] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[72] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[73] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[74] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[75] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[76] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[77] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[78] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[79] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[80] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[81] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[82] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[83] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[84] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[85] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[86] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[87] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[88] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[89] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[90] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[91] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[92] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[93] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[94] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[95] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[96] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[97] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[98] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        // Without this break, control would fall through into case 1 and overwrite
                        // all 99 slots again in the same pass.
                        break;
                    // Reached only when the loop bound is at least 2. It writes slots 0 through 98
                    // again, replacing every value that case 0 stored.
                    case 1:
                        // Like case 0, this case fills the table from slot 0 upward, so a failure
                        // partway through leaves a mix of case 1 values in the lower slots and
                        // earlier values in the upper ones.
                        encryptedStrings[0] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[1] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[2] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[3] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[4] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[5] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[6] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[7] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[8] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[9] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[10] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[11] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[12] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[13] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[14] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[15] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[16] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[17] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[18] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[19] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[20] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[21] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[22] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[23] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[24] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[25] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[26] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[27] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[28] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[29] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[30] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[31] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[32] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[33] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[34] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[35] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[36] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[37] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[38] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[39] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[40] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[41] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[42] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[43] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[44] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[45] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[46] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[47] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[48] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[49] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[50] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[51] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[52] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[53] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[54] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[55] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[56] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[57] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[58] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[59] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[60] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[61] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[62] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[63] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[64] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[65] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[66] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[67] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[68] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[69] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[70] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[71] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[72] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[73] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[74] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[75] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[76] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[77] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[78] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[79] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[80] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[81] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[82] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[83] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[84] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[85] = StringDecoder7.C(
                                "",
                                (byte) 102, 67);
                        encryptedStrings[86] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[87] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        encryptedStrings[88] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[89] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[90] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[91] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[92] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[93] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        encryptedStrings[94] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[95] = StringDecoder7.A(
                                "",
                                (byte) 102, 65);
                        encryptedStrings[96] = StringDecoder7.F(
                                "",
                                (byte) 102, 70);
                        encryptedStrings[97] = StringDecoder7.E(
                                "",
                                (byte) 102, 69);
                        encryptedStrings[98] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        // This break keeps case 1 from running on into case 2, which would rewrite
                        // slot 0 once more.
                        break;
                    // Reached only when the loop bound is at least 3. Of the cases here, this is
                    // one of two that touch a single slot.
                    case 2:
                        // Rewrites only slot 0. Slots 1 to 98 keep the values written by whichever
                        // of case 0 and case 1 ran last.
                        encryptedStrings[0] = StringDecoder7.B(
                                "",
                                (byte) 102, 66);
                        // Case 4 follows textually, so without this break its assignment to slot 0
                        // would run immediately after this one.
                        break;
                    // Reached only when the loop bound is at least 5. Index 3 has no case of its
                    // own and passes through default without changing the table.
                    case 4:
                        // Replaces slot 0 once more, and with a bound of exactly 5 this is the
                        // final value that slot keeps.
                        encryptedStrings[0] = StringDecoder7.D(
                                "",
                                (byte) 102, 68);
                        break;
                    // Handles index 3 and any index of 5 or above. It leaves the table and the
                    // cipher untouched.
                    default:
                        break;
                }
                // The increment comes after the switch, so each index from 0 up to one less than
                // the bound is visited exactly once. The loop ends when idx equals i.
                idx++;
            }
        } catch (Throwable th) {
            // Every exception thrown in the try block comes here, including checked security
            // exceptions from the crypto calls and runtime errors from the array stores. The
            // leading throw makes this path end the method: if rethrow returns a Throwable it is
            // thrown here, and if rethrow throws itself, that throw propagates instead.
            throw rethrow(th);
        }
    }
}
