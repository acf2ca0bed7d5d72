/*
 * Implements an information command. It sends fixed header lines and the plugin version, then
 * walks nLogin.infoLines. A player sender gets each line as a two-part plain message through
 * SessionFactory, while any other sender gets each line as one prefixed text line; a footer line
 * follows in both cases. Every literal the command sends comes from one of twenty decryptSiteN
 * methods. Each of these lazily links a call site through CallSiteLinker and invokes it with an
 * int index and a long key; that (int, long) → String shape matches decryptStringAt. The static
 * initializer must call initConstants before anything else, because every numeric field and both
 * string-array sizes are computed from the constants table.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * Command class: the static fields below are computed once in the static block and are read by
 * execute and by the constructor.
 */
public class InfoCommand extends BukkitCommandBase {
    /**
     * Size of the alias array built by namesArray. It is Integer.reverse(Integer.MIN_VALUE): bit
     * 31 moves to bit 0, giving 1.
     */
    static int nameCount;
    static long site18Key;
    static long site2Key;
    static long site7Key;
    static int encryptedCount;
    static int site9IndexMask;
    static int playerLoopStart;
    static long site16Key;
    static int site14Index;
    static long site17KeyMask;
    static int site3Index;
    static long site15Key;
    static long site2KeyMask;
    static int site11IndexMask;
    static long site19Key;
    static int site13Index;
    static long site14Key;
    static int site19Index;
    static long site0Key;
    static int site0IndexMask;
    static int site1IndexMask;
    static int site19IndexMask;
    static int consoleLoopStart;
    /**
     * Encoded text, one entry per slot, filled by initEncryptedStrings. decryptStringAt reads an
     * entry by index, Base64-decodes it and runs it through the cipher.
     */
    static String[] encryptedStrings;
    static int site17Index;
    static int site9Index;
    static long site8Key;
    static long site5Key;
    static int site12Index;
    /**
     * Turned into the first boolean argument of the super constructor by testing it against zero.
     */
    static int firstFlagBits;
    static long site12Key;
    static long site6Key;
    static long site13Key;
    /**
     * Table of 62 ints built by initConstants. Shift amounts, array indexes, loop starts and array
     * sizes across the class are all computed from it, so its slots must not be reordered.
     */
    static int[] constants;
    static int site14IndexMask;
    static long site3Key;
    static long site7KeyMask;
    static long site15KeyMask;
    /**
     * Seed for the key in initEncryptedStrings. It is stored in a field, but the key itself is
     * built as a local value.
     */
    static long stringKeySeed;
    /**
     * Cache parallel to encryptedStrings: a null slot means that entry has not been decrypted yet.
     */
    static String[] decryptedStrings;
    static int site10Index;
    /**
     * Volume passed to playSound. It is built from an int bit pattern by Float.intBitsToFloat, so
     * the rotation and mask that produce those bits determine the float.
     */
    static float soundVolume;
    static int decryptedCount;
    static int site3IndexMask;
    static int secondFlagBits;
    static int site11Index;
    static long site1Key;
    static long site10Key;
    static long site4Key;
    static int site1Index;
    static int site7Index;
    static int site5Index;
    static int site8IndexMask;
    static int site8Index;
    static long site9Key;
    static int site16Index;
    static int site0Index;
    static int site15Index;
    /**
     * Slot in the one-element alias array that receives the decrypted alias.
     */
    static int nameSlot;
    static int consolePartIndex;
    static long site10KeyMask;
    static long site4KeyMask;
    static long site12KeyMask;
    static int firstPartIndex;
    static int secondPartIndex;
    static int site2Index;
    static int site6Index;
    static int site18Index;
    static long site17Key;
    static int site4Index;
    static long site16KeyMask;
    static long site11Key;

    static {
        // Must run first, because each assignment below reads constants and would otherwise hit a
        // null array.
        initConstants();
        // The `x >>> n | x << -n` form used below is a 32-bit rotate right by n, since Java uses
        // only the low five bits of a shift count; Integer.reverse mirrors all 32 bits.
        site0Index = Integer.reverse(constants[0]);
        site0IndexMask = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3];
        // The long key is stored bit-reversed. The sites that also have a KeyMask field XOR the
        // two together at the call.
        site0Key = Long.reverse(7679000136361745504L);
        nameCount = Integer.reverse(Integer.MIN_VALUE);
        nameSlot = constants[0] >>> constants[4] | constants[0] << -constants[4];
        site1Index = (constants[5] >>> constants[6] | constants[5] << (constants[6] ^ constants[1]) + constants[3])
                & constants[1];
        site1IndexMask = Integer.reverse(constants[1]);
        site1Key = Long.reverse(7679000136361745504L);
        firstFlagBits = constants[0] >>> constants[7] | constants[0] << -constants[7];
        // Integer.reverse(Integer.MIN_VALUE) is 1, so secondFlagBits != 0 is true in the
        // constructor.
        secondFlagBits = Integer.reverse(Integer.MIN_VALUE);
        // Worked example: constants[8] is ~0x4f6b & 0x40004f6b = 0x40000000, and reversing moves
        // bit 30 to bit 1, so site2Index is 2.
        site2Index = Integer.reverse(constants[8]);
        site2Key = Long.reverse(2634968553706789984L);
        site2KeyMask = Long.reverse(5620492334958379008L);
        site3Index = constants[9] >>> constants[10] | constants[9] << (constants[10] ^ constants[1]) + constants[3];
        site3IndexMask = Integer.reverse(constants[1]);
        site3Key = Long.reverse(7679000136361745504L);
        site4Index = Integer.reverse(constants[11]);
        site4Key = Long.reverse(2634968553706789984L);
        site4KeyMask = Long.reverse(5620492334958379008L);
        playerLoopStart = Integer.reverse(constants[0]);
        site5Index = Integer.reverse(constants[12]);
        site5Key = Long.reverse(7679000136361745504L);
        site6Index = (constants[13] >>> constants[14] | constants[13] << (constants[14] ^ constants[1]) + constants[3])
                & constants[1];
        site6Key = Long.reverse(7679000136361745504L);
        site8Index = Integer.reverse(constants[15]);
        site8IndexMask = (constants[1] >>> constants[16] | constants[1] << (constants[16] ^ constants[1]) + constants[3])
                & constants[1];
        site8Key = Long.reverse(7679000136361745504L);
        firstPartIndex = (constants[0] >>> constants[17] | constants[0] << (constants[17] ^ constants[1]) + constants[3])
                & constants[1];
        site7Index = constants[18] >>> constants[19] | constants[18] << -constants[19];
        site7Key = Long.reverse(2634968553706789984L);
        site7KeyMask = Long.reverse(5620492334958379008L);
        site10Index = Integer.reverse(constants[20]);
        site10Key = Long.reverse(2634968553706789984L);
        site10KeyMask = Long.reverse(5620492334958379008L);
        secondPartIndex = (constants[21] >>> constants[22] | constants[21] << -constants[22]) & constants[1];
        site9Index = Integer.reverse(constants[23]);
        site9IndexMask = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[1]) + constants[3];
        site9Key = Long.reverse(7679000136361745504L);
        site12Index = Integer.reverse(constants[24]);
        site12Key = Long.reverse(2634968553706789984L);
        site12KeyMask = Long.reverse(5620492334958379008L);
        site11Index = Integer.reverse(constants[25]);
        site11IndexMask = Integer.reverse(constants[1]);
        site11Key = Long.reverse(7679000136361745504L);
        // constants[26] is 0x6800000 and constants[27] is 0x62 ^ 0x75 = 23; rotating right by 23
        // gives 13, and the wrapped-around bits fall off the top.
        site13Index = constants[26] >>> constants[27] | constants[26] << -constants[27];
        site13Key = Long.reverse(7679000136361745504L);
        site14Index = (constants[28] >>> constants[29] | constants[28] << (constants[29] ^ constants[1]) + constants[3])
                & constants[1];
        site14IndexMask = Integer.reverse(constants[1]);
        site14Key = Long.reverse(7679000136361745504L);
        // The value is masked with constants[1] before it is reinterpreted as float bits.
        soundVolume = Float.intBitsToFloat((constants[30] >>> constants[31]
                | constants[30] << (constants[31] ^ constants[1]) + constants[3]) & constants[1]);
        consoleLoopStart = constants[0] >>> constants[32] | constants[0] << (constants[32] ^ constants[1]) + constants[3];
        site15Index = Integer.reverse(constants[33]);
        site15Key = Long.reverse(2634968553706789984L);
        site15KeyMask = Long.reverse(5620492334958379008L);
        site16Index = Integer.reverse(constants[34]);
        site16Key = Long.reverse(2634968553706789984L);
        site16KeyMask = Long.reverse(5620492334958379008L);
        site17Index = Integer.reverse(constants[35]);
        site17Key = Long.reverse(2634968553706789984L);
        site17KeyMask = Long.reverse(5620492334958379008L);
        consolePartIndex = (constants[0] >>> constants[36] | constants[0] << -constants[36]) & constants[1];
        site18Index = constants[37] >>> constants[38] | constants[37] << (constants[38] ^ constants[1]) + constants[3];
        site18Key = Long.reverse(7679000136361745504L);
        site19Index = Integer.reverse(constants[39]);
        site19IndexMask = (constants[1] >>> constants[7] | constants[1] << (constants[7] ^ constants[1]) + constants[3])
                & constants[1];
        site19Key = Long.reverse(7679000136361745504L);
        decryptedCount = constants[40] >>> constants[41] | constants[40] << (constants[41] ^ constants[1]) + constants[3];
        // Worked example: constants[42] is ~0xfd7 & 0x5fd7 = 0x5000 and constants[43] is 202,
        // which acts as a rotation of 10; 0x5000 >>> 10 is 20, and the left-shifted part overflows
        // to 0, so twenty slots are allocated.
        encryptedCount = constants[42] >>> constants[43] | constants[42] << -constants[43];
        // Both arrays are sized here, before initEncryptedStrings writes into encryptedStrings, so
        // that method depends on this order.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Fills the encoded-text table last, once the array exists and the constants it indexes
        // with are set.
        initEncryptedStrings();
    }

    /**
     * Registers the command with the base class, passing a decrypted name, a null third argument,
     * a one-element alias list and two flags derived from the static fields.
     */
    public InfoCommand(nLogin plugin) {
        // The name comes from site 0, whose index is site0Index masked by site0IndexMask.
        super(plugin, decryptSite0(site0Index & site0IndexMask, site0Key),
                null, Arrays.asList(namesArray()), firstFlagBits != 0, secondFlagBits != 0);
    }

    /**
     * Builds the alias list: an array of nameCount (1) slots, with the decrypted alias stored at
     * nameSlot.
     */
    private static String[] namesArray() {
        String[] array = new String[nameCount];
        // Any slot other than nameSlot stays null inside the list handed to Arrays.asList.
        array[nameSlot] = decryptSite1(site1Index & site1IndexMask, site1Key);
        return array;
    }

    /**
     * Sends three header lines, then the info lines in either player or console form, and always
     * ends with the footer line from site 19.
     */
    @Override
    public void execute(Nameable sender, String[] args) {
        sender.add(decryptSite2(site2Index, site2Key ^ site2KeyMask));
        // The version text is appended to the decrypted label, so this line changes whenever
        // plugin.getVersion() does.
        sender.add(decryptSite3(site3Index & site3IndexMask, site3Key) + plugin.getVersion());
        sender.add(decryptSite4(site4Index, site4Key ^ site4KeyMask));

        // The player branch relies on sender.getValue() returning a Bukkit Player whenever the
        // sender is an AuthPlayer; otherwise the cast on the next line throws ClassCastException.
        if (sender instanceof AuthPlayer) {
            Player player = (Player) sender.getValue();
            // One SessionFactory serves every sendPlain call in the loop below, each of which
            // takes a message and a second text.
            SessionFactory sm = SessionFactory.of(player);
            String[] lines = nLogin.infoLines;
            int length = lines.length;
            // Iterates the shared infoLines array from playerLoopStart. An empty array sends no
            // info lines, but the sound and footer still follow.
            for (int i = playerLoopStart; i < length; i++) {
                String s = lines[i];
                // Lines containing the marker text are split into two parts, and each part is
                // framed by its own prefix and suffix.
                if (s.contains(decryptSite5(site5Index, site5Key))) {
                    // String.split takes a regular expression, so the decrypted separator is
                    // matched as a regex.
                    String[] split = s.split(decryptSite6(site6Index, site6Key));
                    // A matching line must yield enough parts for both firstPartIndex and
                    // secondPartIndex, or the array access throws ArrayIndexOutOfBoundsException.
                    sm.sendPlain(decryptSite8(site8Index & site8IndexMask, site8Key) + split[firstPartIndex]
                            + decryptSite7(site7Index, site7Key ^ site7KeyMask),
                            decryptSite10(site10Index, site10Key ^ site10KeyMask)
                                    + split[secondPartIndex] + decryptSite9(site9Index & site9IndexMask, site9Key));
                    "".length();
                    if (StringDecoder7.C("", (byte) 44, 67).length() == (0x1b ^ 0x1f)) {
                        return;
                    }
                } else {
                    // A line without the marker is framed whole, and the second text of the
                    // message becomes a status chosen below.
                    String message = decryptSite12(site12Index, site12Key ^ site12KeyMask) + s
                            + decryptSite11(site11Index & site11IndexMask, site11Key);
                    String status;
                    // isAllowed() from the command base decides which of two decrypted status
                    // texts goes with each plain line.
                    if (isAllowed()) {
                        status = decryptSite13(site13Index, site13Key);
                        "".length();
                        if (-StringDecoder7.D("", (byte) 44, 68).length()
                                > StringDecoder7.D("", (byte) 44, 68).length()) {
                            return;
                        }
                    } else {
                        status = decryptSite14(site14Index & site14IndexMask, site14Key);
                    }
                    // Sends the framed line and its status together as a single plain message.
                    sm.sendPlain(message, status);
                }
                "".length();
                if (StringDecoder7.D("", (byte) 44, 68).length() < 0) {
                    return;
                }
            }
            // Plays the level-up sound at the player's own location only when the SOUNDS setting
            // is enabled; the pitch is fixed at 1.0 and the volume comes from soundVolume.
            if (ConfigSetting.SOUNDS.isEnabled()) {
                player.playSound(player.getLocation(), Sounds.LEVEL_UP.bukkitSound(), soundVolume,
                        (float)1.0);
            }
            "".length();
            if (-StringDecoder7.E("", (byte) 44, 69).length() >= 0) {
                return;
            }
        } else {
            // Console form: each info line becomes one added text line instead of a two-part
            // message.
            String[] lines = nLogin.infoLines;
            int length = lines.length;
            for (int i = consoleLoopStart; i < length; i++) {
                String s = lines[i];
                // A new builder starts each line with the decrypted prefix, so prefixes never
                // carry over between lines.
                StringBuilder builder = new StringBuilder().append(decryptSite15(site15Index, site15Key ^ site15KeyMask));
                String part;
                // Lines with the marker keep only the consolePartIndex part after the split; other
                // lines are used whole.
                if (s.contains(decryptSite16(site16Index, site16Key ^ site16KeyMask))) {
                    // Splits on a regex just as the player branch does, but uses its own marker
                    // and separator sites, so the two branches can differ.
                    part = s.split(decryptSite17(site17Index, site17Key ^ site17KeyMask))[consolePartIndex];
                    "".length();
                    if (StringDecoder7.C("", (byte) 44, 67).length()
                            != StringDecoder7.F("", (byte) 44, 70).length()) {
                        return;
                    }
                } else {
                    part = s;
                }
                // Appends the suffix and adds the finished line to the sender.
                sender.add(String.valueOf(builder.append(part).append(decryptSite18(site18Index, site18Key))));
                "".length();
                if (StringDecoder7.F("", (byte) 44, 70).length()
                        < StringDecoder7.A("", (byte) 44, 65).length()) {
                    return;
                }
            }
        }
        // Footer shown to both kinds of sender after the info lines.
        sender.add(decryptSite19(site19Index & site19IndexMask, site19Key));
    }

    /**
     * Bootstrap method with the (Lookup, String, MethodType) → Object shape that bootstrapType
     * describes. It finds a static method of InfoCommand and wraps it in a MutableCallSite.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the requested methodType. CallSiteLinker.site
            // later checks that the resulting target type equals that type exactly.
            return new MutableCallSite(lookup.findStatic(InfoCommand.class, StringDecoder7.C("", (byte)102, 67), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)102, 66), InfoCommand.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // Any failure is rethrown as a RuntimeException whose message includes the requested
            // name and the method type, with the original exception kept as the cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte)102, 70)).append(string).append(StringDecoder7.E("", (byte)102, 69)).append(methodType.toString())), exception);
        }
    }

    // Decrypts the Base64/DES string at the given index once and caches the result.
    private static String decryptStringAt(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is the seed XORed with 0x72 and then with a fixed 64-bit mask, so the
        // same seed always yields the same key.
        long key = seed ^ 0x72L ^ 0xAD5D79EE14080D82L;
        // The whole decryption runs only on a cache miss; later calls return the stored string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are fetched per miss. A lookup failure is rethrown as
                // a RuntimeException without the original cause.
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte)92, 65));
                factory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)92, 66));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte)92, 67));
            }
            "".length();
            if (StringDecoder7.A("", (byte)92, 65).length() < StringDecoder7.A("", (byte)92, 65).length()) {
                return null;
            }
            // The key array has constants[44] = 0x2e ^ 0x26 = 8 bytes, the size DESKeySpec reads.
            byte[] keyBytes = new byte[constants[44]];
            // constants[45] is 0x22 ^ 0x1a = 56, so shifting right by 56 keeps only the top byte
            // of the key.
            keyBytes[constants[0]] = (byte)(key >>> constants[45]);
            for (int i = constants[3]; i < constants[44]; ++i) {
                // Shifting left by i*8 and then right by 56 extracts byte i counted from the most
                // significant end; for example, i = 2 takes bits 47 to 40.
                keyBytes[i] = (byte)(key << i * constants[44] >>> constants[45]);
                "".length();
                if ((14 + 125 - 13 + 21 ^ 133 + 65 - 63 + 15) == 0) {
                    return null;
                }
            }
            // The cipher mode comes from constants[46], and the IV is an 8-byte zeroed array
            // matching the key length.
            cipher.init(constants[46], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[44]]));
            // The entry is Base64-decoded, passed through doFinal and read as UTF-8. A null or
            // malformed entry throws here before anything is cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Two threads that miss at once both decrypt and both store the result; nothing
        // synchronizes this cache.
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings using a switch over a loop counter. Any throwable, including checked
     * cipher exceptions, escapes unchanged through sneakyThrow.
     */
    static void initEncryptedStrings() {
        try {
            // The seed is written to the static field before the key is derived from it.
            stringKeySeed = 448425346519435556L;
            // Unlike decryptStringAt, this key is derived without the extra XOR with 0x72.
            long decryptionKey = stringKeySeed ^ 0xAD5D79EE14080D82L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte)49, 67));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)49, 70));
            // Same 8-byte, big-endian key layout as in decryptStringAt.
            byte[] keyBytes = new byte[constants[44]];
            keyBytes[constants[0]] = (byte)(decryptionKey >>> constants[45]);
            for (int i = constants[3]; i < constants[44]; ++i) {
                keyBytes[i] = (byte)(decryptionKey << i * constants[44] >>> constants[45]);
                "".length();
                if (-StringDecoder7.E("", (byte)49, 69).length() > 0) {
                    return;
                }
            }
            cipher.init(constants[46], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[44]]));
            // The loop runs from constants[0] to constants[3]; switch cases with other counter
            // values leave the table as it is.
            int decryptionTarget = constants[3];
            for (int i = constants[0]; i < decryptionTarget; ++i) {
                switch (i) {
                    case 0: {
                        // Case 0 writes every slot. Slot indexes 4 through 19 are computed entries
                        // of constants; for example, constants[48] is 0x1f ^ 0x1b = 4 and
                        // constants[61] is 0x2b ^ 0x38 = 19.
                        encryptedStrings[constants[0]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[3]] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[constants[46]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[47]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[48]] = StringDecoder7.B("", (byte)49, 66);
                        // constants[16] is 184 ^ 189 = 5, which is why slot 5 sits between slots 4
                        // and 6 in this list.
                        encryptedStrings[constants[16]] = StringDecoder7.D("", (byte)49, 68);
                        encryptedStrings[constants[49]] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[constants[50]] = StringDecoder7.E("", (byte)49, 69);
                        encryptedStrings[constants[44]] = StringDecoder7.E("", (byte)49, 69);
                        encryptedStrings[constants[51]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[52]] = StringDecoder7.C("", (byte)49, 67);
                        encryptedStrings[constants[53]] = StringDecoder7.D("", (byte)49, 68);
                        encryptedStrings[constants[54]] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[constants[55]] = StringDecoder7.C("", (byte)49, 67);
                        encryptedStrings[constants[56]] = StringDecoder7.F("", (byte)49, 70);
                        encryptedStrings[constants[57]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[58]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[59]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[60]] = StringDecoder7.F("", (byte)49, 70);
                        encryptedStrings[constants[61]] = StringDecoder7.D("", (byte)49, 68);
                        "".length();
                        if (StringDecoder7.D("", (byte)49, 68).length()
                                <= -StringDecoder7.D("", (byte)49, 68).length()) {
                            return;
                        }
                        break;
                    }
                    // Case 1 writes the same twenty slots with other values. If it runs, it
                    // replaces what case 0 stored.
                    case 1: {
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[constants[3]] = StringDecoder7.D("", (byte)49, 68);
                        encryptedStrings[constants[46]] = StringDecoder7.C("", (byte)49, 67);
                        encryptedStrings[constants[47]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[48]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[16]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[49]] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[constants[50]] = StringDecoder7.D("", (byte)49, 68);
                        encryptedStrings[constants[44]] = StringDecoder7.E("", (byte)49, 69);
                        encryptedStrings[constants[51]] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[constants[52]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[53]] = StringDecoder7.C("", (byte)49, 67);
                        encryptedStrings[constants[54]] = StringDecoder7.F("", (byte)49, 70);
                        encryptedStrings[constants[55]] = StringDecoder7.B("", (byte)49, 66);
                        encryptedStrings[constants[56]] = StringDecoder7.C("", (byte)49, 67);
                        encryptedStrings[constants[57]] = StringDecoder7.E("", (byte)49, 69);
                        encryptedStrings[constants[58]] = StringDecoder7.A("", (byte)49, 65);
                        encryptedStrings[constants[59]] = StringDecoder7.D("", (byte)49, 68);
                        encryptedStrings[constants[60]] = StringDecoder7.F("", (byte)49, 70);
                        encryptedStrings[constants[61]] = StringDecoder7.A("", (byte)49, 65);
                        "".length();
                        if (StringDecoder7.E("", (byte)49, 69).length()
                                <= StringDecoder7.F("", (byte)49, 70).length()) {
                            return;
                        }
                        break;
                    }
                    // Cases 2 and 4 each change only the constants[0] slot.
                    case 2: {
                        encryptedStrings[constants[0]] = StringDecoder7.A("", (byte)49, 65);
                        "".length();
                        if (-StringDecoder7.B("", (byte)49, 66).length()
                                == StringDecoder7.F("", (byte)49, 70).length()) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[constants[0]] = StringDecoder7.C("", (byte)49, 67);
                        break;
                    }
                    default:
                        break;
                }
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.A("", (byte)49, 65).length() <= StringDecoder7.E("", (byte)49, 69).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the 62-entry table from XOR, sum and mask expressions. Several entries depend on the
     * lengths of StringDecoder7 results, so those values are fixed only at run time.
     */
    static void initConstants() {
        // Allocates exactly 62 entries; the highest slot read anywhere in the class is
        // constants[61].
        constants = new int[62];
        constants[0] = (0x2c ^ 0x3d ^ (0x8d ^ 0x8b)) & (148 + 147 - 154 + 26 ^ 41 + 131 - 32 + 36
                ^ -StringDecoder7.D("", (byte)35, 68).length());
        constants[1] = -StringDecoder7.A("", (byte)35, 65).length();
        // The pure-literal entries evaluate without calls; for example, 0x75 ^ 0x13 is 0x66.
        constants[2] = 0x75 ^ 0x13;
        constants[3] = StringDecoder7.E("", (byte)35, 69).length();
        constants[4] = 0xc7 ^ 0xa4 ^ (0x88 ^ 0x8c);
        constants[5] = -(~0x2010 & 0x291e) & (~0x242 & 0x400b4f);
        constants[6] = 0xd9 ^ 0xa3 ^ (0x4f ^ 0x43);
        constants[7] = 0x10 ^ 0 ^ (0x41 ^ 0x14);
        constants[8] = ~0x4f6b & 0x40004f6b;
        constants[9] = (4 ^ 0x71) + (0x66 ^ 0x21) - (0xda ^ 0x83) + (0x1a ^ 0x47);
        constants[10] = (0x58 ^ 0x36) + (0x1e ^ 0x66) - (62 + 9 - 58 + 190) + (0xf3 ^ 0x98);
        constants[11] = ~0x79b5 & 0x200079b5;
        constants[12] = -(-(~0x4405 & 0x7f6f) & (~0x4494 & 0x60007ffd));
        constants[13] = -(~0xc1 & 0x1dd9) & (~0x6080 & 0x37d97);
        constants[14] = StringDecoder7.D("", (byte)35, 68).length() ^ (0x66 ^ 0x28);
        constants[15] = -(~0x2658 & 0x20002658);
        constants[16] = 8 + 134 - 34 + 76 ^ 69 + 87 - 67 + 100;
        constants[17] = 0xc0 ^ 0x8b;
        constants[18] = -(~0x2088 & 0x2b9d) & (~0x14ab & 0x5fbf);
        constants[19] = (0xab ^ 0xbf) + (0xd8 ^ 0x92) - -(0x76 ^ 0x66) + (0x5e ^ 0x43);
        constants[20] = -(-(~0xd50 & 0x7dd7) & (~0xe50 & 0x70007ed6));
        constants[21] = -(~0x2800 & 0x7bf3) & (~0x404 & 0x1057f6);
        constants[22] = 81 + 168 - 49 + 12;
        constants[23] = -(~0x1046 & 0x587f) & (~0xc3 & 0x500048fb);
        constants[24] = -(-(~0x5291 & 0x72f7) & (~0x4a0a & 0x30006a6f));
        constants[25] = -(~0x2000 & 0x3da2) & (~0x6258 & 0x30007ff9);
        constants[26] = ~0x23f6 & 0x68023f6;
        constants[27] = 0xe0 ^ 0x82 ^ (0x4a ^ 0x3f);
        constants[28] = -(~0x704 & 0x676e) & (~0x1194 & 0x7ffd);
        constants[29] = 0xf9 ^ 0xa8 ^ (0xbc ^ 0xa5);
        constants[30] = ~0x3b08 & 0x3f1f;
        constants[31] = (0x8f ^ 0xa7) + (86 + 63 - 84 + 68) - (0x78 ^ 4) + (0xfc ^ 0x87);
        constants[32] = 193 + 17 - 121 + 166;
        constants[33] = -(~0x5267 & 0x10005267);
        constants[34] = ~0x109b & 0x800109b;
        constants[35] = -(-(~0x2318 & 0x6fbf) & (~0 & 0x78004ca6));
        constants[36] = (0x18 ^ 0x1c) + (0x97 ^ 0xac) - -(0x3f ^ 0x13) + (0x61 ^ 0x54);
        constants[37] = -(~0x110c & 0x1f2d) & (~0x21ce & 0x4802fee);
        constants[38] = 43 + 73 - 37 + 103;
        constants[39] = -(-(~0x3274 & 0x73ff) & (~0x3851 & 0x380079db));
        constants[40] = -(~0x500 & 0x2f9b) & (~0x5064 & 0xa07afe);
        constants[41] = 46 + 129 - 68 + 28 ^ 93 + 42 - 109 + 154;
        constants[42] = ~0xfd7 & 0x5fd7;
        constants[43] = 33 + 144 - -2 + 23;
        // These two entries are the DES key length (8) and the top-byte shift (56) used by both
        // key builders.
        constants[44] = 0x2e ^ 0x26;
        constants[45] = 0x22 ^ 0x1a;
        constants[46] = StringDecoder7.F("", (byte)35, 70).length();
        constants[47] = StringDecoder7.D("", (byte)35, 68).length();
        constants[48] = 0 ^ 0x1f ^ (0x86 ^ 0x9d);
        constants[49] = 0x20 ^ 0x26;
        constants[50] = 0x36 ^ 0x31;
        constants[51] = 0x9a ^ 0x93;
        constants[52] = 0x97 ^ 0x9d;
        constants[53] = 0x9b ^ 0x90;
        constants[54] = 61 + 62 - 99 + 158 ^ 73 + 179 - 177 + 111;
        constants[55] = 0x68 ^ 0x41 ^ (0x92 ^ 0xb6);
        constants[56] = 0x4f ^ 0x2c ^ (4 ^ 0x69);
        constants[57] = 0x90 ^ 0xb6 ^ (0x82 ^ 0xab);
        constants[58] = 0xba ^ 0xbd ^ (0xbb ^ 0xac);
        constants[59] = 7 ^ 0x55 ^ (0x69 ^ 0x2a);
        constants[60] = 0 ^ 0x12;
        constants[61] = 0xe8 ^ 0xc3 ^ (0x4a ^ 0x72);
    }

    /**
     * Rethrows any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass unchecked. The RuntimeException return type lets callers write `throw sneakyThrow(t)`.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Site 0 uses cell 0. Cell 1 holds the bootstrap handle, and sites 1 through 19 use cells 2
     * through 20.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // The first call links the site; later calls reuse the cell, which holds either the call
        // site or the linkage error.
        if (linked == null) {
            try {
                // The site is linked with this class's own lookup and with siteType, so its target
                // must have exactly the (int, long) → String type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                // A LinkageError is stored rather than rethrown here, so this call and every later
                // call fail with the same error through get().
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the argument and result types to match exactly; the String cast
            // and the (int, long) arguments supply that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked exceptions from the cipher, is
            // rethrown unwrapped.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method once and caches its handle in cell 1 for all twenty sites.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(InfoCommand.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are first converted to the matching LinkageError, so cell 1
                // only ever stores that error type.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        // Throws the stored error instead if the lookup failed.
        return (MethodHandle) linked.get();
    }

    /**
     * The three bootstrap parameters in order: lookup, name and method type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every decryptSite call site is checked against and invoked with.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decryptSite0, using cell 2.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 3; site 2 receives its key XORed with site2KeyMask.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 4.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 5.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 6.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 7.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 8.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 9.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 10.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 11.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 12.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 13.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 14.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 15.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 16.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 17.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 18.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 19.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Uses cell 20, the last of the 21 cells.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches each lazily linked call site (or the linkage error) in its own cell.
    private static final class CallSiteLinker {
        /**
         * One slot per cached item: index 1 for the bootstrap handle and the others for call
         * sites.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        /**
         * The linked object, either a CallSite or a MethodHandle; null when error is set.
         */
        final Object value;
        /**
         * Error captured during linking; when it is present, get() throws it instead of returning
         * value.
         */
        final LinkageError error;

        static {
            // 21 cells cover site 0, the bootstrap handle and sites 1 through 19.
            cells = new AtomicReferenceArray<>(21);
        }

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns whatever the slot holds.
         * When threads race, all of them end up using the first stored result.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }

        /**
         * Rethrows the same LinkageError instance on every call once linking has failed.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // A non-CallSite result becomes a ClassCastException, which the catch below wraps
                // in BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType, so a target with any other type is
                // rejected.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant for constant values: the bootstrap must take at least two parameters with a
         * Lookup first, and its result is passed through identity on the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Calling identity on the requested class converts the bootstrap result to that
                // class, so a value of the wrong type fails here.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is,
         * otherwise an error type matching the exception is built.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // IncompatibleClassChangeError is the default when the exception is none of the three
            // checked types below; those types are disjoint, so at most one if replaces it.
            LinkageError copy = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                copy = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                copy = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                copy = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause, or the exception itself when it
            // has none.
            copy.initCause(exception.getCause() == null ? exception : exception.getCause());
            return copy;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by every decryptSite catch block.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
