/*
 * A player-only command that records the sender's current location in the plugin's location store,
 * under a key made from a fixed prefix and one of three accepted subcommand words, then saves the
 * store at once. A wrong argument count prints a block of usage lines instead, and tab completion
 * offers three fixed words. All message text, names and words come from a static string table that
 * is built when the class loads. Loading fills an integer table first, then reads encoded parts
 * from the class's own source file name, then decodes each string with one of two routines that
 * Base64-decode the text and run it through a Cipher keyed from a MessageDigest hash. That order
 * is required, because the later steps index into the integer table and the parts array.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Every string this command shows or matches is an entry of the static array s, and every index it
 * uses is an entry of constants, so both must be filled before any instance is used.
 */
public class LoginCommand13 extends AuthCommand {

    /**
     * Built in the static block from three decoded entries; Arrays.asList gives a fixed-size list,
     * so it cannot be added to or removed from.
     */
    static final List<String> suggestions;

    /**
     * Passes decoded entries for the name and the next string argument, a one-element alias list,
     * and two flags that are both taken from whether constants[0] is non-zero; the static block
     * has already run by the time any constructor runs.
     */
    public LoginCommand13(nLoginBukkit plugin) {
        super(plugin,
                s[constants[0]],
                s[constants[1]],
                Arrays.asList(s[constants[2]]),
                constants[0] != 0, constants[0] != 0);
    }

    @Override
    protected List<String> complete(CommandSender3 sender, String alias, String[] args) {
        // Suggestions are offered only when the argument count equals one of two table values, and
        // null is returned for every other count.
        return (args.length == constants[1] || args.length == constants[2]) ? Completions.filterByPrefix(suggestions, args) : null;
    }

    @Override
    public void execute(CommandSender3 sender2, String[] args) {
        // Non-player senders are turned away before anything else, because the success path
        // unwraps the sender as a Player to read its location.
        if (!(sender2 instanceof PlayerSender)) {
            sender2.sendMessage(Messages.get(MessageKey.PLAYER_ONLY, new Object[constants[0]]));
            return;
        }

        // Any count other than the expected one prints a header, three usage lines and a footer,
        // then stops without saving anything.
        if (args.length != constants[2]) {
            // The lowercased command name is placed into each usage line as prefix + alias +
            // middle + suffix.
            String alias = getName().toLowerCase();
            sender2.sendMessage(s[constants[3]]);
            String firstSuffix;
            // Each suffix is picked separately by useAlternateMessages, so the three lines always
            // use the same message variant only if that method returns the same value on every
            // call.
            if (useAlternateMessages()) {
                firstSuffix = s[6];
                if ((0x1c ^ 0x18) <= -TextPool.get("", (byte) 70, 69).length()) {
                    return;
                }
            } else {
                firstSuffix = s[7];
            }
            sender2.sendMessage(s[4] + alias + s[5] + firstSuffix);
            String secondSuffix;
            if (useAlternateMessages()) {
                secondSuffix = s[10];
                if (TextStore.read("", (byte) 70, 67).length() == TextBank.pull("", (byte) 70, 71).length()) {
                    return;
                }
            } else {
                secondSuffix = s[11];
            }
            sender2.sendMessage(s[8] + alias + s[9] + secondSuffix);
            String thirdSuffix;
            if (useAlternateMessages()) {
                thirdSuffix = s[14];
                if ((0x29 ^ 0xf ^ (0x23 ^ 1)) < TextVault.fetch("", (byte) 70, 65).length()) {
                    return;
                }
            } else {
                thirdSuffix = s[15];
            }
            sender2.sendMessage(s[12] + alias + s[13] + thirdSuffix);
            sender2.sendMessage(s[16]);
            return;
        }

        // Only the first argument is examined; it is lowercased and then compared with three
        // accepted words, and any other value gets an error message and leaves the stored
        // locations unchanged.
        String subcommand = args[constants[1]].toLowerCase();
        if (!subcommand.equals(s[17]) && !subcommand.equals(s[18]) && !subcommand.equals(s[19])) {
            sender2.sendMessage(useAlternateMessages() ? s[20] : s[21]);
            return;
        }
        // The key is a fixed prefix followed by the lowercased subcommand, so each accepted word
        // maps to its own entry; the location is serialized and the store is saved straight away
        // in the same chained call.
        this.plugin.getManagement().getLocations().set(s[22] + subcommand, OnlinePlayers.serialize(sender2.unwrap(Player.class).getLocation())).save();
        String result;
        if (useAlternateMessages()) {
            result = s[23];
            if (((0x5c ^ 0x4c ^ (0xc7 ^ 0x88)) & (0xb5 ^ 0x8b ^ (0xf7 ^ 0x96)
                    ^ -TextCache.take("", (byte) 70, 70).length())) != 0) {
                return;
            }
        } else {
            result = s[24];
        }
        sender2.sendMessage(result);
    }

    static void initConstants() {
        // The table has 47 entries: some are fixed XOR or arithmetic results, and others are
        // lengths or negated lengths of strings returned by the Text lookups. It must be filled
        // before loadSourceParts and initStrings, which both read it.
        constants = new int[47];
        constants[0] = (170 + 138 - 259 + 147 ^ 66 + 55 - 59 + 89)
                & (1 ^ 0xf ^ (0x9c ^ 0xc1) ^ -TextRegistry.fetch("", (byte) 23, 65).length());
        constants[1] = TextSupply.get("", (byte) 23, 69).length();
        constants[2] = TextRegistry.take("", (byte) 23, 70).length();
        constants[3] = TextTable.read("", (byte) 23, 67).length();
        constants[4] = 0xb ^ 0xf;
        constants[5] = 0x64 ^ 0x61;
        constants[6] = 0xe6 ^ 0xa3 ^ (5 ^ 0x46);
        constants[7] = 0xb9 ^ 0xbe;
        constants[8] = 120 + 169 - 195 + 92 ^ 78 + 91 - 17 + 26;
        constants[9] = 0x1d ^ 0x19 ^ (0x41 ^ 0x4c);
        constants[10] = 0x76 ^ 0x7c;
        constants[11] = 0xb8 ^ 0xb3;
        constants[12] = 0xd7 ^ 0xa6 ^ (0x4c ^ 0x31);
        constants[13] = 0x8f ^ 0x82;
        constants[14] = 0xba ^ 0xb4;
        constants[15] = 184 + 66 - 147 + 97 ^ 127 + 145 - 145 + 72;
        constants[16] = 102 + 27 - 6 + 59 ^ 140 + 28 - 60 + 58;
        constants[17] = 0xcd ^ 0x86 ^ (0x2e ^ 0x74);
        constants[18] = 0x33 ^ 0x6c ^ (0xd7 ^ 0x9a);
        constants[19] = 0x5a ^ 0x49;
        constants[20] = 0x50 ^ 0x4d ^ (0x21 ^ 0x28);
        constants[21] = 0xc ^ 0x26 ^ (0xae ^ 0x91);
        constants[22] = 0x74 ^ 0x62;
        constants[23] = 0x4e ^ 0x59;
        constants[24] = 0x89 ^ 0x87 ^ (0x2d ^ 0x3b);
        constants[25] = 0x7b ^ 0x62;
        constants[26] = 0x3a ^ 0x20;
        constants[27] = 0x70 ^ 0x3e ^ (0x7f ^ 0x2a);
        constants[28] = 0xa0 ^ 0x9a ^ (0x14 ^ 0x32);
        constants[29] = -TextLedger.load("", (byte) 23, 68).length();
        constants[30] = 0xdb ^ 0xc5 ^ (0x7e ^ 0x24);
        constants[31] = 0x57 ^ 0x62;
        constants[32] = 0x61 ^ 0x2c;
        constants[33] = 0x13 ^ 0x40;
        constants[34] = 18 + 33 - 38 + 218 ^ 114 + 53 - 158 + 153;
        constants[35] = 0x2f ^ 0x46;
        constants[36] = 0xa8 ^ 0xb3 ^ (0xac ^ 0xc0);
        constants[37] = 0xf0 ^ 0x96;
        constants[38] = 0xbc ^ 0x80 ^ (0x26 ^ 0x69);
        constants[39] = 165 + 23 - 46 + 62 ^ 9 + 160 - 32 + 27;
        constants[40] = 0xdd ^ 0xb1;
        constants[41] = 0xd4 ^ 0x96;
        constants[42] = 0xad ^ 0xc2;
        constants[43] = 0xb7 ^ 0xbd ^ (0xfc ^ 0xc4);
        constants[44] = 0x56 ^ 0xc ^ (0x52 ^ 0x31);
        constants[45] = 0x86 ^ 0xb1;
        constants[46] = 0x5d ^ 0x61;
    }

    static void initStrings() {
        // Fills the 28 entries at indexes constants[0] through constants[27]; the first eleven
        // take their two parts from sp and the rest from Text lookups, each paired with its own
        // long seed.
        s = new String[constants[28]];
        s[constants[0]] = decryptLongKeyed(sp[constants[0]], sp[constants[1]], -3897298673046284030L);
        s[constants[1]] = decryptLongKeyed(sp[constants[2]], sp[constants[3]], 8718751150983541540L);
        s[constants[2]] = decryptClassKeyed(sp[constants[4]], sp[constants[5]], 3013842210828387034L);
        s[constants[3]] = decryptLongKeyed(sp[constants[6]], sp[constants[7]], -3618288060619595860L);
        s[constants[4]] = decryptLongKeyed(sp[constants[8]], sp[constants[9]], -2144153216731375504L);
        s[constants[5]] = decryptClassKeyed(sp[constants[10]], sp[constants[11]], -1432971843022330834L);
        s[constants[6]] = decryptLongKeyed(sp[constants[12]], sp[constants[13]], 3497361576683267403L);
        s[constants[7]] = decryptClassKeyed(sp[constants[14]], sp[constants[15]], 2836571985740545108L);
        s[constants[8]] = decryptClassKeyed(sp[constants[16]], sp[constants[17]], 4108672320070077836L);
        s[constants[9]] = decryptLongKeyed(sp[constants[18]], sp[constants[19]], -9197475424974089410L);
        s[constants[10]] = decryptLongKeyed(sp[constants[20]], sp[constants[21]], 35764869258719345L);
        s[constants[11]] = decryptClassKeyed(TextArchive.read("", (byte) 43, 67), TextIndex.fetch("", (byte) 43, 65), 4334999596285864791L);
        s[constants[12]] = decryptLongKeyed(TextCatalog.pull("", (byte) 43, 71), TextTable.fetch("", (byte) 43, 65), 2528302065071623776L);
        s[constants[13]] = decryptLongKeyed(TextLibrary.read("", (byte) 43, 67), TextRepository.load("", (byte) 43, 68), 3006348407490523899L);
        s[constants[14]] = decryptClassKeyed(TextRepository.get("", (byte) 43, 69), TextDepot.load("", (byte) 43, 68), -2192269347941990808L);
        s[constants[15]] = decryptLongKeyed(TextReserve.get("", (byte) 43, 69), TextStock.fetch("", (byte) 43, 65), -6973703993152896439L);
        s[constants[16]] = decryptClassKeyed(TextCatalog.take("", (byte) 43, 70), TextBin.pull("", (byte) 43, 71), 7216239345715870801L);
        s[constants[17]] = decryptLongKeyed(TextStock.read("", (byte) 43, 67), TextReserve.load("", (byte) 43, 68), -673168508342915541L);
        s[constants[18]] = decryptClassKeyed(TextStock.take("", (byte) 43, 70), TextBox.get("", (byte) 43, 69), -7861385005647907427L);
        s[constants[19]] = decryptLongKeyed(TextBank.get("", (byte) 43, 69), TextStock.read("", (byte) 43, 67), 5060994505666861837L);
        s[constants[20]] = decryptLongKeyed(TextStore.get("", (byte) 43, 69), TextCatalog.take("", (byte) 43, 70), 5758223766420252910L);
        s[constants[21]] = decryptClassKeyed(TextBin.take("", (byte) 43, 70), TextCrate.get("", (byte) 43, 69), 736979301665665440L);
        s[constants[22]] = decryptClassKeyed(TextTable.take("", (byte) 43, 70), TextHoard.fetch("", (byte) 43, 65), 169738091826539724L);
        s[constants[23]] = decryptClassKeyed(TextRecord.take("", (byte) 43, 70), TextArchive.get("", (byte) 43, 69), 5372842704669789327L);
        s[constants[24]] = decryptClassKeyed(TextBin.fetch("", (byte) 43, 65), TextLibrary.read("", (byte) 43, 67), 333856504920393915L);
        s[constants[25]] = decryptClassKeyed(TextSupply.pull("", (byte) 43, 71), TextHoard.get("", (byte) 43, 69), 4998204460100158823L);
        s[constants[26]] = decryptClassKeyed(TextDeck.take("", (byte) 43, 70), TextBank.load("", (byte) 43, 68), 4801836030680545480L);
        s[constants[27]] = decryptLongKeyed(TextLibrary.take("", (byte) 43, 70), TextSheet.pull("", (byte) 43, 71), -6650333497611239215L);
        // The parts array is released once every entry is decoded, so initStrings cannot run a
        // second time; on a second call the first decode would throw NullPointerException when
        // indexing sp.
        sp = null;
    }

    // The encrypted string parts are carried in this class's source file name.
    static void loadSourceParts() {
        // The stack frame taken at this index supplies the file name, and a null file name would
        // throw here and fail the class's static initialization.
        StackTraceElement stackElement = new Exception().getStackTrace()[constants[0]];
        String fileName = stackElement.getFileName();
        // The part list is the text between the first marker (moved forward by constants[1]) and
        // the last marker, split on a separator.
        sp = fileName.substring(fileName.indexOf(TextBank.take("", (byte) 37, 70)) + constants[1], fileName.lastIndexOf(TextSource.pull("", (byte) 37, 71))).split(TextDeck.take("", (byte) 37, 70));
    }

    static String[] s;
    static String[] sp;
    static int[] constants;

    static {
        // The order matters: parts are read using indexes from constants, and strings are decoded
        // from those parts, so any other order would index an empty array or a null one.
        initConstants();
        loadSourceParts();
        initStrings();
        suggestions = Arrays.asList(
                s[25],
                s[26],
                s[27]);
    }

    // Decodes a string whose characters are masked with a seed mixed with the calling class name.
    public static String decryptClassKeyed(String str_enc, String whatever12, long seed) {
        try {
            // The mask depends on the class name of a frame further up the stack, so the same
            // input decodes differently when it is reached from another class.
            StackTraceElement stackElement = Thread.currentThread().getStackTrace()[constants[2]];
            stackElement.getLineNumber();
            String callerClass = stackElement.getClassName();

            long contextSeed = seed;
            // The length of the encoded text, reduced modulo constants[5], is added to the caller
            // name's hashCode and then XORed into the seed.
            int len = str_enc.length() % constants[5];
            String className = callerClass != null ? callerClass : "";

            long finalSeed = contextSeed ^ (len + className.hashCode());

            char[] chars = str_enc.toCharArray();
            char[] decoded = new char[chars.length];
            int noiseIndex = constants[29];

            // Each character is XORed with the mixed seed combined with a running counter. The
            // counter starts at constants[29] + 1 and also serves as the write index, so a start
            // below zero throws and ends in the catch below.
            for (char c : chars) {
                noiseIndex = noiseIndex + 1;
                long mask = finalSeed ^ noiseIndex;
                decoded[noiseIndex] = (char) (c ^ mask);
                if (-TextSupply.load("", (byte) 48, 68).length() == TextFeed.pull("", (byte) 48, 71).length()) {
                    return null;
                }
            }

            Charset cs = StandardCharsets.UTF_8;
            byte[] digestBytes = new byte[constants[3]];
            digestBytes[constants[1]] = (byte) constants[30];
            digestBytes[constants[2]] = (byte) constants[31];
            new String(digestBytes, cs);
            // The unmasked characters replace the input and become the Base64 text that is
            // decrypted further down.
            str_enc = new String(decoded);
            digestBytes[constants[0]] = (byte) constants[32];
            String strWBC = new String(digestBytes, cs);
            byte[] cipherBytes = new byte[constants[3]];
            cipherBytes[constants[2]] = (byte) constants[33];
            cipherBytes[constants[0]] = (byte) constants[30];
            cipherBytes[constants[1]] = (byte) constants[34];
            String whatever13 = new String(cipherBytes, cs);
            String whatever1212 = whatever13;
            // The key is the digest of the decimal seed joined with the second argument, cut to
            // the first constants[8] bytes; the digest and cipher names come from the small byte
            // arrays filled above.
            SecretKeySpec whatever14 = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(strWBC).digest((seed + whatever12)
                    .getBytes(cs)), constants[8]), whatever1212);
            String whatever15 = whatever1212;
            Cipher whatever16 = Cipher.getInstance(whatever15);
            // The mode number comes from the table; Cipher uses a plain int to choose between
            // encrypt and decrypt.
            whatever16.init(constants[2], whatever14);
            byte[] whatever17 = str_enc.getBytes(cs);
            byte[] whatever18 = Base64.getDecoder().decode(whatever17);
            byte[] str_dec = whatever16.doFinal(whatever18);
            return new String(str_dec, cs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a string wrapped with a marker character and a trailing offset of one or two digits.
    public static String decryptLongKeyed(String encryptedValue, String secretSource, long salt) {
        try {
            byte[] shift = new byte[constants[8]];
            Charset cs = StandardCharsets.UTF_8;
            shift[constants[5]] = (byte) constants[35];
            shift[constants[3]] = (byte) constants[36];
            byte[] wB = new byte[constants[3]];
            shift[constants[4]] = (byte) constants[37];
            wB[constants[1]] = (byte) constants[30];
            wB[constants[2]] = (byte) constants[31];
            shift[constants[6]] = (byte) constants[38];
            shift[constants[7]] = (byte) constants[39];
            new String(wB, cs);
            wB[constants[0]] = (byte) constants[32];
            String strWBC = new String(wB, cs);
            shift[constants[1]] = (byte) constants[40];
            shift[constants[0]] = (byte) constants[41];
            shift[constants[2]] = (byte) constants[42];
            String whatever13 = new String(shift, cs);
            String whatever1212 = whatever13;
            // Unlike decryptClassKeyed, the key here uses the full digest of the salt joined with
            // secretSource, without truncation.
            SecretKeySpec whatever14 = new SecretKeySpec(MessageDigest.getInstance(strWBC).digest((salt + secretSource)
                    .getBytes(cs)), whatever1212);
            String whatever15 = whatever1212;
            Cipher whatever16 = Cipher.getInstance(whatever15);
            whatever16.init(constants[2], whatever14);
            String str_enc = encryptedValue;
            int len = encryptedValue.length();
            char[] wBLC = new char[constants[2]];
            wBLC[constants[0]] = (char) constants[43];
            wBLC[constants[1]] = (char) constants[44];
            String whatever12 = new String(wBLC);
            // The character at position len + len * constants[29] is compared with a computed
            // character; that check decides how many trailing characters hold the offset.
            int whatever10 = len + len * constants[29];
            int whatever11 = Integer.parseInt(whatever12);
            int whatever8 = constants[45];
            int whatever9 = whatever10;
            char whatever7 = str_enc.charAt(whatever9);
            int whatever4 = whatever8;
            whatever8 = constants[46];
            whatever9 = whatever11;
            whatever8 /= (whatever9 + constants[1]);
            int whatever5 = whatever8;
            int whatever3 = constants[10];
            int whatever6 = whatever5 * whatever3;
            int whatever2 = constants[9];
            whatever6 += whatever2;
            int whatever =
                    (char) whatever6 + whatever4;
            boolean whatever1 = whatever7 == whatever;
            int check = whatever1 ? constants[1]
                    : constants[0];
            int m = constants[2];
            int m2 =
                    m - constants[1];
            int n;
            // On a match the suffix length n is constants[2]; otherwise it is one shorter, by
            // constants[1].
            if (check != 0) {
                n = m;
                if (-TextList.take("", (byte) 121, 70).length() != -TextPool.fetch("", (byte) 121, 65).length()) {
                    return null;
                }
            } else {
                n = m2;
            }
            String whatever19 = str_enc;
            int whatever20 = str_enc.length();
            String suffixStr = whatever19.substring(whatever20 - n);
            // The last n characters are parsed as a decimal offset. For example, a suffix of "12"
            // drops the first 12 characters; after that, constants[1] leading characters and the n
            // suffix characters are trimmed away. A suffix that is not a number throws
            // NumberFormatException, which the catch turns into null.
            int off = Integer.parseInt(suffixStr);
            str_enc = str_enc.substring(off);
            str_enc = str_enc.substring(constants[1], str_enc.length()
                    - n);
            // The Base64 body left after trimming is decoded and run through the cipher, and the
            // result is read as UTF-8.
            byte[] b64 = str_enc.getBytes(cs);
            byte[] bin = Base64.getDecoder().decode(b64);
            byte[] out = whatever16.doFinal(bin);
            return new String(out, cs);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
