package com.prisarel.login.api.impl;

import com.prisarel.login.api.SpawnType;
import com.prisarel.login.api.events.PlayerConnectServerEvent;
import com.prisarel.login.api.internal.nLoginInternal;
import com.prisarel.login.nLogin;
import com.prisarel.login.ProviderHolder;
import com.prisarel.login.PacketReader;
import com.prisarel.login.OnlinePlayers;
import com.prisarel.login.AccountManager;
import com.prisarel.login.EventType;
import com.prisarel.login.ArgumentChecker;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class nLoginInternalImpl implements nLoginInternal {

    // Index and key values fed to the string decoding helpers
    public static long languageSeedHigh;
    public static int registeredMaskInt;
    public static int registeredKeyInt;
    public static long connectKeyHigh;
    public static int serverNameIndexB;
    public static int languageSeedInt;
    public static int serverNameIndexA;
    public final nLogin plugin;
    public static long connectKeyLow;
    public static long locationKeyLow;
    public static int unsupportedFlagIndex;
    public static int locationKeyInt;
    public static long channelKeyLong;
    public static int headerSlot;
    public static long languageMaskHigh;
    public static long languageSeedLow;
    public static int playerKeyInt;
    public static long registeredKeyLong;
    public static long registeredMaskHigh;
    public static long pluginKeyLong;
    public static int connectKeyInt;
    public static long playerKeyHigh;
    public static int languageMaskInt;
    public static int pluginKeyIntA;
    public static int asyncRequestFlag;
    public static int messageLength;
    public static long locationKeyHigh;
    public static int pluginKeyIntB;
    public static int serverNameSlot;
    public static long registeredMaskLow;
    public static long serverNameKey;
    public static long spawnKeyLong;
    public static long languageMaskLow;
    public static long playerKeyLow;
    public static int spawnKeyInt;

    /**
     * The flag picks the action: 0 does nothing, 1 only dispatches the event, 2 sends the server
     * name over the messenger, and any other value throws with the flag appended to the message.
     */
    public void playerConnectEvent(PlayerConnectServerEvent event, byte flag) {
        Player player = event.getPlayer();
        switch (flag) {
            case 0:
                return;
            case 1:
                plugin.dispatchEvent(event);
                return;
            case 2:
                // A player who has gone offline, or a null or empty server name, ends the call
                // without sending anything.
                if (!player.isOnline()) {
                    return;
                }
                String serverName = event.getServerName();
                if (serverName == null || serverName.isEmpty()) {
                    return;
                }
                // Only the header and server-name slots are filled, so every other slot stays
                // null. Both indexes must be below messageLength and differ, or the array store
                // throws or one value overwrites the other.
                String[] data = new String[messageLength];
                data[headerSlot] = serverConnectHeader(serverNameIndexA & serverNameIndexB, serverNameKey);
                data[serverNameSlot] = serverName;
                byte[] packet = PacketReader.encodeStrings(data);
                plugin.getMessenger().sendData(ProviderHolder.getLogger(player), EventType.CONNECT_SERVER,
                        serverConnectChannel(connectKeyInt, channelKeyLong), packet);
                return;
            default:
                throw new UnsupportedOperationException(
                        unsupportedFlagMessage(unsupportedFlagIndex, connectKeyLow ^ connectKeyHigh) + flag);
        }
    }

    @Override
    public void requestLogin(Player player, Plugin plugin) {
        // Nulls are rejected here so that no scheduled task ever runs with a missing argument.
        ArgumentChecker.checkNotNull(playerNullMessage(playerKeyInt, playerKeyHigh ^ playerKeyLow), player);
        ArgumentChecker.checkNotNull(pluginNullMessage(pluginKeyIntA & pluginKeyIntB, pluginKeyLong), plugin);
        Runnable runnable = () -> handleLoginRequest(player);
        // On the primary thread the request runs at once. From any other thread it goes through
        // the plugin scheduler, with asyncRequestFlag passed as a boolean.
        if (Bukkit.isPrimaryThread()) {
            runnable.run();
        } else {
            this.plugin.getScheduler().runTask(asyncRequestFlag != 0, runnable);
        }
    }

    @Override
    public String getLanguage(String string) {
        ArgumentChecker.checkNotNull(languageNullMessage(languageSeedInt, languageSeedHigh ^ languageSeedLow), string);
        // The name must be neither null nor empty before the account lookup.
        ArgumentChecker.checkNotEmpty(languageEmptyMessage(languageMaskInt, languageMaskHigh ^ languageMaskLow), string);
        return AccountManager.find(string).getLocale().code;
    }

    @Override
    public boolean isRegistered(String string) {
        ArgumentChecker.checkNotNull(registeredNullMessage(registeredKeyInt, registeredKeyLong), string);
        ArgumentChecker.checkNotEmpty(registeredEmptyMessage(registeredMaskInt, registeredMaskHigh ^ registeredMaskLow), string);
        return buildAccount(string).isRegistered();
    }

    @Override
    public Location getSpawnLocation(SpawnType spawnType) {
        ArgumentChecker.checkNotNull(spawnTypeNullMessage(spawnKeyInt, spawnKeyLong), spawnType);
        // The storage key is the prefix plus the lowercased enum name. A missing entry yields null
        // instead of being parsed.
        String value = plugin.runtimeHelper().getStorage()
                .getString(spawnKeyPrefix(locationKeyInt, locationKeyHigh ^ locationKeyLow) + spawnType.name().toLowerCase());
        return value == null ? null : OnlinePlayers.parseLocation(value);
    }
}
