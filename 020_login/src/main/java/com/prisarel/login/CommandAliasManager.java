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

public class CommandAliasManager
implements StateCallback {
    private static int pathPrefixIndex = (0 >>> 214 | 0 << -214) & ~0;
    private static long pathPrefixKey = Long.reverse(-5393435422804511879L);
    private static long pathPrefixMask;
    private static int enabledByDefault;
    private static int optionIndex;
    private static int optionIndexMask;
    private static long optionKey;
    private static int fallbackIndex;
    private static long fallbackKey;
    private static long fallbackMask;
    private static int fallbackDefault;
    private static int aliasListIndex;
    private static long aliasListKey;
    private static int messageIndex;
    private static long messageKey;
    private static long messageMask;
    private static int descriptionIndex;
    private static long descriptionKey;
    private static long descriptionMask;
    private static int descriptionDefaultIndex;
    private static long descriptionDefaultKey;
    private static long descriptionDefaultMask;
    private static int unmatchedCase;
    private static int firstNameIndex;
    private static long firstNameKey;
    private static int firstCase;
    private static int secondNameIndex;
    private static long secondNameKey;
    private static long secondNameMask;
    private static int secondCase;
    private static int thirdNameIndex;
    private static long thirdNameKey;
    private static long thirdNameMask;
    private static int thirdCase;
    private static int fourthNameIndex;
    private static int fourthNameIndexMask;
    private static long fourthNameKey;
    private static int fourthCase;
    private static int fifthNameIndex;
    private static long fifthNameKey;
    private static long fifthNameMask;
    private static int fifthCase;
    private static int firstCaseResult;
    private static int secondCaseResult;
    private static int middleCaseResult;
    private static int sharedCaseResult;
    private static int defaultAliasIndex;
    private static int defaultAliasIndexMask;
    private static long defaultAliasKey;
    private static int defaultDescriptionIndex;
    private static long defaultDescriptionKey;
    private static long defaultDescriptionMask;
    private static int maxAliasCount;
    private static int subListStart;
    private static int primaryAliasIndex;
    private static int namespacePrefixChar;
    private static int namespaceSuffixChar;
    private static int listedResult;
    private static int argCount;
    private static int loopStart;
    private static int listMatchIndex;
    private static int listMatchIndexMask;
    private static long listMatchKey;
    private static int trueValue;
    private static int falseValue;
    private static int commandPrefixChar;
    private static int aliasPrefixChar;
    private static int decryptedSize;
    private static int encryptedSize;
    private static long seed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final Set<String> aliases = ConcurrentHashMap.newKeySet();
    private final Set<String> commands = ConcurrentHashMap.newKeySet();
    private final Map<String, CommandHandler2> entriesByName = new ConcurrentHashMap<String, CommandHandler2>();
    private final EnumMap<CommandHandler2, BoundCommand> pagesByType = new EnumMap<CommandHandler2, BoundCommand>(CommandHandler2.class);
    private final PluginHost owner;

    public boolean isCommandAllowed(String command) {
        if (this.commands.stream().anyMatch(command::equals)) {
            return listedResult != 0;
        }
        return CommandSettings.COMMAND_LIST.getList(new Object[argCount]).stream().noneMatch(entry -> {
            if (!entry.isEmpty() && (entry.equals(CommandAliasManager.decryptSite0(listMatchIndex & listMatchIndexMask, listMatchKey)) || command.equals(entry))) return (trueValue & 1) != 0;
            return (falseValue & 1) != 0;
        });
    }

    @Override
    public void onStateChanged(PluginHost host, boolean trustedNetwork) {
        if (host.getState().getMode() == CipherMode.DISABLED) return;
        this.reload();
    }

    private void registerAliases(CommandHandler2 type) {
        ConfigFile settings = this.owner.getConfig();
        String name = type.getName();
        CommandHandler command = type.getHandler();
        boolean usePrefixed = type.isPrefixed();
        String key = CommandAliasManager.decryptSite1(pathPrefixIndex, pathPrefixKey ^ pathPrefixMask) + name;
        boolean enabled = enabledByDefault != 0;
        String aliasMessage = null;
        String description = null;
        List<String> aliases;
        if (type != CommandHandler2.PRIMARY) {
            enabled = settings.getBoolean(key + CommandAliasManager.decryptSite2(optionIndex & optionIndexMask, optionKey), settings.getBoolean(key + CommandAliasManager.decryptSite3(fallbackIndex, fallbackKey ^ fallbackMask), fallbackDefault != 0)) ? true : false;
            aliases = settings.getStringList(key + CommandAliasManager.decryptSite4(aliasListIndex, aliasListKey));
            aliasMessage = settings.getString(key + CommandAliasManager.decryptSite5(messageIndex, messageKey ^ messageMask));
            description = settings.getString(key + CommandAliasManager.decryptSite6(descriptionIndex, descriptionKey ^ descriptionMask), CommandAliasManager.decryptSite7(descriptionDefaultIndex, descriptionDefaultKey ^ descriptionDefaultMask));
            if (enabled) {
                String typeName = name;
                int selected = unmatchedCase;
                switch (typeName.hashCode()) {
                    case -318452137: {
                        if (!typeName.equals(CommandAliasManager.decryptSite9(fourthNameIndex & fourthNameIndexMask, fourthNameKey))) break;
                        selected = fourthCase;
                        break;
                    }
                    case 1082600804: {
                        if (!typeName.equals(CommandAliasManager.decryptSite11(fifthNameIndex, fifthNameKey ^ fifthNameMask))) break;
                        selected = fifthCase;
                        break;
                    }
                    case 1671380268: {
                        if (!typeName.equals(CommandAliasManager.decryptSite12(firstNameIndex, firstNameKey))) break;
                        selected = firstCase;
                        break;
                    }
                    case 96619420: {
                        if (!typeName.equals(CommandAliasManager.decryptSite10(secondNameIndex, secondNameKey ^ secondNameMask))) break;
                        selected = secondCase;
                        break;
                    }
                    case -1548612125: {
                        if (!typeName.equals(CommandAliasManager.decryptSite8(thirdNameIndex, thirdNameKey ^ thirdNameMask))) break;
                        selected = thirdCase;
                    }
                }
                switch (selected) {
                    case 0: {
                        if (MessageFormatter.PRIMARY_TOGGLE.isEnabled()) break;
                        enabled = firstCaseResult != 0;
                        break;
                    }
                    case 1: {
                        if (MessageFormatter.SECONDARY_TOGGLE.isEnabled()) break;
                        enabled = secondCaseResult != 0;
                        break;
                    }
                    case 2: 
                    case 3: {
                        if (Settings.EXTRA_TOGGLE.isEnabled()) {
                            enabled = middleCaseResult != 0;
                        }
                        // falls through to the check shared with case 4
                    }
                    case 4: {
                        if (Settings.COMMON_TOGGLE.isEnabled()) break;
                        enabled = sharedCaseResult != 0;
                    }
                }
            }
        } else {
            aliases = Collections.singletonList(CommandAliasManager.decryptSite13(defaultAliasIndex & defaultAliasIndexMask, defaultAliasKey));
            description = CommandAliasManager.decryptSite14(defaultDescriptionIndex, defaultDescriptionKey ^ defaultDescriptionMask);
        }
        if (!enabled) {
            return;
        }
        if (aliases.isEmpty()) {
            aliases = Collections.singletonList(name);
        } else if (aliases.size() > maxAliasCount) {
            command.setAliases(new ArrayList<String>(aliases).subList(subListStart, aliases.size()));
        }
        if (aliasMessage != null) {
            command.setMessage(aliasMessage);
        }
        command.setDescription(description);
        command.setName(aliases.get(primaryAliasIndex));
        String tempCommandLc = (char) namespacePrefixChar + this.owner.getName().toLowerCase(Locale.ENGLISH) + (char) namespaceSuffixChar;
        this.aliases.add(tempCommandLc);
        aliases.stream().map(e -> e.toLowerCase(Locale.ENGLISH)).forEach(e -> {
            if (usePrefixed) {
                this.commands.add((char) commandPrefixChar + e);
                this.commands.add(tempCommandLc + (String)e);
            }
            this.aliases.add((char) aliasPrefixChar + (String)e);
            this.entriesByName.put((String)e, type);
        });
        EnumMap<CommandHandler2, BoundCommand> enumMap = this.pagesByType;
        synchronized (enumMap) {
            this.pagesByType.put(type, command.register(this.owner));
        }
    }

    public void clear() {
        this.aliases.clear();
        this.commands.clear();
        this.entriesByName.clear();
        EnumMap<CommandHandler2, BoundCommand> enumMap = this.pagesByType;
        synchronized (enumMap) {
            this.pagesByType.forEach((t, page) -> page.onEnable());
        }
    }

    @Nullable
    public CommandHandler2 findEntry(String alias) {
        return this.entriesByName.get(alias);
    }

    public void reload() {
        this.clear();
        for (CommandHandler2 type : CommandHandler2.values()) {
            this.registerAliases(type);
        }
    }

    public Set<String> getAliases() {
        return this.aliases;
    }

    @Generated
    public CommandAliasManager(PluginHost owner) {
        this.owner = owner;
    }

    // Bootstrap for the string call sites; bootstrapHandle looks it up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandAliasManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 68, 67),
                    CommandAliasManager.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 68, 67) + name
                    + StringDecoder7.B("", (byte) 66, 66) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x20L ^ 0xe8d285d4c9cc5ee5L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 6, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            seed = -7003558111892642643L;
            long k = seed ^ 0xe8d285d4c9cc5ee5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            for (int i = 0; i < key.length; ++i) {
                key[i] = (byte)(k << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)61, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)61, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)61, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)61, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)61, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)61, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)61, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)61, 65);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)61, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)61, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)61, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)61, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)61, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte)61, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)61, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)61, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)61, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)61, 66);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)61, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)61, 67);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)61, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)61, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)61, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)61, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte)61, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)61, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)61, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)61, 68);
                        encryptedStrings[13] = StringDecoder7.F("", (byte)61, 70);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)61, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)61, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte)61, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable t) {
            throw CommandAliasManager.rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(CommandAliasManager.class, "", CommandAliasManager.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType decryptSiteType() {
        Class<?>[] arrclass = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(CommandAliasManager.bootstrapHandle(), MethodHandles.lookup(), "", CommandAliasManager.decryptSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        pathPrefixMask = Long.reverse(288230376151711744L);
        enabledByDefault = (64 >>> 38 | 64 << -38) & ~0;
        optionIndex = Integer.reverse(Integer.MIN_VALUE);
        optionIndexMask = -1 >>> 228 | -1 << ~228 + 1;
        optionKey = Long.reverse(-5681665798956223623L);
        fallbackIndex = Integer.reverse(1073741824);
        fallbackKey = Long.reverse(-5393435422804511879L);
        fallbackMask = Long.reverse(288230376151711744L);
        fallbackDefault = Integer.reverse(Integer.MIN_VALUE);
        aliasListIndex = 402653184 >>> 155 | 402653184 << -155;
        aliasListKey = Long.reverse(-5681665798956223623L);
        messageIndex = Integer.reverse(536870912);
        messageKey = Long.reverse(-5393435422804511879L);
        messageMask = Long.reverse(288230376151711744L);
        descriptionIndex = Integer.reverse(-1610612736);
        descriptionKey = Long.reverse(-5393435422804511879L);
        descriptionMask = Long.reverse(288230376151711744L);
        descriptionDefaultIndex = (384 >>> 198 | 384 << -198) & ~0;
        descriptionDefaultKey = Long.reverse(-5393435422804511879L);
        descriptionDefaultMask = Long.reverse(288230376151711744L);
        unmatchedCase = Integer.reverse(-1);
        firstNameIndex = (28672 >>> 172 | 28672 << -172) & ~0;
        firstNameKey = Long.reverse(-5681665798956223623L);
        firstCase = Integer.reverse(0);
        secondNameIndex = Integer.reverse(268435456);
        secondNameKey = Long.reverse(-5393435422804511879L);
        secondNameMask = Long.reverse(288230376151711744L);
        secondCase = Integer.reverse(Integer.MIN_VALUE);
        thirdNameIndex = (301989888 >>> 57 | 301989888 << ~57 + 1) & ~0;
        thirdNameKey = Long.reverse(-5393435422804511879L);
        thirdNameMask = Long.reverse(288230376151711744L);
        thirdCase = Integer.reverse(1073741824);
        fourthNameIndex = Integer.reverse(1342177280);
        fourthNameIndexMask = Integer.reverse(-1);
        fourthNameKey = Long.reverse(-5681665798956223623L);
        fourthCase = (12582912 >>> 86 | 12582912 << -86) & ~0;
        fifthNameIndex = 1476395008 >>> 187 | 1476395008 << ~187 + 1;
        fifthNameKey = Long.reverse(-5393435422804511879L);
        fifthNameMask = Long.reverse(288230376151711744L);
        fifthCase = Integer.reverse(536870912);
        firstCaseResult = 0 >>> 160 | 0 << ~160 + 1;
        secondCaseResult = Integer.reverse(0);
        middleCaseResult = 0 >>> 50 | 0 << ~50 + 1;
        sharedCaseResult = Integer.reverse(0);
        defaultAliasIndex = Integer.reverse(805306368);
        defaultAliasIndexMask = Integer.reverse(-1);
        defaultAliasKey = Long.reverse(-5681665798956223623L);
        defaultDescriptionIndex = Integer.reverse(-1342177280);
        defaultDescriptionKey = Long.reverse(-5393435422804511879L);
        defaultDescriptionMask = Long.reverse(288230376151711744L);
        maxAliasCount = Integer.reverse(Integer.MIN_VALUE);
        subListStart = 256 >>> 232 | 256 << ~232 + 1;
        primaryAliasIndex = (0 >>> 205 | 0 << ~205 + 1) & ~0;
        namespacePrefixChar = (6016 >>> 39 | 6016 << ~39 + 1) & ~0;
        namespaceSuffixChar = (116 >>> 225 | 116 << -225) & ~0;
        listedResult = (0 >>> 193 | 0 << ~193 + 1) & ~0;
        argCount = Integer.reverse(0);
        loopStart = Integer.reverse(0);
        listMatchIndex = Integer.reverse(1879048192);
        listMatchIndexMask = Integer.reverse(-1);
        listMatchKey = Long.reverse(-5681665798956223623L);
        trueValue = Integer.reverse(Integer.MIN_VALUE);
        falseValue = Integer.reverse(0);
        commandPrefixChar = Integer.reverse(-201326592);
        aliasPrefixChar = (3008 >>> 38 | 3008 << ~38 + 1) & ~0;
        decryptedSize = Integer.reverse(-268435456);
        encryptedSize = Integer.reverse(-268435456);
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        CommandAliasManager.initEncryptedStrings();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object constant(MethodHandle constant, Object ... args) {
            try {
                if (constant.type().parameterCount() < 2 || constant.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(constant.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object site(MethodHandle constant, Object ... args) {
            try {
                Object site = constant.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
