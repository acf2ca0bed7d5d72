// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.event;

import com.prisarel.login.lib.packetevents.api.manager.server.ServerVersion;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import java.net.InetSocketAddress;

/** A packet on a connection: its type, the connection's user and player, and the packet read into its wrapper. */
public abstract class ProtocolPacketEvent {
    private final PacketTypeCommon packetType;
    private final User user;
    private final Object player;
    private PacketWrapper<?> lastUsedWrapper;
    private boolean cancelled;
    private boolean reEncode;

    protected ProtocolPacketEvent(PacketTypeCommon packetType, User user, Object player, PacketWrapper<?> packet) {
        this.packetType = packetType;
        this.user = user;
        this.player = player;
        this.lastUsedWrapper = packet;
    }

    public PacketTypeCommon getPacketType() {
        return packetType;
    }

    public User getUser() {
        return user;
    }

    public Object getChannel() {
        return user == null ? null : user.getChannel();
    }

    public InetSocketAddress getSocketAddress() {
        return user == null ? null : user.getAddress();
    }

    /** The player of the connection; null before the play phase. */
    public Object getPlayer() {
        return player;
    }

    public ServerVersion getServerVersion() {
        return ServerVersion.getLatest();
    }

    public PacketWrapper<?> getLastUsedWrapper() {
        return lastUsedWrapper;
    }

    public void setLastUsedWrapper(PacketWrapper<?> wrapper) {
        this.lastUsedWrapper = wrapper;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Whether the packet is written again from its wrapper before it goes on. */
    public boolean needsReEncode() {
        return reEncode;
    }

    public void markForReEncode(boolean reEncode) {
        this.reEncode = reEncode;
    }
}
