/*
 * Screens players as they log in and turns away any whose game profile cannot be read or whose
 * first texture-property value fails isWhitelisted; players who pass have that property removed
 * from their profile. The kick and log texts, and the reflective method name used to read the
 * profile, come from decryptedStrings2. The static block fills it once, in a fixed order:
 * constants first, because every other step indexes into it, then the encrypted parts taken from
 * the source file name, then the decrypted strings. After that the parts are dropped. Rate-limited
 * warnings and the fallback kick message come from the StringCipher20 superclass.
 */
package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginListener extends StringCipher20 implements Listener {
    /**
     * Index and byte values shared by every method here; all later static setup reads it, so
     * initConstants must run first.
     */
    static int[] constants;
    /**
     * Encrypted inputs in pairs, data then pass key, taken from the file name; set back to null
     * once decryptedStrings2 is built.
     */
    static String[] fileNameParts3;
    static String[] decryptedStrings2;
    static {
        initConstants();
        initFileNameParts();
        initDecryptedStrings();
    }

    static void initConstants() {
        constants = new int[30];
        constants[0] = (0xb9 ^ 0x89) & ~(0x65 ^ 0x55);
        constants[1] = StringDecoder18.shiftDecode949Alt("", (byte) 0b1101010, 0b1000101).length();
        constants[2] = StringDecoder11.decodeOffset949("", (byte) 0b1101010, 0b1000100).length();
        constants[3] = StringDecoder7.decodeShift127("", (byte) 0b1101010, 0b1000011).length();
        constants[4] = 0x9a ^ 0x9e;
        constants[5] = 0x3e ^ 0x20 ^ (0x30 ^ 0x2b);
        constants[6] = 150 + 111 - 209 + 145 ^ 64 + 150 - 89 + 70;
        constants[7] = 0x37 ^ 0x77 ^ (0xed ^ 0xaa);
        constants[8] = 0x21 ^ 0x29;
        constants[9] = 0xef ^ 0xa7 ^ (0x67 ^ 0x26);
        constants[10] = 0x14 ^ 0x2d ^ (0x48 ^ 0x7b);
        constants[11] = 0xad ^ 0x97 ^ (0 ^ 0x31);
        constants[12] = -ShiftDecoder.decodeShift949("", (byte) 0b1101010, 0b1000100).length();
        constants[13] = 0x41 ^ 5;
        constants[14] = 0x54 ^ 0x61;
        constants[15] = 0x3f ^ 0x72;
        constants[16] = 0xdd ^ 0x8e;
        constants[17] = 0x6a ^ 0xf ^ (0xe7 ^ 0xc7);
        constants[18] = 142 + 47 - 167 + 195 ^ 62 + 27 - -85 + 2;
        constants[19] = 0x2c ^ 0x5b;
        constants[20] = 0xe0 ^ 0x86;
        constants[21] = 0x36 ^ 0x45;
        constants[22] = 0x22 ^ 0x4a;
        constants[23] = 0x75 ^ 0x19;
        constants[24] = 44 + 37 - 25 + 174 ^ 51 + 138 - 77 + 52;
        constants[25] = 0x46 ^ 0x29;
        constants[26] = 9 ^ 0x52 ^ (0x23 ^ 0x4a);
        constants[27] = 9 ^ 0x30;
        constants[28] = 7 ^ 0x30;
        constants[29] = 0xc ^ 0x30;
    }

    /**
     * Rebuilds the cipher algorithm and digest names from byte slots in constants. It then strips
     * framing characters from input, Base64-decodes the rest and decrypts it. Any exception, such
     * as a bad digit trailer, bad Base64 or an unknown algorithm, is printed and gives null.
     */
    public static String decryptString(String input, String passKey, long identifier) {
        try {
            byte[] encryptedData = new byte[constants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            encryptedData[constants[5]] = (byte) constants[18];
            encryptedData[constants[3]] = (byte) constants[19];
            byte[] secretGen = new byte[constants[3]];
            encryptedData[constants[4]] = (byte) constants[20];
            secretGen[constants[1]] = (byte) constants[13];
            secretGen[constants[2]] = (byte) constants[14];
            encryptedData[constants[6]] = (byte) constants[21];
            encryptedData[constants[7]] = (byte) constants[22];
            new String(secretGen, utf8);
            secretGen[constants[0]] = (byte) constants[15];
            String algorithm = new String(secretGen, utf8);
            encryptedData[constants[1]] = (byte) constants[23];
            encryptedData[constants[0]] = (byte) constants[24];
            encryptedData[constants[2]] = (byte) constants[25];
            String cipherInstance = new String(encryptedData, utf8);
            // The key is the digest of the identifier in decimal followed by passKey, so both the
            // long and the pass string must match those used to encrypt.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest((String.valueOf(identifier) + passKey).getBytes(utf8)), cipherInstance);
            Cipher cipher = Cipher.getInstance(cipherInstance);
            cipher.init(constants[2], keySpec);
            String delimiterPattern = input;
            int trailerLength = input.length();
            char[] magicChars = new char[constants[2]];
            magicChars[constants[0]] = (char) constants[26];
            magicChars[constants[1]] = (char) constants[27];
            String trailerMagic = new String(magicChars);
            int magicMultiplier = constants[28];
            // The last character tells whether the length trailer has one or two digits
            int trailerIndex;
            // The character read is compared with a value built from constants and trailerMagic;
            // Integer.parseInt throws if trailerMagic is not numeric, which ends in the catch and
            // returns null.
            if (delimiterPattern.charAt(trailerLength + trailerLength * constants[12]) == (char) ((constants[29] / (Integer.parseInt(trailerMagic) + constants[1])) * constants[10] + constants[9]) + magicMultiplier) {
                trailerIndex = constants[1];
                if (-TextDecoder.decode("", (byte) 13, 67).length() != -StringDecoder11.decodeOffset949("", (byte) 13, 68).length()) {
                    return null;
                }
            } else {
                trailerIndex = constants[0];
            }
            // The two possible trailer widths; trailerIndex picks the wider one when the check
            // above matched.
            int trailerEnd = constants[2];
            int trailerStart = trailerEnd - constants[1];
            String trailerStrip = delimiterPattern;
            int stripLength = delimiterPattern.length();
            int trailerSize;
            if (trailerIndex != 0) {
                trailerSize = trailerEnd;
                if (CharDecoder.decode("", (byte) 13, 70).length() < 0) {
                    return null;
                }
            } else {
                trailerSize = trailerStart;
            }
            String trailerSubstr = trailerStrip.substring(stripLength - trailerSize);
            // The trailer digits give how many leading characters to drop before the payload.
            int trailerDepth = Integer.parseInt(trailerSubstr);
            delimiterPattern = delimiterPattern.substring(trailerDepth);
            input.length();
            String cropped = delimiterPattern;
            int cropStart = constants[1];
            int cropEnd = delimiterPattern.length();
            int cropSize;
            if (trailerIndex != 0) {
                cropSize = trailerEnd;
                if (((0xc5 ^ 0x99) & ~(0xda ^ 0x86)) != 0) {
                    return null;
                }
            } else {
                cropSize = trailerStart;
            }
            // After the leading cut, the substring also skips cropStart characters at the front
            // and the trailer width at the back, so the same trailer width must be used for both
            // cuts.
            byte[] rawBytes = cropped.substring(cropStart, cropEnd - cropSize).getBytes(utf8);
            byte[] decoded = Base64.getDecoder().decode(rawBytes);
            return new String(cipher.doFinal(decoded), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works like decryptString, except the payload is first un-XORed with a seed from the
     * identifier, the input length and the calling class name. The digest key is also cut or
     * zero-padded to constants[8] bytes by Arrays.copyOf. Failures are printed and give null.
     */
    public static String decryptStringWithCaller(String encrypted, String passKey, long identifier) {
        try {
            // The character key is seeded with the calling class name
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long seed = identifier;
            int modVal = encrypted.length() % constants[5];
            String classHash;
            if (className != null) {
                classHash = className;
                if (StringCipherUtils.unshiftChars("", (byte) 64, 65).length() > EncodedStringReader.decode("", (byte) 64, 71).length()) {
                    return null;
                }
            } else {
                classHash = "";
            }
            int classHashCode = classHash.hashCode();
            // Mixing in the length remainder and the class name hash means that the same encrypted
            // text under another class name decodes to other characters.
            seed ^= modVal + classHashCode;
            char[] rebuilt = new char[encrypted.length()];
            // The counter is incremented before each write, so rebuilt is filled starting at index
            // constants[12] + 1. Each character is XORed with its position and with seed, and the
            // char cast keeps the low 16 bits.
            int i = constants[12];
            for (char current : encrypted.toCharArray()) {
                i++;
                rebuilt[i] = (char) (current ^ i ^ seed);
                if (StringUnscrambler.decode("", (byte) 64, 67).length() >= (0x79 ^ 9 ^ (0xdb ^ 0xaf))) {
                    return null;
                }
            }
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] alg = new byte[constants[3]];
            alg[constants[1]] = (byte) constants[13];
            alg[constants[2]] = (byte) constants[14];
            new String(alg, utf8);
            String encString = new String(rebuilt);
            alg[constants[0]] = (byte) constants[15];
            String methodA = new String(alg, utf8);
            byte[] combined = new byte[constants[3]];
            combined[constants[2]] = (byte) constants[16];
            combined[constants[0]] = (byte) constants[13];
            combined[constants[1]] = (byte) constants[17];
            String methodB = new String(combined, utf8);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(java.security.MessageDigest.getInstance(methodA).digest((String.valueOf(identifier) + passKey).getBytes(utf8)), constants[8]), methodB);
            Cipher cipher = Cipher.getInstance(methodB);
            cipher.init(constants[2], keySpec);
            // The un-XORed text must be valid Base64; otherwise the decoder throws and the catch
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encString.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads this class's own source file name from a stack frame, keeps the part between two
     * marker strings and splits it on a separator, so renaming the file changes every decrypted
     * string.
     */
    static void initFileNameParts() {
        // The encrypted string parts are carried in this source file's name
        StackTraceElement[] elements = new Exception().getStackTrace();
        String fileName = elements[constants[0]].getFileName();
        // The start is one position after the first marker, set by constants[1], and the end is
        // the last occurrence of the second marker; if either is absent, substring throws during
        // class initialization.
        fileName = fileName.substring(fileName.indexOf(StringDecoder21.decodeShiftedMid("", (byte) 0b1111101, 0b1000100)) + constants[1], fileName.lastIndexOf(StringDecoder4.decodeOffset127("", (byte) 0b1111101, 0b1000001)));
        fileNameParts3 = fileName.split(StringDecrypter2.decodeShift127A("", (byte) 0b1111101, 0b1000001));
    }

    public LoginListener(String token, String value) {
        super(token, value);
    }

    /**
     * Each slot pairs a data part with the pass-key part after it and a fixed identifier; slots 6
     * and 7 take their inputs from decoder calls rather than the file name.
     */
    static void initDecryptedStrings() {
        decryptedStrings2 = new String[constants[8]];
        decryptedStrings2[constants[0]] = decryptStringWithCaller(fileNameParts3[constants[0]], fileNameParts3[constants[1]], -1173695514537635656L);
        decryptedStrings2[constants[1]] = decryptStringWithCaller(fileNameParts3[constants[2]], fileNameParts3[constants[3]], -2755712419644965477L);
        decryptedStrings2[constants[2]] = decryptString(fileNameParts3[constants[4]], fileNameParts3[constants[5]], -7526292804564223425L);
        decryptedStrings2[constants[3]] = decryptStringWithCaller(fileNameParts3[constants[6]], fileNameParts3[constants[7]], -5635891205109397233L);
        decryptedStrings2[constants[4]] = decryptStringWithCaller(fileNameParts3[constants[8]], fileNameParts3[constants[9]], -6726647609342918730L);
        decryptedStrings2[constants[5]] = decryptString(fileNameParts3[constants[10]], fileNameParts3[constants[11]], 8851157981318805103L);
        decryptedStrings2[constants[6]] = decryptString(StringCipherUtils.unshiftCharsByOffset1212("", (byte) 0b11001, 0b1000111), LookupStringDecoder.shiftBack127Alt("", (byte) 0b11001, 0b1000011), -3797759032671258740L);
        decryptedStrings2[constants[7]] = decryptStringWithCaller(StringDecoder4.decodeOffset1212Block("", (byte) 0b11001, 0b1000111), StringCipherUtils.unshiftCharsByOffset949("", (byte) 0b11001, 0b1000100), -8519830836237003380L);
        // Drops the parts once decoded; running this method again would fail on the null array.
        fileNameParts3 = null;
    }

    /**
     * Runs at LOWEST priority and skips cancelled events, and the result check below leaves any
     * earlier denial unchanged.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerLogin(PlayerLoginEvent event) {
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
        InetAddress address = event.getAddress();
        String addressString;
        // A missing address, or a host string that is null, denies the login before any profile
        // work.
        if (address == null || (addressString = address.getHostAddress()) == null) {
            String disallowString = decryptedStrings2[constants[0]];
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, disallowString);
            return;
        }

        String addressCopy = addressString;
        Player player = event.getPlayer();

        GameProfile profile;
        try {
            // The method name comes from decryptedStrings2[1]; getDeclaredMethod only finds a
            // method declared on the player's runtime class itself, not one inherited from a
            // parent class.
            Method getProfileMethod = player.getClass().getDeclaredMethod(decryptedStrings2[constants[1]]);

        profile = (GameProfile) getProfileMethod.invoke(player);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            String bukkitErrorMsg = encryptedText;
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, bukkitErrorMsg);
            return;
        }
        if (((0x3d ^ 0x78) & ~(0x31 ^ 0x74)) != 0) {
            return;
        }

        // Looks up the profile's property entries under the key from decryptedStrings2[2]; an
        // empty collection means the profile carries no value to check.
        Collection<Property> textures = profile.getProperties().get(decryptedStrings2[constants[2]]);
        if (textures.isEmpty()) {
            // The warning names the player's address and is written only when isIntervalElapsed
            // returns false; the kick happens either way.
            if (!isIntervalElapsed()) {
                MessageLogger2.logWarning(decryptedStrings2[constants[3]] + addressCopy + decryptedStrings2[constants[4]]);
            }
            String disallowAddress = encryptedText;
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, disallowAddress);
            return;
        }

        // Only the first property in iteration order is checked, even when the profile holds
        // several.
        Property property = textures.iterator().next();
        String textureValue = property.getValue();
        if (!isWhitelisted(textureValue)) {
            if (!isIntervalElapsed()) {
                MessageLogger2.logWarning(decryptedStrings2[constants[5]] + addressCopy + decryptedStrings2[constants[6]]);
            }
            String blacklistMessage = this.notWhitelistedMessage;
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, blacklistMessage);
            return;
        }

        // Allowed players have every property under this key removed, which changes the profile
        // for handlers that run after this one.
        String textureKey = decryptedStrings2[constants[7]];
        profile.getProperties().removeAll(textureKey);
    }
}
