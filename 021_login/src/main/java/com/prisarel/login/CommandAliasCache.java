/*
 * Registers a plugin's commands for each AliasKind using names, aliases, descriptions and enabled
 * flags read from the host's settings, and keeps three lookup tables built from the result:
 * knownNames, blockedNames and aliasEntries (alias to kind). refreshAll runs clearAll and then
 * registerKind for each kind, and onCommandUpdate starts that rebuild when the host reports a
 * change. Settings keys and fixed strings come from the linkedStringN helpers. Each helper links a
 * MutableCallSite once through CallSiteLinkage and the bootstrap c, and the call site's target a
 * decrypts a Base64 entry of encodedStrings and caches it in decodedStrings. The static
 * initializer fills every numeric field and both arrays before any of this runs.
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
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

/**
 * Builds command registrations per AliasKind from the host's settings and keeps lookup sets of the
 * resulting names. refreshAll rebuilds knownNames, blockedNames and aliasEntries.
 */
public class CommandAliasCache implements ResultCallback2 {

    /**
     * Base64 text per slot, read by a; filled by initEncodedStrings during class initialization.
     */
    private static String[] encodedStrings;
    /**
     * Per-slot cache of decrypted text; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Array lengths, set in the static initializer just before both arrays are allocated; an index
     * at or past them makes a throw ArrayIndexOutOfBoundsException.
     */
    private static int decodedCapacity;
    private static int encodedCapacity;

    // String-table indexes, decryption keys and flag values, computed in the static initializer.
    private static int sectionIndex = (0 >>> 121 | 0 << -121) & ~0;
    /**
     * Fields named KeyHigh and KeyLow are combined with XOR at each call site (for example
     * listKeyHigh ^ listKeyLow) before they reach a linkedStringN helper; a key without a pair is
     * passed as it is.
     */
    private static long sectionKey;
    private static long stringSeed;
    /**
     * Read as enabledByDefault != 0 to seed enabled in registerKind; the FIXED branch never
     * reassigns enabled, so FIXED kinds keep this value.
     */
    private static int enabledByDefault;
    private static int enabledIndex;
    private static long enabledKey;
    private static int fallbackIndex;
    private static long fallbackKeyHigh;
    private static long fallbackKeyLow;
    private static int fallbackDefault;
    private static int listIndex;
    private static long listKeyHigh;
    private static long listKeyLow;
    private static int aliasIndex;
    private static int aliasIndexMask;
    private static long aliasKey;
    private static int descriptionIndex;
    private static long descriptionKeyHigh;
    private static long descriptionKeyLow;
    private static int defaultDescriptionIndex;
    private static long defaultDescriptionKeyHigh;
    private static long defaultDescriptionKeyLow;
    /**
     * The five *Case fields and unmatchedCase feed the second switch in registerKind; an id that
     * equals none of the five strings keeps unmatchedCase, and any value outside 0 to 4 leaves the
     * labeled settings block with enabled unchanged.
     */
    private static int unmatchedCase;
    private static int firstSpecialIndex;
    private static long firstSpecialKey;
    private static int firstSpecialCase;
    private static int secondSpecialIndex;
    private static long secondSpecialKey;
    private static int secondSpecialCase;
    private static int thirdSpecialIndex;
    private static long thirdSpecialKeyHigh;
    private static long thirdSpecialKeyLow;
    private static int thirdSpecialCase;
    private static int fourthSpecialIndex;
    private static long fourthSpecialKeyHigh;
    private static long fourthSpecialKeyLow;
    private static int fourthSpecialCase;
    private static int fifthSpecialIndex;
    private static long fifthSpecialKey;
    private static int fifthSpecialCase;
    /**
     * Assigned to enabled, as != 0, when the matching toggle applies in registerKind.
     */
    private static int disabledFirst;
    private static int disabledSecond;
    private static int disabledOverride;
    private static int disabledShared;
    private static int fixedNameIndex;
    private static int fixedNameIndexMask;
    private static long fixedNameKey;
    private static int fixedDescriptionIndex;
    private static long fixedDescriptionKeyHigh;
    private static long fixedDescriptionKeyLow;
    /**
     * singleNameLimit, extraNamesStart and primaryNameSlot are positions and sizes in the
     * configured name list used by registerKind.
     */
    private static int singleNameLimit;
    private static int extraNamesStart;
    private static int primaryNameSlot;
    /**
     * Character codes, cast to char, placed before and after the lower-cased host name to build
     * the namespaced delimiter in registerKind.
     */
    private static int namespaceStart;
    private static int namespaceEnd;
    /**
     * isBlocked returns blockedResult != 0 for a name already in blockedNames.
     */
    private static int blockedResult;
    /**
     * Length of the empty Object array passed to PluginSettings.COMMANDS.getList.
     */
    private static int settingArgCount;
    private static int specialEntryIndex;
    private static long specialEntryKeyHigh;
    private static long specialEntryKeyLow;
    /**
     * Only bit 0 of these is read, through & 1, to choose the noneMatch predicate's result in
     * isBlocked.
     */
    private static int matchFlag;
    private static int noMatchFlag;
    /**
     * Prefix characters put before each lower-cased alias when it is added to blockedNames and
     * knownNames.
     */
    private static int blockedPrefixChar;
    private static int knownPrefixChar;

    /**
     * Host whose settings, name and registration every kind uses; set once in the constructor.
     */
    private final PluginHost2 commandContext;
    /**
     * Lower-cased alias to the kind that registered it; a later kind in AliasKind order overwrites
     * an earlier one with the same alias.
     */
    private final Map<String, AliasKind> aliasEntries = new ConcurrentHashMap<>();
    /**
     * Lombok generates getKnownNames, which returns this same concurrent set, so readers see
     * entries change as refreshAll clears and refills it.
     */
    @Getter
    private final Set<String> knownNames = ConcurrentHashMap.newKeySet();
    /**
     * Checked first by isBlocked; filled only for kinds whose isRestricted is true.
     */
    private final Set<String> blockedNames = ConcurrentHashMap.newKeySet();
    /**
     * EnumMap is not thread-safe, so registerKind and clearAll touch it only inside synchronized
     * (entriesByKind).
     */
    private final EnumMap<AliasKind, ModuleLifecycle> entriesByKind = new EnumMap<>(AliasKind.class);

    static {
        // Every numeric field is computed here from reversed or rotated constants, and the arrays
        // are allocated last so that initEncodedStrings can write into them; sectionIndex gets its
        // value from its own declaration, which runs before this block.
        sectionKey = Long.reverse(8894426753055579721L);
        enabledByDefault = Integer.reverse(Integer.MIN_VALUE);
        enabledIndex = Integer.reverse(Integer.MIN_VALUE);
        enabledKey = Long.reverse(8894426753055579721L);
        fallbackIndex = 128 >>> 38 | 128 << -38;
        fallbackKeyHigh = Long.reverse(-3931824985695592887L);
        fallbackKeyLow = Long.reverse(-5620492334958379008L);
        fallbackDefault = Integer.reverse(Integer.MIN_VALUE);
        listIndex = Integer.reverse(-1073741824);
        listKeyHigh = Long.reverse(-3931824985695592887L);
        listKeyLow = Long.reverse(-5620492334958379008L);
        aliasIndex = (131072 >>> 143 | 131072 << -143) & ~0;
        aliasIndexMask = -1 >>> 128 | -1 << -128;
        aliasKey = Long.reverse(8894426753055579721L);
        descriptionIndex = Integer.reverse(-1610612736);
        descriptionKeyHigh = Long.reverse(-3931824985695592887L);
        descriptionKeyLow = Long.reverse(-5620492334958379008L);
        defaultDescriptionIndex = Integer.reverse(1610612736);
        defaultDescriptionKeyHigh = Long.reverse(-3931824985695592887L);
        defaultDescriptionKeyLow = Long.reverse(-5620492334958379008L);
        unmatchedCase = -1 >>> 183 | -1 << ~183 + 1;
        firstSpecialIndex = Integer.reverse(-536870912);
        firstSpecialKey = Long.reverse(8894426753055579721L);
        firstSpecialCase = Integer.reverse(0);
        secondSpecialIndex = Integer.reverse(268435456);
        secondSpecialKey = Long.reverse(8894426753055579721L);
        secondSpecialCase = Integer.reverse(Integer.MIN_VALUE);
        thirdSpecialIndex = Integer.reverse(-1879048192);
        thirdSpecialKeyHigh = Long.reverse(-3931824985695592887L);
        thirdSpecialKeyLow = Long.reverse(-5620492334958379008L);
        thirdSpecialCase = Integer.reverse(1073741824);
        fourthSpecialIndex = Integer.reverse(1342177280);
        fourthSpecialKeyHigh = Long.reverse(-3931824985695592887L);
        fourthSpecialKeyLow = Long.reverse(-5620492334958379008L);
        fourthSpecialCase = (98304 >>> 47 | 98304 << -47) & ~0;
        fifthSpecialIndex = (46137344 >>> 182 | 46137344 << ~182 + 1) & ~0;
        fifthSpecialKey = Long.reverse(8894426753055579721L);
        fifthSpecialCase = Integer.reverse(536870912);
        disabledFirst = Integer.reverse(0);
        disabledSecond = Integer.reverse(0);
        disabledOverride = (0 >>> 165 | 0 << ~165 + 1) & ~0;
        disabledShared = 0 >>> 229 | 0 << -229;
        fixedNameIndex = Integer.reverse(805306368);
        fixedNameIndexMask = Integer.reverse(-1);
        fixedNameKey = Long.reverse(8894426753055579721L);
        fixedDescriptionIndex = Integer.reverse(-1342177280);
        fixedDescriptionKeyHigh = Long.reverse(-3931824985695592887L);
        fixedDescriptionKeyLow = Long.reverse(-5620492334958379008L);
        singleNameLimit = (268435456 >>> 252 | 268435456 << -252) & ~0;
        extraNamesStart = Integer.reverse(Integer.MIN_VALUE);
        primaryNameSlot = (0 >>> 133 | 0 << -133) & ~0;
        namespaceStart = Integer.reverse(-201326592);
        namespaceEnd = Integer.reverse(1543503872);
        blockedResult = (0 >>> 120 | 0 << -120) & ~0;
        settingArgCount = 0 >>> 79 | 0 << ~79 + 1;
        specialEntryIndex = Integer.reverse(1879048192);
        specialEntryKeyHigh = Long.reverse(-3931824985695592887L);
        specialEntryKeyLow = Long.reverse(-5620492334958379008L);
        matchFlag = Integer.reverse(Integer.MIN_VALUE);
        noMatchFlag = Integer.reverse(0);
        blockedPrefixChar = (376 >>> 163 | 376 << ~163 + 1) & ~0;
        knownPrefixChar = Integer.reverse(-201326592);
        decodedCapacity = Integer.reverse(-268435456);
        encodedCapacity = Integer.reverse(-268435456);
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        // Runs last because it writes into encodedStrings, which must already exist; any failure
        // inside it propagates and aborts class initialization.
        initEncodedStrings();
    }

    @Override
    public void onCommandUpdate(PluginHost2 host, boolean batch) {
        // The rebuild depends only on the status type: anything other than ActionType.UNCHANGED
        // triggers it.
        if (host.getStatus().getType() != ActionType.UNCHANGED) refreshAll();
    }

    public void refreshAll() {
        // Clears first, so names from a kind that is now disabled drop out of knownNames,
        // blockedNames and aliasEntries.
        clearAll();
        // Kinds register in AliasKind declaration order, and that order decides which kind wins in
        // aliasEntries when two kinds share an alias.
        for (AliasKind kind : AliasKind.values()) {
            registerKind(kind);
        }
    }

    /**
     * A name in blockedNames returns blockedResult != 0, which is false because blockedResult is
     * 0. Otherwise the answer comes from the COMMANDS setting list: the result is true only when
     * no non-empty entry equals k or the special entry string. For example, with the list ["",
     * "spawn"], k "spawn" matches and returns false, while k "home" (if it is not the special
     * string) returns true. k must not be null, because k::equals throws NullPointerException as
     * soon as it is evaluated.
     */
    public boolean isBlocked(String k) {
        if (blockedNames.stream().anyMatch(k::equals)) {
            return blockedResult != 0;
        }
        // matchFlag has bit 0 set and noMatchFlag does not, so the predicate is true exactly for a
        // non-empty matching entry; equals is case-sensitive.
        return PluginSettings.COMMANDS.getList(new Object[settingArgCount]).stream().noneMatch(entry -> !entry.isEmpty() && (entry.equals(linkedString0(specialEntryIndex, specialEntryKeyHigh ^ specialEntryKeyLow)) || k.equals(entry)) ? (matchFlag & 1) != 0 : (noMatchFlag & 1) != 0);
    }

    /**
     * Returns null for an alias that no enabled kind registered, or before the first refreshAll;
     * the key is the lower-cased alias without any prefix.
     */
    @Nullable
    public AliasKind getKind(String name) {
        return aliasEntries.get(name);
    }

    /**
     * Reads one kind's settings, may turn the kind off through config toggles, and if it stays
     * enabled configures and registers its command and records its names. Every settings key is
     * prefix, which is a section string plus the kind id, followed by a per-setting suffix.
     */
    private void registerKind(AliasKind kind) {
        SettingsReader reader = commandContext.getSettings();
        String id = kind.getId();
        AbstractCommand2 command = kind.getCommand();
        boolean restricted = kind.isRestricted();
        String prefix = linkedString1(sectionIndex, sectionKey) + id;
        boolean enabled = enabledByDefault != 0;
        String aliasSetting = null;
        List<String> list;
        String description;
        // The labeled block lets the toggle switch leave early with break settings, which skips
        // the SHARED_TOGGLE check below.
        settings: {
            if (kind != AliasKind.FIXED) {
                // The second argument is the default given to getBoolean: the boolean stored under
                // a second key, which itself defaults to fallbackDefault != 0.
                enabled = reader.getBoolean(prefix + linkedString2(enabledIndex, enabledKey), reader.getBoolean(prefix + linkedString3(fallbackIndex, fallbackKeyHigh ^ fallbackKeyLow), fallbackDefault != 0));
                list = reader.getStringList(prefix + linkedString4(listIndex, listKeyHigh ^ listKeyLow));
                // May be null; only a non-null value is added as an alias further down.
                aliasSetting = reader.getString(prefix + linkedString5(aliasIndex & aliasIndexMask, aliasKey));
                description = reader.getStringOrDefault(prefix + linkedString6(descriptionIndex, descriptionKeyHigh ^ descriptionKeyLow), linkedString7(defaultDescriptionIndex, defaultDescriptionKeyHigh ^ defaultDescriptionKeyLow));
                // Toggles are consulted only when the settings left the kind enabled; a kind that
                // is already off stays off.
                if (enabled) {
                    String switchKey = id;
                    int caseIndex = unmatchedCase;
                    // Switching on hashCode and then confirming with equals maps the id to a case
                    // number while guarding against two ids sharing a hash; an id that matches
                    // none keeps unmatchedCase.
                    switch (switchKey.hashCode()) {
                        case -1548612125: {
                            if (switchKey.equals(linkedString8(thirdSpecialIndex, thirdSpecialKeyHigh ^ thirdSpecialKeyLow))) {
                                caseIndex = thirdSpecialCase;
                            }
                            break;
                        }
                        case -318452137: {
                            if (switchKey.equals(linkedString9(fourthSpecialIndex, fourthSpecialKeyHigh ^ fourthSpecialKeyLow))) {
                                caseIndex = fourthSpecialCase;
                            }
                            break;
                        }
                        case 96619420: {
                            if (switchKey.equals(linkedString10(secondSpecialIndex, secondSpecialKey))) {
                                caseIndex = secondSpecialCase;
                            }
                            break;
                        }
                        case 1082600804: {
                            if (switchKey.equals(linkedString11(fifthSpecialIndex, fifthSpecialKey))) {
                                caseIndex = fifthSpecialCase;
                            }
                            break;
                        }
                        case 1671380268: {
                            if (switchKey.equals(linkedString12(firstSpecialIndex, firstSpecialKey))) {
                                caseIndex = firstSpecialCase;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // Cases 0 and 1 leave the block after their own toggle. Cases 2 and 3 may
                    // disable the kind through OVERRIDE_TOGGLE and then reach the SHARED_TOGGLE
                    // check, and case 4 goes straight to that check. Any other value leaves the
                    // block with enabled unchanged.
                    switch (caseIndex) {
                        case 0: {
                            if (!ConfigFlags.PRIMARY_TOGGLE.isEnabled()) {
                                enabled = disabledFirst != 0;
                            }
                            break settings;
                        }
                        case 1: {
                            if (!ConfigFlags.SECONDARY_TOGGLE.isEnabled()) {
                                enabled = disabledSecond != 0;
                            }
                            break settings;
                        }
                        case 2:
                        case 3: {
                            // Unlike the other toggles, this one changes enabled when the flag is
                            // on rather than off.
                            if (ConfigKey.OVERRIDE_TOGGLE.isEnabled()) {
                                enabled = disabledOverride != 0;
                            }
                            break;
                        }
                        case 4:
                            break;
                        default:
                            break settings;
                    }
                    // Reached only from cases 2, 3 and 4.
                    if (!ConfigKey.SHARED_TOGGLE.isEnabled()) {
                        enabled = disabledShared != 0;
                    }
                }
            } else {
                // FIXED kinds read no settings: they get one fixed name, a fixed description and
                // no alias, and enabled keeps enabledByDefault.
                list = Collections.singletonList(linkedString13(fixedNameIndex & fixedNameIndexMask, fixedNameKey));
                description = linkedString14(fixedDescriptionIndex, fixedDescriptionKeyHigh ^ fixedDescriptionKeyLow);
            }
        }
        if (enabled) {
            // An empty configured list falls back to the kind id as the only name.
            if (list.isEmpty()) {
                list = Collections.singletonList(id);
            } else if (list.size() > singleNameLimit) {
                command.setSubCommands(new ArrayList<>(list).subList(extraNamesStart, list.size()));
            }
            if (aliasSetting != null) command.addAlias(aliasSetting);
            command.setDescription(description);
            // The list is non-empty here because of the fallback above, so reading primaryNameSlot
            // for the permission has an element to return.
            command.setPermission(list.get(primaryNameSlot));
            // The host name is lower-cased with Locale.ENGLISH so the result does not change with
            // the default locale (a Turkish locale would map "I" to a dotless i). The delimiter is
            // added to knownNames for each enabled kind, but the set keeps only one copy.
            String delimiter = (char) namespaceStart + commandContext.getName().toLowerCase(Locale.ENGLISH) + (char) namespaceEnd;
            knownNames.add(delimiter);
            // Each name is lower-cased before use, so "Login" and "login" end up as one alias
            // entry.
            list.stream().map(it -> it.toLowerCase(Locale.ENGLISH)).forEach(alias -> {
                // Restricted kinds put each alias into blockedNames twice, once after the prefix
                // character and once after the namespaced delimiter, so both spellings are caught.
                if (restricted) {
                    String cmd = (char) blockedPrefixChar + alias;
                    blockedNames.add(cmd);
                    blockedNames.add(delimiter + alias);
                }
                knownNames.add((char) knownPrefixChar + alias);
                aliasEntries.put(alias, kind);
            });
            // Uses the same lock as clearAll; the lifecycle returned by register replaces any
            // entry this kind left from an earlier refresh.
            synchronized (entriesByKind) {
                entriesByKind.put(kind, command.register(commandContext));
            }
        }
    }

    /**
     * Empties the three name tables and calls onStart on every stored lifecycle. entriesByKind
     * itself keeps its entries, and registerKind replaces them per kind. Readers running between
     * clearAll and the refill can see empty sets.
     */
    public void clearAll() {
        knownNames.clear();
        blockedNames.clear();
        aliasEntries.clear();
        synchronized (entriesByKind) {
            entriesByKind.forEach((aliasKind, lifecycleListener) -> lifecycleListener.onStart());
        }
    }

    /**
     * Fills encodedStrings during class initialization; each slot gets the result of a
     * StringDecoder7 call with its own arguments.
     */
    private static void initEncodedStrings() {
        try {
            stringSeed = -7891475209895872877L;
            // The XOR of stringSeed and a fixed mask gives the 64-bit value that becomes the
            // DESKeySpec bytes below.
            long key = stringSeed ^ 0xF38044536E658925L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken high byte first: byte i is bits 63-8i down to 56-8i, so a key of
            // 0x0102030405060708 gives bytes 01, 02 and so on up to 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(spec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            int passes = 1;
            for (int idx = 0; idx < passes; idx++) {
                switch (idx) {
                    case 0:
                        // Slot numbers here are the same indexes that the linkedStringN helpers
                        // later pass to a.
                        encodedStrings[0] = StringDecoder7.B("\u015a\u015d\u017b\u014f\u017f\u014c\u0162\u014d\u013b\u0152\u0179\u0153\u0146\u0189\u0169\u015f\u017e\u015e\u0185\u0157\u0170\u0169\u0156\u0157", (byte) 66, 66);
                        encodedStrings[1] = StringDecoder7.A("\u0150\u0139\u0175\u016e\u015e\u0171\u013a\u017b\u014c\u0156\u0152\u014b", (byte) 66, 65);
                        encodedStrings[2] = StringDecoder7.F("\u054b\u0569\u054e\u056f\u0551\u0547\u0547\u0574\u057b\u0554\u057c\u054d\u0582\u0565\u0584\u0562\u055d\u0576\u055a\u056a\u0581\u057a\u0551\u0552", (byte) 66, 70);
                        encodedStrings[3] = StringDecoder7.F("\u0570\u0552\u0549\u0531\u0544\u0565\u0573\u053d\u054d\u0577\u053a\u0550\u0552\u056f\u0554\u0564\u057d\u0578\u0584\u054a\u0558\u057a\u0551\u0552", (byte) 66, 70);
                        encodedStrings[4] = StringDecoder7.C("\u04e2\u04e4\u04c2\u04cb\u04d6\u04f8\u04b5\u04d8\u04bc\u04f7\u04fe\u04ba\u04d8\u04d6\u04d0\u04bd\u04f0\u04bb\u04c5\u04e1\u04f4\u04f7\u04ce\u04cf", (byte) 66, 67);
                        encodedStrings[5] = StringDecoder7.C("\u04bc\u04cd\u04d0\u04f2\u04d3\u04f3\u04e4\u04cd\u04ce\u04d4\u04b7\u04ba\u04f5\u04d6\u04d5\u0503\u04d4\u04d1\u04e5\u04c5\u0500\u04e1\u04ce\u04cf", (byte) 66, 67);
                        encodedStrings[6] = StringDecoder7.A("\u0138\u017a\u015b\u014e\u015a\u0177\u0141\u0164\u0162\u017b\u0141\u0185\u0144\u0189\u014a\u0167\u0188\u018b\u0176\u0163\u017f\u014f\u017c\u0162\u0187\u0169\u0169\u0180\u018a\u019a\u0153\u0196\u0192\u0155\u0155\u0157\u0197\u016a\u0170\u0155\u0184\u0180\u017d\u0186\u015f\u017e\u0194\u01ac\u01ac\u0198\u016e\u01a8\u016a\u0179\u0176\u0177", (byte) 66, 65);
                        encodedStrings[7] = StringDecoder7.D("\u04e0\u04cd\u04c3\u04f7\u04e4\u04f3\u04f1\u04fa\u04cb\u04b7\u04de\u04c3", (byte) 66, 68);
                        encodedStrings[8] = StringDecoder7.A("\u0154\u017a\u0146\u0176\u0158\u0175\u015a\u017b\u016f\u0145\u0178\u014b", (byte) 66, 65);
                        encodedStrings[9] = StringDecoder7.E("\u0560\u0536\u0557\u0533\u0531\u0545\u0545\u055b\u0531\u056e\u057b\u0546", (byte) 66, 69);
                        encodedStrings[10] = StringDecoder7.B("\u0155\u0172\u013b\u0167\u014c\u014e\u014f\u016f\u016e\u0151\u015a\u014b", (byte) 66, 66);
                        encodedStrings[11] = StringDecoder7.E("\u0535\u0569\u0534\u054b\u0558\u0535\u054b\u0553\u054b\u055f\u0573\u0546", (byte) 66, 69);
                        encodedStrings[12] = StringDecoder7.D("\u04ee\u04eb\u04ae\u04d2\u04e5\u04e2\u04ee\u04c4\u04e9\u04ef\u04ca\u04c3", (byte) 66, 68);
                        encodedStrings[13] = StringDecoder7.D("\u04ef\u04b3\u04f3\u04c1\u04d5\u04f7\u04b0\u04b4\u04cd\u04ca\u04c6\u04fa\u04f9\u04d2\u04d3\u04e0\u04bc\u04f9\u04f7\u04e1\u04e6\u04e1\u04fc\u0503\u050d\u0506\u04ca\u04fd\u04e9\u04c9\u04ef\u0501", (byte) 66, 68);
                        encodedStrings[14] = StringDecoder7.D("\u04c4\u04ea\u04b3\u04ad\u04d0\u04d3\u04e2\u04e3\u04fa\u04f9\u04ce\u04c3", (byte) 66, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u04d2\u04d5\u04f3\u04c7\u04f7\u04c4\u04da\u04c5\u04b3\u04ca\u04f1\u04b1\u04bb\u04ef\u04bc\u04f3\u04b6\u04f8\u04be\u04e3\u04e6\u04f7\u04ce\u04cf", (byte) 66, 67);
                        encodedStrings[1] = StringDecoder7.D("\u04c7\u04d5\u04c6\u04ae\u04ea\u04c2\u04ee\u04cc\u04e6\u04ee\u04f4\u04ba\u04d5\u04c1\u04d7\u04ed\u0503\u04e1\u0505\u04e5\u04f6\u04f7\u04ce\u04cf", (byte) 66, 68);
                        encodedStrings[2] = StringDecoder7.F("\u054b\u0569\u054e\u056f\u0551\u0547\u0547\u0574\u057b\u0554\u057b\u0570\u0584\u0585\u057b\u0560\u053f\u0583\u0573\u055e\u0562\u057a\u0551\u0552", (byte) 66, 70);
                        encodedStrings[3] = StringDecoder7.F("\u0570\u0552\u0549\u0531\u0544\u0565\u0573\u053d\u054d\u0577\u0538\u0560\u055f\u0550\u0586\u057a\u057b\u0543\u055b\u0543\u058a\u0554\u0551\u0552", (byte) 66, 70);
                        encodedStrings[4] = StringDecoder7.C("\u04e2\u04e4\u04c2\u04cb\u04d6\u04f8\u04b5\u04d8\u04bc\u04f7\u04fc\u04fd\u04f1\u04c9\u04cc\u04fa\u04ba\u04f3\u04be\u04f8\u04dd\u04f7\u04ce\u04cf", (byte) 66, 67);
                        encodedStrings[5] = StringDecoder7.F("\u053f\u0550\u0553\u0575\u0556\u0576\u0567\u0550\u0551\u0557\u0538\u056a\u0554\u0565\u057f\u0559\u0560\u0588\u0581\u053c\u053d\u0554\u0585\u057a\u055e\u057e\u055e\u055e\u058b\u058e\u054b\u0566", (byte) 66, 70);
                        encodedStrings[6] = StringDecoder7.C("\u04b0\u04f2\u04d3\u04c6\u04d2\u04ef\u04b9\u04dc\u04da\u04f3\u04b9\u04fd\u04bc\u0501\u04c2\u04df\u0500\u0503\u04ee\u04db\u04f7\u04c7\u04f4\u04da\u04ff\u04e1\u04e1\u04f8\u0502\u0512\u04cb\u050e\u050a\u04cd\u04cd\u04cf\u050f\u04e2\u04e8\u04cd\u04fc\u04f8\u04f3\u04d8\u04fa\u04e0\u04f4\u0517\u051d\u04df\u0503\u04f9\u04e0\u04e3\u04e0\u04fe\u0516\u04ed\u04fd\u04f7\u0505\u04ea\u0500\u051e", (byte) 66, 67);
                        encodedStrings[7] = StringDecoder7.F("\u0560\u0571\u0570\u0547\u0555\u055d\u056a\u0566\u0578\u0573\u0538\u0541\u053f\u055e\u057c\u0574\u0585\u0555\u0579\u0587\u0547\u0564\u0551\u0552", (byte) 66, 70);
                        encodedStrings[8] = StringDecoder7.F("\u0543\u0570\u052b\u0551\u056e\u0566\u0579\u057f\u0548\u053e\u054d\u053a\u057f\u057d\u054e\u0552\u0565\u0553\u0551\u0552\u055d\u0564\u0551\u0552", (byte) 66, 70);
                        encodedStrings[9] = StringDecoder7.B("\u0138\u0134\u0157\u015e\u015e\u0160\u0159\u014d\u0154\u0150\u0150\u0171\u0182\u0176\u0144\u0163\u017f\u016b\u0157\u0141\u0190\u017f\u0156\u0157", (byte) 66, 66);
                        encodedStrings[10] = StringDecoder7.A("\u015d\u0133\u017f\u0179\u0176\u016d\u0156\u0183\u014d\u013e\u017a\u0155\u0143\u0188\u0155\u0164\u0142\u0167\u0182\u0179\u016c\u018f\u0156\u0157", (byte) 66, 65);
                        encodedStrings[11] = StringDecoder7.C("\u04c0\u04d1\u04c6\u04f6\u04af\u04b7\u04ec\u04e7\u04d1\u04c7\u04fe\u04c7\u04b6\u04ea\u04b4\u04e4\u0501\u04fc\u04e7\u04e0\u04f7\u04d1\u04ce\u04cf", (byte) 66, 67);
                        encodedStrings[12] = StringDecoder7.D("\u04e6\u04b2\u04ac\u04d0\u04c6\u04b6\u04b7\u04f4\u04ae\u04c7\u04e8\u04d1\u04ff\u04e9\u04b8\u04b5\u0505\u04be\u0506\u0500\u0501\u04e1\u04ce\u04cf", (byte) 66, 68);
                        encodedStrings[13] = StringDecoder7.A("\u0177\u013b\u017b\u0149\u015d\u017f\u0138\u013c\u0155\u0152\u014e\u0182\u0181\u015a\u015b\u0168\u0144\u0181\u017f\u0169\u016e\u017b\u018e\u016e\u0163\u0151\u0186\u0162\u0191\u0153\u016e\u018e\u0179\u0155\u0154\u0177\u019f\u0192\u0194\u018f\u019c\u0180\u0186\u016b", (byte) 66, 65);
                        encodedStrings[14] = StringDecoder7.C("\u04cb\u04c3\u04b6\u04c4\u04b7\u04f5\u04f0\u04fc\u04f0\u04c8\u04ec\u04c3", (byte) 66, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u04e6\u04af\u04d1\u04d2\u04ed\u04b5\u04ec\u04f1\u04cf\u04f5\u04f4\u04b8\u04de\u04d8\u0502\u04d4\u04f4\u04d3\u04fa\u04fd\u04c7\u04f7\u0500\u04f7\u04e7\u04fc\u0503\u04ec\u04cb\u050f\u0512\u04ef", (byte) 66, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0562\u056e\u056d\u0557\u0534\u054d\u0550\u055c\u0579\u0548\u057b\u053a\u056f\u055a\u0565\u055f\u053e\u0540\u0584\u0578\u0542\u058a\u0551\u0552", (byte) 66, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original Throwable as it is, checked or not, so class
            // initialization fails with the real cause.
            throw sneakyThrow(throwable);
        }
    }

    // Found by name ("a") from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x4D and a fixed 64-bit mask, and the mixed value becomes
        // the eight DES key bytes.
        long mixedKey = key ^ 0x4DL ^ 0xF38044536E658925L;
        // Only the first request for a slot decrypts, and later calls return the cached string;
        // concurrent first calls may each decrypt and store the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A missing cipher or key factory becomes an unchecked RuntimeException, so
                // callers get no checked exception for it.
                throw new RuntimeException(StringDecoder7.A("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u0448\u0461\u0464\u046a\u0469\u0465\u0449\u046a\u0461\u0478\u0474\u0447", (byte) 12, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same high-byte-first layout as in initEncodedStrings.
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            DESKeySpec dESKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(dESKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivParameterSpec);
            // The slot holds Base64 text, and decoding it gives the ciphertext; doFinal throws
            // BadPaddingException when the key and data do not fit together.
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decodedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Only stores the host; the tables stay empty until refreshAll runs.
     */
    public CommandAliasCache(PluginHost2 commandContext) {
        this.commandContext = commandContext;
    }

    /**
     * isBlocked uses this helper to get the special entry string; it works the same way as the
     * other linkedStringN helpers, through cell 0.
     */
    private static String linkedString0(int index, long key) {
        // Reads the cell first so that linking happens only once per cell; later calls reuse the
        // stored call site.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // A LinkageError during linking is stored in the cell instead, so every later call
                // rethrows that same error without trying again.
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㾀", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String signature; site has already
            // checked the target against linkedStringType.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // pass rethrows whatever the target threw without wrapping it.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The (Lookup, String, MethodType) to Object signature under which c is looked up.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, the shape of a and of every linkedStringN call site.
     */
    private static MethodType linkedStringType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cached in cell 1 and shared by all linkedStringN helpers; a failed lookup is turned into a
     * LinkageError by failure and kept in the cell, so each later call throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CommandAliasCache.class, "c", CommandAliasCache.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Cell 2; supplies the settings section that registerKind puts in front of each kind id.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㾀", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Because of erasure the cast to T is unchecked, so any Throwable leaves without being
     * declared; the RuntimeException return type only lets callers write throw sneakyThrow(...),
     * since the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Call-site bootstrap, found by name ("c") from bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Looks up the static string method by name, using a type parsed from a descriptor
            // string with this class's loader, then adapts it with asType to the requested type
            // and wraps it in a MutableCallSite; the string argument appears only in the error
            // message.
            return new MutableCallSite(lookup.findStatic(CommandAliasCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0501\u0523\u0525\u0505\u0529\u0548\u0540\u0556\u0542\u0511\u054f\u0545\u0553\u054d\u0516\u053b\u055d\u055c\u0554\u055a\u0554\u0529", (byte) 29, 69), CommandAliasCache.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.B("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u046a\u0483\u0486\u048c\u048b\u0487\u046b\u048c\u0483\u049a\u0496\u0469\u0110", (byte) 29, 66) + string + StringDecoder7.F("\u0513", (byte) 29, 70) + methodType.toString(), e);
        }
    }

    /**
     * Cell 3; gives the enabled-setting key suffix in registerKind.
     */
    private static String linkedString2(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㾃", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 4; gives the fallback enabled key.
     */
    private static String linkedString3(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㾆", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 5; gives the name-list key.
     */
    private static String linkedString4(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㾉", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 6; gives the alias key.
     */
    private static String linkedString5(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㾌", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 7; gives the description key.
     */
    private static String linkedString6(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "㾏", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 8; gives the default description.
     */
    private static String linkedString7(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 9; gives the id string that selects thirdSpecialCase.
     */
    private static String linkedString8(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 10; gives the id string that selects fourthSpecialCase.
     */
    private static String linkedString9(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 11; gives the id string that selects secondSpecialCase.
     */
    private static String linkedString10(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 12; gives the id string that selects fifthSpecialCase.
     */
    private static String linkedString11(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 13; gives the id string that selects firstSpecialCase.
     */
    private static String linkedString12(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 14; gives the single name used for FIXED kinds.
     */
    private static String linkedString13(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 15, the last of the sixteen; gives the FIXED description.
     */
    private static String linkedString14(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", linkedStringType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds one stored result per linking cell: either a value (a call site or a method handle) or
     * the LinkageError raised while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * Sixteen cells: 0 and 2 to 15 belong to the linkedStringN helpers, and 1 holds the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first of several racing threads store its
            // result; every caller then returns whatever is in the cell, so all threads share one
            // result per cell.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Throws the stored error instance on each access instead of creating a new one.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Requires the handle to take at least two parameters with a Lookup first, invokes it with
         * the arguments, and passes the result through an identity handle for the Class in
         * arguments[2]; Errors pass through unchanged and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the exception
            // type picks the error: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
            // NoSuchFieldError, and anything else gives IncompatibleClassChangeError. For example,
            // a NoSuchMethodException with no cause becomes a NoSuchMethodError with the same
            // message.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Runs the bootstrap with (lookup, name, type); the type is in arguments[2].
                Object obj = methodHandle.invokeWithArguments(arguments);
                // A result that is not a CallSite, or a CallSite whose target type differs, throws
                // inside the try, so the catch below wraps it in BootstrapMethodError; Errors pass
                // through unchanged.
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)obj).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the linkedStringN helpers so that a
         * target's exceptions reach callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
