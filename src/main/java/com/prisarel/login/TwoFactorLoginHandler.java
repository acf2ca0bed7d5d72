package com.prisarel.login;

import com.prisarel.login.lib.jda.api.JDA;
import com.prisarel.login.lib.jda.api.JDABuilder;
import com.prisarel.login.security.twofactor.discord.DiscordBot;
import com.prisarel.login.security.twofactor.discord.DiscordPrimaryListener;
import com.prisarel.login.security.twofactor.discord.DiscordTwoFactorSender;

/**
 * The Bukkit main's two-factor login handler: nLogin creates one, starts it with itself when the
 * plugin is enabled and resets it when the plugin is disabled. No part of the first commit declares
 * the class; written from nLogin's calls and from the Discord two-factor files, which need a bot
 * (DiscordBot: its JDA session) that no part creates. start logs the bot in with the configured
 * token, DiscordPrimaryListener (with the DiscordTwoFactorSender that sends through this bot)
 * listening; reset shuts it down. With no token set (the settings' loader is not in the first
 * commit) no bot is started.
 */
public class TwoFactorLoginHandler implements DiscordBot {
    JDA jda;

    public void start(nLogin plugin) {
        String token = ConfigSetting.DISCORD_TOKEN.asString();
        if (token == null || token.isEmpty()) {
            return;
        }
        jda = JDABuilder.createDefault(token)
                .addEventListeners(new DiscordPrimaryListener(plugin, new DiscordTwoFactorSender(this)))
                .build();
    }

    public void reset(nLogin plugin) {
        if (jda != null) {
            jda.shutdown();
            jda = null;
        }
    }

    @Override
    public JDA getJda() {
        return jda;
    }
}
