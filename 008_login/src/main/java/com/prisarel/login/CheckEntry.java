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
        String str = this.getName() + DecoderHelper05.deobfuscate("", (byte)58, 68) + this.getVersion()
                + ConfigDecoder2.decrypt("", (byte)58, 67);
        if (externalEntry) {
            str = str + DecoderHelper19.unscramble("", (byte)58, 69);
        }
        return str;
    }

    default File getDataFile(final PluginHost host, final boolean externalEntry) {
        return new File(this.getDependencies().isEmpty() || externalEntry ? host.fallbackDirectory
                : host.dataDirectory, this.getDisplayName(externalEntry));
    }

    default String getIdentifier() {
        return this.getName() + ByteDecoder.decode("", (byte)106, 66) + this.getVersion();
    }
}
