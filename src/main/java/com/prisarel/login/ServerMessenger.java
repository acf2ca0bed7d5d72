package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The proxy's messages to the backend server a player is on (016's VelocityLoginListener sends
 * through it when a player reaches a server), on the plugin's channel, in the form the backend's
 * reports to the proxy take (a JSON object among the strings PacketReader.encodeStrings writes).
 * A message for a player on no server yet waits until his server is reached. Written from that
 * caller: 016's ServerMessenger is the newer release's copy, but it speaks that release's channel
 * protocol (its LoginHandler, PendingEntry, MessageHandler and the rest, in no part) and names its
 * methods otherwise. What stays hidden: the messages' field names (the type and the player), held
 * as empty texts.
 */
public class ServerMessenger {
    static final String TYPE_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);
    static final String PLAYER_FIELD = new String(new byte[] {}, StandardCharsets.UTF_8);

    private final ProxyServer proxy;
    private final ChannelIdentifier channel;
    private final Map<String, List<byte[]>> waiting = new ConcurrentHashMap<>();

    public ServerMessenger(ProxyServer proxy, ChannelIdentifier channel) {
        this.proxy = proxy;
        this.channel = channel;
    }

    /** Tells the player's server which player it is (the message with type -1). */
    public void sendPlayerInfo(AuthPlayer player) {
        sendMessage(player, -1);
    }

    /** Sends a message of the type, its fields given as name and value in turn. */
    public void sendMessage(AuthPlayer player, int type, Object... fields) {
        if (fields.length % 2 != 0) {
            throw new IllegalArgumentException(String.valueOf(fields.length));
        }
        JSONObject message = new JSONObject();
        message.put(TYPE_FIELD, type);
        message.put(PLAYER_FIELD, player.getName());
        for (int i = 0; i < fields.length; i += 2) {
            message.put((String) fields[i], fields[i + 1] != null ? fields[i + 1] : JSONObject.NULL);
        }
        byte[] data = PacketReader.encodeStrings(message.toString());
        Optional<ServerConnection> server = currentServer(player);
        if (server.isPresent()) {
            server.get().sendPluginMessage(channel, data);
        } else {
            waiting.computeIfAbsent(player.getName().toLowerCase(), name -> new ArrayList<>()).add(data);
        }
    }

    /** Sends what waited for the player's server, once he is on one. */
    public void flushQueue(AuthPlayer player, SessionStore session) {
        Optional<ServerConnection> server = currentServer(player);
        if (server.isEmpty()) {
            return;
        }
        List<byte[]> pending = waiting.remove(player.getName().toLowerCase());
        if (pending != null) {
            for (byte[] data : pending) {
                server.get().sendPluginMessage(channel, data);
            }
        }
    }

    private Optional<ServerConnection> currentServer(AuthPlayer player) {
        return proxy.getPlayer(player.getName()).flatMap(Player::getCurrentServer);
    }
}
