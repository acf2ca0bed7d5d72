/*
 * Sends verification codes and notice emails over SMTP, with settings taken from a configuration
 * section. reset() reads host, port, credentials, charset, security mode and debug flag into an
 * AccountData2 and sets enabled. Until reset() has done so, sendMail() returns false. The code
 * senders store a six-character code on the account through AccountManager.defaultUnique, fill
 * message templates and pass the mail to sendMailAsync, which runs sendMail on the scheduler's
 * executor and clears the stored code if delivery fails. Configuration keys, placeholders,
 * separators and error texts come from linkedString, which links a cached call site per cell and
 * returns one entry of a string table loaded in the static initializer.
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

public class EmailSender implements AuthHandler {

    // Key passed along with every encrypted string lookup.
    private static final long STRING_KEY = Long.reverse(-8246030082556866767L);

    /**
     * Set only by loadEncodedStrings, where it is XORed with a constant to form the eight key
     * bytes; no other method reads it.
     */
    private static long keySeed;

    /**
     * Lazily filled cache indexed 0 to 39; a null slot means a() has not yet produced that entry.
     */
    private static String[] decryptedStrings;

    /**
     * Base64 text per index, written once by loadEncodedStrings; a() turns the entry at the same
     * index into the cached string.
     */
    private static String[] encodedStrings;

    /**
     * Resolved during class initialization through cell 0 and table index 38, so a failure
     * anywhere in the string machinery surfaces as a class initialization error rather than on
     * first use.
     */
    private static final String PRELOADED_TEXT;

    private static final String PRELOADED_SECOND_TEXT;

    static {
        // Both arrays must exist before loadEncodedStrings writes into one and linkedString reads
        // through the other; reordering these statements would cause a NullPointerException during
        // class initialization.
        decryptedStrings = new String[40];
        encodedStrings = new String[40];
        loadEncodedStrings();
        PRELOADED_TEXT = linkedString(0, 38, STRING_KEY);
        PRELOADED_SECOND_TEXT = linkedString(2, 39, STRING_KEY);
    }

    /**
     * Supplies the executor that sendMailAsync hands each send to.
     */
    private final CacheEventBridge scheduler;
    private final LoginDataStore plugin;

    /**
     * Null until reset finds the first configuration value; sendMail returns false while it is
     * null.
     */
    private AccountData2 settings;
    /**
     * Set only by reset, after settings has been assigned, and never cleared in this class.
     */
    private boolean enabled;

    public EmailSender(CacheEventBridge scheduler,
            LoginDataStore plugin) {
        this.scheduler = scheduler;
        this.plugin = plugin;
    }

    public LoginDataStore getPlugin() {
        return plugin;
    }

    @Override
    public void reset() {
        // Requires the secondary handle; without it reset fails with IllegalStateException, whose
        // message starts with this object's toString.
        CommandRegistry section = plugin.getSecondaryHandle();
        if (section == null) {
            throw new IllegalStateException(this + linkedString(4, 0, STRING_KEY));
        }

        String config = section.getOptionalString(linkedString(5, 1, STRING_KEY));
        // An absent first value returns early without touching settings or enabled, so any earlier
        // configuration stays in effect.
        if (config == null) {
            return;
        }

        String fallback = section.getString(linkedString(6, 2, STRING_KEY),
                linkedString(7, 3, STRING_KEY));
        // An empty value here falls back to the first configuration value, so leaving it blank
        // reuses that value.
        if (fallback.isEmpty()) {
            fallback = config;
        }
        // 587 is the default SMTP port
        int port = section.getInt(linkedString(8, 4, STRING_KEY), 587);
        // The mode is resolved from a configured string together with the port, so the port must
        // be read first.
        AuthMode2 mode = AuthMode2.resolve(section.getString(linkedString(9, 5, STRING_KEY),
                linkedString(10, 6, STRING_KEY)), port);
        // sendMail reads these values back by field, so each argument position must match the
        // AccountData2 constructor.
        settings = new AccountData2(
                config,
                section.getOptionalString(linkedString(11, 7, STRING_KEY)),
                fallback,
                section.getOptionalString(linkedString(12, 8, STRING_KEY)),
                section.getString(linkedString(13, 9, STRING_KEY), linkedString(14, 10, STRING_KEY)),
                section.getString(linkedString(15, 11, STRING_KEY), linkedString(16, 12, STRING_KEY)),
                section.getString(linkedString(17, 13, STRING_KEY), linkedString(18, 14, STRING_KEY)),
                port,
                mode,
                section.getBoolean(linkedString(19, 15, STRING_KEY), false)
        );
        // Set last so that a reset failing part way leaves enabled as it was.
        enabled = true;
    }

    /**
     * The callback, if any, receives sendMail's result on the executor thread. If sendMail throws
     * for a malformed address, subject or body, the callback is not called at all.
     */
    public void sendMailAsync(String to, String subject, String message, @Nullable Consumer<Boolean> callback) {
        scheduler.getExecutor().execute(true, () -> {
            boolean complete = sendMail(to, subject, message);
            if (callback != null) {
                callback.accept(complete);
            }
        });
    }

    @Override
    public void sendTypeACode(Account account, Player2 p, String email) {
        String name = p.getName();
        String key = CipherStrings.randomSpecString(CharsetSpec.CODE_CHARACTERS, 6);
        AccountManager.defaultUnique.setCode(account, key, MessageType.TYPE_A);

        String mailMessage = String.join(linkedString(22, 16, STRING_KEY), LanguageMessages.getMessages(Messages.MESSAGE_5));
        mailMessage = mailMessage.replace(linkedString(21, 17, STRING_KEY), name);
        mailMessage = mailMessage.replace(linkedString(20, 18, STRING_KEY), key);
        String message = LanguageMessages.getMessageString(Messages.MESSAGE_6);
        message = message.replace(linkedString(24, 19, STRING_KEY), name);
        message = message.replace(linkedString(23, 20, STRING_KEY), key);

        String finalMessage = mailMessage;
        // Subject first, then body: message holds the subject template and finalMessage the joined
        // body.
        sendMailAsync(email, message, finalMessage, result -> {
            if (!result) {
                // Clearing the code on failure matters because the B and C senders skip accounts
                // that already hold a code; without this, a failed mail would block any further
                // request.
                AccountManager.defaultUnique.setCode(account, null, null);
            }
        });
    }

    @Override
    public void sendTypeCCode(Account account, Player2 p) {
        String name = p.getName();
        String email = account.getProfile().getEmail();
        // A request while a TYPE_C code is pending sends nothing and keeps the old code, so
        // repeated requests cannot flood the inbox. The recipient is the email stored on the
        // profile.
        if (!AccountManager.defaultUnique.hasCode(account, MessageType.TYPE_C)) {
            String key = CipherStrings.randomSpecString(CharsetSpec.CODE_CHARACTERS, 6);
            AccountManager.defaultUnique.setCode(account, key, MessageType.TYPE_C);

            String mailMessage = String.join(linkedString(28, 21, STRING_KEY), LanguageMessages.getMessages(Messages.MESSAGE_7));
            mailMessage = mailMessage.replace(linkedString(27, 22, STRING_KEY), name);
            mailMessage = mailMessage.replace(linkedString(26, 23, STRING_KEY), key);
            String message = LanguageMessages.getMessageString(Messages.MESSAGE_8);
            message = message.replace(linkedString(30, 24, STRING_KEY), name);
            message = message.replace(linkedString(29, 25, STRING_KEY), key);

            String finalMessage = mailMessage;
            // If delivery fails, the code is removed, so the next request passes the hasCode check
            // and generates a fresh one.
            sendMailAsync(email, message, finalMessage, result -> {
                if (!result) {
                    AccountManager.defaultUnique.setCode(account, null, null);
                }
            });
        }
    }

    @Override
    public void sendTypeBCode(Account account, Player2 p) {
        String name = p.getName();
        String email = account.getProfile().getEmail();
        // Same flow as the TYPE_C sender, with MESSAGE_10 as the body template and MESSAGE_9 as
        // the subject template.
        if (!AccountManager.defaultUnique.hasCode(account, MessageType.TYPE_B)) {
            String key = CipherStrings.randomSpecString(CharsetSpec.CODE_CHARACTERS, 6);
            AccountManager.defaultUnique.setCode(account, key, MessageType.TYPE_B);

            String mailMessage = String.join(linkedString(33, 26, STRING_KEY), LanguageMessages.getMessages(Messages.MESSAGE_10));
            mailMessage = mailMessage.replace(linkedString(32, 27, STRING_KEY), name);
            mailMessage = mailMessage.replace(linkedString(31, 28, STRING_KEY), key);
            String message = LanguageMessages.getMessageString(Messages.MESSAGE_9);
            message = message.replace(linkedString(35, 29, STRING_KEY), name);
            message = message.replace(linkedString(34, 30, STRING_KEY), key);

            String finalMessage = mailMessage;
            sendMailAsync(email, message, finalMessage, result -> {
                if (!result) {
                    AccountManager.defaultUnique.setCode(account, null, null);
                }
            });
        }
    }

    @Override
    public void sendPrimaryNotice(Account account, Player2 p, String email) {
        String name = account.getProfile().getEmail();
        String message = String.join(linkedString(3, 31, STRING_KEY), LanguageMessages.getMessagesFor(Messages.MESSAGE_1, p, email));
        String mailMessage = LanguageMessages.formatMessageFor(Messages.MESSAGE_2, p, email);
        sendMailAsync(name, mailMessage, message, null);
    }

    @Override
    public void sendSecondaryNotice(Account account, Player2 p, String email) {
        String name = account.getProfile().getEmail();
        String message = String.join(linkedString(25, 32, STRING_KEY), LanguageMessages.getMessagesFor(Messages.MESSAGE_3, p, email));
        String mailMessage = LanguageMessages.formatMessageFor(Messages.MESSAGE_4, p, email);
        sendMailAsync(name, mailMessage, message, null);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns false when disabled or unconfigured, throws IllegalArgumentException for a malformed
     * address or a missing subject or body, returns true once send() completes and false after
     * logging an EmailException. It blocks for the whole SMTP exchange, which is why callers go
     * through sendMailAsync.
     */
    private boolean sendMail(String to, String subject, String message) {
        if (!enabled) {
            return false;
        }

        if (settings == null) {
            return false;
        }

        // The address must split into exactly two parts around the separator from table index 33.
        // String.split drops trailing empty strings, so an address ending in the separator yields
        // one part and is rejected.
        int addressParts = to.split(linkedString(36, 33, STRING_KEY)).length;
        if (addressParts != 2) {
            throw new IllegalArgumentException(linkedString(37, 34, STRING_KEY) + to);
        }
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(linkedString(40, 35, STRING_KEY));
        }
        if (message == null || message.isEmpty()) {
            throw new IllegalArgumentException(linkedString(39, 36, STRING_KEY));
        }

        // A fresh HtmlEmail per call keeps concurrent sends on the executor from sharing message
        // state.
        HtmlEmail email = new HtmlEmail();
        email.setHostName(settings.lastIp);
        email.setAuthenticator(new DefaultAuthenticator(settings.email, settings.ip));
        email.setSmtpPort(settings.loginAttempts);
        email.setCharset(settings.registrationIp);
        email.setDebug(settings.premium);
        // Host name verification is turned on for both the SSL and the STARTTLS paths.
        email.setSSLCheckServerIdentity(true);

        // SSL opens an encrypted connection on the configured port, which is also set as the SSL
        // port; TLS upgrades a plain connection through STARTTLS. With no default branch, any
        // other mode leaves both off and sends unencrypted.
        switch (settings.group) {
            case SSL:
                email.setSSLOnConnect(true);
                email.setSslSmtpPort(Integer.toString(settings.loginAttempts));
                break;
            case TLS:
                email.setStartTLSEnabled(true);
                break;
        }

        try {
            email.setFrom(settings.name, settings.password);
            email.addTo(to);
            email.setSubject(subject);
            // The content type comes from the settings, so the same body may be sent as HTML or
            // another type depending on configuration.
            email.setContent(message, settings.passwordHash);
            email.send();
            return true;
        } catch (EmailException e) {
            // Only EmailException is caught here; runtime failures inside commons-email escape to
            // the executor.
            ErrorLogger.error(linkedString(38, 37, STRING_KEY), e);
            return false;
        }
    }

    public AccountData2 getSettings() {
        return settings;
    }

    public CacheEventBridge getScheduler() {
        return scheduler;
    }

    // Fills the encoded string table; only the first pass runs, the other variants are never selected.
    private static void loadEncodedStrings() {
        try {
            keySeed = -8290352504895698498L;
            long key = keySeed ^ 0xca9529fb71ea490cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Key bytes are taken most significant first: byte i holds bits 63 minus 8i down to 56
            // minus 8i, so a key of 0x0102030405060708 gives the bytes 1, 2, 3 up to 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[14] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[25] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[27] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[28] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[29] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[33] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[37] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[38] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[39] = StringDecoder7.E("", (byte) 107, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 107, 69);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[23] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 107, 70);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[28] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[31] = StringDecoder7.B("", (byte) 107, 66);
                        encodedStrings[32] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[35] = StringDecoder7.D("", (byte) 107, 68);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 107, 67);
                        encodedStrings[37] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[38] = StringDecoder7.A("", (byte) 107, 65);
                        encodedStrings[39] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged. Because this runs in the static
            // initializer, it reaches callers as an ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the call site type requested by linkedString;
            // Linkage.site then checks that the adapted target type matches exactly.
            return new MutableCallSite(lookup.findStatic(EmailSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 40, 68),
                            EmailSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped with the requested name and type added to the message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 40, 65) + name
                    + StringDecoder7.E("", (byte) 40, 69) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap; decrypts and caches one entry of the encoded table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The lookup key is combined with two constants before being split into key bytes, in the
        // same byte order as in loadEncodedStrings.
        long derived = key ^ 0xfL ^ 0xca9529fb71ea490cL;
        // Each index is turned into text at most once per successful call; later calls return the
        // cached string without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 54, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, run through the cipher and read as UTF-8. A bad
            // entry throws one of the declared checked exceptions, which linkedString passes on
            // through sneakyThrow.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Each cell is one lazily linked call site that resolves through the bootstrap method.
    private static String linkedString(int cell, int index, long key) {
        // Cell 1 holds the bootstrap handle, so no string uses it; passing 1 here would cast a
        // MethodHandle to CallSite. Cells run from 0 to 40, matching the array size of 41.
        Linkage link = Linkage.cells.get(cell);
        if (link == null) {
            try {
                link = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                link = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) to String, which siteType()
            // and the check in Linkage.site guarantee.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the handle once and caches it in cell 1. A reflective failure is converted to a
     * LinkageError and cached as well, so every later lookup fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null) {
            try {
                link = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EmailSender.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                link = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                link = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    /**
     * Matches the signature of bootstrap: a lookup, a name and a method type in, an Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the signature of a(): an int index and a long key in, a String out.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Immutable record for one cell, holding either the linked value or the LinkageError from the
     * failed attempt.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first Linkage stored in a cell is kept; the method returns whatever the cell
         * holds, so a thread that loses the race uses the winner's value.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A failed cell throws its stored error on every call, never a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and requires a CallSite whose target type
         * equals arguments[2]. The ClassCastException and WrongMethodTypeException thrown inside
         * the try are themselves caught and wrapped, so callers see a BootstrapMethodError; any
         * Error passes through as is.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type is mapped:
         * IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException without a cause
         * becomes a NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
    }
}
