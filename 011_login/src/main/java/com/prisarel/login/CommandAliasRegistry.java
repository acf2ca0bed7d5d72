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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class CommandAliasRegistry implements EventListener2 {

    private final AuthPlugin plugin;

    private final EnumMap<Broadcaster, CachedCommand> listeners = new EnumMap<>(Broadcaster.class);

    private final Map<String, Broadcaster> commands;
    private final Set<String> registeredNames;
    private final Set<String> extraNames;

    @Nullable
    public Broadcaster find(String name) {
        return this.commands.get(name);
    }

    public void rebuild() {
        this.reset();
        Broadcaster[] broadcasters = Broadcaster.values();
        int length = broadcasters.length;
        for (int i = loopStart; i < length; i++) {
            this.registerBroadcaster(broadcasters[i]);
        }
    }

    private static int zeroBits = Integer.reverse(0);
    private static long prefixKey = Long.reverse(3837880363527579284L);
    private static long prefixMask = Long.reverse(5620492334958379008L);
    private static int exactMatchFlag = 512 >>> 137 | 512 << ~137 + 1;
    private static int enabledPathIndex = (4096 >>> 172 | 4096 << ~172 + 1) & ~0;
    private static long enabledPathKey = Long.reverse(3837880363527579284L);
    private static long enabledPathMask = Long.reverse(5620492334958379008L);
    private static int legacyPathIndex = Integer.reverse(1073741824);
    private static int legacyPathIndexMask = Integer.reverse(-1);
    private static long legacyPathKey = Long.reverse(8881911946182534804L);
    private static int caseSensitiveFlag = (32 >>> 197 | 32 << ~197 + 1) & ~0;
    private static int aliasesPathIndex = Integer.reverse(-1073741824);
    private static long aliasesPathKey = Long.reverse(3837880363527579284L);
    private static long aliasesPathMask = Long.reverse(5620492334958379008L);
    private static int permissionPathIndex = (2097152 >>> 243 | 2097152 << ~243 + 1) & ~0;
    private static long permissionPathKey = Long.reverse(3837880363527579284L);
    private static long permissionPathMask = Long.reverse(5620492334958379008L);
    private static int bypassPathIndex = Integer.reverse(-1610612736);
    private static long bypassPathKey = Long.reverse(8881911946182534804L);
    private static int bypassDefaultIndex = Integer.reverse(1610612736);
    private static long bypassDefaultKey = Long.reverse(3837880363527579284L);
    private static long bypassDefaultMask = Long.reverse(5620492334958379008L);
    private static int defaultCase = Integer.reverse(-1);
    private static int firstCommandIndex = (224 >>> 165 | 224 << ~165 + 1) & ~0;
    private static long firstCommandKey = Long.reverse(3837880363527579284L);
    private static long firstCommandMask = Long.reverse(5620492334958379008L);
    private static int firstCommandCase = Integer.reverse(0);
    private static int secondCommandIndex = Integer.reverse(268435456);
    private static long secondCommandKey = Long.reverse(3837880363527579284L);
    private static long secondCommandMask = Long.reverse(5620492334958379008L);
    private static int secondCommandCase = (8192 >>> 205 | 8192 << ~205 + 1) & ~0;
    private static int thirdCommandIndex = Integer.reverse(-1879048192);
    private static int thirdCommandIndexMask = -1 >>> 204 | -1 << -204;
    private static long thirdCommandKey = Long.reverse(8881911946182534804L);
    private static int thirdCommandCase = (16384 >>> 109 | 16384 << -109) & ~0;
    private static int fourthCommandIndex = Integer.reverse(1342177280);
    private static long fourthCommandKey = Long.reverse(8881911946182534804L);
    private static int fourthCommandCase = (12 >>> 98 | 12 << ~98 + 1) & ~0;
    private static int fifthCommandIndex = Integer.reverse(-805306368);
    private static long fifthCommandKey = Long.reverse(3837880363527579284L);
    private static long fifthCommandMask = Long.reverse(5620492334958379008L);
    private static int fifthCommandCase = Integer.MIN_VALUE >>> 125 | Integer.MIN_VALUE << -125;
    private static int primaryDisabled = Integer.reverse(0);
    private static int secondaryDisabled = 0 >>> 153 | 0 << -153;
    private static int restrictedDisabled = Integer.reverse(0);
    private static int standardDisabled = 0 >>> 146 | 0 << -146;
    private static int builtinAliasIndex = 100663296 >>> 215 | 100663296 << -215;
    private static long builtinAliasKey = Long.reverse(3837880363527579284L);
    private static long builtinAliasMask = Long.reverse(5620492334958379008L);
    private static int builtinBypassIndex = (872415232 >>> 186 | 872415232 << ~186 + 1) & ~0;
    private static long builtinBypassKey = Long.reverse(3837880363527579284L);
    private static long builtinBypassMask = Long.reverse(5620492334958379008L);
    private static int aliasLimit = (128 >>> 135 | 128 << -135) & ~0;
    private static int extraAliasStart = Integer.reverse(Integer.MIN_VALUE);
    private static int primaryAliasIndex = (0 >>> 19 | 0 << ~19 + 1) & ~0;
    private static int namespacePrefixChar = (3008 >>> 102 | 3008 << -102) & ~0;
    private static int namespaceSuffixChar = Integer.reverse(1543503872);
    private static int extraNameResult = 0 >>> 47 | 0 << ~47 + 1;
    private static int formatArgCount = Integer.reverse(0);
    private static int loopStart = (0 >>> 18 | 0 << ~18 + 1) & ~0;
    private static int specialEntryIndex = (224 >>> 100 | 224 << ~100 + 1) & ~0;
    private static long specialEntryKey = Long.reverse(3837880363527579284L);
    private static long specialEntryMask = Long.reverse(5620492334958379008L);
    private static int matchResult = (2 >>> 225 | 2 << ~225 + 1) & ~0;
    private static int noMatchResult = Integer.reverse(0);
    private static int extraPrefixChar = 192512 >>> 140 | 192512 << -140;
    private static int registeredPrefixChar = 376 >>> 35 | 376 << ~35 + 1;

    // Bootstrap for the linked string sites; it is looked up reflectively by the name "c".
    private static Object c(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(CommandAliasRegistry.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00e5\u0107\u0109\u00e9\u010d\u012c\u0124\u013a\u0126\u00f5\u0133\u0129\u0137\u0131\u00fa\u011f\u0141\u0140\u0138\u013e\u0138\u010d", (byte) 31, 65), CommandAliasRegistry.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0486\u0488\u048f\u0495\u0499\u0493\u0497\u047b\u047f\u0111", (byte) 31, 66) + name + StringDecoder7.E("\u0515", (byte) 31, 69) + type.toString(), exception);
        }
    }

    private void registerBroadcaster(Broadcaster broadcaster) {
        PluginConfig index = this.plugin.getConfig();
        String base = broadcaster.getName();
        CommandSettings settings = broadcaster.getSettings();
        boolean async = broadcaster.isAsync();
        String stem = linkedString0(zeroBits, prefixKey ^ prefixMask) + base;
        boolean allowed = exactMatchFlag != 0;
        String requiredPermission = null;
        String bypassNode;
        List<String> aliases;
        resolve: {
            if (broadcaster != Broadcaster.BUILTIN) {
                allowed = index.getBoolean(stem + linkedString1(enabledPathIndex, enabledPathKey ^ enabledPathMask),
                        index.getBoolean(stem + linkedString2(legacyPathIndex & legacyPathIndexMask, legacyPathKey), caseSensitiveFlag != 0));
                aliases = index.getStringList(stem + linkedString3(aliasesPathIndex, aliasesPathKey ^ aliasesPathMask));
                requiredPermission = index.getString(stem + linkedString4(permissionPathIndex, permissionPathKey ^ permissionPathMask));
                bypassNode = index.getString(stem + linkedString5(bypassPathIndex, bypassPathKey), linkedString6(bypassDefaultIndex, bypassDefaultKey ^ bypassDefaultMask));
                if (allowed) {
                    int commandCase = defaultCase;
                    switch (base.hashCode()) {
                        case -1548612125:
                            if (base.equals(linkedString7(thirdCommandIndex & thirdCommandIndexMask, thirdCommandKey))) {
                                commandCase = thirdCommandCase;
                            }
                            break;
                        case -318452137:
                            if (base.equals(linkedString8(fourthCommandIndex, fourthCommandKey))) {
                                commandCase = fourthCommandCase;
                            }
                            break;
                        case 96619420:
                            if (base.equals(linkedString9(secondCommandIndex, secondCommandKey ^ secondCommandMask))) {
                                commandCase = secondCommandCase;
                            }
                            break;
                        case 1082600804:
                            if (base.equals(linkedString10(fifthCommandIndex, fifthCommandKey ^ fifthCommandMask))) {
                                commandCase = fifthCommandCase;
                            }
                            break;
                        case 1671380268:
                            if (base.equals(linkedString11(firstCommandIndex, firstCommandKey ^ firstCommandMask))) {
                                commandCase = firstCommandCase;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (commandCase) {
                        case 0:
                            if (!FeatureFlag.PRIMARY.isEnabled()) {
                                allowed = primaryDisabled != 0;
                            }
                            break resolve;
                        case 1:
                            if (!FeatureFlag.SECONDARY.isEnabled()) {
                                allowed = secondaryDisabled != 0;
                            }
                            break resolve;
                        case 2:
                        case 3:
                            if (PermissionLevel.RESTRICTED.isEnabled()) {
                                allowed = restrictedDisabled != 0;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            break resolve;
                    }
                    if (!PermissionLevel.STANDARD.isEnabled()) {
                        allowed = standardDisabled != 0;
                    }
                }
            } else {
                aliases = Collections.singletonList(linkedString12(builtinAliasIndex, builtinAliasKey ^ builtinAliasMask));
                bypassNode = linkedString13(builtinBypassIndex, builtinBypassKey ^ builtinBypassMask);
            }
        }
        if (allowed) {
            if (aliases.isEmpty()) {
                aliases = Collections.singletonList(base);
            } else {
                if (aliases.size() > aliasLimit) {
                    List<String> messages = new ArrayList<>(aliases);
                    settings.setAliases(messages.subList(extraAliasStart, aliases.size()));
                }
            }
            if (requiredPermission != null) {
                settings.setPermission(requiredPermission);
            }
            settings.setBypassNode(bypassNode);
            settings.setName(aliases.get(primaryAliasIndex));
            String fullName = (char) namespacePrefixChar + plugin.getName().toLowerCase(Locale.ENGLISH) + (char) namespaceSuffixChar;
            this.registeredNames.add(fullName);
            aliases.stream().map(it -> it.toLowerCase(Locale.ENGLISH)).forEach(name -> {
                if (async) {
                    this.extraNames.add((char) extraPrefixChar + name);
                    this.extraNames.add(fullName + name);
                }
                this.registeredNames.add((char) registeredPrefixChar + name);
                this.commands.put(name, broadcaster);
            });
            synchronized (this.listeners) {
                this.listeners.put(broadcaster, settings.register(this.plugin));
            }
        }
    }

    @Override
    public void onLoad(AuthPlugin context, boolean disabled) {
        if (context.getLoadState().getType() != EventType.INITIAL) {
            this.rebuild();
        }
    }

    public void reset() {
        this.registeredNames.clear();
        this.extraNames.clear();
        this.commands.clear();
        synchronized (this.listeners) {
            this.listeners.forEach((k, v) -> v.onOpen());
        }
    }

    @Generated
    public CommandAliasRegistry(AuthPlugin plugin) {
        this.commands = new ConcurrentHashMap<>();
        this.registeredNames = ConcurrentHashMap.newKeySet();
        this.extraNames = ConcurrentHashMap.newKeySet();
        this.plugin = plugin;
    }

    public Set<String> getNames() {
        return this.registeredNames;
    }

    public boolean isAllowed(String name) {
        if (this.extraNames.stream().anyMatch(name::equals)) {
            return extraNameResult != 0;
        }
        return PasswordLimits.BLOCKED_COMMANDS.getList(new Object[formatArgCount]).stream()
                .noneMatch(value -> !value.isEmpty() && (value.equals(linkedString14(specialEntryIndex, specialEntryKey ^ specialEntryMask)) || name.equals(value))
                        ? (matchResult & 1) != 0
                        : (noMatchResult & 1) != 0);
    }

    // Lazily decrypted string table, filled from encodedStrings on first use.
    private static String[] decodedStrings;
    private static int decodedCount;

    private static String[] encodedStrings;
    private static int encodedCount;

    private static long keySeed;

    static {
        CommandAliasRegistry.decodedCount = Integer.reverse(-268435456);
        CommandAliasRegistry.encodedCount = Integer.reverse(-268435456);
        CommandAliasRegistry.decodedStrings = new String[CommandAliasRegistry.decodedCount];
        CommandAliasRegistry.encodedStrings = new String[CommandAliasRegistry.encodedCount];
        loadEncodedStrings();
    }

    // Target of the linked string sites; resolved by the name "a" in c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x72L ^ 0xabf40fcefdf93a52L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (19 + 50),
                        (byte) (21 + 62), 47, (byte) (25 + 42), (byte) (44 + 22), (byte) (33 + 34), (byte) (5 + 42), 80,
                        (byte) (10 + 65), (byte) (45 + 22), (byte) (76 + 7), (byte) (51 + 2), (byte) (45 + 35),
                        (byte) (29 + 68), (byte) (20 + 80), (byte) (79 + 21), (byte) (8 + 97), (byte) (33 + 77),
                        (byte) (87 + 16)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (23 + 46), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08ce\u08d0\u08d7\u08dd\u08e1\u08db\u08df\u08c3\u08c7",
                        (byte) 73, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            CommandAliasRegistry.keySeed = 2982580814795457196L;
            final long key = CommandAliasRegistry.keySeed ^ 0xabf40fcefdf93a52L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (66 + 3),
                    (byte) (62 + 21), (byte) (43 + 4), (byte) (64 + 3), (byte) (33 + 33), (byte) (16 + 51),
                    (byte) (39 + 8), 80, (byte) (29 + 46), (byte) (33 + 34), (byte) (56 + 27), 53, (byte) (15 + 65),
                    (byte) (70 + 27), (byte) (18 + 82), (byte) (89 + 11), (byte) (6 + 99), (byte) (16 + 94),
                    (byte) (90 + 13)}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (39 + 30), 83},
                    StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int keyIndex = 0; keyIndex < count; keyIndex++) {
                switch (keyIndex) {
                    case 0: {
                        CommandAliasRegistry.encodedStrings[0] = StringDecoder7.A("\u0127\u0144\u0136\u0101\u0126\u0127\u0139\u0106\u0143\u010f\u014b\u0147\u0125\u014a\u0126\u0140\u014b\u0141\u0131\u0117\u0110\u0133\u0120\u0121", (byte) 39, 65);
                        CommandAliasRegistry.encodedStrings[1] = StringDecoder7.B("\u011d\u0102\u0135\u0134\u010a\u0147\u0139\u0118\u0145\u0108\u014a\u0115", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[2] = StringDecoder7.B("\u0139\u0101\u013b\u013d\u0138\u0139\u011f\u0127\u0121\u013e\u013d\u0146\u014c\u010b\u011f\u0123\u0155\u014c\u0138\u012d\u0114\u0123\u0120\u0121", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[3] = StringDecoder7.A("\u011f\u0119\u0143\u0109\u013a\u0133\u0108\u0119\u0118\u014f\u0126\u013c\u0151\u011c\u0128\u010f\u0153\u0120\u0153\u0147\u0138\u0123\u0120\u0121", (byte) 39, 65);
                        CommandAliasRegistry.encodedStrings[4] = StringDecoder7.E("\u0552\u052f\u054e\u0553\u055d\u0559\u052f\u0536\u0545\u054f\u0566\u0567\u0542\u0538\u0548\u0569\u0523\u053b\u054f\u0565\u0550\u0549\u0536\u0537", (byte) 39, 69);
                        CommandAliasRegistry.encodedStrings[5] = StringDecoder7.B("\u0101\u013c\u0137\u00ff\u0106\u0143\u012a\u0127\u013f\u0119\u011b\u0149\u012e\u0113\u0112\u014d\u0156\u012a\u014c\u0111\u0125\u0159\u0120\u0121", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[6] = StringDecoder7.F("\u0556\u0515\u055f\u052c\u053d\u053a\u0563\u053b\u0543\u051f\u051c\u0563\u0543\u0543\u0532\u0566\u0545\u056d\u0564\u0568\u0567\u052a\u0545\u0561\u055e\u0533\u0568\u0556\u0534\u054a\u0546\u054f\u0570\u0575\u0558\u053a\u055b\u0580\u056b\u054e\u0543\u0583\u057a\u0562\u057f\u0558\u0561\u0569\u057f\u0568\u0587\u0582\u0547\u0559\u0556\u0557", (byte) 39, 70);
                        CommandAliasRegistry.encodedStrings[7] = StringDecoder7.B("\u0125\u011f\u0107\u00ff\u0133\u011f\u010b\u011f\u014e\u0143\u013a\u0115", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[8] = StringDecoder7.B("\u00fd\u0122\u0114\u0113\u012a\u014c\u0107\u0128\u0116\u0146\u0128\u0115", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[9] = StringDecoder7.B("\u0147\u0103\u0149\u0146\u0149\u011c\u0117\u0107\u0146\u011d\u013e\u0115", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[10] = StringDecoder7.E("\u0547\u052e\u0551\u0528\u0537\u0555\u0550\u0554\u0541\u055e\u053e\u052b", (byte) 39, 69);
                        CommandAliasRegistry.encodedStrings[11] = StringDecoder7.B("\u0125\u0116\u0105\u0144\u0112\u0148\u0145\u0138\u014f\u011c\u010f\u0115", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[12] = StringDecoder7.A("\u011f\u0104\u0132\u0124\u0139\u0125\u0103\u014c\u011e\u011e\u012c\u0115", (byte) 39, 65);
                        CommandAliasRegistry.encodedStrings[13] = StringDecoder7.C("\u0461\u049d\u0494\u0483\u0459\u0462\u0497\u0469\u048a\u048a\u048a\u04a5\u04aa\u0468\u04a7\u0490\u04a2\u04a5\u0494\u0486\u0475\u0489\u04b5\u0471\u047b\u049d\u04b3\u04ba\u04b5\u047c\u04b4\u04bd", (byte) 39, 67);
                        CommandAliasRegistry.encodedStrings[14] = StringDecoder7.C("\u047f\u0478\u046f\u047c\u049e\u049f\u0488\u04a6\u049f\u0498\u0485\u0472", (byte) 39, 67);
                        break;
                    }
                    case 1: {
                        CommandAliasRegistry.encodedStrings[0] = StringDecoder7.F("\u053d\u055a\u054c\u0517\u053c\u053d\u054f\u051c\u0559\u0525\u0562\u0556\u0538\u0547\u0560\u0557\u051e\u054d\u0568\u0557\u054d\u055f\u0536\u0537", (byte) 39, 70);
                        CommandAliasRegistry.encodedStrings[1] = StringDecoder7.C("\u0482\u045f\u049d\u0495\u0479\u0481\u0488\u0487\u0489\u0487\u046c\u0465\u0499\u04a4\u0488\u04a4\u046b\u04a5\u0491\u0496\u04ac\u04b6\u047d\u047e", (byte) 39, 67);
                        CommandAliasRegistry.encodedStrings[2] = StringDecoder7.A("\u0139\u0101\u013b\u013d\u0138\u0139\u011f\u0127\u0121\u013e\u013c\u0127\u012c\u011e\u011e\u0134\u014e\u0155\u0157\u0157\u0145\u0133\u0120\u0121", (byte) 39, 65);
                        CommandAliasRegistry.encodedStrings[3] = StringDecoder7.D("\u047c\u0476\u04a0\u0466\u0497\u0490\u0465\u0476\u0475\u04ac\u0481\u0486\u0497\u047a\u0463\u0472\u0493\u0471\u04ac\u0496\u048c\u04a6\u047d\u047e", (byte) 39, 68);
                        CommandAliasRegistry.encodedStrings[4] = StringDecoder7.E("\u0552\u052f\u054e\u0553\u055d\u0559\u052f\u0536\u0545\u054f\u0565\u0556\u055c\u0561\u0565\u0562\u0549\u056c\u0568\u054f\u054c\u0549\u0536\u0537", (byte) 39, 69);
                        CommandAliasRegistry.encodedStrings[5] = StringDecoder7.C("\u045e\u0499\u0494\u045c\u0463\u04a0\u0487\u0484\u049c\u0476\u0475\u04a7\u04ae\u0470\u049a\u0485\u04b3\u04aa\u04ad\u0475\u04af\u048d\u0494\u04aa\u04b3\u0499\u048c\u0489\u0495\u04b0\u04bf\u04bd", (byte) 39, 67);
                        CommandAliasRegistry.encodedStrings[6] = StringDecoder7.B("\u0140\u00ff\u0149\u0116\u0127\u0124\u014d\u0125\u012d\u0109\u0106\u014d\u012d\u012d\u011c\u0150\u012f\u0157\u014e\u0152\u0151\u0114\u012f\u014b\u0148\u011d\u0152\u0140\u011e\u0134\u0130\u0139\u015a\u015f\u0142\u0124\u0145\u016a\u0155\u0138\u012d\u016d\u0163\u0159\u0145\u014c\u016c\u0167\u014c\u0136\u0171\u0157\u0175\u0147\u017b\u0156\u0173\u0172\u0153\u0139\u016b\u0181\u013f\u014e", (byte) 39, 66);
                        CommandAliasRegistry.encodedStrings[7] = StringDecoder7.A("\u013f\u011e\u0117\u011f\u0100\u014c\u014a\u011f\u0126\u011f\u014d\u0151\u011d\u0124\u0141\u0110\u014a\u0130\u0149\u0153\u0113\u0159\u0120\u0121", (byte) 39, 65);
                        CommandAliasRegistry.encodedStrings[8] = StringDecoder7.E("\u0529\u0517\u0555\u0518\u055e\u0551\u055e\u0532\u054c\u0554\u0526\u0541\u055d\u0541\u0537\u0540\u0522\u0523\u052a\u0559\u0547\u055f\u0536\u0537", (byte) 39, 69);
                        CommandAliasRegistry.encodedStrings[9] = StringDecoder7.C("\u049b\u0460\u0484\u0466\u0485\u0474\u0477\u04aa\u04a1\u0467\u046b\u04a4\u049f\u0486\u048f\u04b2\u0473\u0489\u047d\u0493\u04b8\u04b6\u047d\u047e", (byte) 39, 67);
                        CommandAliasRegistry.encodedStrings[10] = StringDecoder7.D("\u049e\u0475\u048e\u0471\u0462\u0486\u0485\u049e\u0464\u045e\u049f\u0486\u04ae\u046f\u049a\u048c\u047f\u0472\u04a1\u0493\u04a6\u0490\u047d\u047e", (byte) 39, 68);
                        CommandAliasRegistry.encodedStrings[11] = StringDecoder7.F("\u0546\u0530\u0531\u055c\u0560\u0519\u0535\u053e\u0557\u055f\u054f\u053c\u055b\u056a\u0534\u051d\u0535\u0559\u0541\u0563\u0564\u055f\u0536\u0537", (byte) 39, 70);
                        CommandAliasRegistry.encodedStrings[12] = StringDecoder7.C("\u0493\u0482\u0477\u0480\u045d\u0463\u0467\u0463\u049d\u0483\u04ad\u047d\u0465\u0481\u047b\u04af\u047f\u048a\u049d\u0484\u04ac\u0480\u047d\u047e", (byte) 39, 67);
                        CommandAliasRegistry.encodedStrings[13] = StringDecoder7.C("\u0461\u049d\u0494\u0483\u0459\u0462\u0497\u0469\u048a\u048a\u048a\u04a5\u04aa\u0468\u04a7\u0490\u04a2\u04a5\u0494\u0486\u0475\u048d\u048b\u0486\u04ab\u04b5\u0477\u0488\u04bc\u049f\u0479\u04c3\u0491\u04b7\u0491\u0486\u04b8\u049a\u0485\u04a4\u04ac\u04b6\u04a1\u0492", (byte) 39, 67);
                        CommandAliasRegistry.encodedStrings[14] = StringDecoder7.A("\u0105\u012f\u0120\u011a\u0107\u010b\u012a\u0119\u0123\u0140\u011c\u0115", (byte) 39, 65);
                        break;
                    }
                    case 2: {
                        CommandAliasRegistry.encodedStrings[0] = StringDecoder7.D("\u0490\u049e\u0478\u047e\u0493\u0493\u047a\u0488\u046a\u04a5\u0488\u0477\u0478\u0488\u046e\u0482\u04a2\u04a2\u04ab\u047e\u0485\u04a6\u047d\u047e", (byte) 39, 68);
                        break;
                    }
                    case 4: {
                        CommandAliasRegistry.encodedStrings[0] = StringDecoder7.B("\u0132\u013b\u0118\u0116\u0103\u0136\u0105\u013a\u012a\u012e\u014b\u011c\u0141\u0129\u0149\u0125\u0144\u0141\u0148\u0131\u0115\u0133\u0120\u0121", (byte) 39, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call sites; each cell holds either the linked value or the linkage error.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }
        Object get() { if (error != null) { throw error; } return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite)) { throw new ClassCastException(); } if (!((CallSite) result).getTarget().type().equals(args[2])) { throw new WrongMethodTypeException(); } return result; } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) { throw new BootstrapMethodError(); } return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error error) { throw error; } catch (Throwable throwable) { throw new BootstrapMethodError(throwable); }
        }
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) { return (LinkageError) exception.getCause(); }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) { error = new IllegalAccessError(exception.getMessage()); }
            if (exception instanceof NoSuchMethodException) { error = new NoSuchMethodError(exception.getMessage()); }
            if (exception instanceof NoSuchFieldException) { error = new NoSuchFieldError(exception.getMessage()); }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, MethodType.class}); }

    private static MethodType stringSiteType() { return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class}); }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache slot = CallSiteCache.cells.get(1);
        if (slot == null) {
            try { slot = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandAliasRegistry.class, "c", bootstrapType()), null); }
            catch (ReflectiveOperationException exception) { slot = CallSiteCache.keep(1, null, CallSiteCache.failure(exception)); }
            catch (LinkageError error) { slot = CallSiteCache.keep(1, null, error); }
        }
        return (MethodHandle) slot.get();
    }

    private static String linkedString0(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(0);
        if (slot == null) {
            try { slot = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E80", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(0, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString1(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(2);
        if (slot == null) {
            try { slot = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E83", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(2, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString2(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(3);
        if (slot == null) {
            try { slot = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E86", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(3, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString3(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(4);
        if (slot == null) {
            try { slot = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E89", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(4, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString4(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(5);
        if (slot == null) {
            try { slot = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E8C", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(5, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString5(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(6);
        if (slot == null) {
            try { slot = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E8F", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(6, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString6(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(7);
        if (slot == null) {
            try { slot = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E92", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(7, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString7(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(8);
        if (slot == null) {
            try { slot = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E9B", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(8, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString8(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(9);
        if (slot == null) {
            try { slot = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E9E", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(9, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString9(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(10);
        if (slot == null) {
            try { slot = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E98", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(10, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString10(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(11);
        if (slot == null) {
            try { slot = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3EA1", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(11, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString11(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(12);
        if (slot == null) {
            try { slot = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E95", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(12, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString12(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(13);
        if (slot == null) {
            try { slot = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3EA4", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(13, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString13(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(14);
        if (slot == null) {
            try { slot = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3EA7", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(14, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

    private static String linkedString14(int index, long mask) {
        CallSiteCache slot = CallSiteCache.cells.get(15);
        if (slot == null) {
            try { slot = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3E80", stringSiteType()), null); }
            catch (LinkageError error) { slot = CallSiteCache.keep(15, null, error); }
        }
        try { return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, mask); } catch (Throwable throwable) { throw CallSiteCache.pass(throwable); }
    }

}
