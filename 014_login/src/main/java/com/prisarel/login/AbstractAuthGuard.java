/*
 * Decides whether an authentication step should intercept a player's event: shouldCancel checks
 * the account store's settings, the player's profile and a per-player block check, and
 * createEntries sends the listener message and yields an empty array. handleEvent goes on to the
 * AuthHandler default only when the store already finds the profile. The string used in the block
 * check comes from a lazily linked MutableCallSite whose target decrypts entries of a static
 * Base64 table with DES and caches the result. The static initializer must run before any lookup
 * so that the table and cache exist and slot 0 is filled.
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

public abstract class AbstractAuthGuard implements GuardPolicy, AuthHandler {

    /**
     * Context returned by getHolder; set once by the constructor.
     */
    private final PluginContext holder;
    /**
     * Message key sent to the player by createEntries.
     */
    private final MessageKey listener;
    /**
     * Account store consulted by shouldCancel and handleEvent for settings and profile lookups.
     */
    private final AccountStore2 session;
    private static int argSlots;
    private static int denyFlag;
    private static int forceFlag;
    private static String[] stringTable;
    private static String[] decryptedCache;
    private static int cacheSize;
    private static int tableSize;
    private static int arrayLength;
    private static long cipherKey;
    private static int resultBitsA;
    private static int resultBitsB;
    private static int siteKey;
    private static long siteSeed;

    static {
        // The next lines fold constant shifts; Java masks an int shift distance to its low five
        // bits, so 512 >>> 9 is 1 and 512 << -9 shifts by 23 to 2^32, which overflows to 0, giving
        // resultBitsA = 1.
        siteSeed = Long.reverse(408421642646495878L);
        resultBitsA = 512 >>> 9 | 512 << -9;
        resultBitsB = Integer.reverse(0);
        argSlots = 0 >>> -667 | 0 << -667 & ~0;
        arrayLength = Integer.reverse(0);
        denyFlag = Integer.reverse(0);
        // With the same masking, 4194304 (2^22) >>> 54 shifts by 22 to 1 and << -54 shifts by 10
        // to 0, so forceFlag is 1 and isForced returns true; cacheSize and tableSize also come out
        // as 1, and the other counters are 0.
        forceFlag = 4194304 >>> 54 | 4194304 << -54;
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        tableSize = 262144 >>> 210 | 262144 << -210;
        siteKey = 0 >>> -785 | 0 << -785 & ~0;
        // Both arrays hold one slot, so index 0 is the only valid key for a and the table.
        decryptedCache = new String[cacheSize];
        stringTable = new String[tableSize];
        // Runs last so stringTable already exists when slot 0 is written.
        initStringTable();
    }

    @Override
    public void handleEvent(CallSiteTable context, PlayerSession player, DataStore data) {
        AccountProfile2 profile = data.getAccountProfile();
        // An unknown profile stops here, and the inherited handling is skipped.
        if (session.find(profile) == null) {
            return;
        }
        AuthHandler.super.handleEvent(context, player, data);
    }

    // Bootstrap for the dynamic call site; binds to the static string decoder looked up by name
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup1, String name, MethodType that) {
        try {
            return new MutableCallSite(lookup1.findStatic(AbstractAuthGuard.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)106, 69), AbstractAuthGuard.class.getClassLoader())).asType(that));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte)106, 69) + name + StringDecoder7.A("", (byte)106, 65) + that.toString(), exception);
        }
    }

    @Override
    public EncryptedStrings4[] createEntries(CallSiteTable context, PlayerSession player, DataStore data) {
        // argSlots is 0, so the message is delivered with an empty argument array.
        MessageHelper.deliver(player, this.listener, new Object[argSlots]);
        // arrayLength is 0, so callers always receive an empty array.
        return new EncryptedStrings4[arrayLength];
    }

    @Override
    public boolean isForced() {
        return forceFlag != 0;
    }

    @Override
    public PluginContext getHolder() {
        return this.holder;
    }

    // Decrypts and caches the string table entry at the given index
    private static String a(int key, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The given seed is mixed with two constants to form the 64-bit DES key material;
        // different seeds give different keys for the same slot.
        long key_1 = seed ^ 8L;
        key_1 ^= 0xa86f3ae38a99bc84L;
        // Decryption happens at most once per slot; later calls return the cached plaintext.
        if (decryptedCache[key] == null) {
            Cipher des;
            SecretKeyFactory skf;
            try {
                des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)104, 70));
            }
            byte[] buf = new byte[8];
            // Splits the long into eight bytes, most significant first: shifting left by 8*i and
            // then right by 56 isolates byte i.
            buf[0] = (byte)(key_1 >>> 56);
            for (int i = 1; i < 8; ++i) {
                buf[i] = (byte)(key_1 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is all zero bytes.
            des.init(2, skf.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, decoded to ciphertext and then decrypted to UTF-8.
            decryptedCache[key] = new String(des.doFinal(Base64.getDecoder().decode(stringTable[key])), StandardCharsets.UTF_8);
        }
        return decryptedCache[key];
    }

    private static void initStringTable() {
        try {
            cipherKey = 7009115114448147880L;
            long key = cipherKey;
            key ^= 0xa86f3ae38a99bc84L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] buf = new byte[8];
            buf[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                buf[i] = (byte)(key << i * 8 >>> 56);
            }
            des.init(2, skf.generateSecret(new DESKeySpec(buf)), new IvParameterSpec(new byte[8]));
            int literalIndex = 1;
            // literalIndex is 1, so the loop runs once with offset 0 and only case 0 writes slot
            // 0.
            for (int offset = 0; offset < literalIndex; ++offset) {
                switch (offset) {
                    case 0: {
                        stringTable[0] = StringDecoder7.E("", (byte)105, 69);
                        break;
                    }
                    case 1: {
                        stringTable[0] = StringDecoder7.E("", (byte)105, 69);
                        break;
                    }
                    case 2: {
                        stringTable[0] = StringDecoder7.F("", (byte)105, 70);
                        break;
                    }
                    case 4: {
                        stringTable[0] = StringDecoder7.A("", (byte)105, 65);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Passes any failure, including checked exceptions, out of the static initializer
            // unchanged.
            throw AbstractAuthGuard.rethrow(throwable);
        }
    }

    public AccountStore2 getSession() {
        return this.session;
    }

    @Override
    public boolean isDenied() {
        return denyFlag != 0;
    }

    @Override
    public boolean shouldCancel(CallSiteTable context, PlayerSession player, DataStore data) {
        AccountProfile2 profile = data.getAccountProfile();
        // Yields resultBitsA's low bit (true) only when the store allows the context, is enabled,
        // the profile is neither premium nor trusted or fallback mode is on, the player is not
        // blocked under the decrypted prefix joined with the store name, and the store does not
        // yet know the profile; otherwise it yields resultBitsB's low bit (false).
        return this.session.isAllowed(context) && this.session.isEnabled() && (!profile.isPremium() && !profile.isTrusted() || this.session.isFallback()) && !player.isBlocked(AbstractAuthGuard.decryptSite(siteKey, siteSeed) + this.session.getName()) && this.session.find(profile) == null ? (resultBitsA & 1) != 0 : (resultBitsB & 1) != 0;
    }

    /**
     * Package-private, so only classes in this package can create subclasses.
     */
    AbstractAuthGuard(PluginContext holder, AccountStore2 session, MessageKey listener) {
        this.holder = holder;
        this.session = session;
        this.listener = listener;
    }

    /**
     * The unchecked generic cast lets any Throwable escape without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(t) to satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Resolves a string through the lazily linked dynamic call site
    private static String decryptSite(int key, long seed) {
        // Cell 0 holds the linked call site, and it is linked on first use only.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // Invokes the bootstrap with a lookup, a name and the (int, long) String type,
                // which site checks against the returned target's type.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(AbstractAuthGuard.bootstrapHandle(), MethodHandles.lookup(), "", AbstractAuthGuard.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                // Caches the linkage error so every later call rethrows the same error instead of
                // retrying.
                callSiteCache = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which decryptType
            // provides.
            return (String)((CallSite)callSiteCache.get()).getTarget().invokeExact(key, seed);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle itself.
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AbstractAuthGuard.class, "", AbstractAuthGuard.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError before they are
                // cached.
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked value or the linkage error, set once per cell
    private static final class CallSiteCache {
        /**
         * Two cells: 0 for the call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // Only the first writer for a cell wins; reading the cell back makes racing threads
            // share one stored result.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A cached failure is thrown again on each access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // objectArray[2] is the requested MethodType, so a target with any other signature
                // is rejected.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters with a Lookup first, matching
                // bootstrap shape.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Runs the bootstrap and passes its result through an identity handle typed with
                // the class in objectArray[2], which converts it to that type.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // An existing LinkageError cause is reused as is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Falls back to IncompatibleClassChangeError; the checks that follow replace it for
            // access, missing-method and missing-field failures.
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original's cause when present, otherwise the reflective exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? (Throwable)reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow, so decryptSite can pass on checked exceptions from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
