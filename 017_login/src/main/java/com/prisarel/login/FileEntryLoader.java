/*
 * Loads account entries from a text file in the plugin data folder, passes each one to
 * registerPlayer, and then continues into the parent's onPluginStart. Its literal strings live in
 * strings2, which the static block fills once. First initConstants10 fills the index table
 * constants8. Then splitFileNameParts cuts encrypted pieces out of the source file name in a stack
 * trace, and initStrings2 decrypts them pairwise through decryptKeyed. The constructors and
 * handleLogin all read strings2, so they depend on that setup having finished.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FileEntryLoader extends LoginSession5 {
    final String fileName;
    static String[] parts;
    /**
     * Computed ints that stand in for every index and size in this class, so this table must be
     * filled before the other static steps run.
     */
    static int[] constants8;
    /**
     * Decrypted strings, used as the default file name, the entry marker, the field separator, and
     * two find-and-replace pairs applied to each value.
     */
    static String[] strings2;

    @Override
    protected void handleLogin(CommandSender3 commandSender3) {
        List list = FileUtils2.readLines(new File(this.getDataFile(), this.fileName));
        // userId receives the total line count, including lines that are later skipped because
        // they lack the marker.
        this.userId = list.size();
        for (String line : (List<String>) list) {
            if (line.contains(strings2[constants8[1]])) {
                // fields[constants8[0]] becomes the name and fields[constants8[1]] the value, so a
                // marked line must split into enough fields or the indexing throws.
                String[] fields = line.split(strings2[constants8[2]]);
                String name = fields[constants8[0]];
                // Names are lowercased, so entries differing only in case reach registerPlayer
                // with the same key.
                name = name.toLowerCase();
                String value = fields[constants8[1]];
                String target = strings2[constants8[3]];
                String replacement = strings2[constants8[4]];
                // The two replace passes run in order, and the second sees the output of the
                // first, so swapping them can change the result when the patterns overlap.
                value = value.replace(target, replacement);
                target = strings2[constants8[5]];
                replacement = strings2[constants8[6]];
                value = value.replace(target, replacement);
                this.registerPlayer(name, value, null);
            }
            ((CharSequence)"").length();
            if (-IndexShiftDecoder.decode("", (byte)24, (int)67).length() > 0) {
                return;
            }
        }
        list.clear();
        this.onPluginStart(this.plugin, commandSender3);
    }

    /**
     * Decrypts seven strings, each from a pair of pieces chosen through constants8 plus a fixed
     * seed per string.
     */
    static void initStrings2() {
        strings2 = new String[constants8[7]];
        strings2[constants8[0]] = FileEntryLoader.decryptKeyed(parts[constants8[0]], parts[constants8[1]], -2835149758717997188L);
        strings2[constants8[1]] = FileEntryLoader.decryptKeyed(parts[constants8[2]], parts[constants8[3]], 761954433958066197L);
        strings2[constants8[2]] = FileEntryLoader.decryptKeyed(parts[constants8[4]], parts[constants8[5]], 1543371845215393717L);
        strings2[constants8[3]] = FileEntryLoader.decryptKeyed(parts[constants8[6]], parts[constants8[7]], -2727996909629175203L);
        strings2[constants8[4]] = FileEntryLoader.decryptKeyed(parts[constants8[8]], parts[constants8[9]], -1271281719635718373L);
        strings2[constants8[5]] = FileEntryLoader.decryptKeyed(parts[constants8[10]], parts[constants8[11]], 2615207470585371014L);
        strings2[constants8[6]] = FileEntryLoader.decryptKeyed(parts[constants8[12]], parts[constants8[13]], 1200333025506794470L);
        parts = null;
    }

    // Reads the encrypted string table out of this class's source file name
    static void splitFileNameParts() {
        Exception exception = new Exception();
        StackTraceElement stackTraceElement = exception.getStackTrace()[constants8[0]];
        String sourceName = stackTraceElement.getFileName();
        String separator = StringDecoder4.decodeOffset127Block("", (byte)107, (int)67);
        // The text starts constants8[1] characters after the first separator and ends before the
        // last occurrence of the second marker.
        int start = sourceName.indexOf(separator) + constants8[1];
        int end = sourceName.lastIndexOf(StringDecoder22.decodeShortAlt("", (byte)107, (int)65));
        String encoded = sourceName.substring(start, end);
        FileEntryLoader.parts = encoded.split(StringDecoder10.decodeOffset1212("", (byte)107, (int)70));
    }

    public FileEntryLoader(nLoginBukkit bukkit, ConfigKeys configKeys) {
        this(bukkit, configKeys, strings2[constants8[0]]);
    }

    public FileEntryLoader(nLoginBukkit bukkit, ConfigKeys configKeys, String fileName) {
        super(bukkit, configKeys);
        this.fileName = fileName;
    }

    static void initConstants10() {
        FileEntryLoader.constants8 = new int[20];
        FileEntryLoader.constants8[0] = (102 + 94 - 24 + 54 ^ 176 + 105 - 269 + 185) & (0x48 ^ 0x4d ^ (0xb5 ^ 0x97)
                ^ -StringDecoder21.decodeShiftedMid("", (byte)8, (int)68).length());
        FileEntryLoader.constants8[1] = StringDecryptor9.decryptShift1212Copy("", (byte)8, (int)71).length();
        FileEntryLoader.constants8[2] = LookupStringDecoder.shiftBack1212Alt("", (byte)8, (int)71).length();
        FileEntryLoader.constants8[3] = StringDecoder19.shiftBack949("", (byte)8, (int)68).length();
        FileEntryLoader.constants8[4] = 0xb ^ 2 ^ (0xbd ^ 0xb0);
        FileEntryLoader.constants8[5] = 0x79 ^ 0x72 ^ (0x5a ^ 0x54);
        FileEntryLoader.constants8[6] = 0x32 ^ 0x3e ^ (0x9f ^ 0x95);
        FileEntryLoader.constants8[7] = 31 + 37 - -24 + 54 ^ 75 + 126 - 78 + 26;
        FileEntryLoader.constants8[8] = 0x41 ^ 0x49;
        FileEntryLoader.constants8[9] = 0x35 ^ 0x3c;
        FileEntryLoader.constants8[10] = 0x55 ^ 0x33 ^ (0x5b ^ 0x37);
        FileEntryLoader.constants8[11] = 0x4c ^ 0x6e ^ (0x20 ^ 9);
        FileEntryLoader.constants8[12] = 0x75 ^ 0x79;
        FileEntryLoader.constants8[13] = 0xa2 ^ 0xaf ^ (0x24 ^ 0xb) & ~(0x60 ^ 0x4f);
        FileEntryLoader.constants8[14] = -StringDecoder14.shiftMid949("", (byte)8, (int)69).length();
        FileEntryLoader.constants8[15] = 99 + 119 - 58 + 64 ^ 126 + 135 - 137 + 40;
        FileEntryLoader.constants8[16] = 0x56 ^ 0x63;
        FileEntryLoader.constants8[17] = 0xf ^ 0x6f ^ (0x46 ^ 0x6b);
        FileEntryLoader.constants8[18] = 0xda ^ 0x89;
        FileEntryLoader.constants8[19] = 6 ^ 0x43;
    }

    /**
     * Recovers text in two stages. First comes a character-wise XOR keyed by seed, the text length
     * and the calling class. Then the result is Base64 decoded and passed through a block cipher
     * keyed by a digest of the original seed followed by keyPart. Returns null if any step throws.
     */
    public static String decryptKeyed(String encrypted, String keyPart, long seed) {
        try {
            // The stack frame at constants8[2] supplies the class name mixed into the XOR key, so
            // calling this from another class changes the output.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[FileEntryLoader.constants8[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalSeed = seed;
            long previousSeed = seed;
            int lengthMod = encrypted.length() % FileEntryLoader.constants8[5];
            String classNameOrEmpty;
            if (className != null) {
                classNameOrEmpty = className;
                "".length();
                if (OffsetShiftDecoder.decode("", (byte)30, (int)70).length() >= (0xb6 ^ 0xb2)) {
                    return null;
                }
            } else {
                classNameOrEmpty = "";
            }
            // The XOR key depends on the calling class
            seed = previousSeed ^ lengthMod + classNameOrEmpty.hashCode();
            char[] decoded = new char[encrypted.length()];
            // index starts at constants8[14] and is incremented before each write, so the first
            // character is stored at constants8[14] + 1 and uses that value in its XOR.
            int index = FileEntryLoader.constants8[14];
            char[] chars = encrypted.toCharArray();
            int length = chars.length;
            int position = FileEntryLoader.constants8[0];
            while (position < length) {
                char c = chars[position];
                index++;
                decoded[index] = (char)(int)(c ^ index ^ seed);
                position++;
                "".length();
                if (((83 + 223 - 304 + 227 ^ 88 + 120 - 145 + 134) & (64 + 73 - 112 + 141 ^ 72 + 104 - 51 + 9
                        ^ -StringDecoder13.decodeIndexed949("", (byte)30, (int)69).length())) != 0) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[FileEntryLoader.constants8[3]];
            digestName[FileEntryLoader.constants8[1]] = (byte)FileEntryLoader.constants8[15];
            digestName[FileEntryLoader.constants8[2]] = (byte)FileEntryLoader.constants8[16];
            new String(digestName, charset);
            String decodedText = new String(decoded);
            digestName[FileEntryLoader.constants8[0]] = (byte)FileEntryLoader.constants8[17];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[FileEntryLoader.constants8[3]];
            cipherName[FileEntryLoader.constants8[2]] = (byte)FileEntryLoader.constants8[18];
            cipherName[FileEntryLoader.constants8[0]] = (byte)FileEntryLoader.constants8[15];
            cipherName[FileEntryLoader.constants8[1]] = (byte)FileEntryLoader.constants8[19];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key material is originalSeed's decimal text followed by keyPart, for example
            // "761954433958066197" plus the piece. The digest is cut to constants8[8] bytes, so
            // that length must be one the cipher accepts.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(originalSeed).append(keyPart)).getBytes(charset)), FileEntryLoader.constants8[8]),
                    cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(FileEntryLoader.constants8[2], secretKeySpec);
            // decodedText must be valid Base64 after the XOR stage; otherwise the decoder throws
            // and the catch returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(decodedText.getBytes(charset))), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    static {
        // Order matters: both later steps index through constants8, and initStrings2 consumes the
        // parts that splitFileNameParts stores.
        FileEntryLoader.initConstants10();
        FileEntryLoader.splitFileNameParts();
        FileEntryLoader.initStrings2();
    }
}
