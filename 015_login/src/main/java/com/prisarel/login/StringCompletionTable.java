/*
 * Handles a player command: when the argument count matches and the option word is one of four
 * accepted texts, it schedules a teleport of the player to a location stored in the plugin's cache
 * under a prefixed key; otherwise it prints a six-line usage block or a rejection reply. Every
 * text it shows or matches comes from one of thirty-nine lazily linked call sites. Each site is
 * invoked with an int id and a long key that the static block derives from a 105-entry int table
 * and bit-reversed long literals. Sites link on first use through a bootstrap method found by
 * reflection, and each success or linkage error is cached in a shared forty-cell atomic array. The
 * static block has a fixed order: create the table, derive the slots, allocate the string arrays,
 * run initStringPool's DES key setup and pool fill, then resolve three texts into a fixed list.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import java.util.List;

/**
 * The superclass constructor takes the plugin, two resolved texts, null and two booleans. plugin,
 * getName() and isAllowed(), used below, are not declared in this class, so they come from
 * BukkitCommandBase.
 */
public class StringCompletionTable extends BukkitCommandBase {

    /**
     * These int and long slots are assigned in the static block and read by the methods below. The
     * methods use them as call-site ids, as array sizes and indices, and as site keys, either
     * alone or XORed with a partner slot.
     */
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
    /**
     * Every derived slot and every index in initStringPool is read from this table.
     * initRotationTable sizes it to 105 ints, and the highest index read is 104, so a smaller
     * table would throw ArrayIndexOutOfBoundsException during class initialization.
     */
    static int[] constants50;
    static int intSlot11;
    static int intSlot12;
    /**
     * flagA and flagB reach the superclass only through the nonzero tests in the constructor, so
     * any nonzero value means true.
     */
    static int flagA;
    static int intSlot14;
    static long keySeed12A;
    static int intSlot15;
    static int intSlot16;
    static long longSlot09;
    static int flagB;
    static long longSlot10;
    /**
     * The static block sizes this array by intSlot19. Its partner stringArraySlot02, declared
     * further down, is sized by intSlot03 and is the array that initStringPool writes.
     */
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
    /**
     * Because entryList is final, the static block must assign it exactly once. Arrays.asList
     * makes it fixed-size: set works, but add and remove throw UnsupportedOperationException.
     */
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
    static long longSlot31;
    static long longSlot33;
    static long longSlot34;
    static long longSlot35;
    static int intSlot41;
    static long keySeed5B;
    static long longSlot37;
    static long keySeed4B;
    static int intSlot42;
    static long keySeed4A;
    /**
     * keySeed is the only private slot. It is also the only slot set outside the static block:
     * initStringPool writes a fixed literal into it and then mixes that value into the key bytes.
     */
    private static long keySeed;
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

    // The static block.
    // Derives the obfuscated constants, then fills the string pool and builds the entry list.
    static {
        // This call must come first. Every assignment below indexes constants50, and until this
        // call runs the field is null, so an earlier read would throw NullPointerException.
        initRotationTable();

        // The form x >>> s | x << -s rotates x right by s, because Java uses only the low five
        // bits of an int shift count. For example, with s = 8 the left shift by -8 becomes a shift
        // by 24, so the eight bits pushed out on the right come back in on the left. The final AND
        // with constants50[2] then masks the rotated value.
        intSlot29 =
                ((constants50[0] >>> constants50[1] | constants50[0] << -constants50[1]) & constants50[2]);
        // Each A/B pair is only ever used XORed together. Long.reverse distributes over XOR, so
        // the key a site receives equals Long.reverse of the XOR of the two literals. Most pairs
        // reuse these same two literals, so those sites all receive the same key.
        keySeed13A = Long.reverse(2668400713977593249L);
        keySeed13B = Long.reverse(-2161727821137838080L);
        // This form replaces the left shift count -s with (s ^ constants50[2]) + constants50[5].
        // It is a true rotation only when that count is congruent to 32 - s modulo 32, and this
        // instance applies no final mask.
        intSlot21 =
                (constants50[3] >>> constants50[4] | constants50[3] << (constants50[4] ^ constants50[2]) + constants50[5]);
        keySeed14A = Long.reverse(2668400713977593249L);
        keySeed14B = Long.reverse(-2161727821137838080L);
        flagA =
                ((constants50[0] >>> constants50[6] | constants50[0] << (constants50[6] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        // Integer.reverse is a bijection that maps 0 to 0, so flagB is nonzero exactly when
        // constants50[0] is nonzero. intSlot42 is computed from the same entry, so it always
        // equals flagB, and the scheduler flag in execute follows the constructor's second
        // boolean.
        flagB = Integer.reverse(constants50[0]);
        intSlot27 =
                ((constants50[0] >>> constants50[7] | constants50[0] << (constants50[7] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        intSlot126 =
                ((constants50[5] >>> constants50[8] | constants50[5] << (constants50[8] ^ constants50[2])
                        + constants50[5]) & constants50[2]);
        intSlot43 =
                ((constants50[9] >>> constants50[10] | constants50[9] << -constants50[10]) & constants50[2]);
        // Sites that take one key with no XOR partner receive Long.reverse of this single literal.
        // longSlot33, longSlot41, keySeed8, keySeed10 and several other slots repeat it.
        longSlot05 = Long.reverse(-4105013125587632735L);
        // intSlot127 and intSlot47 both reverse constants50[11]. The id passed to resolveText17
        // therefore always equals the length of the temp array built at the end of this block.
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
        // No mask is applied here, so intSlot32 keeps all 32 rotated bits and can be negative. The
        // masked slots are limited to the bits set in constants50[2].
        intSlot32 =
                (constants50[18] >>> constants50[6] | constants50[18] << -constants50[6]);
        longSlot17 = Long.reverse(2668400713977593249L);
        longSlot45 = Long.reverse(-2161727821137838080L);
        intSlot31 =
                ((constants50[19] >>> constants50[20] | constants50[19] << -constants50[20])
                        & constants50[2]);
        // intSlot34 is used only as the right operand of intSlot31 & intSlot34, the id of
        // resolveText22. Only bits set in both slots reach that site.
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
        // Integer.MIN_VALUE has only bit 31 set, and reversing moves that bit to position 0, so
        // intSlot39 is 1. execute therefore reads the option from args[1], not args[0].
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
        longSlot31 = Long.reverse(-2161727821137838080L);
        intSlot42 = Integer.reverse(constants50[0]);
        intSlot50 =
                (constants50[9] >>> constants50[49] | constants50[9] << -constants50[49]);
        intSlot08 =
                ((constants50[50] >>> constants50[51] | constants50[50] << -constants50[51])
                        & constants50[2]);
        intSlot28 =
                (constants50[52] >>> constants50[43] | constants50[52] << -constants50[43]);
        // The keys that teleportToLocation and the constructor pass to resolveText3 through
        // resolveText14 are set from here on. The constructor can only run after this block
        // completes, so those keys are in place before it reads them.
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
        // keySeed8 and keySeed10 are the two keys in teleportToLocation that are passed on without
        // an XOR partner.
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
        // intSlot01 is also Integer.reverse(Integer.MIN_VALUE), which is 1, so the entry resolved
        // through resolveText1 below lands at temp[1].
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
        // Both arrays must exist before initStringPool runs, because it writes stringArraySlot02
        // at indices taken from constants50. An index at or above intSlot03 throws
        // ArrayIndexOutOfBoundsException there, which rethrow carries out of this block.
        stringArraySlot01 = new String[intSlot19];
        stringArraySlot02 = new String[intSlot03];
        initStringPool();
        // temp has intSlot47 slots, but only three are written: at intSlot101, at intSlot01 (which
        // is 1) and at intSlot45. Any other slot stays null, and if two of those indices were
        // equal, the later write would replace the earlier one.
        String[] temp =
                new String[intSlot47];
        // These three calls link call-site cells 0, 2 and 3 while the class is being initialized.
        // A bootstrap failure here therefore surfaces as an error on first use of the class, not
        // on the first command run.
        temp[intSlot101] = resolveText0(intSlot09, longSlot118 ^ longSlot114);
        temp[intSlot01] = resolveText1(intSlot36, longSlot15 ^ longSlot22);
        temp[intSlot45] = resolveText2(intSlot41, longSlot108 ^ longSlot07);
        // Arrays.asList keeps temp as its backing array, so the list also exposes any null slots.
        // temp is not referenced anywhere after this statement.
        entryList = Arrays.asList(temp);
    }

    // The constructor and teleportToLocation.
    final void teleportToLocation(String name, Nameable sender) {
        // This runs as the task that execute schedules; name is the option after it was lowercased
        // and matched. Any Exception raised by the cache lookup, the decoding or the teleport is
        // caught below, logged and answered, so none escapes into the scheduler. Each reply is one
        // of two texts chosen by isAllowed().
        try {
            // The cache key is the resolveText3 text followed directly by name, with no separator.
            // A null result means the cache holds nothing under that key.
            String group = plugin.getConfiguration().getCache().get(resolveText3(intSlot28, keySeed3A ^ keySeed3B) + name);
            if (group == null) {
                // When nothing is stored, the method replies and returns before any decoding is
                // attempted.
                sender.add(this.isAllowed() ? resolveText8(intSlot12, keySeed8) : resolveText9(intSlot06, keySeed9A ^ keySeed9B));
                return;
            }

            // LocationCodec.decode turns the stored string into a Location. A null result takes
            // the branch that replies without teleporting.
            Location location = LocationCodec.decode(group);
            if (location == null) {
                sender.add(this.isAllowed() ? resolveText6(intSlot04, keySeed6A ^ keySeed6B) : resolveText7(intSlot18, keySeed7A ^ keySeed7B));
                return;
            } else {
                ((Player)sender.getValue()).teleport(location);
                // The success reply is sent only after teleport returns. If the cast or teleport
                // throws, the handler below sends its own reply instead.
                sender.add(this.isAllowed() ? resolveText4(intSlot10, keySeed4A ^ keySeed4B) : resolveText5(intSlot37, keySeed5A ^ keySeed5B));
            }
        } catch (Exception ex) {
            // The log message is the resolveText10 text plus the exception's localized message. If
            // getLocalizedMessage returns null, string concatenation writes it as the four
            // characters null.
            LoginLogger.logException(resolveText10(intSlot45, keySeed10) + ex.getLocalizedMessage(), ex);
            sender.add(this.isAllowed() ? resolveText11(intSlot44, keySeed11A ^ keySeed11B) : resolveText12(intSlot38, keySeed12A ^ keySeed12B));
        }
    }

    public StringCompletionTable(final nLogin plugin) {
        // The constructor sends the plugin, the texts from resolveText13 and resolveText14, null,
        // and the two flag tests to BukkitCommandBase. The static block has already run by this
        // point, so every id and key read here is set.
        super(plugin, resolveText13(intSlot29, keySeed13A ^ keySeed13B), resolveText14(intSlot21, keySeed14A ^ keySeed14B), null, flagA != 0, flagB != 0);
    }

    // The encoded string table (the static block calls it initStringPool).
    static void initStringPool() {
        // The method builds a DES cipher from key bytes spread out of keySeed, then fills
        // stringArraySlot02 in a switch loop. Every Throwable raised here leaves through rethrow
        // unchanged.
        try {
            keySeed = -8809585387324829532L;
            // The key bytes depend only on this value: the seed XORed with a second fixed literal.
            long keyDataParity = keySeed ^ 0x3a95332e18cdf81cL;

            // Both the cipher transformation and the key factory algorithm name come from
            // StringDecoder7 calls. An unknown name makes getInstance throw
            // NoSuchAlgorithmException, which the catch passes on.
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 0x78, 66));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 0x78, 67));
            // spread the seed over the key bytes, one byte per shift step
            byte[] keyBytes = new byte[constants50[73]];
            // Byte 0 is the value shifted right by constants50[74]. Each later byte i first shifts
            // the value left by i times constants50[73], which drops the bits already taken, then
            // shifts right by the same constants50[74]; the byte cast keeps the low eight bits.
            keyBytes[constants50[0]] = (byte) (keyDataParity >>> constants50[74]);
            for (int i = constants50[5]; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((keyDataParity << i * constants50[73]) >>> constants50[74]);
                "".length();
                // This returns from the whole method, before the cipher is initialized and before
                // any pool slot is written, whenever the first StringDecoder7 text is no longer
                // than the second.
                if (StringDecoder7.A("", (byte) 0x78, 65).length()
                        <= StringDecoder7.D("", (byte) 0x78, 68).length()) {
                    return;
                }
            }
            // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException
            // when it has fewer. The IV is a new array with the same length as the key array. The
            // cipher mode is taken from constants50[75].
            cipher.init(constants50[75], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants50[73]]));

            // c runs from constants50[0] up to, but not including, constants50[5]. Cases 0, 1, 2
            // and 4 write slots; every other value, including 3, falls to default and writes
            // nothing. A later case overwrites the slots an earlier case wrote, so the last case
            // run decides each slot.
            for (int c = (constants50[0]); c < (constants50[5]); c++) {
                switch (c) {
                    case 0:
                        // Case 0 makes thirty-nine assignments, each to an index taken from
                        // constants50 and each from one of the lettered StringDecoder7 calls. If
                        // two indices coincide, the later assignment wins.
                        stringArraySlot02[constants50[0]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[5]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[75]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[76]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[77]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[78]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[79]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[4]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[73]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[80]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[81]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[82]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[83]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[84]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[85]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[86]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[87]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[88]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[89]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[90]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[91]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[92]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[93]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[94]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[95]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[25]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[96]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[6]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[97]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[98]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[99]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[100]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[101]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[34]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[33]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[55]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[102]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[103]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[104]] = StringDecoder7.D("", (byte) 0x78, 68);
                        "".length();
                        // 0x5c ^ 0x62 is 0x3e and 0xa7 ^ 0x9d is 0x3a, and XORing those gives
                        // 0x04. The value is not 0, so this return never runs and case 0 always
                        // reaches its break.
                        if ((0x5c ^ 0x62 ^ (0xa7 ^ 0x9d)) == 0) {
                            return;
                        }
                        break;
                    case 1:
                        // Case 1 assigns the same thirty-nine indices in the same order but with
                        // different lettered calls, so if it runs after case 0 it replaces every
                        // slot case 0 wrote.
                        stringArraySlot02[constants50[0]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[5]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[75]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[76]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[77]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[78]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[79]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[4]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[73]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[80]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[81]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[82]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[83]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[84]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[85]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[86]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[87]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[88]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[89]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[90]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[91]] = StringDecoder7.B("", (byte) 0x78, 66);
                        stringArraySlot02[constants50[92]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[93]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[94]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[95]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[25]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[96]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[6]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[97]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[98]] = StringDecoder7.C("", (byte) 0x78, 67);
                        stringArraySlot02[constants50[99]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[100]] = StringDecoder7.E("", (byte) 0x78, 69);
                        stringArraySlot02[constants50[101]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[34]] = StringDecoder7.A("", (byte) 0x78, 65);
                        stringArraySlot02[constants50[33]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[55]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[102]] = StringDecoder7.F("", (byte) 0x78, 70);
                        stringArraySlot02[constants50[103]] = StringDecoder7.D("", (byte) 0x78, 68);
                        stringArraySlot02[constants50[104]] = StringDecoder7.A("", (byte) 0x78, 65);
                        "".length();
                        // null != null is always false, so case 1 always reaches its break.
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        // Case 2 writes only the slot at constants50[0]. It then returns from the
                        // whole method, skipping any later iterations, if the C text has at least
                        // 1 ^ 5 = 4 characters.
                        stringArraySlot02[constants50[0]] = StringDecoder7.A("", (byte) 0x78, 65);
                        "".length();
                        if (StringDecoder7.C("", (byte) 0x78, 67).length() >= (1 ^ 5)) {
                            return;
                        }
                        break;
                    case 4:
                        // Case 4 also writes only the slot at constants50[0], using the E call,
                        // and has no early return.
                        stringArraySlot02[constants50[0]] = StringDecoder7.E("", (byte) 0x78, 69);
                        break;
                    default:
                        break;
                }
                "".length();
                // (0x2f ^ 0x12) & ~(0x2f ^ 0x12) has the form x & ~x, which is 0 for any x, so
                // this guard never returns and each iteration moves on to the next.
                if (((0x2f ^ 0x12) & ~(0x2f ^ 0x12)) != 0) {
                    return;
                }
            }
            "".length();
            // 0x2d ^ 0x29 is 4, and -4 > 0 is false, so the method always ends normally at this
            // point.
            if (-(0x2d ^ 0x29) > 0) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally. The throw in front of the call only tells the
            // compiler that this path ends, so the original Throwable, checked or not, reaches the
            // static block without being wrapped.
            throw rethrow(thrown);
        }
    }

    // execute and text sites 0-13. execute's field reads
    // are named one to one, in order, after the fields the static block assigns for them.
   @Override
   public void execute(Nameable sender, String[] args) {
      // A sender that is not an AuthPlayer gets the players-only message. If the argument count
      // differs from intSlot126, a usage block is printed. Otherwise the option is checked against
      // four texts and, when it matches one, a teleport is scheduled.
      if (!(sender instanceof AuthPlayer)) {
         // The second argument is a new array of intSlot27 elements, all null. A negative
         // intSlot27 would throw NegativeArraySizeException before the message is sent.
         sender.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[intSlot27]));
         return;
      }
      if (args.length != intSlot126) {
         // The label is the command name lowercased with the default locale. It is placed between
         // a prefix and a suffix in each of the four built usage lines.
         String label = getName().toLowerCase();
         // The usage block is six sends in order: a header from resolveText15, four built lines,
         // and a closing line from resolveText32.
         sender.add(resolveText15(intSlot43, longSlot05));
         // In each built line, the prefix comes from the higher-numbered site and the suffix from
         // the one below it; here that is resolveText17, then resolveText16. Keep each pair
         // together when editing.
         StringBuilder firstLine = new StringBuilder().append(resolveText17(intSlot127, longSlot33)).append(label)
               .append(resolveText16(intSlot35, longSlot10 ^ longSlot09));
         String firstEnding;
         // isAllowed() is called again for each line instead of being cached, so each of the four
         // endings is chosen separately.
         if (isAllowed()) {
            firstEnding = resolveText18(intSlot07, longSlot115 ^ longSlot28);
            "".length();
            // 0xbb ^ 0xbe is 5, which is not <= 0, so this return never runs and the first line is
            // always sent.
            if ((0xbb ^ 0xbe) <= 0) {
               return;
            }
         } else {
            // This id is the AND of two derived slots, intSlot33 & intSlot23, not a single slot.
            firstEnding = resolveText19(intSlot33 & intSlot23, longSlot41);
         }
         sender.add(String.valueOf(firstLine.append(firstEnding)));
         StringBuilder secondLine = new StringBuilder().append(resolveText21(intSlot123, longSlot111)).append(label)
               .append(resolveText20(intSlot32, longSlot17 ^ longSlot45));
         String secondEnding;
         if (isAllowed()) {
            secondEnding = resolveText22(intSlot31 & intSlot34, longSlot106);
            "".length();
            // The left operand 0x13 ^ 0x42 ^ (0x34 ^ 0x7d) is 0x51 ^ 0x49 = 24, ANDed with a value
            // that depends on a StringDecoder7 length. On the right, + and - bind tighter than ^,
            // so the value is 128 ^ 132 = 4.
            if (((0x13 ^ 0x42 ^ (0x34 ^ 0x7d)) & (0x9c ^ 0x92 ^ (0x88 ^ 0x9e)
                  ^ -StringDecoder7.A("\u00d5", (byte) 27, 65).length()))
                  >= (9 + 62 - 7 + 64 ^ 59 + 70 - 71 + 74)) {
               return;
            }
         } else {
            secondEnding = resolveText23(intSlot20, longSlot18);
         }
         sender.add(String.valueOf(secondLine.append(secondEnding)));
         StringBuilder thirdLine = new StringBuilder().append(resolveText25(intSlot46, longSlot34 ^ longSlot122))
               .append(label).append(resolveText24(intSlot102, longSlot35 ^ longSlot37));
         String thirdEnding;
         if (isAllowed()) {
            thirdEnding = resolveText26(intSlot11 & intSlot30, longSlot105);
            "".length();
            // 0x15 ^ 0x4c and 0x9f ^ 0xc6 are both 0x59, so the right side is 0x59 & ~0x59 = 0.
            // Whether this returns depends only on the length that StringDecoder7 yields.
            if (-StringDecoder7.F("\u04f7", (byte) 27, 70).length()
                  == ((0x15 ^ 0x4c) & ~(0x9f ^ 0xc6))) {
               return;
            }
         } else {
            thirdEnding = resolveText27(intSlot25, longSlot107 ^ longSlot44);
         }
         sender.add(String.valueOf(thirdLine.append(thirdEnding)));
         StringBuilder fourthLine = new StringBuilder().append(resolveText29(intSlot05, longSlot20 ^ longSlot30)).append(label)
               .append(resolveText28(intSlot117, longSlot46 ^ longSlot120));
         String fourthEnding;
         if (isAllowed()) {
            fourthEnding = resolveText30(intSlot02, longSlot16 ^ longSlot125);
            "".length();
            // This returns only when the StringDecoder7 text has a length that is not positive.
            // Otherwise the fourth line is sent.
            if (StringDecoder7.B("\u00d5\u00d6\u00d7", (byte) 27, 66).length() <= 0) {
               return;
            }
         } else {
            fourthEnding = resolveText31(intSlot24, longSlot32);
         }
         sender.add(String.valueOf(fourthLine.append(fourthEnding)));
         // The closing line ends the usage branch. The return after it stops the code below from
         // reading args, which may not have the expected length on this path.
         sender.add(resolveText32(intSlot16, longSlot14 ^ longSlot19));
         return;
      }
      // The option is lowercased with the default locale before the four comparisons, so the
      // comparisons see only the lowercased form of the argument.
      String option = args[intSlot39].toLowerCase();
      // The option is compared with equals against the texts from resolveText33 through
      // resolveText36. A match with any one skips this block and goes on to scheduling; a mismatch
      // with all four gets one reply chosen by isAllowed().
      if (!option.equals(resolveText33(intSlot112, longSlot26 ^ longSlot121))
            && !option.equals(resolveText34(intSlot14, longSlot01 ^ longSlot11))
            && !option.equals(resolveText35(intSlot48 & intSlot15, longSlot21))
            && !option.equals(resolveText36(intSlot22, longSlot27 ^ longSlot23))) {
         String reply;
         if (isAllowed()) {
            reply = resolveText37(intSlot26, longSlot24);
            "".length();
            // 0x3f ^ 0xb and 0xbc ^ 0x88 are both 0x34, so the left side is 0x34 & ~0x34 = 0.
            // Whether this returns depends only on the StringDecoder7 length.
            if (((0x3f ^ 0xb) & ~(0xbc ^ 0x88))
                  >= StringDecoder7.C("\u0426", (byte) 27, 67).length()) {
               return;
            }
         } else {
            reply = resolveText38(intSlot113, longSlot103 ^ longSlot31);
         }
         // The return after this reply ensures that a rejected option is never scheduled.
         sender.add(reply);
         return;
      }
      // The option is applied through the plugin scheduler, not inline, and any nonzero asyncFlag
      // passes true: the task teleports the sender to the location stored under the option's name
      // (the other releases' task bodies take teleportToLocation's steps). The lambda
      // captures option and sender, so execute returns before the option is applied.
      plugin.getScheduler().schedule(intSlot42 != 0, () -> teleportToLocation(option, sender));
      "".length();
   }

   /**
    * The cast to T is erased at runtime, so t is thrown exactly as given. At the call sites T is
    * inferred as RuntimeException, so callers need no throws clause even for checked exceptions.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

  // Resolves a string constant through a lazily linked call site.
  private static String resolveText0(int id, long key) {
     // Cell 0 of CallSiteLinkage.cells holds this site, whose text becomes temp at intSlot101 in
     // the static block. A null cell means no thread has linked the site yet.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
     if (linkage == null) {
        try {
           // site() calls the bootstrap with the lookup, the name string and siteType(). keep()
           // stores the result only while the cell is still null and returns whichever cell was
           // stored first.
           linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-1563149261", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           // The LinkageError is stored instead of a site, so every later call rethrows that same
           // error without running the bootstrap again.
           linkage = CallSiteLinkage.keep(0, null, error);
        }
     }

     try {
        // get() either returns the CallSite or throws the stored error. invokeExact needs the call
        // shape to be exactly (int, long) returning String, which the int and long arguments and
        // the (String) cast supply.
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        // pass rethrows anything unchanged, including checked Throwables from invokeExact.
        throw CallSiteLinkage.pass(throwable);
     }
  }

  /**
   * The bootstrap handle is kept in cell 1. Every resolveText method calls this while linking its
   * own cell, so once the handle has been found, every later site link reuses it instead of
   * looking it up again.
   */
  private static MethodHandle bootstrapHandle() {
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
     if (linkage == null) {
        try {
           // findStatic looks up a static method on this class by the exact name _1749059972 and
           // the exact type from bootstrapType(); a different name or type fails the lookup.
           linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringCompletionTable.class, "_1749059972", StringCompletionTable.bootstrapType()), null);
        } catch (ReflectiveOperationException exception) {
           // failure() turns a ReflectiveOperationException into a LinkageError, so a missing or
           // inaccessible method is cached and rethrown in the same way as other linkage errors.
           linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(1, null, error);
        }
     }

     // When cell 1 holds an error, get() throws it here. The calling resolveText method catches it
     // as a LinkageError and stores it in its own cell as well.
     return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
     // The type built here is (MethodHandles.Lookup, String, MethodType) returning Object. site()
     // checks that the Object the bootstrap returns is a CallSite.
     Class<?>[] params = new Class<?>[3];
     params[0] = MethodHandles.Lookup.class;
     params[1] = String.class;
     params[2] = MethodType.class;
     return MethodType.methodType(Object.class, params);
  }

  private static MethodType siteType() {
     // The type built here is (int, long) returning String, the same shape as every resolveText
     // method. site() rejects any linked target whose type differs from it.
     Class<?>[] params = new Class<?>[2];
     params[0] = int.class;
     params[1] = long.class;
     return MethodType.methodType(String.class, params);
  }

  private static String resolveText1(int id, long key) {
     // Cell 2 holds this site. It is called once, from the static block, and its text fills
     // temp[1].
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-872666559", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(2, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText2(int id, long key) {
     // Cell 3 holds this site. Its text fills temp at intSlot45, and its id, intSlot41, is the
     // reverse of constants50[72].
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1158269207", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(3, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText3(int id, long key) {
     // Cell 4 holds this site. Its text is the prefix that teleportToLocation puts in front of the
     // option name to form the cache key.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-444830658", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(4, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText4(int id, long key) {
     // Cell 5 holds this site. It gives the reply after a successful teleport when isAllowed() is
     // true.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1215096927", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(5, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText5(int id, long key) {
     // Cell 6 holds this site. It gives the success reply when isAllowed() is false.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "131147191", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(6, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText6(int id, long key) {
     // Cell 7 holds this site. It gives the reply for a stored string that LocationCodec cannot
     // decode, when isAllowed() is true.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1517289302", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(7, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText7(int id, long key) {
     // Cell 8 holds this site. It gives the decode-failure reply when isAllowed() is false.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "-1309263968", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(8, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText8(int id, long key) {
     // Cell 9 holds this site. It gives the reply when nothing is cached under the key, when
     // isAllowed() is true, and it is keyed by keySeed8 alone.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "653791797", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(9, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText9(int id, long key) {
     // Cell 10 holds this site. It gives the nothing-stored reply when isAllowed() is false.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1266549252", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(10, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText10(int id, long key) {
     // Cell 11 holds this site. It gives the log prefix that teleportToLocation puts before the
     // exception's localized message.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "2056298113", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(11, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText11(int id, long key) {
     // Cell 12 holds this site. It gives the reply sent after a caught exception when isAllowed()
     // is true.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "991126010", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(12, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText12(int id, long key) {
     // Cell 13 holds this site. It gives the exception reply when isAllowed() is false.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "1604727846", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(13, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  private static String resolveText13(int id, long key) {
     // Cell 14 holds this site. Its text is the second argument to the superclass constructor.
     CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
     if (linkage == null) {
        try {
           linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(StringCompletionTable.bootstrapHandle(), MethodHandles.lookup(), "983373348", StringCompletionTable.siteType()), null);
        } catch (LinkageError error) {
           linkage = CallSiteLinkage.keep(14, null, error);
        }
     }

     try {
        return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
     } catch (Throwable throwable) {
        throw CallSiteLinkage.pass(throwable);
     }
  }

  // Text sites 14-38 and the call-site cache, from 015's HelpCommand.java (the rest of this class).

    private static String resolveText14(int index, long key) {
        // Cell 15 holds this site. Its text is the third argument to the superclass constructor,
        // and it is keyed by keySeed14A ^ keySeed14B.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(15);
        if (rt == null) {
            try {
                // The arguments go to the bootstrap as (lookup, name, type), so the type is at
                // index 2, which is where site() looks for it. siteType() must describe (int,
                // long) returning String. Otherwise site() rejects the target and the invokeExact
                // below fails too. Two threads can both reach this line and both run the
                // bootstrap. Only the first result stored by keep() is kept, and every caller gets
                // that stored cell.
                rt = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-638353411", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(15, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText15(int index, long key) {
        // Cell 16 holds this site. It gives the header that starts the usage block, keyed by
        // longSlot05 alone.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(16);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1381008970", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(16, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText16(int index, long key) {
        // Cell 17 holds this site. It gives the text placed after the label in the first usage
        // line.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(17);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1190337382", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(17, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText17(int index, long key) {
        // Cell 18 holds this site. It gives the text placed before the label in the first usage
        // line; its id equals the temp array length.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(18);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-657817756", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(18, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText18(int index, long key) {
        // Cell 19 holds this site. It gives the first line's ending when isAllowed() is true.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(19);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1623203119", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(19, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText19(int index, long key) {
        // Cell 20 holds this site. It gives the first line's ending when isAllowed() is false,
        // with id intSlot33 & intSlot23.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(20);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1619576573", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(20, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText20(int index, long key) {
        // Cell 21 holds this site. It gives the text after the label in the second usage line,
        // with the unmasked intSlot32 as its id.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(21);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "2114220191", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(21, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText21(int index, long key) {
        // Cell 22 holds this site. It gives the text before the label in the second usage line.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(22);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "23684435", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(22, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText22(int index, long key) {
        // Cell 23 holds this site. It gives the second line's ending when isAllowed() is true.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(23);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1558972120", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(23, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText23(int index, long key) {
        // Cell 24 holds this site. It gives the second line's ending when isAllowed() is false,
        // keyed by longSlot18 alone.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(24);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1221873512", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(24, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText24(int index, long key) {
        // Cell 25 holds this site. It gives the text after the label in the third usage line.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(25);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-623904750", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(25, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText25(int index, long key) {
        // Cell 26 holds this site. It gives the text before the label in the third usage line.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(26);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1765488835", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(26, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText26(int index, long key) {
        // Cell 27 holds this site. It gives the third line's ending when isAllowed() is true, with
        // id intSlot11 & intSlot30.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(27);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "590664490", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(27, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText27(int index, long key) {
        // Cell 28 holds this site. It gives the third line's ending when isAllowed() is false.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(28);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1800466998", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(28, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText28(int index, long key) {
        // Cell 29 holds this site. It gives the text after the label in the fourth usage line.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(29);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "794309599", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(29, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText29(int index, long key) {
        // Cell 30 holds this site. It gives the text before the label in the fourth usage line.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(30);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "1083117890", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(30, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText30(int index, long key) {
        // Cell 31 holds this site. It gives the fourth line's ending when isAllowed() is true.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(31);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "940951975", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(31, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText31(int index, long key) {
        // Cell 32 holds this site. It gives the fourth line's ending when isAllowed() is false,
        // keyed by longSlot32 alone.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(32);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-172097770", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(32, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText32(int index, long key) {
        // Cell 33 holds this site. It gives the closing line of the usage block, sent just before
        // that branch returns.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(33);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1070873346", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(33, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText33(int index, long key) {
        // Cell 34 holds this site. It gives the first of the four texts that the lowercased option
        // may equal.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(34);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1215759141", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(34, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText34(int index, long key) {
        // Cell 35 holds this site. It gives the second accepted option text.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(35);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-907848969", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(35, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText35(int index, long key) {
        // Cell 36 holds this site. It gives the third accepted option text, with id intSlot48 &
        // intSlot15 and a single key.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(36);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "708946387", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(36, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText36(int index, long key) {
        // Cell 37 holds this site. It gives the fourth and last accepted option text.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(37);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "166204207", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(37, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText37(int index, long key) {
        // Cell 38 holds this site. It gives the reply for an unmatched option when isAllowed() is
        // true.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(38);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-960694990", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(38, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    private static String resolveText38(int index, long key) {
        // Cell 39, the last cell, holds this site. It gives the reply for an unmatched option when
        // isAllowed() is false.
        CallSiteLinkage rt = CallSiteLinkage.cells.get(39);
        if (rt == null) {
            try {
                rt = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1621911356", siteType()), null);
            } catch (LinkageError error) {
                rt = CallSiteLinkage.keep(39, null, error);
            }
        }
        try { return (String)((java.lang.invoke.CallSite)rt.get()).getTarget().invokeExact(index, key); }
        catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); }
    }

    // Holds each lazily bootstrapped call site, or the linkage error its bootstrap raised.
    private static final class CallSiteLinkage {

        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 39 hold the thirty-nine text
         * sites. A new site needs this size raised and an index no other site uses.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(40);
        /**
         * value is a CallSite, or the MethodHandle in cell 1. Whenever error is set, value is
         * null.
         */
        final Object value;
        final LinkageError error;

        /**
         * Every cell is built only through keep(), with either a value or an error passed as null.
         */
        CallSiteLinkage(Object constant, LinkageError throwable) {
            this.value = constant;
            this.error = throwable;
        }

        /**
         * compareAndSet from null lets only the first stored result win. A thread that loses the
         * race drops its own result, even a success, and returns the winner's cell, which may hold
         * an error.
         */
        static CallSiteLinkage keep(int index, Object constant, LinkageError throwable) {
            cells.compareAndSet(index, (CallSiteLinkage) null, new CallSiteLinkage(constant, throwable));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every get(), so a failed link is never retried while this
         * class stays loaded.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * MethodType passed third. Errors pass through unchanged, and any other Throwable is
         * wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return object;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * This requires a bootstrap with at least two parameters, the first a Lookup.
         * identity((Class) arguments[2]).invoke checks the bootstrap's result against that class,
         * and a mismatch ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            } else {
                LinkageError linkageerror = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());

                if (reflectiveOperationException instanceof IllegalAccessException) {
                    linkageerror = new IllegalAccessError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchMethodException) {
                    linkageerror = new NoSuchMethodError(reflectiveOperationException.getMessage());
                }

                if (reflectiveOperationException instanceof NoSuchFieldException) {
                    linkageerror = new NoSuchFieldError(reflectiveOperationException.getMessage());
                }

                // The new error's cause is the exception's own cause when there is one, and
                // otherwise the exception itself. Each error here is built with only a message, so
                // its cause is still unset and initCause succeeds.
                linkageerror.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
                return linkageerror;
            }
        }

        /**
         * pass works like rethrow: the erased cast throws the Throwable unchanged, and the
         * caller's throw keyword only marks the path as ending.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

  /**
   * The constant table that the static block reads first, entries 0-104. The method that filled it
   * is in no piece and its numbers are hidden, so the entries stay zero.
   */
  static void initRotationTable() {
     // Assigning a new array replaces the table. Calling this again after class initialization
     // would reset every entry, though the slots already derived from the table keep their values.
     constants50 = new int[105];
  }
}
