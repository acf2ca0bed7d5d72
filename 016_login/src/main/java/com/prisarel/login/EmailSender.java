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

public class EmailSender implements SessionStepListener {

    private static int sectionErrorIndex = Integer.reverse(0);
    private static long sectionErrorSeed = Long.reverse(8292040086578104425L);
    private static long sectionErrorMask;
    private static int addressPathIndex;
    private static long addressPathSeed;
    private static long addressPathMask;
    private static int namePathIndex;
    private static long namePathSeed;
    private static long namePathMask;
    private static int nameDefaultIndex;
    private static long nameDefaultSeed;
    private static int portPathIndex;
    private static int portPathIndexMask;
    private static long portPathSeed;
    private static int defaultPort;
    private static int securityPathIndex;
    private static long securityPathSeed;
    private static long securityPathMask;
    private static int securityDefaultIndex;
    private static long securityDefaultSeed;
    private static long securityDefaultMask;
    private static int passwordPathIndex;
    private static long passwordPathSeed;
    private static long passwordPathMask;
    private static int hostPathIndex;
    private static long hostPathSeed;
    private static int hostDefaultIndex;
    private static long hostDefaultSeed;
    private static int charsetPathIndex;
    private static int charsetPathIndexMask;
    private static long charsetPathSeed;
    private static int charsetDefaultIndex;
    private static long charsetDefaultSeed;
    private static int contentTypePathIndex;
    private static long contentTypePathSeed;
    private static int contentTypeDefaultIndex;
    private static long contentTypeDefaultSeed;
    private static long contentTypeDefaultMask;
    private static int debugPathIndex;
    private static int debugPathIndexMask;
    private static long debugPathSeed;
    private static int debugDefault;
    private static int enabledFlag;
    private static int confirmCodeLength;
    private static int confirmSeparatorIndex;
    private static long confirmSeparatorSeed;
    private static long confirmSeparatorMask;
    private static int confirmBodyArgCount;
    private static int confirmNameTokenIndex;
    private static long confirmNameTokenSeed;
    private static int confirmCodeTokenIndex;
    private static long confirmCodeTokenSeed;
    private static int confirmSubjectArgCount;
    private static int confirmSubjectNameTokenIndex;
    private static long confirmSubjectNameTokenSeed;
    private static long confirmSubjectNameTokenMask;
    private static int confirmSubjectCodeTokenIndex;
    private static int confirmSubjectCodeTokenIndexMask;
    private static long confirmSubjectCodeTokenSeed;
    private static int joinCodeLength;
    private static int joinSeparatorIndex;
    private static long joinSeparatorSeed;
    private static long joinSeparatorMask;
    private static int joinBodyArgCount;
    private static int joinNameTokenIndex;
    private static long joinNameTokenSeed;
    private static int joinCodeTokenIndex;
    private static long joinCodeTokenSeed;
    private static int joinSubjectArgCount;
    private static int joinSubjectNameTokenIndex;
    private static int joinSubjectNameTokenIndexMask;
    private static long joinSubjectNameTokenSeed;
    private static int joinSubjectCodeTokenIndex;
    private static long joinSubjectCodeTokenSeed;
    private static int leaveCodeLength;
    private static int leaveSeparatorIndex;
    private static int leaveSeparatorIndexMask;
    private static long leaveSeparatorSeed;
    private static int leaveBodyArgCount;
    private static int leaveNameTokenIndex;
    private static long leaveNameTokenSeed;
    private static long leaveNameTokenMask;
    private static int leaveCodeTokenIndex;
    private static long leaveCodeTokenSeed;
    private static int leaveSubjectArgCount;
    private static int leaveSubjectNameTokenIndex;
    private static int leaveSubjectNameTokenIndexMask;
    private static long leaveSubjectNameTokenSeed;
    private static int leaveSubjectCodeTokenIndex;
    private static int leaveSubjectCodeTokenIndexMask;
    private static long leaveSubjectCodeTokenSeed;
    private static int changeSeparatorIndex;
    private static long changeSeparatorSeed;
    private static long changeSeparatorMask;
    private static int changeBodyArgCount;
    private static int changeNameTokenIndex;
    private static int changeNameTokenIndexMask;
    private static long changeNameTokenSeed;
    private static int changeValueTokenIndex;
    private static int changeValueTokenIndexMask;
    private static long changeValueTokenSeed;
    private static int changeSubjectArgCount;
    private static int changeSubjectNameTokenIndex;
    private static long changeSubjectNameTokenSeed;
    private static int changeSubjectValueTokenIndex;
    private static long changeSubjectValueTokenSeed;
    private static int disabledResult;
    private static int unconfiguredResult;
    private static int addressSplitIndex;
    private static long addressSplitSeed;
    private static long addressSplitMask;
    private static int addressPartCount;
    private static int invalidAddressIndex;
    private static long invalidAddressSeed;
    private static long invalidAddressMask;
    private static int missingSubjectIndex;
    private static long missingSubjectSeed;
    private static int missingBodyIndex;
    private static long missingBodySeed;
    private static long missingBodyMask;
    private static int sslOnConnectFlag;
    private static int startTlsFlag;
    private static int sentResult;
    private static int sendFailedIndex;
    private static long sendFailedSeed;
    private static long sendFailedMask;
    private static int failedResult;
    private static int asyncFlag;
    private static int decodedCount;
    private static int encodedCount;
    private static int primaryTextIndex;
    private static long primaryTextSeed;
    private static long primaryTextMask;
    private static int secondaryTextIndex;
    private static int secondaryTextIndexMask;
    private static long secondaryTextSeed;
    private static long textKey;
    private static String[] decodedTexts;
    private static String[] encodedTexts;
    private static final String PRIMARY_TEXT;
    private static final String SECONDARY_TEXT;

    static {
        sectionErrorMask = Long.reverse(-6773413839565225984L);
        addressPathIndex = Integer.reverse(Integer.MIN_VALUE);
        addressPathSeed = Long.reverse(8292040086578104425L);
        addressPathMask = Long.reverse(-6773413839565225984L);
        namePathIndex = Integer.reverse(1073741824);
        namePathSeed = Long.reverse(8292040086578104425L);
        namePathMask = Long.reverse(-6773413839565225984L);
        nameDefaultIndex = (768 >>> 232 | 768 << -232) & ~0;
        nameDefaultSeed = Long.reverse(-3381290147566221207L);
        portPathIndex = Integer.reverse(536870912);
        portPathIndexMask = Integer.reverse(-1);
        portPathSeed = Long.reverse(-3381290147566221207L);
        defaultPort = (4696 >>> 227 | 4696 << ~227 + 1) & ~0;
        securityPathIndex = (83886080 >>> 184 | 83886080 << -184) & ~0;
        securityPathSeed = Long.reverse(8292040086578104425L);
        securityPathMask = Long.reverse(-6773413839565225984L);
        securityDefaultIndex = (100663296 >>> 120 | 100663296 << -120) & ~0;
        securityDefaultSeed = Long.reverse(8292040086578104425L);
        securityDefaultMask = Long.reverse(-6773413839565225984L);
        passwordPathIndex = Integer.reverse(-536870912);
        passwordPathSeed = Long.reverse(8292040086578104425L);
        passwordPathMask = Long.reverse(-6773413839565225984L);
        hostPathIndex = Integer.reverse(268435456);
        hostPathSeed = Long.reverse(-3381290147566221207L);
        hostDefaultIndex = 9216 >>> 202 | 9216 << ~202 + 1;
        hostDefaultSeed = Long.reverse(-3381290147566221207L);
        charsetPathIndex = 5 >>> 31 | 5 << -31;
        charsetPathIndexMask = Integer.reverse(-1);
        charsetPathSeed = Long.reverse(-3381290147566221207L);
        charsetDefaultIndex = Integer.reverse(-805306368);
        charsetDefaultSeed = Long.reverse(-3381290147566221207L);
        contentTypePathIndex = (12288 >>> 202 | 12288 << -202) & ~0;
        contentTypePathSeed = Long.reverse(-3381290147566221207L);
        contentTypeDefaultIndex = (1744830464 >>> 155 | 1744830464 << ~155 + 1) & ~0;
        contentTypeDefaultSeed = Long.reverse(8292040086578104425L);
        contentTypeDefaultMask = Long.reverse(-6773413839565225984L);
        debugPathIndex = Integer.reverse(1879048192);
        debugPathIndexMask = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
        debugPathSeed = Long.reverse(-3381290147566221207L);
        debugDefault = Integer.reverse(0);
        enabledFlag = 128 >>> 7 | 128 << ~7 + 1;
        confirmCodeLength = 1536 >>> 40 | 1536 << ~40 + 1;
        confirmSeparatorIndex = Integer.reverse(-268435456);
        confirmSeparatorSeed = Long.reverse(8292040086578104425L);
        confirmSeparatorMask = Long.reverse(-6773413839565225984L);
        confirmBodyArgCount = Integer.reverse(0);
        confirmNameTokenIndex = (8388608 >>> 115 | 8388608 << ~115 + 1) & ~0;
        confirmNameTokenSeed = Long.reverse(-3381290147566221207L);
        confirmCodeTokenIndex = 139264 >>> 237 | 139264 << ~237 + 1;
        confirmCodeTokenSeed = Long.reverse(-3381290147566221207L);
        confirmSubjectArgCount = Integer.reverse(0);
        confirmSubjectNameTokenIndex = 294912 >>> 110 | 294912 << ~110 + 1;
        confirmSubjectNameTokenSeed = Long.reverse(8292040086578104425L);
        confirmSubjectNameTokenMask = Long.reverse(-6773413839565225984L);
        confirmSubjectCodeTokenIndex = Integer.reverse(-939524096);
        confirmSubjectCodeTokenIndexMask = (-1 >>> 159 | -1 << ~159 + 1) & ~0;
        confirmSubjectCodeTokenSeed = Long.reverse(-3381290147566221207L);
        joinCodeLength = 3072 >>> 41 | 3072 << -41;
        joinSeparatorIndex = Integer.reverse(671088640);
        joinSeparatorSeed = Long.reverse(8292040086578104425L);
        joinSeparatorMask = Long.reverse(-6773413839565225984L);
        joinBodyArgCount = (0 >>> 120 | 0 << ~120 + 1) & ~0;
        joinNameTokenIndex = (336 >>> 100 | 336 << ~100 + 1) & ~0;
        joinNameTokenSeed = Long.reverse(-3381290147566221207L);
        joinCodeTokenIndex = Integer.reverse(1744830464);
        joinCodeTokenSeed = Long.reverse(-3381290147566221207L);
        joinSubjectArgCount = Integer.reverse(0);
        joinSubjectNameTokenIndex = Integer.reverse(-402653184);
        joinSubjectNameTokenIndexMask = Integer.reverse(-1);
        joinSubjectNameTokenSeed = Long.reverse(-3381290147566221207L);
        joinSubjectCodeTokenIndex = Integer.reverse(402653184);
        joinSubjectCodeTokenSeed = Long.reverse(-3381290147566221207L);
        leaveCodeLength = (-1073741824 >>> 125 | -1073741824 << -125) & ~0;
        leaveSeparatorIndex = Integer.reverse(-1744830464);
        leaveSeparatorIndexMask = Integer.reverse(-1);
        leaveSeparatorSeed = Long.reverse(-3381290147566221207L);
        leaveBodyArgCount = (0 >>> 96 | 0 << ~96 + 1) & ~0;
        leaveNameTokenIndex = Integer.reverse(1476395008);
        leaveNameTokenSeed = Long.reverse(8292040086578104425L);
        leaveNameTokenMask = Long.reverse(-6773413839565225984L);
        leaveCodeTokenIndex = (27648 >>> 42 | 27648 << ~42 + 1) & ~0;
        leaveCodeTokenSeed = Long.reverse(-3381290147566221207L);
        leaveSubjectArgCount = 0 >>> 144 | 0 << -144;
        leaveSubjectNameTokenIndex = Integer.reverse(939524096);
        leaveSubjectNameTokenIndexMask = -1 >>> 218 | -1 << ~218 + 1;
        leaveSubjectNameTokenSeed = Long.reverse(-3381290147566221207L);
        leaveSubjectCodeTokenIndex = (3801088 >>> 177 | 3801088 << ~177 + 1) & ~0;
        leaveSubjectCodeTokenIndexMask = Integer.reverse(-1);
        leaveSubjectCodeTokenSeed = Long.reverse(-3381290147566221207L);
        changeSeparatorIndex = (15360 >>> 201 | 15360 << -201) & ~0;
        changeSeparatorSeed = Long.reverse(8292040086578104425L);
        changeSeparatorMask = Long.reverse(-6773413839565225984L);
        changeBodyArgCount = 0 >>> 129 | 0 << ~129 + 1;
        changeNameTokenIndex = Integer.reverse(-134217728);
        changeNameTokenIndexMask = Integer.reverse(-1);
        changeNameTokenSeed = Long.reverse(-3381290147566221207L);
        changeValueTokenIndex = Integer.reverse(67108864);
        changeValueTokenIndexMask = -1 >>> 176 | -1 << -176;
        changeValueTokenSeed = Long.reverse(-3381290147566221207L);
        changeSubjectArgCount = Integer.reverse(0);
        changeSubjectNameTokenIndex = 4224 >>> 39 | 4224 << ~39 + 1;
        changeSubjectNameTokenSeed = Long.reverse(-3381290147566221207L);
        changeSubjectValueTokenIndex = Integer.reverse(1140850688);
        changeSubjectValueTokenSeed = Long.reverse(-3381290147566221207L);
        disabledResult = Integer.reverse(0);
        unconfiguredResult = Integer.reverse(0);
        addressSplitIndex = (143360 >>> 12 | 143360 << -12) & ~0;
        addressSplitSeed = Long.reverse(8292040086578104425L);
        addressSplitMask = Long.reverse(-6773413839565225984L);
        addressPartCount = Integer.reverse(1073741824);
        invalidAddressIndex = Integer.reverse(603979776);
        invalidAddressSeed = Long.reverse(8292040086578104425L);
        invalidAddressMask = Long.reverse(-6773413839565225984L);
        missingSubjectIndex = Integer.reverse(-1543503872);
        missingSubjectSeed = Long.reverse(-3381290147566221207L);
        missingBodyIndex = (2490368 >>> 144 | 2490368 << -144) & ~0;
        missingBodySeed = Long.reverse(8292040086578104425L);
        missingBodyMask = Long.reverse(-6773413839565225984L);
        sslOnConnectFlag = Integer.reverse(Integer.MIN_VALUE);
        startTlsFlag = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        sentResult = 16384 >>> 142 | 16384 << -142;
        sendFailedIndex = Integer.reverse(-469762048);
        sendFailedSeed = Long.reverse(8292040086578104425L);
        sendFailedMask = Long.reverse(-6773413839565225984L);
        failedResult = (0 >>> 80 | 0 << -80) & ~0;
        asyncFlag = 131072 >>> 17 | 131072 << -17;
        decodedCount = (2688 >>> 198 | 2688 << -198) & ~0;
        encodedCount = (688128 >>> 174 | 688128 << -174) & ~0;
        primaryTextIndex = Integer.reverse(335544320);
        primaryTextSeed = Long.reverse(8292040086578104425L);
        primaryTextMask = Long.reverse(-6773413839565225984L);
        secondaryTextIndex = Integer.reverse(-1811939328);
        secondaryTextIndexMask = Integer.reverse(-1);
        secondaryTextSeed = Long.reverse(-3381290147566221207L);
        decodedTexts = new String[decodedCount];
        encodedTexts = new String[encodedCount];
        loadTexts();
        PRIMARY_TEXT = primaryText(primaryTextIndex, primaryTextSeed ^ primaryTextMask);
        SECONDARY_TEXT = secondaryText(secondaryTextIndex & secondaryTextIndexMask, secondaryTextSeed);
    }

    private final LoginPlugin plugin;
    private final MessageProvider messages;
    private MessageSettings mailConfig;
    private boolean enabled;

    public EmailSender(LoginPlugin plugin, MessageProvider messages) {
        this.plugin = plugin;
        this.messages = messages;
    }

    @Override
    public void load() {
        ConfigSection settings = messages.getConfigSection();
        if (settings == null) {
            throw new IllegalStateException(this + sectionError(sectionErrorIndex, sectionErrorSeed ^ sectionErrorMask));
        }
        String mailFrom = settings.getOptionalString(addressPath(addressPathIndex, addressPathSeed ^ addressPathMask));
        if (mailFrom == null) {
            return;
        }
        String mailName = settings.getString(namePath(namePathIndex, namePathSeed ^ namePathMask), nameDefault(nameDefaultIndex, nameDefaultSeed));
        if (mailName.isEmpty()) {
            mailName = mailFrom;
        }
        int port = settings.getInt(portPath(portPathIndex & portPathIndexMask, portPathSeed), defaultPort);
        MailSecurity security = MailSecurity.parse(settings.getString(securityPath(securityPathIndex, securityPathSeed ^ securityPathMask), securityDefault(securityDefaultIndex, securityDefaultSeed ^ securityDefaultMask)), port);

        mailConfig = new MessageSettings(
                mailFrom,
                mailName,
                settings.getOptionalString(passwordPath(passwordPathIndex, passwordPathSeed ^ passwordPathMask)),
                settings.getString(hostPath(hostPathIndex, hostPathSeed), hostDefault(hostDefaultIndex, hostDefaultSeed)),
                settings.getString(charsetPath(charsetPathIndex & charsetPathIndexMask, charsetPathSeed), charsetDefault(charsetDefaultIndex, charsetDefaultSeed)),
                settings.getString(contentTypePath(contentTypePathIndex, contentTypePathSeed), contentTypeDefault(contentTypeDefaultIndex, contentTypeDefaultSeed ^ contentTypeDefaultMask)),
                port, security, settings.getBoolean(debugPath(debugPathIndex & debugPathIndexMask, debugPathSeed), debugDefault != 0)
        );
        this.enabled = enabledFlag != 0;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public LoginPlugin getPlugin() {
        return plugin;
    }

    public MessageProvider getMessages() {
        return messages;
    }

    public MessageSettings getMailConfig() {
        return mailConfig;
    }

    @Override
    public void notifyConfirm(AccountRecord account, AuthPlayer player, String email) {
        String playerName = player.getName();
        String notificationCode = RandomStringCipher.randomString(CodeAlphabet.chars, confirmCodeLength);
        CommandType.EMAIL.notify(account, notificationCode, NotificationKind.CONFIRM);
        String message = String.join(confirmSeparator(confirmSeparatorIndex, confirmSeparatorSeed ^ confirmSeparatorMask), Messenger.formatLines(MessageKey.CONFIRM_BODY, new Object[confirmBodyArgCount]))
                .replace(confirmNameToken(confirmNameTokenIndex, confirmNameTokenSeed), playerName)
                .replace(confirmCodeToken(confirmCodeTokenIndex, confirmCodeTokenSeed), notificationCode);
        String subject = Messenger.formatMessage(MessageKey.CONFIRM_SUBJECT, new Object[confirmSubjectArgCount])
                .replace(confirmSubjectNameToken(confirmSubjectNameTokenIndex, confirmSubjectNameTokenSeed ^ confirmSubjectNameTokenMask), playerName)
                .replace(confirmSubjectCodeToken(confirmSubjectCodeTokenIndex & confirmSubjectCodeTokenIndexMask, confirmSubjectCodeTokenSeed), notificationCode);
        send(email, subject, message, sent -> {
            if (!sent) {
                CommandType.EMAIL.notify(account, (String) null, (NotificationKind) null);
            }
        });
    }

    @Override
    public void notifyJoin(AccountRecord account, AuthPlayer player) {
        String playerName = player.getName();
        String playerEmail = account.getStore().getEmail();
        if (!CommandType.EMAIL.wasNotified(account, NotificationKind.PENDING)) {
            String notificationCode = RandomStringCipher.randomString(CodeAlphabet.chars, joinCodeLength);
            CommandType.EMAIL.notify(account, notificationCode, NotificationKind.PENDING);
            String message = String.join(joinSeparator(joinSeparatorIndex, joinSeparatorSeed ^ joinSeparatorMask), Messenger.formatLines(MessageKey.JOIN_BODY, new Object[joinBodyArgCount]))
                    .replace(joinNameToken(joinNameTokenIndex, joinNameTokenSeed), playerName)
                    .replace(joinCodeToken(joinCodeTokenIndex, joinCodeTokenSeed), notificationCode);
            String subject = Messenger.formatMessage(MessageKey.JOIN_SUBJECT, new Object[joinSubjectArgCount])
                    .replace(joinSubjectNameToken(joinSubjectNameTokenIndex & joinSubjectNameTokenIndexMask, joinSubjectNameTokenSeed), playerName)
                    .replace(joinSubjectCodeToken(joinSubjectCodeTokenIndex, joinSubjectCodeTokenSeed), notificationCode);
            send(playerEmail, subject, message, sent -> {
                if (!sent) {
                    CommandType.EMAIL.notify(account, (String) null, (NotificationKind) null);
                }
            });
        }
    }

    @Override
    public void notifyLeave(AccountRecord account, AuthPlayer player) {
        String playerName = player.getName();
        String playerEmail = account.getStore().getEmail();
        if (!CommandType.EMAIL.wasNotified(account, NotificationKind.ERROR)) {
            String notificationCode = RandomStringCipher.randomString(CodeAlphabet.chars, leaveCodeLength);
            CommandType.EMAIL.notify(account, notificationCode, NotificationKind.ERROR);
            String message = String.join(leaveSeparator(leaveSeparatorIndex & leaveSeparatorIndexMask, leaveSeparatorSeed), Messenger.formatLines(MessageKey.LEAVE_BODY, new Object[leaveBodyArgCount]))
                    .replace(leaveNameToken(leaveNameTokenIndex, leaveNameTokenSeed ^ leaveNameTokenMask), playerName)
                    .replace(leaveCodeToken(leaveCodeTokenIndex, leaveCodeTokenSeed), notificationCode);
            String subject = Messenger.formatMessage(MessageKey.LEAVE_SUBJECT, new Object[leaveSubjectArgCount])
                    .replace(leaveSubjectNameToken(leaveSubjectNameTokenIndex & leaveSubjectNameTokenIndexMask, leaveSubjectNameTokenSeed), playerName)
                    .replace(leaveSubjectCodeToken(leaveSubjectCodeTokenIndex & leaveSubjectCodeTokenIndexMask, leaveSubjectCodeTokenSeed), notificationCode);
            send(playerEmail, subject, message, sent -> {
                if (!sent) {
                    CommandType.EMAIL.notify(account, (String) null, (NotificationKind) null);
                }
            });
        }
    }

    @Override
    public void notifyChange(AccountRecord account, AuthPlayer player, String newPassword) {
        String playerName = player.getName();
        String playerEmail = account.getStore().getEmail();
        String message = String.join(changeSeparator(changeSeparatorIndex, changeSeparatorSeed ^ changeSeparatorMask), Messenger.formatLines(MessageKey.CHANGE_BODY, new Object[changeBodyArgCount]))
                .replace(changeNameToken(changeNameTokenIndex & changeNameTokenIndexMask, changeNameTokenSeed), playerName)
                .replace(changeValueToken(changeValueTokenIndex & changeValueTokenIndexMask, changeValueTokenSeed), newPassword);
        String subject = Messenger.formatMessage(MessageKey.CHANGE_SUBJECT, new Object[changeSubjectArgCount])
                .replace(changeSubjectNameToken(changeSubjectNameTokenIndex, changeSubjectNameTokenSeed), playerName)
                .replace(changeSubjectValueToken(changeSubjectValueTokenIndex, changeSubjectValueTokenSeed), newPassword);
        send(playerEmail, subject, message, null);
    }

    public void send(String email, String subject, String message, @Nullable Consumer<Boolean> callback) {
        plugin.getTaskRunner().submit(asyncFlag != 0, () -> {
            boolean success = deliver(email, subject, message);
            if (callback != null) {
                callback.accept(success);
            }
        });
    }

    private boolean deliver(String email, String subject, String message) {
        if (!enabled) {
            return disabledResult != 0;
        } else if (mailConfig == null) {
            return unconfiguredResult != 0;
        } else if (email.split(addressSplit(addressSplitIndex, addressSplitSeed ^ addressSplitMask)).length != addressPartCount) {
            throw new IllegalArgumentException(invalidAddress(invalidAddressIndex, invalidAddressSeed ^ invalidAddressMask) + email);
        } else if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(missingSubject(missingSubjectIndex, missingSubjectSeed));
        } else if (message == null || message.isEmpty()) {
            throw new IllegalArgumentException(missingBody(missingBodyIndex, missingBodySeed ^ missingBodyMask));
        }
        HtmlEmail email1 = new HtmlEmail();
        email1.setHostName(mailConfig.host);
        email1.setAuthenticator(new DefaultAuthenticator(mailConfig.username, mailConfig.password));
        email1.setSmtpPort(mailConfig.port);
        email1.setCharset(mailConfig.charset);
        email1.setDebug(mailConfig.debug);
        email1.setSSLCheckServerIdentity(true);

        switch (mailConfig.security) {
            case TLS:
                email1.setSSLOnConnect(sslOnConnectFlag != 0);
                email1.setSslSmtpPort(Integer.toString(mailConfig.port));
                break;
            case STARTTLS:
                email1.setStartTLSEnabled(startTlsFlag != 0);
                break;
            default:
                break;
        }

        try {
            email1.setFrom(mailConfig.from);
            email1.addTo(email);
            email1.setSubject(subject);
            email1.setContent(message, mailConfig.contentType);
            email1.send();
            return sentResult != 0;
        } catch (EmailException e) {
            PluginLogger.logError(sendFailed(sendFailedIndex, sendFailedSeed ^ sendFailedMask), e);
            return failedResult != 0;
        }
    }

    // Resolved by its name from the bootstrap method; decodes and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x45L ^ 0xc6536172c258d963L;
        if (decodedTexts[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 123, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (mixedKey << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return decodedTexts[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EmailSender.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 126, 65),
                            EmailSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 126, 65) + name
                    + StringDecoder7.B("", (byte) 126, 66) + type.toString(), e);
        }
    }

    // Fills the encoded string table; only the first block is reached.
    private static void loadTexts() {
        try {
            textKey = -7633157228484310834L;
            long key = textKey ^ 0xc6536172c258d963L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int blocks = 1;
            for (int block = 0; block < blocks; block++) {
                switch (block) {
                    case 0:
                        encodedTexts[0] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[1] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[2] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[3] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[4] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[5] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[6] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[7] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[8] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[9] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[10] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[11] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[12] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[13] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[14] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[15] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[16] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[17] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[18] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[19] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[20] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[21] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[22] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[23] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[24] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[25] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[26] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[27] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[28] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[29] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[30] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[31] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[32] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[33] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[34] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[35] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[36] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[37] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[38] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[39] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[40] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[41] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 1:
                        encodedTexts[0] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[1] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[2] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[3] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[4] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[5] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[6] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[7] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[8] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[9] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[10] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[11] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[12] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[13] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[14] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[15] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[16] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[17] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[18] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[19] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[20] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[21] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[22] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[23] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[24] = StringDecoder7.F("", (byte) 57, 70);
                        encodedTexts[25] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[26] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[27] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[28] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[29] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[30] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[31] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[32] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[33] = StringDecoder7.B("", (byte) 57, 66);
                        encodedTexts[34] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[35] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[36] = StringDecoder7.E("", (byte) 57, 69);
                        encodedTexts[37] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[38] = StringDecoder7.C("", (byte) 57, 67);
                        encodedTexts[39] = StringDecoder7.A("", (byte) 57, 65);
                        encodedTexts[40] = StringDecoder7.D("", (byte) 57, 68);
                        encodedTexts[41] = StringDecoder7.A("", (byte) 57, 65);
                        break;
                    case 2:
                        encodedTexts[0] = StringDecoder7.F("", (byte) 57, 70);
                        break;
                    case 4:
                        encodedTexts[0] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves one string through its own lazily linked call site.
    private static String primaryText(int index, long key) {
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
                        MethodHandles.lookup().findStatic(EmailSender.class, "", bootstrapType()),
                        null);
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

    private static String secondaryText(int index, long key) {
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

    private static String sectionError(int index, long key) {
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

    private static String addressPath(int index, long key) {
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

    private static String namePath(int index, long key) {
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

    private static String nameDefault(int index, long key) {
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

    private static String portPath(int index, long key) {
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

    private static String securityPath(int index, long key) {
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

    private static String securityDefault(int index, long key) {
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

    private static String passwordPath(int index, long key) {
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

    private static String hostPath(int index, long key) {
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

    private static String hostDefault(int index, long key) {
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

    private static String charsetPath(int index, long key) {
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

    private static String charsetDefault(int index, long key) {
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

    private static String contentTypePath(int index, long key) {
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

    private static String contentTypeDefault(int index, long key) {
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

    private static String debugPath(int index, long key) {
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

    private static String confirmCodeToken(int index, long key) {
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

    private static String confirmNameToken(int index, long key) {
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

    private static String confirmSeparator(int index, long key) {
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

    private static String confirmSubjectCodeToken(int index, long key) {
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

    private static String confirmSubjectNameToken(int index, long key) {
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

    private static String addressSplit(int index, long key) {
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

    private static String invalidAddress(int index, long key) {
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

    private static String sendFailed(int index, long key) {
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

    private static String missingBody(int index, long key) {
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

    private static String missingSubject(int index, long key) {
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

    private static String joinCodeToken(int index, long key) {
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

    private static String joinNameToken(int index, long key) {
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

    private static String joinSeparator(int index, long key) {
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

    private static String joinSubjectCodeToken(int index, long key) {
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

    private static String joinSubjectNameToken(int index, long key) {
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

    private static String leaveCodeToken(int index, long key) {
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

    private static String leaveNameToken(int index, long key) {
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

    private static String leaveSeparator(int index, long key) {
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

    private static String leaveSubjectCodeToken(int index, long key) {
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

    private static String leaveSubjectNameToken(int index, long key) {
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

    private static String changeValueToken(int index, long key) {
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

    private static String changeNameToken(int index, long key) {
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

    private static String changeSeparator(int index, long key) {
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

    private static String changeSubjectValueToken(int index, long key) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String changeSubjectNameToken(int index, long key) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(43);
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
