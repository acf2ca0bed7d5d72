/*
 * Handles plugin messages on the proxy that arrive from a backend server connection. It checks the
 * channel tag and a leading sub-channel string against entries in a decrypted string table, then
 * reads an action name and any trailing UTF string parameters. Depending on the action it cancels
 * the message, logs, fires an authenticate event and records the name in AuthCache, creates
 * register or login events, or fires a change-password API response event. The string table is
 * built once in the static initializer: the integer table first, then encoded parts taken from a
 * stack frame's file name, then each string is decrypted from those parts.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.bungee.BungeeAuthenticateEvent;
import com.prisarel.login.api.events.bungee.BungeeLoginEvent;
import com.prisarel.login.api.events.bungee.BungeeRegisterEvent;
import com.prisarel.login.api.events.internal.BungeeAPIResponseEvent;
import com.prisarel.login.bungee.AuthCache;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class LoginMessageListener implements Listener {

    /**
     * Filled by initIntTable. Almost every index and constant below is read through this table, so
     * it has to be filled before the other two tables are built.
     */
    private static int[] lookupInts;
    /**
     * Slot lookupInts[0] holds the channel tag and lookupInts[1] the sub-channel. Slots
     * lookupInts[3] to lookupInts[6] hold the action names, and lookupInts[7] to lookupInts[12]
     * hold the log fragments placed around a player name.
     */
    private static String[] lookupStrings;
    /**
     * initStringTable reads these as pairs of encoded text and key, then sets the field to null
     * once every string is decrypted.
     */
    private static String[] nameParts;

    static {
        // The order is required: initSourceParts and initStringTable index through lookupInts, and
        // initStringTable reads the nameParts that initSourceParts fills.
        LookupTables.initIntTable();
        LookupTables.initSourceParts();
        LookupTables.initStringTable();
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent evt) {
        // A message that another listener already cancelled is left alone.
        if (evt.isCancelled()) return;

        // If decryption of the tag failed, the slot is null and equals(null) is false, so every
        // message is ignored.
        if (!evt.getTag().equals(LookupTables.lookupStrings[LookupTables.lookupInts[0]])) return;
        // In BungeeCord a ServerConnection is the proxy's link to a backend server, so messages
        // sent by player clients are dropped here.
        if (!(evt.getSender() instanceof ServerConnection)) return;

        // try-with-resources closes the reader on every exit path, including the early returns
        // below.
        try (DataReader in = new DataReader(evt.getData())) {
            // An empty payload, or one whose first string is not the sub-channel, returns without
            // cancelling the message.
            if (!in.isReadable() || !in.readUTF().equals(LookupTables.lookupStrings[LookupTables.lookupInts[1]])) return;

            if (!in.isReadable()) return;
            String action = in.readUTF();
            // Every remaining UTF string becomes a parameter until the reader has no more data, so
            // the list may be empty.
            List<String> params = new ArrayList<>();
            do {
                if (!in.isReadable()) break;
                params.add(in.readUTF());
            } while (true);

            String str = action;
            // n keeps this starting value when the action matches none of the four names.
            int n = LookupTables.lookupInts[2];
            // Switching on hashCode and then confirming with equals is the usual string-switch
            // form, because two different strings can share a hash. The values written to n come
            // from lookupInts, so they only reach the literal labels 0 to 3 below if those entries
            // hold the matching integers.
            switch (str.hashCode()) {
                case -1310296010:
                    if (str.equals(LookupTables.lookupStrings[LookupTables.lookupInts[3]])) {
                        n = LookupTables.lookupInts[0];
                    }
                    break;
                case -117024636:
                    if (str.equals(LookupTables.lookupStrings[LookupTables.lookupInts[4]])) {
                        n = LookupTables.lookupInts[1];
                    }
                    break;
                case 568981800:
                    if (str.equals(LookupTables.lookupStrings[LookupTables.lookupInts[5]])) {
                        n = LookupTables.lookupInts[3];
                    }
                    break;
                case 866786891:
                    if (str.equals(LookupTables.lookupStrings[LookupTables.lookupInts[6]])) {
                        n = LookupTables.lookupInts[4];
                    }
                    break;
            }
            switch (n) {
                case 0: {
                    // The cancel flag is true when lookupInts[1] is non-zero. It is set before the
                    // parameter count check, so a message with too few parameters is still
                    // cancelled but triggers nothing else.
                    evt.setCancelled(0 != LookupTables.lookupInts[1]);
                    if (params.size() < LookupTables.lookupInts[1]) break;
                    // The first parameter is taken as the player name.
                    String name = params.get(LookupTables.lookupInts[0]);

                    BungeeAuthenticateEvent bungeeAuthenticateEvent = new BungeeAuthenticateEvent(name);
                    // Listeners run before the log line and before AuthCache records the name, so
                    // during the event the cache does not yet list this player.
                    bungeeAuthenticateEvent.callEvt();

                    ConsoleLog.log(LookupTables.lookupStrings[LookupTables.lookupInts[7]] + name
                            + LookupTables.lookupStrings[LookupTables.lookupInts[8]]);
                    AuthCache.addAuthenticated(name);
                    break;
                }
                case 1: {
                    evt.setCancelled(0 != LookupTables.lookupInts[1]);
                    // At least lookupInts[3] parameters are required, yet only the first is read.
                    if (params.size() < LookupTables.lookupInts[3]) break;
                    String name = params.get(LookupTables.lookupInts[0]);

                    new BungeeRegisterEvent(name);

                    // The log line is the name placed between two fragments from the string table.
                    ConsoleLog.log(LookupTables.lookupStrings[LookupTables.lookupInts[9]] + name
                            + LookupTables.lookupStrings[LookupTables.lookupInts[10]]);
                    break;
                }
                case 2: {
                    evt.setCancelled(0 != LookupTables.lookupInts[1]);
                    if (params.size() < LookupTables.lookupInts[3]) break;
                    String name = params.get(LookupTables.lookupInts[0]);

                    new BungeeLoginEvent(name);

                    ConsoleLog.log(LookupTables.lookupStrings[LookupTables.lookupInts[11]] + name
                            + LookupTables.lookupStrings[LookupTables.lookupInts[12]]);
                    break;
                }
                case 3: {
                    evt.setCancelled(0 != LookupTables.lookupInts[1]);
                    // The branch needs more than lookupInts[5] parameters. Each selected parameter
                    // is copied to the same index in values, and any extra parameters are ignored.
                    if (params.size() > LookupTables.lookupInts[5]) {
                        String[] values = new String[LookupTables.lookupInts[6]];
                        values[LookupTables.lookupInts[0]] = params.get(LookupTables.lookupInts[0]);
                        values[LookupTables.lookupInts[1]] = params.get(LookupTables.lookupInts[1]);
                        values[LookupTables.lookupInts[3]] = params.get(LookupTables.lookupInts[3]);
                        values[LookupTables.lookupInts[4]] = params.get(LookupTables.lookupInts[4]);
                        values[LookupTables.lookupInts[5]] = params.get(LookupTables.lookupInts[5]);
                        // The sender is passed along so the response stays tied to the backend
                        // connection that sent it.
                        BungeeAPIResponseEvent bungeeAPIResponseEvent = new BungeeAPIResponseEvent(evt.getSender(),
                                BungeeAPIResponseEvent.Type.CHANGEPASSWORD, values);
                        bungeeAPIResponseEvent.callEvt();
                    }
                    break;
                }
            }
        }
    }

    // --- string decryption methods ---

    public static String decryptString(String encoded, String key, long seed) {
        // Decoding has two layers: a per-character XOR keyed on position and a seed, then Base64
        // plus a block cipher whose key is a digest of the original seed and the key string. Any
        // exception is printed and null is returned.
        try {
            // The caller's class is read from a fixed stack depth. Calling this from another
            // method or class therefore changes the seed and produces different output.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[LookupTables.lookupInts[3]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalSeed = seed;
            long current = seed;
            int lengthMod = encoded.length() % LookupTables.lookupInts[6];
            String callerName;
            if (className != null) {
                callerName = className;
            } else {
                callerName = "";
            }
            // + binds tighter than ^, so this is current ^ (lengthMod + hash). For example,
            // lengthMod 2 and hash 10 give current ^ 12.
            seed = current ^ lengthMod + callerName.hashCode();
            char[] chars = new char[encoded.length()];
            // index is incremented before each write, so the first character lands at
            // lookupInts[2] + 1. That value must be 0 for chars to be filled from its start.
            int index = LookupTables.lookupInts[2];
            char[] source = encoded.toCharArray();
            int count = source.length;
            int pos = LookupTables.lookupInts[0];
            // undo the per-character xor with position and seed
            while (pos < count) {
                char c = source[pos];
                index++;
                // The XOR result is a long. Casting it to int and then to char keeps only the low
                // 16 bits.
                chars[index] = (char) (int) (c ^ index ^ seed);
                pos++;
            }
            Charset charset = StandardCharsets.UTF_8;
            // Algorithm names are assembled byte by byte from the integer table, and any byte left
            // unset stays zero.
            byte[] digestName = new byte[LookupTables.lookupInts[4]];
            digestName[LookupTables.lookupInts[1]] = (byte) LookupTables.lookupInts[28];
            digestName[LookupTables.lookupInts[3]] = (byte) LookupTables.lookupInts[29];
            new String(digestName, charset);
            String encryptedData = new String(chars);
            digestName[LookupTables.lookupInts[0]] = (byte) LookupTables.lookupInts[32];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[LookupTables.lookupInts[4]];
            cipherName[LookupTables.lookupInts[3]] = (byte) LookupTables.lookupInts[40];
            cipherName[LookupTables.lookupInts[0]] = (byte) LookupTables.lookupInts[28];
            cipherName[LookupTables.lookupInts[1]] = (byte) LookupTables.lookupInts[41];
            String cipherAlgorithm = new String(cipherName, charset);
            // Arrays.copyOf truncates or zero-pads the digest to lookupInts[9] bytes, which become
            // the key.
            SecretKeySpec keySpec = new SecretKeySpec(
                    Arrays.copyOf(
                            MessageDigest.getInstance(digestAlgorithm)
                                    .digest((originalSeed + key).getBytes(charset)), LookupTables.lookupInts[9]),
                    cipherAlgorithm
            );
            Cipher cipherInstance = Cipher.getInstance(cipherAlgorithm);
            // The integer mode passed to Cipher.init is read from lookupInts[3].
            cipherInstance.init(LookupTables.lookupInts[3], keySpec);
            // The XOR output is Base64 text. It is decoded, decrypted, and read as UTF-8.
            return new String(cipherInstance.doFinal(Base64.getDecoder().decode(encryptedData.getBytes(charset))), charset);
        } catch (Exception e) {
            // A failure leaves the caller with null. In onPluginMessage a null slot makes every
            // equals check false, and log concatenation prints the word null.
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptWithDigest(String encoded, String key, long seed) {
        // Unlike decryptString, there is no XOR layer and the full digest is the key. The
        // ciphertext is cut out of a padded string whose trailing digits give its start offset.
        try {
            byte[] cipherName = new byte[LookupTables.lookupInts[9]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[LookupTables.lookupInts[6]] = (byte) LookupTables.lookupInts[25];
            cipherName[LookupTables.lookupInts[4]] = (byte) LookupTables.lookupInts[26];
            byte[] digestName = new byte[LookupTables.lookupInts[4]];
            cipherName[LookupTables.lookupInts[5]] = (byte) LookupTables.lookupInts[27];
            digestName[LookupTables.lookupInts[1]] = (byte) LookupTables.lookupInts[28];
            digestName[LookupTables.lookupInts[3]] = (byte) LookupTables.lookupInts[29];
            cipherName[LookupTables.lookupInts[7]] = (byte) LookupTables.lookupInts[30];
            cipherName[LookupTables.lookupInts[8]] = (byte) LookupTables.lookupInts[31];
            new String(digestName, charset);
            digestName[LookupTables.lookupInts[0]] = (byte) LookupTables.lookupInts[32];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[LookupTables.lookupInts[1]] = (byte) LookupTables.lookupInts[33];
            cipherName[LookupTables.lookupInts[0]] = (byte) LookupTables.lookupInts[34];
            cipherName[LookupTables.lookupInts[3]] = (byte) LookupTables.lookupInts[35];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key length equals the digest's output length because the digest is used without
            // truncation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest((seed + key).getBytes(charset)), cipherAlgorithm);
            Cipher cipherInstance = Cipher.getInstance(cipherAlgorithm);
            cipherInstance.init(LookupTables.lookupInts[3], keySpec);
            String text = encoded;
            int length = encoded.length();
            // This two-character string is parsed as a decimal number inside the comparison below.
            char[] digits = new char[LookupTables.lookupInts[3]];
            digits[LookupTables.lookupInts[0]] = (char) LookupTables.lookupInts[36];
            digits[LookupTables.lookupInts[1]] = (char) LookupTables.lookupInts[37];
            String number = new String(digits);
            int charOffset = LookupTables.lookupInts[38];
            int longSuffix;
            // the first character decides how many trailing digits hold the start offset
            if (text.charAt(length + length * LookupTables.lookupInts[2])
                    == (char) (LookupTables.lookupInts[39]
                    / (Integer.parseInt(number) + LookupTables.lookupInts[1])
                    * LookupTables.lookupInts[11]
                    + LookupTables.lookupInts[10]) + charOffset) {
                longSuffix = LookupTables.lookupInts[1];
            } else {
                longSuffix = LookupTables.lookupInts[0];
            }
            int wideSuffix = LookupTables.lookupInts[3];
            int narrowSuffix = wideSuffix - LookupTables.lookupInts[1];
            String whole = text;
            int wholeLength = text.length();
            int suffixLength;
            if (longSuffix != 0) {
                suffixLength = wideSuffix;
            } else {
                suffixLength = narrowSuffix;
            }
            // The trailing characters are parsed as a decimal offset. A non-digit suffix throws
            // NumberFormatException, which the catch turns into null. For example, a
            // three-character suffix of 017 gives a start of 17.
            String suffix = whole.substring(wholeLength - suffixLength);
            int start = Integer.parseInt(suffix);
            double ratio = 25.6737373474;
            text = text.substring(start);
            encoded.length();
            String trimmed = text;
            int from = LookupTables.lookupInts[1];
            int trimmedLength = text.length();
            int endLength;
            if (longSuffix != 0) {
                endLength = wideSuffix;
            } else {
                endLength = narrowSuffix;
            }
            // One leading character is skipped (from is lookupInts[1]), and the suffix length is
            // dropped from the end, which removes the offset digits again. Everything left is
            // Base64 text.
            byte[] data = trimmed.substring(from, trimmedLength - endLength).getBytes(charset);
            return new String(cipherInstance.doFinal(Base64.getDecoder().decode(data)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // --- string lookup table initialization ---

    private static void initIntTable() {
        // The size is 42, which covers every index from 0 to 41 assigned below. Every later lookup
        // depends on these values, so entries must not be moved or recomputed differently.
        LookupTables.lookupInts = new int[42];
        // In Java, + and - bind tighter than ^, and ^ binds tighter than &. The sums are therefore
        // formed first, then XORed, then masked.
        LookupTables.lookupInts[0] = (65 + 4 - -26 + 35 ^ 58 + 140 - 13 + 0) & (59 + 0 - 40 + 132
                ^ 99 + 73 - 144 + 144
                ^ -ZeroMaskText.get("", (byte) 99, 69).length());
        // This entry is the length of the string that IndexOneText.get returns, so changing that
        // helper shifts every index built on this entry.
        LookupTables.lookupInts[1] = IndexOneText.get("", (byte) 99, 65).length();
        // The entry is the negated length of the returned string, so it is zero or negative.
        LookupTables.lookupInts[2] = -StartIndexText.get("", (byte) 99, 68).length();
        LookupTables.lookupInts[3] = DecryptModeText.get("", (byte) 99, 70).length();
        LookupTables.lookupInts[4] = AlgorithmLengthText.get("", (byte) 99, 69).length();
        LookupTables.lookupInts[5] = 0xf ^ 0xb;
        LookupTables.lookupInts[6] = 0xa3 ^ 0x98 ^ (0x41 ^ 0x7f);
        LookupTables.lookupInts[7] = 0x31 ^ 0x37;
        LookupTables.lookupInts[8] = 0xa2 ^ 0xac ^ (0xbf ^ 0xb6);
        LookupTables.lookupInts[9] = 0xa3 ^ 0xb8 ^ (0x63 ^ 0x70);
        LookupTables.lookupInts[10] = 0xbd ^ 0xb4;
        LookupTables.lookupInts[11] = 0x1d ^ 0x17;
        LookupTables.lookupInts[12] = 0x59 ^ 0x2c ^ (0x4e ^ 0x30);
        LookupTables.lookupInts[13] = 0x76 ^ 0x7a;
        LookupTables.lookupInts[14] = 0x6c ^ 0x52 ^ (0x38 ^ 0xb);
        LookupTables.lookupInts[15] = 0xd6 ^ 0xb7 ^ (0xe4 ^ 0x8b);
        LookupTables.lookupInts[16] = 0x40 ^ 0x4f;
        LookupTables.lookupInts[17] = 0x46 ^ 0x56;
        LookupTables.lookupInts[18] = 0xac ^ 0xbd;
        LookupTables.lookupInts[19] = 0x34 ^ 0x77 ^ (0x90 ^ 0xc1);
        LookupTables.lookupInts[20] = 0xf3 ^ 0xa6 ^ (0x59 ^ 0x1f);
        LookupTables.lookupInts[21] = 0xbb ^ 0xaf;
        // The sum is evaluated first (116 + 32 - 80 + 59 = 127) and only then XORed with the
        // parenthesised value.
        LookupTables.lookupInts[22] = 116 + 32 - 80 + 59 ^ (0xe3 ^ 0x89);
        LookupTables.lookupInts[23] = 97 + 70 - 88 + 67 ^ 68 + 107 - 73 + 30;
        LookupTables.lookupInts[24] = 0xf8 ^ 0x88 ^ (0x74 ^ 0x13);
        LookupTables.lookupInts[25] = 0x63 ^ 0xa;
        LookupTables.lookupInts[26] = 0x4a ^ 0x3d;
        LookupTables.lookupInts[27] = 4 ^ 0x62;
        LookupTables.lookupInts[28] = 0x49 ^ 8 ^ (0x61 ^ 0x64);
        LookupTables.lookupInts[29] = 0xf7 ^ 0xbe ^ (0x14 ^ 0x68);
        LookupTables.lookupInts[30] = 0x1f ^ 0x6c;
        LookupTables.lookupInts[31] = 0x31 ^ 0x3a ^ (0xee ^ 0x8d);
        LookupTables.lookupInts[32] = 0x4d ^ 0;
        LookupTables.lookupInts[33] = 163 + 27 - 86 + 116 ^ 31 + 142 - 47 + 50;
        LookupTables.lookupInts[34] = 0x3d ^ 0x7f;
        LookupTables.lookupInts[35] = 115 + 155 - 245 + 167 ^ 7 + 68 - 72 + 172;
        LookupTables.lookupInts[36] = 0x62 ^ 0x50;
        LookupTables.lookupInts[37] = 0xa7 ^ 0x92 ^ (0xb6 ^ 0xba);
        LookupTables.lookupInts[38] = 0x39 ^ 0xe;
        LookupTables.lookupInts[39] = 33 + 96 - -7 + 9 ^ 140 + 149 - 234 + 118;
        LookupTables.lookupInts[40] = 0xe9 ^ 0xba;
        LookupTables.lookupInts[41] = 5 + 11 - -16 + 101 ^ 93 + 10 - -22 + 67;
    }

    private static void initStringTable() {
        // The table gets lookupInts[13] slots.
        LookupTables.lookupStrings = new String[LookupTables.lookupInts[13]];
        // Each slot is decrypted from one encoded part and a key part with a fixed seed, using one
        // of the two decoders. decryptString also mixes in the class found at its fixed stack
        // depth, so these calls depend on being made from here.
        LookupTables.lookupStrings[LookupTables.lookupInts[0]] = LookupTables.decryptString(LookupTables.nameParts[LookupTables.lookupInts[0]], LookupTables.nameParts[LookupTables.lookupInts[1]], -4415319970062563834L);
        LookupTables.lookupStrings[LookupTables.lookupInts[1]] = LookupTables.decryptWithDigest(LookupTables.nameParts[LookupTables.lookupInts[3]], LookupTables.nameParts[LookupTables.lookupInts[4]], -8691109477265684162L);
        LookupTables.lookupStrings[LookupTables.lookupInts[3]] = LookupTables.decryptString(LookupTables.nameParts[LookupTables.lookupInts[5]], LookupTables.nameParts[LookupTables.lookupInts[6]], 8048244730380880289L);
        LookupTables.lookupStrings[LookupTables.lookupInts[4]] = LookupTables.decryptWithDigest(LookupTables.nameParts[LookupTables.lookupInts[7]], LookupTables.nameParts[LookupTables.lookupInts[8]], -757357155137296563L);
        LookupTables.lookupStrings[LookupTables.lookupInts[5]] = LookupTables.decryptString(LookupTables.nameParts[LookupTables.lookupInts[9]], LookupTables.nameParts[LookupTables.lookupInts[10]], 9121159196391432438L);
        LookupTables.lookupStrings[LookupTables.lookupInts[6]] = LookupTables.decryptWithDigest(LookupTables.nameParts[LookupTables.lookupInts[11]], LookupTables.nameParts[LookupTables.lookupInts[12]], -1229420407330104774L);
        LookupTables.lookupStrings[LookupTables.lookupInts[7]] = LookupTables.decryptString(LookupTables.nameParts[LookupTables.lookupInts[13]], LookupTables.nameParts[LookupTables.lookupInts[14]], -2841345192503251080L);
        LookupTables.lookupStrings[LookupTables.lookupInts[8]] = LookupTables.decryptString(LookupTables.nameParts[LookupTables.lookupInts[15]], LookupTables.nameParts[LookupTables.lookupInts[16]], 495051741250109919L);
        LookupTables.lookupStrings[LookupTables.lookupInts[9]] = LookupTables.decryptString(LookupTables.nameParts[LookupTables.lookupInts[17]], LookupTables.nameParts[LookupTables.lookupInts[18]], 99923985453577330L);
        LookupTables.lookupStrings[LookupTables.lookupInts[10]] = LookupTables.decryptString(LookupTables.nameParts[LookupTables.lookupInts[19]], LookupTables.nameParts[LookupTables.lookupInts[20]], -4844904794627257275L);
        LookupTables.lookupStrings[LookupTables.lookupInts[11]] = LookupTables.decryptWithDigest(LookupTables.nameParts[LookupTables.lookupInts[21]], LookupTables.nameParts[LookupTables.lookupInts[22]], -5473539497887790647L);
        LookupTables.lookupStrings[LookupTables.lookupInts[12]] = LookupTables.decryptWithDigest(LookupTables.nameParts[LookupTables.lookupInts[23]], LookupTables.nameParts[LookupTables.lookupInts[24]], -3546916676916607421L);
        // After this line a second call to initStringTable would fail with a NullPointerException,
        // because nameParts is gone.
        LookupTables.nameParts = null;
    }

    private static void initSourceParts() {
        // The file name comes from the frame at index lookupInts[0] of a new exception.
        // getFileName returns null when no name is available, and the substring call below would
        // then throw.
        String s = new Exception().getStackTrace()[LookupTables.lookupInts[0]].getFileName();
        // The parts are the text after the first start marker (skipping lookupInts[1] characters)
        // up to the last end marker. String.split treats the separator as a regular expression. A
        // missing start marker makes indexOf return -1.
        LookupTables.nameParts = s.substring(s.indexOf(PartsStartText.get("", (byte) 20, 65)) + LookupTables.lookupInts[1],
                s.lastIndexOf(PartsEndText.get("", (byte) 20, 68)))
                .split(PartsSeparatorText.get("", (byte) 20, 68));
    }
}
