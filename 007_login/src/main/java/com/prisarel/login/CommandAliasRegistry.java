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

public class CommandAliasRegistry implements FileChangeListener {
    private final PluginContext2 plugin;
    private final Map<String, AuthMode> handlersByAlias;
    private final Set<String> allowedNames;
    private final Set<String> prefixedAliases;
    private final EnumMap<AuthMode, ConnectionLifecycle> handlersByType = new EnumMap<>(AuthMode.class);

    private static int basePathIndex = Integer.reverse(0);
    private static long basePathKey = Long.reverse(-3919560235311840685L);
    private static int enabledByDefault;
    private static int enabledPathIndex;
    private static long enabledPathKey;
    private static long enabledPathMask;
    private static int fallbackPathIndex;
    private static long fallbackPathKey;
    private static long fallbackPathMask;
    private static int fallbackDefault;
    private static int aliasesPathIndex;
    private static long aliasesPathKey;
    private static int blacklistPathIndex;
    private static long blacklistPathKey;
    private static int descriptionPathIndex;
    private static long descriptionPathKey;
    private static int defaultDescriptionIndex;
    private static int defaultDescriptionMask;
    private static long defaultDescriptionKey;
    private static int noToggleCase;
    private static int primaryNameIndex;
    private static int primaryNameMask;
    private static long primaryNameKey;
    private static int primaryCase;
    private static int secondaryNameIndex;
    private static long secondaryNameKey;
    private static long secondaryNameMask;
    private static int secondaryCase;
    private static int conflictNameIndex;
    private static int conflictNameMask;
    private static long conflictNameKey;
    private static int conflictCase;
    private static int altConflictNameIndex;
    private static long altConflictNameKey;
    private static int altConflictCase;
    private static int requiredNameIndex;
    private static long requiredNameKey;
    private static long requiredNameMask;
    private static int requiredCase;
    private static int primaryDisabled;
    private static int secondaryDisabled;
    private static int conflictDisabled;
    private static int requiredDisabled;
    private static int builtinAliasIndex;
    private static long builtinAliasKey;
    private static int builtinDescriptionIndex;
    private static long builtinDescriptionKey;
    private static long builtinDescriptionMask;
    private static int singleAliasLimit;
    private static int extraAliasStart;
    private static int primaryAliasIndex;
    private static int prefixStartChar;
    private static int prefixEndChar;
    private static int restrictedResult;
    private static int emptyArgsLength;
    private static int firstModeIndex;
    private static int wildcardIndex;
    private static int wildcardMask;
    private static long wildcardKey;
    private static int matchResult;
    private static int noMatchResult;
    private static int restrictedPrefixChar;
    private static int aliasPrefixChar;
    private static int decryptedCount;
    private static int encodedCount;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] decodedStrings;

    static {
        enabledByDefault = Integer.reverse(Integer.MIN_VALUE);
        enabledPathIndex = Integer.reverse(Integer.MIN_VALUE);
        enabledPathKey = Long.reverse(-2766638730704993709L);
        enabledPathMask = Long.reverse(1152921504606846976L);
        fallbackPathIndex = Integer.reverse(1073741824);
        fallbackPathKey = Long.reverse(-2766638730704993709L);
        fallbackPathMask = Long.reverse(1152921504606846976L);
        fallbackDefault = 1 >>> 0 | 1 << -0;
        aliasesPathIndex = 1610612736 >>> 253 | 1610612736 << -253;
        aliasesPathKey = Long.reverse(-3919560235311840685L);
        blacklistPathIndex = Integer.reverse(536870912);
        blacklistPathKey = Long.reverse(-3919560235311840685L);
        descriptionPathIndex = 10240 >>> 75 | 10240 << ~75 + 1;
        descriptionPathKey = Long.reverse(-3919560235311840685L);
        defaultDescriptionIndex = Integer.reverse(1610612736);
        defaultDescriptionMask = Integer.reverse(-1);
        defaultDescriptionKey = Long.reverse(-3919560235311840685L);
        noToggleCase = Integer.reverse(-1);
        primaryNameIndex = Integer.reverse(-536870912);
        primaryNameMask = -1 >>> 109 | -1 << -109;
        primaryNameKey = Long.reverse(-3919560235311840685L);
        primaryCase = 0 >>> 41 | 0 << -41;
        secondaryNameIndex = 4096 >>> 41 | 4096 << -41;
        secondaryNameKey = Long.reverse(-2766638730704993709L);
        secondaryNameMask = Long.reverse(1152921504606846976L);
        secondaryCase = 1024 >>> 74 | 1024 << ~74 + 1;
        conflictNameIndex = Integer.reverse(-1879048192);
        conflictNameMask = -1 >>> 157 | -1 << ~157 + 1;
        conflictNameKey = Long.reverse(-3919560235311840685L);
        conflictCase = Integer.reverse(1073741824);
        altConflictNameIndex = (5242880 >>> 115 | 5242880 << -115) & ~0;
        altConflictNameKey = Long.reverse(-3919560235311840685L);
        altConflictCase = Integer.reverse(-1073741824);
        requiredNameIndex = Integer.reverse(-805306368);
        requiredNameKey = Long.reverse(-2766638730704993709L);
        requiredNameMask = Long.reverse(1152921504606846976L);
        requiredCase = Integer.reverse(536870912);
        primaryDisabled = (0 >>> 205 | 0 << -205) & ~0;
        secondaryDisabled = 0 >>> 254 | 0 << -254;
        conflictDisabled = Integer.reverse(0);
        requiredDisabled = Integer.reverse(0);
        builtinAliasIndex = Integer.reverse(805306368);
        builtinAliasKey = Long.reverse(-3919560235311840685L);
        builtinDescriptionIndex = Integer.reverse(-1342177280);
        builtinDescriptionKey = Long.reverse(-2766638730704993709L);
        builtinDescriptionMask = Long.reverse(1152921504606846976L);
        singleAliasLimit = 16 >>> 100 | 16 << ~100 + 1;
        extraAliasStart = Integer.reverse(Integer.MIN_VALUE);
        primaryAliasIndex = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        prefixStartChar = Integer.reverse(-201326592);
        prefixEndChar = Integer.reverse(1543503872);
        restrictedResult = Integer.reverse(0);
        emptyArgsLength = Integer.reverse(0);
        firstModeIndex = (0 >>> 209 | 0 << ~209 + 1) & ~0;
        wildcardIndex = Integer.reverse(1879048192);
        wildcardMask = Integer.reverse(-1);
        wildcardKey = Long.reverse(-3919560235311840685L);
        matchResult = (268435456 >>> 28 | 268435456 << -28) & ~0;
        noMatchResult = Integer.reverse(0);
        restrictedPrefixChar = Integer.reverse(-201326592);
        aliasPrefixChar = 96256 >>> 11 | 96256 << -11;
        decryptedCount = (122880 >>> 45 | 122880 << ~45 + 1) & ~0;
        encodedCount = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedCount];
        decodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    @Generated
    @SuppressWarnings("all")
    public CommandAliasRegistry(PluginContext2 plugin) {
        this.handlersByAlias = new ConcurrentHashMap<>();
        this.allowedNames = ConcurrentHashMap.newKeySet();
        this.prefixedAliases = ConcurrentHashMap.newKeySet();
        this.plugin = plugin;
    }

    // Bootstrap for the encrypted string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandAliasRegistry.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0470\u0492\u0494\u0474\u0498\u04b7\u04af\u04c5\u04b1\u0480\u04be\u04b4\u04c2\u04bc\u0485\u04aa\u04cc\u04cb\u04c3\u04c9\u04c3\u0498", (byte) 0x31, 0x44), CommandAliasRegistry.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u07f4\u080e\u0818\u0810\u081d\u07f9\u0815\u0828\u0818\u0820\u0814\u0825\u080d\u04a0", (byte) 0x31, 0x43) + name + StringDecoder7.F("\u0527", (byte) 0x31, 70) + methodType.toString(), e);
        }
    }

    @Override
    public void onEvent(PluginContext2 context, boolean first) {
        if (context.getLifecycle().getState() != LoadState.INITIAL) {
            this.reload();
        }
    }

    @Nullable
    public AuthMode getHandler(String alias) {
        return this.handlersByAlias.get(alias);
    }

    public void reload() {
        this.clearCaches();
        AuthMode[] authModeArray = AuthMode.values();
        int length = authModeArray.length;
        for (int index = CommandAliasRegistry.firstModeIndex; index < length; index++) {
            this.registerHandler(authModeArray[index]);
        }
    }

    public Set<String> getAllowedNames() {
        return this.allowedNames;
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = -3872042030155212389L;
            long key = keySeed ^ 0x78e8bb8ce33e3fa2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (34 + 34), (byte) (19 + 50), 83,
                    (byte) (26 + 21), (byte) (65 + 2), (byte) (41 + 25), 67, (byte) (29 + 18), (byte) (15 + 65),
                    (byte) (22 + 53), (byte) (56 + 11), (byte) (76 + 7), (byte) (4 + 49), (byte) (6 + 74),
                    (byte) (44 + 53), (byte) (11 + 89), (byte) (13 + 87), (byte) (95 + 10), (byte) (83 + 27),
                    (byte) (23 + 80)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (53 + 16), 83}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; index++) {
                byArray[index] = (byte)(key << index * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.E("\u0513\u0514\u0533\u051c\u0502\u0547\u0528\u051b\u051d\u051f\u0520\u0524\u0540\u0530\u050f\u0542\u054a\u0531\u050d\u0522\u050f\u0558\u051f\u0520", (byte) 0x10, 0x45);
                        decodedStrings[1] = StringDecoder7.E("\u0512\u0547\u053e\u0506\u053f\u0522\u050a\u051e\u054a\u0536\u052b\u0514", (byte) 0x10, 0x45);
                        decodedStrings[2] = StringDecoder7.C("\u043c\u0454\u0450\u041e\u0462\u041f\u043f\u041d\u044e\u0422\u045b\u043e\u0435\u043f\u0469\u0435\u0449\u0468\u046a\u0471\u044a\u043b\u0438\u0439", (byte) 0x10, 0x43);
                        decodedStrings[3] = StringDecoder7.B("\u010b\u0117\u00d7\u00fa\u011d\u0106\u00da\u00f6\u011a\u00fe\u010b\u00f2\u0121\u00fe\u0114\u00df\u0101\u0127\u0102\u0109\u012b\u00f5\u00f2\u00f3", (byte) 0x10, 0x42);
                        decodedStrings[4] = StringDecoder7.F("\u0538\u0512\u0526\u0531\u0517\u0535\u0503\u0504\u0536\u0522\u0521\u0508\u0542\u0512\u053c\u052c\u054d\u0521\u0520\u0547\u0529\u0522\u051f\u0520", (byte) 0x10, 0x46);
                        decodedStrings[5] = StringDecoder7.F("\u0520\u0522\u0547\u0542\u052a\u054b\u050a\u0538\u054a\u052e\u0539\u0545\u051f\u0543\u0521\u0510\u0510\u0511\u0512\u0556\u0528\u0558\u051f\u0520", (byte) 0x10, 0x46);
                        decodedStrings[6] = StringDecoder7.B("\u00f7\u00d6\u00e9\u00d4\u00f6\u00ec\u010d\u00da\u0109\u0102\u0101\u00de\u00f9\u00db\u0101\u0121\u0107\u0129\u00fd\u011f\u00fd\u010e\u00f6\u0101\u0124\u011f\u0129\u0104\u012f\u0113\u0124\u010f\u0126\u0135\u00f9\u012c\u0134\u0110\u0116\u011d\u010c\u010b\u0121\u0103\u0125\u0112\u011f\u0140\u0143\u0103\u0120\u012c\u014a\u0125\u0112\u0113", (byte) 0x10, 0x42);
                        decodedStrings[7] = StringDecoder7.D("\u042e\u041a\u043d\u0452\u044e\u044d\u0435\u0463\u0465\u045d\u041f\u042d", (byte) 0x10, 0x44);
                        decodedStrings[8] = StringDecoder7.A("\u0110\u010b\u010b\u0104\u00d9\u00d9\u0107\u011a\u010f\u010e\u00ea\u00e7", (byte) 0x10, 0x41);
                        decodedStrings[9] = StringDecoder7.C("\u0454\u042b\u044a\u0435\u043b\u0451\u045d\u0436\u0453\u0455\u0462\u042d", (byte) 0x10, 0x43);
                        decodedStrings[10] = StringDecoder7.B("\u00e1\u00cf\u010b\u00d2\u00fa\u0108\u011a\u00fe\u00ee\u010c\u00fe\u00e7", (byte) 0x10, 0x42);
                        decodedStrings[11] = StringDecoder7.F("\u051b\u0532\u04fe\u051e\u0546\u0519\u050b\u054b\u050a\u051a\u051b\u0514", (byte) 0x10, 0x46);
                        decodedStrings[12] = StringDecoder7.D("\u0426\u0437\u043e\u044e\u043b\u0462\u0440\u043d\u0444\u0458\u0456\u042d", (byte) 0x10, 0x44);
                        decodedStrings[13] = StringDecoder7.D("\u044a\u045b\u0449\u044e\u041c\u0458\u0423\u0425\u0444\u0442\u041e\u043b\u0425\u0449\u0467\u045a\u043b\u045f\u0469\u0467\u042b\u045e\u0465\u0446\u0477\u0446\u0472\u0448\u0475\u0458\u0476\u0448", (byte) 0x10, 0x44);
                        decodedStrings[14] = StringDecoder7.A("\u010d\u00d1\u00e4\u010b\u00fa\u00d4\u0107\u011e\u00ec\u0119\u0114\u00e7", (byte) 0x10, 0x41);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.B("\u00e6\u00e7\u0106\u00ef\u00d5\u011a\u00fb\u00ee\u00f0\u00f2\u00f3\u00ef\u0114\u00fa\u0105\u00e4\u00fa\u0107\u00f3\u00e7\u0126\u0105\u00f2\u00f3", (byte) 0x10, 0x42);
                        decodedStrings[1] = StringDecoder7.F("\u053a\u053a\u0517\u0520\u0500\u0537\u0508\u0506\u0546\u050e\u050f\u054c\u052a\u0529\u050f\u0541\u0527\u0523\u0530\u0552\u0531\u0532\u051f\u0520", (byte) 0x10, 0x46);
                        decodedStrings[2] = StringDecoder7.B("\u00f6\u010e\u010a\u00d8\u011c\u00d9\u00f9\u00d7\u0108\u00dc\u0117\u00e3\u011e\u0116\u00e0\u00f4\u00ff\u00e0\u0127\u011b\u0117\u00f5\u00f2\u00f3", (byte) 0x10, 0x42);
                        decodedStrings[3] = StringDecoder7.D("\u0451\u045d\u041d\u0440\u0463\u044c\u0420\u043c\u0460\u0444\u0451\u0451\u0462\u0467\u0456\u0443\u0441\u0449\u0445\u043c\u0449\u043b\u0438\u0439", (byte) 0x10, 0x44);
                        decodedStrings[4] = StringDecoder7.D("\u0451\u042b\u043f\u044a\u0430\u044e\u041c\u041d\u044f\u043b\u0438\u0423\u0442\u0444\u0436\u043d\u042d\u0457\u0450\u0446\u045b\u0461\u0438\u0439", (byte) 0x10, 0x44);
                        decodedStrings[5] = StringDecoder7.F("\u0520\u0522\u0547\u0542\u052a\u054b\u050a\u0538\u054a\u052e\u053b\u0526\u053d\u0511\u0553\u0541\u0552\u052d\u050f\u050a\u0556\u0528\u0511\u053a\u0531\u0515\u053c\u0534\u053f\u0522\u051c\u0531", (byte) 0x10, 0x46);
                        decodedStrings[6] = StringDecoder7.C("\u043d\u041c\u042f\u041a\u043c\u0432\u0453\u0420\u044f\u0448\u0447\u0424\u043f\u0421\u0447\u0467\u044d\u046f\u0443\u0465\u0443\u0454\u043c\u0447\u046a\u0465\u046f\u044a\u0475\u0459\u046a\u0455\u046c\u047b\u043f\u0472\u047a\u0456\u045c\u0463\u0452\u0451\u0466\u045b\u045c\u047d\u0482\u047d\u0459\u0460\u046d\u0448\u046a\u0482\u0451\u046d\u047f\u048c\u0450\u0452\u0454\u046b\u044e\u0470", (byte) 0x10, 0x43);
                        decodedStrings[7] = StringDecoder7.D("\u0429\u0451\u044c\u0418\u0414\u042e\u0442\u042d\u0441\u0437\u045d\u046a\u0458\u0463\u0462\u0447\u045b\u0443\u0461\u0450\u0453\u043b\u0438\u0439", (byte) 0x10, 0x44);
                        decodedStrings[8] = StringDecoder7.A("\u00f9\u0117\u0105\u00f0\u00e8\u010f\u00d4\u011b\u0120\u00d8\u0123\u00ef\u00ef\u0123\u0106\u00f6\u0110\u0120\u00ea\u00e3\u00e2\u012b\u00f2\u00f3", (byte) 0x10, 0x41);
                        decodedStrings[9] = StringDecoder7.F("\u0519\u051f\u051c\u0518\u04fb\u054a\u0533\u050b\u051d\u050c\u0529\u0544\u0551\u0521\u0529\u050b\u052a\u0511\u0538\u0517\u054c\u0558\u051f\u0520", (byte) 0x10, 0x46);
                        decodedStrings[10] = StringDecoder7.D("\u0414\u042c\u044f\u0433\u0461\u0453\u0442\u0444\u0433\u041e\u045b\u0460\u0424\u042a\u0445\u0425\u045d\u0429\u043f\u045f\u0432\u0471\u0438\u0439", (byte) 0x10, 0x44);
                        decodedStrings[11] = StringDecoder7.D("\u0435\u0435\u045b\u041f\u0422\u0420\u0437\u0443\u0460\u0436\u0438\u0427\u0461\u043b\u0454\u0446\u044b\u0470\u0464\u0464\u042d\u044b\u0438\u0439", (byte) 0x10, 0x44);
                        decodedStrings[12] = StringDecoder7.B("\u010d\u0119\u0115\u00fa\u00d2\u00f5\u00ea\u00ec\u00f2\u0114\u011b\u00ec\u00da\u0125\u00fe\u0119\u0103\u012a\u0102\u011e\u0129\u012b\u00f2\u00f3", (byte) 0x10, 0x42);
                        decodedStrings[13] = StringDecoder7.B("\u0104\u0115\u0103\u0108\u00d6\u0112\u00dd\u00df\u00fe\u00fc\u00d8\u00f5\u00df\u0103\u0121\u0114\u00f5\u0119\u0123\u0121\u00e5\u010b\u00f8\u0123\u012e\u010f\u011e\u00e9\u0100\u00f2\u0135\u010b\u0122\u0135\u00f8\u012c\u0116\u0128\u0111\u00f9\u0133\u0135\u00fd\u0107", (byte) 0x10, 0x42);
                        decodedStrings[14] = StringDecoder7.F("\u0523\u053f\u0530\u0527\u054a\u051f\u0505\u0523\u0505\u052a\u0517\u0514", (byte) 0x10, 0x46);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.F("\u053c\u0533\u051d\u0534\u0549\u0507\u052b\u053d\u0541\u0508\u0547\u0521\u0545\u0523\u053b\u0522\u0522\u0513\u0516\u054b\u0551\u054b\u0534\u054f\u054e\u0557\u055e\u0533\u0531\u0557\u051d\u0545", (byte) 0x10, 0x46);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.D("\u045c\u043b\u043a\u0413\u041c\u041f\u0464\u0457\u045f\u045a\u0448\u0440\u0469\u0441\u0456\u044a\u0449\u0428\u042b\u0427\u044e\u044b\u0438\u0439", (byte) 0x10, 0x44);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void registerHandler(AuthMode mode) {
        CommandSender3 config = this.plugin.getSettings();
        String name = mode.getCommandName();
        ThrottledCommand throttledCommand = mode.getCommand();
        boolean restricted = mode.isRestricted();
        String basePath = CommandAliasRegistry.indyString0(basePathIndex, basePathKey) + name;
        int enabled = CommandAliasRegistry.enabledByDefault;
        String blacklist = null;
        List<String> aliases;
        String description;
        settings: {
            if (mode != AuthMode.BUILTIN) {
                enabled = config.getBoolean(basePath + CommandAliasRegistry.indyString1(enabledPathIndex, enabledPathKey ^ enabledPathMask), config.getBoolean(basePath + CommandAliasRegistry.indyString2(fallbackPathIndex, fallbackPathKey ^ fallbackPathMask), fallbackDefault != 0)) ? 1 : 0;
                aliases = config.getStringList(basePath + CommandAliasRegistry.indyString3(aliasesPathIndex, aliasesPathKey));
                blacklist = config.getStringOrNull(basePath + CommandAliasRegistry.indyString4(blacklistPathIndex, blacklistPathKey));
                description = config.getString(basePath + CommandAliasRegistry.indyString5(descriptionPathIndex, descriptionPathKey), CommandAliasRegistry.indyString6(defaultDescriptionIndex & defaultDescriptionMask, defaultDescriptionKey));
                if (enabled != 0) {
                    // Gate the command on the toggles tied to its name.
                    int toggleCase = CommandAliasRegistry.noToggleCase;
                    switch (name.hashCode()) {
                        case -1548612125:
                            if (name.equals(CommandAliasRegistry.indyString7(conflictNameIndex & conflictNameMask, conflictNameKey))) {
                                toggleCase = conflictCase;
                            }
                            break;
                        case -318452137:
                            if (name.equals(CommandAliasRegistry.indyString8(altConflictNameIndex, altConflictNameKey))) {
                                toggleCase = altConflictCase;
                            }
                            break;
                        case 96619420:
                            if (name.equals(CommandAliasRegistry.indyString9(secondaryNameIndex, secondaryNameKey ^ secondaryNameMask))) {
                                toggleCase = secondaryCase;
                            }
                            break;
                        case 1082600804:
                            if (name.equals(CommandAliasRegistry.indyString10(requiredNameIndex, requiredNameKey ^ requiredNameMask))) {
                                toggleCase = requiredCase;
                            }
                            break;
                        case 1671380268:
                            if (name.equals(CommandAliasRegistry.indyString11(primaryNameIndex & primaryNameMask, primaryNameKey))) {
                                toggleCase = primaryCase;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (toggleCase) {
                        case 0:
                            if (!FeatureToggle.PRIMARY.isEnabled()) {
                                enabled = primaryDisabled;
                            }
                            break settings;
                        case 1:
                            if (!FeatureToggle.SECONDARY.isEnabled()) {
                                enabled = secondaryDisabled;
                            }
                            break settings;
                        case 2:
                        case 3:
                            if (ProtectionToggle.CONFLICTING.isEnabled()) {
                                enabled = conflictDisabled;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            break settings;
                    }
                    if (!ProtectionToggle.REQUIRED.isEnabled()) {
                        enabled = requiredDisabled;
                    }
                }
            } else {
                aliases = Collections.singletonList(CommandAliasRegistry.indyString12(builtinAliasIndex, builtinAliasKey));
                description = CommandAliasRegistry.indyString13(builtinDescriptionIndex, builtinDescriptionKey ^ builtinDescriptionMask);
            }
        }
        if (enabled != 0) {
            if (aliases.isEmpty()) {
                aliases = Collections.singletonList(name);
            } else if (aliases.size() > singleAliasLimit) {
                throttledCommand.setWhitelist(new ArrayList<String>(aliases).subList(extraAliasStart, aliases.size()));
            }
            if (blacklist != null) {
                throttledCommand.addBlacklist(blacklist);
            }
            throttledCommand.setDescription(description);
            throttledCommand.setName(aliases.get(primaryAliasIndex));
            String pluginPrefix = (char) prefixStartChar + this.plugin.getName().toLowerCase(Locale.ENGLISH) + (char) prefixEndChar;
            this.allowedNames.add(pluginPrefix);
            aliases.stream().map(alias -> alias.toLowerCase(Locale.ENGLISH)).forEach(alias -> {
                if (restricted) {
                    this.prefixedAliases.add((char) restrictedPrefixChar + alias);
                    this.prefixedAliases.add(pluginPrefix + alias);
                }
                this.allowedNames.add((char) aliasPrefixChar + alias);
                this.handlersByAlias.put(alias, mode);
            });
            synchronized (this.handlersByType) {
                this.handlersByType.put(mode, throttledCommand.bind(this.plugin));
            }
        }
    }

    // Decrypts and caches one string; resolved by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 8L ^ 0x78e8bb8ce33e3fa2L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), (byte) (55 + 14),
                        (byte) (17 + 66), (byte) (21 + 26), (byte) (48 + 19), (byte) (50 + 16), (byte) (13 + 54),
                        (byte) (8 + 39), (byte) (31 + 49), 75, (byte) (14 + 53), (byte) (37 + 46), (byte) (19 + 34),
                        (byte) (73 + 7), (byte) (64 + 33), (byte) (14 + 86), (byte) (18 + 82), (byte) (25 + 80),
                        (byte) (30 + 80), 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (41 + 28), (byte) (34 + 49)}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u078e\u07a8\u07b2\u07aa\u07b7\u0793\u07af\u07c2\u07b2\u07ba\u07ae\u07bf\u07a7", (byte) 0x0f, 0x44));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(derivedKey >>> 56);
            int position = 1;
            while (position < 8) {
                byArray[position] = (byte)(derivedKey << position * 8 >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            CommandAliasRegistry.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public void clearCaches() {
        this.allowedNames.clear();
        this.prefixedAliases.clear();
        this.handlersByAlias.clear();
        synchronized (this.handlersByType) {
            this.handlersByType.forEach((mode, connectionLifecycle) -> connectionLifecycle.onEnable());
            this.handlersByType.clear();
        }
    }

    public boolean isAllowed(String command) {
        if (this.prefixedAliases.stream().anyMatch(command::equals)) {
            return restrictedResult != 0;
        }
        List<String> blocked = PluginConfig.BLOCKED_COMMANDS.getList(new Object[emptyArgsLength]);
        return blocked.stream().noneMatch(entry -> !entry.isEmpty() && (entry.equals(CommandAliasRegistry.indyString14(CommandAliasRegistry.wildcardIndex & CommandAliasRegistry.wildcardMask, CommandAliasRegistry.wildcardKey)) || command.equals(entry)) ? (CommandAliasRegistry.matchResult & 1) != 0 : (CommandAliasRegistry.noMatchResult & 1) != 0);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String indyString0(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandAliasRegistry.class, "c", CommandAliasRegistry.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clazzArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clazzArray);
    }

    private static MethodType stringCallType() {
        Class<?>[] clazzArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clazzArray);
    }

    private static String indyString1(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString2(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString3(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString4(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString5(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString6(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString7(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString8(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString9(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e98", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString10(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString11(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e95", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString12(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(13);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(13, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString13(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(14);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(14, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String indyString14(int n, long l) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(15);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(15, CallSiteCache.site(CommandAliasRegistry.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", CommandAliasRegistry.stringCallType()), null);
            }
            catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(failure.getMessage());
            }
            linkageError.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
