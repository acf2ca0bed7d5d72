package com.prisarel.login;

import com.prisarel.login.api.nLoginApiManager;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

/**
 * The Bukkit main class. Its pieces nLogin.2.java ... nLogin.7.java are merged here: the fields as
 * the main file declares them, then the fields that the pieces' methods read (no piece holds the
 * static block that would tie the two sets of names together), enable and disable, the service
 * start and the log file, the constant table, the string table and the text sites 20 to 96 with
 * their cell cache. The static block and sites 0 to 19 are in no piece.
 */
public class nLogin extends BukkitLoginBootstrap {


	/**
	 * Static fields without initializers start at 0. They are shared by every nLogin object and by
	 * the whole package, so a write through one object is seen through all of them.
	 */
	static int opaqueInt1;
	static long opaqueLong2;
	static int opaqueInt3;
	static long opaqueLong4;
	static int opaqueInt5;
	static int opaqueInt6;
	static long opaqueLong7;
	static long opaqueLong8;
	private static int opaqueInt9;
	static int opaqueInt10;
	static long opaqueLong11;
	static long opaqueLong12;
	private static int opaqueInt13;
	static int opaqueInt14;
	static long opaqueLong15;
	private static int opaqueInt16;
	static long opaqueLong17;
	static int opaqueInt18;
	static int opaqueInt19;
	static long opaqueLong20;
	static int opaqueInt21;
	static int opaqueInt22;
	static long opaqueLong23;
	static int opaqueInt24;
	private static int opaqueInt25;
	static long opaqueLong26;
	static long opaqueLong27;
	static long opaqueLong28;
	static long opaqueLong29;
	static int opaqueInt30;
	static long opaqueLong31;
	static int opaqueInt32;
	private static int opaqueInt33;
	private static int opaqueInt34;
	static long opaqueLong35;
	static int opaqueInt36;
	private static long opaqueLong37;
	static int opaqueInt38;
	static long opaqueLong39;
	private static int opaqueInt40;
	static int opaqueInt41;
	static long opaqueLong42;
	static int opaqueInt43;
	private static long opaqueLong44;
	static int opaqueInt45;
	private static int opaqueInt46;
	static int opaqueInt47;
	static int opaqueInt48;
	private static long opaqueLong49;
	static long opaqueLong50;
	static int opaqueInt51;
	static long opaqueLong52;
	private static long opaqueLong53;
	private static int opaqueInt54;
	static long opaqueLong55;
	/**
	 * This array reference starts as null until it is assigned. Indexing it before then throws
	 * NullPointerException.
	 */
	static String[] pageLabels;
	/**
	 * The plugin's information lines that InfoCommand shows (a line holding its separator is a text
	 * and a link). No piece holds them: written from that caller, they are hidden text, so it holds
	 * none.
	 */
	static String[] infoLines = {};
	static long opaqueLong56;
	/**
	 * This package-private instance field is not final and starts as null. Code reading it before
	 * it is assigned must expect null.
	 */
	AuthGate controller;
	private static long opaqueLong57;
	static long opaqueLong58;
	static int opaqueInt59;
	static long opaqueLong60;
	private static int opaqueInt61;
	private static long opaqueLong62;
	static int opaqueInt63;
	/**
	 * This array also starts as null, so no element can be read until the array is assigned.
	 */
	static String[] encryptedStrings;
	static long opaqueLong64;
	static long opaqueLong65;
	static long opaqueLong66;
	static int opaqueInt67;
	private static long opaqueLong68;
	private static int opaqueInt69;
	private static long opaqueLong70;
	static long opaqueLong71;
	private static int opaqueInt72;
	static long opaqueLong73;
	static long opaqueLong74;
	static long opaqueLong75;
	private static long opaqueLong76;
	static long opaqueLong77;
	static int opaqueInt78;
	static long opaqueLong79;
	static int opaqueInt80;
	static int opaqueInt81;
	static long opaqueLong82;
	static long opaqueLong83;
	static long opaqueLong84;
	static int opaqueInt85;
	private static int opaqueInt86;
	static long opaqueLong87;
	static long opaqueLong88;
	private static int opaqueInt89;
	static long opaqueLong90;
	static long opaqueLong91;
	static int opaqueInt92;
	static int opaqueInt93;
	static int opaqueInt94;
	static long opaqueLong95;
	static int opaqueInt96;
	static int opaqueInt97;
	static int opaqueInt98;
	private static long opaqueLong99;
	static int opaqueInt100;
	static long opaqueLong101;
	static long opaqueLong102;
	static long opaqueLong103;
	static int opaqueInt104;
	private static long opaqueLong105;
	static long opaqueLong106;
	static long opaqueLong107;
	private static int opaqueInt108;
	static long opaqueLong109;
	private static long opaqueLong110;
	static long opaqueLong111;
	static long opaqueLong112;
	static long opaqueLong113;
	static int opaqueInt114;
	private static int opaqueInt115;
	static long opaqueLong116;
	static int opaqueInt117;
	static int opaqueInt118;
	static int opaqueInt119;
	/**
	 * The plugin's flags (nLogin.3.java: a FlagState, created with the class).
	 */
	public static final FlagState INSTANCE = new FlagState();
	static int opaqueInt120;
	private static long opaqueLong121;
	private static int opaqueInt122;
	static int opaqueInt123;
	static long opaqueLong124;
	static int opaqueInt125;
	private static int opaqueInt126;
	static int opaqueInt127;
	private static long opaqueLong128;
	static int opaqueInt129;
	static long opaqueLong130;
	private static int opaqueInt131;
	static long opaqueLong132;
	static long opaqueLong133;
	static int opaqueInt134;
	static int opaqueInt135;
	static long opaqueLong136;
	private static int opaqueInt137;
	static long opaqueLong138;
	static long opaqueLong139;
	static int opaqueInt140;
	static int opaqueInt141;
	static long opaqueLong142;
	static int opaqueInt143;
	static long opaqueLong144;
	private static long opaqueLong145;
	static int opaqueInt146;
	static long opaqueLong147;
	static int opaqueInt148;
	private static int opaqueInt149;
	private static int opaqueInt150;
	static int opaqueInt151;
	private static int opaqueInt152;
	/**
	 * This array starts as null. Reading an element before assignment throws, and reading past its
	 * length throws ArrayIndexOutOfBoundsException.
	 */
	static int[] intConstants;
	static long keySeed;
	static int opaqueInt153;
	static int opaqueInt154;
	static int opaqueInt155;
	static int opaqueInt156;
	private static int opaqueInt157;
	private static long opaqueLong158;
	static long opaqueLong159;
	static long opaqueLong160;
	static int opaqueInt161;
	static long opaqueLong162;
	static int opaqueInt163;
	private static int opaqueInt164;
	static int opaqueInt165;
	static long opaqueLong166;
	static long opaqueLong167;
	private static int opaqueInt168;
	private static int opaqueInt169;
	static long opaqueLong170;
	static long opaqueLong171;
	static int opaqueInt172;
	static int opaqueInt173;
	static int opaqueInt174;
	static long opaqueLong175;
	static int opaqueInt176;
	static long opaqueLong177;
	static long opaqueLong178;
	static int opaqueInt179;
	static long opaqueLong180;
	static long opaqueLong181;
	private static long opaqueLong182;
	static long opaqueLong183;
	private static int opaqueInt184;
	static long opaqueLong185;
	static long opaqueLong186;
	static long opaqueLong187;
	static long opaqueLong188;
	static long opaqueLong189;
	private static long opaqueLong190;
	static int opaqueInt191;
	private static int opaqueInt192;
	static int opaqueInt193;
	static long opaqueLong194;
	static int opaqueInt195;
	private static long opaqueLong196;
	static int opaqueInt197;
	static int opaqueInt198;
	private static long opaqueLong199;
	private static int opaqueInt200;
	static long opaqueLong201;
	static int opaqueInt202;
	private static int opaqueInt203;
	private static int opaqueInt204;
	static int opaqueInt205;
	static long opaqueLong206;
	static long opaqueLong207;
	static int opaqueInt208;
	static int opaqueInt209;
	private static int opaqueInt210;
	private static int opaqueInt211;
	static long opaqueLong212;
	private static int opaqueInt213;
	static int opaqueInt214;
	static long opaqueLong215;
	static long opaqueLong216;
	static long opaqueLong217;
	static long opaqueLong218;
	static long opaqueLong219;
	static long opaqueLong220;
	static int opaqueInt221;
	static long opaqueLong222;
	private static long opaqueLong223;
	static long opaqueLong224;
	private static int opaqueInt225;
	static long opaqueLong226;
	private static long opaqueLong227;
	private static int opaqueInt228;
	private static int opaqueInt229;
	static long opaqueLong230;
	static long opaqueLong231;
	static long opaqueLong232;
	private static long opaqueLong233;
	static int opaqueInt234;
	static int opaqueInt235;
	private static int opaqueInt236;
	static int opaqueInt237;
	static long opaqueLong238;
	static long opaqueLong239;
	private static int opaqueInt240;
	static long opaqueLong241;
	static long opaqueLong242;
	private static int opaqueInt243;
	private static int opaqueInt244;
	static int opaqueInt245;
	/**
	 * Final in the main file, assigned by the static block, which no piece holds: it stays null
	 * (nothing reads it).
	 */
	public static String[] constantStrings;
	static long opaqueLong246;
	static int opaqueInt247;
	static long opaqueLong248;
	static long opaqueLong249;
	static long opaqueLong250;
	private static long opaqueLong251;
	static int opaqueInt252;
	static long opaqueLong253;
	private static int opaqueInt254;
	static long opaqueLong255;
	static int opaqueInt256;
	static int opaqueInt257;
	static int opaqueInt258;
	private static long opaqueLong259;
	static long opaqueLong260;
	static int opaqueInt261;
	static long opaqueLong262;
	static int opaqueInt263;
	static long opaqueLong264;
	static int opaqueInt265;
	private static int opaqueInt266;
	static long opaqueLong267;
	static long opaqueLong268;
	static long opaqueLong269;
	private static int opaqueInt270;
	private static long opaqueLong271;
	static long opaqueLong272;
	static long opaqueLong273;
	static int opaqueInt274;
	private static int opaqueInt275;
	static int opaqueInt276;
	static long opaqueLong277;
	static long opaqueLong278;
	private static int opaqueInt279;
	static long opaqueLong280;
	static int opaqueInt281;
	private static int opaqueInt282;
	static int opaqueInt283;
	static int opaqueInt284;
	/**
	 * Like controller, this listener is null until something assigns it, and it can be replaced at
	 * any time from within the package.
	 */
	LoginListener listener;
	private static long opaqueLong285;
	static int opaqueInt286;
	static long opaqueLong287;
	/**
	 * This field starts as null and is not final. Callers cannot assume it is set, or that it
	 * stays the same object between reads.
	 */
	PluginHooks runtimeHelper;
	private static int opaqueInt288;
	/**
	 * This handler is created for each nLogin object before the constructor body runs. Because the
	 * field is final, every caller sees the same handler for the object's whole lifetime.
	 */
	final TwoFactorLoginHandler twoFactorHandler = new TwoFactorLoginHandler();
	// the e-mail method's mail (003's MailSender), its settings read at the start
	final MailSender mailSender = new MailSender(this);
	/** The choice that SelectionModeCommand sets and applies, kept in the plugin's data store. */
	final ModeSelector modeSelector = new ModeSelector(this);
	static long opaqueLong289;
	static long opaqueLong290;
	static int opaqueInt291;
	static int opaqueInt292;

    /**
     * The loader creates the main class with itself. No piece holds the constructor: the core's
     * name is hidden text (the newer release passes a text site), so it is left null, and no
     * extended part is supplied.
     */
    public nLogin(BukkitLoader loader) {
        super(loader, null);
    }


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
            ConnectionInfo runMode = getPluginSettings().getRunSettings().getRunMode();
            String prefix = siteText20(siteText20SeedA & siteText20SeedB, siteText20Key);
            LoginLogger.logMessage(prefix + siteText21(siteText21SeedA & siteText21SeedB, siteText21Key));
            LoginLogger.logMessage(prefix + siteText22(siteText22Seed, siteText22KeyA ^ siteText22KeyB));
            LoginLogger.logMessage(prefix + siteText23(siteText23Seed, siteText23Key));
            LoginLogger.logMessage(prefix + siteText24(siteText24Seed, siteText24Key));
            LoginLogger.logMessage(prefix + siteText25(siteText25Seed, siteText25KeyA ^ siteText25KeyB));
            LoginLogger.logMessage(prefix + siteText26(siteText26Seed, siteText26KeyA ^ siteText26KeyB));
            LoginLogger.logMessage(prefix + siteText27(siteText27Seed, siteText27KeyA ^ siteText27KeyB) + getVersion() + (runMode != ConnectionInfo.CONSOLE ? siteText28(siteText28Seed, siteText28KeyA ^ siteText28KeyB) + runMode : siteText29(siteText29Seed, siteText29KeyA ^ siteText29KeyB)));
            LoginLogger.logMessage(siteText30(siteText30SeedA & siteText30SeedB, siteText30Key));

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
            // the Discord two-factor bot and its listener (no bot without a token)
            twoFactorHandler.start(this);
            mailSender.onStart();

            // This stays null unless CallSiteTable reports authenticated, and
            // registerServerListener receives that null.
            ServerListener serverListener = null;
            if (CallSiteTable.isAuthenticated()) {
                serverListener = new ServerListener(this);
                PluginChannelRegistrar loaderHandle = getChannelRegistrar();
                loaderHandle.send(siteText31(siteText31Seed, siteText31KeyA ^ siteText31KeyB), serverListener);
                loaderHandle.send(siteText32(siteText32Seed, siteText32KeyA ^ siteText32KeyB), serverListener);

                // The join handler runs only when authenticated and its setting is on.
                if (ConfigSetting.JOIN_HANDLER.isEnabled()) {
                    LoginLogger.logMessage(prefix + (DebugFlags.isEnabled() ? siteText33(siteText33Seed, siteText33Key) : siteText34(siteText34Seed, siteText34Key)));
                    new JoinHandler(this).handleJoin();
                }
            }

            runtimeHelper.registerServerListener(serverListener);
            loadConfiguration();
            // The flag is on exactly when flagStateSeed is nonzero. It is set after the
            // configuration loads.
            INSTANCE.setEnabled(flagStateSeed != 0);

            LoginLogger.logMessage(siteText35(siteText35Seed, siteText35KeyA ^ siteText35KeyB) + (DebugFlags.isEnabled() ? siteText36(siteText36Seed, siteText36KeyA ^ siteText36KeyB) : siteText37(siteText37SeedA & siteText37SeedB, siteText37Key)) + watch.elapsedMillis() + siteText38(siteText38Seed, siteText38Key));
        } catch (Throwable throwable) {
            // Any failure during enable, including Errors, stops the whole server instead of
            // leaving it running half-initialized.
            LoginLogger.logException(siteText39(siteText39Seed, siteText39Key), throwable);
            Bukkit.shutdown();
        }
    }

    @Override
    public void disablePlugin() {
        try {
            Stopwatch watch = new Stopwatch();
            LoginLogger.logMessage(siteText40(siteText40Seed, siteText40Key));
            LoginLogger.logMessage((DebugFlags.isEnabled() ? siteText41(siteText41SeedA & siteText41SeedB, siteText41Key) : siteText42(siteText42Seed, siteText42Key)) + siteText44(siteText44Seed, siteText44Key) + getVersion() + siteText43(siteText43SeedA & siteText43SeedB, siteText43Key));
            LoginLogger.logMessage(siteText45(siteText45Seed, siteText45KeyA ^ siteText45KeyB));

            // Saved state is restored only for cached names with a PLAYER_STATE entry whose player is
            // still online by exact name.
            for (Map.Entry<String, PlayerCache> entry : AccountManager.entries()) {
                CallSiteText state = entry.getValue().get(AuthFlag.PLAYER_STATE);
                if (state != null && getBukkitServer().getPlayerExact(entry.getKey()) != null) {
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

            PluginChannelRegistrar loaderHandle = getChannelRegistrar();
            // Channels are unregistered under the same authenticated condition used to register
            // them.
            if (loaderHandle != null && CallSiteTable.isAuthenticated()) {
                loaderHandle.notifyError(siteText46(siteText46Seed, siteText46Key));
                loaderHandle.notifyError(siteText47(siteText47Seed, siteText47KeyA ^ siteText47KeyB));
            }

            LoginLogger.logMessage(siteText48(siteText48Seed, siteText48KeyA ^ siteText48KeyB) + (DebugFlags.isEnabled() ? siteText49(siteText49SeedA & siteText49SeedB, siteText49Key) : siteText50(siteText50Seed, siteText50KeyA ^ siteText50KeyB)) + watch.elapsedMillis() + siteText51(siteText51Seed, siteText51Key));
        } catch (Throwable throwable) {
            // Disable failures are logged only. Nothing is rethrown and the server is not shut
            // down.
            LoginLogger.logException(siteText52(siteText52Seed, siteText52KeyA ^ siteText52KeyB), throwable);
        }
    }

    /** The e-mail method's mail sender (the e-mail command's and the link-method commands' handler). */
    public MailSender getMailSender() {
        return mailSender;
    }

    public TwoFactorLoginHandler getTwoFactorHandler() {
        return twoFactorHandler;
    }

    public ModeSelector getModeSelector() {
        return modeSelector;
    }

    /**
     * Called by enablePlugin once the API is up. No piece holds it: it starts what the pieces hold
     * for the start and nothing else calls, the log file and then the services.
     */
    void registerServices() {
        setupLogFile();
        // the Bukkit commands: each joins BukkitCommandBase's list as it is made
        new RegisterCommand(this);
        new SetLocationCommand(this);
        new StringCompletionTable(this);
        new SelectionModeCommand(this);
        new LoginCommand14(this);
        new LoginCommand16(this);
        new MarkAccountCommand(this);
        new AuthModeCommand(this);
        new EncryptedMessageCommand(this);
        new PluginInfoCommand(this);
        new InfoCommand(this);
        new ServerStatusCommand(this);
        new StringKeyTable(this);
        new LoginCommand(this);
        new ClickCommand(this);
        // the support diagnostics named after the plugin: overview, licence bridge, class source,
        // report upload, account, mode re-check, URL fetch, plugin download (013's)
        new StringDecryptor7(this);
        // the admins' install of a companion plugin into the plugins folder (010's)
        new PluginInstallCommand(this);
        // the admins' licence report: the version, the licence's state, verifier, token and session,
        // the compatibility level (003's)
        new CommandStrings(this);
        // the admins' restart countdown: started, or stopped while one runs (016's)
        new ContextCommand(this);
        // the admins' reload of the settings
        new LoginTitleModule(this);
        // the console's debug command: an account's info, a timed password check, a player's
        // session shown or removed, the debug switch (003's)
        new StringDecryptorC(this);
        // the premium commands: a player's switch to the premium login and back, an admin's
        // switch of a named account and of its unique id (008's)
        new PremiumSwitchCommand(this);
        new RemoveMojangIdCommand(this);
        new PremiumUuidCommand(this);
        // the admins' account commands: unregister, delete, purge, clear by value, session entry
        new AdminUnregisterCommand(this);
        new DeleteAccountCommand(this);
        new PurgeAccountsCommand(this);
        new AccountResetCommand(this);
        new LoginCommandExecutor(this);
        // the second factor's methods: the Discord link, the e-mail address, and the chooser between them
        new DiscordLinkCommand(this);
        new CommandValidator(this);
        new MethodChooserCommand(this);
        new AdminRegisterCommand(this);
        new UnblockAddressCommand(this);
        new LoginCommand20(this);
        new LoginCommand30(this);
        new LoginCommandHandler(this);
        new TargetPlayerCommand(this);
        // the admins' one-line notice: a hidden text filled with two hidden texts (007's)
        new StringDecryptor2(this);
        // the admin root command (012's): dispatches to the commands above by name or alias, with its
        // help page and completion; made after them, it takes them from BukkitCommandBase.allCmds
        registerCommand(new CommandRouter(this));
        // the player's commands, registered the same way; the lines that made them are in no
        // piece, and their names are hidden text
        registerCommand(new PlayerLoginCommand(hiddenName(), true), new LoginCommand3(hiddenName(), true),
                new ChangePasswordCommand(hiddenName(), true), new PlayerUnregisterCommand(hiddenName(), true));
        // the accounts of an address, on the player commands' base as 010 has it
        registerCommand(new AccountsByAddressCommand(hiddenName()));
        startServices();
    }

    /** A player command's name: hidden, held as the code holds its other hidden names. */
    private static String hiddenName() {
        return new String(new byte[] {}, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Called by enablePlugin at the end of the start, after the setup and the listeners have moved
     * stored entries and files. No piece holds it: it reads the plugin's stored data again.
     */
    void loadConfiguration() {
        getConfiguration().getCache().load();
    }

    /**
     * The store that holds the plugin's settings and data (AuthGate reads the stored spawn from its
     * data). No piece holds it; it is the core's account store.
     */
    public AccountStore2 getConfiguration() {
        return getCache();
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



    @Override
    protected void scanPluginsFolder() {
        // This scans the parent of this plugin's data folder, which is the folder shared by all
        // plugins.
        JarScanner.scanDirectory(getDataFolder().getParentFile());
    }

    public AuthGate getController() {
        return controller;
    }

    /** The hooks into other plugins (PluginWatcher renews the packet plugin's bridge through it). */
    public PluginHooks getRuntimeHelper() {
        return runtimeHelper;
    }

    /**
     * Fires an API event pair: the asynchronous event on the calling thread, then, unless a listener
     * cancelled it, its synchronous side on the server thread. Returns whether the event went
     * through. No piece of this class holds it; added from its callers (LoginCompletionHandler,
     * RegisterHandler).
     */
    public boolean dispatchEvent(com.prisarel.login.ncore.bukkit.events.CancellableEvent async,
                                 com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent sync) {
        if (!async.callEvt()) {
            return false;
        }
        getScheduler().schedule(false, sync::callEvt);
        return true;
    }

    /**
     * Fires one API event through the server's plugin manager, on the calling thread. No piece of
     * this class holds it; added from its callers (PremiumCache, nLoginInternalImpl).
     */
    public void dispatchEvent(org.bukkit.event.Event event) {
        org.bukkit.Bukkit.getServer().getPluginManager().callEvent(event);
    }

    /**
     * The returned array holds only nulls. A negative count throws NegativeArraySizeException.
     */
    static PluginDescriptor3[] createDescriptors(int count) {
        return new PluginDescriptor3[count];
    }

    static long seedKey1;
    static int indexKey1;
    static int indexKey2;
    static long seedKey2;
    static long seedKey3;
    static int indexKey3;
    static long seedKey4;
    static long seedKey5;
    static int indexKey4;
    static long seedKey6;
    static int indexKey5;
    static int indexKey6;
    static int indexKey7;
    static long seedKey7;
    static long seedKey8;
    static long seedKey9;
    static long seedKey10;
    static int indexKey8;
    static int indexKey9;
    static int indexKey10;
    static long seedKey11;
    static int indexKey11;
    static int indexKey12;
    static long seedKey12;
    static int indexKey13;
    static long seedKey13;
    static long seedKey14;
    static long seedKey15;
    static long seedKey16;
    static int indexKey14;
    static long seedKey17;
    private static long startupNoticeDelay;
    static int indexKey15;
    static long seedKey18;
    private static int startupTaskFlag;
    static long seedKey19;
    static long seedKey20;
    static long seedKey21;
    static long seedKey22;
    static long seedKey23;
    static int indexKey16;
    static int indexKey17;
    static long seedKey24;
    static int indexKey18;
    static int indexKey19;
    static long seedKey25;
    static long seedKey26;
    static long seedKey27;
    static int indexKey20;
    static long seedKey28;
    static long seedKey29;
    static int indexKey21;
    static int indexKey22;
    static long seedKey30;
    static int indexKey23;
    static int indexKey24;
    static long seedKey31;
    static int indexKey25;
    static long seedKey32;
    static int indexKey26;
    static long seedKey33;
    static int indexKey27;
    static int indexKey28;
    static int indexKey29;
    static long seedKey34;
    static int indexKey30;
    static int indexKey31;
    static long seedKey35;
    static long seedKey36;
    static int indexKey32;
    static int indexKey33;
    static long seedKey37;
    static int logFileCopyStart;
    static long seedKey38;
    static int indexKey34;
    static long seedKey39;
    static long seedKey40;
    static long seedKey41;
    static long seedKey42;
    static long seedKey43;
    static long seedKey44;
    static int indexKey35;
    static long seedKey45;
    static int indexKey36;
    static long seedKey46;
    static int indexKey37;
    static int indexKey38;
    static long seedKey47;
    static long seedKey48;
    static long seedKey49;
    static long seedKey50;
    static long seedKey51;
    static long seedKey52;
    static int indexKey39;
    static long seedKey53;
    static long seedKey54;
    static long seedKey55;
    static int indexKey40;
    static int indexKey41;
    static long seedKey56;
    static long seedKey57;
    static int indexKey42;
    static long seedKey58;
    static long seedKey59;
    static int indexKey43;
    static long seedKey60;
    static int indexKey44;
    static long seedKey61;
    static long seedKey62;
    private static int startupNoticeFlag;
    static long seedKey63;
    static long seedKey64;
    static long seedKey65;
    static long seedKey66;
    static long seedKey67;
    static int indexKey45;
    static int indexKey46;
    static int indexKey47;
    static int indexKey48;
    static long seedKey68;
    static long seedKey69;
    static long seedKey70;
    static int indexKey49;
    static int indexKey50;

    /**
     * Posts the startup notice only while INSTANCE.isLocked() is true, then always schedules the
     * service start, whether locked or not.
     */
    final void startServices() {
        if (INSTANCE.isLocked()) {
            // Which notice set gets logged is decided when the task runs, after startupNoticeDelay
            // seconds. A DebugFlags change made before then still takes effect.
            getTaskScheduler().schedule(startupNoticeFlag != 0, () -> {
                if (DebugFlags.isEnabled()) {
                    LoginLogger.logMessage(siteText60(indexKey11, seedKey5 ^ seedKey53));
                    LoginLogger.logMessage(siteText61(indexKey35, seedKey6 ^ seedKey64));
                    LoginLogger.logMessage(siteText62(indexKey42, seedKey54));
                    LoginLogger.logMessage(siteText63(indexKey33, seedKey7 ^ seedKey69));
                    LoginLogger.logMessage(siteText64(indexKey41, seedKey45 ^ seedKey38));
                    LoginLogger.logMessage(siteText65(indexKey20, seedKey44 ^ seedKey67));
                    LoginLogger.logMessage(siteText66(indexKey47, seedKey61 ^ seedKey43));
                    LoginLogger.logMessage(siteText67(indexKey7 & indexKey29, seedKey29));
                    LoginLogger.logMessage(siteText68(indexKey22, seedKey10 ^ seedKey30));
                    LoginLogger.logMessage(siteText69(indexKey50, seedKey2 ^ seedKey35));
                    LoginLogger.logMessage(siteText70(indexKey34, seedKey26));
                    LoginLogger.logMessage(siteText71(indexKey19, seedKey19 ^ seedKey46));
                    LoginLogger.logMessage(siteText72(indexKey12, seedKey56));
                    LoginLogger.logMessage(siteText73(indexKey6, seedKey24));
                    LoginLogger.logMessage(siteText74(indexKey48, seedKey21 ^ seedKey47));
                    LoginLogger.logMessage(siteText75(indexKey3 & indexKey13, seedKey49));
                    LoginLogger.logMessage(siteText76(indexKey8, seedKey48));
                    LoginLogger.logMessage(siteText77(indexKey9, seedKey4 ^ seedKey1));
                    // Returning here means exactly one of the two notice sets is logged, never
                    // both.
                    return;
                }
                LoginLogger.logMessage(siteText78(indexKey25, seedKey42 ^ seedKey23));
                LoginLogger.logMessage(siteText79(indexKey49, seedKey14 ^ seedKey28));
                LoginLogger.logMessage(siteText80(indexKey10, seedKey36));
                LoginLogger.logMessage(siteText81(indexKey44, seedKey70));
                LoginLogger.logMessage(siteText82(indexKey2, seedKey34 ^ seedKey16));
                LoginLogger.logMessage(siteText83(indexKey43, seedKey58));
                LoginLogger.logMessage(siteText84(indexKey16, seedKey32 ^ seedKey27));
                LoginLogger.logMessage(siteText85(indexKey14, seedKey55));
                LoginLogger.logMessage(siteText86(indexKey24, seedKey62 ^ seedKey60));
                LoginLogger.logMessage(siteText87(indexKey23, seedKey25 ^ seedKey20));
                LoginLogger.logMessage(siteText88(indexKey15, seedKey11 ^ seedKey33));
                LoginLogger.logMessage(siteText89(indexKey18, seedKey65));
                LoginLogger.logMessage(siteText90(indexKey26 & indexKey37, seedKey3));
                LoginLogger.logMessage(siteText91(indexKey30, seedKey41 ^ seedKey18));
                LoginLogger.logMessage(siteText92(indexKey4, seedKey39 ^ seedKey68));
                LoginLogger.logMessage(siteText93(indexKey38, seedKey17 ^ seedKey31));
                LoginLogger.logMessage(siteText94(indexKey5 & indexKey21, seedKey15));
                LoginLogger.logMessage(siteText95(indexKey36, seedKey22 ^ seedKey12));
            }, startupNoticeDelay, TimeUnit.SECONDS);
        }
        // A nonzero startupTaskFlag is passed on as true. The task runs whether or not the lock
        // notice was posted.
        getTaskScheduler().schedule(startupTaskFlag != 0, () -> {
            try {
                CryptoHelper3.getPublicKey();
            } catch (Throwable e) {
                LoginLogger.logException(siteText96(indexKey40, seedKey52 ^ seedKey50), e);
                Bukkit.shutdown();
                // This return stops the login manager from being initialized after the shutdown
                // has been requested.
                return;
            }
            LoginManager manager = this.runtimeHelper.getBridge();
            // If there is no login manager, initialization is skipped without any log entry.
            if (manager != null) {
                manager.initialize(this);
            }
        });
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with fixed constants before use. The cache is filled only on
        // the first call for an index, so later calls with a different k still return the first
        // result.
        long k2 = seed ^ 9L ^ 0x285F8CDD7DDCCCD6L;
        // This check is not synchronized. Two threads making the first call for the same index may
        // both decrypt it, and the second write replaces the first.
        if (pageLabels[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("\u00ed\u00ef\u00fe\u00db\u00f0\u00f0\u00f2\u00df\u0101\u00fd\u00f6\u0107\u00ea\u0106\u0118\u011c\u011d\u0123\u0129\u0123", (byte) 21, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00ed\u00ef\u00fe", (byte) 21, 66));
            } catch (Exception e) {
                // A lookup failure is wrapped unchecked. Errors from key creation and decryption
                // still surface through the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.C("\u0457\u0464\u0463\u0426\u0466\u0462\u045d\u0466\u0471\u0460\u042d\u046b\u046f\u0468\u046b\u0471\u0433\u0473\u0452\u0476\u046f\u0472\u0478", (byte) 21, 67));
            }
            // Key bytes are taken from the mixed seed, highest byte first.
            byte[] key = new byte[intConstants[178]];
            key[intConstants[0]] = (byte) (k2 >>> intConstants[179]);
            for (int i = intConstants[3]; i < intConstants[178]; ++i) {
                key[i] = (byte) (k2 << i * intConstants[178] >>> intConstants[179]);
            }
            cipher.init(intConstants[180], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[intConstants[178]]));
            // encryptedStrings and pageLabels must both have an entry at index. A failed
            // decryption leaves the slot null, so the next call tries again.
            pageLabels[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return pageLabels[index];
    }

    final void setupLogFile() {
        RelativeTimeFormatter placeholder = new RelativeTimeFormatter();
        // The result of mkdirs is ignored. If the folder cannot be made, the failure shows up
        // later as a clean-up or log file error.
        File dir = new File(this.getDataFolder(), siteText53(indexKey32 & indexKey17, seedKey8));
        dir.mkdirs();
        try {
            ConfigFiles.deleteStaleChildren(this, dir);
        } catch (IOException e) {
            // Log files past 30 days are removed (ConfigFiles); a failure is only logged and log
            // file setup continues regardless.
            LoginLogger.logException(siteText54(indexKey39, seedKey13 ^ seedKey63), e);
        }
        // The base name is built from the formatter's three parts with fixed separators between
        // them. It is shared by the plain name and every numbered name.
        String path = String.valueOf(new StringBuilder().append(placeholder.getYearsText()).append(siteText56(indexKey28, seedKey9 ^ seedKey59)).append(placeholder.getMonthsText()).append(siteText55(indexKey1, seedKey57 ^ seedKey37)).append(placeholder.getDaysText()));
        File todayLogFile = new File(dir, String.valueOf(new StringBuilder().append(path).append(siteText57(indexKey46, seedKey66))));
        // copy is incremented before use, so the first numbered candidate is logFileCopyStart + 1.
        // For example, a start of 0 gives copy 1, then 2, and so on.
        int copy = logFileCopyStart;
        // Pick the first numbered name that is not taken yet.
        while (todayLogFile.exists()) {
            todayLogFile = new File(dir, String.valueOf(new StringBuilder().append(path).append(siteText59(indexKey45, seedKey51)).append(++copy).append(siteText58(indexKey27 & indexKey31, seedKey40))));
        }
        // Output goes to the first free name found, so an earlier log file is never overwritten.
        LoginLogger.setLogFile(todayLogFile);
    }

    /**
     * Static and not final, so this stays null until initConstants2 runs; reading any slot before
     * that throws NullPointerException. Valid indices are 0 to 245.
     */

    // Fills the table of integer constants used throughout the class.
    private static void initConstants2() {
        // The size must stay one more than the highest index written below (245). A new entry past
        // that throws ArrayIndexOutOfBoundsException. The array is assigned before any slot is
        // filled, so if a decode call below throws, the slots not yet written keep the default 0.
        intConstants = new int[246];
        // 0x63 ^ 0x2c and 0x15 ^ 0x5a both give 0x4f, so this is x & ~x and the slot is always 0.
        intConstants[0] = (0x63 ^ 0x2c) & ~(0x15 ^ 0x5a);
        // A negated string length, so the value is zero or negative. It depends on what the decode
        // call returns at run time, not on this file alone.
        intConstants[1] = -StringDecoder7.A("\u0179", (byte) 109, 65).length();
        intConstants[2] = (0x34 ^ 0x5d) + (0xc2 ^ 0x99) - (87 + 135 - 83 + 26) + (0x69 ^ 8);
        intConstants[3] = StringDecoder7.B("\u0179", (byte) 109, 66).length();
        // ~A & B where B already contains every bit of A clears exactly those bits, so the result
        // is B - A. Here 0x2007ff6 - 0x7ff6 = 0x2000000 = 33554432. The other ~A & B lines follow
        // the same rule.
        intConstants[4] = ~0x7ff6 & 0x2007ff6;
        // 0xbc ^ 0xa4 = 0x18 = 24.
        intConstants[5] = 0xbc ^ 0xa4;
        intConstants[6] = (0xfb ^ 0xa6) + (95 + 96 - 161 + 105) - (88 + 171 - 161 + 120) + (112 + 98 - 146 + 82);
        intConstants[7] = -(~0x679a & 0x4000679a);
        // Unary minus binds tighter than &, so only the first group is negated before the mask is
        // applied.
        intConstants[8] = -(~0x1040 & 0x5b6f) & (~0x51 & 0x20004b7f);
        intConstants[9] = ~0xd1d & 0x14000d1d;
        intConstants[10] = (0x1c ^ 0x48) + (8 ^ 0x7f) - (138 + 164 - 140 + 24) + (38 + 120 - 124 + 103);
        intConstants[11] = 0x8a ^ 0x83 ^ (0x88 ^ 0x87);
        intConstants[12] = -(~0x6a8d & 0x20006a8d);
        intConstants[13] = ~0x965 & 0x10000965;
        // ~0 is -1, so ~0 & 0x3fffffff is just 0x3fffffff. Masking with it clears the top two
        // bits, so the inner value is non-negative. The outer minus then makes the slot zero or
        // negative.
        intConstants[14] = -(~0x223d & 0x7000223d);
        intConstants[15] = -(~0x2034 & 0x7efd) & (~0x2113 & 0x2ffdb);
        intConstants[16] = 25 + 180 - 74 + 75;
        intConstants[17] = -(~0xa90 & 0x6bbc) & (~0x890 & 0x7fbb);
        // + and - bind tighter than ^, so this is (111 + 106 - 153 + 86) ^ (65 + 17 + 16 + 61) =
        // 150 ^ 159 = 0x96 ^ 0x9f = 9. The other mixed sum-and-xor lines group the same way.
        intConstants[18] = 111 + 106 - 153 + 86 ^ 65 + 17 - -16 + 61;
        intConstants[19] = 73 + 58 - 111 + 156 + (0xed ^ 0xad) - (38 + 69 - -32 + 29) + (0x1a ^ 0x6f);
        intConstants[20] = 137 + 189 - 141 + 8;
        intConstants[21] = -(~0x1faf & 0x30001faf);
        intConstants[22] = 0xca ^ 0xb6;
        intConstants[23] = -(~0x2a & 0x7fbb) & (~0xa & 0x70007f9a);
        // This is a line continuation, not a new statement. The mask applies to the negated length
        // before the outer minus.
        intConstants[24] = -(-StringDecoder7.B("\u0179\u017a\u017b", (byte) 109, 66).length()
                & (~0 & 0x3fffffff));
        intConstants[25] = 251 + 245 - 428 + 186;
        intConstants[26] = -(~0x4046 & 0x7c5e) & (~0x4200 & 0xfe17);
        intConstants[27] = (0x14 ^ 0x3f) + ((0x8d ^ 0x98) & ~(0x1d ^ 8)) - -(0xc0 ^ 0x81) + (47 + 5 - 24 + 99);
        intConstants[28] = ~0x31ea & 0x8b1ea;
        intConstants[29] = 0xa ^ 0x43 ^ (0xbf ^ 0x99);
        intConstants[30] = -(~0x6012 & 0x7f93) & (~0x6068 & 0x24007fe8);
        intConstants[31] = 0x30 ^ 0x49;
        intConstants[32] = 132 + 199 - 152 + 33 + (0x15 ^ 0x7a) - (61 + 77 - -48 + 67) + (128 + 8 - 82 + 116);
        intConstants[33] = -(-(~0xc00 & 0x3ff1) & (~0x802 & 0x38003bf2));
        intConstants[34] = -(~0x10e1 & 0x3fff) & (~0x40 & 0x28002f5d);
        intConstants[35] = -(-(~0x98c & 0x2fcd) & (~0x108f & 0x580036cf));
        intConstants[36] = ~0x5888 & 0x68005888;
        intConstants[37] = ~0x3f48 & 0x5ff48;
        intConstants[38] = (0x5d ^ 0x47) + (80 + 20 - 99 + 132) - (0xfb ^ 0xb0) + (0xe6 ^ 0xbc);
        intConstants[39] = -(~0x200 & 0x26ed) & (~0x5012 & 0x30074fe);
        intConstants[40] = (0x1c ^ 0x79) + (80 + 150 - 76 + 21) - (63 + 229 - 61 + 12) + (115 + 10 - 49 + 136);
        intConstants[41] = -(~0x2ae4 & 0x68002ae4);
        intConstants[42] = 0xc ^ 0x35 ^ (0xcb ^ 0xc6);
        intConstants[43] = ~0x5653 & 0x58005653;
        intConstants[44] = -(-(~0x128 & 0x353d) & (~0x96a & 0x28003d7e));
        intConstants[45] = ~0x6ade & 0x38006ade;
        intConstants[46] = -(-(~0x21d & 0x7f7d) & (~0x80 & 0x48007ddf));
        intConstants[47] = -(-(~9 & 0x676d) & (~0x18 & 0x1000677b));
        intConstants[48] = (0x6e ^ 0x36) + (0xa8 ^ 0x8c) - (0xf1 ^ 0x94) + (86 + 181 - 264 + 193);
        intConstants[49] = 0xb ^ 0x68;
        intConstants[50] = -(~0x414a & 0x6ddf) & (~0x500b & 0x3e007c9f);
        intConstants[51] = 81 + 83 - 16 + 45 + (0x57 ^ 0x67) - (0xd1 ^ 0x94) + (0x5a ^ 0x17);
        intConstants[52] = ~0xee2 & 0x4000ee2;
        intConstants[53] = -(-(~0x55 & 0x2cdf) & (~0x140 & 0x7c002dc9));
        intConstants[54] = -(~0x902 & 0x1f7e) & (~0x6184 & 0x220077ff);
        intConstants[55] = 152 + 182 - 260 + 174;
        intConstants[56] = -(-(~0x18 & 0x66d8) & (~0x1800 & 0x3c007ebf));
        intConstants[57] = -(~0x910 & 0x4d3e) & (~0x3200 & 0x7f2d);
        intConstants[58] = 0x48 ^ 0x41 ^ (0x3a ^ 0x75);
        intConstants[59] = ~0x2a01 & 0x2ea1;
        intConstants[60] = 0x69 ^ 0x3b ^ (0x17 ^ 0);
        intConstants[61] = -(~0x2104 & 0x77df) & (~0x105 & 0x640057df);
        intConstants[62] = ~0x6570 & 0x8006570;
        intConstants[63] = 0x52 ^ 0x29;
        intConstants[64] = ~0x466d & 0x17e6d;
        intConstants[65] = 0x13 ^ 0x58;
        intConstants[66] = 0x30 ^ 0x18;
        intConstants[67] = 0x4b ^ 0x65 ^ (0x84 ^ 0x9f);
        // 0xc ^ 0x2c = 0x20 = 32.
        intConstants[68] = 0xc ^ 0x2c;
        intConstants[69] = -(~0x1c18 & 0x7ffd) & (~0x1002 & 0x77e6);
        intConstants[70] = (0x7b ^ 0x22) + (0xb1 ^ 0x88) - (0xc9 ^ 0xac) + (6 + 10 - -118 + 55);
        intConstants[71] = 4 + 123 - 56 + 73;
        // Three fixed terms plus a run-time string length. The slot shifts by one for every
        // character the decode call returns.
        intConstants[72] = (0x2c ^ 0x4c)
                + StringDecoder7.D("\u051c", (byte) 109, 68).length()
                - (0x6e ^ 0x47) + (0x7b ^ 0x27);
        intConstants[73] = -(~0x59cc & 0x5c0059cc);
        intConstants[74] = (0xb3 ^ 0x9a) + (5 + 35 - -83 + 16) - (1 ^ 0x32) + (0x42 ^ 0x7b);
        // 0x2a02f5a - 0x2f5a = 0x2a00000 = 44040192.
        intConstants[75] = ~0x2f5a & 0x2a02f5a;
        intConstants[76] = 11 + 160 - 115 + 124;
        intConstants[77] = 4 + 129 - 11 + 50;
        intConstants[78] = 74 + 71 - 21 + 29 + (157 + 105 - 241 + 145) - (~0x7400 & 0x7505) + (117 + 58 - 119 + 80);
        // ~1 & 0x3fffffff = 0x3ffffffe, so the slot is -1073741822.
        intConstants[79] = -(~1 & 0x3fffffff);
        intConstants[80] = 0x1e ^ 0x76 ^ (0xb4 ^ 0xc0);
        intConstants[81] = -(~0x760 & 0x477a) & (~0x13c2 & 0x5f3db);
        intConstants[82] = 0xcf ^ 0xa8 ^ (0x9d ^ 0xb7);
        intConstants[83] = -(~0x449 & 0x4cdb) & (~0x764 & 0x74004ff5);
        intConstants[84] = -(~0x2e & 0x3eff) & (~0x4028 & 0x78007ef9);
        intConstants[85] = 0x6d ^ 0x76;
        intConstants[86] = ~0x2bdc & 0xc002bdc;
        intConstants[87] = -(-(~0x5420 & 0x7f71) & (~0x5420 & 0x74007f70));
        // The same pattern as slot 24, but with a 0x6fffffff mask. The inner value is still
        // non-negative, so the slot is zero or negative.
        intConstants[88] = -(-StringDecoder7.A("\u0179", (byte) 109, 65).length()
                & (~0 & 0x6fffffff));
        intConstants[89] = 54 + 63 - 48 + 104 + (57 + 1 - 35 + 130) - (~0x5e40 & 0x5f6e) + (48 + 50 - 11 + 76);
        intConstants[90] = -(-(~0x5076 & 0x797f) & (~0x16c4 & 0x34003fcc));
        intConstants[91] = -(~0x1b11 & 0x7bb7) & (~0x1952 & 0x2c0079f7);
        intConstants[92] = -(-(~0xc09 & 0x6ec9) & (~0x900 & 0x54006bbf));
        intConstants[93] = -(~0x4201 & 0x4ef9) & (~0x5100 & 0x6c005df7);
        intConstants[94] = -(~0x3808 & 0x7cff) & (~0x209 & 0x1feff);
        intConstants[95] = 60 + 157 - 108 + 62;
        intConstants[96] = ~0xb43 & 0x1c000b43;
        intConstants[97] = -(-(~0x22 & 0x2773) & (~0x5085 & 0x640077d5));
        intConstants[98] = 0x76 ^ 6 ^ (0x29 ^ 0x7e);
        intConstants[99] = ~0x230 & 0x1d230;
        intConstants[100] = ~0xab4 & 0xecab4;
        intConstants[101] = 0xa9 ^ 0x8a ^ (0xb3 ^ 0x9e);
        intConstants[102] = ~0x10b1 & 0x1fb1;
        intConstants[103] = 4 + 46 - 10 + 158;
        intConstants[104] = -(~0x391d & 0x4400391d);
        intConstants[105] = -(~0x42c6 & 0x4fff) & (~0x3284 & 0x7c003fbc);
        intConstants[106] = -(~0x2518 & 0x4002518);
        intConstants[107] = 0xf1 ^ 0x98;
        intConstants[108] = ~0x46d7 & 0x410046d7;
        intConstants[109] = ~0xec9 & 0x42000ec9;
        intConstants[110] = -(~0x3c28 & 0x7e3f) & (~0x1021 & 0x2185237);
        intConstants[111] = 0xfe ^ 0x82 ^ (0xcf ^ 0xa0);
        intConstants[112] = ~0x2bb4 & 0x452bb4;
        intConstants[113] = 0x46 ^ 0x56;
        intConstants[114] = -(~0 & 0x56fe) & (~0x2102 & 0x23077ff);
        intConstants[115] = 106 + 6 - 85 + 106 + (0x4e ^ 5) - (0xc ^ 0x79) + (148 + 131 - 164 + 37);
        intConstants[116] = -(~0x3cd1 & 0x1e003cd1);
        intConstants[117] = 0x44 ^ 0x53;
        intConstants[118] = 0xbc ^ 0x98 ^ (0x30 ^ 0x44);
        // -0x7fffffdc = -2147483612. The mask keeps the operand below 0x80000000, so the negation
        // cannot overflow into Integer.MIN_VALUE.
        intConstants[119] = -(~0 & 0x7fffffdc);
        intConstants[120] = 11 + 63 - 47 + 114 ^ 156 + 129 - 185 + 78;
        intConstants[121] = -(~0x6804 & 0x7aee) & (~0x806 & 0x3fef);
        intConstants[122] = (0xde ^ 0xa2) + (0x63 ^ 0xd) - (0x4d ^ 0x39) + (0x79 ^ 0x68);
        intConstants[123] = -(~0x17c0 & 0x2e0017c0);
        intConstants[124] = -(~0x300e & 0x33bf) & (~0x1c42 & 0x4dff2);
        intConstants[125] = 72 + 112 - 74 + 126;
        intConstants[126] = 83 + 153 - 150 + 168 ^ 146 + 21 - 49 + 62;
        intConstants[127] = -(~0x104e & 0x1ffe) & (~0x5000 & 0x4d005faf);
        intConstants[128] = -(~0x53a & 0x7a00053a);
        intConstants[129] = -(~0x3c8 & 0x37eb) & (~0x4384 & 0x30f7a6);
        intConstants[130] = 8 + 80 - 32 + 119;
        intConstants[131] = -(~0x2004 & 0x71fd) & (~0x807 & 0x27059ff);
        intConstants[132] = 0xec ^ 0xbf;
        intConstants[133] = ~0x7350 & 0x87350;
        intConstants[134] = 108 + 150 - 133 + 54;
        intConstants[135] = -(-(~0x2100 & 0x7b9f) & (~0x2541 & 0xe007fdf));
        intConstants[136] = ~0x31e7 & 0x400031e7;
        intConstants[137] = ~0x1861 & 0xa001861;
        intConstants[138] = 45 + 151 - 117 + 80 ^ 136 + 34 - 126 + 154;
        intConstants[139] = -(~0x2708 & 0x76002708);
        intConstants[140] = 39 + 76 - 8 + 34 + (33 + 187 - 164 + 132) - (59 + 155 - 151 + 162) + (0xc9 ^ 0xbc);
        intConstants[141] = -(~6 & 0x49ff) & (~0x3206 & 0x4a007bfe);
        intConstants[142] = 0x4e ^ 0x70 ^ (0x4c ^ 7);
        intConstants[143] = ~0x233 & 0x2a33;
        intConstants[144] = 40 + 97 - 114 + 116;
        intConstants[145] = -(~0x1914 & 0x5d57) & (~0x2105 & 0x67df);
        intConstants[146] = 87 + 63 - 60 + 73;
        intConstants[147] = ~0x6749 & 0x7f49;
        intConstants[148] = (0xfe ^ 0x82) + (0xe3 ^ 0x99) - (0x9d ^ 0xc5) + (0xe9 ^ 0xc5);
        intConstants[149] = ~0x3397 & 0x1503397;
        intConstants[150] = 137 + 135 - 249 + 123;
        intConstants[151] = -(~0x898 & 0x3fdb) & (~0x880 & 0x703fc2);
        intConstants[152] = 110 + 199 - 197 + 100;
        intConstants[153] = -(~0x4b27 & 0x56004b27);
        intConstants[154] = -(~0x3462 & 0x7f6f) & (~0xf2 & 0x6a004bfe);
        // ~8 & 0x1fffffff also clears bit 3, so the inner value is non-negative with bit 3 forced
        // to 0 before the outer minus.
        intConstants[155] = -(-StringDecoder7.C("\u051c\u051d", (byte) 109, 67).length()
                & (~8 & 0x1fffffff));
        intConstants[156] = 97 + 1 - -35 + 2 ^ 167 + 76 - 190 + 133;
        intConstants[157] = ~0x3f37 & 0x50003f37;
        intConstants[158] = -(~0x186a & 0x587a) & (~0x1980 & 0x1a00598f);
        intConstants[159] = -(~0x4408 & 0x474f) & (~0x29 & 0x2fef);
        intConstants[160] = ~0x10c8 & 0x310c8;
        intConstants[161] = ~0x4782 & 0x2d4782;
        intConstants[162] = -(~0x26d1 & 0x500026d1);
        intConstants[163] = -(-(~0x51f2 & 0x53ff) & (~0x4502 & 0x2600470e));
        intConstants[164] = 9 ^ 0xe;
        intConstants[165] = 111 + 182 - 210 + 108;
        intConstants[166] = -(~0xa90 & 0x6adf) & (~0x611 & 0x3a00665f);
        intConstants[167] = -(~0x460c & 0x677f) & (~0x4001 & 0x7f73);
        intConstants[168] = 158 + 75 - 218 + 155 ^ 121 + 44 - 114 + 80;
        intConstants[169] = ~0x79c9 & 0xba79c9;
        intConstants[170] = 0xff ^ 0x8e;
        intConstants[171] = ~0x73a3 & 0x7a0073a3;
        intConstants[172] = -(~0x4202 & 0x7a77) & (~0x189 & 0x7dfd);
        intConstants[173] = 0x35 ^ 0x5f;
        intConstants[174] = -(~0x41c0 & 0x6fc7) & (~0x4108 & 0xbe6f0e);
        intConstants[175] = 0x38 ^ 0x23 ^ (0xea ^ 0xc0);
        intConstants[176] = ~0x3d54 & 0x48003d54;
        intConstants[177] = ~0x5df1 & 0x6005df1;
        intConstants[178] = 0x58 ^ 0x50;
        intConstants[179] = 0x96 ^ 0xae;
        // A plain string length, so it is never negative. The decode calls here and on the next
        // line differ in class and in their last argument, so their results cannot be assumed
        // equal.
        intConstants[180] = StringDecoder7.F("\u0549\u054a", (byte) 109, 70).length();
        intConstants[181] = StringDecoder7.E("\u0549\u054a\u054b", (byte) 109, 69).length();
        intConstants[182] = 0x50 ^ 0x54;
        intConstants[183] = 0x33 ^ 0x21 ^ (0xaf ^ 0xb8);
        intConstants[184] = 0xbe ^ 0xb4;
        intConstants[185] = 0x63 ^ 0x68;
        intConstants[186] = 1 ^ 0xd;
        intConstants[187] = 0x7e ^ 0xb ^ (0xf7 ^ 0x8f);
        intConstants[188] = 0x96 ^ 0x99;
        intConstants[189] = 0x23 ^ 0x32;
        intConstants[190] = 0x8a ^ 0x98;
        intConstants[191] = 60 + 160 - 77 + 27 ^ 116 + 184 - 297 + 187;
        intConstants[192] = 8 ^ 0x1d;
        intConstants[193] = 0xab ^ 0xc7 ^ (0x15 ^ 0x6f);
        intConstants[194] = 0xae ^ 0xb7;
        intConstants[195] = 28 + 89 - 36 + 55 ^ 100 + 60 - 28 + 14;
        intConstants[196] = 0x7e ^ 0x63;
        intConstants[197] = 0x70 ^ 0x5e ^ (0xba ^ 0x8a);
        intConstants[198] = 0x19 ^ 6;
        intConstants[199] = 0x8d ^ 0xac;
        intConstants[200] = 0x47 ^ 0x65;
        intConstants[201] = 0x61 ^ 0x42;
        intConstants[202] = 0xf9 ^ 0xc6 ^ (0x3d ^ 0x26);
        intConstants[203] = 0x1d ^ 0x64 ^ (0x53 ^ 0xf);
        intConstants[204] = 0x23 ^ 5;
        intConstants[205] = 0xe6 ^ 0xb4 ^ (0x76 ^ 0xe);
        intConstants[206] = 58 + 90 - 54 + 37 ^ 154 + 89 - 232 + 157;
        intConstants[207] = 0xf6 ^ 0xae ^ (0xa ^ 0x7e);
        intConstants[208] = 36 + 60 - -11 + 38 ^ 134 + 46 - 128 + 136;
        intConstants[209] = 0xd ^ 0x23;
        intConstants[210] = 0x98 ^ 0xba ^ (0x29 ^ 0x24);
        intConstants[211] = 127 + 58 - 58 + 56 ^ 47 + 128 - 54 + 14;
        intConstants[212] = 142 + 132 - 168 + 137 ^ 74 + 163 - 138 + 94;
        intConstants[213] = 0xa0 ^ 0x93;
        intConstants[214] = 0x92 ^ 0xa4;
        intConstants[215] = 0x3f ^ 0x48 ^ (0x1a ^ 0x5a);
        intConstants[216] = 3 ^ 0x6e ^ (0x44 ^ 0x10);
        intConstants[217] = 1 + 18 - -92 + 20 ^ 84 + 182 - 159 + 78;
        intConstants[218] = 6 ^ 0x3d;
        intConstants[219] = 0x1c ^ 0x20;
        intConstants[220] = 6 + 101 - 74 + 154 ^ 96 + 119 - 187 + 105;
        intConstants[221] = 0x7e ^ 4 ^ (0x95 ^ 0xaf);
        intConstants[222] = 0x2b ^ 0x6a;
        intConstants[223] = 0xfb ^ 0xb9;
        intConstants[224] = 0xfd ^ 0xbe;
        intConstants[225] = 0x11 ^ 0x17 ^ (0x86 ^ 0xc4);
        intConstants[226] = 0xec ^ 0xab;
        intConstants[227] = 0x17 ^ 0x5f;
        intConstants[228] = 0xea ^ 0xa3;
        intConstants[229] = 0x3b ^ 0x40 ^ (0x24 ^ 0x13);
        intConstants[230] = 142 + 109 - 152 + 94 ^ 57 + 126 - 50 + 10;
        intConstants[231] = 0xff ^ 0xb0;
        intConstants[232] = 0x11 ^ 0x59 ^ (0x44 ^ 0x5d);
        intConstants[233] = 0x3a ^ 0x58 ^ (0x77 ^ 0x47);
        intConstants[234] = 0x17 ^ 0x43;
        intConstants[235] = 0x39 ^ 0x1f ^ (0x6e ^ 0x1d);
        intConstants[236] = 0x23 ^ 0x75;
        intConstants[237] = 0xf9 ^ 0x80 ^ (0x2b ^ 5);
        intConstants[238] = 112 + 169 - 138 + 88 ^ 184 + 33 - 102 + 76;
        intConstants[239] = 0xad ^ 0x92 ^ (0xdb ^ 0xbe);
        intConstants[240] = 0xe5 ^ 0xbe;
        intConstants[241] = 0x33 ^ 0x6f;
        intConstants[242] = 0xe6 ^ 0xbb;
        intConstants[243] = 0xf5 ^ 0xab;
        intConstants[244] = 0xcf ^ 0x90;
        // This is the last slot. It must match the array size set at the top of the method.
        intConstants[245] = 0x25 ^ 0x4c ^ (0xa5 ^ 0xac);
    }


    // Derives a DES key from the seed, sets up the cipher and fills the string table.
    private static void initCipher() {
        try {
            keySeed = 1348185131272528581L;
            long seed = keySeed ^ 0x285f8cdd7ddcccd6L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 54, 65));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 54, 70));
            byte[] keyBytes = new byte[intConstants[178]];
            keyBytes[intConstants[0]] = (byte) (seed >>> intConstants[179]);
            for (int i = intConstants[3]; i < intConstants[178]; i++) {
                keyBytes[i] = (byte) ((seed << (i * intConstants[178])) >>> intConstants[179]);
                if ((0x39 ^ 0xb ^ (0x70 ^ 0x46)) < 0) return;
            }
            cipher.init(intConstants[180], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[178]]));
            int intCountA = intConstants[3];
            int inIndex = intConstants[0];
            while (inIndex < intCountA) {
                switch (inIndex) {
                    case 0:
                        encryptedStrings[intConstants[0]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[3]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[180]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[181]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[182]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[183]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[11]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[164]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[178]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[18]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[184]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[185]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[186]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[187]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[101]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[188]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[113]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[189]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[190]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[111]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[191]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[192]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[193]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[117]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[5]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[194]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[195]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[85]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[80]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[196]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[197]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[198]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[68]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[199]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[200]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[201]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[202]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[203]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[204]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[98]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[66]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[168]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[205]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[206]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[207]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[208]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[209]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[210]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[211]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[175]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[212]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[213]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[42]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[67]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[214]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[215]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[179]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[216]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[217]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[218]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[219]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[156]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[220]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[120]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[221]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[222]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[223]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[224]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[225]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[60]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[58]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[226]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[227]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[228]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[126]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[65]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[229]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[82]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[230]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[231]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[118]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[232]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[233]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[132]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[234]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[235]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[236]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[237]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[238]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[138]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[239]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[240]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[241]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[242]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[243]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[244]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[245]] = StringDecoder7.A("", (byte) 54, 65);
                        if (StringDecoder7.F("", (byte) 54, 70).length() > StringDecoder7.D("", (byte) 54, 68).length()) return;
                        break;
                    case 1:
                        encryptedStrings[intConstants[0]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[3]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[180]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[181]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[182]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[183]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[11]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[164]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[178]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[18]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[184]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[185]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[186]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[187]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[101]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[188]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[113]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[189]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[190]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[111]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[191]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[192]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[193]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[117]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[5]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[194]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[195]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[85]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[80]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[196]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[197]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[198]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[68]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[199]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[200]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[201]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[202]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[203]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[204]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[98]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[66]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[168]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[205]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[206]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[207]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[208]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[209]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[210]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[211]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[175]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[212]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[213]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[42]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[67]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[214]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[215]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[179]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[216]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[217]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[218]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[219]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[156]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[220]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[120]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[221]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[222]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[223]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[224]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[225]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[60]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[58]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[226]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[227]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[228]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[126]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[65]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[229]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[82]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[230]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[231]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[118]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[232]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[233]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[132]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[234]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[235]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[236]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[237]] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings[intConstants[238]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[138]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[239]] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings[intConstants[240]] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings[intConstants[241]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[242]] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings[intConstants[243]] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings[intConstants[244]] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings[intConstants[245]] = StringDecoder7.F("", (byte) 54, 70);
                        if (-(107 + 14 - 93 + 124 ^ 31 + 91 - 14 + 48) >= 0) return;
                        break;
                    case 2:
                        encryptedStrings[intConstants[0]] = StringDecoder7.F("", (byte) 54, 70);
                        if (-StringDecoder7.C("", (byte) 54, 67).length() >= 0) return;
                        break;
                    case 4:
                        encryptedStrings[intConstants[0]] = StringDecoder7.B("", (byte) 54, 66);
                        break;
                }
                inIndex++;
                if (-(0xb ^ 0xf) >= 0) return;
            }
            if (StringDecoder7.E("", (byte) 54, 69).length() != StringDecoder7.A("", (byte) 54, 65).length())
                return;
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * The handle to the bootstrap method that links the text sites, kept in cell 0. That method and
     * the name it is found by are hidden data that no piece holds, so the link fails, and the
     * LinkageError is kept like any failed link.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            linked = LinkageCell.keep(0, null, new BootstrapMethodError());
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Every text site's target has the type (int, long) returning String.
     */
    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same steps as siteText30, using cell 21. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText20(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 22. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText21(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 23. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText22(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 24. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText23(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 25. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText24(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 26. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText25(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 27. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText26(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 28. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText27(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 29. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText28(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 30. No piece holds this site: its name argument is hidden
     * data, left empty.
     */
    private static String siteText29(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    // Each accessor links its call site once, caching either the site or the linkage error in its own cell.
    private static String siteText30(int index, long key) {
        // The null check and the keep below are not one atomic step. Two threads that arrive
        // together can both link. Each then uses whatever keep returns to it, not the site it
        // built itself.
        LinkageCell linked = LinkageCell.cells.get(31);
        if (linked == null) {
            try {
                // MethodHandles.lookup() is evaluated inside nLogin, so the lookup carries
                // nLogin's access. Moving this body into another class changes the lookup class
                // that reaches the bootstrap.
                linked = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1334259882", callSiteType()),
                        null);
            } catch (LinkageError error) {
                // Only a LinkageError is kept in the cell. Any other throwable from site or keep
                // leaves the cell unset, so the next call tries to link again.
                linked = LinkageCell.keep(31, null, error);
            }
        }
        try {
            // invokeExact demands an exact type match. The int and long arguments and the String
            // cast form the type (int,long)String, and the site's target must have that type or
            // WrongMethodTypeException is thrown. Removing the cast or passing an int for key
            // changes the type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // invokeExact declares Throwable, so everything is caught and handed to pass. Writing
            // this as a throw lets the method compile with no return after the catch.
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 32.
     */
    private static String siteText31(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(32, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "606361726", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 33.
     */
    private static String siteText32(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(33, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1873225319", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 34.
     */
    private static String siteText33(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(34);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(34, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-168215781", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 35.
     */
    private static String siteText34(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(35);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(35, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1611737820", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 36.
     */
    private static String siteText35(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(36);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(36, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-543613927", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 37.
     */
    private static String siteText36(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(37);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(37, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1703521566", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 38.
     */
    private static String siteText37(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(38);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(38, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1270835199", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 39.
     */
    private static String siteText38(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(39);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(39, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "148675262", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 40.
     */
    private static String siteText39(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(40);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(40, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1745561719", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 41.
     */
    private static String siteText40(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(41);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(41, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "2024426273", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 42.
     */
    private static String siteText41(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(42);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(42, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "492211787", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 43.
     */
    private static String siteText42(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(43);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(43, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "387370499", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 44.
     */
    private static String siteText43(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(44);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(44, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1433039361", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 45.
     */
    private static String siteText44(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(45);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(45, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-969422613", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 46.
     */
    private static String siteText45(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(46);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(46, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-788393703", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 47.
     */
    private static String siteText46(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(47);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(47, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "369494253", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 48.
     */
    private static String siteText47(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(48);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(48, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1114099093", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 49.
     */
    private static String siteText48(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(49);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(49, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-412994303", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 50.
     */
    private static String siteText49(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(50);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(50, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1883900479", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 51.
     */
    private static String siteText50(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(51);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(51, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "337740523", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 52.
     */
    private static String siteText51(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(52);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(52, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-535896559", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 53.
     */
    private static String siteText52(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(53);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(53, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1166907625", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 54.
     */
    private static String siteText53(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(54);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(54, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1526519728", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 55.
     */
    private static String siteText54(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(55);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(55, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-132969961", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 56.
     */
    private static String siteText55(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(56);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(56, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1053408556", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 57.
     */
    private static String siteText56(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(57);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(57, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1926452201", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 58.
     */
    private static String siteText57(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(58);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(58, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2092023680", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 59.
     */
    private static String siteText58(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(59);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(59, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-64964623", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 60.
     */
    private static String siteText59(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(60);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(60, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "776868349", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 61.
     */
    private static String siteText60(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(61);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(61, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-692352174", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 62.
     */
    private static String siteText61(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(62);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(62, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1498265167", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 63.
     */
    private static String siteText62(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(63);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(63, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1099914697", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 64.
     */
    private static String siteText63(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(64);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(64, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-397204008", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 65.
     */
    private static String siteText64(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(65);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(65, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "274709944", callSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Same steps as siteText30, using cell 66, the highest index used here. A new accessor
     * needs an index that none of these uses.
     */
    private static String siteText65(int index, long key) {
        LinkageCell linked = LinkageCell.cells.get(66);
        if (linked == null) {
            try {
                // The whole keep call sits on one line here, but its arguments match the others:
                // the site built from this name string, and a null error.
                linked = LinkageCell.keep(66, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-781868", callSiteType()), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }


    /**
     * Resolves its call site on first use and invokes it with (id, key). The slot is one more than
     * the method's number: siteText66 uses slot 67.
     */
    private static String siteText66(int id, long key) {
        // A null slot means no earlier call finished resolving. Every later call reuses what is
        // stored there, whether a site or an error.
        LinkageCell linked = LinkageCell.cells.get(67);

        if (linked == null)
        {
            try
            {
                // The arguments are the lookup, the name and the type. LinkageCell.site reads them
                // as argument[0], [1] and [2], so their order must not change.
                linked = LinkageCell.keep(67, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "522789118", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                // When two threads fail at once, keep returns whichever error was stored first,
                // not necessarily this one.
                linked = LinkageCell.keep(67, null, ex);
            }
        }

        try
        {
            // invokeExact needs the call-site type to match exactly, (int, long) returning String,
            // so the String cast and the primitive argument types must stay. LinkageCell.site has
            // already checked that the target has callSiteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            // pass rethrows the throwable unchanged, checked or not. The throw keyword only tells
            // the compiler that this path ends here.
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * This and each later callSiteNN follow siteText66, with slot NN + 1 and their own name
     * argument.
     */
    private static String siteText67(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(68);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(68, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-575921028", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(68, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText68(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(69);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(69, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1641484578", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(69, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText69(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(70);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(70, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-320134279", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(70, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText70(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(71);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(71, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-617943139", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(71, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText71(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(72);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(72, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2123718406", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(72, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText72(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(73);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(73, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1413752122", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(73, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText73(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(74);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(74, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1108797399", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(74, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText74(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(75);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(75, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1822673141", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(75, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText75(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(76);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(76, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "296419868", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(76, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText76(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(77);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(77, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-606261249", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(77, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText77(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(78);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(78, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-290957192", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(78, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText78(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(79);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(79, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1406782864", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(79, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText79(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(80);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(80, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-197774074", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(80, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText80(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(81);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(81, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1541226843", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(81, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText81(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(82);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(82, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1074626143", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(82, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText82(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(83);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(83, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "558251189", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(83, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText83(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(84);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(84, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "200132523", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(84, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText84(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(85);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(85, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1138504614", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(85, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText85(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(86);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(86, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1611997945", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(86, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText86(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(87);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(87, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1629620538", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(87, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText87(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(88);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(88, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "1440679107", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(88, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText88(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(89);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(89, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-289500995", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(89, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText89(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(90);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(90, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "2098771076", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(90, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText90(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(91);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(91, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-847643449", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(91, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText91(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(92);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(92, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-200584026", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(92, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText92(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(93);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(93, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-791091529", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(93, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText93(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(94);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(94, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1416300628", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(94, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText94(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(95);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(95, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "596411993", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(95, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText95(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(96);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(96, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "947541730", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(96, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    private static String siteText96(int id, long key) {
        LinkageCell linked = LinkageCell.cells.get(97);

        if (linked == null)
        {
            try
            {
                linked = LinkageCell.keep(97, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1965218239", callSiteType()), null);

            }
            catch (LinkageError ex)
            {
                linked = LinkageCell.keep(97, null, ex);
            }
        }

        try
        {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        }
        catch (Throwable ex)
        {
            throw LinkageCell.pass(ex);
        }
    }

    // Holds a resolved call site, or the linkage error raised while resolving it.
    private static final class LinkageCell {

        /**
         * The array has 98 slots because siteText96 uses slot 97. A smaller size would make
         * cells.get throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(98);

        final Object value;
        final LinkageError error;

        /**
         * value and error are never both set by keep's callers. A cell holds either a call site or
         * the error from resolving it.
         */
        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // The first result stored in a slot wins; later ones are discarded.
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            // This reads the slot again instead of returning the new cell, so the loser of a race
            // gets the winner's cell.
            return cells.get(slot);
        }

        /**
         * This throws the stored error on every call, the same instance each time, so a failed
         * link is never retried.
         */
        Object get() {
            if (error != null) throw error;

            return value;
        }

        /**
         * factory must accept (lookup, name, type) and return a CallSite. argument[2] must be the
         * MethodType that the caller's invokeExact uses.
         */
        static Object site(MethodHandle factory, Object... argument) {
            try {
                Object value = factory.invokeWithArguments(argument);
                // A factory returning anything other than a CallSite, including null, becomes a
                // BootstrapMethodError through the catch below.
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // The comparison uses exact MethodType equality. A target that only differs in
                // boxing or in a subtype still fails here, so a mismatch is caught at link time
                // rather than at invokeExact.
                if (!((CallSite) value).getTarget().type().equals(argument[2]))
                    throw new WrongMethodTypeException();

                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * The constant counterpart to site. The factory's result is converted to the class given
         * in argument[2].
         */
        static Object constant(MethodHandle factory, Object... argument) {
            try {
                // This rejects factories that take fewer than two parameters or whose first
                // parameter is not a Lookup. The check runs before the factory is invoked.
                if (factory.type().parameterCount() < 2 || factory.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();

                // identity(T) gives a handle of type (T)T. Calling it with invoke adapts the
                // Object result to T, which means a cast, or unboxing when T is primitive.
                MethodHandle identity = MethodHandles.identity((Class<?>) argument[2]);
                // A result that does not fit argument[2] fails in this conversion and surfaces as
                // a BootstrapMethodError.
                return identity.invoke(factory.invokeWithArguments(argument));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective failure onto the LinkageError that the same failure would raise at
         * link time.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned itself, not wrapped.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();

            // IncompatibleClassChangeError is the default. Each matching check below replaces it,
            // and the three exception types are unrelated, so at most one applies.
            LinkageError replacement = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) replacement = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) replacement = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) replacement = new NoSuchFieldError(error.getMessage());
            // The chain points at the underlying cause when there is one, and otherwise at the
            // reflective exception itself.
            replacement.initCause(error.getCause() == null ? error : error.getCause());
            return replacement;
        }

        // Rethrows any throwable without the caller having to declare it.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
