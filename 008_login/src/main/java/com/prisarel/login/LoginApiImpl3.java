/*
 * Implements the public login API on top of the plugin: an availability check, spawn-location
 * lookup from the locations config, and login requests for an identity, which always run on the
 * server's primary thread. The message texts and the config key prefix come from the
 * decryptMessageN helpers, each bound lazily to its own call site. Each call site targets the
 * static method a, which Base64-decodes an entry of encryptedStrings, decrypts it with a key built
 * through DESKeySpec, and caches the text in decryptedStrings under the same index. The static
 * initializer must finish first: it sets the indexes and keys, sizes both arrays and fills
 * encryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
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

public class LoginApiImpl3 extends BaseNLoginAPI {

    /**
     * Index, mask and flag values are all computed in the static block, except offlineFlags, which
     * has its own initializer. Shifts on an int use only the low five bits of the distance, so 16
     * >>> 228 | 16 << -228 rotates 16 right by 4 and gives 1.
     */
    private static int msg0Index, msg1Index, msg2Index, msg3Index, msg4Index, msg5Index, msg5Mask, msg6Index, msg6Mask, msg7Index,
            msg7Mask, msg8Index, onlineFlags, offlineFlags = 16 >>> 228 | 16 << -228, asyncFlag, decryptedStringCount, encryptedStringCount;
    /**
     * These keys are passed to the decryptMessageN helpers alongside the matching index and end up
     * in a as its key argument. Message 0 is the only one whose key is the XOR of two fields.
     */
    private static long msg0KeyA, msg0KeyB, msg1Key, msg2Key, msg3Key, msg4Key, msg5Key, msg6Key, msg7Key, msg8Key, initKey;
    /**
     * The cache of decoded texts, indexed the same way as encryptedStrings. A null slot means that
     * entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * One wrapper is created per API object and handed out unchanged by internal().
     */
    private final InternalApiImpl internalApi;

    static {
        // This is zero rotated by any distance, so it stays 0 and isAvailable returns false
        // whenever isEnabled5() is false.
        onlineFlags = (0 >>> 181 | 0 << -181) & ~0;
        msg0Index = 0 >>> 190 | 0 << ~190 + 1;
        msg0KeyA = Long.reverse(-298197123237526551L);
        msg0KeyB = Long.reverse(6773413839565225984L);
        // This rotation works the same way: 133 & 31 is 5, so 32 rotated right by 5 gives index 1.
        // Index 4 below works likewise: 110 & 31 is 14, and 65536 becomes 4.
        msg1Index = 32 >>> 133 | 32 << -133;
        msg1Key = Long.reverse(-6495150210499329047L);
        // Integer.reverse mirrors the bit order. Bit 30 becomes bit 1, so the index is 2; for the
        // next index, bits 31 and 30 become bits 0 and 1, giving 3.
        msg2Index = Integer.reverse(1073741824);
        msg2Key = Long.reverse(-6495150210499329047L);
        msg3Index = Integer.reverse(-1073741824);
        msg3Key = Long.reverse(-6495150210499329047L);
        msg4Index = 65536 >>> 110 | 65536 << -110;
        msg4Key = Long.reverse(-6495150210499329047L);
        msg5Index = (40960 >>> 205 | 40960 << -205) & ~0;
        // Reversing -1 (all bits set) gives -1, so msg5Index & msg5Mask keeps the index unchanged:
        // 40960 rotated right by 13 is 5, and 5 & -1 is 5. The same holds for the masks of
        // messages 6 and 7.
        msg5Mask = Integer.reverse(-1);
        msg5Key = Long.reverse(-6495150210499329047L);
        msg6Index = (12582912 >>> 149 | 12582912 << ~149 + 1) & ~0;
        msg6Mask = (-1 >>> 149 | -1 << -149) & ~0;
        msg6Key = Long.reverse(-6495150210499329047L);
        msg7Index = Integer.reverse(-536870912);
        msg7Mask = (-1 >>> 114 | -1 << ~114 + 1) & ~0;
        msg7Key = Long.reverse(-6495150210499329047L);
        msg8Index = (64 >>> 67 | 64 << ~67 + 1) & ~0;
        msg8Key = Long.reverse(-6495150210499329047L);
        asyncFlag = Integer.reverse(0);
        // Bits 31 and 28 reverse to bits 0 and 3, so both counts are 9. That covers indexes 0 to 8
        // used by the nine messages.
        decryptedStringCount = Integer.reverse(-1879048192);
        encryptedStringCount = Integer.reverse(-1879048192);
        // The arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings and a reads both of them.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
    }

    public LoginApiImpl3(LoginPlugin plugin) {
        super(plugin);
        internalApi = new InternalApiImpl(this);
    }

    @Override
    public boolean isAvailable() {
        // Only bit 0 of the flag word chosen by isEnabled5() decides the result: offlineFlags is 1
        // (true) and onlineFlags is 0 (false).
        return plugin.isEnabled5() ? (offlineFlags & 1) != 0 : (onlineFlags & 1) != 0;
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    public Optional<Location> getSpawnLocation(SpawnType spawnType) {
        // A null type is rejected before it can be dereferenced by name() below.
        if (spawnType == null) {
            throw new IllegalArgumentException(decryptMessage0(msg0Index, msg0KeyA ^ msg0KeyB));
        }

        // The key is the decrypted prefix followed by the enum name in lower case. Locale.ENGLISH
        // keeps that lowercasing the same whatever the server's default locale is.
        String locationStr = plugin.getConfigs().getLocationsConfig().getString(decryptMessage1(msg1Index, msg1Key) + spawnType.name().toLowerCase(Locale.ENGLISH));
        // A missing entry gives an empty Optional rather than an exception.
        if (locationStr == null) {
            return Optional.empty();
        }

        // The stored text is parsed back into a Bukkit location, then copied field by field into
        // the API's own WorldLocation, carrying the world by name.
        org.bukkit.Location loc = LocationCodec.decodeLocation(locationStr);
        return Optional.of(new WorldLocation(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch()));
    }

    public void requestLogin(Identity identity, Object plugin) {
        // The owning plugin must be a non-null Bukkit Plugin. The error text for a wrong type
        // includes the object given and the expected class.
        if (plugin == null) {
            throw new IllegalArgumentException(decryptMessage2(msg2Index, msg2Key));
        }

        if (!(plugin instanceof Plugin)) {
            throw new IllegalArgumentException(decryptMessage3(msg3Index, msg3Key) + plugin + decryptMessage4(msg4Index, msg4Key) +
                    Plugin.class + decryptMessage5(msg5Index & msg5Mask, msg5Key));
        }

        // The identity must extend BaseNamedValue, because decodeIdentity only accepts that kind.
        // The message names both the expected class and the class actually passed.
        if (identity == null) {
            throw new IllegalArgumentException(decryptMessage6(msg6Index & msg6Mask, msg6Key));
        }

        if (!(identity instanceof BaseNamedValue)) {
            throw new IllegalArgumentException(decryptMessage7(msg7Index & msg7Mask, msg7Key) +
                    BaseNamedValue.class.getCanonicalName() + decryptMessage8(msg8Index, msg8Key) +
                    identity.getClass().getCanonicalName());
        }

        // The name is resolved here, on the calling thread, so the task below captures only a
        // String.
        String name = decodeIdentity(identity);
        // The session is looked up when the task runs, not now. If the player has no session by
        // then, nothing happens.
        Runnable syncTask = () -> {
            LoginSession3 session = this.plugin.getSessionManager().getSession(name);
            if (session != null) {
                this.plugin.getAuthManager().getLoginHandler().start(session, this.plugin.getLoginContexts().create(session));
            }
        };

        // Session and login handling must run on the primary thread. Callers already on it run the
        // task directly; others hand it to the scheduler wrapped in
        // SynchronizeWithServerThreadTask. asyncFlag is 0, so false is passed.
        if (Bukkit.getServer().isPrimaryThread()) {
            syncTask.run();
        } else {
            this.plugin.getScheduler().run(asyncFlag != 0, new SynchronizeWithServerThreadTask(syncTask));
        }
    }

    /**
     * Fills encryptedStrings once during class initialization. Any failure is rethrown unchecked,
     * which aborts initialization of the class.
     */
    private static void initEncryptedStrings() {
        try {
            initKey = -7511364005745050657L;
            // The same constant is XORed in again by a, along with 0x7a and the caller's key.
            long key = initKey ^ 0xe0ec5eb9ac094942L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // spread the 64-bit key over the 8 DES key bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by 8·i moves byte i to the top, and >>> 56 brings it down. For i =
                // 1 this yields bits 55 to 48 of the key.
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the block length of DES.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With entries fixed at 1, the loop runs only for index 0, so case 0 is the one that
            // assigns all nine slots.
            int entries = 1;
            for (int index = 0; index < entries; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 55, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 55, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 55, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 55, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 55, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 55, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 55, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 55, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 55, 69);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 55, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 55, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 55, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 55, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 55, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 55, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 55, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 55, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // lethrow lets a checked Throwable escape a static initializer, which cannot declare
            // throws.
            throw lethrow(e);
        }
    }

    // looked up by name from the call site bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is never used unmodified: it is XORed with 0x7a and with the same constant that
        // initEncryptedStrings applies to initKey.
        long derivedKey = key ^ 0x7aL ^ 0xe0ec5eb9ac094942L;
        // Each index is decrypted at most once per caching, and later calls return the stored
        // text. The array is not locked, so two threads can both decrypt the same entry before
        // either stores it.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 112, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, and the
            // plaintext is read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // bootstrap for the decrypting call sites: binds them to the static method named "a"
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle found for a is adapted with asType to the exact type the caller asked
            // for. A mismatch there fails here, not at the first invocation.
            return new MutableCallSite(lookup.findStatic(LoginApiImpl3.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 31, 70),
                            LoginApiImpl3.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 31, 68) + name + StringDecoder7.C("", (byte) 31, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Generic rethrow: the cast to T is unchecked, so any Throwable leaves without a throws
     * clause. Declaring RuntimeException as the return type lets callers write throw lethrow(e).
     */
    private static <T extends Throwable> RuntimeException lethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptMessage0(int index, long key) {
        // Cell 0 holds this message's call site; cell 1 holds the shared bootstrap handle.
        // Messages 1 to 8 use cells 2 to 9.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is stored as well, so later calls rethrow the same LinkageError
                // and do not retry the bootstrap.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match decryptType exactly, (int, long)
            // returning String. That is why the result is cast to String right at the call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any Throwable from the target, including checked crypto exceptions from a, passes
            // through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is shared by every decryptMessageN helper. It is resolved once and
     * cached in cell 1, along with any lookup failure.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginApiImpl3.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError, so every cached
                // failure has the same type.
                linked = Linkage.keep(1, null, Linkage.getLinkageError(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter order that Linkage.site passes
     * to the bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptMessage1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptMessage2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptMessage3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptMessage4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptMessage5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptMessage6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptMessage7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptMessage8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, one cell per site
    private static final class Linkage {
        /**
         * Ten slots, one per cached item: cell 0 and cells 2 to 9 for the nine message call sites,
         * and cell 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        /**
         * Exactly one of value and error is meaningful: a successful link keeps a null error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first thread install a cell. The re-read returns that
            // winner, so racing threads all use the same call site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached link failure is rethrown on every use of the cell.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals arguments[2], the
                // requested MethodType, because invokeExact in the callers relies on that exact
                // type.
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

        static LinkageError getLinkageError(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is. Otherwise a default
            // IncompatibleClassChangeError is replaced by a more specific subtype when the
            // exception type matches one.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as lethrow, used by the call-site helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
