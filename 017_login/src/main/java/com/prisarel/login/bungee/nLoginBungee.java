/*
 * Runs as the BungeeCord entry point of the login plugin: a static initializer first fills a table
 * of integer indices, then cuts pieces out of this class's own source file name and turns each
 * piece and password pair into one entry of the strings table, and every later message, command
 * name and channel name is read from that table by index. The constructor picks aegis mode from
 * the proxy's name and version, and enablePlugin uses it to choose which login listener to
 * register. enablePlugin wires the message bridge, listeners, commands and optional module, then
 * grows the shared commandNames set and dispatches each name through MessageLogger. The static
 * order initInts, loadFileNameParts, decryptStrings must hold, because each step indexes tables
 * filled by the step before it.
 */
package com.prisarel.login.bungee;

import com.prisarel.login.core.nLogin;
import com.prisarel.login.ncore.bungee.events.BungeeListener;
import com.prisarel.login.AbstractCommand;
import com.prisarel.login.BukkitEventListener;
import com.prisarel.login.BungeeLoginHandler;
import com.prisarel.login.BungeePluginMessageListener;
import com.prisarel.login.CharShiftCipher;
import com.prisarel.login.FallbackStringDecoder;
import com.prisarel.login.GenericConsumer;
import com.prisarel.login.JoinListener;
import com.prisarel.login.LoginHandler3;
import com.prisarel.login.LoginListener;
import com.prisarel.login.LoginPlugin7;
import com.prisarel.login.LoginStage;
import com.prisarel.login.LookupStringDecoder;
import com.prisarel.login.MessageLogger;
import com.prisarel.login.NetworkChecker;
import com.prisarel.login.PlayerListener;
import com.prisarel.login.PluginMessageBridge;
import com.prisarel.login.PluginModule;
import com.prisarel.login.PreLoginListener;
import com.prisarel.login.RelativeTime;
import com.prisarel.login.ShiftDecoder;
import com.prisarel.login.StringCipherUtils;
import com.prisarel.login.StringDecoder;
import com.prisarel.login.StringDecoder4;
import com.prisarel.login.StringDecoder5;
import com.prisarel.login.StringDecoder6;
import com.prisarel.login.StringDecoder7;
import com.prisarel.login.StringDecoder8;
import com.prisarel.login.StringDecoder9;
import com.prisarel.login.StringDecoder10;
import com.prisarel.login.StringDecoder12;
import com.prisarel.login.StringDecoder13;
import com.prisarel.login.StringDecoder14;
import com.prisarel.login.StringDecoder15;
import com.prisarel.login.StringDecoder17;
import com.prisarel.login.StringDecoder18;
import com.prisarel.login.StringDecoder19;
import com.prisarel.login.StringDecoder20;
import com.prisarel.login.StringDecoder21;
import com.prisarel.login.StringDecoder22;
import com.prisarel.login.StringDecoderA;
import com.prisarel.login.StringDecoderB;
import com.prisarel.login.StringDecrypter2;
import com.prisarel.login.StringDecryptor9;
import com.prisarel.login.StringDecryptorAlt;
import com.prisarel.login.StringUnshifter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.BungeeCord;

/**
 * The superclass receives strings[ints[0]] in the constructor, so the static initializer must have
 * filled the strings table before any instance exists.
 */
public class nLoginBungee extends LoginPlugin7 {

    /**
     * Set in the static block after decryptStrings has run; being final it is never reassigned
     * afterwards.
     */
    public static final String messagePrefix;
    /**
     * Filled by decryptStrings and sized by ints[50]; a slot holds null when its decryption threw,
     * because both decrypt methods return null on failure.
     */
    public static String[] strings;
    public static final String separator;
    /**
     * Created in enablePlugin and null until then; getMessenger hands back this field as it is.
     */
    public PluginMessageBridge messenger;
    /**
     * Filled once by initInts; every array index and several byte and character constants in this
     * class come from it, so it must be ready before any other static step runs.
     */
    public static int[] ints;
    /**
     * Starts as a copy of defaultCommands and grows in enablePlugin with nine more names and the
     * registry's names; as a static HashSet it is shared by every instance, and repeated names
     * collapse into one.
     */
    public static final Set<String> commandNames;
    /**
     * True when the proxy's name or version matches one of two table strings; fixed in the
     * constructor and later used to pick the login listener.
     */
    public final boolean aegis;
    /**
     * Pieces cut from this class's source file name by loadFileNameParts and consumed pairwise by
     * decryptStrings, which sets this field back to null when it is done.
     */
    public static String[] fileNameParts;
    /**
     * Kept apart from commandNames so that names added during enable never reach this set.
     */
    public static final Set<String> defaultCommands;

    static {
        // initInts runs first because both the file name split and the decryption read indices and
        // constants from ints.
        initInts();
        loadFileNameParts();
        // decryptStrings reads fileNameParts, so it must come after loadFileNameParts.
        decryptStrings();
        messagePrefix = strings[ints[38]];
        separator = strings[ints[39]];
        // Ten default names from entries ints[40] to ints[49] go into an array sized by ints[10];
        // the HashSet built from it drops any duplicates.
        String[] defaults = new String[ints[10]];
        defaults[ints[0]] = strings[ints[40]];
        defaults[ints[1]] = strings[ints[41]];
        defaults[ints[2]] = strings[ints[42]];
        defaults[ints[3]] = strings[ints[43]];
        defaults[ints[4]] = strings[ints[44]];
        defaults[ints[5]] = strings[ints[45]];
        defaults[ints[6]] = strings[ints[46]];
        defaults[ints[7]] = strings[ints[47]];
        defaults[ints[8]] = strings[ints[48]];
        defaults[ints[9]] = strings[ints[49]];
        defaultCommands = new HashSet<>(Arrays.asList(defaults));
        // A separate copy, so defaultCommands stays as built while commandNames is added to later.
        commandNames = new HashSet<>(defaultCommands);
    }

    // the encrypted string parts are taken from this class's source file name
    public static void loadFileNameParts() {
        // The frame at ints[0] of a fresh stack trace supplies the file name, so every piece
        // depends on the name recorded for this source and renaming the file changes all of them.
        String fileName = new Exception().getStackTrace()[ints[0]].getFileName();
        // Keeps the text after the first occurrence of one decoded marker, shifted by ints[1], and
        // before the last occurrence of another, then splits it on a third decoded pattern, which
        // String.split reads as a regular expression; a missing end marker makes lastIndexOf
        // return -1 and substring throw.
        fileNameParts = fileName.substring(fileName.indexOf(StringDecoder14.decodeBase("", (byte) 105,
                65)) + ints[1],
                fileName.lastIndexOf(StringCipherUtils.decodeWide("", (byte) 105, 71)))
                .split(StringDecoder18.decodeWide("", (byte) 105, 71));
    }

    public boolean isAegis() {
        return aegis;
    }

    /**
     * Turns one piece into text in two stages: each character is first XORed with its position and
     * with a seed mixed with the caller's class name, then the result is Base64-decoded and run
     * through a javax.crypto Cipher keyed by a digest of the original seed followed by password.
     * Any exception is printed and yields null, so a bad piece leaves a null slot in strings
     * instead of stopping the static initializer.
     */
    public static String decryptAes(String encrypted, String password, long seed) {
        try {
            // The frame at ints[2] of the current thread's stack is taken as the caller; its class
            // name feeds the seed, so the same input decodes differently when called from another
            // class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[ints[2]];
            caller.getLineNumber();
            String callerClass = caller.getClassName();
            // The untouched seed is kept for the key digest, while the other copy is altered to
            // build the character mask.
            long originalSeed = seed;
            long seedCopy = seed;
            // The input length modulo ints[5] also enters the mask, so inputs of different lengths
            // get different masks.
            int remainder = encrypted.length() % ints[5];
            String className;
            if (callerClass != null) {
                className = callerClass;
                "".length();
                if (FallbackStringDecoder.decodeWide("", (byte) 25, 71).length()
                        > StringDecoderB.decodeMixed("", (byte) 25, 69).length()) {
                    return null;
                }
            } else {
                // Without a caller class name, the hash term is taken from an empty name instead.
                className = "";
            }
            // Addition binds tighter than XOR, so this computes seedCopy ^ (remainder + hashCode);
            // for example seedCopy 8, remainder 1 and a hashCode of 2 give 8 ^ 3 = 11.
            seed = seedCopy ^ remainder + className.hashCode();
            char[] chars = new char[encrypted.length()];
            // Writes start at ints[64] + 1 and step by one per input character, so chars must have
            // a slot for each write, or the array access throws and the catch returns null.
            int index = ints[64];
            char[] input = encrypted.toCharArray();
            int length = input.length;
            int i = ints[0];
            while (i < length) {
                char c = input[i];
                index++;
                // The char cast keeps only the low 16 bits of the long XOR; for example with index
                // 0 and a seed whose low bits are 0x0003, 'A' (0x41) becomes 0x42.
                chars[index] = (char) (c ^ index ^ seed);
                i++;
                "".length();
                if (((0xa7 ^ 0xc7) & ~(0x57 ^ 0x37)) != 0) {
                    return null;
                }
            }
            Charset utf8 = StandardCharsets.UTF_8;
            // The digest algorithm name is spelled out from table bytes into an array of length
            // ints[3] and read as UTF-8.
            byte[] digestName = new byte[ints[3]];
            digestName[ints[1]] = (byte) ints[54];
            digestName[ints[2]] = (byte) ints[55];
            new String(digestName, utf8);
            String encryptedText = new String(chars);
            digestName[ints[0]] = (byte) ints[58];
            String digestAlgorithm = new String(digestName, utf8);
            // The cipher name is built the same way, from the bytes in ints[54], ints[66] and
            // ints[67].
            byte[] cipherName = new byte[ints[3]];
            cipherName[ints[2]] = (byte) ints[66];
            cipherName[ints[0]] = (byte) ints[54];
            cipherName[ints[1]] = (byte) ints[67];
            String cipherAlgorithm = new String(cipherName, utf8);
            // Key bytes are the digest of originalSeed's decimal text followed by password, cut to
            // ints[8] bytes by Arrays.copyOf, which pads with zeros if the digest is shorter.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(password)).getBytes(utf8)), ints[8]),
                    cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher is initialized with the opmode held in ints[2]; the masked text is then
            // Base64-decoded, passed through doFinal, and the output is read back as UTF-8.
            cipher.init(ints[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null before enablePlugin has created the bridge.
     */
    public PluginMessageBridge getMessenger() {
        return messenger;
    }

    /**
     * Decodes a piece made of leading filler, a Base64 body and trailing decimal digits: the
     * digits give where the body starts, and the body is decoded and run through a Cipher keyed by
     * the whole digest of seed followed by password. Unlike decryptAes there is no character mask,
     * no dependence on the caller, and no cut of the key. Exceptions are printed and yield null.
     */
    public static String decryptIndexed(String encrypted, String password, long seed) {
        try {
            // The cipher and digest names are assembled from table bytes written in scattered
            // order before each array is turned into a UTF-8 string.
            byte[] cipherName = new byte[ints[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            cipherName[ints[5]] = (byte) ints[51];
            cipherName[ints[3]] = (byte) ints[52];
            byte[] digestName = new byte[ints[3]];
            cipherName[ints[4]] = (byte) ints[53];
            digestName[ints[1]] = (byte) ints[54];
            digestName[ints[2]] = (byte) ints[55];
            cipherName[ints[6]] = (byte) ints[56];
            cipherName[ints[7]] = (byte) ints[57];
            new String(digestName, utf8);
            digestName[ints[0]] = (byte) ints[58];
            String digestAlgorithm = new String(digestName, utf8);
            cipherName[ints[1]] = (byte) ints[59];
            cipherName[ints[0]] = (byte) ints[60];
            cipherName[ints[2]] = (byte) ints[61];
            String cipherAlgorithm = new String(cipherName, utf8);
            // The key takes the full digest output, so a digest length that does not suit the
            // cipher makes init throw, and the method returns null.
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(seed).append(password)).getBytes(utf8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(ints[2], key);
            String text = encrypted;
            int textLength = encrypted.length();
            // Two characters from ints[50] and ints[62] form a decimal number used in the marker
            // test below; if it cannot be parsed, parseInt throws and the method returns null.
            char[] digits = new char[ints[2]];
            digits[ints[0]] = (char) ints[50];
            digits[ints[1]] = (char) ints[62];
            String number = new String(digits);
            int offset = ints[63];
            int marker;
            // The position checked is textLength * (1 + ints[64]); the character found there
            // decides whether the trailing index uses the wide or the narrow digit count.
            if (text.charAt(textLength + textLength * ints[64])
                    == (char) (ints[65] / (Integer.parseInt(number) + ints[1]) * ints[10] + ints[9]) + offset) {
                marker = ints[1];
                "".length();
                if (StringDecoder22.decodeChars("", (byte) 93, 67).length() <= 0) {
                    return null;
                }
            } else {
                marker = ints[0];
            }
            // narrowSuffix is wideSuffix minus ints[1], and the same choice sets both the digits
            // read here and the characters cut off later.
            int hasMarker = marker;
            int wideSuffix = ints[2];
            int narrowSuffix = wideSuffix - ints[1];
            String source = text;
            int length = text.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = wideSuffix;
                "".length();
                if (StringUnshifter.decodeShifted("", (byte) 93, 68).length()
                        > StringDecoder.decodeOffset("", (byte) 93, 70).length()) {
                    return null;
                }
            } else {
                suffixLength = narrowSuffix;
            }
            // The last suffixLength characters are read as a decimal start; for example, a text
            // ending in "12" with a two-digit suffix gives start 12. Non-digits there make
            // parseInt throw and the method return null.
            String suffix = source.substring(length - suffixLength);
            int start = Integer.parseInt(suffix);
            double filler = 25.6737373474;
            // Cutting at start drops everything before the body; the trailing digits stay in place
            // until the next cut.
            text = text.substring(start);
            encrypted.length();
            String trimmed = text;
            int begin = ints[1];
            int trimmedLength = text.length();
            int end;
            if (hasMarker != 0) {
                end = wideSuffix;
                "".length();
                if (StringDecrypter2.decodeWide("", (byte) 93, 71).length() == 0) {
                    return null;
                }
            } else {
                end = narrowSuffix;
            }
            // Drops ints[1] leading characters and as many trailing characters as the suffix had,
            // leaving only the Base64 body; for example, with begin 1 and end 2, "xBODY12" becomes
            // "BODY".
            byte[] data = trimmed.substring(begin, trimmedLength - end).getBytes(utf8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the strings table once, giving each slot a piece, a password and a fixed seed, and
     * alternating between the two decrypt methods; the first nine slots take pairs from
     * fileNameParts, and the rest take decoder outputs. It must run after loadFileNameParts and
     * only once, since it clears fileNameParts at the end.
     */
    public static void decryptStrings() {
        strings = new String[ints[50]];
        strings[ints[0]] = decryptAes(fileNameParts[ints[0]], fileNameParts[ints[1]], 7427410783589113593L);
        strings[ints[1]] = decryptAes(fileNameParts[ints[2]], fileNameParts[ints[3]], 3652074577512468504L);
        strings[ints[2]] = decryptIndexed(fileNameParts[ints[4]], fileNameParts[ints[5]], 2213991000392499308L);
        strings[ints[3]] = decryptAes(fileNameParts[ints[6]], fileNameParts[ints[7]], 8113094270984102280L);
        strings[ints[4]] = decryptIndexed(fileNameParts[ints[8]], fileNameParts[ints[9]], -3792594951889273009L);
        strings[ints[5]] = decryptIndexed(fileNameParts[ints[10]], fileNameParts[ints[11]], 8232202363225340974L);
        strings[ints[6]] = decryptAes(fileNameParts[ints[12]], fileNameParts[ints[13]], -4746904305421215875L);
        strings[ints[7]] = decryptIndexed(fileNameParts[ints[14]], fileNameParts[ints[15]], -620473642104191442L);
        strings[ints[8]] = decryptIndexed(fileNameParts[ints[16]], fileNameParts[ints[17]], 7929693601690955529L);
        strings[ints[9]] = decryptIndexed(StringDecoder18.decodeWide("", (byte) 101, 71),
                StringDecryptor9.decodeChars("", (byte) 101, 67), -5180788827180971521L);
        strings[ints[10]] = decryptIndexed(LookupStringDecoder.decodeChars("", (byte) 101, 67),
                StringDecoder20.decodeOffset("", (byte) 101, 70), 2025235284319897601L);
        strings[ints[11]] = decryptAes(StringDecoder22.decodeWide("", (byte) 101, 71),
                StringDecoder12.decodeBase("", (byte) 101, 65), -6378249164178154926L);
        strings[ints[12]] = decryptIndexed(StringDecoderB.decodeBase("", (byte) 101, 65),
                StringDecoder21.decodeChars("", (byte) 101, 67), -1018703260069022221L);
        strings[ints[13]] = decryptIndexed(StringDecoder21.decodeChars("", (byte) 101, 67),
                StringDecoder17.decodeChars("", (byte) 101, 67), -2457611764051107590L);
        strings[ints[14]] = decryptIndexed(StringDecoder.decodeMixed("", (byte) 101, 69),
                StringDecryptorAlt.decodeOffset("", (byte) 101, 70), -6192328605599283204L);
        strings[ints[15]] = decryptAes(StringDecoder4.decodeChars("", (byte) 101, 67),
                StringDecoder9.decodeChars("", (byte) 101, 67), 6087149249830976448L);
        strings[ints[16]] = decryptIndexed(StringDecoder5.decodeWide("", (byte) 101, 71),
                StringDecryptorAlt.decodeShifted("", (byte) 101, 68), 4266109861621657648L);
        strings[ints[17]] = decryptIndexed(StringDecoder17.decodeShifted("", (byte) 101, 68),
                StringDecoder8.decodeMixed("", (byte) 101, 69), 715106410347475528L);
        strings[ints[18]] = decryptAes(StringDecoder17.decodeWide("", (byte) 101, 71),
                StringDecoder8.decodeChars("", (byte) 101, 67), 2645477408744513635L);
        strings[ints[19]] = decryptIndexed(StringDecoder13.decodeWide("", (byte) 101, 71),
                StringDecryptor9.decodeMixed("", (byte) 101, 69), 4672842417929461509L);
        strings[ints[20]] = decryptAes(StringDecoderA.decodeMixed("", (byte) 101, 69),
                CharShiftCipher.decodeShifted("", (byte) 101, 68), 4695086847668346257L);
        strings[ints[21]] = decryptAes(StringDecoder21.decodeShifted("", (byte) 101, 68),
                StringDecoder17.decodeBase("", (byte) 101, 65), -5505914584274002511L);
        strings[ints[22]] = decryptIndexed(StringDecoderB.decodeMixed("", (byte) 101, 69),
                CharShiftCipher.decodeBase("", (byte) 101, 65), 8550498800093964517L);
        strings[ints[23]] = decryptAes(StringDecoder4.decodeOffset("", (byte) 101, 70),
                StringDecoder19.decodeShifted("", (byte) 101, 68), 143960353324595576L);
        strings[ints[24]] = decryptIndexed(StringUnshifter.decodeShifted("", (byte) 101, 68),
                StringDecoder7.decodeShifted("", (byte) 101, 68), 1113939604486459920L);
        strings[ints[25]] = decryptIndexed(StringDecoderB.decodeShifted("", (byte) 101, 68),
                StringDecryptorAlt.decodeMixed("", (byte) 101, 69), -3175966406841394489L);
        strings[ints[26]] = decryptIndexed(StringCipherUtils.decodeWide("", (byte) 101, 71),
                StringDecoder5.decodeOffset("", (byte) 101, 70), -1440688855049257587L);
        strings[ints[27]] = decryptIndexed(StringDecoder6.decodeShifted("", (byte) 101, 68),
                StringDecoder10.decodeMixed("", (byte) 101, 69), -7470093302198027731L);
        strings[ints[28]] = decryptIndexed(StringDecoder6.decodeBase("", (byte) 101, 65),
                StringUnshifter.decodeMixed("", (byte) 101, 69), 4940316890739473209L);
        strings[ints[29]] = decryptAes(CharShiftCipher.decodeWide("", (byte) 101, 71),
                StringDecoder8.decodeOffset("", (byte) 101, 70), 1233295282587648620L);
        strings[ints[30]] = decryptIndexed(StringDecoder19.decodeBase("", (byte) 101, 65),
                FallbackStringDecoder.decodeMixed("", (byte) 101, 69), 1526971566555128169L);
        strings[ints[31]] = decryptAes(StringDecoderB.decodeOffset("", (byte) 101, 70),
                StringDecoder20.decodeWide("", (byte) 101, 71), 8654968103469020960L);
        strings[ints[32]] = decryptAes(StringDecoder18.decodeShifted("", (byte) 101, 68),
                LookupStringDecoder.decodeBase("", (byte) 101, 65), -8644425396279578170L);
        strings[ints[33]] = decryptIndexed(LookupStringDecoder.decodeBase("", (byte) 101, 65),
                StringDecoder21.decodeWide("", (byte) 101, 71), -4050695193605424721L);
        strings[ints[34]] = decryptIndexed(StringDecoder21.decodeOffset("", (byte) 101, 70),
                StringDecoder20.decodeWide("", (byte) 101, 71), 5896405048250263624L);
        strings[ints[35]] = decryptAes(StringDecoder14.decodeChars("", (byte) 101, 67),
                StringDecryptorAlt.decodeWide("", (byte) 101, 71), -3045302167580761047L);
        strings[ints[36]] = decryptIndexed(StringDecoder18.decodeBase("", (byte) 101, 65),
                StringDecrypter2.decodeOffset("", (byte) 101, 70), 6557292152356132270L);
        strings[ints[37]] = decryptAes(StringDecoderB.decodeChars("", (byte) 101, 67),
                CharShiftCipher.decodeShifted("", (byte) 101, 68), 1881172451547462617L);
        strings[ints[38]] = decryptAes(StringDecoder13.decodeOffset("", (byte) 101, 70),
                StringDecoder14.decodeBase("", (byte) 101, 65), -6760405649378203164L);
        strings[ints[39]] = decryptIndexed(FallbackStringDecoder.decodeWide("", (byte) 101, 71),
                StringDecoderA.decodeChars("", (byte) 101, 67), 7072941311616350008L);
        strings[ints[40]] = decryptAes(LookupStringDecoder.decodeShifted("", (byte) 101, 68),
                CharShiftCipher.decodeWide("", (byte) 101, 71), 7193672250621395427L);
        strings[ints[41]] = decryptIndexed(StringDecoder10.decodeBase("", (byte) 101, 65),
                ShiftDecoder.decodeBase("", (byte) 101, 65), -5016521141415197790L);
        strings[ints[42]] = decryptAes(StringDecoder15.decodeMixed("", (byte) 101, 69),
                StringDecoder17.decodeChars("", (byte) 101, 67), 1246480584652343545L);
        strings[ints[43]] = decryptAes(StringDecoder15.decodeMixed("", (byte) 101, 69),
                StringDecoder21.decodeMixed("", (byte) 101, 69), -970541021862250357L);
        strings[ints[44]] = decryptIndexed(LookupStringDecoder.decodeOffset("", (byte) 101, 70),
                StringDecoder10.decodeBase("", (byte) 101, 65), -7920110830532135731L);
        strings[ints[45]] = decryptIndexed(StringDecoderB.decodeMixed("", (byte) 101, 69),
                StringDecoder17.decodeShifted("", (byte) 101, 68), -758119357928733296L);
        strings[ints[46]] = decryptAes(StringDecoder8.decodeWide("", (byte) 101, 71),
                StringDecoder12.decodeChars("", (byte) 101, 67), 8947864041433087647L);
        strings[ints[47]] = decryptIndexed(StringDecoder17.decodeOffset("", (byte) 101, 70),
                StringDecoder15.decodeShifted("", (byte) 101, 68), -8943281594777109575L);
        strings[ints[48]] = decryptAes(StringDecoder19.decodeMixed("", (byte) 101, 69),
                StringDecoder21.decodeMixed("", (byte) 101, 69), -6710274385020384097L);
        strings[ints[49]] = decryptAes(StringDecoder6.decodeMixed("", (byte) 101, 69),
                StringDecoder13.decodeShifted("", (byte) 101, 68), -811110277734168300L);
        // With the pieces dropped after use, a second call would throw at its first access to
        // fileNameParts.
        fileNameParts = null;
    }

    /**
     * nLogin.startup must come first so that getNplugin has an environment to report the login
     * stage from. Any Throwable from the steps below is logged with strings[ints[37]] and stops
     * the whole proxy, so a failing listener or command registration is fatal.
     */
    @Override
    public void enablePlugin() {
        nLogin.startup(this);
        try {
            // Started before any logging, so the summary at the end reports the full enable time.
            RelativeTime loadingTime = new RelativeTime();
            LoginStage loginStage = getNplugin().getEnvironment().getLoginStage();
            // Every banner line and the module line are prefixed with this entry.
            String padding = strings[ints[3]];
            MessageLogger.info(padding + strings[ints[4]]);
            MessageLogger.info(padding + strings[ints[5]]);
            MessageLogger.info(padding + strings[ints[6]]);
            MessageLogger.info(padding + strings[ints[7]]);
            MessageLogger.info(padding + strings[ints[8]]);
            MessageLogger.info(padding + strings[ints[9]]);
            StringBuilder builder = new StringBuilder().append(padding).append(strings[ints[10]]).append(getVersion());
            String stageText;
            // A non-default stage is shown wrapped between two table strings; the default stage
            // shows a fixed text instead.
            if (loginStage != LoginStage.DEFAULT) {
                stageText = strings[ints[11]] + loginStage + strings[ints[12]];
                "".length();
                if (StringDecoder14.decodeShifted("", (byte) 7, 68).length() <= 0) {
                    return;
                }
            } else {
                stageText = strings[ints[13]];
            }
            MessageLogger.info(String.valueOf(builder.append(stageText)));
            MessageLogger.info(strings[ints[14]]);
            // ints[1] != 0 turns the table entry into the boolean that printStatus takes.
            getNplugin().printStatus(padding, ints[1] != 0);
            "".length();
            // If stage-specific setup throws, the failure is only logged with the stage name, and
            // the labeled break skips ahead to channel setup so startup goes on.
            stageSetup: {
                try {
                    switch (loginStage) {
                        case DEFAULT:
                            {
                                BukkitEventListener.legacy.run(getVersion());
                                "".length();
                                if (StringCipherUtils.decodeWide("", (byte) 7, 71)
                                        .length() != StringDecoder18.decodeBase("",
                                        (byte) 7, 65).length()) {
                                    return;
                                }
                                break;
                            }
                        case MODERN:
                            BukkitEventListener.modern.run(getVersion());
                            break;
                        // Stages other than DEFAULT and MODERN get no runner.
                        default:
                            break;
                    }
                } catch (Exception e) {
                    MessageLogger.info(strings[ints[15]] + loginStage);
                    break stageSetup;
                }
                "".length();
                if (StringDecoder17.decodeBase("", (byte) 7, 65).length() < 0) {
                    return;
                }
            }

            // The bridge is stored in messenger before its channel is registered, so getMessenger
            // returns it from here on.
            messenger = new PluginMessageBridge(this);
            messenger.registerChannel(strings[ints[16]], new BungeePluginMessageListener());

            PlayerListener playerListener = new PlayerListener();
            // JoinListener is passed as the one extra consumer registered alongside the player
            // listener.
            GenericConsumer[] extraListeners = new GenericConsumer[ints[1]];
            extraListeners[ints[0]] = new JoinListener();
            registerListeners(playerListener, extraListeners);
            MessageLogger.notice(strings[ints[17]]);
            // NetworkChecker.init must come before the flag checks below, which read the state it
            // sets up.
            NetworkChecker.init(this);

            if (NetworkChecker.mainFlag.isEnabled()) {
                // The alert appears only outside aegis mode, when the proxy flag is on and a
                // plugin named by strings[ints[18]] is loaded; its wording depends on online mode.
                if (!aegis && NetworkChecker.proxyFlag.isEnabled()
                        && getProxy().getPluginManager().getPlugin(strings[ints[18]]) != null) {
                    String alertText;
                    if (NetworkChecker.isOnlineMode()) {
                        alertText = strings[ints[19]];
                        "".length();
                        if ((0x19 ^ 0x10 ^ (0x47 ^ 0x4a)) > (0x3e ^ 0x2b ^ (0x5e ^ 0x4f))) {
                            return;
                        }
                    } else {
                        alertText = strings[ints[20]];
                    }
                    MessageLogger.alert(alertText);
                }
                // Within mainFlag, a single login listener is registered: PreLoginListener in
                // aegis mode, LoginHandler3 otherwise.
                BungeeListener loginListener;
                if (aegis) {
                    loginListener = new PreLoginListener();
                    "".length();
                    if (StringUnshifter.decodeChars("", (byte) 7, 67).length() == 0) {
                        return;
                    }
                } else {
                    loginListener = new LoginHandler3();
                }
                registerListeners(loginListener, new GenericConsumer[ints[0]]);
            }
            if (NetworkChecker.listenerFlag.isEnabled()) {
                // Registered when its own flag is on, independent of mainFlag and in addition to
                // any main login listener.
                registerListeners(new LoginListener(), new GenericConsumer[ints[0]]);
            }

            // The login command is registered in every case; the module below is enabled only when
            // the command flag is on.
            registerCommands(new BungeeLoginHandler(), new AbstractCommand[ints[0]]);
            if (NetworkChecker.commandFlag.isEnabled()) {
                StringBuilder moduleBuilder = new StringBuilder().append(padding);
                String moduleText;
                if (NetworkChecker.isOnlineMode()) {
                    moduleText = strings[ints[21]];
                    "".length();
                    if (StringDecryptorAlt.decodeShifted("", (byte) 7, 68).length()
                            > ShiftDecoder.decodeChars("", (byte) 7, 67).length()) {
                        return;
                    }
                } else {
                    moduleText = strings[ints[22]];
                }
                MessageLogger.info(String.valueOf(moduleBuilder.append(moduleText)));
                new PluginModule(this).onEnable();
            }

            // names is the same static set as commandNames, so these additions are shared and
            // persist; calling enablePlugin again adds nothing new because the set ignores
            // repeats.
            Set<String> names = commandNames;
            String[] extraCommands = new String[ints[9]];
            extraCommands[ints[0]] = strings[ints[23]];
            extraCommands[ints[1]] = strings[ints[24]];
            extraCommands[ints[2]] = strings[ints[25]];
            extraCommands[ints[3]] = strings[ints[26]];
            extraCommands[ints[4]] = strings[ints[27]];
            extraCommands[ints[5]] = strings[ints[28]];
            extraCommands[ints[6]] = strings[ints[29]];
            extraCommands[ints[7]] = strings[ints[30]];
            extraCommands[ints[8]] = strings[ints[31]];
            names.addAll(Arrays.asList(extraCommands));
            "".length();
            // Names from NetworkChecker.registry are added too, so the dispatch loop below covers
            // them.
            commandNames.addAll(NetworkChecker.registry.getNames());
            "".length();
            // HashSet order is unspecified, so dispatch order may differ between runs. A name
            // longer than ints[1] is sent twice: first as strings[ints[32]] followed by the name
            // without its first ints[1] characters, then as it is; with a cut of 1, "login" first
            // goes out as the prefix plus "ogin".
            for (String commandName : commandNames) {
                if (commandName.length() > ints[1]) {
                    MessageLogger.dispatch(strings[ints[32]] + commandName.substring(ints[1]), new String[ints[0]]);
                }
                MessageLogger.dispatch(commandName, new String[ints[0]]);
                "".length();
                if (-StringDecoder5.decodeShifted("", (byte) 7, 68).length() >= 0) {
                    return;
                }
            }

            // The summary joins a lead entry, the mode text, the elapsed time and a closing entry.
            StringBuilder summary = new StringBuilder().append(strings[ints[33]]);
            String modeText;
            if (NetworkChecker.isOnlineMode()) {
                modeText = strings[ints[34]];
                "".length();
                if (null != null) {
                    return;
                }
            } else {
                modeText = strings[ints[35]];
            }
            MessageLogger.info(String.valueOf(summary.append(modeText)
                    .append(loadingTime.elapsed()).append(strings[ints[36]])));
        } catch (Throwable t) {
            // Logging before stopping BungeeCord keeps the cause on record even though the proxy
            // shuts down.
            MessageLogger.logError(strings[ints[37]], t);
            BungeeCord.getInstance().stop();
            return;
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    /**
     * Fills the 68-slot table; a few entries come from the lengths that decoders return, and the
     * rest are fixed XOR and sum expressions. Every other method in the class indexes into this
     * table, so it runs first in the static block.
     */
    public static void initInts() {
        ints = new int[68];
        // Java evaluates + and - before ^, and ^ before &, so each side is summed first, then
        // XORed, and the masks are applied last.
        ints[0] = (0x82 ^ 0xba ^ (0xd1 ^ 0xbf)) & (157 + 135 - 252 + 185 ^ 129 + 36 - 140 + 158
                ^ -StringDecoder10.decodeChars("", (byte) 96, 67).length());
        ints[1] = FallbackStringDecoder.decodeShifted("", (byte) 96, 68).length();
        ints[2] = StringDecoder22.decodeOffset("", (byte) 96, 70).length();
        ints[3] = StringDecoder21.decodeBase("", (byte) 96, 65).length();
        ints[4] = 0x7a ^ 0x7e;
        ints[5] = 0x9a ^ 0x9f;
        ints[6] = 0xa3 ^ 0xa5;
        ints[7] = 0xec ^ 0x9e ^ (0x6f ^ 0x1a);
        ints[8] = 0x7c ^ 0x74;
        ints[9] = 0xa0 ^ 0xa9;
        ints[10] = 0xed ^ 0xbd ^ (0x44 ^ 0x1e);
        ints[11] = 0x8f ^ 0x84;
        ints[12] = 0x2b ^ 0x27;
        ints[13] = 170 + 181 - 177 + 27 ^ 58 + 178 - 143 + 103;
        ints[14] = 0x51 ^ 0x5f;
        ints[15] = 137 + 67 - 183 + 126 ^ 18 + 109 - 61 + 90;
        ints[16] = 0x8e ^ 0x94 ^ (0x47 ^ 0x4d);
        ints[17] = 0x6d ^ 0x7c;
        ints[18] = 0x45 ^ 0x1c ^ (0x50 ^ 0x1b);
        ints[19] = 0x10 ^ 3;
        ints[20] = 0x8d ^ 0x99;
        ints[21] = 0x7e ^ 0x66 ^ (0xb2 ^ 0xbf);
        ints[22] = 0x52 ^ 0x45 ^ StringDecoder9.decodeOffset("", (byte) 96, 70).length();
        ints[23] = 0x53 ^ 0x44;
        ints[24] = 0x3b ^ 0x23;
        ints[25] = 0x9e ^ 0x87;
        ints[26] = 96 + 70 - 91 + 56 ^ 35 + 55 - -45 + 18;
        ints[27] = 0x89 ^ 0x92;
        ints[28] = 0x7f ^ 0x63;
        ints[29] = 0xd5 ^ 0xbc ^ (0x26 ^ 0x52);
        ints[30] = 0xa8 ^ 0xb6;
        ints[31] = 0x72 ^ 0x6d;
        ints[32] = 0xd6 ^ 0x8f ^ (0x36 ^ 0x4f);
        ints[33] = 0x83 ^ 0xa2;
        ints[34] = 43 + 157 - 52 + 35 ^ 117 + 33 - 76 + 75;
        ints[35] = 45 + 138 - 30 + 26 ^ 15 + 23 - -16 + 90;
        ints[36] = 0xe7 ^ 0xc3;
        ints[37] = 0xce ^ 0xa4 ^ (2 ^ 0x4d);
        ints[38] = 0xba ^ 0x9c;
        ints[39] = 0x13 ^ 0x34;
        ints[40] = 0xb9 ^ 0x91;
        ints[41] = 0x85 ^ 0xac;
        ints[42] = 0xf ^ 0x25;
        ints[43] = 0x11 ^ 0x56 ^ (0x3f ^ 0x53);
        ints[44] = 4 + 50 - -3 + 128 ^ 128 + 69 - 112 + 64;
        ints[45] = 112 + 96 - 74 + 21 ^ 13 + 50 - -112 + 7;
        ints[46] = 0x65 ^ 0x4b;
        ints[47] = 0xd ^ 0x22;
        ints[48] = 0x5a ^ 0x60 ^ (0xc8 ^ 0xc2);
        ints[49] = 0xa4 ^ 0x95;
        ints[50] = 79 + 68 - -34 + 62 ^ 129 + 51 - 129 + 142;
        ints[51] = 38 + 239 - 90 + 68 ^ 147 + 71 - 199 + 131;
        ints[52] = 0xe4 ^ 0x93;
        ints[53] = 0xc4 ^ 0xa2;
        ints[54] = 0x5c ^ 0xa ^ (0x6a ^ 0x78);
        ints[55] = 0x28 ^ 0x1d;
        ints[56] = 0x1e ^ 0x6d;
        ints[57] = 0x70 ^ 0x18;
        ints[58] = 0x72 ^ 0x3f;
        ints[59] = 0xef ^ 0x83;
        ints[60] = 215 + 60 - 253 + 207 ^ 119 + 112 - 139 + 75;
        ints[61] = 0xcb ^ 0xa4;
        ints[62] = 0x43 ^ 0x7a;
        ints[63] = 0x55 ^ 0x62;
        // The negated length of a decoder result, used as the starting write offset in decryptAes
        // and as the position factor in decryptIndexed.
        ints[64] = -FallbackStringDecoder.decodeShifted("", (byte) 96, 68).length();
        ints[65] = 0x29 ^ 0x15;
        ints[66] = 0x7c ^ 0x51 ^ (0x7e ^ 0);
        ints[67] = 0xf7 ^ 0xb2;
    }

    /**
     * Builds the plugin with strings[ints[0]] as its name, so the static block must have filled
     * strings first; then it fixes the aegis flag.
     */
    public nLoginBungee() {
        super(strings[ints[0]]);
        int aegisFlag;
        // Both checks lowercase the proxy's text first, so only table entries in lower case can
        // match; a match in either the name or the version selects aegis.
        if (!BungeeCord.getInstance().getName().toLowerCase().contains(strings[ints[1]])
                && !BungeeCord.getInstance().getVersion().toLowerCase().contains(strings[ints[2]])) {
            aegisFlag = ints[0];
        } else {
            aegisFlag = ints[1];
            "".length();
            if (-StringDecoderA.decodeOffset("", (byte) 24, 70).length() > 0) {
                throw null;
            }
        }
        // Only the low bit of the chosen table entry decides the flag.
        aegis = (aegisFlag & 1) != 0;
    }
}
