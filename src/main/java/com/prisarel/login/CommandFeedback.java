package com.prisarel.login;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.Sounds;
import org.bukkit.entity.Player;

/**
 * The admin commands' replies that MessageService does not give: a text with its arguments (the
 * arguments go into the text's placeholders, as the releases' messengers fill them), and the sound
 * of a command's success or failure, played to a sender that is a player while the sounds are on
 * (ConfigSetting.SOUNDS). No part of the first commit holds a copy that the build can take (each
 * release keeps these in its own messenger, over its own sender and settings); written from its
 * callers: 018's AdminUnregisterCommand and DeleteAccountCommand, 021's PurgeAccountsCommand, 003's
 * AccountResetCommand, 022's LoginCommandExecutor and 010's AccountsByAddressCommand.
 */
public final class CommandFeedback {
    /** The volume of a sound that its caller gives none (the releases' own default is hidden). */
    static final float VOLUME = 1.0F;

    private CommandFeedback() {
    }

    public static void send(Nameable sender, String text, Object... args) {
        sender.add(args.length > 0 ? String.format(text, args) : text);
    }

    public static void playSound(Nameable sender, Sounds sound) {
        playSound(sender, sound, VOLUME, 1.0F);
    }

    public static void playSound(Nameable sender, Sounds sound, float volume, float pitch) {
        if (sender instanceof AuthPlayer && ConfigSetting.SOUNDS.isEnabled()) {
            Player player = sender.getValue();
            player.playSound(player.getLocation(), sound.bukkitSound(), volume, pitch);
        }
    }
}
