// Stand-in for the packet library the code imports under a relocated name (not served by any
// registry reached here, and no part of the first commit holds it): called members only. It
// intercepts no real connection: events reach its listeners only when someone calls them.
package com.prisarel.login.lib.packetevents.api.wrapper;

import io.netty.buffer.Unpooled;

/** A packet's content, and the buffer it is written to before it is sent. */
public class PacketWrapper<T extends PacketWrapper<T>> {
    public Object buffer;

    protected PacketWrapper() {
    }

    /** Writes the packet into {@link #buffer}; the stand-in encodes no content, the buffer stays empty. */
    public void prepareForSend(Object channel, boolean outgoing, boolean clearBuffer) {
        buffer = Unpooled.buffer();
    }

    /** The wrapper the event was read into, when it is of the given kind. */
    @SuppressWarnings("unchecked")
    protected static <W> W read(com.prisarel.login.lib.packetevents.api.event.ProtocolPacketEvent event, Class<W> kind) {
        Object packet = event.getLastUsedWrapper();
        if (!kind.isInstance(packet)) {
            throw new IllegalStateException("not a " + kind.getSimpleName() + ": " + event.getPacketType());
        }
        return (W) packet;
    }
}
