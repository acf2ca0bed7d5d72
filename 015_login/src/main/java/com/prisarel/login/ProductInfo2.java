package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface ProductInfo2 {

    List<PluginModule2> getEntries();

    /**
     * Describe this package.
     */
    default String describe(boolean authLib) {
        // describe casts this to PluginDescriptor3, so any implementation must also be a
        // PluginDescriptor3 or this throws ClassCastException.
        String desc = ((PluginDescriptor3) this).getBaseName() + StringDecoder7.D("\u04b1", (byte) 69, 68) + ((PluginDescriptor3) this).getVersion() + StringDecoder7.C("\u04b2\u04ef\u04e7\u04f9", (byte) 69, 67);
        // With authLib set, one more suffix is appended after the base description.
        if (authLib) {
            desc += StringDecoder7.C("\u04b2\u04f9\u04f3\u04f7", (byte) 69, 67);
        }
        return desc;
    }

    /**
     * Is this package enabled or not.
     */
    boolean isEnabled();

    String getVersion();

    String getProductName();

    /**
     * Gets the description of this package.
     */
    @Nullable
    String getDescription();

    /**
     * Gets the file of this package inside one of the given folders.
     * The module folder is used only when there are modules and multiple files are not ignored.
     */
    default File getDataFile(DataPaths paths, boolean ignoreMultiple) {
        File file;
        // The module folder is used only when the descriptor lists modules and ignoreMultiple is
        // false; otherwise the default folder is used.
        if (!((PluginDescriptor3) this).getModules().isEmpty() && !ignoreMultiple) {
            file = paths.moduleFolder;
        } else {
            file = paths.defaultFolder;
            "".length();
            if (StringDecoder4.decode("\u0139", (byte) 77, 65).length() <= 0) {
                return null;
            }
        }
        return new File(file, ((PluginDescriptor3) this).getFileName(ignoreMultiple));
    }

    String getFolderName();

    /**
     * Gets the common name of this package.
     *
     * @return package name + version
     */
    default String getDisplayName() {
        // Like describe, this relies on the PluginDescriptor3 cast.
        return ((PluginDescriptor3) this).getBaseName() + StringDecoder7.E("\u0517\u056e", (byte) 59, 69) + ((PluginDescriptor3) this).getVersion();
    }
}
