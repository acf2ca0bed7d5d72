/*
 * Decides whether a login message should reach a player and shows it as a title, taking every
 * literal it needs from a seven-entry pool of Base64 ciphertexts that the static initializer
 * fills. Each literal comes through one of seven linkedDecrypt helpers, which lazily link a
 * MutableCallSite through bootstrap whose target is the DES decryptor a. The decryptor turns a
 * pool entry into plain text once and caches it in decodedStrings. CallSiteCache keeps the linked
 * sites and the bootstrap handle in an eight-slot atomic array shared by all threads. The static
 * block must finish filling encryptedStrings11 before any helper runs, since a reads from it.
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

public class LoginLogFilter extends AbstractMessageHandler {
    /**
     * Every static field below is assigned once during class initialization, as a pool index, a
     * mask, a 0-or-1 result, an array size or a key seed; paired long seeds are XORed together
     * before being handed to a.
     */
    private static long markerKey;
    private static long subtitleKeyA;
    private static long linkSeedC;
    private static int thirdCheckIndex;
    private static int noMatchResult;
    private static int nameIndex = Integer.reverse(0);
    private static long linkSeedE;
    private static int matchResult;
    private static long secondCheckKey;
    private static long thirdCheckKeyA;
    private static int firstCheckIndex;
    private static int titleIndex;
    private static long firstCheckKeyA;
    private static int subtitleIndex;
    private static int firstCheckResult;
    private static int encryptedStringCount;
    private static int secondCheckIndex;
    private static int decodedStringCount;
    private static int markerMask;
    private static long titleKey;
    private static int markerIndex;
    private static int inactiveResult;
    private static int messageArgumentCount;
    private static long thirdCheckKeyB;
    private static long stringKeySeed;
    private static String[] encryptedStrings11;
    private static String[] decodedStrings;
    private static int titleMask;
    private static int disabledResult;
    private static long subtitleKeyB;
    private static long firstCheckKeyB;

    static {
        // The shift-or expressions below are 32-bit rotations, because Java masks int shift
        // distances to five bits. For example, 188 & 31 = 28, so 268435456 (2^28) >>> 28 gives 1,
        // the left shift by 4 pushes the bit out, and firstCheckIndex is 1.
        linkSeedC = Long.reverse(-9074805540456779287L);
        linkSeedE = Long.reverse(8646911284551352320L);
        disabledResult = 0 >>> 239 | 0 << ~239 + 1;
        firstCheckIndex = (268435456 >>> 188 | 268435456 << ~188 + 1) & ~0;
        firstCheckKeyA = Long.reverse(-9074805540456779287L);
        firstCheckKeyB = Long.reverse(8646911284551352320L);
        firstCheckResult = 0 >>> 83 | 0 << -83;
        inactiveResult = Integer.reverse(0);
        // Integer.reverse mirrors the bit order, so 0x40000000 becomes 2 and the third check's
        // 0xC0000000 becomes 3.
        secondCheckIndex = Integer.reverse(1073741824);
        secondCheckKey = Long.reverse(-427894255905426967L);
        thirdCheckIndex = Integer.reverse(-1073741824);
        thirdCheckKeyA = Long.reverse(-9074805540456779287L);
        thirdCheckKeyB = Long.reverse(8646911284551352320L);
        // Here 66 & 31 = 2, so 4 >>> 2 = 1 while 4 << 30 overflows to 0, giving 1. Of the five
        // result flags, only this one comes out as 1; the others all evaluate to 0.
        matchResult = 4 >>> 66 | 4 << ~66 + 1;
        noMatchResult = 0 >>> 224 | 0 << -224;
        messageArgumentCount = 0 >>> 208 | 0 << ~208 + 1;
        // This rotation gives 4: 235 & 31 = 11 and 8192 >>> 11 = 4. The mask is
        // Integer.reverse(-1), which is -1, so markerIndex & markerMask leaves the index
        // unchanged. The same holds for titleIndex (5) and subtitleIndex (6).
        markerIndex = (8192 >>> 235 | 8192 << ~235 + 1) & ~0;
        markerMask = Integer.reverse(-1);
        markerKey = Long.reverse(-427894255905426967L);
        titleIndex = (327680 >>> 208 | 327680 << -208) & ~0;
        titleMask = Integer.reverse(-1);
        titleKey = Long.reverse(-427894255905426967L);
        subtitleIndex = Integer.reverse(1610612736);
        subtitleKeyA = Long.reverse(-9074805540456779287L);
        subtitleKeyB = Long.reverse(8646911284551352320L);
        // The first expression reverses 0xE0000000 to 7. The second shifts 28 >>> 2 to 7, and its
        // left shift by 30 drops every bit. So both arrays hold seven entries, indices 0 to 6,
        // each read by exactly one helper.
        decodedStringCount = Integer.reverse(-536870912);
        encryptedStringCount = (28 >>> 226 | 28 << -226) & ~0;
        decodedStrings = new String[decodedStringCount];
        encryptedStrings11 = new String[encryptedStringCount];
        // This call must come after the two arrays are allocated, because it writes straight into
        // encryptedStrings11.
        initEncryptedStrings();
    }

    // Links each string call site to the decryptor method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the call site's type, so the helpers'
            // invokeExact with (int, long) returning String matches exactly.
            return new MutableCallSite(lookup.findStatic(LoginLogFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 109, 70), LoginLogFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes an unchecked exception whose message carries the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 109, 68) + name
                    + StringDecoder7.E("", (byte) 109, 69)
                    + type.toString(), e);
        }
    }

    // Decrypts the pooled string at the given index with a DES key derived from the seed and caches it.
    private static String a(int index, long descriptorSeed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with two fixed constants to give the 64-bit value whose bytes
        // form the DES key.
        long keySeed = descriptorSeed ^ 0x1eL ^ 0x1f45573312f0f5c0L;
        // Each index is decrypted only the first time it is asked for; later calls return the
        // cached plain text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key-factory provider surfaces as an unchecked exception
                // rather than a checked one.
                throw new RuntimeException(StringDecoder7.B("", (byte) 84, 66));
            }
            // The key bytes are taken most significant first. For example, a seed of
            // 0x0102030405060708 yields bytes 01 through 08.
            byte[] raw = new byte[8];
            raw[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key and
            // ciphertext always give the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // The pool entry is Base64-decoded, decrypted and read as UTF-8 before being stored,
            // so a corrupt entry fails here with a padding or block-size exception.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings11[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public boolean isLoggable(PluginHost context, AuthPlayer player, ServerConnection2 proxiedPlayer) {
        // With the flag values traced in the static block, this returns true only when the mode is
        // ENABLED, the first pooled name is unregistered, settings are enabled, the secondary flag
        // is set and the second or third pooled name is registered.
        CipherService cipherSystem = context.getCipherService();
        if (cipherSystem.getMode() == CipherMode.ENABLED) {
            AccountManager authManager = context.getAccountManager();
            // If the first pooled name is registered, this returns false at once, since
            // firstCheckResult is 0.
            if (authManager.isRegistered(linkedDecrypt0(firstCheckIndex, firstCheckKeyA ^ firstCheckKeyB))) {
                return firstCheckResult != 0;
            }
            if (!context.getSettings().isEnabled()) {
                return inactiveResult != 0;
            }
            // Because && binds tighter than ||, this reads as not-flag or (neither name
            // registered). The third lookup runs only when the flag is set and the second name is
            // not registered.
            if (!Messages.isSecondaryFlagSet() || !authManager.isRegistered(linkedDecrypt1(secondCheckIndex, secondCheckKey))
                    && !authManager.isRegistered(linkedDecrypt2(thirdCheckIndex, thirdCheckKeyA ^ thirdCheckKeyB))) {
                return (noMatchResult & 1) != 0;
            }
            return (matchResult & 1) != 0;
        }
        // Any mode other than ENABLED gives false, since disabledResult is 0.
        return disabledResult != 0;
    }

    private static void initEncryptedStrings() {
        try {
            // The key is derived as in a, but from this seed without the extra 0x1e term. The pool
            // itself is stored as Base64 ciphertext and decrypted later on demand.
            stringKeySeed = -7526136342904049599L;
            long keySeed = stringKeySeed ^ 0x1f45573312f0f5c0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
            // With passes at 1, only case 0 runs, and it fills all seven slots 0 to 6.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0: {
                        encryptedStrings11[0] = StringDecoder7.D("", (byte) 66, 68);
                        encryptedStrings11[1] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings11[2] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings11[3] = StringDecoder7.E("", (byte) 66, 69);
                        encryptedStrings11[4] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings11[5] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings11[6] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings11[0] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings11[1] = StringDecoder7.F("", (byte) 66, 70);
                        encryptedStrings11[2] = StringDecoder7.B("", (byte) 66, 66);
                        encryptedStrings11[3] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings11[4] = StringDecoder7.C("", (byte) 66, 67);
                        encryptedStrings11[5] = StringDecoder7.A("", (byte) 66, 65);
                        encryptedStrings11[6] = StringDecoder7.B("", (byte) 66, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings11[0] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings11[0] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure is thrown on unchanged through rethrow, which makes class initialization
            // fail.
            throw rethrow(thrown);
        }
    }

    public LoginLogFilter(PluginContext plugin) {
        // The handler name given to the superclass is pool entry 0, decrypted while the
        // constructor runs.
        super(plugin, linkedDecrypt3(nameIndex, linkSeedC ^ linkSeedE));
    }

    @Override
    public void dispatch(PluginHost context, AuthPlayer player, ServerConnection2 proxiedPlayer, Messenger2 messenger) {
        // The callback is handed the resolved message text and picks the title layout from its
        // content.
        Messages.sendKeyedMessageTo(player, LogLevel.DEFAULT, message -> {
            // Messages that contain pool entry 4 get a title with a footer built from entries 5
            // and 6; all others get a plain title.
            if (message.contains(linkedDecrypt4(markerIndex & markerMask, markerKey))) {
                messenger.sendTitleWithFooter(message, linkedDecrypt5(titleIndex & titleMask, titleKey), linkedDecrypt6(subtitleIndex, subtitleKeyA ^ subtitleKeyB));
            } else {
                messenger.sendPlainTitle(message);
            }
        }, new Object[messageArgumentCount]);
    }

    /**
     * Generic erasure makes the cast to T a no-op, so a checked throwable escapes without being
     * declared. The RuntimeException return type lets callers write throw rethrow(...) to end a
     * path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 holds this helper's call site, linked on first use by running the bootstrap handle
     * with a lookup, a name and the (int, long) to String type. A LinkageError is cached in the
     * slot, so get rethrows it on every later call instead of relinking.
     */
    private static String linkedDecrypt0(int siteIndexA, long siteSeedE) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(0, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteIndexA, siteSeedE);
        }
        catch (Throwable e) {
            // Whatever the target throws, including the decryptor's checked crypto exceptions, is
            // passed on unchanged.
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Slot 1 caches the handle to this class's static bootstrap-shaped method, which every helper
     * uses to link its own call site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginLogFilter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException failed) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached like the others.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(failed));
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(1, null, failed);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like linkedDecrypt0 but caches in slot 2; it serves the second registration check.
     */
    private static String linkedDecrypt1(int siteMaskC, long siteSeedC) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(2, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMaskC, siteSeedC);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Works like linkedDecrypt0 but caches in slot 3; it serves the third registration check.
     */
    private static String linkedDecrypt2(int siteFlagA, long siteSeedD) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(3, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteFlagA, siteSeedD);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Works like linkedDecrypt0 but caches in slot 4; it serves the handler name given to the
     * constructor.
     */
    private static String linkedDecrypt3(int linkSeedD, long linkSeedC) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(4, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(linkSeedD, linkSeedC);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Works like linkedDecrypt0 but caches in slot 5; it serves the marker that dispatch searches
     * for.
     */
    private static String linkedDecrypt4(int maskB, long linkSeedA) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(5, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(maskB, linkSeedA);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Works like linkedDecrypt0 but caches in slot 6; it serves the title text.
     */
    private static String linkedDecrypt5(int lengthMaskA, long siteSeedF) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(6, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(lengthMaskA, siteSeedF);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Works like linkedDecrypt0 but caches in slot 7; it serves the subtitle text.
     */
    private static String linkedDecrypt6(int siteMaskB, long siteSeedH) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError failed) {
                linked = CallSiteCache.keep(7, null, failed);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteMaskB, siteSeedH);
        }
        catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Each instance holds either a linked value or the LinkageError that linking produced, never
     * replaced once stored.
     */
    private static final class CallSiteCache {
        /**
         * Slot 1 is the bootstrap handle; slots 0 and 2 to 7 are call sites, one per linkedDecrypt
         * helper.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        private static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first result stored for a slot win when threads race.
            // Re-reading the slot returns that winner, so all callers share one call site.
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        private Object get() {
            // A cached failure is rethrown as the same error object each time.
            if (this.error == null) return this.value;
            throw this.error;
        }

        /**
         * The arguments are expected as lookup, name and MethodType, in that order.
         */
        private static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The check compares against objectArray[2], the requested type, so a site whose
                // target has any other type is rejected.
                if (((CallSite)object).getTarget().type().equals(objectArray[2])) return object;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                // Errors pass through unchanged; any other throwable is wrapped as a
                // BootstrapMethodError.
                throw new BootstrapMethodError(throwable);
            }
        }

        private static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters, the first a Lookup. The result is
                // then cast through identity to the class passed in objectArray[2].
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        private static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as-is. Otherwise the type defaults to
            // IncompatibleClassChangeError and is narrowed by the exception's kind, so a
            // NoSuchMethodException becomes a NoSuchMethodError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, for use by the helpers' catch blocks.
         */
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
