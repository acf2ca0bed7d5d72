/*
 * Implements the login API for this plugin: `internal()` hands out a handler bound to this bridge,
 * and `requestLogin` validates its arguments and logs in a stored account. `getSpawnLocation`
 * always throws. Every message text these methods use comes from an encrypted string table. The
 * static initializer fills the table. Each text is decrypted once by `a()` on first use and kept
 * in `strCache`. The text helpers reach `a()` through call sites they build themselves, and
 * `CallSiteCache` keeps each built site, or its link failure, in a fixed slot.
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

public class LoginInternalBridge extends NLoginApiBase {
    
    /**
     * Field initializers run after `super(context)` returns, so the handler is given a bridge
     * whose base part is already built.
     */
    private final VelocityLoginHandler2 internalApi = new VelocityLoginHandler2(this);

    /**
     * The index and key constants below feed the text helpers. Call sites mask each index with `&`
     * and each key with `^` before use. The index picks a slot in both string arrays, and the key
     * becomes the DES key inside `a()`.
     */
    private static final int spawnIndex = (0 >>> 104) | (0 << -104);
    private static final long spawnKey = Long.reverse(3125288495349003304L);
    private static final int spawnIndexMask = ((-1 >>> 180) | (-1 << -180)) & ~0;
    private static final int reasonIndex = (32768 >>> 207) | (32768 << -207);
    private static final int reasonIndexMask = (-1 >>> 81) | (-1 << -81);
    private static final long reasonKey = Long.reverse(3125288495349003304L);
    private static final int identityIndex = ((4 >>> 97) | (4 << ~97 + 1)) & ~0;
    private static final long identityKey = Long.reverse(3125288495349003304L);
    private static final int typeHeadIndex = ((393216 >>> 81) | (393216 << -81)) & ~0;
    private static final long typeHeadKey = Long.reverse(4566440376107562024L);
    private static final long typeHeadKeyMask = Long.reverse(1441151880758558720L);
    private static final int typeMiddleIndex = (128 >>> 197) | (128 << ~197 + 1);
    private static final long typeMiddleKey = Long.reverse(4566440376107562024L);
    private static final long typeMiddleKeyMask = Long.reverse(1441151880758558720L);
    private static final int cacheSize = ((-1610612736 >>> 125) | (-1610612736 << ~125 + 1)) & ~0;
    private static final int encryptedCount = (20971520 >>> 86) | (20971520 << -86);
    /**
     * Written once at the start of `loadEncryptedStrings` and read only there to derive the
     * loader's key bits.
     */
    private static long baseKey;
    /**
     * Both arrays are addressed by the same index in `a()`. An index past either array's length
     * fails with `ArrayIndexOutOfBoundsException`, and a slot stays null in `strCache` until its
     * first decryption.
     */
    private static String[] strCache = new String[cacheSize];
    private static String[] strCrypted = new String[encryptedCount];

    static {
        // Running at class initialization guarantees `strCrypted` is filled before any helper can
        // reach `a()`.
        loadEncryptedStrings();
    }

    public @Nonnull nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }
    /**
     * Builds a DES decrypt cipher from `baseKey`, then fills `strCrypted`. Any failure is rethrown
     * unchanged, so class initialization itself fails.
     */
    private static void loadEncryptedStrings() {
        try {
            baseKey = 1454143296938113788L;
            long keyBits = baseKey ^ 0x40c33288f0a21572L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian into eight bytes: the top byte first, then each shift
            // by `i*8` followed by `>>> 56` isolates the next byte. For example,
            // `0x0102030405060708` becomes bytes 01 to 08.
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            // Mode 2 is `Cipher.DECRYPT_MODE`.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; ++step) {
                switch (step) {
                    case 0: {
                        // These five slots are the Base64 inputs that `a()` later decodes and
                        // decrypts.
                        strCrypted[0] = StringDecoder7.E("", (byte) 13, 69);
                        strCrypted[1] = StringDecoder7.F("", (byte) 13, 70);
                        strCrypted[2] = StringDecoder7.C("", (byte) 13, 67);
                        strCrypted[3] = StringDecoder7.D("", (byte) 13, 68);
                        strCrypted[4] = StringDecoder7.D("", (byte) 13, 68);
                        continue;
                    }
                    case 1: {
                        strCrypted[0] = StringDecoder7.A("", (byte) 13, 65);
                        strCrypted[1] = StringDecoder7.E("", (byte) 13, 69);
                        strCrypted[2] = StringDecoder7.B("", (byte) 13, 66);
                        strCrypted[3] = StringDecoder7.B("", (byte) 13, 66);
                        strCrypted[4] = StringDecoder7.D("", (byte) 13, 68);
                        continue;
                    }
                    case 2: {
                        strCrypted[0] = StringDecoder7.F("", (byte) 13, 70);
                        continue;
                    }
                    case 4: {
                        strCrypted[0] = StringDecoder7.A("", (byte) 13, 65);
                        continue;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            // Passes the throwable on as-is, checked or not, without wrapping it.
            throw rethrow(thrown);
        }
    }

    public LoginInternalBridge(PluginContext context) {
        super(context);
    }

    // Decrypts the string at the given index once and caches it; found by name through the call sites below.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is mixed with `0x28` and the same constant the loader uses, then
        // unpacked into DES key bytes exactly as in `loadEncryptedStrings`.
        long keyBits = key ^ 0x28L ^ 0x40c33288f0a21572L;
        // Only a call that finds the slot empty decrypts. Every later call for that index returns
        // the stored `String` without touching the cipher.
        if (LoginInternalBridge.strCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.F("", (byte) 125, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8.
            LoginInternalBridge.strCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginInternalBridge.strCrypted[index])), StandardCharsets.UTF_8);
        }
        return LoginInternalBridge.strCache[index];
    }

    /**
     * No spawn location is ever returned. The exception message is the table text at the masked
     * spawn index.
     */
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
        throw new UnsupportedOperationException(spawnLocationText(spawnIndex & spawnIndexMask, spawnKey));
    }

    // Bootstrap that binds a call site to the string decryption method.
    private static Object linkDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by the name built from the byte array and the type
        // parsed from a descriptor string. It adapts that method with `asType` to the type the
        // caller asked for and wraps it in a `MutableCallSite`. A lookup failure becomes a
        // `RuntimeException` whose message includes the site name and type.
        try {
            return new MutableCallSite(lookup.findStatic(LoginInternalBridge.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 71, 70), LoginInternalBridge.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 71, 67) + name + StringDecoder7.F("", (byte) 71, 70) + type.toString(), e);
        }
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object reason) {
        // `reason` is checked first, so when both arguments are null the reason message is the one
        // reported.
        if (reason == null) {
            throw new IllegalArgumentException(reasonCheckText(reasonIndex & reasonIndexMask, reasonKey));
        }
        if (identity == null) {
            throw new IllegalArgumentException(identityCheckText(identityIndex, identityKey));
        }
        // Only `PlayerIdentity` is accepted. The message joins a head text, the expected class
        // name, a middle text and the actual class name.
        if (!(identity instanceof PlayerIdentity)) {
            throw new IllegalArgumentException(identityTypeTextHead(typeHeadIndex, typeHeadKey ^ typeHeadKeyMask) + PlayerIdentity.class.getCanonicalName() + identityTypeTextMiddle(typeMiddleIndex, typeMiddleKey ^ typeMiddleKeyMask) + identity.getClass().getCanonicalName());
        }
        // If no account is stored for the id, the method returns without logging anyone in or
        // reporting anything.
        String id = getIdOf(identity);
        AccountData account = plugin.getAccounts().find(id);
        if (account != null) {
            // Login options are computed per account and handed to the login service's handler
            // together with the account.
            plugin.getLoginService().getHandler().login(account, plugin.getLoginOptions().forAccount(account));
        }
    }

    /**
     * The cast to the type variable is erased, so `thrown` leaves unchanged even if it is a
     * checked exception. The `RuntimeException` return type only lets callers write `throw
     * rethrow(...)`.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        throw (E) thrown;
    }

    /**
     * Cell 0 holds this helper's call site. The first call builds it by invoking the bootstrap
     * handle with a lookup, an empty name and the `(int,long)String` type. A `LinkageError` is
     * stored instead, so every later call rethrows that same error.
     */
    private static String spawnLocationText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(decryptBootstrap(), MethodHandles.lookup(), "", textSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` demands the exact static type `(int,long)String`, which is why both
            // the argument types and the `String` cast must match `textSiteType()`.
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle shared by all five text helpers. Reflective lookup
     * failures are first converted to the matching `LinkageError` so they can be stored and
     * rethrown like linkage failures.
     */
    private static MethodHandle decryptBootstrap() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginInternalBridge.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Matches the `(Lookup, String, MethodType)` shape of `linkDecrypt`, returning `Object`.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The `(int,long)String` shape of `a()`, used both to request the site and to check its
     * target.
     */
    private static MethodType textSiteType() {
        Class[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy-link-then-invoke pattern as `spawnLocationText`, using cell 2.
     */
    private static String reasonCheckText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(decryptBootstrap(), MethodHandles.lookup(), "", textSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String identityCheckText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(decryptBootstrap(), MethodHandles.lookup(), "", textSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String identityTypeTextHead(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(decryptBootstrap(), MethodHandles.lookup(), "", textSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String identityTypeTextMiddle(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(decryptBootstrap(), MethodHandles.lookup(), "", textSiteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable slot entry holding either a linked value or the `LinkageError` raised while
     * linking it.
     */
    private static final class CallSiteCache {
        /**
         * Six cells: 0 and 2 to 5 hold the text helpers' call sites, and 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * `compareAndSet` from null means the first stored entry wins. A thread that loses the
         * race gets the winner's entry, so all callers see one result per cell.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every call instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments and accepts only a `CallSite`.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // `arguments[2]` is the requested `MethodType`, and the site's target must have
                // exactly that type.
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A `LinkageError` cause is returned directly. Otherwise the exception type picks the
         * error: for example, a `NoSuchMethodException` with no cause becomes a
         * `NoSuchMethodError` with the same message, whose cause is that exception. Unmatched
         * types fall back to `IncompatibleClassChangeError`.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows unchanged by the same erased-cast trick as `rethrow`.
         */
        static <E extends Throwable> RuntimeException pass(Throwable thrown) throws E {
            throw (E)thrown;
        }
    }

}
