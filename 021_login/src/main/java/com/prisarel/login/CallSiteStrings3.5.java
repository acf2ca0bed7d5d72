/*
 * Loads the plugin's settings at startup and applies them to a host. resolveAuth makes sure the
 * main settings file exists, updating or creating it, and loads it into SettingsStore. On one
 * platform type it also loads a second file. It then runs a fixed sequence of host setup steps and
 * logs how long the load took. checkVersion resets an out-of-range config version and can switch
 * the shared static authMode and keyLoaded state when the connection checker lacks the two write
 * modes.
 */
package com.prisarel.login;

import java.io.File;
import java.security.KeyPair;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;

public class CallSiteStrings3 {

    @Getter private static SecretProvider keyHelper2;
    private static int keyHelper = Integer.reverse(0);

    @Getter private static List<Pattern> patterns;
    /**
     * Set by compilePattern to the configured expression or, if that fails to compile, to the
     * setting's default.
     */
    private static Pattern compiledPattern;
    private static KeyPair keyPair;
    /**
     * Policy read and changed by checkVersion: it becomes FALLBACK when the required write modes
     * are unsupported and the policy is not already one of the two fallback policies.
     */
    private static Policy authMode;
    private static String[] cachedStrings;
    private static boolean maintenance;
    private static boolean updateMessageLogged;
    private static boolean keyLoaded;
    private static boolean testing;
    @Getter
    private static String hostName;

    @Setter
    private static PlayerProfileHandler profileHandler;

    // values feeding the string decryption calls, array sizes and flags below
    private static int stringOffset;
    private static int stringSeed;
    private static int patternArgCount;
    private static int patternLogArgCount;
    private static int lowerCaseArgCount;
    private static int strippedArgCount;
    private static int minConfigVersion;
    private static int maxConfigVersion;
    private static int tooLowLogArgCount;
    private static int tooHighLogArgCount;
    private static int requiredModeCount;
    private static int primaryModeSlot;
    private static int secondaryModeSlot;
    private static int switchToFallback;
    private static int keepCurrentPolicy;
    private static int handlerLogArgCount;
    private static int keyLoadedValue;
    private static int expectedTypeId;
    private static int prepareHostFlag;
    private static int hostOptionsFlag;
    private static int loadTimeLogArgCount;
    private static int string70Index;
    private static long string70KeyA;
    private static long string70KeyB;
    private static int string71Index;
    private static long string71KeyA;
    private static long string71KeyB;
    private static int string72Index;
    private static int string72Mask;
    private static long string72Key;
    private static int string73Index;
    private static long string73Key;
    private static int string74Index;
    private static long string74KeyA;
    private static long string74KeyB;
    private static int string75Index;
    private static long string75KeyA;
    private static long string75KeyB;
    private static int string76Index;
    private static long string76KeyA;
    private static long string76KeyB;
    private static int string77Index;
    private static int string77Mask;
    private static long string77Key;
    private static int string78Index;
    private static long string78KeyA;
    private static long string78KeyB;
    private static int string79Index;
    private static long string79KeyA;
    private static long string79KeyB;
    private static int string80Index;
    private static int string80Mask;
    private static long string80Key;
    private static int string81Index;
    private static long string81Key;
    private static int string82Index;
    private static long string82Key;
    private static int string83Index;
    private static long string83KeyA;
    private static long string83KeyB;
    private static int string84Index;
    private static long string84KeyA;
    private static long string84KeyB;
    private static int string85Index;
    private static long string85KeyA;
    private static long string85KeyB;
    private static int string86Index;
    private static long string86Key;

    /**
     * If the default expression also failed to compile, its PatternSyntaxException would propagate
     * out of this method, because only the first compile is guarded.
     */
    private static void compilePattern() {
        // new Object[patternArgCount] passes an array of that many null elements; the same pattern
        // is used for every argument array below.
        String compiledPattern0 = PluginSettings.PATTERN_REGEX.getString(new Object[patternArgCount]);
        try {
            compiledPattern = Pattern.compile(compiledPattern0);
        } catch (PatternSyntaxException e) {
            // invalid expression: fall back to the default one
            Logger2.warn(decryptString70(string70Index, string70KeyA ^ string70KeyB) + compiledPattern0 + decryptString71(string71Index, string71KeyA ^ string71KeyB), e, new Object[patternLogArgCount]);
            compiledPattern = Pattern.compile((String) PluginSettings.PATTERN_REGEX.getDefault());
        }
    }

    /**
     * Normalizes two string lists and writes each back under its own setting, so later readers get
     * the cleaned values: an entry "Admin" in the first list is stored as "admin".
     */
    private static void loadLists() {
        applyConfig(PluginSettings.LOWER_CASE_LIST, PluginSettings.LOWER_CASE_LIST.getStringList(new Object[lowerCaseArgCount]).stream().map(String::toLowerCase).collect(Collectors.toList()));
        applyConfig(PluginSettings.STRIPPED_LIST, PluginSettings.STRIPPED_LIST.getStringList(new Object[strippedArgCount]).stream().map(StringDecryptor10::stripAllCodes).collect(Collectors.toList()));
    }

    /**
     * Writes a value into SettingsStore under the setting's own key; loadLists and checkVersion
     * use this to replace values that were already loaded.
     */
    public static void applyConfig(PluginSettings setting, Object o) {
        SettingsStore.set(setting, setting.getKey(), o);
    }

    /**
     * The main and secondary listeners are applied only when silentLogs is false. The session
     * handler is applied in both cases, but only if the host has one, hence the null check.
     */
    private static void applyState(PluginHost2 host2, boolean experimentalAsync, boolean silentLogs) {
        if (!silentLogs) {
            host2.getMainListener().apply(host2, experimentalAsync);
            host2.getSecondaryListener().apply(host2, experimentalAsync);
        }
        SessionFileHandler sessionListener = host2.getSessionFileHandler();
        if (sessionListener != null) {
            sessionListener.apply(host2, experimentalAsync);
        }
    }

    private static void onStateChanged(PluginHost2 host2, boolean silentLogs) {
    }

    @Getter
    private static AuthMode2 profileStore;

    /**
     * Validates the stored config version against minConfigVersion and maxConfigVersion, both
     * inclusive. With bounds 2 and 5, a stored 7 fails the first test, passes the second, is reset
     * to the default and logged as too high. A stored 3 passes through silently.
     */
    private static void checkVersion(PluginHost2 host2) {
        PluginSettings vituUpdate = PluginSettings.CONFIG_VERSION;

        // reset the setting when its value is outside the supported range
        int tGuildVersion = vituUpdate.getInt();
        if (tGuildVersion < minConfigVersion) {
            applyConfig(vituUpdate, vituUpdate.defaultValue);
            Logger2.warn(decryptString72(string72Index & string72Mask, string72Key) + tGuildVersion + decryptString73(string73Index, string73Key), new Object[tooLowLogArgCount]);
        } else if (tGuildVersion > maxConfigVersion) {
            applyConfig(vituUpdate, vituUpdate.defaultValue);
            Logger2.warn(decryptString74(string74Index, string74KeyA ^ string74KeyB) + tGuildVersion + decryptString75(string75Index, string75KeyA ^ string75KeyB), new Object[tooHighLogArgCount]);
        }

        // both write modes have to be supported
        ConnectionChecker profiledHandler = host2.getConnectionChecker();
        // The array length comes from requiredModeCount, and the two modes go into the slots named
        // by primaryModeSlot and secondaryModeSlot.
        WriteTarget[] requiredModes = new WriteTarget[requiredModeCount];
        requiredModes[primaryModeSlot] = WriteMode.PRIMARY;
        requiredModes[secondaryModeSlot] = WriteMode.SECONDARY;
        if (!profiledHandler.supports(requiredModes)) {
            // A nonzero result means "switch to fallback"; it drives both the ending of the error
            // message and the policy change below.
            int recoverEssentials3 = authMode != Policy.FALLBACK && authMode != Policy.FALLBACK_STRICT ? switchToFallback : keepCurrentPolicy;
            Logger2.error(decryptString76(string76Index, string76KeyA ^ string76KeyB) + WriteMode.SECONDARY.getDisplayName() +
                        decryptString77(string77Index & string77Mask, string77Key) + WriteMode.PRIMARY.getDisplayName() +
                        decryptString78(string78Index, string78KeyA ^ string78KeyB) + (recoverEssentials3 != 0 ? decryptString79(string79Index, string79KeyA ^ string79KeyB) : decryptString80(string80Index & string80Mask, string80Key)), new Object[handlerLogArgCount]);
            if (recoverEssentials3 != 0) {
                authMode = Policy.FALLBACK;
            }
            // keyLoaded is only touched on this unsupported-modes path; otherwise it keeps its
            // previous value.
            keyLoaded = keyLoadedValue != 0;
        }
    }

    /**
     * Returns FAILURE, or the failed result from default-file creation, as soon as any file step
     * fails, before any host setup runs. SUCCESS is returned only after every step has completed.
     * The debug flag is passed on to default creation, applyState and finishHostSetup.
     */
    static LoadResult resolveAuth(PluginHost2 host2, boolean debug, boolean silent) {
        Stopwatch stopwatch = new Stopwatch();

        SettingsReader registry = host2.getConfigFile();
        boolean success;
        SettingsReader configFixer;
        // An existing file is updated unless silent is set, and a failed update aborts. A missing
        // file is created from defaults instead, with no update.
        if (registry.exists()) {
            if (!silent) {
                success = registry.update();
                if (!success) return LoadResult.FAILURE;
            }
        } else {
            LoadResult result = PluginBootstrap.createDefault(host2, registry, decryptString81(string81Index, string81Key), debug);
            if (!result.isSuccess()) {
                return result;
            }
        }

        // Load runs after both branches, so a newly created default file is also read back before
        // its values are copied into SettingsStore.
        success = registry.load();
        if(!success) return LoadResult.FAILURE;

        SettingsStore.loadAll(PluginSettings.values(), PluginSettings.ROOT, registry);
        // a second settings file is only used on this platform type
        if (PluginHost2.getPlatform().getServer().getTypeId() == expectedTypeId) {
            configFixer = new SettingsReader(decryptString82(string82Index, string82Key), new File(host2.getDataFolder(), decryptString83(string83Index, string83KeyA ^ string83KeyB)));
            // if this file already exists it is loaded here, whether or not silent is set, before
            // loadAll reads from the reader below.
            if (!configFixer.exists()) {
                LoadResult result = PluginBootstrap.createDefault(host2, configFixer, decryptString84(string84Index, string84KeyA ^ string84KeyB), debug);
                if (!result.isSuccess()) {
                    return result;
                }
            } else {
                if (!configFixer.load()) {
                    return LoadResult.FAILURE;
                }
            }
            // Fills the ConfigKey entries from the second file after the main settings are already
            // in place.
            SettingsStore.loadAll(ConfigKey.values(), ConfigKey.ROOT, configFixer);
        }

        // prepareHostFlag is treated as a boolean: any nonzero value means true.
        boolean j3 = prepareHostFlag != 0;
        prepareHost(host2, j3);

        // loadLists and compilePattern read PluginSettings values, so they must stay after the
        // loadAll calls above.
        loadHostResources(host2);
        registerHostServices(host2);
        loadSharedSettings();
        configureHost(host2);
        bindHostHandlers(host2);
        loadLists();
        loadSharedData();
        loadSharedCaches();
        compilePattern();
        onStateChanged(host2, silent);
        applyHostOptions(host2, hostOptionsFlag != 0);
        applyState(host2, debug, silent);
        finishHostSetup(host2, debug);

        // The stopwatch was started at the top of the method, so the logged milliseconds include
        // file creation, loading and every setup step.
        Logger2.info(decryptString85(string85Index, string85KeyA ^ string85KeyB) + stopwatch.elapsedMillis() + decryptString86(string86Index, string86Key), new Object[loadTimeLogArgCount]);
        return LoadResult.SUCCESS;
    }

    /**
     * Replaces the single static key pair shared by all callers of this class.
     */
    public static void setKeyPair(KeyPair keyPair) {
        CallSiteStrings3.keyPair = keyPair;
    }

}
