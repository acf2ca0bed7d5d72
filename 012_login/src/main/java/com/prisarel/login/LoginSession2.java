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

public class LoginSession2 implements StateListener {
    private static int nPrefix = (24064 >>> 73 | 24064 << -73) & ~0;
    private static int oPrefix = Integer.reverse(-201326592);
    private static final String[] Plugin3;
    private static final String[] keyHigh;
    private final AuthSession2 host;
    private static long cacheMask;
    private static int cachedStrings = (0 >>> 13 | 0 << -13) & ~0;
    private static long encodedStrings = Long.reverse(2851314228131897604L);
    private static long sectionMask;
    private static int enabledDefault;
    private static int enabledPathIndex;
    private static long enabledPathKey;
    private static int enabledFallbackIndex;
    private static long enabledFallbackKey;
    private static int enabledFallbackDefault;
    private static int aliasesPathIndex;
    private static long aliasesPathKey;
    private static long aliasesPathMask;
    private static int extraPathIndex;
    private static long extraPathKey;
    private static long extraPathMask;
    private static int valuePathIndex;
    private static long valuePathKey;
    private static long valuePathMask;
    private static int valueDefaultIndex;
    private static long valueDefaultKey;
    private static long valueDefaultMask;
    private static int noMatch;
    private static int firstNameIndex;
    private static long firstNameKey;
    private static long firstNameMask;
    private static int firstNameCase;
    private static int secondNameIndex;
    private static long secondNameKey;
    private static int secondNameCase;
    private static int thirdNameIndex;
    private static long thirdNameKey;
    private static long thirdNameMask;
    private static int thirdNameCase;
    private static int fourthNameIndex;
    private static long fourthNameKey;
    private static long fourthNameMask;
    private static int fourthNameCase;
    private static int fifthNameIndex;
    private static int fifthNameIndexMask;
    private static long fifthNameKey;
    private static int fifthNameCase;
    private static int firstNameDisabled;
    private static int secondNameDisabled;
    private static int overrideDisabled;
    private static int requiredDisabled;
    private static int builtinAliasIndex;
    private static long builtinAliasKey;
    private static long builtinAliasMask;
    private static int builtinValueIndex;
    private static long builtinValueKey;
    private static long builtinValueMask;
    private static int aliasThreshold;
    private static int extraAliasStart;
    private static int primaryAliasIndex;
    private static int namespaceStart;
    private static int namespaceEnd;
    private static int listedResult;
    private static int argumentCount;
    private static int firstEntry;
    private static int markerIndex;
    private static long markerKey;
    private static long markerMask;
    private static int matchFlag;
    private static int missFlag;
    private static int stringCount;
    private static int encryptedCount;

    static {
        sectionMask = Long.reverse(6485183463413514240L);
        enabledDefault = 67108864 >>> 90 | 67108864 << -90;
        enabledPathIndex = (1048576 >>> 180 | 1048576 << -180) & ~0;
        enabledPathKey = Long.reverse(9048267315393700100L);
        enabledFallbackIndex = (134217728 >>> 154 | 134217728 << ~154 + 1) & ~0;
        enabledFallbackKey = Long.reverse(9048267315393700100L);
        enabledFallbackDefault = Integer.reverse(Integer.MIN_VALUE);
        aliasesPathIndex = (768 >>> 200 | 768 << ~200 + 1) & ~0;
        aliasesPathKey = Long.reverse(2851314228131897604L);
        aliasesPathMask = Long.reverse(6485183463413514240L);
        extraPathIndex = Integer.reverse(536870912);
        extraPathKey = Long.reverse(2851314228131897604L);
        extraPathMask = Long.reverse(6485183463413514240L);
        valuePathIndex = Integer.reverse(-1610612736);
        valuePathKey = Long.reverse(2851314228131897604L);
        valuePathMask = Long.reverse(6485183463413514240L);
        valueDefaultIndex = (49152 >>> 13 | 49152 << ~13 + 1) & ~0;
        valueDefaultKey = Long.reverse(2851314228131897604L);
        valueDefaultMask = Long.reverse(6485183463413514240L);
        noMatch = Integer.reverse(-1);
        firstNameIndex = (7 >>> 128 | 7 << ~128 + 1) & ~0;
        firstNameKey = Long.reverse(2851314228131897604L);
        firstNameMask = Long.reverse(6485183463413514240L);
        firstNameCase = Integer.reverse(0);
        secondNameIndex = Integer.reverse(268435456);
        secondNameKey = Long.reverse(9048267315393700100L);
        secondNameCase = (2097152 >>> 245 | 2097152 << ~245 + 1) & ~0;
        thirdNameIndex = 36864 >>> 236 | 36864 << ~236 + 1;
        thirdNameKey = Long.reverse(2851314228131897604L);
        thirdNameMask = Long.reverse(6485183463413514240L);
        thirdNameCase = Integer.reverse(1073741824);
        fourthNameIndex = Integer.reverse(1342177280);
        fourthNameKey = Long.reverse(2851314228131897604L);
        fourthNameMask = Long.reverse(6485183463413514240L);
        fourthNameCase = Integer.reverse(-1073741824);
        fifthNameIndex = (92274688 >>> 183 | 92274688 << ~183 + 1) & ~0;
        fifthNameIndexMask = -1 >>> 45 | -1 << -45;
        fifthNameKey = Long.reverse(9048267315393700100L);
        fifthNameCase = (16 >>> 98 | 16 << ~98 + 1) & ~0;
        firstNameDisabled = Integer.reverse(0);
        secondNameDisabled = Integer.reverse(0);
        overrideDisabled = 0 >>> 150 | 0 << ~150 + 1;
        requiredDisabled = (0 >>> 89 | 0 << -89) & ~0;
        builtinAliasIndex = Integer.reverse(805306368);
        builtinAliasKey = Long.reverse(2851314228131897604L);
        builtinAliasMask = Long.reverse(6485183463413514240L);
        builtinValueIndex = 106496 >>> 141 | 106496 << -141;
        builtinValueKey = Long.reverse(2851314228131897604L);
        builtinValueMask = Long.reverse(6485183463413514240L);
        aliasThreshold = Integer.reverse(Integer.MIN_VALUE);
        extraAliasStart = Integer.reverse(Integer.MIN_VALUE);
        primaryAliasIndex = 0 >>> 214 | 0 << ~214 + 1;
        namespaceStart = Integer.reverse(-201326592);
        namespaceEnd = (475136 >>> 45 | 475136 << ~45 + 1) & ~0;
        listedResult = Integer.reverse(0);
        argumentCount = Integer.reverse(0);
        firstEntry = 0 >>> 199 | 0 << -199;
        markerIndex = 117440512 >>> 55 | 117440512 << ~55 + 1;
        markerKey = Long.reverse(2851314228131897604L);
        markerMask = Long.reverse(6485183463413514240L);
        matchFlag = 64 >>> 38 | 64 << ~38 + 1;
        missFlag = Integer.reverse(0);
        stringCount = 3840 >>> 232 | 3840 << -232;
        encryptedCount = (245760 >>> 110 | 245760 << -110) & ~0;
        Plugin3 = new String[stringCount];
        keyHigh = new String[encryptedCount];
        Plugin3();
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long mixedKey = key ^ 0x5aL ^ 0x5f1e9e9fdd2497fL;
        if (LoginSession2.Plugin3[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)17, 70));
            }
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            LoginSession2.Plugin3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginSession2.keyHigh[index])), StandardCharsets.UTF_8);
        }
        return LoginSession2.Plugin3[index];
    }

    private void register(final AliasEntry aliasEntry) {
        final ConfigFileReader config = this.host.getConfig();
        final String name = aliasEntry.getName();
        final ProviderKey provider = aliasEntry.getKey();
        final boolean prefixed = aliasEntry.isPrefixed();
        final String prefix = decodeString0(LoginSession2.cachedStrings, LoginSession2.encodedStrings ^ LoginSession2.sectionMask) + name;
        int enabled = LoginSession2.enabledDefault;
        List<String> list = null;
        String extra = null;
        String value = null;
        check: {
            if (aliasEntry != AliasEntry.BUILTIN) {
                enabled = config.getBoolean(prefix + decodeString1(LoginSession2.enabledPathIndex, LoginSession2.enabledPathKey), config.getBoolean(prefix + decodeString2(LoginSession2.enabledFallbackIndex, LoginSession2.enabledFallbackKey), LoginSession2.enabledFallbackDefault != 0)) ? 1 : 0;
                list = config.getStringList(prefix + decodeString3(LoginSession2.aliasesPathIndex, LoginSession2.aliasesPathKey ^ LoginSession2.aliasesPathMask));
                extra = config.getStringOrNull(prefix + decodeString4(LoginSession2.extraPathIndex, LoginSession2.extraPathKey ^ LoginSession2.extraPathMask));
                value = config.getString(prefix + decodeString5(LoginSession2.valuePathIndex, LoginSession2.valuePathKey ^ LoginSession2.valuePathMask), decodeString6(LoginSession2.valueDefaultIndex, LoginSession2.valueDefaultKey ^ LoginSession2.valueDefaultMask));
                if (enabled != 0) {
                    int selected = LoginSession2.noMatch;
                    switch (name.hashCode()) {
                        case -1548612125: {
                            if (name.equals(decodeString7(LoginSession2.thirdNameIndex, LoginSession2.thirdNameKey ^ LoginSession2.thirdNameMask))) {
                                selected = LoginSession2.thirdNameCase;
                                break;
                            }
                            break;
                        }
                        case -318452137: {
                            if (name.equals(decodeString8(LoginSession2.fourthNameIndex, LoginSession2.fourthNameKey ^ LoginSession2.fourthNameMask))) {
                                selected = LoginSession2.fourthNameCase;
                                break;
                            }
                            break;
                        }
                        case 96619420: {
                            if (name.equals(decodeString9(LoginSession2.secondNameIndex, LoginSession2.secondNameKey))) {
                                selected = LoginSession2.secondNameCase;
                                break;
                            }
                            break;
                        }
                        case 1082600804: {
                            if (name.equals(decodeString10(LoginSession2.fifthNameIndex & LoginSession2.fifthNameIndexMask, LoginSession2.fifthNameKey))) {
                                selected = LoginSession2.fifthNameCase;
                                break;
                            }
                            break;
                        }
                        case 1671380268: {
                            if (name.equals(decodeString11(LoginSession2.firstNameIndex, LoginSession2.firstNameKey ^ LoginSession2.firstNameMask))) {
                                selected = LoginSession2.firstNameCase;
                                break;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    switch (selected) {
                        case 0: {
                            if (!CommandSettings.FIRST_COMMAND.isEnabled()) {
                                enabled = LoginSession2.firstNameDisabled;
                            }
                            break check;
                        }
                        case 1: {
                            if (!CommandSettings.SECOND_COMMAND.isEnabled()) {
                                enabled = LoginSession2.secondNameDisabled;
                            }
                            break check;
                        }
                        case 2:
                        case 3: {
                            if (SessionSettings.OVERRIDE.isEnabled()) {
                                enabled = LoginSession2.overrideDisabled;
                            }
                            break;
                        }
                        case 4:
                            break;
                        default:
                            break check;
                    }
                    if (!SessionSettings.REQUIRED.isEnabled()) {
                        enabled = LoginSession2.requiredDisabled;
                    }
                }
            }
            else {
                list = Collections.singletonList(decodeString12(LoginSession2.builtinAliasIndex, LoginSession2.builtinAliasKey ^ LoginSession2.builtinAliasMask));
                value = decodeString13(LoginSession2.builtinValueIndex, LoginSession2.builtinValueKey ^ LoginSession2.builtinValueMask);
            }
        }
        if (enabled == 0) {
            return;
        }
        if (list.isEmpty()) {
            list = Collections.singletonList(name);
        }
        else if (list.size() > LoginSession2.aliasThreshold) {
            provider.setAliases(new ArrayList<String>(list).subList(LoginSession2.extraAliasStart, list.size()));
        }
        if (extra != null) {
            provider.setExtra(extra);
        }
        provider.setValue(value);
        provider.setName(list.get(LoginSession2.primaryAliasIndex));
        final String s = (char)LoginSession2.namespaceStart + this.host.getName().toLowerCase(Locale.ENGLISH) + (char)LoginSession2.namespaceEnd;
        this.seedC.add(s);
        list.stream().map(s2 -> s2.toLowerCase(Locale.ENGLISH)).forEach(key -> {
            if (prefixed) {
                this.prefixedNames.add((char)LoginSession2.nPrefix + key);
                this.prefixedNames.add(s + key);
            }
            this.seedC.add((char)LoginSession2.oPrefix + key);
            this.entriesByName.put(key, aliasEntry);
        });
        synchronized (this.entries) {
            this.entries.put(aliasEntry, provider.bind(this.host));
        }
    }

    // Links the string call sites to the static decryptor
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String string, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginSession2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)65, 69), LoginSession2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte)65, 69) + string + StringDecoder7.D("", (byte)65, 68) + methodType.toString(), ex);
        }
    }

    private final EnumMap<AliasEntry, LoginCallback4> entries;
    private final Map<String, AliasEntry> entriesByName;
    private final Set<String> seedC;
    private final Set<String> prefixedNames;

    @Nullable
    public AliasEntry find(final String s) {
        return this.entriesByName.get(s);
    }

    @Override
    public void onStateChanged(final AuthSession2 authSession2, final boolean b) {
        if (authSession2.getSettings().getDataFolderMode() != DataFolderMode.NONE) {
            this.reload();
        }
    }

    public boolean isListed(final String s) {
        if (this.prefixedNames.stream().anyMatch(s::equals)) {
            return LoginSession2.listedResult != 0;
        }
        return ServerConfig.ENTRIES.getList(new Object[LoginSession2.argumentCount]).stream().noneMatch(s2 -> !s2.isEmpty() && (s2.equals(decodeString14(LoginSession2.markerIndex, LoginSession2.markerKey ^ LoginSession2.markerMask)) || s.equals(s2)) ? ((LoginSession2.matchFlag & 1) != 0) : ((LoginSession2.missFlag & 1) != 0));
    }

    public void clear() {
        this.seedC.clear();
        this.prefixedNames.clear();
        this.entriesByName.clear();
        synchronized (this.entries) {
            this.entries.forEach((aliasEntry, resultHandler) -> resultHandler.onSuccess());
        }
    }

    public Set<String> getNames() {
        return this.seedC;
    }

    public void reload() {
        this.clear();
        final AliasEntry[] aliasEntries = AliasEntry.values();
        final int length = aliasEntries.length;
        for (int index = LoginSession2.firstEntry; index < length; ++index) {
            this.register(aliasEntries[index]);
        }
    }

    @Generated
    public LoginSession2(final AuthSession2 host) {
        this.entries = new EnumMap<AliasEntry, LoginCallback4>(AliasEntry.class);
        this.seedC = ConcurrentHashMap.newKeySet();
        this.entriesByName = new ConcurrentHashMap<String, AliasEntry>();
        this.prefixedNames = ConcurrentHashMap.newKeySet();
        this.host = host;
    }

    // Fills the table of encrypted strings
    private static void Plugin3() {
        try {
            LoginSession2.cacheMask = 2343432560654649828L;
            final long mixedKey = LoginSession2.cacheMask ^ 0x5f1e9e9fdd2497fL;
            final Cipher instance = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, count = 1; step < count; ++step) {
                switch (step) {
                    case 0: {
                        LoginSession2.keyHigh[0] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[1] = StringDecoder7.D("", (byte)53, 68);
                        LoginSession2.keyHigh[2] = StringDecoder7.D("", (byte)53, 68);
                        LoginSession2.keyHigh[3] = StringDecoder7.C("", (byte)53, 67);
                        LoginSession2.keyHigh[4] = StringDecoder7.A("", (byte)53, 65);
                        LoginSession2.keyHigh[5] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[6] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[7] = StringDecoder7.E("", (byte)53, 69);
                        LoginSession2.keyHigh[8] = StringDecoder7.D("", (byte)53, 68);
                        LoginSession2.keyHigh[9] = StringDecoder7.F("", (byte)53, 70);
                        LoginSession2.keyHigh[10] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[11] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[12] = StringDecoder7.D("", (byte)53, 68);
                        LoginSession2.keyHigh[13] = StringDecoder7.A("", (byte)53, 65);
                        LoginSession2.keyHigh[14] = StringDecoder7.E("", (byte)53, 69);
                        break;
                    }
                    case 1: {
                        LoginSession2.keyHigh[0] = StringDecoder7.E("", (byte)53, 69);
                        LoginSession2.keyHigh[1] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[2] = StringDecoder7.C("", (byte)53, 67);
                        LoginSession2.keyHigh[3] = StringDecoder7.D("", (byte)53, 68);
                        LoginSession2.keyHigh[4] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[5] = StringDecoder7.E("", (byte)53, 69);
                        LoginSession2.keyHigh[6] = StringDecoder7.A("", (byte)53, 65);
                        LoginSession2.keyHigh[7] = StringDecoder7.D("", (byte)53, 68);
                        LoginSession2.keyHigh[8] = StringDecoder7.E("", (byte)53, 69);
                        LoginSession2.keyHigh[9] = StringDecoder7.B("", (byte)53, 66);
                        LoginSession2.keyHigh[10] = StringDecoder7.C("", (byte)53, 67);
                        LoginSession2.keyHigh[11] = StringDecoder7.C("", (byte)53, 67);
                        LoginSession2.keyHigh[12] = StringDecoder7.C("", (byte)53, 67);
                        LoginSession2.keyHigh[13] = StringDecoder7.D("", (byte)53, 68);
                        LoginSession2.keyHigh[14] = StringDecoder7.C("", (byte)53, 67);
                        break;
                    }
                    case 2: {
                        LoginSession2.keyHigh[0] = StringDecoder7.A("", (byte)53, 65);
                        break;
                    }
                    case 4: {
                        LoginSession2.keyHigh[0] = StringDecoder7.F("", (byte)53, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginSession2.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] types = new Class[3];
        types[0] = (Class<?>)MethodHandles.Lookup.class;
        types[1] = (Class<?>)String.class;
        types[2] = (Class<?>)MethodType.class;
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType decodeType() {
        final Class<?>[] types = new Class[2];
        types[0] = (Class<?>)Integer.TYPE;
        types[1] = (Class<?>)Long.TYPE;
        return MethodType.methodType(String.class, types);
    }

    private static String decodeString1(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString2(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString3(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString4(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString5(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString6(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString7(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString8(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString9(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString10(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString11(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString12(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString13(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String decodeString14(final int nIn, final long lIn) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(nIn, lIn);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(final int cell, final Object o, final LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(cell, null, new CallSiteCache(o, linkageError));
            return CallSiteCache.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... args) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(args);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... args) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(methodHandle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((Throwable)((ex.getCause() == null) ? ex : ex.getCause()));
            return error;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteCache>(16);
        }
    }
}
