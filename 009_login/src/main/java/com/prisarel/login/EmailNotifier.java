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

import lombok.Generated;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

public class EmailNotifier implements TwoFactorMessenger {

    // Keys handed to the string lookup sites.
    private static final long PLAIN_KEY = Long.reverse(-2605936497025438019L);
    private static final long MIXED_KEY = Long.reverse(3014555837932940989L)
            ^ Long.reverse(-1008806316530991104L);

    private static String[] decrypted;
    private static String[] encrypted;
    private static long keySeed;
    private static final String SPARE_TEXT;
    private static final String EXTRA_TEXT;

    private boolean enabled;
    private final PluginContext plugin;
    private EmailSettings settings;
    private final TaskScheduler scheduler;

    static {
        decrypted = new String[40];
        encrypted = new String[40];
        loadEncryptedStrings();
        SPARE_TEXT = spareText(38, MIXED_KEY);
        EXTRA_TEXT = extraText(39, MIXED_KEY);
    }

    @Override
    public void sendConfirmation(AccountRecord account, PlayerSession player, String address) {
        String name = player.getName();
        String code = RandomText.generate(CharacterSets.CODE, 6);
        CodeTracker.instance.set(account, code, CodeType.CONFIRMATION);
        String body = String.join(confirmationLineSeparator(16, PLAIN_KEY),
                LocalizedMessages.lines(Messages.CONFIRMATION_BODY, new Object[0]))
                .replace(confirmationBodyNameToken(17, MIXED_KEY), name)
                .replace(confirmationBodyCodeToken(18, MIXED_KEY), code);
        sendEmailAsync(address, LocalizedMessages.text(Messages.CONFIRMATION_SUBJECT, new Object[0])
                .replace(confirmationSubjectNameToken(19, PLAIN_KEY), name)
                .replace(confirmationSubjectCodeToken(20, MIXED_KEY), code), body, sent -> {
            if (!sent) {
                CodeTracker.instance.set(account, (String) null, (CodeType) null);
            }
        });
    }

    @Generated
    public EmailSettings getSettings() {
        return settings;
    }

    private boolean sendEmail(String address, String subject, String content) {
        if (!enabled) {
            return false;
        }
        if (settings == null) {
            return false;
        }
        if (address.split(addressSeparator(33, PLAIN_KEY)).length != 2) {
            throw new IllegalArgumentException(invalidAddressMessage(34, MIXED_KEY) + address);
        }
        if (subject != null && !subject.isEmpty()) {
            if (content != null && !content.isEmpty()) {
                HtmlEmail email = new HtmlEmail();
                email.setHostName(settings.host);
                email.setAuthenticator(new DefaultAuthenticator(settings.username, settings.password));
                email.setSmtpPort(settings.port);
                email.setCharset(settings.charset);
                email.setDebug(settings.debug);
                email.setSSLCheckServerIdentity(true);
                switch (settings.encryption.ordinal()) {
                    case 1:
                        {
                            email.setStartTLSEnabled(true);
                            break;
                        }
                    case 2:
                        {
                            email.setSSLOnConnect(true);
                            email.setSslSmtpPort(Integer.toString(settings.port));
                            break;
                        }
                    default:
                        break;
                }
                try {
                    email.setFrom(settings.fromAddress, settings.fromName);
                    email.addTo(address);
                    email.setSubject(subject);
                    email.setContent(content, settings.contentType);
                    email.send();
                    return true;
                } catch (EmailException e) {
                    PluginLogger.error(sendFailureMessage(37, MIXED_KEY), e, new Object[0]);
                    return false;
                }
            }
            throw new IllegalArgumentException(missingContentMessage(36, PLAIN_KEY));
        }
        throw new IllegalArgumentException(missingSubjectMessage(35, PLAIN_KEY));
    }

    @Generated
    public TaskScheduler getScheduler() {
        return scheduler;
    }

    public void sendEmailAsync(String address, String subject, String content, @Nullable Consumer<Boolean> callback) {
        scheduler.newTask(true).run(() -> {
            boolean sent = sendEmail(address, subject, content);
            if (callback != null) {
                callback.accept(sent);
            }
        });
    }

    @Override
    public void sendAlert(AccountRecord account, PlayerSession player, String detail) {
        String address = account.getData().getEmail();
        String separator = alertLineSeparator(32, PLAIN_KEY);
        Messages bodyMessage = Messages.ALERT_BODY;
        Object[] bodyArgs = new Object[1];
        bodyArgs[0] = detail;
        String body = String.join(separator, LocalizedMessages.lines(bodyMessage, player, bodyArgs));
        Messages subjectMessage = Messages.ALERT_SUBJECT;
        Object[] subjectArgs = new Object[1];
        subjectArgs[0] = detail;
        sendEmailAsync(address, LocalizedMessages.text(subjectMessage, player, subjectArgs), body, null);
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = -4794845104766735468L;
            long key = keySeed ^ 0xe215efa230055f5aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[1] = StringDecoder7.C("", (byte) 88, 67);
                        encrypted[2] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[3] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[4] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[6] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[7] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[8] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[9] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[10] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[11] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[12] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[13] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[14] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[15] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[16] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[17] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[18] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[19] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[20] = StringDecoder7.C("", (byte) 88, 67);
                        encrypted[21] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[22] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[23] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[24] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[25] = StringDecoder7.C("", (byte) 88, 67);
                        encrypted[26] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[27] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[28] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[29] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[30] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[31] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[32] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[33] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[34] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[35] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[36] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[37] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[38] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[39] = StringDecoder7.B("", (byte) 88, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[1] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[2] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[3] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[4] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[5] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[6] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[7] = StringDecoder7.C("", (byte) 88, 67);
                        encrypted[8] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[9] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[10] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[11] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[12] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[13] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[14] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[15] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[16] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[17] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[18] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[19] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[20] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[21] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[22] = StringDecoder7.F("", (byte) 88, 70);
                        encrypted[23] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[24] = StringDecoder7.C("", (byte) 88, 67);
                        encrypted[25] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[26] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[27] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[28] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[29] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[30] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[31] = StringDecoder7.C("", (byte) 88, 67);
                        encrypted[32] = StringDecoder7.A("", (byte) 88, 65);
                        encrypted[33] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[34] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[35] = StringDecoder7.C("", (byte) 88, 67);
                        encrypted[36] = StringDecoder7.D("", (byte) 88, 68);
                        encrypted[37] = StringDecoder7.E("", (byte) 88, 69);
                        encrypted[38] = StringDecoder7.B("", (byte) 88, 66);
                        encrypted[39] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("", (byte) 88, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("", (byte) 88, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void sendNotice(AccountRecord account, PlayerSession player, String detail) {
        String address = account.getData().getEmail();
        String separator = noticeLineSeparator(31, MIXED_KEY);
        Messages bodyMessage = Messages.NOTICE_BODY;
        Object[] bodyArgs = new Object[1];
        bodyArgs[0] = detail;
        String body = String.join(separator, LocalizedMessages.lines(bodyMessage, player, bodyArgs));
        Messages subjectMessage = Messages.NOTICE_SUBJECT;
        Object[] subjectArgs = new Object[1];
        subjectArgs[0] = detail;
        sendEmailAsync(address, LocalizedMessages.text(subjectMessage, player, subjectArgs), body, null);
    }

    @Override
    public void load() {
        ConfigSection section = plugin.getEmailConfig();
        if (section == null) {
            throw new IllegalStateException(this + missingSectionMessage(0, PLAIN_KEY));
        }
        String user = section.get(userPath(1, MIXED_KEY));
        if (user == null) {
            return;
        }
        String sender = section.getString(senderPath(2, PLAIN_KEY), senderDefault(3, MIXED_KEY));
        if (sender.isEmpty()) {
            sender = user;
        }
        int port = section.getInt(portPath(4, PLAIN_KEY), 587);
        EmailEncryption encryption = EmailEncryption.resolve(section.getString(encryptionPath(5,
                PLAIN_KEY), encryptionDefault(6, PLAIN_KEY)), port);
        settings = new EmailSettings(user,
                section.get(passwordPath(7, MIXED_KEY)), sender,
                section.get(senderNamePath(8, MIXED_KEY)),
                section.getString(hostPath(9, PLAIN_KEY), hostDefault(10, MIXED_KEY)),
                section.getString(charsetPath(11, PLAIN_KEY), charsetDefault(12, MIXED_KEY)),
                section.getString(contentTypePath(13, MIXED_KEY), contentTypeDefault(14, MIXED_KEY)),
                port, encryption,
                section.getBoolean(debugPath(15, MIXED_KEY), false));
        enabled = true;
    }

    @Generated
    public PluginContext getPlugin() {
        return plugin;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EmailNotifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 116, 69), EmailNotifier.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 116, 68) + name
                    + StringDecoder7.E("", (byte) 116, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the table entry at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x4fL ^ 0xe215efa230055f5aL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 125, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public void sendRecovery(AccountRecord account, PlayerSession player) {
        String name = player.getName();
        String address = account.getData().getEmail();
        if (!CodeTracker.instance.has(account, CodeType.RECOVERY)) {
            String code = RandomText.generate(CharacterSets.CODE, 6);
            CodeTracker.instance.set(account, code, CodeType.RECOVERY);
            String body = String.join(recoveryLineSeparator(26, PLAIN_KEY),
                    LocalizedMessages.lines(Messages.RECOVERY_BODY, new Object[0]))
                    .replace(recoveryBodyNameToken(27, MIXED_KEY), name)
                    .replace(recoveryBodyCodeToken(28, PLAIN_KEY), code);
            sendEmailAsync(address, LocalizedMessages.text(Messages.RECOVERY_SUBJECT, new Object[0])
                    .replace(recoverySubjectNameToken(29, MIXED_KEY), name)
                    .replace(recoverySubjectCodeToken(30, PLAIN_KEY), code), body, sent -> {
                if (!sent) {
                    CodeTracker.instance.set(account, (String) null, (CodeType) null);
                }
            });
        }
    }

    @Generated
    public EmailNotifier(TaskScheduler scheduler, PluginContext plugin) {
        this.scheduler = scheduler;
        this.plugin = plugin;
    }

    @Override
    public void sendVerification(AccountRecord account, PlayerSession player) {
        String name = player.getName();
        String address = account.getData().getEmail();
        if (!CodeTracker.instance.has(account, CodeType.VERIFICATION)) {
            String code = RandomText.generate(CharacterSets.CODE, 6);
            CodeTracker.instance.set(account, code, CodeType.VERIFICATION);
            String body = String.join(verificationLineSeparator(21, MIXED_KEY),
                    LocalizedMessages.lines(Messages.VERIFICATION_BODY, new Object[0]))
                    .replace(verificationBodyNameToken(22, PLAIN_KEY), name)
                    .replace(verificationBodyCodeToken(23, MIXED_KEY), code);
            sendEmailAsync(address, LocalizedMessages.text(Messages.VERIFICATION_SUBJECT, new Object[0])
                    .replace(verificationSubjectNameToken(24, MIXED_KEY), name)
                    .replace(verificationSubjectCodeToken(25, PLAIN_KEY), code), body, sent -> {
                if (!sent) {
                    CodeTracker.instance.set(account, (String) null, (CodeType) null);
                }
            });
        }
    }

    @Override
    @Generated
    public boolean isEnabled() {
        return enabled;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each lookup site links lazily on first use and then calls the decrypting method.
    private static String spareText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EmailNotifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String extraText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String confirmationBodyCodeToken(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String confirmationBodyNameToken(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String confirmationLineSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String confirmationSubjectCodeToken(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String confirmationSubjectNameToken(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String addressSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidAddressMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String sendFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingContentMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSubjectMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String alertLineSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String noticeLineSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingSectionMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String userPath(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String senderPath(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String senderDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String portPath(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String encryptionPath(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String encryptionDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String passwordPath(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String senderNamePath(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostPath(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String hostDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String charsetPath(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String charsetDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String contentTypePath(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String contentTypeDefault(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String debugPath(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String recoveryBodyCodeToken(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String recoveryBodyNameToken(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String recoveryLineSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String recoverySubjectCodeToken(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String recoverySubjectNameToken(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verificationBodyCodeToken(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verificationBodyNameToken(int index, long key) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verificationLineSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verificationSubjectCodeToken(int index, long key) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String verificationSubjectNameToken(int index, long key) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(41);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
