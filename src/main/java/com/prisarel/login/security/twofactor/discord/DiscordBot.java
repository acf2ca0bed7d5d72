package com.prisarel.login.security.twofactor.discord;

import com.prisarel.login.lib.jda.api.JDA;

/**
 * The Discord bot that {@link DiscordTwoFactorSender} sends through; {@code getJda()} is its
 * JDA session. No copy stands in 015_login (the other parts' {@code DiscordBot} classes are other
 * releases that send by themselves); written from that caller, with only the member it calls.
 */
public interface DiscordBot {

    JDA getJda();
}
