// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSink;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;

/** Fired when a plugin message passes through the proxy. */
public class PluginMessageEvent {
    private final ChannelMessageSource source;
    private final ChannelMessageSink target;
    private final ChannelIdentifier identifier;
    private final byte[] data;
    private ForwardResult result = new ForwardResult(true);

    /**
     * Null arguments are stored here without any check, unlike Velocity, which rejects a null
     * source, target, identifier or data with a NullPointerException.
     */
    public PluginMessageEvent(ChannelMessageSource source, ChannelMessageSink target, ChannelIdentifier identifier,
                              byte[] data) {
        this.source = source;
        this.target = target;
        this.identifier = identifier;
        this.data = data;
    }

    public ChannelIdentifier getIdentifier() {
        return identifier;
    }

    public byte[] getData() {
        return data;
    }

    public ForwardResult getResult() {
        return result;
    }

    public ChannelMessageSource getSource() {
        return source;
    }

    public ChannelMessageSink getTarget() {
        return target;
    }

    public void setResult(ForwardResult result) {
        this.result = result;
    }

    /** Whether the message goes on to its receiver. */
    public static final class ForwardResult {
        private final boolean allowed;

        private ForwardResult(boolean allowed) {
            this.allowed = allowed;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public static ForwardResult handled() {
            return new ForwardResult(false);
        }
    }
}
