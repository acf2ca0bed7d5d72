/*
 * Builds the command names a login plugin registers and hides, reading per-command settings from
 * the host's store and writing them onto each command node. refreshAll empties the shared name
 * sets and restarts stored lifecycles, then calls refreshState for each CommandContext.
 * refreshState fills pendingNames and hiddenNames and records one new lifecycle per context in
 * stateByKind; isHidden and getPendingNames read these results. Settings keys and several fixed
 * names are Base64 strings decrypted on first use by a(), which is reached through one
 * MutableCallSite per site that CallSiteCell links once and caches. The static initializer must
 * finish first, because it sets every index, key and flag and fills the encrypted string table.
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements Callback2 through visit. Each instance holds its own name sets and lifecycles, while
 * the string tables, call-site cells and constants are static and shared by every instance.
 */
public class LoginCommandFilter implements Callback2 {

    private final PluginHost host;
    /**
     * Holds the lifecycle refreshState created for each context. Every access synchronizes on the
     * map itself because EnumMap is not thread-safe. Entries are replaced but never removed, so
     * reset restarts whatever the most recent refresh stored for a context.
     */
    private final EnumMap<CommandContext, ModuleLifecycle> stateByKind = new EnumMap<>(CommandContext.class);
    /**
     * Holds lower-cased alias names, each with one prefix character, plus one host-qualified
     * prefix per registered context. Because it is backed by ConcurrentHashMap, iterating it
     * during a refresh does not throw ConcurrentModificationException.
     */
    private final Set<String> pendingNames = ConcurrentHashMap.newKeySet();
    /**
     * Filled only for contexts whose isEnabled returned true, each alias in two forms: with the
     * hidden prefix character and with the host-qualified prefix. isHidden answers false for any
     * exact member.
     */
    private final Set<String> hiddenNames = ConcurrentHashMap.newKeySet();

    // index and key pairs handed to the string decryption call sites
    private static int site0Index, site2Index, site3Index, site4Index, site5Index, site5IndexMask, site6Index, site7Index, site8Index, site9Index, site10Index, site11Index, site12Index, site13Index, site14Index, site15Index, site16Index, site16IndexMask;
    private static long site0Key, site0KeyMask, site2Key, site2KeyMask, site3Key, site3KeyMask, site4Key, site4KeyMask, site5Key, site6Key, site6KeyMask, site7Key, site7KeyMask, site8Key, site9Key, site9KeyMask, site10Key, site10KeyMask, site11Key, site12Key, site12KeyMask, site13Key, site13KeyMask, site14Key, site14KeyMask, site15Key, site15KeyMask, site16Key;
    /**
     * Zero rotated by any distance stays zero, so site 1 reads string 0. Like sites 5, 8, 11 and
     * 16, its key is used without an XOR mask.
     */
    private static int site1Index = (0 >>> 121 | 0 << -121) & ~0;
    private static long site1Key = Long.reverse(-119366006634595660L);
    /**
     * These flags and case numbers are set in the static block. A flag read as a boolean is
     * compared with zero where it is used, as in initialRegistered != 0.
     */
    private static int initialRegistered, defaultEnabled, noMatchCase;
    private static int site10Case, site11Case, site12Case, site13Case, site14Case;
    private static int primaryDisabled, secondaryDisabled, pairedDisabled, extraDisabled;
    private static int aliasThreshold, aliasStart, nameIndex, hostPrefixChar, hostSuffixChar, hiddenPrefixChar, pendingPrefixChar;
    private static int hiddenResult, filterArgCount, loopStart, includeDefault, matchBits, noMatchBits;
    /**
     * Both counts evaluate to 17 in the static block, so each string table has slots 0 to 16.
     */
    private static int decryptedCount, encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    /**
     * Assigned in initEncryptedStrings and XORed there with the same constant that a() folds into
     * each key.
     */
    private static long cipherSeed;

    // the obfuscator stores every constant as a bit-shuffled expression
    static {
        // Integer.reverse mirrors the bit order, so MIN_VALUE (only bit 31 set) becomes 1 and site
        // 2 reads string 1. Likewise 1073741824 (bit 30) below gives 2 for site 3.
        site2Index = Integer.reverse(Integer.MIN_VALUE);
        site2Key = Long.reverse(-3145784956227568972L);
        site2KeyMask = Long.reverse(3026418949592973312L);
        site3Index = Integer.reverse(1073741824);
        site3Key = Long.reverse(-3145784956227568972L);
        site3KeyMask = Long.reverse(3026418949592973312L);
        // Shift distances are taken modulo 32: 99 gives 3 and -99 gives 29. So 8 >>> 3 is 1 and 8
        // << 29 overflows to 0, making initialRegistered 1, which means a context starts out
        // registered.
        initialRegistered = 8 >>> 99 | 8 << ~99 + 1;
        site4Index = Integer.reverse(-1073741824);
        site4Key = Long.reverse(-3145784956227568972L);
        site4KeyMask = Long.reverse(3026418949592973312L);
        site5Index = Integer.reverse(536870912);
        // reverse(-1) is still -1, so ANDing the mask with site5Index leaves it at 4.
        site5IndexMask = Integer.reverse(-1);
        site5Key = Long.reverse(-119366006634595660L);
        // 37 mod 32 is 5, so 32 >>> 5 is 1 and 32 << 27 overflows to 0. Stored enable flags
        // therefore default to true.
        defaultEnabled = (32 >>> 37 | 32 << -37) & ~0;
        site6Index = Integer.reverse(-1610612736);
        site6Key = Long.reverse(-3145784956227568972L);
        site6KeyMask = Long.reverse(3026418949592973312L);
        // 223 mod 32 is 31, so 3 >>> 31 is 0 and 3 << 1 is 6, giving index 6.
        site7Index = 3 >>> 223 | 3 << -223;
        site7Key = Long.reverse(-3145784956227568972L);
        site7KeyMask = Long.reverse(3026418949592973312L);
        site8Index = Integer.reverse(-536870912);
        site8Key = Long.reverse(-119366006634595660L);
        site9Index = Integer.reverse(268435456);
        site9Key = Long.reverse(-3145784956227568972L);
        site9KeyMask = Long.reverse(3026418949592973312L);
        // -1 rotated by any distance stays -1, and no branch of refreshState's second switch
        // handles that case number.
        noMatchCase = -1 >>> 109 | -1 << -109;
        // 0x900000 rotated right by 20 gives 9, so site 14 reads string 9 and its name maps to
        // case 0.
        site14Index = 9437184 >>> 244 | 9437184 << -244;
        site14Key = Long.reverse(-3145784956227568972L);
        site14KeyMask = Long.reverse(3026418949592973312L);
        site14Case = 0 >>> 91 | 0 << -91;
        // 0x0A000000 rotated right by 24 gives 10 for site 12, and site12Case reverses MIN_VALUE
        // to 1.
        site12Index = 167772160 >>> 88 | 167772160 << -88;
        site12Key = Long.reverse(-3145784956227568972L);
        site12KeyMask = Long.reverse(3026418949592973312L);
        site12Case = Integer.reverse(Integer.MIN_VALUE);
        // 0xD0000000 reverses to 11. The case reverses bit 30 to 2.
        site10Index = Integer.reverse(-805306368);
        site10Key = Long.reverse(-3145784956227568972L);
        site10KeyMask = Long.reverse(3026418949592973312L);
        site10Case = Integer.reverse(1073741824);
        // 0x30000000 reverses to 12, and the case 0xC0000000 reverses to 3.
        site11Index = Integer.reverse(805306368);
        site11Key = Long.reverse(-119366006634595660L);
        site11Case = Integer.reverse(-1073741824);
        site13Index = Integer.reverse(-1342177280);
        site13Key = Long.reverse(-3145784956227568972L);
        site13KeyMask = Long.reverse(3026418949592973312L);
        // 64 rotated right by 4 (68 mod 32) gives case 4. The index above reverses to 13.
        site13Case = (64 >>> 68 | 64 << -68) & ~0;
        // All four values are 0, so every permission branch in refreshState sets commandRegistered
        // to false.
        primaryDisabled = Integer.reverse(0);
        secondaryDisabled = 0 >>> 106 | 0 << -106;
        pairedDisabled = 0 >>> 237 | 0 << ~237 + 1;
        extraDisabled = 0 >>> 79 | 0 << -79;
        // 0x70000000 reverses to 14, the string used as the DEFAULT context's alias.
        site15Index = Integer.reverse(1879048192);
        site15Key = Long.reverse(-3145784956227568972L);
        site15KeyMask = Long.reverse(3026418949592973312L);
        // 480 >>> 5 is 15 and 480 << 27 overflows to 0, so site 16 reads string 15. Its mask
        // evaluates to -1.
        site16Index = 480 >>> 5 | 480 << -5;
        site16IndexMask = -1 >>> 166 | -1 << ~166 + 1;
        site16Key = Long.reverse(-119366006634595660L);
        // aliasThreshold and aliasStart both come out as 1, and nameIndex as 0. So with more than
        // one alias the node gets every alias after the first, and the first alias becomes the
        // node's name.
        aliasThreshold = Integer.reverse(Integer.MIN_VALUE);
        aliasStart = (65536 >>> 112 | 65536 << -112) & ~0;
        nameIndex = Integer.reverse(0);
        // Each of these two values reverses to a single character code, which refreshState casts
        // to char around the host name.
        hostPrefixChar = Integer.reverse(-201326592);
        hostSuffixChar = Integer.reverse(1543503872);
        // hiddenResult, filterArgCount, loopStart and includeDefault all evaluate to 0.
        hiddenResult = Integer.reverse(0);
        filterArgCount = 0 >>> 49 | 0 << -49;
        loopStart = Integer.reverse(0);
        includeDefault = (0 >>> 53 | 0 << -53) & ~0;
        // The reverse of 2^27 is 2^4, so site 0, which isHidden uses, reads the last string, index
        // 16.
        site0Index = Integer.reverse(134217728);
        site0Key = Long.reverse(-3145784956227568972L);
        site0KeyMask = Long.reverse(3026418949592973312L);
        // matchBits is 1 and noMatchBits is 0. isHidden tests only bit 0 of each.
        matchBits = (1073741824 >>> 126 | 1073741824 << -126) & ~0;
        noMatchBits = 0 >>> 251 | 0 << ~251 + 1;
        hiddenPrefixChar = (49283072 >>> 212 | 49283072 << -212) & ~0;
        pendingPrefixChar = (-1140850688 >>> 250 | -1140850688 << -250) & ~0;
        // 0x11000000 rotated right by 24 is 17, and the next line also yields 17. Together they
        // size both tables.
        decryptedCount = (285212672 >>> 56 | 285212672 << ~56 + 1) & ~0;
        encryptedCount = (-2013265920 >>> 155 | -2013265920 << -155) & ~0;
        // The arrays must exist before initEncryptedStrings writes into them, so this order is
        // required.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    // looked up by name from the bootstrap method, so it keeps the name "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two fixed constants. The eight bytes of the result
        // become the DESKeySpec material.
        long master = key ^ 0x54L ^ 0xf2f9c5d162543bcbL;

        // Each slot is decrypted once and then cached. Later calls with the same index return the
        // cached string whatever key they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) { throw new RuntimeException(StringDecoder7.E("", (byte)63,69)); }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(master >>> 56);
            // keyBytes holds master big-endian. Shifting left by 8k and then right by 56 isolates
            // the k-th byte from the top, so k = 1 takes bits 55 to 48.
            for (int k = 1; k < 8; ++k) keyBytes[k] = (byte)(master << (k * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it with doFinal and reads the plaintext as
            // UTF-8 before caching it.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Empties both name sets and calls onStart on every stored lifecycle except DEFAULT's. The map
     * keeps its entries, so a context that later refreshes skip keeps its old lifecycle.
     */
    public void reset() {
        pendingNames.clear();
        hiddenNames.clear();
        synchronized (stateByKind) {
            stateByKind.forEach((kind, lifecycle) -> {
                if (kind != CommandContext.DEFAULT)
                    lifecycle.onStart();
            });
        }
    }

    /**
     * Returns false for a name in hiddenNames. Otherwise it returns true only when no filter entry
     * matches, and an entry matches when it is non-empty and equals either the site-0 string or
     * the command. Example: with entries ["", "x"], the command "x" gives false and "y" gives
     * true.
     */
    public boolean isHidden(String command) {
        // anyMatch with equals is an exact, case-sensitive test. hiddenResult is 0, so this branch
        // returns false.
        if (hiddenNames.stream().anyMatch(command::equals)) return hiddenResult != 0;

        // filterArgCount is 0, so resolve receives a zero-length array.
        return Settings.filters.resolve(new Object[filterArgCount]).stream().noneMatch(category -> {
            // Empty entries always take the no-match branch, so they never change the result.
            return !category.isEmpty() && (category.equals(decryptSite0(site0Index, site0Key ^ site0KeyMask)) || command.equals(category)) ? (matchBits & 0x1) != 0 : (noMatchBits & 0x1) != 0;
        });
    }

    /**
     * Reads one context's settings and, if the context ends up registered, writes aliases,
     * description, usage and name onto its node, records its names and stores a new lifecycle.
     * Each store key is the prefix plus a decrypted suffix, so the prefix choice below decides
     * which section of the store is read.
     */
    private void refreshState(CommandContext commandContext) {
        LoginFileStore accounts = host.getStore();
        String namespace = commandContext.getName();
        CommandNode2 node = commandContext.getNode();
        // isEnabled decides only whether this context's aliases also go into hiddenNames.
        boolean hideCompleter = commandContext.isEnabled();
        String prefix = decryptSite1(site1Index, site1Key) + namespace;
        String description = null;
        // When the store contains the site-2 key, the prefix is rebuilt from the site-3 string
        // instead of the site-1 string, still ending in the context name.
        if (accounts.contains(decryptSite2(site2Index, site2Key ^ site2KeyMask))) prefix = decryptSite3(site3Index, site3Key ^ site3KeyMask) + namespace;

        // Starts true because initialRegistered is 1, and the DEFAULT context keeps that value.
        boolean commandRegistered = initialRegistered != 0;
        List<String> commandAliases;
        String commandUsage;
        if (commandContext != CommandContext.DEFAULT) {
            // The site-4 lookup receives the site-5 lookup as its fallback argument, and that
            // lookup in turn falls back to defaultEnabled, which is true.
            commandRegistered = accounts.getBoolean(prefix + decryptSite4(site4Index, site4Key ^ site4KeyMask), accounts.getBoolean(prefix + decryptSite5(site5Index & site5IndexMask, site5Key), (defaultEnabled != 0)));
            commandAliases = accounts.getStringList(prefix + decryptSite6(site6Index, site6Key ^ site6KeyMask));
            description = accounts.getString(prefix + decryptSite7(site7Index, site7Key ^ site7KeyMask));
            // The site-9 string is passed as the default usage.
            commandUsage = accounts.getStringOrDefault(prefix + decryptSite8(site8Index, site8Key), decryptSite9(site9Index, site9Key ^ site9KeyMask));
            if (commandRegistered) {
                // switch on the decrypted command names, matched by hash first
                int commandCase = noMatchCase;
                // The hash narrows the name to one candidate and equals confirms it, so an
                // unlisted name whose hash collides still keeps noMatchCase.
                switch (namespace.hashCode()) {
                    case -1548612125:
                        if (namespace.equals(decryptSite10(site10Index, site10Key ^ site10KeyMask))) commandCase = site10Case;
                        break;
                    case -318452137:
                        if (namespace.equals(decryptSite11(site11Index, site11Key))) commandCase = site11Case;
                        break;
                    case 96619420:
                        if (namespace.equals(decryptSite12(site12Index, site12Key ^ site12KeyMask))) commandCase = site12Case;
                        break;
                    case 1082600804:
                        if (namespace.equals(decryptSite13(site13Index, site13Key ^ site13KeyMask))) commandCase = site13Case;
                        break;
                    case 1671380268:
                        if (namespace.equals(decryptSite14(site14Index, site14Key ^ site14KeyMask))) commandCase = site14Case;
                        break;
                    default:
                        break;
                }
                // Case numbers come from the static block: site 14 gives 0, site 12 gives 1, site
                // 10 gives 2, site 11 gives 3 and site 13 gives 4. noMatchCase (-1) leaves the
                // flag untouched.
                switch (commandCase) {
                    case 0:
                        if (!PermissionLevel.PRIMARY.isAllowed()) commandRegistered = primaryDisabled != 0;

                        break;
                    case 1:
                        if (!PermissionLevel.SECONDARY.isAllowed()) commandRegistered = secondaryDisabled != 0;

                        break;
                    // Cases 2 and 3 share a branch. The context is dropped when pairedToggle is
                    // allowed or when extraToggle is not, and the second test runs whatever the
                    // first decided.
                    case 2:
                    case 3:
                        if (Settings.pairedToggle.isAllowed()) commandRegistered = pairedDisabled != 0;
                        if (!Settings.extraToggle.isAllowed()) commandRegistered = extraDisabled != 0;

                        break;
                    case 4:
                        if (!Settings.extraToggle.isAllowed()) commandRegistered = extraDisabled != 0;

                        break;
                    default:
                        break;
                }
            }
        } else {
            // DEFAULT does not read the store. It gets one fixed alias from site 15 and a fixed
            // usage from site 16, and its description stays null.
            commandAliases = Collections.singletonList(decryptSite15(site15Index, site15Key ^ site15KeyMask));
            commandUsage = decryptSite16(site16Index & site16IndexMask, site16Key);
        }

        if (commandRegistered) {
            // An empty alias list falls back to the context name, so get(nameIndex) below always
            // finds an element.
            if (commandAliases.isEmpty()) {
                commandAliases = Collections.singletonList(namespace);
            } else if (commandAliases.size() > aliasThreshold) {
                node.setAliases(new ArrayList<>(commandAliases).subList(aliasStart, commandAliases.size()));
            }

            // A null description, as for DEFAULT, leaves the node's existing description
            // untouched.
            if (description != null) node.setDescription(description);

            node.setUsage(commandUsage);
            node.setName(commandAliases.get(nameIndex));

            // The host name is lower-cased with Locale.ENGLISH so the result does not depend on
            // the default locale, then wrapped in the two characters decoded in the static block.
            String prefixed = (char)hostPrefixChar + host.getName().toLowerCase(Locale.ENGLISH) + (char)hostSuffixChar;
            pendingNames.add(prefixed);

            // Each alias is lower-cased the same way. pendingNames always gets the prefixed form,
            // and hiddenNames gets two forms only when hideCompleter is true.
            commandAliases.stream().map(alias -> alias.toLowerCase(Locale.ENGLISH)).forEach(command -> {
                if (hideCompleter) {
                    hiddenNames.add((char)hiddenPrefixChar + command);
                    hiddenNames.add(prefixed + command);
                }

                pendingNames.add((char)pendingPrefixChar + command);
            });

            // Uses the same lock as reset, which iterates this map.
            synchronized (stateByKind) {
                stateByKind.put(commandContext, node.createLifecycle(host));
            }
        }
    }

    /**
     * Resets first so names from earlier refreshes are gone before new ones are added, then
     * refreshes contexts in declaration order. DEFAULT is included only when console is true.
     */
    public void refreshAll(boolean console) {
        reset();

        CommandContext[] contextArray = CommandContext.values();
        int length = contextArray.length;

        // loopStart is 0, so the loop covers every CommandContext value.
        for (int i = loopStart; i < length; i++) {
            CommandContext commandContext = contextArray[i];
            if (console || commandContext != CommandContext.DEFAULT) refreshState(commandContext);
        }
    }

    /**
     * Fills encryptedStrings from StringDecoder7 calls before any site can decrypt, and is called
     * once from the static block. Any throwable, checked or not, leaves unchanged through rethrow,
     * so a failure here aborts class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = 3268929553442531883L;
            // Uses the same derivation as a(): the seed XOR the shared constant, split into eight
            // bytes starting from the top.
            long dec = cipherSeed ^ 0xf2f9c5d162543bcbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(dec >>> 56);
            for (int b = 1; b < 8; ++b) keyBytes[b] = (byte)(dec << (b * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // steps is 1, so the loop body runs once with step 0.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        // This case writes all 17 slots, 0 to 16, which matches encryptedCount.
                        encryptedStrings[0] = StringDecoder7.E("", (byte)69,69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)69,65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)69,70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)69,66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)69,65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)69,70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)69,67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)69,65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)69,66);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)69,65);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)69,70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)69,70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte)69,66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)69,67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)69,66);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)69,69);
                        encryptedStrings[16] = StringDecoder7.E("", (byte)69,69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)69,69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)69,70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)69,70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte)69,67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)69,68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)69,68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)69,69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)69,67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)69,68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)69,66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)69,69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)69,65);
                        encryptedStrings[12] = StringDecoder7.F("", (byte)69,70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte)69,66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte)69,68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)69,66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte)69,67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)69,67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)69,68);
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
     * Returns the live set, not a copy, so callers see later refreshes and share any change they
     * make.
     */
    public Set<String> getPendingNames() {
        return pendingNames;
    }

    /**
     * Links a decryption site: it finds this class's static string method by name and descriptor,
     * adapts it with asType to the requested type and wraps it in a MutableCallSite. A lookup
     * failure becomes a RuntimeException whose message includes the key and the type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String key, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(LoginCommandFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)7,69), LoginCommandFilter.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)7,67) + key + StringDecoder7.D("", (byte)7,68) + type.toString(), e);
        }
    }

    @Override
    public void visit(PluginHost host) {
        // Refreshes only when the host's cache mode is not CacheMode.NONE. includeDefault is 0, so
        // DEFAULT is skipped here.
        if (host.getCacheConfig().getMode() != CacheMode.NONE) {
            refreshAll(includeDefault != 0);
        }
    }

    /**
     * host must be set before visit or refreshAll, because refreshState reads its store and name.
     */
    public LoginCommandFilter(PluginHost host) {
        this.host = host;
    }

    /**
     * Erasure makes the cast to T unchecked, so t leaves as itself, checked or not, without
     * wrapping. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

    /**
     * Cell 0 holds the linked site. The first call links it through bootstrapHandle and keeps it;
     * if linking throws a LinkageError, that error is kept instead and every later call rethrows
     * it. The target is invoked with exactly (int, long) returning String, as invokeExact
     * requires, and any throwable passes through unchanged.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all sites. Reflective failures are turned into
     * the matching LinkageError by failure so they are cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(LoginCommandFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the shape of a() and of every decryptSite method.
     */
    private static MethodType decryptSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links like decryptSite0 but with cell 2. Sites 1 to 16 use cells 2 to 17, and this site
     * supplies the usual store prefix.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3. Its string is the store key whose presence switches the prefix.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4 supplies the alternative prefix.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5 supplies the suffix of the first enable-flag key.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6 supplies the suffix of the fallback enable-flag key.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7 supplies the suffix of the alias-list key.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8 supplies the suffix of the description key.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9 supplies the suffix of the usage key.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10 supplies the default usage for non-DEFAULT contexts.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 11 supplies one of the five names matched by hash in refreshState.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite11(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite12(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite13(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    private static String decryptSite14(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 16 supplies the DEFAULT context's only alias.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Cell 17, the last slot, supplies the DEFAULT context's usage.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteCell linked = CallSiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCell.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, in one of 18 slots. Slot 0
     * is site 0, slot 1 is the bootstrap handle, and slots 2 to 17 are sites 1 to 16.
     */
    private static final class CallSiteCell {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(18);

        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null means the first thread to store wins. A thread that loses
            // gets the winner's cell from get, so all callers share one result.
            cells.compareAndSet(cell, null, new CallSiteCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the stored error on every call, so a failed link is never retried.
            if (error != null) throw error;
            else return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2], the requested type. Errors pass through unchanged, and
         * anything else is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object query = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(query);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError subclass: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException roe) {
            if (roe.getCause() instanceof LinkageError) {
                return (LinkageError)roe.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(roe.getMessage());
            if (roe instanceof IllegalAccessException) error = new IllegalAccessError(roe.getMessage());
            if (roe instanceof NoSuchMethodException) error = new NoSuchMethodError(roe.getMessage());
            if (roe instanceof NoSuchFieldException) error = new NoSuchFieldError(roe.getMessage());
            // The error's cause is the original cause when there is one, otherwise the exception
            // itself.
            error.initCause(roe.getCause() == null ? roe : roe.getCause());
            return error;
        }

        /**
         * Uses the same erasure trick as rethrow, so call-site failures surface as their original
         * throwables.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
