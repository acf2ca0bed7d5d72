/*
 * Resolves, when the class loads, the network manager method that installs connection encryption
 * by reflection: first a form taking a SecretKey, and failing that a form taking two Cipher
 * objects together with an (int, Key) method on one of several candidate classes. If no form
 * resolves, class loading fails with IllegalArgumentException. Instances hold the plugin, its host
 * and a key pair, which is read from the Minecraft server's first KeyPair field or else generated
 * at 1024 bits. Exception messages and candidate class names come from a ten-slot table of Base64
 * DES ciphertexts that are decrypted on first use and cached by index. Each text method reaches
 * the decryptor through a call site built once and kept in an atomic cell, so the static block
 * must fill the table before any text is requested.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Server;

/**
 * Holds the server key pair and resolves the network encryption methods via reflection.
 */
public class LoginSecurityManager {

    // keys passed to the string decryptor
    private static final long STRING_KEY = Long.reverse(-4767542316634818369L);
    /**
     * The two split keys are used only XORed together, and that value is the key for most text
     * lookups; STRING_KEY is passed on its own for the second, third and fourth candidate names
     * and for the key-pair access message.
     */
    private static final long SPLIT_KEY_LEFT = Long.reverse(8058709422116354239L);
    private static final long SPLIT_KEY_RIGHT = Long.reverse(-3314649325744685056L);

    /**
     * Holds the SecretKey variant when it exists, otherwise the two-Cipher variant; the static
     * block either assigns a non-null method here or throws.
     */
    static final Method networkKeyMethod;
    /**
     * Set only on the two-Cipher fallback path and null when the SecretKey variant was found, so
     * any code using it has to handle null.
     */
    static final Method keyInjectMethod;

    private static final String tag;

    /**
     * Assigned in loadEncodedStrings, where it seeds the DES key derivation.
     */
    private static long tableSeed;
    /**
     * Slot i caches the plaintext of encodedStrings[i] and stays null until first requested; both
     * arrays have length 10, so valid indices are 0 to 9.
     */
    private static String[] decryptedCache;
    private static String[] encodedStrings;

    static {
        // The arrays must exist before loadEncodedStrings writes into them, and the table must be
        // filled before tagText, which decrypts index 2.
        decryptedCache = new String[10];
        encodedStrings = new String[10];
        loadEncodedStrings();
        tag = tagText(2, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT);

        Method mCipher = null;
        Class<?> networkManagerCls = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
        // A null result means the network manager has no method matching the single SecretKey type
        // list, which sends control to the two-Cipher fallback.
        Method mKey = ReflectionHelper.findMethodByNameAndReturnType(networkManagerCls, null, null,
                new Class<?>[]{SecretKey.class});
        if (mKey == null) {
            // fall back to the variant taking two ciphers
            mKey = ReflectionHelper.findMethodByNameAndReturnType(networkManagerCls, null, null,
                    new Class<?>[]{Cipher.class, Cipher.class});
            if (mKey == null) {
                // An exception thrown here makes class initialization fail: the first access gets
                // ExceptionInInitializerError, and every later access gets NoClassDefFoundError.
                throw new IllegalArgumentException(missingNetworkMethodText(3, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT));
            }
            // Four candidate class names are passed for resolution, and a null result aborts
            // initialization with an exception.
            Class<?> decryptorCls = SoundReflector.decodedStrings(new String[]{
                    firstCipherClassName(4, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT),
                    secondCipherClassName(5, STRING_KEY),
                    thirdCipherClassName(6, STRING_KEY),
                    fourthCipherClassName(7, STRING_KEY)
            });
            if (decryptorCls == null) {
                throw new IllegalArgumentException(missingCipherClassText(8, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT));
            }
            // Looks for a method with an (int, Key) type list on the resolved class, the same
            // shape as Cipher.init(int opmode, Key key).
            mCipher = ReflectionHelper.findMethodByNameAndReturnType(decryptorCls, null, null,
                    new Class<?>[]{int.class, Key.class});
            if (mCipher == null) {
                throw new IllegalArgumentException(missingCipherInitText(9, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT));
            }
        }
        networkKeyMethod = mKey;
        keyInjectMethod = mCipher;
    }

    /**
     * Field initializers run before the constructor body, so both caches receive this while
     * plugin, configStore and keyPair are still null.
     */
    public final LoginStateCache stateCache = new LoginStateCache(this);
    public final SessionCache sessionCache = new SessionCache(this);

    static void relayLoginStart(User user, WrapperLoginClientLoginStart old, String name) {
        // A name of exactly 16 characters passes, while a 17-character name throws with the name
        // appended to the message; a null name fails here with NullPointerException.
        if (name.length() > 16) {
            throw new IllegalArgumentException(nameTooLongText(1, SPLIT_KEY_LEFT ^ SPLIT_KEY_RIGHT) + name);
        }
        // The packet is rebuilt from the old packet's version, username, signature and UUID, and
        // an absent Optional becomes null. It is then handed to the user through
        // receivePacketSilently.
        user.receivePacketSilently(new WrapperLoginClientLoginStart(old.getClientVersion(), old.getUsername(),
                old.getSignatureData().orElse(null), old.getPlayerUUID().orElse(null)));
    }

    private static KeyPair loadServerKeyPair(Server server) {
        KeyPair keyPair = null;
        // Null when no server instance is found, in which case the code falls through to key
        // generation.
        Object minecraftServer = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (minecraftServer != null) {
            // Takes the first field of type KeyPair (index 0) declared on the server class.
            Field field = ReflectionHelper.findFieldByTypeAndIndex(SpigotReflectionUtil.MINECRAFT_SERVER_CLASS,
                    KeyPair.class, 0);
            if (field != null) {
                try {
                    keyPair = (KeyPair) field.get(minecraftServer);
                } catch (ReflectiveOperationException e) {
                    // An access failure is wrapped, so a field that exists but cannot be read
                    // stops construction instead of falling back to a generated pair.
                    throw new RuntimeException(keyPairAccessText(0, STRING_KEY), e);
                }
            }
        }

        // Reached when there is no server instance, no KeyPair field, or a field holding null;
        // each of these produces a fresh 1024-bit pair.
        if (keyPair == null) {
            keyPair = CryptoUtil.generateKeyPair(1024);
        }
        return keyPair;
    }

    // Bootstrap that links a call site to the static string decryptor "a"
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        // Decodes a method descriptor against this class's loader, finds the static target and
        // adapts it with asType to the requested type. The name argument appears only in the
        // failure message, and any exception, including a WrongMethodTypeException from asType,
        // becomes a RuntimeException.
        try {
            MethodType accept = MethodType.fromMethodDescriptorString(
                    StringDecoder7.D("", (byte) 73, 68),
                    LoginSecurityManager.class.getClassLoader()
            );
            return new MutableCallSite(lookup.findStatic(LoginSecurityManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), accept).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 73, 67) + name
                    + StringDecoder7.F("", (byte) 73, 70) + methodType.toString(), e);
        }
    }

    final nLoginBukkit plugin;
    final PluginHost configStore;
    final KeyPair keyPair;

    /**
     * The key pair is evaluated as a constructor argument, so loadServerKeyPair runs before the
     * stateCache and sessionCache initializers.
     */
    public LoginSecurityManager(nLoginBukkit plugin) {
        this(plugin, plugin.pluginHost(), loadServerKeyPair(plugin.bukkitServer()));
    }

    // Decrypts and caches an entry of the encoded string table
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each text lookup mixes its caller's key with two constants. An index outside 0 to 9
        // throws ArrayIndexOutOfBoundsException at the cache check.
        long mixedKey = key ^ 0x4bL ^ 0x85e629f442700965L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 114, 67));
            }

            // Spreads the 64-bit key into eight big-endian bytes: byte n is (key << 8n) >>> 56.
            // For example, 0x0102030405060708 yields bytes 01, 02, …, 08, and for n=1 the shift
            // gives 0x0203040506070800 >>> 56 = 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);

            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (mixedKey << n * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the 8-byte DES
            // block, and DESKeySpec reads the first eight key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, decrypts and reads the result as UTF-8. Later calls with the same
            // index return the cached string and skip the cipher entirely.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void loadEncodedStrings() {
        try {
            tableSeed = -207892756766233610L;
            // Derives the key bytes the same way as a(), with tableSeed in place of the caller's
            // key.
            long key = tableSeed ^ 0x85e629f442700965L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Because tableCount is 1, the loop fills all ten slots from case 0.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 9, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 9, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 9, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable, checked ones included, is rethrown unchanged; outside Error it
            // surfaces from static initialization as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only the public constructor calls this, after it has resolved the host and the key pair.
     */
    private LoginSecurityManager(final nLoginBukkit plugin, final PluginHost configStore, final KeyPair keyPair) {
        this.plugin = plugin;
        this.configStore = configStore;
        this.keyPair = keyPair;
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the original
     * throwable propagates without a throws clause. The return type lets callers write throw
     * sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first caller builds the call site, and if building throws LinkageError the
     * error is stored so that every later call rethrows the same one.
     */
    private static String tagText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape; Linkage.site has already
            // checked that the target type equals textSiteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the target's exception unchanged, whether checked or unchecked.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all text methods. A ReflectiveOperationException
     * is converted into a matching LinkageError and cached, so every later lookup fails the same
     * way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginSecurityManager.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameter list of bootstrapCallSite: lookup, name, type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String shape that each text method invokes exactly, and the same shape as
     * a(int, long).
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as tagText, on cell 2.
     */
    private static String missingNetworkMethodText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 3, supplying the first candidate class name.
     */
    private static String firstCipherClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 4.
     */
    private static String secondCipherClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 5.
     */
    private static String thirdCipherClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 6.
     */
    private static String fourthCipherClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 7, giving the message used when no candidate class resolves.
     */
    private static String missingCipherClassText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 8, giving the message used when the (int, Key) method is missing.
     */
    private static String missingCipherInitText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 9, giving the prefix of the over-long name message.
     */
    private static String nameTooLongText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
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

    /**
     * Same pattern on cell 10, the last of the eleven cells.
     */
    private static String keyPairAccessText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Eleven cells: 0 for the tag text, 1 for the bootstrap handle, 2 to 10 for the other text
         * methods. Each cell is written at most once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the cell is null. A thread that loses the race
         * discards its own result and returns the winner's, so all threads see one value or one
         * error per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cell that recorded a linkage failure rethrows that same error on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and rejects a result that is not a
         * CallSite or whose target type differs from the requested type in arguments[2]. Errors
         * pass through unchanged, and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. The identity handle of the class in arguments[2] converts the bootstrap's
         * result to that type.
         */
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

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise
         * IncompatibleClassChangeError is the default, replaced by the matching error for access,
         * method and field failures, with the original cause or the exception itself attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Has the same erased-cast rethrow as sneakyThrow, used to pass call-site failures upward
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
