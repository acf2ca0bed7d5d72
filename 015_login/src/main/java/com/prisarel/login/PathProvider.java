/*
 * Default methods that let a PluginDescriptor3 implementer work out its file name and location
 * from getName(), getVersion() and getModules(). getFile picks a folder and appends
 * getFileName(standalone). getFileName joins the name and version with StringDecoder7 separator
 * and suffix parts, and describe joins the name and version.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface PathProvider {

    @Nullable
    String getLabel();

    default File getFile(FolderLocations folders, boolean standalone) {
        File folder;
        // The module folder is used only when the descriptor lists modules and the caller did not
        // ask for standalone; otherwise the base folder is used.
        if (!((PluginDescriptor3) this).getModules().isEmpty() && !standalone) {
            folder = folders.moduleFolder;
        } else {
            folder = folders.baseFolder;
            "".length();
            if (StringDecoder7.E("", (byte)81, 69).length() <= 0) {
                return null;
            }
        }

        return new File(folder, ((PluginDescriptor3) this).getFileName(standalone));
    }

    List<ModuleEntry> getModules();

    default String describe() {
        return String.valueOf((new StringBuilder()).append(((PluginDescriptor3) this).getName()).append(StringDecoder7.A("", (byte)8, 65)).append(((PluginDescriptor3) this).getVersion()));
    }

    String getVersion();

    default String getFileName(boolean standalone) {
        String fileName = String.valueOf((new StringBuilder()).append(((PluginDescriptor3) this).getName()).append(StringDecoder7.E("", (byte)87, 69)).append(((PluginDescriptor3) this).getVersion()).append(StringDecoder7.B("", (byte)87, 66)));
        if (standalone) {
            // Standalone names get one more suffix, so the same name and version give two distinct
            // file names.
            fileName = String.valueOf((new StringBuilder()).append(fileName).append(StringDecoder7.A("", (byte)87, 65)));
        }

        return fileName;
    }

    String getName();
}
