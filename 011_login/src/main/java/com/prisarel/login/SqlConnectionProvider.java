/*
 * Opens JDBC connections to a database stored in a file. There are two ways to open them: through
 * DriverManager after initializing a named driver class, or through a (String, String, Properties)
 * constructor loaded from a dependency class loader. The constructor picks the way once, creates
 * the file's parent directories and fixes the absolute path. URL prefixes, class names and error
 * texts come from helper methods. Each helper links a MutableCallSite through the bootstrap c to
 * the decrypting method a, and caches the link in a Linkage cell; a decrypts an entry of
 * encryptedStrings and caches it. The static initializer fills encryptedStrings, so it must finish
 * before any helper runs.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlConnectionProvider extends AbstractConnectionProvider {
    private static long keySeed;
    /**
     * Cache of decrypted texts, parallel to encryptedStrings and sized the same (7). A slot stays
     * null until a first decrypts that index.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final String filePath;
    /**
     * Null when the DriverManager path was chosen; createConnection branches on this field alone.
     */
    private final Constructor<?> connectorConstructor;
    private final Properties connectionProperties;

    // Decrypts and caches the string at the given index; the call sites reach it by its name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two constants, so each call site can pass a different
        // key for its own index.
        long decKey = key ^ 0x62L ^ 0xd58a9e2cbcdc3bf9L;
        // Only the first request for an index decrypts; later requests return the cached text
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04b7\u04c0\u04d5\u04ba\u04d0\u04d7\u04ce\u04b0", (byte) 63, 66));
            }
            byte[] keyBytes = new byte[8];
            // Spreads decKey big-endian over eight bytes: for decKey 0x0102030405060708 the loop
            // gives 01, 02, …, 08, because shifting left by 8k and then right by 56 leaves byte k
            // from the top.
            keyBytes[0] = (byte) (decKey >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (decKey << (k * 8) >>> 56);
            }
            // The IV is all zero bytes, so decryption depends only on the key derived above.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text: it is decoded to bytes, decrypted and read as
            // UTF-8. A malformed entry throws here and leaves the slot null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    protected Connection createConnection() throws SQLException {
        if (connectorConstructor != null) {
            try {
                // Arguments follow the constructor looked up in the constructor: the full URL
                // (prefix plus absolute path), the bare path, and the shared properties.
                return (Connection) connectorConstructor.newInstance(
                        connectorUrlPrefix(5, Long.reverse(3673694454080678412L)) + filePath,
                        filePath,
                        connectionProperties
                );
            } catch (ReflectiveOperationException e) {
                // newInstance wraps exceptions thrown by the constructor. Unwrapping the cause
                // lets a SQLException reach callers as declared, while other reflective failures
                // become unchecked.
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException) e.getCause();
                } else {
                    throw new RuntimeException(e);
                }
            }
        } else {
            // The URL is the decrypted prefix followed by the absolute file path; the same
            // Properties object is passed on every call.
            return DriverManager.getConnection(driverUrlPrefix(6, Long.reverse(8429495660583922188L) ^ Long.reverse(5044031582654955520L)) + filePath, connectionProperties);
        }
    }

    public static SqlConnectionProvider create(DatabaseType2<?> type, File file, Properties connectionProperties) {
        // Directory creation and driver setup run in the private constructor, so this call can
        // fail with a RuntimeException.
        return new SqlConnectionProvider(type, file, connectionProperties);
    }

    // Bootstrap for the string call sites: binds each of them to the decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle to the decrypting method is adapted with asType to the site's type, so
            // the target's type then equals what Linkage.site checks. The name argument is used
            // only in the failure message.
            return new MutableCallSite(lookup.findStatic(SqlConnectionProvider.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f6\u0518\u051a\u04fa\u051e\u053d\u0535\u054b\u0537\u0506\u0544\u053a\u0548\u0542\u050b\u0530\u0552\u0551\u0549\u054f\u0549\u051e", (byte) 18, 69), SqlConnectionProvider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.A("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u045d\u0466\u047b\u0460\u0476\u047d\u0474\u0456\u00f6", (byte) 18, 65) + name + StringDecoder7.C("\u0425", (byte) 18, 67) + type.toString(), e);
        }
    }

    @Override public PluginHost getDialect() {
        // The same constant is returned for either connection path.
        return PluginHost.LOCAL_FILE;
    }

    static {
        // Seven slots match the indexes the helpers pass to a (0 through 6).
        decryptedStrings = new String[7];
        encryptedStrings = new String[7];
        // Must run before any helper call, since a reads encryptedStrings by index.
        loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 3482605405466124078L;
            long key = keySeed ^ 0xd58a9e2cbcdc3bf9L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int k = 0; k < 1; k++) {
                switch (k) {
                    case 0: {
                        // Each entry produced here must be Base64 text, because a decodes it that
                        // way before decrypting.
                        encryptedStrings[0] = StringDecoder7.B("\u01bd\u01ec\u01ce\u01c5\u01bb\u01ae\u01f5\u01f2\u01b6\u01cc\u01c6\u01d2\u01b3\u01cf\u01ba\u01cc\u01df\u01f9\u01c9\u01cb\u01ca\u01db\u01c8\u01c9", (byte) 123, 66);
                        encryptedStrings[1] = StringDecoder7.B("\u01c5\u01e9\u01a7\u01e4\u01ea\u01d0\u01c8\u01c0\u01c8\u01e2\u01ce\u01b0\u01c2\u01e8\u01b8\u01ce\u01fc\u01de\u01f9\u01ea\u01cf\u01d0\u01c2\u01bb\u0206\u0202\u01c7\u01ff\u01fa\u0208\u01f9\u01c4\u0207\u01fa\u01cc\u01e6\u01e3\u01df\u01ea\u01e8\u01ed\u01d6\u01d3\u01dd", (byte) 123, 66);
                        encryptedStrings[2] = StringDecoder7.B("\u01bd\u01ec\u01ce\u01c5\u01bb\u01ae\u01f5\u01f2\u01b6\u01cc\u01c7\u01eb\u01c9\u01e7\u01fc\u01f5\u01e7\u01de\u01f0\u01ec\u01c1\u01cd\u01b6\u01e0\u01df\u01dd\u01c0\u01ff\u01f4\u01c6\u020c\u01fe\u01fc\u01de\u01c8\u020a\u01c9\u01e7\u01d2\u0205\u0208\u0204\u01ef\u01f1\u0210\u01e8\u01fa\u01d8\u0207\u01e8\u021d\u01db\u01fd\u01eb\u01e8\u01e9", (byte) 123, 66);
                        encryptedStrings[3] = StringDecoder7.A("\u01ad\u01ad\u01c3\u01e2\u01d0\u01a5\u01cc\u01bf\u01ed\u01e2\u01e4\u01c9\u01f3\u01f9\u01b3\u01d4\u01d7\u01ca\u01d5\u01bb\u01f2\u01ff\u01c3\u01d1\u0207\u01de\u01c0\u01e0\u01f5\u01fb\u0208\u01df\u01ed\u01fb\u0203\u01fa\u01e5\u01cb\u0205\u0212\u01f0\u01d0\u0202\u01dd", (byte) 123, 65);
                        encryptedStrings[4] = StringDecoder7.C("\u058f\u059e\u0559\u057b\u055e\u0596\u055c\u0560\u057e\u0590\u059b\u056e", (byte) 123, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u01c3\u01b8\u01b0\u01e1\u01c1\u01d4\u01e6\u01cc\u01cf\u01bf\u01d9\u01b5\u01c3\u01b5\u01d6\u01c8\u01fe\u01dd\u01d6\u01b8\u01ca\u01db\u01c8\u01c9", (byte) 123, 66);
                        encryptedStrings[6] = StringDecoder7.E("\u0585\u057a\u0572\u05a3\u0583\u0596\u05a8\u058e\u0591\u0581\u059b\u0577\u0585\u0577\u0598\u058a\u05c0\u059f\u0598\u057a\u058c\u059d\u058a\u058b", (byte) 123, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u01bd\u01ec\u01ce\u01c5\u01bb\u01ae\u01f5\u01f2\u01b6\u01cc\u01c7\u01ab\u01d3\u01f5\u01eb\u01f1\u01f1\u01d8\u01f9\u01f5\u01cb\u01cc\u01c2\u01f0\u0203\u0202\u01f2\u01e5\u01c6\u020b\u020b\u01f6", (byte) 123, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u0576\u059a\u0558\u0595\u059b\u0581\u0579\u0571\u0579\u0593\u057f\u0561\u0573\u0599\u0569\u057f\u05ad\u058f\u05aa\u059b\u0580\u0581\u0573\u056c\u05b7\u05b3\u0578\u05b0\u05ab\u05b9\u05aa\u0575\u05b8\u05a1\u057e\u059f\u058f\u057b\u0582\u05c2\u058f\u059d\u05a9\u058e", (byte) 123, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u01bd\u01ec\u01ce\u01c5\u01bb\u01ae\u01f5\u01f2\u01b6\u01cc\u01c7\u01eb\u01c9\u01e7\u01fc\u01f5\u01e7\u01de\u01f0\u01ec\u01c1\u01cd\u01b6\u01e0\u01df\u01dd\u01c0\u01ff\u01f4\u01c6\u020c\u01fe\u01fc\u01de\u01c8\u020a\u01c9\u01e7\u01d2\u0205\u0208\u0204\u01ee\u01f2\u01f6\u0204\u01fc\u01e7\u01db\u01d1\u01f8\u021b\u0222\u0221\u01e8\u01e9", (byte) 123, 65);
                        encryptedStrings[3] = StringDecoder7.C("\u055e\u055e\u0574\u0593\u0581\u0556\u057d\u0570\u059e\u0593\u0595\u057a\u05a4\u05aa\u0564\u0585\u0588\u057b\u0586\u056c\u05a3\u05b0\u0574\u0582\u05b8\u058f\u0571\u0591\u05a6\u05ac\u05b9\u0590\u0599\u05a1\u0579\u0592\u059e\u05bb\u058d\u05ba\u0586\u05bd\u05bf\u058e", (byte) 123, 67);
                        encryptedStrings[4] = StringDecoder7.C("\u0598\u0596\u0599\u0590\u0580\u0564\u059c\u0578\u05a4\u059a\u0575\u056e", (byte) 123, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0585\u057a\u0572\u05a3\u0583\u0596\u05a8\u058e\u0591\u0581\u059a\u059b\u05ad\u056f\u0595\u059a\u057d\u0599\u05be\u059a\u057b\u05c3\u058a\u058b", (byte) 123, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u01c3\u01b8\u01b0\u01e1\u01c1\u01d4\u01e6\u01cc\u01cf\u01bf\u01e0\u01d2\u01cb\u01bb\u01f9\u01ef\u01b6\u01e9\u01fa\u01be\u01d2\u01cb\u01c8\u01c9", (byte) 123, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("\u05af\u057f\u0591\u057d\u05b4\u05ad\u0586\u05a2\u0572\u05b4\u058e\u0588\u0585\u0593\u0591\u0597\u05b4\u05b9\u0593\u05ae\u058f\u0596\u05bf\u05bf\u05a6\u0586\u059e\u0597\u0595\u0599\u05c1\u05c0", (byte) 123, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("\u0574\u0573\u0589\u0558\u0575\u055a\u0584\u0597\u05a8\u0598\u057a\u05a3\u059e\u05a4\u0584\u05a4\u0598\u057b\u05a1\u057a\u0582\u05a2\u0579\u057a", (byte) 123, 68);
                        break;
                    }
                    default: break;
                }
            }
        } catch (Throwable throwable) {
            // Every failure is rethrown without wrapping. A checked exception escapes the static
            // initializer as an ExceptionInInitializerError, and later uses of the class then
            // fail.
            throw sneakyThrow(throwable);
        }
    }

    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // The cast to E is unchecked under erasure, so any Throwable, checked or not, is thrown as
        // is. The RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (E) throwable;
    }

    private SqlConnectionProvider(DatabaseType2<?> type, File file, Properties connectionProperties) {
        // Use the driver on the classpath when available, otherwise load the connection class through the dependency class loader.
        if (type.getSettings().getEventType() == EventType.BUNDLED && type.getSettings().isEnabled()) {
            try {
                // Initializes the named class; if it is absent, construction fails with a
                // RuntimeException that carries the decrypted message and the original exception.
                Class.forName(driverClassName(0, Long.reverse(3673694454080678412L)));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(missingDriverMessage(1, Long.reverse(3673694454080678412L)), e);
            }
            connectorConstructor = null;
        } else {
            PoolFactory factory = type.getPoolFactory();
            // The class loader is built from three dependency descriptors before the connection
            // class is loaded through it.
            ClassLoaderImpl classLoader = factory.createClassLoader(new Dependency[]{ClassSignatures.CONNECTOR_CORE, ClassSignatures.CONNECTOR_SUPPORT, ClassSignatures.CONNECTOR_RUNTIME});
            try {
                Class<?> driverClass = classLoader.loadClass(connectionClassName(2, Long.reverse(3673694454080678412L)));
                // This signature must match the three arguments passed in createConnection, or
                // newInstance fails there.
                connectorConstructor = driverClass.getConstructor(String.class, String.class, Properties.class);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        // The file must have a parent. A bare name with no directory makes getParentFile return
        // null, and the next line would throw NullPointerException.
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            // mkdirs returns false when the directories could not be created. The error message
            // puts the directory between a decrypted prefix and suffix.
            if (!parentFile.mkdirs()) {
                throw new RuntimeException(directoryErrorPrefix(3, Long.reverse(8429495660583922188L) ^ Long.reverse(5044031582654955520L)) + parentFile + directoryErrorSuffix(4, Long.reverse(3673694454080678412L)));
            }
        }
        // Resolved once against the working directory at construction, so later changes to that
        // directory do not move the database.
        filePath = file.getAbsolutePath();
        this.connectionProperties = connectionProperties;
    }

    // Each call site below is linked once through c and cached in its own cell.
    private static String connectorUrlPrefix(int index, long key) {
        // Cell 0 holds this site's link. The first caller links it; concurrent callers may both
        // link, but keep stores only the first result and every caller uses that one.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linking error is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the String cast and the
            // parameter types supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever a threw, checked exceptions included, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to the bootstrap c and is shared by all helper sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlConnectionProvider.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A failed lookup is turned into the matching LinkageError and cached, so a later
                // lookup is never attempted.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's signature exactly (Lookup, String, MethodType) returning Object, or
        // findStatic fails.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every call site invokes with (int, long) and expects a String; Linkage.site rejects a
        // target of any other type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String driverUrlPrefix(int index, long key) {
        // Cell 2. Linking works as in connectorUrlPrefix; only the cell and the name passed to c
        // differ.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String driverClassName(int index, long key) {
        // Cell 3; same linking and caching rules as the other helpers.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String missingDriverMessage(int index, long key) {
        // Cell 4; this text becomes the message when the driver class is missing.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String connectionClassName(int index, long key) {
        // Cell 5; the result names the class loaded through the dependency class loader.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String directoryErrorPrefix(int index, long key) {
        // Cell 6; this helper and directoryErrorSuffix build the message for a failed mkdirs.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String directoryErrorSuffix(int index, long key) {
        // Cell 7, the last of the eight cells.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        /**
         * Eight slots: slot 1 holds the bootstrap handle and the others hold call sites. A slot,
         * once filled, is never cleared, so a success or failure lasts as long as the class is
         * loaded.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs a value only into an empty slot. Reading the slot back
            // returns whichever Linkage won, which may be another thread's.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access rather than yielding a null value.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type), so arguments[2] is the expected site
                // type used in the check below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The site's target must have exactly the requested type; otherwise later
                // invokeExact calls could not succeed.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged, while any other Throwable is wrapped in
                // BootstrapMethodError, keeping the declared LinkageError handling in the helpers
                // valid.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception type picks the
            // error: NoSuchMethodException becomes NoSuchMethodError, IllegalAccessException
            // becomes IllegalAccessError, and any other type becomes IncompatibleClassChangeError.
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
            // The original exception, or its cause when present, is kept as the error's cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // The same unchecked-cast rethrow as sneakyThrow, used so helpers can propagate
            // anything from invokeExact.
            throw (T) thrown;
        }
    }

}
