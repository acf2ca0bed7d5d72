/*
 * Implements the Bukkit side of the login API: it reports availability from the core's disabled
 * state, looks up configured spawn points by type, and performs login requests on the server's
 * primary thread. Its message texts and config key prefix come from a nine-entry encrypted string
 * table that the static initializer fills and that is decrypted and cached per index on first use.
 * Each use goes through a dynamicString method, which builds a call site once through the
 * bootstrap c and then calls the resulting handle. The handle and every call site, or the error
 * from linking them, are kept in slots of CallSiteLinkage.cells so linking happens at most once
 * per slot.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI.nLoginInternal;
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
import java.util.Locale;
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

public class BukkitLoginAPI extends BaseApi {
    /**
     * Each int constant written as x >>> n | x << -n (or << ~n + 1, which equals -n) is x rotated
     * right by n, with Java using only the low five bits of n; for example 6 rotated right by 225
     * (effectively 1) gives 3, and 2 rotated by 0 gives 2.
     */
    private static final int createdResult = 2 >>> 0 | 2 << ~0 + 1;
    private static final int maskZ = 6 >>> 225 | 6 << -225;
    private static final int deleteResultA = -1 >>> 192 | -1 << -192;
    private static int stringCountC;
    /**
     * The Long.reverse constants are only used as seed arguments to the dynamicString calls,
     * sometimes combined in pairs by XOR at the call site.
     */
    private static final long deleteResultB = Long.reverse(3891110078048108544L);
    private static final long reloadResultB = Long.reverse(-4444809659215728762L);
    private static final int primaryThreadFlag = Integer.reverse(0);
    private static final long saveResultA = Long.reverse(-4444809659215728762L);
    /**
     * Integer.reverse moves bit k to bit 31 - k, so this is 1, keyLongG is 4, keyMaskF is 6,
     * keyMaskB is 7, keyMaskD is 8, keyMaskE is -1 and reverse(0) is 0.
     */
    private static final int existsFlagA = Integer.reverse(Integer.MIN_VALUE);
    private static final int keyLongG = Integer.reverse(536870912);
    private static final int keyMaskF = Integer.reverse(1610612736);
    private static final int keyMaskB = Integer.reverse(-536870912);
    private static final long ensureDefault = Long.reverse(-4444809659215728762L);
    private static long stringKey;
    /**
     * Holds Base64 text for each table index, written once by initStrings; decryptedStrings caches
     * the plain text per index, with null meaning not yet decrypted.
     */
    private static String[] encryptedStrings;
    private static final int reloadResult = Integer.reverse(0);
    private static final int containsFlagA = -1 >>> 232 | -1 << ~232 + 1;
    private static final int keyLongH = 10 >>> 1 | 10 << -1;
    private static final int unavailableFlags = (0 >>> 228 | 0 << -228) & 0xFFFFFFFF;
    private static final int availableFlags = (64 >>> 38 | 64 << ~38 + 1) & 0xFFFFFFFF;
    private static int stringCountD;
    private static String[] decryptedStrings;
    private static final long keyCodeE = Long.reverse(-841929957319331962L);
    private static final int keyMaskD = Integer.reverse(268435456);
    private static final long keyLongJ = Long.reverse(3891110078048108544L);
    private static final int keyMaskE = Integer.reverse(-1);
    private static final long keyLongB = Long.reverse(-841929957319331962L);
    private static final long keyLongL = Long.reverse(-841929957319331962L);
    private static final long keyLongC = Long.reverse(-841929957319331962L);
    private static final long keyLongI = Long.reverse(3891110078048108544L);
    private static final long keyLongD = Long.reverse(3891110078048108544L);
    private static final long keyLongK = Long.reverse(-4444809659215728762L);
    private static final long keyLongF = Long.reverse(-4444809659215728762L);

    /**
     * Field initializers run after the BaseApi constructor returns, so the InternalApiImpl
     * receives this with the base state already set up but before the body of this constructor
     * runs.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);

    public BukkitLoginAPI(AccountRegistry loginContext) {
        super(loginContext);
    }

    @Nonnull
    public nLoginInternal internal() {
        return internalApi;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            stringKey = 7058578795900111407L;
            // The key material is the stored long XORed with a fixed mask; a(int, long) derives
            // its key the same way from its seed.
            long key = stringKey ^ 0xaff088411e6a20d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // Splits the long into eight big-endian bytes, so 0x0102030405060708 would become
            // bytes 01 through 08 in that order, as a DESKeySpec needs.
            byte[] keyArr = new byte[8];
            keyArr[0] = (byte) (key >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyArr[keyIndex] = (byte) ((key << keyIndex * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyArr)), new IvParameterSpec(new byte[8]));
            // With size 1 the loop body runs once with index 0, so case 0 fills slots 0 through 8,
            // matching the nine-entry length set in the static block.
            int size = 1;
            for (int initIndex = 0; initIndex < size; initIndex++) {
                switch (initIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("\u0129\u013f\u0141\u011d\u0132\u012e\u0140\u0131\u013c\u0107\u0133\u012a\u0102\u0120\u014f\u0124\u010b\u010a\u0145\u0153\u0142\u0154\u0135\u0132\u0153\u0118\u0149\u0158\u014c\u011d\u015d\u0130\u0153\u0113\u0138\u0133\u0154\u0122\u0160\u0143\u015c\u0142\u0154\u012f", (byte) 36, 66);
                        encryptedStrings[1] = StringDecoder7.F("\u0547\u0510\u0524\u0553\u0545\u0556\u0549\u055d\u051b\u0539\u0555\u0528", (byte) 36, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u013c\u012b\u0110\u0102\u011c\u0136\u0100\u011f\u011f\u011f\u0123\u0113\u014b\u0143\u0145\u0118\u0144\u011e\u0130\u0153\u011d\u0120\u0113\u0143\u0122\u0123\u014c\u0134\u012a\u0158\u0134\u0149\u0117\u0131\u012c\u012b\u0152\u014d\u013a\u011e\u011a\u0153\u0142\u012f", (byte) 36, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u0555\u0544\u0529\u051b\u0535\u054f\u0519\u0538\u0538\u0538\u053b\u055c\u0546\u0550\u055d\u0538\u053d\u0536\u0563\u055a\u0538\u056e\u053f\u055f\u053a\u0546\u055f\u0574\u0542\u0548\u056b\u0537", (byte) 36, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u013a\u00ff\u013a\u00fb\u0141\u00fd\u00fd\u0125\u013b\u0120\u0128\u0114\u0123\u012b\u012f\u010c\u011c\u0150\u011b\u0113\u010f\u0154\u0144\u014c\u014b\u0138\u0113\u0143\u0117\u0132\u0136\u0116\u015f\u0136\u0160\u014d\u013f\u0138\u0139\u0121\u0166\u0125\u0164\u012f", (byte) 36, 66);
                        encryptedStrings[5] = StringDecoder7.D("\u046b\u0458\u0459\u0474\u049b\u0451\u0497\u0497\u045c\u045a\u047c\u0469", (byte) 36, 68);
                        encryptedStrings[6] = StringDecoder7.C("\u0490\u0489\u0475\u0472\u0491\u0459\u0469\u047b\u045e\u04a4\u045d\u0492\u0480\u0459\u0473\u0482\u0463\u049b\u049a\u0479\u049a\u048a\u04a9\u04a6\u046a\u04a6\u04b1\u0493\u0490\u0493\u04aa\u049a\u0475\u049a\u0485\u04bc\u0490\u04a0\u049f\u0493\u04ab\u0482\u0490\u0489", (byte) 36, 67);
                        encryptedStrings[7] = StringDecoder7.C("\u0490\u0489\u0475\u0472\u0491\u0459\u0469\u047b\u045e\u04a4\u045c\u0486\u0460\u0491\u047c\u0481\u0492\u049f\u047b\u0486\u04aa\u0481\u046b\u0479\u04a0\u04b2\u049e\u04a3\u0480\u0474\u046e\u04a6\u048d\u0496\u0475\u0494\u04bf\u047e\u048d\u049a\u0498\u04ba\u04be\u0489", (byte) 36, 67);
                        encryptedStrings[8] = StringDecoder7.B("\u0132\u0139\u013d\u013d\u00f6\u0101\u00fe\u011e\u011b\u013d\u0125\u011e\u0149\u0106\u014d\u0108\u011d\u014e\u0145\u010f\u0110\u011d\u011a\u011b", (byte) 36, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("\u0129\u013f\u0141\u011d\u0132\u012e\u0140\u0131\u013c\u0107\u0133\u012a\u0102\u0120\u014f\u0124\u010b\u010a\u0145\u0153\u0142\u0154\u0135\u0132\u0153\u0118\u0149\u0158\u014c\u011d\u015d\u0130\u0135\u0117\u0119\u0135\u013e\u0136\u013b\u013a\u011e\u0139\u013e\u012f", (byte) 36, 66);
                        encryptedStrings[1] = StringDecoder7.A("\u012f\u011c\u00fc\u00f5\u013e\u0115\u0127\u013c\u0125\u0123\u0114\u0121\u00fe\u010b\u011b\u0123\u0130\u013a\u014f\u010f\u010d\u012d\u011a\u011b", (byte) 36, 65);
                        encryptedStrings[2] = StringDecoder7.D("\u0496\u0485\u046a\u045c\u0476\u0490\u045a\u0479\u0479\u0479\u047d\u046d\u04a5\u049d\u049f\u0472\u049e\u0478\u048a\u04ad\u0477\u047a\u046d\u049d\u047c\u047d\u04a6\u048e\u0484\u04b2\u048e\u04a3\u048b\u047a\u0474\u047a\u0475\u0494\u04a9\u0492\u0496\u04a3\u04c2\u0489", (byte) 36, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0496\u0485\u046a\u045c\u0476\u0490\u045a\u0479\u0479\u0479\u047c\u049d\u0487\u0491\u049e\u0479\u047e\u0477\u04a4\u049b\u0479\u04b0\u046d\u049f\u047a\u048a\u04a1\u046e\u0471\u048d\u04ad\u04b8\u0497\u04ab\u0472\u048f\u0477\u0498\u04ac\u04aa\u0497\u04ae\u04b2\u0489", (byte) 36, 68);
                        encryptedStrings[4] = StringDecoder7.D("\u0494\u0459\u0494\u0455\u049b\u0457\u0457\u047f\u0495\u047a\u0482\u046e\u047d\u0485\u0489\u0466\u0476\u04aa\u0475\u046d\u0469\u04ae\u049e\u04a6\u04a5\u0492\u046d\u049d\u0471\u048c\u0490\u0470\u04b7\u047a\u0477\u04a6\u0474\u048e\u047c\u049d\u047d\u04b0\u04b6\u0489", (byte) 36, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0477\u0471\u044e\u046c\u047c\u049e\u0473\u0458\u046c\u0463\u047c\u0469", (byte) 36, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u0490\u0489\u0475\u0472\u0491\u0459\u0469\u047b\u045e\u04a4\u045d\u0492\u0480\u0459\u0473\u0482\u0463\u049b\u049a\u0479\u049a\u048a\u04a9\u04a6\u046a\u04a6\u04b1\u0493\u0490\u0493\u04aa\u049a\u0496\u0477\u0484\u04b2\u048a\u0498\u0479\u04b3\u047a\u04c4\u048c\u0489", (byte) 36, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u0136\u012f\u011b\u0118\u0137\u00ff\u010f\u0121\u0104\u014a\u0102\u012c\u0106\u0137\u0122\u0127\u0138\u0145\u0121\u012c\u0150\u0127\u0111\u011f\u0146\u0158\u0144\u0149\u0126\u011a\u0114\u014c\u011f\u0139\u014e\u014e\u011a\u013f\u0146\u0153\u015d\u0125\u015e\u0156\u0141\u0139\u015a\u0143\u014f\u0161\u0143\u0131\u016f\u013d\u013a\u013b", (byte) 36, 66);
                        encryptedStrings[8] = StringDecoder7.A("\u0132\u0139\u013d\u013d\u00f6\u0101\u00fe\u011e\u011b\u013d\u0124\u011e\u012d\u0108\u0127\u0144\u0124\u014c\u0149\u0148\u014a\u011d\u011a\u011b", (byte) 36, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0473\u0497\u0485\u048b\u0469\u0469\u0480\u046a\u049e\u0483\u04a4\u04a0\u0495\u0484\u0476\u0467\u0467\u0467\u049d\u04a2\u04a0\u049d\u0474\u0475", (byte) 36, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0477\u049c\u0485\u047e\u046f\u0496\u0457\u046d\u046d\u048f\u046d\u0477\u045c\u0459\u049d\u048a\u0483\u048b\u0465\u0463\u0499\u0469\u0482\u04a8\u0481\u04a9\u0482\u0488\u0492\u0473\u0489\u048b", (byte) 36, 67);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any failure, checked or not, leave unchanged; thrown here it makes
            // class initialization fail.
            throw rethrow(thrown);
        }
    }

    @Override
    public boolean isAvailable() {
        // availableFlags is 64 rotated right by 38 (effectively 6), which is 1, and
        // unavailableFlags is 0, so this returns true exactly when the core is not disabled.
        return !core.isDisabled() ?
                (availableFlags & 1) != 0 :
                (unavailableFlags & 1) != 0;
    }

    public Optional<com.prisarel.login.api.types.Location> getSpawnLocation(SpawnType spawnType) {
        // Rejects null before spawnType.name() is used below; the message is table entry 0, since
        // reloadResult is 0.
        if (spawnType == null) {
            throw new IllegalArgumentException(dynamicString7(reloadResult, saveResultA));
        }
        // The config key is table entry 1 (existsFlagA is 1) followed by the enum constant name
        // lowercased with Locale.ENGLISH, so a name like FOO becomes foo under any default locale.
        String spawnLoc = core.getConfigManager().getSpawnConfig().getString(dynamicString8(existsFlagA, ensureDefault) + spawnType.name().toLowerCase(Locale.ENGLISH));
        // A missing config entry yields an empty Optional rather than an exception.
        if (spawnLoc == null) {
            return Optional.empty();
        }
        org.bukkit.Location location = LocationCodec.deserialize(spawnLoc);
        // Copies the decoded Bukkit location into an API WorldLocation, keeping only the world's
        // name plus coordinates, yaw and pitch.
        return Optional.of(new WorldLocation(
                location.getWorld().getName(),
                location.getX(),
                location.getY(),
                location.getZ(),
                location.getYaw(),
                location.getPitch()
        ));
    }

    static {
        // Both counts are 9: 301989888 is 9 times 2^25 rotated right by 89 (effectively 25), and
        // 294912 is 9 times 2^15 rotated right by 79 (effectively 15); no set bits wrap around.
        stringCountC = (301989888 >>> 89 | 301989888 << ~89 + 1) & 0xFFFFFFFF;
        stringCountD = 294912 >>> 79 | 294912 << -79;
        decryptedStrings = new String[stringCountC];
        encryptedStrings = new String[stringCountD];
        // Must run after both arrays are allocated, since initStrings writes into encryptedStrings
        // and a(int, long) later indexes both.
        initStrings();
    }

    public void requestLogin(Identity player, Object plugin) {
        // Arguments are checked in a fixed order, plugin before player, so a call with both
        // invalid reports the plugin problem; this message is table entry 2, from 2 & -1.
        if (plugin == null) {
            throw new IllegalArgumentException(dynamicString0(createdResult & containsFlagA, reloadResultB));
        }
        if (!(plugin instanceof Plugin)) {
            // The message wraps the rejected object and the Plugin class between table entries 3,
            // 4 and 5, the int arguments working out to 3 & -1, 4 and 5.
            throw new IllegalArgumentException(dynamicString1(maskZ & deleteResultA, keyLongF) + plugin + dynamicString2(keyLongG, keyLongC ^ deleteResultB) + Plugin.class + dynamicString3(keyLongH, keyCodeE ^ keyLongJ));
        }
        if (player == null) {
            // Table entry 6, from keyMaskF, which is 6.
            throw new IllegalArgumentException(dynamicString4(keyMaskF, keyLongB ^ keyLongD));
        }
        if (!(player instanceof BaseIdentity)) {
            // Built from table entries 7 and 8 (8 & -1) around the expected and the actual class
            // names.
            throw new IllegalArgumentException(dynamicString5(keyMaskB, keyLongL ^ keyLongI) + BaseIdentity.class.getCanonicalName() + dynamicString6(keyMaskD & keyMaskE, keyLongK) + player.getClass().getCanonicalName());
        }
        // The name is resolved on the calling thread before any handoff, so the deferred action
        // captures only a String and not the identity object.
        final String name = resolveName(player);
        Runnable action = () -> {
            // If the player cache has no entry for the name when the action runs, the request is
            // silently dropped.
            LoginPlayer loginPlayer = core.getPlayerCache().getPlayer(name);
            if (loginPlayer != null) {
                core.getAuthService().getLoginHandler().login(loginPlayer, core.getSessionManager().getSession(loginPlayer));
            }
        };
        // Already on the primary thread the login happens at once; from any other thread it is
        // queued so the login handler only ever runs on the primary thread.
        if (Bukkit.getServer().isPrimaryThread()) {
            action.run();
        } else {
            // primaryThreadFlag is Integer.reverse(0), which is 0, so false is passed as the
            // scheduler's first argument.
            core.getScheduler().runTask(primaryThreadFlag != 0, new SynchronizeWithServerThreadTask(action));
        }
    }

    // Decrypts and caches the string table entry at the given index; found by name from c()
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x6c and then with the same mask initStrings uses, giving the
        // 64-bit value whose eight big-endian bytes form the key.
        long keyArg = seed ^ 0x6cL;
        keyArg ^= 0xaff088411e6a20d5L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string, so each seed matters only on that first call.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00f6\u0103\u0102\u00c5\u0105\u0101\u00fc\u0105\u0110\u00ff\u00cc\u010a\u010e\u0107\u010a\u0110\u00d2\u0467\u045c\u045d\u0461\u046c\u0464\u046b\u0472\u0475\u045f\u0441\u0468\u046e", (byte) 10, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyArg >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyArg << i * 8) >>> 56);
            }
            // The IV is eight zero bytes, as in initStrings.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table text is Base64-decoded, decrypted and read as UTF-8; a wrong key or
            // padding surfaces as one of the declared checked exceptions, which the dynamicString
            // callers pass through unchanged.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; found by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String fn, MethodType type) {
        try {
            // Looks up a static method of this class by name and descriptor, adapts it with asType
            // to the type the site asks for and wraps it in a MutableCallSite; fn is used only in
            // the error text, so sites of the same type link to the same method whatever name they
            // pass.
            return new MutableCallSite(lookup.findStatic(BukkitLoginAPI.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00b1\u00d3\u00d5\u00b5\u00d9\u00f8\u00f0\u0106\u00f2\u00c1\u00ff\u00f5\u0103\u00fd\u00c6\u00eb\u010d\u010c\u0104\u010a\u0104\u00d9", (byte) 5, 66), BukkitLoginAPI.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u045d\u0452\u0453\u0457\u0462\u045a\u0461\u0468\u046b\u0455\u0437\u045e\u0464\u00e1", (byte) 5, 66) + fn + StringDecoder7.D("\u03fe", (byte) 5, 68) + type.toString(), e);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and the original throwable leaves as is, even a
     * checked one; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Holds each linked call site, or the linkage error, per slot
    private static final class CallSiteLinkage {
        /**
         * Slot 1 holds the bootstrap handle from bootstrapHandle; slots 0 and 2 through 9 hold the
         * call sites of dynamicString0 through dynamicString8.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object obtained, LinkageError link) {
            value = obtained;
            error = link;
        }

        static CallSiteLinkage keep(int slot, Object obtained, LinkageError link) {
            // compareAndSet keeps only the first value stored, so threads racing to link the same
            // slot all get back the same winner.
            cells.compareAndSet(slot, null, new CallSiteLinkage(obtained, link));
            return cells.get(slot);
        }

        Object get() {
            // A stored linkage error is rethrown on every later use, so a failed slot never
            // retries linking.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the site name and the expected MethodType, passed to the
                // bootstrap in that order.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // The site's target must have exactly the requested type, since callers use
                // invokeExact on it.
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and which takes at least
                // two parameters; its result goes through an identity handle of the class in
                // args[2], so a result of another type fails and ends up wrapped in
                // BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException t) {
            // A LinkageError cause is returned directly; otherwise the checks below run in order
            // and the last match wins, so a NoSuchMethodException becomes a NoSuchMethodError and
            // unmatched types stay IncompatibleClassChangeError.
            if (t.getCause() instanceof LinkageError) return (LinkageError) t.getCause();
            LinkageError out = new IncompatibleClassChangeError(t.getMessage());
            if (t instanceof IllegalAccessException) out = new IllegalAccessError(t.getMessage());
            if (t instanceof NoSuchMethodException) out = new NoSuchMethodError(t.getMessage());
            if (t instanceof NoSuchFieldException) out = new NoSuchFieldError(t.getMessage());
            // The cause of the new error is the original exception's cause when it has one, else
            // the exception itself.
            out.initCause(t.getCause() == null ? t : t.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as rethrow, so exceptions thrown by a linked target reach callers
         * of the dynamicString methods untouched.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle to c is looked up once and cached in slot 1; a lookup failure is stored there
        // as a LinkageError instead.
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BukkitLoginAPI.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(1, null, failure);
            }
        }
        // Throws the cached linkage error if the lookup failed, on this call and on every later
        // one.
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c: lookup, name and requested type in, call site out as Object.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // Every string site has the type (int, long) returning String, which lets the invokeExact
        // calls below match exactly.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String dynamicString0(int code, long seed) {
        // Slot 0 links on first use; site() checks that the bootstrap returned a CallSite whose
        // target type equals stringSiteType().
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the static types here to be exactly (int, long) returning String,
            // which the cast and the primitive arguments supply.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString1(int code, long seed) {
        // Slot 2; used for the first part of the non-Plugin message in requestLogin.
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString2(int code, long seed) {
        // Slot 3; the text placed between the rejected object and the Plugin class.
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString3(int code, long seed) {
        // Slot 4; the text that ends the non-Plugin message.
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString4(int code, long seed) {
        // Slot 5; the null-player message.
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString5(int code, long seed) {
        // Slot 6; the text before the expected class name.
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString6(int code, long seed) {
        // Slot 7; the text between the expected and the actual class names.
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString7(int code, long seed) {
        // Slot 8, used by getSpawnLocation; it passes the same site name as dynamicString0 but
        // keeps its own slot, so it is linked and cached separately.
        CallSiteLinkage link = CallSiteLinkage.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String dynamicString8(int code, long seed) {
        // Slot 9; supplies the spawn config key prefix in getSpawnLocation.
        CallSiteLinkage link = CallSiteLinkage.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError failure) {
                link = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(code, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
}
