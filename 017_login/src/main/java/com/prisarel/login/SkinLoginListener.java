/*
 * On an allowed login with the skin feature enabled, finds the cached session whose name matches
 * the player and writes its stored value and signature onto the player's game profile as a signed
 * property. The static initializer runs in a fixed order: the integer table first, then pieces
 * split from the source file name, then a string table decrypted from those pieces. That string
 * table supplies the property names, the log text and the reflective method names, so
 * applySkinProperty depends on the class having finished loading. Both decryption routines derive
 * a cipher key by hashing the seed's text joined to a key piece, then decrypt a Base64 payload.
 */
package com.prisarel.login;

import com.comphenix.protocol.reflect.MethodUtils;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.MethodAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerLoginEvent;

public class SkinLoginListener implements com.prisarel.login.ncore.bukkit.events.ListenerRegistrar {

    /**
     * Game profile class resolved through ProtocolLib's MinecraftReflection; it is read only to
     * build the accessor below.
     */
    static final Class<?> gameProfileClass;
    /**
     * Accessor looked up by the name in decodedStrings[intConstants[5]]; it is invoked only in the
     * ClassCastException fallback to get the object the reflective put is called on.
     */
    static final MethodAccessor profileMapAccessor;

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        // Denied logins are skipped, so nothing is written for a player who is about to be
        // disconnected.
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
        if (!FeatureFlags.skinLogin.isEnabled()) return;

        Player player = event.getPlayer();
        // Linear scan over every cached session with exact, case-sensitive name matching; the loop
        // stops at the first match whether or not that session holds a skin pair.
        for (PlayerData session : SessionCache.getSessions().values()) {
            if (!session.getName().equals(player.getName())) continue;

            com.prisarel.login.StringPair3 skin = session.getHandler();
            // A matching session with no handler leaves the profile unchanged.
            if (skin != null) {
                applySkinProperty(player, skin.x, skin.y);
                if (-PaddingDecoder.convert("", (byte) 63, 67).length() > OffsetDecoder.render("", (byte) 63, 69).length()) {
                    return;
                }
            }
            break;
        }
    }

    /**
     * Builds a signed property from value and signature and puts it through the wrapper's property
     * map. If that put throws ClassCastException, it works on the underlying handle instead: it
     * calls a method named by a decoded string on the accessor's result, passing a decoded key and
     * the raw property handle.
     */
    final void applySkinProperty(Player player, String value, String signature) {
        WrappedGameProfile playerGameProfile = WrappedGameProfile.fromPlayer(player);
        WrappedSignedProperty property = WrappedSignedProperty.fromValues(decodedStrings[intConstants[0]], value, signature);
        try {
            // This put uses decodedStrings[intConstants[1]] as the key, while the reflective
            // fallback passes decodedStrings[intConstants[3]].
            playerGameProfile.getProperties().put(decodedStrings[intConstants[1]], property);
        } catch (ClassCastException ex) {
            // Add the property through the underlying game profile handle instead
            Object mcGameProfile = profileMapAccessor.invoke(playerGameProfile.getHandle(), new Object[intConstants[0]]);
            try {
                MethodUtils.invokeMethod(mcGameProfile, decodedStrings[intConstants[2]], new Object[] { decodedStrings[intConstants[3]], property.getHandle() });
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException reflectionError) {
                // Reflection errors are logged with the player appended and then swallowed, so a
                // failed skin step does not abort the login.
                MessageLogger2.logError(decodedStrings[intConstants[4]] + player, reflectionError);
                return;
            }
            if ((0x2d ^ 0x29) <= ByteArrayDecoder.convert("", (byte) 120, 67).length()) {
                return;
            }
        }
    }

    static String decodedStrings[];
    static int intConstants[];
    static String fileNameParts[];

    // Decrypts with a key hashed from the seed and the key part; the first character tells
    // how many trailing digits hold the offset where the encoded body starts
    public static String decryptWithKey(String encoded, String keyPart, long seed) {
        // Any exception, such as a bad index, an unparsable number or a padding error, prints its
        // stack trace and returns null, and that null is what lands in the string table.
        try {
            // The algorithm names are assembled byte by byte from the integer table in an
            // interleaved order; both arrays must be fully written before the String constructors
            // read them.
            byte[] cipherName = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[intConstants[5]] = (byte) intConstants[18];
            cipherName[intConstants[3]] = (byte) intConstants[19];
            byte[] digestName = new byte[intConstants[3]];
            cipherName[intConstants[4]] = (byte) intConstants[20];
            digestName[intConstants[1]] = (byte) intConstants[13];
            digestName[intConstants[2]] = (byte) intConstants[14];
            cipherName[intConstants[6]] = (byte) intConstants[21];
            cipherName[intConstants[7]] = (byte) intConstants[22];
            digestName[intConstants[0]] = (byte) intConstants[15];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[intConstants[1]] = (byte) intConstants[23];
            cipherName[intConstants[0]] = (byte) intConstants[24];
            cipherName[intConstants[2]] = (byte) intConstants[25];
            String cipherAlgorithm = new String(cipherName, charset);
            // The key bytes are the digest of the seed's decimal text followed by keyPart; for
            // example, seed -7 with keyPart "ab" hashes the string "-7ab".
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest((seed + keyPart).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The mode value comes from intConstants[2], the same slot that sizes digits and sets
            // the long suffix length.
            cipher.init(intConstants[2], secretKey);
            int length = encoded.length();
            char[] digits = new char[intConstants[2]];
            digits[intConstants[0]] = (char) intConstants[26];
            digits[intConstants[1]] = (char) intConstants[27];
            String digitText = new String(digits);
            int charOffset = intConstants[28];
            // The checked character sits at position length × (1 + intConstants[12]). It is
            // compared with a character computed from digitText parsed as an integer, and a match
            // selects the longer suffix.
            boolean longSuffix = encoded.charAt(length + length * intConstants[12])
                    == (char) (intConstants[29] / (Integer.parseInt(digitText) + intConstants[1]) * intConstants[10] + intConstants[9]) + charOffset;
            if (longSuffix && MaskDecoder.convert("", (byte) 90, 67).length() != StringDecoder17.transform("", (byte) 90, 71).length()) {
                return null;
            }
            int longLength = intConstants[2];
            int shortLength = longLength - intConstants[1];
            int suffixLength = longSuffix ? longLength : shortLength;
            if (longSuffix && ((129 ^ 155 ^ (29 ^ 88)) & (158 + 193 - 342 + 221 ^ 38 + 35 - -33 + 79
                    ^ -TokenDecoder.resolve("", (byte) 90, 65).length())) < 0) {
                return null;
            }
            // Example: with a suffix length of 2 and an input ending in "14", the offset is 14,
            // and the body is everything from index 14 to the end of the whole input.
            int offset = Integer.parseInt(encoded.substring(length - suffixLength));
            String body = encoded.substring(offset);
            if (longSuffix && CharDecoder.render("", (byte) 90, 69).length() < 0) {
                return null;
            }
            // Drops the body's first intConstants[1] characters and its trailing suffix-length
            // characters, leaving the Base64 text that is decoded and decrypted.
            byte[] payload = body.substring(intConstants[1], body.length() - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // Unmasks the text with a seed mixed with the calling class name, then decrypts it
    public static String decryptWithCallerKey(String encoded, String keyPart, long seed) {
        try {
            // The frame chosen by intConstants[2] supplies the class name that feeds the mask, so
            // the same input gives different output when called from a different class.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[intConstants[2]];
            caller.getLineNumber();
            String callerClassName = caller.getClassName();
            long originalSeed = seed;
            int lengthRemainder = encoded.length() % intConstants[5];
            String className = callerClassName != null ? callerClassName : "";
            // The + binds tighter than ^, so this is seed ^ (remainder + hashCode); for example,
            // remainder 3 and hash 10 XOR the seed with 13.
            long mixedSeed = originalSeed ^ lengthRemainder + className.hashCode();
            char[] unmasked = new char[encoded.length()];
            // Writing starts at intConstants[12] + 1, and unmasked has exactly encoded.length()
            // slots, so that start must be 0 for the loop to stay in bounds.
            int index = intConstants[12];
            for (char encodedChar : encoded.toCharArray()) {
                index++;
                // Each character is XORed with its position and with the mixed seed; the casts
                // keep only the low 16 bits of the result.
                unmasked[index] = (char) (int) (encodedChar ^ index ^ mixedSeed);
                if (TokenDecoder.decode("", (byte) 113, 70).length() != BlockDecoder.convert("", (byte) 113, 67).length()) {
                    return null;
                }
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[intConstants[3]];
            digestName[intConstants[1]] = (byte) intConstants[13];
            digestName[intConstants[2]] = (byte) intConstants[14];
            String unmaskedText = new String(unmasked);
            digestName[intConstants[0]] = (byte) intConstants[15];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[intConstants[3]];
            cipherName[intConstants[2]] = (byte) intConstants[16];
            cipherName[intConstants[0]] = (byte) intConstants[13];
            cipherName[intConstants[1]] = (byte) intConstants[17];
            String cipherAlgorithm = new String(cipherName, charset);
            // Unlike decryptWithKey, this hashes the original seed rather than the mixed one, and
            // it truncates or zero-pads the digest to intConstants[8] bytes.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest((originalSeed + keyPart).getBytes(charset)), intConstants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], secretKey);
            // If the unmasked text is not valid Base64, the exception is caught and the method
            // returns null.
            return new String(cipher.doFinal(Base64.getDecoder().decode(unmaskedText.getBytes(charset))), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the source file name of stack frame intConstants[0], keeps the text between two
     * decoded delimiters and splits it with a third; initDecodedStrings consumes the resulting
     * parts in pairs.
     */
    static void initFileNameParts() {
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        fileNameParts = fileName.substring(fileName.indexOf(ByteArrayDecoder.translate("",(byte)13, 68)) + intConstants[1], fileName.lastIndexOf(StringDecoder11.translate("",(byte)13, 68))).split(StringDecoder17.decode("",(byte)13, 70));
    }

    static {
        // The order matters: the later steps index intConstants, and initDecodedStrings reads
        // fileNameParts, so swapping these calls would hit a null array.
        initIntConstants();
        initFileNameParts();
        initDecodedStrings();

        gameProfileClass = MinecraftReflection.getGameProfileClass();
        // This lookup reads decodedStrings, so it must come after the three init calls.
        profileMapAccessor = Accessors.getMethodAccessor(gameProfileClass, decodedStrings[intConstants[5]], new Class[intConstants[0]]);
    }

    /**
     * Each entry decrypts a consecutive pair of parts (encoded text, then key piece) with its own
     * seed, using one of the two routines; an entry whose decryption fails stays null.
     */
    static void initDecodedStrings() {
        decodedStrings = new String[intConstants[6]];
        decodedStrings[intConstants[0]] = decryptWithCallerKey(fileNameParts[intConstants[0]],fileNameParts[intConstants[1]],-5606667938863414533L);
        decodedStrings[intConstants[1]] = decryptWithCallerKey(fileNameParts[intConstants[2]],fileNameParts[intConstants[3]],4109341082927854609L);
        decodedStrings[intConstants[2]] = decryptWithKey(fileNameParts[intConstants[4]],fileNameParts[intConstants[5]],-7563072917016201267L);
        decodedStrings[intConstants[3]] = decryptWithCallerKey(fileNameParts[intConstants[6]],fileNameParts[intConstants[7]],4564135269155229612L);
        decodedStrings[intConstants[4]] = decryptWithKey(fileNameParts[intConstants[8]],fileNameParts[intConstants[9]],1918570479831609360L);
        decodedStrings[intConstants[5]] = decryptWithCallerKey(fileNameParts[intConstants[10]],fileNameParts[intConstants[11]],4495711061750436434L);
        // The parts are cleared once consumed, so running this a second time would throw
        // NullPointerException.
        fileNameParts = null;
    }

    /**
     * Fills the 30-slot table from XOR arithmetic and from the lengths of strings returned by
     * decoder classes; every other static step reads it, so it must run first.
     */
    static void initIntConstants() {
        intConstants = new int[30];
        intConstants[0]=((138 ^ 164) ^ (180 ^ 148)) & ((182 ^ 178) ^ (117 ^ 127) ^ -ShiftDecoder.decode("",(byte)110, 70).length());
        intConstants[1]=StringDecoder11.transform("",(byte)110, 71).length();
        intConstants[2]=StringDecoderA.decode("",(byte)110, 70).length();
        intConstants[3]=StringDecoderB.transform("",(byte)110, 71).length();
        intConstants[4]=179 ^ 167 ^ (81 ^ 65);
        intConstants[5]=90 ^ 95;
        intConstants[6]=17 ^ 23;
        intConstants[7]=128 ^ 135;
        intConstants[8]=81 ^ 89;
        intConstants[9]=((101 + 134 - 171) + 94) ^ ((49 + 58 - 82) + 126);
        intConstants[10]=((9 + 48 - -66) + 60) ^ ((178 + 133 - 182) + 60);
        intConstants[11]=(56 ^ 4 ^ (62 ^ 9));
        intConstants[12]=-(StringDecoder4.convert("",(byte)110, 67).length());
        intConstants[13]=47 ^ 107;
        intConstants[14]=45 ^ 24;
        intConstants[15]=31 ^ 82;
        intConstants[16]=((123 + 100) - 155 + 145) ^ ((66 + 97) - 139 + 110);
        intConstants[17]=((17 + 202) - 149 + 151) ^ ((38 + 35) - 11 + 90);
        intConstants[18]=91 ^ 50;
        intConstants[19]=153 ^ 195 ^ (61 ^ 16);
        intConstants[20]=(138 ^ 164 ^ (0 ^ 72));
        intConstants[21]=(65 ^ 35) ^ (58 ^ 43);
        intConstants[22]=(((82 + 16) - (-9)) + 114) ^ ((170 + 111) - 253 + 153);
        intConstants[23]=56 ^ 84;
        intConstants[24]=34 ^ 96;
        intConstants[25]=56 ^ 87;
        intConstants[26]=243 ^ 193;
        intConstants[27]=(35 ^ 26);
        intConstants[28]=(188 ^ 139);
        intConstants[29]=84 ^ 3 ^ (243 ^ 152);
    }

}
