package com.prisarel.login;

/**
 * The release that FileDownloader checks and installs: where to download it, its checksum, and the
 * versions it is for. No part of the first commit declares it (FileDownloader's pieces called it
 * AccountSettings, a name other parts give to other classes); written from its caller, with only
 * the members it calls.
 */
public interface UpdateRelease {

    boolean isSetupDone();

    String getChecksum();

    String getTargetPluginVersion();

    String getDescription();

    /** The download address for the given settings value, or null when there is none. */
    String buildUrl(String settings);
}
