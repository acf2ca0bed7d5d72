package com.prisarel.login;

import java.io.File;
import java.io.IOException;

/**
 * Extracts the plugin's bundled files into a folder of its data folder (nLogin.setupLogFile, which
 * logs an IOException and goes on). No part of the first commit holds 015's copy: 010's
 * ResourceExtractor copies one named resource to a file (setup(name, file).extract()), 016's is
 * the data-folder archive (LoginSessionStore here). The names of the files to extract are hidden
 * text that no piece holds, so nothing is extracted. 016, 018, 020 and 022 hold no class with
 * extract(plugin, folder); 020's LogArchiveUtil (createLogArchive) archives the logs for a
 * command's sender, on types the build lacks (PluginHost, CommandSource).
 */
public final class ResourceExtractor {

    private ResourceExtractor() {
    }

    public static void extract(nLogin plugin, File folder) throws IOException {
    }
}
