package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.components.actionrow.ActionRow;
import com.prisarel.login.lib.jda.api.components.buttons.Button;
import com.prisarel.login.lib.jda.api.entities.Activity;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.interactions.commands.OptionType;
import com.prisarel.login.lib.jda.api.interactions.commands.build.Commands;
import com.prisarel.login.lib.jda.api.managers.Presence;
import com.prisarel.login.lib.jda.api.requests.restaction.CommandListUpdateAction;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;
import com.prisarel.login.lib.jda.internal.utils.IOUtil;
import com.prisarel.login.lib.jda.lib.okhttp3.Credentials;
import com.prisarel.login.lib.jda.lib.okhttp3.OkHttpClient;

import java.awt.Color;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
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

@Getter
@RequiredArgsConstructor
public class DiscordBot implements SessionHandler {

    private static final long shutdownTimeout = 3; // seconds
    // Keys of the encrypted string table
    private static final long STRING_KEY = Long.reverse(3442742139175466866L);
    private static final long MIXED_STRING_KEY = Long.reverse(-8374703283044714638L) ^ Long.reverse(-6629298651489370112L);
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    private final AuthSession2 plugin;
    private final ConfigHolder pluginConfig;
    private JDA jda;
    private boolean sessionActive;

    static {
        decryptedStrings = new String[36];
        encryptedStrings = new String[36];
        loadEncryptedStrings();
    }

    @Override
    public void notifyAccount(AccountSession accountSession, CommandSender3 sender, String s) {
        throw new UnsupportedOperationException(decrypted(32, 24, STRING_KEY));
    }

    @Override
    public void notifyUnregister(AccountSession accountSession, CommandSender3 sender, String s) {
        String playerName = accountSession.getDiscord().getUserId();
        String deleteTitle = MessageSender.format(MessageKeys.UNREGISTER_DESCRIPTION, sender, new Object[]{s});
        String deleteBody = MessageSender.format(MessageKeys.UNREGISTER_TITLE, sender, new Object[]{s});
        String authTitle = MessageSender.format(MessageKeys.UNREGISTER_THUMBNAIL, sender, new Object[]{s});
        String authBody = MessageSender.format(MessageKeys.UNREGISTER_COLOR, sender, new Object[]{s});
        buildMessage(accountSession, SessionState.ACCOUNT, playerName, deleteBody, deleteTitle, authTitle, authBody, null, null);
    }

    @Override
    public void notifyPasswordChange(AccountSession accountSession, CommandSender3 sender, String s) {
        String playerName = accountSession.getDiscord().getUserId();
        String changePasswordTitle = MessageSender.format(MessageKeys.PASSWORD_CHANGE_DESCRIPTION, sender, new Object[]{s});
        String changePasswordBody = MessageSender.format(MessageKeys.PASSWORD_CHANGE_TITLE, sender, new Object[]{s});
        String authTitle = MessageSender.format(MessageKeys.PASSWORD_CHANGE_THUMBNAIL, sender, new Object[]{s});
        String authBody = MessageSender.format(MessageKeys.PASSWORD_CHANGE_COLOR, sender, new Object[]{s});
        buildMessage(accountSession, SessionState.ACCOUNT, playerName, changePasswordBody, changePasswordTitle, authTitle, authBody, null, null);
    }

    @Override
    public boolean isEnabledDefault() {
        if (jda != null) {
            jda.shutdown();
            if (!jda.awaitShutdown(shutdownTimeout, TimeUnit.SECONDS)) {
                jda.shutdownNow();
                jda.awaitShutdown();
            }
        }
        jda = null;
        sessionActive = false;
        return true;
    }

    @Override
    public void sendLoginRequest(AccountSession accountSession, CommandSender3 sender) {
        String str = accountSession.getDiscord().getUserId();
        if (!LoginContext.pendingMessages.has(accountSession,
                SessionState.LOGIN)) {
            LoginContext.pendingMessages.put(accountSession, decrypted(30, 25, MIXED_STRING_KEY), SessionState.LOGIN);
            String title = MessageSender.format(MessageKeys.LOGIN_DESCRIPTION, sender, new Object[0]);
            String body = MessageSender.format(MessageKeys.LOGIN_TITLE, sender, new Object[0]);
            String continueText = MessageSender.format(MessageKeys.LOGIN_THUMBNAIL, sender, new Object[0]);
            String cancelText = MessageSender.format(MessageKeys.LOGIN_COLOR, sender, new Object[0]);
            String forgotPasswordText = MessageSender.format(MessageKeys.LOGIN_PRIMARY_BUTTON, sender, new Object[0]);
            String loginText = MessageSender.format(MessageKeys.LOGIN_SECONDARY_BUTTON, sender, new Object[0]);
            buildMessage(accountSession, SessionState.LOGIN, str, body, title, continueText, cancelText, forgotPasswordText, loginText);
        }
        SessionStore.playerNames.put(str, sender.getName());
    }

    @Override
    public void sendAccountRequest(AccountSession accountSession, CommandSender3 sender) {
        String str = accountSession.getDiscord().getUserId();
        if (!LoginContext.pendingMessages.has(accountSession,
                SessionState.ACCOUNT)) {
            LoginContext.pendingMessages.put(accountSession, decrypted(31, 26, STRING_KEY), SessionState.ACCOUNT);
            String title = MessageSender.format(MessageKeys.ACCOUNT_DESCRIPTION, sender, new Object[0]);
            String body = MessageSender.format(MessageKeys.ACCOUNT_TITLE, sender, new Object[0]);
            String continueText = MessageSender.format(MessageKeys.ACCOUNT_THUMBNAIL, sender, new Object[0]);
            String cancelText = MessageSender.format(MessageKeys.ACCOUNT_COLOR, sender, new Object[0]);
            String forgotPasswordText = MessageSender.format(MessageKeys.ACCOUNT_PRIMARY_BUTTON, sender, new Object[0]);
            String page2Text = MessageSender.format(MessageKeys.ACCOUNT_SECONDARY_BUTTON, sender, new Object[0]);
            buildMessage(accountSession, SessionState.ACCOUNT, str, body, title, continueText, cancelText, forgotPasswordText, page2Text);
        }
        SessionStore.playerNames.put(str, sender.getName());
    }

    @Override
    public void resetSession() {
        AuthSessionManager config = pluginConfig.getConfig();
        if (config == null) {
            throw new IllegalStateException(this + decrypted(2, 0, STRING_KEY));
        }
        String botToken = config.getString(decrypted(3, 1, MIXED_STRING_KEY),
                config.getString(decrypted(4, 2, STRING_KEY), decrypted(5, 3, STRING_KEY)));
        boolean english = MessageSender.isEnglish();
        if (botToken.isEmpty()) {
            Logger2.warn(english ? decrypted(6, 4, STRING_KEY) : decrypted(7, 5, MIXED_STRING_KEY), new Object[0]);
            return;
        }
        OkHttpClient.Builder httpClient = IOUtil.newHttpClientBuilder();
        if (config.getBoolean(decrypted(8, 6, STRING_KEY))) {
            String proxyHost = config.getStringOrNull(decrypted(9, 7, MIXED_STRING_KEY));
            int proxyPort = config.getInt(decrypted(10, 8, MIXED_STRING_KEY));
            if (proxyHost != null && !proxyHost.isEmpty() && !decrypted(11, 9, STRING_KEY).equals(proxyHost)) {
                System.setProperty(decrypted(12, 10, STRING_KEY), decrypted(13, 11, STRING_KEY));
                httpClient.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
                String proxyUser = config.getStringOrNull(decrypted(14, 12, MIXED_STRING_KEY));
                String proxyPassword = config.getStringOrNull(decrypted(15, 13, MIXED_STRING_KEY));
                if (proxyUser != null && proxyPassword != null) {
                    httpClient.proxyAuthenticator((route, response) ->
                            response.request().newBuilder()
                                    .header(decrypted(16, 35, STRING_KEY), Credentials.basic(proxyUser, proxyPassword))
                                    .build()
                    );
                }
            }
        }
        try {
            jda = JDABuilder.createDefault(botToken)
                    .setAutoReconnect(true)
                    .setStatus(OnlineStatus.ONLINE)
                    .setHttpClientBuilder(httpClient)
                    .addEventListeners(new SessionStore(plugin, this))
                    .build().awaitReady();
            CommandListUpdateAction commands = jda.updateCommands();
            commands.addCommands(Commands.slash(decrypted(20, 14, STRING_KEY),
                            english ? decrypted(21, 15, MIXED_STRING_KEY) : decrypted(22, 16, STRING_KEY))
                    .addOption(OptionType.STRING, decrypted(17, 17, MIXED_STRING_KEY),
                            english ? decrypted(18, 18, STRING_KEY) : decrypted(19, 19, STRING_KEY))
            ).queue();
            Logger2.info(english ? decrypted(23, 20, STRING_KEY) : decrypted(24, 21, MIXED_STRING_KEY), new Object[0]);
            this.sessionActive = true;
            plugin.scheduler(true).repeat(task -> {
                if (jda == null) {
                    task.cancel();
                    return;
                }
                Presence presence = jda.getPresence();
                String activityText = config.getString(decrypted(25, 32, MIXED_STRING_KEY),
                        config.getString(decrypted(26, 33, MIXED_STRING_KEY), decrypted(27, 34, MIXED_STRING_KEY))
                );
                if (!activityText.isEmpty()) {
                    presence.setActivity(Activity.playing(activityText));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
            this.sessionActive = false;
            Logger2.warn(english ? decrypted(28, 22, STRING_KEY) : decrypted(29, 23, STRING_KEY), e, new Object[0]);
        }
    }

    public void buildMessage(AccountSession accountSession, SessionState commandLabel,
                             String playerName, String title, String message, String botUser, String botAvatar,
                             String buttonLabel, String buttonLabel2) {
        MessageCreateBuilder builder = buildMessage(title, message, botUser, botAvatar, buttonLabel, buttonLabel2);
        sendPrivateMessage(playerName, builder.build(), messageTask -> LoginContext.pendingMessages.put(accountSession, messageTask.getId(), commandLabel));
    }

    public void sendPrivateMessage(String playerName, MessageCreateData messageCreateData, @Nullable Consumer<Message> then) {
        jda.retrieveUserById(playerName).queue(user -> {
            if (user != null) {
                user.openPrivateChannel().queue(channel -> channel.sendMessage(messageCreateData).queue(then));
            }
        });
    }

    public MessageCreateBuilder buildSimpleMessage(String title, String message, String botUser, String botAvatar) {
        return buildMessage(title, message, botUser, botAvatar, null, null);
    }

    public MessageCreateBuilder buildMessage(String title, String message, String botUser, String botAvatar, String buttonLabel, String buttonLabel2) {
        MessageCreateBuilder builder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = buildEmbed(title, message, botUser, botAvatar);
        builder.setEmbeds(embedBuilder.build());
        if (buttonLabel == null || buttonLabel2 == null) {
            if (buttonLabel != null) {
                builder.setComponents(ActionRow.of(Button.primary(decrypted(35, 30, STRING_KEY), buttonLabel)));
            } else if (buttonLabel2 != null) {
                builder.setComponents(ActionRow.of(Button.secondary(decrypted(36, 31, MIXED_STRING_KEY), buttonLabel2)));
            }
        } else {
            builder.setComponents(ActionRow.of(Button.primary(decrypted(33, 28, MIXED_STRING_KEY), buttonLabel),
                    Button.secondary(decrypted(34, 29, STRING_KEY), buttonLabel2)));
        }
        return builder;
    }

    private EmbedBuilder buildEmbed(String title, String message, String botUser, String botAvatar) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(title);
        builder.setDescription(message);
        if (!botUser.isEmpty()) {
            builder.setThumbnail(botUser);
        }
        if (botAvatar.length() == 6) {
            botAvatar = decrypted(0, 27, STRING_KEY) + botAvatar;
        }
        Color color;
        try {
            color = Color.decode(botAvatar);
        } catch (NumberFormatException e) {
            color = Color.GRAY;
        }
        builder.setColor(color);
        return builder;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 5687566170241688529L;
            long key = keySeed ^ 0x67ec6dfa8577cc21L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is ever read
            int tables = 1;
            for (int table = 0; table < tables; table++) {
                switch (table) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[27] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[34] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 9, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 9, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by its name "a" from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x25L ^ 0x67ec6dfa8577cc21L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 59, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordBot.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 49, 70),
                            DiscordBot.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 49, 69) + name
                    + StringDecoder7.D("", (byte) 49, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each call site links once through the bootstrap method and keeps its own cell
    private static String decrypted(int cell, int index, long key) {
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(cell, null, error);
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
                        MethodHandles.lookup().findStatic(DiscordBot.class, "", bootstrapType()),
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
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
