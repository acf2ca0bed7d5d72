package com.prisarel.login;

/**
 * Immutable holder; each withKey returns a new instance and carries spec over unchanged.
 */
public class ChannelRef {
    public final ChannelSpec spec;
    public final AccountRecord key;
    public final String label;

    public ChannelRef(AccountRecord key, String label, ChannelSpec spec) {
        this.key = key;
        this.label = label;
        this.spec = spec;
    }

    public ChannelRef withKey(AccountRecord key) {
        return new ChannelRef(key, label, spec);
    }

    public ChannelRef withKey(AccountRecord key, String label) {
        return new ChannelRef(key, label, spec);
    }
}
