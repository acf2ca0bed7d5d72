/*
 * Builds display text and file locations for a product. Each default method casts this to
 * ProductEntry to read the name, version and modules, so any implementer that is not a
 * ProductEntry fails with ClassCastException.
 */
package com.prisarel.login;

import java.io.File;

public interface ProductInfo {

    boolean isReady();

    String getName();

    String getVersion();

    /**
     * The label joins the name, a separator piece, the version and a suffix piece. When beta is
     * true, one more piece is appended.
     */
    default String getLabel(boolean beta) {
        String label = String.valueOf(new StringBuilder()
                .append(((ProductEntry) this).getName())
                .append(StringDecoder7.E("", (byte) 114, 69))
                .append(((ProductEntry) this).getVersion())
                .append(StringDecoder7.D("", (byte) 114, 68)));
        if (beta) {
            label = String.valueOf(new StringBuilder().append(label)
                    .append(StringDecoder7.D("", (byte) 114, 68)));
        }

        return label;
    }

    String getDisplayName();

    /**
     * This joins the name and version with a separator piece and never adds the beta suffix.
     */
    default String getFullName() {
        return String.valueOf(new StringBuilder()
                .append(((ProductEntry) this).getName())
                .append(StringDecoder7.D("", (byte) 86, 68))
                .append(((ProductEntry) this).getVersion()));
    }

    /**
     * A product with modules goes under modulesFolder, unless alternative is set. The same flag is
     * passed to getLabel, so an alternative file name also carries the beta suffix.
     */
    default File resolveFile(DataPaths dataPaths, boolean alternative) {
        File container;
        if (!((ProductEntry) this).getModules().isEmpty() && !alternative) {
            container = dataPaths.modulesFolder;
        } else {
            container = dataPaths.dataFolder;
            "".length();
            // bail out when the decoded marker text is empty
            if (StringDecoder7.A("", (byte) 54, 65).length() <= 0) {
                // Callers must handle this null result.
                return null;
            }
        }
        return new File(container, ((ProductEntry) this).getLabel(alternative));
    }
}
