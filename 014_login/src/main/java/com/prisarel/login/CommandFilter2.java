/*
 * Builds the set of command names the login plugin exposes and decides whether a typed command may
 * run. reload calls reset to clear both name sets and unregister handlers, then walks the
 * CommandKind values. For each kind, applyKind reads its settings, decides whether it is enabled
 * and configures and registers its CommandBuilder. It records the slash forms of the kind's
 * aliases in allowedNames and, for block-related kinds, in blockedNames. isAllowed refuses any
 * command found in blockedNames or matched by the BLOCKED_COMMANDS setting. Setting keys and
 * literals come from the decodeSiteN helpers, which on first use link a MutableCallSite to the
 * static decryptor a and cache it in CallSiteLinkage.cells; a reads the encryptedStrings table
 * that loadStrings fills in the static initializer, so that table must exist before any decode
 * call.
 */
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Reads the configured commands, registers them and keeps track of their names.
 */
public class CommandFilter2 implements PluginLifecycle {

    /**
     * Each siteN index and key pair is the argument pair handed to decodeSiteN; the key, XORed
     * with its mask where one exists, reaches a as masterKey, and the index selects a slot in
     * encryptedStrings.
     */
    private static int site1Index = Integer.reverse(0);
    private static long site1Key = Long.reverse(-5059295080959767282L);
    private static int site2Index = 16777216 >>> 56 | 16777216 << ~56 + 1;
    /**
     * Rotating -1 by any distance leaves -1, so every IndexMask field is all ones and the &
     * applied with it in applyKind leaves the index unchanged.
     */
    private static int site2IndexMask = (-1 >>> 187 | -1 << -187) & ~0;
    private static long site2Key = Long.reverse(-5059295080959767282L);
    private static int site3Index = 8388608 >>> 150 | 8388608 << ~150 + 1;
    private static long site3Key = Long.reverse(7478726281639693582L);
    private static long site3KeyMask = Long.reverse(-2449958197289549824L);
    /**
     * The x >>> n | x << -n form rotates x right by n mod 32: 4194304 is 2 to the 22nd and 86 mod
     * 32 is 22, so initialEnabled is 1; enabledByDefault, Integer.reverse of MIN_VALUE, is also 1.
     */
    private static int initialEnabled = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
    private static int site4Index = (201326592 >>> 186 | 201326592 << -186) & ~0;
    private static int site4IndexMask = Integer.reverse(-1);
    private static long site4Key = Long.reverse(-5059295080959767282L);
    private static int site5Index = (16384 >>> 140 | 16384 << ~140 + 1) & ~0;
    private static long site5Key = Long.reverse(-5059295080959767282L);
    private static int enabledByDefault = Integer.reverse(Integer.MIN_VALUE);
    private static int site6Index = Integer.reverse(-1610612736);
    private static long site6Key = Long.reverse(-5059295080959767282L);
    private static int site7Index = Integer.reverse(1610612736);
    private static long site7Key = Long.reverse(-5059295080959767282L);
    private static int site8Index = (1879048192 >>> 188 | 1879048192 << ~188 + 1) & ~0;
    private static long site8Key = Long.reverse(7478726281639693582L);
    private static long site8KeyMask = Long.reverse(-2449958197289549824L);
    private static int site9Index = 8388608 >>> 20 | 8388608 << -20;
    private static long site9Key = Long.reverse(7478726281639693582L);
    private static long site9KeyMask = Long.reverse(-2449958197289549824L);
    /**
     * noMatchCase is -1, and firstCase through fifthCase work out to 0, 1, 2, 3 and 4, the labels
     * of the second switch in applyKind; fifthCase, for example, rotates 512 right by 199 mod 32,
     * which is 7, giving 512 / 128 = 4.
     */
    private static int noMatchCase = Integer.reverse(-1);
    private static int site14Index = -2147483644 >>> 127 | -2147483644 << ~127 + 1;
    private static long site14Key = Long.reverse(7478726281639693582L);
    private static long site14KeyMask = Long.reverse(-2449958197289549824L);
    private static int firstCase = Integer.reverse(0);
    private static int site12Index = Integer.reverse(1342177280);
    private static int site12IndexMask = -1 >>> 178 | -1 << -178;
    private static long site12Key = Long.reverse(-5059295080959767282L);
    private static int secondCase = Integer.reverse(Integer.MIN_VALUE);
    private static int site10Index = (-2147483643 >>> 223 | -2147483643 << -223) & ~0;
    private static int site10IndexMask = Integer.reverse(-1);
    private static long site10Key = Long.reverse(-5059295080959767282L);
    private static int thirdCase = Integer.reverse(1073741824);
    private static int site11Index = Integer.reverse(805306368);
    private static long site11Key = Long.reverse(7478726281639693582L);
    private static long site11KeyMask = Long.reverse(-2449958197289549824L);
    private static int fourthCase = Integer.reverse(-1073741824);
    private static int site13Index = Integer.reverse(-1342177280);
    private static long site13Key = Long.reverse(7478726281639693582L);
    private static long site13KeyMask = Long.reverse(-2449958197289549824L);
    private static int fifthCase = 512 >>> 199 | 512 << ~199 + 1;
    /**
     * All four Disabled values are 0, so each assignment of one of them in applyKind turns the
     * command off.
     */
    private static int firstDisabled = Integer.reverse(0);
    private static int secondDisabled = 0 >>> 15 | 0 << ~15 + 1;
    private static int toggleDisabled = (0 >>> 134 | 0 << -134) & ~0;
    private static int optionalDisabled = 0 >>> 28 | 0 << -28;
    private static int site15Index = 7 >>> 223 | 7 << -223;
    private static long site15Key = Long.reverse(7478726281639693582L);
    private static long site15KeyMask = Long.reverse(-2449958197289549824L);
    private static int site16Index = (62914560 >>> 118 | 62914560 << -118) & ~0;
    private static long site16Key = Long.reverse(-5059295080959767282L);
    /**
     * aliasThreshold is 1 (2 rotated right by 1), aliasStart is 1 and primaryAliasIndex is 0, so
     * the first alias becomes the command name and any further ones become its aliases.
     */
    private static int aliasThreshold = (2 >>> 33 | 2 << ~33 + 1) & ~0;
    private static int aliasStart = Integer.reverse(Integer.MIN_VALUE);
    private static int primaryAliasIndex = Integer.reverse(0);
    /**
     * prefixChar, blockedPrefixChar and commandPrefixChar all evaluate to 47, the slash, and
     * separatorChar to 58, the colon; prefixChar, for example, is 48128 rotated right by 10, and
     * 48128 / 1024 = 47.
     */
    private static int prefixChar = (48128 >>> 234 | 48128 << ~234 + 1) & ~0;
    private static int separatorChar = Integer.reverse(1543503872);
    /**
     * blockedResult is 0, matchResult is 1 and noMatchResult is 0, which fixes what isAllowed
     * returns; listArgCount, firstKindIndex and includeBuiltinFlag are 0 as well.
     */
    private static int blockedResult = 0 >>> 167 | 0 << ~167 + 1;
    private static int listArgCount = (0 >>> 241 | 0 << -241) & ~0;
    private static int firstKindIndex = 0 >>> 46 | 0 << -46;
    private static int includeBuiltinFlag = Integer.reverse(0);
    private static int site0Index = Integer.reverse(134217728);
    private static long site0Key = Long.reverse(-5059295080959767282L);
    private static int matchResult = Integer.reverse(Integer.MIN_VALUE);
    private static int noMatchResult = Integer.reverse(0);
    private static int blockedPrefixChar = 96256 >>> 43 | 96256 << -43;
    private static int commandPrefixChar = Integer.reverse(-201326592);
    /**
     * Integer.reverse of 0x88000000 is 0x11, so both tables hold 17 strings, the indices 0 to 16
     * that loadStrings fills.
     */
    private static int decryptedCount = Integer.reverse(-2013265920);
    private static int encryptedCount = Integer.reverse(-2013265920);

    /**
     * Per-index cache of decrypted text; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Base64 ciphertexts, one per index, filled by loadStrings during class initialization.
     */
    private static String[] encryptedStrings;
    private static long keySeed;

    private final LoginPlugin plugin;
    /**
     * Lowercased slash and namespaced forms of block-related aliases; a command equal to any entry
     * is refused by isAllowed.
     */
    private final Set<String> blockedNames;
    /**
     * Handler returned by registration for each kind; EnumMap is not thread-safe, so reset and
     * applyKind both synchronize on the map itself before touching it.
     */
    private final EnumMap<CommandKind, ActionHandler> handlers = new EnumMap<>(CommandKind.class);
    /**
     * Concurrent set, so callers of getAllowedNames can read it while reload clears and refills
     * it; it holds the namespace prefix and each enabled alias with a leading slash.
     */
    private final Set<String> allowedNames = ConcurrentHashMap.newKeySet();

    static {
        // Both arrays must exist before loadStrings writes into encryptedStrings, and the decode
        // helpers can only return text once this block has finished.
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    /**
     * Returns the live set, not a copy, so callers see its entries cleared and refilled on each
     * reload.
     */
    public Set<String> getAllowedNames() {
        return allowedNames;
    }

    // Bootstrap for the string call sites; links them to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String invocationName, MethodType invocationType) {

        // The MethodType is parsed from a descriptor with this class's loader and adapted with
        // asType to the requested type; invocationName appears only in the error message, so sites
        // passing the same name still link to the same target.
        try {

            return new MutableCallSite(lookup.findStatic(CommandFilter2.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u010b\u012d\u012f\u010f\u0133\u0152\u014a\u0160\u014c\u011b\u0159\u014f\u015d\u0157\u0120\u0145\u0167\u0166\u015e\u0164\u015e\u0133", (byte) 50, 66), CommandFilter2.class.getClassLoader()))
                    .asType(invocationType));

        } catch (Exception e) {
            // Any lookup or parsing failure, such as no static method of that name and type in
            // this class, surfaces as a RuntimeException carrying the requested name and type.
            throw new RuntimeException(StringDecoder7.B("\u0146\u0153\u0152\u0115\u0155\u0151\u014c\u0155\u0160\u014f\u011c\u015a\u015e\u0157\u015a\u0160\u0122\u04bc\u04b0\u048a\u04af\u048c\u04c1\u04b1\u04c4\u04c0\u04bf\u0138", (byte) 50, 66) + invocationName + StringDecoder7.D("\u0485", (byte) 50, 68) + invocationType.toString(), e);
        }

    }

    /**
     * Registers commands only when the environment mode is not DISABLED; includeBuiltinFlag is 0,
     * so reload receives false and the BUILTIN kind is skipped on load.
     */
    @Override
    public void load(LoginPlugin plugin) {

        if (plugin.getEnvironment().getMode() != ConnectionMode.DISABLED) {
            reload(includeBuiltinFlag != 0);
        }

    }

    // Decrypts the stored string at the given index once and caches it
    private static String a(int index, long masterKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is masterKey XOR two constants, so each site must pass the masterKey
        // that yields the right DES key for its index.
        long key = masterKey ^ 0x7bL ^ 0x6bb3619c26b4e7daL;
        // Only the first request for an index decrypts; later ones return the cached text, and
        // concurrent first calls may each decrypt and store the same text.
        if (decryptedCache[index] == null) {

            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {

                // A new Cipher and SecretKeyFactory are obtained for each uncached index; neither
                // is kept in a field.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (36 + 33),
                        (byte) (68 + 15), (byte) (29 + 18), (byte) (34 + 33), (byte) (63 + 3), (byte) (40 + 27), 47,
                        (byte) (27 + 53), (byte) (68 + 7), (byte) (2 + 65), (byte) (5 + 78), (byte) (20 + 33),
                        (byte) (25 + 55), (byte) (60 + 37), (byte) (38 + 62), (byte) (58 + 42), (byte) (98 + 7),
                        (byte) (68 + 42), 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (12 + 56), 69, 83}, StandardCharsets.UTF_8));

            } catch (Exception e) {
                // Failure to obtain either object becomes an unchecked exception instead of the
                // checked ones this method declares.
                throw new RuntimeException(StringDecoder7.B("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0468\u045c\u0436\u045b\u0438\u046d\u045d\u0470\u046c\u046b", (byte) 8, 66));
            }

            // Splits the 64-bit key into 8 bytes, most significant first: byte i is the key
            // shifted left by 8i, then right by 56, so 0x0102030405060708 yields 01, 02 and so on
            // up to 08.
            byte[] encoded = new byte[8];
            encoded[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                encoded[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            // DESKeySpec takes the 8 bytes as the key; the IV is 8 zero bytes, so a given key and
            // ciphertext always give the same text.
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(encoded));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            // If the key or the stored entry is wrong, doFinal throws, and the exception travels
            // back through the call site, which rethrows it unchanged.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        }

        return decryptedCache[index];

    }

    /**
     * Clears names and unregisters handlers first, so kinds now disabled in the settings keep no
     * registration, then applies each kind in declaration order starting at firstKindIndex, 0.
     */
    public void reload(boolean includeBuiltin) {

        reset();

        final CommandKind[] values = CommandKind.values();
        int kindCount = values.length;
        for (int i = firstKindIndex; i < kindCount; i++) {
            CommandKind kind = values[i];
            // With includeBuiltin false the BUILTIN kind gets neither a handler nor names from
            // this pass.
            if (!includeBuiltin && kind == CommandKind.BUILTIN) continue;
            applyKind(kind);
        }

    }

    /**
     * The first check uses equals, so only the exact stored string, lowercase with its leading
     * slash, is refused here, returning blockedResult != 0, which is false.
     */
    public boolean isAllowed(String command) {
        if (blockedNames.stream().anyMatch(command::equals)) {
            return blockedResult != 0;
        }
        // Otherwise the command is allowed only if no non-empty BLOCKED_COMMANDS entry equals
        // either the command or the decodeSite0 string; one entry equal to that string therefore
        // blocks every command, and an empty list allows all but blockedNames.
        return LoginSettings.BLOCKED_COMMANDS.asStringList(new Object[listArgCount]).stream().noneMatch(c -> {
            if (!c.isEmpty() && (c.equals(decodeSite0(site0Index, site0Key)) || command.equals(c))) {
                // matchResult & 1 is 1 and noMatchResult & 1 is 0, so the lambda is true exactly
                // for matching entries and noneMatch then returns false.
                return (matchResult & 1) != 0;
            }
            return (noMatchResult & 1) != 0;
        });
    }

    // Reads the settings of one command kind and registers its command when enabled
    private void applyKind(CommandKind kind) {

        // Everything comes from the plugin's current settings; the kind supplies the key suffix,
        // the builder to configure and whether its aliases go into blockedNames.
        final SettingsReader settings = plugin.getSettings();
        final String commandKeyName = kind.getKey();
        CommandBuilder cmdBuilder = kind.getCommand();
        final boolean blockRelated = kind.isBlockRelated();

        // The key prefix depends on whether one decoded key is present: when it is, a second
        // decoded prefix replaces the first, and every later key for this kind is built on
        // cmdHead.
        String cmdHead = decodeSite1(site1Index, site1Key) + commandKeyName;
        if (settings.contains(decodeSite2(site2Index & site2IndexMask, site2Key))) {
            cmdHead = decodeSite3(site3Index, site3Key ^ site3KeyMask) + commandKeyName;
        }

        // enabled starts at 1, so BUILTIN, which skips the settings reads, is registered whenever
        // applyKind runs for it.
        int enabled = initialEnabled;
        String denyConsoleMsg = null;
        List<String> rawAliases;
        String pattern;
        // The labeled block lets the second switch below leave early with break readSettings,
        // which skips the OPTIONAL_COMMANDS_ENABLED check.
        readSettings:
        {
            if (kind != CommandKind.BUILTIN) {
                // Two nested lookups: the second key, read with enabledByDefault (1) as its
                // default, becomes the default of the first key's lookup.
                enabled = settings.getBoolean(cmdHead + decodeSite4(site4Index & site4IndexMask, site4Key),
                        settings.getBoolean(cmdHead + decodeSite5(site5Index, site5Key), enabledByDefault != 0)) ? 1 : 0;
                rawAliases = settings.getStringList(cmdHead + decodeSite6(site6Index, site6Key));
                // When this yields null, the builder's deny-console message is left untouched
                // below.
                denyConsoleMsg = settings.getString(cmdHead + decodeSite7(site7Index, site7Key));
                // pattern takes the decodeSite9 string as its default.
                pattern = settings.getString(cmdHead + decodeSite8(site8Index, site8Key ^ site8KeyMask), decodeSite9(site9Index, site9Key ^ site9KeyMask));

                // some commands also depend on further settings
                if (enabled != 0) {
                    String keyName = commandKeyName;
                    int settingCase = noMatchCase;
                    // Maps the key name to a case number the way a Java string switch does: the
                    // hashCode picks a branch and equals confirms it, since different strings can
                    // share a hash; no match leaves noMatchCase, -1.
                    switch (keyName.hashCode()) {
                        case -1548612125:
                            if (keyName.equals(decodeSite10(site10Index & site10IndexMask, site10Key))) {
                                settingCase = thirdCase;
                            }
                            break;
                        case -318452137:
                            if (keyName.equals(decodeSite11(site11Index, site11Key ^ site11KeyMask))) {
                                settingCase = fourthCase;
                            }
                            break;
                        case 96619420:
                            if (keyName.equals(decodeSite12(site12Index & site12IndexMask, site12Key))) {
                                settingCase = secondCase;
                            }
                            break;
                        case 1082600804:
                            if (keyName.equals(decodeSite13(site13Index, site13Key ^ site13KeyMask))) {
                                settingCase = fifthCase;
                            }
                            break;
                        case 1671380268:
                            if (keyName.equals(decodeSite14(site14Index, site14Key ^ site14KeyMask))) {
                                settingCase = firstCase;
                            }
                            break;
                        default:
                            break;
                    }
                    // Cases 0 and 1 depend only on PRIMARY or SECONDARY access and leave the
                    // block; cases 2 and 3 may be turned off by EXTRA_COMMANDS_DISABLED and then,
                    // like case 4, also need OPTIONAL_COMMANDS_ENABLED; any other value keeps the
                    // setting read above.
                    switch (settingCase) {
                        case 0:
                            if (!AccessLevel.PRIMARY.asBoolean()) {
                                enabled = firstDisabled;
                            }
                            break readSettings;
                        case 1:
                            if (!AccessLevel.SECONDARY.asBoolean()) {
                                enabled = secondDisabled;
                            }
                            break readSettings;
                        case 2:
                        case 3:
                            if (LoginSettings.EXTRA_COMMANDS_DISABLED.asBoolean()) {
                                enabled = toggleDisabled;
                            }
                            // This break leaves only the switch, so control goes on to the
                            // optional-commands check below.
                            break;
                        case 4:
                            break;
                        default:
                            break readSettings;
                    }
                    // Reached only for cases 2, 3 and 4; it can only set 0, so a kind already
                    // turned off stays off.
                    if (!LoginSettings.OPTIONAL_COMMANDS_ENABLED.asBoolean()) {
                        enabled = optionalDisabled;
                    }
                }
            } else {
                // BUILTIN takes one decoded alias and a decoded pattern instead of settings, and
                // leaves denyConsoleMsg null.
                rawAliases = Collections.singletonList(decodeSite15(site15Index, site15Key ^ site15KeyMask));
                pattern = decodeSite16(site16Index, site16Key);
            }
        }
        final String namespacePrefix;
        if (enabled != 0) {
            List<String> aliases;
            // An empty alias list falls back to the kind's own key, so aliases always has at least
            // one entry for the get below.
            if (rawAliases.isEmpty()) {
                aliases = Collections.singletonList(commandKeyName);
            } else {
                // With more than one alias the builder gets every alias after the first, copied
                // into a new list before taking the sublist; for example [register, reg, r] gives
                // the name register and aliases [reg, r], while a single alias leaves the
                // builder's aliases as they were.
                if (rawAliases.size() > aliasThreshold) {
                    cmdBuilder.setAliases((new ArrayList<>(rawAliases)).subList(aliasStart, rawAliases.size()));
                }
                aliases = rawAliases;
            }
            if (denyConsoleMsg != null) {
                cmdBuilder.setDenyConsoleMessage(denyConsoleMsg);
            }
            cmdBuilder.setPattern(pattern);

            // The first alias, index 0, becomes the registered name.
            cmdBuilder.setName(aliases.get(primaryAliasIndex));

            // Builds slash, lowercased plugin name and colon, for example /myplugin: for a plugin
            // named MyPlugin; every enabled kind adds the same value and the set keeps one copy.
            namespacePrefix = (char) prefixChar + plugin.getName().toLowerCase(Locale.ENGLISH) + (char) separatorChar;
            allowedNames.add(namespacePrefix);

            // Aliases are lowercased with the English locale so the result does not depend on the
            // default locale; block-related kinds add both /alias and /plugin:alias to
            // blockedNames, and every enabled kind adds /alias to allowedNames.
            aliases.stream()
                    .map(s -> s.toLowerCase(Locale.ENGLISH))
                    .forEach(s -> {
                    if (blockRelated) {
                        blockedNames.add((char) blockedPrefixChar + s);
                        blockedNames.add(namespacePrefix + s);
                    }
                    allowedNames.add((char) commandPrefixChar + s);
            });
        } else {
            // A disabled kind returns before registration, so this call gives it no handler and no
            // names.
            return;
        }

        // register runs inside the lock, so reset cannot iterate the map while this kind's handler
        // is being stored.
        synchronized (handlers) {
            handlers.put(kind, cmdBuilder.register(plugin));
        }
    }

    /**
     * Clears both name sets, then unregisters each non-BUILTIN handler; map entries are not
     * removed, and each is overwritten when its kind registers again.
     */
    public void reset() {
        allowedNames.clear();
        blockedNames.clear();
        synchronized (handlers) {
            handlers.forEach((kind, handler) -> {
                // BUILTIN handlers stay registered across reloads.
                if (kind != CommandKind.BUILTIN) {
                    handler.unregister();
                }
            });
        }
    }

    // Fills the table of encrypted strings
    private static void loadStrings() {
        // Derives a DES key and a decrypting cipher the same way a does, then stores the Base64
        // ciphertexts in encryptedStrings.
        try {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            byte[] keyBytes;
            keySeed = 8120203140133000166L;

            long key = keySeed ^ 0x6bb3619c26b4e7daL;

            cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (57 + 12),
                    (byte) (80 + 3), (byte) (22 + 25), (byte) (51 + 16), (byte) (36 + 30), (byte) (48 + 19),
                    (byte) (43 + 4), (byte) (36 + 44), 75, (byte) (18 + 49), (byte) (4 + 79), (byte) (37 + 16),
                    (byte) (10 + 70), (byte) (94 + 3), (byte) (61 + 39), (byte) (98 + 2), (byte) (19 + 86),
                    (byte) (58 + 52), 103},
            StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (30 + 39), 83}, StandardCharsets.UTF_8));

            // Same byte split as in a: most significant byte first.
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int iterations = 1;
            // iterations is 1, so only case 0 runs, and it assigns indices 0 through 16, every
            // slot of the 17-entry table.
            for (int i = 0; i < iterations; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0108\u00e9\u00ea\u00ce\u00f6\u0117\u0113\u00f8\u00ce\u0117\u00f5\u00fb\u00de\u00d9\u010b\u00df\u011e\u0119\u0122\u00f1\u0116\u0117\u00ee\u00ef", (byte) 14, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u00c6\u0112\u00f5\u00e3\u00f1\u00e6\u00f9\u0116\u00d9\u0116\u011c\u0117\u010a\u00de\u011b\u010b\u0101\u0114\u0122\u0112\u011d\u0128\u00e4\u00e8\u00f4\u0129\u0128\u00fc\u0110\u00e8\u0122\u010a", (byte) 14, 65);
                        encryptedStrings[2] = StringDecoder7.D("\u040a\u0456\u0439\u0427\u0435\u042a\u043d\u045a\u041d\u045a\u0460\u045b\u044e\u0422\u045f\u044f\u0445\u0458\u0466\u0456\u0461\u0423\u0461\u044b\u044b\u046c\u044d\u046c\u0441\u0463\u0454\u0445", (byte) 14, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0446\u0452\u0457\u0419\u044c\u043c\u042e\u044d\u0433\u043e\u0419\u0427", (byte) 14, 68);
                        encryptedStrings[4] = StringDecoder7.F("\u0543\u051f\u0530\u0532\u0512\u0515\u053f\u0526\u054b\u0520\u053a\u052a\u054d\u050f\u0541\u051e\u0527\u0520\u0551\u0526\u0542\u0546\u051d\u051e", (byte) 14, 70);
                        encryptedStrings[5] = StringDecoder7.F("\u0532\u052f\u053a\u0543\u04ff\u0507\u0544\u051c\u053d\u0528\u0528\u0516\u050b\u0506\u0519\u052e\u0525\u0531\u053f\u0535\u0555\u0556\u051d\u051e", (byte) 14, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u00e4\u00d4\u0109\u00cf\u00e5\u00e6\u00d3\u00f3\u00f3\u00d8\u00e8\u00fd\u0119\u00d8\u010a\u0101\u011b\u0116\u00f1\u0120\u00f2\u0101\u00ee\u00ef", (byte) 14, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u0538\u0502\u0515\u04ff\u0546\u0540\u0501\u0506\u0514\u053d\u052d\u054c\u054c\u051d\u0529\u0542\u0510\u0528\u052f\u0527\u0537\u0546\u051d\u051e", (byte) 14, 70);
                        encryptedStrings[8] = StringDecoder7.A("\u00e2\u010f\u00f7\u00f2\u00e7\u010d\u00e7\u010f\u00e4\u010f\u0112\u00df\u00db\u0117\u00db\u0104\u010d\u011c\u011a\u00f5\u0107\u00fa\u00fd\u0105\u00fe\u00f5\u0128\u011c\u00ed\u0126\u010c\u0107\u0111\u0124\u00fe\u0115\u00f5\u0133\u00f8\u0134\u0130\u0137\u00fe\u0117\u00fb\u011c\u010a\u012f\u013a\u0145\u0112\u013d\u0118\u0137\u010e\u010f", (byte) 14, 65);
                        encryptedStrings[9] = StringDecoder7.D("\u0412\u0426\u043a\u0438\u0454\u0450\u044a\u0433\u0456\u0419\u043e\u0427", (byte) 14, 68);
                        encryptedStrings[10] = StringDecoder7.A("\u0106\u0110\u00cd\u00e0\u00f0\u00f9\u0118\u00d6\u00e8\u011d\u00f6\u00e3", (byte) 14, 65);
                        encryptedStrings[11] = StringDecoder7.F("\u04f9\u04fe\u053a\u052f\u0507\u0516\u0537\u0509\u0521\u0502\u0504\u0512", (byte) 14, 70);
                        encryptedStrings[12] = StringDecoder7.C("\u0411\u042e\u0417\u045c\u0417\u0435\u0426\u0455\u042d\u0456\u0419\u0427", (byte) 14, 67);
                        encryptedStrings[13] = StringDecoder7.F("\u051d\u0511\u0510\u0522\u0540\u0539\u0522\u054a\u0502\u0539\u0543\u0512", (byte) 14, 70);
                        encryptedStrings[14] = StringDecoder7.F("\u0521\u0513\u04fe\u04fd\u0535\u0502\u0548\u0545\u0506\u0547\u0525\u0512", (byte) 14, 70);
                        encryptedStrings[15] = StringDecoder7.C("\u0459\u0410\u044c\u0450\u0419\u044d\u0453\u0440\u041e\u0449\u0431\u043f\u0465\u044d\u0430\u0421\u0421\u0432\u0440\u0459\u0440\u0467\u0460\u043f\u0469\u0447\u0463\u045e\u044d\u0465\u0460\u0461", (byte) 14, 67);
                        encryptedStrings[16] = StringDecoder7.C("\u040f\u042e\u0414\u0434\u0458\u0446\u0431\u043f\u0452\u0439\u0432\u0427", (byte) 14, 67);
                  break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u044c\u042d\u042e\u0412\u043a\u045b\u0457\u043c\u0412\u045b\u0436\u0454\u0439\u0421\u0421\u0454\u0439\u0431\u0424\u0443\u0426\u045b\u0432\u0433", (byte) 14, 68);
                        encryptedStrings[1] = StringDecoder7.E("\u04f5\u0541\u0524\u0512\u0520\u0515\u0528\u0545\u0508\u0545\u054b\u0546\u0539\u050d\u054a\u053a\u0530\u0543\u0551\u0541\u054c\u0518\u0548\u054b\u0550\u0559\u052a\u052d\u0551\u0552\u0532\u0556", (byte) 14, 69);
                        encryptedStrings[2] = StringDecoder7.F("\u04f5\u0541\u0524\u0512\u0520\u0515\u0528\u0545\u0508\u0545\u054b\u0546\u0539\u050d\u054a\u053a\u0530\u0543\u0551\u0541\u054c\u0556\u0539\u051a\u0544\u0545\u054a\u0530\u0559\u051f\u0561\u055f", (byte) 14, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u053c\u0517\u0514\u0547\u0513\u0525\u0545\u0524\u053e\u053a\u0528\u0507\u054d\u0507\u0543\u050a\u0549\u053e\u0554\u0520\u0550\u0546\u051d\u051e", (byte) 14, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u0458\u0434\u0445\u0447\u0427\u042a\u0454\u043b\u0460\u0435\u044f\u045d\u0457\u041c\u043d\u0424\u041a\u0425\u0445\u043a\u0448\u045b\u0432\u0433", (byte) 14, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u0103\u0100\u010b\u0114\u00d0\u00d8\u0115\u00ed\u010e\u00f9\u00f6\u0108\u00f9\u00d9\u00fd\u010e\u0117\u011a\u0105\u00e2\u0103\u0101\u00ee\u00ef", (byte) 14, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u00e4\u00d4\u0109\u00cf\u00e5\u00e6\u00d3\u00f3\u00f3\u00d8\u00e7\u00fe\u00ee\u010a\u00d8\u0120\u00f2\u00e1\u00df\u0107\u011d\u0117\u00ee\u00ef", (byte) 14, 65);
                        encryptedStrings[7] = StringDecoder7.D("\u044d\u0417\u042a\u0414\u045b\u0455\u0416\u041b\u0429\u0452\u044b\u0460\u042d\u045b\u041e\u0424\u0445\u0439\u0424\u0458\u042b\u0458\u0445\u0469\u043b\u0442\u0449\u044e\u0447\u0471\u0442\u0454", (byte) 14, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u00e2\u010f\u00f7\u00f2\u00e7\u010d\u00e7\u010f\u00e4\u010f\u0112\u00df\u00db\u0117\u00db\u0104\u010d\u011c\u011a\u00f5\u0107\u00fa\u00fd\u0105\u00fe\u00f5\u0128\u011c\u00ed\u0126\u010c\u0107\u0111\u0124\u00fe\u0115\u00f5\u0133\u00f8\u0134\u0130\u0137\u00f4\u013d\u00f9\u0118\u0112\u011c\u0140\u0145\u011a\u013e\u0131\u0122\u013b\u0145\u0126\u014b\u0139\u010e\u013f\u011d\u012f\u011b", (byte) 14, 65);
                        encryptedStrings[9] = StringDecoder7.D("\u0425\u0421\u0437\u045c\u044b\u0431\u0432\u0454\u0441\u0450\u0422\u0439\u044f\u0462\u0467\u0421\u0428\u0445\u044b\u0421\u043c\u0435\u0432\u0433", (byte) 14, 68);
                        encryptedStrings[10] = StringDecoder7.E("\u0502\u053c\u052f\u0503\u0521\u0516\u0509\u0542\u0503\u0517\u0524\u052b\u0528\u0523\u052c\u054f\u050b\u051f\u052d\u050e\u0516\u0546\u051d\u051e", (byte) 14, 69);
                        encryptedStrings[11] = StringDecoder7.B("\u00fd\u00df\u010e\u00df\u00e3\u00d1\u010e\u00d2\u00dc\u010e\u00db\u00d7\u010b\u0112\u011e\u011a\u00e4\u00f0\u00f6\u00f8\u00fc\u0101\u00ee\u00ef", (byte) 14, 66);
                        encryptedStrings[12] = StringDecoder7.E("\u051b\u0543\u0545\u0542\u0514\u0515\u051d\u051b\u050a\u0527\u053e\u0517\u0509\u0539\u0545\u0525\u054f\u0534\u0531\u0513\u0521\u0556\u051d\u051e", (byte) 14, 69);
                        encryptedStrings[13] = StringDecoder7.F("\u0500\u053b\u052f\u051e\u0503\u051c\u0548\u0515\u0508\u0527\u051f\u054b\u051e\u052a\u0548\u0532\u051e\u0545\u0547\u0541\u052d\u0556\u051d\u051e", (byte) 14, 70);
                        encryptedStrings[14] = StringDecoder7.C("\u042d\u044f\u0423\u042f\u0450\u040f\u0446\u0419\u045c\u044a\u043c\u041f\u0440\u045c\u0453\u0459\u045c\u0444\u0459\u0467\u045a\u0435\u0432\u0433", (byte) 14, 67);
                        encryptedStrings[15] = StringDecoder7.E("\u0544\u04fb\u0537\u053b\u0504\u0538\u053e\u052b\u0509\u0534\u051c\u052a\u0550\u0538\u051b\u050c\u050c\u051d\u052b\u0544\u052b\u054b\u0532\u053b\u055b\u051c\u0558\u054b\u0536\u053d\u0532\u0534\u054f\u052c\u053f\u0559\u0554\u053c\u054a\u053c\u053c\u0561\u0545\u0532", (byte) 14, 69);
                        encryptedStrings[16] = StringDecoder7.F("\u051f\u052f\u04fe\u053e\u04ff\u0532\u0511\u053e\u053d\u0547\u0521\u0512", (byte) 14, 70);
                  break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u00ef\u0108\u0111\u00d6\u00d0\u010e\u0117\u0108\u0106\u0119\u00fd\u011f\u0112\u0109\u010d\u0103\u00dd\u00fb\u00fe\u00f7\u00fa\u0117\u00ee\u00ef", (byte) 14, 66);
                  break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0453\u0437\u0454\u0439\u0437\u043d\u0433\u0429\u045d\u0417\u0431\u0422\u0460\u0441\u045d\u0439\u0456\u0435\u0432\u0467\u0464\u0426\u0457\u044f\u042a\u043f\u0446\u0430\u0440\u0473\u0430\u0436", (byte) 14, 68);
                  break;
                    default:
                        break;
                }
            }
        } catch (Throwable doNotFold) {
            // Any failure is rethrown unchanged through rethrow; from the static initializer, a
            // failure that is not an Error surfaces as ExceptionInInitializerError and the class
            // becomes unusable.
            throw rethrow(doNotFold);
        }
    }

    /**
     * Loads nothing by itself; load or reload must run before isAllowed or getAllowedNames report
     * any names.
     */
    public CommandFilter2(LoginPlugin plugin) {
        blockedNames = ConcurrentHashMap.newKeySet();
        this.plugin = plugin;
    }

    /**
     * Throws t without wrapping: the cast to T is erased, so a checked exception passes through a
     * method that declares none, and the RuntimeException return type only lets callers write
     * throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each decodeSite helper owns one slot of CallSiteLinkage.cells, here slot 0 (slot 1 holds the
     * bootstrap handle), and links it on first call by running c with a lookup, a name and the
     * (int, long) String type.
     */
    private static String decodeSite0(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                // keep stores only the first value for a slot, so concurrent first calls end up
                // with the same call site; a LinkageError is stored too and rethrown by every
                // later call instead of relinking.
                site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exact types: the int and long arguments and the String cast fit
            // decryptType, which site already checked against the target.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            // Whatever the target throws, including the checked exceptions declared by a, is
            // rethrown unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches a handle to c in slot 1; reflective failures are converted to the matching
     * LinkageError so they can be stored and replayed like linking failures.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandFilter2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                site = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters (Lookup, String, MethodType) with an Object result; findStatic
        // needs this exact shape.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // The (int, long) String shape of a, used both to request each call site and to check the
        // target it returns.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int text, long key) {
        // Slot 2; it passes the same name as decodeSite0, which does not matter because c uses the
        // name only for error text.
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite2(int text, long key) {
        // Slot 3, linked and invoked like decodeSite0.
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite3(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite4(int text, long key) {
        // Slot 5; its index argument arrives already masked with site4IndexMask, which leaves it
        // unchanged.
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite5(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite6(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite7(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite8(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite9(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite10(int text, long key) {
        // Slot 11; the slots run from 2 to 17 in the order the helpers are declared, whatever
        // number their names carry.
        CallSiteLinkage site = CallSiteLinkage.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite11(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite12(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite13(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite14(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(15);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite15(int text, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(16);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite16(int text, long key) {
        // Slot 17, the last of the 18 slots in CallSiteLinkage.cells.
        CallSiteLinkage site = CallSiteLinkage.cells.get(17);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError linkageError) {
                site = CallSiteLinkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(text, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, one holder per slot
     * of cells; the 18 slots cover slots 0 to 17 used by the helpers above.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet with null as the expected value lets the first store win, and the
            // re-read returns whichever holder won, not necessarily the one built here.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // Replays a stored linking failure on every access, throwing the same error instance
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap method the way the JVM does for a dynamic call site: the result must be
         * a CallSite whose target type equals arguments[2], the requested MethodType, or linking
         * fails.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Variant for constant values: the bootstrap must take at least two parameters
                // with a Lookup first, and its result passes through an identity handle of the
                // class in arguments[2], which checks or converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // Converts a reflective exception into the LinkageError a failed JVM link would
            // report: a LinkageError cause is returned as it is, and otherwise IllegalAccess,
            // NoSuchMethod and NoSuchField map to their Error forms and anything else to
            // IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause if there is one, else the exception
            // itself, so the stack trace is kept.
            linkageError.initCause((error.getCause() == null) ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow, for callers of the linkage helpers; it never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
