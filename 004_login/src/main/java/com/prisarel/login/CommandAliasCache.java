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

public class CommandAliasCache implements HashCallback {

    // Encoded constants, decoded when the class is loaded.
    private static int siteSeed = 0 >>> 165 | 0 << ~165 + 1;
    private static long prefixKey;
    private static long prefixMask;
    private static int defaultResult;
    private static int enabledSuffixIndex;
    private static long enabledSuffixKey;
    private static int fallbackEnabledSuffixIndex;
    private static long fallbackEnabledSuffixKey;
    private static long fallbackEnabledSuffixMask;
    private static int fallbackEnabledDefault;
    private static int aliasesSuffixIndex;
    private static long aliasesSuffixKey;
    private static long aliasesSuffixMask;
    private static int shortKeySuffixIndex;
    private static long shortKeySuffixKey;
    private static long shortKeySuffixMask;
    private static int permissionSuffixIndex;
    private static long permissionSuffixKey;
    private static int permissionFallbackIndex;
    private static long permissionFallbackKey;
    private static long permissionFallbackMask;
    private static int noMatchCase;
    private static int whitelistLabelIndex;
    private static long whitelistLabelKey;
    private static long whitelistLabelMask;
    private static int whitelistCase;
    private static int blacklistLabelIndex;
    private static long blacklistLabelKey;
    private static long blacklistLabelMask;
    private static int blacklistCase;
    private static int primaryFlagLabelIndex;
    private static long primaryFlagLabelKey;
    private static long primaryFlagLabelMask;
    private static int primaryFlagCase;
    private static int secondaryFlagLabelIndex;
    private static long secondaryFlagLabelKey;
    private static long secondaryFlagLabelMask;
    private static int secondaryFlagCase;
    private static int enabledOnlyLabelIndex;
    private static long enabledOnlyLabelKey;
    private static long enabledOnlyLabelMask;
    private static int enabledOnlyCase;
    private static int whitelistDisabledValue;
    private static int blacklistDisabledValue;
    private static int aliasOnlyDisabledValue;
    private static int flagDisabledValue;
    private static int defaultAliasIndex;
    private static long defaultAliasKey;
    private static long defaultAliasMask;
    private static int defaultPermissionIndex;
    private static long defaultPermissionKey;
    private static long defaultPermissionMask;
    private static int maxListSize;
    private static int subListStart;
    private static int firstIndex;
    private static int wrapOpenChar;
    private static int wrapCloseChar;
    private static int exactMatchResult;
    private static int sourceCount;
    private static int loopStart;
    private static int specialEntryIndex;
    private static int specialEntryIndexMask;
    private static long specialEntryKey;
    private static int matchedFlag;
    private static int unmatchedFlag;
    private static int dedupePrefixChar;
    private static int aliasPrefixChar;
    private static int arraySize;
    private static int encodedArraySize;
    private static long cipherSeed;
    private static String[] encodedStrings;
    private static String[] decryptedStrings;

    private final Set<String> allowedNames;
    private final Map<String, AliasKind> entriesByName;
    private final Set<String> aliasKeys;
    private final AuthContext source;
    private final EnumMap<AliasKind, Toggleable> cacheByKind = new EnumMap<>(AliasKind.class);

    static {
        prefixKey = Long.reverse(-4002678548677613978L);
        prefixMask = Long.reverse(-1297036692682702848L);
        defaultResult = Integer.reverse(Integer.MIN_VALUE);
        enabledSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        enabledSuffixKey = Long.reverse(2770735290887612006L);
        fallbackEnabledSuffixIndex = Integer.reverse(1073741824);
        fallbackEnabledSuffixKey = Long.reverse(-4002678548677613978L);
        fallbackEnabledSuffixMask = Long.reverse(-1297036692682702848L);
        fallbackEnabledDefault = Integer.reverse(Integer.MIN_VALUE);
        aliasesSuffixIndex = (24 >>> 163 | 24 << ~163 + 1) & ~0;
        aliasesSuffixKey = Long.reverse(-4002678548677613978L);
        aliasesSuffixMask = Long.reverse(-1297036692682702848L);
        shortKeySuffixIndex = (1048576 >>> 82 | 1048576 << ~82 + 1) & ~0;
        shortKeySuffixKey = Long.reverse(-4002678548677613978L);
        shortKeySuffixMask = Long.reverse(-1297036692682702848L);
        permissionSuffixIndex = Integer.reverse(-1610612736);
        permissionSuffixKey = Long.reverse(2770735290887612006L);
        permissionFallbackIndex = (805306368 >>> 187 | 805306368 << -187) & ~0;
        permissionFallbackKey = Long.reverse(-4002678548677613978L);
        permissionFallbackMask = Long.reverse(-1297036692682702848L);
        noMatchCase = (-1 >>> 158 | -1 << ~158 + 1) & ~0;
        whitelistLabelIndex = Integer.reverse(-536870912);
        whitelistLabelKey = Long.reverse(-4002678548677613978L);
        whitelistLabelMask = Long.reverse(-1297036692682702848L);
        whitelistCase = Integer.reverse(0);
        blacklistLabelIndex = 64 >>> 3 | 64 << ~3 + 1;
        blacklistLabelKey = Long.reverse(-4002678548677613978L);
        blacklistLabelMask = Long.reverse(-1297036692682702848L);
        blacklistCase = 8192 >>> 45 | 8192 << -45;
        primaryFlagLabelIndex = 2359296 >>> 178 | 2359296 << -178;
        primaryFlagLabelKey = Long.reverse(-4002678548677613978L);
        primaryFlagLabelMask = Long.reverse(-1297036692682702848L);
        primaryFlagCase = 134217728 >>> 186 | 134217728 << -186;
        secondaryFlagLabelIndex = 41943040 >>> 150 | 41943040 << -150;
        secondaryFlagLabelKey = Long.reverse(-4002678548677613978L);
        secondaryFlagLabelMask = Long.reverse(-1297036692682702848L);
        secondaryFlagCase = (805306368 >>> 124 | 805306368 << -124) & ~0;
        enabledOnlyLabelIndex = (45056 >>> 140 | 45056 << -140) & ~0;
        enabledOnlyLabelKey = Long.reverse(-4002678548677613978L);
        enabledOnlyLabelMask = Long.reverse(-1297036692682702848L);
        enabledOnlyCase = 2048 >>> 9 | 2048 << -9;
        whitelistDisabledValue = Integer.reverse(0);
        blacklistDisabledValue = Integer.reverse(0);
        aliasOnlyDisabledValue = (0 >>> 188 | 0 << ~188 + 1) & ~0;
        flagDisabledValue = Integer.reverse(0);
        defaultAliasIndex = Integer.reverse(805306368);
        defaultAliasKey = Long.reverse(-4002678548677613978L);
        defaultAliasMask = Long.reverse(-1297036692682702848L);
        defaultPermissionIndex = Integer.reverse(-1342177280);
        defaultPermissionKey = Long.reverse(-4002678548677613978L);
        defaultPermissionMask = Long.reverse(-1297036692682702848L);
        maxListSize = (4096 >>> 12 | 4096 << ~12 + 1) & ~0;
        subListStart = Integer.reverse(Integer.MIN_VALUE);
        firstIndex = (0 >>> 254 | 0 << -254) & ~0;
        wrapOpenChar = (-536870907 >>> 221 | -536870907 << ~221 + 1) & ~0;
        wrapCloseChar = (3712 >>> 134 | 3712 << -134) & ~0;
        exactMatchResult = 0 >>> 151 | 0 << -151;
        sourceCount = (0 >>> 23 | 0 << ~23 + 1) & ~0;
        loopStart = Integer.reverse(0);
        specialEntryIndex = 114688 >>> 109 | 114688 << -109;
        specialEntryIndexMask = Integer.reverse(-1);
        specialEntryKey = Long.reverse(2770735290887612006L);
        matchedFlag = 128 >>> 39 | 128 << -39;
        unmatchedFlag = (0 >>> 92 | 0 << -92) & ~0;
        dedupePrefixChar = -268435454 >>> 220 | -268435454 << ~220 + 1;
        aliasPrefixChar = 49283072 >>> 20 | 49283072 << ~20 + 1;
        arraySize = (983040 >>> 80 | 983040 << ~80 + 1) & ~0;
        encodedArraySize = 7680 >>> 169 | 7680 << ~169 + 1;
        decryptedStrings = new String[arraySize];
        encodedStrings = new String[encodedArraySize];
        initEncodedStrings();
    }

    /**
     * Gets all allowed names used for commands.
     *
     * @return all allowed names used for commands
     */
    public Set<String> getAllowedNames() {
        return allowedNames;
    }

    // Links every call site to the static string decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandAliasCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 34, 69), CommandAliasCache.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 34, 70) + name + StringDecoder7.B("", (byte) 34, 66) + type.toString(), e);
        }
    }

    private void registerKind(AliasKind kind) {
        ConfigStore store = source.getConfig();
        String key = kind.getLabel();
        CommandDelegate delegate = kind.getDelegate();
        boolean diff = kind.isDeduplicate();
        String path = callSite0(siteSeed, prefixKey ^ prefixMask) + key;
        boolean enabled = defaultResult != 0;
        String permission;
        List<String> aliases;
        String shortKey = null;
        if (kind == AliasKind.DEFAULT) {
            aliases = Collections.singletonList(callSite12(defaultAliasIndex, defaultAliasKey ^ defaultAliasMask));
            permission = callSite13(defaultPermissionIndex, defaultPermissionKey ^ defaultPermissionMask);
        } else {
            enabled = store.getBoolean(path + callSite1(enabledSuffixIndex, enabledSuffixKey), store.getBoolean(path + callSite2(fallbackEnabledSuffixIndex, fallbackEnabledSuffixKey ^ fallbackEnabledSuffixMask), fallbackEnabledDefault != 0));
            aliases = store.getStringList(path + callSite3(aliasesSuffixIndex, aliasesSuffixKey ^ aliasesSuffixMask));
            shortKey = store.getString(path + callSite4(shortKeySuffixIndex, shortKeySuffixKey ^ shortKeySuffixMask));
            permission = store.getString(path + callSite5(permissionSuffixIndex, permissionSuffixKey), callSite6(permissionFallbackIndex, permissionFallbackKey ^ permissionFallbackMask));
            if (enabled) {
                int kindCase = noMatchCase;
                switch (key.hashCode()) {
                    case -1548612125:
                        if (key.equals(callSite7(primaryFlagLabelIndex, primaryFlagLabelKey ^ primaryFlagLabelMask))) {
                            kindCase = primaryFlagCase;
                        }
                        break;
                    case -318452137:
                        if (key.equals(callSite8(secondaryFlagLabelIndex, secondaryFlagLabelKey ^ secondaryFlagLabelMask))) {
                            kindCase = secondaryFlagCase;
                        }
                        break;
                    case 96619420:
                        if (key.equals(callSite9(blacklistLabelIndex, blacklistLabelKey ^ blacklistLabelMask))) {
                            kindCase = blacklistCase;
                        }
                        break;
                    case 1082600804:
                        if (key.equals(callSite10(enabledOnlyLabelIndex, enabledOnlyLabelKey ^ enabledOnlyLabelMask))) {
                            kindCase = enabledOnlyCase;
                        }
                        break;
                    case 1671380268:
                        if (key.equals(callSite11(whitelistLabelIndex, whitelistLabelKey ^ whitelistLabelMask))) {
                            kindCase = whitelistCase;
                        }
                        break;
                    default:
                        break;
                }
                flagChecks:
                {
                    switch (kindCase) {
                        case 0:
                            if (!PlayerLists.WHITELIST.isEnabled()) {
                                enabled = whitelistDisabledValue != 0;
                            }
                            break flagChecks;
                        case 1:
                            if (!PlayerLists.BLACKLIST.isEnabled()) {
                                enabled = blacklistDisabledValue != 0;
                            }
                            break flagChecks;
                        case 2:
                        case 3:
                            if (CommandFlags.ALIAS_ONLY.isEnabled()) {
                                enabled = aliasOnlyDisabledValue != 0;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            break flagChecks;
                    }
                    if (!CommandFlags.ENABLED.isEnabled()) {
                        enabled = flagDisabledValue != 0;
                    }
                }
            }
        }
        if (enabled) {
            if (aliases.isEmpty()) {
                aliases = Collections.singletonList(key);
            } else if (aliases.size() > maxListSize) {
                delegate.setAliases(new ArrayList<>(aliases).subList(subListStart, aliases.size()));
            }

            if (shortKey != null) {
                delegate.addAlias(shortKey);
            }

            delegate.setPermission(permission);
            delegate.setName(aliases.get(firstIndex));

            String name = (char) wrapOpenChar + source.getName().toLowerCase(Locale.ENGLISH) + (char) wrapCloseChar;
            allowedNames.add(name);

            aliases.stream().map(s -> s.toLowerCase(Locale.ENGLISH)).forEach(alias -> {
                if (diff) {
                    aliasKeys.add((char) dedupePrefixChar + alias);
                    aliasKeys.add(name + alias);
                }
                allowedNames.add((char) aliasPrefixChar + alias);
                entriesByName.put(alias, kind);
            });

            synchronized (cacheByKind) {
                cacheByKind.put(kind, delegate.create(source));
            }

        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x77L ^ 0x278c56b58d14b0a2L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 49, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derived << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Checks whether the name is allowed.
     *
     * @param name the name.
     * @return true if name was allowed
     */
    public boolean isAllowed(String name) {
        if (aliasKeys.stream().anyMatch(name::equals)) {
            return exactMatchResult != 0;
        }
        return PasswordPolicy.ENTRIES.snapshot(new Object[sourceCount])
                .stream()
                .noneMatch(entry ->
                        !entry.isEmpty() && (entry.equals(callSite14(specialEntryIndex & specialEntryIndexMask, specialEntryKey)) || name.equals(entry)) ? (matchedFlag & 1) != 0 : (unmatchedFlag & 1) != 0);
    }

    /**
     * Gets the alias entry of the name.
     *
     * @param name the alias
     * @return the alias entry or null, if the provided name is not an alias
     */
    @Nullable
    public AliasKind getEntry(String name) {
        return entriesByName.get(name);
    }

    private static void initEncodedStrings() {
        try {
            cipherSeed = 7378444115316690451L;
            long p = cipherSeed ^ 0x278c56b58d14b0a2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (p >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                b[i2] = (byte) (p << (8 * i2) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));

            int i = 1;
            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 123, 66);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 123, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 123, 69);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 123, 68);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 123, 70);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 123, 67);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 123, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 123, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 123, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Clears all caches.
     */
    public void clearCaches() {
        allowedNames.clear();
        aliasKeys.clear();
        entriesByName.clear();
        synchronized (cacheByKind) {
            cacheByKind.forEach((transientCommandData, toggleable) -> toggleable.disable());
        }
    }

    @Override
    public void onComplete(AuthContext authContext) {
        if (authContext.getStage().getType() != AuthStage.LOGIN) {
            reloadAll();
        }
    }

    /**
     * Reloads all aliases.
     */
    public void reloadAll() {
        clearCaches();
        AliasKind[] kinds = AliasKind.values();
        for (int index = loopStart; index < kinds.length; index++) {
            registerKind(kinds[index]);
        }
    }

    @Generated
    public CommandAliasCache(AuthContext source) {
        entriesByName = new ConcurrentHashMap<>();
        allowedNames = ConcurrentHashMap.newKeySet();
        aliasKeys = ConcurrentHashMap.newKeySet();
        this.source = source;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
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
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle boot, Object... args) {
            Object out;
            try {
                out = boot.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                MethodType target = ((CallSite) out).getTarget().type();
                MethodType expected = (MethodType) args[2];
                if (!target.equals(expected)) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
            return out;
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = boot.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String callSite0(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache slot = CallSiteCache.cells.get(1);
        if (slot == null) {
            try {
                final String bootMethod;
                bootMethod = "";
                MethodHandle handle = MethodHandles.lookup().findStatic(CommandAliasCache.class, bootMethod, bootstrapType());
                slot = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                slot = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType callSiteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    private static String callSite1(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(2);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite2(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(3);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite3(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(4);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite4(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(5);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite5(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(6);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite6(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(7);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite7(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(8);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite8(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(9);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite9(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(10);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite10(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(11);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite11(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(12);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite12(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(13);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite13(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(14);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String callSite14(int a, long b) {
        CallSiteCache slot = CallSiteCache.cells.get(15);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                slot = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(a, b);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

}
