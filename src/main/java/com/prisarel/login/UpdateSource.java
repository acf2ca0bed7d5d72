package com.prisarel.login;

import java.io.File;

/** The plugin's own settings object, as the core hands it out (PlatformPlugin.getPluginSettings). */
public interface UpdateSource {

    /** One line saying what the settings hold (DelegatingPlugin.toString). */
    String describe();

    /** The release the update check and download work from (FileDownloader). */
    UpdateRelease getRelease();

    /** Handed to {@link UpdateRelease#buildUrl(String)} to make the download address. */
    String getSettings2();

    /** The plugin's jar file. */
    File getFile();

    /** The plugin these settings belong to; its version names the cached copy of the jar. */
    PlatformPlugin<?> getOwner();

    /** The jar the running server loaded, removed once an update is installed; null when unknown. */
    File getCurrentJar();

    String getTargetMcVersion();

    /** How the server runs (nLogin's start banner). */
    RunSettings getRunSettings();

    /** Applies the debug settings, when debugging is on (nLogin's start). */
    void applyDebugSettings();

    /** The plugin's mode; the premium login listener runs only in one of them (PremiumLoginPacketListener, LoginPacketTask). */
    CommandRegistry getCommandRegistry();

    /** The premium login part's switch and level (PremiumLoginPacketListener). */
    PluginCore getCorePlugin();

    /** A switch LoginPacketTask reads to pick the code it shows a refused player. */
    SenderProvider getSenderProvider();

    /** The version of the release the update check fetched, or null when none is known (015's PluginInfoCommand). */
    String getAvailableUpdate();

    /** The core's settings, read for the server's compatibility level (015's PluginInfoCommand). */
    CoreConfig getConfig();

    /** Sets the stage the player chose at 015's LoginScreenHandler (REGISTER or LOGIN). */
    void setState(LoginStage stage);

    /**
     * The stage chosen at 015's LoginScreenHandler, none until a player answers it: the plugin's
     * mode by which 001's StringDecryptingHandler (a login check) picks the name it asks about.
     */
    LoginStage getStage();

    /**
     * Whether the maker's record holds the update notice locked: 004's UpdateNoticeHandler (a login
     * check) then offers one answer instead of two.
     */
    boolean isLocked();

    /** Whether the maker's record flags the release for notice (004's UpdateNoticeHandler). */
    boolean isFlagged();

    /** How the update notice's hint is shown (004's UpdateNoticeHandler); null when none is set. */
    DisplayMode getDisplayMode();
}
