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

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Command registry. Each CommandHandler2 is registered under names taken from its configuration
 * section, which also supplies its usage and permission and says whether it is active. Lombok
 * generates the constructor, which takes only pluginContext.
 */
@RequiredArgsConstructor
public class WordList implements LoadableModule {

    /**
     * These constants are the (index, key) pairs passed to the string accessors. Several keys are
     * passed as the XOR or AND of two constants, so changing one changes the decoded text. "x >>>
     * n | x << -n" (with "~n + 1" equal to "-n") is a right rotation by n mod 32: 256 rotated
     * right by 36 is the same as by 4 and gives 16. "& ~0" leaves the value unchanged.
     */
    private static final int context = (65536 >>> 240 | 65536 << ~240 + 1) & ~0;
    private static final int encodedStrings2 = (16 >>> 164 | 16 << -164) & ~0;
    private static final long keyLongG = Long.reverse(7874955388057667073L);
    private static final int keyIntH = (4096 >>> 203 | 4096 << ~203 + 1) & ~0;
    private static final long keyLongI = Long.reverse(7874955388057667073L);
    private static final int keyIntJ = Integer.reverse(Integer.MIN_VALUE);
    private static final int keyIntK = Integer.reverse(-1073741824);
    private static final int keyIntL = -1 >>> 163 | -1 << -163;
    private static final long attributes = Long.reverse(7874955388057667073L);
    private static final int keyIntN = 1048576 >>> 146 | 1048576 << ~146 + 1;
    private static final long cipherKey = Long.reverse(-2213107777252243967L);
    private static final long keyLongP = Long.reverse(-8358680908399640576L);
    private static final int keyIntQ = Integer.reverse(-1610612736);
    private static final long handleArrayLength = Long.reverse(7874955388057667073L);
    private static final int keyIntS = Integer.reverse(1610612736);
    private static final long keyLongT = Long.reverse(-2213107777252243967L);
    private static final long siteArrayLength = Long.reverse(-8358680908399640576L);
    private static final int keyIntV = Integer.reverse(-1);
    private static final int keyIntW = Integer.reverse(-536870912);
    private static final long keyLongX = Long.reverse(7874955388057667073L);
    private static final int keyIntY = 0 >>> 51 | 0 << -51;
    private static final int keyIntZ = Integer.reverse(268435456);
    private static final long keyLongAa = Long.reverse(-2213107777252243967L);
    private static final long keyLongAb = Long.reverse(-8358680908399640576L);
    private static final int keyIntAc = 1024 >>> 138 | 1024 << ~138 + 1;
    private static final int keyIntAd = Integer.reverse(-1879048192);
    private static final int keyIntAe = Integer.reverse(-1);
    private static final long keyLongAf = Long.reverse(7874955388057667073L);
    private static final int keyIntAg = Integer.reverse(1073741824);
    private static final int keyIntAh = -1610612736 >>> 92 | -1610612736 << ~92 + 1;
    private static final long keyLongAi = Long.reverse(-2213107777252243967L);
    private static final long keyLongAj = Long.reverse(-8358680908399640576L);
    private static final int keyIntAk = Integer.reverse(-1073741824);
    private static final int argCountAl = Integer.reverse(-805306368);
    private static final int maskAm = Integer.reverse(-1);
    private static final long encodedArrayLength = Long.reverse(7874955388057667073L);
    private static final int keyIntAo = 2048 >>> 105 | 2048 << ~105 + 1;
    private static final int keyIntAp = 0 >>> 49 | 0 << ~49 + 1;
    private static final int keyIntAq = (0 >>> 215 | 0 << -215) & ~0;
    private static final int seedAr = 0 >>> 243 | 0 << -243;
    private static final int seedAs = 0 >>> 149 | 0 << ~149 + 1;
    private static final int keyIntAt = 98304 >>> 237 | 98304 << -237;
    private static final long keyLongAu = Long.reverse(-2213107777252243967L);
    private static final long keyLongAv = Long.reverse(-8358680908399640576L);
    private static final int keyIntAw = Integer.reverse(-1342177280);
    private static final long keyLongAx = Long.reverse(7874955388057667073L);
    private static final int keyIntAy = (8 >>> 195 | 8 << ~195 + 1) & ~0;
    private static final int keyIntAz = Integer.reverse(Integer.MIN_VALUE);
    private static final int keyIntBa = (0 >>> 54 | 0 << -54) & ~0;
    private static final int maskBb = (94 >>> 225 | 94 << -225) & ~0;
    private static final int maskBc = 1856 >>> 69 | 1856 << ~69 + 1;
    private static final int keyIntBd = 0 >>> 167 | 0 << -167;
    private static final int keyIntBe = 0 >>> 197 | 0 << -197;
    private static final int keyIntBf = 0 >>> 251 | 0 << -251;
    private static final int keyIntBg = (448 >>> 37 | 448 << ~37 + 1) & ~0;
    private static final long keyLongBh = Long.reverse(-2213107777252243967L);
    private static final long keyLongBi = Long.reverse(-8358680908399640576L);
    private static final int keyIntBj = (1073741824 >>> 126 | 1073741824 << ~126 + 1) & ~0;
    private static final int keyIntBk = 0 >>> 213 | 0 << ~213 + 1;
    private static final int seedBl = Integer.reverse(-201326592);
    private static final int maskBm = 788529152 >>> 24 | 788529152 << -24;
    private static final int decodedArrayLength = 983040 >>> 80 | 983040 << ~80 + 1;
    private static final int seedBo = Integer.reverse(-268435456);
    /**
     * decodedStrings caches the results of a(), and encodedStrings holds the Base64 input filled
     * by initStrings.
     */
    private static final String[] decodedStrings = new String[decodedArrayLength];
    private static final String[] encodedStrings = new String[seedBo];
    private static final int keyIntA = (0 >>> 126 | 0 << ~126 + 1) & ~0;
    private static final long keyLongB = Long.reverse(-2213107777252243967L);
    private static final long keyLongD = Long.reverse(-8358680908399640576L);
    private static long keyLongC;

    /**
     * Lombok returns this live concurrent set, so holders of it see later loads and clears.
     */
    @Getter
    private final Set<String> visibleNames = ConcurrentHashMap.newKeySet();
    /**
     * Filled only for hidden commands. A name found here makes isVisible return at once, before
     * the blocked list is read.
     */
    private final Set<String> prefixedNames = ConcurrentHashMap.newKeySet();
    /**
     * Keys are lower-cased with Locale.ENGLISH. A later command with the same name replaces the
     * earlier entry.
     */
    private final Map<String, CommandHandler2> commandsByName = new ConcurrentHashMap<>();
    /**
     * EnumMap is not thread-safe, so every access is inside synchronized (lifecycles).
     */
    private final EnumMap<CommandHandler2, LifecycleListener> lifecycles = new EnumMap<>(CommandHandler2.class);
    private final PluginContext pluginContext;

    /**
     * Returns null for unknown names. Lookup is exact, so callers must pass the lower-cased name.
     */
    @Nullable
    public CommandHandler2 getCommand(String str) {
        return commandsByName.get(str);
    }

    public void loadAll() {
        // Clearing first sends onDisable to the lifecycles of the previous load before register
        // replaces them.
        clear();
        for (CommandHandler2 command : CommandHandler2.values())
            register(command);
    }

    @Override
    public void load(PluginContext pluginContext, boolean reload) {
        // Nothing is registered while the driver mode is NONE.
        if (pluginContext.getDriver().getMode() != DriverMode.NONE) {
            loadAll();
        }
    }

    public boolean isVisible(String str) {
        // Names registered for hidden commands skip the blocked-command list entirely.
        if (prefixedNames.stream().anyMatch(str::equals))
            return keyIntBd != 0;

        // Empty blocked entries never match. A non-empty entry matches when it equals the
        // wildcardEntry string or equals str exactly, with case counting.
        return PluginSettings.BLOCKED_COMMANDS.getList(new Object[keyIntBe]).stream()
                .noneMatch(s -> ((!s.isEmpty() && (s.equals(wildcardEntry(keyIntBg, keyLongBh ^ keyLongBi)) || str.equals(s)) ? (keyIntBj & 1) != 0 : (keyIntBk & 1) != 0)));
    }

    /**
     * The two name sets and commandsByName are emptied. The lifecycle entries stay until register
     * overwrites them.
     */
    public void clear() {
        visibleNames.clear();
        prefixedNames.clear();
        commandsByName.clear();
        synchronized (lifecycles) {
            lifecycles.forEach((commandHandler, lifecycle) -> lifecycle.onDisable());
        }
    }

    // Bootstrap for the string call sites; binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static target by name in this class. Its type comes from a descriptor
            // string resolved with this class's loader.
            MethodHandle bootstrap = lookup.findStatic(
                    WordList.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.B(
                                    "\u014d\u016f\u0171\u0151\u0175\u0194\u018c\u01a2\u018e\u015d\u019b\u0191\u019f\u0199\u0162\u0187\u01a9\u01a8\u01a0\u01a6\u01a0\u0175",
                                    (byte) 83, 66
                            ), WordList.class.getClassLoader())
            );
            // asType adapts the (int, long) to String target to the requested site type. A
            // MutableCallSite keeps a changeable target.
            return new MutableCallSite(bootstrap.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the site and
            // type. Linkage.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(
                    StringDecoder7.A(
                            "\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04eb\u04f1\u04cb\u04ec\u04dd\u04cf\u0502\u0502\u04f3\u04da\u04e9\u0502\u017c",
                            (byte) 83, 65) + name + StringDecoder7.F("\u0549", (byte) 83, 70) + type.toString(),
                    e
            );
        }
    }

    private void register(CommandHandler2 commandHandler) {
        final DataStore dataStore = pluginContext.getDataStore();

        String name = commandHandler.getName();

        PluginContext2 commandInfo = commandHandler.getInfo();
        boolean hidden = commandHandler.isHidden();

        // Config path prefix for this command. Every key read below is appended to it.
        String ds = commandsPath(keyIntA, keyLongB ^ keyLongD) + name;

        // act stays nonzero only if the command is to be registered.
        int act = context;
        String permission = null;
        List<String> names;
        String usage;

        // The requirement checks below may switch the command off again
        checks:
        {
            // BUILTIN skips configuration. Its names and usage are fixed and permission stays
            // null.
            if (commandHandler != CommandHandler2.BUILTIN) {
                // The first enabled key falls back to the second key, which falls back to the
                // constant.
                act = (dataStore.getBoolean(ds + enabledKey(encodedStrings2, keyLongG), dataStore.getBoolean(ds + fallbackEnabledKey(keyIntH, keyLongI), keyIntJ != 0)) ? 1 : 0);
                names = dataStore.getStringList(ds + aliasesKey(keyIntK & keyIntL, attributes));
                // Only a non-null permission is added to the command below.
                permission = dataStore.getStringValue(ds + permissionKey(keyIntN, cipherKey ^ keyLongP));
                usage = dataStore.getString(
                        ds + usageKey(keyIntQ, handleArrayLength),
                        defaultUsage(keyIntS, keyLongT ^ siteArrayLength)
                );

                // The requirement checks run only for enabled commands.
                if (act != 0) {
                    int perm = keyIntV;
                    // The hash switch with an equals check works like a compiled String switch. A
                    // name whose hash matches but whose text differs leaves perm at its default,
                    // which the next switch sends out of the block unchecked.
                    switch (name.hashCode()) {
                        case -1548612125:
                            if (name.equals(groupTwoName(keyIntAd & keyIntAe, keyLongAf))) {
                                perm = keyIntAg;
                            }
                            break;
                        case -318452137:
                            if (name.equals(groupThreeName(keyIntAh, keyLongAi ^ keyLongAj))) {
                                perm = keyIntAk;
                            }
                            break;
                        case 96619420:
                            if (name.equals(groupOneName(keyIntZ, keyLongAa ^ keyLongAb))) {
                                perm = keyIntAc;
                            }
                            break;
                        case 1082600804:
                            if (name.equals(groupFourName(argCountAl & maskAm, encodedArrayLength))) {
                                perm = keyIntAo;
                            }
                            break;
                        case 1671380268:
                            if (name.equals(groupZeroName(keyIntW, keyLongX))) {
                                perm = keyIntY;
                            }
                            break;
                        default:
                            break;
                    }

                    // perm 0 and 1 leave the block after their single check. 2 and 3 check
                    // CONFLICTING and then fall through to the REQUIRED check, and 4 gets only the
                    // REQUIRED check. A plain break exits only the switch, while break checks
                    // exits the whole block.
                    switch (perm) {
                        case 0:
                            if (!WordLists.PRIMARY.isEnabled()) {
                                act = keyIntAp;
                            }
                            break checks;
                        case 1:
                            if (!WordLists.SECONDARY.isEnabled()) {
                                act = keyIntAq;
                            }
                            break checks;
                        case 2:
                        case 3:
                            if (ServerBridge.CONFLICTING.isEnabled()) {
                                act = seedAr;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            break checks;
                    }
                    if (!ServerBridge.REQUIRED.isEnabled()) {
                        act = seedAs;
                    }
                }
            } else {
                names = Collections.singletonList(builtinCommandName(keyIntAt, keyLongAu ^ keyLongAv));
                usage = builtinCommandUsage(keyIntAw, keyLongAx);
            }
        }

        if (act != 0) {
            // After this names is never empty, so reading the primary name below cannot fail.
            if (names.isEmpty())
                names = Collections.singletonList(name);
            else if (names.size() > keyIntAy)
                commandInfo.setAliases(new ArrayList<>(names).subList(keyIntAz, names.size()));

            if (permission != null)
                commandInfo.addPermission(permission);

            commandInfo.setUsage(usage);
            commandInfo.setName(names.get(keyIntBa));

            // Locale.ENGLISH keeps lower-casing independent of the server locale, for example the
            // Turkish dotted and dotless I.
            String proxy = (char) maskBb +
                    pluginContext.getName().toLowerCase(Locale.ENGLISH) + (char) maskBc;
            visibleNames.add(proxy);
            names.stream().map(it -> it.toLowerCase(Locale.ENGLISH))
                    .forEach(it -> {
                        // Hidden commands also get two prefixed forms in prefixedNames, which
                        // isVisible checks first.
                        if (hidden) {
                            prefixedNames.add((char) seedBl + it);
                            prefixedNames.add(proxy + it);
                        }
                        visibleNames.add((char) maskBm + it);
                        commandsByName.put(it, commandHandler);
                    });

            synchronized (lifecycles) {
                // The attachTo result replaces any earlier lifecycle for this handler. clear()
                // later calls onDisable on it.
                lifecycles.put(commandHandler, commandInfo.attachTo(pluginContext));
            }
        }
    }

    // Decrypts the string at the given index once and caches it; found by name from c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The passed key is mixed with two fixed constants. initStrings uses the same second
        // constant.
        long keyLong = key ^ 0x31L ^ 0xe48b28bd22f6d7baL;
        // A null slot means the index has not been decrypted yet. The check takes no lock, so two
        // threads may both decrypt one index. Both store the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[]{68, (byte) (7 + 62), 83, (byte) (12 + 35), (byte) (51 + 16), (byte) (61 + 5),
                                        (byte) (54 + 13), (byte) (18 + 29), (byte) (24 + 56), (byte) (12 + 63), (byte) (43 + 24),
                                        (byte) (30 + 53), (byte) (23 + 30), (byte) (28 + 52), (byte) (49 + 48), (byte) (87 + 13),
                                        (byte) (68 + 32), (byte) (93 + 12), (byte) (95 + 15), (byte) (3 + 100)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(
                        new byte[]{68, (byte) (36 + 33), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.B(
                                "\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04dd\u04e3\u04bd\u04de\u04cf\u04c1\u04f4\u04f4\u04e5\u04cc\u04db\u04f4",
                                (byte) 76, 66));
            }
            // The DES key is the long's bytes, most significant first: 0x0102030405060708L gives
            // 01, 02, … 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 isolates byte i. The (byte)
                // cast keeps its 8 bits.
                bytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)),
                    new IvParameterSpec(new byte[8]));
            // The slot holds Base64 text. The decrypted bytes are read as UTF-8, and the result is
            // cached so later calls skip the cipher.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    static {
        // Must run before any call to a(), since a() reads encodedStrings.
        initStrings();
    }

    private static void initStrings() {
        try {
            // keyLongC is set here, before it is combined with the fixed constant below.
            keyLongC = -9195333400289963385L;
            long keyLong = keyLongC ^ 0xe48b28bd22f6d7baL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), 69, (byte) (39 + 44),
                    (byte) (10 + 37), (byte) (54 + 13), (byte) (53 + 13), (byte) (4 + 63), (byte) (14 + 33),
                    (byte) (61 + 19), (byte) (46 + 29), 67, (byte) (21 + 62), (byte) (15 + 38), (byte) (29 + 51),
                    (byte) (84 + 13), (byte) (68 + 32), (byte) (54 + 46), (byte) (44 + 61), (byte) (37 + 73),
                    (byte) (2 + 101)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (79 + 4)},
                    StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // Each step fills slots of encodedStrings, and count decides how many steps run.
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F(
                                "\u051e\u050e\u051f\u0546\u050c\u054a\u0532\u0553\u054b\u0531\u0554\u051b\u053c\u051c\u0517\u0541\u053a\u0533\u0550\u0540\u0567\u0555\u052c\u052d",
                                (byte) 29, 70);
                        encodedStrings[1] = StringDecoder7.D(
                                "\u045f\u0471\u047d\u043a\u0463\u0478\u0483\u0483\u047d\u0464\u047d\u0454",
                                (byte) 29, 68);
                        encodedStrings[2] = StringDecoder7.C(
                                "\u0466\u0484\u047f\u0464\u0484\u0444\u0482\u0479\u0465\u0478\u0487\u0458\u047a\u048a\u0469\u0466\u0476\u046e\u046c\u0462\u0454\u0472\u045f\u0460",
                                (byte) 29, 67);
                        encodedStrings[3] = StringDecoder7.F(
                                "\u051f\u0509\u052d\u050c\u0533\u050e\u0549\u0547\u0544\u0527\u052a\u0536\u0527\u051c\u051d\u053b\u0540\u054f\u0565\u052e\u0559\u052f\u052c\u052d",
                                (byte) 29, 70);
                        encodedStrings[4] = StringDecoder7.C(
                                "\u0459\u0451\u0477\u0487\u0488\u0446\u046c\u0474\u044b\u046a\u048a\u0478\u047e\u0467\u046d\u045e\u0469\u046f\u048c\u048c\u0485\u0498\u045f\u0460",
                                (byte) 29, 67);
                        encodedStrings[5] = StringDecoder7.A(
                                "\u0121\u00ef\u00fd\u0128\u0126\u00f2\u0124\u00f8\u010f\u00f5\u00f5\u00f7\u010a\u013f\u00f6\u012d\u0111\u0114\u0117\u010e\u0142\u010f\u010c\u010d",
                                (byte) 29, 65);
                        encodedStrings[6] = StringDecoder7.C(
                                "\u043f\u0453\u0459\u0463\u0481\u046b\u0446\u0447\u046c\u048c\u0477\u0480\u0451\u0484\u048e\u044b\u0452\u0496\u0457\u0486\u0475\u0491\u049a\u0488\u0498\u0468\u048d\u045c\u049c\u048a\u0461\u0474\u0471\u0463\u049e\u047e\u0488\u04a3\u04aa\u046c\u049d\u04ab\u048d\u046e\u04a1\u047b\u04b4\u04a8\u04b6\u046c\u04b8\u0488\u0493\u0482\u047f\u0480",
                                (byte) 29, 67);
                        encodedStrings[7] = StringDecoder7.F(
                                "\u052f\u051e\u0528\u050b\u0513\u0535\u0559\u0549\u0558\u0538\u054e\u0521",
                                (byte) 29, 70);
                        encodedStrings[8] = StringDecoder7.D(
                                "\u0451\u0486\u047c\u0466\u0481\u048b\u0485\u0468\u0478\u044a\u0467\u0454",
                                (byte) 29, 68);
                        encodedStrings[9] = StringDecoder7.B(
                                "\u011e\u0121\u00ee\u00f3\u00ff\u0127\u0136\u0103\u0115\u012b\u0132\u0101",
                                (byte) 29, 66);
                        encodedStrings[10] = StringDecoder7.F(
                                "\u051a\u051b\u0541\u050c\u052d\u0523\u0525\u0559\u0543\u053c\u054e\u0521",
                                (byte) 29, 70);
                        encodedStrings[11] = StringDecoder7.C(
                                "\u0475\u046e\u0476\u0445\u0478\u0473\u0454\u0444\u0447\u044c\u0485\u0454",
                                (byte) 29, 67);
                        encodedStrings[12] = StringDecoder7.A(
                                "\u011b\u00fd\u0113\u0123\u0117\u0115\u00ee\u00f7\u00f7\u0124\u00f3\u0101",
                                (byte) 29, 65);
                        encodedStrings[13] = StringDecoder7.E(
                                "\u051e\u0529\u052c\u0529\u0556\u0515\u0539\u0532\u054b\u052f\u0547\u052f\u0515\u0519\u053d\u052e\u051e\u055c\u0522\u0523\u0557\u0523\u0539\u0545\u0523\u0563\u0548\u054c\u0566\u0561\u056d\u0571",
                                (byte) 29, 69);
                        encodedStrings[14] = StringDecoder7.A(
                                "\u0100\u012f\u0135\u00ec\u0121\u0114\u0106\u010e\u0124\u010c\u0118\u0101",
                                (byte) 29, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F(
                                "\u051e\u050e\u051f\u0546\u050c\u054a\u0532\u0553\u054b\u0531\u0555\u0516\u0558\u051e\u055c\u053e\u0522\u0533\u051f\u0564\u0557\u0555\u052c\u052d",
                                (byte) 29, 70);
                        encodedStrings[1] = StringDecoder7.C(
                                "\u047f\u0475\u0471\u045c\u0458\u0484\u0466\u0447\u046e\u046c\u044b\u0464\u0448\u048e\u047e\u0468\u048e\u0497\u0492\u0456\u0463\u0462\u045f\u0460",
                                (byte) 29, 67);
                        encodedStrings[2] = StringDecoder7.A(
                                "\u0113\u0131\u012c\u0111\u0131\u00f1\u012f\u0126\u0112\u0125\u0134\u012d\u00f7\u010d\u00f8\u010b\u010c\u013e\u011a\u0117\u0113\u0145\u010c\u010d",
                                (byte) 29, 65);
                        encodedStrings[3] = StringDecoder7.A(
                                "\u00ff\u00e9\u010d\u00ec\u0113\u00ee\u0129\u0127\u0124\u0107\u010b\u0113\u010e\u012f\u013d\u00f8\u011b\u010b\u0142\u0130\u011a\u0145\u010c\u010d",
                                (byte) 29, 65);
                        encodedStrings[4] = StringDecoder7.F(
                                "\u0526\u051e\u0544\u0554\u0555\u0513\u0539\u0541\u0518\u0537\u0557\u0516\u0538\u055a\u0560\u0529\u054e\u0521\u0562\u0540\u054f\u052f\u052c\u052d",
                                (byte) 29, 70);
                        encodedStrings[5] = StringDecoder7.E(
                                "\u0541\u050f\u051d\u0548\u0546\u0512\u0544\u0518\u052f\u0515\u0515\u055a\u0536\u0553\u0541\u0549\u052c\u0543\u0545\u0541\u0526\u0530\u051a\u054a\u055e\u0568\u0523\u052a\u052c\u0528\u055c\u053b",
                                (byte) 29, 69);
                        encodedStrings[6] = StringDecoder7.A(
                                "\u00ec\u0100\u0106\u0110\u012e\u0118\u00f3\u00f4\u0119\u0139\u0124\u012d\u00fe\u0131\u013b\u00f8\u00ff\u0143\u0104\u0133\u0122\u013e\u0147\u0135\u0145\u0115\u013a\u0109\u0149\u0137\u010e\u0121\u011e\u0110\u014b\u012b\u0135\u0150\u0157\u0119\u014a\u0158\u013a\u0139\u014b\u0140\u0159\u013c\u0156\u013f\u0152\u0153\u015d\u0133\u0135\u0122\u0146\u015a\u016a\u012a\u0164\u0126\u0126\u0162",
                                (byte) 29, 65);
                        encodedStrings[7] = StringDecoder7.A(
                                "\u0124\u0107\u00fc\u00f2\u00f4\u0118\u010a\u0121\u010e\u0111\u013b\u00fc\u011e\u0127\u0113\u00f7\u0116\u0100\u0112\u011a\u0103\u011f\u010c\u010d",
                                (byte) 29, 65);
                        encodedStrings[8] = StringDecoder7.D(
                                "\u0481\u045d\u0463\u0456\u0455\u0486\u0469\u047b\u0464\u045d\u046d\u0488\u0460\u045f\u046f\u045d\u0468\u0487\u0471\u0481\u0456\u0462\u045f\u0460",
                                (byte) 29, 68);
                        encodedStrings[9] = StringDecoder7.B(
                                "\u0123\u00eb\u0104\u00f3\u0136\u0101\u012d\u0139\u0125\u011a\u00f2\u0134\u0113\u012f\u0137\u011b\u013c\u00fb\u0116\u010e\u0115\u011f\u010c\u010d",
                                (byte) 29, 66);
                        encodedStrings[10] = StringDecoder7.F(
                                "\u052b\u0552\u051e\u0556\u053e\u0516\u052c\u050b\u052e\u052b\u052d\u052f\u0526\u055a\u0541\u0535\u055a\u0538\u053b\u0535\u051d\u0565\u052c\u052d",
                                (byte) 29, 70);
                        encodedStrings[11] = StringDecoder7.F(
                                "\u0533\u0548\u050a\u0531\u0516\u0556\u0531\u0512\u054a\u0550\u052e\u0554\u054f\u0531\u051f\u0519\u0536\u0542\u053b\u055a\u0547\u052f\u052c\u052d",
                                (byte) 29, 70);
                        encodedStrings[12] = StringDecoder7.C(
                                "\u047b\u0446\u0479\u0486\u045d\u047b\u0468\u0463\u047f\u0488\u0464\u0479\u0491\u0485\u0451\u0487\u044d\u0491\u0486\u0482\u0472\u0462\u045f\u0460",
                                (byte) 29, 67);
                        encodedStrings[13] = StringDecoder7.D(
                                "\u0451\u045c\u045f\u045c\u0489\u0448\u046c\u0465\u047e\u0462\u047a\u0462\u0448\u044c\u0470\u0461\u0451\u048f\u0455\u0456\u048a\u0451\u048b\u046b\u0472\u045c\u047d\u047f\u046a\u04a0\u049c\u04a4\u0477\u049a\u0464\u0481\u047b\u049a\u0468\u04a9\u04a3\u0488\u0477\u0474",
                                (byte) 29, 68);
                        encodedStrings[14] = StringDecoder7.C(
                                "\u046f\u0474\u0457\u045f\u0484\u045b\u0473\u0446\u0476\u0447\u0457\u0454",
                                (byte) 29, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B(
                                "\u010c\u0124\u0129\u0132\u0112\u010c\u0123\u0106\u012e\u00f2\u00fb\u0101",
                                (byte) 29, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A(
                                "\u0102\u0122\u010b\u0110\u00f5\u00f2\u0103\u0131\u0132\u0133\u0139\u0132\u0113\u0139\u012b\u0133\u00fe\u0111\u0102\u013d\u0118\u011f\u010c\u010d",
                                (byte) 29, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Anything thrown here escapes the static initializer. The JVM reports a non-Error as
            // ExceptionInInitializerError, and the class cannot be used afterwards.
            throw rethrow(thrown);
        }
    }

    /**
     * Same unchecked rethrow as Linkage.pass. Checked exceptions from the cipher setup leave
     * initStrings unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String wildcardEntry(int index, long key) {
        // Each accessor owns one slot of Linkage.cells. The slot is linked on first use and reused
        // afterwards. A linkage failure is stored in the slot too, so later calls rethrow that
        // same error instead of retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call-site type to be exactly (int, long) returning String, and
            // the (String) cast is part of that type. Changing the cast or the argument types
            // makes the call throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the handle to c with the signature from bootstrapType. Reflective failures are
     * turned into a LinkageError by Linkage.failure so they can be cached like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(WordList.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return
                MethodType.methodType(Object.class, new Class<?>[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class});
    }

    private static MethodType stringSiteType() {
        return
                MethodType.methodType(String.class, new Class<?>[]{
                        int.class,
                        long.class});
    }

    private static String commandsPath(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String enabledKey(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fallbackEnabledKey(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String aliasesKey(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String permissionKey(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String usageKey(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultUsage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String groupTwoName(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String groupThreeName(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String groupOneName(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String groupFourName(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String groupZeroName(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String builtinCommandName(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String builtinCommandUsage(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {

        /**
         * Sixteen slots. Slot 1 holds the bootstrap handle and the others hold call sites for the
         * string accessors. A new accessor needs an unused index below 16.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first result for a slot win. A thread that loses the
            // race reads back the stored entry, so all callers share one call site or one error
            // per slot.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // The stored error is rethrown on every access, so a failed link keeps failing the
            // same way.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object lookup, Object name, MethodType type) {
            try {
                Object value = bootstrap.invokeWithArguments(lookup, name, type);
                // The bootstrap result must be a CallSite whose target type equals the requested
                // type. Otherwise the exact invocations in the accessors could not succeed.
                if (!(value instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(type))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(MethodHandle bootstrap, Object lookup, Object name, Class<?> type) {
            try {
                // A constant bootstrap must take at least a Lookup and a name.
                // identity(type).invoke then casts or unboxes the bootstrap result to type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(lookup, name, type));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError carried as the cause is returned as is. Otherwise the exception kind
            // picks the error: IllegalAccessException gives IllegalAccessError,
            // NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
            // NoSuchFieldError, and anything else gives IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, else the
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * The cast is erased, so the original throwable is thrown unchanged, checked or not,
         * without a throws clause. The return type only lets callers write "throw pass(x)" so the
         * compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
