package com.prisarel.login;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Stand-in for the plugin's settings object that its maker's core hands out
 * (PlatformCore.getPluginSettings): the release the maker's update service fetched, the jar, the run
 * mode, the premium login part's switch and level, the server's compatibility level. No part of
 * the first commit holds that core or its update check (whose address is hidden), so this plain stand-in only lets the start run on:
 * no release is known (FileDownloader then downloads nothing), the jar is the one the plugin's
 * classes were loaded from, the server runs in the one mode the code names (CONSOLE), there are no
 * debug settings of the core to apply, and the plugin's mode, the premium part and its switch are
 * off, the compatibility level is none of the maker's: it opens no gate of the maker's.
 */
public final class PluginSettings implements UpdateSource {
    private final PlatformPlugin<?> owner;

    /** The stage chosen at 015's LoginScreenHandler; none until a player answers it. */
    private LoginStage state;

    public PluginSettings(PlatformPlugin<?> owner) {
        this.owner = owner;
    }

    /** The run mode (DelegatingPlugin.toString). */
    @Override
    public String describe() {
        return String.valueOf(getRunSettings().getRunMode());
    }

    /** No update check fetched a release. */
    @Override
    public UpdateRelease getRelease() {
        return null;
    }

    /** Only a fetched release builds a download address from it. */
    @Override
    public String getSettings2() {
        return null;
    }

    /** The jar (or folder) the plugin's classes were loaded from. */
    @Override
    public File getFile() {
        try {
            return new File(owner.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public PlatformPlugin<?> getOwner() {
        return owner;
    }

    /** The plugin's jar when its classes were loaded from one; null when unknown. */
    @Override
    public File getCurrentJar() {
        File file = getFile();
        return file.isFile() ? file : null;
    }

    /** A fetched release's; none is known. */
    @Override
    public String getTargetMcVersion() {
        return null;
    }

    @Override
    public RunSettings getRunSettings() {
        return () -> ConnectionInfo.CONSOLE;
    }

    @Override
    public void applyDebugSettings() {
    }

    /** No mode of the maker's (-1 matches none of them). */
    @Override
    public CommandRegistry getCommandRegistry() {
        return () -> -1;
    }

    @Override
    public PluginCore getCorePlugin() {
        return new PluginCore() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public double getState() {
                return 0;
            }
        };
    }

    @Override
    public SenderProvider getSenderProvider() {
        return () -> false;
    }

    /** The fetched release's version; none is fetched. */
    @Override
    public String getAvailableUpdate() {
        UpdateRelease release = getRelease();
        return release == null ? null : release.getTargetPluginVersion();
    }

    /** No compatibility level of the maker's (-1 matches none of them). */
    @Override
    public CoreConfig getConfig() {
        return () -> -1;
    }

    /** Keeps the stage the player chose; 001's StringDecryptingHandler reads it (getStage). */
    @Override
    public void setState(LoginStage stage) {
        this.state = stage;
    }

    @Override
    public LoginStage getStage() {
        return state;
    }

    /** No state of the maker's record is known: not locked. */
    @Override
    public boolean isLocked() {
        return false;
    }

    /** No state of the maker's record is known: not flagged. */
    @Override
    public boolean isFlagged() {
        return false;
    }

    /** None is set; the caller takes the default. */
    @Override
    public DisplayMode getDisplayMode() {
        return null;
    }
}
