/*
 * Listens for asynchronous pre-login events and, for a login that is still allowed, looks for a
 * cached session with the same player name. When that session holds a string pair, the pair
 * becomes a profile property on the joining player's profile, reached through a getter resolved by
 * reflection. The static initializer has to finish first: it runs Constants' setup routines in
 * order and then resolves that getter, whose name comes from the string table. If the getter could
 * not be found, every allowed login is refused. decrypt is a standalone routine that turns a
 * suffixed Base64 string into plain text with a key derived from a seed and a key part.
 */
package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

import com.prisarel.login.ncore.bukkit.events.ListenerRegistrar;

public class SkinLoginListener2
implements ListenerRegistrar {
    private static Method profileMethod;
    private static String[] encodedNames;
    private static String[] stringTable;

    /**
     * Bukkit runs HIGHEST handlers after all lower priorities, so the result checked here already
     * reflects earlier listeners. Any result other than ALLOWED leaves the event untouched.
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void accept(AsyncPlayerPreLoginEvent loginEvent) {
        if (loginEvent.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }
        // Without the reflective getter no profile can be reached, so the login is refused with
        // KICK_OTHER. The message is a string-table entry followed by the event class's canonical
        // name.
        if (Constants.profileGetter == null) {
            loginEvent.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, String.valueOf(new StringBuilder().append(Constants.strings[Constants.ints[0]]).append(AsyncPlayerPreLoginEvent.class.getCanonicalName())));
            return;
        }
        // Sessions are scanned linearly in map order. Entries with other names are skipped. The
        // first entry whose name matches ends the loop through the break below, whether or not it
        // carried a pair.
        for (PlayerData playerData : SessionCache.getSessions().values()) {
            if (!playerData.getName().equals(loginEvent.getName())) {
                "".length();
                if ((0xb1 ^ 0xb4) == 0) {
                    return;
                }
                continue;
            }
            // In the property, x supplies the value and y supplies the signature. A null pair adds
            // nothing but still stops the scan.
            StringPair3 stringPair = playerData.getHandler();
            if (stringPair != null) {
                // The getter is invoked on the event with an argument array sized from the
                // constant table. The property name is read from the string table.
                try {
                    ((PlayerProfile)Constants.profileGetter.invoke(loginEvent, new Object[Constants.ints[0]]))
                            .setProperty(new ProfileProperty(Constants.strings[Constants.ints[1]], stringPair.x, stringPair.y));
                }
                catch (IllegalAccessException | InvocationTargetException reflectiveOperationException) {
                    // A failed reflective call is printed and the handler returns, so the login
                    // goes ahead without the property.
                    reflectiveOperationException.printStackTrace();
                    "".length();
                    if (((0x8e ^ 0xc3 ^ (0x25 ^ 0x4b)) & (131 + 73 - 75 + 29 ^ 93 + 62 - 71 + 105
                            ^ -StringDecoderE.decode("\u04dc", (byte)89, 70).length()))
                            == StringDecoderF.decode("\u04dc\u04dd", (byte)89, 71).length()) {
                        return;
                    }
                    return;
                }
                "".length();
                if (StringDecoder13.decodeIndexed127Alt("\u009f", (byte)89, 65).length()
                        == -StringDecoder12.decodeShift127Alt("\u009f", (byte)89, 67).length()) {
                    return;
                }
            }
            break;
        }
    }

    static {
        Constants.initConstants();
        Constants.initFileParts();
        Constants.initStringTable();
        Constants.profileGetter = ReflectionHelper2.findMethod(AsyncPlayerPreLoginEvent.class, Constants.strings[Constants.ints[2]], new Class[Constants.ints[0]]);
    }

    /**
     * Returns the decrypted text, or null when any step throws. The exception is printed and not
     * rethrown.
     */
    public static String decrypt(String encoded, String keyPart, long seed) {
        try {
            // cipher and digest names are assembled from the constant table
            byte[] cipherNameBytes = new byte[Constants.ints[12]];
            Charset charset = StandardCharsets.UTF_8;
            cipherNameBytes[Constants.ints[5]] = (byte)Constants.ints[13];
            cipherNameBytes[Constants.ints[3]] = (byte)Constants.ints[14];
            // Both name buffers are filled index by index in scattered order. Each is turned into
            // a String only after all of its bytes are set.
            byte[] digestNameBytes = new byte[Constants.ints[3]];
            cipherNameBytes[Constants.ints[4]] = (byte)Constants.ints[15];
            digestNameBytes[Constants.ints[1]] = (byte)Constants.ints[7];
            digestNameBytes[Constants.ints[2]] = (byte)Constants.ints[8];
            cipherNameBytes[Constants.ints[16]] = (byte)Constants.ints[17];
            cipherNameBytes[Constants.ints[18]] = (byte)Constants.ints[19];
            new String(digestNameBytes, charset);
            digestNameBytes[Constants.ints[0]] = (byte)Constants.ints[9];
            String digestName = new String(digestNameBytes, charset);
            cipherNameBytes[Constants.ints[1]] = (byte)Constants.ints[20];
            cipherNameBytes[Constants.ints[0]] = (byte)Constants.ints[21];
            cipherNameBytes[Constants.ints[2]] = (byte)Constants.ints[22];
            String cipherName = new String(cipherNameBytes, charset);
            // The key bytes are the digest of the seed's decimal text followed by keyPart. For
            // example, seed 42 and keyPart "ab" hash the UTF-8 bytes of "42ab".
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(seed).append(keyPart)).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is taken from the constant table rather than a named Cipher
            // constant.
            cipher.init(Constants.ints[2], secretKeySpec);
            String payload = encoded;
            int encodedLength = encoded.length();
            char[] digitChars = new char[Constants.ints[2]];
            digitChars[Constants.ints[0]] = (char)Constants.ints[23];
            digitChars[Constants.ints[1]] = (char)Constants.ints[24];
            String digitText = new String(digitChars);
            int charOffset = Constants.ints[25];
            // the first character tells whether the offset suffix is one or two digits long
            int marker;
            // Both the position inspected and the character it is compared against are computed at
            // run time from the table. A match selects the longer offset suffix.
            if (payload.charAt(encodedLength + encodedLength * Constants.ints[6]) == (char)(Constants.ints[26] / (Integer.parseInt(digitText) + Constants.ints[1]) * Constants.ints[27] + Constants.ints[28]) + charOffset) {
                marker = Constants.ints[1];
                "".length();
                if (StringDecoderC.decode("\u009f", (byte)91, 65).length() == ((0x11 ^ 0xd) & ~(0xa2 ^ 0xbe))) {
                    return null;
                }
            } else {
                marker = Constants.ints[0];
            }
            int hasMarker = marker;
            int longSuffix = Constants.ints[2];
            // The short suffix is always exactly one character shorter than the long one.
            int shortSuffix = longSuffix - Constants.ints[1];
            String source = payload;
            int sourceLength = payload.length();
            int suffixLength;
            if (hasMarker != 0) {
                suffixLength = longSuffix;
                "".length();
                if ((0x87 ^ 0x83) == StringDecoderD.decode("\u03d5\u03d6", (byte)91, 68).length()) {
                    return null;
                }
            } else {
                suffixLength = shortSuffix;
            }
            // The trailing suffixLength characters are read as a decimal offset. For example, with
            // a two-character suffix, a string ending in "17" gives offset 17. A non-numeric
            // suffix throws NumberFormatException, which the catch below turns into null.
            String offsetText = source.substring(sourceLength - suffixLength);
            int offset = Integer.parseInt(offsetText);
            double ratio = 25.6737373474;
            // Everything before the offset is dropped. The suffix still sits at the end, so the
            // trim below removes it again along with leading characters up to the start index.
            payload = payload.substring(offset);
            encoded.length();
            String trimmed = payload;
            int start = Constants.ints[1];
            int trimmedLength = payload.length();
            int endTrim;
            if (hasMarker != 0) {
                endTrim = longSuffix;
                "".length();
                if ((0x52 ^ 0x57) == 0) {
                    return null;
                }
            } else {
                endTrim = shortSuffix;
            }
            // The remaining middle section must be valid Base64. Its decoded bytes go through the
            // cipher, and the output is read back as UTF-8.
            byte[] base64Bytes = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Bytes)), charset);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Writes three string-table entries. Each one is decoded from an encoded part paired with the
     * part that follows it, alternating between the decryptAes and decryptXor routines with a
     * fixed seed each.
     */
    private static void initStringTable() {
        Constants.strings = new String[Constants.ints[3]];
        Constants.strings[Constants.ints[0]] = Constants.decryptAes(Constants.encodedParts[Constants.ints[0]], Constants.encodedParts[Constants.ints[1]], 5039069273537870618L);
        Constants.strings[Constants.ints[1]] = Constants.decryptXor(Constants.encodedParts[Constants.ints[2]], Constants.encodedParts[Constants.ints[3]], -964032583626359774L);
        Constants.strings[Constants.ints[2]] = Constants.decryptAes(Constants.encodedParts[Constants.ints[4]], Constants.encodedParts[Constants.ints[5]], 6460035160735348407L);
        // The encoded parts are released once decoded. This means the routine depends on the parts
        // already being split and cannot run twice.
        Constants.encodedParts = null;
    }

    /**
     * Builds a 29-entry integer table from constant arithmetic and the lengths of short decoded
     * strings. Every other routine indexes into this table, so it must be filled first.
     */
    private static void initConstants() {
        Constants.ints = new int[29];
        Constants.ints[0] = (0x58 ^ 0x46 ^ (0xa6 ^ 0xa9)) & (0x59 ^ 0x6a ^ (0x3c ^ 0x1e) ^ -StringDecoderB.decodeLowAlt("\u03d5", (byte)91, 69).length());
        Constants.ints[1] = StringDecoderB.decodeBaseAlt("\u009f", (byte)91, 67).length();
        Constants.ints[2] = StringDecoder10.decodeOffset949("\u03d5\u03d6", (byte)91, 68).length();
        Constants.ints[3] = StringDecoder12.decodeShift949Alt("\u03d5\u03d6\u03d7", (byte)91, 69).length();
        Constants.ints[4] = 0x45 ^ 0x41;
        Constants.ints[5] = 9 ^ 0xc;
        Constants.ints[6] = -StringDecoder12.decodeShift127Alt("\u009f", (byte)91, 67).length();
        Constants.ints[7] = 212 + 110 - 198 + 129 ^ 98 + 8 - -47 + 32;
        Constants.ints[8] = 0xd9 ^ 0xa7 ^ (0xcd ^ 0x86);
        Constants.ints[9] = 0x7f ^ 0x32;
        Constants.ints[10] = 0x76 ^ 0x28 ^ (0x97 ^ 0x9a);
        Constants.ints[11] = 0xfc ^ 0xb9;
        Constants.ints[12] = 0x29 ^ 0x21;
        Constants.ints[13] = 32 + 127 - 129 + 168 ^ 58 + 36 - -59 + 22;
        Constants.ints[14] = 0x3c ^ 1 ^ (0x39 ^ 0x73);
        Constants.ints[15] = 0xe2 ^ 0x84;
        Constants.ints[16] = 47 + 25 - 65 + 145 ^ 28 + 24 - 11 + 117;
        Constants.ints[17] = 0x8f ^ 0xc2 ^ (0x1b ^ 0x25);
        Constants.ints[18] = 0xb2 ^ 0x8e ^ (0x53 ^ 0x68);
        Constants.ints[19] = 0xec ^ 0x84;
        Constants.ints[20] = 117 + 148 - 75 + 21 ^ 6 + 132 - 20 + 73;
        Constants.ints[21] = 0x40 ^ 2;
        Constants.ints[22] = 0x71 ^ 0x1e;
        Constants.ints[23] = 4 + 164 - 61 + 81 ^ 137 + 102 - 157 + 60;
        Constants.ints[24] = 81 + 73 - 110 + 83 ^ (0xe5 ^ 0xa3);
        Constants.ints[25] = 0xa1 ^ 0x96;
        Constants.ints[26] = 61 + 114 - 116 + 90 ^ 75 + 114 - 59 + 39;
        Constants.ints[27] = 0xbb ^ 0xb7 ^ (0xbb ^ 0xbd);
        Constants.ints[28] = 0 ^ 9;
    }

    private static void initFileParts() {
        // The source file name comes from a stack frame chosen by the constant table, not from a
        // literal.
        String fileName = new Exception().getStackTrace()[Constants.ints[0]].getFileName();
        // Takes the text between the first occurrence of one run-time-decoded marker, advanced by
        // a table offset, and the last occurrence of another. If the closing marker is absent,
        // lastIndexOf yields -1 and substring throws StringIndexOutOfBoundsException to the
        // caller.
        String encodedSection = fileName.substring(fileName.indexOf(StringDecoder13.decodeIndexed1212("\u05a0", (byte)77, 71)) + Constants.ints[1], fileName.lastIndexOf(StringDecoder13.decodeIndexed127Alt("\u017b", (byte)77, 65)));
        // The section is split on a decoded separator, and the pieces are stored in order as the
        // encoded parts consumed by the string-table setup.
        Constants.encodedParts = encodedSection.split(StringDecoderA.decodeLowAlt("\u04ab", (byte)77, 69));
    }

}
