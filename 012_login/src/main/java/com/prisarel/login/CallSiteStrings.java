package com.prisarel.login;

import java.io.File;
import java.security.KeyPair;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import lombok.Generated;

public class CallSiteStrings {

    private static KeyPair keyPair;
    private static AuthAction authAction;
    private static int booleanTypeId;
    private static int baseOffset = 0 >>> 97 | 0 << ~97 + 1;
    private static int loadedSuffixIndex;
    private static long secondaryNameMask;
    private static int secondaryLoadIndex;
    private static int emptyAffixResult;
    private static int affixFormatArgCount;
    private static long secondaryLoadMask;
    private static int state;
    private static int loadedArgCount;
    private static int intTypeId;
    private static long patternErrorSuffixKey;
    private static Pattern filterPattern;
    private static int extensionFlag;
    private static ServiceManager serviceManager;
    private static long loadedSuffixKey;
    private static int secondaryNameIndex;
    private static boolean pending;
    private static int loadedPrefixMask;
    private static List<Pattern> patternList;
    private static long secondaryFileMask;
    private static ActionPhase configSection;
    private static long mainLoadKey;
    private static long loadedSuffixMask;
    private static int stringTypeId;
    private static long patternErrorSuffixMask;
    private static long mainLoadMask;
    private static int generalFlag;
    private static String cachedName;
    private static int pendingCount = (0 >>> 65 | 0 << -65) & ~0;
    private static int patternErrorArgCount;
    private static long loadTime;
    private static int snapshotVersion;
    private static int listTypeId;
    private static int platformId;
    private static ActionPhase secondarySection;
    private static long lastCheck;
    private static int attempts;
    private static boolean loaded;
    private static int loadedPrefixIndex;
    private static long secondaryLoadKey;
    private static String[] names;
    private static int keyIndex;
    private static CipherSuite activeSuite;
    private static int patternErrorPrefixIndex;
    private static int longAffixResult;
    private static Pattern compiledPattern;
    private static long secondaryNameKey;
    private static int secondaryFileIndex;
    private static int patternErrorSuffixIndex;
    private static long secondaryFileKey;
    private static int defaultMode = Integer.reverse(Integer.MIN_VALUE);
    private static boolean secondAffixAtEnd;
    private static int mainLoadIndex;
    private static long loadedPrefixKey;
    private static long patternErrorPrefixKey;
    private static int formatArgCount;
    private static boolean firstAffixAtEnd;
    private static byte[] keyBytes;

    private static void loadIntegrations(Player2 player, boolean ignored) {}

    // Serializes every enabled setting with a type marker in front of its value.
    private static void buildSnapshot(Player2 player, boolean ignored) {
        if (!player.isReady()) {
            return;
        }
        FeatureFlags.apply(player, ignored);

        keyBytes = SerializerHolder.buildBytes(out -> {
            Set<Settings> settings = Arrays.stream(Settings.values())
                    .filter(setting -> setting.enabled)
                    .collect(Collectors.toSet());

            out.writeCount(snapshotVersion);
            out.writeCount(settings.size());

            settings.forEach(setting -> {
                Object data = setting.getValue();

                out.writeString(setting.key.parts()[keyIndex]);
                if (data instanceof String) {
                    out.writeMarker(stringTypeId);
                    out.writeString((String) data);
                } else if (data instanceof Boolean) {
                    out.writeMarker(booleanTypeId);
                    out.writeBoolean((Boolean) data);
                } else if (data instanceof Integer) {
                    out.writeMarker(intTypeId);
                    out.writeInt((Integer) data);
                } else if (data instanceof Collection) {
                    Collection collection = (Collection) data;
                    out.writeMarker(listTypeId);
                    out.writeInt(collection.size());

                    collection.forEach((Consumer<String>) out::writeString);
                }
            });
        });

        cachedName = ByteEncoder.DEFAULT.encode(keyBytes);
    }

    public static void writeValue(Affix affix, Object value) {
        SecureStringTable.set(affix, affix.getPath(), value);
    }

    static LoadResult loadEntry(Player2 player, boolean callerWantsFixed, boolean ignored) {
        Loader loader = new Loader();
        ProfileFile profileFile = player.getConfigFile();

        if (profileFile.exists()) {
            if (!ignored && !profileFile.hasChanged()) {
                return LoadResult.SKIPPED;
            }
        } else {
            LoadResult result = AccountFileLoader.loadAccountRecord(player, profileFile, decodeText81(mainLoadIndex, mainLoadKey ^ mainLoadMask), callerWantsFixed);
            if (!result.isSuccess()) {
                return result;
            }
        }

        if (!profileFile.reload()) {
            return LoadResult.SKIPPED;
        }

        SecureStringTable.load(Settings.values(), Settings.SECTION, profileFile);

        if (Player2.getInstance().getPlatform().getId() == platformId) {
            ProfileFile preferredFile = new ProfileFile(decodeText82(secondaryNameIndex, secondaryNameKey ^ secondaryNameMask), new File(player.getDataFolder(), decodeText83(secondaryFileIndex, secondaryFileKey ^ secondaryFileMask)));
            if (!preferredFile.exists()) {
                LoadResult result = AccountFileLoader.loadAccountRecord(player, preferredFile, decodeText84(secondaryLoadIndex, secondaryLoadKey ^ secondaryLoadMask), callerWantsFixed);
                if (!result.isSuccess()) {
                    return result;
                }
            } else if (!ignored && !preferredFile.reload()) {
                return LoadResult.SKIPPED;
            }

            SecureStringTable.load(Affix.values(), Affix.SECTION, preferredFile);
        }

        loadGeneral(player, generalFlag != 0);
        loadDatabase(player);
        loadSecurity(player);
        loadSessions();
        loadTitles(player);
        loadMessages(player);
        loadCommands();
        loadNameRules();
        loadPatterns();
        compilePattern();
        loadIntegrations(player, ignored);
        loadExtensions(player, extensionFlag != 0);
        loadModules(player, callerWantsFixed, ignored);
        buildSnapshot(player, callerWantsFixed);

        Logger2.info(decodeText85(loadedPrefixIndex & loadedPrefixMask, loadedPrefixKey) + loader.finish()
                + decodeText86(loadedSuffixIndex, loadedSuffixKey ^ loadedSuffixMask), new Object[loadedArgCount]);
        return LoadResult.LOADED;
    }

    public static void writeValue(Settings setting, Object value) {
        SecureStringTable.set(setting, setting.getPath(), value);
    }

    @Generated
    public static boolean isLoaded() {
        return loaded;
    }

    @Generated
    public static List<Pattern> getPatternList() {
        return patternList;
    }

    private static void compilePattern() {
        String regex = Settings.FORMAT.format(new Object[formatArgCount]);
        try {
            compiledPattern = Pattern.compile(regex);
        } catch (PatternSyntaxException e) {
            Logger2.warn(decodeText87(patternErrorPrefixIndex, patternErrorPrefixKey) + regex
                    + decodeText88(patternErrorSuffixIndex, patternErrorSuffixKey ^ patternErrorSuffixMask), e, new Object[patternErrorArgCount]);
            compiledPattern = Pattern.compile((String) Settings.FORMAT.defaultValue());
        }
    }

    @Generated
    public static ActionPhase getConfigSection() {
        return configSection;
    }

    public static boolean matchesAffix(String s, boolean prefix) {
        String value = (prefix ? Affix.PREFIX : Affix.SUFFIX).format(new Object[affixFormatArgCount]);
        boolean fallback = prefix ? firstAffixAtEnd : secondAffixAtEnd;
        if (value.isEmpty()) {
            return emptyAffixResult != 0;
        }
        if (value.length() >= s.length()) {
            return longAffixResult != 0;
        }
        return fallback ? s.endsWith(value) : s.startsWith(value);
    }

    @Generated
    public static CipherSuite getSessionTracker() {
        return activeSuite;
    }

}
