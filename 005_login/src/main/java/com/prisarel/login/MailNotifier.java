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

@RequiredArgsConstructor
public class MailNotifier implements MessageHandler {

    // Key parts handed to the text table lookups
    private static final long PAIRED_KEY_FIRST = Long.reverse(5576279901725217439L);
    private static final long PAIRED_KEY_SECOND = Long.reverse(4179340454199820288L);
    private static final long SINGLE_KEY = Long.reverse(8602698851318190751L);

    private static final String[] DECODED_CACHE = new String[40];
    private static final String[] ENCODED_STRINGS = new String[40];

    private static long bootstrapKey;

    private static final String EAGER_TEXT_FIRST;
    private static final String EAGER_TEXT_SECOND;

    static {
        initEncodedStrings();
        EAGER_TEXT_FIRST = decodeText0(38, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND);
        EAGER_TEXT_SECOND = decodeText1(39, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND);
    }

    @Getter
    private final Session scheduler;
    @Getter
    private final Listener2 store;
    @Getter
    private PlayerSession2 layout;
    private boolean enabled;

    @Override
    public boolean isReady() {
        return enabled;
    }

    @Override
    public void sendVerification(AuthSession session, Player2 player, String message) {
        final String username = player.getName();
        final String email = SaltTextCodec.random(KeyTextTable.CODE_CHARACTERS, 6);
        AccountStore3.flagIndexD.setPending(session, email, StorageType.VERIFICATION);
        final String subject = String.join(decodeText10(16, SINGLE_KEY), Messenger2.getLines(MessageKeys.VERIFICATION_CONTENT,
                new Object[0])).replace(decodeText9(17, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), username)
                .replace(decodeText8(18, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), email);
        final Consumer<Boolean> onMessageSent = sent -> {
            if (!sent) {
                AccountStore3.flagIndexD.setPending(session, null, null);
            }
        };
        this.sendMail(message,
                Messenger2.getMode(MessageKeys.VERIFICATION_SUBJECT,
                        new Object[0]).replace(decodeText12(19, SINGLE_KEY), username)
                        .replace(decodeText11(20, SINGLE_KEY), email),
                subject, onMessageSent);
    }

    @Override
    public void sendError(AuthSession session, Player2 player) {
        final String username = player.getName();
        final String email = session.getMode().getEmail();

        if (AccountStore3.flagIndexD.isPending(session, StorageType.ERROR)) {
            return;
        }

        final String key = SaltTextCodec.random(KeyTextTable.CODE_CHARACTERS, 6);
        AccountStore3.flagIndexD.setPending(session, key, StorageType.ERROR);
        final String plain = String.join(decodeText5(21, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), Messenger2.getLines(MessageKeys.ERROR_CONTENT,
                new Object[0])).replace(decodeText4(22, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), username)
                .replace(decodeText3(23, SINGLE_KEY), key);
        final String subject = Messenger2.getMode(MessageKeys.ERROR_SUBJECT,
                new Object[0]).replace(decodeText7(24, SINGLE_KEY), username)
                .replace(decodeText6(25, SINGLE_KEY), key);
        final Consumer<Boolean> callback = sent -> {
            if (!sent) {
                AccountStore3.flagIndexD.setPending(session, null, null);
            }
        };
        this.sendMail(email, subject, plain, callback);
    }

    @Override
    public void sendMessage(AuthSession session, Player2 player, String plain) {
        final String email = session.getMode().getEmail();
        final String key = String.join(decodeText2(31, SINGLE_KEY),
                Messenger2.getPlayerLines(MessageKeys.MESSAGE_CONTENT, player,
                        new Object[]{plain}));
        final String subject = Messenger2
                .enableCache(MessageKeys.MESSAGE_SUBJECT, player, new Object[]{plain});
        this.sendMail(email, subject, key, null);
    }

    @Override
    public void sendCode(AuthSession session, Player2 player) {
        final String username = player.getName();
        final String to = session.getMode().getEmail();

        if (AccountStore3.flagIndexD.isPending(session, StorageType.CODE)) {
            return;
        }

        final String email = SaltTextCodec.random(KeyTextTable.CODE_CHARACTERS, 6);
        AccountStore3.flagIndexD.setPending(session, email, StorageType.CODE);
        final String subject = String.join(decodeText32(26, SINGLE_KEY), Messenger2.getLines(MessageKeys.CODE_CONTENT,
                new Object[0])).replace(decodeText31(27, SINGLE_KEY), username)
                .replace(decodeText30(28, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), email);
        final Consumer<Boolean> callback = sent -> {
            if (!sent) {
                AccountStore3.flagIndexD.setPending(session, null, null);
            }
        };
        this.sendMail(to,
                Messenger2.getMode(MessageKeys.CODE_SUBJECT,
                        new Object[0]).replace(decodeText34(29, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), username)
                        .replace(decodeText33(30, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), email),
                subject, callback);
    }

    @Override
    public void sendNotice(AuthSession session, Player2 player, String message) {
        final String email = session.getMode().getEmail();
        final String key = String.join(decodeText13(32, SINGLE_KEY), Messenger2.getPlayerLines(MessageKeys.NOTICE_CONTENT, player,
                new Object[]{message}));
        final String subject = Messenger2
                .enableCache(MessageKeys.NOTICE_SUBJECT, player, new Object[]{message});
        this.sendMail(email, subject, key, null);
    }

    public void sendMail(String to, String subject, String content, @Nullable Consumer<Boolean> callback) {
        this.scheduler.executor(true).execute(() -> {
            boolean sent = this.deliverMail(to, subject, content);
            if (callback != null) {
                callback.accept(sent);
            }
        });
    }

    @Override
    public void close() {
        final ConfigSection config = this.store.getConfig();

        if (config == null) {
            throw new IllegalStateException(this + decodeText14(0, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND));
        }

        final String host = config.getString(decodeText15(1, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND));

        if (host == null) {
            return;
        }

        String user = config.getStringOrDefault(decodeText16(2, SINGLE_KEY), decodeText17(3, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND));
        if (user.isEmpty()) {
            user = host;
        }

        final int port = config.getInt(decodeText18(4, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), 587);
        final SessionLayout layout = SessionLayout.resolve(config.getStringOrDefault(decodeText19(5, SINGLE_KEY),
                decodeText20(6, SINGLE_KEY)), port);
        final String password = config.getString(decodeText21(7, SINGLE_KEY));
        final String caption = config.getString(decodeText22(8, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND));

        final PlayerSession2 sessionLayout = new PlayerSession2(host, password, user, caption,
                config.getStringOrDefault(decodeText23(9, SINGLE_KEY), decodeText24(10, SINGLE_KEY)),
                config.getStringOrDefault(decodeText25(11, SINGLE_KEY), decodeText26(12, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND)),
                config.getStringOrDefault(decodeText27(13, SINGLE_KEY), decodeText28(14, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND)),
                port, layout, config.getBoolean(decodeText29(15, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND), false));
        this.layout = sessionLayout;
        this.enabled = true;
    }

    private boolean deliverMail(String to, String subject, String content) {
        if (!this.enabled) {
            return false;
        }
        if (this.layout == null) {
            return false;
        }

        String[] toAddresses = to.split(decodeText35(33, SINGLE_KEY));
        if (toAddresses.length != 2) {
            throw new IllegalArgumentException(decodeText36(34, SINGLE_KEY) + to);
        }
        if (subject == null || subject.isEmpty()) {
            throw new IllegalArgumentException(decodeText39(35, PAIRED_KEY_FIRST ^ PAIRED_KEY_SECOND));
        }
        if (content == null || content.isEmpty()) {
            throw new IllegalArgumentException(decodeText38(36, SINGLE_KEY));
        }

        final HtmlEmail email = new HtmlEmail();
        email.setHostName(this.layout.iconName);
        email.setAuthenticator(new DefaultAuthenticator(this.layout.description, this.layout.tooltip));
        email.setSmtpPort(this.layout.index);
        email.setCharset(this.layout.placeholder);
        email.setDebug(this.layout.visible);
        email.setSSLCheckServerIdentity(true);

        switch (this.layout.layout.ordinal()) {
            case 1:
                email.setStartTLSEnabled(true);
                break;
            case 2:
                email.setSSLOnConnect(true);
                email.setSslSmtpPort(Integer.toString(this.layout.index));
                break;
            default:
                break;
        }

        try {
            email.setFrom(this.layout.caption, this.layout.subtitle);
            email.addTo(to);
            email.setSubject(subject);
            email.setContent(content, this.layout.helpText);
            email.send();
            return true;
        } catch (EmailException e) {
            Logger2.error(decodeText37(37, SINGLE_KEY), e, new Object[0]);
            return false;
        }
    }

    // Decodes and caches the text table entry; looked up by the name "a" in bootstrap
    private static String a(int encOff, long decKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyVal = decKey ^ 0x5cL ^ 0xc2ee0a2bf849dc90L;
        if (DECODED_CACHE[encOff] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 73, 65));
            }
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (keyVal >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte) (keyVal << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            DECODED_CACHE[encOff] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCODED_STRINGS[encOff])), StandardCharsets.UTF_8);
        }
        return DECODED_CACHE[encOff];
    }

    private static void initEncodedStrings() {
        try {
            bootstrapKey = -483329448633481550L;
            long encodedKey = bootstrapKey ^ 0xc2ee0a2bf849dc90L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (encodedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte) (encodedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            int stage = 1;
            for (int i = 0; i < stage; ++i) {
                switch (i) {
                    case 0:
                        ENCODED_STRINGS[0] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[1] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[2] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[3] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[4] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[5] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[6] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[7] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[8] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[9] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[10] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[11] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[12] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[13] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[14] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[15] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[16] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[17] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[18] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[19] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[20] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[21] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[22] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[23] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[24] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[25] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[26] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[27] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[28] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[29] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[30] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[31] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[32] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[33] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[34] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[35] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[36] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[37] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[38] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[39] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 1:
                        ENCODED_STRINGS[0] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[1] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[2] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[3] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[4] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[5] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[6] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[7] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[8] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[9] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[10] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[11] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[12] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[13] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[14] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[15] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[16] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[17] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[18] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[19] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[20] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[21] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[22] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[23] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[24] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[25] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[26] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[27] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[28] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[29] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[30] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[31] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[32] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[33] = StringDecoder7.A("", (byte) 2, 65);
                        ENCODED_STRINGS[34] = StringDecoder7.C("", (byte) 2, 67);
                        ENCODED_STRINGS[35] = StringDecoder7.B("", (byte) 2, 66);
                        ENCODED_STRINGS[36] = StringDecoder7.F("", (byte) 2, 70);
                        ENCODED_STRINGS[37] = StringDecoder7.E("", (byte) 2, 69);
                        ENCODED_STRINGS[38] = StringDecoder7.D("", (byte) 2, 68);
                        ENCODED_STRINGS[39] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                    case 2:
                        ENCODED_STRINGS[0] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 4:
                        ENCODED_STRINGS[0] = StringDecoder7.B("", (byte) 2, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType mt) {
        try {
            return new MutableCallSite(caller.findStatic(MailNotifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 74, 66),
                            MailNotifier.class.getClassLoader())).asType(mt));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68) + name
                    + StringDecoder7.F("", (byte) 74, 70)
                    + mt.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Emulated call sites: each one links once to the decoder and returns the text at the given table index
    private static String decodeText0(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(MailNotifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(1, null, err);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType typeTracker() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String decodeText1(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText2(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText3(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText4(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText5(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText6(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText7(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText8(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText9(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText10(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText11(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText12(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText13(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText14(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText15(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText16(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText17(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText18(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText19(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText20(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText21(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText22(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText23(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText24(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText25(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText26(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(27, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText27(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(28, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText28(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(29, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText29(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(30, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText30(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(31, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText31(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(32, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText32(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(33, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText33(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(34, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText34(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(35);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(35, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText35(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(36, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText36(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(37, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText37(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(38, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText38(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(39, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String decodeText39(int index, long key) {
        CallSiteLinker link = CallSiteLinker.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", typeTracker()), null);
            } catch (LinkageError err) {
                link = CallSiteLinker.keep(40, null, err);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
