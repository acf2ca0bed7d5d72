/*
 * Implements a player command that takes one argument naming an authentication action from
 * ConfigKeys and starts that action's LoginSession5 for the sender. The static initializer must
 * run in a fixed order: constants first, because every other step indexes into it; then nameParts,
 * taken from the source file name of the running code; then messages, decrypted from those parts
 * and from decoder calls, after which nameParts is cleared. onCommand checks the sender and
 * argument and rejects an unknown key, a missing session, or an action that does not fit the
 * current LoginState. Otherwise it shows a title and hands the session to displayAccount three
 * seconds later.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * All user-facing text comes from the static messages table, so nothing here can run before the
 * static initializer has finished.
 */
public class LoginCommand11 extends AuthCommand {

    /**
     * Decrypted text, indexed through constants and filled once by initMessages. An entry is null
     * when its decryption failed.
     */
    static String[] messages;
    /**
     * Integer table used for every index, length and code value in this class; it must be filled
     * before any other static member is used.
     */
    static int[] constants;
    /**
     * Holds encrypted text and nonces for initMessages only. It is set to null afterwards, so it
     * cannot be read again once the class is initialized.
     */
    static String[] nameParts;

    static {
        // Order matters here: initNameParts indexes constants, and initMessages reads both
        // constants and nameParts.
        initConstants();
        initNameParts();
        initMessages();
    }

    static void initConstants() {
        constants = new int[58];
        constants[0] = (0x5F ^ 0x6F) & ~(0xF0 ^ 0xC0); // 0
        // Some entries are lengths of decoder results computed at load time rather than literals,
        // so their values depend on those decoders.
        constants[1] = StringDecryptor9.decryptShift1212Copy("", (byte) 11, 71).length();
        constants[2] = StringDecoderC.decodeBase("", (byte) 11, 65).length();
        constants[3] = StringDecoderB.decodeLow("", (byte) 11, 68).length();
        constants[4] = 0x9B ^ 0x91 ^ (0x91 ^ 0x9F); // 4
        constants[5] = 0xA5 ^ 0xA0; // 5
        constants[6] = 0xA8 ^ 0xAE; // 6
        constants[7] = 43 + 131 - 54 + 19 ^ 1 + 27 - 4 + 116; // 7
        constants[8] = 156 + 97 - 158 + 63 ^ 77 + 36 - -35 + 2; // 8
        constants[9] = 70 + 20 - -7 + 33 ^ 69 + 36 - 103 + 137; // 9
        constants[10] = 0x67 ^ 0x6D; // 10
        constants[11] = 0xBB ^ 0xB0; // 11
        constants[12] = 0x41 ^ 0x4E ^ StringDecoderE.decodeOffset127Alt("", (byte) 11, 65).length();
        constants[13] = 69 + 121 - 180 + 129 ^ 68 + 39 - -4 + 23; // 13
        constants[14] = 16 + 111 - 106 + 150 ^ 12 + 113 - 87 + 127; // 14
        constants[15] = 0x62 ^ 0x4A ^ (0x11 ^ 0x36); // 15
        constants[16] = 0x15 ^ 0x46 ^ (0x41 ^ 0x02); // 16
        constants[17] = 0xC4 ^ 0xC3 ^ (0x2F ^ 0x39); // 17
        constants[18] = 88 + 60 - 106 + 131 ^ 27 + 118 - 92 + 138; // 18
        constants[19] = 0xBF ^ 0xB3 ^ (0x92 ^ 0x8D); // 19
        constants[20] = 0x26 ^ 0x32; // 20
        constants[21] = 0x81 ^ 0x94; // 21
        constants[22] = 0x5B ^ 0x7B ^ (0x53 ^ 0x65); // 22
        constants[23] = 0x31 ^ 0x45 ^ (0x6E ^ 0x0D); // 23
        constants[24] = 0xDE ^ 0xC6; // 24
        constants[25] = 0x32 ^ 0x2B; // 25
        constants[26] = 0x56 ^ 0x4B ^ (0x79 ^ 0x7E); // 26
        constants[27] = 0x47 ^ 0x4A ^ (0x76 ^ 0x60); // 27
        constants[28] = 0x68 ^ 0x53 ^ (0xA7 ^ 0x80); // 28
        constants[29] = 0xB1 ^ 0xAC; // 29
        constants[30] = 0x90 ^ 0x8E; // 30
        constants[31] = 0xD7 ^ 0xBA ^ (0x3D ^ 0x4F); // 31
        constants[32] = 0x03 ^ 0x23; // 32
        constants[33] = 0x99 ^ 0xB8; // 33
        constants[34] = (0x8A ^ 0xC7) & ~(0x4B ^ 0x06) ^ (0xE4 ^ 0xC6); // 34
        constants[35] = 0x8F ^ 0xAC; // 35
        constants[36] = 0xE2 ^ 0xC6; // 36
        constants[37] = 0x02 ^ 0x27; // 37
        constants[38] = 0x44 ^ 0x62; // 38
        constants[39] = 0x0E ^ 0x7E ^ (0xEE ^ 0xA2); // 60
        constants[40] = 141 + 118 - 219 + 150 ^ 64 + 12 - -27 + 50; // 39
        constants[41] = -StringDecoder7.decodeShift949Alt("", (byte) 11, 69).length();
        constants[42] = 0x4A ^ 0x0E; // 68
        constants[43] = 0xD0 ^ 0xBD ^ (0x01 ^ 0x59); // 53
        constants[44] = 0xD8 ^ 0x9F ^ (0x20 ^ 0x2A); // 77
        constants[45] = 0x94 ^ 0xC7; // 83
        constants[46] = 0xF6 ^ 0x8C ^ (0x70 ^ 0x4F); // 69
        constants[47] = 47 + 163 - 72 + 73 ^ 93 + 16 - 21 + 98; // 105
        constants[48] = 0xED ^ 0x9A; // 119
        constants[49] = 0xDB ^ 0xC7 ^ (0x0A ^ 0x70); // 102
        constants[50] = 172 + 7 - 9 + 43 ^ 46 + 26 - -9 + 85; // 115
        constants[51] = 0x3C ^ 0x54; // 104
        constants[52] = 0x40 ^ 0x2C; // 108
        constants[53] = 0xF3 ^ 0xB1; // 66
        constants[54] = 0xD9 ^ 0xB6; // 111
        constants[55] = 0xF7 ^ 0xC5; // 50
        constants[56] = 44 + 78 - 47 + 94 ^ 118 + 56 - 58 + 28; // 57
        constants[57] = 0x47 ^ 0x70; // 55
    }

    /**
     * Returns an array of the given length with only index constants[0] (0) set; every other slot
     * stays null.
     */
    private static String[] firstElement(int length, String element) {
        String[] arr = new String[length];
        arr[constants[0]] = element;
        return arr;
    }

    public LoginCommand11(nLoginBukkit plugin) {
        // The two boolean arguments are constants[0] != 0, and constants[0] is 0, so both are
        // false. The list comes from Arrays.asList, so it is fixed-size and backed by the array
        // firstElement returns.
        super(plugin, messages[constants[0]], messages[constants[1]], Arrays.asList(firstElement(constants[1], messages[constants[2]])), constants[0] != 0, constants[0] != 0);
    }

    /**
     * Derives a cipher key by hashing the decimal text of key followed by nonce; for key 12 and
     * nonce "ab" the hashed input is "12ab". It then strips a length header and trailer from
     * encoded, Base64-decodes what remains, and runs it through the cipher. Any exception,
     * including a bad digit header or an index out of range, is printed and the method returns
     * null.
     */
    public static String decryptAes(String encoded, String nonce, long key) {
        try {
            // build algorithms
            Charset utf8 = StandardCharsets.UTF_8;
            // Algorithm names are assembled byte by byte from constants instead of literals, so
            // changing a constant changes which algorithm is requested.
            byte[] secretKeyFactoryBytes = new byte[constants[8]];
            secretKeyFactoryBytes[constants[5]] = (byte) constants[47];
            secretKeyFactoryBytes[constants[3]] = (byte) constants[48];
            byte[] messageDigestBytes = new byte[constants[3]];
            secretKeyFactoryBytes[constants[4]] = (byte) constants[49];
            messageDigestBytes[constants[1]] = (byte) constants[42];
            messageDigestBytes[constants[2]] = (byte) constants[43];
            secretKeyFactoryBytes[constants[6]] = (byte) constants[50];
            secretKeyFactoryBytes[constants[7]] = (byte) constants[51];
            String messageDigestAlgorithm = new String(messageDigestBytes, utf8);
            messageDigestBytes[constants[0]] = (byte) constants[44];
            // Read only after index constants[0] is written, so this name differs from the
            // previous snapshot of the same array in its first byte.
            String algorithm = new String(messageDigestBytes, utf8);
            secretKeyFactoryBytes[constants[1]] = (byte) constants[52];
            secretKeyFactoryBytes[constants[0]] = (byte) constants[53];
            secretKeyFactoryBytes[constants[2]] = (byte) constants[54];
            // Built only after every slot of secretKeyFactoryBytes has been set; reading it
            // earlier would leave zero bytes in the name.
            String secretKeyFactoryAlgorithm = new String(secretKeyFactoryBytes, utf8);

            // build parameters
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(key + nonce).getBytes(utf8)), secretKeyFactoryAlgorithm);
            // The same name serves as both the key algorithm and the cipher transformation, so the
            // provider's default mode and padding for it apply.
            Cipher cipher = Cipher.getInstance(secretKeyFactoryAlgorithm);
            // The operation mode is passed as constants[2] rather than a Cipher constant.
            cipher.init(constants[2], secretKey);

            // decrypt
            String nonce2 = encoded;
            // The marker index below is nonce3 * (1 + constants[41]). It only falls inside the
            // string when that product is 0, so the character tested is the first one; otherwise
            // charAt throws and null is returned.
            int nonce3 = encoded.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[55];
            digits[constants[1]] = (char) constants[56];
            String parsed = new String(digits);
            int charOffset = constants[57];
            // a marker character decides how many trailing digits give the offset of the payload
            int secondVerified;
            if (nonce2.charAt(nonce3 + nonce3 * constants[41]) == (char) (constants[39] / (Integer.parseInt(parsed) + constants[1]) * constants[10] + constants[9]) + charOffset) {
                secondVerified = constants[1];
                "".length();
                if (StringDecoder15.decodeWithOffset127("", (byte) 112, 67).length() < 0) {
                    return null;
                }
            } else {
                secondVerified = constants[0];
            }
            // The header is either constants[2] or one fewer digits long, depending on the marker.
            int maxMoves = constants[2];
            int minMoves = maxMoves - constants[1];
            String content = nonce2;
            int contentLength = nonce2.length();
            int moves;
            if (secondVerified != 0) {
                moves = maxMoves;
                "".length();
                if (-ShiftDecoder.decodeShift127("", (byte) 112, 67).length() >= 0) {
                    return null;
                }
            } else {
                moves = minMoves;
            }
            // The trailing moves characters must be decimal digits. For example, with moves 2 and
            // text ending in "05", securityLen is 5.
            String security = content.substring(contentLength - moves);
            int securityLen = Integer.parseInt(security);
            double nhn = 25.6737373474;
            // Drops the first securityLen characters, so the payload offset is taken from the end
            // of the original string.
            nonce2 = nonce2.substring(securityLen);
            encoded.length();
            String contentWithMoves = nonce2;
            int contentWithMovesLength = nonce2.length();
            int min;
            if (secondVerified != 0) {
                min = maxMoves;
                "".length();
                if ((0x3D ^ 0x39) <= StringDecoder13.decodeIndexed1212("", (byte) 112, 71).length()) {
                    return null;
                }
            } else {
                min = minMoves;
            }
            // Skips constants[1] further leading characters and cuts the same trailing digit count
            // again, leaving only the Base64 body.
            String content2 = contentWithMoves.substring(constants[1], contentWithMovesLength - min);
            byte[] contentBytes = content2.getBytes(utf8);
            // The decrypted bytes are read as UTF-8, so the plaintext must be valid UTF-8 to
            // round-trip.
            return new String(cipher.doFinal(Base64.getDecoder().decode(contentBytes)), utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes the frame at index constants[0] of a fresh exception, which is this method itself, and
     * reads its source file name. The text between two decoded delimiters is split into parts.
     * This requires the file name to be recorded in the class; getFileName returns null otherwise,
     * and the substring call fails during class initialization.
     */
    static void initNameParts() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        nameParts = fileName.substring(fileName.indexOf(StringCipherUtils.unshiftCharsByOffset1212("", (byte) 121, 71)) + constants[1], fileName.lastIndexOf(StringDecryptor9.decryptShift127("", (byte) 121, 65))).split(StringDecryptorAlt.decryptShift949("", (byte) 121, 68));
    }

    /**
     * Sends a header line, then lists the available actions either as interactive entries or as
     * plain lines, and ends with a closing message.
     */
    final void sendUsage(PlayerSender sender) {
        sender.sendMessage(messages[constants[3]]);
        // With screenMode on, each entry is sent through PlayerMessenger.sendWithDetail with hover
        // text and a value to suggest; this needs sender.original() to be a Bukkit Player, or the
        // cast throws.
        if (FeatureFlags.screenMode.isEnabled()) {
            PlayerMessenger sender2 = PlayerMessenger.forPlayer(((Player) sender.original()));
            ConfigKeys[] arrayOfConfigKeys = ConfigKeys.values();
            int length = arrayOfConfigKeys.length;
            int j = constants[0];
            while (j < length) {
                ConfigKeys key = arrayOfConfigKeys[j];
                // LOGIN and REGISTER are left out of the interactive list; they get their own
                // entries after the loop.
                if (key != ConfigKeys.LOGIN && key != ConfigKeys.REGISTER) {
                    StringBuilder builder = new StringBuilder().append(messages[constants[4]]).append(key.getName()).append(messages[constants[5]]);
                    String s;
                    // Each text comes in two variants chosen by call(), here and at every later
                    // call() check, so both variants in a pair must stay in step when messages
                    // change.
                    if (call()) {
                        s = String.valueOf(new StringBuilder().append(messages[constants[6]]).append(key.getName()));
                        "".length();
                        if (StringDecoderD.reveal("", (byte) 23, 71).length() != StringDecoderF.unscramble("", (byte) 23, 67).length()) {
                            return;
                        }
                    } else {
                        s = String.valueOf(new StringBuilder().append(messages[constants[7]]).append(key.getName()).append(messages[constants[8]]));
                    }
                    String msg = String.valueOf(builder.append(s).append(messages[constants[9]]));
                    String hoverMessage = call() ? messages[constants[10]] : messages[constants[11]];
                    // The suggested value is a message prefix followed by the lower-cased key
                    // name; the plain listing below uses the same pattern with another prefix.
                    String valueToSuggest = messages[constants[12]] + key.getName().toLowerCase();
                    sender2.sendWithDetail(msg, hoverMessage, valueToSuggest);
                }
                ++j;
                "".length();
                if (StringDecoder.decodeAsciiB("", (byte) 23, 65).length() <= StringDecoder6.unshiftBy949Alt("", (byte) 23, 68).length()) continue;
                return;
            }
            // After the per-key lines, a separator is sent, then two detailed entries sharing one
            // hover text, picked by call().
            sender.sendMessage(messages[constants[13]]);
            if (call()) {
                String hoverMessage = messages[constants[14]];
                sender2.sendWithDetail(messages[constants[15]], hoverMessage, messages[constants[16]]);
                sender2.sendWithDetail(messages[constants[17]], hoverMessage, messages[constants[18]]);
                "".length();
                if ((0x4C ^ 0x68 ^ (0x58 ^ 0x78)) != (0xE4 ^ 0xA7 ^ (0x31 ^ 0x76))) return;
            } else {
                String hoverMessage = messages[constants[19]];
                sender2.sendWithDetail(messages[constants[20]], hoverMessage, messages[constants[21]]);
                sender2.sendWithDetail(messages[constants[22]], hoverMessage, messages[constants[23]]);
            }
            "".length();
            if ((0xC4 ^ 0x88 ^ (0x7C ^ 0x35)) == 0) return;
        } else {
            // Without screenMode, every key, LOGIN and REGISTER included, is sent as a plain
            // message.
            ConfigKeys[] arrayOfConfigKeys2 = ConfigKeys.values();
            int length2 = arrayOfConfigKeys2.length;
            int j2 = constants[0];
            while (j2 < length2) {
                String s;
                ConfigKeys key2 = arrayOfConfigKeys2[j2];
                s = messages[constants[24]] + key2.getName().toLowerCase();
                sender.sendMessage(s);
                ++j2;
                "".length();
                if ((0x8E ^ 0xA5 ^ (0xB2 ^ 0x9D)) < StringDecoder6.unshiftBy949("", (byte) 23, 69).length()) return;
            }
        }
        sender.sendMessage(messages[constants[25]]);
    }

    /**
     * Fills messages[0] through messages[38]; constants[40] is 39, so the array has exactly those
     * slots. Each entry pairs encrypted text with a nonce and a fixed long key and goes through
     * one of the two decrypt methods. Because decryptWithClassName hashes its caller's class name,
     * those entries only decrypt correctly when called from this class.
     */
    static void initMessages() {
        messages = new String[constants[40]];
        // The first eleven entries take consecutive pairs of nameParts, indices 0 through 21, so
        // the split in initNameParts must yield at least 22 parts.
        messages[constants[0]] = decryptAes(nameParts[constants[0]], nameParts[constants[1]], 4410537294154139963L);
        messages[constants[1]] = decryptWithClassName(nameParts[constants[2]], nameParts[constants[3]], -2042737487665741490L);
        messages[constants[2]] = decryptAes(nameParts[constants[4]], nameParts[constants[5]], 9079839993859253994L);
        messages[constants[3]] = decryptWithClassName(nameParts[constants[6]], nameParts[constants[7]], -1643652231873514274L);
        messages[constants[4]] = decryptAes(nameParts[constants[8]], nameParts[constants[9]], 519369747731825033L);
        messages[constants[5]] = decryptAes(nameParts[constants[10]], nameParts[constants[11]], -2719637268853827377L);
        messages[constants[6]] = decryptAes(nameParts[constants[12]], nameParts[constants[13]], -4736424508605763621L);
        messages[constants[7]] = decryptAes(nameParts[constants[14]], nameParts[constants[15]], -1959770422249057172L);
        messages[constants[8]] = decryptAes(nameParts[constants[16]], nameParts[constants[17]], 4912620851656118369L);
        messages[constants[9]] = decryptAes(nameParts[constants[18]], nameParts[constants[19]], -7743353535388821810L);
        messages[constants[10]] = decryptWithClassName(nameParts[constants[20]], nameParts[constants[21]], -5462300627546282905L);
        // From here on, text and nonce come from decoder calls instead of nameParts.
        messages[constants[11]] = decryptWithClassName(StringDecoder6.unshiftBy949("", (byte) 24, 69), StringDecoderG.decode("", (byte) 24, 65), 5103807059463258274L);
        messages[constants[12]] = decryptAes(StringDecoder15.unshift("", (byte) 24, 68), StringDecoderR.unscramble("", (byte) 24, 67), -8063470643539983181L);
        messages[constants[13]] = decryptWithClassName(StringDecoderF.reveal("", (byte) 24, 71), StringDecoder15.reveal("", (byte) 24, 71), -6454158572345474597L);
        messages[constants[14]] = decryptWithClassName(StringDecoderH.decode("", (byte) 24, 65), StringDecoderC.unmask("", (byte) 24, 69), 3198925064177488899L);
        messages[constants[15]] = decryptAes(StringDecoder15.reveal("", (byte) 24, 71), StringDecoderI.unshift("", (byte) 24, 68), -3470138221478410585L);
        messages[constants[16]] = decryptAes(StringDecoderJ.unshift("", (byte) 24, 68), StringDecoderB.unmask("", (byte) 24, 69), 1829902468545397097L);
        messages[constants[17]] = decryptWithClassName(ShiftDecoder.unshift("", (byte) 24, 68), StringDecoderB.reveal("", (byte) 24, 71), -3810668027055143183L);
        messages[constants[18]] = decryptWithClassName(StringDecoderD.restore("", (byte) 24, 70), StringDecoderF.reveal("", (byte) 24, 71), 6433307767189699556L);
        messages[constants[19]] = decryptAes(ShiftDecoder.decode("", (byte) 24, 65), StringDecoder15.decode("", (byte) 24, 65), -3109790870343246068L);
        messages[constants[20]] = decryptAes(StringDecoderK.unshift("", (byte) 24, 68), StringDecoderL.decode("", (byte) 24, 65), 7573236946518981910L);
        messages[constants[21]] = decryptAes(StringDecoder7.unshift("", (byte) 24, 68), StringCipherUtils.unscramble("", (byte) 24, 67), 3631558401647913267L);
        messages[constants[22]] = decryptWithClassName(StringDecoderM.decode("", (byte) 24, 65), StringDecoderC.unmask("", (byte) 24, 69), -580818048657484991L);
        messages[constants[23]] = decryptWithClassName(StringDecoderK.restore("", (byte) 24, 70), StringDecoderF.unmask("", (byte) 24, 69), -5168839651577059509L);
        messages[constants[24]] = decryptAes(StringDecoderG.decode("", (byte) 24, 65), StringDecoderN.unscramble("", (byte) 24, 67), 5751967463464591335L);
        messages[constants[25]] = decryptAes(StringDecoderO.decode("", (byte) 24, 65), StringDecoderP.decode("", (byte) 24, 65), 6167000179700337681L);
        messages[constants[26]] = decryptAes(StringDecoder6.reveal("", (byte) 24, 71), StringDecryptor9.restore("", (byte) 24, 70), 7525396536432738865L);
        messages[constants[27]] = decryptWithClassName(StringDecoderJ.reveal("", (byte) 24, 71), StringDecoderC.decodeBase("", (byte) 24, 65), -77605256917105091L);
        messages[constants[28]] = decryptWithClassName(StringDecoderF.unmask("", (byte) 24, 69), StringDecoderQ.unmask("", (byte) 24, 69), -4476060854257566753L);
        messages[constants[29]] = decryptWithClassName(StringDecoder6.reveal("", (byte) 24, 71), StringDecoder15.decodeWithOffset127("", (byte) 24, 67), 5135654677615522140L);
        messages[constants[30]] = decryptWithClassName(StringDecoder13.decode("", (byte) 24, 65), StringDecoderR.reveal("", (byte) 24, 71), 2720910478609428420L);
        messages[constants[31]] = decryptAes(StringDecoderG.unshift("", (byte) 24, 68), StringDecoderS.restore("", (byte) 24, 70), 7651003210226883964L);
        messages[constants[32]] = decryptWithClassName(StringDecoder.unmask("", (byte) 24, 69), StringDecoderS.reveal("", (byte) 24, 71), -3260284914104305374L);
        messages[constants[33]] = decryptWithClassName(StringDecryptorAlt.decryptShift949("", (byte) 24, 68), StringDecoder7.unshift("", (byte) 24, 68), 3686715214069006077L);
        messages[constants[34]] = decryptWithClassName(StringDecoderN.unmask("", (byte) 24, 69), StringDecoderJ.restore("", (byte) 24, 70), 3657543829088888400L);
        messages[constants[35]] = decryptWithClassName(StringDecoder13.restore("", (byte) 24, 70), StringDecoder6.restore("", (byte) 24, 70), 4170309323049589579L);
        messages[constants[36]] = decryptAes(StringDecoderT.reveal("", (byte) 24, 71), StringDecoder15.reveal("", (byte) 24, 71), 3037162735361532681L);
        messages[constants[37]] = decryptWithClassName(StringDecoderQ.reveal("", (byte) 24, 71), StringDecoderH.unmask("", (byte) 24, 69), 223577929348720131L);
        messages[constants[38]] = decryptWithClassName(StringDecoderU.unscramble("", (byte) 24, 67), StringDecoderV.unshift("", (byte) 24, 68), 1531761298486473258L);
        // Cleared so the parts are only held while the messages are being built.
        nameParts = null;
    }

    /**
     * Sends the PLAYER_ONLY message to non-player senders and the usage list when the argument
     * count is wrong. It then rejects, in order, an unknown key, a key with no session, LOGIN when
     * already logged in and REGISTER when already registered, each with its own message. In every
     * other case the session is started after a delay.
     */
    @Override
    public void onCommand(CommandSender4 sender, String[] args) {
        if (!(sender instanceof PlayerSender)) {
            // An empty argument array is passed (constants[0] is 0), so the PLAYER_ONLY text gets
            // no substitutions.
            sender.sendMessage(LoginHelper.getMessage(MessageKey.PLAYER_ONLY, new Object[constants[0]]));
            return;
        }
        PlayerSender player = (PlayerSender) sender;
        // Exactly constants[2] arguments are accepted, and the key name is read from index
        // constants[1].
        if (args.length != constants[2]) {
            sendUsage(player);
            return;
        }
        // Lookup is by the upper-cased argument, so key names match regardless of case; fromName
        // returning null counts as unknown.
        ConfigKeys key = ConfigKeys.fromName(args[constants[1]].toUpperCase());
        if (key == null) {
            String s;
            if (call()) {
                s = messages[constants[26]];
                "".length();
                if (StringDecoder.unmask("", (byte) 77, 69).length() != StringDecoderQ.unscramble("", (byte) 77, 67).length()) {
                    return;
                }
            } else {
                s = messages[constants[27]];
            }
            player.sendMessage(s);
            return;
        }
        LoginSession5 session = key.getSession();
        if (session == null) {
            String s;
            if (call()) {
                s = messages[constants[28]];
                "".length();
                if (((0x2A ^ 0x5A ^ (0xBE ^ 0xC5)) & (61 + 25 - 83 + 163 ^ 40 + 62 - -38 + 33 ^ -StringDecoderS.decode("", (byte) 77, 65).length())) < 0) {
                    return;
                }
            } else {
                s = messages[constants[29]];
            }
            player.sendMessage(s);
            return;
        }
        // Only the LOGIN and REGISTER checks below use this state; any other key skips both.
        LoginState loginState = NLoginLoader.getPlatform();
        if (key == ConfigKeys.LOGIN && loginState == LoginState.LOGGED_IN) {
            String s;
            if (call()) {
                s = messages[constants[30]];
                "".length();
                if (StringDecoderU.unshift("", (byte) 77, 68).length() <= 0) {
                    return;
                }
            } else {
                s = messages[constants[31]];
            }
            player.sendMessage(s);
            return;
        }
        if (key == ConfigKeys.REGISTER && loginState == LoginState.REGISTERED) {
            String s;
            if (call()) {
                s = messages[constants[32]];
                "".length();
                if (((0x8E ^ 0x85) & ~(0x1E ^ 0x15)) < ((0x9F ^ 0xA0) & ~(0x8B ^ 0xB4))) {
                    return;
                }
            } else {
                s = messages[constants[33]];
            }
            player.sendMessage(s);
            return;
        }
        // Indexed with the literal 34, which matches constants[34] (34).
        String mainTitle = messages[34];
        String subtitle;
        if (call()) {
            subtitle = String.valueOf(new StringBuilder().append(messages[constants[35]]).append(key.getName()).append(messages[constants[36]]));
            "".length();
            if ((0xA0 ^ 0xA4) < (0x63 ^ 0x67)) {
                return;
            }
        } else {
            subtitle = String.valueOf(new StringBuilder().append(messages[constants[37]]).append(key.getName()).append(messages[constants[38]]));
        }
        // Timing values come from constants: the first is 0 and the second 60; the third is
        // computed at load time.
        player.sendTitle(mainTitle, subtitle, constants[0], constants[39], constants[12]);
        // The boolean is false because constants[0] is 0. The lambda captures session and the
        // original sender, so displayAccount runs three seconds later even if the player has
        // logged out in the meantime.
        plugin.runTaskLater(constants[0] != 0, () -> LoginCommand11.displayAccount(session, sender), 3L, TimeUnit.SECONDS);
        "".length();
    }

    /**
     * Reads the class name of a caller stack frame and mixes it into the key. Each character of
     * encoded is XORed with that value and a running counter. The result is Base64-decoded and run
     * through a cipher whose key is the digest of key plus nonce, cut to constants[8] (8) bytes.
     * On any exception it prints the trace and returns null.
     */
    public static String decryptWithClassName(String encoded, String nonce, long key) {
        try {
            // The result depends on which frame sits at index constants[2]; calling this through
            // another helper would change the class name and so the key.
            StackTraceElement stack = Thread.currentThread().getStackTrace()[constants[2]];
            int lineNumber = stack.getLineNumber();
            String className = stack.getClassName();
            long startTime = key;
            long finalKey = key;
            int nonceLen = encoded.length();
            // constants[5] is 5, so an encoded length of 13 gives 3.
            int lengthMod = nonceLen % constants[5];
            String classNameLeft;
            if (className != null) {
                classNameLeft = className;
                "".length();
                if ((0x82 ^ 0x85 ^ StringDecoderS.unmask("", (byte) 19, 69).length()) < StringDecoderN.reveal("", (byte) 19, 71).length()) {
                    return null;
                }
            } else {
                classNameLeft = "";
            }
            // Addition binds tighter than XOR, so this is key ^ (lengthMod + hash); with lengthMod
            // 3 and hash 100 the key is XORed with 103.
            finalKey = finalKey ^ lengthMod + classNameLeft.hashCode();
            char[] outChars = new char[encoded.length()];
            // The counter is pre-incremented before each use as an index into outChars, which is
            // as long as the input. Indexing stays in bounds only if it starts at -1; any other
            // start throws and null is returned.
            int counter = constants[41];
            char[] arrchar = encoded.toCharArray();
            int n = arrchar.length;
            int n2 = constants[0];
            while (n2 < n) {
                char ch = arrchar[n2];
                // Only the low 32 bits of finalKey take part, and the cast to char keeps the low
                // 16 bits of the XOR.
                outChars[++counter] = (char) (ch ^ counter ^ (int) finalKey);
                ++n2;
                "".length();
                if (((0x63 ^ 0x65) & ~(0xA0 ^ 0xA6)) == 0) continue;
                return null;
            }
            encoded = new String(outChars);
            // build algorithms
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] messageDigestBytes = new byte[constants[3]];
            messageDigestBytes[constants[1]] = (byte) constants[42];
            messageDigestBytes[constants[2]] = (byte) constants[43];
            String messageDigestAlgorithm = new String(messageDigestBytes, utf8);
            messageDigestBytes[constants[0]] = (byte) constants[44];
            String algorithm = new String(messageDigestBytes, utf8);
            // This array has the same length constants[3] as the digest name but is filled with
            // different bytes, so the two names differ.
            byte[] secretKeyFactoryBytes = new byte[constants[3]];
            secretKeyFactoryBytes[constants[2]] = (byte) constants[45];
            secretKeyFactoryBytes[constants[0]] = (byte) constants[42];
            secretKeyFactoryBytes[constants[1]] = (byte) constants[46];
            String secretKeyFactoryAlgorithm = new String(secretKeyFactoryBytes, utf8);
            // build parameters
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(startTime + nonce).getBytes(utf8)), constants[8]), secretKeyFactoryAlgorithm);
            // As in decryptAes, the same name serves as both key algorithm and transformation.
            Cipher cipher = Cipher.getInstance(secretKeyFactoryAlgorithm);
            cipher.init(constants[2], secretKey);
            // The XOR-decoded characters must form valid Base64, or decode throws and null is
            // returned.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs from the delayed task in onCommand; it only passes the captured sender to
     * session.handleJoin.
     */
    static void displayAccount(LoginSession5 session, CommandSender4 sender) {
        session.handleJoin(sender);
    }
}
