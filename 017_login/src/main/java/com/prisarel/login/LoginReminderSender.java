package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/**
 * Reminder logic for players. Every message key and text is looked up as strings[constants[i]],
 * and all state is static, so it is shared by every player and call.
 */
public final class LoginReminderSender {
    static boolean active;
    static int[] constants;
    static String[] strings;

    /**
     * Sends at most one reminder block per call. Each branch returns once it matches, so the
     * branch order sets priority. Only the update check at the top runs alongside a block.
     */
    public static void sendReminders(nLoginBukkit plugin, PlayerSender player) {
        // A null sender, a non-player sender, or a sender without the permission gets nothing, not
        // even the update check.
        if (player != null && player.isPlayer() && player.hasPermission(strings[constants[0]])) {
            // The update check is scheduled before any early return, so every permitted player
            // triggers it whatever happens below.
            StringDecryptor22.scheduleUpdateCheck(plugin, (Player) player.original());
            "".length();

            if (LoginSession5.shouldSkip(player)) return;

            // An account that is not in the AUTHENTICATED state only ever gets this configured
            // message. The return below skips every other block even when the message is unset or
            // the roll fails.
            if (SessionManager.getAccount(player).getPasswordType() != AuthState.AUTHENTICATED) {
                String message2d = plugin.getNplugin().getSettings().getValue(strings[constants[1]]);
                if (message2d != null && !message2d.isEmpty()) {
                    // A chance equal to constants[4] always sends. Otherwise the roll passes when
                    // nextInt(constants[5]) <= chance. Because the test is inclusive, a bound of
                    // 100 and a chance of 25 pass 26 of the 100 draws. The bound must be positive,
                    // or nextInt throws.
                    int rawChance = NumberParser3.parseIntOrDefault(plugin.getNplugin().getSettings().getValueOrDefault(strings[constants[2]], strings[constants[3]]));
                    if (rawChance == constants[4] || CodeGenerator.getRandom().nextInt(constants[5]) <= rawChance) {
                        // The setting holds Base64 text. It is decoded first, then the placeholder
                        // is replaced, then colour codes are translated, so colour codes inside
                        // the replacement are translated too.
                        String msg = StringDecoder16.decodeBase64String(message2d);
                        player.sendMessage(ChatColor.translateAlternateColorCodes((char) constants[6], msg.replace(strings[constants[7]], strings[constants[8]])));
                    }
                }
                return;
            }
            // Once this message is configured, the method returns here whether or not the roll
            // passed. None of the later blocks can be reached.
            String message2 = plugin.getNplugin().getSettings().getValue(strings[constants[9]]);
            if (message2 != null && !message2.isEmpty()) {
                int rawChance = NumberParser3.parseIntOrDefault(plugin.getNplugin().getSettings().getValueOrDefault(strings[constants[10]], strings[constants[11]]));
                if (rawChance == constants[4] || CodeGenerator.getRandom().nextInt(constants[5]) <= rawChance) {
                    String msg = StringDecoder16.decodeBase64String(message2);
                    player.sendMessage(ChatColor.translateAlternateColorCodes((char) constants[6], msg.replace(strings[constants[12]], strings[constants[13]])));
                }
                return;
            }
            // Clickable and hover output goes through the underlying Bukkit player, not the sender
            // wrapper.
            PlayerMessenger messenger = PlayerMessenger.forPlayer((Player) player.original());

            if (nLogin.RUNTIME.isEnabled() && FeatureFlags.SERVER_WARNING.isEnabled()) {
                player.sendMessage(strings[constants[14]]);
                player.sendMessage(strings[constants[15]]);
                player.sendMessage(strings[constants[16]]);
                messenger.sendSuggestion(strings[constants[17]], strings[constants[18]]);
                return;
            }
            PluginManager pm = plugin.getServer().getPluginManager();

            if (FeatureFlags.PLUGIN_WARNING.isEnabled() && pm.getPlugin(strings[constants[19]]) == null) {
                player.sendMessage(strings[constants[20]]);
                messenger.sendLink(strings[constants[21]], strings[constants[22]], strings[constants[23]]);
                messenger.sendLink(strings[constants[24]], strings[constants[25]], strings[constants[26]]);
                messenger.sendLink(strings[constants[27]], strings[constants[28]], strings[constants[29]]);
                messenger.sendLink(strings[constants[30]], strings[constants[31]], strings[constants[32]]);
                player.sendMessage(strings[constants[33]]);
                return;
            }

            // The random draw runs before the build-number test, and a failed draw lets the call
            // fall through to the next block.
            if (NLoginLoader.getMode() == LoginMode.STANDALONE && CodeGenerator.getRandom().nextInt(constants[13]) == constants[1] && BuildNumber.getValue() > constants[34]) {
                player.sendMessage(strings[constants[35]]);
                player.sendMessage(strings[constants[36]]);
                player.sendMessage(strings[constants[37]]);
                messenger.sendHover(strings[constants[38]], strings[constants[39]]);
                player.sendMessage(strings[constants[40]]);
                return;
            }

            // The config default is the same constants[0] != 0 value that the active flag is reset
            // to below.
            if (CodeGenerator.getRandom().nextInt(constants[13]) == constants[1] && plugin.getNConfig().getBoolean(strings[constants[41]], constants[0] != 0)) {
                player.sendMessage(strings[constants[6]]);
                messenger.sendLink(strings[constants[42]], strings[constants[43]], strings[constants[44]]);
                messenger.sendLink(strings[constants[45]], strings[constants[46]], strings[constants[47]]);
                player.sendMessage(strings[constants[48]]);
                if (NLoginLoader.isBungeecord()) {
                    player.sendMessage(strings[constants[49]]);
                    player.sendMessage(strings[constants[50]]);
                    player.sendMessage(strings[constants[51]]);
                }
                player.sendMessage(strings[constants[52]]);
                player.sendMessage(strings[constants[53]]);
                player.sendMessage(strings[constants[54]]);
                return;
            }

            int protocolVersion = plugin.getNplugin().getServerInfo().getProtocolVersion();

            // Announcements are skipped entirely when the protocol version equals constants[1].
            if (FeatureFlags.ANNOUNCEMENTS.isEnabled() && protocolVersion != constants[1]) {
                String header = plugin.getNplugin().getSettings().getValue(strings[constants[55]]);
                // A configured header ends the call here even when the chance roll fails.
                if (header != null && !header.isEmpty()) {
                    int chance = NumberParser3.parseIntOrDefault(plugin.getNplugin().getSettings().getValueOrDefault(strings[constants[56]], strings[constants[57]]));
                    if (chance == constants[4] || CodeGenerator.getRandom().nextInt(constants[5]) <= chance) {
                        String msg = StringDecoder16.decodeBase64String(header);
                        String title = ChatColor.translateAlternateColorCodes((char) constants[6], msg.replace(strings[constants[58]], strings[constants[59]]));
                        String footer = plugin.getNplugin().getSettings().getValue(strings[constants[60]]);
                        // Without a footer, the title is sent as plain chat instead of as hover
                        // text.
                        if (footer != null && !footer.isEmpty()) {
                            messenger.sendHover(title, StringDecoder16.decodeBase64String(footer));
                            "".length();
                            // Constant condition
                            if ((0xc0 ^ 0x80 ^ (0x5b ^ 0x1f)) < StringCipher.decode("\u009f\u00a0", (byte) 67, 67).length()) {
                                return;
                            }
                        } else {
                            player.sendMessage(title);
                        }
                    }
                    return;
                }
                if (!NLoginLoader.isBungeecord() && pm.getPlugin(strings[constants[61]]) == null && CodeGenerator.getRandom().nextInt(constants[43]) == constants[1]) {
                    player.sendMessage(strings[constants[62]]);
                    messenger.sendLink(strings[constants[63]], strings[constants[64]], strings[constants[65]]);
                    messenger.sendLink(strings[constants[66]], strings[constants[67]], strings[constants[68]]);
                    messenger.sendLink(strings[constants[69]], strings[constants[70]], strings[constants[71]]);
                    player.sendMessage(strings[constants[72]]);
                    player.sendMessage(strings[constants[73]]);
                    player.sendMessage(strings[constants[74]]);
                    return;
                }
                if (pm.getPlugin(strings[constants[75]]) != null && pm.getPlugin(strings[constants[76]]) == null && CodeGenerator.getRandom().nextInt(constants[43]) == constants[1]) {
                    player.sendMessage(strings[constants[77]]);
                    messenger.sendLink(strings[constants[78]], strings[constants[79]], strings[constants[80]]);
                    messenger.sendLink(strings[constants[81]], strings[constants[82]], strings[constants[83]]);
                    messenger.sendLink(strings[constants[84]], strings[constants[85]], strings[constants[86]]);
                    messenger.sendLink(strings[constants[87]], strings[constants[88]], strings[constants[89]]);
                    player.sendMessage(strings[constants[90]]);
                    messenger.sendLink(strings[constants[91]], strings[constants[92]], strings[constants[93]]);
                    player.sendMessage(strings[constants[94]]);
                    player.sendMessage(strings[constants[95]]);
                    player.sendMessage(strings[constants[96]]);
                    return;
                }
                if (plugin.getNplugin().getSettings().isReady() && CodeGenerator.getRandom().nextInt(constants[18]) == constants[1]) {
                    player.sendMessage(strings[constants[97]]);
                    messenger.sendHover(strings[constants[98]], strings[constants[99]]);
                    messenger.sendHover(strings[constants[100]], strings[constants[101]]);
                    messenger.sendHover(strings[constants[102]], strings[constants[5]]);
                    messenger.sendHover(strings[constants[103]], strings[constants[104]]);
                    player.sendMessage(strings[constants[105]]);
                    player.sendMessage(strings[constants[106]]);
                    player.sendMessage(strings[constants[107]]);
                    return;
                }
            }
            // Settings that are not ready block everything below, including the active notice and
            // the stored-flag notice.
            if (!plugin.getNplugin().getSettings().isReady()) {
                player.sendMessage(strings[constants[108]]);
                player.sendMessage(strings[constants[109]]);
                player.sendMessage(strings[constants[110]]);
                player.sendMessage(strings[constants[111]]);
                player.sendMessage(strings[constants[112]]);
                player.sendMessage(strings[constants[113]]);
                return;
            }

            // Because active is static, only the first permitted player to reach this block sees
            // the notice before the flag is reassigned.
            if (active) {
                player.sendMessage(strings[constants[114]]);
                player.sendMessage(strings[constants[115]] + plugin.getDescription().getVersion() + strings[constants[116]]);
                // The protocol-version test picks which text is sent. The line after it is sent in
                // both cases.
                if (protocolVersion != constants[8]) {
                    player.sendMessage(strings[constants[117]]);
                    player.sendMessage(strings[constants[118]]);
                    player.sendMessage(strings[constants[119]]);
                    "".length();
                    // Constant condition
                    if (-TextCipher.decode("\u03d5", (byte) 67, 69).length() >= (0x4a ^ 0x4e)) {
                        return;
                    }
                } else {
                    player.sendMessage(strings[constants[120]]);
                }
                player.sendMessage(strings[constants[121]]);
                active = constants[0] != 0;
                return;
            }

            // Boolean.parseBoolean yields false for null or for anything other than "true" in any
            // case, so a missing key shows nothing.
            if (Boolean.parseBoolean(plugin.getManagement().getStorage().get(strings[constants[122]]))) {
                player.sendMessage(strings[constants[123]]);
                player.sendMessage(strings[constants[124]]);
                player.sendMessage(strings[constants[125]]);
                player.sendMessage(strings[constants[126]]);
                player.sendMessage(strings[constants[127]]);
                player.sendMessage(strings[constants[128]]);
                player.sendMessage(strings[constants[129]]);
                player.sendMessage(strings[constants[130]]);
                player.sendMessage(strings[constants[131]]);
                player.sendMessage(strings[constants[132]]);
                player.sendMessage(strings[constants[133]]);
                // The key is overwritten and saved right after the notice is shown.
                plugin.getManagement().getStorage().set(strings[constants[134]], strings[constants[135]]).save();
                "".length();
            }
            return;
        }
    }

}
