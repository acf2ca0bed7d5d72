/*
 * Sends account e-mails through Commons Email on a background executor: registration, confirmation
 * and change codes, plus recovery and login notices. The SMTP settings come from a configuration
 * file that reloadState reads into a PlayerAccount held in settings, and sendEmail refuses to send
 * until that load has set loaded. Each notify method builds a subject and body from MessageBundle
 * templates and records any generated code in AuthProvider.pendingCodes. It then passes the
 * message to sendEmailAsync; for code mails, a failed send makes the callback overwrite the stored
 * code with nulls. Every literal string the methods use, such as configuration keys and template
 * tokens, comes from a small wrapper that links a call site once, decrypts one entry of a static
 * table, and caches the result. The static initializer computes the integer and long constants
 * that those wrappers and the instance methods read.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

/**
 * Lombok generates a constructor that takes only the two final fields, plugin and config, so a
 * fresh instance has a null settings and a false loaded until reloadState succeeds.
 */
@RequiredArgsConstructor
public class MailSender implements AuthHandler {

    /**
     * Source of the executor that sendEmailAsync submits each send to; Lombok adds a getter.
     */
    @Getter
    private final PluginContext plugin;
    /**
     * Holder of the configuration file that reloadState reads; a null file there makes reloadState
     * throw instead of leaving the sender unconfigured.
     */
    @Getter
    private final LoginSession config;
    /**
     * Replaced as a whole by each reloadState that gets past the hostname check. sendEmail reads
     * host, credentials, port, charset, debug flag, sender, content type and session mode from it
     * at send time, so a reload changes later sends without rebuilding anything else.
     */
    @Getter
    private PlayerAccount settings;
    /**
     * Set to true only at the end of a reloadState that got past the hostname check; nothing in
     * this class sets it back to false, so one successful load keeps the sender enabled across
     * later early returns.
     */
    private boolean loaded;

    /**
     * Rebuilds settings from the configuration file. A missing file is an error, but a missing
     * hostname entry returns early and leaves settings and loaded as a previous call left them. A
     * reload with that key removed therefore neither clears nor disables an earlier working setup.
     */
    @Override
    public void reloadState() {
        ConfigFileReader yml = config.getFile();
        if (yml == null) {
            // The message is this object's toString followed by table entry 0: rawPayload is 0
            // rotated by any distance, which stays 0.
            throw new IllegalStateException(this + missingConfigMessage(MailSender.rawPayload, encodedStrings ^ seedR));
        }

        // Only a null from yml.get stops the load; an empty value passes through. The key is table
        // entry 1, because seedK rotates 256 right by 8 to get 1.
        String hostname = yml.get(hostnameKey(seedK, expectedIndexA));
        if (hostname == null) {
            return;
        }

        // getString falls back to a decrypted default when the key is absent. An empty result is
        // then replaced by the value read above, so this field is empty only if that value is
        // empty as well.
        String emailFrom = yml.getString(emailFromKey(expectedChar & expectedChar2, indexD), emailFromDefault(divisorB & maskB, seedT));
        if (emailFrom.isEmpty()) {
            emailFrom = hostname;
        }

        // The port is read once and used twice: stored in the new PlayerAccount and passed into
        // the session-state lookup on the next line. replaceSeedB is the default used when the key
        // is absent.
        int smtpPort = yml.getInt(smtpPortKey(arrayLenA, objIndexA ^ indexE), replaceSeedB);
        // SessionState.access$000 turns the configured mode text and the port into a SessionState.
        // sendEmail later branches on its ordinal: 1 turns on STARTTLS, 2 turns on SSL on connect,
        // and anything else uses neither.
        SessionState sessionState = SessionState.access$000(yml.getString(sessionStateKey(charOffsetA, maskF ^ MailSender.replaceSeedA), sessionStateDefault(jsonCodeA, seedP)), smtpPort);

        // Two of these values come from yml.get and may be null; the rest come from getString or
        // getBoolean with decrypted defaults. numAv is Integer.reverse(0), which is 0, so the
        // debug flag defaults to false when its key is missing.
        settings = new PlayerAccount(hostname, yml.get(displayNameKey(pendingPackets, arrayLenB ^ argIndexB)), emailFrom, yml.get(passwordKey(indexC, maskC ^ seedL)), yml.getString(charsetKey(codeA, seedI ^ seedC), charsetDefault(checkIndexA, expectedByte ^ codeB)), yml.getString(contentTypeKey(seedN, errorSeedB ^ arrayLenC), contentTypeDefault(codeC & seedG, errorArgCount)), yml.getString(serverKey(numAn, numAo ^ numAp), serverDefault(numAq, numAr)), smtpPort, sessionState, yml.getBoolean(debugKey(numAs & numAt, numAu), numAv != 0));
        // This assignment comes last, so an exception from any read above leaves loaded unchanged.
        // numAw rotates 2^25 right by 25 to get 1, so this sets true.
        loaded = numAw != 0;
    }

    /**
     * Reports only the loaded flag. sendEmail separately rejects a null settings, so a true here
     * does not by itself promise that a send will be attempted.
     */
    @Override
    public boolean isEnabled() { return loaded; }

    /**
     * Sends a change code only when no CHANGE code is pending for this account, so repeated
     * requests do not replace a code the player may already have received.
     */
    @Override
    public void notifyChange(Account target, PlayerConnection connection) {
        // The name fills the templates, and the recipient is the e-mail stored on the account
        // profile.
        String name = connection.getName(), address = target.getProfile().getEmail();

        if (!AuthProvider.pendingCodes.has(target, ModeType.CHANGE)) {
            // numCg rotates 0x06000000 right by 24 to get 6, so the code has six characters drawn
            // from CharSource.CODE.
            String code = StringVault2.random(CharSource.CODE, numCg);
            // The code is stored before the asynchronous send is queued, so the pending entry
            // already exists when this method returns, even while the mail is still waiting on the
            // executor.
            AuthProvider.pendingCodes.put(target, code, ModeType.CHANGE);

            // The body template is fetched as lines with no arguments, because numCk is 0 and the
            // array is empty. The lines are joined with a decrypted separator, table entry 26,
            // since numCh reverses 0x58000000 to 26.
            String text = String.join(changeLineSeparator(numCh, numCi ^ numCj), MessageBundle.lines(MessageKey.CHANGE_BODY, new Object[numCk]));
            // String.replace swaps every occurrence of each token and leaves the text unchanged
            // when a token is absent, so templates may use a placeholder several times or not at
            // all.
            text = text.replace(changeNameToken(numCl, numCm ^ numCn), name).replace(changeCodeToken(numCo, numCp ^ numCq), code);
            // The subject gets the same two substitutions but with its own token strings, table
            // entries 29 and 30, so subject and body placeholders may differ.
            String subject = MessageBundle.message(MessageKey.CHANGE_SUBJECT, new Object[numCr]).replace(changeSubjectNameToken(numCs, numCt), name).replace(changeSubjectCodeToken(numCu, numCv ^ numCw), code);
            // The callback runs on the executor thread. On a false result it overwrites this
            // account's pending entry with a null code and a null mode instead of keeping the
            // unsent code.
            sendEmailAsync(address, subject, text, response -> {
                if (!response) {
                    AuthProvider.pendingCodes.put(target, (String) null, (ModeType) null);
                }
            });
        }
    }

    /**
     * Mails the recovery text localized for this connection, with newPassword as the only template
     * argument. No code is stored and no listener is passed, so a failed send is only logged
     * inside sendEmail.
     */
    @Override
    public void notifyRecovery(Account target, PlayerConnection connection, String newPassword) {
        // numDe is Integer.reverse(-1), which is -1, so numDd & numDe equals numDd. numDd reverses
        // 0x04000000 to 5, which selects table entry 5 as the joiner for the body lines.
        String email = target.getProfile().getEmail(), text = recoveryLineSeparator(numDd & numDe, numDf);

        // numDg is Integer.reverse(Integer.MIN_VALUE), which is 1, and numDh is 0, so args is a
        // one-slot array holding newPassword.
        Object[] args = new Object[numDg];
        args[numDh] = newPassword;
        // playerLines resolves the body for this connection, unlike the MessageBundle.lines call
        // used by the code-sending methods, and it fills the argument into the template itself
        // rather than through String.replace.
        String joined = String.join(text, MessageBundle.playerLines(MessageKey.RECOVERY_BODY, connection, args));
        // The subject gets its own one-element array holding the same value, with numDi at 1 and
        // numDj at 0.
        Object[] subjectArgs = new Object[numDi];
        subjectArgs[numDj] = newPassword;
        sendEmailAsync(email, MessageBundle.playerMessage(MessageKey.RECOVERY_SUBJECT, connection, subjectArgs), joined, null);
    }

    /**
     * Follows the same flow as notifyChange but for REGISTER mode, written with an early return:
     * if a registration code is already pending, nothing is generated, stored or sent.
     */
    @Override
    public void notifyRegister(Account target, PlayerConnection connection) {
        String name = connection.getName(), address = target.getProfile().getEmail();
        if (AuthProvider.pendingCodes.has(target, ModeType.REGISTER)) {
            return;
        }

        // numBo rotates 12288 (3·2^12) right by 11 to get 6, the same six-character length the
        // other code mails use.
        String code = StringVault2.random(CharSource.CODE, numBo);
        // The code is stored before the asynchronous send, so the pending entry exists as soon as
        // this method returns.
        AuthProvider.pendingCodes.put(target, code, ModeType.REGISTER);

        // seedQ is 0, so the template is fetched with an empty argument array. numBq is -1, so
        // numBp & numBq is numBp, which rotates 336 right by 4 to 21.
        String text = String.join(registerLineSeparator(numBp & numBq, numBr), MessageBundle.lines(MessageKey.REGISTER_BODY, new Object[seedQ]));
        // The name token is table entry 22, since numBt rotates 0x2C000000 right by 25. The code
        // token index is numBw & numBx, where numBx is -1 and numBw reverses 0xE8000000 to 23.
        text = text.replace(registerNameToken(numBt, numBu ^ numBv), name).replace(registerCodeToken(numBw & numBx, numBy), code);
        // The subject tokens are entries 24 and 25, separate from the body tokens; numBz is 0, so
        // the subject template also gets no arguments.
        String subject = MessageBundle.message(MessageKey.REGISTER_SUBJECT, new Object[numBz]).replace(registerSubjectNameToken(numCa, numCb ^ numCc), name).replace(registerSubjectCodeToken(numCd, numCe ^ numCf), code);
        // As in notifyChange, a false result overwrites the pending entry for this account with a
        // null code and a null mode.
        sendEmailAsync(address, subject, text, response -> {
            if (!response) {
                AuthProvider.pendingCodes.put(target, (String) null, (ModeType) null);
            }
        });
    }

    /**
     * Unlike the register and change paths, there is no pending check. Each call draws a fresh
     * code and overwrites the CONFIRMATION entry for the account.
     */
    @Override
    public void notifyConfirmation(Account target, PlayerConnection connection, String password) {
        // numAx reverses 0x60000000 to get 6, so this code also has six characters.
        String name = connection.getName(),
        code = StringVault2.random(CharSource.CODE, numAx);
        // The code is recorded before sending; the callback below replaces it with nulls if the
        // send reports false.
        AuthProvider.pendingCodes.put(target, code, ModeType.CONFIRMATION);

        // numBa is 0, so the template gets no arguments; numAy reverses 0x08000000 to 16, which
        // selects the separator.
        String text = String.join(confirmationLineSeparator(numAy, numAz), MessageBundle.lines(MessageKey.CONFIRMATION_BODY, new Object[numBa]));
        // numBc is -1, so the name token index is numBb unchanged, which reverses 0x88000000 to
        // 17; the code token index is numBe, which rotates 73728 right by 12 to 18.
        text = text.replace(confirmationNameToken(numBb & numBc, numBd), name).replace(confirmationCodeToken(numBe, numBf ^ numBg), code);
        // The subject tokens are entries 19 and 20, and numBh is 0, so the subject template has an
        // empty argument array.
        String subject = MessageBundle.message(MessageKey.CONFIRMATION_SUBJECT, new Object[numBh]).replace(confirmationSubjectNameToken(numBi, numBj ^ numBk), name).replace(confirmationSubjectCodeToken(numBl, numBm ^ numBn), code);
        sendEmailAsync(password, subject, text, response -> {
            if (!response) {
                AuthProvider.pendingCodes.put(target, (String) null, (ModeType) null);
            }
        });
    }

    /**
     * Mirrors notifyRecovery with the LOGIN templates: newPassword is the single argument to both
     * body and subject, and the send result is ignored because no listener is passed.
     */
    @Override
    public void notifyLogin(Account target, PlayerConnection connection, String newPassword) {
        // numCx rotates 0xE0000003 right by 29 (left by 3) to get 31, so the separator is table
        // entry 31.
        String email = target.getProfile().getEmail(), text = loginLineSeparator(numCx, numCy2);

        // numCz rotates 1024 right by 10 to get 1, and numDa is 0, so newPassword sits at index 0
        // of a one-slot array.
        Object[] args = new Object[numCz];
        args[numDa] = newPassword;
        String joined = String.join(text, MessageBundle.playerLines(MessageKey.LOGIN_BODY, connection, args));
        // numDb is 1 and numDc is 0, matching the layout of the body arguments.
        Object[] subjectArgs = new Object[numDb];
        subjectArgs[numDc] = newPassword;
        sendEmailAsync(email, MessageBundle.playerMessage(MessageKey.LOGIN_SUBJECT, connection, subjectArgs), joined, null);
    }

    /**
     * Performs a send synchronously on the calling thread. It returns false without sending when
     * the load has not completed or settings is null, and throws IllegalArgumentException for a
     * malformed address or an empty subject or body. It returns false after logging when Commons
     * Email fails, and true once send() returns.
     */
    private boolean sendEmail(String to, String subject, String text) {
        if (!loaded) {
            // numDk is 0 rotated, which stays 0, so an unloaded sender reports false.
            return numDk != 0;
        }

        if (settings == null) {
            // numDl is also 0, giving false.
            return numDl != 0;
        }

        // The address must split into exactly numDp pieces around table entry 33; numDp rotates
        // 2^15 right by 14 to get 2. split treats the separator as a regular expression and drops
        // trailing empty pieces, so an address ending in it gives one piece and is rejected. A
        // null address throws NullPointerException here.
        if (to.split(addressSeparator(numDm & numDn, numDo)).length != numDp) {
            // The message is table entry 34 followed by the rejected address.
            throw new IllegalArgumentException(invalidAddressMessage(numDq, numDr) + to);
        }

        // Validation throws instead of returning false. Inside sendEmailAsync the exception leaves
        // the task before the listener runs, so no pending-code cleanup happens for these cases.
        if (subject == null || subject.isEmpty()) {
            // Table entry 35; numDs rotates 9175040 right by 18 to get 35.
            throw new IllegalArgumentException(emptySubjectMessage(numDs, numDt));
        }

        if (text == null || text.isEmpty()) {
            // Table entry 36; numDu rotates 288 right by 3 to get 36.
            throw new IllegalArgumentException(emptyContentMessage(numDu, numDv ^ numDw));
        }

        // A new HtmlEmail is built for each call, so concurrent sends on the executor share no
        // message state, only the settings reference.
        HtmlEmail email = new HtmlEmail();
        // Host, credentials, port, charset and debug flag all come from the settings object stored
        // by the last successful reloadState.
        email.setHostName(settings.salt);
        email.setAuthenticator(new DefaultAuthenticator(settings.email, settings.uuid));
        email.setSmtpPort(settings.loginAttempts);
        email.setCharset(settings.ipAddress);
        email.setDebug(settings.premium);
        // Server identity checking is switched on for every send, whatever the session mode.
        email.setSSLCheckServerIdentity(true);

        // Ordinal 1 turns on STARTTLS. Ordinal 2 connects with SSL and reuses the configured port
        // as the SSL port. Any other ordinal, including 0, sends with neither.
        switch (settings.session.ordinal()) {
            case 1: {
                // numDy is Integer.reverse(Integer.MIN_VALUE), which is 1, so this passes true.
                email.setStartTLSEnabled(numDy != 0);
                break;
            }
            case 2: {
                // numDx rotates 2^14 right by 14 to get 1, so SSL on connect is enabled.
                email.setSSLOnConnect(numDx != 0);
                // setSslSmtpPort takes a String, so the same int port is converted; with ordinal 2
                // both port settings hold one value.
                email.setSslSmtpPort(Integer.toString(settings.loginAttempts));
                break;
            }
            default:
                break;
        }

        // Only EmailException is caught. setFrom and addTo also throw it when the library rejects
        // an address, so those cases take the logging path and return false as well.
        try {
            email.setFrom(settings.username, settings.password);
            email.addTo(to);
            email.setSubject(subject);
            // setContent passes the body with the configured content type, so the text goes out as
            // given rather than being wrapped by HtmlEmail's own message setters.
            email.setContent(text, settings.token);
            email.send();
        } catch (EmailException exception) {
            // Logs table entry 37 with the exception and an empty argument array, since numEd is
            // 0; numEa reverses 0xA4000000 to 37, and numEb is -1, so the mask changes nothing.
            PluginLogger.error(sendFailedMessage(numEa & numEb, numEc), exception, new Object[numEd]);
            // numEe is 0, so a failed send reports false to the listener.
            return numEe != 0;
        }

        // numDz is Integer.reverse(Integer.MIN_VALUE), which is 1, so a completed send reports
        // true.
        return numDz != 0;
    }

    /**
     * Queues sendEmail on the executor that plugin.getExecutor returns for true (numEf is
     * Integer.reverse(Integer.MIN_VALUE), which is 1) and returns at once. The listener receives
     * the boolean result on the executor thread. Exceptions thrown by sendEmail are not caught
     * here, so they reach the executor and the listener is skipped.
     */
    public void sendEmailAsync(String to, String subject, String text, @Nullable Consumer<Boolean> listener) {
        plugin.getExecutor(numEf != 0).execute(() -> {
            boolean response = sendEmail(to, subject, text);
            // The listener may be null, as notifyRecovery and notifyLogin pass it; then the result
            // is simply dropped.
            if (listener != null) {
                listener.accept(response);
            }
        });
    }

    /**
     * These integer and long constants are assigned in the static initializer below. Each is used
     * by the methods above as a table index, a bit mask, an array size, or a boolean via a value
     * != 0 test.
     */
    private static int numDh;
    private static int numCk;
    private static int numDd;
    private static int numBw;
    private static int numBa;
    private static long seedC;
    private static long maskC;
    private static long expectedByte;
    private static long encodedStrings;
    private static long codeB;
    private static int numEa;
    private static int codeA;
    private static int numDm;
    private static long numDr;
    private static int numDz;
    private static int numCx;
    private static int numAx;
    private static int numDy;
    private static int numEd;
    private static int numDj;
    private static int charOffsetA;
    private static int numBt;
    private static long numCt;
    private static long numBm;
    private static int numAn;
    private static int divisorB;
    /**
     * Holds the Base64 ciphertexts filled by loadStrings, 40 entries; a(int, long) decodes and
     * decrypts entry index the first time it is asked for.
     */
    private static String[] encryptedStrings;
    private static int numCh;
    private static long numDf;
    private static int pendingPackets;
    private static long numCp;
    private static long numBn;
    /**
     * Written by loadStrings just before that method derives its key from it.
     */
    private static long keySeed;
    private static long numBg;
    private static int numBp;
    private static long errorArgCount;
    private static long numBj;
    private static int numBl;
    private static int numDx;
    private static int numDq;
    private static long numAp;
    /**
     * Rotating 0 by any distance gives 0, so this is index 0, the missing-file message used by
     * reloadState.
     */
    private static int rawPayload = 0 >>> 214 | 0 << -214;
    private static int numEb;
    private static long numDt;
    private static long seedR;
    private static int numBb;
    private static int arrayLenA;
    private static long arrayLenB;
    private static int seedQ;
    private static int codeC;
    private static int jsonCodeA;
    private static long seedI;
    private static long numCi;
    private static int numCu;
    private static long numBv;
    private static int maskB;
    private static int replaceSeedB;
    private static int numDb;
    private static int numEe;
    private static long numBu;
    private static int numBh;
    private static long seedT;
    private static long errorSeedB;
    private static int numDl;
    private static int numBq;
    private static long numAr;
    private static long numCb;
    private static long argIndexB;
    private static long numAo;
    /**
     * Assigned once in the static initializer from table entry 39; syncFlagA reverses 0xE4000000
     * to 39.
     */
    private static final String textB;
    private static long numEc;
    private static int numBx;
    private static long numDw;
    private static int numBo;
    private static int numCs;
    private static int numBe;
    private static int numBi;
    private static int numAq;
    private static int indexC;
    private static int numCl;
    private static long numBy;
    private static int seedG;
    private static int numCz;
    private static int syncFlagA;
    private static long numDo;
    private static long numCe;
    private static int numBz;
    private static long seedP;
    private static int numCr;
    private static long seedL;
    private static long numCw;
    private static long numAz;
    private static int numDp;
    private static long numBf;
    private static int numEf;
    private static long syncFlagB;
    private static int numCd;
    private static long objIndexA;
    private static long numCq;
    private static int numEh;
    private static long arrayLenC;
    private static int numAw;
    private static int numDe;
    private static int numCa;
    private static int numDi;
    private static int numCg;
    private static long numCn;
    private static int numAv;
    private static int expectedChar2;
    private static long numCj;
    private static int numAy;
    private static long numBd;
    private static int seedN;
    private static long numBr;
    private static long expectedIndexA;
    private static long maskF;
    /**
     * Assigned once in the static initializer from table entry 38; numEi reverses 0x64000000 to
     * 38.
     */
    private static final String textA;
    private static int numDc;
    private static int numEi;
    private static int numDs;
    /**
     * Per-index cache of plain strings; a null slot means the entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long numCc;
    private static long numCm;
    private static int checkIndexA;
    private static int numBc;
    private static int numDn;
    private static long numAu;
    private static long numCv;
    private static int numEg;
    private static long replaceSeedA;
    private static int seedK;
    private static long indexE;
    private static int numDu;
    private static int numAs;
    private static int numDa;
    private static long numCy2;
    private static int numDk;
    private static long numCf;
    private static int numAt;
    private static long numDv;
    private static int numCo;
    private static long indexD;
    private static long numEj;
    private static int numDg;
    private static long numBk;
    private static int expectedChar;

    static {
        // Each constant comes from Long.reverse or Integer.reverse, which reverse bit order, or
        // from x >>> n | x << -n, which rotates an int right by n mod 32 (~n + 1 equals -n). For
        // example, seedK uses n = 168, which is 8 mod 32, so 256 becomes 1; the trailing & ~0
        // keeps every bit.
        encodedStrings = Long.reverse(-2408415220960773181L);
        seedR = Long.reverse(6485183463413514240L);
        seedK = (256 >>> 168 | 256 << -168) & ~0;
        expectedIndexA = Long.reverse(-8893598684374287421L);
        expectedChar = 4194304 >>> 117 | 4194304 << ~117 + 1;
        expectedChar2 = Integer.reverse(-1);
        indexD = Long.reverse(-8893598684374287421L);
        divisorB = (48 >>> 132 | 48 << ~132 + 1) & ~0;
        maskB = -1 >>> 133 | -1 << -133;
        seedT = Long.reverse(-8893598684374287421L);
        arrayLenA = Integer.reverse(536870912);
        objIndexA = Long.reverse(-2408415220960773181L);
        indexE = Long.reverse(6485183463413514240L);
        replaceSeedB = 1610612809 >>> 253 | 1610612809 << ~253 + 1;
        charOffsetA = Integer.reverse(-1610612736);
        maskF = Long.reverse(-2408415220960773181L);
        replaceSeedA = Long.reverse(6485183463413514240L);
        jsonCodeA = (-2147483647 >>> 190 | -2147483647 << -190) & ~0;
        seedP = Long.reverse(-8893598684374287421L);
        pendingPackets = (896 >>> 39 | 896 << ~39 + 1) & ~0;
        arrayLenB = Long.reverse(-2408415220960773181L);
        argIndexB = Long.reverse(6485183463413514240L);
        indexC = (2097152 >>> 82 | 2097152 << ~82 + 1) & ~0;
        maskC = Long.reverse(-2408415220960773181L);
        seedL = Long.reverse(6485183463413514240L);
        codeA = (2359296 >>> 82 | 2359296 << ~82 + 1) & ~0;
        seedI = Long.reverse(-2408415220960773181L);
        seedC = Long.reverse(6485183463413514240L);
        checkIndexA = Integer.reverse(1342177280);
        expectedByte = Long.reverse(-2408415220960773181L);
        codeB = Long.reverse(6485183463413514240L);
        seedN = Integer.reverse(-805306368);
        errorSeedB = Long.reverse(-2408415220960773181L);
        arrayLenC = Long.reverse(6485183463413514240L);
        codeC = Integer.reverse(805306368);
        seedG = (-1 >>> 30 | -1 << -30) & ~0;
        errorArgCount = Long.reverse(-8893598684374287421L);
        numAn = 1703936 >>> 113 | 1703936 << -113;
        numAo = Long.reverse(-2408415220960773181L);
        numAp = Long.reverse(6485183463413514240L);
        numAq = (939524096 >>> 58 | 939524096 << ~58 + 1) & ~0;
        numAr = Long.reverse(-8893598684374287421L);
        numAs = (1006632960 >>> 186 | 1006632960 << -186) & ~0;
        numAt = (-1 >>> 36 | -1 << ~36 + 1) & ~0;
        numAu = Long.reverse(-8893598684374287421L);
        numAv = Integer.reverse(0);
        numAw = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
        numAx = Integer.reverse(1610612736);
        numAy = Integer.reverse(134217728);
        numAz = Long.reverse(-8893598684374287421L);
        numBa = Integer.reverse(0);
        numBb = Integer.reverse(-2013265920);
        numBc = Integer.reverse(-1);
        numBd = Long.reverse(-8893598684374287421L);
        numBe = 73728 >>> 76 | 73728 << ~76 + 1;
        numBf = Long.reverse(-2408415220960773181L);
        numBg = Long.reverse(6485183463413514240L);
        numBh = Integer.reverse(0);
        numBi = Integer.reverse(-939524096);
        numBj = Long.reverse(-2408415220960773181L);
        numBk = Long.reverse(6485183463413514240L);
        numBl = Integer.reverse(671088640);
        numBm = Long.reverse(-2408415220960773181L);
        numBn = Long.reverse(6485183463413514240L);
        numBo = (12288 >>> 171 | 12288 << -171) & ~0;
        numBp = 336 >>> 164 | 336 << -164;
        numBq = Integer.reverse(-1);
        numBr = Long.reverse(-8893598684374287421L);
        seedQ = (0 >>> 33 | 0 << -33) & ~0;
        numBt = 738197504 >>> 121 | 738197504 << ~121 + 1;
        numBu = Long.reverse(-2408415220960773181L);
        numBv = Long.reverse(6485183463413514240L);
        numBw = Integer.reverse(-402653184);
        numBx = Integer.reverse(-1);
        numBy = Long.reverse(-8893598684374287421L);
        numBz = Integer.reverse(0);
        numCa = Integer.reverse(402653184);
        numCb = Long.reverse(-2408415220960773181L);
        numCc = Long.reverse(6485183463413514240L);
        numCd = Integer.reverse(-1744830464);
        numCe = Long.reverse(-2408415220960773181L);
        numCf = Long.reverse(6485183463413514240L);
        numCg = 100663296 >>> 24 | 100663296 << ~24 + 1;
        numCh = Integer.reverse(1476395008);
        numCi = Long.reverse(-2408415220960773181L);
        numCj = Long.reverse(6485183463413514240L);
        numCk = (0 >>> 164 | 0 << -164) & ~0;
        numCl = Integer.reverse(-671088640);
        numCm = Long.reverse(-2408415220960773181L);
        numCn = Long.reverse(6485183463413514240L);
        numCo = Integer.reverse(939524096);
        numCp = Long.reverse(-2408415220960773181L);
        numCq = Long.reverse(6485183463413514240L);
        numCr = 0 >>> 73 | 0 << ~73 + 1;
        numCs = (-402653184 >>> 91 | -402653184 << ~91 + 1) & ~0;
        numCt = Long.reverse(-8893598684374287421L);
        numCu = (15728640 >>> 83 | 15728640 << -83) & ~0;
        numCv = Long.reverse(-2408415220960773181L);
        numCw = Long.reverse(6485183463413514240L);
        numCx = (-536870909 >>> 61 | -536870909 << -61) & ~0;
        numCy2 = Long.reverse(-8893598684374287421L);
        numCz = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
        numDa = 0 >>> 58 | 0 << -58;
        numDb = Integer.reverse(Integer.MIN_VALUE);
        numDc = Integer.reverse(0);
        numDd = Integer.reverse(67108864);
        numDe = Integer.reverse(-1);
        numDf = Long.reverse(-8893598684374287421L);
        numDg = Integer.reverse(Integer.MIN_VALUE);
        numDh = (0 >>> 252 | 0 << ~252 + 1) & ~0;
        numDi = Integer.reverse(Integer.MIN_VALUE);
        numDj = Integer.reverse(0);
        numDk = (0 >>> 185 | 0 << ~185 + 1) & ~0;
        numDl = (0 >>> 140 | 0 << -140) & ~0;
        numDm = (536870916 >>> 157 | 536870916 << ~157 + 1) & ~0;
        numDn = Integer.reverse(-1);
        numDo = Long.reverse(-8893598684374287421L);
        numDp = 32768 >>> 142 | 32768 << ~142 + 1;
        numDq = Integer.reverse(1140850688);
        numDr = Long.reverse(-8893598684374287421L);
        numDs = 9175040 >>> 82 | 9175040 << ~82 + 1;
        numDt = Long.reverse(-8893598684374287421L);
        numDu = 288 >>> 3 | 288 << ~3 + 1;
        numDv = Long.reverse(-2408415220960773181L);
        numDw = Long.reverse(6485183463413514240L);
        numDx = (16384 >>> 46 | 16384 << ~46 + 1) & ~0;
        numDy = Integer.reverse(Integer.MIN_VALUE);
        numDz = Integer.reverse(Integer.MIN_VALUE);
        numEa = Integer.reverse(-1543503872);
        numEb = -1 >>> 44 | -1 << -44;
        numEc = Long.reverse(-8893598684374287421L);
        numEd = (0 >>> 148 | 0 << -148) & ~0;
        numEe = (0 >>> 63 | 0 << -63) & ~0;
        numEf = Integer.reverse(Integer.MIN_VALUE);
        numEg = Integer.reverse(335544320);
        numEh = (40960 >>> 106 | 40960 << ~106 + 1) & ~0;
        numEi = Integer.reverse(1677721600);
        numEj = Long.reverse(-8893598684374287421L);
        syncFlagA = Integer.reverse(-469762048);
        syncFlagB = Long.reverse(-8893598684374287421L);
        // Both tables are allocated before loadStrings runs and before textA and textB are read,
        // because a(int, long) reads both arrays. numEg reverses 0x14000000 to 40 and numEh
        // rotates 40960 right by 10 to 40, so each table holds 40 slots.
        decryptedStrings = new String[numEg];
        encryptedStrings = new String[numEh];
        // Must run before the two calls below, which decrypt from the table this fills; reversing
        // the order would read null ciphertexts.
        loadStrings();
        textA = loadTextA(numEi, numEj);
        textB = loadTextB(syncFlagA, syncFlagB);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        // Any failure, such as an unavailable algorithm or a rejected key, is rethrown unchecked
        // out of the static initializer, so class initialization fails with
        // ExceptionInInitializerError.
        try {
            keySeed = -4333378357951870597L;
            // The key is the stored seed xored with a fixed mask; a(int, long) applies the same
            // mask, together with an extra 0x5a, to each caller's seed.
            long key = keySeed ^ 0x51700aec2a32a9e8L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (41 + 28),
                    (byte) (80 + 3), (byte) (33 + 14), (byte) (7 + 60), (byte) (51 + 15), (byte) (38 + 29),
                    (byte) (11 + 36), (byte) (22 + 58), 75, (byte) (13 + 54), (byte) (34 + 49), (byte) (21 + 32),
                    (byte) (68 + 12), (byte) (14 + 83), (byte) (9 + 91), (byte) (50 + 50), (byte) (38 + 67), 110,
                    (byte) (66 + 37)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (75 + 8)},
                    StandardCharsets.UTF_8));

            // The long is split into eight bytes, most significant first: byte i is (key << 8i)
            // >>> 56. For i = 0 that is bits 63 to 56, and for i = 7 bits 7 to 0; DESKeySpec reads
            // exactly these eight bytes.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            // With i at 1 the loop body runs once, with j = 0, and case 0 assigns slots 0 through
            // 39, every slot of the 40-entry table.
            int i = 1;
            for (int j = 0; j < i; j++) {
                switch (j) {
                    case 0:
                        // Each StringDecoder7 variant takes the encoded text, a byte and a
                        // selector value. The result must be Base64, since a(int, long) passes it
                        // to Base64.getDecoder() before decrypting.
                        encryptedStrings[0] = StringDecoder7.E("\u0543\u0581\u0556\u057d\u0569\u0590\u0550\u057b\u0592\u0552\u0584\u0595\u0554\u0588\u056f\u0566\u0579\u058d\u0597\u059a\u056b\u0551\u0590\u05a2\u0578\u0581\u0585\u0575\u055e\u0582\u0593\u0572",
                                (byte) 85, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0525\u050e\u0510\u0523\u0519\u04fc\u0512\u052d\u0539\u0531\u051e\u0543\u053f\u0532\u0519\u0537\u0526\u0501\u0538\u053e\u0508\u050c",
                                (byte) 85, 67);
                        encryptedStrings[2] = StringDecoder7.E("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0583\u056b\u058a\u058b\u0579\u056e\u0573\u0569\u0573\u0599\u055e\u0573\u055a\u0578\u059c\u05a4\u059b\u0564\u059f\u0583\u057a\u0598",
                                (byte) 85, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0529\u052f\u052f\u04fa\u0525\u04ec\u04ee\u0504\u0530\u052e\u0503\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u0173\u019e\u0191\u0185\u0171\u017f\u0192\u015b\u019d\u019d\u019d\u01a9\u018b\u01ad\u016a\u019f\u0183\u017b\u016a\u0189\u01a7\u0186\u016e\u0199\u01b3\u01ae\u0173\u0193\u01ba\u019e\u0194\u0181",
                                (byte) 85, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u0173\u019e\u0191\u0185\u0171\u017f\u0192\u015b\u019d\u019d\u019a\u0183\u0185\u0198\u018e\u0171\u0187\u01a2\u01ae\u01a6\u0193\u0173\u01a7\u01b4\u017a\u01b8\u017a\u01b9\u01b0\u01be\u0199\u01a2\u017b\u017c\u01b3\u018d\u01c2\u0183\u01a0\u019d\u0182\u01ac\u0194\u0191",
                                (byte) 85, 66);
                        encryptedStrings[6] = StringDecoder7.F("\u0562\u0560\u057a\u0557\u0566\u057a\u0578\u058d\u054e\u055f\u0564\u0559",
                                (byte) 85, 70);
                        encryptedStrings[7] = StringDecoder7.A("\u0173\u019e\u0191\u0185\u0171\u017f\u0192\u015b\u019d\u019d\u019d\u0180\u018c\u01a3\u01ab\u0187\u0185\u01a9\u01a5\u0185\u01a9\u016e\u01a4\u018c\u01a7\u0195\u0190\u0179\u01b4\u0197\u01a9\u01b4",
                                (byte) 85, 65);
                        encryptedStrings[8] = StringDecoder7.F("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0585\u0591\u0573\u0595\u0552\u0587\u056b\u0563\u0552\u0571\u058f\u0575\u0578\u0569\u05a2\u0574\u057c\u05a4\u0599\u0585\u0578\u05a0",
                                (byte) 85, 70);
                        encryptedStrings[9] = StringDecoder7.D("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0528\u0533\u0501\u0536\u0535\u0505\u053d\u0519\u04fe\u0518\u053b\u0513\u052e\u0545\u0512\u050e\u053e\u0527\u0549\u0521\u053d\u0540",
                                (byte) 85, 68);
                        encryptedStrings[10] = StringDecoder7.C("\u04e6\u0518\u0522\u04fb\u050b\u051a\u0507\u052c\u0522\u0504\u0503\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[11] = StringDecoder7.C("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0528\u04f1\u0521\u0532\u050c\u0531\u0516\u0529\u04fb\u050b\u053d\u04f4\u0519\u051d\u0543\u053e\u053a\u051b\u051f\u0527\u0535\u051b",
                                (byte) 85, 67);
                        encryptedStrings[12] = StringDecoder7.F("\u056a\u055e\u0545\u054c\u0547\u055b\u0583\u057c\u054f\u0573\u0572\u0586\u0567\u0593\u0561\u0592\u0574\u0593\u0572\u0576\u058f\u0567\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[13] = StringDecoder7.E("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0583\u0563\u0572\u0587\u058a\u058b\u0572\u059c\u054e\u057b\u0594\u0574\u0596\u05a2\u0590\u0562\u058e\u0590\u05a6\u0567\u0589\u0588",
                                (byte) 85, 69);
                        encryptedStrings[14] = StringDecoder7.A("\u015d\u015e\u0190\u0160\u019d\u0170\u0174\u017c\u0166\u01a7\u018c\u019c\u01ac\u01a6\u01ad\u01b2\u01a3\u019d\u01b1\u016d\u0190\u01b5\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings[15] = StringDecoder7.F("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0585\u0588\u0590\u058d\u0590\u0581\u056b\u0570\u0565\u0575\u056b\u0558\u0559\u0578\u055e\u0575\u0584\u057c\u058f\u05a7\u0580\u0576",
                                (byte) 85, 70);
                        encryptedStrings[16] = StringDecoder7.A("\u019e\u01a4\u01a4\u016f\u019a\u0161\u0163\u0179\u01a5\u01a3\u0178\u0171",
                                (byte) 85, 65);
                        encryptedStrings[17] = StringDecoder7.B("\u015c\u0163\u0172\u01a1\u018e\u017c\u0165\u0199\u0181\u017f\u01a2\u0171",
                                (byte) 85, 66);
                        encryptedStrings[18] = StringDecoder7.C("\u0520\u04e0\u04e1\u0510\u0526\u04ed\u0500\u0509\u050a\u04ec\u0513\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[19] = StringDecoder7.F("\u0544\u054b\u055a\u0589\u0576\u0564\u054d\u0581\u0569\u0567\u058a\u0559",
                                (byte) 85, 70);
                        encryptedStrings[20] = StringDecoder7.A("\u0195\u0155\u0156\u0185\u019b\u0162\u0175\u017e\u017f\u0161\u0188\u0171",
                                (byte) 85, 65);
                        encryptedStrings[21] = StringDecoder7.B("\u019e\u01a4\u01a4\u016f\u019a\u0161\u0163\u0179\u01a5\u01a3\u0178\u0171",
                                (byte) 85, 66);
                        encryptedStrings[22] = StringDecoder7.A("\u015c\u0163\u0172\u01a1\u018e\u017c\u0165\u0199\u0181\u017f\u01a2\u0171",
                                (byte) 85, 65);
                        encryptedStrings[23] = StringDecoder7.B("\u0195\u0155\u0156\u0185\u019b\u0162\u0175\u017e\u017f\u0161\u0188\u0171",
                                (byte) 85, 66);
                        encryptedStrings[24] = StringDecoder7.B("\u015c\u0163\u0172\u01a1\u018e\u017c\u0165\u0199\u0181\u017f\u01a2\u0171",
                                (byte) 85, 66);
                        encryptedStrings[25] = StringDecoder7.C("\u0520\u04e0\u04e1\u0510\u0526\u04ed\u0500\u0509\u050a\u04ec\u0513\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[26] = StringDecoder7.A("\u019e\u01a4\u01a4\u016f\u019a\u0161\u0163\u0179\u01a5\u01a3\u0178\u0171",
                                (byte) 85, 65);
                        encryptedStrings[27] = StringDecoder7.B("\u015c\u0163\u0172\u01a1\u018e\u017c\u0165\u0199\u0181\u017f\u01a2\u0171",
                                (byte) 85, 66);
                        encryptedStrings[28] = StringDecoder7.F("\u057d\u053d\u053e\u056d\u0583\u054a\u055d\u0566\u0567\u0549\u0570\u0559",
                                (byte) 85, 70);
                        encryptedStrings[29] = StringDecoder7.B("\u015c\u0163\u0172\u01a1\u018e\u017c\u0165\u0199\u0181\u017f\u01a2\u0171",
                                (byte) 85, 66);
                        encryptedStrings[30] = StringDecoder7.D("\u0520\u04e0\u04e1\u0510\u0526\u04ed\u0500\u0509\u050a\u04ec\u0513\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[31] = StringDecoder7.D("\u0529\u052f\u052f\u04fa\u0525\u04ec\u04ee\u0504\u0530\u052e\u0503\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[32] = StringDecoder7.A("\u019e\u01a4\u01a4\u016f\u019a\u0161\u0163\u0179\u01a5\u01a3\u0178\u0171",
                                (byte) 85, 65);
                        encryptedStrings[33] = StringDecoder7.B("\u01a0\u01a4\u0196\u0172\u0175\u0191\u0165\u019c\u0165\u01aa\u0178\u0171",
                                (byte) 85, 66);
                        encryptedStrings[34] = StringDecoder7.C("\u051a\u0519\u0517\u0503\u052b\u04fc\u04eb\u0523\u0522\u0512\u0521\u0509\u0503\u050f\u052a\u052d\u04f6\u052f\u052f\u0508\u051a\u050a\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings[35] = StringDecoder7.A("\u0191\u0178\u0174\u0170\u0174\u0183\u0175\u01a2\u0165\u0187\u0188\u0178\u018e\u01a0\u017a\u0199\u01aa\u0170\u01a1\u0175\u0176\u01a5\u01a2\u016b\u01ba\u0197\u018c\u01ae\u019a\u01c0\u01ac\u01b8\u0179\u0182\u01bf\u0195\u0184\u01c1\u01b5\u01bc\u01c7\u01bb\u01a4\u0199\u01a1\u01ce\u018f\u018b\u0192\u01d2\u01ab\u01b2\u01ce\u01af\u019c\u019d",
                                (byte) 85, 65);
                        encryptedStrings[36] = StringDecoder7.B("\u0197\u017e\u015a\u015f\u0196\u0173\u015f\u01aa\u0163\u0194\u0189\u01ac\u0198\u019a\u0190\u01b1\u01b1\u01ac\u01ae\u0171\u0175\u0173\u0196\u01aa\u0193\u01b3\u01bd\u01b1\u01ae\u0194\u0176\u0189\u019b\u01a0\u01c5\u018f\u01b4\u01b0\u01a2\u01be\u019e\u0181\u01a2\u01c3\u01a5\u01a6\u01d0\u0188\u018d\u01af\u01ce\u019f\u01b2\u01d2\u01cc\u01a9\u01c8\u01aa\u01a5\u01ce\u01bd\u01ce\u01c8\u01d2",
                                (byte) 85, 66);
                        encryptedStrings[37] = StringDecoder7.F("\u0562\u0560\u058c\u0547\u055f\u058a\u0589\u0591\u058b\u0580\u0554\u057d\u0592\u0576\u0584\u0557\u0575\u0584\u057a\u0586\u0598\u0556\u059d\u0572\u056f\u0597\u0597\u057d\u057e\u0580\u057a\u0565\u0597\u0579\u0594\u0580\u0567\u058a\u058b\u05a5\u0570\u05a7\u056e\u0567\u059e\u059f\u05b4\u058e\u0588\u0596\u057a\u058a\u0574\u05b0\u059a\u0597\u057c\u05b0\u057b\u059f\u05c1\u05a6\u05a4\u0599\u0596\u057d\u059f\u0583\u05a0\u0585\u058a\u0599\u05c7\u05c2\u05c9\u05a1\u05bf\u05ae\u05cb\u0591\u05c7\u05ad\u05b8\u05af\u05ce\u05b3\u0599\u05db\u05be\u05a2\u059a\u05d5\u05a1\u05a7\u05d8\u05c4\u05c9\u05c1\u05e7\u05c6\u05c5\u05b9\u05a7\u05d1\u05c3\u05e1\u05e6\u05c7\u05b2\u05c6\u05d5\u05ca\u05d7\u05cf\u05c8\u05f7\u05be\u05d7\u05c4\u05c5",
                                (byte) 85, 70);
                        encryptedStrings[38] = StringDecoder7.F("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0583\u0567\u058e\u0588\u058c\u0591\u056d\u0588\u0585\u0597\u057a\u059d\u0564\u0565",
                                (byte) 85, 70);
                        encryptedStrings[39] = StringDecoder7.A("\u017e\u0163\u019f\u0179\u0161\u015d\u017a\u015b\u01aa\u01a9\u0167\u0195\u01a4\u018a\u0184\u0189\u017c\u01a1\u01a5\u01ad\u0195\u017f\u017c\u017d",
                                (byte) 85, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u04e6\u0524\u04f9\u0520\u050c\u0533\u04f3\u051e\u0535\u04f5\u0527\u0538\u04f7\u052b\u0512\u0509\u051c\u0530\u053a\u053d\u050e\u04fc\u051c\u0524\u0519\u0504\u053c\u0540\u0514\u0503\u0502\u051c",
                                (byte) 85, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0582\u056b\u056d\u0580\u0576\u0559\u056f\u058a\u0596\u058e\u057b\u055a\u059d\u057c\u0577\u0578\u0570\u057c\u0571\u059a\u0572\u0577",
                                (byte) 85, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0526\u050e\u052d\u052e\u051c\u0511\u0516\u050c\u0516\u053c\u0501\u0517\u0521\u051a\u0540\u0502\u0536\u051d\u0541\u0544\u053b\u0546",
                                (byte) 85, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0516\u0524\u0505\u04ec\u04e9\u052a\u0525\u0522\u052f\u0500\u0521\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[4] = StringDecoder7.E("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0585\u0591\u0573\u0595\u0552\u0587\u056b\u0563\u0552\u0571\u058f\u0568\u057e\u058d\u056a\u055f\u0590\u056d\u059d\u0597\u0590\u0599",
                                (byte) 85, 69);
                        encryptedStrings[5] = StringDecoder7.A("\u0173\u019e\u0191\u0185\u0171\u017f\u0192\u015b\u019d\u019d\u019a\u0183\u0185\u0198\u018e\u0171\u0187\u01a2\u01ae\u01a6\u0193\u0173\u01a7\u01b4\u017a\u01b8\u017a\u01b9\u01b0\u01be\u0199\u01a2\u01b9\u01bf\u01a3\u01b2\u01ae\u01b0\u0188\u01a5\u01ca\u01c6\u01ba\u0191",
                                (byte) 85, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u052d\u0517\u04e1\u051a\u04ed\u051b\u0523\u04ea\u04ff\u0534\u0507\u0511\u050b\u04f6\u04fa\u04f3\u0511\u04fd\u053d\u052b\u0541\u0530\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings[7] = StringDecoder7.D("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0528\u050b\u0517\u052e\u0536\u0512\u0510\u0534\u0530\u0510\u0534\u04f9\u0501\u0545\u0501\u053f\u0548\u0523\u0522\u0549\u0521\u052c",
                                (byte) 85, 68);
                        encryptedStrings[8] = StringDecoder7.E("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0585\u0591\u0573\u0595\u0552\u0587\u056b\u0563\u0552\u0571\u058f\u0568\u058a\u0574\u0594\u056e\u0583\u057b\u058f\u05a8\u0562\u059e\u057f\u0581\u0582\u0595\u0576\u056e\u058b\u056f\u059b\u059c\u056b\u0579",
                                (byte) 85, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0528\u0533\u0501\u0536\u0535\u0505\u053d\u0519\u04fe\u0518\u053b\u0513\u0521\u04fa\u0533\u0518\u0542\u0531\u0528\u0515\u051d\u0527\u0503\u0546\u052b\u0523\u053d\u0524\u054c\u054b\u0540\u051e\u0533\u051c",
                                (byte) 85, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u015b\u015c\u0174\u0163\u0175\u015e\u019a\u0177\u0187\u018c\u0163\u0182\u016a\u0166\u0191\u0187\u0187\u017e\u0174\u018e\u01a7\u018f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[11] = StringDecoder7.E("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0585\u054e\u057e\u058f\u0569\u058e\u0573\u0586\u0558\u0568\u059a\u055f\u058d\u056c\u0596\u059b\u05a0\u0560\u0586\u0588\u0592\u05a0\u0599\u059e\u05a9\u0584\u05a7\u057e\u0567\u056d\u05a8\u056a\u0594\u0579",
                                (byte) 85, 69);
                        encryptedStrings[12] = StringDecoder7.B("\u0182\u0176\u015d\u0164\u015f\u0173\u019b\u0194\u0167\u018b\u018a\u0176\u0168\u016f\u019c\u01ac\u0172\u0169\u0172\u0191\u0194\u01a5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[13] = StringDecoder7.D("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0526\u0506\u0515\u052a\u052d\u052e\u0515\u053f\u04f1\u051e\u0537\u0512\u0533\u0524\u0503\u0505\u051c\u0527\u0509\u0543\u0528\u0517",
                                (byte) 85, 68);
                        encryptedStrings[14] = StringDecoder7.B("\u015d\u015e\u0190\u0160\u019d\u0170\u0174\u017c\u0166\u01a7\u018c\u0168\u017e\u0182\u01a4\u016c\u0180\u0186\u017f\u0170\u018b\u0170\u01a2\u01a4\u0198\u01a8\u01b5\u0178\u0187\u01ac\u017b\u01b2",
                                (byte) 85, 66);
                        encryptedStrings[15] = StringDecoder7.F("\u055b\u0586\u0579\u056d\u0559\u0567\u057a\u0543\u0585\u0585\u0585\u0588\u0590\u058d\u0590\u0581\u056b\u0570\u0565\u0575\u056b\u059f\u057c\u056a\u0598\u056c\u0590\u0590\u0565\u05a4\u0578\u0594",
                                (byte) 85, 70);
                        encryptedStrings[16] = StringDecoder7.E("\u0574\u0581\u056a\u0561\u054c\u0568\u0582\u057b\u0590\u0560\u056c\u0559",
                                (byte) 85, 69);
                        encryptedStrings[17] = StringDecoder7.C("\u050e\u0516\u04fd\u04f8\u04ec\u0525\u04fb\u050c\u052d\u04f6\u052f\u04f3\u0522\u0509\u0518\u051b\u0518\u0530\u050d\u0508\u053d\u050a\u0507\u0508",
                                (byte) 85, 67);
                        encryptedStrings[18] = StringDecoder7.B("\u019b\u018b\u017d\u0185\u019a\u017b\u0180\u0186\u0181\u0173\u0185\u0180\u019a\u019d\u0179\u0184\u016b\u0169\u0173\u0182\u0196\u017f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[19] = StringDecoder7.A("\u018b\u017e\u0179\u0176\u0171\u0176\u0172\u017b\u01a5\u017b\u0176\u0182\u017a\u018e\u0181\u018f\u018c\u0182\u01a5\u01ae\u01a2\u01a5\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings[20] = StringDecoder7.B("\u01a0\u0190\u017b\u019a\u016f\u0186\u0183\u0169\u0198\u01a1\u01a2\u017b\u0165\u019e\u01b0\u01a3\u01a5\u017c\u01a9\u0191\u018f\u01b5\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[21] = StringDecoder7.E("\u057c\u0548\u0576\u0587\u0589\u0563\u058d\u056a\u056f\u0560\u0568\u0559",
                                (byte) 85, 69);
                        encryptedStrings[22] = StringDecoder7.B("\u0172\u018e\u017e\u01a2\u01a4\u0166\u0195\u017a\u0173\u0187\u019c\u0175\u018f\u01ab\u016b\u0169\u016b\u0169\u017c\u01a0\u01a0\u017f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[23] = StringDecoder7.B("\u0195\u016b\u017f\u0173\u0165\u0190\u0189\u019d\u0188\u019e\u0176\u0195\u0180\u0188\u0186\u0185\u01b0\u0171\u016c\u017f\u01a7\u018f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[24] = StringDecoder7.E("\u056b\u0553\u0578\u0583\u057e\u058a\u055e\u055b\u055f\u0564\u0587\u054e\u0550\u058e\u0582\u0555\u0596\u056c\u0587\u0565\u0567\u058d\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[25] = StringDecoder7.A("\u0180\u0180\u0170\u017b\u015e\u0180\u0199\u0182\u0195\u0185\u0176\u0164\u018b\u016c\u016e\u0190\u0186\u017b\u01a5\u0175\u0190\u01a5\u017c\u017d",
                                (byte) 85, 65);
                        encryptedStrings[26] = StringDecoder7.F("\u056b\u055d\u0564\u057b\u0549\u0588\u0571\u0580\u056d\u0574\u0574\u0559",
                                (byte) 85, 70);
                        encryptedStrings[27] = StringDecoder7.E("\u058b\u0543\u054a\u0565\u055d\u058a\u0585\u0592\u0565\u054b\u0581\u0590\u0551\u0563\u0578\u056e\u0586\u0598\u0554\u0555\u0572\u0577\u0564\u0565",
                                (byte) 85, 69);
                        encryptedStrings[28] = StringDecoder7.D("\u04e8\u052e\u050e\u0506\u0503\u0504\u0506\u0515\u04f1\u0510\u0530\u0537\u0521\u0505\u0511\u04fb\u0509\u051a\u0537\u050e\u0538\u050a\u0507\u0508",
                                (byte) 85, 68);
                        encryptedStrings[29] = StringDecoder7.B("\u019a\u016c\u019b\u01a1\u018e\u017c\u0183\u0176\u0182\u0175\u019c\u019c\u0184\u0186\u018f\u0182\u01a5\u0182\u0191\u0172\u01b2\u018f\u017c\u017d",
                                (byte) 85, 66);
                        encryptedStrings[30] = StringDecoder7.C("\u04f6\u0516\u0523\u04fe\u052c\u04fd\u050f\u0531\u0500\u04ec\u04f6\u04fc",
                                (byte) 85, 67);
                        encryptedStrings[31] = StringDecoder7.A("\u018d\u0173\u0185\u0180\u016e\u015d\u0187\u017c\u01ab\u017e\u0196\u0171",
                                (byte) 85, 65);
                        encryptedStrings[32] = StringDecoder7.D("\u050e\u04e5\u04fb\u051a\u0507\u0505\u0505\u04ef\u050f\u0525\u0535\u04fc",
                                (byte) 85, 68);
                        encryptedStrings[33] = StringDecoder7.B("\u0191\u017e\u015e\u0186\u0195\u018f\u0195\u019f\u0197\u0181\u0184\u0171",
                                (byte) 85, 66);
                        encryptedStrings[34] = StringDecoder7.B("\u018f\u018e\u018c\u0178\u01a0\u0171\u0160\u0198\u0197\u0187\u0197\u0177\u01aa\u017b\u016c\u018f\u0170\u017e\u016e\u019f\u01ad\u0182\u0178\u01af\u01ae\u0171\u0185\u0194\u01a6\u0187\u0191\u018e",
                                (byte) 85, 66);
                        encryptedStrings[35] = StringDecoder7.B("\u0191\u0178\u0174\u0170\u0174\u0183\u0175\u01a2\u0165\u0187\u0188\u0178\u018e\u01a0\u017a\u0199\u01aa\u0170\u01a1\u0175\u0176\u01a5\u01a2\u016b\u01ba\u0197\u018c\u01ae\u019a\u01c0\u01ac\u01b8\u0179\u0182\u01bf\u0195\u0184\u01c1\u01b5\u01bc\u01c7\u01bb\u01a6\u01c4\u01c7\u0199\u01a2\u01bc\u01ba\u0189\u01a7\u018d\u01a2\u018d\u01ce\u01ba\u01d8\u0195\u01c6\u019a\u01bc\u01b4\u01cd\u01ca",
                                (byte) 85, 66);
                        encryptedStrings[36] = StringDecoder7.B("\u0197\u017e\u015a\u015f\u0196\u0173\u015f\u01aa\u0163\u0194\u0189\u01ac\u0198\u019a\u0190\u01b1\u01b1\u01ac\u01ae\u0171\u0175\u0173\u0196\u01aa\u0193\u01b3\u01bd\u01b1\u01ae\u0194\u0176\u0189\u019b\u01a0\u01c5\u018f\u01b4\u01b0\u01a2\u01be\u019e\u0181\u01a2\u01c3\u01a5\u01a6\u01d0\u0188\u018d\u01af\u01ce\u019f\u01b2\u01c7\u01b7\u01da\u01c3\u01cd\u01c5\u01c7\u019a\u01a8\u01dc\u01b5",
                                (byte) 85, 66);
                        encryptedStrings[37] = StringDecoder7.E("\u0562\u0560\u058c\u0547\u055f\u058a\u0589\u0591\u058b\u0580\u0554\u057d\u0592\u0576\u0584\u0557\u0575\u0584\u057a\u0586\u0598\u0556\u059d\u0572\u056f\u0597\u0597\u057d\u057e\u0580\u057a\u0565\u0597\u0579\u0594\u0580\u0567\u058a\u058b\u05a5\u0570\u05a7\u056e\u0567\u059e\u059f\u05b4\u058e\u0588\u0596\u057a\u058a\u0574\u05b0\u059a\u0597\u057c\u05b0\u057b\u059f\u05c1\u05a6\u05a4\u0599\u0596\u057d\u059f\u0583\u05a0\u0585\u058a\u0599\u05c7\u05c2\u05c9\u05a1\u05bf\u05ae\u05cb\u0591\u05c7\u05ad\u05b8\u05af\u05ce\u05b3\u0599\u05db\u05be\u05a2\u059a\u05d5\u05a1\u05a7\u05d8\u05c4\u05c9\u05c1\u05e7\u05c6\u05c5\u05b9\u05a7\u05d1\u05c3\u05e1\u05e9\u05c5\u05e3\u05c4\u05d2\u05ea\u05fb\u05d0\u05e4\u05f4\u05ff\u05d2\u05da\u05d0\u05cd\u05cf\u05f8\u05f2\u05bf\u05d2\u05db\u05f7",
                                (byte) 85, 69);
                        encryptedStrings[38] = StringDecoder7.C("\u04fe\u0529\u051c\u0510\u04fc\u050a\u051d\u04e6\u0528\u0528\u0527\u0537\u0518\u0519\u0525\u053a\u053e\u0529\u0529\u052a\u0529\u052e\u0541\u0512\u051a\u0519\u0536\u0546\u0507\u0515\u054b\u053f",
                                (byte) 85, 67);
                        encryptedStrings[39] = StringDecoder7.F("\u0566\u054b\u0587\u0561\u0549\u0545\u0562\u0543\u0592\u0591\u0551\u056e\u0585\u0566\u0565\u0594\u0572\u059a\u0598\u059a\u0568\u0559\u0577\u0599\u058c\u0572\u058e\u0580\u055c\u05a1\u0566\u0566",
                                (byte) 85, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u018a\u0199\u0160\u0181\u0160\u0173\u01a7\u0160\u01a5\u019e\u018c\u01a3\u017b\u01b0\u01a1\u01ad\u019f\u017f\u0182\u0191\u019f\u018f\u017c\u017d",
                                (byte) 85, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04f6\u0527\u052e\u051b\u04fb\u052f\u0504\u050d\u0514\u052e\u0529\u04fc",
                                (byte) 85, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from the cipher API leave this method, which has no
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument unchanged. The cast to T is unchecked and erased, so the compiler
     * accepts any Throwable and the JVM performs no checked-exception test; the RuntimeException
     * return type only lets callers write throw rethrow(x) so flow analysis sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap for the string call sites: binds each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The static method is found by the name in a one-byte array and a method descriptor
        // decrypted at run time. It is then adapted with asType to the (int, long)String type the
        // caller passes, and wrapped in a MutableCallSite so each linked site holds that handle.
        try {
            return new MutableCallSite(lookup.findStatic(MailSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0503\u0525\u0527\u0507\u052b\u054a\u0542\u0558\u0544\u0513\u0551\u0547\u0555\u054f\u0518\u053d\u055f\u055e\u0556\u055c\u0556\u052b",
                    (byte) 31, 70), MailSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose text includes the
            // requested site name and type; CallSiteLinker.link then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0480\u048f\u0463\u048c\u049a\u047c\u0491\u049a\u048b\u049c\u048d\u049b\u0114",
                    (byte) 31, 66) + name + StringDecoder7.A("\u00f7", (byte) 31, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the caller's seed and two fixed constants, so every wrapper's
        // seed argument must match the key its table entry was encrypted with.
        long key = seed ^ 0x5aL ^ 0x51700aec2a32a9e8L;
        // Only a null slot triggers decryption; once filled, later calls return the cached string
        // without creating a cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are obtained on each cache miss, so no cipher
                // state carries over between indices.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (24 + 45),
                        (byte) (57 + 26), (byte) (33 + 14), (byte) (15 + 52), 66, (byte) (4 + 63), (byte) (14 + 33), 80,
                        (byte) (67 + 8), (byte) (19 + 48), (byte) (73 + 10), (byte) (46 + 7), (byte) (78 + 2),
                        (byte) (8 + 89), (byte) (85 + 15), (byte) (82 + 18), (byte) (22 + 83), (byte) (13 + 97),
                        (byte) (13 + 90)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (29 + 39), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failures to obtain the algorithm become a RuntimeException with a decoded
                // message; key and padding errors further down are declared in the throws clause
                // instead.
                throw new RuntimeException(StringDecoder7.B("\u0112\u011f\u011e\u00e1\u0121\u011d\u0118\u0121\u012c\u011b\u00e8\u0126\u012a\u0123\u0126\u012c\u00ee\u0472\u0481\u0455\u047e\u048c\u046e\u0483\u048c\u047d\u048e\u047f\u048d",
                        (byte) 24, 66));
            }
            // Uses the same most-significant-first byte split as loadStrings: byte i is (key <<
            // 8i) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8. An index outside 0 to 39
            // throws ArrayIndexOutOfBoundsException, and a wrong key for that entry usually ends
            // in BadPaddingException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Uses cell 0. On first use it links a call site through bootstrapHandle, with this class's
     * lookup, a site name and the (int, long)String type, and caches the result; it then invokes
     * the site's target with index and seed. Called once from the static initializer to fill textA
     * with entry 38.
     */
    private static String loadTextA(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // Null means no thread has stored this cell yet. keep uses compareAndSet, so when two
        // threads race both continue with whichever entry was stored first.
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached in place of the site, so every later call rethrows the
                // same error from get() instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape. The int and long parameters and
            // the String cast supply it, and link has already checked that the target has this
            // type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // pass rethrows the caught Throwable as is, including checked exceptions from the
            // cipher code behind the site.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves a handle to c with the three-argument bootstrap type and caches it in cell 1. A
     * ReflectiveOperationException is first turned by failure into the matching LinkageError,
     * which is cached, so get() rethrows it on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MailSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Describes (Lookup, String, MethodType)Object, matching c's parameters and its Object return;
     * findStatic fails if the two differ.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Describes (int, long)String, the shape every wrapper invokes; link compares each site
     * target's type with it.
     */
    private static MethodType siteType() {
        Class<?>[] classes = {int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Cell 2; called once from the static initializer to fill textB with index 39. The linking and
     * caching work as in loadTextA.
     */
    private static String loadTextB(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3; sendEmail splits recipient addresses on the returned text. numDm rotates 0x20000004
     * right by 29 to get 33 and numDn is -1, so the index is 33.
     */
    private static String addressSeparator(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the prefix for the IllegalArgumentException thrown when an address does not
     * split into two pieces; numDq reverses 0x44000000 to 34.
     */
    private static String invalidAddressMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the log text for an EmailException, index 37.
     */
    private static String sendFailedMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6; gives the message for a null or empty body, index 36.
     */
    private static String emptyContentMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the message for a null or empty subject, index 35.
     */
    private static String emptySubjectMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8; gives the placeholder replaced by the code in the registration body, index 23.
     */
    private static String registerCodeToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9; gives the placeholder replaced by the player name in the registration body, index
     * 22.
     */
    private static String registerNameToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10; gives the text that joins the registration body lines, index 21.
     */
    private static String registerLineSeparator(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11; gives the code placeholder in the registration subject; numCd reverses 0x98000000
     * to 25.
     */
    private static String registerSubjectCodeToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12; gives the name placeholder in the registration subject; numCa reverses 0x18000000
     * to 24.
     */
    private static String registerSubjectNameToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13; gives the text that joins the login body lines, index 31.
     */
    private static String loginLineSeparator(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14; gives the code placeholder in the confirmation body, index 18.
     */
    private static String confirmationCodeToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15; gives the name placeholder in the confirmation body, index 17.
     */
    private static String confirmationNameToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16; gives the text that joins the confirmation body lines, index 16.
     */
    private static String confirmationLineSeparator(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17; gives the code placeholder in the confirmation subject; numBl reverses 0x28000000
     * to 20.
     */
    private static String confirmationSubjectCodeToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18; gives the name placeholder in the confirmation subject; numBi reverses 0xC8000000
     * to 19.
     */
    private static String confirmationSubjectNameToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19; gives the text appended to the exception when the configuration file is missing,
     * index 0.
     */
    private static String missingConfigMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20; gives the configuration key whose absence makes reloadState return early, index 1.
     */
    private static String hostnameKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21; gives the key for the sender value read with a default. expectedChar2 is -1 and
     * expectedChar rotates 2^22 right by 21, so the index is 2.
     */
    private static String emailFromKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22; gives the default for that sender value. maskB is -1 and divisorB rotates 48 right
     * by 4, so the index is 3.
     */
    private static String emailFromDefault(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 23; gives the port key; arrayLenA reverses 0x20000000 to 4.
     */
    private static String smtpPortKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 24; gives the session-mode key; charOffsetA reverses 0xA0000000 to 5.
     */
    private static String sessionStateKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 25; gives the session-mode default; jsonCodeA rotates 0x80000001 right by 30 (left by
     * 2) to get 6.
     */
    private static String sessionStateDefault(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 26; gives a key read with yml.get, so its value may be null; pendingPackets rotates 896
     * right by 7 to get 7.
     */
    private static String displayNameKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 27; gives the second key read with yml.get, whose value may also be null; indexC
     * rotates 2^21 right by 18 to get 8.
     */
    private static String passwordKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 28; gives the charset key; codeA rotates 0x240000 right by 18 to get 9.
     */
    private static String charsetKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 29; gives the charset default; checkIndexA reverses 0x50000000 to 10.
     */
    private static String charsetDefault(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 30; gives the content-type key; seedN reverses 0xD0000000 to 11.
     */
    private static String contentTypeKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 31; gives the content-type default. seedG is -1 and codeC reverses 0x30000000, so the
     * index is 12.
     */
    private static String contentTypeDefault(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 32; gives a key read with getString; numAn rotates 0x1A0000 right by 17 to get 13.
     */
    private static String serverKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 33; gives that key's default; numAq rotates 0x38000000 right by 26 to get 14.
     */
    private static String serverDefault(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 34; gives the debug-flag key. numAt is -1 and numAs rotates 0x3C000000 right by 26, so
     * the index is 15.
     */
    private static String debugKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 35; gives the code placeholder in the change body; numCo reverses 0x38000000 to 28.
     */
    private static String changeCodeToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 36; gives the name placeholder in the change body; numCl reverses 0xD8000000 to 27.
     */
    private static String changeNameToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 37; gives the text that joins the change body lines, index 26.
     */
    private static String changeLineSeparator(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 38; gives the code placeholder in the change subject; numCu rotates 0xF00000 right by
     * 19 to get 30.
     */
    private static String changeSubjectCodeToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 39; gives the name placeholder in the change subject; numCs rotates 0xE8000000 right by
     * 27 to get 29.
     */
    private static String changeSubjectNameToken(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 40, the last slot of the 41-cell array; gives the text that joins the recovery body
     * lines, index 5.
     */
    private static String recoveryLineSeparator(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches each linked call site (or its linkage failure) by cell index.
    private static final class CallSiteLinker {
        /**
         * Holds 41 slots: 0 and 2 to 40 belong to the string wrappers and 1 to the bootstrap
         * handle. An index outside 0 to 40 throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);
        /**
         * get() returns value only when error is null; a cached failure always wins.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes the new entry only if the slot is still empty, then returns whatever the slot
         * holds. A thread that loses the race receives the winner's entry and its own result is
         * discarded.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link fails the same way each
         * time instead of being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap with args spread as (lookup, name, type), requires a CallSite back,
         * and requires its target's type to equal args[2] exactly. Errors pass through unchanged;
         * any other Throwable, including the two checks here, becomes BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, calls it with
         * args, and passes the result through an identity handle for the class in args[2], which
         * casts it to that class. Failures are wrapped the same way as in link.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError a JVM link would raise. A
         * LinkageError cause is returned as is; otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, each keeping the
         * original message.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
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

                // The new error's cause is the exception's own cause when there is one, otherwise
                // the exception itself, so the stack trace leads back to the first failure.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return error;
            }
        }

        /**
         * Works the same way as MailSender.rethrow: erasure makes the cast a no-op, so checked
         * exceptions from invokeExact leave the wrappers without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
