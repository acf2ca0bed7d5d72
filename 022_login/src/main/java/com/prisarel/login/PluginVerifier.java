/*
 * Implements BridgeApi for a Bukkit plugin host: most methods hand work to the LoginBootstrap2
 * host or wrap its server and loader in small adapter objects, while isAllowed checks the plugin's
 * own description file for name, author and website. Message texts are not kept as literals; the
 * static initializer fills a ten-slot table of Base64 ciphertext. Each text is fetched through a
 * private helper that lazily links a MutableCallSite, caches it per slot in Linkage.cells, and
 * calls its target, method a. Method a decrypts a slot on first use and caches the plaintext in
 * decrypted. Static fields pair a slot index with a long key for each message, and the class
 * initializer must finish before any helper runs, since a reads the table it fills.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Instances hold only the host reference; all decryption and linkage state is static and shared by
 * every instance.
 */
final class PluginVerifier implements BridgeApi {

    /**
     * Every lifecycle and factory method below delegates to this host; it is set once in the
     * constructor and never replaced.
     */
    final LoginBootstrap2 host;
    /**
     * Both operands are 0, so this is 0; in getConfig it is masked with versionPrefixMask and
     * still selects slot 0.
     */
    private static int versionPrefixIndex = 0 >>> 148 | 0 << -148;
    private static long versionSeparatorKey;
    private static int authorMismatchResult;
    private static int websiteMismatchPrefixIndex;
    /**
     * Shift distances are taken mod 32, so -1 >>> 220 is -1 >>> 28 = 15 and -1 << -220 is -1 << 4
     * = -16; their OR is -1, so masking an index with it leaves the index unchanged.
     */
    private static int versionPrefixMask = -1 >>> 220 | -1 << -220;
    private static long nameMismatchPrefixKey;
    private static int websiteMismatchSuffixMask;
    private static long nameMismatchSuffixKey;
    /**
     * Every message key except the name-mismatch suffix is this same reversed constant; a XORs it
     * with two fixed values before building the cipher key.
     */
    private static long versionPrefixKey = Long.reverse(8963200556081216309L);
    private static int expectedWebsiteIndex;
    private static int nameMismatchSuffixIndex;
    private static long websiteMismatchPrefixKey;
    private static int decryptedSize;
    /**
     * Base64 ciphertexts filled by loadEncrypted; an index passed to a must be below
     * encryptedSize, or the array access throws.
     */
    private static String[] encrypted;
    private static int reloadErrorIndex;
    /**
     * Plaintext cache indexed like encrypted; a null entry means that slot has not been decrypted
     * yet.
     */
    private static String[] decrypted;
    /**
     * Set in loadEncrypted and XORed there with the same constant that a uses when deriving its
     * key.
     */
    private static long seed;
    private static int websiteMismatchResult;
    private static int authorMismatchMask;
    private static long reloadErrorKey;
    private static int websiteMismatchSuffixIndex;
    private static long authorMismatchKey;
    private static int nameMismatchResult;
    private static int expectedAuthorIndex;
    private static int authorMismatchIndex;
    private static long websiteMismatchSuffixKey;
    private static int nameMismatchPrefixIndex;
    private static long expectedWebsiteKey;
    private static long nameMismatchSuffixKeyMask;
    private static int initialResult;
    private static int encryptedSize;
    /**
     * 512 is 2^9 and 169 mod 32 is 9, so 512 >>> 9 = 1; ~169 + 1 is -169, which is 23 mod 32, so
     * 512 << 23 overflows to 0, and the field is 1.
     */
    private static int versionSeparatorIndex = 512 >>> 169 | 512 << ~169 + 1;
    private static long expectedAuthorKey;

    static {
        // The index fields set below come out as slots 0 to 9 of the ten-entry tables; each is
        // written as a bit reversal or as a pair of shifts whose counts wrap mod 32.
        versionSeparatorKey = Long.reverse(8963200556081216309L);
        // Integer.reverse moves bit 30 to bit 1, so the reload error uses slot 2.
        reloadErrorIndex = Integer.reverse(1073741824);
        reloadErrorKey = Long.reverse(8963200556081216309L);
        // Starting value of the result in isAllowed; reversing 0 gives 0, so a run in which every
        // check passes yields false.
        initialResult = Integer.reverse(0);
        // 402653184 is 3 * 2^27 and 59 mod 32 is 27, so the right shift gives 3, while the left
        // shift by 5 pushes every bit out, leaving slot 3.
        nameMismatchPrefixIndex = 402653184 >>> 59 | 402653184 << ~59 + 1;
        nameMismatchPrefixKey = Long.reverse(8963200556081216309L);
        // Bit 29 reversed lands on bit 2, giving slot 4.
        nameMismatchSuffixIndex = Integer.reverse(536870912);
        // isAllowed XORs this key with nameMismatchSuffixKeyMask at the call site, so the key that
        // reaches a is the XOR of both reversed constants.
        nameMismatchSuffixKey = Long.reverse(-3863051182669956299L);
        nameMismatchSuffixKeyMask = Long.reverse(-5332261958806667264L);
        // Reversing Integer.MIN_VALUE, which has only bit 31 set, gives 1, so a name mismatch sets
        // the low bit tested at the end of isAllowed.
        nameMismatchResult = Integer.reverse(Integer.MIN_VALUE);
        // 20971520 is 5 * 2^22 and 86 mod 32 is 22, giving slot 5; the left shift by 10 overflows
        // to 0.
        expectedAuthorIndex = 20971520 >>> 86 | 20971520 << -86;
        expectedAuthorKey = Long.reverse(8963200556081216309L);
        // 24 >>> 2 is 6 and 24 << 30 overflows to 0, so the author message uses slot 6.
        authorMismatchIndex = 24 >>> 66 | 24 << -66;
        authorMismatchMask = Integer.reverse(-1);
        authorMismatchKey = Long.reverse(8963200556081216309L);
        // 262144 is 2^18 and 50 mod 32 is 18, so the right shift gives 1; -50 mod 32 is 14, which
        // pushes 2^18 past bit 31 to 0, so the result is 1.
        authorMismatchResult = 262144 >>> 50 | 262144 << ~50 + 1;
        // 3584 is 7 * 2^9, and the same 9 and 23 shift pair as versionSeparatorIndex gives slot 7.
        expectedWebsiteIndex = 3584 >>> 201 | 3584 << ~201 + 1;
        expectedWebsiteKey = Long.reverse(8963200556081216309L);
        // Reversed bit 28 lands on bit 3, giving slot 8.
        websiteMismatchPrefixIndex = Integer.reverse(268435456);
        websiteMismatchPrefixKey = Long.reverse(8963200556081216309L);
        // 301989888 is 9 * 2^25 and 217 mod 32 is 25, giving slot 9.
        websiteMismatchSuffixIndex = 301989888 >>> 217 | 301989888 << -217;
        websiteMismatchSuffixMask = Integer.reverse(-1);
        websiteMismatchSuffixKey = Long.reverse(8963200556081216309L);
        // 65536 >>> 16 is 1 and -240 mod 32 is 16, so the left shift overflows to 0; & ~0 keeps
        // every bit, leaving 1.
        websiteMismatchResult = (65536 >>> 240 | 65536 << -240) & ~0;
        // 1342177280 has bits 30 and 28 set, which reverse to bits 1 and 3, so both tables get 10
        // slots, matching indices 0 to 9 above.
        decryptedSize = Integer.reverse(1342177280);
        encryptedSize = Integer.reverse(1342177280);
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        // Must run after both arrays are allocated, because it writes into encrypted, which a
        // reads later.
        PluginVerifier.loadEncrypted();
    }

    /**
     * Only stores the host; the string tables are already prepared by the static initializer.
     */
    public PluginVerifier(LoginBootstrap2 host) {
        this.host = host;
    }

    // Bootstrap that binds each call site to the string decryptor "a"
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // Looks up a static method of this class by a name built from bytes and a type parsed
            // from a descriptor string, then adapts it with asType to the requested methodType,
            // which Linkage.site checks afterwards. The string argument only feeds the error
            // message, so every call site links to the same method whatever name it is given.
            return new MutableCallSite(lookup.findStatic(PluginVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0546\u0568\u056a\u054a\u056e\u058d\u0585\u059b\u0587\u0556\u0594\u058a\u0598\u0592\u055b\u0580\u05a2\u05a1\u0599\u059f\u0599\u056e", (byte) 98, 69), PluginVerifier.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure becomes an unchecked exception carrying the
            // requested name and type; Linkage.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u01a6\u01b3\u01b2\u0175\u01b5\u01b1\u01ac\u01b5\u01c0\u01af\u017c\u01ba\u01be\u01b7\u01ba\u01c0\u0182\u0505\u051c\u050a\u04fd\u0500\u051b\u0520\u04fe\u0522\u0500\u0518\u0199", (byte) 98, 65) + string + StringDecoder7.E("\u0558", (byte) 98, 69) + methodType.toString(), exception);
        }
    }

    @Override
    public void onReload() {
        try {
            // Only under this flag are the singletons and enum values touched; their results are
            // discarded, and just the class initialization they trigger matters.
            if (FeatureFlags.getCurrent().isEnabled(FeatureFlags.V1_23)) {
                // load these classes early
                FeatureFlags.getCurrent();
                PlayerAuthView.getInstance();
                MessageSender2.getInstance();
                AuthState2.getInstance();
                MessageKey.values();
                PlayerReflector.noOp();
            }
            // Runs whether or not the flag is set, after any early loading.
            ServerBridge.setScheduler(this.host);
        }
        catch (Throwable throwable) {
            // Any failure, an Error included, is rethrown unchecked with the text decrypted from
            // slot 2 as message and the original throwable as cause.
            throw new RuntimeException(PluginVerifier.reloadErrorMessage(reloadErrorIndex, reloadErrorKey), throwable);
        }
    }

    @Override
    public SchedulerAccess getPlayer() {
        // A new accessor is built on every call, each sharing this verifier.
        return new YamlConfigAccessor(this);
    }

    @Override
    public void onShutdown() {
        // onShutdown, onStart, onTick and onStop each forward to a single host method; no state is
        // kept here between calls.
        this.host.closeCore();
    }

    @Override
    public CommandInfo2[] getSlots() {
        // The host produces the array on each call; nothing is cached here.
        return this.host.newPluginArray();
    }

    @Override
    public void onStart() {
        this.host.reloadCore();
    }

    @Override
    public void onTick() {
        this.host.flushCore();
    }

    @Override
    public DescriptionSource getSession() {
        // Wraps the host's loader, the same object isAllowed reads the description file from.
        return new BukkitTaskScheduler(this.host.getLoader());
    }

    @Override
    public CommandSource2 getRecords() {
        return new ChannelManager(this.host);
    }

    @Override
    public CommandSourceAdapter getStore() {
        // getDelay supplies the Server; its console sender is wrapped together with that same
        // server.
        Server server = this.host.getDelay();
        return new BukkitPlatform(server, ServerCommandSender.wrap(server, server.getConsoleSender()));
    }

    @Override
    public ChannelPayload getAccountInfo() {
        return new CommandBlocker(this.host);
    }

    @Override
    public PluginInfo getConfig() {
        Server server = this.host.getDelay();
        // The third field joins slot 0 text, the Bukkit version, slot 1 text and the server
        // version: versionPrefixIndex & versionPrefixMask is 0 & -1 = 0, and versionSeparatorIndex
        // is 1.
        return new PluginInfo(server.getName(), server.getVersion(), PluginVerifier.versionPrefix(versionPrefixIndex & versionPrefixMask, versionPrefixKey) + server.getBukkitVersion() + PluginVerifier.versionSeparator(versionSeparatorIndex, versionSeparatorKey) + server.getVersion(), LogLevel.DEFAULT, AuthState2.getInstance().getState());
    }

    @Override
    public boolean isAllowed(String string) {
        // The three checks run independently and each failure logs its own message. Every failure
        // sets the result to 1, since nameMismatchResult, authorMismatchResult and
        // websiteMismatchResult all equal 1, so the method returns true when at least one check
        // fails and false only when all three pass.
        int predicate = initialResult;
        PluginDescriptionFile pluginDescriptionFile = this.host.getLoader().getDescription();
        // Exact, case-sensitive comparison of the declared name with the argument; a null argument
        // makes equals false and so counts as a mismatch.
        if (!pluginDescriptionFile.getName().equals(string)) {
            // The log line is slot 3 text, the loader's plugin name, then slot 4 text, decrypted
            // with the XORed suffix key.
            ErrorLogger.severe(PluginVerifier.nameMismatchPrefix(nameMismatchPrefixIndex, nameMismatchPrefixKey) + this.host.getLoader().getName() + PluginVerifier.nameMismatchSuffix(nameMismatchSuffixIndex, nameMismatchSuffixKey ^ nameMismatchSuffixKeyMask));
            predicate = nameMismatchResult;
        }
        // Passes when any listed author equals the text from slot 5; contains ignores order and
        // extra authors.
        if (!pluginDescriptionFile.getAuthors().contains(PluginVerifier.expectedAuthor(expectedAuthorIndex, expectedAuthorKey))) {
            // authorMismatchIndex & authorMismatchMask is 6 & -1 = 6.
            ErrorLogger.severe(PluginVerifier.authorMismatchMessage(authorMismatchIndex & authorMismatchMask, authorMismatchKey));
            predicate = authorMismatchResult;
        }
        // A missing website is accepted; only a present website that differs from the slot 7 text
        // counts as a mismatch.
        if (pluginDescriptionFile.getWebsite() != null && !pluginDescriptionFile.getWebsite().equals(PluginVerifier.expectedWebsite(expectedWebsiteIndex, expectedWebsiteKey))) {
            // The message is slot 8 text, the declared website, then slot 9 text.
            ErrorLogger.severe(PluginVerifier.websiteMismatchPrefix(websiteMismatchPrefixIndex, websiteMismatchPrefixKey) + pluginDescriptionFile.getWebsite() + PluginVerifier.websiteMismatchSuffix(websiteMismatchSuffixIndex & websiteMismatchSuffixMask, websiteMismatchSuffixKey));
            predicate = websiteMismatchResult;
        }
        // Only the low bit matters; since every result value here is 0 or 1, this is true exactly
        // when the result was set to 1.
        return (predicate & 1) != 0;
    }

    // Decrypts the string in the given slot once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller passes one of the reversed constants, so the key bytes come from that key
        // XORed with two fixed values; the XOR is computed even for a cached slot, but it is only
        // used when decrypting.
        long derivedKey = key ^ 0x6dL ^ 0x2c6a2b2ea689ba99L;
        // A slot is decrypted once per class load; two threads may both see null and both decrypt
        // it, and the last write is kept.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and algorithm names are built from byte values at run time;
                // failing to obtain either becomes a RuntimeException without a cause.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (43 + 26), (byte) (19 + 64), (byte) (31 + 16), (byte) (24 + 43), (byte) (63 + 3), (byte) (24 + 43), 47, (byte) (55 + 25), (byte) (8 + 67), (byte) (39 + 28), (byte) (64 + 19), (byte) (49 + 4), (byte) (13 + 67), (byte) (46 + 51), (byte) (55 + 45), (byte) (17 + 83), (byte) (14 + 91), (byte) (95 + 15), (byte) (11 + 92)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (11 + 72)}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0807\u081e\u080c\u07ff\u0802\u081d\u0822\u0800\u0824\u0802\u081a", (byte) 48, 67));
            }
            // Splits derivedKey into 8 bytes, most significant first: shifting left by 8 *
            // position and then right by 56 isolates one byte, so 0x0102030405060708L yields 1, 2,
            // 3, 4, 5, 6, 7, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
                ++position;
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so a given slot and key
            // always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8; a wrong key or bad padding
            // surfaces as one of the checked exceptions declared here, which the helpers rethrow
            // unchanged through Linkage.pass.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public ChannelPayload getAccount() {
        // Built from the Server, whereas getAccountInfo passes the host itself.
        return new LoginListener(this.host.getDelay());
    }

    @Override
    public void onStop() {
        this.host.saveCore();
    }

    // Fills the table of encrypted strings
    private static void loadEncrypted() {
        try {
            seed = -5989871250511116717L;
            // Derives the key from the fixed seed and lays out its bytes most significant first,
            // the same way a does.
            long key = seed ^ 0x2c6a2b2ea689ba99L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (42 + 27), (byte) (35 + 48), (byte) (25 + 22), (byte) (51 + 16), (byte) (56 + 10), (byte) (34 + 33), (byte) (6 + 41), (byte) (4 + 76), (byte) (51 + 24), (byte) (46 + 21), 83, (byte) (30 + 23), (byte) (55 + 25), (byte) (91 + 6), (byte) (51 + 49), (byte) (93 + 7), (byte) (25 + 80), 110, (byte) (75 + 28)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (71 + 12)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so the loop body runs once with round 0, and that case fills slots 0 to
            // 9, the whole table.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets the Base64 ciphertext later read by a; these slot numbers
                        // are the indices computed in the static initializer, for example slot 2
                        // for the reload error.
                        encrypted[0] = StringDecoder7.F("\u0542\u0546\u054a\u0551\u054d\u0515\u053b\u0528\u0513\u055a\u052b\u051d\u054f\u0518\u0552\u0521\u0534\u053f\u0556\u0567\u055d\u055c\u0533\u0534", (byte) 36, 70);
                        encrypted[1] = StringDecoder7.B("\u010a\u011a\u00ff\u0141\u0139\u0141\u011c\u0114\u0125\u0100\u0148\u0139\u0149\u0117\u0128\u0148\u013f\u0147\u014f\u014a\u0146\u0143\u011a\u011b", (byte) 36, 66);
                        encrypted[2] = StringDecoder7.E("\u0519\u052c\u0557\u0557\u051a\u0515\u0556\u051a\u0561\u052c\u054e\u0541\u0552\u0550\u0525\u0523\u0524\u0539\u0555\u0568\u0545\u0526\u0538\u056c\u0543\u0542\u054e\u0543\u0560\u0533\u0568\u0538\u0558\u0563\u0576\u0538\u054a\u055b\u0535\u056c\u055b\u053f\u0563\u0574\u053d\u0559\u0563\u0558\u0540\u057d\u0565\u058b\u0561\u058c\u0553\u0554", (byte) 36, 69);
                        encrypted[3] = StringDecoder7.C("\u045a\u046d\u0498\u0498\u045b\u0456\u0497\u045b\u04a2\u046d\u048e\u046d\u047a\u04a7\u0472\u049f\u045c\u04a8\u0478\u0469\u04ad\u0497\u04ac\u047c\u0469\u048e\u048d\u047e\u04a7\u04b3\u048e\u0491\u04a6\u04a3\u04b1\u04b3\u04b6\u0491\u04c0\u04aa\u04af\u047c\u04c3\u04ba\u04c1\u04a1\u04a1\u04a3\u04c9\u04b6\u04b7\u047f\u0487\u04a7\u049b\u049a\u04d2\u04be\u04a9\u04cb\u04c7\u04cb\u04c2\u04c5\u04af\u04c8\u04ab\u04c5\u04b6\u04ae\u04a9\u0497\u04e1\u04d8\u04b3\u04be\u04a2\u04e0\u04b1\u04da\u04c6\u04d3\u04c0\u04dc\u04e9\u04c7\u04b4\u04b5", (byte) 36, 67);
                        encrypted[4] = StringDecoder7.C("\u046d\u0465\u0498\u046d\u0455\u046e\u0492\u0499\u0474\u047e\u047c\u0469", (byte) 36, 67);
                        encrypted[5] = StringDecoder7.C("\u0477\u0457\u048d\u0487\u047f\u049f\u0495\u0476\u0494\u0496\u048e\u0469", (byte) 36, 67);
                        encrypted[6] = StringDecoder7.C("\u045a\u046d\u0498\u0498\u045b\u0456\u0497\u045b\u04a2\u046d\u048e\u046d\u047a\u04a7\u0472\u049f\u045c\u04a8\u0478\u0469\u04ad\u0497\u04ac\u047c\u0469\u048e\u048d\u047e\u04a7\u04b3\u048e\u0491\u04a6\u04a3\u04b1\u04b3\u04b6\u0491\u04c0\u04aa\u04af\u047c\u04c3\u04b3\u04ba\u0495\u0480\u0489\u04a3\u04a1\u049a\u04a6\u04c8\u048c\u04ad\u04bd\u04a2\u048e\u0492\u049d\u04d3\u04b1\u04cd\u0494\u0499\u04ce\u04c8\u049b\u04ba\u04d5\u04df\u049c\u049a\u04ad\u04a3\u04d9\u04a1\u04a2\u04ba\u04a5\u04da\u04ea\u049e\u04e6\u04ab\u04bd\u04ec\u04bb\u04c1\u04e0\u04ea\u04d4\u04e6\u04c7\u04d5\u04b5", (byte) 36, 67);
                        encrypted[7] = StringDecoder7.C("\u0475\u0479\u0488\u0498\u047e\u0451\u045d\u04a2\u0499\u0497\u04a2\u047e\u0485\u049b\u0497\u04a2\u0488\u049f\u045e\u0485\u0464\u049e\u047b\u046f\u04ab\u046d\u04a6\u04a3\u0485\u0471\u046f\u0495", (byte) 36, 67);
                        encrypted[8] = StringDecoder7.C("\u045a\u046d\u0498\u0498\u045b\u0456\u0497\u045b\u04a2\u046d\u048e\u046d\u047a\u04a7\u0472\u049f\u045c\u04a8\u0478\u0469\u04ad\u0497\u04ac\u047c\u0469\u048e\u048d\u047e\u04a7\u04b3\u048e\u0491\u04a6\u04a3\u04b1\u04b3\u04b6\u0491\u04c0\u04aa\u04af\u047c\u04c3\u0482\u04b4\u0483\u04a2\u0499\u04b8\u04b9\u04c9\u04a2\u04c7\u04a0\u0487\u04cc\u04b0\u04c2\u04c0\u04af\u04ad\u048d\u04b5\u04a5\u04a7\u04ab\u048e\u04a5\u04d9\u04d0\u04db\u04ce\u04c2\u0495\u04e5\u049e\u04b6\u04e8\u04b1\u04c0\u04a1\u04ea\u04e4\u04c7\u04cd\u04aa\u04aa\u04e1\u04b2\u04c9\u04cf\u04f6\u04c0\u04f0\u04d2\u04ec\u04e7\u04f5\u04d2\u04c8\u04d9\u04b8\u04de\u04f0\u04bd\u04d1\u04c1\u04ee\u04fa\u04fc\u04fd\u04c0\u04c8\u0502\u04e3\u04f7\u0501\u050d\u04d4\u04d5", (byte) 36, 67);
                        encrypted[9] = StringDecoder7.D("\u046d\u0465\u0498\u046d\u0455\u046e\u0492\u0499\u0474\u047e\u047c\u0469", (byte) 36, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u0483\u0487\u048b\u0492\u048e\u0456\u047c\u0469\u0454\u049b\u046c\u0473\u04a3\u0476\u0468\u0466\u048a\u04a3\u0489\u048b\u04af\u0477\u0474\u0475", (byte) 36, 68);
                        encrypted[1] = StringDecoder7.E("\u0523\u0533\u0518\u055a\u0552\u055a\u0535\u052d\u053e\u0519\u0561\u055e\u055f\u055e\u0531\u0536\u051b\u0536\u053f\u055f\u052b\u0546\u0533\u0534", (byte) 36, 69);
                        encrypted[2] = StringDecoder7.C("\u045a\u046d\u0498\u0498\u045b\u0456\u0497\u045b\u04a2\u046d\u048f\u0482\u0493\u0491\u0466\u0464\u0465\u047a\u0496\u04a9\u0486\u0467\u0479\u04ad\u0484\u0483\u048f\u0484\u04a1\u0474\u04a9\u0479\u0499\u04a4\u04b7\u0479\u048b\u049c\u0476\u04ad\u049c\u0480\u04a4\u047f\u0494\u04a7\u0498\u04c0\u04bb\u04be\u0497\u04b9\u04c1\u0497\u0494\u0495", (byte) 36, 67);
                        encrypted[3] = StringDecoder7.C("\u045a\u046d\u0498\u0498\u045b\u0456\u0497\u045b\u04a2\u046d\u048e\u046d\u047a\u04a7\u0472\u049f\u045c\u04a8\u0478\u0469\u04ad\u0497\u04ac\u047c\u0469\u048e\u048d\u047e\u04a7\u04b3\u048e\u0491\u04a6\u04a3\u04b1\u04b3\u04b6\u0491\u04c0\u04aa\u04af\u047c\u04c3\u04ba\u04c1\u04a1\u04a1\u04a3\u04c9\u04b6\u04b7\u047f\u0487\u04a7\u049b\u049a\u04d2\u04be\u04a9\u04cb\u04c7\u04cb\u04c2\u04c5\u04af\u04c8\u04ab\u04c5\u04b6\u04ae\u04a9\u0497\u04e1\u04d8\u04b3\u04c3\u04bc\u04a6\u04c2\u04e1\u04d7\u04c2\u04dd\u04e2\u04c6\u04c7\u04b4\u04b5", (byte) 36, 67);
                        encrypted[4] = StringDecoder7.E("\u055a\u0555\u054d\u0518\u055b\u053d\u054e\u055c\u0562\u051f\u0522\u0528", (byte) 36, 69);
                        encrypted[5] = StringDecoder7.C("\u0471\u048f\u0453\u0488\u047d\u048a\u04a1\u047d\u0495\u04a1\u0495\u0478\u046f\u0480\u0461\u0462\u0495\u045d\u046b\u04a4\u04ac\u04ad\u0474\u0475", (byte) 36, 67);
                        encrypted[6] = StringDecoder7.A("\u0100\u0113\u013e\u013e\u0101\u00fc\u013d\u0101\u0148\u0113\u0134\u0113\u0120\u014d\u0118\u0145\u0102\u014e\u011e\u010f\u0153\u013d\u0152\u0122\u010f\u0134\u0133\u0124\u014d\u0159\u0134\u0137\u014c\u0149\u0157\u0159\u015c\u0137\u0166\u0150\u0155\u0122\u0169\u0159\u0160\u013b\u0126\u012f\u0149\u0147\u0140\u014c\u016e\u0132\u0153\u0163\u0148\u0134\u0138\u0143\u0179\u0157\u0173\u013a\u013f\u0174\u016e\u0141\u0160\u017b\u0185\u0142\u0140\u0153\u0149\u017f\u0147\u0148\u0160\u014b\u0180\u0190\u0144\u018c\u0151\u0163\u0192\u0174\u0181\u0196\u0189\u0186\u0152\u0194\u0177\u017a", (byte) 36, 65);
                        encrypted[7] = StringDecoder7.A("\u011b\u011f\u012e\u013e\u0124\u00f7\u0103\u0148\u013f\u013d\u0148\u0124\u012b\u0141\u013d\u0148\u012e\u0145\u0104\u012b\u010a\u0152\u0126\u0155\u0145\u0148\u015a\u0128\u0134\u0134\u0114\u0136\u013b\u0152\u014d\u0142\u0124\u015b\u0139\u0154\u0149\u013f\u014a\u012f", (byte) 36, 65);
                        encrypted[8] = StringDecoder7.A("\u0100\u0113\u013e\u013e\u0101\u00fc\u013d\u0101\u0148\u0113\u0134\u0113\u0120\u014d\u0118\u0145\u0102\u014e\u011e\u010f\u0153\u013d\u0152\u0122\u010f\u0134\u0133\u0124\u014d\u0159\u0134\u0137\u014c\u0149\u0157\u0159\u015c\u0137\u0166\u0150\u0155\u0122\u0169\u0128\u015a\u0129\u0148\u013f\u015e\u015f\u016f\u0148\u016d\u0146\u012d\u0172\u0156\u0168\u0166\u0155\u0153\u0133\u015b\u014b\u014d\u0151\u0134\u014b\u017f\u0176\u0181\u0174\u0168\u013b\u018b\u0144\u015c\u018e\u0157\u0166\u0147\u0190\u018a\u016d\u0173\u0150\u0150\u0187\u0158\u016f\u0175\u019c\u0166\u0196\u0178\u0192\u018d\u019b\u0178\u016e\u017f\u015e\u0184\u0196\u0163\u0177\u0168\u01a1\u018c\u018d\u01a2\u017a\u0181\u016e\u0185\u01ae\u0185\u017d\u017a\u017b", (byte) 36, 65);
                        encrypted[9] = StringDecoder7.A("\u013e\u0142\u011d\u00fa\u011c\u0125\u0130\u0103\u0113\u0134\u0140\u010f", (byte) 36, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("\u013e\u0140\u0139\u0110\u0111\u011a\u0111\u0103\u0140\u0131\u0140\u0103\u0147\u014d\u0137\u0142\u0140\u0139\u0131\u014e\u014c\u0143\u011a\u011b", (byte) 36, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("\u0470\u046a\u0454\u049d\u0492\u0494\u0480\u0478\u045b\u0462\u049c\u0457\u0479\u046f\u049f\u0481\u0479\u04a7\u0469\u047d\u048a\u0477\u0474\u0475", (byte) 36, 68);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer as thrown, so class
            // initialization fails with an ExceptionInInitializerError wrapping it, or with the
            // Error itself.
            throw PluginVerifier.sneakyThrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged; the RuntimeException
     * return type only lets callers write throw, since no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String reloadErrorMessage(int index, long key) {
        // Cell 0 caches this message's call site; on first use it runs bootstrap c with the (int,
        // long) String type, and if two threads link at once, keep stores only the first result
        // for both.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get without retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String, which holds because site
            // checked the target type and the result is cast to String; the target a returns the
            // plaintext of slot index.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Checked exceptions from a, such as BadPaddingException, pass through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the handle to c, shared by all ten message helpers; a lookup failure is
        // turned into the matching LinkageError and cached just like a success.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginVerifier.class, "c", PluginVerifier.bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters: lookup, name and requested type, returning Object.
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        // The shape every message helper invokes: an int slot and a long key returning String,
        // which c adapts a to.
        Class<?>[] classArray = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, classArray);
    }

    private static String versionPrefix(int index, long key) {
        // Same pattern as reloadErrorMessage, cached in cell 2; getConfig calls it with slot 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionSeparator(int index, long key) {
        // Cell 3; getConfig calls it with slot 1.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameMismatchPrefix(int index, long key) {
        // Cell 4; isAllowed calls it with slot 3.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nameMismatchSuffix(int index, long key) {
        // Cell 5; isAllowed calls it with slot 4 and the XORed suffix key.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String expectedAuthor(int index, long key) {
        // Cell 6; returns the slot 5 text, the author that must appear in the description file.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String authorMismatchMessage(int index, long key) {
        // Cell 7; isAllowed calls it with slot 6.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String expectedWebsite(int index, long key) {
        // Cell 8; returns the slot 7 text that a declared website is compared with.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String websiteMismatchPrefix(int index, long key) {
        // Cell 9; isAllowed calls it with slot 8.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String websiteMismatchSuffix(int index, long key) {
        // Cell 10, the last of the 11 cells; isAllowed calls it with slot 9.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(PluginVerifier.bootstrapHandle(), MethodHandles.lookup(), "\u3e92", PluginVerifier.decryptType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a resolved call site (or its linkage failure) per slot
    private static final class Linkage {
        /**
         * One cell per helper: 0 and 2 to 10 for the message call sites, 1 for the bootstrap
         * handle; the size must grow if a helper with a new cell index is added.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        /**
         * Each keep call passes either a value with a null error or a null value with an error, so
         * get either throws or returns the value.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only while the cell is empty, so the first stored result,
            // success or failure, wins, and reading the cell back gives every racing thread that
            // same entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every use.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments holds lookup, name and requested type in that order, so arguments[2]
                // is the MethodType the target has to match.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a result that is not a CallSite, or one whose target type differs from
                // the request, before anything is cached.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first; the
                // bootstrap result then passes through identity of arguments[2], which must be a
                // Class, so invoke converts the result to that class or fails.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned directly; otherwise the exception type picks the
            // error, with the later checks taking precedence and IncompatibleClassChangeError as
            // the default.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the stack that explains the failure is kept.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same erasure trick as sneakyThrow: rethrows the throwable unchanged while letting
            // callers write throw.
            throw (T) thrown;
        }
    }
}
