/*
 * Supplies the login flow with the server's key pair and a way to replay a client login-start
 * packet under a different username, and finds by reflection the network manager methods that turn
 * on connection encryption. loadServerKeyPair runs once per handler, reading the key pair from the
 * running server or generating one. The static initializer runs first: it fills the string table,
 * decodes one name, then resolves networkSecretMethod and networkKeyMethod by parameter shape,
 * throwing if neither setter shape exists. Messages come from an encrypted table, decoded by a()
 * through call sites built on first use and kept per slot in CallCell.cells.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.crypto.SignatureData;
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;

/**
 * Lombok generates the private constructor over the three final fields without initializers, in
 * declaration order, so the public constructor below must pass plugin, context and key pair in
 * that order.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class LoginStartHandler {

    final nLoginBukkit bukkitPlugin;
    /**
     * Taken from plugin.getLoginContext() in the public constructor.
     */
    final LoginPlugin2 packetSource;
    /**
     * Read from the server or freshly generated; never null once constructed, because
     * loadServerKeyPair always falls back to generation.
     */
    final KeyPair keyPair;

    /**
     * The key pair is resolved here, before the generated constructor runs, so the reflection read
     * happens once per handler instance.
     */
    public LoginStartHandler(nLoginBukkit plugin) {
        this(plugin, plugin.getLoginContext(), loadServerKeyPair(plugin.getBukkitServer()));
    }

    /**
     * Field initializers run before the generated constructor body assigns the three final fields,
     * so Linkage and ReflectionHelper receive this while bukkitPlugin, packetSource and keyPair
     * are still null.
     */
    public final Linkage lookupHelper = new Linkage(this);

    public final ReflectionHelper reflectionHelper = new ReflectionHelper(
       this
    );

    /**
     * Set in the static initializer from table entry 2, after loadEncryptedStrings has filled the
     * table.
     */
    private static final String decodedName;
    /**
     * Null when the network manager exposes a SecretKey setter; set only on the (Cipher, Cipher)
     * path, so callers can test it to learn which path was found.
     */
    static final Method networkKeyMethod;
    /**
     * Holds either the single-SecretKey method or the two-Cipher method, whichever the static
     * initializer found first.
     */
    static final Method networkSecretMethod;

    /**
     * Returns a key pair in every case: reading the field only counts if the server instance, the
     * field and its value are all non-null; otherwise a new pair is generated.
     */
    private static KeyPair loadServerKeyPair(Server server) {
        KeyPair pair = null;
        Object serverInstance = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (serverInstance != null) {
            // ReflectUtil is asked for the KeyPair-typed field at index 0 of the server class.
            Field keyPairField = ReflectUtil.findFieldAt(
                    SpigotReflectionUtil.MINECRAFT_SERVER_CLASS, KeyPair.class, 0
            );
            if (keyPairField != null) {
                try {
                    pair = (KeyPair)keyPairField.get(serverInstance);
                } catch (ReflectiveOperationException e) {
                    // A failed read is not swallowed; it becomes an unchecked exception with a
                    // decoded message, so no key is generated in that case.
                    throw new RuntimeException(decodeString8(0, Long.reverse(-8328652306927260254L)), e);
                }
            }
        }

        // no key pair on the server instance: generate a fresh one
        if (pair == null) {
            pair = LoginCrypto.generateKeyPair(1024);
        }

        return pair;
    }

    /**
     * Rejects names over 16 characters, so a 16-character name passes and a 17-character one
     * throws with the name appended to the message.
     */
    static void sendLoginStart(User player, WrapperLoginClientLoginStart loginStart, String username) {
        if (username.length() > 16) {
            throw new IllegalArgumentException(decodeString9(1, Long.reverse(-8328652306927260254L)) + username);
        } else {
            // The replacement packet copies client version, signature data and player UUID from
            // the original, with empty optionals becoming null; only the username changes.
            // receivePacketSilently has the user process it as if received, without running
            // packetevents listeners.
            player.receivePacketSilently(
                    new WrapperLoginClientLoginStart(
                            loginStart.getClientVersion(),
                            username,
                            (SignatureData) loginStart.getSignatureData().orElse(null),
                            (UUID) loginStart.getPlayerUUID().orElse(null)
                    )
            );
        }
    }

    /**
     * Fills encryptedStrings before anything calls a(); the static initializer calls this right
     * after allocating both arrays.
     */
    private static void loadEncryptedStrings() {
        try {
            long key = 5023549714083436146L ^ 0xb781ee4fa24869adL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: for key
            // 0x0102030405060708 the bytes come out 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 then unsigned right by 56 isolates byte i counted from the
                // top.
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 assigns all ten slots of the table that a() later Base64-decodes
                        // and decrypts.
                        encryptedStrings[0] = StringDecoder7.C("", (byte)9, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)9, 67);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)9, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)9, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)9, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)9, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)9, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)9, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)9, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)9, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)9, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)9, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)9, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)9, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)9, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)9, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte)9, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)9, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)9, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)9, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)9, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)9, 68);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer through rethrow, so the
            // class fails to initialize instead of running with an empty table.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with a fixed constant, so the same index with a different key
        // yields a different cipher key.
        key ^= 67L ^ 0xb781ee4fa24869adL;
        // Results are cached per index; the cipher is built only on the first request for that
        // index and later calls return the stored string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)70, 68));
            }

            // Same big-endian byte split as in loadEncryptedStrings, feeding a DESKeySpec.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, secretKey, iv);
            // Requires encryptedStrings[index] to be set; a null entry would fail in the Base64
            // decoder.
            decryptedCache[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
            );
        }

        return decryptedCache[index];
    }

    /**
     * Ten Base64 entries filled by loadEncryptedStrings; indexes passed to a() must be 0 through
     * 9.
     */
    private static String[] encryptedStrings;

    /**
     * Parallel to encryptedStrings; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedCache;

    /**
     * Bootstrap for the decoding call sites: finds a static method of this class by a name built
     * from bytes and a type from a descriptor, adapts it with asType to the requested type and
     * wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    LoginStartHandler.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.B("", (byte)109, 66), LoginStartHandler.class.getClassLoader()
                                    )
                            )
                            .asType(type)
            );
        } catch (Exception e) {
            // Lookup failures are rethrown unchecked with the requested name and type in the
            // message.
            throw new RuntimeException(
                    StringDecoder7.C("", (byte)109, 67) + name + StringDecoder7.C("", (byte)109, 67) + type.toString(), e
            );
        }
    }

    /**
     * Casting to the generic T lets a checked Throwable escape without being declared; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path end. It never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Links cell 0 on first use through bootstrapHandle and CallCell.createSite, then invokes the
     * site's target with the index and key; the call site is built once and reused.
     */
    private static String decodeString0(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        0,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                // A LinkageError is stored instead of a site, so every later call rethrows the
                // same error rather than retrying the bootstrap.
                cell = LoginStartHandler.CallCell.keep(0, null, error);
            }
        }

        String result;
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which createSite
            // has already checked against decodeType.
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors from decoding reach the caller unchanged, checked ones included.
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Caches the bootstrap MethodHandle in cell 1, which every decodeString method shares, so the
     * lookup runs at most once.
     */
    private static MethodHandle bootstrapHandle() {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(LoginStartHandler.class, "", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before storing, so
                // cell.get() only ever throws unchecked.
                cell = LoginStartHandler.CallCell.keep(1, null, LoginStartHandler.CallCell.failure(e));
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(1, null, error);
            }
        }

        // Throws the stored LinkageError if linking failed, on this call and every later one.
        return (MethodHandle)cell.get();
    }

    /**
     * Shape (Lookup, String, MethodType) returning Object, matching the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape (int, long) returning String; createSite compares the site's target type with this.
     */
    private static MethodType decodeType() {
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as decodeString0 but through cell 2; each decodeString variant
     * owns one cell, so their sites link and fail independently.
     */
    private static String decodeString1(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        2,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(2, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 3, otherwise as decodeString0.
     */
    private static String decodeString2(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        3,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(3, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 4, otherwise as decodeString0.
     */
    private static String decodeString3(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        4,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(4, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 5, otherwise as decodeString0.
     */
    private static String decodeString4(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        5,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(5, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 6, otherwise as decodeString0.
     */
    private static String decodeString5(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        6,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(6, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 7, otherwise as decodeString0.
     */
    private static String decodeString6(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        7,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(7, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 8, otherwise as decodeString0.
     */
    private static String decodeString7(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(8);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        8,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(8, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 9; loadServerKeyPair uses it for its failure message.
     */
    private static String decodeString8(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(9);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        9,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(9, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    /**
     * Uses cell 10, the last of the eleven cells; sendLoginStart uses it for its length message.
     */
    private static String decodeString9(int index, long key) {
        LoginStartHandler.CallCell cell = LoginStartHandler.CallCell.cells.get(10);
        if (cell == null) {
            try {
                cell = LoginStartHandler.CallCell.keep(
                        10,
                        LoginStartHandler.CallCell.createSite(
                                bootstrapHandle(), MethodHandles.lookup(), "", decodeType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                cell = LoginStartHandler.CallCell.keep(10, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LoginStartHandler.CallCell.pass(thrown);
        }

        return result;
    }

    static {
        // Both arrays are allocated before loadEncryptedStrings and before any decodeString call,
        // because a() indexes them directly.
        decryptedCache = new String[10];
        encryptedStrings = new String[10];
        loadEncryptedStrings();
        // The first decode happens only after the table is loaded; this order must be kept.
        decodedName = decodeString0(2, Long.reverse(-8328652306927260254L));
        // Look for a SecretKey setter on the network manager; otherwise fall back to a
        // two-cipher setter plus a method that builds a key from (int, Key).
        Method keyMethod = null;
        Class networkManagerClass = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
        Class[] secretKeyTypes = new Class[]{SecretKey.class};
        // The first candidate is a network manager method taking a single SecretKey; if found, the
        // fallback branch is skipped and networkKeyMethod stays null.
        Method secretMethod = ReflectUtil.findMethodMatching(networkManagerClass, null, null, secretKeyTypes);
        if (secretMethod == null) {
            Class cipherOwner = SpigotReflectionUtil.NETWORK_MANAGER_CLASS;
            Class[] cipherTypes = new Class[]{Cipher.class, Cipher.class};
            // The fallback needs a method taking two Cipher arguments; without it the class fails
            // to initialize.
            secretMethod = ReflectUtil.findMethodMatching(cipherOwner, null, null, cipherTypes);
            if (secretMethod == null) {
                throw new IllegalArgumentException(decodeString1(3, Long.reverse(5650520936430759330L) ^ Long.reverse(-4467570830351532032L)));
            }

            String[] classNames = new String[]{
                    decodeString2(4, Long.reverse(5650520936430759330L) ^ Long.reverse(-4467570830351532032L)),
                    decodeString3(5, Long.reverse(-8328652306927260254L)),
                    decodeString4(6, Long.reverse(-8328652306927260254L)),
                    decodeString5(7, Long.reverse(5650520936430759330L) ^ Long.reverse(-4467570830351532032L))
            };
            // Tries four candidate class names in turn; if none resolves, initialization fails
            // with a decoded message.
            Class keyOwner = PlayerReflectionHandle.findClassByNames(classNames);
            if (keyOwner == null) {
                throw new IllegalArgumentException(decodeString6(8, Long.reverse(-8328652306927260254L)));
            }

            Class[] keyTypes = new Class[]{int.class, Key.class};
            // In that class, the method taking (int, Key) is required too; failing to find it
            // aborts initialization.
            keyMethod = ReflectUtil.findMethodMatching(keyOwner, null, null, keyTypes);
            if (keyMethod == null) {
                throw new IllegalArgumentException(decodeString7(9, Long.reverse(5650520936430759330L) ^ Long.reverse(-4467570830351532032L)));
            }
        }

        // Assigned only after every lookup on the chosen path succeeded, so both static finals are
        // consistent with each other.
        networkSecretMethod = secretMethod;
        networkKeyMethod = keyMethod;
    }

    /**
     * Keeps, per slot, either a linked value (call site or method handle) or the LinkageError from
     * linking it, so the outcome is fixed after the first attempt.
     */
    private static final class CallCell {
        /**
         * Eleven slots: 0 and 2–10 for decodeString0 through decodeString9, 1 for the shared
         * bootstrap handle.
         */
        static final AtomicReferenceArray<LoginStartHandler.CallCell> cells = new AtomicReferenceArray<>(11);
        final Object value;
        /**
         * When non-null, get() throws it and value is ignored.
         */
        final LinkageError error;

        CallCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first cell stored; a thread that loses a race gets back the
         * winner's cell, so all callers of a slot see the same result.
         */
        static LoginStartHandler.CallCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LoginStartHandler.CallCell(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on each call, not just once.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the expected MethodType the new
         * site's target must match.
         */
        static Object createSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap returning anything but a CallSite is reported as a
                // ClassCastException, which the catch below wraps in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    // A type mismatch is rejected here so the later invokeExact never sees the
                    // wrong shape.
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters, the first being a Lookup, then
         * passes its result through an identity handle for the class in arguments[2], which checks
         * the value against that type.
         */
        static Object createConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         * Maps a reflective exception to the LinkageError the JVM would raise, so callers deal
         * only with unchecked errors.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as is, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }

            // IncompatibleClassChangeError is the default; the checks below override it by
            // exception type, so a NoSuchMethodException becomes a NoSuchMethodError.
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

            // The cause is the original's cause when present, otherwise the exception itself: a
            // NoSuchMethodException with no cause yields a NoSuchMethodError caused by that
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used on the call paths of the decodeString
         * methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
