/*
 * Sends account emails through Apache Commons Email: one-time codes for three session flows, plus
 * warning and alert messages, all to addresses taken from a login session or given by the caller.
 * The decrypt* helpers produce most texts, keys and placeholders at run time. Each helper links a
 * call site on first use, targets the static method a, which DES-decrypts one Base64 entry of
 * encodedStrings and caches the result in decodedStrings, so the static initializer must fill
 * encodedStrings before any helper runs. reset() reads SMTP settings into config and sets active,
 * and nothing is mailed before that. The send* methods build subject and body from LoginMessages
 * and pass them to sendAsync, which runs sendMail on the scheduler and reports its boolean to an
 * optional callback.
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
 * Listener for auth events: reset, the five send* callbacks and isActive are the overridden entry
 * points, while sendAsync is the public way to mail any subject and text to one address; all of
 * them share the config and active state that reset writes.
 */
public class EmailSender implements AuthEventListener {
    /**
     * ANDed with invalidAddressTextIndex to give the table index of the message thrown when
     * sendMail rejects a recipient address.
     */
    private static int invalidAddressTextIndexMask;
    /**
     * Never used alone: decryptAlertSeparator receives alertSeparatorSeed ^
     * alertSeparatorSeedMask, and changing either field changes the DES key that a derives for
     * that entry.
     */
    private static long alertSeparatorSeedMask;
    /**
     * ANDed with nameKeyIndexMask before use in reset, so only the bits kept by the mask reach the
     * string table index.
     */
    private static int nameKeyIndex;
    private static long confirmationBodyNameSeedMask;
    private static int verificationSubjectNameIndexMask;
    private static long emptyContentTextSeedMask;
    private static long defaultNameSeedMask;
    private static long confirmationSeparatorSeed;
    private static long emptyContentTextSeed;
    private static long verificationBodyCodeSeed;
    private static int verificationBodyCodeIndexMask;
    /**
     * Combined with spareTextIndexMask in the static initializer to pick the entry stored in
     * spareText.
     */
    private static int spareTextIndex;
    /**
     * Nonzero means sendMail turns on STARTTLS for the starttls dialect; only the zero test
     * matters.
     */
    private static int startTlsOn;
    private static int recoverySeparatorIndex;
    private static long dialectKeySeed;
    private static int dialectKeyIndex;
    private static long fromKeySeed;
    private static int emptySubjectTextIndex;
    private static int verificationSubjectCodeIndex;
    private static int confirmationBodyNameIndex;
    private static long warningSeparatorSeed;
    private static int confirmationSeparatorIndex;
    private static long addressSeparatorSeed;
    /**
     * Length of the empty argument array passed with the confirmation subject message;
     * placeholders are filled afterwards by replace, not by these arguments.
     */
    private static int confirmationSubjectArgCount;
    private static int warningSubjectArgIndex;
    /**
     * Number of characters in the random recovery code that sendRecovery generates and mails.
     */
    private static int recoveryCodeLength;
    private static int passwordKeyIndex;
    private static long recoveryBodyNameSeed;
    private static int alertBodyArgIndex;
    private static int confirmationSubjectCodeIndex;
    private static int fromKeyIndex;
    private static int tokenKeyIndex;
    /**
     * Cache of plain texts, one slot per table index; a fills a slot on first request and returns
     * it unchanged afterwards, so each entry is decrypted at most once unless two threads race on
     * an empty slot, in which case both compute the same text.
     */
    private static String[] decodedStrings;
    private static long defaultTokenSeedMask;
    private static long verificationBodyNameSeed;
    private static long defaultHostSeed;
    /**
     * Boolean result of sendMail after a send raises EmailException, read through a != 0 test.
     */
    private static int failedResult;
    private static int defaultHostIndex;
    private static int verificationSubjectArgCount;
    /**
     * Port used by reset when the configuration section has no port value; it also feeds
     * Dialect.resolve.
     */
    private static int defaultPort;
    private static int verificationBodyCodeIndex;
    private static int secureKeyIndex;
    private static long portKeySeedMask;
    /**
     * Flag passed as the first argument to the scheduler in sendAsync, tested with != 0.
     */
    private static int asyncOn;
    private static int confirmationBodyArgCount;
    private static long secureKeySeedMask;
    private static int verificationBodyNameIndex;
    private static long recoverySubjectCodeSeed;
    /**
     * Boolean result of sendMail after mail.send() returns normally.
     */
    private static int sentResult;
    private static long confirmationSubjectNameSeed;
    /**
     * Exact number of pieces a recipient address must split into around the address separator, or
     * sendMail throws IllegalArgumentException.
     */
    private static int expectedParts;
    private static int confirmationBodyCodeIndex;
    private static long emptySubjectTextSeedMask;
    private static int alertBodyArgCount;
    private static long recoveryBodyCodeSeedMask;
    private static long portKeySeed;
    private static int warningSeparatorIndexMask;
    private static long defaultNameSeed;
    private static long confirmationSubjectNameSeedMask;
    private static int sendFailedTextIndexMask;
    private static int defaultTokenIndex;
    /**
     * Number of characters in the random verification code.
     */
    private static int verificationCodeLength;
    private static int emptyContentTextIndex;
    private static long nameKeySeed;
    /**
     * Fallback for the secure setting in reset; any nonzero value means true.
     */
    private static int defaultSecure;
    private static int portKeyIndex;
    private static long tokenKeySeedMask;
    private static int warningSubjectArgCount;
    private static long recoverySeparatorSeed;
    private static int confirmationSubjectNameIndex;
    /**
     * What sendMail returns, as a boolean, when active is false; no mail is built in that case.
     */
    private static int inactiveResult;
    private static int recoveryBodyArgCount;
    /**
     * Assigned once in the static initializer from table entry extraTextIndex; being final, it
     * cannot be reassigned after class initialization.
     */
    private static final String extraText;
    private static long extraTextSeed;
    private static long verificationSubjectNameSeed;
    private static long hostKeySeed;
    private static long secureKeySeed;
    private static int invalidAddressTextIndex;
    /**
     * Value that reset copies into active, as a != 0 test, once a configuration has been built.
     */
    private static int activeOnReset;
    private static int defaultNameIndex;
    private static int recoverySubjectNameIndex;
    private static int hostKeyIndex;
    private static long tokenKeySeed;
    private static long userKeySeedMask;
    private static int sendFailedTextIndex;
    private static long alertSeparatorSeed;
    /**
     * What sendMail returns, as a boolean, when active is set but config is still null.
     */
    private static int unconfiguredResult;
    private static int defaultDialectIndex;
    private static long verificationBodyNameSeedMask;
    private static int addressSeparatorIndex;
    /**
     * Slot in the warning body argument array that receives the error text; it must be below
     * warningBodyArgCount.
     */
    private static int warningBodyArgIndex;
    /**
     * Size of the warning body argument array; sendWarning writes the error at
     * warningBodyArgIndex, so a size of zero would throw ArrayIndexOutOfBoundsException.
     */
    private static int warningBodyArgCount;
    private static long spareTextSeed;
    private static long passwordKeySeed;
    /**
     * Nonzero means sendMail turns on SSL at connect time for the ssl_tls dialect.
     */
    private static int sslOnConnectOn;
    private static long fromKeySeedMask;
    private static long defaultUserSeed;
    private static long defaultTokenSeed;
    private static int verificationSubjectNameIndex;
    private static long confirmationSubjectCodeSeed;
    private static long verificationSubjectCodeSeed;
    /**
     * Size of encodedStrings; loadEncodedStrings writes indices 0 to 38, so it must be at least
     * 39.
     */
    private static int encodedCount;
    private static long recoverySeparatorSeedMask;
    private static long emptySubjectTextSeed;
    private static int extraTextIndex;
    private static int recoveryBodyNameIndex;
    private static int nameKeyIndexMask;
    /**
     * Base64 ciphertexts, one per table index, filled by loadEncodedStrings and read by a; a slot
     * left null would make a fail on its first request.
     */
    private static String[] encodedStrings;
    private static int defaultUserIndex;
    private static long invalidAddressTextSeed;
    private static long sendFailedTextSeed;
    private static long recoverySubjectNameSeed;
    private static int recoveryBodyCodeIndex;
    /**
     * Written by loadEncodedStrings and then XORed with a fixed constant to build its local DES
     * key seed.
     */
    private static long initSeed;
    /**
     * Its field initializer runs before the static block, which is declared after it, so the value
     * is ready before any helper is called; reset passes it as is, with no mask.
     */
    private static int missingConfigTextIndex = Integer.reverse(0);
    private static long confirmationBodyCodeSeed;
    private static long defaultDialectSeed;
    private static long recoveryBodyCodeSeed;
    private static int verificationBodyArgCount;
    private static long verificationSeparatorSeed;
    /**
     * Number of characters in the random confirmation code.
     */
    private static int confirmationCodeLength;
    private static int recoverySubjectArgCount;
    private static int recoverySubjectCodeIndex;
    /**
     * Assigned once at the end of class initialization from the entry chosen by spareTextIndex &
     * spareTextIndexMask.
     */
    private static final String spareText;
    private static long userKeySeed;
    private static int warningSeparatorIndex;
    private static int dialectKeyIndexMask;
    private static int alertSeparatorIndex;
    /**
     * Size of the alert subject argument array; sendAlert stores the error at
     * alertSubjectArgIndex, which must be below this count.
     */
    private static int alertSubjectArgCount;
    private static long confirmationBodyNameSeed;
    private static long hostKeySeedMask;
    private static int verificationSeparatorIndex;
    private static int userKeyIndex;
    private static long defaultUserSeedMask;
    /**
     * Size of decodedStrings; every index that a is given must be below it.
     */
    private static int decodedCount;
    private static long confirmationSeparatorSeedMask;
    private static int spareTextIndexMask;
    /**
     * Long.reverse mirrors the bit order of the literal; the result reaches the helper unmasked
     * and a then mixes it with two more constants to form the key.
     */
    private static long missingConfigTextSeed = Long.reverse(36047107605718990L);
    private static int alertSubjectArgIndex;
    static {
        // The pattern x >>> n | x << -n rotates x right by n mod 32, since int shifts use only the
        // low five bits of the distance; for instance 0x30 >>> 4 | 0x30 << -4 gives 0x3. The
        // trailing & ~0 ANDs with all ones and leaves the value unchanged.
        fromKeyIndex = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31) & ~0;
        // Each long key seed is stored bit-reversed; Long.reverse here yields the value later
        // handed to a helper, often XORed with the matching SeedMask field.
        fromKeySeed = Long.reverse(-7169712296187074610L);
        fromKeySeedMask = Long.reverse(-7205759403792793600L);
        // Because + binds tighter than <<, x << ~46 + 1 shifts by ~46 + 1, which equals -46, so
        // this line is the same right rotation as the other form.
        nameKeyIndex = 32768 >>> 46 | 32768 << ~46 + 1;
        nameKeyIndexMask = Integer.reverse(-1);
        nameKeySeed = Long.reverse(36047107605718990L);
        defaultNameIndex = 6 >>> 1 | 6 << -1;
        defaultNameSeed = Long.reverse(-7169712296187074610L);
        defaultNameSeedMask = Long.reverse(-7205759403792793600L);
        portKeyIndex = (2097152 >>> 115 | 2097152 << -115) & ~0;
        portKeySeed = Long.reverse(-7169712296187074610L);
        portKeySeedMask = Long.reverse(-7205759403792793600L);
        // Integer.reverse mirrors the 32 bits of the literal; the result is the configured
        // fallback port, used only when the section holds no port value.
        defaultPort = Integer.reverse(-767557632);
        dialectKeyIndex = Integer.reverse(-1610612736);
        dialectKeyIndexMask = (-1 >>> 137 | -1 << -137) & ~0;
        dialectKeySeed = Long.reverse(36047107605718990L);
        defaultDialectIndex = Integer.reverse(1610612736);
        defaultDialectSeed = Long.reverse(36047107605718990L);
        passwordKeyIndex = Integer.reverse(-536870912);
        passwordKeySeed = Long.reverse(36047107605718990L);
        hostKeyIndex = Integer.reverse(268435456);
        hostKeySeed = Long.reverse(-7169712296187074610L);
        hostKeySeedMask = Long.reverse(-7205759403792793600L);
        defaultHostIndex = Integer.reverse(-1879048192);
        defaultHostSeed = Long.reverse(36047107605718990L);
        userKeyIndex = Integer.reverse(1342177280);
        userKeySeed = Long.reverse(-7169712296187074610L);
        userKeySeedMask = Long.reverse(-7205759403792793600L);
        defaultUserIndex = (369098752 >>> 185 | 369098752 << -185) & ~0;
        defaultUserSeed = Long.reverse(-7169712296187074610L);
        defaultUserSeedMask = Long.reverse(-7205759403792793600L);
        tokenKeyIndex = 192 >>> 68 | 192 << -68;
        tokenKeySeed = Long.reverse(-7169712296187074610L);
        tokenKeySeedMask = Long.reverse(-7205759403792793600L);
        defaultTokenIndex = 1703936 >>> 113 | 1703936 << -113;
        defaultTokenSeed = Long.reverse(-7169712296187074610L);
        defaultTokenSeedMask = Long.reverse(-7205759403792793600L);
        secureKeyIndex = Integer.reverse(1879048192);
        secureKeySeed = Long.reverse(-7169712296187074610L);
        secureKeySeedMask = Long.reverse(-7205759403792793600L);
        // Shifting zero by any distance gives zero, so the fallback secure flag is false.
        defaultSecure = 0 >>> 127 | 0 << ~127 + 1;
        // Integer.reverse of a value with only the top bit set is 1, so reset leaves active true
        // whenever it reaches its last line.
        activeOnReset = Integer.reverse(Integer.MIN_VALUE);
        confirmationCodeLength = Integer.reverse(1610612736);
        confirmationSeparatorIndex = (61440 >>> 204 | 61440 << ~204 + 1) & ~0;
        confirmationSeparatorSeed = Long.reverse(-7169712296187074610L);
        confirmationSeparatorSeedMask = Long.reverse(-7205759403792793600L);
        confirmationBodyArgCount = (0 >>> 95 | 0 << -95) & ~0;
        confirmationBodyNameIndex = Integer.reverse(134217728);
        confirmationBodyNameSeed = Long.reverse(-7169712296187074610L);
        confirmationBodyNameSeedMask = Long.reverse(-7205759403792793600L);
        confirmationBodyCodeIndex = Integer.reverse(-2013265920);
        confirmationBodyCodeSeed = Long.reverse(36047107605718990L);
        confirmationSubjectArgCount = Integer.reverse(0);
        confirmationSubjectNameIndex = Integer.reverse(1207959552);
        confirmationSubjectNameSeed = Long.reverse(-7169712296187074610L);
        confirmationSubjectNameSeedMask = Long.reverse(-7205759403792793600L);
        confirmationSubjectCodeIndex = (2490368 >>> 177 | 2490368 << ~177 + 1) & ~0;
        confirmationSubjectCodeSeed = Long.reverse(36047107605718990L);
        verificationCodeLength = 1610612736 >>> 28 | 1610612736 << -28;
        verificationSeparatorIndex = Integer.reverse(671088640);
        verificationSeparatorSeed = Long.reverse(36047107605718990L);
        verificationBodyArgCount = Integer.reverse(0);
        verificationBodyNameIndex = Integer.reverse(-1476395008);
        verificationBodyNameSeed = Long.reverse(-7169712296187074610L);
        verificationBodyNameSeedMask = Long.reverse(-7205759403792793600L);
        verificationBodyCodeIndex = (184549376 >>> 183 | 184549376 << -183) & ~0;
        verificationBodyCodeIndexMask = -1 >>> 208 | -1 << ~208 + 1;
        verificationBodyCodeSeed = Long.reverse(36047107605718990L);
        verificationSubjectArgCount = Integer.reverse(0);
        verificationSubjectNameIndex = Integer.reverse(-402653184);
        verificationSubjectNameIndexMask = -1 >>> 150 | -1 << -150;
        verificationSubjectNameSeed = Long.reverse(36047107605718990L);
        verificationSubjectCodeIndex = (192 >>> 3 | 192 << ~3 + 1) & ~0;
        verificationSubjectCodeSeed = Long.reverse(36047107605718990L);
        recoveryCodeLength = (192 >>> 165 | 192 << ~165 + 1) & ~0;
        recoverySeparatorIndex = Integer.reverse(-1744830464);
        recoverySeparatorSeed = Long.reverse(-7169712296187074610L);
        recoverySeparatorSeedMask = Long.reverse(-7205759403792793600L);
        recoveryBodyArgCount = Integer.reverse(0);
        recoveryBodyNameIndex = Integer.reverse(1476395008);
        recoveryBodyNameSeed = Long.reverse(36047107605718990L);
        recoveryBodyCodeIndex = 884736 >>> 239 | 884736 << -239;
        recoveryBodyCodeSeed = Long.reverse(-7169712296187074610L);
        recoveryBodyCodeSeedMask = Long.reverse(-7205759403792793600L);
        recoverySubjectArgCount = Integer.reverse(0);
        recoverySubjectNameIndex = Integer.reverse(939524096);
        recoverySubjectNameSeed = Long.reverse(36047107605718990L);
        recoverySubjectCodeIndex = Integer.reverse(-1207959552);
        recoverySubjectCodeSeed = Long.reverse(36047107605718990L);
        alertSeparatorIndex = Integer.reverse(2013265920);
        alertSeparatorSeed = Long.reverse(-7169712296187074610L);
        alertSeparatorSeedMask = Long.reverse(-7205759403792793600L);
        // Alert argument arrays are sized here and written at the indexes set just below; count
        // and index must stay consistent or sendAlert throws.
        alertBodyArgCount = Integer.reverse(Integer.MIN_VALUE);
        alertBodyArgIndex = Integer.reverse(0);
        alertSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
        alertSubjectArgIndex = Integer.reverse(0);
        warningSeparatorIndex = Integer.reverse(-134217728);
        warningSeparatorIndexMask = Integer.reverse(-1);
        warningSeparatorSeed = Long.reverse(36047107605718990L);
        warningBodyArgCount = Integer.reverse(Integer.MIN_VALUE);
        warningBodyArgIndex = (0 >>> 248 | 0 << ~248 + 1) & ~0;
        warningSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
        warningSubjectArgIndex = 0 >>> 93 | 0 << ~93 + 1;
        inactiveResult = Integer.reverse(0);
        unconfiguredResult = (0 >>> 115 | 0 << -115) & ~0;
        addressSeparatorIndex = (8 >>> 126 | 8 << ~126 + 1) & ~0;
        addressSeparatorSeed = Long.reverse(36047107605718990L);
        expectedParts = 8388608 >>> 182 | 8388608 << -182;
        invalidAddressTextIndex = Integer.reverse(-2080374784);
        invalidAddressTextIndexMask = Integer.reverse(-1);
        invalidAddressTextSeed = Long.reverse(36047107605718990L);
        emptySubjectTextIndex = Integer.reverse(1140850688);
        emptySubjectTextSeed = Long.reverse(-7169712296187074610L);
        emptySubjectTextSeedMask = Long.reverse(-7205759403792793600L);
        emptyContentTextIndex = 286720 >>> 173 | 286720 << ~173 + 1;
        emptyContentTextSeed = Long.reverse(-7169712296187074610L);
        emptyContentTextSeedMask = Long.reverse(-7205759403792793600L);
        sslOnConnectOn = Integer.reverse(Integer.MIN_VALUE);
        startTlsOn = Integer.reverse(Integer.MIN_VALUE);
        sentResult = 1 >>> 128 | 1 << -128;
        sendFailedTextIndex = Integer.reverse(603979776);
        sendFailedTextIndexMask = Integer.reverse(-1);
        sendFailedTextSeed = Long.reverse(36047107605718990L);
        failedResult = Integer.reverse(0);
        asyncOn = Integer.reverse(Integer.MIN_VALUE);
        // Rotating by 31 with these operators is a rotate left by one bit; the result sizes
        // decodedStrings and must cover every index passed to a.
        decodedCount = (-2147483629 >>> 31 | -2147483629 << -31) & ~0;
        encodedCount = (19968 >>> 9 | 19968 << -9) & ~0;
        extraTextIndex = (310378496 >>> 55 | 310378496 << ~55 + 1) & ~0;
        extraTextSeed = Long.reverse(36047107605718990L);
        spareTextIndex = Integer.reverse(1677721600);
        spareTextIndexMask = (-1 >>> 248 | -1 << -248) & ~0;
        spareTextSeed = Long.reverse(36047107605718990L);
        // Both arrays must exist before loadEncodedStrings writes into them and before any helper
        // reaches a, which reads both.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Fills encodedStrings; it has to run before the two lines below, which decrypt through a.
        loadEncodedStrings();
        // First helper call, so it also links cell 0 and, through bootstrapHandle, cell 1 of
        // CallSiteLinkage.
        extraText = decryptExtraText(extraTextIndex, extraTextSeed);
        // The index is masked before the call, unlike the line above, so the helper receives the
        // already combined value.
        spareText = decryptSpareText(spareTextIndex & spareTextIndexMask, spareTextSeed);
    }
    /**
     * Configuration source; reset reads its secondary file, and a null secondary file makes reset
     * throw IllegalStateException.
     */
    private final SessionManager2 settings;
    /**
     * Set only by reset; sendMail refuses to build mail while it is false.
     */
    private boolean active;
    /**
     * Supplies the scheduler that sendAsync uses for every send.
     */
    private final BackupFolder scheduler;
    /**
     * Null until reset finds a from address; sendMail returns unconfiguredResult while it is null.
     */
    private Settings config;

    // Resolved by name from the bootstrap method; decrypts and caches one string of the table.
    private static String a(int callerKey, long clinitSeed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs turn the caller's seed into the 64-bit value whose bytes become the DES key.
        long seed = (clinitSeed ^ 0x39) ^ 0x925828632958e77dL;
        // A filled slot skips all cipher work, so later calls for the same index return the cached
        // text.
        if(decodedStrings[callerKey] == null) {
            Cipher cipher;
            SecretKeyFactory keyfactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyfactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.E("",(byte)18,69));
            }
            // The key is the 64-bit seed split into eight bytes, most significant first; for seed
            // 0x0102030405060708 the array becomes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            // Shifting left by 8*i and then unsigned-right by 56 isolates the i-th byte counted
            // from the top.
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(seed << i*8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array as the key; decryption here uses
            // a fresh Cipher per call, so no cipher state is shared between threads.
            cipher.init(Cipher.DECRYPT_MODE, keyfactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text, decrypts it and stores the UTF-8 result; a wrong key or
            // corrupt entry raises BadPaddingException or IllegalBlockSizeException, and the slot
            // stays null.
            decodedStrings[callerKey] = new String(cipher
                    .doFinal(Base64.getDecoder().decode(encodedStrings[callerKey])), StandardCharsets.UTF_8);
        }
        return decodedStrings[callerKey];
    }

    /**
     * Bootstrap method used by createSite: its arguments are the lookup, a name and the call type,
     * and it ignores the name when choosing the target.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static target in this class by a name built from a byte array and a type
            // parsed from a descriptor string with this class's loader, then adapts it with asType
            // to the requested type so that createSite's type check passes; a MutableCallSite lets
            // the target be changed later.
            return new MutableCallSite(lookup.findStatic(EmailSender.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F(""
                    ,(byte)19,70),EmailSender.class.getClassLoader())).asType(type));
        } catch(Exception e) {
            // Any lookup or parse failure becomes a RuntimeException whose text includes the
            // requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.F(""
                    ,(byte)19,70)+name+StringDecoder7.E(""
                    ,(byte)19,69)+type.toString(), e);
        }
    }

    /**
     * Only stores the two collaborators; config stays null and active false until reset runs.
     */
    public EmailSender(BackupFolder scheduler, SessionManager2 settings) {
        this.scheduler = scheduler;
        this.settings = settings;
    }

    /**
     * Runs once from the static initializer and fills encodedStrings; it does no decryption of its
     * own.
     */
    private static void loadEncodedStrings() {
        try {
            // initSeed is assigned here rather than at declaration, so it is set only once this
            // method runs.
            initSeed = 8351679368225358137L;
            long seed = initSeed ^ 0x925828632958e77dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Same big-endian split of the seed into eight key bytes as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(seed << i*8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyfactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With passes at one the loop runs only for i equal to 0, which takes case 0 and fills
            // indices 0 to 38 in order.
            int passes = 1;
            for(int i = 0; i < passes; i++) {
                switch(i) {
                    case 0: {
                        // Each entry comes from one of the StringDecoder7 methods A to F, each
                        // called with the same two numeric arguments as the rest of this case.
                        encodedStrings[0] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[1] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[2] = StringDecoder7.C(""
                                ,(byte)50,67);
                        encodedStrings[3] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[4] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[5] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[6] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[7] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[8] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[9] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[10] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[11] = StringDecoder7.D(""
                                ,(byte)50,68);
                        encodedStrings[12] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[13] = StringDecoder7.C(""
                                ,(byte)50,67);
                        encodedStrings[14] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[15] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[16] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[17] = StringDecoder7.C(""
                                ,(byte)50,67);
                        encodedStrings[18] = StringDecoder7.C(""
                                ,(byte)50,67);
                        encodedStrings[19] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[20] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[21] = StringDecoder7.C(""
                                ,(byte)50,67);
                        encodedStrings[22] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[23] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[24] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[25] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[26] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[27] = StringDecoder7.C(""
                                ,(byte)50,67);
                        encodedStrings[28] = StringDecoder7.D(""
                                ,(byte)50,68);
                        encodedStrings[29] = StringDecoder7.D(""
                                ,(byte)50,68);
                        encodedStrings[30] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[31] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[32] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[33] = StringDecoder7.D(""
                                ,(byte)50,68);
                        encodedStrings[34] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[35] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[36] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[37] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[38] = StringDecoder7.F(""
                                ,(byte)50,70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[1] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[2] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[3] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[4] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[5] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[6] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[7] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[8] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[9] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[10] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[11] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[12] = StringDecoder7.C(""
                                ,(byte)50,67);
                        encodedStrings[13] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[14] = StringDecoder7.D(""
                                ,(byte)50,68);
                        encodedStrings[15] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[16] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[17] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[18] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[19] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[20] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[21] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[22] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[23] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[24] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[25] = StringDecoder7.D(""
                                ,(byte)50,68);
                        encodedStrings[26] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[27] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[28] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[29] = StringDecoder7.E(""
                                ,(byte)50,69);
                        encodedStrings[30] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[31] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[32] = StringDecoder7.D(""
                                ,(byte)50,68);
                        encodedStrings[33] = StringDecoder7.F(""
                                ,(byte)50,70);
                        encodedStrings[34] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[35] = StringDecoder7.B(""
                                ,(byte)50,66);
                        encodedStrings[36] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[37] = StringDecoder7.A(""
                                ,(byte)50,65);
                        encodedStrings[38] = StringDecoder7.D(""
                                ,(byte)50,68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.C(""
                                ,(byte)50,67);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D(""
                                ,(byte)50,68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch(Throwable i) {
            // Any failure, checked or not, is thrown on unchanged through rethrow, so class
            // initialization of EmailSender fails with that throwable.
            throw rethrow(i);
        }
    }

    /**
     * Throws its argument under an unchecked cast to a type variable, which lets a checked
     * exception leave a method that declares none; the RuntimeException return type exists only so
     * callers can write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    	throw (T)e;
    }

    /**
     * Returns the collaborator passed to the constructor, never null unless the caller passed
     * null.
     */
    public BackupFolder getScheduler() {
        return scheduler;
    }

    /**
     * Returns the settings collaborator given at construction.
     */
    public SessionManager2 getSettings() {
        return settings;
    }

    /**
     * Null before the first reset that finds a from address; afterwards the last Settings built.
     */
    public Settings getConfig() {
        return config;
    }

    /**
     * Cell 0 of CallSiteLinkage; called once from the static initializer to set extraText.
     */
    private static String decryptExtraText(int decryptHandle, long clinitSeed) {
        // Fast path: once linked, later calls skip linking and go straight to the cached call
        // site.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking asks bootstrapHandle for the bootstrap method and passes a lookup on
                // this class, an empty name and the (int, long) to String type that a needs.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                // A linking error is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call to match the site type exactly: an int and a long in and
            // a String out, which is why the result is cast straight to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            // Throwables from the target are thrown on unchanged, without wrapping, through the
            // unchecked rethrow.
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 1 holds the MethodHandle of the static bootstrap method, looked up once and shared by
     * all helpers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup uses the bootstrapType signature: a Lookup, a String and a MethodType
                // in, an Object out.
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EmailSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted to the matching LinkageError before caching,
                // so callers see only errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.toLinkageError(e));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get() rethrows any cached error, so a failed lookup surfaces in every helper that needs
        // the bootstrap.
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of bootstrap, used by bootstrapHandle to find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    /**
     * Call type of each linked site, matching the signature of a.
     */
    private static MethodType stringType() {
        Class<?>[] arrclass = {int.class, long.class};
        return MethodType.methodType(String.class, arrclass);
    }

    /**
     * Cell 2; used once by the static initializer to set spareText.
     */
    private static String decryptSpareText(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 3; sendAlert uses it for the separator that joins the alert body lines.
     */
    private static String decryptAlertSeparator(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 4; reset appends its text to this object's string form in the IllegalStateException.
     */
    private static String decryptMissingConfigText(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 5; yields the configuration key whose absence makes reset return early.
     */
    private static String decryptFromKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 6; yields the configuration key for the sender display name.
     */
    private static String decryptNameKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 7; yields the fallback used when the name key is missing from the section.
     */
    private static String decryptDefaultName(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 8; yields the configuration key for the SMTP port.
     */
    private static String decryptPortKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 9; yields the configuration key whose value Dialect.resolve turns into the dialect.
     */
    private static String decryptDialectKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 10; yields the dialect text used when the dialect key is missing.
     */
    private static String decryptDefaultDialect(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 11; yields the key read with getString, so its value may be null in the built Settings.
     */
    private static String decryptPasswordKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 12; yields the key for the value reset stores as self_host.
     */
    private static String decryptHostKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 13; fallback for self_host when its key is missing.
     */
    private static String decryptDefaultHost(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 14; yields the key for the value reset stores as self_user.
     */
    private static String decryptUserKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 15; fallback for self_user when its key is missing.
     */
    private static String decryptDefaultUser(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 16; yields the key for the value reset stores as self_token.
     */
    private static String decryptTokenKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 17; fallback for self_token when its key is missing.
     */
    private static String decryptDefaultToken(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 18; yields the key of the boolean setting read with getBooleanOr.
     */
    private static String decryptSecureKey(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 19; sendWarning uses it as the separator between warning body lines.
     */
    private static String decryptWarningSeparator(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 20; sendMail passes its result to String.split, so it is read as a regular expression.
     */
    private static String decryptAddressSeparator(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 21; text placed before the rejected address in sendMail's IllegalArgumentException.
     */
    private static String decryptInvalidAddressText(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 22; message logged with the EmailException when a send fails.
     */
    private static String decryptSendFailedText(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 23; message of the exception thrown for a null or empty mail text.
     */
    private static String decryptEmptyContentText(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 24; message of the exception thrown for a null or empty subject.
     */
    private static String decryptEmptySubjectText(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 25; placeholder in the confirmation body that is replaced with the generated code.
     */
    private static String decryptConfirmationBodyCode(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 26; placeholder in the confirmation body that is replaced with the player name.
     */
    private static String decryptConfirmationBodyName(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 27; separator used to join the confirmation body lines.
     */
    private static String decryptConfirmationSeparator(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 28; placeholder in the confirmation subject that is replaced with the code.
     */
    private static String decryptConfirmationSubjectCode(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 29; placeholder in the confirmation subject that is replaced with the player name.
     */
    private static String decryptConfirmationSubjectName(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 30; placeholder in the recovery body that is replaced with the code.
     */
    private static String decryptRecoveryBodyCode(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 31; placeholder in the recovery body that is replaced with the player name.
     */
    private static String decryptRecoveryBodyName(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 32; separator used to join the recovery body lines.
     */
    private static String decryptRecoverySeparator(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 33; placeholder in the recovery subject that is replaced with the code.
     */
    private static String decryptRecoverySubjectCode(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 34; placeholder in the recovery subject that is replaced with the player name.
     */
    private static String decryptRecoverySubjectName(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 35; placeholder in the verification body that is replaced with the code.
     */
    private static String decryptVerificationBodyCode(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(35, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 36; placeholder in the verification body that is replaced with the player name.
     */
    private static String decryptVerificationBodyName(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(36, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 37; separator used to join the verification body lines.
     */
    private static String decryptVerificationSeparator(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(37, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 38; placeholder in the verification subject that is replaced with the code.
     */
    private static String decryptVerificationSubjectCode(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(38, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    /**
     * Cell 39; placeholder in the verification subject that is replaced with the player name; it
     * is the last of the 40 cells.
     */
    private static String decryptVerificationSubjectName(int decryptHandle, long clinitSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(39, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(decryptHandle, clinitSeed);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.rethrowUnchecked(throwable);
        }
    }

    // Caches each linked call site, or the error its linking raised.
    private static final class CallSiteLinkage {
        /**
         * Forty slots: cell 1 is the bootstrap handle and cells 0 and 2 to 39 each belong to one
         * decrypt helper; a slot, once set, is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(40);
        /**
         * A CallSite in helper cells, a MethodHandle in cell 1, or null when error is set.
         */
        final Object value;
        /**
         * Non-null when linking failed; get() throws it instead of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, so when two threads link the same cell at
         * once the first write wins and both return the stored entry, even if the loser built its
         * own.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Any caller of a failed cell gets the same error object thrown on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with the given arguments, in the order lookup, name, type, and
         * checks what it returns.
         */
        static Object createSite(MethodHandle func, Object ... args) {
            try {
                // invokeWithArguments spreads the array over the handle's parameters and adapts
                // types as needed.
                Object result = func.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type would make the
                // later invokeExact fail, so the mismatch is caught here.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                // Other throwables, including the two checks above, are wrapped in
                // BootstrapMethodError, itself a LinkageError, so the helpers cache it.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Like createSite but for a constant: the bootstrap result is passed through an identity
         * handle of the class in args[2], which casts it to that type.
         */
        static Object createConstant(MethodHandle func, Object ... args) {
            try {
                // A bootstrap with fewer than two parameters or a first parameter other than
                // Lookup is rejected before being invoked.
                if (func.type().parameterCount() < 2 || func.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(func.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError subtype that matches it, keeping the
         * original cause.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A LinkageError already wrapped as the cause is returned as is, without a new
            // wrapper.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // Fallback for any other reflective failure; the checks below override it in turn, and
            // for an exception of none of the three kinds IncompatibleClassChangeError remains.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // Sets the cause to the nested cause when there is one, otherwise to the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked throw as rethrow in the outer class, used for throwables from invoked
         * call sites.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Rebuilds config from the settings' secondary file; calling it again replaces config, but a
     * call that finds no from address keeps the previous config and active values.
     */
    @Override
    public void reset() {
        ConfigSection secondaryFile = settings.getSecondaryFile();
        // Without a secondary file nothing can be read, so reset fails loudly instead of leaving
        // the sender half-configured.
        if(secondaryFile == null) {
            throw new IllegalStateException(this + decryptMissingConfigText(missingConfigTextIndex, missingConfigTextSeed));
        }
        String from = secondaryFile.getString(decryptFromKey(fromKeyIndex, fromKeySeed ^ fromKeySeedMask));
        // A missing from address leaves config and active untouched, so a sender that was never
        // reset stays inactive.
        if(from == null) {
            return;
        }

        String name = secondaryFile.getStringOr(decryptNameKey(nameKeyIndex & nameKeyIndexMask, nameKeySeed), decryptDefaultName(defaultNameIndex, defaultNameSeed ^ defaultNameSeedMask));
        // An empty display name falls back to the from address; for example an empty value with
        // from set to some address makes name that same address.
        if(name.isEmpty()) {
            name = from;
        }
        // getInt falls back to defaultPort when the key is absent; the same port is also passed to
        // Dialect.resolve on the next line.
        int port = secondaryFile.getInt(decryptPortKey(portKeyIndex, portKeySeed ^ portKeySeedMask), defaultPort);
        Dialect dialect = Dialect.resolve(secondaryFile.getStringOr(decryptDialectKey(dialectKeyIndex & dialectKeyIndexMask, dialectKeySeed), decryptDefaultDialect(defaultDialectIndex, defaultDialectSeed)), port);
        // Unlike the other reads this one has no fallback, so a missing entry gives null here.
        String password = secondaryFile.getString(decryptPasswordKey(passwordKeyIndex, passwordKeySeed));
        String self_host = secondaryFile.getStringOr(decryptHostKey(hostKeyIndex, hostKeySeed ^ hostKeySeedMask), decryptDefaultHost(defaultHostIndex, defaultHostSeed));
        String self_user = secondaryFile.getStringOr(decryptUserKey(userKeyIndex, userKeySeed ^ userKeySeedMask), decryptDefaultUser(defaultUserIndex, defaultUserSeed ^ defaultUserSeedMask));
        String self_token = secondaryFile.getStringOr(decryptTokenKey(tokenKeyIndex, tokenKeySeed ^ tokenKeySeedMask), decryptDefaultToken(defaultTokenIndex, defaultTokenSeed ^ defaultTokenSeedMask));
        // The fallback is true only for a nonzero defaultSecure.
        boolean secure = secondaryFile.getBooleanOr(decryptSecureKey(secureKeyIndex, secureKeySeed ^ secureKeySeedMask), defaultSecure != 0);

        // Values are handed over in constructor order; sendMail later reads them through Settings
        // fields whose names differ from these locals, so keep the two in step when changing
        // either.
        config = new Settings(from, name, password, self_host, self_user, self_token, port,
        dialect, secure);
        // Set last, so active becomes true only after config has been assigned.
        active = activeOnReset != 0;
    }

    /**
     * Validates and sends one HTML mail synchronously, returning a boolean flag; it can throw
     * IllegalArgumentException for bad input, and a null host throws NullPointerException at
     * split.
     */
    private boolean sendMail(String host, String subject, String text) {
        // Checked before config, so an inactive sender returns without looking at its arguments.
        if (!active) {
            return inactiveResult != 0;
        }
        if (config == null) {
            return unconfiguredResult != 0;
        }

        // String.split drops trailing empty pieces, so an address that ends with the separator
        // yields one piece fewer and fails this check.
        if (host.split(decryptAddressSeparator(addressSeparatorIndex, addressSeparatorSeed)).length != expectedParts) {
            throw new IllegalArgumentException(decryptInvalidAddressText(invalidAddressTextIndex & invalidAddressTextIndexMask, invalidAddressTextSeed) + host);
        }
        // Subject and text must both be non-empty; the check runs before any mail object is built.
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(decryptEmptySubjectText(emptySubjectTextIndex, emptySubjectTextSeed ^ emptySubjectTextSeedMask));
        }
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(decryptEmptyContentText(emptyContentTextIndex, emptyContentTextSeed ^ emptyContentTextSeedMask));
        }

        // A new HtmlEmail per call, so concurrent scheduled sends share no mail state.
        HtmlEmail mail = new HtmlEmail();
        // The SMTP host name comes from the config field named database.
        mail.setHostName(config.database);

        // Login name and secret for SMTP authentication come from the config fields host and
        // secret.
        DefaultAuthenticator authenticator = new DefaultAuthenticator(config.host, config.secret);
        mail.setAuthenticator(authenticator);

        mail.setSmtpPort(config.port);
        mail.setCharset(config.token);
        mail.setDebug(config.secure);
        // Server identity checking is always on, whatever the configured dialect.
        mail.setSSLCheckServerIdentity(true);

        // The dialect decides whether TLS starts at connect time, via STARTTLS, or not at all.
        switch(config.dialect) {
            case ssl_tls: {
                mail.setSSLOnConnect(sslOnConnectOn != 0);
                // For implicit TLS the SSL port is set to the same configured port, as text.
                mail.setSslSmtpPort(Integer.toString(config.port));
                break;
            }
            case starttls:{
                mail.setStartTLSEnabled(startTlsOn != 0);
                break;
            }
            // Any other dialect leaves both TLS options at the library defaults.
            default:
                break;

        }

        // Only EmailException is caught below; any other exception from these calls leaves
        // sendMail.
        try {
            mail.setFrom(config.user);
            mail.addTo(host);
            mail.setSubject(subject);
            // The second argument of setContent is the content type and comes from
            // config.password.
            mail.setContent(text, config.password);
            mail.send();
            return sentResult != 0;
        } catch (EmailException e) {
            // The failure is logged with its exception and sendMail then returns failedResult.
            ErrorLogger.log(decryptSendFailedText(sendFailedTextIndex & sendFailedTextIndexMask, sendFailedTextSeed), e);
        }

        return failedResult != 0;
    }

    /**
     * Queues sendMail on the scheduler and returns at once; the callback, when given, receives the
     * boolean result.
     */
    public void sendAsync(String host, String subject, String text, @Nullable Consumer<Boolean> callback) {
        // The first argument to schedule comes from asyncOn; its meaning rests with the scheduler.
        scheduler.getScheduler().schedule(asyncOn != 0, () -> {
            boolean result = sendMail(host, subject, text);
            // If sendMail throws, this check is never reached and the callback is not called, so a
            // code notice set before the call stays in place.
            if (callback != null) {
                callback.accept(result);
            }
        });
    }

    /**
     * Unlike verification and recovery there is no permission check first, so each call makes and
     * mails a fresh code to the given address.
     */
    @Override
    public void sendConfirmation(LoginSession2 session, LoginPlayer player, String address){
        final String playerName = player.getName();
        // The code comes from CharSource.alphabet and has confirmationCodeLength characters.
        final String password = RandomSource.randomString(CharSource.alphabet, confirmationCodeLength);

        // Send the notice
        CommandInfo.permissions.sendNotice(session, password, PermissionNode.CONFIRMATION);

        // Prepare content
        final String hostContent = String.join(decryptConfirmationSeparator(confirmationSeparatorIndex, confirmationSeparatorSeed ^ confirmationSeparatorSeedMask), LoginMessages.format(Message2.CONFIRMATION_BODY, new Object[confirmationBodyArgCount]))
                .replace(decryptConfirmationBodyName(confirmationBodyNameIndex, confirmationBodyNameSeed ^ confirmationBodyNameSeedMask), playerName)
                .replace(decryptConfirmationBodyCode(confirmationBodyCodeIndex, confirmationBodyCodeSeed), password);
        // The subject goes through formatMessage and the body through format joined by a
        // separator, and both get the same name and code by plain text replacement.
        final String userContent = LoginMessages.formatMessage(Message2.CONFIRMATION_SUBJECT, new Object[confirmationSubjectArgCount])
                .replace(decryptConfirmationSubjectName(confirmationSubjectNameIndex, confirmationSubjectNameSeed ^ confirmationSubjectNameSeedMask), playerName)
                .replace(decryptConfirmationSubjectCode(confirmationSubjectCodeIndex, confirmationSubjectCodeSeed), password);

        // Send async
        // If the message was not sent, the notice is removed.
        sendAsync(address, userContent, hostContent, (sent) -> {
            // Clearing passes nulls for both the code and the node.
            if (!sent) {
                CommandInfo.permissions.sendNotice(session, (String) null, (PermissionNode) null);
            }
        });
    }

    /**
     * Does nothing when the session already holds the VERIFICATION permission.
     */
    @Override
    public void sendVerification(LoginSession2 session, LoginPlayer player){
        final String playerName = player.getName();
        // The recipient is the key of the session cache, not an argument.
        final String email = session.getCache().getKey();

        if (!CommandInfo.permissions.hasPermission(session, PermissionNode.VERIFICATION)) {
            // The code is made and recorded only after the permission check passes.
            final String password = RandomSource.randomString(CharSource.alphabet, verificationCodeLength);

            // Send the notice
            CommandInfo.permissions.sendNotice(session, password, PermissionNode.VERIFICATION);

            // Prepare content
            final String hostContent = String.join(decryptVerificationSeparator(verificationSeparatorIndex, verificationSeparatorSeed), LoginMessages.format(Message2.VERIFICATION_BODY, new Object[verificationBodyArgCount]))
                    .replace(decryptVerificationBodyName(verificationBodyNameIndex, verificationBodyNameSeed ^ verificationBodyNameSeedMask), playerName)
                    .replace(decryptVerificationBodyCode(verificationBodyCodeIndex & verificationBodyCodeIndexMask, verificationBodyCodeSeed), password);
            // Subject and body placeholders are replaced with the same name and code used in the
            // notice.
            final String userContent = LoginMessages.formatMessage(Message2.VERIFICATION_SUBJECT, new Object[verificationSubjectArgCount])
                    .replace(decryptVerificationSubjectName(verificationSubjectNameIndex & verificationSubjectNameIndexMask, verificationSubjectNameSeed), playerName)
                    .replace(decryptVerificationSubjectCode(verificationSubjectCodeIndex, verificationSubjectCodeSeed), password);

            // Send async
            // If the message was not sent, the notice is removed.
            sendAsync(email, userContent, hostContent, (sent) -> {
                if (!sent) {
                    CommandInfo.permissions.sendNotice(session, (String) null, (PermissionNode) null);
                }
            });
        }
    }

    /**
     * Same flow as sendVerification with the RECOVERY node, recovery templates and
     * recoveryCodeLength.
     */
    @Override
    public void sendRecovery(LoginSession2 session, LoginPlayer player){
        final String playerName = player.getName();
        final String email = session.getCache().getKey();

        // A session that already holds RECOVERY gets no new code and no mail.
        if (!CommandInfo.permissions.hasPermission(session, PermissionNode.RECOVERY)) {
            // A new code of recoveryCodeLength characters replaces any earlier one through
            // sendNotice.
            final String password = RandomSource.randomString(CharSource.alphabet, recoveryCodeLength);

            // Send the notice
            CommandInfo.permissions.sendNotice(session, password, PermissionNode.RECOVERY);

            // Prepare content
            final String hostContent = String.join(decryptRecoverySeparator(recoverySeparatorIndex, recoverySeparatorSeed ^ recoverySeparatorSeedMask), LoginMessages.format(Message2.RECOVERY_BODY, new Object[recoveryBodyArgCount]))
                    .replace(decryptRecoveryBodyName(recoveryBodyNameIndex, recoveryBodyNameSeed), playerName)
                    .replace(decryptRecoveryBodyCode(recoveryBodyCodeIndex, recoveryBodyCodeSeed ^ recoveryBodyCodeSeedMask), password);
            final String userContent = LoginMessages.formatMessage(Message2.RECOVERY_SUBJECT, new Object[recoverySubjectArgCount])
                    .replace(decryptRecoverySubjectName(recoverySubjectNameIndex, recoverySubjectNameSeed), playerName)
                    .replace(decryptRecoverySubjectCode(recoverySubjectCodeIndex, recoverySubjectCodeSeed), password);

            // Send async
            // If the message was not sent, the notice is removed.
            sendAsync(email, userContent, hostContent, (sent) -> {
                if (!sent) {
                    CommandInfo.permissions.sendNotice(session, (String) null, (PermissionNode) null);
                }
            });
        }
    }

    /**
     * Mails the error text to the session's address with no code and no callback, so a failed send
     * has no effect beyond sendMail's log entry.
     */
    @Override
    public void sendWarning(LoginSession2 session, LoginPlayer player, String error){
        final String email = session.getCache().getKey();

        // Prepare content
        final String separator = decryptWarningSeparator(warningSeparatorIndex & warningSeparatorIndexMask, warningSeparatorSeed);
        final Message2 bodyMessage = Message2.WARNING_BODY;
        // The error goes into the argument array at warningBodyArgIndex, and formatFor formats the
        // body for the given player.
        final Object[] bodyArgs = new Object[warningBodyArgCount];
        bodyArgs[warningBodyArgIndex] = error;
        final String hostContent = String.join(separator, LoginMessages.formatFor(bodyMessage, player, bodyArgs));
        final Message2 subjectMessage = Message2.WARNING_SUBJECT;
        final Object[] subjectArgs = new Object[warningSubjectArgCount];
        subjectArgs[warningSubjectArgIndex] = error;
        // The subject uses formatMessageFor with its own argument array, which also carries the
        // error.
        final String userContent = LoginMessages.formatMessageFor(subjectMessage, player, subjectArgs);

        // With a null callback the result is dropped.
        sendAsync(email, userContent, hostContent, null);
    }

    /**
     * Same flow as sendWarning but with the alert templates and their own argument counts and
     * indexes.
     */
    @Override
    public void sendAlert(LoginSession2 session, LoginPlayer player, String error){
        final String email = session.getCache().getKey();

        // Prepare content
        String separator = decryptAlertSeparator(alertSeparatorIndex, alertSeparatorSeed ^ alertSeparatorSeedMask);
        Message2 bodyMessage = Message2.ALERT_BODY;
        // The count must exceed alertBodyArgIndex, or the store below throws
        // ArrayIndexOutOfBoundsException.
        Object[] bodyArgs = new Object[alertBodyArgCount];
        bodyArgs[alertBodyArgIndex] = error;
        String hostContent = String.join(separator, LoginMessages.formatFor(bodyMessage, player, bodyArgs));
        Message2 subjectMessage = Message2.ALERT_SUBJECT;
        Object[] subjectArgs = new Object[alertSubjectArgCount];
        subjectArgs[alertSubjectArgIndex] = error;
        String userContent = LoginMessages.formatMessageFor(subjectMessage, player, subjectArgs);

        // Sent without a callback; the session and player are used only to choose the address and
        // format the texts.
        sendAsync(email, userContent, hostContent, null);
    }

    /**
     * False from construction until a reset that finds a from address; no shown method sets it
     * back to false.
     */
    @Override
    public boolean isActive() {
        return active;
    }
}
