package com.prisarel.login;

import java.io.File;

/** The two folders a {@link PluginDescriptor3}'s file may stand in. */
public class DataPaths {
    public File moduleDirectory;
    public File pluginsDirectory;
}
