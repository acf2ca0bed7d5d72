package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface ProductInfo { 

    String getName();

    String getVersion();

    String getFolderName();

    default String getDisplayName(boolean includeVersion) {
        String base = getName() + ServerReplies.decrypt("", (byte)70, 68) + getVersion() + StringDecoderG.decrypt("", (byte)70, 68);
        if (includeVersion) {
            base = base + HeaderLabels.reveal("", (byte)70, 70);
        }

        return base;
    }

    /**
     * optional
     */
    @Nullable
    String getSubtitle();

    List<TextPattern> getModules();

    default File getDataFile(AuthGate core, boolean subtitle) {
        return new File(!getModules().isEmpty() && !subtitle ? core.modulesFolder : core.rootFolder, getDisplayName(subtitle));
    }

    boolean isDebug();

    default String getId() {
        return getName() + ServerReplies.reveal("", (byte)19, 70) + getVersion();
    }
}
