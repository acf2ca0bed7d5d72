package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PluginMeta {
    String getName();
    String getDescription();
    String getVersion();
    boolean isUpdatable();

    default String getFullName() {
        return getName() + StringDecoder7.E("", (byte) 77, 69) + getVersion();
    }

    List<TextCipher> getModules();

    @Nullable String getFolderName();

    default File getDataFile(DataFolders dataFolders, boolean jar) {
        return new File(getModules().isEmpty() || jar ? dataFolders.baseDir : dataFolders.modulesDir, getFileName(jar));
    }

    default String getFileName(boolean jar) {
        String result = getName() + StringDecoder7.C("", (byte) 3, 67) + getVersion() + StringDecoder7.D("", (byte) 3, 68);
        if (jar) {
            result += StringDecoder7.F("", (byte) 3, 70);
        }
        return result;
    }
}
