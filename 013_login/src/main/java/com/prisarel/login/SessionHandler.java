/*
 * Connects to a message server described by configuration, publishes JSON requests on a channel
 * and subscribes a listener to incoming messages. Every configuration key, channel name and JSON
 * field name is fetched at run time as decrypted text. The static initializer fills a ciphertext
 * table and derives the integer slot numbers and long salts. Each linkStringN helper lazily links
 * a call site through the bootstrap c, whose target decrypts slot i with a key derived from salt j
 * and caches the result. open reads hosts, credentials and the SSL flag and picks a cluster or
 * pooled RedisConnection, the private constructor subscribes, sendRequest publishes and close
 * releases the connection; CallSiteCell keeps one lazily filled slot per linked site or handle.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionHandler {

    private static long stayIndex;
    /**
     * Reversing the bits of zero gives zero, so open uses slot 0 for its first enable flag.
     */
    private static int keyIndexA = Integer.reverse(0);
    private static long encodedStrings;
    private static long queryPrefixKey;
    /**
     * Set at the end of the static block from constantZero, so it is always 0.
     */
    public static final int sessionFlags;
    private static long wrapperArgCount;
    /**
     * Plain-text cache, one slot per ciphertext in encryptedStrings; a fills a slot the first time
     * that index is asked for.
     */
    private static String[] decryptedCache;
    private static long textSaltLong;
    /**
     * The only instance state; created in open, subscribed in the constructor and released by
     * close.
     */
    private final RedisConnection connection;
    private static long constructorKeyLo;
    private static int constantZero;
    private static int sendTitleMethod;
    private static int errorSaltLong;
    private static int stringCount;
    private static long playerNameKeyHi;
    private static long subtitleSeedIndex;
    private static int fadeInIndex;
    private static int keyLong;
    private static long staysParamIndex;
    private static long constructorKeyHi;
    /**
     * Decrypted during class initialization, so any failure to decrypt it makes loading the class
     * fail.
     */
    public static final String sessionId;
    private static long classNameIndex;
    private static int playerNameIndex;
    private static long methodParamLen;
    private static int seedSaltLong;
    private static int keyAltLong;
    private static long playerArgIndex;
    private static int exceptionTextIndex;
    private static long methodNameIndex;
    private static int fadeOutParamIndex;
    private static long exceptionKeyLong;
    private static int cacheSize;
    private static long argArrayLen;
    private static long textSeedIndex;
    private static int fadeOutIndex;
    private static long fadeInParamIndex;
    private static int emptyArgCount;
    private static int prefixSaltLong;
    private static int sqlIndexBits;
    private static int decryptKeyBase;
    private static long decryptKeyLo;
    private static long seedLong;
    /**
     * Every lookup that passes one field instead of an XOR pair passes
     * Long.reverse(-8288981849816663067L), as this field does, so those lookups share one salt.
     */
    private static long keyIndexB = Long.reverse(-8288981849816663067L);
    /**
     * Base64 ciphertexts written by initEncryptedStrings and read by a; the slot number is the i
     * argument of each linkStringN call.
     */
    private static String[] encryptedStrings;
    private static int subtitleKeyLo;

    static {
        // Int shift distances are taken mod 32 and ~n + 1 equals -n, so each (x >>> n | x << -n)
        // form rotates x right by n; & ~0 leaves the value unchanged.
        decryptKeyBase = (128 >>> 103 | 128 << -103) & ~0;
        encodedStrings = Long.reverse(-5262562900223689755L);
        seedLong = Long.reverse(4179340454199820288L);
        keyLong = Integer.reverse(1073741824);
        fadeInParamIndex = Long.reverse(-5262562900223689755L);
        staysParamIndex = Long.reverse(4179340454199820288L);
        fadeOutParamIndex = Integer.reverse(-1073741824);
        methodNameIndex = Long.reverse(-8288981849816663067L);
        keyAltLong = Integer.reverse(536870912);
        decryptKeyLo = Long.reverse(-5262562900223689755L);
        methodParamLen = Long.reverse(4179340454199820288L);
        emptyArgCount = Integer.reverse(-1610612736);
        textSeedIndex = Long.reverse(-5262562900223689755L);
        queryPrefixKey = Long.reverse(4179340454199820288L);
        prefixSaltLong = (3145728 >>> 147 | 3145728 << ~147 + 1) & ~0;
        subtitleSeedIndex = Long.reverse(-8288981849816663067L);
        subtitleKeyLo = Integer.reverse(-536870912);
        // Integer.reverse(-1) is -1, all bits set, so subtitleKeyLo & sendTitleMethod in open is
        // just subtitleKeyLo.
        sendTitleMethod = Integer.reverse(-1);
        argArrayLen = Long.reverse(-8288981849816663067L);
        // Worked: 67108864 is 2^26 and 154 & 31 = 26, so the right shift leaves 1, while the left
        // shift by 6 moves the bit past bit 31 and leaves 0; sqlIndexBits is 1.
        sqlIndexBits = (67108864 >>> 154 | 67108864 << -154) & ~0;
        // Zero rotated stays 0, so the pooled branch of open takes hosts.get(0).
        seedSaltLong = 0 >>> 184 | 0 << ~184 + 1;
        fadeInIndex = Integer.reverse(268435456);
        stayIndex = Long.reverse(-8288981849816663067L);
        fadeOutIndex = 9437184 >>> 244 | 9437184 << ~244 + 1;
        wrapperArgCount = Long.reverse(-5262562900223689755L);
        playerArgIndex = Long.reverse(4179340454199820288L);
        playerNameIndex = 1342177280 >>> 59 | 1342177280 << ~59 + 1;
        constructorKeyLo = Long.reverse(-5262562900223689755L);
        constructorKeyHi = Long.reverse(4179340454199820288L);
        errorSaltLong = Integer.reverse(-805306368);
        playerNameKeyHi = Long.reverse(-8288981849816663067L);
        // Worked: -1610612735 is 0xA0000001; 253 & 31 = 29, so >>> 29 gives 5 and << 3 gives 8, so
        // stringCount is 13.
        stringCount = (-1610612735 >>> 253 | -1610612735 << ~253 + 1) & ~0;
        // 851968 is 13 * 65536, and rotating right by 16 gives 13, so both tables have 13 slots,
        // matching the indices 0 to 12 that initEncryptedStrings writes.
        cacheSize = (851968 >>> 48 | 851968 << -48) & ~0;
        exceptionTextIndex = Integer.reverse(805306368);
        exceptionKeyLong = Long.reverse(-5262562900223689755L);
        textSaltLong = Long.reverse(4179340454199820288L);
        constantZero = Integer.reverse(0);
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[cacheSize];
        initEncryptedStrings();
        // exceptionKeyLong and textSaltLong are the two reversed constants that every XOR pair in
        // the class combines, so all paired lookups share this one salt.
        sessionId = linkString0(exceptionTextIndex, exceptionKeyLong ^ textSaltLong);
        sessionFlags = constantZero;
    }

    // Bootstrap for the string call sites; resolved by name and binds them to the decrypt method "a"
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // The target is found by a name built from one byte and a descriptor from
            // StringDecoder7. The methodName argument is used only in the error text, so every
            // site gets the same decrypt target whatever name it passes. asType adapts the handle
            // to the requested (int, long) String type, which CallSiteCell.site then checks for
            // exact equality.
            MethodHandle method = lookup.findStatic(SessionHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0539\u055b\u055d\u053d\u0561\u0580\u0578\u058e\u057a\u0549\u0587\u057d\u058b\u0585\u054e\u0573\u0595\u0594\u058c\u0592\u058c\u0561", (byte) 116, 68), SessionHandler.class.getClassLoader()));
            return new MutableCallSite(method.asType(type));
        } catch (Exception ex) {
            // A RuntimeException is not an Error, so CallSiteCell.site wraps it in a
            // BootstrapMethodError, which the linkString helpers cache as a LinkageError.
            throw new RuntimeException(StringDecoder7.D("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08c8\u08d4\u08bf\u08b8\u08e9\u08db\u08ee\u08de\u08e1\u08d1\u08cf\u0567", (byte) 116, 68) + methodName + StringDecoder7.E("\u056a", (byte) 116, 69) + type.toString(), ex);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long saltLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the salt XORed with 0x5c and a fixed 64-bit constant, so each
        // distinct salt gives its own key.
        long k = saltLong ^ 0x5cL ^ 0x7afebcc1e4b35258L;
        // Only the first request for an index decrypts; later requests for it return the cached
        // string whatever salt they pass.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory names are built from byte arrays; if either lookup fails
                // the error is replaced by a RuntimeException that does not keep the cause.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (9 + 60), (byte) (45 + 38),
                        47, (byte) (15 + 52), (byte) (32 + 34), (byte) (22 + 45), (byte) (21 + 26), (byte) (5 + 75),
                        (byte) (26 + 49), (byte) (20 + 47), (byte) (14 + 69), (byte) (45 + 8), (byte) (16 + 64),
                        (byte) (60 + 37), (byte) (89 + 11), (byte) (4 + 96), (byte) (84 + 21), 110, (byte) (85 + 18)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (63 + 5), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08b9\u08c5\u08b0\u08a9\u08da\u08cc\u08df\u08cf\u08d2\u08c2\u08c0", (byte) 111, 68));
            }
            // The key holds the eight bytes of k, most significant first: for j = 3, shifting left
            // by 24 drops the top three bytes and >>> 56 leaves the fourth.
            byte[] key = new byte[8];
            key[0] = (byte)(k >>> 56);
            for (int j = 1; j < 8; ++j) {
                key[j] = (byte)(k << j * 8 >>> 56);
            }
            // The IV is eight zero bytes, so the IV is the same for every string.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a doFinal failure
            // escapes as one of the declared checked exceptions, which the linkString helpers
            // rethrow unchanged through pass.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            // classNameIndex gets its value here rather than in the static block, and this key
            // omits the 0x5c term that a mixes in.
            classNameIndex = -6350603011609727123L;
            long k = classNameIndex ^ 0x7afebcc1e4b35258L;
            // The cipher and key are set up the same way as in a, with this method's own key
            // value.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (17 + 52),
                    (byte) (51 + 32), (byte) (23 + 24), (byte) (25 + 42), (byte) (47 + 19), (byte) (25 + 42),
                    (byte) (42 + 5), (byte) (61 + 19), (byte) (57 + 18), (byte) (43 + 24), 83, (byte) (7 + 46),
                    (byte) (43 + 37), (byte) (34 + 63), (byte) (69 + 31), (byte) (93 + 7), (byte) (35 + 70), 110,
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(k >>> 56);
            for (int j = 1; j < 8; ++j) {
                key[j] = (byte)(k << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The loop runs rounds times, here once, so round 0 is the pass that stores the table.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        // Round 0 writes all 13 slots. Each ciphertext is produced by one of the
                        // StringDecoder7 variants A to F, called with the same byte argument and a
                        // second number that goes with the variant.
                        encryptedStrings[0] = StringDecoder7.C("\u0560\u0560\u0560\u058a\u0544\u0589\u056a\u054c\u0558\u0558\u057f\u058a\u0571\u0572\u0594\u0576\u0562\u0584\u0558\u0555\u055a\u059a\u0561\u0562", (byte) 115, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0560\u0560\u0560\u058a\u0544\u0589\u056a\u054c\u0558\u0558\u0581\u055e\u057d\u0592\u0594\u056b\u0572\u0581\u0571\u0568\u0590\u0574\u0561\u0562", (byte) 115, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u01a8\u01df\u01cb\u0197\u01d6\u01e2\u01e0\u01b2\u01a1\u019d\u01bf\u01c8\u01c8\u01b3\u01c3\u01ba\u01b8\u01df\u01c0\u01b0\u01df\u01f1\u01b8\u01b9", (byte) 115, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0543\u0577\u057c\u0568\u058b\u056c\u055a\u054c\u0567\u0587\u058b\u0551\u055b\u057d\u0547\u054e\u0586\u0561\u0551\u0591\u0592\u0597\u0555\u057d\u0573\u0580\u0582\u0559\u0560\u058d\u055c\u057b\u0590\u0561\u0564\u05a0\u0568\u059a\u0599\u05a0\u0599\u058b\u0581\u0576", (byte) 115, 68);
                        encryptedStrings[4] = StringDecoder7.D("\u0542\u0559\u0573\u0574\u0583\u054a\u056d\u057e\u0563\u0563\u0563\u0589\u054d\u055d\u0581\u0566\u058c\u0578\u0584\u056b\u0593\u055c\u058a\u0570\u057b\u059b\u0558\u0593\u056b\u0583\u0577\u0593\u05a3\u0593\u058a\u05a3\u059e\u05a9\u0569\u0581\u05a6\u056f\u05ab\u0576", (byte) 115, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u057f\u0566\u0556\u0541\u0582\u057b\u0577\u055d\u0558\u056c\u0587\u057e\u058f\u057d\u0566\u0564\u0553\u0567\u058d\u0551\u057b\u059a\u0561\u0562", (byte) 115, 68);
                        encryptedStrings[6] = StringDecoder7.F("\u0579\u0598\u059c\u0574\u059e\u05a4\u0576\u0585\u058f\u05ac\u05ab\u0582\u059f\u0573\u058a\u05a1\u0581\u0589\u0582\u0588\u05ae\u05ab\u0582\u0583", (byte) 115, 70);
                        encryptedStrings[7] = StringDecoder7.D("\u0543\u0574\u0572\u0574\u0541\u0574\u0548\u0559\u0583\u058b\u055b\u0548\u054a\u0595\u0567\u0586\u0565\u0597\u0554\u058d\u057c\u0574\u0561\u0562", (byte) 115, 68);
                        encryptedStrings[8] = StringDecoder7.C("\u057d\u0552\u0576\u0563\u0577\u0580\u0576\u0589\u054f\u057f\u054c\u0589\u055c\u056a\u056a\u056c\u0549\u054a\u0563\u056a\u0572\u059a\u0561\u0562", (byte) 115, 67);
                        encryptedStrings[9] = StringDecoder7.E("\u0562\u0586\u05a4\u059f\u05a9\u059c\u0581\u058c\u0581\u056a\u058e\u0577", (byte) 115, 69);
                        encryptedStrings[10] = StringDecoder7.B("\u019d\u01d0\u01bc\u01bd\u01cf\u01d9\u01ac\u01e6\u01a0\u01d3\u01e6\u01ad", (byte) 115, 66);
                        encryptedStrings[11] = StringDecoder7.A("\u01d4\u01a9\u01cd\u01ba\u01ce\u01d7\u01cd\u01e0\u01a6\u01d6\u01a3\u01e0\u01b3\u01c1\u01c1\u01c3\u01a0\u01a1\u01ba\u01c1\u01c9\u01f1\u01b8\u01b9", (byte) 115, 65);
                        encryptedStrings[12] = StringDecoder7.E("\u059e\u0573\u0597\u0584\u0598\u05a1\u0597\u05aa\u0570\u05a0\u056d\u05aa\u057d\u058b\u058b\u058d\u056a\u056b\u0584\u058b\u0593\u05bb\u0582\u0583", (byte) 115, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("\u0581\u0581\u0581\u05ab\u0565\u05aa\u058b\u056d\u0579\u0579\u05a2\u05a3\u059c\u05b4\u0597\u05a5\u0570\u05b9\u05b7\u05b9\u0596\u0585\u0582\u0583", (byte) 115, 69);
                        encryptedStrings[1] = StringDecoder7.F("\u0581\u0581\u0581\u05ab\u0565\u05aa\u058b\u056d\u0579\u0579\u05a3\u059f\u058c\u0587\u0583\u0590\u05b5\u0598\u05b2\u05af\u058f\u0579\u058b\u05b2\u05bb\u05ba\u057a\u05a4\u05af\u059a\u0594\u05bb", (byte) 115, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u0551\u0588\u0574\u0540\u057f\u058b\u0589\u055b\u054a\u0546\u0565\u0593\u0588\u058e\u054b\u0591\u0574\u0553\u0578\u0579\u055a\u0588\u058a\u0572\u059d\u057c\u0590\u059e\u05a4\u056f\u057a\u056f", (byte) 115, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0543\u0577\u057c\u0568\u058b\u056c\u055a\u054c\u0567\u0587\u058b\u0551\u055b\u057d\u0547\u054e\u0586\u0561\u0551\u0591\u0592\u0597\u0555\u057d\u0573\u0580\u0582\u0559\u0560\u058d\u055c\u057b\u05a2\u055f\u05aa\u057a\u057a\u05a1\u059d\u0565\u0587\u0587\u05a8\u059a\u059d\u058a\u0590\u05a7\u05a2\u0578\u0590\u057a\u059a\u0584\u0581\u0582", (byte) 115, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0542\u0559\u0573\u0574\u0583\u054a\u056d\u057e\u0563\u0563\u0563\u0589\u054d\u055d\u0581\u0566\u058c\u0578\u0584\u056b\u0593\u055c\u058a\u0570\u057b\u059b\u0558\u0593\u056b\u0583\u0577\u0593\u05a3\u05a2\u05a5\u0597\u059e\u05a6\u056a\u057b\u0597\u0587\u059f\u0572\u05b1\u0591\u05b1\u0584\u0584\u0582\u05b2\u05b2\u0596\u05aa\u0581\u0582", (byte) 115, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u05a0\u0587\u0577\u0562\u05a3\u059c\u0598\u057e\u0579\u058d\u05ab\u0587\u0571\u0567\u05a1\u0569\u056f\u0575\u05b2\u058e\u0578\u05b6\u0590\u057c\u059f\u05c0\u058b\u0598\u0593\u0590\u058e\u05be", (byte) 115, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u0579\u0598\u059c\u0574\u059e\u05a4\u0576\u0585\u058f\u05ac\u05a9\u05a9\u0581\u058f\u05b5\u05b7\u0571\u0593\u0584\u0590\u059b\u058f\u0598\u0571\u05be\u05be\u0598\u05be\u05c2\u05b2\u059b\u059b", (byte) 115, 70);
                        encryptedStrings[7] = StringDecoder7.E("\u0564\u0595\u0593\u0595\u0562\u0595\u0569\u057a\u05a4\u05ac\u057d\u05a6\u0594\u058b\u0582\u05ae\u0575\u05a9\u0586\u05b3\u05a5\u0595\u0582\u0583", (byte) 115, 69);
                        encryptedStrings[8] = StringDecoder7.C("\u057d\u0552\u0576\u0563\u0577\u0580\u0576\u0589\u054f\u057f\u054d\u056c\u058e\u0588\u056f\u0550\u0561\u0573\u056b\u0585\u0586\u058a\u0561\u0562", (byte) 115, 67);
                        encryptedStrings[9] = StringDecoder7.B("\u01ba\u01ba\u01d7\u01d2\u01be\u01e0\u01e0\u01b4\u01a4\u01bc\u01b0\u01ad", (byte) 115, 66);
                        encryptedStrings[10] = StringDecoder7.F("\u05a4\u057d\u057a\u05a6\u059b\u05a1\u056d\u057d\u059f\u0563\u0580\u05b1\u0594\u0571\u0586\u05a7\u05b6\u05b8\u05a5\u0576\u058e\u0585\u0582\u0583", (byte) 115, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u059e\u0573\u0597\u0584\u0598\u05a1\u0597\u05aa\u0570\u05a0\u056e\u05ac\u05a5\u0592\u05b2\u0598\u0592\u058d\u05b9\u05b4\u0589\u05bb\u0582\u0583", (byte) 115, 69);
                        encryptedStrings[12] = StringDecoder7.C("\u057d\u0552\u0576\u0563\u0577\u0580\u0576\u0589\u054f\u057f\u054f\u0573\u0594\u058e\u054d\u0576\u0595\u058e\u0598\u058e\u0589\u0574\u0561\u0562", (byte) 115, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("\u0565\u0557\u0554\u0558\u0548\u0584\u058b\u058e\u0585\u058f\u0563\u057a\u0580\u054a\u058a\u0555\u058e\u056c\u0587\u0565\u057a\u059a\u0561\u0562", (byte) 115, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u0561\u0580\u0561\u05aa\u0582\u05a0\u0567\u0590\u0586\u05a4\u056f\u05a5\u05a3\u058c\u05af\u058d\u058e\u058d\u0576\u0591\u059a\u0574\u05b7\u05b8\u059a\u05bb\u058b\u05b7\u0594\u05ad\u05b8\u05bb", (byte) 115, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any throwable, checked crypto exceptions included, leaves through rethrow without
            // being wrapped, which aborts the static initializer.
            throw SessionHandler.rethrow(throwable);
        }
    }

    /**
     * Releases the connection made by open; the handler holds no other resource.
     */
    public void close() {
        this.connection.close();
    }

    /**
     * The payload has two fields: the int s under one decrypted key and, under another, a fresh
     * object the caller fills. The consumer runs synchronously before publishing, and the payload
     * is turned into a string once, so later changes to that object are not sent.
     */
    public void sendRequest(int s, Consumer<JSONObject> data) {
        JSONObject payload = new JSONObject();
        payload.put(SessionHandler.linkString1(fadeOutIndex, wrapperArgCount ^ playerArgIndex), s);
        JSONObject json = new JSONObject();
        data.accept(json);
        payload.put(SessionHandler.linkString2(playerNameIndex, constructorKeyLo ^ constructorKeyHi), json);
        // The channel name is decrypted here, and the whole payload goes out as a single JSON
        // string.
        this.connection.publish(SessionHandler.linkString3(errorSaltLong, playerNameKeyHi), payload.toString());
    }

    // Returns null when the feature is disabled or no host is configured
    @Nullable
    public static SessionHandler open(EventDispatcher dispatcher) {
        // Settings are read only through the dispatcher's ValueReader.
        ValueReader reader = dispatcher.getValueReader();
        // Either boolean setting enables the feature; when both are false open returns null at the
        // end.
        if (reader.getBoolean(SessionHandler.linkString4(keyIndexA, keyIndexB)) || reader.getBoolean(SessionHandler.linkString5(decryptKeyBase, encodedStrings ^ seedLong))) {
            List hosts;
            String password;
            RedisConnection connection;
            // The host setting may be a single string or a list; when it is absent open returns
            // null instead of failing.
            Object obj = reader.getRaw(SessionHandler.linkString6(keyLong, fadeInParamIndex ^ staysParamIndex));
            if (obj == null) {
                return null;
            }
            if (obj instanceof String) {
                hosts = Collections.singletonList(obj.toString());
            } else if (obj instanceof List) {
                // Each element is turned into text with toString, so a null element makes the
                // stream throw a NullPointerException.
                List hostList = ((List<Object>)obj).stream().map(Object::toString).collect(Collectors.toList());
                hosts = hostList;
            } else {
                // Any other type is rejected, and the message is decrypted text followed by the
                // offending value.
                throw new IllegalArgumentException(SessionHandler.linkString7(fadeOutParamIndex, methodNameIndex) + obj);
            }
            // A list with no elements is an error, not a reason to return null.
            if (hosts.isEmpty()) {
                throw new IllegalArgumentException(SessionHandler.linkString8(keyAltLong, decryptKeyLo ^ methodParamLen));
            }
            String username = reader.getString(SessionHandler.linkString9(emptyArgCount, SessionHandler.textSeedIndex ^ queryPrefixKey));
            password = reader.getString(SessionHandler.linkString10(prefixSaltLong, subtitleSeedIndex));
            boolean ssl = reader.getBoolean(SessionHandler.linkString11(subtitleKeyLo & sendTitleMethod, argArrayLen));
            // An empty username or password is treated as absent, so the connection factories
            // receive null for it.
            if (username != null && username.isEmpty()) {
                username = null;
            }
            if (password != null && password.isEmpty()) {
                password = null;
            }
            // sqlIndexBits is 1, so two or more hosts give a cluster connection and exactly one
            // host gives a pooled connection to hosts.get(0).
            if (hosts.size() > sqlIndexBits) {
                connection = RedisConnection.createCluster(dispatcher, hosts, username, password, ssl);
            } else {
                String host = (String) hosts.get(seedSaltLong);
                connection = RedisConnection.createPooled(dispatcher, host, username, password, ssl);
            }
            // The constructor subscribes before open returns, so the returned handler is already
            // listening.
            return new SessionHandler(dispatcher, connection);
        }
        return null;
    }

    /**
     * The field is stored before subscribing, and the listener is a ConnectionListener2 given the
     * dispatcher, on a channel name decrypted through slot 13.
     */
    private SessionHandler(EventDispatcher dispatcher, RedisConnection connection) {
        this.connection = connection;
        connection.subscribe(SessionHandler.linkString12(fadeInIndex, stayIndex), new ConnectionListener2(dispatcher));
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables escape without
     * being declared. It never returns normally; the return type only lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * On the first call it links a site through bootstrapHandle and c, passing the lookup, a
     * one-character name and the (int, long) String type, and stores it in cell 0. A LinkageError
     * is stored too, so each later call rethrows the same error instead of linking again.
     */
    private static String linkString0(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(0, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) String, which the
            // String cast and the int and long parameters provide; any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            // Anything the target throws, checked crypto exceptions from a included, is rethrown
            // unchanged through pass.
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 1 holds the handle for c, shared by every linkString helper; it is resolved once and
     * reused.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cached = CallSiteCell.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(SessionHandler.class, "c", SessionHandler.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError by failure so that
                // it can be cached and rethrown like the others.
                cached = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle)cached.get();
    }

    /**
     * findStatic needs this (Lookup, String, MethodType) Object type to match c's declaration
     * exactly.
     */
    private static MethodType bootstrapType() {
        Class[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * This type is both what c is asked to produce and what CallSiteCell.site compares the result
     * against.
     */
    private static MethodType stringSiteType() {
        Class[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Same scheme as linkString0 with cell 2; sendRequest uses it for the key of the int value.
     */
    private static String linkString1(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(2, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 3; sendRequest uses it for the key of the nested object.
     */
    private static String linkString2(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(3, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 4; sendRequest uses it for the channel name, with a single field as salt instead of an
     * XOR pair.
     */
    private static String linkString3(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(4, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 5; open uses it for the first enable flag, whose slot number is keyIndexA, zero.
     */
    private static String linkString4(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(5, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 6; open uses it for the second enable flag.
     */
    private static String linkString5(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(6, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 7; open uses it for the host setting.
     */
    private static String linkString6(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(7, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 8; open uses it for the message prefix when the host setting has an unsupported type.
     */
    private static String linkString7(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(8, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 9; open uses it for the message when the host list is empty.
     */
    private static String linkString8(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(9, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 10; open uses it for the username setting.
     */
    private static String linkString9(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(10, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 11; open uses it for the password setting.
     */
    private static String linkString10(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(11, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 12; open uses it for the SSL flag.
     */
    private static String linkString11(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(12, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    /**
     * Cell 13; the constructor uses it for the subscribed channel name.
     */
    private static String linkString12(int i, long j) {
        CallSiteCell cached = CallSiteCell.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCell.keep(13, CallSiteCell.site(SessionHandler.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SessionHandler.stringSiteType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(i, j);
        } catch (Throwable error) {
            throw CallSiteCell.pass(error);
        }
    }

    // Lazily linked call sites and handles, one cell per site
    private static final class CallSiteCell {

        /**
         * 14 cells: cell 0 for linkString0, cell 1 for the bootstrap handle and cells 2 to 13 for
         * linkString1 to linkString12.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<CallSiteCell>(14);

        // Cached result if bootstrap succeeded
        final Object value;

        // Cached LinkageError if bootstrap failed, to be rethrown on every get()
        final LinkageError error;

        /**
         * Every keep call in this class passes either a value with a null error or a null value
         * with an error.
         */
        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Caches the cell at the given index and returns whichever instance actually won the compareAndSet
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            // Two threads linking the same slot may both run the bootstrap, but only the first
            // cell stored is kept, and both callers get that one.
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        // Returns the cached value, or rethrows the cached LinkageError if linking had failed
        Object get() {
            // The error is checked first, so a failed link keeps failing and never returns a null
            // value.
            if (error != null) {
                throw error;
            }

            return value;
        }

        // Runs the bootstrap, checks that it returned a CallSite with the expected method type, and wraps any non-Error failure as a BootstrapMethodError
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The linkString helpers pass (lookup, name, type), which is why args[2] is the
                // expected method type.
                Object result = bootstrap.invokeWithArguments(args);

                // This exception is thrown inside the try, so the catch below turns it into a
                // BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The target's type must equal args[2] exactly; a type that would only convert
                // still fails.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // Runs a bootstrap that must take a Lookup first and passes its result through an identity handle of the requested type
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Only a bootstrap that takes a Lookup first and has at least two parameters is
                // accepted.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // The bootstrap's result goes through the identity handle for the class in
                // args[2], which converts it to that class; a value that cannot be converted
                // throws here and is wrapped below.
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        // Converts a ReflectiveOperationException thrown while resolving the bootstrap into an equivalent LinkageError subtype, preserving its message and cause
        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError cause is returned as it is, with no new wrapper.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // IncompatibleClassChangeError is the default; the checks below replace it with a
            // closer subtype for access, missing method or missing field failures.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());

            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }

            // The cause is the original exception's own cause when it has one, otherwise the
            // original exception.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same generic trick as rethrow: checked throwables from invokeExact or the bootstrap
         * escape as they are, and the return type lets callers write throw pass(error).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

}
