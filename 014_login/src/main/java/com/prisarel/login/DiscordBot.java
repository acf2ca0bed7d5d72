package com.prisarel.login;

import com.prisarel.login.lib.jda.api.EmbedBuilder;
import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.lib.jda.api.OnlineStatus;
import com.prisarel.login.lib.jda.api.entities.Activity;
import com.prisarel.login.lib.jda.api.entities.Message;
import com.prisarel.login.lib.jda.api.interactions.commands.OptionType;
import com.prisarel.login.lib.jda.api.interactions.commands.build.Commands;
import com.prisarel.login.lib.jda.api.interactions.components.buttons.Button;
import com.prisarel.login.lib.jda.api.managers.Presence;
import com.prisarel.login.lib.jda.api.requests.restaction.CommandListUpdateAction;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateBuilder;
import com.prisarel.login.lib.jda.api.utils.messages.MessageCreateData;

import java.awt.Color;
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

public class DiscordBot implements MessageSink {

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final PluginContext plugin;
    private final ConfigHolder config;
    private JDA jda;
    private boolean ready;

    static {
        initStrings();
    }

    public DiscordBot(PluginContext plugin, ConfigHolder config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    public ConfigHolder getConfig() {
        return config;
    }

    public PluginContext getPlugin() {
        return plugin;
    }

    public JDA getJda() {
        return jda;
    }

    @Override
    public void start() {
        FileBackedStore checker = config.getDataFile();
        if (checker == null) {
            throw new IllegalStateException(this + decode2(0, 0xE8E2DAE9CB0E421DL));
        }
        String token = checker.getKeys(decode3(1, 0xE8E2DAE9CB0E421DL));
        if (token == null) {
            token = checker.getKeys(decode4(2, 0xE8E2DAE9CB0E421DL));
        }
        boolean enabled = MessageSender.isEnabled();
        if (token == null || token.isEmpty()) {
            ErrorLogger.warn(enabled ? decode17(3, 0xE8E2DAE9CB0E421DL) : decode18(4, 0xE8E2DAE9CB0E421DL));
            return;
        }
        try {
            JDABuilder builder = JDABuilder.createDefault(token)
                    .setAutoReconnect(true)
                    .setStatus(OnlineStatus.ONLINE);
            jda = builder.addEventListeners(new DiscordListener(plugin, this))
                    .build()
                    .awaitReady();
            CommandListUpdateAction action = jda.updateCommands();
            action.addCommands(Commands.slash(decode8(5, 0xE8E2DAE9CB0E421DL), enabled ? decode9(6, 0xE8E2DAE9CB0E421DL) : decode10(7, 0xE8E2DAE9CB0E421DL))
                            .addOption(OptionType.STRING, decode5(8, 0xE8E2DAE9CB0E421DL), enabled ? decode6(9, 0xE8E2DAE9CB0E421DL) : decode7(10, 0xE8E2DAE9CB0E421DL)))
                    .queue();
            ErrorLogger.info(enabled ? decode11(11, 0xE8E2DAE9CB0E421DL) : decode12(12, 0xE8E2DAE9CB0E421DL));
            ready = true;
            plugin.getScheduler().schedule(true, task -> {
                if (jda == null) {
                    task.cancel();
                    return;
                }

                Presence presence = jda.getPresence();
                String presenceText = checker.putValue(decode13(23, 0xE8E2DAE9CB0E421DL), decode14(24, 0xE8E2DAE9CB0E421DL));
                if (!presenceText.isEmpty()) {
                    presence.setActivity(Activity.playing(presenceText));
                }
                presence.setStatus(OnlineStatus.ONLINE);
            }, 0L, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException | IllegalArgumentException | IllegalStateException e) {
            ready = false;
            ErrorLogger.error(enabled ? decode15(13, 0xE8E2DAE9CB0E421DL) : decode16(14, 0xE8E2DAE9CB0E421DL), e);
        }
    }

    @Override
    public boolean stop() {
        if (jda != null) {
            jda.shutdownNow();
        }
        jda = null;
        ready = false;
        return true;
    }

    public void sendEvent(
            AccountProfile2 accountInfo, EventEnum type, String id, String title, String desc, String image, String color,
            @Nullable String left, @Nullable String right
    ) {
        sendPrivateMessage(id, buildMessage(title, desc, image, color, left, right).build(), message -> AccountStore2.store.record(accountInfo, message.getId(), type));
    }

    @Override
    public void onJoin(AccountProfile2 accountInfo, Player3 player) {
        String userId = accountInfo.getPlayer().getName();
        if (!AccountStore2.store.isRecorded(accountInfo, EventEnum.MESSAGE_C)) {
            AccountStore2.store.record(accountInfo, decode24(16, 0xE8E2DAE9CB0E421DL), EventEnum.MESSAGE_C);
            String desc = MessageSender.formatMessage(Message2.MESSAGE_H, player);
            String title = MessageSender.formatMessage(Message2.MESSAGE_G, player);
            String image = MessageSender.formatMessage(Message2.MESSAGE_I, player);
            String color = MessageSender.formatMessage(Message2.MESSAGE_J, player);
            String left = MessageSender.formatMessage(Message2.MESSAGE_K, player);
            String right = MessageSender.formatMessage(Message2.MESSAGE_L, player);
            sendEvent(accountInfo, EventEnum.MESSAGE_C, userId, title, desc, image, color, left, right);
        }
        DiscordListener.playerNames.put(userId, player.getName());
    }

    @Override
    public void onChat(AccountProfile2 accountInfo, Player3 player, String message) {
        String userId = accountInfo.getPlayer().getName();
        String desc = MessageSender.formatMessage(Message2.MESSAGE_T, player, message);
        String title = MessageSender.formatMessage(Message2.MESSAGE_S, player, message);
        String image = MessageSender.formatMessage(Message2.MESSAGE_U, player, message);
        String color = MessageSender.formatMessage(Message2.MESSAGE_V, player, message);
        sendEvent(accountInfo, EventEnum.MESSAGE_B, userId, title, desc, image, color, null, null);
    }

    @Override
    public void onMessage(AccountProfile2 accountInfo, Player3 player, String message) {
        String userId = accountInfo.getPlayer().getName();
        String desc = MessageSender.formatMessage(Message2.MESSAGE_X, player, message);
        String title = MessageSender.formatMessage(Message2.MESSAGE_W, player, message);
        String image = MessageSender.formatMessage(Message2.MESSAGE_Y, player, message);
        String color = MessageSender.formatMessage(Message2.MESSAGE_Z, player, message);
        sendEvent(accountInfo, EventEnum.MESSAGE_B, userId, title, desc, image, color, null, null);
    }

    @Override
    public void onLogin(AccountProfile2 accountInfo, Player3 player) {
        String userId = accountInfo.getPlayer().getName();
        if (!AccountStore2.store.isRecorded(accountInfo, EventEnum.MESSAGE_B)) {
            AccountStore2.store.record(accountInfo, decode0(17, 0xE8E2DAE9CB0E421DL), EventEnum.MESSAGE_B);
            String desc = MessageSender.formatMessage(Message2.MESSAGE_N, player);
            String title = MessageSender.formatMessage(Message2.MESSAGE_M, player);
            String image = MessageSender.formatMessage(Message2.MESSAGE_O, player);
            String color = MessageSender.formatMessage(Message2.MESSAGE_P, player);
            String left = MessageSender.formatMessage(Message2.MESSAGE_Q, player);
            String right = MessageSender.formatMessage(Message2.MESSAGE_R, player);
            sendEvent(accountInfo, EventEnum.MESSAGE_B, userId, title, desc, image, color, left, right);
        }
        DiscordListener.playerNames.put(userId, player.getName());
    }

    @Override
    public void onLogout(AccountProfile2 accountInfo, Player3 player, String reason) {
        throw new UnsupportedOperationException(decode1(15, 0xE8E2DAE9CB0E421DL));
    }

    public void sendPrivateMessage(String id, MessageCreateData data, @Nullable Consumer<Message> onSuccess) {
        jda.retrieveUserById(id)
                .queue(user -> {
                    if (user != null) {
                        user.openPrivateChannel()
                                .queue(privateChannel -> privateChannel.sendMessage(data).queue(onSuccess));
                    }
                });
    }

    public MessageCreateBuilder buildMessage(String title, String description, String image, String rgb, @Nullable String left, @Nullable String right) {
        MessageCreateBuilder builder = new MessageCreateBuilder();
        EmbedBuilder embedBuilder = buildEmbed(title, description, image, rgb);
        builder.setEmbeds(embedBuilder.build());
        if (left != null && right != null) {
            builder.setActionRow(Button.primary(decode19(19, 0xE8E2DAE9CB0E421DL), left),
                    Button.secondary(decode20(20, 0xE8E2DAE9CB0E421DL), right));
        } else if (left != null) {
            builder.setActionRow(Button.primary(decode21(21, 0xE8E2DAE9CB0E421DL), left));
        } else if (right != null) {
            builder.setActionRow(Button.secondary(decode22(22, 0xE8E2DAE9CB0E421DL), right));
        }
        return builder;
    }

    public MessageCreateBuilder buildPlainMessage(String title, String description, String image, String rgb) {
        return buildMessage(title, description, image, rgb, null, null);
    }

    public EmbedBuilder buildEmbed(String title, String description, String image, String rgb) {
        EmbedBuilder builder = new EmbedBuilder();
        builder.setTitle(title);
        builder.setDescription(description);
        if (!image.isEmpty()) {
            builder.setThumbnail(image);
        }

        Color color = Color.GRAY;
        String hex = rgb;
        if (hex.length() == 6) {
            hex = decode23(18, 0xE8E2DAE9CB0E421DL) + hex;
        }
        try {
            color = Color.decode(hex);
        } catch (NumberFormatException ignored) {
        }
        builder.setColor(color);
        return builder;
    }

    // Resolved by name ("a") from the call-site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4dL ^ 0x91954f2da02a2becL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 104, 70));
            }
            byte[] obf = new byte[8];
            obf[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                obf[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(obf)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(DiscordBot.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 108, 66), DiscordBot.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 108, 68) + name + StringDecoder7.E("", (byte) 108, 69) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        decryptedStrings = new String[25];
        encryptedStrings = new String[25];
        try {
            long keySeed = -1665528214504717744L;
            long key = keySeed ^ 0x91954f2da02a2becL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] obf = new byte[8];
            obf[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                obf[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(obf)), new IvParameterSpec(new byte[8]));
            for (int idx = 0; idx < 1;) {
                switch (idx) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 70, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 70, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 70, 65);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 70, 68);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 70, 67);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 70, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 70, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 70, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
                        break;
                }
                ++idx;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decode0(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static MethodHandle lookupHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(1);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(1,
                        MethodHandles.lookup()
                                .findStatic(DiscordBot.class, "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linkageCell = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linkageCell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decode1(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(2, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode2(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(3, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode3(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(4, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode4(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(5);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(5, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode5(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(6);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(6, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode6(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(7);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(7, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode7(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(8);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(8, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode8(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(9);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(9, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode9(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(10);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(10, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode10(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(11);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(11, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode11(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(12);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(12, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode12(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(13);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(13, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode13(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(14);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(14, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode14(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(15);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(15, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode15(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(16);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(16, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode16(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(17);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(17, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode17(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(18);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(18, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode18(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(19);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(19, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode19(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(20);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(20, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode20(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(21);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(21, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode21(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(22);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(22, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode22(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(23);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(23, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode23(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(24);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(24, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static String decode24(int index, long key) {
        LinkageCell linkageCell = LinkageCell.cells.get(25);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(25, LinkageCell.site(lookupHandle(),
                                MethodHandles.lookup(),
                                "",
                                decodeType()),
                        null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkageCell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(26);
        final Object value;
        final LinkageError error;
        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable inner) {
                throw new BootstrapMethodError(inner);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable inner) {
                throw new BootstrapMethodError(inner);
            }
        }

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
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

}
