/*
 * Sends account e-mails through Apache Commons Email. onStart reads SMTP settings from the
 * plugin's Bukkit configuration into an AuthRequest and switches the sender on. The event handlers
 * then build a subject and body from message templates and pass them to sendAsync, which runs
 * sendEmail on the plugin scheduler. The code handlers (onJoin, onQuit, onCommand) first store a
 * fresh code in CodeRegistry and pass nulls back to it if delivery fails; the notice handlers
 * (onMessage, onInput) send without a callback. Every configuration key, default and placeholder
 * is fetched through a static accessor that links a call site once, caches it in
 * CallSiteLinker.cells, and invokes it with an index and key. The static block must fill the
 * numeric fields and both string tables before any accessor runs, and onStart must finish before
 * mail can go out.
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
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Sends account e-mails (codes and notices) through the configured SMTP server.
 */
@RequiredArgsConstructor
public class MailSender implements CommandHandler {

    /**
     * Plugin context: onStart takes the Bukkit configuration from its plugin, and sendAsync takes
     * its scheduler. It is the only final field, so it is the sole parameter of the constructor
     * that Lombok generates and is set before either method can run.
     */
    @Getter
    private final nLogin context;

    /**
     * Settings record built by onStart. It stays null when the configuration has no sender
     * address; sendEmail checks it only after the enabled flag.
     */
    @Getter
    private AuthRequest settings;

    /**
     * Assigned only at the very end of onStart. Until then, or when onStart returns early for a
     * missing address, isActive reports false and sendEmail sends nothing.
     */
    private boolean enabled;

    /**
     * The int index, int mask and long key fields below are the arguments for the string accessors
     * with matching names, and the static block assigns their values. Every int mask works out to
     * -1 (all bits set), so an index & mask expression leaves the index unchanged. Each long key
     * is either passed as is or first XORed with its KeyMask partner.
     */
    private static long missingConfigKey;
    private static int mailAddressIndex;
    private static int mailAddressMask;
    private static long mailAddressKey;
    private static int mailNameIndex;
    private static int mailNameMask;
    private static long mailNameKey;
    private static int mailNameDefaultIndex;
    private static long mailNameDefaultKey;
    private static long mailNameDefaultKeyMask;
    private static int connectionTypeIndex;
    private static long connectionTypeKey;
    private static long connectionTypeKeyMask;
    /**
     * Fallback for the integer setting that onStart reads with getInt; the static block computes
     * it as 587.
     */
    private static int defaultConnectionType;
    private static int securityIndex;
    private static long securityKey;
    private static long securityKeyMask;
    private static int securityDefaultIndex;
    private static long securityDefaultKey;
    private static long securityDefaultKeyMask;
    private static int loginIndex;
    private static long loginKey;
    private static long loginKeyMask;
    private static int passwordIndex;
    private static long passwordKey;
    private static long passwordKeyMask;
    private static int hostIndex;
    private static long hostKey;
    private static int hostDefaultIndex;
    private static int hostDefaultMask;
    private static long hostDefaultKey;
    private static int charsetIndex;
    private static long charsetKey;
    private static long charsetKeyMask;
    private static int charsetDefaultIndex;
    private static long charsetDefaultKey;
    private static long charsetDefaultKeyMask;
    private static int contentTypeIndex;
    private static int contentTypeMask;
    private static long contentTypeKey;
    private static int contentTypeDefaultIndex;
    private static long contentTypeDefaultKey;
    private static int debugIndex;
    private static int debugMask;
    private static long debugKey;
    /**
     * Nonzero means true; it is 0, so the debug setting defaults to false.
     */
    private static int debugDefault;
    /**
     * Copied into enabled at the end of onStart as enabledFlag != 0; it evaluates to 1.
     */
    private static int enabledFlag;
    /**
     * Length passed to KeyMixer.generate for onCommand's codes.
     */
    private static int targetCodeLength;
    private static int targetCodeSeparatorIndex;
    private static int targetCodeSeparatorMask;
    private static long targetCodeSeparatorKey;
    private static int targetCodeBodyArgCount;
    private static int targetCodeNameIndex;
    private static long targetCodeNameKey;
    private static long targetCodeNameKeyMask;
    private static int targetCodeValueIndex;
    private static long targetCodeValueKey;
    private static long targetCodeValueKeyMask;
    private static int targetCodeSubjectArgCount;
    private static int targetSubjectNameIndex;
    private static long targetSubjectNameKey;
    private static long targetSubjectNameKeyMask;
    private static int targetSubjectValueIndex;
    private static long targetSubjectValueKey;
    private static long targetSubjectValueKeyMask;
    /**
     * Length passed to KeyMixer.generate for onQuit's codes.
     */
    private static int alternateCodeLength;
    private static int alternateCodeSeparatorIndex;
    private static long alternateCodeSeparatorKey;
    private static int alternateCodeBodyArgCount;
    private static int alternateCodeNameIndex;
    private static long alternateCodeNameKey;
    private static int alternateCodeValueIndex;
    private static long alternateCodeValueKey;
    private static int alternateCodeSubjectArgCount;
    private static int alternateSubjectNameIndex;
    private static long alternateSubjectNameKey;
    private static long alternateSubjectNameKeyMask;
    private static int alternateSubjectValueIndex;
    private static long alternateSubjectValueKey;
    private static long alternateSubjectValueKeyMask;
    /**
     * Length passed to KeyMixer.generate for onJoin's codes.
     */
    private static int codeLength;
    private static int codeSeparatorIndex;
    private static int codeSeparatorMask;
    private static long codeSeparatorKey;
    private static int codeBodyArgCount;
    private static int codeNameIndex;
    private static long codeNameKey;
    private static long codeNameKeyMask;
    private static int codeValueIndex;
    private static long codeValueKey;
    private static int codeSubjectArgCount;
    private static int subjectNameIndex;
    private static int subjectNameMask;
    private static long subjectNameKey;
    private static int subjectValueIndex;
    private static long subjectValueKey;
    private static int noticeSeparatorIndex;
    private static int noticeSeparatorMask;
    private static long noticeSeparatorKey;
    /**
     * Size of the argument array for onMessage's body template; the next field is the slot that
     * receives the third handler argument.
     */
    private static int noticeBodyArgCount;
    private static int noticeBodyArgIndex;
    private static int noticeSubjectArgCount;
    private static int noticeSubjectArgIndex;
    private static int alternateNoticeSeparatorIndex;
    private static long alternateNoticeSeparatorKey;
    private static long alternateNoticeSeparatorKeyMask;
    private static int alternateNoticeBodyArgCount;
    private static int alternateNoticeBodyArgIndex;
    private static int alternateNoticeSubjectArgCount;
    private static int alternateNoticeSubjectArgIndex;
    /**
     * Value returned, as != 0, when sendEmail finds the sender disabled.
     */
    private static int disabledResult;
    private static int unconfiguredResult;
    private static int addressSeparatorIndex;
    private static long addressSeparatorKey;
    private static long addressSeparatorKeyMask;
    /**
     * Exact number of pieces that the recipient must split into for sendEmail to accept it.
     */
    private static int addressPartCount;
    private static int invalidAddressIndex;
    private static long invalidAddressKey;
    private static long invalidAddressKeyMask;
    private static int emptySubjectIndex;
    private static long emptySubjectKey;
    private static int emptyTextIndex;
    private static long emptyTextKey;
    private static long emptyTextKeyMask;
    /**
     * Both flags feed the boolean setters in sendEmail's security switch.
     */
    private static int sslFlag;
    private static int startTlsFlag;
    private static int sentResult;
    private static int sendFailedIndex;
    private static int sendFailedMask;
    private static long sendFailedKey;
    private static int logArgCount;
    /**
     * Result (as != 0) after a caught EmailException.
     */
    private static int failedResult;
    /**
     * Boolean passed to the scheduler by sendAsync.
     */
    private static int asyncFlag;
    /**
     * Sizes of the two string tables; the static block computes both as 40.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    private static int firstPresetIndex;
    private static int firstPresetMask;
    private static long firstPresetKey;
    private static int secondPresetIndex;
    private static int secondPresetMask;
    private static long secondPresetKey;
    /**
     * This initializer runs before the static block because it is written at the declaration. Zero
     * rotated by any amount stays 0, and -1 rotated stays -1.
     */
    private static int missingConfigIndex = 0 >>> 163 | 0 << -163;
    private static int missingConfigMask = (-1 >>> 140 | -1 << -140) & ~0;
    private static long keyLong;
    /**
     * Base64 entries that initStrings fills, one per index, and that a(int, long) decodes on
     * demand.
     */
    private static String[] encryptedStrings;
    /**
     * Per-index cache of decoded text. A slot stays null until a(int, long) first handles that
     * index.
     */
    private static String[] decryptedStrings;
    /**
     * Resolved once during class initialization through the first two accessors.
     */
    private static final String firstPreset;
    private static final String secondPreset;

    @Override
    public void onStart() {
        // A null configuration is treated as a hard error rather than as disabled mail, and the
        // message starts with this object's toString.
        FileConfiguration config = context.getPlugin().getConfig();
        if (config == null) {
            throw new IllegalStateException(this + missingConfigString(missingConfigIndex & missingConfigMask, missingConfigKey));
        }
        // The sender address gates everything else. With no value, onStart returns before settings
        // or enabled is assigned, so the instance stays inactive.
        String mailAddress = config.getString(mailAddressString(mailAddressIndex & mailAddressMask, mailAddressKey));
        if (mailAddress == null) {
            return;
        }

        // getString with a default returns the default when the key is absent. A configured but
        // empty display name then falls back to the sender address.
        String mailName = config.getString(mailNameString(mailNameIndex & mailNameMask, mailNameKey),
                mailNameDefaultString(mailNameDefaultIndex, mailNameDefaultKey ^ mailNameDefaultKeyMask));
        if (mailName.isEmpty()) {
            mailName = mailAddress;
        }

        // The integer setting (587 when absent) is stored in AuthRequest and is also passed to
        // ReflectUtil.fromName together with the security text. sendEmail later switches on the
        // ordinal of the value that fromName returns.
        int connectionType = config.getInt(connectionTypeString(connectionTypeIndex, connectionTypeKey ^ connectionTypeKeyMask), defaultConnectionType);
        ReflectUtil reflectUtil = ReflectUtil.fromName(config.getString(securityString(securityIndex, securityKey ^ securityKeyMask),
                securityDefaultString(securityDefaultIndex, securityDefaultKey ^ securityDefaultKeyMask)), connectionType);
        // Built in one constructor call from the values read above. Login and password are read
        // without defaults, so a missing key gives null.
        this.settings = new AuthRequest(
                mailAddress,
                config.getString(loginString(loginIndex, loginKey ^ loginKeyMask)),
                mailName,
                config.getString(passwordString(passwordIndex, passwordKey ^ passwordKeyMask)),
                config.getString(hostString(hostIndex, hostKey), hostDefaultString(hostDefaultIndex & hostDefaultMask, hostDefaultKey)),
                config.getString(charsetString(charsetIndex, charsetKey ^ charsetKeyMask),
                        charsetDefaultString(charsetDefaultIndex, charsetDefaultKey ^ charsetDefaultKeyMask)),
                config.getString(contentTypeString(contentTypeIndex & contentTypeMask, contentTypeKey),
                        contentTypeDefaultString(contentTypeDefaultIndex, contentTypeDefaultKey)),
                connectionType,
                reflectUtil,
                config.getBoolean(debugString(debugIndex & debugMask, debugKey), debugDefault != 0));
        // Set last, after settings, so every early exit above leaves the sender disabled.
        this.enabled = enabledFlag != 0;
    }

    /**
     * Queues sendEmail on the plugin scheduler and reports its boolean result to the optional
     * callback. If sendEmail throws IllegalArgumentException for a bad address, subject or text,
     * the task ends with that exception and the callback is never called.
     */
    public void sendAsync(String to, String subject, String text, @Nullable Consumer<Boolean> callback) {
        this.context.getScheduler().schedule(asyncFlag != 0, () -> {
            boolean success = this.sendEmail(to, subject, text);
            // onMessage and onInput pass null here because they ignore the result.
            if (callback != null) {
                callback.accept(success);
            }
        });
    }

    /**
     * Builds and sends one HTML mail on the calling thread. It returns true on success, and false
     * when disabled, unconfigured or when Commons Email throws EmailException. Invalid arguments
     * throw IllegalArgumentException instead of returning false.
     */
    private boolean sendEmail(String to, String subject, String text) {
        if (!this.enabled) {
            return disabledResult != 0;
        }

        // Reads the field once into a local, so every later line uses the same settings record
        // even if onStart assigns a new one meanwhile.
        AuthRequest settings = this.settings;
        if (settings == null) {
            return unconfiguredResult != 0;
        }

        // String.split treats the separator as a regular expression and drops trailing empty
        // pieces, so the address must give exactly two pieces. An address ending in the separator
        // yields 1 and is rejected; one with two separators yields 3 and is rejected. A null
        // address throws NullPointerException here.
        if (to.split(addressSeparatorString(addressSeparatorIndex, addressSeparatorKey ^ addressSeparatorKeyMask)).length != addressPartCount) {
            throw new IllegalArgumentException(invalidAddressString(invalidAddressIndex, invalidAddressKey ^ invalidAddressKeyMask) + to);
        } else if (subject == null || subject.isEmpty()) {
            // Both subject and text are checked for null before isEmpty, so null and "" produce
            // the same IllegalArgumentException.
            throw new IllegalArgumentException(emptySubjectString(emptySubjectIndex, emptySubjectKey));
        } else if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(emptyTextString(emptyTextIndex, emptyTextKey ^ emptyTextKeyMask));
        }

        // A new HtmlEmail for each call, so concurrent sends share no mutable mail object.
        HtmlEmail email = new HtmlEmail();
        email.setHostName(settings.server);
        email.setAuthenticator(new DefaultAuthenticator(settings.login, settings.password));
        email.setSmtpPort(settings.port);
        email.setCharset(settings.charset);
        email.setDebug(settings.debug);
        // Has the mail session verify the server's certificate host name whenever SSL or STARTTLS
        // is in use.
        email.setSSLCheckServerIdentity(true);

        // Ordinal 1 enables STARTTLS on the plain connection; ordinal 2 uses SSL from the first
        // byte. Any other ordinal sends without either.
        switch (settings.security.ordinal()) {
            case 1:
                email.setStartTLSEnabled(startTlsFlag != 0);
                break;
            case 2:
                email.setSSLOnConnect(sslFlag != 0);
                // Commons Email keeps a separate SSL port as text, so the configured port number
                // is copied into it for the SSL-on-connect case.
                email.setSslSmtpPort(Integer.toString(settings.port));
                break;
            default:
                break;
        }

        // setFrom, addTo and send can each throw EmailException, for example on a malformed
        // address or a refused connection. Any of them ends the attempt here with a logged
        // failure.
        try {
            email.setFrom(settings.fromAddress, settings.fromName);
            email.addTo(to);
            email.setSubject(subject);
            email.setContent(text, settings.contentType);
            email.send();
            return sentResult != 0;
        } catch (EmailException ex) {
            // The log keeps the full exception, because the caller only sees the false result.
            LoginLogger.logException(sendFailedString(sendFailedIndex & sendFailedMask, sendFailedKey), ex);
            return failedResult != 0;
        }
    }

    /**
     * Mails a PRIMARY code to the account's stored e-mail, unless CodeRegistry already reports a
     * PRIMARY entry for the session, in which case nothing is generated or sent.
     */
    @Override
    public void onJoin(AccountRecord session, AuthPlayer player) {
        String playerName = player.getName();
        String to = session.getContacts().getEmail();
        if (!CodeRegistry.INSTANCE.contains(session, MailTemplate.PRIMARY)) {
            // Passes ChatColors.CODE_CHARS and codeLength (6) to KeyMixer.generate.
            String math = KeyMixer.generate(ChatColors.CODE_CHARS, codeLength);
            // The code is registered before the mail is queued, so the registry already holds it
            // when the asynchronous send runs or the player reads the mail.
            CodeRegistry.INSTANCE.put(session, math, MailTemplate.PRIMARY);
            // The template lines are joined first, and then the name and code placeholders are
            // replaced across the whole text. The argument array is empty because codeBodyArgCount
            // is 0.
            String text = String.join(codeSeparatorString(codeSeparatorIndex & codeSeparatorMask, codeSeparatorKey),
                    MessageService.formatList(MessageKey.offsetInt10, null, new Object[codeBodyArgCount]))
                    .replace(codeNameString(codeNameIndex, codeNameKey ^ codeNameKeyMask), playerName)
                    .replace(codeValueString(codeValueIndex, codeValueKey), math);
            // The subject uses its own template and placeholders; both are filled with the same
            // player name and code as the body.
            String subject = MessageService.format(MessageKey.batchInt, new Object[codeSubjectArgCount])
                    .replace(subjectNameString(subjectNameIndex & subjectNameMask, subjectNameKey), playerName)
                    .replace(subjectValueString(subjectValueIndex, subjectValueKey), math);
            // The callback runs on the scheduler after sendEmail. On failure it passes nulls to
            // CodeRegistry.put for this session; on success it does nothing.
            this.sendAsync(to, subject, text, success -> {
                if (!success) {
                    CodeRegistry.INSTANCE.put(session, (String) null, (MailTemplate) null);
                }
            });
        }
    }

    /**
     * Same flow as onJoin, but with the SECONDARY template, its own code length and its own
     * message keys and placeholders.
     */
    @Override
    public void onQuit(AccountRecord session, AuthPlayer player) {
        String playerName = player.getName();
        String to = session.getContacts().getEmail();
        // Checks only the SECONDARY entry, so a pending PRIMARY code does not stop this mail.
        if (!CodeRegistry.INSTANCE.contains(session, MailTemplate.SECONDARY)) {
            String math = KeyMixer.generate(ChatColors.CODE_CHARS, alternateCodeLength);
            CodeRegistry.INSTANCE.put(session, math, MailTemplate.SECONDARY);
            String text = String.join(alternateCodeSeparatorString(alternateCodeSeparatorIndex, alternateCodeSeparatorKey),
                    MessageService.formatList(MessageKey.durationLong, null, new Object[alternateCodeBodyArgCount]))
                    .replace(alternateCodeNameString(alternateCodeNameIndex, alternateCodeNameKey), playerName)
                    .replace(alternateCodeValueString(alternateCodeValueIndex, alternateCodeValueKey), math);
            String subject = MessageService.format(MessageKey.anchorLongB, new Object[alternateCodeSubjectArgCount])
                    .replace(alternateSubjectNameString(alternateSubjectNameIndex, alternateSubjectNameKey ^ alternateSubjectNameKeyMask), playerName)
                    .replace(alternateSubjectValueString(alternateSubjectValueIndex, alternateSubjectValueKey ^ alternateSubjectValueKeyMask), math);
            this.sendAsync(to, subject, text, success -> {
                if (!success) {
                    CodeRegistry.INSTANCE.put(session, (String) null, (MailTemplate) null);
                }
            });
        }
    }

    /**
     * Unlike onJoin and onQuit, always generates and registers a new TARGETED code without a
     * contains check. It mails the code to the address given as the third argument instead of the
     * account's stored e-mail.
     */
    @Override
    public void onCommand(AccountRecord session, AuthPlayer player, String adminCommandPlayer) {
        String playerName = player.getName();
        String math = KeyMixer.generate(ChatColors.CODE_CHARS, targetCodeLength);
        CodeRegistry.INSTANCE.put(session, math, MailTemplate.TARGETED);
        String text = String.join(targetCodeSeparatorString(targetCodeSeparatorIndex & targetCodeSeparatorMask, targetCodeSeparatorKey),
                MessageService.formatList(MessageKey.retriesInt, null, new Object[targetCodeBodyArgCount]))
                .replace(targetCodeNameString(targetCodeNameIndex, targetCodeNameKey ^ targetCodeNameKeyMask), playerName)
                .replace(targetCodeValueString(targetCodeValueIndex, targetCodeValueKey ^ targetCodeValueKeyMask), math);
        String subject = MessageService.format(MessageKey.counterLongC, new Object[targetCodeSubjectArgCount])
                .replace(targetSubjectNameString(targetSubjectNameIndex, targetSubjectNameKey ^ targetSubjectNameKeyMask), playerName)
                .replace(targetSubjectValueString(targetSubjectValueIndex, targetSubjectValueKey ^ targetSubjectValueKeyMask), math);
        // Because the recipient is adminCommandPlayer, sendEmail's address check applies to that
        // argument; a bad value throws inside the scheduled task.
        this.sendAsync(adminCommandPlayer, subject, text, success -> {
            if (!success) {
                CodeRegistry.INSTANCE.put(session, (String) null, (MailTemplate) null);
            }
        });
    }

    /**
     * Sends a notice without a code to the account's e-mail. The third argument fills the single
     * argument slot of both the body and the subject, and the player's name goes to the formatter
     * as its second parameter.
     */
    @Override
    public void onMessage(AccountRecord session, AuthPlayer player, String adminCommandPlayer) {
        String to = session.getContacts().getEmail();
        String separator = noticeSeparatorString(noticeSeparatorIndex & noticeSeparatorMask, noticeSeparatorKey);
        Object[] bodyArgs = new Object[noticeBodyArgCount];
        bodyArgs[noticeBodyArgIndex] = adminCommandPlayer;
        String text = String.join(separator, MessageService.formatList(MessageKey.markLong, player.getName(), bodyArgs));
        Object[] subjectArgs = new Object[noticeSubjectArgCount];
        subjectArgs[noticeSubjectArgIndex] = adminCommandPlayer;
        String subject = MessageService.format(MessageKey.keyLong35, player.getName(), subjectArgs);
        // No callback, so a delivery failure is only logged by sendEmail.
        sendAsync(to, subject, text, null);
    }

    /**
     * Same steps as onMessage, using the alternate notice keys, the alternate argument counts and
     * the separator from cell 40.
     */
    @Override
    public void onInput(AccountRecord session, AuthPlayer player, String adminCommandPlayer) {
        String to = session.getContacts().getEmail();
        String separator = alternateNoticeSeparatorString(alternateNoticeSeparatorIndex, alternateNoticeSeparatorKey ^ alternateNoticeSeparatorKeyMask);
        Object[] bodyArgs = new Object[alternateNoticeBodyArgCount];
        bodyArgs[alternateNoticeBodyArgIndex] = adminCommandPlayer;
        String text = String.join(separator, MessageService.formatList(MessageKey.alternateNoticeBody, player.getName(), bodyArgs));
        Object[] subjectArgs = new Object[alternateNoticeSubjectArgCount];
        subjectArgs[alternateNoticeSubjectArgIndex] = adminCommandPlayer;
        String subject = MessageService.format(MessageKey.alternateNoticeSubject, player.getName(), subjectArgs);
        sendAsync(to, subject, text, null);
    }

    /**
     * Reflects only the enabled flag. It is true only once onStart has run to its end, which means
     * settings has been assigned.
     */
    @Override
    public boolean isActive() {
        return this.enabled;
    }

    static {
        // Initialization order matters here. The declaration initializers run first; then this
        // block assigns every index, mask and key, allocates both string tables, fills
        // encryptedStrings, and only after that resolves the two preset strings.
        missingConfigKey = Long.reverse(-140599018606577883L);
        // The pattern x >>> n | x << -n (written with ~n + 1 in some lines) rotates x right by n
        // mod 32 bits. Here 4194304 is 2^22 and 246 mod 32 is 22, so the result is 1. The left
        // shift by 10 carries the set bit out of the int and adds nothing.
        mailAddressIndex = 4194304 >>> 246 | 4194304 << ~246 + 1;
        mailAddressMask = (-1 >>> 111 | -1 << -111) & ~0;
        mailAddressKey = Long.reverse(-140599018606577883L);
        // Integer.reverse mirrors the bit order: 1073741824 is 2^30, which becomes 2^1, so
        // mailNameIndex is 2. Integer.reverse(-1) stays -1 for the mask.
        mailNameIndex = Integer.reverse(1073741824);
        mailNameMask = Integer.reverse(-1);
        mailNameKey = Long.reverse(-140599018606577883L);
        mailNameDefaultIndex = Integer.reverse(-1073741824);
        mailNameDefaultKey = Long.reverse(8650427454020630309L);
        mailNameDefaultKeyMask = Long.reverse(-8791026472627208192L);
        connectionTypeIndex = Integer.reverse(536870912);
        connectionTypeKey = Long.reverse(8650427454020630309L);
        connectionTypeKeyMask = Long.reverse(-8791026472627208192L);
        // The literal is 0xD2400000, with bits 31, 30, 28, 25 and 22 set. Mirrored, these become
        // bits 0, 1, 3, 6 and 9, so the default is 1 + 2 + 8 + 64 + 512 = 587.
        defaultConnectionType = Integer.reverse(-767557632);
        securityIndex = (10240 >>> 107 | 10240 << -107) & ~0;
        securityKey = Long.reverse(8650427454020630309L);
        securityKeyMask = Long.reverse(-8791026472627208192L);
        securityDefaultIndex = (12582912 >>> 213 | 12582912 << ~213 + 1) & ~0;
        securityDefaultKey = Long.reverse(8650427454020630309L);
        securityDefaultKeyMask = Long.reverse(-8791026472627208192L);
        loginIndex = Integer.reverse(-536870912);
        loginKey = Long.reverse(8650427454020630309L);
        loginKeyMask = Long.reverse(-8791026472627208192L);
        passwordIndex = (32 >>> 66 | 32 << -66) & ~0;
        passwordKey = Long.reverse(8650427454020630309L);
        passwordKeyMask = Long.reverse(-8791026472627208192L);
        hostIndex = Integer.reverse(-1879048192);
        hostKey = Long.reverse(-140599018606577883L);
        hostDefaultIndex = Integer.reverse(1342177280);
        hostDefaultMask = Integer.reverse(-1);
        hostDefaultKey = Long.reverse(-140599018606577883L);
        charsetIndex = Integer.reverse(-805306368);
        charsetKey = Long.reverse(8650427454020630309L);
        charsetKeyMask = Long.reverse(-8791026472627208192L);
        charsetDefaultIndex = Integer.reverse(805306368);
        charsetDefaultKey = Long.reverse(8650427454020630309L);
        charsetDefaultKeyMask = Long.reverse(-8791026472627208192L);
        contentTypeIndex = Integer.reverse(-1342177280);
        contentTypeMask = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
        contentTypeKey = Long.reverse(-140599018606577883L);
        contentTypeDefaultIndex = Integer.reverse(1879048192);
        contentTypeDefaultKey = Long.reverse(-140599018606577883L);
        debugIndex = 61440 >>> 204 | 61440 << -204;
        debugMask = -1 >>> 14 | -1 << ~14 + 1;
        debugKey = Long.reverse(-140599018606577883L);
        // Zero rotated is still 0, so debugDefault != 0 is false.
        debugDefault = 0 >>> 102 | 0 << ~102 + 1;
        // 512 is 2^9 and 41 mod 32 is 9, so the rotation gives 1 and onStart ends by setting
        // enabled to true.
        enabledFlag = (512 >>> 41 | 512 << ~41 + 1) & ~0;
        // 12582912 is 3 * 2^22. Rotated right by 21 it becomes 6, and the left shift by 11 pushes
        // its bits out, so onCommand's codes are 6 characters long.
        targetCodeLength = (12582912 >>> 21 | 12582912 << -21) & ~0;
        targetCodeSeparatorIndex = 64 >>> 130 | 64 << -130;
        targetCodeSeparatorMask = Integer.reverse(-1);
        targetCodeSeparatorKey = Long.reverse(-140599018606577883L);
        // Integer.reverse(0) is 0. onCommand therefore gives the formatter empty arrays and relies
        // on the replace calls for the name and code.
        targetCodeBodyArgCount = Integer.reverse(0);
        targetCodeNameIndex = Integer.reverse(-2013265920);
        targetCodeNameKey = Long.reverse(8650427454020630309L);
        targetCodeNameKeyMask = Long.reverse(-8791026472627208192L);
        targetCodeValueIndex = (36 >>> 33 | 36 << -33) & ~0;
        targetCodeValueKey = Long.reverse(8650427454020630309L);
        targetCodeValueKeyMask = Long.reverse(-8791026472627208192L);
        targetCodeSubjectArgCount = Integer.reverse(0);
        targetSubjectNameIndex = (2490368 >>> 209 | 2490368 << ~209 + 1) & ~0;
        targetSubjectNameKey = Long.reverse(8650427454020630309L);
        targetSubjectNameKeyMask = Long.reverse(-8791026472627208192L);
        targetSubjectValueIndex = (5242880 >>> 146 | 5242880 << -146) & ~0;
        targetSubjectValueKey = Long.reverse(8650427454020630309L);
        targetSubjectValueKeyMask = Long.reverse(-8791026472627208192L);
        // -1073741824 is 0xC0000000. 61 mod 32 is 29, and shifting right by 29 leaves binary 110,
        // so onQuit's codes are also 6 long.
        alternateCodeLength = -1073741824 >>> 61 | -1073741824 << ~61 + 1;
        alternateCodeSeparatorIndex = Integer.reverse(-1476395008);
        alternateCodeSeparatorKey = Long.reverse(-140599018606577883L);
        alternateCodeBodyArgCount = (0 >>> 170 | 0 << ~170 + 1) & ~0;
        alternateCodeNameIndex = 720896 >>> 47 | 720896 << ~47 + 1;
        alternateCodeNameKey = Long.reverse(-140599018606577883L);
        alternateCodeValueIndex = Integer.reverse(-402653184);
        alternateCodeValueKey = Long.reverse(-140599018606577883L);
        alternateCodeSubjectArgCount = Integer.reverse(0);
        alternateSubjectNameIndex = Integer.reverse(402653184);
        alternateSubjectNameKey = Long.reverse(8650427454020630309L);
        alternateSubjectNameKeyMask = Long.reverse(-8791026472627208192L);
        alternateSubjectValueIndex = 12800 >>> 41 | 12800 << ~41 + 1;
        alternateSubjectValueKey = Long.reverse(8650427454020630309L);
        alternateSubjectValueKeyMask = Long.reverse(-8791026472627208192L);
        // 96 rotated right by 100 mod 32 = 4 gives 6, because the left shift by 28 pushes its bits
        // out; this is the length of onJoin's codes.
        codeLength = 96 >>> 100 | 96 << -100;
        codeSeparatorIndex = Integer.reverse(1476395008);
        codeSeparatorMask = -1 >>> 145 | -1 << -145;
        codeSeparatorKey = Long.reverse(-140599018606577883L);
        // All the code templates use argument counts of 0, whether computed by rotation or by
        // reverse.
        codeBodyArgCount = 0 >>> 31 | 0 << ~31 + 1;
        codeNameIndex = Integer.reverse(-671088640);
        codeNameKey = Long.reverse(8650427454020630309L);
        codeNameKeyMask = Long.reverse(-8791026472627208192L);
        codeValueIndex = (56 >>> 129 | 56 << ~129 + 1) & ~0;
        codeValueKey = Long.reverse(-140599018606577883L);
        codeSubjectArgCount = (0 >>> 228 | 0 << ~228 + 1) & ~0;
        subjectNameIndex = 464 >>> 100 | 464 << ~100 + 1;
        subjectNameMask = Integer.reverse(-1);
        subjectNameKey = Long.reverse(-140599018606577883L);
        subjectValueIndex = (-536870911 >>> 252 | -536870911 << ~252 + 1) & ~0;
        subjectValueKey = Long.reverse(-140599018606577883L);
        noticeSeparatorIndex = (3968 >>> 231 | 3968 << ~231 + 1) & ~0;
        noticeSeparatorMask = (-1 >>> 239 | -1 << -239) & ~0;
        noticeSeparatorKey = Long.reverse(-140599018606577883L);
        // 2^22 rotated right by 182 mod 32 = 22 gives 1. onMessage's body argument array therefore
        // has one slot, and noticeBodyArgIndex (0) selects it.
        noticeBodyArgCount = 4194304 >>> 182 | 4194304 << ~182 + 1;
        noticeBodyArgIndex = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1.
        noticeSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
        noticeSubjectArgIndex = Integer.reverse(0);
        alternateNoticeSeparatorIndex = Integer.reverse(67108864);
        alternateNoticeSeparatorKey = Long.reverse(8650427454020630309L);
        alternateNoticeSeparatorKeyMask = Long.reverse(-8791026472627208192L);
        // 2^12 rotated right by 44 mod 32 = 12 gives 1, a one-slot array for onInput; index 0 on
        // the next line is its only valid position.
        alternateNoticeBodyArgCount = (4096 >>> 44 | 4096 << -44) & ~0;
        alternateNoticeBodyArgIndex = (0 >>> 42 | 0 << -42) & ~0;
        alternateNoticeSubjectArgCount = Integer.reverse(Integer.MIN_VALUE);
        alternateNoticeSubjectArgIndex = 0 >>> 118 | 0 << ~118 + 1;
        // Both are 0, so sendEmail returns false when disabled or unconfigured.
        disabledResult = Integer.reverse(0);
        unconfiguredResult = Integer.reverse(0);
        addressSeparatorIndex = Integer.reverse(-2080374784);
        addressSeparatorKey = Long.reverse(8650427454020630309L);
        addressSeparatorKeyMask = Long.reverse(-8791026472627208192L);
        // 2, so sendEmail accepts a recipient only when the separator splits it into exactly two
        // pieces.
        addressPartCount = Integer.reverse(1073741824);
        invalidAddressIndex = Integer.reverse(1140850688);
        invalidAddressKey = Long.reverse(8650427454020630309L);
        invalidAddressKeyMask = Long.reverse(-8791026472627208192L);
        emptySubjectIndex = (1610612740 >>> 221 | 1610612740 << ~221 + 1) & ~0;
        emptySubjectKey = Long.reverse(-140599018606577883L);
        emptyTextIndex = -1879048192 >>> 90 | -1879048192 << -90;
        emptyTextKey = Long.reverse(8650427454020630309L);
        emptyTextKeyMask = Long.reverse(-8791026472627208192L);
        // Both are 1, so the STARTTLS and SSL-on-connect branches in sendEmail pass true.
        sslFlag = Integer.reverse(Integer.MIN_VALUE);
        startTlsFlag = Integer.reverse(Integer.MIN_VALUE);
        // 2^29 rotated right by 93 mod 32 = 29 gives 1, so a completed send reports true.
        // failedResult below is 0, so a caught EmailException reports false.
        sentResult = (536870912 >>> 93 | 536870912 << ~93 + 1) & ~0;
        sendFailedIndex = Integer.reverse(-1543503872);
        sendFailedMask = Integer.reverse(-1);
        sendFailedKey = Long.reverse(-140599018606577883L);
        logArgCount = Integer.reverse(0);
        failedResult = Integer.reverse(0);
        // 2^17 rotated right by 17 gives 1, so sendAsync passes true to the scheduler.
        asyncFlag = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
        // 335544320 is 0x14000000 (bits 28 and 26); mirrored, it has bits 3 and 5, so
        // decryptedCount is 40. The next line rotates 81920 (5 * 2^14) right by 171 mod 32 = 11,
        // which also gives 40.
        decryptedCount = Integer.reverse(335544320);
        encryptedCount = (81920 >>> 171 | 81920 << -171) & ~0;
        firstPresetIndex = 19922944 >>> 19 | 19922944 << ~19 + 1;
        firstPresetMask = Integer.reverse(-1);
        firstPresetKey = Long.reverse(-140599018606577883L);
        secondPresetIndex = (19968 >>> 201 | 19968 << ~201 + 1) & ~0;
        secondPresetMask = -1 >>> 63 | -1 << ~63 + 1;
        secondPresetKey = Long.reverse(-140599018606577883L);
        // Both tables must exist before initStrings and before any accessor, because a(int, long)
        // reads encryptedStrings and writes decryptedStrings by index.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        // These lookups run during class initialization. Any linking or decoding failure surfaces
        // while MailSender initializes, rather than on the first mail.
        firstPreset = firstPresetString(firstPresetIndex & firstPresetMask, firstPresetKey);
        secondPreset = secondPresetString(secondPresetIndex & secondPresetMask, secondPresetKey);
    }

    /**
     * Fills the table of encrypted strings that {@link #a(int, long)} decrypts on demand.
     */
    private static void initStrings() {
        // Any failure, including checked exceptions from the cipher classes, is rethrown unchanged
        // through rethrow, so the static initializer fails with the original exception.
        try {
            // XORing the stored long with the same constant that a(int, long) applies yields the
            // 64-bit value whose bytes form the key.
            keyLong = -6562320800907644898L;
            long key = keyLong ^ 0x2420af7a38a1efc7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into 8 bytes, most significant first. For index i the value is
            // shifted left by 8 * i to drop the earlier bytes, then right by 56 to keep the next
            // one. For i = 1, the left shift by 8 removes the top byte and the right shift by 56
            // leaves bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);

            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, the loop body runs for pass 0 only; its branch fills slots 0 to
            // 39, which is exactly encryptedCount entries.
            int passes = 1;

            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot receives the result of a StringDecoder7 call. a(int, long)
                        // later takes the slot named by its index argument.
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 1, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts and caches the string at the given table index.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every key passes through this XOR with 0x61 and the same constant used in initStrings,
        // and the result supplies the eight key bytes below.
        long derivedKey = key ^ 0x61L ^ 0x2420af7a38a1efc7L;
        // Decodes only on the first request for an index and serves the cached text afterwards.
        // The cache is keyed by index alone, so a later call with the same index but another key
        // returns the first result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException.
            // The other cipher exceptions are declared by the method and pass out through the call
            // site.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 24, 67));
            }
            // Uses the same most-significant-first split as initStrings, so both routines derive
            // identical bytes from the same long.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (derivedKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of the array
            // as the key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text. Decoding gives the cipher bytes, doFinal decrypts
            // them, and the result is read as UTF-8. An index outside 0 to 39 throws
            // ArrayIndexOutOfBoundsException at the cache check above.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws its argument without wrapping. The cast to T is erased at run time, so checked
     * exceptions leave methods that do not declare them. Callers write throw rethrow(x) so the
     * compiler sees the statement end; a RuntimeException is never actually returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each string accessor owns one cell of CallSiteLinker.cells; this one uses cell 0. The first
     * call links a call site by invoking the handle from siteHandle with a lookup, a name and
     * siteType, and stores either the site or the LinkageError. Later calls reuse whatever the
     * cell holds, including a stored error, which get() rethrows every time.
     */
    private static String firstPresetString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // Two threads may link at the same time; keep installs only the first result, and both
        // continue with it.
        if (linked == null) {
            try {
                // A RuntimeException from bootstrap reaches here wrapped by CallSiteLinker.site in
                // BootstrapMethodError, which is a LinkageError, so it is cached like any other
                // link failure.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type, (int, long) returning String, to equal
            // the target's type exactly. CallSiteLinker.site has already checked the target
            // against siteType, and the (String) cast is part of that static type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, such as the cipher exceptions declared by a(int, long),
            // propagate unchanged through pass.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all accessors, found as a static method of
     * MailSender with bootstrapType. A ReflectiveOperationException is turned by failure into the
     * matching LinkageError and cached, so every accessor fails the same way and the lookup is not
     * retried.
     */
    private static MethodHandle siteHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(MailSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType) returning Object, which matches the bootstrap method
     * below and the three arguments the accessors pass to CallSiteLinker.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long) returning String: the type every accessor invokes and the type site()
     * requires of the linked target.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; resolved once by the static block into secondPreset.
     */
    private static String secondPresetString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; returns the separator that sendEmail splits the recipient with.
     */
    private static String addressSeparatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; returns the start of the invalid-address message, to which the rejected address is
     * appended.
     */
    private static String invalidAddressString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; returns the message logged together with the EmailException when a send fails.
     */
    private static String sendFailedString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; returns the message for a null or empty body.
     */
    private static String emptyTextString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; returns the message for a null or empty subject.
     */
    private static String emptySubjectString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; returns the placeholder in onJoin's body that the generated code replaces.
     */
    private static String codeValueString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; returns the placeholder in onJoin's body that the player's name replaces.
     */
    private static String codeNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; returns the separator that joins onJoin's body lines.
     */
    private static String codeSeparatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; returns the code placeholder in onJoin's subject.
     */
    private static String subjectValueString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; returns the name placeholder in onJoin's subject.
     */
    private static String subjectNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13; returns the separator that joins onMessage's body lines.
     */
    private static String noticeSeparatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; returns the code placeholder in onQuit's body.
     */
    private static String alternateCodeValueString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; returns the name placeholder in onQuit's body.
     */
    private static String alternateCodeNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16; returns the separator that joins onQuit's body lines.
     */
    private static String alternateCodeSeparatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17; returns the code placeholder in onQuit's subject.
     */
    private static String alternateSubjectValueString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18; returns the name placeholder in onQuit's subject.
     */
    private static String alternateSubjectNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19; returns the code placeholder in onCommand's body.
     */
    private static String targetCodeValueString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20; returns the name placeholder in onCommand's body.
     */
    private static String targetCodeNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21; returns the separator that joins onCommand's body lines.
     */
    private static String targetCodeSeparatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22; returns the code placeholder in onCommand's subject.
     */
    private static String targetSubjectValueString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 23; returns the name placeholder in onCommand's subject.
     */
    private static String targetSubjectNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 24; returns the text appended to this object's toString in onStart's
     * IllegalStateException.
     */
    private static String missingConfigString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 25; returns the configuration key for the sender address that gates onStart.
     */
    private static String mailAddressString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 26; returns the configuration key for the sender's display name.
     */
    private static String mailNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 27; returns the display name used when the key from cell 26 is absent.
     */
    private static String mailNameDefaultString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 28; returns the configuration key for the integer setting that defaults to 587.
     */
    private static String connectionTypeString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 29; returns the configuration key whose text goes to ReflectUtil.fromName.
     */
    private static String securityString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 30; returns the text given to ReflectUtil.fromName when that key is absent.
     */
    private static String securityDefaultString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 31; returns the configuration key for the SMTP login.
     */
    private static String loginString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 32; returns the configuration key for the SMTP password.
     */
    private static String passwordString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 33; returns the configuration key for the server host.
     */
    private static String hostString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 34; returns the host used when that key is absent.
     */
    private static String hostDefaultString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 35; returns the configuration key for the mail charset.
     */
    private static String charsetString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 36; returns the charset used when that key is absent.
     */
    private static String charsetDefaultString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 37; returns the configuration key for the content type passed to setContent.
     */
    private static String contentTypeString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 38; returns the content type used when that key is absent.
     */
    private static String contentTypeDefaultString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 39; returns the configuration key for the debug flag.
     */
    private static String debugString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 40, the last of the 41 cells; returns the separator that joins onInput's body lines.
     */
    private static String alternateNoticeSeparatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(siteHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Bootstrap for the string call sites: binds them to {@link #a(int, long)}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves a static method of MailSender by name and by a descriptor parsed
            // with MailSender's class loader. asType then adapts the handle to the requested type,
            // and the MutableCallSite starts with that handle as its target.
            return new MutableCallSite(lookup.findStatic(MailSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 99, 68),
                            MailSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A failure in the lookup or type adaptation is rethrown with the requested name and
            // type in the message and the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 99, 65) + name
                    + StringDecoder7.D("", (byte) 99, 68) + type.toString(), e);
        }
    }

    /**
     * Write-once cache of linking results. Each cell holds either a linked object (a call site, or
     * the bootstrap handle in cell 1) or the LinkageError that linking produced.
     */
    private static final class CallSiteLinker {
        /**
         * 41 cells: 0 and 2 to 40 for the string accessors, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);
        /**
         * Only one of value and error is set: callers pass a null error on success and a null
         * value on failure.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only into an empty cell, so the first result wins. The method
         * returns whatever the cell holds afterwards, which may be another thread's result.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link keeps failing with the
         * same LinkageError instance.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2], the requested type. A wrong result raises ClassCastException
         * or WrongMethodTypeException, which the catch below wraps in BootstrapMethodError, as it
         * does any non-Error throwable; Errors pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError so it can be cached. A
         * LinkageError cause is returned as it is; otherwise the exception maps to
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError by type, and to
         * IncompatibleClassChangeError for anything else. These three exception types are
         * disjoint, so at most one check replaces the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The cause is the original exception's own cause when it has one, otherwise the
                // exception itself, so the trace of the failed lookup is kept.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as MailSender.rethrow; the accessors use it so that exceptions
         * from the target leave without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
