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

public class ConnectionHandle implements AccountListener {
    private static int fixedDescriptionIndex;
    private static int permissionMask;
    private static int fifthCommandIndex;
    private static int permissionIndex;
    private static long prefixKey;
    private static int defaultDescriptionIndex;
    private static int matchAllIndex;
    private static int noCommandMatch;
    private static int decodedCount;
    private static int fifthCommandMask;
    private static int extraCommandsDisabled;
    private static long defaultDescriptionKeyMask;
    private static long descriptionKey;
    private static int secondCommandId;
    private static int listArgCount;
    private static int noMatchValue;
    private static long defaultDescriptionKey;
    private static int fourthCommandIndex;
    private static long fixedAliasKeyMask;
    private static long fixedDescriptionKey;
    private static long enabledKey;
    private static int modeLoopStart;
    private static int defaultEnabled;
    private static int secondCommandIndex;
    private static long fourthCommandKey;
    private static long fallbackKey;
    private static int prefixIndex = 0 >>> 96 | 0 << -96;
    private static int extraAliasStart;
    private static int protectedResult;
    private static int namespaceSeparatorChar;
    private static int fixedAliasIndex;
    private final Set<String> aliasCommands = ConcurrentHashMap.newKeySet();
    private static int enabledIndex;
    private static long matchAllKey;
    private static String[] encryptedStrings;
    private static long firstCommandKey;
    private static long fixedAliasKey;
    private static int overrideDisabled;
    private static int mainAliasIndex;
    private final EnumMap<AuthMode3, AbstractCommandDispatcher> sessionsByMode = new EnumMap<>(AuthMode3.class);
    private static int aliasesMask;
    private static long aliasesKey;
    private static int aliasesIndex;
    private static long secondCommandKeyMask;
    private static String[] decryptedStrings;
    private static long enabledKeyMask;
    private static int thirdCommandId;
    private static long cipherSeed;
    private static int firstCommandId;
    private static int singleAliasCount;
    private static int fifthCommandId;
    private final Set<String> commandNames = ConcurrentHashMap.newKeySet();
    private static int encryptedCount;
    private static int namespacePrefixChar;
    private static long permissionKey;
    private static int fixedDescriptionMask;
    private static int aliasPrefixChar;
    private final Map<String, AuthMode3> sessionsByName = new ConcurrentHashMap<>();
    private static int descriptionIndex;
    private static int secondCommandDisabled;
    private static int fallbackIndex;
    private static int fallbackDefault;
    private static long fourthCommandKeyMask;
    private final AuthContext account;
    private static int thirdCommandIndex;
    private static int firstCommandIndex;
    private static long fifthCommandKey;
    private static int matchValue;
    private static int fourthCommandId;
    private static int commandPrefixChar;
    private static int firstCommandDisabled;
    private static long thirdCommandKey;
    private static long firstCommandKeyMask;
    private static long secondCommandKey;

    static {
        prefixKey = Long.reverse(-8310587358532991167L);
        defaultEnabled = 16384 >>> 78 | 16384 << -78;
        enabledIndex = Integer.reverse(Integer.MIN_VALUE);
        enabledKey = Long.reverse(3362742875611334465L);
        enabledKeyMask = Long.reverse(-6773413839565225984L);
        fallbackIndex = 65536 >>> 143 | 65536 << -143;
        fallbackKey = Long.reverse(-8310587358532991167L);
        fallbackDefault = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
        aliasesIndex = (1572864 >>> 51 | 1572864 << -51) & ~0;
        aliasesMask = Integer.reverse(-1);
        aliasesKey = Long.reverse(-8310587358532991167L);
        permissionIndex = Integer.reverse(536870912);
        permissionMask = (-1 >>> 63 | -1 << -63) & ~0;
        permissionKey = Long.reverse(-8310587358532991167L);
        descriptionIndex = Integer.reverse(-1610612736);
        descriptionKey = Long.reverse(-8310587358532991167L);
        defaultDescriptionIndex = 384 >>> 102 | 384 << -102;
        defaultDescriptionKey = Long.reverse(3362742875611334465L);
        defaultDescriptionKeyMask = Long.reverse(-6773413839565225984L);
        noCommandMatch = Integer.reverse(-1);
        firstCommandIndex = 56 >>> 67 | 56 << -67;
        firstCommandKey = Long.reverse(3362742875611334465L);
        firstCommandKeyMask = Long.reverse(-6773413839565225984L);
        firstCommandId = (0 >>> 87 | 0 << ~87 + 1) & ~0;
        secondCommandIndex = (16777216 >>> 53 | 16777216 << ~53 + 1) & ~0;
        secondCommandKey = Long.reverse(3362742875611334465L);
        secondCommandKeyMask = Long.reverse(-6773413839565225984L);
        secondCommandId = 32 >>> 5 | 32 << ~5 + 1;
        thirdCommandIndex = Integer.reverse(-1879048192);
        thirdCommandKey = Long.reverse(-8310587358532991167L);
        thirdCommandId = (262144 >>> 145 | 262144 << -145) & ~0;
        fourthCommandIndex = (2560 >>> 200 | 2560 << -200) & ~0;
        fourthCommandKey = Long.reverse(3362742875611334465L);
        fourthCommandKeyMask = Long.reverse(-6773413839565225984L);
        fourthCommandId = 3145728 >>> 212 | 3145728 << -212;
        fifthCommandIndex = 180224 >>> 142 | 180224 << -142;
        fifthCommandMask = Integer.reverse(-1);
        fifthCommandKey = Long.reverse(-8310587358532991167L);
        fifthCommandId = Integer.reverse(536870912);
        firstCommandDisabled = (0 >>> 105 | 0 << ~105 + 1) & ~0;
        secondCommandDisabled = 0 >>> 186 | 0 << -186;
        overrideDisabled = Integer.reverse(0);
        extraCommandsDisabled = (0 >>> 186 | 0 << -186) & ~0;
        fixedAliasIndex = Integer.reverse(805306368);
        fixedAliasKey = Long.reverse(3362742875611334465L);
        fixedAliasKeyMask = Long.reverse(-6773413839565225984L);
        fixedDescriptionIndex = 6656 >>> 233 | 6656 << -233;
        fixedDescriptionMask = Integer.reverse(-1);
        fixedDescriptionKey = Long.reverse(-8310587358532991167L);
        singleAliasCount = 2097152 >>> 245 | 2097152 << ~245 + 1;
        extraAliasStart = 512 >>> 169 | 512 << -169;
        mainAliasIndex = Integer.reverse(0);
        namespacePrefixChar = 394264576 >>> 151 | 394264576 << ~151 + 1;
        namespaceSeparatorChar = Integer.reverse(1543503872);
        protectedResult = Integer.reverse(0);
        listArgCount = Integer.reverse(0);
        modeLoopStart = Integer.reverse(0);
        matchAllIndex = Integer.reverse(1879048192);
        matchAllKey = Long.reverse(-8310587358532991167L);
        matchValue = 536870912 >>> 157 | 536870912 << ~157 + 1;
        noMatchValue = 0 >>> 113 | 0 << ~113 + 1;
        aliasPrefixChar = (788529152 >>> 120 | 788529152 << ~120 + 1) & ~0;
        commandPrefixChar = Integer.reverse(-201326592);
        decodedCount = 960 >>> 70 | 960 << -70;
        encryptedCount = (245760 >>> 206 | 245760 << ~206 + 1) & ~0;
        decryptedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    @Generated
    public ConnectionHandle(AuthContext account) {
        this.account = account;
    }

    @Override
    public void onAccountChange(AuthContext context, boolean registered) {
        if (context.getState().getAlias() != CommandAlias.NONE) {
            reloadAll();
        }
    }

    public void reloadAll() {
        clearCaches();
        AuthMode3[] modes = AuthMode3.values();
        int length = modes.length;
        for (int index = modeLoopStart; index < length; index++) {
            processMode(modes[index]);
        }
    }

    public Set<String> getCommandNames() {
        return this.commandNames;
    }

    private void processMode(AuthMode3 mode) {
        YamlSettings config = this.account.getConfig();
        String modeName = mode.getName();
        CommandBuilder session = mode.getBuilder();
        boolean allowAliases = mode.allowsAliases();
        String modePath = decryptSite0(prefixIndex, prefixKey) + modeName;
        boolean enabled = defaultEnabled != 0;
        String permission = null;
        List<String> aliases;
        String description;
        resolve:
        {
            if (mode != AuthMode3.FIXED) {
                enabled = config.getBoolean(modePath + decryptSite1(enabledIndex, enabledKey ^ enabledKeyMask),
                        config.getBoolean(modePath + decryptSite2(fallbackIndex, fallbackKey), fallbackDefault != 0));
                aliases = config.getStringList(modePath + decryptSite3(aliasesIndex & aliasesMask, aliasesKey));
                permission = config.getStringOrNull(modePath
                        + decryptSite4(permissionIndex & permissionMask, permissionKey));
                description = config.getString(modePath + decryptSite5(descriptionIndex, descriptionKey),
                        decryptSite6(defaultDescriptionIndex, defaultDescriptionKey ^ defaultDescriptionKeyMask));
                if (enabled) {
                    // Map the mode name to the setting that can switch it off.
                    int commandId = noCommandMatch;
                    switch (modeName.hashCode()) {
                        case -1548612125:
                            if (modeName.equals(decryptSite7(thirdCommandIndex, thirdCommandKey))) {
                                commandId = thirdCommandId;
                            }
                            break;
                        case -318452137:
                            if (modeName.equals(decryptSite8(fourthCommandIndex, fourthCommandKey ^ fourthCommandKeyMask))) {
                                commandId = fourthCommandId;
                            }
                            break;
                        case 96619420:
                            if (modeName.equals(decryptSite9(secondCommandIndex, secondCommandKey ^ secondCommandKeyMask))) {
                                commandId = secondCommandId;
                            }
                            break;
                        case 1082600804:
                            if (modeName.equals(decryptSite10(fifthCommandIndex & fifthCommandMask, fifthCommandKey))) {
                                commandId = fifthCommandId;
                            }
                            break;
                        case 1671380268:
                            if (modeName.equals(decryptSite11(firstCommandIndex, firstCommandKey ^ firstCommandKeyMask))) {
                                commandId = firstCommandId;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (commandId) {
                        case 0:
                            if (!Settings.FIRST_COMMAND.isEnabled()) {
                                enabled = firstCommandDisabled != 0;
                            }
                            break resolve;
                        case 1:
                            if (!Settings.SECOND_COMMAND.isEnabled()) {
                                enabled = secondCommandDisabled != 0;
                            }
                            break resolve;
                        case 2:
                        case 3:
                            if (FeatureSettings.OVERRIDE.isEnabled()) {
                                enabled = overrideDisabled != 0;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            break resolve;
                    }
                    if (!FeatureSettings.EXTRA_COMMANDS.isEnabled()) {
                        enabled = extraCommandsDisabled != 0;
                    }
                }
            } else {
                aliases = Collections.singletonList(decryptSite12(fixedAliasIndex, fixedAliasKey ^ fixedAliasKeyMask));
                description = decryptSite13(fixedDescriptionIndex & fixedDescriptionMask, fixedDescriptionKey);
            }
        }
        if (enabled) {
            if (aliases.isEmpty()) {
                aliases = Collections.singletonList(modeName);
            } else if (aliases.size() > singleAliasCount) {
                session.setAliases(new ArrayList<>(aliases).subList(extraAliasStart, aliases.size()));
            }
            if (permission != null) {
                session.setPermission(permission);
            }
            session.setDescription(description);
            session.setName(aliases.get(mainAliasIndex));
            String commonPrefix = Character.toString((char) namespacePrefixChar)
                    + this.account.getName().toLowerCase(Locale.ENGLISH) + (char) namespaceSeparatorChar;
            commandNames.add(commonPrefix);
            aliases.stream().map(alias -> alias.toLowerCase(Locale.ENGLISH)).forEach(alias -> {
                if (allowAliases) {
                    aliasCommands.add((char) aliasPrefixChar + alias);
                    aliasCommands.add(commonPrefix + alias);
                }
                commandNames.add((char) commandPrefixChar + alias);
                sessionsByName.put(alias, mode);
            });
            synchronized (sessionsByMode) {
                sessionsByMode.put(mode, session.attachTo(this.account));
            }
        }
    }

    private static void loadStrings() {
        try {
            cipherSeed = -9016114283272252044L;
            long key = cipherSeed ^ 0x4a7e05e351f6483aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte) ((int) (key << byteIndex * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 122, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw $noinline$rethrow(thrown);
        }
    }

    @Nullable
    public AuthMode3 findSession(String name) {
        return this.sessionsByName.get(name);
    }

    public void clearCaches() {
        this.commandNames.clear();
        this.aliasCommands.clear();
        this.sessionsByName.clear();
        synchronized (sessionsByMode) {
            this.sessionsByMode.forEach((mode, session) -> session.unregister());
        }
    }

    public boolean isCommandAllowed(String args) {
        if (this.aliasCommands.stream().anyMatch(args::equals)) {
            return protectedResult != 0;
        }
        return StringListSettings.exemptStore.getList(new Object[listArgCount]).stream()
                .noneMatch(entry -> !entry.isEmpty()
                        && (entry.equals(decryptSite14(matchAllIndex, matchAllKey)) || args.equals(entry))
                        ? (matchValue & 1) != 0
                        : (noMatchValue & 1) != 0);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionHandle.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 47, 68),
                            ConnectionHandle.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 47, 69) + name
                    + StringDecoder7.D("", (byte) 47, 68) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x45L ^ 0x4a7e05e351f6483aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException $noinline$rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ConnectionHandle.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrapHandle, Object... params) {
            try {
                Object made = bootstrapHandle.invokeWithArguments(params);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(params[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle handle, Object... params) {
            try {
                MethodType handleType = handle.type();
                if (handleType.parameterCount() >= 2 && handleType.parameterType(0) == MethodHandles.Lookup.class) {
                    Object constantType = params[2];
                    return MethodHandles.identity((Class<?>) constantType).invoke(handle.invokeWithArguments(params));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
