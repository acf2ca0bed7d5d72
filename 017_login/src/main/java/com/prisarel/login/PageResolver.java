package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PageResolver {

    static final Cache<String, AccountStatus> pageCache;
    static String[] encodedArgs;
    static String[] decodedStrings;
    static int[] constants;
    static final Set<String> sources;

    static {
        initConstants();
        loadEncodedArgs();
        initStrings();
        pageCache = CacheBuilder.newBuilder().expireAfterWrite(10, TimeUnit.MINUTES).build();
        String[] baseSources = new String[constants[2]];
        baseSources[constants[0]] = decodedStrings[constants[3]];
        baseSources[constants[1]] = decodedStrings[constants[4]];
        sources = new HashSet<>(Arrays.asList(baseSources));
    }

    final String key;

    public PageResolver(String key) {
        this.key = key;
    }

    public AccountStatus resolve() {
        AccountStatus cachedStatus = pageCache.getIfPresent(key);
        if (cachedStatus != null) {
            return cachedStatus;
        }
        String response = null;
        for (String source : sources) {
            try {
                response = new ApiRequest(source.replace(decodedStrings[constants[0]], key)).execute().body();
                break;
            } catch (Exception e) {
                ErrorLogger.warn(decodedStrings[constants[1]] + source + decodedStrings[constants[2]] + e.getMessage());
            }
        }
        AccountStatus status = response != null && !response.isEmpty() ? AccountStatus.FOUND : AccountStatus.NOT_FOUND;
        pageCache.put(key, status);
        return status;
    }

    public static String decryptXored(String value, String key, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            String callerClass = caller.getClassName();
            // the xor seed also depends on the input length and the calling class
            long mixedSeed = seed ^ (value.length() % constants[5] + (callerClass != null ? callerClass : "").hashCode());
            char[] chars = new char[value.length()];
            int j = constants[24];
            for (char ch : value.toCharArray()) {
                chars[j + 1] = (char) (ch ^ (j + 1) ^ mixedSeed);
                j++;
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] nameBytes = new byte[constants[3]];
            nameBytes[constants[1]] = (byte) constants[13];
            nameBytes[constants[2]] = (byte) constants[14];
            String cipherText = new String(chars);
            nameBytes[constants[0]] = (byte) constants[17];
            String digestName = new String(nameBytes, charset);
            nameBytes = new byte[constants[3]];
            nameBytes[constants[2]] = (byte) constants[27];
            nameBytes[constants[0]] = (byte) constants[13];
            nameBytes[constants[1]] = (byte) constants[28];
            String cipherName = new String(nameBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest((seed + key).getBytes(charset)), constants[8]), cipherName);
            Cipher c = Cipher.getInstance(cipherName);
            c.init(constants[2], keySpec);
            return new String(c.doFinal(Base64.getDecoder().decode(cipherText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptPadded(String value, String key, long seed) {
        try {
            byte[] cipherBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherBytes[constants[5]] = (byte) constants[10];
            cipherBytes[constants[3]] = (byte) constants[11];
            byte[] digestBytes = new byte[constants[3]];
            cipherBytes[constants[4]] = (byte) constants[12];
            digestBytes[constants[1]] = (byte) constants[13];
            digestBytes[constants[2]] = (byte) constants[14];
            cipherBytes[constants[6]] = (byte) constants[15];
            cipherBytes[constants[7]] = (byte) constants[16];
            digestBytes[constants[0]] = (byte) constants[17];
            String digestName = new String(digestBytes, charset);
            cipherBytes[constants[1]] = (byte) constants[18];
            cipherBytes[constants[0]] = (byte) constants[19];
            cipherBytes[constants[2]] = (byte) constants[20];
            String cipherName = new String(cipherBytes, charset);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((seed + key).getBytes(charset)), cipherName);
            Cipher c = Cipher.getInstance(cipherName);
            c.init(constants[2], keySpec);
            // the first character tells whether the trailing offset has one or two digits
            boolean isPadded = value.charAt((value.length() + value.length() * constants[24])) == constants[25] / (Integer.parseInt(new String(new char[]{(char) constants[21], (char) constants[22]})) + constants[1]) * constants[26] + constants[9] + constants[23];
            final int diff = constants[2] - constants[1];
            String encodedPortion = value.substring(value.length() - (isPadded ? constants[2] : diff));
            String hashPortion = value.substring(Integer.parseInt(encodedPortion));
            value = hashPortion.substring(constants[1], hashPortion.length() - (isPadded ? constants[2] : diff));
            return new String(c.doFinal(Base64.getDecoder().decode(value.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void loadEncodedArgs() {
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        String encoded = fileName.substring(fileName.indexOf(ArrayCipher.transform("", (byte) 89, 69)) + constants[1], fileName.lastIndexOf(StringDecoder6.decode("", (byte) 89, 68)));
        encodedArgs = encoded.split(CharsetHelper.convert("", (byte) 89, 70));
    }

    static void initStrings() {
        decodedStrings = new String[constants[5]];
        String firstValue = encodedArgs[constants[0]];
        String firstKey = encodedArgs[constants[1]];
        long seed = -5441534944414529627L;
        String firstDecoded = decryptXored(firstValue, firstKey, seed);
        decodedStrings[constants[0]] = firstDecoded;
        String value = encodedArgs[constants[2]];
        String key = encodedArgs[constants[3]];
        seed = -6640675779734820628L;
        String decoded = decryptXored(value, key, seed);
        decodedStrings[constants[1]] = decoded;
        value = encodedArgs[constants[4]];
        key = encodedArgs[constants[5]];
        seed = -6305653992666306754L;
        decoded = decryptPadded(value, key, seed);
        decodedStrings[constants[2]] = decoded;
        value = encodedArgs[constants[6]];
        key = encodedArgs[constants[7]];
        seed = 9058689450010188471L;
        decoded = decryptPadded(value, key, seed);
        decodedStrings[constants[3]] = decoded;
        value = encodedArgs[constants[8]];
        key = encodedArgs[constants[9]];
        seed = 3963036164247376294L;
        decoded = decryptXored(value, key, seed);
        decodedStrings[constants[4]] = decoded;
        encodedArgs = null;
    }

    static void initConstants() {
        constants = new int[29];
        constants[0] = StringDecryptorAlt.transform("", (byte) 75, 69).length() & ~StringDecrypter2.convert("", (byte) 75, 70).length();
        constants[1] = StringDecoder18.transform("", (byte) 75, 69).length();
        constants[2] = StringDecoder12.decode("", (byte) 75, 68).length();
        constants[3] = StringDecoder17.convert("", (byte) 75, 70).length();
        constants[4] = StringDecoder22.process("", (byte) 75, 71).length() ^ (0x38 ^ 0x3f);
        constants[5] = 0xc ^ 0x9;
        constants[6] = 0x4c ^ 0x4a;
        constants[7] = 0xbc ^ 0xbb;
        constants[8] = 0xcd ^ 0xc5;
        constants[9] = 0xe2 ^ 0xba ^ (0x45 ^ 0x14);
        constants[10] = 0x1c ^ 0x42 ^ (0x35 ^ 0x2);
        constants[11] = 0x7e ^ 0x41 ^ (0xeb ^ 0xa3);
        constants[12] = 0xa4 ^ 0xc2;
        constants[13] = 0xe ^ 0x4a;
        constants[14] = 0x88 ^ 0xbd;
        constants[15] = 0xb ^ 0x78;
        constants[16] = 0x32 ^ 0x5a;
        constants[17] = 0xf4 ^ 0xb9;
        constants[18] = 0xf1 ^ 0x9d;
        constants[19] = 0x1d ^ 0x5f;
        constants[20] = 0x0d ^ 0x62;
        constants[21] = 0x58 ^ 0x6a;
        constants[22] = 0xbe ^ 0x87;
        constants[23] = 0xb1 ^ 0x86;
        constants[24] = -ArrayCipher.decode("", (byte) 75, 68).length();
        constants[25] = 0xb6 ^ 0x8a;
        constants[26] = 0xca ^ 0xc0;
        constants[27] = 0xea ^ 0xb9;
        constants[28] = 0x2c ^ 0x69;
    }
}
