/*
 * Sends account emails for a login system over SMTP with Apache Commons Email: one-time codes in
 * three modes, plus alert and notice messages that carry a code from the caller. onReset must run
 * before any mail can go out. It reads settings from the data store's backup file into config and
 * then sets ready; until then sendMail returns false without sending. Each send method builds a
 * subject and body from message keys, substitutes the player name and code, and hands them to
 * sendEmail. sendEmail runs sendMail on the context's scheduler and passes the boolean outcome to
 * an optional callback. The fixed strings come from static decodeTextN helpers, each invoking a
 * call site that is linked once and cached in LinkageCell.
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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

@Getter
@RequiredArgsConstructor
public class EmailSender implements AuthEventListener {
    private static long text5Seed;
    private static int codeCSubjectArgCount;
    private static long text22Seed;
    private static long text8Seed;
    private static long text5SeedMask;
    private static int text3Id;
    private static int alertBodyArgIndex;
    private static int logArgCount;
    private static int text38Id;
    private static int text36IdMask;
    /**
     * Mail settings, rebuilt as a whole by each onReset call. The field is null until the first
     * call, and sendMail returns false while it is null. sendMail passes its fields to the host,
     * authenticator, port, charset, debug, TLS, sender and content-type setters of each message.
     */
    private ServerConfig config;
    private static long text19Seed;
    private static final String textA;
    private static int text18Id;
    private static int text0Id;
    /**
     * Per-index cache of decrypted constants, parallel to encryptedStrings and sized by
     * decodedCount (40). a fills slot i the first time index i is requested and returns the cached
     * value from then on.
     */
    private static String[] decodedStrings;
    private static long text25Seed;
    private static int text17Id;
    /**
     * Supplies the scheduler that sendEmail submits each send to. It is final, so the generated
     * constructor requires it.
     */
    private final AuthContext context;
    private static long text16Seed;
    /**
     * Fallback for the integer setting that onReset reads and stores as maxAttempts, which
     * sendMail uses as the SMTP port. The static initializer computes it as 587.
     */
    private static int defaultPort;
    private static int text8Id;
    private static long text7Seed;
    private static long text26Seed;
    private static int noticeSubjectArgCount;
    /**
     * Length of the code that sendCodeModeA generates; the static initializer computes it as 6.
     */
    private static int codeALength;
    private static int text11Id;
    private static long text11SeedMask;
    private static int text35Id;
    private static int text28IdMask;
    /**
     * Size of encryptedStrings, computed as 40 in the static initializer so that it matches the
     * forty entries initEncryptedStrings writes.
     */
    private static int encryptedCount;
    private static long text28Seed;
    private static long text4SeedMask;
    private static int noticeBodyArgCount;
    private static long text26SeedMask;
    private static int startTlsFlag;
    /**
     * A nonzero value makes sendMail report success after email.send() returns. It evaluates to 1,
     * so any send that raises no EmailException returns true.
     */
    private static int sentResult;
    private static int text2Id;
    private static long text4Seed;
    private static int text9Id;
    private static int text37IdMask;
    private static long text11Seed;
    private static int text23Id;
    /**
     * Passed as asyncFlag != 0 to getScheduler. It evaluates to 1, so every send asks the context
     * for the scheduler with true.
     */
    private static int asyncFlag;
    private static int sslOnConnectFlag;
    /**
     * Set only at the end of onReset, after config has been replaced. sendMail checks it before
     * anything else.
     */
    private boolean ready;
    private static int text10IdMask;
    /**
     * The recipient must split into exactly this many pieces (2) around the separator from
     * decodeText7, or sendMail throws.
     */
    private static int expectedAddressParts;
    private static long text33Seed;
    private static long text29SeedMask;
    private static int text6Id;
    private static int text27Id;
    private static long text12Seed;
    /**
     * notReadyResult, noConfigResult and failedResult all evaluate to 0, so each of the paths that
     * use them makes sendMail return false.
     */
    private static int notReadyResult;
    private static int alertSubjectArgIndex;
    private static int codeABodyArgCount;
    private static long text31Seed;
    private static int text1Id;
    private static int text20Id;
    private static long text17Seed;
    private static int text14Id;
    private static long text29Seed;
    private static int text22Id = (0 >>> 99 | 0 << ~99 + 1) & ~0;
    private static long text27Seed;
    private static int text24Id;
    private static long text30Seed;
    private static long text6Seed;
    private static int text26Id;
    private static long text7SeedMask;
    private static int noConfigResult;
    private static long text2SeedMask;
    private static int text32Id;
    private static int text5Id;
    private static long text24Seed;
    private static final String textB;
    private static int text27IdMask;
    private static int text29Id;
    /**
     * Assigned inside initEncryptedStrings and XORed there with the same fixed constant that a
     * uses, giving the 64-bit value split into key bytes.
     */
    private static long stringSeed;
    private static long text14Seed;
    /**
     * The value written into ready at the end of onReset. It evaluates to 1, so a completed reset
     * enables sending.
     */
    private static int readyFlag;
    private static long text34SeedMask;
    private static int text12Id;
    private static int text25IdMask;
    private static long text12SeedMask;
    private static int text39IdMask;
    private static long text32Seed;
    private static long text39Seed;
    private static int alertSubjectArgCount;
    private static int text31Id;
    private static long text18Seed;
    private static long text15Seed;
    private static long text20Seed;
    private static int text4Id;
    private static long text19SeedMask;
    private static long text13Seed;
    private static int text31IdMask;
    private static long text3Seed;
    private static int text34Id;
    private static int text23IdMask;
    private static int codeBLength;
    private static int codeBBodyArgCount;
    private static int text37Id;
    private static int text30Id;
    private static int decodedCount;
    private static long text21Seed;
    private static int alertBodyArgCount;
    private static int text19Id;
    private static int noticeSubjectArgIndex;
    /**
     * Base64 ciphertext for each constant, filled once by initEncryptedStrings while the class
     * initializes. a turns entry i into decodedStrings[i].
     */
    private static String[] encryptedStrings;
    private static int noticeBodyArgIndex;
    private static int text10Id;
    private static int codeBSubjectArgCount;
    private static int text16Id;
    private static int text15Id;
    private static long text15SeedMask;
    private static long text37Seed;
    private static long text23Seed;
    private static int text21Id;
    private static long text34Seed;
    private static long text10Seed;
    private static long text32SeedMask;
    private static long text8SeedMask;
    private static int codeASubjectArgCount;
    private static long text0SeedMask;
    private static long text2Seed;
    private static int codeCBodyArgCount;
    /**
     * Provides the backup file that onReset reads the mail settings from. If it returns null,
     * onReset throws instead of configuring.
     */
    private final SecureDataStore dataStore;
    private static long text38Seed;
    private static long text21SeedMask;
    private static int text28Id;
    private static int text33Id;
    private static int failedResult;
    private static int text39Id;
    private static int text14IdMask;
    private static long text20SeedMask;
    private static int text25Id;
    private static long text1SeedMask;
    private static int debugDefault;
    private static int text13Id;
    private static long text9Seed;
    private static long text1Seed;
    private static long text0Seed;
    private static int text7Id;
    private static int text36Id;
    private static long text36Seed;
    private static long text35Seed;
    private static int codeCLength;

    static {
        // Every seed is a Long.reverse of a fixed constant. Seeds that have a SeedMask partner are
        // XORed with it where the decoder is called; the others are passed as they are.
        text22Seed = Long.reverse(-5911869754263778363L);
        // The pattern x >>> n | x << -n (~n + 1 equals -n) rotates x right by n mod 32, because
        // int shifts use only the low five bits of the distance. The & ~0 changes nothing. For
        // example, text24Id rotates 1 right by 31, which gives 2.
        text23Id = (1073741824 >>> 158 | 1073741824 << -158) & ~0;
        // Reversing -1 leaves all 32 bits set, so every IdMask here is -1 and id & mask is just
        // id. The rotated -1 masks are -1 for the same reason.
        text23IdMask = Integer.reverse(-1);
        text23Seed = Long.reverse(-5911869754263778363L);
        text24Id = 1 >>> 31 | 1 << -31;
        text24Seed = Long.reverse(-5911869754263778363L);
        text25Id = 1610612736 >>> 221 | 1610612736 << ~221 + 1;
        text25IdMask = Integer.reverse(-1);
        text25Seed = Long.reverse(-5911869754263778363L);
        text26Id = (16 >>> 226 | 16 << ~226 + 1) & ~0;
        text26Seed = Long.reverse(5473230103728835525L);
        text26SeedMask = Long.reverse(-1873497444986126336L);
        // 193 mod 32 is 1, so 1174 >>> 1 gives 587. 1174 << 31 is 0 because bit 0 of 1174 is
        // clear, so defaultPort is 587.
        defaultPort = (1174 >>> 193 | 1174 << ~193 + 1) & ~0;
        text27Id = 640 >>> 199 | 640 << -199;
        text27IdMask = Integer.reverse(-1);
        text27Seed = Long.reverse(-5911869754263778363L);
        text28Id = 3072 >>> 201 | 3072 << -201;
        text28IdMask = Integer.reverse(-1);
        text28Seed = Long.reverse(-5911869754263778363L);
        text29Id = 7340032 >>> 84 | 7340032 << -84;
        text29Seed = Long.reverse(5473230103728835525L);
        text29SeedMask = Long.reverse(-1873497444986126336L);
        text30Id = Integer.reverse(268435456);
        text30Seed = Long.reverse(-5911869754263778363L);
        text31Id = (4608 >>> 137 | 4608 << -137) & ~0;
        text31IdMask = Integer.reverse(-1);
        text31Seed = Long.reverse(-5911869754263778363L);
        text32Id = (2560 >>> 8 | 2560 << -8) & ~0;
        text32Seed = Long.reverse(5473230103728835525L);
        text32SeedMask = Long.reverse(-1873497444986126336L);
        text33Id = (45056 >>> 76 | 45056 << ~76 + 1) & ~0;
        text33Seed = Long.reverse(-5911869754263778363L);
        text34Id = (1536 >>> 71 | 1536 << -71) & ~0;
        text34Seed = Long.reverse(5473230103728835525L);
        text34SeedMask = Long.reverse(-1873497444986126336L);
        text35Id = Integer.reverse(-1342177280);
        text35Seed = Long.reverse(-5911869754263778363L);
        text36Id = Integer.reverse(1879048192);
        text36IdMask = (-1 >>> 118 | -1 << -118) & ~0;
        text36Seed = Long.reverse(-5911869754263778363L);
        text37Id = (480 >>> 165 | 480 << ~165 + 1) & ~0;
        text37IdMask = (-1 >>> 10 | -1 << -10) & ~0;
        text37Seed = Long.reverse(-5911869754263778363L);
        // Zero rotated by any distance is still zero, so the debug setting read in onReset
        // defaults to false.
        debugDefault = 0 >>> 226 | 0 << -226;
        // 8388608 is 2^23, and 87 mod 32 is 23, so rotating right by 23 gives 1. The left shift by
        // 9 pushes the bit past bit 31.
        readyFlag = (8388608 >>> 87 | 8388608 << -87) & ~0;
        // 402653184 is 2^28 + 2^27. Rotating right by 218 mod 32 = 26 gives 2^2 + 2^1 = 6.
        codeALength = (402653184 >>> 218 | 402653184 << ~218 + 1) & ~0;
        text4Id = (33554432 >>> 53 | 33554432 << -53) & ~0;
        text4Seed = Long.reverse(5473230103728835525L);
        text4SeedMask = Long.reverse(-1873497444986126336L);
        // Integer.reverse(0) is 0, so the three code modes pass empty argument arrays to their
        // message lookups.
        codeABodyArgCount = Integer.reverse(0);
        text3Id = Integer.reverse(-2013265920);
        text3Seed = Long.reverse(-5911869754263778363L);
        text2Id = Integer.reverse(1207959552);
        text2Seed = Long.reverse(5473230103728835525L);
        text2SeedMask = Long.reverse(-1873497444986126336L);
        codeASubjectArgCount = 0 >>> 188 | 0 << ~188 + 1;
        text6Id = Integer.reverse(-939524096);
        text6Seed = Long.reverse(-5911869754263778363L);
        text5Id = Integer.reverse(671088640);
        text5Seed = Long.reverse(5473230103728835525L);
        text5SeedMask = Long.reverse(-1873497444986126336L);
        // ~31 + 1 is -31, which shifts left by 1. 3 >>> 31 is 0 and 3 << 1 is 6, so mode C codes
        // have 6 characters.
        codeCLength = (3 >>> 31 | 3 << ~31 + 1) & ~0;
        text19Id = (704643072 >>> 217 | 704643072 << -217) & ~0;
        text19Seed = Long.reverse(5473230103728835525L);
        text19SeedMask = Long.reverse(-1873497444986126336L);
        codeCBodyArgCount = Integer.reverse(0);
        text18Id = 45056 >>> 235 | 45056 << ~235 + 1;
        text18Seed = Long.reverse(-5911869754263778363L);
        text17Id = Integer.reverse(-402653184);
        text17Seed = Long.reverse(-5911869754263778363L);
        codeCSubjectArgCount = Integer.reverse(0);
        text21Id = Integer.reverse(402653184);
        text21Seed = Long.reverse(5473230103728835525L);
        text21SeedMask = Long.reverse(-1873497444986126336L);
        text20Id = (200 >>> 35 | 200 << -35) & ~0;
        text20Seed = Long.reverse(5473230103728835525L);
        text20SeedMask = Long.reverse(-1873497444986126336L);
        // 66 mod 32 is 2 and -66 mod 32 is 30. 24 >>> 2 is 6, while 24 << 30 pushes both set bits
        // past bit 31, leaving 6.
        codeBLength = 24 >>> 66 | 24 << -66;
        text14Id = Integer.reverse(1476395008);
        text14IdMask = (-1 >>> 58 | -1 << ~58 + 1) & ~0;
        text14Seed = Long.reverse(-5911869754263778363L);
        codeBBodyArgCount = (0 >>> 15 | 0 << -15) & ~0;
        text13Id = Integer.reverse(-671088640);
        text13Seed = Long.reverse(-5911869754263778363L);
        text12Id = Integer.reverse(939524096);
        text12Seed = Long.reverse(5473230103728835525L);
        text12SeedMask = Long.reverse(-1873497444986126336L);
        codeBSubjectArgCount = (0 >>> 175 | 0 << ~175 + 1) & ~0;
        text16Id = (121634816 >>> 22 | 121634816 << -22) & ~0;
        text16Seed = Long.reverse(-5911869754263778363L);
        text15Id = Integer.reverse(2013265920);
        text15Seed = Long.reverse(5473230103728835525L);
        text15SeedMask = Long.reverse(-1873497444986126336L);
        text39Id = 31744 >>> 170 | 31744 << ~170 + 1;
        text39IdMask = (-1 >>> 228 | -1 << -228) & ~0;
        text39Seed = Long.reverse(-5911869754263778363L);
        // 262144 is 2^18, and rotating it right by 18 gives 1; its index is 0. 8 rotated right by
        // 227 mod 32 = 3 is also 1, so both notice arrays hold one argument in slot 0.
        noticeBodyArgCount = 262144 >>> 18 | 262144 << ~18 + 1;
        noticeBodyArgIndex = 0 >>> 77 | 0 << ~77 + 1;
        noticeSubjectArgCount = (8 >>> 227 | 8 << ~227 + 1) & ~0;
        noticeSubjectArgIndex = Integer.reverse(0);
        text38Id = 4194304 >>> 177 | 4194304 << -177;
        text38Seed = Long.reverse(-5911869754263778363L);
        // 32768 is 2^15, and rotating it right by 143 mod 32 = 15 gives 1.
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, also giving 1. Both alert
        // indexes are 0.
        alertBodyArgCount = (32768 >>> 143 | 32768 << -143) & ~0;
        alertBodyArgIndex = Integer.reverse(0);
        alertSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
        alertSubjectArgIndex = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        // These results are 0, so sendMail reports false when it is not ready, when it has no
        // config, and after an EmailException.
        notReadyResult = 0 >>> 70 | 0 << -70;
        noConfigResult = (0 >>> 86 | 0 << ~86 + 1) & ~0;
        text7Id = 17301504 >>> 179 | 17301504 << ~179 + 1;
        text7Seed = Long.reverse(5473230103728835525L);
        text7SeedMask = Long.reverse(-1873497444986126336L);
        // 134217728 is 2^27, and rotating it right by 122 mod 32 = 26 gives 2.
        expectedAddressParts = 134217728 >>> 122 | 134217728 << -122;
        text8Id = 536870914 >>> 220 | 536870914 << -220;
        text8Seed = Long.reverse(5473230103728835525L);
        text8SeedMask = Long.reverse(-1873497444986126336L);
        text11Id = Integer.reverse(-1006632960);
        text11Seed = Long.reverse(5473230103728835525L);
        text11SeedMask = Long.reverse(-1873497444986126336L);
        text10Id = 301989888 >>> 23 | 301989888 << -23;
        text10IdMask = Integer.reverse(-1);
        text10Seed = Long.reverse(-5911869754263778363L);
        // 8192 is 2^13, and rotating it right by 237 mod 32 = 13 gives 1. The next two lines
        // reverse Integer.MIN_VALUE to 1, so SSL-on-connect, StartTLS and sentResult all read as
        // true.
        sslOnConnectFlag = (8192 >>> 237 | 8192 << ~237 + 1) & ~0;
        startTlsFlag = Integer.reverse(Integer.MIN_VALUE);
        sentResult = Integer.reverse(Integer.MIN_VALUE);
        text9Id = 2424832 >>> 48 | 2424832 << ~48 + 1;
        text9Seed = Long.reverse(-5911869754263778363L);
        // The error log call in sendMail receives a zero-length argument array.
        logArgCount = Integer.reverse(0);
        failedResult = 0 >>> 65 | 0 << ~65 + 1;
        // 32 is 2^5, and rotating it right by 69 mod 32 = 5 gives 1.
        asyncFlag = (32 >>> 69 | 32 << ~69 + 1) & ~0;
        // 671088640 is 0x28000000; rotating it right by 152 mod 32 = 24 gives 0x28 = 40. 335544320
        // is 0x14000000, with bits 28 and 26 set; reversing moves them to bits 3 and 5, which is
        // also 40.
        decodedCount = (671088640 >>> 152 | 671088640 << ~152 + 1) & ~0;
        encryptedCount = Integer.reverse(335544320);
        text0Id = (159383552 >>> 182 | 159383552 << -182) & ~0;
        text0Seed = Long.reverse(5473230103728835525L);
        text0SeedMask = Long.reverse(-1873497444986126336L);
        text1Id = Integer.reverse(-469762048);
        text1Seed = Long.reverse(5473230103728835525L);
        text1SeedMask = Long.reverse(-1873497444986126336L);
        // Both tables are allocated and filled before the decodeText calls for textA and textB.
        // Anything the decoding path reads from them is therefore in place, and these two finals
        // are the last values this block sets.
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        textA = decodeText0(text0Id, text0Seed ^ text0SeedMask);
        textB = decodeText1(text1Id, text1Seed ^ text1SeedMask);
    }

    // Decrypts and caches one constant; the string call sites bind to this method by its name.
    private static String a(int keyIndex, long encryptionKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming value is XORed with two fixed constants to give the 64-bit number whose
        // bytes become the key.
        long key = encryptionKey ^ 0x67L ^ 0x4d5c808889da3575L;
        // Once a slot is filled, the cached string is returned directly. A later call with the
        // same index but a different key still gets the first result.
        if (decodedStrings[keyIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are looked up by name each time a slot is filled. Any
                // failure is rethrown as an unchecked RuntimeException, so callers never see a
                // checked lookup exception.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 27, 65));
            }
            // Splits key into eight bytes, most significant first; (key << i*8) >>> 56 keeps byte
            // i. For key 0x0102030405060708 the array becomes 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the first eight bytes of keyBytes,
            // and each call supplies a newly allocated eight-byte IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A padding or
            // block-size failure leaves with the declared checked exception and leaves the slot
            // null, so a later call tries again.
            decodedStrings[keyIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[keyIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[keyIndex];
    }

    @Override
    public void sendCodeModeA(PlayerAccount account, PlayerConnection connection, String label) {
        // The player name replaces its token in both the subject and the body.
        String playerName = connection.getName();
        // Draws a six-character code (codeALength) from the email-code alphabet.
        String auth = RandomSource.randomString(CodeAlphabet.EMAIL_CODE, codeALength);
        // The code is stored before the mail goes out, so it is already registered while the
        // asynchronous send runs. There is no hasCode check here, so every call generates and
        // stores a fresh code.
        ChatMode.sender.putCode(account, auth, AuthMode3.MODE_A);
        // The body lines are joined with a decoded separator, and then two decoded tokens are
        // replaced: first with the player name, then with the code. Because the name goes in
        // first, any code token inside the name is also rewritten.
        String content = String.join(decodeText4(text4Id, text4Seed ^ text4SeedMask), Messenger2.lines(MessageKey.EMAIL_CODE_A_BODY, new Object[codeABodyArgCount]));
        content = content.replace(decodeText3(text3Id, text3Seed), playerName);
        content = content.replace(decodeText2(text2Id, text2Seed ^ text2SeedMask), auth);
        // The recipient is the label argument, not the profile email. The subject gets the same
        // two replacements. When the send returns false, the callback stores nulls for this
        // account and so drops the pending code; if sendMail throws instead, the callback never
        // runs.
        sendEmail(label, Messenger2.message(MessageKey.EMAIL_CODE_A_SUBJECT, new Object[codeASubjectArgCount]).replace(decodeText6(text6Id, text6Seed), playerName).replace(decodeText5(text5Id, text5Seed ^ text5SeedMask), auth), content, result -> {
            if (!(result)) {
                ChatMode.sender.putCode(account, (String) null, (AuthMode3) null);
            }
        });
    }

    /**
     * callback may be null. It receives sendMail's result on the scheduler's thread, not the
     * caller's, and the method returns as soon as the task has been submitted.
     */
    public void sendEmail(String to, String subject, String body, @Nullable Consumer<Boolean> callback) {
        // asyncFlag is 1, so the scheduler is always requested with true.
        context.getScheduler(asyncFlag != 0).execute(() -> {
            // An IllegalArgumentException from sendMail ends the task before the callback is
            // reached, so callers hear nothing about invalid input.
            boolean result = sendMail(to, subject, body);
            if (callback != null) {
                callback.accept(result);
            }
        });
    }

    // Bootstrap of the string call sites: links each one to the static decoder method.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType methodType) {
        // Looks up a static method of EmailSender whose name is built from a byte array and whose
        // type is parsed from a descriptor string. It adapts that method with asType to the
        // requested methodType and wraps it in a MutableCallSite, whose target can be swapped
        // later.
        try {
            return new MutableCallSite(caller.findStatic(EmailSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 100, 66), EmailSender.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup, parse or adaptation failure becomes a RuntimeException. Its message
            // includes the requested name and type, and the original exception is kept as the
            // cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67) + name + StringDecoder7.E("", (byte) 100, 69) + methodType.toString(), e);
        }
    }

    /**
     * Returns true only when Commons Email has accepted the message. Returns false without sending
     * before onReset has completed or after an EmailException, and throws IllegalArgumentException
     * for a malformed address or an empty subject or body.
     */
    private boolean sendMail(String to, String subject, String body) {
        // ready is checked before config; together they guard every call made before the first
        // successful onReset.
        if (!ready) {
            return (notReadyResult != 0);
        }
        if (config == null) {
            return (noConfigResult != 0);
        }
        // String.split treats the decoded separator as a regex and drops trailing empty strings,
        // so an address that ends in a match yields one part and fails like one with no match. A
        // null address throws NullPointerException here.
        if (to.split(decodeText7(text7Id, text7Seed ^ text7SeedMask)).length != expectedAddressParts) {
            throw new IllegalArgumentException(decodeText8(text8Id, text8Seed ^ text8SeedMask) + to);
        }
        // A null or empty subject or body is rejected before any message object is created.
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(decodeText11(text11Id, text11Seed ^ text11SeedMask));
        }
        if (body == null || body.isEmpty()) {
            throw new IllegalArgumentException(decodeText10(text10Id & text10IdMask, text10Seed));
        }
        // A new HtmlEmail is built on every call, so sends running at the same time share no
        // message state.
        HtmlEmail email = new HtmlEmail();
        // The fields go in as they stand: sessionToken is the host, portLabel and realm are the
        // authenticator's two arguments, maxAttempts is the SMTP port, hashAlgorithm is the
        // charset and enabled is the debug switch.
        email.setHostName(config.sessionToken);
        email.setAuthenticator(new DefaultAuthenticator(config.portLabel, config.realm));
        email.setSmtpPort(config.maxAttempts);
        email.setCharset(config.hashAlgorithm);
        email.setDebug(config.enabled);
        // Server identity checking is switched on for every policy.
        email.setSSLCheckServerIdentity(true);
        // Ordinal 1 turns on StartTLS. Ordinal 2 uses SSL from connect and sets the SSL port to
        // the same number as the plain port. Any other ordinal, including 0, leaves both off, so
        // reordering LoginPolicy's constants changes which branch runs.
        switch (config.policy.ordinal()) {
            case 1:
                email.setStartTLSEnabled((startTlsFlag != 0));
                break;
            case 2:
                email.setSSLOnConnect((sslOnConnectFlag != 0));
                email.setSslSmtpPort(Integer.toString(config.maxAttempts));
                break;
            default:
                break;
        }
        try {
            // name and label are passed to setFrom as the sender address and display name, and
            // salt is passed to setContent as the content type.
            email.setFrom(config.name, config.label);
            email.addTo(to);
            email.setSubject(subject);
            email.setContent(body, config.salt);
            // send() both builds and transmits the message. An EmailException from it or from any
            // of the preceding setters lands in the catch below.
            email.send();
            return (sentResult != 0);
        } catch (EmailException e) {
            // The failure is logged with an empty argument array and reported as false rather than
            // thrown. That false return is what makes the code-sending callbacks clear the pending
            // code.
            ErrorLogger.error(decodeText9(text9Id, text9Seed), e, new Object[logArgCount]);
            return (failedResult != 0);
        }
    }

    @Override
    public void sendCodeModeB(PlayerAccount account, PlayerConnection connection) {
        String playerName = connection.getName();
        // Unlike mode A, the recipient comes from the account's profile.
        String label = account.getProfile().getEmail();
        // If a mode-B code is already pending, the call does nothing, so repeated requests send no
        // new mail. A failed send clears the code through the callback, which lets the next call
        // send again.
        if (!ChatMode.sender.hasCode(account, AuthMode3.MODE_B)) {
            // Six characters (codeBLength), stored before the asynchronous send starts.
            String auth = RandomSource.randomString(CodeAlphabet.EMAIL_CODE, codeBLength);
            ChatMode.sender.putCode(account, auth, AuthMode3.MODE_B);
            // The body is assembled as in mode A, with mode B's message keys, separator and
            // tokens; the player name is replaced before the code.
            String content = String.join(decodeText14(text14Id & text14IdMask, text14Seed), Messenger2.lines(MessageKey.EMAIL_CODE_B_BODY, new Object[codeBBodyArgCount]));
            content = content.replace(decodeText13(text13Id, text13Seed), playerName);
            content = content.replace(decodeText12(text12Id, text12Seed ^ text12SeedMask), auth);
            // The subject gets the name and then the code. A false result stores nulls for the
            // account, which removes the pending mode-B code.
            sendEmail(label, Messenger2.message(MessageKey.EMAIL_CODE_B_SUBJECT, new Object[codeBSubjectArgCount]).replace(decodeText16(text16Id, text16Seed), playerName).replace(decodeText15(text15Id, text15Seed ^ text15SeedMask), auth), content, result -> {
                if (!(result)) {
                    ChatMode.sender.putCode(account, (String) null, (AuthMode3) null);
                }
            });
        }
    }

    // Fills the encrypted constant table; only the first branch runs.
    private static void initEncryptedStrings() {
        try {
            // The seed is fixed here and XORed with the same constant a uses, and the key bytes
            // are derived in the same most-significant-first order.
            stringSeed = -6642003130868617262L;
            long key = stringSeed ^ 0x4d5c808889da3575L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stringCount at 1, the loop body runs once, with stringIndex 0.
            int stringCount = 1;

            for (int stringIndex = 0; stringIndex < stringCount; ++stringIndex) {
                switch (stringIndex) {
                    case 0:
                        // Writes forty entries, indexes 0 to 39, which matches encryptedCount.
                        // Each entry is the result of a StringDecoder7 call.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 102, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 102, 68);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 102, 70);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 102, 67);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 102, 66);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 102, 65);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 102, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 102, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 102, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets any Throwable, checked ones included, leave this method unwrapped.
            // Escaping the static initializer, it makes class initialization fail.
            throw rethrow(e);
        }
    }

    @Override
    public void sendCodeModeC(PlayerAccount account, PlayerConnection connection) {
        // Same flow as mode B with mode C keys; the recipient is the profile email.
        String playerName = connection.getName();
        String label = account.getProfile().getEmail();
        // An existing mode-C code suppresses the send entirely; only a cleared code lets a new one
        // be generated.
        if (!ChatMode.sender.hasCode(account, AuthMode3.MODE_C)) {
            // Six characters (codeCLength).
            String auth = RandomSource.randomString(CodeAlphabet.EMAIL_CODE, codeCLength);
            ChatMode.sender.putCode(account, auth, AuthMode3.MODE_C);
            // Joins the mode-C body lines with the separator from decodeText19, then replaces the
            // name token and then the code token.
            String content = String.join(decodeText19(text19Id, text19Seed ^ text19SeedMask), Messenger2.lines(MessageKey.EMAIL_CODE_C_BODY, new Object[codeCBodyArgCount]));
            content = content.replace(decodeText18(text18Id, text18Seed), playerName);
            content = content.replace(decodeText17(text17Id, text17Seed), auth);
            // A failed send stores nulls for the account, so the next call to this method can
            // issue a new code.
            sendEmail(label, Messenger2.message(MessageKey.EMAIL_CODE_C_SUBJECT, new Object[codeCSubjectArgCount]).replace(decodeText21(text21Id, text21Seed ^ text21SeedMask), playerName).replace(decodeText20(text20Id, text20Seed ^ text20SeedMask), auth), content, result -> {
                if (!(result)) {
                    ChatMode.sender.putCode(account, (String) null, (AuthMode3) null);
                }
            });
        }
    }

    @Override
    public void onReset() {
        // Settings come from the data store's backup file. Without that file the sender cannot be
        // configured, so this throws IllegalStateException with this sender in the message.
        FileBackedConfig config = dataStore.getBackupFile();
        if (config == null) {
            throw new IllegalStateException(this + decodeText22(text22Id, text22Seed));
        }
        // A missing host setting returns early, leaving config and ready exactly as they were, so
        // any earlier configuration stays in force.
        String host = config.getString(decodeText23(text23Id & text23IdMask, text23Seed));
        if (host == null) {
            return;
        }
        // If this setting comes back empty, whether stored empty or defaulted, the host value is
        // used in its place.
        String data = config.stringOrDefault(decodeText24(text24Id, text24Seed), decodeText25(text25Id & text25IdMask, text25Seed));
        if (data.isEmpty()) {
            data = host;
        }
        // Read once and passed both to LoginPolicy.resolve and to the ServerConfig constructor,
        // falling back to defaultPort (587).
        int maxAttempts = config.intOrDefault(decodeText26(text26Id, text26Seed ^ text26SeedMask), defaultPort);
        // The policy string, or its default, is resolved together with the port; sendMail later
        // branches on the ordinal of the result.
        LoginPolicy policy = LoginPolicy.resolve(config.stringOrDefault(decodeText27(text27Id & text27IdMask, text27Seed), decodeText28(text28Id & text28IdMask, text28Seed)), maxAttempts);
        // A new ServerConfig replaces the old one. Its arguments in order are the host, the
        // setting keyed by decodeText29, the host-defaulted value, the setting keyed by
        // decodeText30, three strings with defaults, the port, the policy and the debug flag.
        this.config = new ServerConfig(
                host,
                config.getString(decodeText29(text29Id, text29Seed ^ text29SeedMask)),
                data,
                config.getString(decodeText30(text30Id, text30Seed)),
                config.stringOrDefault(decodeText31(text31Id & text31IdMask, text31Seed), decodeText32(text32Id, text32Seed ^ text32SeedMask)),
                config.stringOrDefault(decodeText33(text33Id, text33Seed), decodeText34(text34Id, text34Seed ^ text34SeedMask)),
                config.stringOrDefault(decodeText35(text35Id, text35Seed), decodeText36(text36Id & text36IdMask, text36Seed)),
                maxAttempts,
                policy,
                config.booleanOrDefault(decodeText37(text37Id & text37IdMask, text37Seed), debugDefault != 0)
        );
        // Set last, after config has been assigned, so sending is enabled only once a
        // configuration exists; readyFlag is 1.
        ready = (readyFlag != 0);
    }

    @Override
    public void sendAlert(PlayerAccount account, PlayerConnection connection, String code) {
        // The recipient is the account's profile email.
        String label = account.getProfile().getEmail();
        // The separator used to join the alert body lines.
        String separator = decodeText38(text38Id, text38Seed);
        MessageKey bodyKey = MessageKey.EMAIL_ALERT_BODY;
        // Body and subject each get a one-slot argument array holding code at index 0, and both
        // are formatted through the connection-specific message lookups.
        Object[] bodyArgs = new Object[alertBodyArgCount];
        bodyArgs[alertBodyArgIndex] = code;
        String text = String.join(separator, Messenger2.linesFor(bodyKey, connection, bodyArgs));
        MessageKey subjectKey = MessageKey.EMAIL_ALERT_SUBJECT;
        Object[] subjectArgs = new Object[alertSubjectArgCount];
        subjectArgs[alertSubjectArgIndex] = code;
        // No callback is passed, so the outcome is discarded and nothing on this path is retried.
        sendEmail(label, Messenger2.messageFor(subjectKey, connection, subjectArgs), text, null);
    }

    @Override
    public void sendNotice(PlayerAccount account, PlayerConnection connection, String code) {
        // The recipient is the account's profile email.
        String label = account.getProfile().getEmail();
        // The separator for the notice body lines; the mask is -1, so the id passes through
        // unchanged.
        String separator = decodeText39(text39Id & text39IdMask, text39Seed);
        MessageKey bodyKey = MessageKey.EMAIL_NOTICE_BODY;
        // One-slot arrays with code at index 0 for both the body and the subject.
        Object[] bodyArgs = new Object[noticeBodyArgCount];
        bodyArgs[noticeBodyArgIndex] = code;
        String text = String.join(separator, Messenger2.linesFor(bodyKey, connection, bodyArgs));
        MessageKey subjectKey = MessageKey.EMAIL_NOTICE_SUBJECT;
        Object[] subjectArgs = new Object[noticeSubjectArgCount];
        subjectArgs[noticeSubjectArgIndex] = code;
        // Sent without a callback; a false result is simply dropped.
        sendEmail(label, Messenger2.messageFor(subjectKey, connection, subjectArgs), text, null);
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased, so the original
     * throwable propagates unwrapped even when it is checked. The return type only lets callers
     * write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0 holds this helper's call site. The first call links it through bootstrapHandle with
     * type (int, long)String, and later calls reuse it; its result becomes textA.
     */
    private static String decodeText0(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // LinkageCell.site checks that the returned CallSite's target type equals
                // decodeType before the cell is kept.
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                // The LinkageError is stored in the cell, so every later call rethrows that same
                // error instead of trying to link again.
                cell = LinkageCell.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String, which
            // the String cast and the int and long arguments provide.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the one method handle used to link every decodeText call site. It is found
     * with bootstrapType and is looked up only until a cell has been stored.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(EmailSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure is turned into the matching LinkageError by failure before
                // it is cached, so callers always receive an Error.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        // get rethrows a cached error; otherwise the stored value is the handle.
        return (MethodHandle) cell.get();
    }

    /**
     * The shape (Lookup, String, MethodType)Object, the same signature c has.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The shape (int, long)String shared by every decodeText helper and by a; site compares the
     * linked target against it.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Cell 2; produces textB in the static initializer.
     */
    private static String decodeText1(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 3; the token in the mode-A body that is replaced by the code.
     */
    private static String decodeText2(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 4; the token in the mode-A body that is replaced by the player name.
     */
    private static String decodeText3(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 5; the separator that joins the mode-A body lines.
     */
    private static String decodeText4(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 6; the token in the mode-A subject that is replaced by the code.
     */
    private static String decodeText5(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 7; the token in the mode-A subject that is replaced by the player name.
     */
    private static String decodeText6(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 8; the regex sendMail splits the recipient on.
     */
    private static String decodeText7(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 9; the message prefix for a recipient that fails the split check, followed by the
     * address itself.
     */
    private static String decodeText8(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 10; the message logged when Commons Email throws.
     */
    private static String decodeText9(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 11; the message for an empty or null body.
     */
    private static String decodeText10(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 12; the message for an empty or null subject.
     */
    private static String decodeText11(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 13; the token in the mode-B body that is replaced by the code.
     */
    private static String decodeText12(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 14; the token in the mode-B body that is replaced by the player name.
     */
    private static String decodeText13(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 15; the separator that joins the mode-B body lines.
     */
    private static String decodeText14(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 16; the token in the mode-B subject that is replaced by the code.
     */
    private static String decodeText15(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 17; the token in the mode-B subject that is replaced by the player name.
     */
    private static String decodeText16(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 18; the token in the mode-C body that is replaced by the code.
     */
    private static String decodeText17(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(18, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 19; the token in the mode-C body that is replaced by the player name.
     */
    private static String decodeText18(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(19, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 20; the separator that joins the mode-C body lines.
     */
    private static String decodeText19(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(20, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 21; the token in the mode-C subject that is replaced by the code.
     */
    private static String decodeText20(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(21, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 22; the token in the mode-C subject that is replaced by the player name.
     */
    private static String decodeText21(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(22, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 23; the text appended to this sender in the message thrown when onReset finds no backup
     * file.
     */
    private static String decodeText22(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(23, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 24; the key for the host setting, whose absence makes onReset return early.
     */
    private static String decodeText23(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(24, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 25; the key for the value that falls back to the host when empty.
     */
    private static String decodeText24(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(25, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 26; the default for that host-fallback setting.
     */
    private static String decodeText25(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(26, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 27; the key for the integer setting that defaults to 587.
     */
    private static String decodeText26(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(27, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 28; the key for the policy string.
     */
    private static String decodeText27(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(28, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 29; the default policy string.
     */
    private static String decodeText28(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(29, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 30; the key for ServerConfig's second argument, read without a default.
     */
    private static String decodeText29(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(30, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 31; the key for ServerConfig's fourth argument, read without a default.
     */
    private static String decodeText30(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(31, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 32; the key for ServerConfig's fifth argument.
     */
    private static String decodeText31(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(32);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(32, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(32, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 33; the default for the fifth argument.
     */
    private static String decodeText32(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(33);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(33, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(33, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 34; the key for ServerConfig's sixth argument.
     */
    private static String decodeText33(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(34);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(34, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(34, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 35; the default for the sixth argument.
     */
    private static String decodeText34(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(35);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(35, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(35, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 36; the key for ServerConfig's seventh argument.
     */
    private static String decodeText35(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(36);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(36, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(36, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 37; the default for the seventh argument.
     */
    private static String decodeText36(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(37);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(37, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(37, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 38; the key for the boolean setting that defaults to false.
     */
    private static String decodeText37(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(38);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(38, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(38, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 39; the separator that joins the alert body lines.
     */
    private static String decodeText38(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(39);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(39, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(39, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cell 40, the last slot; the separator that joins the notice body lines.
     */
    private static String decodeText39(int id, long seed) {
        LinkageCell cell = LinkageCell.cells.get(40);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(40, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(40, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    // Lazily linked call sites, one cell per site; a linkage failure is kept and rethrown on each use.
    private static final class LinkageCell {
        /**
         * 41 slots: 0 for decodeText0, 1 for the bootstrap handle, and 2 to 40 for decodeText1 to
         * decodeText39. The atomic array lets threads publish cells without locking.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(41);

        /**
         * The linked object, a CallSite or a MethodHandle depending on the slot; null when error
         * is set.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get throws it instead of returning value.
         */
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the cell only while the slot is empty. When two threads race, the
         * loser's cell is dropped and both return the stored one, so every caller shares a single
         * call site even if the bootstrap ran twice.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * Callers cast the result to CallSite or MethodHandle according to the slot they read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type). A result that is not a CallSite, or a
         * target whose type differs from args[2], is rejected. Errors propagate as they are, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first. It invokes the
         * bootstrap with args and passes the result through an identity handle for the class in
         * args[2], which converts it to that class. Failures are handled as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as it is.
         * Otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself, so the underlying reason stays in the stack trace.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer class's rethrow; used after invokeExact so that
         * the target's throwable reaches the caller unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
