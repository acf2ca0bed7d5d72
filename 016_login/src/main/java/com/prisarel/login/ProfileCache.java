package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Builds and tracks command registrations for every BootstrapRegistry entry from the plugin
 * config. It also keeps the label and alias-key sets that isAllowed consults.
 */
public class ProfileCache implements EventCallback {

    /**
     * EnumMap is not thread-safe, so every read and write of this map happens inside synchronized
     * (entries).
     */
    private final EnumMap<BootstrapRegistry, LifecycleListener> entries = new EnumMap<>(BootstrapRegistry.class);
    /**
     * Concurrent sets, because getLabels hands out this live set while reload may clear and refill
     * it on another thread.
     */
    private final Set<String> labels = ConcurrentHashMap.newKeySet();
    /**
     * Holds the lowercased keys of case-sensitive profiles; isAllowed checks these before the
     * blocked list.
     */
    private final Set<String> aliasKeys = ConcurrentHashMap.newKeySet();
    private final IndyTextLinks context;

    public ProfileCache(IndyTextLinks context) {
        this.context = context;
    }

    /**
     * An event in ConnectionMode.fileDefaultFlag mode does not reload at all; every other mode
     * reloads with force taken from forceOnEvent.
     */
    @Override
    public void handle(IndyTextLinks indyTextLinks) {
        if (indyTextLinks.getPlatform().getMode() != ConnectionMode.fileDefaultFlag) {
            reload(forceOnEvent != 0);
        }
    }

    /**
     * reset must run before the loop, or labels and alias keys from the previous config would
     * survive next to the new ones. Without force, the fileDefaultFlag entry is not registered
     * again.
     */
    public void reload(boolean force) {
        // Reset all active integrations before applying a fresh cache.
        reset();
        BootstrapRegistry[] values = BootstrapRegistry.values();
        int length = values.length;
        // Iteration starts at firstIndex rather than 0, so entries before that index are never
        // registered here.
        for (int index = firstIndex; index < length; index++) {
            BootstrapRegistry value = values[index];
            if (force || value != BootstrapRegistry.fileDefaultFlag) {
                // Register each configured profile source flag independently.
                registerProfile(value);
            }
        }
    }

    /**
     * Returns the live set, not a copy, so callers see later reloads and any change they make
     * affects this cache.
     */
    public Set<String> getLabels() {
        return labels;
    }

    /**
     * Only the two sets are cleared; the entries map keeps its keys, and registerProfile later
     * replaces a listener with put. The fileDefaultFlag listener is never disabled here.
     */
    public void reset() {
        labels.clear();
        aliasKeys.clear();
        // Same lock as the put in registerProfile, so onDisable never runs while a new listener is
        // being stored.
        synchronized (entries) {
            entries.forEach((k, v) -> {
                if (k != BootstrapRegistry.fileDefaultFlag) {
                    v.onDisable();
                }
            });
        }
    }

    /**
     * Reads one profile's settings and, if it ends up enabled, configures its command and
     * registers it. The fileDefaultFlag entry reads nothing from the config and uses built-in
     * alias and usage values.
     */
    private void registerProfile(BootstrapRegistry bootstrapRegistry) {
        // Build config key prefix for this profile flag.
        ConfigSection configuration = context.getConfig();
        String name = bootstrapRegistry.getName();
        AbstractCommand integration = bootstrapRegistry.getCommand();
        boolean caseSensitive = bootstrapRegistry.isCaseSensitive();
        // Every config key for this profile is this prefix plus a suffix; the profile name is
        // appended unchanged, so its case matters for lookup.
        String basePath = decryptString0(defaultPrefixIndex, defaultPrefixKey ^ defaultPrefixMask) + name;
        // When this key is present in the config, the alternate prefix replaces the default one
        // for all reads below.
        if (configuration.contains(decryptString1(altCheckIndex & altCheckIndexMask, altCheckKey))) {
            basePath = decryptString2(altPrefixIndex, altPrefixKey ^ altPrefixMask) + name;
        }
        int enabled = enabledInitial;
        String displayName = null;
        List<String> items;
        String usage;
        // The labelled block lets some cases leave with break resolve and skip the EnabledFlag
        // check further down.
        resolve:
        {
            // Only non-default entries read enabled, aliases, display name and usage from the
            // config. displayName stays null unless it is read here.
            if (bootstrapRegistry != BootstrapRegistry.fileDefaultFlag) {
                enabled = configuration.getBoolean(basePath + decryptString3(enabledSuffixIndex & enabledSuffixIndexMask, enabledSuffixKey), enabledFallback != 0)
                        ? 1 : 0;
                items = configuration.getStringList(basePath + decryptString4(aliasesSuffixIndex & aliasesSuffixIndexMask, aliasesSuffixKey));
                displayName = configuration.getString(basePath + decryptString5(displayNameSuffixIndex, displayNameSuffixKey ^ displayNameSuffixMask));
                usage = configuration.getString(basePath + decryptString6(usageSuffixIndex, usageSuffixKey),
                        decryptString7(usageDefaultIndex, usageDefaultKey ^ usageDefaultMask));
                if (enabled != 0) {
                    String key = name;
                    // matchedCase stays noMatchCase unless both the hash and equals agree; the
                    // equals check is what guards against two names sharing a hash.
                    int matchedCase = noMatchCase;
                    // Map the profile name onto one of the special-cased entries.
                    switch (key.hashCode()) {
                        case -1548612125:
                            if (key.equals(decryptString8(thirdNameIndex & thirdNameIndexMask, thirdNameKey))) {
                                matchedCase = thirdCase;
                            }
                            break;
                        case -318452137:
                            if (key.equals(decryptString9(fourthNameIndex, fourthNameKey))) {
                                matchedCase = fourthCase;
                            }
                            break;
                        case 96619420:
                            if (key.equals(decryptString10(secondNameIndex, secondNameKey ^ secondNameMask))) {
                                matchedCase = secondCase;
                            }
                            break;
                        case 1082600804:
                            if (key.equals(decryptString11(fifthNameIndex, fifthNameKey ^ fifthNameMask))) {
                                matchedCase = fifthCase;
                            }
                            break;
                        case 1671380268:
                            if (key.equals(decryptString12(firstNameIndex, firstNameKey ^ firstNameMask))) {
                                matchedCase = firstCase;
                            }
                            break;
                        default:
                            break;
                    }
                    // Resolve runtime enable/disable state for entry-specific integrations.
                    switch (matchedCase) {
                        // Cases 0 and 1, and any value with no case of its own, leave via break
                        // resolve and skip the EnabledFlag check. Cases 2, 3 and 4 fall through to
                        // it, and 2 and 3 may also be disabled by DisabledFlag first.
                        case 0:
                            if (!PlatformInfo.valueOf.asBoolean()) {
                                enabled = disabledByFirst;
                            }
                            break resolve;
                        case 1:
                            if (!PlatformInfo.mc.asBoolean()) {
                                enabled = disabledBySecond;
                            }
                            break resolve;
                        case 2:
                        case 3:
                            if (PluginSettings.DisabledFlag.asBoolean()) {
                                enabled = disabledByShared;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            break resolve;
                    }
                    // Reached only by switch cases 2, 3 and 4.
                    if (!PluginSettings.EnabledFlag.asBoolean()) {
                        enabled = disabledBySetting;
                    }
                }
            } else {
                // The default entry always gets exactly one built-in alias, so the alias split
                // below never applies to it.
                items = Collections.singletonList(decryptString13(defaultAliasIndex & defaultAliasIndexMask, defaultAliasKey));
                usage = decryptString14(defaultUsageIndex, defaultUsageKey ^ defaultUsageMask);
            }
        }
        // A disabled profile is not registered, and its integration object is left untouched.
        if (enabled != 0) {
            // Normalize empty alias list to a default singleton; entries after the primary one become aliases.
            if (items.isEmpty()) {
                items = Collections.singletonList(name);
            } else if (items.size() > singleEntry) {
                integration.setAliases(new ArrayList<>(items).subList(extraAliasesStart, items.size()));
            }
            if (displayName != null) {
                integration.setDisplayName(displayName);
            }
            integration.setUsage(usage);
            // When the list was empty, the profile name itself becomes the command name.
            integration.setName(items.get(primaryAliasIndex));
            // Locale.ENGLISH keeps lowercasing stable under locales such as Turkish, where 'I'
            // would otherwise lowercase to a dotless i.
            String contextPrefix = (char) commandPrefixChar + context.getPluginName().toLowerCase(Locale.ENGLISH) + (char) namespaceSuffixChar;
            labels.add(contextPrefix);
            // All labels and alias keys are stored lowercased, so later lookups must use
            // lowercased text to match them.
            items.stream().map(entry -> entry.toLowerCase(Locale.ENGLISH)).forEach(entry -> {
                if (caseSensitive) {
                    aliasKeys.add((char) restrictedPrefixChar + entry);
                    aliasKeys.add(contextPrefix + entry);
                }
                labels.add((char) labelPrefixChar + entry);
            });
            // put replaces any listener left from an earlier reload under the same key.
            synchronized (entries) {
                // Register the command and keep the listener it returns.
                entries.put(bootstrapRegistry, integration.register(context));
            }
        }
    }

    /**
     * A null displayName throws NullPointerException when the displayName::equals reference is
     * created. Matching is exact and case-sensitive, while alias keys are stored lowercased, so
     * callers should pass lowercased input. For the blocked list, empty names always take the
     * blockedMiss branch. Once the list holds the special entry, that entry takes the blockedMatch
     * branch whatever displayName is. The method returns true only when no list element's branch
     * yields true.
     */
    public boolean isAllowed(String displayName) {
        // Restricted alias keys are never allowed.
        if (aliasKeys.stream().anyMatch(displayName::equals)) {
            return restrictedResult != 0;
        }
        // Not allowed when the configured list holds this value or the special entry.
        return PluginSettings.BlockedCommands.asStringList(new Object[formatArgumentCount]).stream()
                .noneMatch(name -> !name.isEmpty() && (name.equals(decryptString15(specialEntryIndex, specialEntryKey)) || displayName.equals(name))
                        ? (blockedMatch & 1) != 0
                        : (blockedMiss & 1) != 0);
    }

    /**
     * Field initializers run in textual order before the static block, so this one is already set
     * when the block starts.
     */
    private static int defaultPrefixIndex = Integer.reverse(0);

    private static long defaultPrefixKey;

    private static long defaultPrefixMask;

    private static int altCheckIndex;

    private static int altCheckIndexMask;

    private static long altCheckKey;

    private static int altPrefixIndex;

    private static long altPrefixKey;

    private static long altPrefixMask;

    private static int enabledInitial;

    private static int enabledSuffixIndex;

    private static int enabledSuffixIndexMask;

    private static long enabledSuffixKey;

    private static int enabledFallback;

    private static int aliasesSuffixIndex;

    private static int aliasesSuffixIndexMask;

    private static long aliasesSuffixKey;

    private static int displayNameSuffixIndex;

    private static long displayNameSuffixKey;

    private static long displayNameSuffixMask;

    private static int usageSuffixIndex;

    private static long usageSuffixKey;

    private static int usageDefaultIndex;

    private static long usageDefaultKey;

    private static long usageDefaultMask;

    private static int noMatchCase;

    private static int firstNameIndex;

    private static long firstNameKey;

    private static long firstNameMask;

    private static int firstCase;

    private static int secondNameIndex;

    private static long secondNameKey;

    private static long secondNameMask;

    private static int secondCase;

    private static int thirdNameIndex;

    private static int thirdNameIndexMask;

    private static long thirdNameKey;

    private static int thirdCase;

    private static int fourthNameIndex;

    private static long fourthNameKey;

    private static int fourthCase;

    private static int fifthNameIndex;

    private static long fifthNameKey;

    private static long fifthNameMask;

    private static int fifthCase;

    private static int disabledByFirst;

    private static int disabledBySecond;

    private static int disabledByShared;

    private static int disabledBySetting;

    private static int defaultAliasIndex;

    private static int defaultAliasIndexMask;

    private static long defaultAliasKey;

    private static int defaultUsageIndex;

    private static long defaultUsageKey;

    private static long defaultUsageMask;

    private static int singleEntry;

    private static int extraAliasesStart;

    private static int primaryAliasIndex;

    private static int commandPrefixChar;

    private static int namespaceSuffixChar;

    private static int restrictedResult;

    private static int formatArgumentCount;

    private static int firstIndex;

    private static int forceOnEvent;

    private static int specialEntryIndex;

    private static long specialEntryKey;

    private static int blockedMatch;

    private static int blockedMiss;

    private static int restrictedPrefixChar;

    private static int labelPrefixChar;

    private static int decryptedStringCount;

    private static int encryptedStringCount;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static long stringKeySeed;

    static {
        // Constants are recovered at class load with Integer.reverse or Long.reverse, or with x
        // >>> n | x << -n, which rotates x right by n mod 32 (n mod 64 for a long).
        defaultPrefixKey = Long.reverse(5649823111575464039L);
        defaultPrefixMask = Long.reverse(4179340454199820288L);
        altCheckIndex = Integer.reverse(Integer.MIN_VALUE);
        altCheckIndexMask = -1 >>> 252 | -1 << -252;
        altCheckKey = Long.reverse(8388011685016725607L);
        altPrefixIndex = Integer.reverse(1073741824);
        altPrefixKey = Long.reverse(5649823111575464039L);
        altPrefixMask = Long.reverse(4179340454199820288L);
        enabledInitial = Integer.reverse(Integer.MIN_VALUE);
        enabledSuffixIndex = Integer.reverse(-1073741824);
        enabledSuffixIndexMask = -1 >>> 175 | -1 << -175;
        enabledSuffixKey = Long.reverse(8388011685016725607L);
        enabledFallback = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
        aliasesSuffixIndex = Integer.reverse(536870912);
        aliasesSuffixIndexMask = (-1 >>> 44 | -1 << -44) & ~0;
        aliasesSuffixKey = Long.reverse(8388011685016725607L);
        displayNameSuffixIndex = Integer.reverse(-1610612736);
        displayNameSuffixKey = Long.reverse(5649823111575464039L);
        displayNameSuffixMask = Long.reverse(4179340454199820288L);
        usageSuffixIndex = Integer.reverse(1610612736);
        usageSuffixKey = Long.reverse(8388011685016725607L);
        usageDefaultIndex = 3584 >>> 233 | 3584 << ~233 + 1;
        usageDefaultKey = Long.reverse(5649823111575464039L);
        usageDefaultMask = Long.reverse(4179340454199820288L);
        noMatchCase = -1 >>> 159 | -1 << ~159 + 1;
        firstNameIndex = Integer.reverse(268435456);
        firstNameKey = Long.reverse(5649823111575464039L);
        firstNameMask = Long.reverse(4179340454199820288L);
        firstCase = (0 >>> 193 | 0 << ~193 + 1) & ~0;
        secondNameIndex = (4608 >>> 73 | 4608 << -73) & ~0;
        secondNameKey = Long.reverse(5649823111575464039L);
        secondNameMask = Long.reverse(4179340454199820288L);
        secondCase = Integer.reverse(Integer.MIN_VALUE);
        thirdNameIndex = Integer.reverse(1342177280);
        thirdNameIndexMask = Integer.reverse(-1);
        thirdNameKey = Long.reverse(8388011685016725607L);
        thirdCase = (536870912 >>> 60 | 536870912 << -60) & ~0;
        fourthNameIndex = Integer.reverse(-805306368);
        fourthNameKey = Long.reverse(8388011685016725607L);
        fourthCase = 12582912 >>> 246 | 12582912 << ~246 + 1;
        fifthNameIndex = Integer.reverse(805306368);
        fifthNameKey = Long.reverse(5649823111575464039L);
        fifthNameMask = Long.reverse(4179340454199820288L);
        fifthCase = 65536 >>> 174 | 65536 << ~174 + 1;
        disabledByFirst = Integer.reverse(0);
        disabledBySecond = (0 >>> 183 | 0 << -183) & ~0;
        disabledByShared = Integer.reverse(0);
        disabledBySetting = Integer.reverse(0);
        defaultAliasIndex = (425984 >>> 79 | 425984 << -79) & ~0;
        defaultAliasIndexMask = Integer.reverse(-1);
        defaultAliasKey = Long.reverse(8388011685016725607L);
        defaultUsageIndex = Integer.reverse(1879048192);
        defaultUsageKey = Long.reverse(5649823111575464039L);
        defaultUsageMask = Long.reverse(4179340454199820288L);
        singleEntry = Integer.reverse(Integer.MIN_VALUE);
        extraAliasesStart = Integer.reverse(Integer.MIN_VALUE);
        primaryAliasIndex = 0 >>> 141 | 0 << -141;
        commandPrefixChar = Integer.reverse(-201326592);
        namespaceSuffixChar = (29696 >>> 233 | 29696 << ~233 + 1) & ~0;
        restrictedResult = (0 >>> 187 | 0 << ~187 + 1) & ~0;
        formatArgumentCount = Integer.reverse(0);
        firstIndex = Integer.reverse(0);
        forceOnEvent = Integer.reverse(0);
        specialEntryIndex = (240 >>> 68 | 240 << -68) & ~0;
        specialEntryKey = Long.reverse(8388011685016725607L);
        blockedMatch = Integer.reverse(Integer.MIN_VALUE);
        blockedMiss = Integer.reverse(0);
        restrictedPrefixChar = 1577058304 >>> 217 | 1577058304 << -217;
        labelPrefixChar = 376 >>> 131 | 376 << -131;
        decryptedStringCount = 4194304 >>> 210 | 4194304 << -210;
        encryptedStringCount = Integer.reverse(134217728);
        // Both arrays must exist before loadEncryptedStrings fills them and before any
        // decryptString call. a() indexes both, so every index passed in must be below both
        // counts.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Anything thrown here escapes the static initializer, so the class fails to initialize
        // and later uses fail as well.
        loadEncryptedStrings();
    }

    /**
     * Fills encryptedStrings with Base64 text that a() decrypts on demand; it must complete before
     * the first decryptString call.
     */
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = -1867027257341766030L;
            // Key material is the XOR of the seed and a fixed constant. a() uses the same
            // constant, XORed with its keyOffset and 0x5c.
            long keyBits = stringKeySeed ^ 0xd0c907a850c2806eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (5 + 64), 83,
                    (byte) (18 + 29), (byte) (17 + 50), (byte) (56 + 10), (byte) (28 + 39), (byte) (8 + 39),
                    (byte) (8 + 72), (byte) (73 + 2), (byte) (22 + 45), (byte) (27 + 56), (byte) (48 + 5), 80,
                    (byte) (25 + 72), (byte) (73 + 27), (byte) (38 + 62), (byte) (72 + 33), (byte) (5 + 105),
                    (byte) (84 + 19)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (23 + 45), 69, 83},
                    StandardCharsets.UTF_8));
            // Splits the long big-endian: example 0x0102030405060708L gives bytes 01, 02, 03, 04,
            // 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes its eight key bytes from this array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int j = 0; j < rounds; j++) {
                switch (j) {
                    case 0:
                        // The slot number is the index later passed to a(), so the slots must keep
                        // these positions.
                        encryptedStrings[0] = StringDecoder7.A("\u01ca\u01d7\u01e1\u01a1\u01df\u01ae\u01f3\u01f2\u01f1\u01b5\u01b5\u01af\u01ea\u01ca\u01d5\u01f2\u01fd\u01db\u01b4\u01fb\u01b8\u01d9\u01c6\u01c7",
                                (byte) 122, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u01c2\u01e3\u01cb\u01cb\u01e6\u01a8\u01ac\u01b2\u01ee\u01f6\u01cf\u01c8\u01c5\u01f1\u01b6\u01ad\u01cc\u01bd\u01ca\u01da\u01d2\u01f1\u01d0\u01e4\u01fa\u01fb\u01f2\u01d1\u0209\u01e2\u01f5\u01fb",
                                (byte) 122, 65);
                        encryptedStrings[2] = StringDecoder7.D("\u0572\u0593\u057b\u057b\u0596\u0558\u055c\u0562\u059e\u05a6\u057f\u0578\u0575\u05a1\u0566\u055d\u057c\u056d\u057a\u058a\u0582\u05aa\u05a3\u05ad\u05ad\u0581\u0570\u056d\u05b1\u05aa\u0582\u0589",
                                (byte) 122, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u056c\u059c\u0589\u0587\u057f\u0596\u0574\u056c\u05a2\u0561\u057c\u059a\u0585\u0586\u058b\u059e\u059d\u05ae\u0583\u058b\u0578\u059f\u0576\u0577",
                                (byte) 122, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0552\u0592\u059e\u0590\u0574\u0577\u0572\u05a1\u0562\u0596\u0580\u0571\u0589\u0568\u0583\u057a\u059f\u0586\u0568\u0579\u0586\u0579\u0576\u0577",
                                (byte) 122, 67);
                        encryptedStrings[5] = StringDecoder7.E("\u05a5\u0569\u0581\u05a8\u0581\u056c\u0567\u05b7\u0597\u0581\u0588\u058f\u05a9\u05bb\u059b\u0589\u0597\u057a\u05bd\u057e\u058d\u059c\u0589\u058a",
                                (byte) 122, 69);
                        encryptedStrings[6] = StringDecoder7.A("\u01b8\u01ac\u01cb\u01d9\u01e1\u01e2\u01d1\u01bb\u01ef\u01e5\u01c8\u01bf\u01d8\u01e3\u01e7\u01f5\u01f9\u01c7\u01f3\u01f8\u01f7\u01d9\u01c6\u01c7",
                                (byte) 122, 65);
                        encryptedStrings[7] = StringDecoder7.E("\u0569\u057c\u0563\u0587\u056a\u05a0\u05ae\u058c\u0595\u058c\u058b\u05b1\u05a6\u05ab\u0574\u059f\u05b1\u05b1\u05b3\u058b\u0575\u05b9\u059e\u05b2\u05b4\u0584\u05a4\u0595\u0583\u059e\u0588\u05bc\u0585\u05ca\u059a\u05c7\u05b2\u05a2\u05c2\u058f\u05d0\u05c8\u05d9\u05c3\u05a8\u05cf\u05b2\u05b5\u05c8\u05ce\u05d5\u05ae\u05bc\u05e2\u05a9\u05aa",
                                (byte) 122, 69);
                        encryptedStrings[8] = StringDecoder7.A("\u01b7\u01b7\u01cf\u01db\u01aa\u01ef\u01b2\u01ce\u01c1\u01c5\u01b1\u01bb",
                                (byte) 122, 65);
                        encryptedStrings[9] = StringDecoder7.C("\u0577\u0566\u0578\u058a\u0556\u0559\u055a\u059a\u0578\u0573\u0572\u056b",
                                (byte) 122, 67);
                        encryptedStrings[10] = StringDecoder7.D("\u0593\u058f\u0555\u056f\u0558\u0594\u058e\u057a\u0560\u05a0\u055d\u056b",
                                (byte) 122, 68);
                        encryptedStrings[11] = StringDecoder7.F("\u05a2\u056d\u059e\u05a8\u0587\u057f\u059f\u05b3\u0577\u05aa\u05b7\u057e",
                                (byte) 122, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u01aa\u01eb\u01c6\u01ab\u01ef\u01af\u01f1\u01c7\u01f1\u01e2\u01be\u01bb",
                                (byte) 122, 66);
                        encryptedStrings[13] = StringDecoder7.C("\u057b\u058d\u056e\u056a\u055b\u0591\u055a\u056e\u0596\u05a1\u0572\u056b",
                                (byte) 122, 67);
                        encryptedStrings[14] = StringDecoder7.A("\u01c0\u01bc\u01bd\u01c9\u01e3\u01e8\u01df\u01cd\u01c0\u01e4\u01ca\u01c8\u01ef\u01e9\u01cc\u01b3\u01c6\u01d9\u01b6\u01d6\u01ba\u01f7\u01e3\u01c2\u01bb\u01d9\u01e2\u01dc\u01d7\u01c1\u01fe\u01e3",
                                (byte) 122, 65);
                        encryptedStrings[15] = StringDecoder7.E("\u0597\u0590\u05b1\u0581\u0592\u05aa\u05b5\u058c\u05a1\u0576\u0589\u057e",
                                (byte) 122, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u057a\u0587\u0591\u0551\u058f\u055e\u05a3\u05a2\u05a1\u0565\u055c\u0574\u0566\u0587\u0597\u0574\u059c\u056d\u05a4\u05ab\u058d\u059f\u0576\u0577",
                                (byte) 122, 67);
                        encryptedStrings[1] = StringDecoder7.E("\u0585\u05a6\u058e\u058e\u05a9\u056b\u056f\u0575\u05b1\u05b9\u0592\u058b\u0588\u05b4\u0579\u0570\u058f\u0580\u058d\u059d\u0595\u05b3\u0591\u0598\u057d\u057e\u05a6\u05c9\u05c3\u05a8\u05ad\u05b9",
                                (byte) 122, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u01c2\u01e3\u01cb\u01cb\u01e6\u01a8\u01ac\u01b2\u01ee\u01f6\u01cf\u01c8\u01c5\u01f1\u01b6\u01ad\u01cc\u01bd\u01ca\u01da\u01d2\u01f0\u01d8\u01d3\u01d7\u01f8\u01f6\u01c0\u01c5\u01f3\u01f5\u01bd",
                                (byte) 122, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u056c\u059c\u0589\u0587\u057f\u0596\u0574\u056c\u05a2\u0561\u057a\u0594\u0593\u0563\u0598\u0599\u0597\u0566\u05aa\u0599\u058d\u0589\u0576\u0577",
                                (byte) 122, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0552\u0592\u059e\u0590\u0574\u0577\u0572\u05a1\u0562\u0596\u057e\u055e\u0564\u0585\u059b\u0585\u05ab\u05ad\u056a\u0586\u0583\u0579\u0576\u0577",
                                (byte) 122, 67);
                        encryptedStrings[5] = StringDecoder7.D("\u0592\u0556\u056e\u0595\u056e\u0559\u0554\u05a4\u0584\u056e\u0574\u0598\u05a4\u0575\u059f\u0573\u0594\u0567\u057b\u0599\u057b\u059f\u0576\u0577",
                                (byte) 122, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u0568\u055c\u057b\u0589\u0591\u0592\u0581\u056b\u059f\u0595\u0577\u059a\u0597\u05a3\u0582\u05a2\u0566\u058e\u0567\u058b\u05a2\u056f\u0588\u05ab\u057d\u0570\u05b0\u058e\u0573\u0575\u05ac\u05a7",
                                (byte) 122, 68);
                        encryptedStrings[7] = StringDecoder7.C("\u0556\u0569\u0550\u0574\u0557\u058d\u059b\u0579\u0582\u0579\u0578\u059e\u0593\u0598\u0561\u058c\u059e\u059e\u05a0\u0578\u0562\u05a6\u058b\u059f\u05a1\u0571\u0591\u0582\u0570\u058b\u0575\u05a9\u0572\u05b7\u0587\u05b4\u059f\u058f\u05af\u057c\u05bd\u05b5\u05c4\u059d\u05a1\u05b1\u059d\u0597\u05a6\u05b5\u05bc\u05a2\u05c3\u058d\u059c\u0590\u05c0\u05a6\u05c1\u05d0\u05d1\u05d9\u05a8\u05b4",
                                (byte) 122, 67);
                        encryptedStrings[8] = StringDecoder7.B("\u01c8\u01cd\u01cb\u01e1\u01d1\u01a3\u01c8\u01f0\u01c0\u01ed\u01f4\u01f2\u01cc\u01d4\u01ce\u01d6\u01c9\u01c8\u01cc\u01de\u01cd\u01c9\u01c6\u01c7",
                                (byte) 122, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u055b\u0599\u0594\u0577\u0598\u0559\u0574\u0577\u0598\u0597\u0585\u0567\u0589\u05a5\u05a6\u05a5\u0563\u056a\u059d\u0586\u059b\u05af\u0576\u0577",
                                (byte) 122, 67);
                        encryptedStrings[10] = StringDecoder7.F("\u058b\u05a0\u058a\u05ad\u059b\u0586\u058b\u0586\u05a8\u058b\u0590\u058a\u05a5\u05a9\u0573\u0570\u057a\u0599\u0593\u058b\u057b\u058c\u0589\u058a",
                                (byte) 122, 70);
                        encryptedStrings[11] = StringDecoder7.E("\u056f\u0566\u0563\u058f\u058c\u057c\u0581\u05b2\u0598\u0576\u0587\u05b4\u05b4\u05b2\u05bc\u05b1\u05ab\u05bf\u05b5\u0578\u05b3\u058c\u0589\u058a",
                                (byte) 122, 69);
                        encryptedStrings[12] = StringDecoder7.C("\u0597\u059a\u055b\u056a\u059d\u057b\u0598\u0573\u0561\u0582\u056e\u0572\u0588\u059c\u0585\u057b\u058c\u059c\u057b\u0565\u05ab\u059f\u0576\u0577",
                                (byte) 122, 67);
                        encryptedStrings[13] = StringDecoder7.C("\u0587\u0579\u0592\u0588\u0556\u0560\u0571\u0582\u0595\u056f\u0578\u0571\u0592\u0599\u0580\u0574\u0580\u05a4\u058c\u059b\u0568\u05af\u0576\u0577",
                                (byte) 122, 67);
                        encryptedStrings[14] = StringDecoder7.F("\u0583\u057f\u0580\u058c\u05a6\u05ab\u05a2\u0590\u0583\u05a7\u058d\u058b\u05b2\u05ac\u058f\u0576\u0589\u059c\u0579\u0599\u057d\u05b4\u059b\u05a0\u057d\u0599\u05b9\u058a\u059c\u05ad\u05c4\u058a\u05ae\u05ae\u05c9\u05c8\u05cb\u05cb\u05a1\u05d2\u05c8\u0590\u05cf\u059e",
                                (byte) 122, 70);
                        encryptedStrings[15] = StringDecoder7.B("\u01d8\u01e8\u01c2\u01b9\u01a6\u01c7\u01c7\u01db\u01bf\u01d4\u01ad\u01bb",
                                (byte) 122, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0591\u058d\u059d\u059b\u059c\u0589\u0580\u055d\u0590\u056d\u059c\u056b",
                                (byte) 122, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01e8\u01db\u01d7\u01e3\u01e9\u01ae\u01d1\u01e5\u01e0\u01c5\u01d2\u01b3\u01af\u01c7\u01c5\u01ad\u01ee\u01fb\u01cf\u01f3\u01cf\u01ef\u01c6\u01c7",
                                (byte) 122, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Passes any failure on unchecked, including checked crypto exceptions, without
            // wrapping it.
            throw rethrow(e);
        }
    }

    // Decrypts and caches an embedded string; resolved by name from the call-site bootstrap.
    private static String a(int index, long keyOffset) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cached plaintext is reused once it exists, so keyOffset only affects the first call
        // for each index.
        long keyBits = keyOffset ^ 0x5cL ^ 0xd0c907a850c2806eL;
        // This check is not synchronized; two threads can both decrypt the same slot, and each
        // stores an equal string because the inputs are the same.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (9 + 59), (byte) (28 + 41), (byte) (42 + 41),
                        (byte) (16 + 31), (byte) (28 + 39), (byte) (4 + 62), (byte) (60 + 7), (byte) (40 + 7), 80,
                        (byte) (47 + 28), (byte) (63 + 4), (byte) (80 + 3), (byte) (29 + 24), (byte) (60 + 20),
                        (byte) (8 + 89), (byte) (92 + 8), (byte) (54 + 46), 105, (byte) (20 + 90), (byte) (16 + 87)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures of the cipher or key factory are turned into an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.A("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u0519\u050d\u0516\u0516\u04f3\u051b\u0500\u051f",
                        (byte) 98, 65));
            }
            // Same big-endian split as in loadEncryptedStrings: byte 0 is the top eight bits of
            // keyBits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot must already be filled; the Base64 text is decoded first and then decrypted
            // as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; resolved by name from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument is used only in the error message, so the same target method is
            // linked for every call site. asType adapts that target to the type the caller asked
            // for.
            return new MutableCallSite(lookup.findStatic(ProfileCache.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00db\u00fd\u00ff\u00df\u0103\u0122\u011a\u0130\u011c\u00eb\u0129\u011f\u012d\u0127\u00f0\u0115\u0137\u0136\u012e\u0134\u012e\u0103",
                    (byte) 26, 66), ProfileCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0489\u047d\u0486\u0486\u0463\u048b\u0470\u048f\u0106",
                    (byte) 26, 65) + name + StringDecoder7.A("\u00ed", (byte) 26, 65)
                    + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets T be inferred as RuntimeException, so callers can write throw
     * rethrow(e) for checked exceptions; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Caches the result of linking each call site, whether a value or a LinkageError, so every
     * later call sees the same outcome.
     */
    private static final class CallSiteLinkage {
        /**
         * Cell 1 holds the bootstrap handle; cells 0 and 2 to 16 each belong to one decryptString
         * method. A new method needs its own unused cell and a larger array.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet means the first store wins; a losing thread gets the winner's cell back,
         * so racing callers all use one result.
         */
        private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every call instead of retrying the link.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] must be the expected MethodType. A target of any other type is rejected so
         * that the invokeExact in the callers cannot fail later.
         */
        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Accepts only bootstraps whose first parameter is a Lookup and that take at least two
         * parameters. The result is passed through identity of the class in arguments[2], which
         * checks or converts it to that type.
         */
        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object result = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the checks run in order and a later
         * match wins, and the original cause is attached when there is one.
         */
        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow, used for failures from the linked targets.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Looks up c once and caches it in cell 1; a failed lookup is cached too and thrown on each
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        ProfileCache.class, "c",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Must match a()'s parameter and return types exactly, because the callers use invokeExact
     * against this type.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Links its call site on first use and caches it in cell 0. Exceptions from the target,
     * including checked crypto ones, reach the caller unwrapped.
     */
    private static String decryptString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (int, long) arguments and the String cast; changing either
            // raises WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    private static String decryptString14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Shares its name argument with decryptString0 but keeps its own cell, 16, so the two call
     * sites are linked and cached separately.
     */
    private static String decryptString15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

}
