package com.prisarel.login;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Consumer;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import org.bukkit.entity.Player;

/**
 * The plugin's messages to players, by key, from its language file. No part of the first commit
 * declares it; written from its 015 callers. The language file and its loader are not in the first
 * commit, so no key has a text yet: a text left empty is not sent, and no step has a title.
 */
public final class MessageService {
    /** The language file's texts, by key. */
    static final Map<MessageKey, String> texts = new EnumMap<>(MessageKey.class);
    /** The language file's title and subtitle of each step of logging in or registering. */
    static final Map<TitleKey, String[]> titles = new EnumMap<>(TitleKey.class);
    /** The title's fade-in, stay and fade-out in ticks (the file's are hidden; the server's defaults). */
    static final int FADE_IN = 10, STAY = 70, FADE_OUT = 20;
    /** The notice to a sender whom a command refuses: hidden, held as the code holds its other hidden texts. */
    static final String DENIED = new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8);
    /** The alternate form of the console log lines (LoginCompletionHandler). */
    static boolean enabled;

    private MessageService() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The language file's texts (LoginFileMigrator hands them to the old data's archive). */
    public static Map<MessageKey, String> get() {
        return texts;
    }

    public static String formatMessage(MessageKey key) {
        return texts.getOrDefault(key, "");
    }

    /**
     * The key's text for the named player. The name and the arguments go into the text's
     * placeholders, whose form the language file sets; with no text there is nothing to fill.
     */
    public static String format(MessageKey key, String name, Object... args) {
        return formatMessage(key);
    }

    /** The key's text with its arguments (RegisterCommand's form, no player name). */
    public static String format(MessageKey key, Object[] args) {
        return formatMessage(key);
    }

    /** The lines of the key's text for the named player (the fields of an embed); none without a text. */
    public static java.util.List<String> formatList(MessageKey key, String name, Object... args) {
        String text = format(key, name, args);
        return text.isEmpty() ? java.util.Collections.emptyList() : java.util.Arrays.asList(text.split("\n"));
    }

    /** Tells a sender that the command is not theirs to run now (ServerStatusCommand); the notice's text is hidden. */
    public static void notifyDenied(Nameable sender) {
        sender.add(DENIED);
    }

    public static void send(Player player, MessageKey key, Object... args) {
        String text = format(key, player.getName(), args);
        if (!text.isEmpty()) {
            player.sendMessage(text);
        }
    }

    /** The key's text to a sender that is not a Bukkit player (the link-method commands' AuthPlayer). */
    public static void send(Nameable sender, MessageKey key, Object... args) {
        String text = format(key, sender.getName(), args);
        if (!text.isEmpty()) {
            sender.add(text);
        }
    }

    /** Hands each line of the key's text to the given sender instead of the chat. */
    public static void sendMapped(Player player, MessageKey key, Consumer<String> sender, Object... args) {
        String text = format(key, player.getName(), args);
        if (!text.isEmpty()) {
            for (String line : text.split("\n")) {
                sender.accept(line);
            }
        }
    }

    /** Shows the title and subtitle of the given step, when the language file gives the step a title. */
    public static void sendTitle(Player player, TitleKey result) {
        String[] title = titles.get(result);
        if (title != null) {
            TitleAPI.sendTitle(player, FADE_IN, STAY, FADE_OUT, title[0], title[1]);
        }
    }

    public static void clear(Player player) {
        player.resetTitle();
    }

    /**
     * Drops the texts and titles read from the language file, before it is written anew (004's
     * LoginCacheManager, a login check, clears its language manager at that place).
     */
    public static void reset() {
        texts.clear();
        titles.clear();
    }

    /**
     * Writes the language file in the plugin's data folder from the plugin's bundled file of the
     * given language when the file is not there (004's LoginCacheManager, after it deleted the
     * language files; the copy it names, 004's AuthMessages.dispatch, does not compile with the
     * build): the bundled file's name is the caller's pattern with the language put in, after a
     * prefix, and the file written is logged. Hidden: the language file's name, the prefix and the
     * log line, held as the other hidden texts are.
     */
    public static void load(nLogin plugin, String resource, ClientLocale language) {
        AuthSession file = new AuthSession(hidden(), plugin.getDataFolder(), false);
        if (file.fileExists()) {
            return;
        }
        if (file.saveOrReload(hidden() + String.format(resource, language.getName()))) {
            LoginLogger.logMessage(hidden() + file.getFile().getName() + hidden());
        }
    }

    private static String hidden() {
        return new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Plays a command's refusal or success sound to a sender who is a player, when the sounds
     * setting is on, as the 015 player commands play theirs (the premium commands' alert).
     */
    public static void playSound(Nameable sender, Sounds sound, float volume, float pitch) {
        if (sender instanceof AuthPlayer && ConfigSetting.SOUNDS.isEnabled()) {
            Player player = ((AuthPlayer) sender).getValue();
            player.playSound(player.getLocation(), sound.bukkitSound(), volume, pitch);
        }
    }
}
