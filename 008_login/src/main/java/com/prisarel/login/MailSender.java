/*
 * Sends account emails over SMTP: a login notice, a new-address alert, and one-time codes for
 * address confirmation, verification and security. Each public send method builds a subject and
 * body from message templates, swaps placeholder tokens for the player name or a fresh random
 * code, and hands the result to sendAsync. sendAsync runs sendEmail on the scheduler's task runner
 * and reports the boolean outcome to an optional callback, which the code senders use to clear a
 * pending code when sending fails. sendEmail does nothing useful until reload has read the SMTP
 * settings from the config store and set enabled. Literal texts such as separators, tokens, config
 * keys and error messages are fetched at run time through call sites linked on first use and
 * cached in CallSiteLinker, alongside a string table filled with a DES-keyed cipher during class
 * initialization.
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
 * Per-instance state is the SMTP settings, the enabled flag, the scheduler and the context; the
 * string table, the call-site cache and every encoded constant are static and shared by all
 * instances of the class.
 */
public class MailSender implements PlayerActionHandler {
    // Encoded constants: idxN/seedN feed linkStringN, the rest are counts, slots and flags.
    private static long seed37;
    private static long seed35;
    private static long seedMask14;
    private static int startTlsFlag;
    private static int argIndex5;
    /**
     * The pattern x >>> n | x << ~n + 1 rotates x right by n bits: ~n + 1 equals -n in two's
     * complement, and Java masks int shift counts to their low five bits, so n = 35 acts as 3 and
     * rotating 8 right by 35 gives 1. Zero rotates to zero.
     */
    private static int idx24 = 0 >>> 255 | 0 << ~255 + 1;
    private static long seed9;
    /**
     * Resolved once in the static block through linkString1, so that call site is linked while the
     * class initializes.
     */
    private static final String secondEagerString;
    private static int argCount5b;
    private static int idxMask19;
    private static int argIndex5b;
    private static int idx29;
    private static int idx28;
    private static long seedMask23;
    private static int idx13;
    private static int idx9;
    private static int idx0;
    private static int idx17;
    private static long seed16;
    /**
     * Tested against zero to form sendEmail's return value when the sender is disabled.
     */
    private static int disabledResult;
    private static long seedMask25;
    private static int argIndex1;
    private static long seedMask26;
    private static long seed25;
    private static long seedMask29;
    /**
     * Copied into enabled, as a non-zero test, at the end of each successful reload.
     */
    private static int enabledValue;
    private static long seed13;
    private static long seedMask7;
    private static int idx31;
    private static long seedMask38;
    private static long seed22;
    private static int idxMask5;
    private static long seedMask21;
    private static long seed30;
    private static int idxMask6;
    private static int idx37;
    /**
     * Null until reload finds a from address in the config store; sendEmail refuses to send while
     * it is null.
     */
    private PlayerProfile3 smtpSettings;
    private static int argCount10;
    private static int idx15;
    private static int argCount3a;
    private static int argCount10b;
    private static long seedMask28;
    private static int idx20;
    private static long seed3;
    private static int idx36;
    private static int idx5;
    private static int idx39;
    /**
     * Source of the config store that reload reads from.
     */
    private final LoginListener context;
    private static int idx19;
    private static int idx30;
    private static int idx8;
    private static int argCount5;
    private static int idx3;
    /**
     * Fallback passed to getInt when the config store has no port entry.
     */
    private static int defaultPort;
    /**
     * Tested against zero to form sendEmail's return value when no SMTP settings have been loaded.
     */
    private static int noSmtpResult;
    private static long seedMask22;
    private static int idxMask0;
    private static int idx25;
    private static int idx33;
    private static long seed20;
    private static int idx18;
    private static int idx35;
    private static long seedMask17;
    /**
     * Assigned inside initStrings and XORed with a fixed constant to build that method's
     * eight-byte key.
     */
    private static long keySeed;
    private static int idx10;
    private static int argCount7b;
    private static int idx16;
    private static long seed32;
    private static long seedMask36;
    private static int idxMask35;
    private static long seed7;
    private static int idx11;
    private static long seedMask20;
    private static long seed29;
    private static int idx12;
    private static long seedMask33;
    private static long seed33;
    private static int argCount1;
    private static long seed5;
    private static long seedMask34;
    /**
     * Set at declaration rather than in the static block; field initializers and the static block
     * run in textual order, so this value is in place before any method can read it.
     */
    private static long seed24 = Long.reverse(8773307636911851108L);
    /**
     * Its non-zero test is the argument to setSSLOnConnect for SSL connections.
     */
    private static int sslFlag;
    private static long seed15;
    private static long seedMask3;
    private static long seedMask30;
    private static long seed10;
    private static long seed1;
    /**
     * Number of characters in a generated security code.
     */
    private static int securityCodeLength;
    private static long seed26;
    /**
     * Resolved once in the static block through linkString0; a linkage failure there makes class
     * initialization fail.
     */
    private static final String firstEagerString;
    private static long seed2;
    private static long seed6;
    private static long seedMask15;
    /**
     * Default for the boolean setting read last in reload, tested against zero.
     */
    private static int flagDefault;
    private static long seedMask24 = Long.reverse(-2161727821137838080L);
    private static int idxMask10;
    private static int idx26;
    private static long seed4;
    private static int idx38;
    private static long seed21;
    /**
     * Its non-zero test is the first argument to runTask in sendAsync.
     */
    private static int asyncFlag;
    private static long seed23;
    private static int idx1;
    private static int argCount1b;
    /**
     * Set only by reload, and only after smtpSettings has been assigned; false after construction.
     */
    private boolean enabled;
    /**
     * Number of characters in a generated verification code.
     */
    private static int verificationCodeLength;
    private static long seed28;
    private static long seedMask32;
    private static int idx2;
    private static int idx34;
    private static int argCount7;
    private static int idx27;
    private static int idx22;
    private static long seed17;
    private static int idxMask1;
    private static long seed19;
    private static int argCount3b;
    private static long seed12;
    private static int idx14;
    private static long seed11;
    private static int argIndex1b;
    private static int idx21;
    private static long seedMask9;
    /**
     * Cache indexed by id in a(); a null entry means that slot has not been decrypted yet. Its
     * length is decryptedSlots.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher texts indexed by id; filled by initStrings for indices 0 through 39 and read
     * by a(). Its length is encryptedSlots.
     */
    private static String[] encryptedStrings;
    private static int idx7;
    private static long seed0;
    private static long seed31;
    /**
     * Tested against zero to form sendEmail's return value after an EmailException.
     */
    private static int sendFailResult;
    private static long seed39;
    /**
     * Number of characters in a generated address-confirmation code.
     */
    private static int confirmationCodeLength;
    private static long seed18;
    private static int idxMask12;
    /**
     * Length of encryptedStrings; it must exceed 39, since initStrings writes indices 0 through 39
     * and a smaller array would throw during class initialization.
     */
    private static int encryptedSlots;
    private static long seed34;
    private static long seed36;
    private static int idx6;
    private static int idx4;
    private static long seed38;
    /**
     * Supplies the task runner that sendAsync uses to run each send.
     */
    private final BitMaskConstants2 scheduler;
    /**
     * Tested against zero to form sendEmail's return value after a successful send.
     */
    private static int sendOkResult;
    /**
     * Length of decryptedStrings; any id passed to a() must be below it.
     */
    private static int decryptedSlots;
    private static int idx32;
    private static long seed8;
    /**
     * Number of pieces a recipient address must split into around the pattern from linkString19,
     * or sendEmail rejects it.
     */
    private static int expectedParts;
    private static int idx23;
    private static long seed27;
    private static int idxMask27;
    private static long seed14;

    static {
        // Each encoded constant is built with Integer.reverse, Long.reverse or the rotate-right
        // pattern; a trailing & ~0 changes nothing because ~0 has every bit set. Seeds are paired
        // with a mask that some call sites XOR in and others do not, so each call site must keep
        // its exact index and seed expression.
        idx25 = Integer.reverse(Integer.MIN_VALUE);
        seed25 = Long.reverse(8773307636911851108L);
        seedMask25 = Long.reverse(-2161727821137838080L);
        idx26 = 524288 >>> 210 | 524288 << -210;
        seed26 = Long.reverse(8773307636911851108L);
        seedMask26 = Long.reverse(-2161727821137838080L);
        idx27 = (201326592 >>> 58 | 201326592 << ~58 + 1) & ~0;
        idxMask27 = -1 >>> 152 | -1 << ~152 + 1;
        seed27 = Long.reverse(-7223478239508150684L);
        idx28 = Integer.reverse(536870912);
        seed28 = Long.reverse(8773307636911851108L);
        seedMask28 = Long.reverse(-2161727821137838080L);
        defaultPort = Integer.reverse(-767557632);
        idx29 = (163840 >>> 239 | 163840 << ~239 + 1) & ~0;
        seed29 = Long.reverse(8773307636911851108L);
        seedMask29 = Long.reverse(-2161727821137838080L);
        idx30 = (96 >>> 100 | 96 << ~100 + 1) & ~0;
        seed30 = Long.reverse(8773307636911851108L);
        seedMask30 = Long.reverse(-2161727821137838080L);
        idx31 = 7340032 >>> 52 | 7340032 << -52;
        seed31 = Long.reverse(-7223478239508150684L);
        idx32 = (536870912 >>> 154 | 536870912 << ~154 + 1) & ~0;
        seed32 = Long.reverse(8773307636911851108L);
        seedMask32 = Long.reverse(-2161727821137838080L);
        idx33 = Integer.reverse(-1879048192);
        seed33 = Long.reverse(8773307636911851108L);
        seedMask33 = Long.reverse(-2161727821137838080L);
        idx34 = Integer.reverse(1342177280);
        seed34 = Long.reverse(8773307636911851108L);
        seedMask34 = Long.reverse(-2161727821137838080L);
        idx35 = Integer.reverse(-805306368);
        idxMask35 = Integer.reverse(-1);
        seed35 = Long.reverse(-7223478239508150684L);
        idx36 = Integer.reverse(805306368);
        seed36 = Long.reverse(8773307636911851108L);
        seedMask36 = Long.reverse(-2161727821137838080L);
        idx37 = Integer.reverse(-1342177280);
        seed37 = Long.reverse(-7223478239508150684L);
        idx38 = (-536870912 >>> 92 | -536870912 << -92) & ~0;
        seed38 = Long.reverse(8773307636911851108L);
        seedMask38 = Long.reverse(-2161727821137838080L);
        idx39 = (15 >>> 128 | 15 << -128) & ~0;
        seed39 = Long.reverse(-7223478239508150684L);
        flagDefault = 0 >>> 110 | 0 << ~110 + 1;
        enabledValue = 1073741824 >>> 126 | 1073741824 << -126;
        confirmationCodeLength = 12582912 >>> 245 | 12582912 << ~245 + 1;
        idx5 = (16777216 >>> 20 | 16777216 << ~20 + 1) & ~0;
        idxMask5 = Integer.reverse(-1);
        seed5 = Long.reverse(-7223478239508150684L);
        argCount3a = 0 >>> 68 | 0 << ~68 + 1;
        idx4 = Integer.reverse(-2013265920);
        seed4 = Long.reverse(-7223478239508150684L);
        idx3 = -1879048192 >>> 59 | -1879048192 << -59;
        seed3 = Long.reverse(8773307636911851108L);
        seedMask3 = Long.reverse(-2161727821137838080L);
        argCount3b = Integer.reverse(0);
        idx7 = Integer.reverse(-939524096);
        seed7 = Long.reverse(8773307636911851108L);
        seedMask7 = Long.reverse(-2161727821137838080L);
        idx6 = Integer.reverse(671088640);
        idxMask6 = (-1 >>> 55 | -1 << ~55 + 1) & ~0;
        seed6 = Long.reverse(-7223478239508150684L);
        verificationCodeLength = Integer.reverse(1610612736);
        idx11 = Integer.reverse(-1476395008);
        seed11 = Long.reverse(-7223478239508150684L);
        argCount7 = Integer.reverse(0);
        idx10 = Integer.reverse(1744830464);
        idxMask10 = (-1 >>> 63 | -1 << ~63 + 1) & ~0;
        seed10 = Long.reverse(-7223478239508150684L);
        idx9 = 48234496 >>> 181 | 48234496 << ~181 + 1;
        seed9 = Long.reverse(8773307636911851108L);
        seedMask9 = Long.reverse(-2161727821137838080L);
        argCount7b = 0 >>> 24 | 0 << -24;
        idx13 = Integer.reverse(402653184);
        seed13 = Long.reverse(-7223478239508150684L);
        idx12 = (838860800 >>> 153 | 838860800 << ~153 + 1) & ~0;
        idxMask12 = Integer.reverse(-1);
        seed12 = Long.reverse(-7223478239508150684L);
        securityCodeLength = (24576 >>> 108 | 24576 << ~108 + 1) & ~0;
        idx16 = (436207616 >>> 88 | 436207616 << -88) & ~0;
        seed16 = Long.reverse(-7223478239508150684L);
        argCount10 = 0 >>> 201 | 0 << ~201 + 1;
        idx15 = (56623104 >>> 85 | 56623104 << -85) & ~0;
        seed15 = Long.reverse(8773307636911851108L);
        seedMask15 = Long.reverse(-2161727821137838080L);
        idx14 = Integer.reverse(939524096);
        seed14 = Long.reverse(8773307636911851108L);
        seedMask14 = Long.reverse(-2161727821137838080L);
        argCount10b = (0 >>> 73 | 0 << ~73 + 1) & ~0;
        idx18 = (1856 >>> 134 | 1856 << ~134 + 1) & ~0;
        seed18 = Long.reverse(-7223478239508150684L);
        idx17 = (122880 >>> 12 | 122880 << ~12 + 1) & ~0;
        seed17 = Long.reverse(8773307636911851108L);
        seedMask17 = Long.reverse(-2161727821137838080L);
        idx2 = (7936 >>> 232 | 7936 << -232) & ~0;
        seed2 = Long.reverse(-7223478239508150684L);
        argCount1 = 16384 >>> 78 | 16384 << -78;
        argIndex1 = Integer.reverse(0);
        argCount1b = Integer.reverse(Integer.MIN_VALUE);
        argIndex1b = Integer.reverse(0);
        idx8 = (33554432 >>> 84 | 33554432 << ~84 + 1) & ~0;
        seed8 = Long.reverse(-7223478239508150684L);
        argCount5 = (32 >>> 197 | 32 << ~197 + 1) & ~0;
        argIndex5 = 0 >>> 40 | 0 << ~40 + 1;
        argCount5b = (2048 >>> 43 | 2048 << -43) & ~0;
        argIndex5b = (0 >>> 132 | 0 << ~132 + 1) & ~0;
        disabledResult = Integer.reverse(0);
        noSmtpResult = Integer.reverse(0);
        idx19 = (-2080374784 >>> 26 | -2080374784 << ~26 + 1) & ~0;
        idxMask19 = -1 >>> 228 | -1 << -228;
        seed19 = Long.reverse(-7223478239508150684L);
        expectedParts = Integer.reverse(1073741824);
        idx20 = (2228224 >>> 112 | 2228224 << -112) & ~0;
        seed20 = Long.reverse(8773307636911851108L);
        seedMask20 = Long.reverse(-2161727821137838080L);
        idx23 = Integer.reverse(-1006632960);
        seed23 = Long.reverse(8773307636911851108L);
        seedMask23 = Long.reverse(-2161727821137838080L);
        idx22 = 75497472 >>> 117 | 75497472 << ~117 + 1;
        seed22 = Long.reverse(8773307636911851108L);
        seedMask22 = Long.reverse(-2161727821137838080L);
        sslFlag = (524288 >>> 179 | 524288 << ~179 + 1) & ~0;
        startTlsFlag = 536870912 >>> 125 | 536870912 << ~125 + 1;
        sendOkResult = (524288 >>> 19 | 524288 << -19) & ~0;
        idx21 = (1184 >>> 37 | 1184 << -37) & ~0;
        seed21 = Long.reverse(8773307636911851108L);
        seedMask21 = Long.reverse(-2161727821137838080L);
        sendFailResult = Integer.reverse(0);
        asyncFlag = (16384 >>> 174 | 16384 << -174) & ~0;
        decryptedSlots = 80 >>> 161 | 80 << -161;
        encryptedSlots = Integer.reverse(335544320);
        idx0 = (152 >>> 34 | 152 << ~34 + 1) & ~0;
        idxMask0 = (-1 >>> 80 | -1 << ~80 + 1) & ~0;
        seed0 = Long.reverse(-7223478239508150684L);
        idx1 = -536870908 >>> 29 | -536870908 << -29;
        idxMask1 = Integer.reverse(-1);
        seed1 = Long.reverse(-7223478239508150684L);
        // Both slot counts are assigned above before these arrays are allocated, and the arrays
        // must exist before initStrings writes into encryptedStrings.
        decryptedStrings = new String[decryptedSlots];
        encryptedStrings = new String[encryptedSlots];
        // Runs before the two eager lookups below, so the string table is populated before any
        // call site is first invoked.
        initStrings();
        // These two calls link call-site slots 0 and 2 during class initialization; a recorded
        // LinkageError is rethrown here and fails the class load.
        firstEagerString = linkString0(idx0 & idxMask0, seed0);
        secondEagerString = linkString1(idx1 & idxMask1, seed1);
    }

    @Override
    public void sendNotice(Account2 profile, PlatformPlayer player, String ip) {
        String to = profile.getCache().getEmail();
        String separator = linkString2(idx2, seed2);
        EventTypes bodyType = EventTypes.NOTICE_BODY;
        Object[] bodyArgs = new Object[argCount1];
        bodyArgs[argIndex1] = ip;
        // The body template may have several lines; they are joined with the separator from
        // linkString2 into one string.
        String body = String.join(separator, Messages.formatLines(bodyType, player, bodyArgs));
        EventTypes subjectType = EventTypes.NOTICE_SUBJECT;
        Object[] subjectArgs = new Object[argCount1b];
        subjectArgs[argIndex1b] = ip;
        // No callback is given, so the outcome of the notice is not reported to anyone.
        sendAsync(to, Messages.format(subjectType, player, subjectArgs), body, null);
    }

    /**
     * Returns at once; the send runs whenever the task runner executes it.
     */
    public void sendAsync(String to, String subject, String text, @Nullable Consumer<Boolean> callback) {
        // The callback runs in the same task as the send, on whichever thread the runner uses, and
        // only after sendEmail returns.
        this.scheduler.getTaskRunner().runTask(MailSender.asyncFlag != 0, () -> {
            // If sendEmail throws, for a malformed address or an empty subject or body, the task
            // ends before the callback is reached, so callers that clear a pending code on failure
            // never get the chance.
            boolean sended = this.sendEmail(to, subject, text);
            if (callback != null) {
                callback.accept(sended);
            }
        });
    }

    @Override
    public void sendConfirmationCode(Account2 profile, PlatformPlayer player, String email) {
        String playerName = player.getName();
        // Draws confirmationCodeLength characters from CharArrayHolder.codeChars.
        String code = RandomUtil.randomString(CharArrayHolder.codeChars, MailSender.confirmationCodeLength);
        // The code is stored as pending before the mail goes out, so it is already in place when
        // the player receives it and types it back.
        AccountManager2.INSTANCE.setPendingCode(profile, code, LoginAction.CONFIRM_ADDRESS);
        // Body lines come from the template with an argument array whose entries are all null, so
        // player and code reach the text only through the two replace calls: the token from
        // linkString4 becomes the name and the token from linkString3 becomes the code.
        String body = String.join(linkString5(idx5 & idxMask5, seed5),
                Messages.formatLines(EventTypes.CONFIRMATION_BODY, new Object[argCount3a]))
                .replace(linkString4(idx4, seed4), playerName).replace(linkString3(idx3, seed3 ^ seedMask3), code);
        // The subject gets the same treatment, with its name token from linkString7 and its code
        // token from linkString6.
        sendAsync(email, Messages.format(EventTypes.CONFIRMATION_SUBJECT, new Object[argCount3b])
                .replace(linkString7(idx7, seed7 ^ seedMask7), playerName)
                .replace(linkString6(idx6 & idxMask6, seed6), code), body, emailWasSent -> {
            // On a failed send the pending code and its action are both set to null, which clears
            // whatever is pending on the account, not only a CONFIRM_ADDRESS code.
            if (!emailWasSent) {
                AccountManager2.INSTANCE.setPendingCode(profile, (String) null, (LoginAction) null);
            }
        });
    }

    // Decrypts the string table entry at the given slot once and caches it.
    private static String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key material is the seed XORed with two fixed constants; a different seed yields a
        // different key.
        long keyLong = seed ^ 0x47L ^ 0x1de93f017bd71cc7L;
        // Only the first call for an id decrypts; later calls return the cached text whatever seed
        // they pass, so every caller of one id must use the same seed.
        if (MailSender.decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Failure to obtain either engine is turned into an unchecked RuntimeException
                // rather than one of the declared exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 97, 67));
            }
            // The key holds the eight bytes of keyLong from most to least significant: shifting
            // left by 8·i and then right by 56 isolates byte i. For keyLong 0x0102030405060708 the
            // key is 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] key = new byte[8];
            key[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; a DESKeySpec uses the first eight bytes of the array
            // as the key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, read as UTF-8 and cached. A null table
            // entry makes the decoder throw, and bad padding or a wrong key raises one of the
            // declared exceptions.
            MailSender.decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(MailSender.encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return MailSender.decryptedStrings[id];
    }

    @Override
    public void sendAlert(Account2 profile, PlatformPlayer player, String newIp) {
        String to = profile.getCache().getEmail();
        String separator = linkString8(idx8, seed8);
        EventTypes bodyType = EventTypes.ALERT_BODY;
        Object[] bodyArgs = new Object[argCount5];
        bodyArgs[argIndex5] = newIp;
        String body = String.join(separator, Messages.formatLines(bodyType, player, bodyArgs));
        EventTypes subjectType = EventTypes.ALERT_SUBJECT;
        Object[] subjectArgs = new Object[argCount5b];
        subjectArgs[argIndex5b] = newIp;
        sendAsync(to, Messages.format(subjectType, player, subjectArgs), body, null);
    }

    /**
     * Returns the scheduler passed to the constructor.
     */
    public BitMaskConstants2 getScheduler() {
        return scheduler;
    }

    @Override
    public void sendVerificationCode(Account2 profile, PlatformPlayer player) {
        String playerName = player.getName();
        String to = profile.getCache().getEmail();
        // While a VERIFICATION code is pending, repeated calls neither resend nor replace it; a
        // new code is issued only after the pending one has been cleared, for example by the
        // failure callback below.
        if (AccountManager2.INSTANCE.hasPendingCode(profile, LoginAction.VERIFICATION)) {
            return;
        }
        // Draws verificationCodeLength characters from CharArrayHolder.codeChars and stores the
        // result as the pending verification code before sending.
        String code = RandomUtil.randomString(CharArrayHolder.codeChars, MailSender.verificationCodeLength);
        AccountManager2.INSTANCE.setPendingCode(profile, code, LoginAction.VERIFICATION);
        // Body tokens: linkString10 marks the name and linkString9 marks the code; the lines are
        // joined with the separator from linkString11.
        String body = String.join(linkString11(idx11, seed11),
                Messages.formatLines(EventTypes.VERIFICATION_BODY, new Object[argCount7]))
                .replace(linkString10(idx10 & idxMask10, seed10), playerName).replace(linkString9(idx9, seed9 ^ seedMask9), code);
        // Subject tokens: linkString13 marks the name and linkString12 marks the code.
        sendAsync(to, Messages.format(EventTypes.VERIFICATION_SUBJECT, new Object[argCount7b])
                .replace(linkString13(idx13, seed13), playerName)
                .replace(linkString12(idx12 & idxMask12, seed12), code), body, msgSended -> {
            // A failed send clears the pending code, so the next call can generate and send a
            // fresh one.
            if (!msgSended) {
                AccountManager2.INSTANCE.setPendingCode(profile, (String) null, (LoginAction) null);
            }
        });
    }

    /**
     * Loads nothing: enabled stays false and smtpSettings stays null until reload succeeds, so
     * sends made before that quietly return the disabled result.
     */
    public MailSender(BitMaskConstants2 scheduler, LoginListener context) {
        this.scheduler = scheduler;
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void sendSecurityCode(Account2 profile, PlatformPlayer player) {
        String playerName = player.getName();
        String to = profile.getCache().getEmail();
        if (AccountManager2.INSTANCE.hasPendingCode(profile, LoginAction.SECURITY)) {
            return;
        }
        String code = RandomUtil.randomString(CharArrayHolder.codeChars, MailSender.securityCodeLength);
        AccountManager2.INSTANCE.setPendingCode(profile, code, LoginAction.SECURITY);
        // Body tokens: linkString15 marks the name and linkString14 marks the code; the lines are
        // joined with the separator from linkString16.
        String body = String.join(linkString16(idx16, seed16),
                Messages.formatLines(EventTypes.SECURITY_BODY, new Object[argCount10]))
                .replace(linkString15(idx15, seed15 ^ seedMask15), playerName).replace(linkString14(idx14, seed14 ^ seedMask14), code);
        // Subject tokens: linkString18 marks the name and linkString17 marks the code.
        sendAsync(to, Messages.format(EventTypes.SECURITY_SUBJECT, new Object[argCount10b])
                .replace(linkString18(idx18, seed18), playerName)
                .replace(linkString17(idx17, seed17 ^ seedMask17), code), body, msgSended -> {
            // Clears the pending code when the send fails, so a later call can issue a new code.
            if (!msgSended) {
                AccountManager2.INSTANCE.setPendingCode(profile, (String) null, (LoginAction) null);
            }
        });
    }

    /**
     * The checks run in a fixed order: the disabled flag and missing settings return quietly,
     * while a malformed address, an empty subject or an empty body throws
     * IllegalArgumentException. Only the transport step catches failures.
     */
    private boolean sendEmail(String to, String subject, String text) {
        if (!this.enabled) {
            return MailSender.disabledResult != 0;
        }
        if (this.smtpSettings == null) {
            return MailSender.noSmtpResult != 0;
        }
        // A null recipient throws NullPointerException here. String.split drops trailing empty
        // pieces, so an address ending in the separator counts fewer parts.
        if (to.split(linkString19(idx19 & idxMask19, seed19)).length != MailSender.expectedParts) {
            // The rejected address is appended to the message text, so it shows up wherever the
            // exception is logged.
            throw new IllegalArgumentException(linkString20(idx20, seed20 ^ seedMask20) + to);
        }
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(linkString23(idx23, seed23 ^ seedMask23));
        }
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(linkString22(idx22, seed22 ^ seedMask22));
        }
        // A new HtmlEmail is built for every send; no connection or session is shared between
        // calls.
        HtmlEmail email = new HtmlEmail();
        email.setHostName(this.smtpSettings.host);
        email.setAuthenticator(new DefaultAuthenticator(this.smtpSettings.username, this.smtpSettings.password));
        email.setSmtpPort(this.smtpSettings.port);
        email.setCharset(this.smtpSettings.charset);
        email.setDebug(this.smtpSettings.debug);
        // Server identity checking is enabled for every connection, including the plain one.
        email.setSSLCheckServerIdentity(true);
        // SSL enables SSL on connect and reuses the configured port as the SSL port; TLS enables
        // STARTTLS; any other value leaves a plain connection on the configured port.
        switch (this.smtpSettings.encryption) {
            case SSL: {
                email.setSSLOnConnect(MailSender.sslFlag != 0);
                email.setSslSmtpPort(Integer.toString(this.smtpSettings.port));
                break;
            }
            case TLS: {
                email.setStartTLSEnabled(MailSender.startTlsFlag != 0);
                break;
            }
            default:
                break;
        }
        // Only EmailException is caught; other runtime exceptions thrown while building or sending
        // propagate to the task in sendAsync.
        try {
            email.setFrom(this.smtpSettings.fromAddress, this.smtpSettings.fromName);
            email.addTo(to);
            email.setSubject(subject);
            email.setContent(text, this.smtpSettings.contentType);
            email.send();
            return MailSender.sendOkResult != 0;
        } catch (EmailException ex) {
            // The failure is logged with its exception and reported to the caller only through the
            // boolean return value.
            ErrorLogger.error(linkString21(idx21, seed21 ^ seedMask21), ex);
            return MailSender.sendFailResult != 0;
        }
    }

    // Links a string call site to the static decryptor method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            // Looks up a static method of this class by a name and descriptor built at run time,
            // adapts it with asType to the type the call site asks for, and wraps it in a
            // MutableCallSite. An incompatible type makes asType throw, which lands in the catch
            // below.
            return new MutableCallSite(lookup.findStatic(MailSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 126, 69), MailSender.class.getClassLoader())).asType(invokedType));
        } catch (Exception ex) {
            // The message carries the requested name and type. When this method is reached through
            // getCallsite, this RuntimeException is wrapped again in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66) + invokedName + StringDecoder7.C("", (byte) 126, 67) + invokedType.toString(), ex);
        }
    }

    @Override
    public void reload() {
        AuthSettingsReader configStore = this.context.getConfigStore();
        // Without a config store nothing can be read, so the call fails with this object's string
        // form plus a fixed message.
        if (configStore == null) {
            throw new IllegalStateException(this + linkString24(MailSender.idx24, seed24 ^ seedMask24));
        }
        String address = configStore.getString(linkString25(idx25, seed25 ^ seedMask25));
        // With no from address configured, reload returns before touching smtpSettings or enabled,
        // so a sender that was never loaded stays disabled.
        if (address == null) {
            return;
        }
        // An empty name falls back to the address, so the sender always has a display name.
        String name = configStore.getString(linkString26(idx26, seed26 ^ seedMask26), linkString27(idx27 & idxMask27, seed27));
        if (name.isEmpty()) {
            name = address;
        }
        // The port is read before the encryption setting because ConnectionState.parse takes both
        // the text and the port.
        int port = configStore.getInt(linkString28(idx28, seed28 ^ seedMask28), defaultPort);
        ConnectionState connectionState = ConnectionState.parse(configStore.getString(linkString29(idx29,
                MailSender.seed29 ^ seedMask29), linkString30(idx30, seed30 ^ seedMask30)), port);
        // All settings are read fresh and collected into one new object; the first string-key
        // reads below have no default, while the others supply one from the string table.
        this.smtpSettings = new PlayerProfile3(address,
                configStore.getString(linkString31(idx31, seed31)), name,
                configStore.getString(linkString32(idx32, seed32 ^ seedMask32)),
                configStore.getString(linkString33(idx33, seed33 ^ seedMask33), linkString34(idx34, seed34 ^ seedMask34)),
                configStore.getString(linkString35(idx35 & idxMask35, seed35), linkString36(idx36, seed36 ^ seedMask36)),
                configStore.getString(linkString37(idx37, seed37), linkString38(idx38, seed38 ^ seedMask38)),
                port, connectionState,
                configStore.getBoolean(linkString39(idx39, seed39), flagDefault != 0));
        // Set after the settings object is assigned, so a sender that reports enabled has settings
        // from a completed reload.
        this.enabled = MailSender.enabledValue != 0;
    }

    /**
     * Returns the listener passed to the constructor, which supplies the config store to reload.
     */
    public LoginListener getContext() {
        return this.context;
    }

    /**
     * Null until reload has found a from address.
     */
    public PlayerProfile3 getSmtpSettings() {
        return this.smtpSettings;
    }

    // Fills the encrypted string table.
    private static void initStrings() {
        try {
            // Builds the key the same way as a(): keySeed XORed with a constant, then split into
            // eight big-endian bytes.
            keySeed = 2765872936386593694L;
            long keyLong = keySeed ^ 0x1de93f017bd71cc7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1 the loop runs once, with round 0, which assigns indices 0
            // through 39 of encryptedStrings.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        MailSender.encryptedStrings[0] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[1] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[2] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[3] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[4] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[5] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[6] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[7] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[8] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[9] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[10] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[11] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[12] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[13] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[14] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[15] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[16] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[17] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[18] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[19] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[20] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[21] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[22] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[23] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[24] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[25] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[26] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[27] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[28] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[29] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[30] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[31] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[32] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[33] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[34] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[35] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[36] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[37] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[38] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[39] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    case 1:
                        MailSender.encryptedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[1] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[2] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[3] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[4] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[5] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[6] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[7] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[8] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[9] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[10] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[11] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[12] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[13] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[14] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[15] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[16] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[17] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[18] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[19] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[20] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[21] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[22] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[23] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[24] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[25] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[26] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[27] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[28] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[29] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[30] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[31] = StringDecoder7.F("", (byte) 105, 70);
                        MailSender.encryptedStrings[32] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[33] = StringDecoder7.A("", (byte) 105, 65);
                        MailSender.encryptedStrings[34] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[35] = StringDecoder7.C("", (byte) 105, 67);
                        MailSender.encryptedStrings[36] = StringDecoder7.E("", (byte) 105, 69);
                        MailSender.encryptedStrings[37] = StringDecoder7.B("", (byte) 105, 66);
                        MailSender.encryptedStrings[38] = StringDecoder7.D("", (byte) 105, 68);
                        MailSender.encryptedStrings[39] = StringDecoder7.A("", (byte) 105, 65);
                        break;
                    case 2:
                        MailSender.encryptedStrings[0] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    case 4:
                        MailSender.encryptedStrings[0] = StringDecoder7.E("", (byte) 105, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is; during class initialization an Error
            // propagates unchanged and any other throwable is wrapped by the JVM in
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so the original throwable leaves unchanged without
     * being declared or wrapped. The RuntimeException return type only lets callers write throw
     * rethrow(x), so the compiler treats the call as ending the block.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links slot 0 on first use: bootstrapHandle supplies the bootstrap method, getCallsite runs
     * it with this class's lookup and an (int, long) String type, and updateAt caches either the
     * call site or the LinkageError. invokeExact then calls the target with index and seed; the
     * String cast and the int and long argument types form the exact call type, which must match
     * the target or WrongMethodTypeException is thrown.
     */
    private static String linkString0(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(0, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // Failures from a cached LinkageError or from the target itself are rethrown
            // unchanged, without wrapping.
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to this class's static bootstrap method, looked up with the Lookup,
     * String, MethodType to Object signature. A reflective failure is converted to a LinkageError
     * and stored, so every later call fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.byId.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(1,
                        MethodHandles.lookup().findStatic(MailSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.updateAt(1, null, CallSiteLinker.handleBootstrapErr(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.updateAt(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature every bootstrap handle must have: a Lookup, a name and a requested type in, an
     * Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type requested for every string call site; getCallsite rejects a site
     * whose target has any other type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme on slot 2; used only by the static block for secondEagerString.
     */
    private static String linkString1(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(2, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 3; returns the separator that joins the notice body lines.
     */
    private static String linkString2(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(3, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 4; returns the confirmation body token that is replaced with the code.
     */
    private static String linkString3(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(4, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 5; returns the confirmation body token that is replaced with the player name.
     */
    private static String linkString4(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(5, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 6; returns the separator that joins the confirmation body lines.
     */
    private static String linkString5(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(6, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 7; returns the confirmation subject token that is replaced with the code.
     */
    private static String linkString6(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(7, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 8; returns the confirmation subject token that is replaced with the player name.
     */
    private static String linkString7(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(8, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 9; returns the separator that joins the alert body lines.
     */
    private static String linkString8(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(9, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 10; returns the verification body token that is replaced with the code.
     */
    private static String linkString9(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(10, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 11; returns the verification body token that is replaced with the player name.
     */
    private static String linkString10(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(11, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 12; returns the separator that joins the verification body lines.
     */
    private static String linkString11(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(12, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 13; returns the verification subject token that is replaced with the code.
     */
    private static String linkString12(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(13, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 14; returns the verification subject token that is replaced with the player name.
     */
    private static String linkString13(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(14, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 15; returns the security body token that is replaced with the code.
     */
    private static String linkString14(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(15, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 16; returns the security body token that is replaced with the player name.
     */
    private static String linkString15(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(16, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 17; returns the separator that joins the security body lines.
     */
    private static String linkString16(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(17, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 18; returns the security subject token that is replaced with the code.
     */
    private static String linkString17(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(18, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 19; returns the security subject token that is replaced with the player name.
     */
    private static String linkString18(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(19, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 20; returns the regular expression that sendEmail splits the recipient address around.
     */
    private static String linkString19(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(20, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 21; returns the message prefix used when a recipient address is rejected.
     */
    private static String linkString20(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(21, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 22; returns the message logged with an EmailException.
     */
    private static String linkString21(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(22, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 23; returns the message used when the body text is null or empty.
     */
    private static String linkString22(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(23, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 24; returns the message used when the subject is null or empty.
     */
    private static String linkString23(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(24, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 25; returns the text appended to this object's string form when reload finds no config
     * store.
     */
    private static String linkString24(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(25, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 26; returns the config key for the from address, whose absence stops reload early.
     */
    private static String linkString25(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(26, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 27; returns the config key for the sender display name.
     */
    private static String linkString26(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(27, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 28; returns the default for the sender display name.
     */
    private static String linkString27(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(28, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 29; returns the config key for the port.
     */
    private static String linkString28(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(29, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 30; returns the config key for the text handed to ConnectionState.parse.
     */
    private static String linkString29(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(30, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 31; returns the default for that connection text.
     */
    private static String linkString30(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(31, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 32; returns the config key for the second settings argument, read without a default.
     */
    private static String linkString31(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(32, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 33; returns the config key for the fourth settings argument, also read without a
     * default.
     */
    private static String linkString32(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(33, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 34; returns the config key for the fifth settings argument.
     */
    private static String linkString33(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(34, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 35; returns the default for the fifth settings argument.
     */
    private static String linkString34(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(35, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(35, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 36; returns the config key for the sixth settings argument.
     */
    private static String linkString35(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(36, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(36, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 37; returns the default for the sixth settings argument.
     */
    private static String linkString36(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(37, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(37, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 38; returns the config key for the seventh settings argument.
     */
    private static String linkString37(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(38, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(38, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 39; returns the default for the seventh settings argument.
     */
    private static String linkString38(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(39, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(39, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    /**
     * Slot 40, the last index of byId; returns the config key for the boolean setting, which
     * defaults to the non-zero test of flagDefault.
     */
    private static String linkString39(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.byId.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.updateAt(40, CallSiteLinker.getCallsite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinker.updateAt(40, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteLinker.manageThrowable(throwable);
        }
    }

    // Lazily links and caches the string call sites, remembering linkage failures.
    private static final class CallSiteLinker {
        /**
         * Has 41 slots: slot 1 holds the bootstrap handle and slots 0 and 2 through 40 each hold
         * one string call site, so adding a call site means growing this array.
         */
        static final AtomicReferenceArray<CallSiteLinker> byId = new AtomicReferenceArray<>(41);
        /**
         * The cached value, either a CallSite or a MethodHandle; null when linking failed.
         */
        final Object callsiteFactory;
        /**
         * Set only when linking failed, in which case the value above is null.
         */
        final LinkageError mainThrowable;

        CallSiteLinker(Object callsiteFactory, LinkageError mainThrowable) {
            this.callsiteFactory = callsiteFactory;
            this.mainThrowable = mainThrowable;
        }

        /**
         * compareAndSet lets only the first writer install an entry; a thread that lost the race
         * gets the winner's entry back, so all threads share one outcome per slot.
         */
        static CallSiteLinker updateAt(int posId, Object callsiteGetter, LinkageError mainThrowable) {
            byId.compareAndSet(posId, null, new CallSiteLinker(callsiteGetter, mainThrowable));
            return byId.get(posId);
        }

        /**
         * A stored failure is thrown again on every call, so a slot that failed to link never
         * retries.
         */
        Object get() {
            if (this.mainThrowable != null) {
                throw this.mainThrowable;
            }
            return this.callsiteFactory;
        }

        /**
         * Calls the bootstrap with the lookup, name and type and checks that it returned a
         * CallSite whose target has exactly the requested type, which is argument index 2. Errors
         * pass through unchanged; anything else, including the ClassCastException and
         * WrongMethodTypeException thrown here, becomes a BootstrapMethodError, which is a
         * LinkageError and so is cached by the callers.
         */
        static Object getCallsite(MethodHandle mBootstrap, Object... secondaryBootstraps) {
            try {
                Object object = mBootstrap.invokeWithArguments(secondaryBootstraps);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) object).getTarget().type().equals(secondaryBootstraps[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two arguments with a Lookup first, invokes it, and
         * passes the result through an identity handle for the class at argument index 2, so a
         * result of the wrong type fails as a cast. Errors pass through; other throwables become a
         * BootstrapMethodError.
         */
        static Object getConstant(MethodHandle mBootstrap, Object... secondaryBootstraps) {
            try {
                if (mBootstrap.type().parameterCount() < 2
                        || mBootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) secondaryBootstraps[2]).invoke(mBootstrap.invokeWithArguments(secondaryBootstraps));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps reflective failures onto linkage errors: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError.
         */
        static LinkageError handleBootstrapErr(ReflectiveOperationException rfe) {
            if (rfe.getCause() instanceof LinkageError) {
                return (LinkageError) rfe.getCause();
            }
            LinkageError toThrow = new IncompatibleClassChangeError(rfe.getMessage());
            if (rfe instanceof IllegalAccessException) {
                toThrow = new IllegalAccessError(rfe.getMessage());
            }
            if (rfe instanceof NoSuchMethodException) {
                toThrow = new NoSuchMethodError(rfe.getMessage());
            }
            if (rfe instanceof NoSuchFieldException) {
                toThrow = new NoSuchFieldError(rfe.getMessage());
            }
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            toThrow.initCause(rfe.getCause() == null ? rfe : rfe.getCause());
            return toThrow;
        }

        /**
         * Rethrows any throwable unchanged through an erased cast, like rethrow above, so
         * linkStringN can pass on checked throwables from invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException manageThrowable(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
