package com.prisarel.login;

/**
 * All state in this class is static and is set once by the static initializer when the class is
 * first initialized. If that initializer throws, the JVM reports ExceptionInInitializerError, and
 * later uses fail with NoClassDefFoundError.
 */
public class AuthModeCommand extends BaseCommand {

    static long keyConst001;
    static int keyConst002;
    static long keyConst003;
    static long keyConst004;
    static long keyConst005;
    static long keyConst006;
    static int keyConst007;
    static long keyConst008;
    static int keyConst009;
    static int keyConst010;
    static long keyConst011;
    static int keyConst012;
    static long keyConst013;
    static long keyConst014;
    static int keyConst015;
    static int keyConst016;
    static int keyConst017;
    static int keyConst018;
    static long keyConst019;
    static long keyConst020;
    static int keyConst021;
    static long keyConst022;
    static long keyConst023;
    static int keyConst024;
    static int keyConst025;
    static int keyConst026;
    /**
     * Its length is stringCacheSize, fixed when the class is initialized.
     */
    static String[] decryptedCache;
    static int keyConst027;
    static int keyConst028;
    static long keyConst029;
    static int keyConst030;
    static long keyConst031;
    static long keyConst032;
    static long keyConst033;
    static int keyConst034;
    static int keyConst035;
    /**
     * Must be assigned by loadKeyTable before any read. The initializer reads indices 0 to 73, so
     * it needs at least 74 entries or initialization fails with ArrayIndexOutOfBoundsException.
     */
    static int[] keyTable;
    static long keyConst036;
    static int keyConst037;
    static int keyConst038;
    static long keyConst039;
    static long keyConst040;
    static long keyConst041;
    static int keyConst042;
    static int keyConst043;
    static int keyConst044;
    static long keyConst045;
    static int keyConst046;
    static int keyConst047;
    static int keyConst048;
    static long keyConst049;
    static int keyConst050;
    static long keyConst051;
    static int keyConst052;
    static int keyConst053;
    static long keyConst054;
    static int keyConst055;
    static int keyConst056;
    static long keyConst057;
    static long keyConst058;
    static int keyConst059;
    static long keyConst060;
    static long keyConst061;
    static int keyConst062;
    static long keyConst063;
    static int keyConst064;
    static long keyConst065;
    static int keyConst066;
    static int keyConst067;
    static long keyConst068;
    static int keyConst069;
    static int keyConst070;
    static long keyConst071;
    static long keyConst072;
    static int keyConst073;
    static long keyConst074;
    /**
     * Becomes the length of encryptedStrings, so a negative value makes the allocation throw
     * NegativeArraySizeException.
     */
    static int encryptedStringCount;
    static long keyConst075;
    static int keyConst076;
    static int keyConst077;
    /**
     * Its length is encryptedStringCount, fixed when the class is initialized.
     */
    static String[] encryptedStrings;
    static long keyConst078;
    static long keyConst079;
    static int keyConst080;
    static long keyConst081;
    static long keyConst082;
    static int keyConst083;
    static int keyConst084;
    static int keyConst085;
    static long keyConst086;
    static long keyConst087;
    static long keyConst088;
    static int keyConst089;
    static long keyConst090;
    static long keyConst091;
    static long keyConst092;
    static int keyConst093;
    static int keyConst094;
    static long keyConst095;
    static long keyConst096;
    static int keyConst097;
    static int keyConst098;
    static int keyConst099;
    static int keyConst100;
    static long keyConst101;
    static int keyConst102;
    /**
     * Becomes the length of decryptedCache, so it must not be negative.
     */
    static int stringCacheSize;
    static int keyConst103;
    static int keyConst104;
    static long keyConst105;
    static long keyConst106;
    static int keyConst107;
    static long keyConst108;
    static int keyConst109;
    static int keyConst110;
    static long keyConst111;
    static long keyConst112;
    static int keyConst113;
    static int keyConst114;
    static long keyConst115;
    static int keyConst116;
    static long keyConst117;
    static long keyConst118;
    static long keyConst119;
    static int keyConst120;
    static long keyConst121;
    static int keyConst122;
    static long keyConst123;

    // Derives the key constants from the key table, then allocates and fills the string tables.
    static {
        // This has to run first: keyTable is null until it is assigned, and every derivation below
        // reads it.
        loadKeyTable();
        keyConst018 = Integer.reverse(keyTable[0]);
        // Each derivation reads only keyTable, literals and Integer.MIN_VALUE, never another
        // keyConst field. The lines can therefore be reordered among themselves. Long.reverse is
        // pure, so fields built from the same literal always hold equal values.
        keyConst111 = Long.reverse(7592217922864980083L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, because only the top bit is set and it moves to
        // bit 0.
        keyConst120 = Integer.reverse(Integer.MIN_VALUE);
        keyConst078 = Long.reverse(1251149647527321715L);
        keyConst031 = Long.reverse(8646911284551352320L);
        keyConst076 = Integer.reverse(Integer.MIN_VALUE);
        keyConst077 = Integer.reverse(keyTable[0]);
        // Java uses only the low five bits of an int shift distance. The left shift therefore
        // moves by ((keyTable[2] ^ keyTable[3]) + keyTable[4]) & 31. The final & keyTable[3] keeps
        // only the bits set in keyTable[3].
        keyConst021 = (keyTable[1] >>> keyTable[2] | keyTable[1] << (keyTable[2] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst026 = Integer.reverse(keyTable[3]);
        keyConst065 = Long.reverse(7592217922864980083L);
        keyConst035 = keyTable[0] >>> keyTable[5] | keyTable[0] << (keyTable[5] ^ keyTable[3]) + keyTable[4];
        keyConst059 = Integer.reverse(keyTable[0]);
        keyConst030 = (keyTable[6] >>> keyTable[7] | keyTable[6] << (keyTable[7] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst063 = Long.reverse(1251149647527321715L);
        keyConst090 = Long.reverse(8646911284551352320L);
        // x >>> n | x << -n rotates x right by n, because -n & 31 equals 32 - n for n from 1 to
        // 31. For example, n = 8 gives a left shift of 24. For n = 0, both halves equal x and the
        // result is x.
        keyConst085 = keyTable[0] >>> keyTable[8] | keyTable[0] << -keyTable[8];
        keyConst062 = Integer.reverse(keyTable[9]);
        keyConst032 = Long.reverse(7592217922864980083L);
        keyConst107 = Integer.reverse(keyTable[10]);
        keyConst092 = Long.reverse(7592217922864980083L);
        keyConst070 = Integer.reverse(keyTable[11]);
        keyConst010 = Integer.reverse(keyTable[3]);
        keyConst036 = Long.reverse(7592217922864980083L);
        keyConst099 = keyTable[12] >>> keyTable[13] | keyTable[12] << -keyTable[13];
        keyConst097 = keyTable[3] >>> keyTable[14] | keyTable[3] << (keyTable[14] ^ keyTable[3]) + keyTable[4];
        keyConst051 = Long.reverse(7592217922864980083L);
        keyConst015 = (keyTable[15] >>> keyTable[16] | keyTable[15] << (keyTable[16] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst050 = Integer.reverse(keyTable[3]);
        keyConst045 = Long.reverse(7592217922864980083L);
        keyConst100 = Integer.reverse(keyTable[17]);
        keyConst024 = (keyTable[3] >>> keyTable[18] | keyTable[3] << -keyTable[18]) & keyTable[3];
        keyConst019 = Long.reverse(7592217922864980083L);
        keyConst114 = Integer.reverse(keyTable[19]);
        keyConst123 = Long.reverse(1251149647527321715L);
        keyConst086 = Long.reverse(8646911284551352320L);
        keyConst080 = keyTable[20] >>> keyTable[21] | keyTable[20] << -keyTable[21];
        keyConst081 = Long.reverse(1251149647527321715L);
        keyConst121 = Long.reverse(8646911284551352320L);
        keyConst007 = Integer.reverse(keyTable[22]);
        keyConst020 = Long.reverse(1251149647527321715L);
        keyConst041 = Long.reverse(8646911284551352320L);
        keyConst116 = (keyTable[23] >>> keyTable[24] | keyTable[23] << (keyTable[24] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst117 = Long.reverse(1251149647527321715L);
        keyConst074 = Long.reverse(8646911284551352320L);
        keyConst122 = Integer.reverse(keyTable[25]);
        keyConst014 = Long.reverse(7592217922864980083L);
        keyConst064 = Integer.reverse(keyTable[26]);
        keyConst003 = Long.reverse(7592217922864980083L);
        keyConst046 = (keyTable[27] >>> keyTable[28] | keyTable[27] << (keyTable[28] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst001 = Long.reverse(1251149647527321715L);
        keyConst072 = Long.reverse(8646911284551352320L);
        keyConst083 = Integer.reverse(keyTable[29]);
        keyConst084 = keyTable[3] >>> keyTable[30] | keyTable[3] << -keyTable[30];
        keyConst039 = Long.reverse(7592217922864980083L);
        keyConst113 = (keyTable[31] >>> keyTable[32] | keyTable[31] << (keyTable[32] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst095 = Long.reverse(1251149647527321715L);
        keyConst115 = Long.reverse(8646911284551352320L);
        keyConst094 = Integer.reverse(keyTable[33]);
        keyConst008 = Long.reverse(1251149647527321715L);
        keyConst029 = Long.reverse(8646911284551352320L);
        keyConst102 = Integer.reverse(keyTable[34]);
        keyConst033 = Long.reverse(1251149647527321715L);
        keyConst119 = Long.reverse(8646911284551352320L);
        keyConst052 = Integer.reverse(keyTable[35]);
        keyConst002 = Integer.reverse(keyTable[3]);
        keyConst049 = Long.reverse(7592217922864980083L);
        keyConst028 = (keyTable[36] >>> keyTable[37] | keyTable[36] << -keyTable[37]) & keyTable[3];
        keyConst106 = Long.reverse(7592217922864980083L);
        keyConst104 = Integer.reverse(keyTable[38]);
        keyConst012 = keyTable[3] >>> keyTable[39] | keyTable[3] << (keyTable[39] ^ keyTable[3]) + keyTable[4];
        keyConst011 = Long.reverse(7592217922864980083L);
        keyConst017 = Integer.reverse(keyTable[0]);
        keyConst038 = (keyTable[40] >>> keyTable[41] | keyTable[40] << -keyTable[41]) & keyTable[3];
        keyConst118 = Long.reverse(1251149647527321715L);
        keyConst060 = Long.reverse(8646911284551352320L);
        keyConst103 = Integer.reverse(keyTable[42]);
        keyConst061 = Long.reverse(1251149647527321715L);
        keyConst112 = Long.reverse(8646911284551352320L);
        keyConst053 = Integer.reverse(keyTable[0]);
        keyConst025 = keyTable[43] >>> keyTable[44] | keyTable[43] << (keyTable[44] ^ keyTable[3]) + keyTable[4];
        keyConst047 = Integer.reverse(Integer.MIN_VALUE);
        keyConst109 = Integer.reverse(keyTable[45]);
        keyConst088 = Long.reverse(1251149647527321715L);
        keyConst075 = Long.reverse(8646911284551352320L);
        keyConst066 = Integer.reverse(keyTable[46]);
        keyConst040 = Long.reverse(7592217922864980083L);
        keyConst016 = Integer.reverse(keyTable[47]);
        keyConst013 = Long.reverse(1251149647527321715L);
        keyConst006 = Long.reverse(8646911284551352320L);
        keyConst009 = (keyTable[48] >>> keyTable[49] | keyTable[48] << -keyTable[49]) & keyTable[3];
        keyConst079 = Long.reverse(1251149647527321715L);
        keyConst022 = Long.reverse(8646911284551352320L);
        keyConst069 = Integer.reverse(keyTable[50]);
        keyConst055 = Integer.reverse(keyTable[3]);
        keyConst082 = Long.reverse(7592217922864980083L);
        keyConst043 = Integer.reverse(keyTable[51]);
        keyConst005 = Long.reverse(1251149647527321715L);
        keyConst071 = Long.reverse(8646911284551352320L);
        keyConst056 = keyTable[52] >>> keyTable[53] | keyTable[52] << (keyTable[53] ^ keyTable[3]) + keyTable[4];
        keyConst068 = Long.reverse(1251149647527321715L);
        keyConst087 = Long.reverse(8646911284551352320L);
        keyConst110 = (keyTable[54] >>> keyTable[55] | keyTable[54] << (keyTable[55] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst044 = keyTable[3] >>> keyTable[56] | keyTable[3] << -keyTable[56];
        keyConst057 = Long.reverse(7592217922864980083L);
        keyConst093 = (keyTable[57] >>> keyTable[58] | keyTable[57] << (keyTable[58] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst091 = Long.reverse(7592217922864980083L);
        keyConst042 = Integer.reverse(keyTable[59]);
        keyConst054 = Long.reverse(1251149647527321715L);
        keyConst096 = Long.reverse(8646911284551352320L);
        keyConst027 = keyTable[60] >>> keyTable[61] | keyTable[60] << -keyTable[61];
        keyConst004 = Long.reverse(1251149647527321715L);
        keyConst108 = Long.reverse(8646911284551352320L);
        keyConst037 = Integer.reverse(keyTable[62]);
        keyConst048 = keyTable[3] >>> keyTable[63] | keyTable[3] << (keyTable[63] ^ keyTable[3]) + keyTable[4];
        keyConst023 = Long.reverse(7592217922864980083L);
        keyConst073 = (keyTable[64] >>> keyTable[65] | keyTable[64] << (keyTable[65] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst101 = Long.reverse(1251149647527321715L);
        keyConst105 = Long.reverse(8646911284551352320L);
        keyConst089 = keyTable[0] >>> keyTable[66] | keyTable[0] << (keyTable[66] ^ keyTable[3]) + keyTable[4];
        keyConst098 = Integer.reverse(keyTable[67]);
        keyConst034 = (keyTable[68] >>> keyTable[69] | keyTable[68] << (keyTable[69] ^ keyTable[3]) + keyTable[4]) & keyTable[3];
        keyConst067 = keyTable[0] >>> keyTable[70] | keyTable[0] << (keyTable[70] ^ keyTable[3]) + keyTable[4];
        keyConst058 = Long.reverse(-4611686018427387904L);
        // The two sizes must be computed before the arrays that use them are allocated.
        stringCacheSize = Integer.reverse(keyTable[71]);
        // This is the same rotate-right form, so the sign of the count depends on which bits land
        // in the top position.
        encryptedStringCount = keyTable[72] >>> keyTable[73] | keyTable[72] << -keyTable[73];
        // Both arrays are allocated before loadStrings, which runs last, so it sees them at their
        // final lengths with every slot null.
        decryptedCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // This must stay after the allocations, or the two array fields are still null when it
        // runs.
        loadStrings();
    }
}
