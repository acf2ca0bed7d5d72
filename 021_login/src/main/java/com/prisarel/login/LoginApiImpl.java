/*
 * Implements the login API for a Bukkit server on top of a shared Session core. requestLogin
 * checks its arguments, finds the player's session and sends a login through the dispatcher,
 * either right away or through the player's scheduler. getSpawnLocation reads a serialized
 * location from the storage backend and copies it into the API's location type. The error messages
 * and the storage key prefix are not stored as plain text. They are decrypted on first use from a
 * static table filled when the class loads, and each use site reaches the decryption method
 * through a call site that is linked once and then cached.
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

public class LoginApiImpl extends NLoginApiBase {

    /**
     * The Session passed here becomes the superclass's core, through which the methods reach
     * sessions, services, accounts and storage.
     */
    public LoginApiImpl(Session core) {
        super(core);
    }

    /**
     * Field initializers run after super(core) returns, so internalApi is still null while the
     * superclass constructor runs.
     */
    private final InternalApiImpl internalApi = new InternalApiImpl(this);

    @Override
    public boolean isAvailable() {
        // Picks the flag that matches the core's online mode and tests only its lowest bit.
        return core.isOnlineMode() ? (onlineAvailableFlag & 1) != 0 : (offlineAvailableFlag & 1) != 0;
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    public void requestLogin(Identity identity, Object pluginInstance) {
        if (pluginInstance == null) {
            // Each message comes from a decodeSite helper given a table index and a key, and
            // several keys are split into two fields that are XORed together here.
            throw new IllegalArgumentException(decodeSite0(stringIdx, pluginNullKeyA ^ pluginNullKeyB));
        }

        if (!(pluginInstance instanceof Plugin)) {
            throw new IllegalArgumentException(decodeSite1(pluginTypeIdx, pluginTypeKeyA ^ pluginTypeKeyB) + pluginInstance + decodeSite2(pluginSuffixIdx, pluginSuffixKey) + Plugin.class + decodeSite3(classSuffixIdx, classSuffixKeyA ^ classSuffixKeyB));
        }

        if (identity == null) {
            throw new IllegalArgumentException(decodeSite4(identityNullIdx, identityNullKeyA ^ identityNullKeyB));
        }

        if (!(identity instanceof LoginIdentity)) {
            throw new IllegalArgumentException(decodeSite5(identityTypeIdx, identityTypeKey) + LoginIdentity.class.getCanonicalName() + decodeSite6(identityMsgIdx, identityMsgKeyA ^ identityMsgKeyB) + identity.getClass().getCanonicalName());
        }

        // The session is looked up by the key derived from the identity, which is why the
        // LoginIdentity type check must pass first.
        String username = identityKey(identity);
        Player2 player = core.getSessions().getSession(username);
        // With no session for that key the request is dropped without an error.
        if (player == null) {
            return;
        }

        // The unique id is looked up when the runnable runs, not when it is created, so a
        // scheduled run sees the account state at that later time.
        Runnable runnable = () -> core.getServices().getDispatcher().sendLogin(player, core.getAccounts().getUniqueId(player));
        // The login is sent inline only on the server's primary thread and only when
        // ServerEnvironment.hasBukkitFlag() is false; in every other case it is wrapped in
        // SynchronizeWithServerThreadTask and queued on the player's scheduler.
        if (Bukkit.getServer().isPrimaryThread() && !ServerEnvironment.hasBukkitFlag()) {
            runnable.run();
        } else {
            player.getScheduler().schedule(new SynchronizeWithServerThreadTask(runnable));
        }
    }

    public Optional<Location> getSpawnLocation(SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(decodeSite7(spawnTypeIdx, spawnTypeKeyA ^ spawnTypeKeyB));
        }

        // The storage key is the decrypted prefix followed by the enum name in lower case;
        // Locale.ENGLISH keeps the lower-casing the same whatever the default locale is.
        String locStr = core.getStorage().getBackend().getValue(decodeSite8(spawnPathIdx, spawnPathKey) + spawnType.name().toLowerCase(Locale.ENGLISH));
        // A missing stored value is reported as an empty Optional rather than an error.
        if (locStr == null) {
            return Optional.empty();
        }

        org.bukkit.Location bukkitLoc = LocationSerializer.decode5(locStr);
        // Only the world name, the coordinates, the yaw and the pitch are copied into the API's
        // PlayerLocation.
        return Optional.of(new PlayerLocation(bukkitLoc.getWorld().getName(), bukkitLoc.getX(), bukkitLoc.getY(), bukkitLoc.getZ(), bukkitLoc.getYaw(), bukkitLoc.getPitch()));
    }


    /**
     * Each key is stored bit-reversed with Long.reverse; at each call site one field, or the XOR
     * of a pair, becomes the key argument for a().
     */
    private static long spawnPathKey = Long.reverse(7625579436937972856L);
    private static long spawnTypeKeyB = Long.reverse(-5332261958806667264L);
    private static long spawnTypeKeyA = Long.reverse(-2318368540296082312L);
    /**
     * The shift pair is a 32-bit rotate right, with Java taking the shift amount mod 32. For
     * example, 83 mod 32 is 19, and rotating 0x00080000 right by 19 gives 1.
     */
    private static int offlineAvailableFlag = 0x00080000 >>> 83 | 0x00080000 << -83;
    private static int onlineAvailableFlag = 0x00000000 >>> 13 | 0x00000000 << -13;
    /**
     * Integer.reverse mirrors the bits, so 0x40000000 becomes 2. Worked out the same way, the nine
     * index fields come to 0 through 8, each used once.
     */
    private static int stringIdx = Integer.reverse(0x40000000);
    /**
     * Reversing 0x90000000 gives 9, one slot for each table index.
     */
    private static int encodedStringCount = Integer.reverse(0x90000000);
    private static int identityTypeIdx = 0x07000000 >>> 184 | 0x07000000 << -184;
    private static int pluginTypeIdx = Integer.reverse(0xc0000000);
    private static int classSuffixIdx = 0x00014000 >>> 14 | 0x00014000 << -14;
    private static long classSuffixKeyA = Long.reverse(-2318368540296082312L);
    private static long pluginSuffixKey = Long.reverse(7625579436937972856L);
    private static int spawnPathIdx = 0x00000008 >>> 3 | 0x00000008 << -3;
    /**
     * Set inside initStrings rather than here, so its value is in place before the decryption key
     * is built from it.
     */
    private static long seedKey;
    private static long identityTypeKey = Long.reverse(7625579436937972856L);
    private static int spawnTypeIdx = 0x00000000 >>> 105 | 0x00000000 << -105;
    private static long classSuffixKeyB = Long.reverse(-5332261958806667264L);
    private static long pluginTypeKeyB = Long.reverse(-5332261958806667264L);
    private static long pluginTypeKeyA = Long.reverse(-2318368540296082312L);
    private static long pluginNullKeyA = Long.reverse(-2318368540296082312L);
    private static long pluginNullKeyB = Long.reverse(-5332261958806667264L);
    private static int identityNullIdx = Integer.reverse(0x60000000);
    private static long identityMsgKeyB = Long.reverse(-5332261958806667264L);
    private static int identityMsgIdx = Integer.reverse(0x10000000);
    private static long identityNullKeyA = Long.reverse(-2318368540296082312L);
    private static int pluginSuffixIdx = 0x00200000 >>> 19 | 0x00200000 << -19;
    private static long identityMsgKeyA = Long.reverse(-2318368540296082312L);
    private static int decodedStringCount = Integer.reverse(0x90000000);
    private static long identityNullKeyB = Long.reverse(-5332261958806667264L);
    /**
     * Both arrays are sized from counts declared above them, and static initializers run in
     * textual order, so the counts are already 9 when the arrays are allocated.
     */
    private static String[] decodedStrings = new String[decodedStringCount];
    private static String[] encodedStrings = new String[encodedStringCount];

    static {
        // Runs after every static field above has its value. Anything thrown here makes class
        // initialization fail, so the class becomes unusable.
        initStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key0 = key;
        long key1 = 0x6dL;
        long key2 = 0x400f0ada054124d8L;
        // The per-string key is the caller's key XORed with two fixed constants. initStrings XORs
        // seedKey with the same large constant.
        long decryptionKey = key0 ^ key1 ^ key2;
        // Each slot is decrypted at most once in normal use, and later calls return the cached
        // string.
        if (decodedStrings[idx] == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to create the cipher or the key factory is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.E("", (byte)46, 69));
            }

            byte[] ivBytes = new byte[8];
            ivBytes[0] = (byte) (decryptionKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes the bytes of the 64-bit key in big-endian order. For i = 1, the left shift
                // by 8 followed by the unsigned shift by 56 leaves bits 55 to 48.
                ivBytes[i] = (byte) ((decryptionKey << i * 8) >>> 56);
            }

            // Those eight bytes are used as a DES key, while the IV is always eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(ivBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8 before it is cached
            // in decodedStrings.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            seedKey = 2175357990448778235L;
            long key = seedKey ^ 0x400f0ada054124d8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int flow = 0; flow < passes; flow++) {
                switch (flow) {
                    case 0 : {
                        // Slots 0 to 8 are filled here, and each slot is later read through a() by
                        // the decodeSite call that passes that index.
                        encodedStrings[0] = StringDecoder7.B("", (byte)55, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte)55, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte)55, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte)55, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte)55, 70);
                        encodedStrings[5] = StringDecoder7.E("", (byte)55, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte)55, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte)55, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte)55, 65);
                        break;
                    }
                    case 1 : {
                        encodedStrings[0] = StringDecoder7.D("", (byte)55, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte)55, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte)55, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte)55, 67);
                        encodedStrings[4] = StringDecoder7.C("", (byte)55, 67);
                        encodedStrings[5] = StringDecoder7.B("", (byte)55, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte)55, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte)55, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte)55, 67);
                        break;
                    }
                    case 2 : {
                        encodedStrings[0] = StringDecoder7.A("", (byte)55, 65);
                        break;
                    }
                    case 4 : {
                        encodedStrings[0] = StringDecoder7.E("", (byte)55, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as-is, so class initialization fails with
            // the original cause.
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is never checked, which lets a checked throwable escape
        // a method that does not declare it.
        throw (T) thrown;
    }

    // Lazily links and caches the call sites and handles used by the decodeSite methods.
    private final static class CallSiteLinkage {
        /**
         * Cell 1 caches the bootstrap handle, and cells 0 and 2 to 9 cache the call sites for
         * decodeSite0 to decodeSite8.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept, and every caller then reads back that
            // same winner, so threads racing to link end up sharing one result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A linkage failure is cached as well, so later calls rethrow the same error instead
            // of trying to link again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, the name and the expected MethodType, in the order
                // the bootstrap signature requires.
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The check that the target's type equals the requested MethodType is what allows
                // the callers' invokeExact on (int, long)String to succeed.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through unchanged, while any other throwable is wrapped in a
                // BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // If the cause is already a LinkageError it is returned directly. Otherwise the
            // exception is mapped to the matching error class, and IncompatibleClassChangeError is
            // used when none of the three types match.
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
            // The new error's cause is the original cause when there is one, and the exception
            // itself when there is not.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Works the same way as rethrow, letting a caught Throwable leave a method that
            // declares none.
            throw (T) thrown;
        }
    }

    private static String decodeSite0(int idx, long key) {
        // On first use it links through the bootstrap handle and caches the call site, or the
        // LinkageError, in cell 0. It then calls the site's target with the index and key.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, including a()'s checked crypto exceptions, propagates
            // without being wrapped.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle decodeHandle() {
        // The bootstrap handle is found with findStatic on this class using bootstrapType(), and
        // the handle or the failure is cached in cell 1.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginApiImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError before they
                // are cached.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Builds (Lookup, String, MethodType)Object, the signature of the bootstrap method below.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        // Builds (int, long)String, the exact type every decodeSite target must have.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int idx, long key) {
        // Same steps as decodeSite0, cached in cell 2; it supplies the first part of the
        // wrong-plugin-type message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(int idx, long key) {
        // Same steps, cached in cell 3; it supplies the text placed after the plugin object in
        // that message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(int idx, long key) {
        // Same steps, cached in cell 4; it supplies the text placed after Plugin.class in that
        // message.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(int idx, long key) {
        // Same steps, cached in cell 5; it supplies the message for a null identity.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(int idx, long key) {
        // Same steps, cached in cell 6; it supplies the text placed before the LoginIdentity class
        // name.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(int idx, long key) {
        // Same steps, cached in cell 7; it supplies the text placed before the identity's actual
        // class name.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite7(int idx, long key) {
        // Same steps, cached in cell 8; it supplies the message for a null spawn type.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite8(int idx, long key) {
        // Same steps, cached in cell 9; it supplies the storage key prefix used in
        // getSpawnLocation.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(decodeHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(idx, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The static method it finds is adapted with asType to the requested type and wrapped
            // in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LoginApiImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)94, 66), LoginApiImpl.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any failure is rethrown as a RuntimeException whose message includes the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte)94, 65) + name + StringDecoder7.B("", (byte)94, 66) + type.toString(), ex);
        }
    }

}
