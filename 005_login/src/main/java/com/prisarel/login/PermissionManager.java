/*
 * Registers login-related commands from the plugin's configuration and answers lookups about them.
 * registerAllLevels clears the name tables and each stored AccountQuery, then registerLevel reads
 * each AuthMode's settings from the plugin's ConfigSource and decides whether the mode is enabled.
 * For an enabled mode it fills the mode's AccountCriteria, records lowercased names in
 * commandsByName, registeredNames and, for hidden modes, pendingNames, and stores the built
 * AccountQuery in statesByType. onStateChanged triggers that full rebuild whenever the database
 * mode is not ACTIVE. Config keys and fixed texts come from the decodeText methods, which lazily
 * link a CallSite through the bootstrap method and cache it in Linkage.cells.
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

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates a constructor taking only plugin, the one final field without an initializer;
 * every collection below starts empty per instance.
 */
@RequiredArgsConstructor
public class PermissionManager implements PluginListener {

    /**
     * The constants are built from Long.reverse or Integer.reverse, which reverse bit order, or
     * from the form x >>> n | x << -n, which is a right rotation by n & 31 because int shifts use
     * only the low five bits of the distance.
     */
    private static final long keyD = Long.reverse(-7544409028148800707L);
    /**
     * Rotation form with a worked case: for x = 8 and n = 35, 35 & 31 = 3, so 8 >>> 3 | 8 << 29
     * gives 1, the same as Integer.rotateRight(8, 3).
     */
    private static final int levelF = 2097152 >>> 85 | 2097152 << -85;
    private static final long seedG = Long.reverse(-7544409028148800707L);
    private static final int codeH = Integer.reverse(1073741824);
    private static final long windowI = Long.reverse(-8264984968528080067L);
    private static final long tokenSaltB = Long.reverse(1873497444986126336L);
    private static final int thresholdK = Integer.reverse(Integer.MIN_VALUE);
    /**
     * ~n + 1 is two's-complement negation, so ~133 + 1 equals -133 and this matches the form
     * above; & ~0 masks with all ones and leaves the value unchanged.
     */
    private static final int limitL = (96 >>> 133 | 96 << ~133 + 1) & ~0;
    private static final long keyM = Long.reverse(-8264984968528080067L);
    private static final long intervalN = Long.reverse(1873497444986126336L);
    private static final int capacityO = Integer.reverse(536870912);
    private static final long periodP = Long.reverse(-7544409028148800707L);
    private static final int limitQ = (320 >>> 70 | 320 << ~70 + 1) & ~0;
    private static final int codeR = Integer.reverse(-1);
    private static final long keyS = Long.reverse(-7544409028148800707L);
    private static final int phaseT = 1610612736 >>> 156 | 1610612736 << -156;
    private static final long counterU = Long.reverse(-7544409028148800707L);
    private static final int defaultV = (-1 >>> 234 | -1 << ~234 + 1) & ~0;
    private static final int maskW = (3670016 >>> 179 | 3670016 << -179) & ~0;
    private static final long offsetX = Long.reverse(-8264984968528080067L);
    private static final long offsetY = Long.reverse(1873497444986126336L);
    private static final int codeZ = Integer.reverse(0);
    private static final int flagAa = Integer.reverse(268435456);
    private static final int flagAb = Integer.reverse(-1);
    private static final long delayAc = Long.reverse(-7544409028148800707L);
    private static final int kindAd = Integer.reverse(Integer.MIN_VALUE);
    private static final int codeAe = (9437184 >>> 20 | 9437184 << -20) & ~0;
    private static final long spanAf = Long.reverse(-8264984968528080067L);
    private static final long stampAg = Long.reverse(1873497444986126336L);
    private static final int flagGuestAh = Integer.reverse(1073741824);
    private static final int maskAi = (83886080 >>> 87 | 83886080 << -87) & ~0;
    private static final long spanAj = Long.reverse(-8264984968528080067L);
    private static final long ticksAk = Long.reverse(1873497444986126336L);
    private static final int codeAl = Integer.reverse(-1073741824);
    private static final int codeAm = 5632 >>> 9 | 5632 << -9;
    private static final int rangeAn = -1 >>> 111 | -1 << ~111 + 1;
    private static final long stampAo = Long.reverse(-7544409028148800707L);
    private static final int codeAp = Integer.reverse(536870912);
    private static final int codeAq = 0 >>> 53 | 0 << ~53 + 1;
    private static final int zoneAr = 0 >>> 62 | 0 << ~62 + 1;
    private static final int accessAs = 0 >>> 198 | 0 << -198;
    private static final int codeAt = Integer.reverse(0);
    private static final int retryAu = Integer.reverse(805306368);
    private static final long epochAv = Long.reverse(-8264984968528080067L);
    private static final long epochAw = Long.reverse(1873497444986126336L);
    private static final int codeAx = (1073741827 >>> 94 | 1073741827 << ~94 + 1) & ~0;
    private static final long rateAy = Long.reverse(-8264984968528080067L);
    private static final long tokenSaltA = Long.reverse(1873497444986126336L);
    private static final int limitBa = Integer.reverse(Integer.MIN_VALUE);
    private static final int indexBb = Integer.reverse(Integer.MIN_VALUE);
    private static final int indexBc = 0 >>> 90 | 0 << -90;
    private static final int prefixBd = Integer.reverse(-201326592);
    private static final int maxAttemptsBe = 30408704 >>> 51 | 30408704 << ~51 + 1;
    private static final int enabledBf = 0 >>> 183 | 0 << -183;
    private static final int sizeBg = (0 >>> 168 | 0 << -168) & ~0;
    private static final int startBh = Integer.reverse(0);
    private static final int shiftBi = Integer.reverse(1879048192);
    private static final long hashBj = Long.reverse(-8264984968528080067L);
    private static final long timeoutBk = Long.reverse(1873497444986126336L);
    private static final int modeBl = Integer.reverse(Integer.MIN_VALUE);
    private static final int countBm = Integer.reverse(0);
    private static final int lengthBn = Integer.reverse(-201326592);
    private static final int codeBo = Integer.reverse(-201326592);
    private static final int sizeBp = Integer.reverse(-268435456);
    private static final int lengthBq = -536870911 >>> 93 | -536870911 << ~93 + 1;
    /**
     * keyShift is ANDed with maskA4 to form the int argument that registerLevel passes to
     * decodeText1 for the config prefix.
     */
    private static final int keyShift = -1 >>> 47 | -1 << -47;

    private static final int maskA4 = (0 >>> 75 | 0 << -75) & ~0;

    /**
     * Whether resultE is nonzero sets enabled before any config is read; the GUEST branch never
     * changes it.
     */
    private static final int resultE = (65536 >>> 208 | 65536 << -208) & ~0;

    /**
     * EnumMap is not thread-safe, so clearState and registerLevel both synchronize on this map
     * itself before touching it.
     */
    private final EnumMap<AuthMode, AccountQuery> statesByType = new EnumMap<>(AuthMode.class);
    /**
     * Assigned once in the static initializer, which folds it with a constant to produce that
     * block's key material.
     */
    private static long keySeed;
    /**
     * Holds Base64 text per slot, filled by the static initializer; a reads it by the same index
     * it uses in decryptedCache.
     */
    private static String[] decodedStrings = new String[lengthBq];
    /**
     * Memo of a's results, indexed like decodedStrings; a null slot means not yet decrypted.
     */
    private static String[] decryptedCache = new String[sizeBp];

    // Looked up by name from the bootstrap method.
    private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Key material comes from the caller's long; the cache check follows, so once a slot is
        // filled, later calls return the stored text whatever key they pass.
        long seed = xorKey ^ 0x58L ^ 0x985ecd0053d5aa5L;
        // Two threads calling at once for an empty slot may both decrypt and store; the later
        // write wins.
        if (decryptedCache[index] != null) return decryptedCache[index];
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        // The cipher and key factory are fetched on every uncached call; a lookup failure of any
        // kind becomes a RuntimeException whose message comes from StringDecoder7.
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 126, 65));
        }
        // Builds the 8 key bytes big-endian: byte i is (seed << 8i) >>> 56, so seed
        // 0x0102030405060708 gives bytes 01, 02, ... 08.
        byte[] keyBytes = new byte[8];
        keyBytes[0] = (byte) (seed >>> 56 & 0xFF);
        for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (seed << i * 8 >>> 56 & 0xFF);
        }
        // DESKeySpec reads the first eight bytes of its array, which here is exactly the eight
        // just built.
        SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
        // The IV is a fresh eight-byte array, so slots differ only by the key derived from xorKey.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
        // Base64-decodes the slot's text, decrypts it in one doFinal and reads the bytes as UTF-8;
        // a key that does not match surfaces as BadPaddingException or IllegalBlockSizeException,
        // which a declares.
        decryptedCache[index] = new String(
                cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])),
                StandardCharsets.UTF_8
        );
        return decryptedCache[index];
    }

    /**
     * Supplies the ConfigSource, the name used in the plugin-wide prefix and the argument to each
     * AccountCriteria.build.
     */
    private final LoginPlugin2 plugin;
    /**
     * Lowercased option name to its mode; a concurrent map so lookups can run while a rebuild
     * clears and refills it, and a name shared by two modes keeps the later one.
     */
    private final Map<String, AuthMode> commandsByName = new ConcurrentHashMap<>();
    /**
     * Holds the plugin-wide prefix string plus each option prefixed with one character;
     * getRegisteredNames exposes it directly.
     */
    private final Set<String> registeredNames = ConcurrentHashMap.newKeySet();
    /**
     * Filled only for hidden modes; membership here makes isAllowed answer before consulting
     * Argon2Settings.
     */
    private final Set<String> pendingNames = ConcurrentHashMap.newKeySet();

    @Nullable
    public AuthMode findCommand(String label) {
        // Exact-match lookup: keys were lowercased with Locale.ENGLISH, so a label in another case
        // misses and returns null, as does any label between clearState and re-registration.
        return commandsByName.get(label);
    }

    static {
        // Runs once at class initialization, before any decodeText call can reach a, so
        // decodedStrings is populated by the time a reads it.
        try {
            keySeed = -4842760208097004879L;
            // XORs the stored seed with the constant a also uses, then builds the key bytes in the
            // same big-endian way as a.
            long seed = keySeed ^ 0x985ecd0053d5aa5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56 & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56 & 0xFF);
            }
            SecretKey key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Round 0 fills slots 0 to 14 of decodedStrings from StringDecoder7 calls with the
            // arguments shown; the slot index is the index a later decrypts.
            for (int round = 0, rounds = 1; round < rounds; round++)
                switch (round) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
                        decodedStrings[1] = StringDecoder7.B("", (byte) 41, 66);
                        decodedStrings[2] = StringDecoder7.B("", (byte) 41, 66);
                        decodedStrings[3] = StringDecoder7.F("", (byte) 41, 70);
                        decodedStrings[4] = StringDecoder7.F("", (byte) 41, 70);
                        decodedStrings[5] = StringDecoder7.D("", (byte) 41, 68);
                        decodedStrings[6] = StringDecoder7.F("", (byte) 41, 70);
                        decodedStrings[7] = StringDecoder7.E("", (byte) 41, 69);
                        decodedStrings[8] = StringDecoder7.C("", (byte) 41, 67);
                        decodedStrings[9] = StringDecoder7.A("", (byte) 41, 65);
                        decodedStrings[10] = StringDecoder7.F("", (byte) 41, 70);
                        decodedStrings[11] = StringDecoder7.D("", (byte) 41, 68);
                        decodedStrings[12] = StringDecoder7.B("", (byte) 41, 66);
                        decodedStrings[13] = StringDecoder7.D("", (byte) 41, 68);
                        decodedStrings[14] = StringDecoder7.A("", (byte) 41, 65);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.B("", (byte) 41, 66);
                        decodedStrings[1] = StringDecoder7.E("", (byte) 41, 69);
                        decodedStrings[2] = StringDecoder7.A("", (byte) 41, 65);
                        decodedStrings[3] =
                                StringDecoder7.A("", (byte) 41, 65);
                        decodedStrings[4] = StringDecoder7.E("", (byte) 41, 69);
                        decodedStrings[5] = StringDecoder7.F("", (byte) 41, 70);
                        decodedStrings[6] = StringDecoder7.B("", (byte) 41, 66);
                        decodedStrings[7] = StringDecoder7.C("", (byte) 41, 67);
                        decodedStrings[8] = StringDecoder7.D("", (byte) 41, 68);
                        decodedStrings[9] = StringDecoder7.C("", (byte) 41, 67);
                        decodedStrings[10] = StringDecoder7.A("", (byte) 41, 65);
                        decodedStrings[11] = StringDecoder7.E("", (byte) 41, 69);
                        decodedStrings[12] = StringDecoder7.F("", (byte) 41, 70);
                        decodedStrings[13] = StringDecoder7.D("", (byte) 41, 68);
                        decodedStrings[14] = StringDecoder7.B("", (byte) 41, 66);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.A("", (byte) 41, 65);
                        break;
                }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged; from a static initializer the JVM wraps
            // anything that is not an Error in ExceptionInInitializerError and the class stays
            // unusable.
            throw rethrow(thrown);
        }
    }

    public Set<String> getRegisteredNames() {
        // Returns the live concurrent set, so callers see additions and the clearing done by later
        // rebuilds.
        return registeredNames;
    }

    /**
     * Empties the three name tables, then clears each AccountQuery in place under the map's lock;
     * entries stay in statesByType until registerLevel replaces them.
     */
    public void clearState() {
        registeredNames.clear();
        pendingNames.clear();
        commandsByName.clear();
        synchronized (statesByType) {
            statesByType.forEach((type, state) -> state.clear());
        }
    }

    @Override
    public void onStateChanged(LoginPlugin2 api, boolean reloading) {
        // Any database mode other than ACTIVE triggers a full rebuild of every registration.
        if (api.database().getMode() != AuthState2.ACTIVE) {
            registerAllLevels();
        }
    }

    public void registerAllLevels() {
        // Clearing first ensures names from a mode that is now disabled do not linger, since
        // registerLevel only adds.
        clearState();
        AuthMode[] types = AuthMode.values();
        // Visits modes in declaration order from index startBh; when two modes share an option
        // name, the later mode's mapping in commandsByName wins.
        for (int i = startBh, typeCount = types.length; i < typeCount; i++) {
            registerLevel(types[i]);
        }
    }

    public boolean isAllowed(String edgeLevelName) {
        // A pending (hidden) name short-circuits the result to whether enabledBf is nonzero,
        // without consulting the configured list.
        if (pendingNames.stream().anyMatch(edgeLevelName::equals)) {
            return enabledBf != 0;
        }
        // Resolves a list of level names and returns true only when no entry makes the predicate
        // true, so an empty list yields true; empty entries always take the countBm branch, others
        // take the modeBl branch when they match either the decoded text or edgeLevelName.
        return Argon2Settings.keyMaskV.resolve(new Object[sizeBg]).stream()
                .noneMatch(levelName -> !levelName.isEmpty() && (levelName.equals(decodeText0(shiftBi, hashBj ^ timeoutBk)) || edgeLevelName.equals(levelName)) ? (modeBl & 1) != 0 : (countBm & 1) != 0);
    }

    /**
     * Reads one mode's settings, decides whether it is enabled and, if so, configures its
     * AccountCriteria and records its names; returns early leaving the tables unchanged for a
     * disabled mode.
     */
    private void registerLevel(AuthMode type) {
        ConfigSource config = plugin.getConfigSource();
        String configName = type.getName();
        AccountCriteria authState = type.getMode();
        boolean hidden = type.isHidden();
        // Every config key for this mode starts with a decoded prefix followed by the mode's name.
        String prefix = decodeText1(maskA4 & keyShift, keyD) + configName;
        boolean enabled = resultE != 0;
        String ownerName = null;
        List<String> options = null;
        // Assigned on both branches of the labeled block, so it is definitely set before
        // setFallback reads it.
        String failedLocationName;
        // A break registration jumps straight to the enabled check after the block, skipping the
        // NOTICE logging check below.
        registration:
        {
            if (type != AuthMode.GUEST) {
                // Nested defaults: the outer key wins if present, otherwise the inner key,
                // otherwise whether thresholdK is nonzero.
                enabled = config.getBoolean(prefix + decodeText2(levelF, seedG), config.getBoolean(prefix + decodeText3(codeH, windowI ^ tokenSaltB), thresholdK != 0));
                options = config.getList(prefix + decodeText4(limitL, keyM ^ intervalN));
                ownerName = config.getString(prefix + decodeText5(capacityO, periodP));
                // Falls back to a decoded default when the key is absent, so failedLocationName
                // comes from config or that default.
                failedLocationName = config.getString(prefix + decodeText6(limitQ & codeR, keyS), decodeText7(phaseT, counterU));
                if (enabled) {
                    // Map the command name to its kind
                    int commandKind = defaultV;
                    // Switches on hashCode and then confirms with equals, so a different name that
                    // happens to share one of these hashes keeps defaultV.
                    switch (configName.hashCode()) {
                        case -1548612125:
                            if (configName.equals(decodeText8(codeAe, spanAf ^ stampAg))) {
                                commandKind = flagGuestAh;
                            }
                            break;
                        case -318452137:
                            if (configName.equals(decodeText9(maskAi, spanAj ^ ticksAk))) {
                                commandKind = codeAl;
                            }
                            break;
                        case 96619420:
                            if (configName.equals(decodeText10(flagAa & flagAb, delayAc))) {
                                commandKind = kindAd;
                            }
                            break;
                        case 1082600804:
                            if (configName.equals(decodeText11(codeAm & rangeAn, stampAo))) {
                                commandKind = codeAp;
                            }
                            break;
                        case 1671380268:
                            if (configName.equals(decodeText12(maskW, offsetX ^ offsetY))) {
                                commandKind = codeZ;
                            }
                            break;
                        default:
                            break;
                    }
                    // Kinds 0 and 1 consult a feature rule and skip the NOTICE check; 2 and 3
                    // consult DEBUG and then NOTICE; 4 only NOTICE; any other kind skips both.
                    switch (commandKind) {
                        case 0:
                            // When FeatureRule.PRIMARY is off, enabled takes whether codeAq is
                            // nonzero; when on, the config value stands.
                            if (!FeatureRule.PRIMARY.isOn()) {
                                enabled = codeAq != 0;
                            }
                            break registration;
                        case 1:
                            if (!FeatureRule.SECONDARY.isOn()) {
                                enabled = zoneAr != 0;
                            }
                            break registration;
                        case 2:
                        case 3:
                            if (LogCategory.DEBUG.allows()) {
                                enabled = accessAs != 0;
                            }
                            break;
                        case 4:
                            break;
                        default:
                            break registration;
                    }
                    // Reached only by kinds 2, 3 and 4; when NOTICE logging is not allowed,
                    // enabled becomes whether codeAt is nonzero.
                    if (!LogCategory.NOTICE.allows()) {
                        enabled = codeAt != 0;
                    }
                }
            } else {
                // GUEST ignores config entirely: one fixed option name, a fixed fallback and no
                // owner.
                options = Collections.singletonList(decodeText13(retryAu, epochAv ^ epochAw));
                failedLocationName = decodeText14(codeAx, rateAy ^ tokenSaltA);
            }
        }
        if (!enabled) return;
        // An empty option list falls back to the mode's own config name, so every enabled mode
        // registers at least one name.
        if (options.isEmpty()) {
            options = Collections.singletonList(configName);
        } else if (options.size() > limitBa) {
            // Copies into a new ArrayList before taking subList, so the aliases view is backed by
            // that copy rather than the list config returned.
            authState.setAliases(new ArrayList<>(options).subList(indexBb, options.size()));
        }
        // Owner is set only when configured; GUEST never sets one.
        if (ownerName != null) {
            authState.setOwner(ownerName);
        }
        authState.setFallback(failedLocationName);
        // The entry at indexBc of the final options list becomes the primary name.
        authState.setPrimary(options.get(indexBc));
        // Brackets the lowercased plugin name between two characters; the same string is added
        // once to registeredNames and prefixed to hidden options.
        String conflict = (char) prefixBd + this.plugin.getName().toLowerCase(Locale.ENGLISH) + (char) maxAttemptsBe;
        this.registeredNames.add(conflict);
        // Lowercasing with Locale.ENGLISH keeps names independent of the JVM's default locale,
        // where rules for letters such as i can differ.
        options.stream().map(option -> option.toLowerCase(Locale.ENGLISH)).forEach(option -> {
            // Hidden modes also get their names recorded as pending, both with the
            // single-character prefix and with the plugin-wide prefix.
            if (hidden) {
                pendingNames.add((char) lengthBn + option);
                pendingNames.add(conflict + option);
            }
            registeredNames.add((char) codeBo + option);
            commandsByName.put(option, type);
        });
        // Each registration replaces the mode's previous AccountQuery under the same lock
        // clearState uses.
        synchronized (this.statesByType) {
            this.statesByType.put(type, authState.build(this.plugin));
        }
    }

    /**
     * Bootstrap for the decodeText call sites: finds a static method of this class by a name and
     * descriptor built in place, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            CallSite site = new MutableCallSite(caller.findStatic(PermissionManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 109, 65), PermissionManager.class.getClassLoader())).asType(invokedType));
            return site;
        } catch (Exception error) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 109, 69) + invokedName + StringDecoder7.F("", (byte) 109, 70) + invokedType.toString(), error);
        }
    }

    /**
     * Throws the given throwable unchecked: the cast to T is erased, so checked exceptions pass
     * without being declared; the return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links its call site lazily on first use and caches it in slot 0 of Linkage.cells; a
     * LinkageError is cached too, so every later call rethrows the same error rather than
     * retrying.
     */
    private static String decodeText0(int left, long right) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long)String, which
            // Linkage.site checks when linking; anything the target throws is passed on unchanged.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap MethodHandle in slot 1, shared by every decodeText method; reflective
     * failures are turned into matching LinkageErrors by Linkage.failure and cached like other
     * linkage errors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, java.lang.invoke.MethodHandles.lookup()
                        .findStatic(PermissionManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Standard bootstrap shape (Lookup, String, MethodType) returning Object, matching bootstrap's
     * parameters.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every decodeText call site must have: an int and a long in, a String out.
     */
    private static MethodType stringIntType() {
        Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link-then-invoke pattern as decodeText0, cached in slot 2.
     */
    private static String decodeText1(int left, long right) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 3.
     */
    private static String decodeText2(int left, long right) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 4.
     */
    private static String decodeText3(int left, long right) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 5.
     */
    private static String decodeText4(int left, long right) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 6.
     */
    private static String decodeText5(int left, long right) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 7.
     */
    private static String decodeText6(int left, long right) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 8.
     */
    private static String decodeText7(int left, long right) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 9.
     */
    private static String decodeText8(int left, long right) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 10.
     */
    private static String decodeText9(int left, long right) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 11.
     */
    private static String decodeText10(int left, long right) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 12.
     */
    private static String decodeText11(int left, long right) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 13.
     */
    private static String decodeText12(int left, long right) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 14.
     */
    private static String decodeText13(int left, long right) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, slot 15, the last of the 16 cells.
     */
    private static String decodeText14(int left, long right) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(left, right);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds one linkage result, either a value or the LinkageError from trying to produce it, so a
     * failure is reported the same way on every use.
     */
    private static final class Linkage {
        /**
         * Slot 0 and slots 2 to 15 belong to decodeText0 to decodeText14, slot 1 to
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored; a thread that loses the race returns
            // the winner's Linkage, so all callers share one CallSite per slot.
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            // Rethrows the stored error on every call instead of returning null.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks the result is a CallSite whose
         * target type equals pieces[2]; Errors pass through and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... pieces) {
            try {
                Object made = bootstrap.invokeWithArguments(pieces);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(pieces[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks the bootstrap takes at least two parameters with a Lookup first, invokes it and
         * passes the result through identity for the class in pieces[2], which converts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... pieces) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) pieces[2]).invoke(bootstrap.invokeWithArguments(pieces));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError, preferring a LinkageError
         * already present as its cause; the later assignments override the
         * IncompatibleClassChangeError default.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError wrapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) wrapped = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) wrapped = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) wrapped = new NoSuchFieldError(error.getMessage());
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself.
            wrapped.initCause(error.getCause() == null ? error : error.getCause());
            return wrapped;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the decodeText methods to pass on
         * whatever the call site throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
