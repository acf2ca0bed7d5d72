/*
 * Runs the two-phase startup of a login plugin core on either a Bukkit server or a BungeeCord
 * proxy. load() captures settings and resources from the host's bootstrap, prepares dependencies,
 * installs a log filter and starts the backend on a background thread. enable() waits on
 * startLatch for that thread, then configures storage, installs modules and components and starts
 * the scheduler. The volatile flags loadStarted, enableStarted, failed and retryStart carry state
 * between the two phases and the worker thread, and the latch is the only handoff point between
 * them. enable() calls load() itself if the host has not already done so.
 */
package com.prisarel.login;
import com.prisarel.login.loader.MemClassLoader;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;

import org.bukkit.Bukkit;

public class LoginCore {
    /**
     * The static int code and long key fields come in pairs, often with a mask, and are passed to
     * the matching decryptStringN method to produce each message text. At each call a mask is
     * combined with AND for a code or XOR for a key, exactly as written there.
     */
    private static long str9Key;
    private static long str35Key;
    private static int str50Code;
    private DriverValidator validator;
    private static long str18Key;
    private PlayerDataLoader loader;
    private static int str24Code;
    private static int str11CodeMask;
    private static int str19Code;
    private static int str67Code;
    private static int str34Code;
    private static long str44Key;
    private static long str65KeyMask;
    private static long str42KeyMask;
    private static long str20KeyMask;
    private static long str13Key;
    private static long str20Key;
    private static long str24Key;
    private static long str61Key;
    private static long str67KeyMask;
    /**
     * Host wrapper used for the bootstrap, the plugin file, the settings used to pick the
     * platform, and reload().
     */
    private final PluginHost<?> context;
    private static int str36Code;
    private static long str29Key;
    /**
     * Each static ...Flag field supplies the boolean stored into a state field: the state field
     * becomes true exactly when that flag is nonzero.
     */
    private static int enableStartedFlag;
    private static long str65Key;
    private static long str30Key;
    private static int str39Code;
    private static int str52Code;
    private static long str37Key;
    private static long str62Key;
    private static long str53Key;
    private static long str55Key;
    /**
     * Class loader shared by DependencyManager and LoginBackend, so the dependencies loaded in
     * load() are visible to the backend.
     */
    final MemClassLoader classLoader;
    private static long str58Key;
    private DecodedMessage decoded;
    private static long str25Key;
    private static long enableFailureDelay;
    private static int loadAbortEnableFlag;
    private static int secondaryComponentCount;
    private static int str53Code;
    private static int str44Code;
    private static int validatorUnsetBits;
    private static long str60KeyMask;
    private static long str48KeyMask;
    private static int workerErrorFailedFlag;
    private static int str23Code;
    private static int workerRethrowFailedFlag;
    private static long str40KeyMask;
    private static int str21Code;
    private static int str13CodeMask;
    private static long str10Key;
    private static long str22Key;
    private static int str55Code;
    private static long str36KeyMask;
    private static long str16KeyMask;
    private static long str40Key;
    public final String name;
    private static int str16Code;
    private static long str45Key;
    private static int baseCode;
    private static long str27KeyMask;
    private static long str17Key;
    private static long str34KeyMask;
    private static long str53KeyMask;
    private static int str20Code;
    private static long str10KeyMask;
    private static int offsetCode;
    private static long str28Key;
    private static int primaryComponentCount;
    private static long str42Key;
    /**
     * Starts from the static initialStatus and is only read in the code shown here.
     */
    private int status = LoginCore.initialStatus;
    private static int str62Code;
    private static long str19KeyMask;
    private static int str58Code;
    private static int str11Code;
    private static int str32Code;
    private static int loadStartedFlag;
    private static int str14Code;
    private static long str43Key;
    private static long str8Key;
    private static int str26Code;
    private static long str15Key;
    private static long str48Key;
    private static long str25KeyMask;
    private SessionManager sessionManager;
    private static int str8Code;
    private static int str54Code;
    private static int str50CodeMask;
    private static int str64Code;
    private static long str21Key;
    private static int str30CodeMask;
    private static int str29Code;
    private static long loadFailureDelay;
    private static int str43Code;
    private static long str45KeyMask;
    /**
     * Set in load() and read by enable() to decide whether load() still has to run first.
     */
    private volatile boolean loadStarted;
    private static long str39Key;
    private static long str43KeyMask;
    private static int str41CodeMask;
    private static int str57Code;
    private static long str31Key;
    private LoginBackend backend;
    private static int str42Code;
    private static long str52Key;
    private static long str47Key;
    /**
     * Released by the backend start thread on every exit path, and awaited by enable() before it
     * uses the backend.
     */
    private final CountDownLatch startLatch = new CountDownLatch(LoginCore.startLatchCount);
    private static long str32Key;
    private static int str37Code;
    private static int str60Code;
    private static long str61KeyMask;
    private static long str66Key;
    private static long str38Key;
    private static int str15Code;
    private static int str66Code;
    /**
     * Once set, load() and enable() return immediately without doing anything, so a failed core
     * cannot be retried in the same instance.
     */
    private volatile boolean failed;
    private static long str51Key;
    private volatile boolean enableStarted;
    private static int loadAbortFailedFlag;
    private static long str34Key;
    private static int str68Code;
    private StorageConfig storageConfig;
    private static long str41Key;
    private static long str55KeyMask;
    private static long str14KeyMask;
    private static int str63Code;
    private static long str12KeyMask;
    private static long str59Key;
    private static int enableResetFlag;
    private static long str51KeyMask;
    private static int str9Code;
    private static long str18KeyMask;
    private static int str48Code;
    private static long str16Key;
    private static long str67Key;
    private static long str36Key;
    private static int str26CodeMask;
    private static int loadFailedFlag;
    private static long str33Key;
    private static int retryFlag;
    private static int str33CodeMask;
    private static int str18Code;
    private static long str44KeyMask;
    private static int str40Code;
    private static long str50Key;
    private static long str57Key;
    private static int str38Code;
    private static int str47CodeMask;
    private static int str22Code;
    private static long str46Key;
    private static int workerDoneFailedFlag;
    private DependencyManager dependencies;
    private static long str58KeyMask;
    private static int str51Code;
    private static int stackFrameIndex;
    private static long str54Key;
    private static long str64KeyMask;
    private static int str54CodeMask;
    private static long str63KeyMask;
    private static long str19Key;
    private static int str25Code;
    private static long str62KeyMask;
    private static int workerNpeFailedFlag;
    private static long str35KeyMask;
    private static int str27Code;
    private static long str56Key;
    private static int str17Code;
    private static int str17CodeMask;
    private static int validatorSetBits;
    private static long str11Key;
    private static long str23Key;
    private static int str22CodeMask;
    private static int str23CodeMask;
    private static long str26Key;
    private static int str12Code;
    private ResourceHolder resources;
    private static long str14Key;
    private static int str30Code;
    private static int str10Code;
    private static int enableFailedFlag;
    private static int coreModuleCount;
    /**
     * Written by the worker thread and read by enable() after the latch opens; when set, enable()
     * calls backend.start() a second time on the calling thread.
     */
    private volatile boolean retryStart;
    private static int str13Code;
    private static long startWaitSeconds;
    private static long str12Key;

    public int getStatus() {
        return status;
    }

    /**
     * Only one validator may be installed: a second call throws once hasValidator() reports true.
     * The new validator is attached to the host context immediately.
     */
    public void setValidator(DriverValidator validator) {
        if (hasValidator()) {
            throw new IllegalStateException(decryptString8(str8Code, str8Key));
        }
        this.validator = validator;
        validator.attach(context);
    }

    /**
     * Each failure path ends in one of three ways: a quiet return when failed is already set, an
     * IllegalStateException on a second call, or logging plus a delay and, on BungeeCord, a host
     * reload. Component errors from bootstrap.onEnable are only logged and do not stop startup.
     */
    public void enable() {
        if (failed) {
            return;
        }
        if (enableStarted) {
            throw new IllegalStateException(decryptString9(str9Code, str9Key));
        }
        // Marked before any work, so a second enable() throws even if this one later returns early
        // because the plugin is disabled.
        enableStarted = enableStartedFlag != 0;
        PluginBootstrap bootstrap = context.getBootstrap();
        // When the bootstrap reports this plugin as disabled, enable() does nothing more than a
        // host reload on BungeeCord. enableStarted stays set in that case.
        if (bootstrap.isDisabled(name)) {
            if (decoded.getSettings() == LoginStage.BUNGEE) {
                context.reload();
            }
            return;
        }
        try {
            Stopwatch stopwatch = new Stopwatch();
            // The host may skip the load phase; load() is run here instead, and any failure it
            // records ends enable() before the latch is touched.
            if (!loadStarted) {
                load();
                if (failed) {
                    return;
                }
            }
            // wait for the backend start thread launched by load()
            if (startLatch.getCount() != 0L && !startLatch.await(startWaitSeconds, TimeUnit.SECONDS)) {
                LoginLogger.logWarning(decryptString10(str10Code, str10Key ^ str10KeyMask));
                startLatch.await();
            }
            // The worker sets retryStart when backend.start() hit a NullPointerException from the
            // class it matches, so the start is repeated here on the enabling thread.
            if (retryStart) {
                LoginLogger.logWarning(decryptString11(str11Code & str11CodeMask, str11Key));
                backend.start();
            }
            backend.configure(storageConfig);
            bootstrap.beforeEnable();
            // A missing database is fatal only when the database settings mark it as required;
            // otherwise enable continues without one.
            if (backend.getDatabase() == null && backend.getDatabaseSettings().isRequired()) {
                throw new IllegalStateException(decryptString12(str12Code, str12Key ^ str12KeyMask));
            }
            // Publishes the resources captured in load() before the modules and components
            // installed below are created.
            ResourceRegistry.set(resources);
            PluginFiles.check(context, context.getFile().getParentFile());
            installModule(new CoreModule(context),
                    new ModuleEntry[coreModuleCount]);
            installComponents(bootstrap.getPrimaryComponents(),
                    new ComponentEntry[primaryComponentCount]);
            installComponents(bootstrap.getSecondaryComponents(),
                    new ComponentEntry[secondaryComponentCount]);
            // Elapsed time is measured from the Stopwatch created at the top of the try block, so
            // it includes any load() run and the latch wait.
            LoginLogger.logMessage(decryptString13(str13Code & str13CodeMask, str13Key)
                    + stopwatch.elapsed() + decryptString14(str14Code, str14Key ^ str14KeyMask));
            onEnabled();
            // A failure in the bootstrap's own enable hook is printed and logged but kept inside
            // this block, so the scheduler below still starts.
            try {
                bootstrap.onEnable();
            } catch (Throwable e) {
                e.printStackTrace();
                LoginLogger.logSevere(decryptString15(str15Code, str15Key));
                LoginLogger.logSevere(decryptString16(str16Code, str16Key ^ str16KeyMask));
                LoginLogger.logSevere(decryptString17(str17Code & str17CodeMask, str17Key));
                LoginLogger.logSevere(decryptString18(str18Code, str18Key ^ str18KeyMask));
                LoginLogger.logSevere(decryptString19(str19Code, str19Key ^ str19KeyMask));
                LoginLogger.logSevere(decryptString20(str20Code, str20Key ^ str20KeyMask));
            }
            backend.getScheduler().start();
        } catch (Exception e) {
            // failed and enableStarted are both reassigned from flags here. If enableResetFlag is
            // zero, enableStarted is cleared and a later enable() call gets past the duplicate
            // check, though the failed check still comes first.
            failed = enableFailedFlag != 0;
            enableStarted = enableResetFlag != 0;
            e.printStackTrace();
            LoginLogger.logSevere(decryptString21(str21Code, str21Key));
            LoginLogger.logSevere(decryptString22(str22Code & str22CodeMask, str22Key));
            LoginLogger.logSevere(decryptString23(str23Code & str23CodeMask, str23Key));
            LoginLogger.logSevere(decryptString24(str24Code, str24Key));
            LoginLogger.logSevere(decryptString25(str25Code, str25Key ^ str25KeyMask));
            LoginLogger.logSevere(decryptString26(str26Code & str26CodeMask, str26Key));
            try {
                // Pauses the calling thread for enableFailureDelay milliseconds after the error
                // output; an interrupt only prints its stack trace and ends the pause early.
                Thread.sleep(enableFailureDelay);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            // On BungeeCord the host is reloaded after a failed enable; on other platforms nothing
            // further happens.
            if (decoded.getSettings() == LoginStage.BUNGEE) {
                context.reload();
            }
        }
    }

    /**
     * Returns the low bit of validatorSetBits when a validator is present and of
     * validatorUnsetBits when it is not, so the answer in each state depends on those static
     * values.
     */
    public boolean hasValidator() {
        return validator != null ? (validatorSetBits & 1) != 0 : (validatorUnsetBits & 1) != 0;
    }

    /**
     * Runs at most once per instance; a repeat call throws and a call after a failure returns at
     * once. Everything after prepareLoad() sits in one try block, so any exception marks the core
     * failed instead of reaching the caller.
     */
    public void load() {
        if (failed) {
            return;
        }
        if (loadStarted) {
            throw new IllegalStateException(decryptString27(str27Code, str27Key ^ str27KeyMask));
        }
        // Set before prepareLoad(), so a second load() throws even if this one fails part way
        // through.
        loadStarted = loadStartedFlag != 0;
        prepareLoad();
        try {
            PluginBootstrap bootstrap = context.getBootstrap();
            // decoded and resources are captured first because later steps, the failure handler
            // and enable() all read them.
            decoded = bootstrap.getDecoded();
            resources = bootstrap.getResources();
            ErrorLogger.init(context);
            createDirectories();
            // The second argument is whether a file whose name comes from decryptString28 exists
            // in the data directory.
            StartupFlags.init(startupFlag != 0, new File(dataDir, decryptString28(str28Code, str28Key)).exists());
            dependencies = new DependencyManager(context, classLoader);
            // When dependency preparation reports failure, the core records its state from the
            // abort flags, releases the bootstrap's resources and returns without throwing.
            // enable() then sees failed and stops.
            if (!dependencies.prepare(context, bootstrap.getDependencies())) {
                enableStarted = loadAbortEnableFlag != 0;
                failed = loadAbortFailedFlag != 0;
                bootstrap.getResources().release();
                return;
            }
            dependencies.apply(context);
            configure(bootstrap);
            storageConfig = bootstrap.getStorageConfig();
            loader = bootstrap.getLoader();
            try {
                // Class.forName is used only as a presence test: if the named class loads,
                // ExternalLogFilter is installed; if not, the catch below filters the platform
                // logger instead.
                Class.forName(decryptString29(str29Code, str29Key ^ str29KeyMask));
                ExternalLogFilter.install();
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
                // fall back to filtering the platform's java.util.logging logger
                switch (context.getDecodedMessage().getSettings()) {
                    case BUKKIT:
                        {
                            // On Bukkit the server logger's current filter is wrapped, and the
                            // same wrapper instance is also set on a second logger named by
                            // decryptString30.
                            Logger logger = Bukkit.getServer().getLogger();
                            WrappingLogFilter filter = new WrappingLogFilter(logger.getFilter());
                            logger.setFilter(filter);
                            Logger.getLogger(decryptString30(str30Code & str30CodeMask, str30Key))
                                    .setFilter(filter);
                            break;
                        }
                    case BUNGEE:
                        {
                            // On BungeeCord only the proxy logger is wrapped; on any other
                            // platform setting no filter is installed.
                            Logger logger = ProxyServer.getInstance().getLogger();
                            logger.setFilter(new WrappingLogFilter(logger.getFilter()));
                            break;
                        }
                    default:
                        break;
                }
            }
            sessionManager = new SessionManager(context);
            // The backend and its start thread are created only when no backend exists yet, so an
            // existing backend is not replaced or started again here.
            if (backend == null) {
                backend = new LoginBackend(context, classLoader);
                // starts the backend in the background; every exit path reports its own failure and releases the latch
                new Thread(() -> {
                    // The worker holds this core's monitor for the whole backend start. Labelled
                    // breaks pick the handler: a normal return falls through to the first handler
                    // with error still null, a NullPointerException jumps to npeHandled, and any
                    // other Throwable jumps to failedWithError.
                    synchronized (this) {
                        Throwable error = null;
                        done: {
                            npeHandled: {
                                failedWithError: {
                                    try {
                                        try {
                                            backend.start();
                                        } catch (NullPointerException ex) {
                                            StackTraceElement[] stackTrace = ex.getStackTrace();
                                            // Matches when the frame at stackFrameIndex comes from
                                            // the class named by decryptString31. That case is not
                                            // reported as an error; it only sets retryStart so
                                            // that enable() calls start() again.
                                            if (stackTrace.length > 0
                                                    && decryptString31(str31Code & str31CodeMask, str31Key).equals(stackTrace[stackFrameIndex].getClassName())) {
                                                retryStart = retryFlag != 0;
                                                break npeHandled;
                                            }
                                            // Any other NullPointerException is kept as the error
                                            // and reported by the npeHandled handler below.
                                            error = ex;
                                            break npeHandled;
                                        } catch (Throwable ex) {
                                            error = ex;
                                            break failedWithError;
                                        }
                                    } catch (Throwable ex) {
                                        // This outer catch handles a Throwable raised while an
                                        // inner catch block is running, for example during the
                                        // frame check. It reports any error already recorded,
                                        // releases the latch so enable() cannot wait forever, and
                                        // then rethrows, which ends the worker thread.
                                        if (error != null) {
                                            failed = workerRethrowFailedFlag != 0;
                                            error.printStackTrace();
                                            LoginLogger.logSevere(decryptString32(str32Code & str32CodeMask, str32Key));
                                            LoginLogger.logSevere(decryptString33(str33Code & str33CodeMask, str33Key));
                                            LoginLogger.logSevere(decryptString34(str34Code, str34Key ^ str34KeyMask));
                                            LoginLogger.logSevere(decryptString35(str35Code, str35Key ^ str35KeyMask));
                                            LoginLogger.logSevere(decryptString36(str36Code, str36Key ^ str36KeyMask));
                                            LoginLogger.logSevere(decryptString37(str37Code, str37Key));
                                        }
                                        startLatch.countDown();
                                        throw ex;
                                    }
                                    // Reached only when backend.start() returned normally, so
                                    // error is null here and this path just releases the latch.
                                    if (error != null) {
                                        failed = workerDoneFailedFlag != 0;
                                        error.printStackTrace();
                                        LoginLogger.logSevere(decryptString38(str38Code, str38Key));
                                        LoginLogger.logSevere(decryptString39(str39Code, str39Key));
                                        LoginLogger.logSevere(decryptString40(str40Code, str40Key ^ str40KeyMask));
                                        LoginLogger.logSevere(decryptString41(str41Code & str41CodeMask, str41Key));
                                        LoginLogger.logSevere(decryptString42(str42Code, str42Key ^ str42KeyMask));
                                        LoginLogger.logSevere(decryptString43(str43Code, str43Key ^ str43KeyMask));
                                    }
                                    startLatch.countDown();
                                    break done;
                                }
                                // Reached from the failedWithError break; error holds the
                                // non-NullPointerException failure, which marks the core failed
                                // and is logged before the latch is released.
                                if (error != null) {
                                    failed = workerErrorFailedFlag != 0;
                                    error.printStackTrace();
                                    LoginLogger.logSevere(decryptString44(str44Code, str44Key ^ str44KeyMask));
                                    LoginLogger.logSevere(decryptString45(str45Code, str45Key ^ str45KeyMask));
                                    LoginLogger.logSevere(decryptString46(str46Code, str46Key ^ str46KeyMask));
                                    LoginLogger.logSevere(decryptString47(str47Code & str47CodeMask, str47Key));
                                    LoginLogger.logSevere(decryptString48(str48Code, str48Key ^ str48KeyMask));
                                    LoginLogger.logSevere(decryptString49(str49Code, str49Key ^ str49KeyMask));
                                }
                                startLatch.countDown();
                                break done;
                            }
                            // Reached from the npeHandled break; error is null when the retry case
                            // matched, so only a non-matching NullPointerException is logged and
                            // marks the core failed.
                            if (error != null) {
                                failed = workerNpeFailedFlag != 0;
                                error.printStackTrace();
                                LoginLogger.logSevere(decryptString50(str50Code & str50CodeMask, str50Key));
                                LoginLogger.logSevere(decryptString51(str51Code, str51Key ^ str51KeyMask));
                                LoginLogger.logSevere(decryptString52(str52Code, str52Key));
                                LoginLogger.logSevere(decryptString53(str53Code, str53Key ^ str53KeyMask));
                                LoginLogger.logSevere(decryptString54(str54Code & str54CodeMask, str54Key));
                                LoginLogger.logSevere(decryptString55(str55Code, str55Key ^ str55KeyMask));
                            }
                            startLatch.countDown();
                        }
                    }
                }, name + decryptString56(str56Code, str56Key)).start();
            }
            try {
                // Failures in the bootstrap's own load hook are printed and logged but do not mark
                // the core failed.
                bootstrap.onLoad();
            } catch (Throwable e) {
                e.printStackTrace();
                LoginLogger.logSevere(decryptString57(str57Code, str57Key));
                LoginLogger.logSevere(decryptString58(str58Code, str58Key ^ str58KeyMask));
                LoginLogger.logSevere(decryptString59(str59Code, str59Key));
                LoginLogger.logSevere(decryptString60(str60Code, str60Key ^ str60KeyMask));
                LoginLogger.logSevere(decryptString61(str61Code, str61Key ^ str61KeyMask));
                LoginLogger.logSevere(decryptString62(str62Code, str62Key ^ str62KeyMask));
            }
        } catch (Exception e) {
            // The failure delay and the BungeeCord reload mirror the handling in enable(), using
            // loadFailureDelay as the pause in milliseconds.
            failed = loadFailedFlag != 0;
            e.printStackTrace();
            LoginLogger.logSevere(decryptString63(str63Code, str63Key ^ str63KeyMask));
            LoginLogger.logSevere(decryptString64(str64Code, str64Key ^ str64KeyMask));
            LoginLogger.logSevere(decryptString65(str65Code, str65Key ^ str65KeyMask));
            LoginLogger.logSevere(decryptString66(str66Code, str66Key));
            LoginLogger.logSevere(decryptString67(str67Code, str67Key ^ str67KeyMask));
            LoginLogger.logSevere(decryptString68(str68Code, str68Key ^ str68KeyMask));
            try {
                Thread.sleep(loadFailureDelay);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            if (decoded.getSettings() == LoginStage.BUNGEE) {
                context.reload();
            }
        }
    }
}
