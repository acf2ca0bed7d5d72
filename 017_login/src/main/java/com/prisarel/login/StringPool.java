/*
 * Relays authentication messages that backend servers send through the proxy's plugin-message
 * channel. The channel tag, version and action names are stored as ciphertext and decrypted once,
 * when the class loads. The static initializer fills the integer table first, then splits
 * ciphertext pairs out of the class's recorded source file name, then decrypts each pair into
 * lookupStrings through decryptString or decryptWithDigest. onPluginMessage compares the incoming
 * tag, version and action against those strings and, per action, builds API events, logs, and
 * updates AuthCache. Both decryptors hash a long seed plus a digest string into a key, and on any
 * failure they print the stack trace and return null.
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

public class StringPool implements Listener {
    /**
     * Ciphertext and digest strings cut from the source file name; initStrings consumes them in
     * pairs and sets this to null once every entry is decrypted.
     */
    static String[] nameParts;
    /**
     * Decrypted strings, always addressed through lookupInts: slot lookupInts[0] holds the channel
     * tag, lookupInts[1] the version, lookupInts[3] to lookupInts[6] the action names, and the
     * rest hold message fragments placed around player names in log lines.
     */
    static String[] lookupStrings;
    /**
     * Index table used in place of integer literals throughout; entries 0 to 4 are 0, 1, -1, 2 and
     * 3, and it must be filled before any other static step reads it.
     */
    static int[] lookupInts;

    static {
        // Order matters: initNameParts and initStrings both index lookupInts, and initStrings
        // consumes the nameParts that initNameParts produces.
        initInts();
        initNameParts();
        initStrings();
    }

    static void initInts() {
        lookupInts = new int[42];
        lookupInts[0] = 0;
        lookupInts[1] = 1;
        lookupInts[2] = -1;
        lookupInts[3] = 2;
        lookupInts[4] = 3;
        lookupInts[5] = 0xf ^ 0xb;
        lookupInts[6] = 0xa3 ^ 0x98 ^ (0x41 ^ 0x7f);
        lookupInts[7] = 0x31 ^ 0x37;
        lookupInts[8] = 0xa2 ^ 0xac ^ (0xbf ^ 0xb6);
        lookupInts[9] = 0xa3 ^ 0xb8 ^ (0x63 ^ 0x70);
        lookupInts[10] = 0xbd ^ 0xb4;
        lookupInts[11] = 0x1d ^ 0x17;
        lookupInts[12] = 0x59 ^ 0x2c ^ (0x4e ^ 0x30);
        lookupInts[13] = 0x76 ^ 0x7a;
        lookupInts[14] = 0x6c ^ 0x52 ^ (0x38 ^ 0xb);
        lookupInts[15] = 0xd6 ^ 0xb7 ^ (0xe4 ^ 0x8b);
        lookupInts[16] = 0x40 ^ 0x4f;
        lookupInts[17] = 0x46 ^ 0x56;
        lookupInts[18] = 0xac ^ 0xbd;
        lookupInts[19] = 0x34 ^ 0x77 ^ (0x90 ^ 0xc1);
        lookupInts[20] = 0xf3 ^ 0xa6 ^ (0x59 ^ 0x1f);
        lookupInts[21] = 0xbb ^ 0xaf;
        lookupInts[22] = 116 + 32 - 80 + 59 ^ (0xe3 ^ 0x89);
        lookupInts[23] = 97 + 70 - 88 + 67 ^ 68 + 107 - 73 + 30;
        lookupInts[24] = 0xf8 ^ 0x88 ^ (0x74 ^ 0x13);
        lookupInts[25] = 0x63 ^ 0xa;
        lookupInts[26] = 0x4a ^ 0x3d;
        lookupInts[27] = 4 ^ 0x62;
        lookupInts[28] = 0x49 ^ 8 ^ (0x61 ^ 0x64);
        lookupInts[29] = 0xf7 ^ 0xbe ^ (0x14 ^ 0x68);
        lookupInts[30] = 0x1f ^ 0x6c;
        lookupInts[31] = 0x31 ^ 0x3a ^ (0xee ^ 0x8d);
        lookupInts[32] = 0x4d ^ 0;
        lookupInts[33] = 163 + 27 - 86 + 116 ^ 31 + 142 - 47 + 50;
        lookupInts[34] = 0x3d ^ 0x7f;
        lookupInts[35] = 115 + 155 - 245 + 167 ^ 7 + 68 - 72 + 172;
        lookupInts[36] = 0x62 ^ 0x50;
        lookupInts[37] = 0xa7 ^ 0x92 ^ (0xb6 ^ 0xba);
        lookupInts[38] = 0x39 ^ 0xe;
        lookupInts[39] = 33 + 96 - -7 + 9 ^ 140 + 149 - 234 + 118;
        lookupInts[40] = 0xe9 ^ 0xba;
        lookupInts[41] = 5 + 11 - -16 + 101 ^ 93 + 10 - -22 + 67;
    }

    static void initNameParts() {
        // Element 0 of a fresh exception's stack trace is this method, so getFileName returns the
        // source file name recorded for this class. Renaming that file, or compiling without that
        // attribute, changes what is parsed here.
        String className = new Exception().getStackTrace()[lookupInts[0]].getFileName();
        // the encrypted parts are stored in the source file name between two markers
        nameParts = className.substring(className.indexOf(FileNameStart.marker("", (byte) 21, 67)) + lookupInts[1],
                className.lastIndexOf(FileNameEnd.marker("", (byte) 21, 69)))
                .split(FileNameSeparator.separator("", (byte) 21, 69));
    }

    static void initStrings() {
        // Sized by lookupInts[13]; the steps below write the slots addressed by lookupInts[0],
        // lookupInts[1] and lookupInts[3] through lookupInts[12].
        lookupStrings = new String[lookupInts[13]];
        // Each entry takes the next two name parts as ciphertext and digest, plus its own long
        // seed. The calls alternate between the two decryptors as listed, and a failed decryption
        // leaves null in that slot.
        lookupStrings[lookupInts[0]] = StringPool.decryptString(nameParts[lookupInts[0]], nameParts[lookupInts[1]], -4415319970062563834L);
        lookupStrings[lookupInts[1]] = StringPool.decryptWithDigest(nameParts[lookupInts[3]], nameParts[lookupInts[4]], -8691109477265684162L);
        lookupStrings[lookupInts[3]] = StringPool.decryptString(nameParts[lookupInts[5]], nameParts[lookupInts[6]], 8048244730380880289L);
        lookupStrings[lookupInts[4]] = StringPool.decryptWithDigest(nameParts[lookupInts[7]], nameParts[lookupInts[8]], -757357155137296563L);
        lookupStrings[lookupInts[5]] = StringPool.decryptString(nameParts[lookupInts[9]], nameParts[lookupInts[10]], 9121159196391432438L);
        lookupStrings[lookupInts[6]] = StringPool.decryptWithDigest(nameParts[lookupInts[11]], nameParts[lookupInts[12]], -1229420407330104774L);
        lookupStrings[lookupInts[7]] = StringPool.decryptString(nameParts[lookupInts[13]], nameParts[lookupInts[14]], -2841345192503251080L);
        lookupStrings[lookupInts[8]] = StringPool.decryptString(nameParts[lookupInts[15]], nameParts[lookupInts[16]], 495051741250109919L);
        lookupStrings[lookupInts[9]] = StringPool.decryptString(nameParts[lookupInts[17]], nameParts[lookupInts[18]], 99923985453577330L);
        lookupStrings[lookupInts[10]] = StringPool.decryptString(nameParts[lookupInts[19]], nameParts[lookupInts[20]], -4844904794627257275L);
        lookupStrings[lookupInts[11]] = StringPool.decryptWithDigest(nameParts[lookupInts[21]], nameParts[lookupInts[22]], -5473539497887790647L);
        lookupStrings[lookupInts[12]] = StringPool.decryptWithDigest(nameParts[lookupInts[23]], nameParts[lookupInts[24]], -3546916676916607421L);
        // Drops the parsed parts once decryption is done so they are not held for the life of the
        // class.
        nameParts = null;
    }

    /**
     * Only messages from a backend ServerConnection, on the decrypted channel tag and carrying the
     * expected version string, are handled. Anything else returns without cancelling, so other
     * listeners still see it.
     */
    @EventHandler
    public void onPluginMessage(PluginMessageEvent e) {
        if (e.isCancelled()) return;
        if (!e.getTag().equals(lookupStrings[lookupInts[0]])) return;
        if (!(e.getSender() instanceof ServerConnection)) return;

        // Payload layout: version, action, then any number of UTF strings read until the reader is
        // exhausted.
        final PluginDataReader pdi = new PluginDataReader(e.getData());
        try {
            if (!pdi.isReadable()) return;
            final String version = pdi.readUTF();
            if (!version.equals(lookupStrings[lookupInts[1]])) return;

            if (pdi.isReadable()) {
                final String action = pdi.readUTF();
                final List<String> params = new ArrayList<>();

                while (pdi.isReadable()) {
                    params.add(pdi.readUTF());
                }

                // map the action name to its handler
                int idx = lookupInts[2];
                // idx stays -1 for an unknown action; that reaches default without cancelling the
                // event.
                if (action.equals(lookupStrings[lookupInts[3]])) {
                    idx = lookupInts[0];
                } else if (action.equals(lookupStrings[lookupInts[4]])) {
                    idx = lookupInts[1];
                } else if (action.equals(lookupStrings[lookupInts[5]])) {
                    idx = lookupInts[3];
                } else if (action.equals(lookupStrings[lookupInts[6]])) {
                    idx = lookupInts[4];
                }
                switch (idx) {
                    case 0:
                        e.setCancelled(true); // consume the message
                        // Each case cancels first, so a known action with too few parameters is
                        // still consumed but otherwise ignored.
                        if (params.size() < 1) break; // no player name
                        final String authName = params.get(lookupInts[0]);
                        new BungeeAuthenticateEvent(authName).callEvt();
                        ErrorLogger.logIfEnabled(lookupStrings[lookupInts[7]] + authName + lookupStrings[lookupInts[8]]);
                        // The name is added to AuthCache only after the event has been fired and
                        // the line logged.
                        AuthCache.addAuthenticated(authName);
                        break;
                    case 1:
                        e.setCancelled(true); // consume the message
                        // Needs at least two parameters, since lookupInts[3] is 2, though only the
                        // first, the player name, is read.
                        if (params.size() < lookupInts[3]) break;

                        final String registerName = params.get(lookupInts[0]);
                        new BungeeRegisterEvent(registerName);
                        ErrorLogger.logIfEnabled(lookupStrings[lookupInts[9]] + registerName + lookupStrings[lookupInts[10]]);
                        break;
                    case 2:
                        e.setCancelled(true); // consume the message
                        if (params.size() < lookupInts[3]) break;
                        final String loginName = params.get(lookupInts[0]);
                        new BungeeLoginEvent(loginName);
                        ErrorLogger.logIfEnabled(lookupStrings[lookupInts[11]] + loginName + lookupStrings[lookupInts[12]]);
                        break;
                    case 3:
                        e.setCancelled(true); // consume the message
                        // Passes the sending server, the CHANGEPASSWORD type and five parameters
                        // to the response event.
                        if (params.size() > lookupInts[5]) {
                            new BungeeAPIResponseEvent(e.getSender(), BungeeAPIResponseEvent.Type.CHANGEPASSWORD, new String[]{params.get(lookupInts[0]), params.get(lookupInts[1]), params.get(lookupInts[3]), params.get(lookupInts[4]), params.get(lookupInts[5])}).callEvt();
                        }
                    default:
                        break;
                }
            }
        } finally {
            // Runs on every path, including the early returns above, so the reader is closed once
            // per message.
            if (pdi != null) {
                pdi.close();
            }
        }
    }

    /**
     * Decrypts pass with a key derived from the seed and digest. pass wraps the Base64 ciphertext
     * in framing that is stripped off first.
     */
    public static String decryptWithDigest(String pass, String digest, long extras) {
        try {
            final byte offsets[] = new byte[lookupInts[9]];
            final Charset utf8 = StandardCharsets.UTF_8;

            // build the cipher name
            offsets[lookupInts[6]] = (byte) lookupInts[25];
            offsets[lookupInts[4]] = (byte) lookupInts[26];
            offsets[lookupInts[5]] = (byte) lookupInts[27];
            offsets[lookupInts[7]] = (byte) lookupInts[30];
            offsets[lookupInts[8]] = (byte) lookupInts[31];
            offsets[lookupInts[1]] = (byte) lookupInts[33];
            offsets[lookupInts[0]] = (byte) lookupInts[34];
            offsets[lookupInts[3]] = (byte) lookupInts[35];
            // Cipher transformation assembled from table values; the same name serves the key spec
            // and Cipher.getInstance.
            String transformation = new String(offsets, utf8);

            // build the digest name
            final byte tmp[] = new byte[lookupInts[4]];
            tmp[lookupInts[1]] = (byte) lookupInts[28];
            tmp[lookupInts[3]] = (byte) lookupInts[29];
            tmp[lookupInts[0]] = (byte) lookupInts[32];
            // Digest algorithm name, built from the same bytes at the same positions that
            // decryptString uses.
            String hashingAlg = new String(tmp, utf8);

            MessageDigest digestE = MessageDigest.getInstance(hashingAlg);
            // The seed's decimal text followed by digest is hashed, and the full hash becomes the
            // key, whereas decryptString truncates it.
            String key = String.valueOf(extras) + digest;
            byte[] bytes = key.getBytes(utf8);
            bytes = digestE.digest(bytes);
            SecretKeySpec secretKey = new SecretKeySpec(bytes, transformation);

            // create cipher object
            Cipher cipher = Cipher.getInstance(transformation);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(lookupInts[3], secretKey);

            // filter data
            String strippedPass = pass;
            int length = pass.length();
            char[] decoded = new char[lookupInts[3]];
            decoded[lookupInts[0]] = (char) lookupInts[36];
            decoded[lookupInts[1]] = (char) lookupInts[37];
            String a = new String(decoded);
            // The test below reads index length + length * -1, which is 0, so the first character
            // of pass decides whether the offset suffix has two digits or one.
            int size = lookupInts[38];
            int charBoolean;
            // a marker first character means the offset suffix has two digits, else one
            if (strippedPass.charAt(length + length * lookupInts[2]) == (char)
                    (lookupInts[39] / (Integer.parseInt(a) + lookupInts[1]) * lookupInts[11] + lookupInts[10]) + size) {
                charBoolean = lookupInts[1];
            } else {
                charBoolean = lookupInts[0];
            }
            // Two trailing digits when the first character matched, otherwise one.
            int longSuffix = lookupInts[3];
            int shortSuffix = longSuffix - lookupInts[1];
            int suffixLength = charBoolean != 0 ? longSuffix : shortSuffix;
            // The trailing digits give how many leading characters to discard. For example, with a
            // 20-character pass ending in the one-digit suffix 4, this keeps 16 characters. The
            // next step then drops one more leading character and the final digit, leaving 14
            // characters of Base64 text.
            strippedPass = strippedPass.substring(Integer.parseInt(strippedPass.substring(strippedPass.length() - suffixLength)));
            byte[] data = strippedPass.substring(lookupInts[1], strippedPass.length() - suffixLength).getBytes(utf8);

            // decode and decrypt
            byte[] decryptionBytes = cipher.doFinal(Base64.getDecoder().decode(data));
            return new String(decryptionBytes, utf8);
        } catch (Exception ex) {
            // Any failure, such as a malformed frame, bad Base64 or a wrong key, is printed and
            // yields null rather than an exception.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Unmasks pass with a per-character XOR tied to the calling class, then Base64-decodes it and
     * decrypts it with a key built from the original seed and digest.
     */
    public static String decryptString(String pass, String digest, long extras) {
        try {
            // Element 0 is getStackTrace, 1 is this method and 2 its caller, so the caller's class
            // name feeds the mask. When called from initStrings that class is StringPool, so
            // moving these calls to another class changes every result.
            final StackTraceElement[] ts = Thread.currentThread().getStackTrace();
            ts[lookupInts[3]].getLineNumber();
            String td = ts[lookupInts[3]].getClassName();
            // Keeps the unmodified seed for the key, because extras is overwritten by the mask
            // below.
            long kek = extras;
            // the character mask depends on the calling class name
            extras ^= pass.length() % lookupInts[6] + (td != null ? td : "").hashCode();
            final char[] chars = new char[pass.length()];
            // e starts at -1 so the pre-increment gives position 0 for the first character. Each
            // character is XORed with its position and with extras, keeping the low 16 bits; for
            // example, the third character is XORed with 2.
            int e = lookupInts[2];
            for (char c : pass.toCharArray()) {
                chars[++e] = (char) (c ^ e ^ extras);
            }
            final String pw = new String(chars);
            final byte[] bytes = new byte[lookupInts[4]];
            final Charset utf8 = StandardCharsets.UTF_8;

            bytes[lookupInts[1]] = (byte) lookupInts[28];
            bytes[lookupInts[3]] = (byte) lookupInts[29];
            bytes[lookupInts[0]] = (byte) lookupInts[32];
            String algorithm = new String(bytes, utf8);

            final byte[] cipherName = new byte[lookupInts[4]];
            cipherName[lookupInts[3]] = (byte) lookupInts[40];
            cipherName[lookupInts[0]] = (byte) lookupInts[28];
            cipherName[lookupInts[1]] = (byte) lookupInts[41];
            // Built from the table like the digest name; the result names both the key spec and
            // the Cipher instance.
            String transformation = new String(cipherName, utf8);

            MessageDigest digestE = MessageDigest.getInstance(algorithm);

            String key = String.valueOf(kek) + digest;
            byte[] keyBytes = key.getBytes(utf8);
            keyBytes = digestE.digest(keyBytes);

            // Arrays.copyOf truncates the hash, or zero-pads it, to lookupInts[9] bytes to form
            // the key.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(keyBytes, lookupInts[9]), transformation);

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(lookupInts[3], secretKey);

            // The unmasked text is encoded to UTF-8, Base64-decoded, then decrypted; any failure
            // along the way prints and returns null.
            byte[] dc = pw.getBytes(utf8);

            dc = Base64.getDecoder().decode(dc);
            dc = cipher.doFinal(dc);

            return new String(dc, utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
