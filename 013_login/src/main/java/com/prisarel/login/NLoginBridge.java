/*
 * Implements the login API for a BungeeCord proxy. requestLogin checks its requester and identity,
 * then hands a matching player to the plugin's login handler; getSpawnLocation is unsupported, and
 * internal exposes a per-instance handler. The messages of the IllegalArgumentException and
 * UnsupportedOperationException thrown here are built from Base64 ciphertexts. The static
 * initializer fills those into encryptedStrings, and a decrypts them on demand into the
 * decryptedStrings cache. Each message helper links a call site once through bootstrapHandle and
 * c, keeps it in a Linkage cell, and then invokes its target with an index and a seed.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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

import net.md_5.bungee.api.plugin.Plugin;

public class NLoginBridge extends AbstractLoginAPI {
    private static long nullPluginKey;
    /**
     * Base64 ciphertexts, one per message fragment; sized to encryptedCount in the static block
     * and filled by loadEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int pluginTypeMiddleIndex;
    /**
     * Handler returned by internal(); it is built with this bridge, so each bridge instance has
     * its own.
     */
    private final BungeeLockableHandler internalApi = new BungeeLockableHandler(this);
    private static int nullPluginIndexMask;
    private static int identityTypeIndex;
    private static long pluginTypeKey;
    private static int pluginTypeIndex;
    private static int nullPluginIndex;
    private static int pluginTypeSuffixIndex;
    private static int encryptedCount;
    private static long identityTypeMask;
    private static long pluginTypeMiddleKey;
    /**
     * Integer.reverse(0) is 0, so the spawn message uses slot 0 of the string tables; the other
     * index fields are set in the static block.
     */
    private static int spawnMessageIndex = Integer.reverse(0);
    private static long identityTypeSuffixMask;
    private static long identityTypeKey;
    private static long pluginTypeMiddleMask;
    private static int identityTypeSuffixIndex;
    private static int decryptedCount;
    private static long pluginTypeSuffixKey;
    private static int nullIdentityIndexMask;
    private static long identityTypeSuffixKey;
    /**
     * Plaintext cache parallel to encryptedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Passed XORed with spawnMessageMask as the seed, the same key-and-mask pairing used by the
     * pluginType and identityType fields.
     */
    private static long spawnMessageKey = Long.reverse(5384004360300500826L);
    private static long pluginTypeSuffixMask;
    private static long nullIdentityKey;
    private static int nullIdentityIndex;
    private static long spawnMessageMask = Long.reverse(720575940379279360L);
    /**
     * Written by loadEncryptedStrings; a derives its key from the seed argument it receives, not
     * from this field.
     */
    private static long keySeed;

    static {
        // Integer.reverse(Integer.MIN_VALUE) moves the lone top bit to bit 0, giving 1. Reversing
        // -1 leaves all bits set, so nullPluginIndex & nullPluginIndexMask is 1.
        nullPluginIndex = Integer.reverse(Integer.MIN_VALUE);
        nullPluginIndexMask = Integer.reverse(-1);
        nullPluginKey = Long.reverse(4663428419921221466L);
        // The shift pair is a 32-bit right rotation, since Java masks int shift distances to five
        // bits. 536870912 is 2^29, and >>> 60 shifts by 28, giving 2. << -60 shifts by 4 and
        // overflows to 0, so the index is 2.
        pluginTypeIndex = (536870912 >>> 60 | 536870912 << ~60 + 1) & ~0;
        pluginTypeKey = Long.reverse(4663428419921221466L);
        // Same rotation: 6144 is 3·2^11 and 75 masks to 11, giving slot 3.
        pluginTypeMiddleIndex = 6144 >>> 75 | 6144 << ~75 + 1;
        pluginTypeMiddleKey = Long.reverse(5384004360300500826L);
        pluginTypeMiddleMask = Long.reverse(720575940379279360L);
        // Reversing 2^29 moves bit 29 to bit 2, giving slot 4.
        pluginTypeSuffixIndex = Integer.reverse(536870912);
        pluginTypeSuffixKey = Long.reverse(5384004360300500826L);
        pluginTypeSuffixMask = Long.reverse(720575940379279360L);
        // Rotating 5·2^24 right by 24 gives slot 5.
        nullIdentityIndex = (83886080 >>> 24 | 83886080 << ~24 + 1) & ~0;
        nullIdentityIndexMask = Integer.reverse(-1);
        nullIdentityKey = Long.reverse(4663428419921221466L);
        // 183 masks to 23, so rotating 3·2^24 right gives 6.
        identityTypeIndex = (50331648 >>> 183 | 50331648 << ~183 + 1) & ~0;
        identityTypeKey = Long.reverse(5384004360300500826L);
        identityTypeMask = Long.reverse(720575940379279360L);
        // 202 masks to 10, so rotating 7·2^10 right gives 7; slots 0 to 7 thus cover the eight
        // message fragments.
        identityTypeSuffixIndex = (7168 >>> 202 | 7168 << ~202 + 1) & ~0;
        identityTypeSuffixKey = Long.reverse(5384004360300500826L);
        identityTypeSuffixMask = Long.reverse(720575940379279360L);
        // 190 masks to 30 and -190 to 2, so 2 >>> 30 is 0 and 2 << 2 is 8. Likewise, rotating 2048
        // right by 8 gives 8, so both tables hold eight strings.
        decryptedCount = 2 >>> 190 | 2 << -190;
        encryptedCount = 2048 >>> 232 | 2048 << -232;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist, since it writes into encryptedStrings.
        loadEncryptedStrings();
    }

    /**
     * requestLogin later reaches the player manager, auth manager and context factory through the
     * inherited plugin field.
     */
    public NLoginBridge(LoginPlugin plugin) {
        super(plugin);
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with two constants. A seed other than the one paired
        // with the index gives a different key, so doFinal fails or yields different text. index
        // must be 0 to 7, or the array access throws.
        long key = seed ^ 0x50L ^ 0xed701f96514b1291L;
        // Decrypts only on first use of an index; later calls return the cached plaintext whatever
        // seed they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (17 + 52),
                        (byte) (28 + 55), 47, (byte) (5 + 62), (byte) (58 + 8), (byte) (53 + 14), (byte) (5 + 42),
                        (byte) (39 + 41), (byte) (60 + 15), (byte) (33 + 34), (byte) (38 + 45), (byte) (31 + 22), 80,
                        (byte) (30 + 67), (byte) (93 + 7), (byte) (90 + 10), (byte) (4 + 101), (byte) (93 + 17),
                        (byte) (100 + 3)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown unchecked, so the
                // checked throws clause covers only key and decryption errors.
                throw new RuntimeException(StringDecoder7.B("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u045b\u042f\u0454\u0451\u0454\u0450\u0464\u0465\u046b\u0449",
                        (byte) 5, 66));
            }
            // Unpacks the 64-bit key big-endian. Byte 0 is bits 63-56, and byte n comes from
            // shifting left n·8 and then right 56, so 0x0102030405060708 gives bytes 01 through
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the resulting bytes as UTF-8
            // before caching them.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites; links them to the decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Reached through Linkage.site with a lookup, a name and the requested (int,long)String
        // type. The name appears only in the error message, so every call site gets the same
        // target method.
        try {
            // findStatic needs the target's exact descriptor, and asType then adapts it to the
            // call site's type; Linkage.site afterwards checks that the target type equals the
            // requested one.
            return new MutableCallSite(lookup.findStatic(NLoginBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04d6\u04f8\u04fa\u04da\u04fe\u051d\u0515\u052b\u0517\u04e6\u0524\u051a\u0528\u0522\u04eb\u0510\u0532\u0531\u0529\u052f\u0529\u04fe",
                    (byte) 83, 68), NLoginBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped, with the requested name and type
            // appended for diagnosis.
            throw new RuntimeException(StringDecoder7.D("\u0511\u051e\u051d\u04e0\u0520\u051c\u0517\u0520\u052b\u051a\u04e7\u0525\u0529\u0522\u0525\u052b\u04ed\u0880\u0854\u0879\u0876\u0879\u0875\u0889\u088a\u0890\u086e\u0503",
                    (byte) 83, 68) + name + StringDecoder7.C("\u04e8", (byte) 83, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Stores the ciphertexts only; decrypting them is left to a, one index at a time.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 6550972900823526738L;
            long key = keySeed ^ 0xed701f96514b1291L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (34 + 35),
                    (byte) (57 + 26), (byte) (23 + 24), (byte) (50 + 17), (byte) (3 + 63), (byte) (36 + 31),
                    (byte) (9 + 38), (byte) (72 + 8), (byte) (44 + 31), (byte) (28 + 39), (byte) (2 + 81),
                    (byte) (29 + 24), (byte) (37 + 43), (byte) (21 + 76), (byte) (27 + 73), (byte) (49 + 51),
                    (byte) (60 + 45), 110, (byte) (2 + 101)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (65 + 4), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each ciphertext comes from a StringDecoder7 variant. Its slot must match
                        // the index field its helper passes, for example slot 2 for
                        // pluginTypeIndex.
                        encryptedStrings[0] = StringDecoder7.C("\u0439\u0431\u0411\u0445\u045a\u0449\u044a\u0459\u0457\u0440\u0436\u044e\u043a\u0453\u043d\u0451\u0445\u0424\u043e\u0467\u043e\u042b\u043e\u0464\u045d\u045c\u0430\u0453\u042c\u0433\u0432\u0460",
                                (byte) 14, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0524\u0539\u050e\u0506\u0527\u0534\u0507\u0542\u0546\u054a\u054d\u053f\u050e\u053f\u0531\u050f\u0530\u052c\u052f\u051e\u052c\u052b\u0522\u0524\u0539\u0526\u0530\u055a\u054f\u054f\u0536\u053f\u0560\u054e\u0553\u0544\u0566\u0552\u0559\u0545\u0568\u056d\u056b\u0532",
                                (byte) 14, 70);
                        encryptedStrings[2] = StringDecoder7.B("\u00f5\u010a\u00df\u00d7\u00f8\u0105\u00d8\u0113\u0117\u011b\u011f\u00ee\u00f8\u00ed\u0121\u0115\u00f9\u0105\u00f8\u00fc\u00e2\u0119\u00f9\u0114\u00fc\u00fb\u011d\u00e8\u0109\u0107\u012b\u00fe",
                                (byte) 14, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u00e4\u00f2\u010c\u0117\u00e7\u00f0\u0112\u00d9\u0113\u011e\u00ec\u00fe\u00d9\u00de\u0119\u00f5\u0122\u00f7\u00dd\u00fb\u00f3\u00e9\u011e\u00fe\u011d\u0128\u012e\u010f\u0128\u010a\u0106\u00e9\u00e6\u0113\u0111\u00ee\u010a\u00f0\u012d\u0139\u0135\u00f6\u013c\u0103",
                                (byte) 14, 66);
                        encryptedStrings[4] = StringDecoder7.E("\u051f\u04fa\u053f\u0516\u0502\u0540\u051b\u0538\u04fd\u0544\u0508\u0512",
                                (byte) 14, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u0444\u0459\u0451\u0452\u040e\u0429\u043b\u042e\u045f\u0436\u0436\u0439\u045c\u045d\u045f\u042f\u041f\u0427\u045c\u045d\u0423\u0426\u046c\u0465\u046a\u042a\u042a\u0445\u0450\u044c\u042e\u044f\u0474\u0454\u046d\u044a\u0475\u043c\u0473\u045d\u0471\u0476\u043d\u0447",
                                (byte) 14, 68);
                        encryptedStrings[6] = StringDecoder7.E("\u052f\u0544\u053c\u053d\u04f9\u0514\u0526\u0519\u054a\u0521\u0522\u0509\u0525\u0549\u054e\u0533\u0524\u0514\u051e\u0526\u0551\u052c\u0552\u054c\u053a\u054f\u054f\u052c\u0551\u053b\u0529\u054c\u0532\u055a\u0520\u055e\u0563\u0551\u0559\u0523\u053c\u054d\u0545\u0532",
                                (byte) 14, 69);
                        encryptedStrings[7] = StringDecoder7.C("\u0421\u042f\u0454\u0449\u044f\u0417\u043f\u043f\u0439\u0436\u0462\u045f\u0462\u0454\u0451\u0460\u0450\u0451\u0434\u0458\u0456\u0445\u0432\u0433",
                                (byte) 14, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0524\u051c\u04fc\u0530\u0545\u0534\u0535\u0544\u0542\u052b\u0521\u0539\u0525\u053e\u0528\u053c\u0530\u050f\u0529\u0552\u0529\u0559\u0532\u0524\u0525\u0529\u052e\u0555\u0539\u0550\u0531\u051e\u0554\u052e\u0536\u053d\u0541\u0547\u0528\u0534\u0533\u0536\u0535\u0532",
                                (byte) 14, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u0439\u044e\u0423\u041b\u043c\u0449\u041c\u0457\u045b\u045f\u0462\u0454\u0423\u0454\u0446\u0424\u0445\u0441\u0444\u0433\u0441\u0440\u0437\u0439\u044e\u043b\u0445\u046f\u0464\u0464\u044b\u0454\u0457\u046f\u045b\u047c\u0468\u0479\u0459\u0449\u046f\u0458\u045f\u0457\u0470\u0459\u0477\u045b\u047a\u0457\u0480\u045c\u046c\u0455\u0452\u0453",
                                (byte) 14, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u00f5\u010a\u00df\u00d7\u00f8\u0105\u00d8\u0113\u0117\u011b\u011f\u00ee\u00f8\u00ed\u0121\u0115\u00f9\u0105\u00f8\u00fc\u00e2\u011f\u0116\u00e7\u0100\u00e3\u0106\u0123\u0104\u0128\u012a\u00f3\u0105\u00f0\u0112\u00f5\u0136\u0104\u013a\u00fa\u0134\u0134\u011a\u0103",
                                (byte) 14, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u0513\u0521\u053b\u0546\u0516\u051f\u0541\u0508\u0542\u054d\u051b\u052d\u0508\u050d\u0548\u0524\u0551\u0526\u050c\u052a\u0522\u0518\u054d\u052d\u054c\u0557\u055d\u053e\u0557\u0539\u0535\u0518\u055e\u0557\u055c\u0533\u0544\u0538\u053f\u055d\u053e\u0557\u0557\u0532",
                                (byte) 14, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0458\u0447\u0454\u043b\u0419\u043c\u0459\u045d\u041e\u045c\u043e\u0427",
                                (byte) 14, 68);
                        encryptedStrings[5] = StringDecoder7.D("\u0444\u0459\u0451\u0452\u040e\u0429\u043b\u042e\u045f\u0436\u0436\u0439\u045c\u045d\u045f\u042f\u041f\u0427\u045c\u045d\u0423\u0426\u046c\u0465\u046a\u042a\u042a\u0445\u0450\u044c\u042e\u044f\u0447\u0445\u0436\u0435\u0454\u0454\u047a\u045e\u046c\u0457\u044a\u0447",
                                (byte) 14, 68);
                        encryptedStrings[6] = StringDecoder7.E("\u052f\u0544\u053c\u053d\u04f9\u0514\u0526\u0519\u054a\u0521\u0522\u0509\u0525\u0549\u054e\u0533\u0524\u0514\u051e\u0526\u0551\u052c\u0552\u054c\u053a\u054f\u054f\u052c\u0551\u053b\u0529\u054c\u0531\u052d\u055f\u0551\u0525\u0547\u0549\u056b\u056a\u0565\u0565\u0567\u054d\u052a\u055d\u0541\u056e\u0545\u054e\u0535\u0553\u0540\u053d\u053e",
                                (byte) 14, 69);
                        encryptedStrings[7] = StringDecoder7.E("\u050c\u051a\u053f\u0534\u053a\u0502\u052a\u052a\u0524\u0521\u054e\u0519\u052e\u051e\u0548\u053f\u051f\u0552\u0526\u0529\u0555\u0556\u051d\u051e",
                                (byte) 14, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0449\u044a\u0438\u044c\u0416\u044c\u0439\u0415\u0419\u0436\u0414\u0457\u042f\u0423\u044e\u0460\u043b\u0431\u046b\u046a\u0439\u0439\u0443\u046b\u042a\u0450\u044d\u0446\u046f\u0427\u0432\u0451",
                                (byte) 14, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("\u0534\u0510\u053e\u051a\u0528\u0514\u0523\u0544\u0514\u0525\u0526\u0541\u054d\u050e\u050c\u052b\u051c\u054a\u053d\u0548\u050d\u0528\u054e\u052e\u054f\u055b\u051c\u0558\u0558\u053a\u0550\u055c",
                                (byte) 14, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, leaves the static initializer with its type intact; the
            // JVM wraps a non-Error in ExceptionInInitializerError.
            throw sneakyThrow(undeclared);
        }
    }

    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        // Always throws, so callers never receive an Optional. The message is slot 0, decrypted
        // with spawnMessageKey XOR spawnMessageMask as the seed.
        throw new UnsupportedOperationException(spawnMessage(spawnMessageIndex, spawnMessageKey ^ spawnMessageMask));
    }

    @Nonnull
    public nLoginAPI$nLoginInternal internal() {
        // Returns the same handler on every call on this instance.
        return internalApi;
    }

    public void requestLogin(Identity identity, Object requester) {
        // Four checks run in a fixed order: null requester, non-Plugin requester, null identity,
        // then another Identity implementation. A bad call reports only the first problem it
        // meets.
        if (requester == null) {
            // Slot 1 message; masking with -1 leaves the index at 1.
            throw new IllegalArgumentException(nullPluginMessage(nullPluginIndex & nullPluginIndexMask, NLoginBridge.nullPluginKey));
        }
        if (!(requester instanceof Plugin)) {
            // The message is the prefix (slot 2), then the requester's toString, then the middle
            // (slot 3), then Plugin.class, then the suffix (slot 4).
            throw new IllegalArgumentException(pluginTypePrefix(pluginTypeIndex, pluginTypeKey) + requester
                    + pluginTypeMiddle(pluginTypeMiddleIndex, pluginTypeMiddleKey ^ pluginTypeMiddleMask) + Plugin.class
                    + pluginTypeSuffix(pluginTypeSuffixIndex, pluginTypeSuffixKey ^ pluginTypeSuffixMask));
        }
        if (identity == null) {
            throw new IllegalArgumentException(nullIdentityMessage(nullIdentityIndex & nullIdentityIndexMask, nullIdentityKey));
        }
        // Only InternalIdentity instances pass. The message places the expected and actual
        // canonical class names after slots 6 and 7.
        if (!(identity instanceof InternalIdentity)) {
            throw new IllegalArgumentException(identityTypePrefix(identityTypeIndex, identityTypeKey ^ identityTypeMask)
                    + InternalIdentity.class.getCanonicalName()
                    + identityTypeSuffix(identityTypeSuffixIndex, identityTypeSuffixKey ^ identityTypeSuffixMask)
                    + ((Object) identity).getClass().getCanonicalName());
        }
        // The value from getIdentityKey is used as the name for the player lookup.
        String name = getIdentityKey(identity);
        LoginPlayer player = plugin.getPlayerManager()
                .getPlayer(name);
        // An identity with no matching player is ignored without error, so the request then does
        // nothing.
        if (player != null) {
            // A new login context is created for each request and passed, with the player, to the
            // login handler.
            plugin.getAuthManager().getLoginHandler()
                    .login(player,
                    plugin.getLoginContextFactory().createContext(player));
        }
    }

    /**
     * Rethrows any Throwable without declaring it, because the unchecked cast to T is erased. The
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String spawnMessage(int index, long seed) {
        // Cell 0 holds the call site for slot 0: the first call links it and later calls reuse it.
        // If linking fails, the LinkageError is stored, and each later call rethrows it instead of
        // retrying.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap arguments are the lookup, a one-character name and the
                // (int,long)String type, matching c's parameters.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires static types that match the target exactly, which is why the
            // result is cast to String and the arguments stay int and long.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, including a's checked crypto exceptions, without
            // wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c that all eight message helpers share. A failed lookup is
        // stored as a LinkageError and rethrown by get on each call.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(NLoginBridge.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are mapped to matching LinkageError subclasses, so a cell
                // stores only LinkageErrors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's signature: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType messageType() {
        // The shape each message call site must have; Linkage.site compares the linked target
        // against it.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String nullPluginMessage(int index, long seed) {
        // Same lazy pattern as spawnMessage, using cell 2 for slot 1. It shares spawnMessage's
        // site name, which matters only in error text.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluginTypePrefix(int index, long seed) {
        // Cell 3 for the prefix fragment at slot 2.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluginTypeMiddle(int index, long seed) {
        // Cell 4 for the middle fragment at slot 3.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String pluginTypeSuffix(int index, long seed) {
        // Cell 5 for the suffix fragment at slot 4.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullIdentityMessage(int index, long seed) {
        // Cell 6 for the null-identity message at slot 5.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String identityTypePrefix(int index, long seed) {
        // Cell 7 for the identity-type prefix at slot 6.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String identityTypeSuffix(int index, long seed) {
        // Cell 8 for the identity-type suffix at slot 7.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call site, or the error that linking it raised.
    private static final class Linkage {
        /**
         * Nine cells: 0 and 2 to 8 for the message call sites, and 1 for the bootstrap handle. A
         * cell stays null until it is first linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first entry stored when threads race. The loser's result is
            // dropped and the winner's entry is returned, so all callers share one call site or
            // one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // Rethrows the stored error on every call, which makes a linking failure sticky;
            // otherwise it returns the linked object.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with (lookup, name, type) and then requires a CallSite whose
                // target type equals arguments[2]. Errors pass through unchanged, and anything
                // else becomes a BootstrapMethodError.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters with Lookup first. Its
                // result then passes through MethodHandles.identity for the class in arguments[2],
                // which casts the value to that type.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // Prefers an existing LinkageError cause. Otherwise it starts from
            // IncompatibleClassChangeError and overrides it for the access, missing-method and
            // missing-field cases.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the original exception's own cause when present, otherwise the original
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked rethrow as sneakyThrow, used by the message helpers on the result
            // of invokeExact.
            throw (T) thrown;
        }
    }
}
