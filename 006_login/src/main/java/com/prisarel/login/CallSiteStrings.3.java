package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CallSiteStrings {
    private static long baseKey;
    private static int text68MaskA;
    private static long text65KeyA;
    private static String[] encryptedStrings;
    private static int numberIndex;
    private static int text52Seed;
    private static long text51KeyB;
    private static int keyIndex;
    private static long text58KeyA;
    private static long joinKey;
    private static int text66Seed;
    private static long text53KeyB;
    private static long text66Key;
    private static int text50MaskB;
    private static int stringTag;
    private static long maskKey;
    private static long lowKey;
    private static int bufferSize;
    private static int text50MaskA;
    private static long text65KeyB;
    private static Pattern pattern;
    private static long text63KeyB;
    private static int loadFailedResult;
    private static int text53Seed;
    private static long text55Key;
    private static int longerResult;
    private static long text59KeyB;
    private static int emptyResult;
    private static long text54Key;
    private static long stepKey;
    private static long text62KeyB;
    private static long text63KeyA;
    private static int text58Seed;
    private static int text57MaskB;
    private static int firstCheckArgCount;
    private static long text49KeyB;
    private static int text67Seed;
    private static int secondCheckArgCount;
    private static long text50Key;
    private static long cipherKey;
    private static int logArgCount;
    private static int integerTag;
    private static int unsetFlag = 0 >>> 157 | 0 << -157;
    private static byte[] encodedBytes;
    private static int queueIndex;
    private static long text61KeyB;
    private static List<Pattern> patternList;
    private static long text53KeyA;
    private static int loadedResult;
    private static int nameSlot;
    private static int text62Seed;
    private static RegexRegistry registry;
    private static long text57Key;
    private static int text60Seed;
    private static long text68Key;
    private static long globalKey;
    private static int fallbackCount;
    private static int text65Seed;
    private static long text56KeyB;
    private static int text68MaskB;
    private static KeyPair keyPair;
    private static int text51Seed;
    private static int text55Seed;
    private static int text56Seed;
    private static long text52KeyA;
    private static int text54MaskB;
    private static long text51KeyA;
    private static long text60Key;
    private static long text56KeyA;
    private static long text52KeyB;
    private static long text61KeyA;
    private static int backendNotReadyResult;
    private static int booleanTag;
    private static int text63Seed;
    private static String cachedText;
    private static int affixArgCount;
    private static int text54MaskA;
    private static int tableIndex;
    private static int text49Seed;
    private static int text59Seed;
    private static int text57MaskA;
    private static int text61Seed;
    private static boolean prefixFirst;
    private static long text64Key;
    private static long text62KeyA;
    private static boolean suffixFirst;
    private static List<Pattern> regexList;
    private static long text67KeyA;
    private static int handle;
    private static int cacheHeader;
    private static long text59KeyA;
    private static long text49KeyA;
    private static int text64Seed;
    private static long outerKey;
    private static long text67KeyB;
    private static int listTag;
    private static int entryIndex;
    private static long text58KeyB;

    public static void a(KeyPair keyPair) {
        CallSiteStrings.keyPair = keyPair;
    }

    public static List<Pattern> getRegexList() {
        return regexList;
    }

    private static void verifyVersion(CommandContext context) {
        ConfigKey key = ConfigKey.VERSION_KEY;
        int value = key.value();

        if (value < 0) {
            a(key, key.defaultValue);
            ConsoleLogger.warn(decryptText49(text49Seed, text49KeyA ^ text49KeyB) + value + decryptText50(text50MaskA & text50MaskB, text50Key));
        }
    }

    public static List<Pattern> getPatternList() {
        return patternList;
    }

    // Bootstrap for invokedynamic call sites: binds them to a static method of this class.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            MethodHandle h = lookup.findStatic(CallSiteStrings.class
                    , new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 10, 66), CallSiteStrings.class.getClassLoader())
            );
            return new MutableCallSite(h.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69) + s + StringDecoder7.F("", (byte) 10, 70) + type.toString(), e);
        }
    }

    public static boolean matchesAffix(String s, boolean z) {
        String text = (z ? ConfigKey.PREFIX_MODE : ConfigKey.SUFFIX_MODE).format(new Object[affixArgCount]);
        boolean first = z ? prefixFirst : suffixFirst;

        if (text.isEmpty()) {
            return emptyResult != 0;
        }

        if (text.length() >= s.length()) {
            return longerResult != 0;
        }

        return first ? s.endsWith(text) : s.startsWith(text);
    }

    public static byte[] getEncodedBytes() {
        return encodedBytes;
    }

    public static String getCachedText() {
        return cachedText;
    }

    private static void buildCache(CommandContext context) {
        if (context.isRegistered()) {
            RoutingSettings.apply(context, (ServerConnector) context.getConnector());
            encodedBytes = ResourceCodec.captureBytes(writer -> {
                Set<ConfigKey> set = Arrays.stream(ConfigKey.values())
                        .filter(key -> key.enabled)
                        .collect(Collectors.toSet());

                writer.writeInt(cacheHeader);
                writer.writeInt(set.size());

                set.forEach((Consumer<ConfigKey>) key -> {
                    Object value = key.getValue();
                    writer.writeString(key.names.getNames()[nameSlot]);

                    if (value instanceof String) {
                        writer.writeTag(stringTag);
                        writer.writeString((String) value);
                    } else if (value instanceof Boolean) {
                        writer.writeTag(booleanTag);
                        writer.writeBoolean((Boolean) value);
                    } else if (value instanceof Integer) {
                        writer.writeTag(integerTag);
                        writer.writeInteger((Integer) value);
                    } else if (value instanceof Collection) {
                        Collection collection = (Collection) value;
                        writer.writeTag(listTag);
                        writer.writeInteger(collection.size());
                        collection.forEach((Consumer<String>) writer::writeString);
                    }
                });
            });

            cachedText = DigestHelper.hex.encode(encodedBytes);
        }
    }

    public static boolean a(CommandContext context, boolean z) {
        TimeFormatter timer = new TimeFormatter();
        CommandRegistry registry = context.getCommandRegistry();

        if (!registry.exists()) {
            ConfigInstaller.install(context, registry, null);
        } else if (!z && !registry.loadFromFile()) {
            return CallSiteStrings.loadFailedResult != 0;
        }

        if (!registry.isBackendReady()) {
            return backendNotReadyResult != 0;
        }

        ConfigTree.setAllPaths(ConfigKey.values(), ConfigKey.ROOT, registry);

        ensureSuffix();
        checkFormat(context);
        loadLists();
        normalizeNames();
        applyMode(context);
        reportSession(context);
        prepareValues();
        initState();
        configureContext(context);
        compilePattern();

        ConsoleOutput console = context.getRegistry().getConsole();
        DatabaseManager database = context.getLoginState();

        console.putInt(decryptText51(text51Seed, text51KeyA ^ text51KeyB), database != null ? database.count() : fallbackCount);
        console.putText(decryptText52(text52Seed, text52KeyA ^ text52KeyB), MessageManager.getSessionKey());
        console.putText(decryptText53(text53Seed, text53KeyA ^ text53KeyB),
                getSettings().name().toLowerCase(Locale.ENGLISH)
        );

        try {
            if (database != null) {
                if (PermissionChecker.check(database.getDatabase(), ConfigKey.ACK_KEY.format(new Object[firstCheckArgCount]), decryptText54(text54MaskA & text54MaskB, text54Key))) {
                    a(ConfigKey.LISTENER_KEY, decryptText55(text55Seed, text55Key));
                }

                if (PermissionChecker.check(database.getDatabase(), ConfigKey.ACK_KEY.format(new Object[secondCheckArgCount]), decryptText56(text56Seed, text56KeyA ^ text56KeyB))) {
                    a(ConfigKey.MARKER_KEY, decryptText57(text57MaskA & text57MaskB, text57Key));
                }
            }
        } catch (SQLException ex) {
            ConsoleLogger.error(decryptText58(text58Seed, text58KeyA ^ text58KeyB), ex);
        }

        ConsoleLogger.info(decryptText59(text59Seed, text59KeyA ^ text59KeyB) + timer.format() + decryptText60(text60Seed, text60Key));
        MessageManager.startup(context);

        if (!z) {
            context.getBridge().init(context);
            context.getSessionStore().bind(context);
        }

        PasswordStore tokenStore = context.getTokenStore();
        if (tokenStore != null) {
            tokenStore.handleEvent(context);
        }

        TimeFormatter helper = new TimeFormatter();
        buildCache(context);

        ConsoleLogger.info(decryptText61(text61Seed, text61KeyA ^ text61KeyB) + helper.format() + decryptText62(text62Seed, text62KeyA ^ text62KeyB));

        if (registry.hasFlag(decryptText63(text63Seed, text63KeyA ^ text63KeyB))
                && !registry.hasFlag(decryptText64(text64Seed, text64Key))) {
            if (MessageManager.isTrackingEnabled()) {
                ConsoleLogger.warn(decryptText65(text65Seed, text65KeyA ^ text65KeyB));
            } else {
                ConsoleLogger.warn(decryptText66(text66Seed, text66Key));
            }
        }

        return loadedResult != 0;
    }

    private static void ensureSuffix() {
        String s = ConfigKey.LOG_KEY.format(new Object[logArgCount]);

        if (!s.endsWith(decryptText67(text67Seed, text67KeyA ^ text67KeyB))) {
            a(ConfigKey.LOG_KEY, s + decryptText68(text68MaskA & text68MaskB, text68Key));
        }
    }

    public static void a(ConfigKey key, Object value) {
        ConfigTree.setValue(key, key.getDefaultValue(), value);
    }
}
