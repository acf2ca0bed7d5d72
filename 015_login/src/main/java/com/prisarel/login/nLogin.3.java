package com.prisarel.login;

import com.prisarel.login.api.nLoginApiManager;
import java.util.Map;

import org.bukkit.Bukkit;

public class nLogin extends LoginCore {

    @Override
    public void enablePlugin() {
        try {
            // Enable and disable both time their work with their own stopwatch, and the final log
            // line reports the elapsed milliseconds.
            Stopwatch watch = new Stopwatch();

            // initialize the api services
            nLoginApiManager.startup(this);

            // The API manager starts before services are registered, so it is ready before
            // anything registered here can reach it.
            registerServices();

            // The startup banner appends the run mode label unless the mode is CONSOLE, in which
            // case it uses a fixed suffix instead.
            ConnectionInfo runMode = getPluginSettings().getDataFolderPath().getTasks();
            String prefix = siteText20(siteText20SeedA & siteText20SeedB, siteText20Key);
            ConsoleLog.info(prefix + siteText21(siteText21SeedA & siteText21SeedB, siteText21Key));
            ConsoleLog.info(prefix + siteText22(siteText22Seed, siteText22KeyA ^ siteText22KeyB));
            ConsoleLog.info(prefix + siteText23(siteText23Seed, siteText23Key));
            ConsoleLog.info(prefix + siteText24(siteText24Seed, siteText24Key));
            ConsoleLog.info(prefix + siteText25(siteText25Seed, siteText25KeyA ^ siteText25KeyB));
            ConsoleLog.info(prefix + siteText26(siteText26Seed, siteText26KeyA ^ siteText26KeyB));
            ConsoleLog.info(prefix + siteText27(siteText27Seed, siteText27KeyA ^ siteText27KeyB) + getVersion() + (runMode != ConnectionInfo.CONSOLE ? siteText28(siteText28Seed, siteText28KeyA ^ siteText28KeyB) + runMode : siteText29(siteText29Seed, siteText29KeyA ^ siteText29KeyB)));
            ConsoleLog.info(siteText30(siteText30SeedA & siteText30SeedB, siteText30Key));

            // register our login related handlers
            controller = new AuthGate(this);
            listener = new LoginListener(this);
            runtimeHelper = new PluginHooks(this);
            LoginSetup.initialize(this);

            // Debug settings are applied after LoginSetup has initialized and before channels are
            // set up, so setup runs with the debug values.
            if (DebugFlags.isEnabled()) {
                getPluginSettings().applyDebugSettings();
            }

            ChannelSetup.setup(this);
            LoginBootstrap.start(this);

            runtimeHelper.hookPlugins();

            // This stays null unless LoginConstants2 reports authenticated, and
            // registerServerListener receives that null.
            ServerListener serverListener = null;
            if (LoginConstants2.isAuthenticated()) {
                serverListener = new ServerListener(this);
                PluginChannelRegistrar loaderHandle = getLoaderHandle();
                loaderHandle.register(siteText31(siteText31Seed, siteText31KeyA ^ siteText31KeyB), serverListener);
                loaderHandle.register(siteText32(siteText32Seed, siteText32KeyA ^ siteText32KeyB), serverListener);

                // The join handler runs only when authenticated and the current Config2 is active.
                if (Config2.current.isActive()) {
                    ConsoleLog.info(prefix + (DebugFlags.isEnabled() ? siteText33(siteText33Seed, siteText33Key) : siteText34(siteText34Seed, siteText34Key)));
                    new JoinHandler(this).handleJoin();
                }
            }

            runtimeHelper.registerServerListener(serverListener);
            loadConfiguration();
            // The flag is on exactly when flagStateSeed is nonzero. It is set after the
            // configuration loads.
            INSTANCE.setEnabled(flagStateSeed != 0);

            ConsoleLog.info(siteText35(siteText35Seed, siteText35KeyA ^ siteText35KeyB) + (DebugFlags.isEnabled() ? siteText36(siteText36Seed, siteText36KeyA ^ siteText36KeyB) : siteText37(siteText37SeedA & siteText37SeedB, siteText37Key)) + watch.elapsedMillis() + siteText38(siteText38Seed, siteText38Key));
        } catch (Throwable throwable) {
            // Any failure during enable, including Errors, stops the whole server instead of
            // leaving it running half-initialized.
            ConsoleLog.error(siteText39(siteText39Seed, siteText39Key), throwable);
            Bukkit.shutdown();
        }
    }

    @Override
    public void disablePlugin() {
        try {
            Stopwatch watch = new Stopwatch();
            ConsoleLog.info(siteText40(siteText40Seed, siteText40Key));
            ConsoleLog.info((DebugFlags.isEnabled() ? siteText41(siteText41SeedA & siteText41SeedB, siteText41Key) : siteText42(siteText42Seed, siteText42Key)) + siteText44(siteText44Seed, siteText44Key) + getVersion() + siteText43(siteText43SeedA & siteText43SeedB, siteText43Key));
            ConsoleLog.info(siteText45(siteText45Seed, siteText45KeyA ^ siteText45KeyB));

            // Saved state is restored only for cached names with a DEFAULT entry whose player is
            // still online by exact name.
            for (Map.Entry<String, PlayerCache> entry : SessionCache.entries()) {
                CallSiteText state = entry.getValue().get(PlayerCacheKey.DEFAULT);
                if (state != null && getCorePlugin().getPlayerExact(entry.getKey()) != null) {
                    state.restore();
                }
            }

            // This may be null if enable failed before the helper was assigned.
            if (runtimeHelper != null) {
                runtimeHelper.disable();
            }
            // The handler is final and created with the instance, so this reset never meets a null
            // even after a failed enable.
            twoFactorHandler.reset(this);

            PluginChannelRegistrar loaderHandle = getLoaderHandle();
            // Channels are unregistered under the same authenticated condition used to register
            // them.
            if (loaderHandle != null && LoginConstants2.isAuthenticated()) {
                loaderHandle.unregister(siteText46(siteText46Seed, siteText46Key));
                loaderHandle.unregister(siteText47(siteText47Seed, siteText47KeyA ^ siteText47KeyB));
            }

            ConsoleLog.info(siteText48(siteText48Seed, siteText48KeyA ^ siteText48KeyB) + (DebugFlags.isEnabled() ? siteText49(siteText49SeedA & siteText49SeedB, siteText49Key) : siteText50(siteText50Seed, siteText50KeyA ^ siteText50KeyB)) + watch.elapsedMillis() + siteText51(siteText51Seed, siteText51Key));
        } catch (Throwable throwable) {
            // Disable failures are logged only. Nothing is rethrown and the server is not shut
            // down.
            ConsoleLog.error(siteText52(siteText52Seed, siteText52KeyA ^ siteText52KeyB), throwable);
        }
    }

    public TwoFactorLoginHandler getTwoFactorHandler() {
        return twoFactorHandler;
    }

    /** Fields **/
    // Seeds and keys passed to the siteText lookups
    static int siteText34Seed;
    static long siteText48KeyA;
    static int siteText50Seed;
    static long siteText22KeyB;
    static int siteText29Seed;
    static long siteText48KeyB;
    static int siteText41SeedB;
    static long siteText37Key;
    static long siteText32KeyA;
    static int siteText22Seed;
    static long siteText45KeyB;
    static long siteText35KeyA;
    static int siteText38Seed;
    static int siteText49SeedB;
    static long siteText26KeyA;
    static long siteText28KeyB;
    static int siteText25Seed;
    static long siteText22KeyA;
    static long siteText36KeyA;
    static long siteText51Key;
    static int siteText32Seed;
    static int siteText21SeedB;
    static int siteText51Seed;
    static long siteText26KeyB;
    static long siteText27KeyA;
    static int siteText33Seed;
    static long siteText32KeyB;
    static long siteText41Key;
    static long siteText20Key;
    static int siteText42Seed;
    static int siteText47Seed;
    static int siteText52Seed;
    static long siteText52KeyB;
    static long siteText31KeyB;
    static long siteText28KeyA;
    static long siteText36KeyB;
    static int siteText27Seed;
    static long siteText30Key;
    static int siteText46Seed;
    static int siteText28Seed;
    static int siteText36Seed;
    static int siteText40Seed;
    static long siteText46Key;
    static int siteText48Seed;
    static int siteText41SeedA;
    static long siteText25KeyB;
    static long siteText42Key;
    static int siteText26Seed;
    static long siteText29KeyA;
    static long siteText40Key;
    static long siteText47KeyB;
    static int siteText49SeedA;
    static int siteText20SeedA;
    static int siteText43SeedB;
    static long siteText33Key;
    static int siteText30SeedB;
    static long siteText27KeyB;
    static long siteText50KeyB;
    static long siteText52KeyA;
    static int siteText45Seed;
    static long siteText31KeyA;
    static long siteText35KeyB;
    static long siteText24Key;
    static long siteText47KeyA;
    static int siteText23Seed;
    static int siteText37SeedA;
    static int siteText30SeedA;
    static int siteText39Seed;
    static long siteText34Key;
    static int siteText44Seed;
    static long siteText23Key;
    static long siteText49Key;
    static long siteText50KeyA;
    static int siteText21SeedA;
    static long siteText45KeyA;
    static long siteText39Key;
    static long siteText21Key;
    static long siteText44Key;
    static int siteText31Seed;
    static int siteText20SeedB;
    static long siteText29KeyB;
    static long siteText38Key;
    static long siteText25KeyA;
    static int flagStateSeed;
    static int siteText24Seed;
    static int siteText35Seed;
    static int siteText37SeedB;
    static long siteText43Key;
    static int siteText43SeedA;

    LoginListener listener;
    PluginHooks runtimeHelper;

    public static final FlagState INSTANCE = new FlagState();
    AuthGate controller;
    final TwoFactorLoginHandler twoFactorHandler = new TwoFactorLoginHandler();

    @Override
    protected void scanPluginsFolder() {
        // This scans the parent of this plugin's data folder, which is the folder shared by all
        // plugins.
        JarScanner.scan(getDataFolder().getParentFile());
    }

    public AuthGate getController() {
        return controller;
    }

    /**
     * The returned array holds only nulls. A negative count throws NegativeArraySizeException.
     */
    static PluginDescriptor3[] createDescriptors(int count) {
        return new PluginDescriptor3[count];
    }
}
