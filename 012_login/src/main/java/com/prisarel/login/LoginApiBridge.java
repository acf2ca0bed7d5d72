/*
 * Bridges the login API onto a BungeeCord proxy. requestLogin checks its plugin and identity
 * arguments, finds the registered player by nickname and starts the login flow with that player's
 * resolved settings; getSpawnLocation is not supported. The exception messages of both methods
 * come from eight private helpers. Each helper lazily links a MutableCallSite through the
 * bootstrap c, stores it in a CallSiteCache cell and invokes it with an id and a gate read from
 * static fields. The static method a turns an id and gate into text by decrypting the Base64 entry
 * of encodedStrings at that id with a DES key built from the gate, then memoizes the result in
 * stringCache. The two static blocks run in source order, so the id and gate fields are set and
 * both string arrays are filled before any message is requested.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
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

public class LoginApiBridge extends AbstractLoginApi {

    /**
     * Created once per bridge with a back-reference to it, so every caller of internal() shares
     * this one handler.
     */
    private final BungeeLockableHandler internalApi = new BungeeLockableHandler(this);

    public LoginApiBridge(PluginContext3 pluginContext) {
        super(pluginContext);
    }

    /**
     * Never returns null; it hands out the handler built at construction, not a new one per call.
     */
    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Throws for every spawnType, including null; the message id and gate come from static
        // fields, with key and salt XORed together at the call.
        throw new UnsupportedOperationException(unsupportedMessage(unsupportedMsgOffset, unsupportedMsgKey ^ unsupportedMsgSalt));
    }

    /**
     * Checks run in a fixed order: null plugin, plugin type, null identity, identity type. Each
     * bad argument gets its own IllegalArgumentException before any registry lookup happens.
     */
    @Override
    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(nullArgumentMessage(nullArgMsgOffset, nullArgMsgKey ^ nullArgMsgSalt));
        }
        if (!(plugin instanceof Plugin)) {
            // The message splices the rejected plugin's string form and Plugin.class between three
            // helper-built fragments; each fragment id is the two mask fields ANDed together.
            throw new IllegalArgumentException(wrongPluginPrefix(pluginMsgMaskA & pluginMsgMaskB, pluginMsgKey) + plugin + expectedTypePrefix(typeMsgMaskA & typeMsgMaskB, typeMsgKey) + Plugin.class + expectedTypeSuffix(classMsgMask, classMsgKey));
        }
        if (identity == null) {
            throw new IllegalArgumentException(identityNullMessage(identityMsgOffset, identityMsgKeyA ^ identityMsgKeyB));
        }
        if (!(identity instanceof AbstractIdentity)) {
            // Reports both the expected and the actual canonical class names; getCanonicalName
            // returns null for anonymous or local classes, which concatenation renders as "null".
            throw new IllegalArgumentException(identityTypePrefix(identityTypeMsgOffset, identityTypeMsgKey) + AbstractIdentity.class.getCanonicalName() + identityTypeSeparator(canonicalMsgOffset, canonicalMsgKeyA ^ canonicalMsgKeyB) + identity.getClass().getCanonicalName());
        }
        String nickname = resolveNickname(identity);

        LoginPlayer loginPlayer = LoginCore.getPlayerRegistry().getPlayer(nickname);
        // A nickname with no registered LoginPlayer is ignored without error, so callers cannot
        // tell this case apart from a started login.
        if (loginPlayer == null) return;

        // The flow receives the player together with the settings that the global login settings
        // resolve for that same player.
        LoginCore.getAuthService().getLoginFlow().start(
                loginPlayer,
                LoginCore.getLoginSettings().resolve(loginPlayer)
        );
    }
    /**
     * Ids and keys passed to the message helpers; each call combines a pair with ^ or & at the
     * call site, so changing one field alters the message built from it.
     */
    private static int unsupportedMsgOffset;
    private static long unsupportedMsgKey;
    private static long unsupportedMsgSalt;
    private static int nullArgMsgOffset;
    private static long nullArgMsgKey;
    private static long nullArgMsgSalt;
    private static int pluginMsgMaskA;
    private static int pluginMsgMaskB;
    private static long pluginMsgKey;
    private static int typeMsgMaskA;
    private static int typeMsgMaskB;
    private static long typeMsgKey;
    private static int classMsgMask;
    private static long classMsgKey;
    private static int identityMsgOffset;
    private static long identityMsgKeyA;
    private static long identityMsgKeyB;
    private static int identityTypeMsgOffset;
    private static long identityTypeMsgKey;
    private static int canonicalMsgOffset;
    private static long canonicalMsgKeyA;
    private static long canonicalMsgKeyB;
    static {
        // Each int expression has the form x >>> n | x << -n (with -n also written as ~n + 1),
        // which rotates x right by n. Int shifts use only the low five bits of n, so 1 rotated
        // right by 1 gives Integer.MIN_VALUE. The & ~0 masks keep every bit, and Long.reverse
        // mirrors the bit order of each 64-bit literal.
        unsupportedMsgOffset = (0 >>> 170 | 0 << ~170 + 1) & ~0;
        unsupportedMsgKey = Long.reverse(1916726721715006808L);
        unsupportedMsgSalt = Long.reverse(2594073385365405696L);
        nullArgMsgOffset = Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << -159;
        nullArgMsgKey = Long.reverse(1916726721715006808L);
        nullArgMsgSalt = Long.reverse(2594073385365405696L);
        pluginMsgMaskA = Integer.reverse(1073741824);
        pluginMsgMaskB = -1 >>> 128 | -1 << ~128 + 1;
        pluginMsgKey = Long.reverse(4510800107080412504L);
        typeMsgMaskA = Integer.reverse(-1073741824);
        typeMsgMaskB = -1 >>> 76 | -1 << ~76 + 1;
        typeMsgKey = Long.reverse(4510800107080412504L);
        classMsgMask = (268435456 >>> 58 | 268435456 << ~58 + 1) & ~0;
        classMsgKey = Long.reverse(4510800107080412504L);
        identityMsgOffset = 327680 >>> 240 | 327680 << -240;
        identityMsgKeyA = Long.reverse(1916726721715006808L);
        identityMsgKeyB = Long.reverse(2594073385365405696L);
        identityTypeMsgOffset = 3 >>> 31 | 3 << ~31 + 1;
        identityTypeMsgKey = Long.reverse(4510800107080412504L);
        canonicalMsgOffset = (229376 >>> 143 | 229376 << -143) & ~0;
        canonicalMsgKeyA = Long.reverse(1916726721715006808L);
        canonicalMsgKeyB = Long.reverse(2594073385365405696L);
    }
    // Bootstrap for the string call sites; binds them to the decoder method named "a" below.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        // methodName is used only in the failure message, so every helper links the same target.
        // asType adapts that target to the requested type, so the helpers' invokeExact calls with
        // (int, long) match exactly.
        try {
            return new MutableCallSite(lookup.findStatic(LoginApiBridge.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04fa\u051c\u051e\u04fe\u0522\u0541\u0539\u054f\u053b\u050a\u0548\u053e\u054c\u0546\u050f\u0534\u0556\u0555\u054d\u0553\u054d\u0522", (byte)22,70), LoginApiBridge.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Lookup or type failures are wrapped with the requested name and type appended.
            // CallSiteCache.site then passes this RuntimeException on inside a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u046d\u0465\u047a\u0486\u045b\u046a\u0462\u048c\u047d\u0482\u0100", (byte)22,65) + methodName + StringDecoder7.E("\u050c", (byte)22,69) + type.toString(), exception);
        }
    }
    // Caches each linked call site (or its linkage failure) by cell index.
    private static final class CallSiteCache {
        /**
         * Nine slots: index 1 holds the bootstrap method handle, and indices 0 and 2 to 8 each
         * hold one message helper's linked call site. A null slot means that entry is not yet
         * linked.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. If two threads link at once, the first
         * entry wins and both get it back. A stored failure is never replaced, so each later use
         * rethrows it.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the cached LinkageError itself, the same instance on every call, instead of
         * retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * args must be (lookup, name, type) in that order, because args[2] is compared with the
         * target's type. A result that is not a CallSite, or whose target type differs, is
         * rejected.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (callSite instanceof CallSite) {
                    if (((CallSite)callSite).getTarget().type().equals(args[2])) {
                        return callSite;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError: an existing LinkageError cause is
         * returned as is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * map to the matching Error, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) {
                return (LinkageError)throwable.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
                if (throwable instanceof IllegalAccessException) {
                    error = new IllegalAccessError(throwable.getMessage());
                } else if (throwable instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(throwable.getMessage());
                } else if (throwable instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(throwable.getMessage());
                }

                // The cause is the original exception's cause when it has one, otherwise the
                // exception itself, so the root failure stays in the trace.
                error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
                return error;
            }
        }

        /**
         * The generic cast is erased, so the throwable is rethrown unchanged even when checked.
         * The RuntimeException return type only lets callers write throw pass(...) to satisfy flow
         * analysis.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)(throwable);
        }
    }
    /**
     * encodedStrings holds Base64 ciphertexts and stringCache their decrypted text at the same
     * index. Both arrays are allocated in the second static block, sized by encodedCount and
     * stringCount.
     */
    private static String[] encodedStrings;
    private static String[] stringCache;
    private static int stringCount;
    private static int encodedCount;
    private static long desKeySeed;
    /**
     * Needs id within both arrays and encodedStrings[id] set, or an index error or a
     * NullPointerException from Base64 decoding follows. The first call for an id decrypts and
     * stores the text; later calls return the stored string whatever gate they pass.
     */
    private static String a(int id, long gate) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the gate XORed with two fixed constants, so a gate differing in any bit gives
        // a different DES key. On a first call that yields wrong text or a padding failure.
        long key = gate ^ 36L ^ 0x8a8bba8e5ebb7ab3L;
        if (stringCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and key factory are built for each first-time decryption, so
                // concurrent first calls share no cipher state, though two threads may both
                // decrypt and store the same id.
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Provider lookup failures become an unchecked RuntimeException; the key and
                // padding exceptions declared by the method come from the steps below.
                throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04f5\u04ed\u0502\u050e\u04e3\u04f2\u04ea\u0514\u0505\u050a", (byte)90,66));
            }

            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian into eight bytes: byte idx is the key shifted left
            // idx*8 and then right 56. For key 0x0102030405060708 this yields 1, 2, ..., 8 in
            // order.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int idx = 1; idx < 8; ++idx) {
                keyBytes[idx] = (byte)((int)(key << idx * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8 before
            // caching it under the same id.
            stringCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }

        return stringCache[id];
    }
    /**
     * Must run after encodedStrings is allocated, which the second static block does just before
     * calling it; it fills the entries that a later decrypts.
     */
    private static void initEncodedStrings() {
        try {
            desKeySeed = 1924808123049679192L;
            long desKey = desKeySeed ^ 0x8a8bba8e5ebb7ab3L;
            Cipher sessionCipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, 83 }, StandardCharsets.UTF_8));
            // Builds the key bytes with the same big-endian split as a, from the seed XORed with
            // the same constant that a uses.
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte)((int) (desKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                desKeyBytes[i] = (byte)((int) (desKey << i * 8 >>> 56));
            }

            sessionCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));

            // The loop body runs once, with i equal to 0, so case 0 fills indices 0 to 7;
            // encodedStrings therefore needs at least eight slots.
            for(int i = 0; i < 1; ++i) {
                switch(i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u0446\u0460\u046b\u0485\u048d\u0477\u0487\u0466\u049b\u0469\u048b\u045d\u049c\u0471\u045f\u047d\u0475\u048f\u0470\u04a7\u0496\u047d\u049c\u0463\u046a\u048a\u0498\u0489\u0482\u04ae\u0472\u048f", (byte) 34, 68);
                        encodedStrings[1] = StringDecoder7.D("\u0470\u0488\u0464\u044e\u0453\u0465\u048f\u044d\u0466\u0454\u0469\u049a\u047f\u047f\u0476\u0483\u0464\u0479\u0470\u0463\u047b\u045f\u0479\u048b\u046b\u0469\u0465\u04af\u0478\u048f\u047f\u049f\u0492\u0486\u0483\u04a6\u0498\u0490\u0475\u0495\u04a4\u04b7\u0492\u0483", (byte) 34, 68);
                        encodedStrings[2] = StringDecoder7.D("\u0470\u0488\u0464\u044e\u0453\u0465\u048f\u044d\u0466\u0454\u0466\u04a0\u0470\u04a2\u0470\u047f\u0493\u0471\u0461\u0480\u0470\u04a7\u04a9\u0464\u047f\u049a\u04a5\u04ad\u0485\u0468\u0468\u0485", (byte) 34, 68);
                        encodedStrings[3] = StringDecoder7.C("\u045e\u045d\u0493\u0494\u0464\u048d\u0467\u046b\u0458\u0459\u0455\u0488\u0473\u048c\u047c\u045a\u046d\u0464\u0458\u0462\u0495\u0484\u04a8\u0475\u0477\u0495\u04ad\u049c\u04ae\u04ad\u0481\u0486\u04a9\u046f\u0483\u0471\u04a3\u0471\u04b6\u0472\u0499\u049a\u04b8\u0483", (byte) 34, 67);
                        encodedStrings[4] = StringDecoder7.E("\u0537\u052d\u052b\u055b\u0552\u0514\u0534\u0550\u0530\u0532\u052d\u0526", (byte) 34, 69);
                        encodedStrings[5] = StringDecoder7.B("\u00f6\u010c\u011a\u012a\u0108\u0142\u0130\u013c\u0104\u0123\u0110\u0128\u0143\u0109\u0138\u012c\u0144\u0127\u013f\u013b\u0150\u0141\u0127\u0120\u0154\u010e\u0148\u0152\u0147\u0112\u0146\u014d\u0126\u0152\u0151\u0148\u0118\u0113\u0114\u0150\u015a\u0156\u0146\u012b", (byte) 34, 66);
                        encodedStrings[6] = StringDecoder7.E("\u0511\u0527\u0535\u0545\u0523\u055d\u054b\u0557\u051f\u053e\u0529\u0537\u0554\u054f\u054f\u0566\u0565\u0552\u0543\u054b\u056b\u0538\u054a\u0542\u0525\u0545\u0562\u0540\u056e\u0567\u0553\u056d\u0570\u056c\u0558\u0536\u0537\u0578\u0535\u0548\u053f\u0536\u0577\u0546", (byte) 34, 69);
                        encodedStrings[7] = StringDecoder7.C("\u044b\u048c\u0455\u0457\u0490\u0458\u0479\u0493\u049d\u0493\u0473\u0493\u0458\u048b\u04a0\u0478\u0470\u0480\u0493\u047d\u0468\u0497\u046e\u046f", (byte) 34, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("\u00ee\u0108\u0113\u012d\u0135\u011f\u012f\u010e\u0143\u0111\u0133\u0105\u0144\u0119\u0107\u0125\u011d\u0137\u0118\u014f\u013e\u011e\u0152\u013c\u0141\u0155\u0131\u0143\u012e\u014c\u0159\u012a\u0147\u012f\u012b\u015f\u012f\u012d\u015b\u0152\u0121\u013d\u0142\u012b", (byte) 34, 65);
                        encodedStrings[1] = StringDecoder7.E("\u0533\u054b\u0527\u0511\u0516\u0528\u0552\u0510\u0529\u0517\u052c\u055d\u0542\u0542\u0539\u0546\u0527\u053c\u0533\u0526\u053e\u0522\u053c\u054e\u052e\u052c\u0528\u0572\u053b\u0552\u0542\u0562\u0577\u0538\u054f\u0579\u055a\u0539\u057a\u057a\u056b\u0581\u0555\u0546", (byte) 34, 69);
                        encodedStrings[2] = StringDecoder7.F("\u0533\u054b\u0527\u0511\u0516\u0528\u0552\u0510\u0529\u0517\u0529\u0563\u0533\u0565\u0533\u0542\u0556\u0534\u0524\u0543\u0533\u0525\u056e\u0546\u0542\u0539\u0571\u0545\u052d\u0571\u056c\u0566\u0548\u054d\u0577\u0570\u057b\u054b\u055b\u0568\u0558\u057b\u055d\u0546", (byte) 34, 70);
                        encodedStrings[3] = StringDecoder7.C("\u045e\u045d\u0493\u0494\u0464\u048d\u0467\u046b\u0458\u0459\u0455\u0488\u0473\u048c\u047c\u045a\u046d\u0464\u0458\u0462\u0495\u0484\u04a8\u0475\u0477\u0495\u04ad\u049c\u04ae\u04ad\u0481\u0486\u048b\u04a8\u04ae\u046e\u04aa\u04aa\u0473\u049c\u0477\u04af\u0492\u0483", (byte) 34, 67);
                        encodedStrings[4] = StringDecoder7.E("\u0526\u0540\u052a\u0527\u054f\u053d\u052e\u053d\u0529\u0555\u052d\u0526", (byte) 34, 69);
                        encodedStrings[5] = StringDecoder7.D("\u044e\u0464\u0472\u0482\u0460\u049a\u0488\u0494\u045c\u047b\u0468\u0480\u049b\u0461\u0490\u0484\u049c\u047f\u0497\u0493\u04a8\u0499\u047f\u0478\u04ac\u0466\u04a0\u04aa\u049f\u046a\u049e\u04a5\u04a2\u04b0\u04b0\u04b8\u0471\u04b5\u04a9\u04a3\u04b9\u04b4\u048e\u0483", (byte) 34, 68);
                        encodedStrings[6] = StringDecoder7.F("\u0511\u0527\u0535\u0545\u0523\u055d\u054b\u0557\u051f\u053e\u0529\u0537\u0554\u054f\u054f\u0566\u0565\u0552\u0543\u054b\u056b\u0538\u054a\u0542\u0525\u0545\u0562\u0540\u056e\u0567\u0553\u056d\u0541\u0577\u0541\u0563\u0548\u057c\u0573\u0557\u057b\u0580\u0555\u0550\u054b\u053c\u057d\u0562\u0556\u055b\u0552\u054a\u055b\u0564\u0551\u0552", (byte) 34, 70);
                        encodedStrings[7] = StringDecoder7.B("\u00f3\u0134\u00fd\u00ff\u0138\u0100\u0121\u013b\u0145\u013b\u011b\u0146\u013b\u0138\u0106\u010b\u0143\u0146\u013d\u0128\u0128\u013f\u0116\u0117", (byte) 34, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u00ee\u010e\u0112\u0119\u010a\u012c\u013f\u00f5\u0110\u0116\u0139\u011b\u013c\u0112\u0120\u0134\u012d\u0143\u011a\u012c\u011c\u013f\u0116\u0117", (byte) 34, 65);
                        break;
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u0545\u0557\u0523\u0547\u0535\u0518\u054b\u051b\u055b\u052e\u0535\u0526", (byte) 34, 70);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is. Escaping the static initializer, it
            // surfaces as ExceptionInInitializerError, or as the Error itself, and the class
            // cannot initialize.
            throw rethrow(thrown);
        }
    }
    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    static {
        // Allocation must come before initEncodedStrings, which writes into encodedStrings;
        // stringCache must be at least as long as any id passed to a.
        stringCount = Integer.reverse(268435456);
        encodedCount = (256 >>> 101 | 256 << ~101 + 1) & ~0;
        stringCache = new String[stringCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

     /**
      * Links cell 0 on first use, caching either the call site or the LinkageError, then calls the
      * site's target with id and gate; later calls skip linking. The seven other message helpers
      * repeat this pattern with their own cell and name argument.
      */
     private static String unsupportedMessage(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // The name argument reaches c only for its failure message; calling
                // bootstrapHandle here means the first message request also links cell 1.
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", stringSiteType());
                cached = CallSiteCache.keep(0, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            // invokeExact needs the static argument types to be exactly (int, long) returning
            // String. That holds because c adapted the target with asType to stringSiteType.
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            // Anything thrown, including a cached LinkageError, propagates unchanged through pass.
            throw CallSiteCache.pass(thrown);
        }
    }

   /**
    * Resolves c once and caches it in cell 1. bootstrapType must keep matching c's (Lookup,
    * String, MethodType) parameters and Object return, or findStatic fails.
    */
   private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            Object value;
            LinkageError error;
            try {
                value = MethodHandles.lookup().findStatic(LoginApiBridge.class, "c", bootstrapType());
                error = null;
                cached = CallSiteCache.keep(1, value, (LinkageError)error);
            } catch (ReflectiveOperationException reflectiveError) {
                // Reflective failures are converted to a LinkageError and cached, so every helper
                // that later needs the bootstrap rethrows that same error.
                LinkageError failure = CallSiteCache.failure(reflectiveError);
                cached = CallSiteCache.keep(1, null, failure);
            } catch (LinkageError linkageError) {
                cached = CallSiteCache.keep(1, null, linkageError);
            }
        }

        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The type every message call site must have, (int, long) to String, matching the helpers' own
     * parameter lists.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same pattern in cell 2; supplies the message for a null plugin argument.
     */
    private static String nullArgumentMessage(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺀", stringSiteType());
                cached = CallSiteCache.keep(2, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 3; supplies the fragment placed before the rejected plugin's string
     * form.
     */
    private static String wrongPluginPrefix(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺃", stringSiteType());
                cached = CallSiteCache.keep(3, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 4; supplies the fragment between the plugin's string form and
     * Plugin.class.
     */
    private static String expectedTypePrefix(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺆", stringSiteType());
                cached = CallSiteCache.keep(4, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 5; supplies the fragment that follows Plugin.class.
     */
    private static String expectedTypeSuffix(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺉", stringSiteType());
                cached = CallSiteCache.keep(5, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 6; supplies the message for a null identity argument.
     */
    private static String identityNullMessage(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺌", stringSiteType());
                cached = CallSiteCache.keep(6, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 7; supplies the fragment placed before the expected class name.
     */
    private static String identityTypePrefix(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺏", stringSiteType());
                cached = CallSiteCache.keep(7, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern in cell 8; supplies the fragment between the expected and the actual canonical
     * class names.
     */
    private static String identityTypeSeparator(int id, long gate) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "㺒", stringSiteType());
                cached = CallSiteCache.keep(8, linkedSite, (LinkageError)null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)cached.get();
            return (String)callSite.getTarget().invokeExact(id, gate);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
