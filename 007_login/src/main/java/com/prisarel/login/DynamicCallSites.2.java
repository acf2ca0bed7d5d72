/*
 * Builds two lookup tables from PacketEvents packet types to handlers when an instance is created,
 * then registers a PacketInterceptor built around this instance with the PacketEvents event
 * manager. packetTypeMap holds handlers for server-bound-out packets and clientHandlers holds
 * handlers for packets arriving from clients. Which handlers are added depends on the platform
 * type, on whether a Bukkit server sits behind a proxy, and on whether the platform supports the
 * configuration phase. checkUpdates compares installed plugin versions against thresholds kept in
 * static fields, downloads replacement jars, and logs a notice when its result flags differ from
 * an expected pattern. It then disables the plugin manager and throws when an exit status was set.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DynamicCallSites {
    private static int firstFlagInit;
    private static long stringMask9;
    private static int singleFailIndex;
    private static int stringIdMask18;
    private static int stringId13;
    private static int expectedFirstValue;
    private static int stringId31;
    private static long stringKey29;
    private static long stringKey34;
    private static int defaultExitStatus;
    private static long stringMask14;
    private static long stringKey21;
    /**
     * Created at the start of the constructor with a reference to this instance, but registered
     * with PacketEvents only as the constructor's last step, after both maps are filled.
     */
    private final PacketInterceptor listener;
    private static int stringId32;
    private static int flagCount;
    private static int stringId12;
    private static int auxIndex;
    private static int argCount33;
    private static int stringId38;
    private static long stringKey9;
    private static int expectedSecondIndex;
    private static int stringId9;
    private static long stringKey10;
    private static int stringId23;
    private static long stringKey20;
    private static int firstFlagCheckIndex;
    private static long auxKey;
    private static int stringIdMask38;
    private static long stringKey32;
    private static int argCount23;
    private static int stringId18;
    private static int argCount36;
    private static int secondOutdatedStatus;
    private final DialogManager handler;
    private static int auxValue;
    private static int stringId14;
    private static int minMinorVersion;
    private static int argCount26;
    private static int argCount18;
    private static long stringMask31;
    private static long stringKey27;
    private static long stringKey25;
    private static int stringId3;
    private static int stringId5;
    private static int stringIdMask10;
    /**
     * Keyed by server packet types and filled only in the constructor, so its contents never
     * change after construction; a second put for the same key would replace the earlier handler.
     */
    final Map<PacketTypeCommon, OutgoingPacketHandler> packetTypeMap;
    private static long stringKey23;
    private static long stringKey11;
    private final LoginPlatform platform;
    private static long stringKey18;
    private static long stringMask11;
    private static int stringId27;
    private static int argCount24;
    private static long stringKey13;
    private static long stringKey22;
    private static long stringKey30;
    private static long stringKey6;
    private static int stringId28;
    private static long stringKey3;
    private static long stringMask33;
    private static int minMajorVersion;
    private static int stringId8;
    private static int stringId4;
    private static long auxMask;
    private static int firstFlagIndex;
    private static int argCount19;
    private static int stringIdMask36;
    private static long stringMask6;
    private static int stringIdMask16;
    private static int argCount35;
    private static long stringMask28;
    private static int minorIndex;
    private static int stringIdMask7;
    private static int stringId21;
    private static int firstOutdatedStatus;
    private static int stringId36;
    private static int stringId35;
    private static int stringId24;
    private static int argCount32;
    private static int stringId34;
    private static int stringId7;
    private static int stringId16;
    private static int stringIdMask30;
    private static int secondPlainFlagCheckIndex;
    private static long stringKey17;
    private static int stringId22;
    private static int stringId30;
    private static int argCount27;
    private static int argCount25;
    private static long stringKey8;
    private static int secondSplitLimit;
    private static long stringKey15;
    private static long stringKey31;
    private static int stringIdMask34;
    private static long stringKey7;
    private static long sleepMs;
    private static int stringId19;
    private static long stringKey35;
    private static int argCount21;
    private static int stringId10;
    private static int stringId26;
    private static int argCount28;
    private static int secondMinMajorVersion;
    private static long stringKey14;
    /**
     * Set from activeFlag in the constructor, so every new instance starts with the same value.
     */
    private boolean active;
    private static int stringId11;
    private static long stringKey33;
    private static int secondFlagCheckIndex;
    private static int stringId37;
    private static long stringKey28;
    private static int firstFailValue;
    private static int secondFlagInit;
    private static int bothFailedFirstIndex;
    private static int expectedSecondValue;
    private static int expectedFirstIndex;
    private static int baseMajorVersion;
    private static long stringKey16;
    private static int secondMajorIndex;
    private static int firstFailIndex;
    /**
     * Keyed by client packet types; one handler object can appear under several keys, such as the
     * dialog registry under both CUSTOM_CLICK_ACTION types.
     */
    final Map<PacketTypeCommon, IncomingPacketHandler> clientHandlers = new HashMap<>();
    private static int stringId29;
    private static int secondFailValue;
    private static int firstPlainFlagCheckIndex;
    private static int stringId6;
    private static int secondFailIndex;
    private static int stringId20;
    private static int stringId25;
    private static long stringKey4;
    private static int versionSplitLimit;
    private static long stringKey5;
    private static int argCount30;
    private static long stringKey36;
    private static long stringMask22;
    private static long stringKey38;
    private static int stringId33;
    private static long stringKey24;
    private static int majorIndex;
    private static int expectedFlagCount;
    private static long stringMask37;
    private static int argCount31;
    private static String[] decryptedCache;
    private static long stringKey12;
    private static long stringMask13;
    private static long stringMask4;
    private static int bothFailedSecondIndex;
    private static long auxSeed;
    private static long stringKey26;
    private static long stringMask3;
    private static int stringIdMask27;
    private static int argCount34;
    private final ContainerHandler configHandler;
    private static int secondFlagIndex;
    private static int argCount22;
    private static int stringId15;
    private static int stringIdMask8;
    private static long stringMask20;
    private static int stringId17;
    /**
     * Java masks int shift distances to five bits, so this is 2^27 >>> 27 | 2^27 << 5, which gives
     * 1 | 0 = 1 because the left shift pushes the bit past bit 31.
     */
    private static int activeFlag = 134217728 >>> 59 | 134217728 << -59;
    private static int argCount29;
    private static String[] encryptedStrings;
    private static long stringKey19;
    private static int stringIdMask35;
    private static long stringKey37;

    // Checks the versions of two installed plugins, replaces outdated jars with downloaded ones,
    // prints a notice when something went wrong and stops when an outdated version was found.
    private void checkUpdates() {
        decryptSite3(stringId3, stringKey3 ^ stringMask3);
        decryptSite4(stringId4, stringKey4 ^ stringMask4);
        // Result flags whose length is flagCount; two slots are seeded from static ints, where any
        // non-zero value means true, and the failure branches below set further slots.
        boolean[] initFlags = new boolean[flagCount];
        initFlags[firstFlagIndex] = firstFlagInit != 0;
        initFlags[secondFlagIndex] = secondFlagInit != 0;
        boolean[] currentFlags = initFlags;
        // Stays at its default unless an outdated version is found; at the end any non-zero value
        // disables the plugin manager and throws.
        int exitStatus = defaultExitStatus;
        EncryptedValue entry = platform.getPluginManager()
                .getPlugin(decryptSite5(stringId5, stringKey5));
        // An absent plugin, or one with no trailing text, skips the first check entirely and
        // leaves the flags and status untouched.
        if (entry != null && entry.getTrailingText() != null) {
            // The split limit caps the number of parts, with any remaining text kept in the last
            // part. A part that is not numeric throws NumberFormatException, and too few parts
            // throws ArrayIndexOutOfBoundsException; neither is caught here.
            String[] parts = entry.getTrailingText().split(decryptSite6(stringId6, stringKey6 ^ stringMask6), versionSplitLimit);
            int major = Integer.parseInt(parts[majorIndex]);
            int minor = Integer.parseInt(parts[minorIndex]);
            // && binds tighter than ||. For example, if minMajorVersion and baseMajorVersion were
            // both 2 and minMinorVersion were 5, then 1.9 and 2.3 would count as outdated, while
            // 2.5 and 3.0 would not.
            if (major < minMajorVersion || major == baseMajorVersion && minor < minMinorVersion) {
                // The jar currently loaded for the found plugin, located through the class of its
                // value object.
                File source = FileUtils.getCodeLocation(entry.getValue().getClass());
                // The download goes into the directory that contains this plugin's data folder,
                // beside the other plugin jars rather than inside this plugin's own folder.
                File target = new File(platform.getDataFolder().getParentFile(), decryptSite7(stringId7 & stringIdMask7, stringKey7));
                // Only isSuccess decides the outcome. On failure the old jar is left in place and
                // a failure flag is recorded instead.
                if (Downloader.getInstance().download(decryptSite8(stringId8 & stringIdMask8, stringKey8), target).isSuccess()) {
                    File renamed = FileUtils.uniqueFile(source, FileUtils.baseName(source) + decryptSite9(stringId9, stringKey9 ^ stringMask9));
                    // Short-circuit order tries a rename first and then a delete, and only asks
                    // the JVM to remove the file at exit when both fail; a source that does not
                    // exist is left alone.
                    if (source.exists() && !source.renameTo(renamed) && !source.delete()) {
                        source.deleteOnExit();
                    }
                } else {
                    currentFlags[firstFailIndex] = firstFailValue != 0;
                }
                // Set whether or not the download succeeded, so an outdated version always ends in
                // the disable-and-throw path below.
                exitStatus = firstOutdatedStatus;
            }
        }
        EncryptedValue entry2 = platform.getPluginManager()
                .getPlugin(decryptSite10(stringId10 & stringIdMask10, stringKey10));
        // Unlike the first check, this one compares only the major part against
        // secondMinMajorVersion and never looks at a minor number.
        if (entry2 != null && entry2.getTrailingText() != null
                && Integer.parseInt(entry2.getTrailingText().split(decryptSite11(stringId11, stringKey11 ^ stringMask11), secondSplitLimit)[secondMajorIndex])
                < secondMinMajorVersion) {
            File source = FileUtils.getCodeLocation(entry2.getValue().getClass());
            File target = new File(platform.getDataFolder().getParentFile(), decryptSite12(stringId12, stringKey12));
            if (Downloader.getInstance().download(decryptSite13(stringId13, stringKey13 ^ stringMask13), target).isSuccess()) {
                File renamed = FileUtils.uniqueFile(source, FileUtils.baseName(source) + decryptSite14(stringId14, stringKey14 ^ stringMask14));
                if (source.exists() && !source.renameTo(renamed) && !source.delete()) {
                    source.deleteOnExit();
                }
            } else {
                // Records the second failure in its own slot, so the selection below can tell
                // whether one download failed or both did.
                currentFlags[secondFailIndex] = secondFailValue != 0;
            }
            exitStatus = secondOutdatedStatus;
        }
        // Both failure slots true selects site 15, otherwise the single-failure slot selects site
        // 16, otherwise site 17. The chosen text is reused in both log branches and in the
        // exception message.
        String lookup = currentFlags[bothFailedFirstIndex] && currentFlags[bothFailedSecondIndex]
                ? decryptSite15(stringId15, stringKey15)
                : currentFlags[singleFailIndex]
                ? decryptSite16(stringId16 & stringIdMask16, stringKey16)
                : decryptSite17(stringId17, stringKey17);
        boolean[] expectedFlags = new boolean[expectedFlagCount];
        expectedFlags[expectedFirstIndex] = expectedFirstValue != 0;
        expectedFlags[expectedSecondIndex] = expectedSecondValue != 0;
        // Arrays.equals compares length and each element in turn, so the notice is printed only
        // when some flag differs from the expected pattern.
        if (!Arrays.equals(currentFlags, expectedFlags)) {
            // Both branches log the same kind of sequence, with two lines that appear only when
            // their flag slots are true, but they use different text sites depending on
            // MessageSender.isEnabled.
            if (MessageSender.isEnabled()) {
                // Each call gets a fresh Object array of the configured length as its arguments;
                // the elements are all null.
                ConsoleLogger.log(decryptSite18(stringId18 & stringIdMask18, stringKey18), new Object[argCount18]);
                ConsoleLogger.log(decryptSite19(stringId19, stringKey19) + lookup + decryptSite20(stringId20, stringKey20 ^ stringMask20),
                        new Object[argCount19]);
                ConsoleLogger.log(decryptSite21(stringId21, stringKey21), new Object[argCount21]);
                ConsoleLogger.log(decryptSite22(stringId22, stringKey22 ^ stringMask22), new Object[argCount22]);
                // Printed only when the flag at firstFlagCheckIndex was set during the checks
                // above.
                if (currentFlags[firstFlagCheckIndex]) {
                    ConsoleLogger.log(decryptSite23(stringId23, stringKey23), new Object[argCount23]);
                }
                if (currentFlags[secondFlagCheckIndex]) {
                    ConsoleLogger.log(decryptSite24(stringId24, stringKey24), new Object[argCount24]);
                }
                ConsoleLogger.log(decryptSite25(stringId25, stringKey25), new Object[argCount25]);
                ConsoleLogger.log(decryptSite26(stringId26, stringKey26), new Object[argCount26]);
                ConsoleLogger.log(decryptSite27(stringId27 & stringIdMask27, stringKey27), new Object[argCount27]);
            } else {
                ConsoleLogger.log(decryptSite28(stringId28, stringKey28 ^ stringMask28), new Object[argCount28]);
                // Here the selected text comes first in the line, whereas the other branch wraps
                // it between two text sites.
                ConsoleLogger.log(lookup + decryptSite29(stringId29, stringKey29), new Object[argCount29]);
                ConsoleLogger.log(decryptSite30(stringId30 & stringIdMask30, stringKey30), new Object[argCount30]);
                ConsoleLogger.log(decryptSite31(stringId31, stringKey31 ^ stringMask31), new Object[argCount31]);
                if (currentFlags[firstPlainFlagCheckIndex]) {
                    ConsoleLogger.log(decryptSite32(stringId32, stringKey32), new Object[argCount32]);
                }
                if (currentFlags[secondPlainFlagCheckIndex]) {
                    ConsoleLogger.log(decryptSite33(stringId33, stringKey33 ^ stringMask33), new Object[argCount33]);
                }
                ConsoleLogger.log(decryptSite34(stringId34 & stringIdMask34, stringKey34), new Object[argCount34]);
                ConsoleLogger.log(decryptSite35(stringId35 & stringIdMask35, stringKey35), new Object[argCount35]);
                ConsoleLogger.log(decryptSite36(stringId36 & stringIdMask36, stringKey36), new Object[argCount36]);
            }
            // Pauses the calling thread for sleepMs after the notice. If the sleep is interrupted,
            // the stack trace is printed, execution continues, and the thread's interrupt status
            // stays cleared.
            try {
                Thread.sleep(sleepMs);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The plugin manager is disabled before the exception is thrown, so the disable happens
        // even if a caller catches it; the message ends with the selected text.
        if (exitStatus != 0) {
            platform.getPluginManager().disable();
            throw new IllegalStateException(decryptSite37(stringId37, stringKey37 ^ stringMask37) + lookup);
        }
    }

    public DialogManager getLoginHandler() {
        // Null only when the constructor ran on Bukkit behind a proxy, so callers on that setup
        // always get this exception.
        if (handler == null) {
            throw new IllegalStateException(decryptSite38(stringId38 & stringIdMask38, stringKey38));
        }
        return handler;
    }

    public DynamicCallSites(LoginPlatform platform) {
        // Both maps must exist before any handler is added, and the listener is built here but not
        // yet registered.
        packetTypeMap = new HashMap<>();
        listener = new PacketInterceptor(this);
        active = activeFlag != 0;
        this.platform = platform;
        initApi();
        // On Bukkit behind a proxy no chat, keep-alive or dialog handlers are added, and the final
        // handler field is set to null so getLoginHandler rejects calls.
        if (platform.getEnvironment().getPlatformType() == PlatformType.BUKKIT && platform.isBehindProxy()) {
            handler = null;
        } else {
            PluginContext pluginCtx = new PluginContext(platform);
            // PluginContext supplies the chat-related handlers; its messages object is placed in
            // both maps, once for the server CHAT_MESSAGE and once for the client CHAT_MESSAGE.
            packetTypeMap.put(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, pluginCtx.locations);
            packetTypeMap.put(PacketType.Play.Server.CHAT_MESSAGE, pluginCtx.messages);
            clientHandlers.put(PacketType.Play.Client.CHAT_COMMAND_UNSIGNED, pluginCtx.players);
            clientHandlers.put(PacketType.Play.Client.CHAT_COMMAND, pluginCtx.strings);
            clientHandlers.put(PacketType.Play.Client.CHAT_MESSAGE, pluginCtx.messages);
            clientHandlers.put(PacketType.Play.Client.KEEP_ALIVE, new PlayerPacketListener(platform));

            handler = new DialogManager(platform);
            // Handlers for the login-acknowledged and configuration-phase packets are added only
            // when the platform type reports configuration-phase support. The buttonFactory
            // handles both the client end acknowledgement and the server CONFIGURATION_END.
            if (platform.getEnvironment().getPlatformType().supportsConfigurationPhase()) {
                clientHandlers.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, handler.dialogListener);
                clientHandlers.put(PacketType.Configuration.Client.SELECT_KNOWN_PACKS, handler.sessionHandler);
                clientHandlers.put(PacketType.Configuration.Client.CONFIGURATION_END_ACK, handler.buttonFactory);
                packetTypeMap.put(PacketType.Configuration.Server.CONFIGURATION_END, handler.buttonFactory);
            }
            // The dialog registry receives custom click actions in both the configuration and play
            // states; these are distinct keys, so neither entry replaces the other.
            clientHandlers.put(PacketType.Configuration.Client.CUSTOM_CLICK_ACTION, handler.dialogRegistry);
            clientHandlers.put(PacketType.Play.Client.CUSTOM_CLICK_ACTION, handler.dialogRegistry);
        }
        if (platform.getEnvironment().getPlatformType() == PlatformType.BUKKIT) {
            // Assumes the plugin object on Bukkit is an nLoginBukkit; any other type makes this
            // cast throw ClassCastException during construction.
            nLoginBukkit bukkit = (nLoginBukkit) platform.getPlugin();
            // Container packets for slot updates and full window contents are handled on every
            // Bukkit server, behind a proxy or not.
            configHandler = new ContainerHandler(platform);
            packetTypeMap.put(PacketType.Play.Server.SET_SLOT, configHandler.packetSender);
            packetTypeMap.put(PacketType.Play.Server.WINDOW_ITEMS, configHandler.protectionHandler);

            // Behind a proxy, login start and plugin messages in the configuration and play states
            // are handled. Without a proxy, the encryption exchange, client settings and handshake
            // are handled instead.
            if (platform.isBehindProxy()) {
                clientHandlers.put(PacketType.Login.Client.LOGIN_START, new LoginStartHandler());
                BukkitComponents components = new BukkitComponents(bukkit);
                clientHandlers.put(PacketType.Configuration.Client.PLUGIN_MESSAGE, components.sessionHelper);
                clientHandlers.put(PacketType.Play.Client.PLUGIN_MESSAGE, components.commandHelper);
            } else {
                LoginPacketHandler loginHandler = new LoginPacketHandler(bukkit);
                // The same connectionListener is placed in both maps, covering the server's
                // encryption request and the client's encryption response.
                packetTypeMap.put(PacketType.Login.Server.ENCRYPTION_REQUEST, loginHandler.connectionListener);
                clientHandlers.put(PacketType.Login.Client.LOGIN_START, loginHandler.packetListener);
                clientHandlers.put(PacketType.Login.Client.ENCRYPTION_RESPONSE, loginHandler.connectionListener);
                clientHandlers.put(PacketType.Play.Client.CLIENT_SETTINGS, new ClientSettingsHandler(bukkit));
                clientHandlers.put(PacketType.Handshaking.Client.HANDSHAKE, new HandshakeListener());
            }
        } else {
            // Non-Bukkit platforms get no container handling, and the final field must still be
            // assigned on this path.
            configHandler = null;
        }
        // Registered last, so events reach the interceptor only after both maps hold their final
        // entries.
        PacketEvents.getAPI().getEventManager().registerListener(listener);
    }
}
