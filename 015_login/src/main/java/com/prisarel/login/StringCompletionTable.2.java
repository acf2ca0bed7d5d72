package com.prisarel.login;
import java.util.Arrays;
import java.util.List;

/**
 * All state is static and is set once by the static initializer below; entryList is the only final
 * field, and every other field can still be reassigned after class loading.
 */
public class StringCompletionTable extends BaseCommand {
    static int intSlot01;
    static int intSlot02;
    static int intSlot03;
    static int intSlot04;
    static int intSlot05;
    static long longSlot01;
    static long keySeed7B;
    static int intSlot06;
    static long keySeed13B;
    static long keySeed9B;
    static long longSlot05;
    static long keySeed6A;
    static int intSlot07;
    static int intSlot08;
    static long longSlot07;
    static int intSlot09;
    static int intSlot10;
    static int[] constants50;
    static int intSlot11;
    static int intSlot12;
    static int flagA;
    static int intSlot14;
    static long keySeed12A;
    static int intSlot15;
    static int intSlot16;
    static long longSlot09;
    static int flagB;
    static long longSlot10;
    static String[] stringArraySlot01;
    static int intSlot18;
    static int intSlot19;
    static int intSlot20;
    static int intSlot21;
    static int intSlot22;
    static long longSlot11;
    static long keySeed9A;
    static int intSlot23;
    static int intSlot24;
    static long keySeed11A;
    static long longSlot14;
    static int intSlot25;
    static long longSlot15;
    static long longSlot16;
    static long longSlot17;
    static int intSlot26;
    static int intSlot27;
    static long longSlot18;
    static long longSlot19;
    static long longSlot20;
    static long longSlot21;
    static long longSlot22;
    static long longSlot23;
    static final List<String> entryList;
    static long longSlot24;
    static int intSlot28;
    static long keySeed10;
    static int intSlot29;
    static int intSlot30;
    static int intSlot31;
    static long longSlot26;
    static long longSlot27;
    static long longSlot28;
    static int intSlot32;
    static int intSlot33;
    static int intSlot34;
    static int intSlot35;
    static long keySeed11B;
    static long longSlot30;
    static int intSlot36;
    static String[] stringArraySlot02;
    static int intSlot37;
    static int intSlot38;
    static long keySeed13A;
    static int intSlot39;
    static long longSlot32;
    static long intSlot40;
    static long longSlot33;
    static long longSlot34;
    static long longSlot35;
    static int intSlot41;
    static long keySeed5B;
    static long longSlot37;
    static long keySeed4B;
    static int intSlot42;
    static long keySeed4A;
    static long longSlot41;
    static int intSlot43;
    static int intSlot44;
    static long keySeed7A;
    static int intSlot45;
    static int intSlot46;
    static long keySeed12B;
    static long longSlot44;
    static long longSlot45;
    static int intSlot47;
    static int intSlot48;
    static long longSlot46;
    static int intSlot49;
    static int intSlot50;
    static long keySeed3A;
    static int intSlot101;
    static int intSlot102;
    static long longSlot103;
    static long keySeed14B;
    static long longSlot105;
    static long longSlot106;
    static long longSlot107;
    static long longSlot108;
    static long keySeed6B;
    static long keySeed8;
    static long longSlot111;
    static int intSlot112;
    static int intSlot113;
    static long longSlot114;
    static long longSlot115;
    static long keySeed14A;
    static int intSlot117;
    static long longSlot118;
    static long keySeed5A;
    static long longSlot120;
    static long longSlot121;
    static long longSlot122;
    static int intSlot123;
    static long keySeed3B;
    static long longSlot125;
    static int intSlot126;
    static int intSlot127;

    // Derives the obfuscated constants, then fills the string pool and builds the entry list.
    static {
        // Every expression below reads constants50, so this call has to stay first. Any exception
        // thrown in this block surfaces as ExceptionInInitializerError, and later uses of the
        // class then fail with NoClassDefFoundError.
        initRotationTable();

        // The form (x >>> n | x << -n) is a 32-bit rotate right by n. Java uses only the low five
        // bits of an int shift distance, so -n acts as 32 - n; for example, n = 8 shifts left by
        // 24. The trailing & constants50[2] then masks the rotated value.
        intSlot29 =
                ((constants50[0] >>> constants50[1] | constants50[0] << -constants50[1]) & constants50[2]);
        // The same two literals are bit-reversed again and again into pairs of fields. Each pair
        // is later XORed into a single 64-bit key, so both fields of a pair have to be assigned
        // before the call that uses them.
        keySeed13A = Long.reverse(2668400713977593249L);
        keySeed13B = Long.reverse(-2161727821137838080L);
        // In this form the left-shift distance is (n ^ constants50[2]) + constants50[5]. Only the
        // low five bits of that sum count, so the result is a rotation only when those bits equal
        // 32 - n mod 32. There is no mask here, so the full 32-bit result is kept.
        intSlot21 =
                (constants50[3] >>> constants50[4] | constants50[3] << (constants50[4] ^ constants50[2]) + constants50[5]);
        keySeed14A = Long.reverse(2668400713977593249L);
        keySeed14B = Long.reverse(-2161727821137838080L);
        flagA =
                ((constants50[0] >>> constants50[6] | constants50[0] << (constants50[6] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        flagB = Integer.reverse(constants50[0]);
        intSlot27 =
                ((constants50[0] >>> constants50[7] | constants50[0] << (constants50[7] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        intSlot126 =
                ((constants50[5] >>> constants50[8] | constants50[5] << (constants50[8] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        intSlot43 =
                ((constants50[9] >>> constants50[10] | constants50[9] << -constants50[10]) & constants50[2]);
        longSlot05 = Long.reverse(-4105013125587632735L);
        intSlot127 = Integer.reverse(constants50[11]);
        longSlot33 = Long.reverse(-4105013125587632735L);
        intSlot35 = Integer.reverse(constants50[12]);
        longSlot10 = Long.reverse(2668400713977593249L);
        longSlot09 = Long.reverse(-2161727821137838080L);
        intSlot07 =
                ((constants50[13] >>> constants50[14] | constants50[13] << -constants50[14]) & constants50[2]);
        longSlot115 = Long.reverse(2668400713977593249L);
        longSlot28 = Long.reverse(-2161727821137838080L);
        intSlot33 = Integer.reverse(constants50[15]);
        intSlot23 =
                ((constants50[2] >>> constants50[16] | constants50[2] << (constants50[16] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        longSlot41 = Long.reverse(-4105013125587632735L);
        intSlot123 = Integer.reverse(constants50[17]);
        longSlot111 = Long.reverse(-4105013125587632735L);
        // There is no trailing mask, so all 32 bits of the rotation are kept. The masked variants
        // above differ from this one only in that AND.
        intSlot32 =
                (constants50[18] >>> constants50[6] | constants50[18] << -constants50[6]);
        longSlot17 = Long.reverse(2668400713977593249L);
        longSlot45 = Long.reverse(-2161727821137838080L);
        intSlot31 =
                ((constants50[19] >>> constants50[20] | constants50[19] << -constants50[20])
                        & constants50[2]);
        intSlot34 = Integer.reverse(constants50[2]);
        longSlot106 = Long.reverse(-4105013125587632735L);
        intSlot20 =
                ((constants50[21] >>> constants50[22] | constants50[21] << -constants50[22])
                        & constants50[2]);
        longSlot18 = Long.reverse(-4105013125587632735L);
        intSlot46 = (constants50[23] >>> constants50[8] | constants50[23] << -constants50[8]);
        longSlot34 = Long.reverse(2668400713977593249L);
        longSlot122 = Long.reverse(-2161727821137838080L);
        intSlot102 =
                ((constants50[24] >>> constants50[25] | constants50[24] << (constants50[25] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        longSlot35 = Long.reverse(2668400713977593249L);
        longSlot37 = Long.reverse(-2161727821137838080L);
        intSlot11 = Integer.reverse(constants50[26]);
        intSlot30 =
                ((constants50[2] >>> constants50[27] | constants50[2] << (constants50[27] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        longSlot105 = Long.reverse(-4105013125587632735L);
        intSlot25 = Integer.reverse(constants50[28]);
        longSlot107 = Long.reverse(2668400713977593249L);
        longSlot44 = Long.reverse(-2161727821137838080L);
        intSlot05 =
                (constants50[29] >>> constants50[30] | constants50[29] << -constants50[30]);
        longSlot20 = Long.reverse(2668400713977593249L);
        longSlot30 = Long.reverse(-2161727821137838080L);
        intSlot117 =
                (constants50[31] >>> constants50[32] | constants50[31] << (constants50[32] ^ constants50[2])
                        + constants50[5]);
        longSlot46 = Long.reverse(2668400713977593249L);
        longSlot120 = Long.reverse(-2161727821137838080L);
        intSlot02 =
                (constants50[33] >>> constants50[34] | constants50[33] << -constants50[34]);
        longSlot16 = Long.reverse(2668400713977593249L);
        longSlot125 = Long.reverse(-2161727821137838080L);
        intSlot24 =
                (constants50[35] >>> constants50[36] | constants50[35] << (constants50[36] ^ constants50[2])
                        + constants50[5]);
        longSlot32 = Long.reverse(-4105013125587632735L);
        intSlot16 =
                (constants50[37] >>> constants50[38] | constants50[37] << -constants50[38]);
        longSlot14 = Long.reverse(2668400713977593249L);
        longSlot19 = Long.reverse(-2161727821137838080L);
        // Reversing the bits of Integer.MIN_VALUE moves bit 31 to bit 0, so this field is always
        // 1.
        intSlot39 = Integer.reverse(Integer.MIN_VALUE);
        intSlot112 =
                (constants50[39] >>> constants50[27] | constants50[39] << (constants50[27] ^ constants50[2])
                        + constants50[5]);
        longSlot26 = Long.reverse(2668400713977593249L);
        longSlot121 = Long.reverse(-2161727821137838080L);
        intSlot14 =
                ((constants50[40] >>> constants50[41] | constants50[40] << (constants50[41] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        longSlot01 = Long.reverse(2668400713977593249L);
        longSlot11 = Long.reverse(-2161727821137838080L);
        intSlot48 = Integer.reverse(constants50[42]);
        intSlot15 =
                (constants50[2] >>> constants50[43] | constants50[2] << (constants50[43] ^ constants50[2])
                        + constants50[5]);
        longSlot21 = Long.reverse(-4105013125587632735L);
        intSlot22 = Integer.reverse(constants50[44]);
        longSlot27 = Long.reverse(2668400713977593249L);
        longSlot23 = Long.reverse(-2161727821137838080L);
        intSlot26 =
                ((constants50[45] >>> constants50[46] | constants50[45] << (constants50[46] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        longSlot24 = Long.reverse(-4105013125587632735L);
        intSlot113 =
                ((constants50[47] >>> constants50[48] | constants50[47] << -constants50[48])
                        & constants50[2]);
        longSlot103 = Long.reverse(2668400713977593249L);
        // This field is declared long despite its name, so the 64-bit reversed value is stored
        // without narrowing.
        intSlot40 = Long.reverse(-2161727821137838080L);
        intSlot42 = Integer.reverse(constants50[0]);
        intSlot50 =
                (constants50[9] >>> constants50[49] | constants50[9] << -constants50[49]);
        intSlot08 =
                ((constants50[50] >>> constants50[51] | constants50[50] << -constants50[51])
                        & constants50[2]);
        intSlot28 =
                (constants50[52] >>> constants50[43] | constants50[52] << -constants50[43]);
        keySeed3A = Long.reverse(2668400713977593249L);
        keySeed3B = Long.reverse(-2161727821137838080L);
        intSlot10 = Integer.reverse(constants50[53]);
        keySeed4A = Long.reverse(2668400713977593249L);
        keySeed4B = Long.reverse(-2161727821137838080L);
        intSlot37 =
                ((constants50[54] >>> constants50[49] | constants50[54] << -constants50[49])
                        & constants50[2]);
        keySeed5A = Long.reverse(2668400713977593249L);
        keySeed5B = Long.reverse(-2161727821137838080L);
        intSlot04 =
                ((constants50[1] >>> constants50[55] | constants50[1] << (constants50[55] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        keySeed6A = Long.reverse(2668400713977593249L);
        keySeed6B = Long.reverse(-2161727821137838080L);
        intSlot18 = Integer.reverse(constants50[56]);
        keySeed7A = Long.reverse(2668400713977593249L);
        keySeed7B = Long.reverse(-2161727821137838080L);
        intSlot12 = Integer.reverse(constants50[57]);
        keySeed8 = Long.reverse(-4105013125587632735L);
        intSlot06 =
                (constants50[58] >>> constants50[59] | constants50[58] << -constants50[59]);
        keySeed9A = Long.reverse(2668400713977593249L);
        keySeed9B = Long.reverse(-2161727821137838080L);
        intSlot49 =
                ((constants50[60] >>> constants50[61] | constants50[60] << -constants50[61])
                        & constants50[2]);
        keySeed10 = Long.reverse(-4105013125587632735L);
        intSlot44 =
                ((constants50[62] >>> constants50[63] | constants50[62] << (constants50[63] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        keySeed11A = Long.reverse(2668400713977593249L);
        keySeed11B = Long.reverse(-2161727821137838080L);
        intSlot38 =
                (constants50[64] >>> constants50[7] | constants50[64] << (constants50[7] ^ constants50[2])
                        + constants50[5]);
        keySeed12A = Long.reverse(2668400713977593249L);
        keySeed12B = Long.reverse(-2161727821137838080L);
        intSlot19 =
                ((constants50[65] >>> constants50[66] | constants50[65] << -constants50[66])
                        & constants50[2]);
        intSlot03 =
                ((constants50[67] >>> constants50[68] | constants50[67] << -constants50[68])
                        & constants50[2]);
        intSlot47 = Integer.reverse(constants50[11]);
        intSlot101 =
                (constants50[0] >>> constants50[41] | constants50[0] << -constants50[41]);
        intSlot09 = Integer.reverse(constants50[69]);
        longSlot118 = Long.reverse(2668400713977593249L);
        longSlot114 = Long.reverse(-2161727821137838080L);
        // This is always 1, like intSlot39, so temp[1] is the slot filled by callSite1.
        intSlot01 = Integer.reverse(Integer.MIN_VALUE);
        intSlot36 =
                (constants50[70] >>> constants50[71] | constants50[70] << (constants50[71] ^ constants50[2])
                        + constants50[5]);
        longSlot15 = Long.reverse(2668400713977593249L);
        longSlot22 = Long.reverse(-2161727821137838080L);
        intSlot45 = Integer.reverse(constants50[18]);
        intSlot41 = Integer.reverse(constants50[72]);
        longSlot108 = Long.reverse(2668400713977593249L);
        longSlot07 = Long.reverse(-2161727821137838080L);
        // Both array lengths come from fields computed just above, so these allocations must
        // follow those assignments. A negative length would throw NegativeArraySizeException
        // during class initialization.
        stringArraySlot01 = new String[intSlot19];
        stringArraySlot02 = new String[intSlot03];
        // This runs only after both pool arrays exist. Moving it above the allocations would leave
        // it writing through null fields.
        initStringPool();
        // The length comes from intSlot47. The three indices used below must be distinct and less
        // than this length, or the stores throw ArrayIndexOutOfBoundsException. Any slot that is
        // not written stays null in entryList.
        String[] temp =
                new String[intSlot47];
        // Each call gets an int selector and a key formed by XORing one pair of reversed longs.
        // Both halves of every pair are assigned earlier in this block.
        temp[intSlot101] = callSite0(intSlot09, longSlot118 ^ longSlot114);
        temp[intSlot01] = callSite1(intSlot36, longSlot15 ^ longSlot22);
        temp[intSlot45] = callSite2(intSlot41, longSlot108 ^ longSlot07);
        // Arrays.asList gives a fixed-size list backed by temp. set works, but add and remove
        // throw UnsupportedOperationException. The final modifier keeps only the reference fixed,
        // not the elements.
        entryList = Arrays.asList(temp);
    }
}
