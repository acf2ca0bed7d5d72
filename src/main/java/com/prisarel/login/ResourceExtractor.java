package com.prisarel.login;

import java.io.File;
import java.io.IOException;

/**
 * Extracts the plugin's bundled files into a folder of its data folder (nLogin.setupLogFile, which
 * logs an IOException and goes on). No part of the first commit declares the class; the names of
 * the files to extract are hidden text, so nothing is extracted.
 */
public final class ResourceExtractor {

    private ResourceExtractor() {
    }

    public static void extract(nLogin plugin, File folder) throws IOException {
    }
}
