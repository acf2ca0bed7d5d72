// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.protocol.player;

import com.prisarel.login.lib.packetevents.api.netty.channel.ChannelHelper;
import com.prisarel.login.lib.packetevents.api.protocol.ConnectionState;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import io.netty.channel.Channel;
import java.net.InetSocketAddress;
import java.util.UUID;

/** A connection as the library knows it: its channel, phase, client version and profile. */
public class User {
    private final Object channel;
    private ConnectionState encoderState;
    private final ClientVersion clientVersion;
    private final String name;
    private final UUID uuid;
    private final InetSocketAddress address;

    public User(Object channel, ConnectionState encoderState, ClientVersion clientVersion, String name, UUID uuid,
            InetSocketAddress address) {
        this.channel = channel;
        this.encoderState = encoderState;
        this.clientVersion = clientVersion;
        this.name = name;
        this.uuid = uuid;
        this.address = address;
    }

    public Object getChannel() {
        return channel;
    }

    public ConnectionState getEncoderState() {
        return encoderState;
    }

    public ClientVersion getClientVersion() {
        return clientVersion;
    }

    public String getName() {
        return name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    /** Writes the packet to the connection (the stand-in tells no listener either way). */
    public void sendPacket(PacketWrapper<?> packet) {
        sendPacketSilently(packet);
    }

    /** Writes the packet to the connection without telling the listeners. */
    public void sendPacketSilently(PacketWrapper<?> packet) {
        if (channel instanceof Channel) {
            ((Channel) channel).writeAndFlush(packet);
        }
    }

    /** Hands the packet to the server as if the client had sent it, without telling the listeners. */
    public void receivePacketSilently(PacketWrapper<?> packet) {
        ChannelHelper.fireChannelReadInContext(channel, null, packet);
    }

    public void closeConnection() {
        ChannelHelper.close(channel);
    }
}
