/*
 * Opens JDBC connections to a file-backed database by loading a Connection implementation through
 * a plugin-supplied class loader and calling its constructor reflectively. The constructor
 * resolves that class and one of two constructor signatures according to DriverKind, ensures the
 * database file's directory exists, and stores the absolute path and properties. openConnection
 * then prefixes a table string to that path to form the URL and instantiates the connection. Class
 * name, URL prefix and message parts come from a static table of Base64 strings filled during
 * class initialisation, deciphered on first use and cached per index.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveDbConnector extends AbstractDatabaseConnection {

    /**
     * Key passed to decryptSite for table entries 0, 2 and 3; decryptString mixes it further
     * before deriving the DES key bytes.
     */
    private static final long STRING_KEY = Long.reverse(6758650634789675386L) ^ Long.reverse(-1152921504606846976L);
    /**
     * Used only for entry 1, the text placed before the directory path in the mkdirs failure
     * message.
     */
    private static final long DIRECTORY_ERROR_KEY = Long.reverse(-5923485915885641350L);

    // decrypted strings, filled on first lookup
    private static String[] decrypted = new String[4];
    // encrypted strings, Base64 encoded
    private static String[] encrypted = new String[4];

    static {
        // Must run before any decryptSite call, because decryptString reads encrypted[index]; a
        // failure here escapes class initialisation.
        loadTable();
    }

    /**
     * Resolved once per instance and reused by every openConnection call.
     */
    private final Constructor<?> ctor;
    private final String filePath;
    private final DriverKind driverKind;
    private final Properties connectProps;

    public static ReflectiveDbConnector create(PluginHandle<?> plugin, DriverKind driverKind, File file, Properties connectProps) {
        return new ReflectiveDbConnector(plugin, driverKind, connectProps, file);
    }

    private ReflectiveDbConnector(PluginHandle<?> plugin, DriverKind driverKind, Properties connectProps, File file) {
        AuthGate codec = plugin.getAuthGate();
        // The loader is built for driverKind's product alone, so the driver class is looked up
        // among that product's classes.
        ClassLoaderHandle loader = codec.createClassLoader(new ProductInfo[] { driverKind.product });
        try {
            // Entry 0 holds the driver class name; a missing class or constructor is wrapped in a
            // RuntimeException below.
            Class<?> driverClass = loader.loadClass(decryptSite(0, STRING_KEY));
            // the legacy driver takes (url, properties), the other one (url, properties, user, password, flag)
            if (driverKind == DriverKind.LEGACY) {
                this.ctor = driverClass.getConstructor(new Class<?>[] {
                        String.class, Properties.class });
            } else {
                this.ctor = driverClass.getConstructor(new Class<?>[] {
                        String.class,
                        Properties.class,
                        String.class,
                        Object.class,
                        boolean.class
                });
            }
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }

        // The message joins entries 1 and 2 around the directory path; an existing directory skips
        // mkdirs entirely.
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            throw new RuntimeException(decryptSite(1, DIRECTORY_ERROR_KEY) + parent + decryptSite(2, STRING_KEY));
        }

        this.driverKind = driverKind;
        this.filePath = file.getAbsolutePath();
        this.connectProps = connectProps;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // The URL is table entry 3 followed by the absolute path captured in the constructor.
            String jdbcUrl = decryptSite(3, STRING_KEY) + filePath;

            Object driverObj;
            if (driverKind == DriverKind.LEGACY) {
                driverObj = ctor.newInstance(new Object[] {
                        jdbcUrl,
                        connectProps });
            } else {
                // Fills the last three constructor parameters with null, null and false.
                driverObj = ctor.newInstance(new Object[] {
                        jdbcUrl,
                        connectProps,
                        null,
                        null,
                        false
                });
            }
            // A constructed object that is not a Connection fails here with ClassCastException.
            return (Connection) driverObj;
        } catch (ReflectiveOperationException ex) {
            // Reflective constructor calls wrap thrown exceptions in InvocationTargetException, so
            // unwrapping lets callers see the driver's own SQLException.
            if (ex.getCause() instanceof SQLException) {
                throw (SQLException) ex.getCause();
            }
            throw new RuntimeException(ex);
        }
    }

    @Override
    public LoginMode getDataSource() {
        return LoginMode.FILE_DATABASE;
    }

    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both constants are XORed into the caller's key, and the result supplies the eight DES
        // key bytes.
        long mixedKey = key ^ 0xfL ^ 0x4212ee1fe36650c8L;
        // Only the first call for an index deciphers; later calls return the cached string and
        // ignore the key argument.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 126, 66));
            }
            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: for mixedKey 0x0102030405060708, shifting
            // left by pos*8 then right by 56 yields keyBytes 01, 02, 03, 04, 05, 06, 07, 08.
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (mixedKey << pos * 8 >>> 56);
            }
            // Decrypt mode with an IV of eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, deciphered and read as UTF-8 before being cached.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // looks up a table entry, passing cipher failures on unchecked
    private static String decryptSite(int index, long key) {
        try {
            return decryptString(index, key);
        } catch (GeneralSecurityException e) {
            // Passes checked cipher exceptions on unchanged, so callers need no throws clause.
            throw sneakyThrow(e);
        }
    }

    private static void loadTable() {
        try {
            // Derives the key bytes the same way as decryptString, from a fixed constant instead
            // of a caller key.
            long key = 6811371049237730234L ^ 0x4212ee1fe36650c8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            // the cipher set up here is not used below
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop makes one pass, so the case 0 assignments fill all four
            // entries.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 6, 66);
                        encrypted[1] = StringDecoder7.B("", (byte) 6, 66);
                        encrypted[2] = StringDecoder7.E("", (byte) 6, 69);
                        encrypted[3] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 6, 68);
                        encrypted[1] = StringDecoder7.D("", (byte) 6, 68);
                        encrypted[2] = StringDecoder7.F("", (byte) 6, 70);
                        encrypted[3] = StringDecoder7.C("", (byte) 6, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 6, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 6, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown as is rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable leaves unwrapped; the
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
