/*
 * Holds one editable set of login settings (a policy, a level, a mode and four flags) and writes
 * them back into YAML configuration files. saveProfile puts each value under every alias of its
 * key, rewriteYaml parses a file into a node tree, replaces matching scalar values and serializes
 * the tree back over the file, and then the session reloads its settings and re-registers its
 * listeners. Every label, path and file name used along the way comes from a static table of
 * Base64 text that a(int, long) decrypts on first use and caches. The callStringN helpers reach a
 * through method handles whose call sites are resolved once per slot and kept in CallSiteCache.
 */
package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.DumperOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.nodes.MappingNode;
import com.prisarel.login.lib.snakeyaml.nodes.ScalarNode;

import java.io.File;
import java.io.FileWriter;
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
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginConfig {
    // Index/key pairs handed to the encrypted string call sites
    private static int folderIndex = (0 >>> 70 | 0 << -70) & ~0;
    private static long folderKey = Long.reverse(520189827615485903L);
    private static int fileNameIndex;
    private static int fileNameIndexMask;
    private static long fileNameKey;
    private static int yamlFlag;
    private static int scalarPathIndex;
    private static long scalarPathKey;
    private static long scalarPathKeyMask;
    private static int policyLabelIndex;
    private static long policyLabelKey;
    private static long policyLabelKeyMask;
    private static int levelLabelIndex;
    private static long levelLabelKey;
    private static int autoJoinLabelIndex;
    private static int autoJoinLabelIndexMask;
    private static long autoJoinLabelKey;
    private static int modeLabelIndex;
    private static long modeLabelKey;
    private static int rememberLabelIndex;
    private static int rememberLabelIndexMask;
    private static long rememberLabelKey;
    private static int changedLabelIndex;
    private static long changedLabelKey;
    private static long changedLabelKeyMask;
    private static int lockedLabelIndex;
    private static int lockedLabelIndexMask;
    private static long lockedLabelKey;
    private static int suffixIndex;
    private static int suffixIndexMask;
    private static long suffixKey;
    private static int autoJoinDefault;
    private static int rememberDefault;
    private static int changedDefault;
    private static int lockedDefault;
    private static int messageArgCount;
    private static int decodedStringCount;
    private static int encodedStringCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long stringKeySeed;

    static {
        // Each x >>> n | x << ~n + 1 (or x << -n, the same shift) rotates x right by n mod 32.
        // Here 2^18 rotated right by 18 gives 1, and the mask, -1 rotated, stays -1, so the file
        // name is entry 1.
        fileNameIndex = 262144 >>> 18 | 262144 << ~18 + 1;
        fileNameIndexMask = -1 >>> 157 | -1 << ~157 + 1;
        fileNameKey = Long.reverse(520189827615485903L);
        // Integer.reverse mirrors the bit order, so MIN_VALUE (only bit 31 set) becomes 1. The
        // same holds for the four defaults below, which makes every boolean option start out true.
        yamlFlag = Integer.reverse(Integer.MIN_VALUE);
        // Reversing 2^30 gives 2, so the YAML path comes from entry 2. The label indices below
        // work out the same way to 3 through 9 in order; for example 73728 = 2^16 + 2^13 rotated
        // right by 141 mod 32 = 13 gives 9 for the locked label.
        scalarPathIndex = Integer.reverse(1073741824);
        scalarPathKey = Long.reverse(2537802460677468111L);
        scalarPathKeyMask = Long.reverse(2594073385365405696L);
        policyLabelIndex = Integer.reverse(-1073741824);
        policyLabelKey = Long.reverse(2537802460677468111L);
        policyLabelKeyMask = Long.reverse(2594073385365405696L);
        levelLabelIndex = Integer.reverse(536870912);
        levelLabelKey = Long.reverse(520189827615485903L);
        autoJoinLabelIndex = (10485760 >>> 117 | 10485760 << ~117 + 1) & ~0;
        autoJoinLabelIndexMask = (-1 >>> 216 | -1 << ~216 + 1) & ~0;
        autoJoinLabelKey = Long.reverse(520189827615485903L);
        modeLabelIndex = Integer.reverse(1610612736);
        modeLabelKey = Long.reverse(520189827615485903L);
        rememberLabelIndex = Integer.reverse(-536870912);
        rememberLabelIndexMask = -1 >>> 250 | -1 << ~250 + 1;
        rememberLabelKey = Long.reverse(520189827615485903L);
        changedLabelIndex = 4 >>> 31 | 4 << ~31 + 1;
        changedLabelKey = Long.reverse(2537802460677468111L);
        changedLabelKeyMask = Long.reverse(2594073385365405696L);
        lockedLabelIndex = 73728 >>> 141 | 73728 << ~141 + 1;
        lockedLabelIndexMask = Integer.reverse(-1);
        lockedLabelKey = Long.reverse(520189827615485903L);
        // Here 253 mod 32 is 29 and the shift by -253 is a left shift by 3, so 2^30 + 1 yields 2 |
        // 8 = 10, the last slot of the table.
        suffixIndex = 1073741825 >>> 253 | 1073741825 << -253;
        suffixIndexMask = -1 >>> 38 | -1 << ~38 + 1;
        suffixKey = Long.reverse(520189827615485903L);
        autoJoinDefault = Integer.reverse(Integer.MIN_VALUE);
        rememberDefault = Integer.reverse(Integer.MIN_VALUE);
        changedDefault = Integer.reverse(Integer.MIN_VALUE);
        lockedDefault = Integer.reverse(Integer.MIN_VALUE);
        // Zero, so the update message in saveProfile is formatted with an empty argument array.
        messageArgCount = (0 >>> 87 | 0 << -87) & ~0;
        // 0xD0000000 reversed is 0xB, so both tables hold 11 entries, matching the slots 0 to 10
        // that loadStrings fills and the indices computed above.
        decodedStringCount = Integer.reverse(-805306368);
        encodedStringCount = Integer.reverse(-805306368);
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must run after both arrays exist. It fills encodedStrings, while decodedStrings stays
        // null per entry until a(int, long) decrypts it.
        loadStrings();
    }

    private Policy policy = Policy.DEFAULT;
    private Action level = Action.DEFAULT;
    private AuthMode2 mode = AuthMode2.DEFAULT;
    /**
     * Static initialization has finished before any instance exists, so these read the final
     * defaults, all of which are 1 and give true.
     */
    private boolean autoJoin = autoJoinDefault != 0;
    private boolean remember = rememberDefault != 0;
    private boolean changed = changedDefault != 0;
    private boolean locked = lockedDefault != 0;

    /**
     * Instances are made only through create().
     */
    private LoginConfig() {
    }

    /**
     * Rewrites one YAML file in place, swapping the values of known keys under a fixed path and
     * leaving other nodes in the tree as they were composed.
     */
    private void rewriteYaml(File file, Map<String, String> map) {
        try {
            // yamlFlag is 1, so the flag passed here is true.
            Yaml yaml = YamlConfigUtil.createYaml(yamlFlag != 0);
            MappingNode root = YamlConfigUtil.composeMappingFile(yaml, file);
            // The path is table entry 2, its key built as key ^ mask. The callback returns null
            // for keys absent from map, and otherwise a new plain-style scalar that keeps the old
            // node's tag and source marks.
            YamlConfigUtil.applyToScalarValues(root, callString0(scalarPathIndex, scalarPathKey ^ scalarPathKeyMask), (key, node) -> {
                String value = map.get(key);
                if (value == null) {
                    return null;
                }

                return new ScalarNode(node.getTag(), value, node.getStartMark(), node.getEndMark(), DumperOptions.ScalarStyle.PLAIN);
            });
            // FileWriter opens the file for overwrite, so the whole tree, not just the changed
            // values, is written back; try-with-resources closes the writer even when serialize
            // throws.
            try (FileWriter fw = new FileWriter(file)) {
                yaml.serialize(root, fw);
            }
        } catch (Throwable thrown) {
            // Checked and unchecked failures alike leave this method unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Writes the same value under every alias of the group's path, so the file is updated
     * whichever spelling of the key it uses.
     */
    private void putKeys(Map<String, String> map, KeyGroup group, String value) {
        for (String key : group.getPath().getAliases()) {
            map.put(key, value);
        }
    }

    /**
     * Persists the current values, then reloads the session's settings, tells each player about
     * the change and re-registers listeners; the order matters because the reload reads the files
     * written first.
     */
    public void saveProfile(Session session) {
        File mainConfig = session.getMainConfig().getFile();
        // The profile file is table entry 1 inside a subfolder, named by entry 0, of the session's
        // data folder.
        File profileConfig = new File(session.getDataFolder() + File.separator + callString9(folderIndex, folderKey), callString10(fileNameIndex & fileNameIndexMask, fileNameKey));

        Map<String, String> generalSettings = new HashMap<>();
        // Policy and level go to the main config; enum names are upper-cased, so a default policy
        // is written as DEFAULT.
        putKeys(generalSettings, PluginSettings.POLICY, policy.name().toUpperCase());
        putKeys(generalSettings, PluginSettings.LEVEL, level.name().toUpperCase());

        Map<String, String> profileSettings = new HashMap<>();
        // Booleans are written as the text true or false.
        putKeys(profileSettings, ConfigKey.AUTO_JOIN, Boolean.toString(autoJoin));
        putKeys(profileSettings, ConfigKey.MODE, mode.name().toUpperCase());
        putKeys(profileSettings, ConfigKey.REMEMBER, Boolean.toString(remember));
        putKeys(profileSettings, ConfigKey.CHANGED, Boolean.toString(changed));
        putKeys(profileSettings, ConfigKey.LOCKED, Boolean.toString(locked));

        // Both files are rewritten before the reload below, so the reload sees the new values.
        rewriteYaml(mainConfig, generalSettings);
        // The profile file is only rewritten, never created: when it is missing, its settings are
        // not saved.
        if (profileConfig.exists()) {
            rewriteYaml(profileConfig, profileSettings);
        }

        CallSiteStrings3.loadSettings(session);
        // Each online player gets the update notice, formatted per player with an argument array
        // of length messageArgCount.
        session.getServer().getPlayers().forEach(it -> it.sendMessage(MessageSender.format(MessageKey.CONFIG_UPDATED, it, new Object[messageArgCount])));
        // Listeners are dropped and registered again only after the reload has run.
        session.getListeners().unregisterAll();
        session.getListeners().registerAll();
    }

    @Override
    public String toString() {
        // Builds a one-line summary by alternating decrypted labels (entries 3 to 9, then entry 10
        // as the closing text) with the current values; some keys are stored split as key ^ mask
        // and joined here.
        return callString1(policyLabelIndex, policyLabelKey ^ policyLabelKeyMask) + getPolicy() + callString2(levelLabelIndex, levelLabelKey) + getLevel() + callString3(autoJoinLabelIndex & autoJoinLabelIndexMask, autoJoinLabelKey)
                + isAutoJoin() + callString4(modeLabelIndex, modeLabelKey) + getMode() + callString5(rememberLabelIndex & rememberLabelIndexMask, rememberLabelKey) + isRemember() + callString6(changedLabelIndex, changedLabelKey ^ changedLabelKeyMask)
                + isChanged() + callString7(lockedLabelIndex & lockedLabelIndexMask, lockedLabelKey) + isLocked() + callString8(suffixIndex & suffixIndexMask, suffixKey);
    }

    // ---------- [ Static factory ] ----------
    public static LoginConfig create() {
        return new LoginConfig();
    }

    // ---------- [ Encrypted callsite strings ] ----------

    // Resolved by name ("a") from the call-site bootstrap; decrypts and caches one entry of the string table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is mixed with two fixed constants before use. The result is cached by
        // index, so the key only affects the first call for each entry.
        long mixedKey = key ^ 0x24L ^ 0xea1bd7e7ba171bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The Cipher and key factory are created anew for each first-time decryption; any
                // failure in getting them becomes a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 113, 70));
            }
            // The 64-bit key is spread big-endian into 8 bytes: byte i is bits 63-8i down to
            // 56-8i, taken by shifting left 8i and then unsigned right 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are Base64 text; the decrypted bytes are read as UTF-8 and stored so later
            // calls skip the cipher.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            // The key is derived from a fixed seed the same way as in a, mixed with the same
            // constant, and split into bytes the same way.
            stringKeySeed = -867132842467386172L;
            long key = stringKeySeed ^ 0xea1bd7e7ba171bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs once with part 0 and only case 0 assigns, filling all
            // 11 entries.
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 85, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable without wrapping or declaring it, because T is inferred as an unchecked
     * type at the call site. The RuntimeException return type lets callers write throw rethrow(x),
     * so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gets the call site for slot 0 once, then calls its target with the index and key and returns
     * the decrypted string. callString1 to callString10 repeat this pattern with slots 2 to 11,
     * since slot 1 holds the bootstrap handle.
     */
    private static String callString0(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(0);
        if (cs == null) {
            try {
                // If another thread stored slot 0 first, keep returns that entry instead. A
                // LinkageError is stored too, so every later call fails the same way.
                cs = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why the result is
            // cast to String and the arguments keep their declared types.
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            // pass rethrows whatever the target threw, unchanged.
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 2; serves the policy label in toString.
     */
    private static String callString1(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 3; serves the level label.
     */
    private static String callString2(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 4; serves the auto-join label.
     */
    private static String callString3(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 5; serves the mode label.
     */
    private static String callString4(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 6; serves the remember label.
     */
    private static String callString5(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 7; serves the changed label.
     */
    private static String callString6(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 8; serves the locked label.
     */
    private static String callString7(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 9; serves the closing text of toString.
     */
    private static String callString8(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 10; serves the profile folder name in saveProfile.
     */
    private static String callString9(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 11; serves the profile file name in saveProfile.
     */
    private static String callString10(int obfuscatedIndex, long seed) {
        CallSiteCache cs = CallSiteCache.cells.get(11);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(obfuscatedIndex, seed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Resolves the static bootstrap method with bootstrapType once and caches it in slot 1.
     * Reflective failures are turned into the matching LinkageError, so callers only ever see an
     * Error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cs = CallSiteCache.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginConfig.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cs = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    /**
     * Looks up the static method named a, whose signature descriptor is decoded at run time,
     * adapts it with asType to the requested type and wraps it in a MutableCallSite. Any lookup
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite mutable = new MutableCallSite(lookup.findStatic(LoginConfig.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 120, 66), LoginConfig.class.getClassLoader())).asType(type));
            return mutable;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65) + name + StringDecoder7.C("", (byte) 120, 67) + type.toString(), e);
        }
    }
    /**
     * The shape of a bootstrap method: a Lookup, a name and a type in, an Object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    /**
     * The shape every string call site must have, (int, long) to String; site checks the
     * bootstrap's result against it.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }
    /**
     * One immutable cell per slot, holding either a resolved value or the LinkageError met while
     * resolving it. The shared array has 12 slots: 0 and 2 to 11 for string call sites, 1 for the
     * bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet stores only into an empty slot, so the first writer wins and every thread
         * gets back that same cell, whatever it passed in.
         */
        static CallSiteCache keep(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteCache(value, error));
            return cells.get(idx);
        }
        /**
         * A cached error is thrown again on every call, so a failed resolution is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * args are lookup, name and type, so args[2] is the expected MethodType and the call
         * site's target must match it exactly. Errors pass through unchanged and anything else
         * becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then calls it
         * and passes the result through identity for the class in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
        /**
         * Maps a reflective exception to the LinkageError the runtime would raise for the same
         * failure, preferring a LinkageError already given as its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            Object err;
            if (e.getCause() instanceof LinkageError) {
                err = e.getCause();
                return (LinkageError) err;
            }
            err = new IncompatibleClassChangeError(e.getMessage());
            // At most one of these three checks matches, replacing the default
            // IncompatibleClassChangeError. All three errors are subclasses of
            // IncompatibleClassChangeError, which keeps the cast below valid, and the cause
            // becomes the original cause or, failing that, e itself.
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            ((IncompatibleClassChangeError) err).initCause((e.getCause() == null) ? e : e.getCause());
            return (LinkageError) err;
        }

        /**
         * The same unchecked rethrow as rethrow, used by the call site helpers to pass target
         * failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
