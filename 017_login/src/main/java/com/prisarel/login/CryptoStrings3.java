package com.prisarel.login;

import com.prisarel.libs.com.google.common.primitives.UnsignedLongs;
import com.prisarel.libs.json.JSONArray;
import com.prisarel.libs.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoStrings3 {

    static String[] stringTable;
    static int[] intTable;
    static final String firstConstant;
    static final String secondConstant;
    static final String thirdConstant;
    static String[] keyParts;
    static {
        CryptoStrings3.initIntTable();
        CryptoStrings3.initKeyParts();
        CryptoStrings3.initStringTable();
        thirdConstant = stringTable[intTable[22]];
        secondConstant = stringTable[intTable[23]];
        firstConstant = stringTable[intTable[24]];
    }

    /**
     * Decrypt a string using a password
     *
     * @param encrypted the encrypted string
     * @param password  the password
     * @param seed      the seed
     * @return the decrypted string
     */
    public static String decryptString(String encrypted, String password, long seed) {
        try {

            Charset utf8 = StandardCharsets.UTF_8;

            // algorithm names
            byte[] cipherNameBytes = new byte[intTable[10]];
            cipherNameBytes[intTable[6]] = (byte) intTable[32];
            cipherNameBytes[intTable[4]] = (byte) intTable[33];
            cipherNameBytes[intTable[5]] = (byte) intTable[34];
            cipherNameBytes[intTable[1]] = (byte) intTable[35];
            cipherNameBytes[intTable[9]] = (byte) intTable[36];
            cipherNameBytes[intTable[2]] = (byte) intTable[37];
            cipherNameBytes[intTable[0]] = (byte) intTable[38];
            cipherNameBytes[intTable[3]] = (byte) intTable[39];
            String cipherName = new String(cipherNameBytes, utf8);

            byte[] digestNameBytes = new byte[intTable[4]];
            digestNameBytes[intTable[2]] = (byte) intTable[27];
            digestNameBytes[intTable[3]] = (byte) intTable[28];
            digestNameBytes[intTable[0]] = (byte) intTable[29];
            String digestName = new String(digestNameBytes, utf8);

            // create key from the digest of seed and password
            MessageDigest digest = MessageDigest.getInstance(digestName);
            SecretKeySpec realKey = new SecretKeySpec(digest.digest((seed + password).getBytes(utf8)), cipherName);

            // create decoder in decrypt mode
            Cipher decoder = Cipher.getInstance(cipherName);
            decoder.init(intTable[3], realKey);

            // a marker char selects how many trailing chars hold the padding size
            int markerOffset = intTable[42];
            boolean marked = encrypted.charAt(encrypted.length() + encrypted.length() * intTable[26])
                    == (char) (intTable[43] / (Integer.parseInt(new String(new char[]{(char) intTable[40], (char) intTable[41]})) + intTable[2]) * intTable[12] + intTable[11]) + markerOffset;

            int longSuffix = intTable[3];
            int shortSuffix = longSuffix - intTable[2];
            int suffixLength = marked ? longSuffix : shortSuffix;

            int length = encrypted.length();
            int paddingSize = Integer.parseInt(encrypted.substring(length - suffixLength));
            encrypted = encrypted.substring(paddingSize);

            byte[] encryptedNoPadding = encrypted.substring(intTable[2], encrypted.length() - suffixLength).getBytes(utf8);

            // decode base64, decrypt and return a readable string
            return new String(decoder.doFinal(Base64.getDecoder().decode(encryptedNoPadding)), utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static UUID parseUuid(String string) {
        long mostSigBits = UnsignedLongs.parseUnsignedLong(string.substring(intTable[0], intTable[18]), intTable[18]);
        long leastSigBits = UnsignedLongs.parseUnsignedLong(string.substring(intTable[18]), intTable[18]);
        return new UUID(mostSigBits, leastSigBits);
    }

    static void initIntTable() {
        intTable = new int[44];
        intTable[0] = (0x57 ^ 0x49 ^ (0x78 ^ 0x6a)) & (149 + 101 - 229 + 136 ^ 6 + 13 - -86 + 40
                ^ -StringDecoder21.decodeShifted("", (byte) 25, 71).length());
        intTable[1] = 0xc2 ^ 0xc4;
        intTable[2] = StringDecoder4.decodeOffsetBlock("", (byte) 25, 69).length();
        intTable[3] = StringDecoder11.decodeOffsetShifted("", (byte) 25, 71).length();
        intTable[4] = ShiftedStringDecoder.decode("", (byte) 25, 68).length();
        intTable[5] = 0xa4 ^ 0xa0;
        intTable[6] = 0xa5 ^ 0xa0;
        intTable[7] = 0xd8 ^ 0xac ^ (0xaa ^ 0xa5);
        intTable[8] = 0xbd ^ 0xc0;
        intTable[9] = 78 + 108 - 103 + 81 ^ 3 + 108 - -12 + 40;
        intTable[10] = 0x4a ^ 0x42;
        intTable[11] = 0x9c ^ 0x95;
        intTable[12] = 3 + 58 - -3 + 72 ^ 38 + 117 - 27 + 2;
        intTable[13] = 7 + 107 - 34 + 82 ^ 15 + 58 - 29 + 125;
        intTable[14] = 0x9b ^ 0x91 ^ (0x58 ^ 0x5e);
        intTable[15] = 83 + 36 - 39 + 81 ^ 74 + 135 - 76 + 39;
        intTable[16] = 0xb3 ^ 0xbd;
        intTable[17] = 0x4a ^ 0x45;
        intTable[18] = 0x58 ^ 0x72 ^ (0x50 ^ 0x6a);
        intTable[19] = OffsetStringDecoder.decode("", (byte) 25, 69).length()
                ^ (0x78 ^ 0x6a);
        intTable[20] = 0x14 ^ 6;
        intTable[21] = 0x89 ^ 0x9a;
        intTable[22] = 0x10 ^ 4;
        intTable[23] = 0x18 ^ 0x7b ^ (9 ^ 0x7f);
        intTable[24] = 25 + 105 - 78 + 77 ^ 108 + 150 - 211 + 104;
        intTable[25] = 0x9a ^ 0x8d;
        intTable[26] = -StringDecrypter2.decodeShift("", (byte) 25, 68).length();
        intTable[27] = 0xc2 ^ 0x86;
        intTable[28] = 0x50 ^ 0x65;
        intTable[29] = 0x13 ^ 0x30 ^ (0xdb ^ 0xb5);
        intTable[30] = 0x70 ^ 0xb ^ (0x82 ^ 0xaa);
        intTable[31] = 0 ^ 0x45;
        intTable[32] = 0x93 ^ 0xb3 ^ (0x5a ^ 0x13);
        intTable[33] = 0x39 ^ 0x1d ^ (0x4f ^ 0x1c);
        intTable[34] = 0x17 ^ 0x71;
        intTable[35] = 203 + 120 - 174 + 57 ^ 8 + 15 - -60 + 106;
        intTable[36] = 0x72 ^ 0x1a;
        intTable[37] = 0xd6 ^ 0x88 ^ (0xe ^ 0x3c);
        intTable[38] = 145 + 142 - 115 + 30 ^ 128 + 11 - 136 + 133;
        intTable[39] = 150 + 103 - 14 + 9 ^ 61 + 91 - 50 + 49;
        intTable[40] = 0x7d ^ 0x4f;
        intTable[41] = 0xff ^ 0xc6;
        intTable[42] = 0xa6 ^ 0xc0 ^ (0xfd ^ 0xac);
        intTable[43] = 0x9d ^ 0x92 ^ (0x47 ^ 0x74);
    }

    /**
     * Requests a profile and parses the json response
     *
     * @param plugin the plugin host making the request
     * @return a {@link PlayerProfile3} object with the information, or an empty object when the response is not usable
     */
    public static Optional<PlayerProfile3> requestProfile(LoginPluginHost plugin, String encodedUUID, String encodedName, String encodedNplugin) {
        String url = String.format(stringTable[intTable[0]], LoginSession2.sessionToken, plugin.getNplugin().getPluginInfo().getVersion(), plugin.getSoftware().name(), encodedUUID, encodedName, encodedNplugin);

        ApiRequest request = new ApiRequest(url);
        request.setHeader(stringTable[intTable[2]], stringTable[intTable[3]]);
        request.setHeader(stringTable[intTable[4]], stringTable[intTable[5]]);

        String response = request.execute().getBody();
        if (!response.isEmpty() && response.charAt(intTable[0]) == intTable[7] && response.charAt(response.length() - intTable[2]) == intTable[8]) { // begin and end must be a json object
            JSONObject root = new JSONObject(response);
            if (root.has(stringTable[intTable[6]]) && root.has(stringTable[intTable[1]]) && root.has(stringTable[intTable[9]])) { // if response is correct
                UUID uuid = parseUuid(root.getString(stringTable[intTable[10]]));
                String playerName = root.getString(stringTable[intTable[11]]);
                List<StringPair3> properties = new ArrayList<>();
                JSONArray propertiesArray = root.getJSONArray(stringTable[intTable[12]]);
                for (int i = intTable[0]; i < propertiesArray.length(); i++) {
                    JSONObject o = propertiesArray.getJSONObject(i);
                    if (o.has(stringTable[intTable[13]])) {
                        if (o.has(stringTable[intTable[14]])) {
                            properties.add(new StringPair3(o.getString(stringTable[intTable[15]]), o.getString(stringTable[intTable[16]])));
                            break; // only the first complete entry is kept
                        }
                    }
                }
                return Optional.of(new PlayerProfile3(uuid, playerName, properties.toArray(new StringPair3[intTable[0]])));
            }
        } else {
            ErrorLogger.logTagged(stringTable[intTable[17]] + response.replace(stringTable[intTable[18]], stringTable[intTable[19]]) + stringTable[intTable[20]] + encodedUUID + stringTable[intTable[21]]);
        }
        return Optional.empty();
    }

    /**
     * Decrypt a string using a password and the calling class
     *
     * @param encrypted the encrypted string
     * @param password  the password
     * @param seed      the seed
     * @return the decrypted string
     */
    public static String decryptStringByCaller(String encrypted, String password, long seed) {
        try {

            StackTraceElement elem = Thread.currentThread().getStackTrace()[intTable[3]];
            String clazz = elem.getClassName();
            long keySeed = seed;
            String salt = clazz != null ? clazz : "";
            seed ^= encrypted.length() % intTable[6] + salt.hashCode();

            // xor every char with its index and the salted seed
            char[] decValue = new char[encrypted.length()];
            int index = intTable[26];
            for (char c : encrypted.toCharArray()) {
                index++;
                decValue[index] = (char) (c ^ index ^ seed);
            }

            Charset utf8 = StandardCharsets.UTF_8;

            // algorithm names
            byte[] digestNameBytes = new byte[intTable[4]];
            digestNameBytes[intTable[2]] = (byte) intTable[27];
            digestNameBytes[intTable[3]] = (byte) intTable[28];
            encrypted = new String(decValue);
            digestNameBytes[intTable[0]] = (byte) intTable[29];
            String digestName = new String(digestNameBytes, utf8);
            byte[] cipherNameBytes = new byte[intTable[4]];
            cipherNameBytes[intTable[3]] = (byte) intTable[30];
            cipherNameBytes[intTable[0]] = (byte) intTable[27];
            cipherNameBytes[intTable[2]] = (byte) intTable[31];
            String cipherName = new String(cipherNameBytes, utf8);

            // create key from the digest of the unsalted seed and password
            MessageDigest digest = MessageDigest.getInstance(digestName);
            SecretKeySpec realKey = new SecretKeySpec(Arrays.copyOf(digest.digest(String.valueOf(keySeed + password).getBytes(utf8)), intTable[10]), cipherName);

            // create decoder in decrypt mode
            Cipher decoder = Cipher.getInstance(cipherName);
            decoder.init(intTable[3], realKey);

            // decode base64, decrypt and return a readable string
            return new String(decoder.doFinal(Base64.getDecoder().decode(encrypted.getBytes(utf8))), utf8);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static void initKeyParts() {
        String fileStack = new Exception().getStackTrace()[intTable[0]].getFileName();
        fileStack = fileStack.substring(fileStack.indexOf(StringDecoder11.decodeOffset1212("", (byte) 28, 70)) + intTable[2], fileStack.lastIndexOf(StringDecoder12.decodeShift1212Alt("", (byte) 28, 71)));
        keyParts = fileStack.split(CharShiftCipher.unshiftBytes949("", (byte) 28, 69));
    }

    static void initStringTable() {
        stringTable = new String[intTable[25]];
        stringTable[intTable[0]] = CryptoStrings3.decryptString(keyParts[intTable[0]], keyParts[intTable[2]], 6611652900268746244L);
        stringTable[intTable[2]] = CryptoStrings3.decryptString(keyParts[intTable[3]], keyParts[intTable[4]], -5812378033753727650L);
        stringTable[intTable[3]] = CryptoStrings3.decryptString(keyParts[intTable[5]], keyParts[intTable[6]], -4114949971452580574L);
        stringTable[intTable[4]] = CryptoStrings3.decryptStringByCaller(keyParts[intTable[1]], keyParts[intTable[9]], -7686108494938303791L);
        stringTable[intTable[5]] = CryptoStrings3.decryptStringByCaller(keyParts[intTable[10]], keyParts[intTable[11]], 7519101268035253549L);
        stringTable[intTable[6]] = CryptoStrings3.decryptString(keyParts[intTable[12]], keyParts[intTable[13]], 6093095621090090779L);
        stringTable[intTable[1]] = CryptoStrings3.decryptString(keyParts[intTable[14]], keyParts[intTable[15]], 2480581091173686412L);
        stringTable[intTable[9]] = CryptoStrings3.decryptString(keyParts[intTable[16]], keyParts[intTable[17]], 291629586715091737L);
        stringTable[intTable[10]] = CryptoStrings3.decryptStringByCaller(keyParts[intTable[18]], keyParts[intTable[19]], -8660711960316799877L);
        stringTable[intTable[11]] = CryptoStrings3.decryptStringByCaller(keyParts[intTable[20]], keyParts[intTable[21]], -8458739482720025506L);
        stringTable[intTable[12]] = CryptoStrings3.decryptString(keyParts[intTable[22]], keyParts[intTable[23]], 4932146227889960377L);
        stringTable[intTable[13]] = CryptoStrings3.decryptStringByCaller(keyParts[intTable[24]], StringCipherUtils.unshiftCharsByOffset949("", (byte) 120, 68), -150708364287830406L);
        stringTable[intTable[14]] = CryptoStrings3.decryptStringByCaller(StringDecoder9.decodeOffsetLarge("", (byte) 120, 68), StringDecoder11.decodeOffset949Alt("", (byte) 120, 69), -9216510783584264926L);
        stringTable[intTable[15]] = CryptoStrings3.decryptStringByCaller(StringDecryptorAlt.decryptShift1212("", (byte) 120, 70), StringDecoder7.decodeShift127Alt("", (byte) 120, 65), -5131515342509545914L);
        stringTable[intTable[16]] = CryptoStrings3.decryptStringByCaller(StringDecoderA.decodeHigh("", (byte) 120, 70), StringDecoder4.decodeOffset949Block("", (byte) 120, 68), -6172359873289119243L);
        stringTable[intTable[17]] = CryptoStrings3.decryptString(StringDecryptorAlt.decryptShift127("", (byte) 120, 65), StringDecoderA.decodeLow("", (byte) 120, 68), 3234615067674353986L);
        stringTable[intTable[18]] = CryptoStrings3.decryptString(StringDecoder.decodeWideB("", (byte) 120, 68), StringDecoder11.decodeOffset949Alt("", (byte) 120, 69), -8017177083346292525L);
        stringTable[intTable[19]] = CryptoStrings3.decryptStringByCaller(StringDecoder14.decodeOffset949Alt("", (byte) 120, 69), StringDecoder12.decodeShift127Alt("", (byte) 120, 67), 4589662024393618676L);
        stringTable[intTable[20]] = CryptoStrings3.decryptStringByCaller(StringDecoder12.decodeShift949Alt("", (byte) 120, 69), OffsetCharCipher.unshiftCharsByOffset949("", (byte) 120, 68), -3277865169137281587L);
        stringTable[intTable[21]] = CryptoStrings3.decryptStringByCaller(OffsetCharCipher.unshiftCharsByOffset949("", (byte) 120, 68), StringDecoder21.decodeShiftedHighAlt("", (byte) 120, 70), 5953478992474459755L);
        stringTable[intTable[22]] = CryptoStrings3.decryptString(StringDecrypter2.decodeShift127B("", (byte) 120, 67), StringDecrypter2.decodeShift1212A("", (byte) 120, 71), 1122198952875978000L);
        stringTable[intTable[23]] = CryptoStrings3.decryptStringByCaller(StringDecoder9.decodeOffsetXLAlt("", (byte) 120, 71), StringDecoder14.decodeOffset1212Alt("", (byte) 120, 70), 1546737366319685755L);
        stringTable[intTable[24]] = CryptoStrings3.decryptStringByCaller(CharShiftCipher.unshiftChars127("", (byte) 120, 67), StringDecrypter2.decodeShift1212B("", (byte) 120, 70), -5320536177311242986L);
        keyParts = null;
    }
}
