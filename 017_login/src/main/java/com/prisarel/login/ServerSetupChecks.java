/*
 * Validates and normalizes the loaded plugin configuration at startup. It then stores the
 * resulting login state, login step, name pattern and server identifier in static fields that the
 * public getters return. init drives the work: it loads every FeatureFlags value through
 * ValueConverters and runs a fixed sequence of checks, each of which resets a bad setting through
 * setValue and logs through ErrorLogger, then reads or creates the server id file, starts optional
 * components and reports metrics. User-facing text, config keys and file names come from
 * stringTable, which the static initializer fills by decrypting ciphertext and key pairs, so every
 * method depends on that initializer having finished.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds only static state, so one set of results is shared by all callers. Before init runs, the
 * getters return the defaults the static initializer assigned, or null for the pattern and server
 * id.
 */
public class ServerSetupChecks {
    
    /**
     * Sizes, indexes and numeric limits used throughout the class are read from this table. It is
     * filled once by initIntTable, so changing any entry shifts which string, bound or byte every
     * other line picks up.
     */
    static int[] intTable;
    /**
     * Strings decrypted once at class load and addressed through intTable indexes. An entry whose
     * decryption failed holds null, because both decrypt methods return null on any exception.
     */
    static String[] stringTable;
    /**
     * Temporary input for initStringTable. initFileNameParts fills it, the first entries of
     * initStringTable read it in adjacent pairs, and it is set to null afterwards.
     */
    static String[] fileNameParts;
    
    /**
     * Assigned at the start of init. Every check that touches the data folder, the server or the
     * dependency manager assumes this is already set.
     */
    static nLoginBukkit plugin;
    /**
     * Set only by compileNamePattern, so getPattern returns null until init has run.
     */
    static Pattern pattern;

    /**
     * Filled by init, either from the existing id file or from a freshly generated random UUID.
     */
    static String serverUuid;
    /**
     * Starts as LoginStep.c from the static initializer. checkMode, checkSharedFolder and
     * checkPlatformSetup may each overwrite it in turn.
     */
    static LoginStep loginStep;
    /**
     * Starts as LoginState.b and is replaced by loadConfigLanguage during init.
     */
    static LoginState loginState;

    /**
     * Both stay false, the default for static booleans, unless the dependency checks assign them.
     * checkedVersion is written only when a dependency is missing, and dependenciesOk only when
     * both platform dependencies are present.
     */
    static boolean checkedVersion, dependenciesOk;

    /**
     * Resolves loginState from config text. The value is read from the config only when the key
     * stringTable[23] is present; otherwise the DEFAULT_MODE flag supplies it.
     */
    static void loadConfigLanguage(ConfigReader config) {
        String defaultState = config.contains(stringTable[23])
                ? config.getString(stringTable[24])
                : FeatureFlags.DEFAULT_MODE.asString();
        // Uppercasing lets a config value such as "b" or "B" match the enum constant name exactly,
        // since valueOf is case-sensitive.
        defaultState = defaultState.toUpperCase();
        try {
            // Enum.valueOf throws IllegalArgumentException for any name that is not a constant.
            // The broad Throwable catch turns that into a warning plus a fallback instead of
            // aborting init.
            loginState = LoginState.valueOf(defaultState);
        } catch (Throwable t) {
            String mode;
            // The warning text depends on the current AuthManager state, but either variant embeds
            // the rejected value between two fixed strings.
            if (AuthManager.getState() == AuthState.SECONDARY) {
                mode = String.valueOf(new StringBuilder()
                        .append(stringTable[25])
                        .append(defaultState)
                        .append(stringTable[26]));
            } else {
                mode = String.valueOf(new StringBuilder()
                        .append(stringTable[27])
                        .append(defaultState)
                        .append(stringTable[28]));
            }
            ErrorLogger.warn(mode);
            // The fallback is the same constant the static initializer uses, so a bad value leaves
            // the state as it was before init.
            loginState = LoginState.b;
        }
    }

    /**
     * Resolves loginStep from the LOGIN_STEP flag. Both an unknown name and a step whose
     * isAvailable is false fall back to the flag's default with a warning. The two follow-up
     * checks run only after the step is settled, because they read loginStep and may force it to
     * LoginStep.c.
     */
    static void checkMode() {
        AuthState dbs = AuthManager.getState();
        FeatureFlags mnmFlag = FeatureFlags.LOGIN_STEP;
        // Uppercased for the same reason as in loadConfigLanguage: valueOf needs the exact
        // constant spelling.
        String stepString = mnmFlag.asString().toUpperCase();
        try {
            // One accepted spelling is rewritten to another before the enum lookup. For example, a
            // configured value equal to stringTable[intTable[29]] ends up looked up as
            // stringTable[intTable[30]].
            if (stringTable[intTable[29]].equalsIgnoreCase(stepString)) {
                stepString = stringTable[intTable[30]];
            }
            loginStep = LoginStep.valueOf(stepString);
            // A step can be a valid constant and still be rejected here. Only availability is
            // tested, and the default chosen below is not run through isAvailable again.
            if (!loginStep.isAvailable()) {
                String message;
                if (dbs == AuthState.SECONDARY) {
                    message = String.valueOf(new StringBuilder()
                            .append(stringTable[intTable[31]])
                            .append(stepString)
                            .append(stringTable[intTable[32]]));
                } else {
                    message = String.valueOf(new StringBuilder()
                            .append(stringTable[intTable[33]])
                            .append(stepString)
                            .append(stringTable[intTable[34]]));
                }
                ErrorLogger.warn(message);
                // The flag default is cast to String and resolved by name, so the default must
                // itself be a constant name of LoginStep.
                loginStep = LoginStep.valueOf((String) mnmFlag.getDefault());
            }
        } catch (Exception ex) {
            String errorMessage;
            if (dbs == AuthState.SECONDARY) {
                errorMessage = String.valueOf(new StringBuilder()
                        .append(stringTable[intTable[35]])
                        .append(stepString)
                        .append(stringTable[intTable[36]]));
            } else {
                errorMessage = String.valueOf(new StringBuilder()
                        .append(stringTable[intTable[37]])
                        .append(stepString)
                        .append(stringTable[intTable[38]]));
            }
            ErrorLogger.warn(errorMessage);
            loginStep = LoginStep.valueOf((String) mnmFlag.getDefault());
        }
        // The order matters: checkPlatformSetup reads loginStep after checkSharedFolder may
        // already have replaced LoginStep.d with LoginStep.c.
        checkSharedFolder();
        checkPlatformSetup();
    }

    /**
     * Despite its name, this validates the RDS_DAYS flag and then checks two dependencies. Any
     * value outside the range intTable[8] to intTable[31], bounds included, is reset to the flag's
     * default, and the warning quotes the rejected value.
     */
    static void checkSharedFolder() {
        FeatureFlags rdsDaysFlag = FeatureFlags.RDS_DAYS;
        int rdsDaysValue = rdsDaysFlag.asInt();
        // Each bound is tested separately so that the low-side and high-side warnings can use
        // different texts. In both cases the default replaces the value; it is never clamped to
        // the nearest bound.
        if (rdsDaysValue < intTable[8]) {
            setValue(rdsDaysFlag, rdsDaysFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[39]])
                    .append(rdsDaysValue)
                    .append(stringTable[intTable[40]])));
        } else if (rdsDaysValue > intTable[31]) {
            setValue(rdsDaysFlag, rdsDaysFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[41]])
                    .append(rdsDaysValue)
                    .append(stringTable[intTable[42]])));
        }

        // Fails if either of the two named dependencies is absent. Each hasDependency call takes
        // three strings from the table.
        if (!plugin.getDependencyManager().hasDependency(stringTable[intTable[43]], stringTable[intTable[44]], stringTable[intTable[45]])
                || !plugin.getDependencyManager().hasDependency(stringTable[intTable[46]], stringTable[intTable[47]], stringTable[intTable[48]])) {
            // Only steps c and d are affected. For example, a step of d becomes c, a step of c
            // stays c, and any other step is left unchanged, though the alert is still logged with
            // the alternate suffix.
            boolean setDefault = loginStep == LoginStep.c
                    || loginStep == LoginStep.d;

            ErrorLogger.alert(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[49]])
                    .append(setDefault ? stringTable[intTable[50]] : stringTable[intTable[51]])));

            if (setDefault) {
                loginStep = LoginStep.c;
            }

            // This is the only assignment to checkedVersion, so isTrue reflects the outcome of
            // this missing-dependency branch and nothing else.
            checkedVersion = intTable[1] != 0;
        }
    }

    public static String getServerUuid() {
        return serverUuid;
    }

    /**
     * Takes effect only when the server was detected as running behind a proxy and the BUNGEE_MODE
     * flag is on. In that case SessionCache is configured with the SESSIONS flag's value.
     */
    static void updateBungeeFlags(boolean bungee) {
        if (bungee) {
            boolean storeSessions = FeatureFlags.SESSIONS.asBoolean();
            if (FeatureFlags.BUNGEE_MODE.asBoolean()) {
                SessionCache.configure(storeSessions);
            }
        }
    }

    /**
     * Makes sure the DATA_FILE name carries the required suffix, then moves an older data file to
     * that name. The move happens only when the name differs, ignoring case, from stringTable[17],
     * when the old file exists and when no file already holds the new name, so an existing target
     * is never overwritten.
     */
    static void renameDataFile() {
        String dataFileName = FeatureFlags.DATA_FILE.asString();
        // The += also updates the local variable, so the comparison and the new file path below
        // use the suffixed name rather than the raw config value.
        if (!dataFileName.endsWith(stringTable[intTable[15]])) {
            setValue(FeatureFlags.DATA_FILE, dataFileName += stringTable[intTable[16]]);
        }
        if (!dataFileName.equalsIgnoreCase(stringTable[intTable[17]])) {
            File oldDataFile = new File(String.valueOf(new StringBuilder()
                    .append(plugin.getDataFolder())
                    .append(stringTable[intTable[18]])), stringTable[intTable[19]]);
            if (oldDataFile.exists()) {
                File newDataFile = new File(String.valueOf(new StringBuilder()
                        .append(plugin.getDataFolder())
                        .append(stringTable[intTable[20]])), dataFileName);
                // File.renameTo returns false instead of throwing on failure. That false result is
                // the only signal that the move failed, and it triggers the error log with the
                // target name.
                if (!newDataFile.exists() && !oldDataFile.renameTo(newDataFile)) {
                    ErrorLogger.error(String.valueOf(new StringBuilder()
                            .append(stringTable[intTable[21]])
                            .append(dataFileName)
                            .append(stringTable[intTable[22]])));
                }
            }
        }
    }

    /**
     * Lowercases the name, then adds a fixed prefix unless the lowercased name already starts with
     * stringTable[88]. For example, "Alex" becomes "alex" and is then prefixed with
     * stringTable[89] when that check fails.
     */
    static String normalizeName(String name) {
        name = name.toLowerCase();
        if (!name.startsWith(stringTable[intTable[88]])) {
            name = String.valueOf(new StringBuilder().append(stringTable[intTable[89]]).append(name));
        }
        return name;
    }

    /**
     * Looks for a directory named stringTable[9] beside the plugin's own data folder. If it
     * exists, a config file inside it may override DATABASE_NAME. Whatever name results is then
     * given the required suffix, appended only when missing, so it is never doubled.
     */
    static void checkSharedFolderFiles() {
        File sharedFolder = new File(plugin.getDataFolder().getParentFile(), stringTable[intTable[9]]);
        // Both exists and isDirectory are checked, so a plain file with that name is ignored and
        // the flag keeps its loaded value.
        if (sharedFolder.exists() && sharedFolder.isDirectory()) {
            ConfigReader cfg1 = new ConfigReader(stringTable[intTable[10]], sharedFolder);
            if (cfg1.contains(stringTable[intTable[11]])) {
                setValue(FeatureFlags.DATABASE_NAME, cfg1.getString(stringTable[intTable[12]]));
            }
        }
        String databaseName = FeatureFlags.DATABASE_NAME.asString();
        if (!databaseName.endsWith(stringTable[intTable[13]])) {
            setValue(FeatureFlags.DATABASE_NAME, String.valueOf(new StringBuilder()
                    .append(databaseName)
                    .append(stringTable[intTable[14]])));
        }
    }

    /**
     * Checks a few config options and the dependencies required by login step a.
     */
    static void checkPlatformSetup() {
        // CDL_LENGTH must lie between intTable[10] and intTable[32], bounds included. A value
        // outside that range is replaced by the flag's default rather than clamped, and the
        // warning quotes the rejected value.
        FeatureFlags cdlFlag = FeatureFlags.CDL_LENGTH;
        int cdlLength = cdlFlag.asInt();
        if (cdlLength < intTable[10]) {
            setValue(cdlFlag, cdlFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[52]])
                    .append(cdlLength)
                    .append(stringTable[intTable[53]])));
        } else if (cdlLength > intTable[32]) {
            setValue(cdlFlag, cdlFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[54]])
                    .append(cdlLength)
                    .append(stringTable[intTable[55]])));
        }

        // CIC_LENGTH must be a multiple of intTable[4], at least intTable[4] and at most
        // intTable[60]. Divisibility is tested first, so a value that is both too large and not a
        // multiple gets only the first warning. Any failing value is replaced by the default.
        FeatureFlags cicFlag = FeatureFlags.CIC_LENGTH;
        int cicLength = cicFlag.asInt();
        if (cicLength % intTable[4] != 0) {
            setValue(cicFlag, cicFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[56]])
                    .append(cicLength)
                    .append(stringTable[intTable[57]])));
        } else if (cicLength < intTable[4]) {
            setValue(cicFlag, cicFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[58]])
                    .append(cicLength)
                    .append(stringTable[intTable[59]])));
        } else if (cicLength > intTable[60]) {
            setValue(cicFlag, cicFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[61]])
                    .append(cicLength)
                    .append(stringTable[intTable[62]])));
        }

        // CIC_THREADS must lie between intTable[1] and intTable[4], bounds included. A failing
        // value is reset to the default and the warning quotes it.
        FeatureFlags cicThreadFlag = FeatureFlags.CIC_THREADS;
        int cicThread = cicThreadFlag.asInt();
        if (cicThread < intTable[1]) {
            setValue(cicThreadFlag, cicThreadFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[63]])
                    .append(cicThread)
                    .append(stringTable[intTable[64]])));
        } else if (cicThread > intTable[4]) {
            setValue(cicThreadFlag, cicThreadFlag.defaultValue);
            ErrorLogger.warn(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[65]])
                    .append(cicThread)
                    .append(stringTable[intTable[66]])));
        }

        // The dependency lookup sits inside a Throwable catch, so a failure inside the dependency
        // manager downgrades the step instead of aborting init.
        try {
            if (plugin.getDependencyManager().hasDependency(stringTable[intTable[67]], stringTable[intTable[68]], stringTable[intTable[69]])
                    && plugin.getDependencyManager().hasDependency(stringTable[intTable[70]], stringTable[intTable[71]], stringTable[intTable[72]])) {
                // This is the only place dependenciesOk is assigned, and it happens only when both
                // dependencies are found. isPatched therefore reports this outcome.
                dependenciesOk = intTable[1] != 0;
            } else {
                // Only LoginStep.a is downgraded, to LoginStep.c. Other steps keep their value,
                // but the alert is still logged with the alternate suffix chosen below.
                boolean setDefault = loginStep == LoginStep.a;
                String warningMessage = String.valueOf(new StringBuilder()
                        .append(stringTable[intTable[73]])
                        .append(setDefault ? stringTable[intTable[74]] : stringTable[intTable[75]]));
                ErrorLogger.alert(warningMessage);
                if (setDefault) {
                    loginStep = LoginStep.c;
                }
            }
        } catch (Throwable t) {
            // In debug mode the exception is logged with its cause. Outside debug mode the shorter
            // alert is logged only when the step actually changes, so a step other than a produces
            // no message at all.
            boolean exceptionEnabled = ErrorLogger.isDebug();
            if (exceptionEnabled) {
                ErrorLogger.warnWithCause(stringTable[intTable[76]], t);
            }
            if (loginStep == LoginStep.a) {
                if (!exceptionEnabled) {
                    ErrorLogger.alert(stringTable[intTable[77]]);
                }
                loginStep = LoginStep.c;
            }
        }
    }

    /**
     * Compiles the NAME_PATTERN flag into the shared pattern. Invalid regex syntax logs a warning
     * with the cause and compiles the flag's default instead; the default is not wrapped in its
     * own try.
     */
    static void compileNamePattern() {
        String patternString = FeatureFlags.NAME_PATTERN.asString();
        try {
            pattern = Pattern.compile(patternString);
        } catch (PatternSyntaxException e) {
            ErrorLogger.warnWithCause(String.valueOf(new StringBuilder()
                    .append(stringTable[intTable[85]])
                    .append(patternString)
                    .append(stringTable[intTable[86]])), e);
            pattern = Pattern.compile((String) FeatureFlags.NAME_PATTERN.getDefault());
        }
    }

    /**
     * Compares the number of entries in the ONLINE_PLAYERS list against MAX_PLAYERS. A MAX_PLAYERS
     * of zero or less always takes the first branch, whatever the list size.
     */
    static void checkPlayerCount() {
        int onlinePlayers = FeatureFlags.ONLINE_PLAYERS.asList().size();
        int max_players = FeatureFlags.MAX_PLAYERS.asInt();
        // Inside this branch, a list shorter than intTable[4] switches PLAYER_CHECK to the boolean
        // derived from intTable[0]. A longer list instead logs a warning and resets MAX_PLAYERS to
        // its default.
        if (max_players <= 0 || onlinePlayers < max_players) {
            if (onlinePlayers < intTable[4]) {
                setValue(FeatureFlags.PLAYER_CHECK, intTable[0] != 0);
            } else {
                ErrorLogger.warn(String.valueOf(new StringBuilder()
                        .append(stringTable[intTable[78]])
                        .append(max_players)
                        .append(stringTable[intTable[79]])));
                setValue(FeatureFlags.MAX_PLAYERS, FeatureFlags.MAX_PLAYERS.getDefault());
            }
        } else {
            // Reached only when MAX_PLAYERS is positive and the list has at least that many
            // entries. MAX_PLAYERS is then reset only if it is also below intTable[3].
            if (max_players < intTable[3]) {
                ErrorLogger.warn(String.valueOf(new StringBuilder()
                        .append(stringTable[intTable[80]])
                        .append(max_players)
                        .append(stringTable[intTable[81]])));
                setValue(FeatureFlags.MAX_PLAYERS, FeatureFlags.MAX_PLAYERS.getDefault());
            }
        }
    }

    /**
     * Acts only when BUNGEE_MODE is on and the server currently reports online mode. It tries to
     * turn the setting off by writing a field found through reflection on the server object's
     * runtime class.
     */
    static void disableOnlineMode() {
        if (FeatureFlags.BUNGEE_MODE.asBoolean()
                && plugin.getServer().getOnlineMode()) {
            boolean applied = intTable[0] != 0;
            try {
                Class<?> aClass = plugin.getServer().getClass();
                // Two candidate field names are tried, because ReflectionUtil.findField receives
                // the whole array and returns null when neither matches.
                String[] fieldNames = new String[intTable[2]];
                fieldNames[intTable[0]] = stringTable[intTable[82]];
                fieldNames[intTable[1]] = stringTable[intTable[83]];
                Field onlineModeField = ReflectionUtil.findField(aClass, fieldNames);
                if (onlineModeField != null) {
                    onlineModeField.set(plugin.getServer(), intTable[0] != 0);
                    // Success is judged by asking the server again rather than by trusting the set
                    // call. A field that was written but had no effect still produces the warning
                    // below.
                    applied = !plugin.getServer().getOnlineMode();
                }
            } catch (Throwable ignored) {}
            if (!applied) {
                ErrorLogger.warn(stringTable[intTable[84]]);
            }
        }
    }

    public static LoginState getLoginState() {
        return loginState;
    }

    public static LoginStep getLoginStep() {
        return loginStep;
    }

    /**
     * Reads the proxy flag stored in ValueConverters under stringTable[87] instead of detecting it
     * again, so its result depends on what init stored.
     */
    public static boolean isBungeecord() {
        return ValueConverters.instance().getBoolean(stringTable[intTable[87]]);
    }

    /**
     * Returns checkedVersion, which only the missing-dependency branch of checkSharedFolder
     * assigns.
     */
    public static boolean isTrue() {
        return checkedVersion;
    }

    /**
     * Returns dependenciesOk, which is true only after checkPlatformSetup found both dependencies.
     */
    public static boolean isPatched() {
        return dependenciesOk;
    }

    public static Pattern getPattern() {
        return pattern;
    }

    /**
     * Every flag override in this class goes through this method into ValueConverters.set.
     */
    public static void setValue(FeatureFlags flag, Object object) {
        ValueConverters.set(flag, object);
    }

    /**
     * Applies normalizeName to each LOGIN_LIST entry and writes the list back. List.replaceAll
     * changes the list in place, so asList must return a modifiable list or
     * UnsupportedOperationException is thrown.
     */
    static void replaceLoginList() {
        FeatureFlags loginList = FeatureFlags.LOGIN_LIST;
        List<String> list = loginList.asList();
        list.replaceAll(ServerSetupChecks::normalizeName);
        setValue(loginList, list);
    }

    /**
     * Runs the whole startup sequence. Each check reads the flags, so it must come after
     * ValueConverters.load and the toggle overrides, and the metrics at the end need loginState to
     * be resolved already.
     */
    public static void init(nLoginBukkit master) {
        plugin = master;
        Clock clock = new Clock();
        ConfigReader cfg = master.getNConfig();
        // The config is reloaded before ValueConverters.load, so the flags reflect the file
        // currently on disk rather than an earlier read.
        cfg.reload();
        ValueConverters.load(FeatureFlags.values(), cfg);
        boolean bungee = OnlinePlayers.isBungeecord();
        // The proxy result is stored where later readers can find it, and then passed directly to
        // updateBungeeFlags.
        ValueConverters.instance().putBoolean(stringTable[intTable[0]], bungee);
        updateBungeeFlags(bungee);
        // When the registry is active, REGISTRY_RESTRICTED is forced to false whatever the config
        // says.
        if (nLogin.registry.isActive()) {
            setValue(FeatureFlags.REGISTRY_RESTRICTED, false);
        }
        // Each disabled toggle forces its matching dependent flag off, so a dependent setting
        // cannot stay on without its toggle.
        if (!FeatureFlags.PRIMARY_TOGGLE.asBoolean()) {
            setValue(FeatureFlags.PRIMARY_DEPENDENT, false);
        }
        if (!FeatureFlags.SECONDARY_TOGGLE.asBoolean()) {
            setValue(FeatureFlags.SECONDARY_DEPENDENT, false);
        }
        if (!FeatureFlags.TERTIARY_TOGGLE.asBoolean()) {
            setValue(FeatureFlags.TERTIARY_DEPENDENT, false);
        }

        // checkSharedFolderFiles runs before renameDataFile, and checkMode runs before any later
        // reader of loginStep. disableOnlineMode follows updateBungeeFlags, and both read
        // BUNGEE_MODE.
        checkSharedFolderFiles();
        renameDataFile();
        loadConfigLanguage(cfg);
        checkMode();
        replaceLoginList();
        checkPlayerCount();
        disableOnlineMode();
        compileNamePattern();

        // The first start writes a random UUID as the file's single line. Later starts read the
        // whole file content back as the id, so the id stays the same across restarts as long as
        // the file survives.
        File serverIdFile = new File(master.getDataFolder() + stringTable[intTable[1]], stringTable[intTable[2]]);
        if (!serverIdFile.exists()) {
            String[] lines = new String[intTable[1]];
            lines[intTable[0]] = serverUuid = UUID.randomUUID().toString();
            FileUtils.writeLines(serverIdFile, lines);
        } else {
            serverUuid = FileUtils.readContent(serverIdFile);
        }

        LoginPacketHandler2 protocolLib = master.getProtocolLib();
        // The packet handler is optional, and init is called on it only when the getter returns
        // one.
        if (protocolLib != null) {
            protocolLib.init(master);
        }
        // Two-factor support is enabled on every start, after all configuration checks have
        // finished.
        master.getTwoFactor().enable(master);

        // Four metric entries are recorded: the plugin version, the AuthManager state name, the
        // lowercased login state and the proxy flag returned by isBungeecord.
        master.getMetrics().put(stringTable[intTable[3]], String.valueOf(PluginVersion.get()))
                .put(stringTable[intTable[4]], AuthManager.getStateName())
                .put(stringTable[intTable[5]], getLoginState().name().toLowerCase())
                .put(stringTable[intTable[6]], String.valueOf(isBungeecord()));

        // The startup time is measured from the Clock created at the top of init, so it covers
        // every check and setup step above.
        ErrorLogger.info(String.valueOf(new StringBuilder()
                .append(stringTable[intTable[7]])
                .append(clock.elapsed())
                .append(stringTable[intTable[8]])));
    }

    /**
     * Recovers a table string in two stages. First each character is XORed with its position and a
     * key derived from hash, the input length and the name of the calling class. The resulting
     * Base64 text is then decoded and decrypted with a cipher keyed by a digest of the hash
     * followed by the key. Any exception prints its stack trace and returns null.
     */
    public static String decryptString(String str, String key, long hash) {
        try {
            // The class name comes from a fixed depth in the current stack, so the result depends
            // on which class calls this method. A different caller changes keyHash and therefore
            // every decoded character.
            StackTraceElement location = Thread.currentThread().getStackTrace()[intTable[2]];
            location.getLineNumber();
            String className = location.getClassName();
            if (className == null) {
                className = "";
            }
            // Java precedence groups this as hash ^ ((length % intTable[5]) +
            // className.hashCode()), because % binds tighter than +, and + binds tighter than ^.
            long keyHash = hash ^ str.length() % intTable[5] + className.hashCode();
            char[] decrypted = new char[str.length()];
            int offset = intTable[98];
            // The pre-increment advances offset before each write. The first character therefore
            // lands at index intTable[98] + 1, and each character is XORed with its own index as
            // well as with keyHash.
            for (char encodedChar : str.toCharArray()) {
                decrypted[++offset] = (char) (encodedChar ^ offset ^ keyHash);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestNameBytes = new byte[intTable[3]];
            digestNameBytes[intTable[0]] = (byte) intTable[78];
            digestNameBytes[intTable[1]] = (byte) intTable[69];
            digestNameBytes[intTable[2]] = (byte) intTable[53];
            String encodedData = new String(decrypted);
            String digestName = new String(digestNameBytes, charset);
            byte[] cipherNameBytes = new byte[intTable[3]];
            cipherNameBytes[intTable[0]] = (byte) intTable[69];
            cipherNameBytes[intTable[1]] = (byte) intTable[70];
            cipherNameBytes[intTable[2]] = (byte) intTable[84];
            String cipherName = new String(cipherNameBytes, charset);
            MessageDigest digest = MessageDigest.getInstance(digestName);
            byte[] digestedKey = digest.digest(String.valueOf(new StringBuilder()
                    .append(hash)
                    .append(key)).getBytes(charset));
            // Only the first intTable[8] bytes of the digest become the secret key. The same
            // byte-built name selects both the key algorithm and the Cipher instance.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(digestedKey, intTable[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intTable[2], secretKeySpec);
            // The XOR stage must yield valid Base64. Otherwise the decoder throws, the catch
            // prints the trace and the table slot stays null.
            byte[] decryptedData = Base64.getDecoder().decode(encodedData.getBytes(charset));
            return new String(cipher.doFinal(decryptedData), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypts a framed ciphertext with no XOR stage, using the full digest of hash followed by
     * key as the cipher key. A trailing count says how many leading characters to drop, and after
     * that one more leading character and the trailer itself are removed, leaving the Base64 body.
     */
    public static String decryptClassString(String str, String key, long hash) {
        try {
            Charset charset = StandardCharsets.UTF_8;
            byte[] cipherNameBytes = new byte[intTable[8]];
            cipherNameBytes[intTable[0]] = (byte) intTable[67];
            cipherNameBytes[intTable[1]] = (byte) intTable[96];
            cipherNameBytes[intTable[2]] = (byte) intTable[97];
            cipherNameBytes[intTable[3]] = (byte) intTable[92];
            cipherNameBytes[intTable[4]] = (byte) intTable[93];
            cipherNameBytes[intTable[5]] = (byte) intTable[91];
            cipherNameBytes[intTable[6]] = (byte) intTable[94];
            cipherNameBytes[intTable[7]] = (byte) intTable[95];
            byte[] digestNameBytes = new byte[intTable[3]];
            digestNameBytes[intTable[0]] = (byte) intTable[78];
            digestNameBytes[intTable[1]] = (byte) intTable[69];
            digestNameBytes[intTable[2]] = (byte) intTable[53];
            String digestName = new String(digestNameBytes, charset);
            String cipherName = new String(cipherNameBytes, charset);

            MessageDigest digest = MessageDigest.getInstance(digestName);
            byte[] digestedKey = digest.digest(String.valueOf(new StringBuilder()
                    .append(hash)
                    .append(key)).getBytes(charset));
            SecretKeySpec secretKeySpec = new SecretKeySpec(digestedKey, cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(intTable[2], secretKeySpec);

            // The position of the marker character is derived from the input length. If that index
            // falls outside the string, charAt throws and the method returns null through the
            // catch.
            int length = str.length();
            char[] divisorChars = new char[intTable[2]];
            divisorChars[intTable[0]] = (char) intTable[50];
            divisorChars[intTable[1]] = (char) intTable[57];
            String divisorString = new String(divisorChars);
            int charOffset = intTable[55];
            // a marker character decides whether the trailing prefix length has two digits or one
            boolean twoDigits = str.charAt(length + length * intTable[98])
                    == (char) (intTable[61] / (Integer.parseInt(divisorString) + intTable[1]) * intTable[10] + intTable[9]) + charOffset;
            int wideCount = intTable[2];
            int narrowCount = wideCount - intTable[1];

            // The trailer is read with the width chosen by twoDigits and parsed as a decimal
            // count. For example, a trailer of "12" removes the first 12 characters of the input.
            String charCountString = str.substring(str.length() - (twoDigits ? wideCount : narrowCount));
            str = str.substring(Integer.parseInt(charCountString));
            // After the count is removed, the body starts one character in and stops before the
            // trailer. For example, with a two-character trailer, the first remaining character
            // and the last two characters are cut before Base64 decoding.
            byte[] dataBytes = str.substring(intTable[1], str.length() - (twoDigits ? wideCount : narrowCount)).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(dataBytes)), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    static {
        // The order is required: initFileNameParts and initStringTable both index through
        // intTable, and initStringTable reads fileNameParts. The two defaults are what the getters
        // return until init replaces them.
        initIntTable();
        initFileNameParts();
        initStringTable();
        loginState = LoginState.b;
        loginStep = LoginStep.c;
    }

    /**
     * Fills all 99 slots once, in a fixed order. Nothing else in the class can run before this,
     * because every index and bound goes through this array.
     */
    static void initIntTable() {
        intTable = new int[99];
        intTable[0] = (0x60 ^ 0x6b)  & ~(0xab ^ 0xa0);
        intTable[1] = ByteArrayDecoder.decode("", (byte) 65, 68).length();
        intTable[2] = ByteProbeC.filter("", (byte) 65, 70).length();
        intTable[3] = StringDecoderD.expand("", (byte) 65, 69).length();
        intTable[4] = 0x55 ^ 0x51;
        intTable[5] = 0xd7 ^ 0xb1 ^ (0xd4 ^ 0xb7);
        // In these mixed lines, + and - bind tighter than ^, so each line computes two sums and
        // XORs them together.
        intTable[6] = 4 + 68 - -51 + 51 ^ 75 + 146 - 161 + 108;
        intTable[7] = 0xc8 ^ 0xa6 ^ (0xd5 ^ 0xbc);
        intTable[8] = 0x27 ^ 0x2f;
        intTable[9] = 0x33 ^ 0xf ^ (0x4c ^ 0x79);
        intTable[10] =  0xb ^ 1;
        intTable[11] = 0xff ^ 0xa0 ^ (0xf7 ^ 0xa3);
        intTable[12] = 0xd3 ^ 0x87 ^ (0x3a ^ 0x62);
        intTable[13] = 95 + 25 - 100 + 148 ^ 45 + 3 - -19 + 98;
        intTable[14] = 0x75 ^ 0x7b;
        intTable[15] = 0xbb ^ 0xb4;
        intTable[16] = 60 + 79 - 97 + 86 ^ 27 + 142 - 91 + 66;
        intTable[17] = 0xc8 ^ 0x8a ^ (0x5b ^ 8);
        intTable[18] = 0x1e ^ 0xc;
        intTable[19] = 0x4f ^ 0x1a ^ (0x39 ^ 0x7f);
        intTable[20] = 77 + 83 - 31 + 16 ^ 65 + 80 - 82 + 70;
        intTable[21] = 0x62 ^ 0x77;
        intTable[22] = 0x5d ^ 0x4b;
        intTable[23] = 0x9d ^ 0x8a;
        intTable[24] = 0x9f ^ 0x87;
        intTable[25] = 0xa ^ 0x50 ^ (0xfb ^ 0xb8);
        intTable[26] = 0x55 ^ 0x4f;
        intTable[27] = 0xdd ^ 0xc6;
        intTable[28] = 0x8e ^ 0x92;
        intTable[29] = 0x70 ^ 0x6d;
        intTable[30] = 0x1f ^ 1;
        intTable[31] = 86 + 69 - 78 + 107 ^ 7 + 76 - 20 + 104;
        intTable[32] = 69 + 139 - 187 + 128 ^ 139 + 4 - 44 + 82;
        intTable[33] = 0x21 ^ 0x72 ^ (0xf6 ^ 0x84);
        intTable[34] = 0x20 ^ 2;
        intTable[35] = 54 + 94 - 60 + 43 ^ 133 + 57 - 41 + 11;
        intTable[36] = 0x9e ^ 0xba;
        intTable[37] = 0xb1 ^ 0xaa ^ (9 ^ 0x37);
        intTable[38] = 95 + 52 - 89 + 122 ^ 117 + 119 - 224 + 134;
        intTable[39] = 0xe1 ^ 0xa7 ^ (0x2d ^ 0x4c);
        intTable[40] = 0xd4 ^ 0x92 ^ (0x19 ^ 0x77);
        intTable[41] = 0xc6 ^ 0xa3 ^ (0xc ^ 0x40);
        intTable[42] = 0x14 ^ 0x3e;
        intTable[43] = 0x9f ^ 0xb4;
        intTable[44] = 0x46 ^ 1 ^ (9 ^ 0x62);
        intTable[45] = 0x6b ^ 0x46;
        intTable[46] = 0x3d ^ 0x2d ^ (0xb0 ^ 0x8e);
        intTable[47] = 0xa1 ^ 0x8e;
        intTable[48] = 0x97 ^ 0xa7;
        intTable[49] = 0x10 ^ 8 ^ (0x16 ^ 0x3f);
        intTable[50] = 0x3d ^ 0xf;
        intTable[51] = 0x6e ^ 0x5d;
        intTable[52] = 0x5e ^ 0x6a;
        intTable[53] = 0x70 ^ 0x16 ^ (0xd7 ^ 0x84);
        intTable[54] = 59 + 44 - -23 + 20 ^ 64 + 32 - 32 + 100;
        intTable[55] = 0x3a ^ 0xd;
        intTable[56] = 44 + 124 - 112 + 102 ^ 75 + 141 - 105 + 55;
        intTable[57] = 0x38 ^ 0x67 ^ (0xcb ^ 0xad);
        intTable[58] = 0x11 ^ 0x4b ^ (0x4c ^ 0x2c);
        intTable[59] = 0x12 ^ 0x29;
        intTable[60] = 107 + 127 - 146 + 40;
        intTable[61] = 0x4f ^ 8 ^ (0xbc ^ 0xc7);
        intTable[62] = 0x55 ^ 0x27 ^ (0x28 ^ 0x67);
        intTable[63] = 0x58 ^ 0x66;
        intTable[64] = 0x8a ^ 0xc6 ^ (0xfe ^ 0x8d);
        intTable[65] = 0x1d ^ 0x4b ^ (0x50 ^ 0x46);
        intTable[66] = 0x20 ^ 0x61;
        intTable[67] = 120 + 181 - 207 + 102 ^ 63 + 31 - 2 + 42;
        intTable[68] = 0x3d ^ 0x7e;
        intTable[69] = 0xb7 ^ 0x9b ^ (0x27 ^ 0x4f);
        intTable[70] = 0x2c ^ 0x3a ^ (0x97 ^ 0xc4);
        intTable[71] = 0x74 ^ 0x32;
        intTable[72] = 0x9a ^ 0xa0 ^ (0x6f ^ 0x12);
        intTable[73] = 9 ^ 0x41;
        intTable[74] = 78 + 156 - 205 + 178 ^ 123 + 83 - 113 + 41;
        intTable[75] = 0xfa ^ 0xb0;
        intTable[76] = 0x38 ^ 0x73;
        intTable[77] = 0x63 ^ 0x2f;
        intTable[78] = 7 ^ 0x4a;
        intTable[79] = 0x39 ^ 0x28 ^ (0x5b ^ 4);
        intTable[80] = 0xf3 ^ 0xc7 ^ (0x59 ^ 0x22);
        intTable[81] = 0x3e ^ 0x6e;
        intTable[82] = 0x7f ^ 0x2e;
        intTable[83] = 0xda ^ 0x8e ^ (0x81 ^ 0x87);
        intTable[84] = 0x64 ^ 0x49 ^ (0x57 ^ 0x29);
        intTable[85] = 6 + 11 - -88 + 45 ^ 20 + 193 - 133 + 114;
        intTable[86] = 0x5a ^ 0xf;
        intTable[87] = 0xed ^ 0xbb;
        intTable[88] = 0xdc ^ 0x8b;
        intTable[89] = 0x66 ^ 0x3e;
        intTable[90] = 0x6d ^ 0x34;
        intTable[91] = 0x17 ^ 0x7e;
        intTable[92] = 193 + 76 - 236 + 167 ^ 104 + 73 - 2 + 16;
        intTable[93] = 0x43 ^ 0x25;
        intTable[94] = 0xc ^ 0x7f;
        intTable[95] = 0x5c ^ 0x6d ^ (0x9e ^ 0xc7);
        intTable[96] = 0xf ^ 0x39 ^ (0xf3 ^ 0xa9);
        intTable[97] = 0xeb ^ 0x9e ^ (6 ^ 0x1c);
        // The helper's result length is negated before it is stored.
        intTable[98] = -Base64Decoder.expand("", (byte) 65, 69).length();
    }

    /**
     * The encrypted string parts are carried in this class's source file name.
     */
    static void initFileNameParts() {
        // The frame at index intTable[0] belongs to this static initializer, so getFileName
        // returns the source file name recorded for this class.
        String fileName = new Exception().getStackTrace()[intTable[0]].getFileName();
        // The text between the first marker, skipped by intTable[1] characters, and the last
        // marker is split on a separator. The resulting pieces are consumed as ciphertext and key
        // pairs by initStringTable.
        fileNameParts = fileName.substring(fileName.indexOf(ByteProbeI.expand("", (byte) 99, 69)) + intTable[1],
                fileName.lastIndexOf(StringDecoderI.apply("", (byte) 99, 65))).split(ByteProbeC.expand("", (byte) 99, 69));
    }

    /**
     * Allocates intTable[90] slots and fills each one by calling decryptString or
     * decryptClassString with a ciphertext, a key and a fixed long hash. Which of the two methods
     * is used varies from entry to entry, and it must match how that entry was produced.
     */
    static void initStringTable() {
        stringTable = new String[intTable[90]];

        // The first entries take adjacent fileNameParts elements as ciphertext and key.
        // decryptString additionally keys on the caller's class name, so these calls must stay
        // inside this class.
        stringTable[intTable[0]] = decryptClassString(fileNameParts[intTable[0]], fileNameParts[intTable[1]], 8473356572507010302L);
        stringTable[intTable[1]] = decryptClassString(fileNameParts[intTable[2]], fileNameParts[intTable[3]], 822945064433104877L);
        stringTable[intTable[2]] = decryptString(fileNameParts[intTable[4]], fileNameParts[intTable[5]], -8165637370661922600L);
        stringTable[intTable[3]] = decryptClassString(fileNameParts[intTable[6]], fileNameParts[intTable[7]], -9152470968181902217L);
        stringTable[intTable[4]] = decryptString(fileNameParts[intTable[8]], fileNameParts[intTable[9]], -5425954669933713690L);
        stringTable[intTable[5]] = decryptClassString(fileNameParts[intTable[10]], fileNameParts[intTable[11]], 5139697995983998886L);
        stringTable[intTable[6]] = decryptString(fileNameParts[intTable[12]], fileNameParts[intTable[13]], 5352736634117818621L);
        stringTable[intTable[7]] = decryptString(fileNameParts[intTable[14]], fileNameParts[intTable[15]], 4431419981866386524L);
        stringTable[intTable[8]] = decryptString(fileNameParts[intTable[16]], fileNameParts[intTable[17]], 4179202282582984315L);
        stringTable[intTable[9]] = decryptClassString(fileNameParts[intTable[18]], fileNameParts[intTable[19]], -7876014898193210412L);
        stringTable[intTable[10]] = decryptClassString(fileNameParts[intTable[20]], fileNameParts[intTable[21]], 1446290071352368624L);
        // From here on, ciphertext and key come from helper calls rather than from fileNameParts.
        stringTable[intTable[11]] = decryptString(ByteProbeB.apply("", (byte) 80, 65), ArrayStringDecoder.expand("", (byte) 80, 69), -2658074764125223428L);
        stringTable[intTable[12]] = decryptClassString(ByteProbeC.apply("", (byte) 80, 65), ByteStringDecoderC.generate("", (byte) 80, 71), -6380269217630244755L);
        stringTable[intTable[13]] = decryptString(StringDecoderI.convert("", (byte) 80, 67), ByteProbeJ.convert("", (byte) 80, 67), -4461408859449831128L);
        stringTable[intTable[14]] = decryptString(ByteProbeG.apply("", (byte) 80, 65), ConstantProbeB.apply("", (byte) 80, 65), -610293057727477029L);
        stringTable[intTable[15]] = decryptString(ArrayCipher.filter("", (byte) 80, 70), ByteProbeJ.filter("", (byte) 80, 70), -7272303850038204698L);
        stringTable[intTable[16]] = decryptString(Base64Decoder.apply("", (byte) 80, 65), StringDecoderC.apply("", (byte) 80, 65), 5123190843546277132L);
        stringTable[intTable[17]] = decryptString(ByteProbeE.convert("", (byte) 80, 67), ByteProbeE.generate("", (byte) 80, 71), -8834452965330281245L);
        stringTable[intTable[18]] = decryptString(ByteProbeE.generate("", (byte) 80, 71), ByteProbeH.convert("", (byte) 80, 67), -7789872493879007848L);
        stringTable[intTable[19]] = decryptString(ArrayCipher.expand("", (byte) 80, 69), ArrayCipher.convert("", (byte) 80, 67), 3553922349331159664L);
        stringTable[intTable[20]] = decryptString(ByteProbeC.convert("", (byte) 80, 67), ByteStringDecoderI.generate("", (byte) 80, 71), 1361743311291950501L);
        stringTable[intTable[21]] = decryptString(LookupStringDecoder.convert("", (byte) 80, 67), CharsetHelper.filter("", (byte) 80, 70), -5103401330910314978L);
        stringTable[intTable[22]] = decryptClassString(ConstantProbeB.convert("", (byte) 80, 67), ByteProbeD.decode("", (byte) 80, 68), 7636109621940473409L);
        stringTable[intTable[23]] = decryptString(ByteProbeI.filter("", (byte) 80, 70), ByteProbeE.decode("", (byte) 80, 68), 7333109268531576987L);
        stringTable[intTable[24]] = decryptString(ConstantProbeC.expand("", (byte) 80, 69), ArrayStringDecoder.apply("", (byte) 80, 65), -8133573033626677120L);
        stringTable[intTable[25]] = decryptClassString(ByteProbeC.generate("", (byte) 80, 71), ByteProbeC.filter("", (byte) 80, 70), 2967101970350222151L);
        stringTable[intTable[26]] = decryptClassString(ByteStringDecoder.expand("", (byte) 80, 69), LookupStringDecoder.expand("", (byte) 80, 69), 4286924174616670956L);
        stringTable[intTable[27]] = decryptClassString(ByteProbeA.generate("", (byte) 80, 71), ByteStringDecoderJ.convert("", (byte) 80, 67), 7352137017058043266L);
        stringTable[intTable[28]] = decryptClassString(ShiftDecoder.decode("", (byte) 80, 68), ByteArrayDecoder.apply("", (byte) 80, 65), -2178995006645972992L);
        stringTable[intTable[29]] = decryptClassString(ByteStringDecoderC.expand("", (byte) 80, 69), ByteStringDecoderJ.convert("", (byte) 80, 67), -2269723298257411024L);
        stringTable[intTable[30]] = decryptString(ByteProbeD.filter("", (byte) 80, 70), ByteStringDecoderC.decode("", (byte) 80, 68), -5733469386301612182L);
        stringTable[intTable[31]] = decryptString(ByteStringDecoder.filter("", (byte) 80, 70), StringDecoderE.expand("", (byte) 80, 69), -3702681457896670790L);
        stringTable[intTable[32]] = decryptClassString(ByteProbeG.generate("", (byte) 80, 71), StringDecoderD.convert("", (byte) 80, 67), 7976627380692113334L);
        stringTable[intTable[33]] = decryptString(StringDecoderE.convert("", (byte) 80, 67), ShiftDecoder.decode("", (byte) 80, 68), -4843087969104407050L);
        stringTable[intTable[34]] = decryptClassString(StringDecoderC.expand("", (byte) 80, 69), ByteProbeI.expand("", (byte) 80, 69), -6667179717843252802L);
        stringTable[intTable[35]] = decryptClassString(ByteStringDecoder2.apply("", (byte) 80, 65), ByteStringDecoderJ.decode("", (byte) 80, 68), 3598003630517290812L);
        stringTable[intTable[36]] = decryptString(ByteStringDecoderC.expand("", (byte) 80, 69), ByteProbeG.convert("", (byte) 80, 67), -5088004864855169310L);
        stringTable[intTable[37]] = decryptClassString(StringDecoderD.convert("", (byte) 80, 67), ByteProbeH.generate("", (byte) 80, 71), -3377875416691209618L);
        stringTable[intTable[38]] = decryptString(ByteProbeI.generate("", (byte) 80, 71), ByteStringDecoder2.apply("", (byte) 80, 65), 5501312888305450975L);
        stringTable[intTable[39]] = decryptClassString(ByteStringDecoder2.apply("", (byte) 80, 65), ByteProbeE.expand("", (byte) 80, 69), 2723406695068048207L);
        stringTable[intTable[40]] = decryptClassString(ByteProbeI.expand("", (byte) 80, 69), ByteLengthHelper.generate("", (byte) 80, 71), -5380629697553339265L);
        stringTable[intTable[41]] = decryptString(Base64Decoder.generate("", (byte) 80, 71), CharsetHelper.decode("", (byte) 80, 68), 6713544764455200384L);
        stringTable[intTable[42]] = decryptClassString(ByteProbeC.convert("", (byte) 80, 67), CharsetHelper.filter("", (byte) 80, 70), -5861226774832304827L);
        stringTable[intTable[43]] = decryptString(ByteProbeD.expand("", (byte) 80, 69), ByteProbeB.expand("", (byte) 80, 69), -3748351053039758674L);
        stringTable[intTable[44]] = decryptClassString(ByteArrayDecoder.apply("", (byte) 80, 65), ByteStringDecoderC.expand("", (byte) 80, 69), -7995499489817927271L);
        stringTable[intTable[45]] = decryptString(StringDecoderC.expand("", (byte) 80, 69), ArrayStringDecoder.generate("", (byte) 80, 71), -6407898707772513500L);
        stringTable[intTable[46]] = decryptClassString(ByteStringDecoderJ.decode("", (byte) 80, 68), ConstantProbeB.expand("", (byte) 80, 69), 6879057003584009934L);
        stringTable[intTable[47]] = decryptString(CharCountCodec.generate("", (byte) 80, 71), StringDecoderC.apply("", (byte) 80, 65), 2104195502612976987L);
        stringTable[intTable[48]] = decryptClassString(ByteStringDecoderC.expand("", (byte) 80, 69), ArrayStringDecoder.apply("", (byte) 80, 65), -899150338947721901L);
        stringTable[intTable[49]] = decryptString(ByteProbeH.filter("", (byte) 80, 70), ConstantProbeJ.apply("", (byte) 80, 65), -1885584835813387963L);
        stringTable[intTable[50]] = decryptClassString(ConstantProbeC.filter("", (byte) 80, 70), StringDecoderD.generate("", (byte) 80, 71), 1930074235002473092L);
        stringTable[intTable[51]] = decryptClassString(Base64Decoder.filter("", (byte) 80, 70), ConstantProbeC.decode("", (byte) 80, 68), -6785641317202035222L);
        stringTable[intTable[52]] = decryptString(ByteStringDecoderJ.filter("", (byte) 80, 70), ByteProbeD.expand("", (byte) 80, 69), -7202255195961485456L);
        stringTable[intTable[53]] = decryptString(ByteStringDecoder.expand("", (byte) 80, 69), ByteProbeA.expand("", (byte) 80, 69), -2272770901996513798L);
        stringTable[intTable[54]] = decryptClassString(StringDecoderD.decode("", (byte) 80, 68), ByteProbeH.expand("", (byte) 80, 69), -4920934407199279719L);
        stringTable[intTable[55]] = decryptClassString(CharsetHelper.filter("", (byte) 80, 70), ByteStringDecoderJ.decode("", (byte) 80, 68), -4152127050872327980L);
        stringTable[intTable[56]] = decryptClassString(CharsetHelper.expand("", (byte) 80, 69), ByteArrayDecoder.generate("", (byte) 80, 71), 7882654903987598661L);
        stringTable[intTable[57]] = decryptClassString(StringDecoderC.convert("", (byte) 80, 67), ShiftDecoder.apply("", (byte) 80, 65), 4403638595640381015L);
        stringTable[intTable[58]] = decryptClassString(ConstantProbeJ.expand("", (byte) 80, 69), ByteProbeH.convert("", (byte) 80, 67), 3880721140631315157L);
        stringTable[intTable[59]] = decryptString(ByteProbeH.apply("", (byte) 80, 65), ByteProbeB.convert("", (byte) 80, 67), -6751652614270081206L);
        stringTable[intTable[61]] = decryptString(StringDecoderD.decode("", (byte) 80, 68), ByteProbeC.generate("", (byte) 80, 71), 3854395017686017661L);
        stringTable[intTable[62]] = decryptClassString(CharCountCodec.generate("", (byte) 80, 71), ByteStringDecoderJ.expand("", (byte) 80, 69), -1977188966742215720L);
        stringTable[intTable[63]] = decryptClassString(ArrayCipher.expand("", (byte) 80, 69), LookupStringDecoder.decode("", (byte) 80, 68), -3038501133302169687L);
        stringTable[intTable[64]] = decryptString(LookupStringDecoder.apply("", (byte) 80, 65), ArrayStringDecoder.decode("", (byte) 80, 68), 5887584301239628903L);
        stringTable[intTable[65]] = decryptString(CharsetHelper.generate("", (byte) 80, 71), ArrayStringDecoder.generate("", (byte) 80, 71), -3103769600122815910L);
        stringTable[intTable[66]] = decryptClassString(ByteProbeH.expand("", (byte) 80, 69), ArrayStringDecoder.decode("", (byte) 80, 68), -493187450642595391L);
        stringTable[intTable[67]] = decryptString(ByteProbeA.apply("", (byte) 80, 65), ByteArrayDecoder.apply("", (byte) 80, 65), 2600031066642345496L);
        stringTable[intTable[68]] = decryptClassString(ConstantProbeB.expand("", (byte) 80, 69), LookupStringDecoder.apply("", (byte) 80, 65), 8506723660138715911L);
        stringTable[intTable[69]] = decryptString(ByteStringDecoder.filter("", (byte) 80, 70), ByteArrayDecoder.generate("", (byte) 80, 71), -4790463015572205221L);
        stringTable[intTable[70]] = decryptString(ArrayCipher.expand("", (byte) 80, 69), ByteProbeC.decode("", (byte) 80, 68), 312087768410474335L);
        stringTable[intTable[71]] = decryptClassString(ByteProbeG.generate("", (byte) 80, 71), StringDecoderI.expand("", (byte) 80, 69), -3560033595243506891L);
        stringTable[intTable[72]] = decryptString(ByteProbeJ.expand("", (byte) 80, 69), ByteProbeE.apply("", (byte) 80, 65), -3918991864069051615L);
        stringTable[intTable[73]] = decryptString(StringDecoderE.filter("", (byte) 80, 70), ConstantProbeJ.decode("", (byte) 80, 68), -8388554311626279536L);
        stringTable[intTable[74]] = decryptString(CharCountCodec.decode("", (byte) 80, 68), ByteStringDecoderJ.apply("", (byte) 80, 65), 3489209186606115834L);
        stringTable[intTable[75]] = decryptString(ByteProbeG.convert("", (byte) 80, 67), ByteProbeJ.convert("", (byte) 80, 67), 7834089471703293649L);
        stringTable[intTable[76]] = decryptString(StringDecoderE.generate("", (byte) 80, 71), ByteProbeC.generate("", (byte) 80, 71), 6509351836131693416L);
        stringTable[intTable[77]] = decryptClassString(CharsetHelper.filter("", (byte) 80, 70), ByteProbeE.apply("", (byte) 80, 65), 3288256832608192647L);
        stringTable[intTable[78]] = decryptClassString(ByteProbeI.convert("", (byte) 80, 67), Base64Decoder.generate("", (byte) 80, 71), -46520877480456807L);
        stringTable[intTable[79]] = decryptClassString(ByteProbeI.apply("", (byte) 80, 65), StringDecoderI.expand("", (byte) 80, 69), -7882076012160349889L);
        stringTable[intTable[80]] = decryptString(ShiftDecoder.generate("", (byte) 80, 71), StringDecoderD.decode("", (byte) 80, 68), -8228466539130272690L);
        stringTable[intTable[81]] = decryptString(StringDecoderI.expand("", (byte) 80, 69), ShiftDecoder.apply("", (byte) 80, 65), -357938330472329912L);
        stringTable[intTable[82]] = decryptString(ByteProbeI.generate("", (byte) 80, 71), StringDecoderD.decode("", (byte) 80, 68), -1162957004281112066L);
        stringTable[intTable[83]] = decryptString(ByteStringDecoderJ.convert("", (byte) 80, 67), ShiftDecoder.generate("", (byte) 80, 71), 7727084198758551851L);
        stringTable[intTable[84]] = decryptClassString(ByteProbeH.filter("", (byte) 80, 70), ArrayCipher.apply("", (byte) 80, 65), -1371362655687687644L);
        stringTable[intTable[85]] = decryptString(StringDecoderC.convert("", (byte) 80, 67), CharCountCodec.expand("", (byte) 80, 69), -6123983504797515895L);
        stringTable[intTable[86]] = decryptClassString(ArrayCipher.expand("", (byte) 80, 69), ByteStringDecoderJ.convert("", (byte) 80, 67), -8433479778508513643L);
        stringTable[intTable[87]] = decryptClassString(ByteStringDecoder2.convert("", (byte) 80, 67), StringDecoderE.decode("", (byte) 80, 68), -5960608659863014846L);
        stringTable[intTable[88]] = decryptString(ConstantProbeC.apply("", (byte) 80, 65), CharCountCodec.expand("", (byte) 80, 69), -9187687886551536242L);
        stringTable[intTable[89]] = decryptString(ByteStringDecoderJ.filter("", (byte) 80, 70), ShiftDecoder.apply("", (byte) 80, 65), 1770075431332090956L);

        // Cleared once all table entries have been built, so only the decrypted strings remain in
        // memory.
        fileNameParts = null;
    }
}
