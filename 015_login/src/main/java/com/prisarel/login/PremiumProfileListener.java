/*
 * Replaces a joining player's profile id with the premium account id on a Velocity proxy, or kicks
 * the player when the premium lookup fails. onGameProfileRequest hands each event to the plugin's
 * task scheduler, and handleProfileRequest then queries PremiumProfile and always resumes the
 * event's continuation. The kick text comes from a lazily linked MutableCallSite, whose target is
 * found through bootstrapHandle and the bootstrap method, and is invoked with an index and key.
 * The static initializer must run in order: initConstants fills the shared int table first, then
 * the string arrays are sized, then initEncryptedStrings fills the encrypted table.
 */
package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Continuation;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.GameProfileRequestEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.util.GameProfile;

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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

public class PremiumProfileListener
extends AbstractVelocityListener<nLoginVelocity> {
    /**
     * Assigned the raw seed in initEncryptedStrings before that seed is mixed into the cipher key.
     */
    static long keySeed;
    /**
     * Set to Integer.reverse(MIN_VALUE), which is 1, so the scheduler always receives true.
     */
    static int asyncFlag;
    static int encryptedStringCount;
    static String[] encryptedStrings;
    /**
     * Nine derived ints read throughout as array sizes, indices, shift amounts and the cipher
     * mode; must be filled before any other static code runs.
     */
    static int constants[];
    static int decryptedStringCount;
    /**
     * Passed as the key argument to the call site target when building the kick message.
     */
    static long siteKey;
    static String[] decryptedStrings;
    /**
     * ANDed with messageIndex to choose the string table index for the kick message.
     */
    static int messageMask;
    static int messageIndex;

    /**
     * PostOrder.LAST runs this after every other subscriber, so the premium id it sets is the one
     * that remains.
     */
    @Subscribe(order=PostOrder.LAST)
    public void onGameProfileRequest(GameProfileRequestEvent event, Continuation continuation) {
        // With registration disabled the event is released at once and the profile is left
        // untouched.
        if (!ProxyRegistry.REGISTER.isEnabled()) {
            continuation.resume();
            return;
        }
        // The continuation is carried into the task so the event stays paused until the scheduled
        // handler resumes it.
        this.plugin.getTaskScheduler().schedule(asyncFlag != 0, () -> this.handleProfileRequest(event, continuation));
        "".length();
    }

    /**
     * Runs on the scheduler; the finally block guarantees the paused login continues whether the
     * lookup succeeds, fails, returns early or throws.
     */
    final void handleProfileRequest(GameProfileRequestEvent event, Continuation continuation) {
        try {
            String username = event.getUsername();
            // Constructing PremiumProfile performs the lookup for this username; isSuccessful and
            // getUniqueId report its outcome.
            PremiumProfile authSession = new PremiumProfile(username);
            if (!authSession.isSuccessful()) {
                // The kick text is fetched through the lazily linked call site with index
                // messageMask & messageIndex and key siteKey.
                String kickMessage = PremiumProfileListener.siteCall(messageMask & messageIndex, siteKey);
                LoginLogger.logSevere(kickMessage);
                // The player may not be registered on the proxy yet at this stage, so the
                // disconnect happens only if a player with that name is found.
                this.plugin.getProxy().getPlayer(username).ifPresent(player -> PremiumProfileListener.disconnectPlayer(kickMessage, player));
                return;
            }
            UUID premiumUUID = authSession.getUniqueId();
            // A successful lookup without an id leaves the profile as the event supplied it.
            if (premiumUUID != null) {
                GameProfile current = event.getGameProfile();
                GameProfile restored = current.withId(premiumUUID);
                // The replacement profile keeps every other field of the current one and differs
                // only in its unique id.
                event.setGameProfile(restored);
            }
        }
        finally {
            // Without this resume the proxy would keep the connection waiting on the event
            // forever.
            continuation.resume();
        }
        "".length();
        if (StringDecoder7.E("\u052e", (byte)82, 69).length() >= StringDecoder7.D("\u04cb\u04cc", (byte)82, 68).length()) {
            return;
        }
    }

    // Decrypts and caches the string table entry at the given index.
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Entries are decrypted once and stored in decryptedStrings, so later calls with the same
        // index return the cached text without touching the cipher.
        byte[] targetBytes;
        SecretKeyFactory keyFactory;
        Cipher cipher;
        long shifted;
        long seed = key;
        // The extra XOR with 0x5D makes this key differ from the one built in initEncryptedStrings
        // for the same seed.
        long mixedKey = seed ^ 0x5DL ^ 0x34F228417D15B4A9L;
        if (decryptedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("\u0542\u0544\u0553\u0530\u0545\u0545\u0547\u0534\u0556\u0552\u054b\u055c\u053f\u055b\u056d\u0571\u0572\u0578\u057e\u0578", (byte)66, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0542\u0544\u0553", (byte)66, 70));
            }
            catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked error,
                // so the caller needs no recovery path.
                throw new RuntimeException(StringDecoder7.D("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0854\u0835\u084e\u0846\u0847\u0856\u0857\u0847\u0828\u084c", (byte)66, 68));
            }
            "".length();
            if (StringDecoder7.B("\u0123\u0124\u0125", (byte)66, 66).length() <= StringDecoder7.A("\u0123", (byte)66, 65).length()) {
                return null;
            }
            // constants[6] is 0x67 ^ 0x6F = 8, the byte length of a DES key spec and of the zero
            // IV.
            byte[] keyBytes = new byte[constants[6]];
            // constants[7] is (69+130-115+55) ^ (57+167-172+127) = 139 ^ 179 = 56, so byte 0 is
            // the top byte of mixedKey.
            keyBytes[constants[0]] = (byte)(mixedKey >>> constants[7]);
            int position = constants[3];
            while (position < constants[6]) {
                targetBytes = keyBytes;
                int n = position;
                long l5 = mixedKey;
                int n2 = constants[6];
                int n3 = constants[7];
                // Byte n is taken big-endian: shifting left by 8n and then right by 56 keeps bits
                // 63-8n down to 56-8n; for n = 2 that is bits 47 to 40.
                shifted = l5 << n * n2;
                shifted >>>= n3;
                byte by = (byte)shifted;
                targetBytes[n] = by;
                ++position;
                "".length();
                if (-StringDecoder7.C("\u049b", (byte)66, 67).length() != StringDecoder7.E("\u051e\u051f\u0520", (byte)66, 69).length()) continue;
                return null;
            }
            // The IV is eight zero bytes, so the same key and ciphertext always yield the same
            // text.
            cipher.init(constants[8], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[6]]));
            // The table entry is Base64 text; it is decoded to bytes, run through the cipher and
            // read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void disconnectPlayer(String kickMessage, Player player) {
        player.disconnect(Component.text(kickMessage));
    }

    /**
     * Generic throw that lets checked exceptions escape without a throws clause; the
     * RuntimeException return type only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Sets up the key seed, the cipher and the encrypted string table.
    static void initEncryptedStrings() {
        try {
            long seed;
            int step;
            long shifted;
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // The same eight-byte key derivation as in decryptString follows, but without the 0x5D
            // XOR.
            keySeed = seed = -8314968612325752262L;
            long mixedKey = seed ^ 0x34F228417D15B4A9L;
            cipher = Cipher.getInstance(StringDecoder7.E("\u0541\u0543\u0552\u052f\u0544\u0544\u0546\u0533\u0555\u0551\u054a\u055b\u053e\u055a\u056c\u0570\u0571\u0577\u057d\u0577", (byte)65, 69));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("\u04bc\u04be\u04cd", (byte)65, 68));
            byte[] keyBytes = new byte[constants[6]];
            keyBytes[constants[0]] = (byte)(mixedKey >>> constants[7]);
            int position = constants[3];
            while (position < constants[6]) {
                int n = position;
                step = constants[6];
                long l2 = mixedKey;
                int n2 = constants[7];
                int n3 = n * step;
                shifted = l2 << n3;
                shifted >>>= n2;
                byte by = (byte)shifted;
                keyBytes[n] = by;
                ++position;
                "".length();
                if (null != null) {
                    return;
                }
            }
            cipher.init(constants[8], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[6]]));
            int count = constants[3];
            int current = constants[0];
            // Each case writes the same slot constants[0], so a later case overwrites an earlier
            // one and the last case run decides the stored text.
            while (current < count) {
                switch (current) {
                    case 0: {
                        PremiumProfileListener.encryptedStrings[constants[0]] = StringDecoder7.C("\u04c5\u04e7\u04a5\u04c6\u04c3\u04f6\u04d8\u04b6\u04ec\u04cc\u04e3\u04dc\u04c5\u04c7\u04b8\u04d2\u04eb\u04b4\u04c1\u04f7\u04ef\u04ce\u04d0\u04d2\u0505\u04e6\u04d6\u04e7\u04d8\u04d8\u0501\u04d8\u04ed\u04f0\u04e0\u04fe\u04e2\u04f7\u0514\u0512\u0519\u04f9\u04ee\u04d6\u04d8\u04e9\u0515\u04f0\u04e9\u04f9\u04fe\u04fa\u051a\u051b\u0501\u04e8\u04f3\u04f9\u04f3\u052a\u04f7\u04e6\u0500\u04f0\u04e3\u04fc\u050b\u0529\u0514\u0506\u0509\u0522\u0527\u0514\u0531\u0500", (byte)65, 67);
                        "".length();
                        if (null == null) break;
                        return;
                    }
                    case 1: {
                        PremiumProfileListener.encryptedStrings[constants[0]] = StringDecoder7.C("\u04c5\u04e7\u04a5\u04c6\u04c3\u04f6\u04d8\u04b6\u04ec\u04cc\u04e3\u04dc\u04c5\u04c7\u04b8\u04d2\u04eb\u04b4\u04c1\u04f7\u04ef\u04ce\u04d0\u04d2\u0505\u04e6\u04d6\u04e7\u04d8\u04d8\u0501\u04d8\u04ed\u04f0\u04e0\u04fe\u04e2\u04f7\u0514\u0512\u0519\u04f9\u04ee\u04d6\u04d8\u04e9\u0515\u04f0\u04e9\u04f9\u04fe\u04fa\u051a\u051b\u0501\u04e8\u04f3\u04f9\u04f3\u052a\u04f7\u04e6\u0500\u04f0\u0502\u051b\u0528\u0520\u04f2\u0513\u0517\u0520\u0538\u0518\u0507\u0500", (byte)65, 67);
                        "".length();
                        if (null == null) break;
                        return;
                    }
                    case 4: {
                        PremiumProfileListener.encryptedStrings[constants[0]] = StringDecoder7.B("\u0170\u016f\u015b\u0168\u0172\u0167\u0140\u016e\u015a\u0184\u0162\u015a\u0143\u0145\u017f\u013f\u0179\u0142\u014c\u018c\u0169\u0187\u016c\u016a\u0161\u017f\u017d\u018a\u0183\u0157\u018d\u0153", (byte)65, 66);
                        break;
                    }
                    case 2: {
                        PremiumProfileListener.encryptedStrings[constants[0]] = StringDecoder7.A("\u0162\u0151\u0133\u0176\u015f\u0153\u0176\u017d\u0153\u0154\u015c\u0186\u017f\u0183\u0155\u0177\u016b\u0184\u016d\u017e\u0145\u0159\u014f\u015b\u0193\u0168\u018f\u017d\u0176\u0172\u0176\u0184", (byte)65, 65);
                        "".length();
                        if (((0x19 ^ 0x4A ^ (0xD0 ^ 0xAC)) & (66 + 95 - 127 + 96 ^ 66 + 160 - 115 + 62 ^ -StringDecoder7.A("\u0121", (byte)65, 65).length())) >= StringDecoder7.C("\u0498\u0499\u049a", (byte)65, 67).length()) {
                            return;
                        }
                    }
                }
                ++current;
                "".length();
                if (StringDecoder7.C("\u0498", (byte)65, 67).length() <= StringDecoder7.A("\u0121", (byte)65, 65).length()) continue;
                return;
            }
            "".length();
            if (null != null) return;
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, propagates unchanged out of the static initializer.
            throw PremiumProfileListener.rethrow(throwable);
        }
    }

    static void initConstants() {
        // Entries 0, 1, 3 and 8 depend on string lengths from StringDecoder7; the others are pure
        // bit arithmetic, for example 0xF ^ 0x31 = 62 in slot 5 and 0x56 ^ 0x22 = 116 in slot 2.
        constants = new int[9];
        constants[0] = (0xBC ^ 0x86) & ~(0x51 ^ 0x6B) ^ (0x5E ^ 0x74) & (0xAE ^ 0x8A ^ (0xA8 ^ 0xA6) ^ -StringDecoder7.B("\u0125", (byte)67, 66).length());
        constants[1] = -StringDecoder7.B("\u0125", (byte)67, 66).length();
        constants[2] = 0x56 ^ 0x22;
        constants[3] = StringDecoder7.E("\u051f", (byte)67, 69).length();
        constants[4] = -(~0x110 & 0x5BB6) & (~0x2048 & 0x40007AED);
        constants[5] = 0xF ^ 0x31;
        constants[6] = 0x67 ^ 0x6F;
        constants[7] = 69 + 130 - 115 + 55 ^ 57 + 167 - 172 + 127;
        constants[8] = StringDecoder7.D("\u049e\u049f", (byte)67, 68).length();
    }

    // Bootstrap method, looked up by its name in bootstrapHandle().
    static Object _1433185853(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // Resolves a static method of this class by a decoded name and descriptor, with the
            // descriptor resolved through this class's loader, then adapts it with asType to the
            // requested call site type before wrapping it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(PremiumProfileListener.class, StringDecoder7.E("\u0507\u050e\u0510\u050d\u050f\u0513\u050d\u0511\u0515\u0515", (byte)26, 69), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00db\u00fd\u00ff\u00df\u0103\u0122\u011a\u0130\u011c\u00eb\u0129\u011f\u012d\u0127\u00f0\u0115\u0137\u0136\u012e\u0134\u012e\u0103", (byte)26, 66), PremiumProfileListener.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // The message carries the requested name and type so a failed lookup can be traced to
            // its call site.
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.C("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07dc\u07bd\u07d6\u07ce\u07cf\u07de\u07df\u07cf\u07b0\u07d4\u0458", (byte)26, 67)).append(methodName).append(StringDecoder7.A("\u00ed", (byte)26, 65)).append(type.toString()).toString(), e);
        }
    }

    // Links the call site once and invokes its target.
    private static String siteCall(int index, long key) {
        // Slot 0 holds the linked call site, or the error from linking it, shared by every later
        // call.
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // The bootstrap receives this class's lookup, a fixed name string and the (int,
                // long) String type; site() rejects a result whose target type differs.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(PremiumProfileListener.bootstrapHandle(), MethodHandles.lookup(), "1547883530", PremiumProfileListener.decryptType()), null);
            }
            catch (LinkageError ls) {
                link = CallSiteLinkage.keep(0, null, ls);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which site() has
            // already checked.
            return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable wat) {
            // Checked throwables from the target leave this method unchanged without being
            // declared.
            throw CallSiteLinkage.pass(wat);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the handle of the bootstrap method so reflection runs at most once per
        // successful publication.
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PremiumProfileListener.class, "_1433185853", PremiumProfileListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException ohno) {
                // Reflective failures become the matching LinkageError so the cached entry can
                // rethrow them through get().
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ohno));
            }
            catch (LinkageError ls) {
                link = CallSiteLinkage.keep(1, null, ls);
            }
        }
        // Throws the cached error instead of returning when linking failed.
        return (MethodHandle)link.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    static {
        PremiumProfileListener.initConstants();
        encryptedStringCount = Integer.reverse(-2147483648);
        // Rotates constants[4] right by constants[5] bits (the left shift by the negated count
        // completes the rotation) and masks the result with constants[1].
        decryptedStringCount = (PremiumProfileListener.constants[4] >>> PremiumProfileListener.constants[5] | PremiumProfileListener.constants[4] << -PremiumProfileListener.constants[5]) & PremiumProfileListener.constants[1];
        messageMask = (PremiumProfileListener.constants[1] >>> PremiumProfileListener.constants[2] | PremiumProfileListener.constants[1] << (PremiumProfileListener.constants[2] ^ PremiumProfileListener.constants[1]) + PremiumProfileListener.constants[3]) & PremiumProfileListener.constants[1];
        siteKey = Long.reverse(-1855285270342870735L);
        messageIndex = Integer.reverse(PremiumProfileListener.constants[0]);
        asyncFlag = Integer.reverse(-2147483648);
        // encryptedStringCount is Integer.reverse(MIN_VALUE), that is 1, so the encrypted table
        // has a single slot.
        encryptedStrings = new String[encryptedStringCount];
        decryptedStrings = new String[decryptedStringCount];
        // Must come after both arrays exist, since it writes into encryptedStrings.
        PremiumProfileListener.initEncryptedStrings();
    }

    // Caches a linked value or the linkage error per slot.
    private static final class CallSiteLinkage {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first entry for a slot stick; re-reading the slot
            // returns that winner to every racing thread.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Invokes the bootstrap handle with the lookup, name and type; non-CallSite results and
         * targets whose type differs from bssm[2] are rejected.
         */
        static Object site(MethodHandle info, Object ... bssm) {
            Object obj;
            try {
                obj = info.invokeWithArguments(bssm);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)obj;
                MethodHandle who = site.getTarget();
                MethodType mt = who.type();
                if (mt.equals(bssm[2])) {
                    return obj;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error helo) {
                // Errors pass through unwrapped, while any other throwable is reported as a
                // BootstrapMethodError.
                throw helo;
            }
            catch (Throwable methodHandle) {
                throw new BootstrapMethodError(methodHandle);
            }
        }

        /**
         * Requires a handle with at least two parameters and a Lookup first, invokes it, then
         * passes the result through an identity handle of the Class in bssm[2] to check its type.
         */
        static Object constant(MethodHandle bsmInfo, Object ... bssm) {
            try {
                MethodHandle who = bsmInfo;
                if (who.type().parameterCount() < 2 || who.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object info = bssm[2];
                Class<?> type = (Class<?>)info;
                MethodHandle methodHandle = MethodHandles.identity(type);
                return methodHandle.invoke(bsmInfo.invokeWithArguments(bssm));
            }
            catch (Error helo) {
                throw helo;
            }
            catch (Throwable methodHandle) {
                throw new BootstrapMethodError(methodHandle);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError already present as the cause is reused directly; otherwise the
            // exception kind picks IllegalAccessError, NoSuchMethodError, NoSuchFieldError or the
            // IncompatibleClassChangeError default.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause chain keeps the underlying cause when there is one, else the reflective
            // exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        static {
            // Two slots: 0 for the linked call site and 1 for the bootstrap handle.
            cells = new AtomicReferenceArray(2);
        }

        /**
         * Same unchecked rethrow trick as rethrow in the outer class, used by siteCall to pass
         * target exceptions through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
