package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import com.prisarel.login.api.TwoFactorType;
import com.prisarel.login.api.events.twofactor.AsyncTwoFactorRemoveEvent;

import org.bukkit.entity.Player;

/**
 * The player command of one second-factor method (Discord, the e-mail address): a subcommand that
 * links the method to the player's account, one that unlinks it, and the rest. Its releases' files
 * call it BaseCommand (017, the name of 015's import task in the build), CommandBase or PlayerCommand
 * (003); no part declares it. Written from its callers, 017's DiscordLinkCommand and 003's
 * CommandValidator, on the build's Bukkit command base: created with the plugin and the method (it
 * becomes the method's command, TwoFactorType.getCommand, which the method chooser hands players
 * to); the subclasses handle the link and unlink subcommands, the player being logged in, and
 * may handle the rest. The subcommands' words, like the command's name, are hidden, held as the
 * code holds its other hidden names.
 *
 * The rest, as its releases' files show it (009's and 021's Discord commands complete a linked
 * login for a player not logged in, 010's e-mail command takes the mailed code): for a logged-in
 * player (handleDefault) the address check's code sets the pending address and the removal's
 * removes it (CodeRegistry); for a player not logged in (handleLogin) the login's code logs him in,
 * else with the method linked its login request is sent (Discord: TwoFactorStage; e-mail: a mailed
 * code, MailSender); else the usage.
 */
public abstract class LinkMethodCommand extends BukkitCommandBase {
    /** The subcommands' words: hidden. */
    static final String LINK = hiddenText(), UNLINK = hiddenText();

    protected final TwoFactorType method;

    protected LinkMethodCommand(nLogin plugin, TwoFactorType method) {
        super(plugin, hiddenText(), hiddenText(), Collections.emptyList(), true, false);
        this.method = method;
        method.setCommand(this);
    }

    private static String hiddenText() {
        return new String(new byte[] {}, StandardCharsets.UTF_8);
    }

    @Override
    protected void execute(Nameable sender, String[] args) {
        if (!(sender instanceof AuthPlayer)) {
            sender.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[0]));
            return;
        }
        AccountRecord data = AccountManager.getSession(sender.getName()).getAccount();
        if (data == null || !data.isRegistered()) {
            sender.add(MessageService.format(MessageKey.NOT_REGISTERED, new Object[0]));
            return;
        }
        String label = getName();
        boolean loggedIn = AccountManager.isVerified(sender.getName());
        if (!loggedIn) {
            handleLogin(data, label, args);
        } else if (args.length > 0 && args[0].equalsIgnoreCase(LINK)) {
            handleLink(data, label, args);
        } else if (args.length > 0 && args[0].equalsIgnoreCase(UNLINK)) {
            handleUnlink(data, label, args);
        } else {
            handleDefault(data, label, args);
        }
    }

    protected abstract void handleLink(AccountRecord data, String label, String[] args);

    protected abstract void handleUnlink(AccountRecord data, String label, String[] args);

    /** A logged-in player's other forms: a code the method mailed (the address's check or removal), else the usage. */
    protected void handleDefault(AccountRecord data, String label, String[] args) {
        Player player = data.getProfile().getValue();
        MailTemplate sent = args.length > 0 ? CodeRegistry.INSTANCE.redeem(data, args[args.length - 1]) : null;
        if (sent == MailTemplate.TARGETED) {
            data.setEmail(CodeRegistry.INSTANCE.getPendingEmail(data));
            CodeRegistry.INSTANCE.clear(data);
            MessageService.send(player, MessageKey.CONFIRMED);
        } else if (sent == MailTemplate.PRIMARY) {
            data.setEmail(null);
            MessageService.send(player, MessageKey.UNLINKED);
        } else {
            handleUsage(data, label);
        }
    }

    /**
     * A player not logged in (the method chooser hands him here): the login code the method mailed
     * logs him in; else, with the method linked, its login request is sent (Discord: the bot's
     * request, which DiscordPrimaryListener answers; e-mail: a mailed code); else the usage.
     */
    protected void handleLogin(AccountRecord data, String label, String[] args) {
        Player player = data.getProfile().getValue();
        MailTemplate sent = args.length > 0 ? CodeRegistry.INSTANCE.redeem(data, args[args.length - 1]) : null;
        if (sent == MailTemplate.SECONDARY) {
            plugin.getController().forceLogin(data, true);
        } else if (method.resolve(data) != null) {
            if (method == TwoFactorType.DISCORD) {
                if (TwoFactorStage.DISCORD.isEnabled() && TwoFactorStage.DISCORD.isAvailable(plugin)) {
                    TwoFactorStage.DISCORD.sendRequest(plugin, data);
                }
            } else if (plugin.getMailSender().isActive()) {
                plugin.getMailSender().onQuit(data, data.getProfile());
            }
            MessageService.send(player, MessageKey.VERIFICATION_SENT, method.getName(), method.resolve(data));
        } else {
            handleUsage(data, label);
        }
    }

    /**
     * Drops the account's Discord link (DiscordLinkCommand's unlink), after the API's removal event,
     * as DiscordPrimaryListener links it after the add event.
     */
    protected void unlinkDiscord(String discord, AccountRecord data) {
        plugin.dispatchEvent(new AsyncTwoFactorRemoveEvent(method, (Player) data.getProfile().getValue(), discord));
        data.setDiscord(null);
    }

    /** The command's usage, with its label. */
    protected void handleUsage(AccountRecord data, String label) {
        MessageService.send((Player) data.getProfile().getValue(), MessageKey.USAGE, label.toLowerCase());
    }
}
