package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface CheckEntry {
    String getChannel();

    String getName();

    List<TextPair> getDependencies();

    boolean isEnabled();

    @Nullable
    String getTitle();

    String getVersion();

    default String getDisplayName(final boolean externalEntry) {
        String str = this.getName() + StringDecoder7.D("", (byte)58, 68) + this.getVersion()
                + StringDecoder7.C("", (byte)58, 67);
        if (externalEntry) {
            str = str + StringDecoder7.E("", (byte)58, 69);
        }
        return str;
    }

    default File getDataFile(final PluginHost host, final boolean externalEntry) {
        return new File(this.getDependencies().isEmpty() || externalEntry ? host.fallbackDirectory
                : host.dataDirectory, this.getDisplayName(externalEntry));
    }

    default String getIdentifier() {
        return this.getName() + StringDecoder7.B("", (byte)106, 66) + this.getVersion();
    }
}
