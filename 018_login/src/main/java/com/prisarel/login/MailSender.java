/*
 * Sends account notification mail over SMTP for a login handler. onReset reads the mail settings
 * from the provider's secondary config section into an AuthProfile and turns sending on, and each
 * notification hook builds a subject and body from message templates and passes them to sendMail.
 * sendMail queues sendEmail on the plugin scheduler; sendEmail checks recipient, subject and body,
 * configures an HtmlEmail from the profile, and reports a boolean to an optional callback. Config
 * keys, placeholders, separators and error texts come at run time from the decodeStringN methods,
 * which link a cached call site to method a; a decrypts one entry of encryptedStrings, filled by
 * initStrings in the static initializer, and caches the plain text in decryptedStrings. The static
 * block must therefore set the key fields and allocate both tables before initStrings runs, and
 * all decode methods share the slots of the nested CallSiteCell table.
 */
package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

/**
 * Handler bound to one plugin and one cache manager given at construction, while settings and
 * enabled stay null and false until onReset reads a section that holds a from value.
 */
public class MailSender implements LoginHandler {

    // Encoded keys and seeds handed to the string call sites below.
    private static int missingConfigKey = (0 >>> 202 | 0 << ~202 + 1) & ~0;
    /**
     * The seed is the same reversed long that fromSeed uses, and missingConfigKey works out to 0
     * because every shift of 0 is 0, so the missing-section message reads table entry 0.
     */
    private static long missingConfigSeed = Long.reverse(173251451546101653L);

    /**
     * Each key field is a table index for method a and picks one of the 40 entries. Each seed
     * field, XORed with its matching mask field where one exists, is the long that a turns into
     * its decryption key.
     */
    private static int fromKey;
    private static long fromSeed;
    private static int fromHeaderKey;
    /**
     * Integer.reverse(-1) is -1, so ANDing fromHeaderKey with this mask leaves the key unchanged.
     */
    private static int fromHeaderKeyMask;
    private static long fromHeaderSeed;
    private static int fromHeaderDefaultKey;
    private static long fromHeaderDefaultSeed;
    private static long fromHeaderDefaultMask;
    private static int portKey;
    private static long portSeed;
    /**
     * Port used by onReset when the section has no port entry. The same int later reaches
     * setSmtpPort and, in one security mode, setSslSmtpPort.
     */
    private static int defaultPort;
    private static int securityKey;
    private static long securitySeed;
    private static long securityMask;
    private static int securityDefaultKey;
    private static long securityDefaultSeed;
    private static long securityDefaultMask;
    /**
     * The ordinal in these names (second, fourth, fifth, sixth, seventh, tenth) gives the position
     * of the AuthProfile constructor argument that the decoded key is read for.
     */
    private static int secondArgKey;
    private static long secondArgSeed;
    private static long secondArgMask;
    private static int fourthArgKey;
    private static long fourthArgSeed;
    private static int fifthArgKey;
    private static long fifthArgSeed;
    private static long fifthArgMask;
    private static int fifthArgDefaultKey;
    private static long fifthArgDefaultSeed;
    private static long fifthArgDefaultMask;
    private static int sixthArgKey;
    private static int sixthArgKeyMask;
    private static long sixthArgSeed;
    private static int sixthArgDefaultKey;
    private static long sixthArgDefaultSeed;
    private static long sixthArgDefaultMask;
    private static int seventhArgKey;
    private static long seventhArgSeed;
    private static long seventhArgMask;
    private static int seventhArgDefaultKey;
    private static long seventhArgDefaultSeed;
    private static int tenthArgKey;
    private static long tenthArgSeed;
    private static int tenthArgDefault;
    /**
     * Copied into enabled at the end of onReset as enabledOnLoad != 0. The static block makes it
     * 1.
     */
    private static int enabledOnLoad;

    /**
     * Values used by onSuccess: the length of the generated code, the separator key for joining
     * body lines, the sizes of the empty argument arrays, and the placeholder keys that are
     * swapped for the player name and the code.
     */
    private static int successCodeLength;
    private static int successJoinKey;
    private static long successJoinSeed;
    private static long successJoinMask;
    private static int successTextArgCount;
    private static int successTextNameKey;
    private static long successTextNameSeed;
    private static int successTextCodeKey;
    private static long successTextCodeSeed;
    private static long successTextCodeMask;
    private static int successSubjectArgCount;
    private static int successSubjectNameKey;
    private static long successSubjectNameSeed;
    private static int successSubjectCodeKey;
    private static long successSubjectCodeSeed;

    /**
     * Same layout as the success group, used by onPending for the pending code and its mail.
     */
    private static int pendingCodeLength;
    private static int pendingJoinKey;
    private static long pendingJoinSeed;
    private static int pendingTextArgCount;
    private static int pendingTextNameKey;
    private static long pendingTextNameSeed;
    private static long pendingTextNameMask;
    private static int pendingTextCodeKey;
    private static long pendingTextCodeSeed;
    private static int pendingSubjectArgCount;
    private static int pendingSubjectNameKey;
    private static long pendingSubjectNameSeed;
    private static int pendingSubjectCodeKey;
    private static long pendingSubjectCodeSeed;

    /**
     * Same layout again, used by notifyResult. The code it generates is stored under
     * CipherErrorDecoder.RESULT.
     */
    private static int resultCodeLength;
    private static int resultJoinKey;
    private static long resultJoinSeed;
    private static int resultTextArgCount;
    private static int resultTextNameKey;
    private static long resultTextNameSeed;
    private static long resultTextNameMask;
    private static int resultTextCodeKey;
    private static int resultTextCodeKeyMask;
    private static long resultTextCodeSeed;
    private static int resultSubjectArgCount;
    private static int resultSubjectNameKey;
    private static long resultSubjectNameSeed;
    private static long resultSubjectNameMask;
    private static int resultSubjectCodeKey;
    private static long resultSubjectCodeSeed;

    /**
     * Used by notifyResultWithReason. The count fields size the argument arrays and the index
     * fields say where the reason goes in them.
     */
    private static int reasonJoinKey;
    private static long reasonJoinSeed;
    private static long reasonJoinMask;
    private static int reasonTextArgCount;
    private static int reasonTextArgIndex;
    private static int reasonSubjectArgCount;
    private static int reasonSubjectArgIndex;

    /**
     * Same layout as the reason group, used by onFailure.
     */
    private static int failureJoinKey;
    private static long failureJoinSeed;
    private static long failureJoinMask;
    private static int failureTextArgCount;
    private static int failureTextArgIndex;
    private static int failureSubjectArgCount;
    private static int failureSubjectArgIndex;

    /**
     * Values used by sendEmail: the boolean results for each early exit, the address-separator key
     * and the number of parts it must give, the keys for the error messages, and the two transport
     * flags.
     */
    private static int disabledResult;
    private static int missingSettingsResult;
    private static int addressSeparatorKey;
    private static int addressSeparatorKeyMask;
    private static long addressSeparatorSeed;
    private static int expectedAddressCount;
    private static int invalidAddressKey;
    private static long invalidAddressSeed;
    private static long invalidAddressMask;
    private static int missingSubjectKey;
    private static long missingSubjectSeed;
    private static int missingTextKey;
    private static long missingTextSeed;
    private static long missingTextMask;
    /**
     * Both transport flags are 1, so setSSLOnConnect and setStartTLSEnabled always receive true
     * when their case is taken.
     */
    private static int sslOnConnect;
    private static int startTlsEnabled;
    private static int sentResult;
    private static int sendErrorKey;
    private static long sendErrorSeed;
    private static long sendErrorMask;
    private static int failedResult;
    /**
     * Turned into the boolean first argument of runTask in sendMail. It is 1, so runTask receives
     * true.
     */
    private static int asyncFlag;

    /**
     * Sizes of the two string tables. Both are 40, so valid keys for method a run from 0 to 39.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    private static int firstTextKey;
    private static long firstTextSeed;
    private static long firstTextMask;
    private static int secondTextKey;
    private static long secondTextSeed;
    private static long secondTextMask;

    /**
     * Assigned in initStrings before the key bytes there are derived from it.
     */
    private static long keySeed;
    /**
     * Cache of plain texts filled lazily by method a. A null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by initStrings and read by method a at the same index.
     */
    private static String[] encryptedStrings;
    /**
     * Decoded once during class initialization, after initStrings has filled the table that
     * decoding reads.
     */
    private static final String FIRST_DECODED_TEXT;
    private static final String SECOND_DECODED_TEXT;

    /**
     * Supplies the scheduler that sendMail uses for every send.
     */
    private final AuthPlugin plugin;
    /**
     * Supplies the config section that onReset reads the mail settings from.
     */
    private final LoginCacheManager provider;
    /**
     * Stays null until onReset finds a from value. sendEmail returns missingSettingsResult (false)
     * while it is null.
     */
    private AuthProfile settings;
    /**
     * Only onReset sets this to true. Nothing in this class sets it back to false.
     */
    private boolean enabled;

    static {
        // Integer.reverse moves the sign bit to bit 0, so Integer.MIN_VALUE becomes 1. The from
        // value is therefore read through table entry 1.
        fromKey = Integer.reverse(Integer.MIN_VALUE);
        fromSeed = Long.reverse(173251451546101653L);
        // 1073741824 is 2^30, and reversing it gives 2^1, so this key is 2.
        fromHeaderKey = Integer.reverse(1073741824);
        fromHeaderKeyMask = Integer.reverse(-1);
        fromHeaderSeed = Long.reverse(173251451546101653L);
        // The form x >>> n | x << -n rotates x right by n mod 32. 220 mod 32 is 28, and 805306368
        // has bits 28 and 29 set, so the result is bits 0 and 1, which is 3.
        fromHeaderDefaultKey = 805306368 >>> 220 | 805306368 << -220;
        fromHeaderDefaultSeed = Long.reverse(7955471607642318741L);
        fromHeaderDefaultMask = Long.reverse(7782220156096217088L);
        // ~113 + 1 equals -113, so this is the same rotation written another way. 113 mod 32 is
        // 17, which moves bit 19 of 524288 down to bit 2 and gives 4. The trailing & ~0 ANDs with
        // -1 and changes nothing.
        portKey = (524288 >>> 113 | 524288 << ~113 + 1) & ~0;
        portSeed = Long.reverse(173251451546101653L);
        defaultPort = Integer.reverse(-767557632);
        // 10 rotated right by 225 mod 32, which is 1, gives 5. The first six keys used by onReset
        // are thus the consecutive entries 0 to 5.
        securityKey = (10 >>> 225 | 10 << -225) & ~0;
        securitySeed = Long.reverse(7955471607642318741L);
        securityMask = Long.reverse(7782220156096217088L);
        securityDefaultKey = (1572864 >>> 82 | 1572864 << -82) & ~0;
        securityDefaultSeed = Long.reverse(7955471607642318741L);
        securityDefaultMask = Long.reverse(7782220156096217088L);
        secondArgKey = 28 >>> 130 | 28 << ~130 + 1;
        secondArgSeed = Long.reverse(7955471607642318741L);
        secondArgMask = Long.reverse(7782220156096217088L);
        fourthArgKey = Integer.reverse(268435456);
        fourthArgSeed = Long.reverse(173251451546101653L);
        fifthArgKey = 72 >>> 227 | 72 << ~227 + 1;
        fifthArgSeed = Long.reverse(7955471607642318741L);
        fifthArgMask = Long.reverse(7782220156096217088L);
        fifthArgDefaultKey = (10485760 >>> 52 | 10485760 << ~52 + 1) & ~0;
        fifthArgDefaultSeed = Long.reverse(7955471607642318741L);
        fifthArgDefaultMask = Long.reverse(7782220156096217088L);
        sixthArgKey = (11264 >>> 106 | 11264 << ~106 + 1) & ~0;
        // Rotating -1 by any amount leaves it -1, so this mask does not change sixthArgKey.
        sixthArgKeyMask = -1 >>> 135 | -1 << -135;
        sixthArgSeed = Long.reverse(173251451546101653L);
        sixthArgDefaultKey = (100663296 >>> 247 | 100663296 << -247) & ~0;
        sixthArgDefaultSeed = Long.reverse(7955471607642318741L);
        sixthArgDefaultMask = Long.reverse(7782220156096217088L);
        seventhArgKey = 104 >>> 67 | 104 << ~67 + 1;
        seventhArgSeed = Long.reverse(7955471607642318741L);
        seventhArgMask = Long.reverse(7782220156096217088L);
        seventhArgDefaultKey = (469762048 >>> 121 | 469762048 << -121) & ~0;
        seventhArgDefaultSeed = Long.reverse(173251451546101653L);
        tenthArgKey = Integer.reverse(-268435456);
        tenthArgSeed = Long.reverse(173251451546101653L);
        // Rotating 0 gives 0, so the last AuthProfile argument defaults to false when its key is
        // absent.
        tenthArgDefault = 0 >>> 230 | 0 << -230;
        // 173 mod 32 is 13, and 8192 is 2^13, so the rotation gives 1 and onReset turns sending
        // on.
        enabledOnLoad = (8192 >>> 173 | 8192 << ~173 + 1) & ~0;
        // 1610612736 has bits 29 and 30 set. Reversed they become bits 2 and 1, so success codes
        // are 6 characters long.
        successCodeLength = Integer.reverse(1610612736);
        successJoinKey = 2097152 >>> 177 | 2097152 << -177;
        successJoinSeed = Long.reverse(7955471607642318741L);
        successJoinMask = Long.reverse(7782220156096217088L);
        // 0 reversed is 0, so getTemplateLines receives an argument array of length zero.
        successTextArgCount = Integer.reverse(0);
        successTextNameKey = Integer.reverse(-2013265920);
        successTextNameSeed = Long.reverse(173251451546101653L);
        successTextCodeKey = (18432 >>> 202 | 18432 << ~202 + 1) & ~0;
        successTextCodeSeed = Long.reverse(7955471607642318741L);
        successTextCodeMask = Long.reverse(7782220156096217088L);
        successSubjectArgCount = (0 >>> 251 | 0 << -251) & ~0;
        successSubjectNameKey = Integer.reverse(-939524096);
        successSubjectNameSeed = Long.reverse(173251451546101653L);
        successSubjectCodeKey = Integer.reverse(671088640);
        successSubjectCodeSeed = Long.reverse(173251451546101653L);
        // 203 mod 32 is 11, and 12288 has bits 12 and 13 set, which rotate down to bits 1 and 2.
        // Pending codes are therefore also 6 characters long.
        pendingCodeLength = (12288 >>> 203 | 12288 << -203) & ~0;
        pendingJoinKey = Integer.reverse(-1476395008);
        pendingJoinSeed = Long.reverse(173251451546101653L);
        pendingTextArgCount = 0 >>> 85 | 0 << -85;
        pendingTextNameKey = Integer.reverse(1744830464);
        pendingTextNameSeed = Long.reverse(7955471607642318741L);
        pendingTextNameMask = Long.reverse(7782220156096217088L);
        pendingTextCodeKey = Integer.reverse(-402653184);
        pendingTextCodeSeed = Long.reverse(173251451546101653L);
        pendingSubjectArgCount = Integer.reverse(0);
        pendingSubjectNameKey = Integer.reverse(402653184);
        pendingSubjectNameSeed = Long.reverse(173251451546101653L);
        pendingSubjectCodeKey = (3276800 >>> 241 | 3276800 << ~241 + 1) & ~0;
        pendingSubjectCodeSeed = Long.reverse(173251451546101653L);
        // Same constant as successCodeLength, so result codes are 6 characters long as well.
        resultCodeLength = Integer.reverse(1610612736);
        resultJoinKey = (212992 >>> 77 | 212992 << ~77 + 1) & ~0;
        resultJoinSeed = Long.reverse(173251451546101653L);
        resultTextArgCount = 0 >>> 22 | 0 << ~22 + 1;
        resultTextNameKey = Integer.reverse(-671088640);
        resultTextNameSeed = Long.reverse(7955471607642318741L);
        resultTextNameMask = Long.reverse(7782220156096217088L);
        resultTextCodeKey = Integer.reverse(939524096);
        resultTextCodeKeyMask = Integer.reverse(-1);
        resultTextCodeSeed = Long.reverse(173251451546101653L);
        resultSubjectArgCount = 0 >>> 103 | 0 << -103;
        resultSubjectNameKey = Integer.reverse(-1207959552);
        resultSubjectNameSeed = Long.reverse(7955471607642318741L);
        resultSubjectNameMask = Long.reverse(7782220156096217088L);
        resultSubjectCodeKey = Integer.reverse(2013265920);
        resultSubjectCodeSeed = Long.reverse(173251451546101653L);
        reasonJoinKey = Integer.reverse(-134217728);
        reasonJoinSeed = Long.reverse(7955471607642318741L);
        reasonJoinMask = Long.reverse(7782220156096217088L);
        // Argument count 1 with index 0, so the reason fills the only slot of the array.
        reasonTextArgCount = Integer.reverse(Integer.MIN_VALUE);
        reasonTextArgIndex = Integer.reverse(0);
        reasonSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
        reasonSubjectArgIndex = Integer.reverse(0);
        failureJoinKey = Integer.reverse(67108864);
        failureJoinSeed = Long.reverse(7955471607642318741L);
        failureJoinMask = Long.reverse(7782220156096217088L);
        failureTextArgCount = Integer.reverse(Integer.MIN_VALUE);
        failureTextArgIndex = Integer.reverse(0);
        // 237 mod 32 is 13, and rotating 2^13 right by 13 gives 1, which is the same size as the
        // text array.
        failureSubjectArgCount = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;
        failureSubjectArgIndex = Integer.reverse(0);
        // Both early-exit results are 0, so sendEmail reports false when it is disabled or has no
        // settings.
        disabledResult = Integer.reverse(0);
        missingSettingsResult = (0 >>> 176 | 0 << -176) & ~0;
        // 156 mod 32 is 28. 268435458 has bits 1 and 28 set, which rotate to bits 5 and 0, so the
        // separator key is 33.
        addressSeparatorKey = 268435458 >>> 156 | 268435458 << -156;
        addressSeparatorKeyMask = -1 >>> 228 | -1 << -228;
        addressSeparatorSeed = Long.reverse(173251451546101653L);
        // 207 mod 32 is 15, and 65536 is 2^16, which rotates to 2^1. A recipient must therefore
        // split into exactly two parts.
        expectedAddressCount = 65536 >>> 207 | 65536 << -207;
        invalidAddressKey = (139264 >>> 44 | 139264 << -44) & ~0;
        invalidAddressSeed = Long.reverse(7955471607642318741L);
        invalidAddressMask = Long.reverse(7782220156096217088L);
        missingSubjectKey = Integer.reverse(-1006632960);
        missingSubjectSeed = Long.reverse(173251451546101653L);
        missingTextKey = Integer.reverse(603979776);
        missingTextSeed = Long.reverse(7955471607642318741L);
        missingTextMask = Long.reverse(7782220156096217088L);
        // This flag, startTlsEnabled and sentResult below all reverse Integer.MIN_VALUE to 1, so
        // they all mean true.
        sslOnConnect = Integer.reverse(Integer.MIN_VALUE);
        startTlsEnabled = Integer.reverse(Integer.MIN_VALUE);
        sentResult = Integer.reverse(Integer.MIN_VALUE);
        sendErrorKey = (592 >>> 4 | 592 << -4) & ~0;
        sendErrorSeed = Long.reverse(7955471607642318741L);
        sendErrorMask = Long.reverse(7782220156096217088L);
        // 0, so a send that throws EmailException reports false.
        failedResult = Integer.reverse(0);
        // 4194304 is 2^22, and 54 mod 32 is 22, so asyncFlag is 1.
        asyncFlag = (4194304 >>> 54 | 4194304 << ~54 + 1) & ~0;
        // 335544320 has bits 26 and 28 set. Reversed they become bits 5 and 3, which is 40.
        decryptedCount = Integer.reverse(335544320);
        encryptedCount = Integer.reverse(335544320);
        firstTextKey = 622592 >>> 78 | 622592 << ~78 + 1;
        firstTextSeed = Long.reverse(7955471607642318741L);
        firstTextMask = Long.reverse(7782220156096217088L);
        secondTextKey = Integer.reverse(-469762048);
        secondTextSeed = Long.reverse(7955471607642318741L);
        secondTextMask = Long.reverse(7782220156096217088L);
        // Both tables must exist before initStrings runs, because initStrings writes into
        // encryptedStrings and method a reads both tables.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // Must come after initStrings. This goes through call-site cell 0 to method a, which reads
        // the entry that initStrings just stored.
        FIRST_DECODED_TEXT = decodeString0(firstTextKey, firstTextSeed ^ firstTextMask);
        SECOND_DECODED_TEXT = decodeString1(secondTextKey, secondTextSeed ^ secondTextMask);
    }

    /**
     * Reads no settings here, so a new instance reports isActive false and every send returns
     * false until onReset succeeds.
     */
    public MailSender(AuthPlugin plugin, LoginCacheManager provider) {
        this.plugin = plugin;
        this.provider = provider;
    }

    // Fills the encrypted string table; only the first pass of the loop is taken.
    private static void initStrings() {
        // Any failure, including checked cipher exceptions, is rethrown unchanged through
        // sneakyThrow and so fails class initialization.
        try {
            keySeed = -6203818028186868106L;
            // a mixes the same 64-bit constant, plus 0x36, into its own seed.
            long l = keySeed ^ 0x3f7518bbec060aeeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The key bytes are the long in big-endian order. For 0x0102030405060708 they are 01,
            // 02, ..., 08, because each step shifts byte i to the top and then takes the high 8
            // bits.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from a DES key spec over the 8 derived
            // bytes, with an 8-byte IV array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Because length is 1, the loop runs only with j equal to 0.
            final int length = 1;

            for (int j = 0; j < length; ++j) {
                switch (j) {
                    case 0:
                        // Each entry comes from StringDecoder7 with byte argument 40 and a
                        // selector. Keys in the static block refer to entries by position, so an
                        // entry cannot move without changing every key that names it.
                        encryptedStrings[0] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)40, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)40, 66);
                        encryptedStrings[8] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[17] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[19] = StringDecoder7.B("", (byte)40, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[22] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[26] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[28] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[29] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[30] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[31] = StringDecoder7.B("", (byte)40, 66);
                        encryptedStrings[32] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[33] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[34] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[35] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[36] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[37] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[38] = StringDecoder7.B("", (byte)40, 66);
                        encryptedStrings[39] = StringDecoder7.D("", (byte)40, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)40, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)40, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[23] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[24] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[26] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)40, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[29] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[30] = StringDecoder7.C("", (byte)40, 67);
                        encryptedStrings[31] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[32] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[33] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[34] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[35] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[36] = StringDecoder7.D("", (byte)40, 68);
                        encryptedStrings[37] = StringDecoder7.E("", (byte)40, 69);
                        encryptedStrings[38] = StringDecoder7.F("", (byte)40, 70);
                        encryptedStrings[39] = StringDecoder7.A("", (byte)40, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)40, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)40, 66);
                        break;
                    default :
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The static return type of RuntimeException lets the statement use throw, while the
            // call itself throws the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    public AuthPlugin getPlugin() {
        return plugin;
    }

    public LoginCacheManager getProvider() {
        return provider;
    }

    @Override
    public void onReset() {
        // Without the secondary section nothing can be configured, so the method throws
        // IllegalStateException, with this instance's toString in front of the decoded text,
        // instead of returning.
        final ConfigSection section = provider.getSecondaryFile();

        if (section == null) {
            throw new IllegalStateException(this + decodeString2(missingConfigKey, missingConfigSeed));
        }

        // getString may return null. The next check treats that null as mail not configured.
        final String from = section.getString(decodeString3(fromKey, fromSeed));

        // The early return leaves settings at its previous value and does not touch enabled, so a
        // handler that was never reset stays inactive.
        if (from == null) {
            return;
        }

        // The key is 2 & -1, which is 2, and the default comes from entry 3. The default is
        // decoded even when the key is present, because Java evaluates both arguments before the
        // call.
        String fromHeader = section.getStringOrDefault(decodeString4(fromHeaderKey & fromHeaderKeyMask, fromHeaderSeed), decodeString5(fromHeaderDefaultKey, fromHeaderDefaultSeed ^ fromHeaderDefaultMask));

        // An empty header, whether read from the section or supplied as the default, falls back to
        // the from value.
        if (fromHeader.isEmpty()) {
            fromHeader = from;
        }

        // When the entry is missing, getInt returns defaultPort.
        final int port = section.getInt(decodeString6(portKey, portSeed), defaultPort);
        // The security mode string and the port together choose an AuthSettings constant.
        // sendEmail later switches on that constant's ordinal to pick SSL, StartTLS or neither.
        final AuthSettings settings = AuthSettings.resolve(section.getStringOrDefault(decodeString7(securityKey, securitySeed ^ securityMask), decodeString8(securityDefaultKey, securityDefaultSeed ^ securityDefaultMask)), port);
        // Arguments are positional. The fourth key has no default, so its getString result may be
        // null, and the last argument defaults to false through tenthArgDefault.
        this.settings = new AuthProfile(from,
                section.getString(decodeString9(secondArgKey, secondArgSeed ^ secondArgMask)),
                fromHeader,
                section.getString(decodeString10(fourthArgKey, fourthArgSeed)),
                section.getStringOrDefault(decodeString11(fifthArgKey, fifthArgSeed ^ fifthArgMask), decodeString12(fifthArgDefaultKey, fifthArgDefaultSeed ^ fifthArgDefaultMask)),
                section.getStringOrDefault(decodeString13(sixthArgKey & sixthArgKeyMask, sixthArgSeed), decodeString14(sixthArgDefaultKey, sixthArgDefaultSeed ^ sixthArgDefaultMask)),
                section.getStringOrDefault(decodeString15(seventhArgKey, seventhArgSeed ^ seventhArgMask), decodeString16(seventhArgDefaultKey, seventhArgDefaultSeed)),
                port,
                settings,
                section.getBoolean(decodeString17(tenthArgKey, tenthArgSeed), tenthArgDefault != 0));
        // Set only after settings has been assigned, so whenever enabled is true here, settings is
        // not null.
        enabled = enabledOnLoad != 0;
    }

    // Resolved by name from the bootstrap method: decrypts and caches one table entry.
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with 0L has no effect. The net change flips the constant's bits and the low bits of
        // 0x36 before the key bytes are taken.
        seed ^= 0x3F7518BBEC060AEEL ^ 0L ^ 0x36L;
        // A key outside 0..39 throws ArrayIndexOutOfBoundsException. Once the slot is filled,
        // later calls return the cached string and skip the cipher.
        if (decryptedStrings[key] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            try {
                // A new Cipher and factory are created for each entry decrypted, and none is
                // shared across calls.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception exception) {
                // The failure message is itself built by StringDecoder7 and does not use the
                // tables.
                throw new RuntimeException(StringDecoder7.F("", (byte)100, 70));
            }
            // Same big-endian byte extraction as in initStrings, but here it works on the mixed
            // seed.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            // Mode 2 is decrypt, with an 8-byte IV array created for this call.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded first, then deciphered, then read as UTF-8. Bad
            // ciphertext raises one of the exceptions in the throws clause, and the slot stays
            // null.
            decryptedStrings[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[key])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[key];
    }

    @Override
    public void notifyResultWithReason(Account account, Player2 p, String reason) {
        // The recipient is the address stored in the account's details, not anything taken from
        // the player.
        String email = account.getDetails().getEmail();
        // Decoded through entry 19, then used to join the lines of the body message.
        String separator = decodeString18(reasonJoinKey, reasonJoinSeed ^ reasonJoinMask);
        Object[] textArgs = new Object[reasonTextArgCount];
        // The array has one slot, so the reason is the only argument the body message receives.
        textArgs[reasonTextArgIndex] = reason;
        // getMessageLines gets the player, so the message lookup can depend on that player. Its
        // lines are then joined into one plain body.
        String plainText = String.join(separator, CommandRunner.getMessageLines(ErrorMessage.REASON_BODY, p, textArgs));
        Object[] subjectArgs = new Object[reasonSubjectArgCount];
        subjectArgs[reasonSubjectArgIndex] = reason;
        // Built as one message rather than lines. Although the variable is named htmlText, it is
        // passed in the subject position of sendMail.
        String htmlText = CommandRunner.getMessage(ErrorMessage.REASON_SUBJECT, p, subjectArgs);
        // No callback is given, so nothing observes whether this mail was sent.
        sendMail(email, htmlText, plainText, null);
    }

    // Bootstrap for the string call sites; binds them to the decrypting method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up method has the type given by the decoded descriptor. asType adapts it
            // to the type that was asked for, which is stringType when called from the decode
            // methods, and the result is wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(MailSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 31, 67),
                            MailSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The error names the requested site and type. CallSiteCell.site then wraps this
            // RuntimeException in a BootstrapMethodError, because it is not an Error.
            throw new RuntimeException(StringDecoder7.D("", (byte) 31, 68) + name
                    + StringDecoder7.C("", (byte) 31, 67) + type.toString(), e);
        }
    }

    @Override
    public void notifyResult(Account account, Player2 p) {
        // The name goes into the name placeholders of both the body and the subject.
        String name = p.getName();
        String email = account.getDetails().getEmail();
        // A code of type RESULT that already exists suppresses the whole mail, so repeated calls
        // send nothing until that code is cleared.
        if (!AccountStore.INSTANCE.hasCode(account, CipherErrorDecoder.RESULT)) {
            // Drawn from ConfigKeys.CODE_ALPHABET with resultCodeLength, which is 6 characters.
            String passwordRecoveryCode = CryptoUtil.randomStringFrom(ConfigKeys.CODE_ALPHABET, resultCodeLength);
            // The code is stored before the mail is queued, so it exists while the send is still
            // pending.
            AccountStore.INSTANCE.setCode(account, passwordRecoveryCode, CipherErrorDecoder.RESULT);
            // getTemplateLines gets an empty argument array, and the values are filled in
            // afterwards by text replacement instead of formatting.
            String plainText = String.join(decodeString32(resultJoinKey, resultJoinSeed),
                    CommandRunner.getTemplateLines(ErrorMessage.RESULT_BODY, new Object[resultTextArgCount]));
            // String.replace swaps every literal occurrence of the placeholder, not only the first
            // one.
            plainText = plainText.replace(decodeString31(resultTextNameKey, resultTextNameSeed ^ resultTextNameMask), name);
            plainText = plainText.replace(decodeString30(resultTextCodeKey & resultTextCodeKeyMask, resultTextCodeSeed), passwordRecoveryCode);
            // Taken from the subject template and later passed as the subject, despite the
            // variable name.
            String htmlText = CommandRunner.getTemplate(ErrorMessage.RESULT_SUBJECT, new Object[resultSubjectArgCount]);
            htmlText = htmlText.replace(decodeString34(resultSubjectNameKey, resultSubjectNameSeed ^ resultSubjectNameMask), name);
            htmlText = htmlText.replace(decodeString33(resultSubjectCodeKey, resultSubjectCodeSeed), passwordRecoveryCode);
            // When the send fails, the code is cleared with null for both the value and the type,
            // so the next call can generate and send a fresh code.
            sendMail(email, htmlText, plainText, s -> {
                if (!s) {
                    AccountStore.INSTANCE.setCode(account, (String) null, (CipherErrorDecoder) null);
                }
            });
        }
    }

    @Override
    public void onFailure(Account account, Player2 p, String reason) {
        // The failure mail goes to the account's stored address, the same as
        // notifyResultWithReason.
        String email = account.getDetails().getEmail();
        // Entry 24 supplies the separator for joining the failure body lines.
        String separator = decodeString24(failureJoinKey, failureJoinSeed ^ failureJoinMask);
        Object[] textArgs = new Object[failureTextArgCount];
        // One-slot array, so the reason is the only message argument.
        textArgs[failureTextArgIndex] = reason;
        String plainText = String.join(separator, CommandRunner.getMessageLines(ErrorMessage.FAILURE_BODY, p, textArgs));
        Object[] subjectArgs = new Object[failureSubjectArgCount];
        subjectArgs[failureSubjectArgIndex] = reason;
        // The single-line failure message becomes the mail subject.
        String htmlText = CommandRunner.getMessage(ErrorMessage.FAILURE_SUBJECT, p, subjectArgs);

        // Sent without a callback, so a failed delivery changes no stored state.
        sendMail(email, htmlText, plainText, null);
    }

    @Override
    public void onSuccess(Account account, Player2 p, String reason) {
        String name = p.getName();
        // Unlike notifyResult and onPending there is no hasCode check, so every call makes a new
        // 6-character code and overwrites the stored one.
        String passwordRecoveryCode = CryptoUtil.randomStringFrom(ConfigKeys.CODE_ALPHABET, successCodeLength);
        // Stored under CipherErrorDecoder.SUCCESS before the mail is queued.
        AccountStore.INSTANCE.setCode(account, passwordRecoveryCode, CipherErrorDecoder.SUCCESS);

        // The body template lines are joined with the separator from entry 27.
        String plainText = String.join(decodeString27(successJoinKey, successJoinSeed ^ successJoinMask),
                CommandRunner.getTemplateLines(ErrorMessage.SUCCESS_BODY, new Object[successTextArgCount]));
        // The name and code placeholders come from entries 26 and 25, and every occurrence of each
        // is replaced.
        plainText = plainText.replace(decodeString26(successTextNameKey, successTextNameSeed), name);
        plainText = plainText.replace(decodeString25(successTextCodeKey, successTextCodeSeed ^ successTextCodeMask), passwordRecoveryCode);

        // The subject template has its own name and code placeholders, from entries 29 and 28.
        String subject = CommandRunner.getTemplate(ErrorMessage.SUCCESS_SUBJECT, new Object[successSubjectArgCount]);
        subject = subject.replace(decodeString29(successSubjectNameKey, successSubjectNameSeed), name);
        subject = subject.replace(decodeString28(successSubjectCodeKey, successSubjectCodeSeed), passwordRecoveryCode);

        // The recipient is the reason argument, not the account's stored address. A failed send
        // clears the code.
        sendMail(reason, subject, plainText, s -> {
            if (!s) {
                AccountStore.INSTANCE.setCode(account, (String) null, (CipherErrorDecoder) null);
            }
        });
    }

    @Override
    public boolean isActive() {
        // false until onReset has read a from value, and true from then on.
        return enabled;
    }

    /**
     * Returns null before the first successful onReset.
     */
    public AuthProfile getSettings() {
        return settings;
    }

    @Override
    public void onPending(Account account, Player2 p) {
        String name = p.getName();
        String email = account.getDetails().getEmail();
        // Same guard as notifyResult, but for the PENDING code type, so a code still outstanding
        // is not replaced or mailed again.
        if (!AccountStore.INSTANCE.hasCode(account, CipherErrorDecoder.PENDING)) {
            // pendingCodeLength is 6, and the characters come from the same alphabet as the other
            // codes.
            String pendingCode = CryptoUtil.randomStringFrom(ConfigKeys.CODE_ALPHABET, pendingCodeLength);
            AccountStore.INSTANCE.setCode(account, pendingCode, CipherErrorDecoder.PENDING);

            // Body lines are joined with the separator from entry 22, then the name and code
            // placeholders from entries 21 and 20 are replaced.
            String plainText = String.join(decodeString21(pendingJoinKey, pendingJoinSeed),
                    CommandRunner.getTemplateLines(ErrorMessage.PENDING_BODY, new Object[pendingTextArgCount]));
            plainText = plainText.replace(decodeString20(pendingTextNameKey, pendingTextNameSeed ^ pendingTextNameMask), name);
            plainText = plainText.replace(decodeString19(pendingTextCodeKey, pendingTextCodeSeed), pendingCode);
            // The subject template's placeholders come from entries 24 and 23. The result is
            // passed as the subject.
            String htmlText = CommandRunner.getTemplate(ErrorMessage.PENDING_SUBJECT, new Object[pendingSubjectArgCount]);
            htmlText = htmlText.replace(decodeString23(pendingSubjectNameKey, pendingSubjectNameSeed), name);
            htmlText = htmlText.replace(decodeString22(pendingSubjectCodeKey, pendingSubjectCodeSeed), pendingCode);

            // A failed send clears the stored code so that a later call can issue a new one.
            sendMail(email, htmlText, plainText, s -> {
                if (!s) {
                    AccountStore.INSTANCE.setCode(account, (String) null, (CipherErrorDecoder) null);
                }
            });
        }
    }

    /**
     * Returns as soon as the task is handed to the scheduler. The outcome reaches only the
     * consumer, and if sendEmail throws, the consumer is not called.
     */
    public void sendMail(String sendTo, String subject, String text, @Nullable Consumer<Boolean> consumer) {
        // runTask receives true because asyncFlag is 1.
        plugin.getScheduler().runTask(asyncFlag != 0, () -> {
            boolean result = sendEmail(sendTo, subject, text);
            // A null consumer, as used by the failure and reason notices, drops the result.
            if (consumer != null) {
                consumer.accept(result);
            }
        });
    }

    private boolean sendEmail(String sendTo, String subject, String text) {
        // Checked before settings, so a disabled handler returns false even when settings exist.
        if (!enabled) {
            return disabledResult != 0;
        }
        if (settings == null) {
            return missingSettingsResult != 0;
        }

        // split reads the decoded separator as a regular expression and drops trailing empty
        // pieces. Text of the form x, separator, y gives 2 parts and passes. Text with no
        // separator gives 1 part and throws, as does text that ends in the separator.
        if (sendTo.split(decodeString35(addressSeparatorKey & addressSeparatorKeyMask, addressSeparatorSeed)).length != expectedAddressCount) {
            // The message is the decoded prefix followed by the rejected recipient. The exception
            // leaves the scheduled task.
            throw new IllegalArgumentException(decodeString36(invalidAddressKey, invalidAddressSeed ^ invalidAddressMask) + sendTo);
        }

        // A null or empty subject throws before any SMTP object is built.
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(decodeString39(missingSubjectKey, missingSubjectSeed));
        }

        // Same rule for the body text, with its own decoded message.
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(decodeString38(missingTextKey, missingTextSeed ^ missingTextMask));
        }

        // A new HtmlEmail is built for each send, so no connection settings carry over between
        // mails.
        HtmlEmail email = new HtmlEmail();
        // settings.databaseUrl is passed as the SMTP host name.
        email.setHostName(settings.databaseUrl);
        // accountName and salt become the SMTP login name and password.
        email.setAuthenticator(new DefaultAuthenticator(settings.accountName, settings.salt));
        // The configured port is always set as the plain SMTP port. In SSL mode it is also given
        // as the SSL port below.
        email.setSmtpPort(settings.port);
        // settings.hostName is passed as the mail charset.
        email.setCharset(settings.hostName);
        // The profile's enabled flag controls the debug output of the mail session.
        email.setDebug(settings.enabled);
        // Server identity checking is turned on for every mode.
        email.setSSLCheckServerIdentity(true);
        AuthSettings authSettings = settings.settings;
        // The switch-map array turns the enum ordinal into a case number. Any value without an
        // entry falls to default and sets neither SSL nor StartTLS.
        switch (SwitchMapHolder5.$SwitchMap$com$prisarel$login$AuthSettings[authSettings.ordinal()]) {
            default:
                break;
            case 1:
                // Case 1 connects over SSL, and it copies the same port into the SSL port setting
                // as a string.
                email.setSSLOnConnect(sslOnConnect != 0);
                email.setSslSmtpPort(Integer.toString(settings.port));
                break;
            case 2:
                // Case 2 turns on StartTLS. This case is the last one, so it needs no break.
                email.setStartTLSEnabled(startTlsEnabled != 0);
        }

        try {
            // settings.username is the sender address and settings.password is its display name,
            // in setFrom's order.
            email.setFrom(settings.username, settings.password);
            email.addTo(sendTo);
            email.setSubject(subject);
            // The body is set with settings.baseUrl as its content type.
            email.setContent(text, settings.baseUrl);
            email.send();
            // Returns true because sentResult is 1.
            return sentResult != 0;
        } catch (EmailException e) {
            // Only EmailException is caught and logged. Other runtime exceptions from these calls
            // leave the task, and then the consumer is not called.
            Logger2.error(decodeString37(sendErrorKey, sendErrorSeed ^ sendErrorMask), e);
        }
        // Returns false because failedResult is 0.
        return failedResult != 0;
    }

    /**
     * The cast to T is unchecked and disappears at run time, so the original throwable is thrown
     * unchanged without a throws clause for checked types.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Call-site cell 0, used only for FIRST_DECODED_TEXT. The first call links the site and stores
     * it, and later calls only invoke its target.
     */
    private static String decodeString0(int key, long seed) {
        int cacheIdx = 0;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        // A null cell means no thread has linked this site yet.
        if (cacheCell == null) {
            try {
                // Runs the bootstrap method with a fresh lookup, an empty site name and the (int,
                // long) String type. site checks that the CallSite target has exactly that type.
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                // If another thread stored a cell first, keep returns that cell, so every thread
                // uses the same call site.
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                // A linking failure is stored too, so every later call rethrows the same
                // LinkageError instead of trying again.
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            // invokeExact needs the call's static type to match exactly. The String cast and the
            // int and long arguments give (int, long) String, which is the checked target type.
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            // pass rethrows any throwable from the target unchanged, including checked cipher
            // exceptions from method a.
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 1 holds the single bootstrap handle that all decode methods share, so the lookup runs
     * at most once.
     */
    private static MethodHandle bootstrapHandle() {
        int bootIdx = 1;
        CallSiteCell bootCell = CallSiteCell.cells.get(bootIdx);
        if (bootCell == null) {
            try {
                // Looks up a static method of this class by the given name with the bootstrapType
                // signature.
                MethodHandle handle = MethodHandles.lookup().findStatic(MailSender.class, "", bootstrapType());
                bootCell = CallSiteCell.keep(bootIdx, handle, null);
            } catch (ReflectiveOperationException roe) {
                // Reflective lookup failures become the matching LinkageError, in the same way the
                // JVM reports a failed link.
                LinkageError linkage = CallSiteCell.failure(roe);
                bootCell = CallSiteCell.keep(bootIdx, null, linkage);
            } catch (LinkageError le) {
                bootCell = CallSiteCell.keep(bootIdx, null, le);
            }
        }
        // get rethrows a stored error, so every later caller sees the same failure.
        return (MethodHandle) bootCell.get();
    }

    /**
     * Must match bootstrap's signature: a Lookup, a String and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Must match method a's (int, long) String type, because both asType in bootstrap and the
     * check in site compare against it.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Cell 2, used only for SECOND_DECODED_TEXT. It follows the same link, store and invoke steps
     * as decodeString0.
     */
    private static String decodeString1(int key, long seed) {
        int cacheIdx = 2;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 3 decodes the text appended to this instance in onReset's missing-section exception.
     */
    private static String decodeString2(int key, long seed) {
        int cacheIdx = 3;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 4 decodes the config key for the from value in onReset.
     */
    private static String decodeString3(int key, long seed) {
        int cacheIdx = 4;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 5 decodes the config key for the from header.
     */
    private static String decodeString4(int key, long seed) {
        int cacheIdx = 5;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 6 decodes the default from header. An empty result makes onReset fall back to the from
     * value.
     */
    private static String decodeString5(int key, long seed) {
        int cacheIdx = 6;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 7 decodes the config key for the port.
     */
    private static String decodeString6(int key, long seed) {
        int cacheIdx = 7;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 8 decodes the config key for the security mode string given to AuthSettings.resolve.
     */
    private static String decodeString7(int key, long seed) {
        int cacheIdx = 8;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 9 decodes the default security mode string.
     */
    private static String decodeString8(int key, long seed) {
        int cacheIdx = 9;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 10 decodes the key for the second AuthProfile argument, which has no default.
     */
    private static String decodeString9(int key, long seed) {
        int cacheIdx = 10;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 11 decodes the key for the fourth AuthProfile argument, which also has no default.
     */
    private static String decodeString10(int key, long seed) {
        int cacheIdx = 11;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 12 decodes the key for the fifth AuthProfile argument.
     */
    private static String decodeString11(int key, long seed) {
        int cacheIdx = 12;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 13 decodes the default for the fifth AuthProfile argument.
     */
    private static String decodeString12(int key, long seed) {
        int cacheIdx = 13;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 14 decodes the key for the sixth AuthProfile argument.
     */
    private static String decodeString13(int key, long seed) {
        int cacheIdx = 14;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 15 decodes the default for the sixth AuthProfile argument.
     */
    private static String decodeString14(int key, long seed) {
        int cacheIdx = 15;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 16 decodes the key for the seventh AuthProfile argument.
     */
    private static String decodeString15(int key, long seed) {
        int cacheIdx = 16;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 17 decodes the default for the seventh AuthProfile argument.
     */
    private static String decodeString16(int key, long seed) {
        int cacheIdx = 17;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 18 decodes the key for the final boolean AuthProfile argument.
     */
    private static String decodeString17(int key, long seed) {
        int cacheIdx = 18;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 19 decodes the separator that joins the lines of the reason mail body.
     */
    private static String decodeString18(int key, long seed) {
        int cacheIdx = 19;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 20 decodes the code placeholder in the pending body.
     */
    private static String decodeString19(int key, long seed) {
        int cacheIdx = 20;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 21 decodes the name placeholder in the pending body.
     */
    private static String decodeString20(int key, long seed) {
        int cacheIdx = 21;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 22 decodes the separator that joins the pending body lines.
     */
    private static String decodeString21(int key, long seed) {
        int cacheIdx = 22;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 23 decodes the code placeholder in the pending subject.
     */
    private static String decodeString22(int key, long seed) {
        int cacheIdx = 23;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 24 decodes the name placeholder in the pending subject.
     */
    private static String decodeString23(int key, long seed) {
        int cacheIdx = 24;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 25 decodes the separator that joins the failure body lines.
     */
    private static String decodeString24(int key, long seed) {
        int cacheIdx = 25;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 26 decodes the code placeholder in the success body.
     */
    private static String decodeString25(int key, long seed) {
        int cacheIdx = 26;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 27 decodes the name placeholder in the success body.
     */
    private static String decodeString26(int key, long seed) {
        int cacheIdx = 27;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 28 decodes the separator that joins the success body lines.
     */
    private static String decodeString27(int key, long seed) {
        int cacheIdx = 28;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 29 decodes the code placeholder in the success subject.
     */
    private static String decodeString28(int key, long seed) {
        int cacheIdx = 29;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 30 decodes the name placeholder in the success subject.
     */
    private static String decodeString29(int key, long seed) {
        int cacheIdx = 30;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 31 decodes the code placeholder in the result body.
     */
    private static String decodeString30(int key, long seed) {
        int cacheIdx = 31;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 32 decodes the name placeholder in the result body.
     */
    private static String decodeString31(int key, long seed) {
        int cacheIdx = 32;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 33 decodes the separator that joins the result body lines.
     */
    private static String decodeString32(int key, long seed) {
        int cacheIdx = 33;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 34 decodes the code placeholder in the result subject.
     */
    private static String decodeString33(int key, long seed) {
        int cacheIdx = 34;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 35 decodes the name placeholder in the result subject.
     */
    private static String decodeString34(int key, long seed) {
        int cacheIdx = 35;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 36 decodes the separator that sendEmail splits recipients on.
     */
    private static String decodeString35(int key, long seed) {
        int cacheIdx = 36;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 37 decodes the prefix of the invalid-recipient exception message.
     */
    private static String decodeString36(int key, long seed) {
        int cacheIdx = 37;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 38 decodes the message logged when sending throws EmailException.
     */
    private static String decodeString37(int key, long seed) {
        int cacheIdx = 38;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 39 decodes the message for a missing body text.
     */
    private static String decodeString38(int key, long seed) {
        int cacheIdx = 39;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    /**
     * Cell 40 is the last of the 41 slots and decodes the message for a missing subject.
     */
    private static String decodeString39(int key, long seed) {
        int cacheIdx = 40;
        CallSiteCell cacheCell = CallSiteCell.cells.get(cacheIdx);
        if (cacheCell == null) {
            try {
                Object mh = CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                cacheCell = CallSiteCell.keep(cacheIdx, mh, null);
            } catch (LinkageError le) {
                cacheCell = CallSiteCell.keep(cacheIdx, null, le);
            }
        }
        try {
            return (String) ((CallSite) cacheCell.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    // Lazily linked call sites and handles, one cell per site.
    private static final class CallSiteCell
    {
        
        /**
         * One slot per linked item. Slot 1 holds the bootstrap handle and the other slots hold
         * string call sites.
         */
        static final AtomicReferenceArray<CallSiteCell> cells;
        
        /**
         * Holds the linked CallSite or MethodHandle, or null when linking failed.
         */
        final Object value;
        
        /**
         * Non-null only for a failed link. get then throws it in place of returning value.
         */
        final LinkageError error;
        
        CallSiteCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet from null lets only the first cell stored in a slot win. Returning the
         * slot's current content gives every racing caller that same winner.
         */
        static CallSiteCell keep(final int slot, final Object value, final LinkageError error) {
            CallSiteCell.cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return CallSiteCell.cells.get(slot);
        }
        
        /**
         * A stored error is rethrown on every call, so a site that failed once never links.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * parameters are the lookup, the site name and the expected MethodType. Index 2 is that
         * type.
         */
        static Object site(final MethodHandle bootstrap, final Object... parameters) {
            try {
                final Object result = bootstrap.invokeWithArguments(parameters);
                if (result instanceof CallSite) {
                    final CallSite callSite2 = (CallSite) result;
                    // The target's type must equal the requested type exactly. Otherwise
                    // invokeExact in the decode methods would fail later, so a mismatch is treated
                    // as a link failure now.
                    if (callSite2.getTarget().type().equals(parameters[2])) {
                        return result;
                    }
                    // This exception and the ClassCastException below are both caught next and
                    // wrapped as BootstrapMethodError.
                    throw new WrongMethodTypeException();
                }
                else {
                    throw new ClassCastException();
                }
            }
            catch (WrongMethodTypeException | ClassCastException ex2) {
                throw new BootstrapMethodError(ex2);
            }
            catch (Error e) {
                // Errors, including a BootstrapMethodError already made, pass through without
                // another wrapper.
                throw e;
            }
            catch (Throwable t) {
                // Any other throwable from the bootstrap, such as bootstrap's own
                // RuntimeException, becomes a BootstrapMethodError.
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup,
         * then calls it with the parameters.
         */
        static Object constant(final MethodHandle bootstrap, final Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke through the identity handle of the class in parameters[2] converts the
                // bootstrap result to that class, so a wrong type fails here.
                return MethodHandles.identity((Class) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Translates a reflective lookup failure into the LinkageError the JVM would raise. When
         * the cause is already a LinkageError, that cause is returned as it is.
         */
        static LinkageError failure(final ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError) source.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for
            // access, missing-method and missing-field failures.
            LinkageError e = new IncompatibleClassChangeError(source.getMessage());
            if (source instanceof IllegalAccessException) {
                e = new IllegalAccessError(source.getMessage());
            }
            if (source instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(source.getMessage());
            }
            if (source instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(source.getMessage());
            }
            // The cause is set to the underlying cause when there is one, and to the reflective
            // exception otherwise.
            e.initCause((source.getCause() == null) ? source : source.getCause());
            return e;
        }
        
        /**
         * Same unchecked-cast rethrow as sneakyThrow. Its RuntimeException return type lets
         * callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(final Throwable ex) throws T {
            throw (T)ex;
        }
        
        static {
            // 41 slots: cells 0 and 2 to 40 for the 40 decode methods, and cell 1 for the
            // bootstrap handle.
            cells = new AtomicReferenceArray<>(41);
        }
    }
}
