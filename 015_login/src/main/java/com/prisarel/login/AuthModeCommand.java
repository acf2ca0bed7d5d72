/*
 * Runs a player command that picks one ImportSource by name and, if the checks pass, shows a title
 * and schedules that source's AbstractPluginTask three seconds later. With any other argument
 * count it lists the sources instead, as clickable lines when ConfigSetting.CLICKABLE_MESSAGES is
 * enabled and as plain lines otherwise. The numbers the command uses come from static fields that
 * the static initializer derives from the nkc table, so initConstants19 must run before those
 * derivations, and both string arrays must exist before initStrings fills them. Each of the 39
 * text sites links lazily through CallSiteCache: its first call stores the resulting CallSite, or
 * the LinkageError, in its own slot, and later calls reuse it. decryptString turns a Base64 entry
 * of encryptedStrings into text with a DES-keyed Cipher and caches the result in cachedStrings
 * under the same index.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.bukkit.entity.Player;

/**
 * Only static fields and no modifiers, so every instance shares one copy and any class in
 * com.prisarel.login may reassign them; none is final.
 */
public class AuthModeCommand extends BukkitCommandBase {

    /**
     * The static block assigns each keyConst field once. Most long fields receive one of three
     * repeated Long.reverse results, and the int fields come from nkc through Integer.reverse or a
     * pair of shifts.
     */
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
    /**
     * The argument count execute requires. Its value depends on nkc[3] and nkc[4], which are
     * string lengths computed at run time, so it is fixed only once the class initializes.
     */
    static int keyConst025;
    static int keyConst026;
    /**
     * Holds one slot per text index 0-38, and each slot stays null until decryptString fills it.
     * Its length is pattern107, which works out to 39.
     */
    static String[] cachedStrings;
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
     * A table of 104 ints, written once by initConstants19. The static block, initStrings and
     * decryptString all index it, so it must be filled before any of them reads it.
     */
    static int[] nkc;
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
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, which gives 1, so
     * execute reads the mode name from args[1].
     */
    static int keyConst047;
    static int keyConst048;
    static long keyConst049;
    static int keyConst050;
    static long keyConst051;
    static int keyConst052;
    /**
     * This is Integer.reverse(nkc[0]), and nkc[0] is 0, so the result is 0 and execute passes an
     * empty Object array to MessageService.format.
     */
    static int keyConst053;
    static long keyConst054;
    static int keyConst055;
    static int keyConst056;
    static long keyConst057;
    /**
     * Long.reverse of -4611686018427387904, which is 0xC000000000000000 with only the two top bits
     * set, gives 3. execute passes this as the scheduler delay, counted in seconds.
     */
    static long keyConst058;
    static int keyConst059;
    static long keyConst060;
    static long keyConst061;
    static int keyConst062;
    static long keyConst063;
    static int keyConst064;
    static long keyConst065;
    static int keyConst066;
    /**
     * Rotating nkc[0] = 0 yields 0, so execute passes false as the scheduler's first argument.
     */
    static int keyConst067;
    static long keyConst068;
    static int keyConst069;
    static int keyConst070;
    static long keyConst071;
    static long keyConst072;
    static int keyConst073;
    static long keyConst074;
    /**
     * Length of encryptedStrings. nkc[72] = 0x13800 rotated right by nkc[73] = 107 (11 after the
     * shift count is masked) gives 39.
     */
    static int pattern77;
    static long keyConst075;
    /**
     * Integer.reverse(Integer.MIN_VALUE) = 1, so buildAliases creates a one-element array.
     */
    static int keyConst076;
    /**
     * Set to 0 from nkc[0]; it is the only index that buildAliases fills.
     */
    static int keyConst077;
    /**
     * Base64 input for decryptString, one entry per index 0-38, written by initStrings. If a slot
     * is still null when decryptString needs it, Base64 decoding of that slot fails.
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
    /**
     * Set to 0 by rotating nkc[0]; it is the first int that execute passes to sendTitle.
     */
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
    /**
     * initStrings writes this before building its key bytes. It is XORed with 0x109ea6297b8a17c1
     * to give the 64 key bits.
     */
    static long keySeed;
    static int keyConst102;
    /**
     * Length of cachedStrings, which the static block works out to 39.
     */
    static int pattern107;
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

    // The static block.
    // Derives the key constants from the key table, then allocates and fills the string tables.
    static {
        // This call must come first. Every derivation below reads nkc, and each would throw
        // NullPointerException while the table is still null.
        initConstants19();
        // nkc[0] = 0x27 & ~0x27 = 0 and Integer.reverse(0) = 0, so every field taken from
        // Integer.reverse(nkc[0]) is 0.
        keyConst018 = Integer.reverse(nkc[0]);
        keyConst111 = Long.reverse(7592217922864980083L);
        // Integer.reverse(Integer.MIN_VALUE) = 1 because the lone sign bit lands at bit 0. The
        // same value goes to keyConst076 and keyConst047.
        keyConst120 = Integer.reverse(Integer.MIN_VALUE);
        keyConst078 = Long.reverse(1251149647527321715L);
        keyConst031 = Long.reverse(8646911284551352320L);
        keyConst076 = Integer.reverse(Integer.MIN_VALUE);
        keyConst077 = Integer.reverse(nkc[0]);
        // Shifts right by nkc[2], ORs in a left shift by (nkc[2] ^ nkc[3]) + nkc[4], then masks
        // with nkc[3]. Java uses only the low 5 bits of each int shift count, and nkc[3] and
        // nkc[4] come from run-time string lengths, so the result is known only at run time.
        keyConst021 = (nkc[1] >>> nkc[2] | nkc[1] << (nkc[2] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst026 = Integer.reverse(nkc[3]);
        keyConst065 = Long.reverse(7592217922864980083L);
        // Both shifted values are nkc[0] = 0, so keyConst035 is 0, and the constructor turns that
        // into false.
        keyConst035 = nkc[0] >>> nkc[5] | nkc[0] << (nkc[5] ^ nkc[3]) + nkc[4];
        keyConst059 = Integer.reverse(nkc[0]);
        keyConst030 = (nkc[6] >>> nkc[7] | nkc[6] << (nkc[7] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst063 = Long.reverse(1251149647527321715L);
        keyConst090 = Long.reverse(8646911284551352320L);
        // The form x >>> n | x << -n rotates x right by n, because -n and 32 - n agree in their
        // low 5 bits. With x = nkc[0] = 0 the result is 0, the start index of the clickable loop.
        keyConst085 = nkc[0] >>> nkc[8] | nkc[0] << -nkc[8];
        keyConst062 = Integer.reverse(nkc[9]);
        keyConst032 = Long.reverse(7592217922864980083L);
        keyConst107 = Integer.reverse(nkc[10]);
        keyConst092 = Long.reverse(7592217922864980083L);
        keyConst070 = Integer.reverse(nkc[11]);
        keyConst010 = Integer.reverse(nkc[3]);
        keyConst036 = Long.reverse(7592217922864980083L);
        keyConst099 = nkc[12] >>> nkc[13] | nkc[12] << -nkc[13];
        keyConst097 = nkc[3] >>> nkc[14] | nkc[3] << (nkc[14] ^ nkc[3]) + nkc[4];
        keyConst051 = Long.reverse(7592217922864980083L);
        keyConst015 = (nkc[15] >>> nkc[16] | nkc[15] << (nkc[16] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst050 = Integer.reverse(nkc[3]);
        keyConst045 = Long.reverse(7592217922864980083L);
        keyConst100 = Integer.reverse(nkc[17]);
        keyConst024 = (nkc[3] >>> nkc[18] | nkc[3] << -nkc[18]) & nkc[3];
        keyConst019 = Long.reverse(7592217922864980083L);
        keyConst114 = Integer.reverse(nkc[19]);
        keyConst123 = Long.reverse(1251149647527321715L);
        keyConst086 = Long.reverse(8646911284551352320L);
        keyConst080 = nkc[20] >>> nkc[21] | nkc[20] << -nkc[21];
        keyConst081 = Long.reverse(1251149647527321715L);
        keyConst121 = Long.reverse(8646911284551352320L);
        keyConst007 = Integer.reverse(nkc[22]);
        keyConst020 = Long.reverse(1251149647527321715L);
        keyConst041 = Long.reverse(8646911284551352320L);
        keyConst116 = (nkc[23] >>> nkc[24] | nkc[23] << (nkc[24] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst117 = Long.reverse(1251149647527321715L);
        keyConst074 = Long.reverse(8646911284551352320L);
        keyConst122 = Integer.reverse(nkc[25]);
        keyConst014 = Long.reverse(7592217922864980083L);
        keyConst064 = Integer.reverse(nkc[26]);
        keyConst003 = Long.reverse(7592217922864980083L);
        keyConst046 = (nkc[27] >>> nkc[28] | nkc[27] << (nkc[28] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst001 = Long.reverse(1251149647527321715L);
        keyConst072 = Long.reverse(8646911284551352320L);
        keyConst083 = Integer.reverse(nkc[29]);
        keyConst084 = nkc[3] >>> nkc[30] | nkc[3] << -nkc[30];
        keyConst039 = Long.reverse(7592217922864980083L);
        keyConst113 = (nkc[31] >>> nkc[32] | nkc[31] << (nkc[32] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst095 = Long.reverse(1251149647527321715L);
        keyConst115 = Long.reverse(8646911284551352320L);
        keyConst094 = Integer.reverse(nkc[33]);
        keyConst008 = Long.reverse(1251149647527321715L);
        keyConst029 = Long.reverse(8646911284551352320L);
        keyConst102 = Integer.reverse(nkc[34]);
        keyConst033 = Long.reverse(1251149647527321715L);
        keyConst119 = Long.reverse(8646911284551352320L);
        keyConst052 = Integer.reverse(nkc[35]);
        keyConst002 = Integer.reverse(nkc[3]);
        keyConst049 = Long.reverse(7592217922864980083L);
        keyConst028 = (nkc[36] >>> nkc[37] | nkc[36] << -nkc[37]) & nkc[3];
        keyConst106 = Long.reverse(7592217922864980083L);
        keyConst104 = Integer.reverse(nkc[38]);
        keyConst012 = nkc[3] >>> nkc[39] | nkc[3] << (nkc[39] ^ nkc[3]) + nkc[4];
        keyConst011 = Long.reverse(7592217922864980083L);
        keyConst017 = Integer.reverse(nkc[0]);
        keyConst038 = (nkc[40] >>> nkc[41] | nkc[40] << -nkc[41]) & nkc[3];
        keyConst118 = Long.reverse(1251149647527321715L);
        keyConst060 = Long.reverse(8646911284551352320L);
        keyConst103 = Integer.reverse(nkc[42]);
        keyConst061 = Long.reverse(1251149647527321715L);
        keyConst112 = Long.reverse(8646911284551352320L);
        keyConst053 = Integer.reverse(nkc[0]);
        keyConst025 = nkc[43] >>> nkc[44] | nkc[43] << (nkc[44] ^ nkc[3]) + nkc[4];
        keyConst047 = Integer.reverse(Integer.MIN_VALUE);
        keyConst109 = Integer.reverse(nkc[45]);
        keyConst088 = Long.reverse(1251149647527321715L);
        keyConst075 = Long.reverse(8646911284551352320L);
        keyConst066 = Integer.reverse(nkc[46]);
        keyConst040 = Long.reverse(7592217922864980083L);
        keyConst016 = Integer.reverse(nkc[47]);
        keyConst013 = Long.reverse(1251149647527321715L);
        keyConst006 = Long.reverse(8646911284551352320L);
        keyConst009 = (nkc[48] >>> nkc[49] | nkc[48] << -nkc[49]) & nkc[3];
        keyConst079 = Long.reverse(1251149647527321715L);
        keyConst022 = Long.reverse(8646911284551352320L);
        keyConst069 = Integer.reverse(nkc[50]);
        keyConst055 = Integer.reverse(nkc[3]);
        keyConst082 = Long.reverse(7592217922864980083L);
        keyConst043 = Integer.reverse(nkc[51]);
        keyConst005 = Long.reverse(1251149647527321715L);
        keyConst071 = Long.reverse(8646911284551352320L);
        keyConst056 = nkc[52] >>> nkc[53] | nkc[52] << (nkc[53] ^ nkc[3]) + nkc[4];
        keyConst068 = Long.reverse(1251149647527321715L);
        keyConst087 = Long.reverse(8646911284551352320L);
        keyConst110 = (nkc[54] >>> nkc[55] | nkc[54] << (nkc[55] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst044 = nkc[3] >>> nkc[56] | nkc[3] << -nkc[56];
        keyConst057 = Long.reverse(7592217922864980083L);
        keyConst093 = (nkc[57] >>> nkc[58] | nkc[57] << (nkc[58] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst091 = Long.reverse(7592217922864980083L);
        keyConst042 = Integer.reverse(nkc[59]);
        keyConst054 = Long.reverse(1251149647527321715L);
        keyConst096 = Long.reverse(8646911284551352320L);
        keyConst027 = nkc[60] >>> nkc[61] | nkc[60] << -nkc[61];
        keyConst004 = Long.reverse(1251149647527321715L);
        keyConst108 = Long.reverse(8646911284551352320L);
        keyConst037 = Integer.reverse(nkc[62]);
        keyConst048 = nkc[3] >>> nkc[63] | nkc[3] << (nkc[63] ^ nkc[3]) + nkc[4];
        keyConst023 = Long.reverse(7592217922864980083L);
        keyConst073 = (nkc[64] >>> nkc[65] | nkc[64] << (nkc[65] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst101 = Long.reverse(1251149647527321715L);
        keyConst105 = Long.reverse(8646911284551352320L);
        keyConst089 = nkc[0] >>> nkc[66] | nkc[0] << (nkc[66] ^ nkc[3]) + nkc[4];
        keyConst098 = Integer.reverse(nkc[67]);
        keyConst034 = (nkc[68] >>> nkc[69] | nkc[68] << (nkc[69] ^ nkc[3]) + nkc[4]) & nkc[3];
        keyConst067 = nkc[0] >>> nkc[70] | nkc[0] << (nkc[70] ^ nkc[3]) + nkc[4];
        // The other long fields each take one of three repeated literals, but this one reverses
        // 0xC000000000000000 to get 3.
        keyConst058 = Long.reverse(-4611686018427387904L);
        // nkc[71] works out to -0x1C000000, which is 0xE4000000. Reversing moves its top byte 0xE4
        // (11100100) into the low byte as 00100111, so pattern107 = 39.
        pattern107 = Integer.reverse(nkc[71]);
        // nkc[72] = 0x13800 and nkc[73] = 107, whose low 5 bits give 11. 0x13800 >>> 11 = 39, and
        // the left shift by 21 pushes every set bit out of the int, so pattern77 = 39.
        pattern77 = nkc[72] >>> nkc[73] | nkc[72] << -nkc[73];
        // Both arrays must exist before initStrings writes into encryptedStrings and before any
        // text site reads cachedStrings. Both cover indices 0-38.
        cachedStrings = new String[pattern107];
        encryptedStrings = new String[pattern77];
        // Runs last because it reads nkc and writes into the array allocated just above.
        initStrings();
    }

    // The call-site bootstrap, dispatch and the constant table.
    // Bootstrap for dynamic call sites: resolves the target static method from encoded name and descriptor.
    static Object bootstrap(MethodHandles.Lookup lookup, String name,
            MethodType type) {
        // Resolves a static method of this class from a decoded name and descriptor, and uses the
        // name parameter only in the error text. asType adapts the method to the requested type;
        // when the method cannot be adapted it throws WrongMethodTypeException, which the catch
        // below also handles. The result is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(AuthModeCommand.class,
                    StringDecoder7.C("",
                    (byte) 111, 67),
                     MethodType
                    .fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 111, 67),
                             AuthModeCommand.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any failure, whether from the lookup, descriptor parsing or asType, becomes a
            // RuntimeException. Its message carries the requested name and type, and the original
            // exception is kept as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("",
                    (byte) 111,
                    69)).append(name)
                    .append(StringDecoder7.B("", (byte) 111,
                            66))
                    .append(type.toString())),
                    e);
        }
    }

    /**
     * Runs the task for the sender and lets an SQLException escape unchecked through rethrow, so
     * callers need not declare it. Other exceptions from execute pass through as they are.
     */
    static void dispatch(AbstractPluginTask task,
            Nameable sender) {
        try {
            task.execute(sender);
        } catch (java.sql.SQLException e) {
            // rethrow never returns normally; the throw keyword only tells the compiler that this
            // path ends here.
            throw rethrow(e);
        }
    }

    // Fills the obfuscated integer constant table.
    static void initConstants19() {
        // Holds 104 entries, indices 0-103, and initStrings reads as far as nkc[103] = 38.
        nkc = new int[104];
        // 0x8e ^ 0xa9 = 0x27, and 0x27 & ~0x27 = 0, so nkc[0] = 0.
        nkc[0] = (0x8e ^ 0xa9) & ~(0x48 ^ 0x6f);
        nkc[1] = ~0x18d6 & 0x8018d6;
        nkc[2] = 82 + 159 - 50 + 23;
        // The negated length of a string decoded at run time, so nkc[3] is zero or negative. Many
        // masks and shift counts in the static block depend on it.
        nkc[3] = -StringDecoder7.D("",
                (byte) 34, 68).length();
        // The length of another decoded string. initStrings uses it both as the first index of its
        // key-byte loop and as the end count of its case loop.
        nkc[4] = StringDecoder7.B("", (byte) 34,
                66).length();
        nkc[5] = 0x46 ^ 0x26;
        nkc[6] = 0x3b ^ 0x7c ^ (0x46 ^ 0x19);
        nkc[7] = 7 ^ 2 ^ (0x33 ^ 0x55);
        nkc[8] = (0xd ^ 0x31) + (0x61 ^ 0x3d) - (0x47 ^ 0x3c)
                + (7 ^ 0x63);
        nkc[9] = ~0x33c7 & 0x200033c7;
        nkc[10] = -(-(~0x640 & 0x6fe5) & (~0x1419 & 0x60007dbd));
        nkc[11] = -(~0x13 & 0x2f97) & (~0x4074 & 0x60006ff7);
        nkc[12] = -(-StringDecoder7.C("", (byte) 34, 67)
                .length() & (~0 & 0x3fffffff));
        nkc[13] = (0x14 ^ 0x48) & ~(9 ^ 0x55) ^ (0xb9 ^ 0xc7);
        nkc[14] = (0x4d ^ 0x2e)
                + StringDecoder7.A("", (byte) 34,
                        65).length()
                - (9 ^ 0x6b) + (188 + 14 - -40 + 4);
        nkc[15] = ~0x533c & 0x20533c;
        nkc[16] = (0x16 ^ 0x12) + (0x55 ^ 0x5d) - -(1 ^ 0x47)
                + (110 + 17 - 71 + 104);
        nkc[17] = -(-(229 + 59 - 83 + 34)
                & (~0x3410 & 0x700034fe));
        nkc[18] = 0xd4 ^ 0xc1 ^ (0xf8 ^ 0xa4);
        nkc[19] = -(~8 & 0x7cbf) & (~0x241 & 0x50007ef7);
        nkc[20] = -(~0x1011 & 0x3895) & (~0x770 & 0x5aff3);
        nkc[21] = 0xa9 ^ 0xac ^ (0x52 ^ 0x58);
        nkc[22] = ~0x113d & 0x3000113d;
        nkc[23] = -(~0x50 & 0x2d7) & (~0x4149 & 0x77cf);
        nkc[24] = (0xa ^ 0x29) + (77 + 151 - 133 + 77)
                - (62 + 133 - 140 + 123) + (96 + 104 - 184 + 189);
        nkc[25] = -(~0x200 & 0x5e7d) & (~0x2380 & 0x70007ffc);
        nkc[26] = -(-(~0x693 & 0x57df)
                & (~0x2824 & 0x1000796f));
        nkc[27] = -(~0x4946 & 0x5fff) & (~0x6146 & 0x7ffe);
        // 0xae ^ 0xa9 = 7, which initStrings uses as encryptedStrings index 7.
        nkc[28] = 0xae ^ 0xa9;
        nkc[29] = -(~0x1160 & 0x78001160);
        nkc[30] = 0xb2 ^ 0x9b;
        nkc[31] = ~0x4411 & 0x244411;
        nkc[32] = 0x85 ^ 0x92 ^ (0x18 ^ 0x7e);
        nkc[33] = -(~0x640e & 0x3800640e);
        nkc[34] = -(~0x150c & 0x1ddd) & (~0x122f & 0x28001aff);
        nkc[35] = -(-(~0x4010 & 0x5f54)
                & (~0x403c & 0x58005f7f));
        nkc[36] = 0xa4 ^ 0xb2;
        nkc[37] = 64 + 118 - 90 + 109 ^ 66 + 10 - -26 + 35;
        nkc[38] = -(-(~0x90 & 0x78de)
                & (~0x630 & 0x18007e7d));
        nkc[39] = 106 + 106 - 206 + 248;
        nkc[40] = ~0x5b08 & 0x18005b08;
        nkc[41] = 0xc ^ 0x74;
        nkc[42] = -(~0x206 & 0x68000206);
        nkc[43] = 0xd5 ^ 0x8a ^ (0xb ^ 0x44);
        nkc[44] = 59 + 123 - 91 + 40;
        nkc[45] = ~0x8cb & 0x580008cb;
        nkc[46] = -(-(~0xe0 & 0x23ff)
                & (~0x5400 & 0x2800771e));
        nkc[47] = ~0x2896 & 0x38002896;
        nkc[48] = -(~0x2803 & 0x6ef3)
                & (~0x800 & 0x7404eef);
        nkc[49] = 0xaf ^ 0x99;
        nkc[50] = ~0x14bf & 0x780014bf;
        nkc[51] = -(-(~0x1729 & 0x57ef)
                & (~0xf02 & 0x8004fc7));
        // This decoded length serves as the first argument to Cipher.init in initStrings and
        // decryptString, and also as an encryptedStrings index.
        nkc[52] = StringDecoder7.D("", (byte) 34,
                68).length();
        nkc[53] = 0xe0 ^ 0x9c;
        nkc[54] = -(~0x4512 & 0x673f)
                & (~0x5cc3 & 0x217eef);
        nkc[55] = 91 + 6 - -72 + 39;
        nkc[56] = 0x21 ^ 0x18 ^ (0xe6 ^ 0xb5);
        nkc[57] = 0xb6 ^ 0x8b ^ (0x43 ^ 0x6f);
        nkc[58] = 0x11 ^ 0xe;
        nkc[59] = -(~0xae9 & 0x3c000ae9);
        nkc[60] = -(~0x4c41 & 0x5ffb) & (~4 & 0x913bd);
        nkc[61] = (0x18 ^ 0x4e) + (0x89 ^ 0xba) - (0xf5 ^ 0xba)
                + (48 + 118 - 137 + 151);
        nkc[62] = -(~0x7430 & 0x5c007430);
        nkc[63] = 38 + 163 - 35 + 15;
        nkc[64] = ~0x3012 & 0x983012;
        nkc[65] = 61 + 91 - 137 + 154 ^ 106 + 83 - 82 + 48;
        nkc[66] = (0x34 ^ 0x17) + (0xf3 ^ 0xbb) - (0x39 ^ 0x5f)
                + (95 + 128 - 75 + 24);
        nkc[67] = ~0x21ab & 0x3c0021ab;
        nkc[68] = ~0x1aed & 0x601aed;
        nkc[69] = 0xea ^ 0xa9 ^ (0x6c ^ 0x1c);
        nkc[70] = (0x89 ^ 0x85) + (0x66 ^ 0x33) - (0x7a ^ 0x44)
                + (5 + 109 - 10 + 28);
        nkc[71] = -(-(~0x100 & 0x57e0)
                & (~0x2900 & 0x1c007fdf));
        nkc[72] = ~0x5c2 & 0x13dc2;
        nkc[73] = 0xde ^ 0x9c ^ (0x40 ^ 0x69);
        // 0xbc ^ 0xb4 = 8. It is the byte count of the DES key and of the zero IV, and also the
        // bits per key byte in the shift i * 8.
        nkc[74] = 0xbc ^ 0xb4;
        // (91 + 96 - 49 + 115) ^ (45 + 131 - 116 + 137) = 253 ^ 197 = 56, and shifting a long
        // right by 56 keeps only its top byte.
        nkc[75] = 91 + 96 - 49 + 115 ^ 45 + 131 - 116 + 137;
        // Another decoded length, used as an encryptedStrings index.
        nkc[76] = StringDecoder7.F("", (byte) 34,
                70).length();
        // 0x21 ^ 0x25 = 4. From here the indices made only from literals rise step by step, for
        // example nkc[78] = 0x1d ^ 0x18 = 5, nkc[79] = 6, nkc[80] = 0x5a ^ 0x53 = 9, up to
        // nkc[103] = 0x8c ^ 0xaa = 38.
        nkc[77] = 0x21 ^ 0x25;
        nkc[78] = 0x6a ^ 0x77 ^ (0x87 ^ 0x9f);
        nkc[79] = 0xb7 ^ 0xb1;
        nkc[80] = 0x1b ^ 0x41 ^ (0x49 ^ 0x1a);
        nkc[81] = 0x3b ^ 0x4c ^ (0x72 ^ 0xf);
        nkc[82] = 0xa9 ^ 0x93 ^ (0x21 ^ 0x10);
        nkc[83] = 0x29 ^ 0x25;
        nkc[84] = 0x1d ^ 0x10;
        nkc[85] = 0xd ^ 3;
        nkc[86] = 0x66 ^ 0x74;
        nkc[87] = 6 ^ 0x15;
        nkc[88] = 120 + 42 - 43 + 8
                ^ (0x1e ^ 0x75);
        nkc[89] = 113 + 18 - 96 + 94
                ^ 11 + 102 - 12 + 47;
        nkc[90] = 0x13 ^ 4;
        nkc[91] = 0x7f ^ 0x50 ^ (0x65 ^ 0x53);
        nkc[92] = 0x6f ^ 0x2a ^ (0x3f ^ 0x60);
        nkc[93] = 0x1c ^ 7;
        nkc[94] = 0x5a ^ 0x46;
        nkc[95] = 0x81 ^ 0x9c;
        nkc[96] = 129 + 107 - 198 + 123
                ^ 47 + 78 - -54 + 12;
        nkc[97] = 0xaf ^ 0x8f;
        nkc[98] = 0x11 ^ 0x20 ^ (0x19 ^ 9);
        // Combines a decoded length with 0x23 by XOR, so this index is also fixed only at run
        // time.
        nkc[99] = StringDecoder7.D("", (byte) 34,
                68).length() ^ (0x4c ^ 0x6f);
        nkc[100] = 2 ^ 0x4f ^ (0xca ^ 0xa4);
        nkc[101] = 0x13 ^ 0x37;
        nkc[102] = 0x53 ^ 0x76;
        nkc[103] = 0x8c ^ 0xaa;
    }

    // The encoded string table.
    static void initStrings() {
        // Builds a DES key from keySeed and sets up a Cipher, then fills encryptedStrings. Any
        // Throwable, checked or not, leaves through rethrow without being wrapped.
        try {
            keySeed = -3601439626748806520L;
            // XORing the seed with a fixed mask gives the 64 bits spread into the key below.
            // decryptString builds its key the same way but also XORs in 0x1e and its own seed
            // argument.
            long keyBits = keySeed ^ 0x109ea6297b8a17c1L;
            // The transformation and algorithm names are decoded at run time. getInstance throws
            // NoSuchAlgorithmException for an unknown name, and the catch passes that on.
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 113, 68));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 113, 65));
            // Spread the 64-bit seed over the DES key bytes
            byte[] keyBytes = new byte[nkc[74]];
            // The top byte of keyBits (>>> 56) goes to index nkc[0] = 0.
            keyBytes[nkc[0]] = (byte)(keyBits >>> nkc[75]);
            for(int i = nkc[4]; i < nkc[74]; i++) {
                // Byte i is shifted left by 8 * i and then right by 56. For i = 2 this keeps bits
                // 47-40, so the filled bytes hold keyBits in big-endian order. Any index from 1 to
                // nkc[4] - 1 stays zero.
                keyBytes[i] = (byte)(keyBits << i * nkc[74] >>> nkc[75]);
                "".length();
                if (StringDecoder7.B("", (byte) 113, 66).length() == 0) {
                    return;
                }
            }
            // DESKeySpec needs at least 8 bytes, and nkc[74] = 8 supplies exactly that.
            // generateSecret may reject the spec with InvalidKeySpecException.
            Key key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // An IV of 8 zero bytes, matching the one decryptString uses.
            IvParameterSpec iv = new IvParameterSpec(new byte[nkc[74]]);
            cipher.init(nkc[52], key, iv);
            // The case loop runs with counter going from 0 up to nkc[4] - 1. If nkc[4] is 0, no
            // case runs and every slot of encryptedStrings stays null.
            int caseCount = nkc[4];
            int firstCase = nkc[0];
            int counter = firstCase;
            while (counter < caseCount) {
                // Each case writes entries by nkc index, and a later case overwrites what an
                // earlier one wrote, so the last case to run decides each slot. Cases 2 and 4
                // write only index 0, and there is no case 3.
                switch (counter) {
                    // Writes 39 indices once each: 0, nkc[4], nkc[52], nkc[76], then 4-38 with
                    // nkc[99] standing where 34 would be. If those four decoded values are not 1,
                    // 2, 3 and 34, some index is written twice and another stays null.
                    case 0:
                        encryptedStrings[nkc[0]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[4]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[52]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[76]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[77]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[78]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[79]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[28]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[74]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[80]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[81]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[82]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[83]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[84]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[85]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[21]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[43]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[57]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[86]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[87]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[88]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[89]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[36]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[90]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[6]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[91]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[92]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[93]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[94]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[95]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[96]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[58]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[97]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[98]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[99]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[100]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[101]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[102]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[103]] = StringDecoder7.A("", (byte) 113, 65);
                        "".length();
                        if (((114 + 119 - 215 + 167 ^ 107 + 49 - 37 + 30) & (0x8c ^ 0xc0 ^ (0x2c ^ 0x4c)
                                ^ -StringDecoder7.F("", (byte) 113, 70).length())) != 0) {
                            return;
                        }
                        break;
                    // Uses the same indices in the same order as case 0, so any run that reaches
                    // case 1 replaces every entry case 0 wrote.
                    case 1:
                        encryptedStrings[nkc[0]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[4]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[52]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[76]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[77]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[78]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[79]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[28]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[74]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[80]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[81]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[82]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[83]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[84]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[85]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[21]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[43]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[57]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[86]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[87]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[88]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[89]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[36]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[90]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[6]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[91]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[92]] = StringDecoder7.D("", (byte) 113, 68);
                        encryptedStrings[nkc[93]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[94]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[95]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[96]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[58]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[97]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[98]] = StringDecoder7.E("", (byte) 113, 69);
                        encryptedStrings[nkc[99]] = StringDecoder7.A("", (byte) 113, 65);
                        encryptedStrings[nkc[100]] = StringDecoder7.F("", (byte) 113, 70);
                        encryptedStrings[nkc[101]] = StringDecoder7.C("", (byte) 113, 67);
                        encryptedStrings[nkc[102]] = StringDecoder7.B("", (byte) 113, 66);
                        encryptedStrings[nkc[103]] = StringDecoder7.D("", (byte) 113, 68);
                        "".length();
                        if (-StringDecoder7.A("", (byte) 113, 65).length()
                                >= StringDecoder7.D("", (byte) 113, 68).length()) {
                            return;
                        }
                        break;
                    // Rewrites only index 0.
                    case 2:
                        encryptedStrings[nkc[0]] = StringDecoder7.C("", (byte) 113, 67);
                        "".length();
                        if (((0x6d ^ 0x68) & ~(0xab ^ 0xae)) != 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[nkc[0]] = StringDecoder7.B("", (byte) 113, 66);
                        break;
                }
                counter++;
                "".length();
                if (StringDecoder7.C("", (byte) 113, 67).length() == -StringDecoder7.A("", (byte) 113, 65).length()) {
                    return;
                }
            }
            "".length();
            if (((0xbf ^ 0xae) & ~(0x2e ^ 0x3f)) != 0) {
                return;
            }
        } catch (Throwable thrown) {
            // When this runs during the static block, the JVM wraps any throwable that is not an
            // Error in ExceptionInInitializerError, and the class cannot be used after that.
            throw rethrow(thrown);
        }
    }

    // The constructor, buildAliases, execute and sendAvailableModes. Their field reads are named one
    // to one, in order, after the fields the static block assigns for them. Which of site0-38 each
    // of their 39 text sites is, is not recorded.
    @Override
    public void execute(Nameable sender, String[] args) {
        // A sender that is not an AuthPlayer gets the PLAYERS_ONLY message, formatted with no
        // arguments because keyConst053 = 0.
        if (!(sender instanceof AuthPlayer)) {
            sender.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[keyConst053]));
            return;
        }
        AuthPlayer player = (AuthPlayer) sender;
        // Any other argument count lists the sources instead of failing. Below, args[keyConst047]
        // is args[1], so if keyConst025 were below 2, a length that passes this check would lead
        // to ArrayIndexOutOfBoundsException.
        if (args.length != keyConst025) {
            sendAvailableModes(player);
            return;
        }
        // The name is upper-cased before the lookup, and a null result is treated as an unknown
        // name.
        ImportSource modeType = ImportSource.fromName(args[keyConst047].toUpperCase());
        if (modeType == null) {
            // For each message, isAllowed chooses between two texts. Each site takes an int index
            // and a long key built from a pair of fields.
            player.add(isAllowed() ? site0(keyConst109, keyConst088 ^ keyConst075)
                    : site1(keyConst066, keyConst040));
            return;
        }
        // A source without a task cannot be started, so the player gets a message and nothing is
        // scheduled.
        AbstractPluginTask task = modeType.getTask();
        if (task == null) {
            player.add(isAllowed() ? site2(keyConst016, keyConst013 ^ keyConst006)
                    : site3(keyConst009, keyConst079 ^ keyConst022));
            return;
        }
        // Choosing the source that matches the current AuthMode is refused, but only for PRIMARY
        // and SECONDARY; other sources pass whatever the current mode is.
        AuthMode authMode = CallSiteTable.getAuthMode();
        if (modeType == ImportSource.PRIMARY && authMode == AuthMode.PRIMARY) {
            player.add(isAllowed() ? site4(keyConst069 & keyConst055, keyConst082)
                    : site5(keyConst043, keyConst005 ^ keyConst071));
            return;
        }
        if (modeType == ImportSource.SECONDARY && authMode == AuthMode.SECONDARY) {
            player.add(isAllowed() ? site6(keyConst056, keyConst068 ^ keyConst087)
                    : site7(keyConst110 & keyConst044, keyConst057));
            return;
        }
        // The title is the same on both branches. Only the subtitle depends on isAllowed, and it
        // places the source name between two texts.
        String title = site8(keyConst093, keyConst091);
        String subtitle;
        if (isAllowed()) {
            subtitle = site9(keyConst042, keyConst054 ^ keyConst096)
                    + modeType.getName()
                    + site10(keyConst027, keyConst004 ^ keyConst108);
        } else {
            subtitle = site11(keyConst037 & keyConst048, keyConst023)
                    + modeType.getName()
                    + site12(keyConst073, keyConst101 ^ keyConst105);
        }
        // sendTitle gets three ints. The first is keyConst089 = 0; the other two are set at run
        // time from nkc.
        player.sendTitle(title, subtitle, keyConst089, keyConst098, keyConst034);
        // Runs dispatch after keyConst058 = 3 units of TimeUnit.SECONDS, and keyConst067 = 0 gives
        // false as the first argument. The lambda captures task and sender. dispatch is static
        // even though it is called through this.
        this.plugin.getTaskScheduler().schedule(keyConst067 != 0, () -> this.dispatch(task, sender), keyConst058, TimeUnit.SECONDS);
    }

    /**
     * Passes two texts from site13 and site14, a one-element alias list and two false flags to
     * BukkitCommandBase; keyConst035 and keyConst059 are both 0. Static initialization has
     * finished before this runs, so every field it reads is already set.
     */
    public AuthModeCommand(nLogin plugin) {
        super(plugin, site13(keyConst018, keyConst111), site14(keyConst120, keyConst078 ^ keyConst031),
                Arrays.asList(buildAliases()), keyConst035 != 0, keyConst059 != 0);
    }

    // Builds the alias array handed to the superclass constructor
    private static String[] buildAliases() {
        // With keyConst076 = 1 and keyConst077 = 0, the result is a one-element array holding
        // site15's text.
        String[] aliases = new String[keyConst076];
        aliases[keyConst077] = site15(keyConst021 & keyConst026, keyConst065);
        return aliases;
    }

    /**
     * Sends a first line, then either clickable lines or one plain line per source, then a last
     * line, and every text comes from its own site. Each call re-evaluates isAllowed, so one
     * listing could mix both text variants if that value changes in the middle.
     */
    final void sendAvailableModes(AuthPlayer player) {
        player.add(site16(keyConst030, keyConst063 ^ keyConst090));
        // The clickable form needs the underlying Player. player.getValue() is cast to
        // org.bukkit.entity.Player, and the cast throws ClassCastException for any other value.
        if (ConfigSetting.CLICKABLE_MESSAGES.isEnabled()) {
            SessionFactory titleSender = SessionFactory.of((Player) player.getValue());
            ImportSource[] loginSources = ImportSource.values();
            int length = loginSources.length;
            // keyConst085 = 0, so the loop starts at the first enum constant.
            int i = keyConst085;
            while (i < length) {
                ImportSource source = loginSources[i];
                // The clickable listing leaves out PRIMARY and SECONDARY, while the plain listing
                // further down prints every value of ImportSource.
                if (source != ImportSource.PRIMARY && source != ImportSource.SECONDARY) {
                    String linePrefix = site17(keyConst062, keyConst032) + source.getName()
                            + site18(keyConst107, keyConst092);
                    String hint;
                    if (isAllowed()) {
                        // The hint text depends on isAllowed: either one text followed by the
                        // name, or the name placed between two texts.
                        hint = site19(keyConst070 & keyConst010, keyConst036) + source.getName();
                    } else {
                        hint = site20(keyConst099 & keyConst097, keyConst051) + source.getName()
                                + site21(keyConst015 & keyConst050, keyConst045);
                    }
                    String message = linePrefix + hint + site22(keyConst100 & keyConst024, keyConst019);
                    String hover;
                    if (isAllowed()) {
                        hover = site23(keyConst114, keyConst123 ^ keyConst086);
                    } else {
                        hover = resolveSite24(keyConst080, keyConst081 ^ keyConst121);
                    }
                    // Sends the composed line and its hover text, plus a third argument built from
                    // a text followed by the lower-cased source name, so each line carries its own
                    // source.
                    titleSender.sendWithPrefixChar(message, hover,
                            resolveSite25(keyConst007, keyConst020 ^ keyConst041) + source.getName().toLowerCase());
                }
                i++;
            }
            // Sent after the per-source loop and before the two extra clickable lines.
            player.add(resolveSite26(keyConst116, keyConst117 ^ keyConst074));
            if (isAllowed()) {
                // This hover text is shared by both lines that follow.
                String titleAlternate = resolveSite27(keyConst122, keyConst014);
                titleSender.sendWithPrefixChar(resolveSite28(keyConst064, keyConst003), titleAlternate,
                        resolveSite29(keyConst046, keyConst001 ^ keyConst072));
                titleSender.sendWithPrefixChar(resolveSite30(keyConst083 & keyConst084, keyConst039), titleAlternate,
                        resolveSite31(keyConst113, keyConst095 ^ keyConst115));
            } else {
                String titleAlternate = resolveSite32(keyConst094, keyConst008 ^ keyConst029);
                titleSender.sendWithPrefixChar(resolveSite33(keyConst102, keyConst033 ^ keyConst119), titleAlternate,
                        resolveSite34(keyConst052 & keyConst002, keyConst049));
                titleSender.sendWithPrefixChar(resolveSite35(keyConst028, keyConst106), titleAlternate,
                        resolveSite36(keyConst104 & keyConst012, keyConst011));
            }
        } else {
            ImportSource[] sources = ImportSource.values();
            int count = sources.length;
            // keyConst017 = 0, so the plain listing covers every ImportSource value starting from
            // the first.
            int index = keyConst017;
            while (index < count) {
                ImportSource loginSource = sources[index];
                // Each line is one text followed by the lower-cased source name.
                player.add(resolveSite37(keyConst038, keyConst118 ^ keyConst060)
                        + loginSource.getName().toLowerCase());
                index++;
            }
        }
        // Sent on both paths, after the listing.
        player.add(resolveSite38(keyConst103, keyConst061 ^ keyConst112));
    }

    // The string decryptor and text sites 0-23.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key bits fold 0x1e and the seed argument into the mask that initStrings uses, so a
        // given seed always yields the same key.
        long k = 0x1eL ^ seed ^ 0x109ea6297b8a17c1L;
        // Only the first call for an index does any Cipher work. Later calls return the cached
        // text even if they pass a different seed, because the seed is used only when the cache
        // misses.
        if (cachedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            try {
                // Both names come from the same decoder call. If either lookup fails, a
                // RuntimeException is thrown with a decoded message, and the original exception is
                // not attached as its cause.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 40, 65));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 40, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 40, 70));
            }
            "".length();
            if (StringDecoder7.C("", (byte) 40, 67).length() < ((147 + 130 - 263 + 235 ^ 56 + 72 - 57 + 107) & (0x7b ^ 0x69 ^ (0x37 ^ 0x6e) ^ -StringDecoder7.F("", (byte) 40, 70).length()))) {
                return null;
            }
            // Spread the bytes of the long key over the DES key
            byte[] key = new byte[nkc[74]];
            // Uses the same byte layout as initStrings: the top byte first, then the bytes from
            // nkc[4] up to 7, each made by shifting left 8 * i and then right 56.
            key[nkc[0]] = (byte) (k >>> nkc[75]);
            for(int i = nkc[4];
                i < nkc[74];
                ++i) {
                key[i] = (byte) (k << i * nkc[74] >>> nkc[75]);
                "".length();
                if ((0xc0 ^ 0xc4) != (0xe ^ 0xa)) {
                    return null;
                }
            }
            // The cipher is set up afresh on every cache miss, with an 8-byte zero IV and nkc[52]
            // as the mode argument.
            cipher.init(nkc[52], secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[nkc[74]]));
            // Base64-decodes the stored entry, runs doFinal and reads the bytes as UTF-8. If
            // doFinal throws BadPaddingException or IllegalBlockSizeException, the exception
            // propagates as declared and nothing is cached.
            cachedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    /**
     * The cast to the type parameter is erased, so any Throwable, checked or not, leaves without a
     * wrapper and without a throws clause. The method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Text site 0, cache slot 0, used in execute for an unknown mode when isAllowed holds. On a
     * miss it links a CallSite of type (int, long) to String through the handle from handle0. A
     * LinkageError is stored in the slot instead, so every later call rethrows that same error
     * without trying again.
     */
    private static String site0(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // keep publishes the cell with compareAndSet, so when two threads link at the same
                // moment, both use whichever cell landed first.
                linked = CallSiteCache.keep(0, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match type1 exactly: an int, a long and a
            // String result. Any other call shape would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target leaves unwrapped through pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 1, shared by all 39 sites. It finds a static method of this class with type0's shape,
     * the same parameter list bootstrap has. A reflective failure becomes the matching
     * LinkageError via failure and is cached like a link error.
     */
    private static MethodHandle handle0() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthModeCommand.class, "", type0()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The type (Lookup, String, MethodType) to Object, the order in which the sites pass their
     * three arguments to CallSiteCache.site.
     */
    private static MethodType type0() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type (int, long) to String, which CallSiteCache.site compares against each new
     * CallSite's target.
     */
    private static MethodType type1() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Site 1 uses slot 2, for an unknown mode when isAllowed is false. From here on each site
     * numbered N uses slot N + 1, because slot 1 belongs to handle0.
     */
    private static String site1(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3, used when the chosen source has no task and isAllowed holds.
     */
    private static String site2(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4, the no-task text used when isAllowed is false.
     */
    private static String site3(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5, used when PRIMARY is chosen while it is already the current mode and isAllowed
     * holds.
     */
    private static String site4(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6, the same PRIMARY refusal, used when isAllowed is false.
     */
    private static String site5(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7, used when SECONDARY is chosen while it is already the current mode and isAllowed
     * holds.
     */
    private static String site6(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 8, the same SECONDARY refusal, used when isAllowed is false.
     */
    private static String site7(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9, the title text, the same on both isAllowed branches.
     */
    private static String site8(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10, the part of the subtitle before the source name when isAllowed holds.
     */
    private static String site9(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11, the part of the subtitle after the source name when isAllowed holds.
     */
    private static String site10(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 12, the part of the subtitle before the name when isAllowed is false.
     */
    private static String site11(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 13, the part of the subtitle after the name when isAllowed is false.
     */
    private static String site12(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 14, the first text passed to the superclass constructor. It is first linked while a
     * command is being built.
     */
    private static String site13(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 15, the second text passed to the superclass constructor.
     */
    private static String site14(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 16, the single alias that buildAliases stores.
     */
    private static String site15(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 17, the first line that sendAvailableModes sends on every path.
     */
    private static String site16(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 18, the part of each clickable line before the source name.
     */
    private static String site17(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 19, the part of each clickable line right after the source name.
     */
    private static String site18(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 20, the hint text placed before the name when isAllowed holds.
     */
    private static String site19(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 21, the hint text placed before the name when isAllowed is false.
     */
    private static String site20(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 22, the hint text placed after the name when isAllowed is false.
     */
    private static String site21(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 23, the tail appended to every clickable source line.
     */
    private static String site22(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 24, the hover text for source lines when isAllowed holds.
     */
    private static String site23(final int index, final long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(handle0(), MethodHandles.lookup(), "", type1()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Text sites 24-38 and the call-site cache.
    private static String resolveSite24(int index, long key) {
        // Text site 24, slot 25, the hover text for source lines when isAllowed is false. Unlike
        // sites 0-23, it passes its own numeric string as the name argument to the bootstrap
        // handle.
        CallSiteCache constant = CallSiteCache.cells.get(25);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(25, CallSiteCache.site(handle0(), MethodHandles.lookup(), "954553169", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 26, the text placed before the lower-cased source name in each line's third argument.
     */
    private static String resolveSite25(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(26);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(26, CallSiteCache.site(handle0(), MethodHandles.lookup(), "1192005306", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 27, the line sent after the clickable loop.
     */
    private static String resolveSite26(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(27);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(27, CallSiteCache.site(handle0(), MethodHandles.lookup(), "-1619635305", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 28, the hover text shared by the two extra lines when isAllowed holds.
     */
    private static String resolveSite27(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(28);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(28, CallSiteCache.site(handle0(), MethodHandles.lookup(), "1222626560", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 29, the text of the first extra line when isAllowed holds.
     */
    private static String resolveSite28(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(29);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(29, CallSiteCache.site(handle0(), MethodHandles.lookup(), "-299873814", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 30, the third argument of that first extra line.
     */
    private static String resolveSite29(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(30);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(30, CallSiteCache.site(handle0(), MethodHandles.lookup(), "-507826150", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 31, the text of the second extra line when isAllowed holds.
     */
    private static String resolveSite30(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(31);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(31, CallSiteCache.site(handle0(), MethodHandles.lookup(), "-616732347", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 32, the third argument of that second line.
     */
    private static String resolveSite31(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(32);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(32, CallSiteCache.site(handle0(), MethodHandles.lookup(), "1029140196", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 33, the hover text shared by the two extra lines when isAllowed is false.
     */
    private static String resolveSite32(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(33);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(33, CallSiteCache.site(handle0(), MethodHandles.lookup(), "1674119413", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 34, the text of the first extra line when isAllowed is false.
     */
    private static String resolveSite33(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(34);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(34, CallSiteCache.site(handle0(), MethodHandles.lookup(), "1091497709", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 35, the third argument of that first line.
     */
    private static String resolveSite34(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(35);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(35, CallSiteCache.site(handle0(), MethodHandles.lookup(), "831368302", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 36, the text of the second extra line when isAllowed is false.
     */
    private static String resolveSite35(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(36);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(36, CallSiteCache.site(handle0(), MethodHandles.lookup(), "1694410648", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 37, the third argument of that second line.
     */
    private static String resolveSite36(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(37);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(37, CallSiteCache.site(handle0(), MethodHandles.lookup(), "721444250", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 38, the prefix of each plain listing line, placed before the lower-cased source name.
     */
    private static String resolveSite37(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(38);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(38, CallSiteCache.site(handle0(), MethodHandles.lookup(), "-302264294", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 39, the last line that sendAvailableModes sends on both paths.
     */
    private static String resolveSite38(int index, long key) {
        CallSiteCache constant = CallSiteCache.cells.get(39);
        if (constant == null) {
            try {
                constant = CallSiteCache.keep(39, CallSiteCache.site(handle0(), MethodHandles.lookup(), "1763323762", type1()), null);
            } catch (LinkageError error) {
                constant = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) constant.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites, cached per slot together with any linkage failure.
    private static final class CallSiteCache {
        /**
         * Has 40 slots: slot 0 and slots 2-39 hold the 39 text sites, and slot 1 holds the
         * bootstrap handle. Once a slot is set it never changes.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(40);
        /**
         * Only one of value and error is set. Each caller of keep passes either a linked object
         * with a null error, or a null value with the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot. Either way the slot's current cell is
         * returned, so a thread that loses the race drops its own result and uses the winner's.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            CallSiteCache cached = new CallSiteCache(value, error);
            cells.compareAndSet(id, null, cached);
            return cells.get(id);
        }

        /**
         * Rethrows the same stored LinkageError instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and rejects any result that is not a
         * CallSite or whose target type differs from arguments[2]. Errors pass through unchanged,
         * and every other throwable is wrapped in BootstrapMethodError, which is a LinkageError
         * the sites then cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType the caller supplies, and for every text site that
                // is type1.
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Turns a reflective failure into a LinkageError. A cause that is already a LinkageError
         * is returned as it is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException each get their own error type, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException problem) {
            if (problem.getCause() instanceof LinkageError) {
                return (LinkageError) problem.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(problem.getMessage());
            if (problem instanceof IllegalAccessException) {
                error = new IllegalAccessError(problem.getMessage());
            }
            if (problem instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(problem.getMessage());
            }
            if (problem instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(problem.getMessage());
            }
            // The new error's cause is the original cause if there is one, or else the exception
            // itself, so the trace of the reflective failure is kept.
            error.initCause(problem.getCause() == null ? problem : problem.getCause());
            return error;
        }

        /**
         * Works like rethrow: it passes on any Throwable from an invoked target without wrapping
         * it or declaring it, and never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
