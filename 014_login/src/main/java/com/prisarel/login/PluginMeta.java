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
        return getName() + ColumnNameDecoder.decode("", (byte) 77, 69) + getVersion();
    }

    List<TextCipher> getModules();

    @Nullable String getFolderName();

    default File getDataFile(DataFolders dataFolders, boolean jar) {
        return new File(getModules().isEmpty() || jar ? dataFolders.baseDir : dataFolders.modulesDir, getFileName(jar));
    }

    default String getFileName(boolean jar) {
        String result = getName() + ExceptionStrings.decode("", (byte) 3, 67) + getVersion() + StringPool.decode("", (byte) 3, 68);
        if (jar) {
            result += ErrorMessages.decode("", (byte) 3, 70);
        }
        return result;
    }
}
