/*
 * Loads account rows from a SQL store into the login system, choosing a file-backed store or a
 * remote server from configuration. bindQuery reads the backend setting and creates the storage,
 * and processRow maps each result row to a loadAccount call with name, prefixed realm, email and
 * UUID. Every column name, setting key, default value and message is produced at run time by one
 * of the private *Text wrappers, which link a call site once per slot and then call it with an
 * index and a key. a() turns such a pair into text by decrypting one entry of the string table and
 * caching it. The static initializer must set the index/key fields and fill the table before any
 * wrapper runs, which class initialization guarantees.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclass of SqlQueryLoader that supplies the storage binding and the per-row mapping; all text
 * it hands to the database, configuration reader and error messages comes from index/key pairs
 * resolved through the string table.
 */
public class EncryptedAccountLoader extends SqlQueryLoader {
    /**
     * The index and key fields come in pairs per text item, some with a mask that the call site
     * combines with & for an index or ^ for a key before calling the matching wrapper; all are
     * assigned in the static initializer.
     */
    private static int databaseFileIndex;
    private static long secondaryTextKey;
    private static int encryptedCount;
    private static int secondaryTextIndex;
    private static long unsupportedMessageKey;
    private static long nameColumnKey;
    private static long realmPrefixKey;
    private static long backendSettingKey;
    private static int hostDefaultIndex;
    private static long nameSettingKey;
    private static long primaryTextKeyMask;
    private static int backendDefaultIndex;
    private static long secondaryTextKeyMask;
    private static int emailColumnIndex;
    private static int uuidColumnIndexMask;
    private static int databaseSettingIndexMask;
    private static int realmPrefixIndex;
    private static int databaseDefaultIndex;
    private static int portSettingIndex;
    private static long backendSettingKeyMask;
    private static int nameColumnIndex;
    private static int remoteMode;
    private static long uuidColumnKey;
    /**
     * Cache of decrypted strings, parallel to encryptedStrings; a null entry means that index has
     * not been decrypted yet, and a() fills it on first request.
     */
    private static String[] decodedStrings;
    private static long emailColumnKeyMask;
    private static int primaryTextIndex = Integer.reverse(0);
    private static int backendSettingIndex;
    private static long portSettingKey;
    private static long databaseDefaultKey;
    private static int hostSettingIndex;
    private static int nameSettingIndex;
    private static int localMode;
    private static long nameSettingKeyMask;
    private static long hostSettingKeyMask;
    private static long nameDefaultKey;
    private static int uuidColumnIndex;
    private static int portDefaultIndexMask;
    private static int hostDefaultIndexMask;
    private static int databaseDefaultIndexMask;
    private static int localBackendIndex;
    private static long remoteBackendKey;
    private static int realmColumnIndex;
    private static long unsupportedMessageKeyMask;
    private static long hostSettingKey;
    private static long primaryTextKey = Long.reverse(-4661503455418974081L);
    private static int portSettingIndexMask;
    private static int unmatchedMode;
    private static int realmPrefixIndexMask;
    /**
     * Base64 ciphertext for each text item, filled by initStrings; a() decodes entry i when index
     * i is first requested.
     */
    private static String[] encryptedStrings;
    private static int localBackendIndexMask;
    private static long keySeed;
    private static long emailColumnKey;
    private static long databaseFileKeyMask;
    private static long databaseFileKey;
    private static int nameColumnIndexMask;
    private static int unsupportedMessageIndex;
    private static long remoteBackendKeyMask;
    private static long backendDefaultKey;
    private static long realmColumnKey;
    private static int databaseSettingIndex;
    private static long databaseSettingKey;
    private static long localBackendKey;
    private static int decodedCount;
    private static int remoteBackendIndex;
    private static long portDefaultKey;
    private static int portDefaultIndex;
    private static int nameDefaultIndex;
    private static long hostDefaultKey;

    static {
        // Each value here is later combined at its call site exactly as listed, so changing one
        // without the matching stored ciphertext would make that item's decryption fail or yield
        // different text.
        primaryTextKeyMask = Long.reverse(-6629298651489370112L);
        secondaryTextIndex = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;
        secondaryTextKey = Long.reverse(-4661503455418974081L);
        secondaryTextKeyMask = Long.reverse(-6629298651489370112L);
        backendSettingIndex = Integer.reverse(1073741824);
        backendSettingKey = Long.reverse(-4661503455418974081L);
        backendSettingKeyMask = Long.reverse(-6629298651489370112L);
        backendDefaultIndex = Integer.reverse(-1073741824);
        backendDefaultKey = Long.reverse(1967795196070396031L);
        unmatchedMode = (-1 >>> 139 | -1 << ~139 + 1) & ~0;
        localBackendIndex = 131072 >>> 143 | 131072 << ~143 + 1;
        localBackendIndexMask = -1 >>> 13 | -1 << -13;
        localBackendKey = Long.reverse(1967795196070396031L);
        localMode = Integer.reverse(0);
        remoteBackendIndex = 655360 >>> 81 | 655360 << -81;
        remoteBackendKey = Long.reverse(-4661503455418974081L);
        remoteBackendKeyMask = Long.reverse(-6629298651489370112L);
        remoteMode = (4194304 >>> 214 | 4194304 << -214) & ~0;
        databaseFileIndex = Integer.reverse(1610612736);
        databaseFileKey = Long.reverse(-4661503455418974081L);
        databaseFileKeyMask = Long.reverse(-6629298651489370112L);
        hostSettingIndex = 14 >>> 97 | 14 << ~97 + 1;
        hostSettingKey = Long.reverse(-4661503455418974081L);
        hostSettingKeyMask = Long.reverse(-6629298651489370112L);
        hostDefaultIndex = Integer.reverse(268435456);
        hostDefaultIndexMask = Integer.reverse(-1);
        hostDefaultKey = Long.reverse(1967795196070396031L);
        portSettingIndex = Integer.reverse(-1879048192);
        portSettingIndexMask = Integer.reverse(-1);
        portSettingKey = Long.reverse(1967795196070396031L);
        portDefaultIndex = 20 >>> 225 | 20 << -225;
        portDefaultIndexMask = Integer.reverse(-1);
        portDefaultKey = Long.reverse(1967795196070396031L);
        databaseSettingIndex = (184549376 >>> 56 | 184549376 << -56) & ~0;
        databaseSettingIndexMask = Integer.reverse(-1);
        databaseSettingKey = Long.reverse(1967795196070396031L);
        databaseDefaultIndex = 12 >>> 96 | 12 << -96;
        databaseDefaultIndexMask = Integer.reverse(-1);
        databaseDefaultKey = Long.reverse(1967795196070396031L);
        nameSettingIndex = (106496 >>> 13 | 106496 << -13) & ~0;
        nameSettingKey = Long.reverse(-4661503455418974081L);
        nameSettingKeyMask = Long.reverse(-6629298651489370112L);
        nameDefaultIndex = Integer.reverse(1879048192);
        nameDefaultKey = Long.reverse(1967795196070396031L);
        unsupportedMessageIndex = Integer.reverse(-268435456);
        unsupportedMessageKey = Long.reverse(-4661503455418974081L);
        unsupportedMessageKeyMask = Long.reverse(-6629298651489370112L);
        nameColumnIndex = 33554432 >>> 213 | 33554432 << ~213 + 1;
        nameColumnIndexMask = -1 >>> 146 | -1 << -146;
        nameColumnKey = Long.reverse(1967795196070396031L);
        realmColumnIndex = Integer.reverse(-2013265920);
        realmColumnKey = Long.reverse(1967795196070396031L);
        emailColumnIndex = Integer.reverse(1207959552);
        emailColumnKey = Long.reverse(-4661503455418974081L);
        emailColumnKeyMask = Long.reverse(-6629298651489370112L);
        uuidColumnIndex = 38912 >>> 235 | 38912 << ~235 + 1;
        uuidColumnIndexMask = (-1 >>> 115 | -1 << ~115 + 1) & ~0;
        uuidColumnKey = Long.reverse(1967795196070396031L);
        realmPrefixIndex = Integer.reverse(671088640);
        realmPrefixIndexMask = Integer.reverse(-1);
        realmPrefixKey = Long.reverse(1967795196070396031L);
        // Both table lengths come from the same expression, so the two arrays always have equal
        // length, which a() relies on when it reads both at one index.
        decodedCount = Integer.reverse(-1476395008);
        encryptedCount = Integer.reverse(-1476395008);
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        // initStrings runs last because it writes into encryptedStrings, which must already be
        // allocated above.
        initStrings();
    }

    // Bootstrap that binds every string call site to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by name and by a method type parsed from a
        // descriptor string, then adapts it with asType to the type the call site asks for, so a
        // target declared with a compatible but different type still fits. The result is wrapped
        // in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 82, 66), EncryptedAccountLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup, parsing or adaptation failure becomes an unchecked exception whose
            // message carries the requested name and type, with the original kept as cause.
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 82, 68) + name
                    + StringDecoder7.B("", (byte) 82, 66)
                    + type.toString(), e);
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // Each column name comes from its own wrapper; name and uuid pass index & mask, email
        // passes key ^ mask, realm passes its pair unchanged, and each combination must be the one
        // its ciphertext was built for.
        String name = resultSet.getString(nameColumnText(nameColumnIndex & nameColumnIndexMask, nameColumnKey));
        String realm = resultSet.getString(realmColumnText(realmColumnIndex, realmColumnKey));
        String email = resultSet.getString(emailColumnText(emailColumnIndex, emailColumnKey ^ emailColumnKeyMask));
        // The uuid column is read as text and converted by UuidUtil.parseUuid before it reaches
        // loadAccount.
        UUID uuid = UuidUtil.parseUuid(resultSet.getString(uuidColumnText(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
        // The stored realm gets a fixed prefix from the string table before being passed on, and
        // no callback is given, as the last argument is a null Consumer.
        loadAccount(name, realmPrefixText(realmPrefixIndex & realmPrefixIndexMask, realmPrefixKey) + realm, email, uuid, (Consumer) null);
    }

    /**
     * Hands AuthMode.NONE and two strings from the table to SqlQueryLoader; decrypting them here
     * means the first construction also links the call sites in slots 6 and 7 and the bootstrap
     * handle in slot 1.
     */
    public EncryptedAccountLoader(EventDispatcher context) {
        super(context, AuthMode.NONE,
                primaryText(primaryTextIndex, primaryTextKey ^ primaryTextKeyMask),
                secondaryText(secondaryTextIndex, secondaryTextKey ^ secondaryTextKeyMask));
    }

    /**
     * Fills encryptedStrings with the Base64 ciphertext of each text item, produced by
     * StringDecoder7, so that a() has something to decrypt; any Throwable raised here leaves
     * unchanged through rethrow and fails class initialization.
     */
    private static void initStrings() {
        try {
            EncryptedAccountLoader.keySeed = -143835738398461187L;
            long key = EncryptedAccountLoader.keySeed ^ 0xf6599a5a45c01583L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int stage = 0; stage < count; stage++) {
                switch (stage) {
                    case 0:
                        // Entries 0 to 20 are set here, 21 in all, which equals the 22 Linkage
                        // slots minus slot 1 used for the bootstrap handle, one entry per *Text
                        // wrapper.
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[5] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[8] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[16] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[18] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 101, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[1] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[3] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[5] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[6] = StringDecoder7.A("",
                                (byte) 101, 65);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[9] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[10] = StringDecoder7.B("",
                                (byte) 101, 66);
                        encryptedStrings[11] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[13] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[14] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[15] = StringDecoder7.C("",
                                (byte) 101, 67);
                        encryptedStrings[16] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[17] = StringDecoder7.F("",
                                (byte) 101, 70);
                        encryptedStrings[18] = StringDecoder7.E("",
                                (byte) 101, 69);
                        encryptedStrings[19] = StringDecoder7.D("",
                                (byte) 101, 68);
                        encryptedStrings[20] = StringDecoder7.F("",
                                (byte) 101, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 101, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 101, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws its argument itself; its RuntimeException return type only lets the
            // call be written after throw.
            throw rethrow(thrown);
        }
    }

    // Decrypts one entry of the string table on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on the key argument, XORed with 0x25 and a fixed 64-bit constant,
        // so a caller must pass the key its entry was encrypted for; the index only selects the
        // table entry.
        long derivedKey = key ^ 0x25L ^ 0xf6599a5a45c01583L;
        // Decryption happens only for a null cache entry; later calls for the same index return
        // the cached string without touching the cipher.
        if (EncryptedAccountLoader.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and key factory are created for each entry decrypted; failing to
                // obtain either becomes a RuntimeException with a table message and no cause
                // attached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 109, 67));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: byte 0 is bits 63 to 56,
            // byte i is (key << 8i) >>> 56. For the key 0x0102030405060708 this yields 01 02 03 04
            // 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so the same ciphertext
            // and key always decrypt to the same text.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; if decoding or doFinal
            // throws, the exception leaves a() before the assignment, the cache entry stays null,
            // and the next call tries again.
            EncryptedAccountLoader.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return EncryptedAccountLoader.decodedStrings[index];
    }

    @Override
    protected void bindQuery(Client reader) {
        // The backend name is read with a default and lowercased with Locale.ENGLISH, so the
        // comparison below does not depend on the system locale's case rules.
        String backend = reader.read(backendSettingText(backendSettingIndex, backendSettingKey ^ backendSettingKeyMask),
                backendDefaultText(backendDefaultIndex, backendDefaultKey))
                .toLowerCase(Locale.ENGLISH);
        String selected = backend;
        // mode keeps unmatchedMode unless the name equals one of the two known backend strings.
        int mode = EncryptedAccountLoader.unmatchedMode;
        // The hash code only narrows the choice, since distinct strings can share a hash; the
        // equals test in each case decides the match.
        switch (selected.hashCode()) {
            case -894935028:
                if (selected.equals(localBackendText(localBackendIndex & localBackendIndexMask, localBackendKey))) {
                    mode = localMode;
                }
                break;
            case 104382626:
                if (selected.equals(remoteBackendText(remoteBackendIndex, remoteBackendKey ^ remoteBackendKeyMask))) {
                    mode = remoteMode;
                }
                break;
            default:
                break;
        }
        // Case 0 opens a file-backed store, case 1 connects to a server built from four further
        // settings, and any other value throws; which case a backend name reaches depends on the
        // values held in localMode and remoteMode.
        switch (mode) {
            case 0:
                {
                    // The file name comes from the string table and is resolved against
                    // getDataFolder(); an empty Properties means no extra connection options.
                    File file = new File(getDataFolder(), databaseFileText(databaseFileIndex, databaseFileKey ^ databaseFileKeyMask));
                    storage = SqlConnectionFactory.create(plugin, file, new Properties());
                    break;
                }
            case 1:
                {
                    // Each setting is read with its own default, so a missing entry still yields a
                    // value; the port stays text and is handed to ServerConfig.parse as such.
                    String cachedHost = reader.read(hostSettingText(hostSettingIndex, hostSettingKey ^ hostSettingKeyMask),
                            hostDefaultText(hostDefaultIndex & hostDefaultIndexMask, hostDefaultKey));
                    String cachedPort = reader.read(portSettingText(portSettingIndex & portSettingIndexMask, portSettingKey),
                            portDefaultText(portDefaultIndex & portDefaultIndexMask, portDefaultKey));
                    String cachedDb = reader.read(databaseSettingText(databaseSettingIndex & databaseSettingIndexMask, databaseSettingKey),
                            databaseDefaultText(databaseDefaultIndex & databaseDefaultIndexMask, databaseDefaultKey));
                    String cachedName = reader.read(nameSettingText(nameSettingIndex, nameSettingKey ^ nameSettingKeyMask),
                            nameDefaultText(nameDefaultIndex, nameDefaultKey));
                    // parse receives host, name, port, database, which is not the order they are
                    // read in; the last argument supplies the default port of CipherMode.DEFAULT.
                    storage = ConnectionFactory.create2(plugin,
                            ServerConfig.parse(cachedHost, cachedName, cachedPort, cachedDb, new Properties(),
                            CipherMode.DEFAULT.defaultPort()));
                    break;
                }
            default:
                // The message ends with the lowercased backend value, so it shows the configured
                // name after case folding.
                throw new IllegalArgumentException(unsupportedMessageText(unsupportedMessageIndex,
                        unsupportedMessageKey ^ unsupportedMessageKeyMask) + backend);
        }
    }

    /**
     * T is inferred as RuntimeException at each call, so the compiler demands no throws clause
     * while the original Throwable, checked or not, propagates as is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of Linkage.cells holds this wrapper's call site. The first caller links it through
     * the bootstrap handle with an empty name and siteType(); a LinkageError raised while linking
     * is stored in the slot, so every later call rethrows that same error instead of retrying.
     */
    private static String nameColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String; the String cast and the int and
            // long arguments make the call match siteType(), which Linkage.site has already
            // checked against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any Throwable from the target, checked ones included, leaves unchanged via
            // Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches a handle to a static method of this class with the bootstrap type; a
     * reflective failure is first converted to the matching LinkageError and stored, so it can be
     * thrown unchecked.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncryptedAccountLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // After a failed lookup, get() throws the stored error on this and every later call.
        return (MethodHandle) linked.get();
    }

    /**
     * Same shape as c: Lookup, String and MethodType in, Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string call site must have, (int, long) returning String, the same shape as a().
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as nameColumnText, on slot 2; processRow uses it for the realm column
     * name.
     */
    private static String realmColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 3, giving the email column name for processRow.
     */
    private static String emailColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 4, giving the uuid column name for processRow.
     */
    private static String uuidColumnText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 5, giving the prefix put before each row's realm.
     */
    private static String realmPrefixText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 6, used by the constructor for the first SqlQueryLoader string.
     */
    private static String primaryText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 7, used by the constructor for the second SqlQueryLoader string.
     */
    private static String secondaryText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 8, giving the configuration key of the backend setting.
     */
    private static String backendSettingText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 9, giving the backend default used when the setting is missing.
     */
    private static String backendDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Same pattern on slot 10, giving the backend name that bindQuery compares against for the
     * first hash case.
     */
    private static String localBackendText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 11, giving the backend name for the second hash case.
     */
    private static String remoteBackendText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 12, giving the database file name inside the data folder.
     */
    private static String databaseFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 13, giving the host setting key for the server backend.
     */
    private static String hostSettingText(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 14, giving the host default.
     */
    private static String hostDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 15, giving the port setting key.
     */
    private static String portSettingText(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 16, giving the port default.
     */
    private static String portDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 17, giving the database setting key.
     */
    private static String databaseSettingText(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 18, giving the database default.
     */
    private static String databaseDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 19, giving the name setting key.
     */
    private static String nameSettingText(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 20, giving the name default.
     */
    private static String nameDefaultText(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    /**
     * Same pattern on slot 21, giving the start of the message thrown for an unknown backend.
     */
    private static String unsupportedMessageText(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Keeps, per slot, the lazily linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Slots 0 to 21 are each used by exactly one method, slot 1 by bootstrapHandle and the
         * rest by the *Text wrappers, so the length must grow if a wrapper is added.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
        /**
         * Every keep call in this class passes either a value with a null error or a null value
         * with an error, so an entry holds one or the other.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first entry stored in a slot counts: compareAndSet from null fails if another
         * thread stored first, and the entry returned is whatever the slot holds, so racing
         * callers all share one call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError if there is one, which makes a failed link fail the same
         * way on every use.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Applies the same checks the JVM applies to an invokedynamic bootstrap result: the result
         * must be a CallSite whose target type equals arguments[2], the MethodType the wrapper
         * requested. Errors pass through as they are; any other Throwable, including the
         * ClassCastException and WrongMethodTypeException raised here and the RuntimeException
         * from c, is wrapped in BootstrapMethodError, which the wrappers catch as a LinkageError
         * and store.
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
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is;
         * otherwise the error type follows the exception type, defaulting to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException with no cause becomes
         * a NoSuchMethodError with the same message whose cause is that exception.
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
            // The cause is the exception's own cause when present, else the exception itself, so
            // the original failure stays reachable from the stack trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the wrappers so that checked
         * exceptions from a() pass through methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
