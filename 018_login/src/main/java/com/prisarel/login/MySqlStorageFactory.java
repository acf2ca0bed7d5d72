/*
 * Builds a HikariCP pool configuration for a server entry on the MySQL channel. The factory
 * methods pick an AuthStatus and an optional consumer that may further adjust the HikariConfig,
 * and the base class receives both. configure sets the driver class, JDBC URL, username and
 * password from the entry, while applyTimeoutProperty adds extra driver properties when its flag
 * is set. Every text constant is produced at run time: a decryptN helper lazily links a call site
 * through bootstrap to method a, which DES-decrypts a Base64 entry of encryptedStrings and caches
 * it in decryptedStrings. Linkage cells store each linked site, or the error from linking, so the
 * first stored outcome is reused on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance fields of its own; per-entry settings live in BasePoolSettings, and everything
 * declared here is static text-recovery machinery plus the overrides that use it.
 */
public class MySqlStorageFactory extends BasePoolSettings {


    /**
     * Delegates with a null consumer, so the resulting factory still has CONFIGURABLE status but
     * nothing adjusts the config beyond configure.
     */
    public static MySqlStorageFactory createDefault(PluginFacade<?> pluginFacade, ServerEntry entry) {
        return createWithConsumer(pluginFacade, entry, null);
    }

    /**
     * configConsumer may be null, as createDefault shows; either way the status passed up is
     * CONFIGURABLE.
     */
    public static MySqlStorageFactory createWithConsumer(PluginFacade<?> pluginFacade, ServerEntry entry, Consumer<HikariConfig> configConsumer) {
        return new MySqlStorageFactory(pluginFacade, entry, configConsumer, AuthStatus.CONFIGURABLE);
    }

    /**
     * The only factory that passes FIXED; it never takes a consumer.
     */
    public static MySqlStorageFactory createNoConsumer(PluginFacade<?> pluginFacade, ServerEntry entry) {
        return new MySqlStorageFactory(pluginFacade, entry, null, AuthStatus.FIXED);
    }

    /**
     * Private, so instances come only from the three factories above; the channel is always
     * Channel2.MYSQL.
     */
    private MySqlStorageFactory(PluginFacade<?> pluginFacade, ServerEntry entry, Consumer<HikariConfig> configConsumer, AuthStatus authStatus) {
        super(Channel2.MYSQL, pluginFacade, entry, configConsumer, authStatus);
    }

    @Override
    protected String getDriverClassName() {
        // The returned name is recovered on each call, but a caches it by index, so only the first
        // call pays for the cipher work.
        return decrypt24(constI33 & constI21, constL40);
    }

    @Override
    protected String getDriverName(ServerEntry entry) {
        // The URL is built in a fixed order: a recovered prefix, the entry name, a separator, the
        // port, another separator, then the label. Reordering the pieces changes the URL that
        // configure hands to Hikari.
        return decrypt25(constI43, constL73 ^ constL52) + entry.getName() + decrypt26(constI50 & constI72, constL27) + entry.getPort() + decrypt27(constI44, constL79) + entry.getLabel();
    }

    @Override
    protected void applyTimeoutProperty(Properties props, boolean isPostgreSQL) {
        // The super call runs first so that values it sets are already present; the putIfAbsent
        // calls below then cannot overwrite them or anything the caller put into props beforehand.
        super.applyTimeoutProperty(props, isPostgreSQL);
        // The additional properties are added only when isPostgreSQL is true; otherwise props is
        // left exactly as the base class and caller made it.
        if (isPostgreSQL) {
            // Twelve key and value pairs, each key and each value recovered by a different
            // decryptN helper. The index argument combines constants with & and the key argument
            // combines them with ^, so editing any of those fields changes which cache slot and
            // which DES key a uses.
            props.putIfAbsent(decrypt0(constI10, constL42 ^ constL9), decrypt1(constI58, constL70));
            props.putIfAbsent(decrypt2(constI59 & constI31, constL39), decrypt3(constI78, constL15 ^ constL22));
            props.putIfAbsent(decrypt4(constI29, constL75 ^ constL5), decrypt5(constI34, constL8 ^ constL11));
            props.putIfAbsent(decrypt6(constI80 & constI3, constL25), decrypt7(constI77, constL55 ^ constL45));
            props.putIfAbsent(decrypt8(constI23, constL26), decrypt9(constI16, constL56 ^ constL67));
            props.putIfAbsent(decrypt10(constI74, constL18 ^ constL66), decrypt11(constI12, constL35));
            props.putIfAbsent(decrypt12(constI7, constL71 ^ constL51), decrypt13(constI14, constL53 ^ constL30));
            props.putIfAbsent(decrypt14(constI76 & constI64, constL61), decrypt15(constI65, constL57));
            props.putIfAbsent(decrypt16(constI36, constL62), decrypt17(constI24 & constI46, constL69));
            props.putIfAbsent(decrypt18(constI6 & constI68, constL38), decrypt19(constI13, constL63 ^ constL60));
            props.putIfAbsent(decrypt20(constI4, constL17), decrypt21(constI54, constL49));
            props.putIfAbsent(decrypt22(constI19, constL28 ^ constL32), decrypt23(constI47, constL2));
        }
    }

    /**
     * Assigned in initEncryptedStrings and combined there with a second constant to form the DES
     * key; nothing else in the class reads it.
     */
    private static long desKeySeed;

    /**
     * Sets the length of decryptedStrings, so it must exceed every index handed to a, or the cache
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCount = Integer.reverse(939524096);

    /**
     * Sets the length of encryptedStrings. Case 0 of the initializer writes indices 0 through 27,
     * so this must be at least 28.
     */
    private static int encryptedCount = 28 >>> 160 | 28 << -160;

    /**
     * Cache parallel to encryptedStrings: slot i holds the plain text of encrypted entry i once a
     * has decoded it, and stays null until then.
     */
    private static final String[] decryptedStrings = new String[decryptedCount];

    /**
     * Base64 cipher texts indexed by the same numbers that a receives.
     */
    private static final String[] encryptedStrings = new String[encryptedCount];

    static {
        // Static blocks and field initializers run in textual order, so both arrays above already
        // exist when this runs. Moving this block above their declarations would make it write
        // into a null array.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        desKeySeed = -7520575329993361360L;
        // The cipher and key factory are looked up by name from byte arrays; a failure in either
        // lookup reaches the catch at the end of this method.
        long key = desKeySeed ^ 0x870238462c5575b0L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // The 64-bit key is split big-endian into the eight DES key bytes. For example, a key
            // of 0x0102030405060708 gives bytes 01, 02, 03, 04, 05, 06, 07, 08: byte i is (key <<
            // 8i) >>> 56, which is the i-th byte counted from the top.
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                desKeyData[i] = (byte) (key << i * 8 >>> 56);
            }

            // DESKeySpec reads the first eight bytes of the array, which here is exactly the eight
            // bytes just filled.
            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            SecretKey desKey = secretKeyFactory.generateSecret(desKeySpec);
            // The IV is eight zero bytes, the same as in a, so both methods initialize the cipher
            // with identical parameters for a given key.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, desKey, iv);

            // count starts at 1 and is never changed, so the body runs once with step 0 and the
            // assignments under case 0 fill the table.
            for (int count = 1, step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                            // Each entry is produced by a StringDecoder7 call. a later passes the
                            // entry to Base64.getDecoder().decode, so every value stored here must
                            // be valid Base64, or that lookup throws IllegalArgumentException.
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[1] = StringDecoder7.E("", (byte) 82, 69);
encryptedStrings[2] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[3] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[4] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[5] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[6] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[7] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[8] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[9] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[10] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[11] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[12] = StringDecoder7.E("", (byte) 82, 69);
encryptedStrings[13] = StringDecoder7.E("", (byte) 82, 69);
encryptedStrings[14] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[15] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[16] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[17] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[18] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[19] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[20] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[21] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[22] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[23] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[24] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[25] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[26] = StringDecoder7.E("", (byte) 82, 69);
encryptedStrings[27] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                    case 1:
                            encryptedStrings[0] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[1] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[2] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[3] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[4] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[5] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[6] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[7] = StringDecoder7.E("", (byte) 82, 69);
encryptedStrings[8] = StringDecoder7.E("", (byte) 82, 69);
encryptedStrings[9] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[10] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[11] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[12] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[13] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[14] = StringDecoder7.E("", (byte) 82, 69);
encryptedStrings[15] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[16] = StringDecoder7.D("", (byte) 82, 68);
encryptedStrings[17] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[18] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[19] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[20] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[21] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[22] = StringDecoder7.C("", (byte) 82, 67);
encryptedStrings[23] = StringDecoder7.B("", (byte) 82, 66);
encryptedStrings[24] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[25] = StringDecoder7.F("", (byte) 82, 70);
encryptedStrings[26] = StringDecoder7.A("", (byte) 82, 65);
encryptedStrings[27] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    case 2:
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    case 4:
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                }
            }

        } catch (Throwable thrown) {
            // rethrow lets checked exceptions out unwrapped. Because this runs inside the static
            // initializer, the JVM wraps any non-Error exception in ExceptionInInitializerError,
            // and after that the class can no longer be initialized.
            throw rethrow(thrown);
        }
    }

    // Resolved by name ("a") from the call site bootstrap; decrypts and caches one string
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 45L and with the same constant used in
        // initEncryptedStrings; the resulting 64 bits become the DES key. The index and key a
        // caller passes therefore have to belong together for the entry to decrypt.
        long finalKey = key ^ 45L ^ 0x870238462c5575b0L;
        // There is no locking here. Two threads that miss at the same time both decrypt the entry,
        // but decryption with the same key and input gives the same text, so the race only repeats
        // work.
        if (decryptedStrings[index] != null) {
            return decryptedStrings[index];
        } else {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException with a recovered message; the original exception is not
                // attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 103, 70));
            }

            // Same big-endian byte layout as in initEncryptedStrings, so the same 64-bit value
            // yields the same DES key in both places.
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (finalKey >>> 56);

            for (int i = 1; i < 8; i++) {
                desKeyData[i] = (byte) (finalKey << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(desKeyData);
            SecretKey desKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // A new Cipher is created and initialized on every cache miss. Cipher objects hold
            // state between calls, so sharing one across threads would not be thread-safe.
            cipher.init(2, desKey, iv);
            // Base64 decoding throws IllegalArgumentException on malformed input. doFinal then
            // declares BadPaddingException and IllegalBlockSizeException, which a passes on to its
            // caller.
            byte[] encryptedText = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedText = cipher.doFinal(encryptedText);
            // The text is stored before it is returned, so the next call with the same index takes
            // the fast path at the top.
            decryptedStrings[index] = new String(decryptedText, StandardCharsets.UTF_8);
            return decryptedStrings[index];
        }
    }

    /**
     * The cast to T is erased at run time, so any Throwable, checked or not, is thrown unchanged
     * without being declared. The RuntimeException return type lets callers write "throw
     * rethrow(x)" so the compiler treats the call site as always throwing.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    protected void configure(HikariConfig config, ServerEntry entry) {
        // Driver class and URL come from the two overrides above. The username is taken from
        // entry.getHost() and the password from entry.getToken(), exactly as the code maps them.
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(getDriverName(entry));
        config.setUsername(entry.getHost());
        config.setPassword(entry.getToken());
    }

    // Binds a call site to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MySqlStorageFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 115, 67),
                            MySqlStorageFactory.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 115, 66) + s
                    + StringDecoder7.B("", (byte) 115, 66) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 is reserved for this handle; the decryptN helpers use cell 0 and cells 2 through
        // 28.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup asks for a static method with bootstrapType, so the handle it finds
                // must take (Lookup, String, MethodType) and return Object.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(MySqlStorageFactory.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into a LinkageError by failure and stored, so
                // each later call rethrows that same error instead of retrying the lookup.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get throws the stored error if there is one; otherwise it returns the cached handle.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape as bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String, the signature of a and of every decryptN helper. Linkage.site
     * checks the linked target against this type.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * On the first call, links a call site through the bootstrap handle with the arguments
     * (lookup, "", decryptType()) and keeps it in cell 0. Later calls reuse the stored site, or
     * rethrow the stored LinkageError. If two threads link at once, keep makes both use whichever
     * result was stored first.
     */
    private static String decrypt0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match the target type exactly, (int, long) returning
            // String, which is why the result is cast to String right at the call. The target is
            // read on each call because a MutableCallSite's target may be replaced.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever a threw, including its checked cipher exceptions, without
            // wrapping them.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 2 rather than 1, because cell 1 holds the bootstrap handle; from here on decryptN
     * uses cell N+1.
     */
    private static String decrypt1(int index, long key) {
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

    /**
     * Cell 3; otherwise identical to decrypt0, so any change to the linking pattern has to be made
     * in every helper.
     */
    private static String decrypt2(int index, long key) {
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

    private static String decrypt3(int index, long key) {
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

    private static String decrypt4(int index, long key) {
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

    private static String decrypt5(int index, long key) {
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

    private static String decrypt6(int index, long key) {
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

    private static String decrypt7(int index, long key) {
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

    /**
     * Cell 9; supplies one of the property keys in applyTimeoutProperty, like the other
     * even-numbered helpers from decrypt0 to decrypt22.
     */
    private static String decrypt8(int index, long key) {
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

    /**
     * Cell 10; supplies a property value, as the odd-numbered helpers from decrypt1 to decrypt23
     * do.
     */
    private static String decrypt9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String decrypt10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decrypt23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; called only from getDriverClassName.
     */
    private static String decrypt24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; produces the leading piece of the URL in getDriverName.
     */
    private static String decrypt25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; produces the separator that getDriverName places between the entry name and the
     * port.
     */
    private static String decrypt26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28, the last slot of Linkage.cells; its length of 29 covers exactly cells 0 through 28,
     * so a new helper would need the array enlarged.
     */
    private static String decrypt27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * These constants are non-final static fields assigned during class initialization, after the
     * static block above has run. They are read only inside method bodies, so by then they already
     * hold their values. Long.reverse reverses the order of all 64 bits.
     */
    private static long constL2 = Long.reverse(-5179222435736484375L);

    /**
     * The pattern x >>> n | x << -n rotates x right by n mod 32 bits for an int. For example, 1
     * >>> 1 | 1 << -1 moves the low bit to the top and gives 0x80000000.
     */
    private static int constI3 = -1 >>> 120 | -1 << -120;

    /**
     * Integer.reverse reverses the order of the 32 bits; for example, Integer.reverse(1) is
     * 0x80000000.
     */
    private static int constI4 = Integer.reverse(402653184);

    private static long constL5 = Long.reverse(-5476377146882523136L);

    private static int constI6 = 11534336 >>> 83 | 11534336 << -83;

    private static int constI7 = 33554432 >>> 181 | 33554432 << -181;

    private static long constL8 = Long.reverse(873615463449462249L);

    private static long constL9 = Long.reverse(-5476377146882523136L);

    private static int constI10 = 256 >>> 70 | 256 << -70;

    private static long constL11 = Long.reverse(-5476377146882523136L);

    private static int constI12 = Integer.reverse(-268435456);

    private static int constI13 = 184 >>> 3 | 184 << -3;

    private static int constI14 = 1088 >>> 102 | 1088 << -102;

    private static long constL15 = Long.reverse(873615463449462249L);

    private static int constI16 = -1610612735 >>> 29 | -1610612735 << -29;

    private static long constL17 = Long.reverse(-5179222435736484375L);

    private static long constL18 = Long.reverse(873615463449462249L);

    private static int constI19 = -1610612735 >>> 124 | -1610612735 << -124;

    private static long constL22 = Long.reverse(-5476377146882523136L);

    private static int constI21 = Integer.reverse(-1);

    private static int constI23 = 100663296 >>> 247 | 100663296 << -247;

    private static int constI24 = Integer.reverse(-1476395008);

    private static long constL25 = Long.reverse(-5179222435736484375L);

    private static int constI29 = 33554432 >>> 214 | 33554432 << -214;

    private static int constI31 = -1 >>> 166 | -1 << -166;

    private static long constL30 = Long.reverse(-5476377146882523136L);

    /**
     * Used only in getDriverClassName, where it is combined with constI21 by & to form the index
     * passed to decrypt24.
     */
    private static int constI33 = Integer.reverse(0);

    private static int constI34 = 36864 >>> 204 | 36864 << -204;

    private static long constL35 = Long.reverse(-5179222435736484375L);

    private static int constI36 = Integer.reverse(671088640);

    private static long constL38 = Long.reverse(-5179222435736484375L);

    private static long constL39 = Long.reverse(-5179222435736484375L);

    private static long constL40 = Long.reverse(-5179222435736484375L);

    private static long constL42 = Long.reverse(873615463449462249L);

    private static int constI43 = Integer.reverse(-2147483648);

    private static long constL45 = Long.reverse(-5476377146882523136L);

    private static int constI46 = Integer.reverse(-1);

    private static int constI47 = 1769472 >>> 240 | 1769472 << -240;

    private static int constI50 = Integer.reverse(1073741824);

    private static long constL51 = Long.reverse(-5476377146882523136L);

    private static long constL52 = Long.reverse(-5476377146882523136L);

    private static long constL49 = Long.reverse(-5179222435736484375L);

    private static long constL26 = Long.reverse(-5179222435736484375L);

    private static int constI44 = Integer.reverse(-1073741824);

    private static int constI54 = Integer.reverse(-1744830464);

    private static long constL55 = Long.reverse(873615463449462249L);

    private static long constL63 = Long.reverse(873615463449462249L);

    private static long constL53 = Long.reverse(873615463449462249L);

    private static int constI65 = 622592 >>> 175 | 622592 << -175;

    private static int constI58 = 40960 >>> 173 | 40960 << -173;

    private static long constL56 = Long.reverse(873615463449462249L);

    private static int constI59 = Integer.reverse(1610612736);

    private static long constL61 = Long.reverse(-5179222435736484375L);

    private static long constL62 = Long.reverse(-5179222435736484375L);

    private static long constL69 = Long.reverse(-5179222435736484375L);

    private static int constI72 = Integer.reverse(-1);

    private static long constL73 = Long.reverse(873615463449462249L);

    private static long constL75 = Long.reverse(873615463449462249L);

    private static int constI76 = 1152 >>> 230 | 1152 << -230;

    private static int constI74 = Integer.reverse(1879048192);

    private static int constI78 = 29360128 >>> 246 | 29360128 << -246;

    private static int constI68 = Integer.reverse(-1);

    private static long constL79 = Long.reverse(-5179222435736484375L);

    private static long constL67 = Long.reverse(-5476377146882523136L);

    private static long constL66 = Long.reverse(-5476377146882523136L);

    private static int constI77 = Integer.reverse(-805306368);

    private static long constL27 = Long.reverse(-5179222435736484375L);

    private static int constI80 = 40 >>> 162 | 40 << -162;

    private static int constI64 = -1 >>> 201 | -1 << -201;

    private static long constL57 = Long.reverse(-5179222435736484375L);

    private static long constL28 = Long.reverse(873615463449462249L);

    private static long constL70 = Long.reverse(-5179222435736484375L);

    private static long constL32 = Long.reverse(-5476377146882523136L);

    private static long constL60 = Long.reverse(-5476377146882523136L);

    private static long constL71 = Long.reverse(873615463449462249L);

    // Lazily linked call sites and handles, one cell each
    private static final class Linkage {
        /**
         * Slot i is null until cell i is first linked and then never changes, because keep writes
         * only when the slot is still null.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
        /**
         * Holds the linked CallSite or MethodHandle; it is null whenever error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first caller install a Linkage, and everyone then returns
         * whatever the slot holds, so racing threads all end up with the same site or the same
         * error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on every call, so a cell that failed to link keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the requested MethodType. The
         * made object must be a CallSite whose target type equals it exactly; Errors pass through
         * unchanged, and any other Throwable is wrapped in BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters and a Lookup first. It runs the
         * bootstrap and passes the result through MethodHandles.identity for the class in
         * arguments[2], so a result of the wrong class fails with ClassCastException, which is
         * wrapped in BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // When the reflective exception already wraps a LinkageError, that error is returned
            // as is and keeps its own cause.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The instanceof checks below replace it for
            // illegal access, missing method and missing field, and since they test separate
            // exception types, at most one replacement applies.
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
            // The cause is the reflective exception's own cause when it has one, otherwise the
            // reflective exception itself. initCause is allowed here because the new error was
            // created with a message only.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow in the outer class, so checked exceptions from an
         * invoked target reach the decryptN caller undeclared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
