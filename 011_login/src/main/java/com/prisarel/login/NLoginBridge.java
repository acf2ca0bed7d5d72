/*
 * Bridges a login API to a Bukkit-based authentication plugin. requestLogin checks its arguments,
 * finds the player's sender and runs the authentication processor, either at once on the primary
 * thread or through the sender's scheduler; getSpawnLocation turns a configured location string
 * into a world position. The argument-check messages in both methods are fetched at run time: a
 * linkedString helper links a MutableCallSite once, through bootstrapHandle and the bootstrap c,
 * and that site's target is the static method a. Method a decrypts one entry of encryptedStrings,
 * filled by the static initializer, and caches the text by index in decryptedCache. Linked sites,
 * the bootstrap handle and any linking error sit in the nine-slot CallSiteLinker.cells array,
 * where the first write to a slot wins.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Instance state is only the internal API; the static tables are shared, and the static block must
 * finish before any message lookup because a reads encryptedStrings.
 */
public class NLoginBridge extends AbstractLoginBridge {

    /**
     * Base64 text per message index, written by loadEncryptedStrings and sized by decryptedSize; a
     * turns entry i into bytes with ISO-8859-1.
     */
    private static String[] encryptedStrings;
    /**
     * Decrypted text per index, sized by cacheSize; a fills slot i on first use and returns it
     * afterwards, so the first seed used for an index decides what is cached there.
     */
    private static String[] decryptedCache;
    /**
     * Int shifts use only the low five bits of the distance: 16777216 >>> 213 shifts by 21 and
     * gives 8, while << -213 shifts by 11 and overflows to 0, so cacheSize is 8.
     */
    private static int cacheSize;
    /**
     * 128 >>> 132 shifts by 4 and gives 8, and 128 << -132 shifts by 28 and overflows to 0, so
     * decryptedSize is 8, matching slots 0 to 7.
     */
    private static int decryptedSize;
    /**
     * Created in the constructor around this bridge and returned unchanged by internal().
     */
    private final InternalApiImpl2 internalApi;
    /**
     * Zero rotated by any distance stays zero, so getSpawnLocation asks a for index 0.
     */
    private static int spawnTypeNullKey = (0 >>> 156 | 0 << -156) & ~0;
    /**
     * Assigned inside loadEncryptedStrings and XORed there with a constant to form its key; a
     * builds its key from the caller's seed instead.
     */
    private static long loaderKey;
    private static long spawnTypeNullSeed;
    /**
     * Each index, seed and mask group feeds one linkedString call: the index picks the message
     * slot and seed XOR mask is the long handed to a. Here 524288 is 2 to the 19th, >>> 51 shifts
     * by 19 giving 1 and << -51 shifts by 13 and overflows to 0, so the index is 1.
     */
    private static int pluginNullIndex;
    private static long pluginNullSeed;
    private static long pluginNullMask;
    /**
     * 65536 >>> 239 shifts by 15 giving 2; the left term overflows to 0, so the index is 2.
     */
    private static int notPluginIndex;
    private static long notPluginSeed;
    private static long notPluginMask;
    /**
     * 50331648 is 3 times 2 to the 24th; >>> 184 shifts by 24 giving 3 and the left term
     * overflows, so the index is 3.
     */
    private static int expectedIndex;
    private static long expectedSeed;
    private static long expectedMask;
    /**
     * 16777216 >>> 22 gives 4 and << -22 overflows, so the index is 4.
     */
    private static int suffixIndex;
    private static long suffixSeed;
    private static long suffixMask;
    /**
     * Integer.reverse of -1610612736 (bits 31 and 29 set) moves them to bits 0 and 2, giving index
     * 5.
     */
    private static int identityNullIndex;
    private static long identityNullSeed;
    private static long identityNullMask;
    /**
     * 6144 >>> 42 shifts by 10 giving 6, and the left term overflows to 0.
     */
    private static int wrongIdentityIndex;
    /**
     * Rotating -1 leaves -1, so the AND with this mask keeps index 6.
     */
    private static int wrongIdentityMask;
    private static long wrongIdentityKey;
    /**
     * Integer.reverse of -536870912 (top three bits set) gives 7.
     */
    private static int foundTypeIndex;
    private static long foundTypeKey;

    static {
        // Static initializers run in text order, so every index and seed is set before
        // loadEncryptedStrings. Seeds hold the bit-reversed literal; the spawn-type,
        // wrong-identity and found-type groups pass their seed directly, the others pass seed XOR
        // mask.
        spawnTypeNullSeed = Long.reverse(-3040230065810145579L);
        pluginNullIndex = (524288 >>> 51 | 524288 << -51) & ~0;
        pluginNullSeed = Long.reverse(-3472575630037713195L);
        pluginNullMask = Long.reverse(1873497444986126336L);
        notPluginIndex = 65536 >>> 239 | 65536 << -239;
        notPluginSeed = Long.reverse(-3472575630037713195L);
        notPluginMask = Long.reverse(1873497444986126336L);
        expectedIndex = 50331648 >>> 184 | 50331648 << -184;
        expectedSeed = Long.reverse(-3472575630037713195L);
        expectedMask = Long.reverse(1873497444986126336L);
        suffixIndex = (16777216 >>> 22 | 16777216 << -22) & ~0;
        suffixSeed = Long.reverse(-3472575630037713195L);
        suffixMask = Long.reverse(1873497444986126336L);
        identityNullIndex = Integer.reverse(-1610612736);
        identityNullSeed = Long.reverse(-3472575630037713195L);
        identityNullMask = Long.reverse(1873497444986126336L);
        wrongIdentityIndex = 6144 >>> 42 | 6144 << -42;
        wrongIdentityMask = -1 >>> 239 | -1 << -239;
        wrongIdentityKey = Long.reverse(-3040230065810145579L);
        foundTypeIndex = Integer.reverse(-536870912);
        foundTypeKey = Long.reverse(-3040230065810145579L);
        cacheSize = (16777216 >>> 213 | 16777216 << ~213 + 1) & ~0;
        decryptedSize = 128 >>> 132 | 128 << -132;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[decryptedSize];
        // Runs after both arrays exist because it stores into encryptedStrings; any failure here
        // aborts class initialization.
        loadEncryptedStrings();
    }

    /**
     * Builds a decrypting cipher from a key derived from loaderKey, then fills encryptedStrings
     * slot by slot in a pass loop.
     */
    private static void loadEncryptedStrings() {
        try {
            loaderKey = -6089368248603151373L;
            long key = loaderKey ^ 0xe350267898b93e42L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (31 + 38),
                    (byte) (57 + 26), (byte) (44 + 3), (byte) (38 + 29), 66, (byte) (17 + 50), (byte) (41 + 6),
                    (byte) (50 + 30), (byte) (33 + 42), (byte) (33 + 34), (byte) (69 + 14), (byte) (35 + 18),
                    (byte) (39 + 41), (byte) (36 + 61), (byte) (3 + 97), (byte) (35 + 65), (byte) (12 + 93),
                    (byte) (102 + 8), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (54 + 14), 69, 83},
                    StandardCharsets.UTF_8));
            // The eight key bytes are the long split big-endian: byte 0 is the top eight bits and
            // byte i is (key << 8i) >>> 56, so 0x0102030405060708 would give 01, 02 up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the first eight bytes of the array
            // as the key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop body runs once, for pass 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Pass 0 writes slots 0 to 7, one per message, with values returned by
                        // StringDecoder7.
                        encryptedStrings[0] = StringDecoder7.E("\u0546\u0516\u051c\u0550\u051a\u051b\u055b\u0539\u051b\u0554\u0531\u0566\u055c\u0565\u0538\u0536\u0547\u0558\u0536\u055e\u054c\u0546\u055e\u0551\u0561\u053d\u0574\u0541\u056b\u056e\u0564\u0534\u0577\u0573\u053c\u0548\u057d\u0552\u054b\u0550\u0553\u053a\u0560\u0549",
                                (byte) 37, 69);
                        encryptedStrings[1] = StringDecoder7.A("\u00f4\u0124\u012d\u0138\u0132\u0146\u0139\u0122\u012a\u011f\u012b\u010d\u013d\u0121\u0140\u0127\u0125\u013b\u010b\u0134\u0134\u014f\u0121\u0145\u0124\u015a\u0154\u015b\u0114\u0132\u0158\u0152\u014e\u015f\u0132\u0145\u011d\u015f\u013e\u015d\u0164\u0159\u0144\u0131",
                                (byte) 37, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u00f4\u0124\u012d\u0138\u0132\u0146\u0139\u0122\u012a\u011f\u012b\u0146\u013b\u0106\u010d\u0103\u011a\u0144\u0122\u014a\u0127\u012d\u0149\u0122\u0143\u0113\u0151\u0126\u0139\u0140\u0120\u015f",
                                (byte) 37, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u011c\u010d\u013b\u00fc\u0105\u00fd\u0116\u0107\u0100\u011d\u011f\u0129\u010a\u0106\u011e\u010e\u0104\u010a\u0112\u0134\u0112\u0120\u0147\u0133\u0117\u0124\u0128\u0135\u0137\u013a\u0130\u011d\u013e\u014d\u0157\u0135\u0153\u0144\u0124\u0146\u0135\u0148\u013c\u0131",
                                (byte) 37, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u046c\u045a\u045e\u048a\u0498\u0478\u047a\u0492\u0498\u049a\u0473\u046c",
                                (byte) 37, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u046f\u049b\u04a0\u045d\u0495\u045a\u0477\u0483\u0482\u04a7\u045d\u0487\u048a\u047a\u046a\u04a4\u04a9\u0479\u046d\u046d\u04a2\u047d\u046a\u0486\u0495\u04b0\u04b6\u04b2\u0485\u04a7\u048c\u0486\u049e\u04b7\u04a0\u0488\u04b9\u04b1\u048e\u04a3\u0483\u048f\u049f\u048c",
                                (byte) 37, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u046f\u049b\u04a0\u045d\u0495\u045a\u0477\u0483\u0482\u04a7\u0466\u04a7\u0491\u0486\u04ab\u0484\u0464\u04ab\u048f\u04ac\u04ab\u0464\u0471\u04a0\u04a5\u04a3\u0474\u04a1\u048d\u04b4\u048b\u04ad\u04a6\u0495\u0476\u049d\u0499\u0495\u04b1\u0480\u04b0\u0482\u04b5\u048c",
                                (byte) 37, 68);
                        encryptedStrings[7] = StringDecoder7.C("\u046c\u0497\u0471\u048b\u0458\u046a\u0494\u0492\u0481\u045e\u04a2\u0479\u0463\u0463\u04a1\u0465\u046a\u048d\u04af\u04ac\u0468\u047a\u0477\u0478",
                                (byte) 37, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u012e\u00fe\u0104\u0138\u0102\u0103\u0143\u0121\u0103\u013c\u0119\u014e\u0144\u014d\u0120\u011e\u012f\u0140\u011e\u0146\u0134\u012e\u0146\u0139\u0149\u0125\u015c\u0129\u0153\u0156\u014c\u011c\u011c\u014b\u0134\u012e\u0165\u0124\u0149\u013f\u0126\u012b\u0162\u0131",
                                (byte) 37, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u044f\u047f\u0488\u0493\u048d\u04a1\u0494\u047d\u0485\u047a\u0486\u0468\u0498\u047c\u049b\u0482\u0480\u0496\u0466\u048f\u048f\u04aa\u047c\u04a0\u047f\u04b5\u04af\u04b6\u046f\u048d\u04b3\u04ad\u049e\u0486\u048b\u047d\u04c0\u0496\u04b7\u047b\u0483\u047e\u04a2\u04b4\u04b9\u0498\u04a9\u049d\u04ac\u04a6\u048e\u0487\u04c5\u04d0\u0497\u0498",
                                (byte) 37, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u044f\u047f\u0488\u0493\u048d\u04a1\u0494\u047d\u0485\u047a\u0486\u04a1\u0496\u0461\u0468\u045e\u0475\u049f\u047d\u04a5\u0482\u047b\u04a9\u04a1\u04a7\u047f\u04b5\u04a5\u04a7\u048e\u04b5\u04a7\u047d\u0494\u0493\u0493\u04be\u0478\u0481\u0491\u04bd\u049a\u0493\u048c",
                                (byte) 37, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0534\u0525\u0553\u0514\u051d\u0515\u052e\u051f\u0518\u0535\u0537\u0541\u0522\u051e\u0536\u0526\u051c\u0522\u052a\u054c\u052a\u0538\u055f\u054b\u052f\u053c\u0540\u054d\u054f\u0552\u0548\u0535\u053a\u0538\u0559\u0568\u0553\u053c\u055f\u0551\u053c\u053f\u0582\u0549",
                                (byte) 37, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u052a\u050d\u051b\u051a\u052b\u0527\u054c\u052c\u051f\u0553\u052c\u0529",
                                (byte) 37, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u052c\u0558\u055d\u051a\u0552\u0517\u0534\u0540\u053f\u0564\u051a\u0544\u0547\u0537\u0527\u0561\u0566\u0536\u052a\u052a\u055f\u053a\u0527\u0543\u0552\u056d\u0573\u056f\u0542\u0564\u0549\u0543\u055a\u053a\u0578\u0566\u055d\u0556\u0581\u053a\u053f\u0561\u056e\u0549",
                                (byte) 37, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u0114\u0140\u0145\u0102\u013a\u00ff\u011c\u0128\u0127\u014c\u010b\u014c\u0136\u012b\u0150\u0129\u0109\u0150\u0134\u0151\u0150\u0109\u0116\u0145\u014a\u0148\u0119\u0146\u0132\u0159\u0130\u0152\u0159\u014e\u0162\u012d\u013b\u0130\u0152\u013e\u015a\u0142\u015b\u012b\u014b\u0166\u014a\u0168\u015f\u0173\u0165\u0140\u0133\u0165\u013c\u013d",
                                (byte) 37, 65);
                        encryptedStrings[7] = StringDecoder7.A("\u0111\u013c\u0116\u0130\u00fd\u010f\u0139\u0137\u0126\u0103\u0146\u0118\u013b\u0118\u014a\u012b\u011e\u012e\u0147\u014d\u0147\u011f\u011c\u011d",
                                (byte) 37, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u048f\u049a\u048c\u0488\u045c\u0481\u0482\u04a5\u0457\u0479\u0467\u0485\u0464\u0497\u04a8\u0469\u049a\u048c\u04a7\u049e\u04a1\u0464\u04b0\u04a1\u0493\u04aa\u0475\u04a4\u04b3\u04af\u04b2\u04b9",
                                (byte) 37, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u052b\u055c\u052a\u051c\u0555\u0533\u054a\u0513\u053d\u0521\u055b\u051b\u0535\u0526\u0542\u055e\u053c\u0561\u055c\u0548\u0528\u0545\u053a\u055e\u0562\u0570\u053d\u0570\u053e\u0549\u054a\u0548",
                                (byte) 37, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the Throwable as it is, checked or not, so class initialization
            // fails with that cause.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites; found by name through bootstrapHandle().
    private static Object c(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            // findStatic looks up a with a type parsed from a descriptor through this class's
            // loader; asType then adapts it to the requested type, which siteType gives as (int,
            // long) String. The name argument is used only in the error message below.
            return new MutableCallSite(caller.findStatic(NLoginBridge.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0185\u01a7\u01a9\u0189\u01ad\u01cc\u01c4\u01da\u01c6\u0195\u01d3\u01c9\u01d7\u01d1\u019a\u01bf\u01e1\u01e0\u01d8\u01de\u01d8\u01ad", (byte) 111, 65), NLoginBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // This RuntimeException isn't an Error, so CallSiteLinker.site wraps it in a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08da\u08db\u08d2\u08d7\u08df\u08ac\u08db\u08ad\u08c1\u08e2\u08b8\u08b2\u0559", (byte) 111, 68) + name + StringDecoder7.F("\u0565", (byte) 111, 70) + type.toString(), e);
        }
    }

    /**
     * Returns the handle to c, resolved once and held in cell 1; cells 0 and 2 to 8 belong to the
     * linkedString helpers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker result = CallSiteLinker.cells.get(1);
        if (result == null) {
            try {
                // findStatic needs c's exact type, which bootstrapType supplies.
                result = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(NLoginBridge.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into a LinkageError and stored, so each later
                // call rethrows the same error instead of trying the lookup again.
                result = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                result = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) result.get();
    }

    /**
     * Must match c's signature (Lookup, String, MethodType) returning Object, or findStatic throws
     * NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of every string call site, the same as a and as the invokeExact calls in the
     * linkedString helpers; CallSiteLinker.site rejects a target of any other type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    public void requestLogin(@Nonnull Identity identity, @Nonnull Object plugin) {
        // @Nonnull doesn't stop nulls at run time, so the checks are explicit; plugin is checked
        // first, so with both arguments null the plugin message is thrown.
        if (plugin == null) throw new IllegalArgumentException(linkedString0(pluginNullIndex, pluginNullSeed ^ pluginNullMask));
        // The message joins the looked-up parts for indices 2, 3 and 4 around the given object and
        // Plugin.class.
        if (!(plugin instanceof Plugin)) throw new IllegalArgumentException(linkedString1(notPluginIndex, notPluginSeed ^ notPluginMask) + plugin + linkedString2(expectedIndex, expectedSeed ^ expectedMask) + Plugin.class + linkedString3(suffixIndex, suffixSeed ^ suffixMask));
        if (identity == null) throw new IllegalArgumentException(linkedString4(identityNullIndex, identityNullSeed ^ identityNullMask));
        // Parts for indices 6 and 7 surround the expected class name and the actual class name.
        if (!(identity instanceof PlayerIdentity)) throw new IllegalArgumentException(linkedString5(wrongIdentityIndex & wrongIdentityMask, wrongIdentityKey) + PlayerIdentity.class.getCanonicalName() + linkedString6(foundTypeIndex, foundTypeKey) + identity.getClass().getCanonicalName());
        String k = resolveName(identity);
        // An unknown sender ends the request quietly: no login is processed and nothing is thrown.
        Sender d = decryptedStrings.getSenderManager().getSender(k);
        if (d == null) {
            return;
        }

        // The lambda reads decryptedStrings only when it runs, so the account lookup happens at
        // execution time, possibly on another thread.
        Runnable r = () -> decryptedStrings.getAuthentication().getProcessor().process(d, decryptedStrings.getAccounts().find(d));

        // Work runs inline only on the primary thread and when BukkitPlayerUtils.mustSchedule() is
        // false; otherwise it goes to the sender's scheduler inside a
        // SynchronizeWithServerThreadTask, and requestLogin may return before processing.
        if (Bukkit.getServer().isPrimaryThread() && !BukkitPlayerUtils.mustSchedule()) {
            r.run();
        } else {
            d.getScheduler().execute(new SynchronizeWithServerThreadTask(r));
        }

    }

    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // spawnTypeNullKey is 0, so this message comes from slot 0 through cell 8.
        if (spawnType == null) throw new IllegalArgumentException(linkedString7(spawnTypeNullKey, spawnTypeNullSeed));
        SpawnTypeMapper type = SpawnTypeMapper.from(spawnType);
        // The settings key comes from SpawnTypeMapper for this spawn type, and the stored string
        // is handed to LocationCodec.
        org.bukkit.Location location = LocationCodec.deserialize(decryptedStrings.getConfiguration().getSettings().getString(type.getKey()));
        // A null from the codec yields an empty Optional, not an exception.
        if (location == null) {
            return Optional.empty();
        } else {
            // World name, coordinates, yaw and pitch are copied into a WorldPosition.
            return Optional.of(new WorldPosition(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
        }
    }

    @Nonnull
    public nLoginAPI$nLoginInternal internal() {
        return this.internalApi;
    }

    public NLoginBridge(AuthPlugin plugin) {
        super(plugin);
        // Handing this to InternalApiImpl2 is the last step, after the superclass constructor has
        // run.
        this.internalApi = new InternalApiImpl2(this);
    }

    // Call-site target; looked up by the name "a", so it must keep it.
    private static String a(int i, long seedo) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long from the call site, already seed XOR mask, is XORed again with 0x58 and a fixed
        // constant before becoming the key.
        final long o = seedo ^ 0x58L ^ 0xe350267898b93e42L;

        // Index i must be 0 to 7, the size of both arrays; only an empty slot triggers decryption.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (8 + 60), (byte) (29 + 40), (byte) (66 + 17),
                        47, (byte) (17 + 50), (byte) (46 + 20), (byte) (25 + 42), (byte) (32 + 15), (byte) (52 + 28),
                        (byte) (55 + 20), (byte) (9 + 58), (byte) (13 + 70), (byte) (25 + 28), 80, (byte) (70 + 27),
                        (byte) (41 + 59), (byte) (40 + 60), (byte) (27 + 78), (byte) (75 + 35), (byte) (32 + 71) },
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (49 + 19), 69, 83 },
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04d5\u04e2\u04e1\u04a4\u04e4\u04e0\u04db\u04e4\u04ef\u04de\u04ab\u04e9\u04ed\u04e6\u04e9\u04ef\u04b1\u084a\u084b\u0842\u0847\u084f\u081c\u084b\u081d\u0831\u0852\u0828\u0822",
                        (byte) 63, 68));
            }

            // Same big-endian split as in loadEncryptedStrings: byte j is bits 63-8j down to 56-8j
            // of o.
            byte[] keyStrBytes = new byte[8];
            keyStrBytes[0] = (byte) (o >>> 56);

            for (int j = 1; j < 8; ++j) {
                keyStrBytes[j] = (byte) (o << j * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyStrBytes)), new IvParameterSpec(new byte[8]));
            // ISO-8859-1 maps each char to one byte before Base64 decoding; checked exceptions
            // from doFinal leave a and are rethrown unwrapped by CallSiteLinker.pass in the
            // helpers.
            byte[] forDecoder = encryptedStrings[i].getBytes(StandardCharsets.ISO_8859_1);
            byte[] result = Base64.getDecoder().decode(forDecoder);
            // The decrypted bytes are read as UTF-8 and stored, so later calls for this index skip
            // the cipher entirely.
            decryptedCache[i] = new String(cipher.doFinal(result), StandardCharsets.UTF_8);
        }

        return decryptedCache[i];
    }

    /**
     * Each linkedString helper links its own call site on first use, keeps it in its own cell (0
     * here, 2 to 8 for helpers 1 to 7) and invokes the site's target, a, with the given index and
     * seed.
     */
    private static String linkedString0(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(0);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which site has already checked
            // on the target.
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            // pass rethrows t as it is, including the checked exceptions declared by a.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Same scheme on cell 2; requestLogin calls it with index 2.
     */
    private static String linkedString1(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(2);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 3, called with index 3.
     */
    private static String linkedString2(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(3);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 4, called with index 4, the wrong-plugin message's last part.
     */
    private static String linkedString3(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(4);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 5, called with index 5 for a null identity.
     */
    private static String linkedString4(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(5);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 6, called with index 6.
     */
    private static String linkedString5(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(6);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 7, called with index 7.
     */
    private static String linkedString6(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(7);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Cell 8 is linked apart from cell 0 even though the name passed is the same; both targets are
     * a, so index 0 here reads the same cache slot as any other index-0 call.
     */
    private static String linkedString7(int key, long seed) {
        CallSiteLinker data = CallSiteLinker.cells.get(8);
        if (data == null) {
            try {
                data = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80",
                        siteType()), null);
            } catch (LinkageError ex) {
                data = CallSiteLinker.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) data.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Write-once cell holding either a linked value or the LinkageError met while linking.
     */
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells;

        private final Object value;

        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first value stored in a slot win; reading the slot
         * back makes a thread that lost a race use the winner's value.
         */
        static CallSiteLinker keep(int idx, Object instance, LinkageError error) {
            cells.compareAndSet(idx, null, new CallSiteLinker(instance, error));
            return cells.get(idx);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals info[2]. Errors pass through; anything else, including the
         * ClassCastException and WrongMethodTypeException thrown here, becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bs, Object... info) {
            try {
                Object o = bs.invokeWithArguments(info);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite cs = (CallSite) o;
                if (!cs.getTarget().type().equals(info[2])) {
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
         * Needs a bootstrap with at least two parameters, the first a Lookup; info[2] is the
         * result Class, and applying MethodHandles.identity of it casts the bootstrap's result, so
         * a mismatch ends as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bs, Object... info) {
            try {
                if (bs.type().parameterCount() < 2 || bs.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> returnType = (Class<?>) info[2];
                return MethodHandles.identity(returnType).invoke(bs.invokeWithArguments(info));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: a LinkageError cause is
         * returned as is; otherwise IncompatibleClassChangeError, replaced by the specific error
         * for access, method or field failures. A NoSuchMethodException with no cause gives a
         * NoSuchMethodError caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }
            // The new error was made with a message only, so its cause is still unset and
            // initCause can be called once here.
            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

        static {
            // Nine slots: 0 and 2 to 8 for the linkedString helpers, 1 for the bootstrap handle.
            cells = new AtomicReferenceArray<>(9);
        }
    }
}
