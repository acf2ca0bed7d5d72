/*
 * Implements the login API on Bukkit. requestLogin checks its arguments, finds the named user and
 * forces a login, either at once on the primary thread or through that user's scheduler.
 * getSpawnLocation reads a saved spawn string from config and copies it into a SimpleLocation.
 * Argument-error messages are not literals: each comes from a helper that lazily links a
 * MutableCallSite, through a bootstrap method, to the static method a. That method decrypts a
 * Base64 entry of encodedStrings with a key built through DESKeySpec and caches the text in
 * decodedStrings. The static initializer must size both arrays and run init before any message
 * helper is called, because a reads the slots that init fills.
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
 * Each instance owns one InternalApi, while all string-decoding state is static and so is shared
 * by every instance.
 */
public class LoginServiceImpl extends AbstractNLoginApi {

    /**
     * Built once per service with this as its argument, so internal() hands every caller the same
     * object.
     */
    private final InternalApi internalApi = new InternalApi(this);

    public LoginServiceImpl(AuthContext authContext) {
        super(authContext);
    }

    @Override
    public void requestLogin(@Nonnull Identity identity, @Nonnull Object source) {
        // The checks run in a fixed order, source before identity, so a call with both arguments
        // wrong reports only the source problem. Each message is built only when its check fails,
        // so decoding costs nothing on the normal path.
        if (source == null) {
            throw new IllegalArgumentException(nullSourceMessage(nullSourceIndex, nullSourceKey ^ nullSourceKeyMask));
        }
        if (!(source instanceof Plugin)) {
            // The message is three decoded parts with the offending object and the Plugin class
            // spliced between them. Each index is ANDed with a mask equal to -1, so the index
            // passes through unchanged; for example, 2 stays 2.
            throw new IllegalArgumentException(pluginPrefixMessage(pluginPrefixIndex & pluginPrefixMask, pluginPrefixKey) + source
                    + pluginInfixMessage(pluginInfixIndex & pluginInfixMask, pluginInfixKey) + Plugin.class
                    + pluginSuffixMessage(pluginSuffixIndex & pluginSuffixMask, pluginSuffixKey));
        }
        if (identity == null) {
            throw new IllegalArgumentException(nullIdentityMessage(nullIdentityIndex, nullIdentityKey));
        }
        // The concrete LoginIdentity type is required before resolveName receives the identity,
        // and the message names both the expected and the actual canonical class.
        if (!(identity instanceof LoginIdentity)) {
            throw new IllegalArgumentException(identityPrefixMessage(identityPrefixIndex & identityPrefixMask, identityPrefixKey)
                    + LoginIdentity.class.getCanonicalName() + identityInfixMessage(identityInfixIndex, identityInfixKey ^ identityInfixKeyMask)
                    + identity.getClass().getCanonicalName());
        }
        String name = resolveName(identity);
        LoginUser user = plugin.getUserManager().getUser(name);
        // An unknown user is not an error: the call returns quietly and logs no one in.
        if (user == null) {
            return;
        }
        // The session is fetched inside the lambda, so on the deferred path it is read when the
        // task runs, not when it is built.
        Runnable task = () -> plugin.getLoginServices().getLoginProcessor().forceLogin(user, plugin.getSessionManager().getSession(user));
        // The task runs inline only when already on the server's primary thread and BukkitCompat
        // does not demand scheduling. Any other case, such as a call from another thread, hands it
        // to the user's own scheduler wrapped in SynchronizeWithServerThreadTask.
        if (Bukkit.getServer().isPrimaryThread() && !BukkitCompat.forceScheduling()) {
            task.run();
        } else {
            user.getScheduler().execute(new SynchronizeWithServerThreadTask(task));
        }
    }

    @Override
    public Optional<Location> getSpawnLocation(@Nonnull SpawnType spawnType) {
        // Null is rejected explicitly even though the parameter is @Nonnull, because that
        // annotation is not enforced at run time.
        if (spawnType == null) {
            throw new IllegalArgumentException(nullSpawnTypeMessage(nullSpawnTypeIndex, nullSpawnTypeKey));
        }
        SpawnResolver spawnSetting = SpawnResolver.of(spawnType);
        // SpawnResolver maps the enum to a config path, and the string stored at that path is
        // turned back into a Bukkit Location by LocationCodec.
        org.bukkit.Location l = LocationCodec.decode(plugin.getConfigManager().getData().getString(spawnSetting.getPath()));
        // A null result from decode yields an empty Optional. Otherwise the world name,
        // coordinates, yaw and pitch are copied into a SimpleLocation, so callers get the API type
        // rather than the Bukkit one.
        return l == null ? Optional.empty() : Optional.of(new SimpleLocation(l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch()));
    }

    @Nonnull
    @Override
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    // Encrypted string decryptor
    private static String[] encodedStrings;
    /**
     * Cache parallel to encodedStrings: a slot stays null until a decodes it, and from then on the
     * same String is returned.
     */
    private static String[] decodedStrings;
    /**
     * Set in init, which derives its cipher key from this value by XOR with the same constant that
     * a also uses.
     */
    private static long cipherKey;
    /**
     * Both counts work out to 8, because Integer.reverse moves bit 28 of 268435456 to bit 3; this
     * bounds the valid string indices to 0..7.
     */
    private static int encodedCount;
    private static int decodedCount;

    // Index and key arguments of the encrypted argument messages
    private static int nullSourceIndex;
    /**
     * Used only as nullSourceKey ^ nullSourceKeyMask, so a receives that XOR and never either
     * field alone.
     */
    private static long nullSourceKey;
    private static long nullSourceKeyMask;
    private static int pluginPrefixIndex;
    private static int pluginPrefixMask;
    private static long pluginPrefixKey;
    private static int pluginInfixIndex;
    private static int pluginInfixMask;
    private static long pluginInfixKey;
    private static int pluginSuffixIndex;
    private static int pluginSuffixMask;
    private static long pluginSuffixKey;
    private static int nullIdentityIndex;
    private static long nullIdentityKey;
    private static int identityPrefixIndex;
    private static int identityPrefixMask;
    private static long identityPrefixKey;
    private static int identityInfixIndex;
    /**
     * Like nullSourceKey, this reaches a only after being XORed with its mask.
     */
    private static long identityInfixKey;
    private static long identityInfixKeyMask;
    /**
     * Worked through: 0 rotated by any distance is 0, and & ~0 keeps every bit, so the spawn-type
     * message reads string slot 0.
     */
    private static int nullSpawnTypeIndex = (0 >>> 193 | 0 << ~193 + 1) & ~0;
    private static long nullSpawnTypeKey;

    static {
        // The order between key fields does not matter, but the counts must be set before the
        // arrays are allocated, and the arrays before init runs, because init writes into
        // encodedStrings.
        nullSpawnTypeKey = Long.reverse(-4183133936632843987L);
        // Integer.reverse moves bit 31 to bit 0, so this index is 1. In the same way, 1073741824
        // gives 2, -1073741824 gives 3 and 536870912 gives 4 below.
        nullSourceIndex = Integer.reverse(Integer.MIN_VALUE);
        nullSourceKey = Long.reverse(-8218359202756808403L);
        nullSourceKeyMask = Long.reverse(5188146770730811392L);
        pluginPrefixIndex = Integer.reverse(1073741824);
        // Rotating -1 by any amount leaves -1, so this mask keeps every bit. The other masks built
        // this way, and Integer.reverse(-1), also equal -1.
        pluginPrefixMask = (-1 >>> 248 | -1 << -248) & ~0;
        pluginPrefixKey = Long.reverse(-4183133936632843987L);
        pluginInfixIndex = Integer.reverse(-1073741824);
        pluginInfixMask = -1 >>> 104 | -1 << ~104 + 1;
        pluginInfixKey = Long.reverse(-4183133936632843987L);
        pluginSuffixIndex = Integer.reverse(536870912);
        pluginSuffixMask = Integer.reverse(-1);
        pluginSuffixKey = Long.reverse(-4183133936632843987L);
        // Shift distances are taken mod 32: 1280 >>> 8 is 5 and 1280 << 24 overflows to 0, so the
        // index is 5.
        nullIdentityIndex = 1280 >>> 200 | 1280 << -200;
        nullIdentityKey = Long.reverse(-4183133936632843987L);
        // Likewise 12288 >>> 11 is 6 and 12288 << 21 drops to 0, giving 6.
        identityPrefixIndex = (12288 >>> 75 | 12288 << -75) & ~0;
        identityPrefixMask = (-1 >>> 252 | -1 << -252) & ~0;
        identityPrefixKey = Long.reverse(-4183133936632843987L);
        // 0x80000003 >>> 31 is 1 and << 1 is 6, so the result is 7. Together the eight message
        // indices cover slots 0 to 7 with no repeats.
        identityInfixIndex = (-2147483645 >>> 223 | -2147483645 << -223) & ~0;
        identityInfixKey = Long.reverse(-8218359202756808403L);
        identityInfixKeyMask = Long.reverse(5188146770730811392L);
        decodedCount = Integer.reverse(268435456);
        encodedCount = Integer.reverse(268435456);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // If init throws, the static initializer fails and the class cannot be initialized.
        init();
    }

    /**
     * Decrypt a specific encoded string using the DES key
     */
    private static String a(int index, long stringKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed from the call site is XORed with two constants to give the 64-bit key
        // material.
        long key = stringKey ^ 0x12L ^ 0x8b3b9b29b4feacc0L;
        // Decryption happens only on the first request for a slot; later calls go straight to the
        // cached result.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance("");
                secretKeyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("", (byte) 117, 65));
            }
            // The long is split big-endian: byte 0 is bits 63..56, and byte i is the top byte
            // after shifting left by 8*i. For example, 0x0102030405060708 becomes 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            // The Cipher is a local, so each first-time decode initializes its own instance.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The input is Base64-decoded before decryption, and the plaintext bytes are read as
            // UTF-8. An index outside 0..7 has already thrown ArrayIndexOutOfBoundsException at
            // the cache check.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap that links each message call site to the decryptor "a"
    private static Object createCallSite(final MethodHandles.Lookup caller, final String dynMethodName, final MethodType dynMethodType) {
        try {
            // The found method is adapted with asType to the type the call site was requested
            // with, so its target matches decryptType and passes the type check in
            // CallSiteLinker.site.
            return new MutableCallSite(caller.findStatic(LoginServiceImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.E("", (byte) 67, 69), LoginServiceImpl.class.getClassLoader()))
                    .asType(dynMethodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type
            // appended, to help locate the call site that failed.
            throw new RuntimeException(StringDecoder7.F("", (byte) 67, 70) + dynMethodName + StringDecoder7.C("", (byte) 67, 67) + dynMethodType.toString(), e);
        }
    }

    private static void init() {
        try {
            cipherKey = -5436837812783460431L;
            // Derived in the same way as the key in a, and split into bytes by the same loop.
            long key = cipherKey ^ 0x8b3b9b29b4feacc0L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With i only 0, case 0 fills slots 0 to 7, one for each message index.
            for (int i = 0; i < 1; i++) {
                switch (i | 0) {
                    case 0: {
                        encodedStrings[0 | 0] = StringDecoder7.C("", (byte) 105, 67);
                        encodedStrings[1 | 0] = StringDecoder7.A("", (byte) 105, 65);
                        encodedStrings[2 | 0] = StringDecoder7.A("", (byte) 105, 65);
                        encodedStrings[3 | 0] = StringDecoder7.B("", (byte) 105, 66);
                        encodedStrings[4 | 0] = StringDecoder7.E("", (byte) 105, 69);
                        encodedStrings[5 | 0] = StringDecoder7.B("", (byte) 105, 66);
                        encodedStrings[6 | 0] = StringDecoder7.C("", (byte) 105, 67);
                        encodedStrings[7 | 0] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0 | 0] = StringDecoder7.D("", (byte) 105, 68);
                        encodedStrings[1 | 0] = StringDecoder7.F("", (byte) 105, 70);
                        encodedStrings[2 | 0] = StringDecoder7.C("", (byte) 105, 67);
                        encodedStrings[3 | 0] = StringDecoder7.E("", (byte) 105, 69);
                        encodedStrings[4 | 0] = StringDecoder7.C("", (byte) 105, 67);
                        encodedStrings[5 | 0] = StringDecoder7.B("", (byte) 105, 66);
                        encodedStrings[6 | 0] = StringDecoder7.B("", (byte) 105, 66);
                        encodedStrings[7 | 0] = StringDecoder7.B("", (byte) 105, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0 | 0] = StringDecoder7.B("", (byte) 105, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0 | 0] = StringDecoder7.E("", (byte) 105, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves through rethrow without wrapping and aborts
            // the static initializer.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable is thrown as it is. The declared
     * RuntimeException return type lets callers write throw rethrow(t), though no value is ever
     * returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String nullSourceMessage(int offset, long key) { try {
        // Call-site slots are fixed per helper: 0 here, 1 for the bootstrap handle, and 2 to 8 for
        // the other messages.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // First use links a site through the bootstrap. If two threads race, keep lets
                // only the first result land, and both then use that result.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A linkage failure is cached too, so later calls rethrow the same error instead
                // of retrying.
                callSiteLinker = CallSiteLinker.keep(0, null, e);
            }
        }
        // invokeExact needs the exact shape (int, long) to String, which is why the call is cast
        // to String and passes an int and a long.
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Resolves a static method of this class with the bootstrapType signature and caches the
     * handle or the failure in slot 1. Reflective exceptions are converted to matching
     * LinkageErrors first.
     */
    private static MethodHandle bootstrapHandle() { CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
    if (callSiteLinker == null) {
        try {
            callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginServiceImpl.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
        } catch (LinkageError e) {
            callSiteLinker = CallSiteLinker.keep(1, null, e);
        }
    }
    return (MethodHandle) callSiteLinker.get(); }

    /**
     * The shape is (Lookup, String, MethodType) to Object, the same signature createCallSite has.
     */
    private static MethodType bootstrapType() { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, parameters); }

    /**
     * The shape is (int, long) to String, matching a's parameters and every message helper.
     */
    private static MethodType decryptType() { Class<?>[] parameters = { int.class, long.class }; return MethodType.methodType(String.class, parameters); }

    /**
     * Same pattern as nullSourceMessage, using slot 2.
     */
    private static String pluginPrefixMessage(int offset, long key) { try {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(2, null, e);
            }
        }
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Same pattern, slot 3.
     */
    private static String pluginInfixMessage(int offset, long key) { try {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(3, null, e);
            }
        }
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Same pattern, slot 4.
     */
    private static String pluginSuffixMessage(int offset, long key) { try {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(4, null, e);
            }
        }
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Same pattern, slot 5.
     */
    private static String nullIdentityMessage(int offset, long key) { try {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(5, null, e);
            }
        }
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Same pattern, slot 6.
     */
    private static String identityPrefixMessage(int offset, long key) { try {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(6, null, e);
            }
        }
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Same pattern, slot 7.
     */
    private static String identityInfixMessage(int offset, long key) { try {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(7, null, e);
            }
        }
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Same pattern, slot 8, the last of the nine cells.
     */
    private static String nullSpawnTypeMessage(int offset, long key) { try {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                callSiteLinker = CallSiteLinker.keep(8, null, e);
            }
        }
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(offset, key);
    } catch (Throwable t) {
        throw CallSiteLinker.pass(t);
    } }

    /**
     * Holds either a linked value or the LinkageError that stopped linking. There is one per slot
     * of cells: one per message helper plus the bootstrap handle.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first stored result wins, and reading back returns
            // that winner, which may not be the object just built.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown every time the slot is read.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from args[2], the requested MethodType.
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                // Errors pass through unchanged. Anything else is wrapped in BootstrapMethodError,
                // a LinkageError, so the callers' LinkageError handlers cache it.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError underneath is returned as it is.
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();

            // Starts from IncompatibleClassChangeError and narrows by exception type. A type
            // matching none of the checks keeps the general error.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());

            // Keeps the inner cause, or the reflective exception itself when there is none.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, used by every message helper so that throwables from
         * invokeExact leave without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
