/*
 * Supplies connection settings for a HikariConfig-based pool as a subclass of
 * BaseDataSourceSettings. It sets the data source class name and five data source properties
 * (host, port, database name, user and password), removes two entries from the connection
 * properties, and builds a connection URL. Every literal it needs is fetched by index and key
 * through a linkedStringN method, which links a MutableCallSite once through bootstrap and stores
 * it in a shared atomic cell array. The call site's target is the static method a, which decrypts
 * one Base64 entry of encodedStrings with a DES key derived from the key argument and caches the
 * result. The static initializer fills encodedStrings before any lookup can run.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only the factory methods below create instances, because the constructor is private.
 */
public class DataSourceSettings extends BaseDataSourceSettings {

    /**
     * The index and key constants that follow are only ever combined with each other and passed to
     * the linkedStringN methods. Forms like x >>> n | x << -n are bit rotations, and Java takes
     * int shift counts modulo 32 and long shift counts modulo 64.
     */
    private static final int nameMaskA = Integer.reverse(0);
    private static final int nameMaskB = -1 >>> 77 | -1 << ~77 + 1;
    private static final long nameKey = Long.reverse(1147970044341833242L);
    private static final int driverKeyA = 128 >>> 135 | 128 << -135;
    private static final int driverKeyB = (-1 >>> 167 | -1 << -167) & ~0;
    private static final int urlIndexA = 1610612736 >>> 93 | 1610612736 << ~93 + 1;
    private static final int urlIndexB = Integer.reverse(1073741824);
    private static final long urlKeyA = Long.reverse(-437297024492581350L);
    private static final long urlKeyB = Long.reverse(-720575940379279360L);
    private static final long urlKeyC = Long.reverse(-437297024492581350L);
    private static final long urlKeyD = Long.reverse(1147970044341833242L);
    private static final long urlKeyE = Long.reverse(-437297024492581350L);
    private static final long urlKeyF = Long.reverse(-720575940379279360L);
    private static final int propertyIndexA = Integer.reverse(-1610612736);
    private static final int propertyIndexB = Integer.reverse(1610612736);
    private static final int propertyIndexC = (512 >>> 166 | 512 << ~166 + 1) & ~0;
    private static final int propertyIndexD = Integer.reverse(-1879048192);
    private static final long propertyKeyA = Long.reverse(-437297024492581350L);
    private static final long propertyKeyB = Long.reverse(-720575940379279360L);
    private static final int propertyMaskB = Integer.reverse(-1);
    private static final long propertyKeyC = Long.reverse(1147970044341833242L);
    private static final int urlPartIndex = (14 >>> 97 | 14 << -97) & ~0;
    private static final long propertyKeyD = Long.reverse(1147970044341833242L);
    private static final long propertyKeyE = Long.reverse(-437297024492581350L);
    private static final long propertyKeyF = Long.reverse(-720575940379279360L);
    private static final long propertyKeyG = Long.reverse(1147970044341833242L);
    private static final int removeIndexA = 1310720 >>> 145 | 1310720 << -145;
    private static final long removeKeyA = Long.reverse(1147970044341833242L);
    private static final int removeIndexB = -1342177280 >>> 124 | -1342177280 << -124;
    private static final long removeKeyB = Long.reverse(1147970044341833242L);
    /**
     * Set inside initEncodedStrings, where it is XORed with a fixed mask to form the DES key bytes
     * for that method's cipher.
     */
    private static long encryptionKey;
    /**
     * Holds Base64 ciphertext, one entry per string index; a decodes the entry at its index.
     */
    private static String[] encodedStrings;

    static {
        // Both arrays must have at least as many slots as the highest index written in
        // initEncodedStrings, plus one, or the fill throws ArrayIndexOutOfBoundsException.
        final int decryptedCapacity = Integer.reverse(805306368);
        final int encodedCapacity = Integer.reverse(805306368);
        // Assigned here even though the field is declared further down. This works because the
        // declaration at that point has no initializer.
        decryptedStrings = new String[decryptedCapacity];
        encodedStrings = new String[encodedCapacity];
        // This must run before any linkedStringN call, because a reads encodedStrings without
        // checking it.
        initEncodedStrings();
    }

    /**
     * If this declaration gains an initializer, it will run after the static block and replace the
     * array created there, which would discard the cache.
     */
    private static String[] decryptedStrings;

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by the name "a".
    private static String a(int index, long key)
        throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // Each caller passes a key that is then XORed with a fixed mask. The result must produce
        // the DES key the entry was encrypted with, so index and key have to be changed together.
        key ^= 0x6fL ^ 0x63e099a566fcf39aL;
        // Decryption happens at most once for each index. Later calls return the cached string, so
        // a wrong key is only noticed on the first call.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so the lookup cannot go on without them.
                throw new RuntimeException(StringDecoder7.A("", (byte) 112, 65));
            }

            // The key bytes are laid out big-endian: byte 0 is the top 8 bits of the long, and
            // byte i is bits 63-8i down to 56-8i. Shifting left and then right by 56 isolates one
            // byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // The IV is eight zero bytes. This setup must match the one used when the entries were
            // encrypted.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded first, then the bytes are decrypted, and the plaintext is read as
            // UTF-8. A bad key shows up here as BadPaddingException or as garbled text.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Every instance is tagged DatabaseType2.DATA_SOURCE, while pool type and callback vary by
     * factory.
     */
    private DataSourceSettings(
            PluginWrapper<?> plugin,
            ConnectionInfo info,
            Consumer<HikariConfig> callback,
            PoolType poolType) {
        super(DatabaseType2.DATA_SOURCE, plugin, info, callback, poolType);
    }

    /**
     * The caller's HikariConfig callback is passed on together with the DEFAULT pool type.
     */
    public static DataSourceSettings create(
            PluginWrapper<?> plugin,
            ConnectionInfo info,
            Consumer<HikariConfig> callback) {
        return new DataSourceSettings(plugin, info, callback, PoolType.DEFAULT);
    }

    /**
     * No callback is passed, and the pool type is SIMPLE.
     */
    public static DataSourceSettings createSimple(
            PluginWrapper<?> plugin, ConnectionInfo info) {
        return new DataSourceSettings(plugin, info, null, PoolType.SIMPLE);
    }

    /**
     * Same as create with a null callback, so the pool type stays DEFAULT.
     */
    public static DataSourceSettings createDefault(
            PluginWrapper<?> plugin, ConnectionInfo info) {
        return create(plugin, info, null);
    }

    /**
     * Fills encodedStrings. Every checked failure is re-thrown unchanged through rethrow, so a
     * problem during static initialization surfaces as an initialization error of this class.
     */
    private static void initEncodedStrings() {
        try {
            encryptionKey = 6373459381976463263L;
            // The same fixed mask appears in a, so the derived key byte layout is identical in
            // both places.
            long key = encryptionKey ^ 0x63e099a566fcf39aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            int i;
            for (i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop bound is set to 1, so stage takes only the value 0.
            i = 1;

            int stage;
            for (stage = 0; stage < i; ++stage) {
                switch (stage) {
                    case 0:
                        // Each entry is read through a StringDecoder7 method chosen by the last
                        // argument; the byte argument is the same for every entry.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 30, 67);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 30, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 30, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 30, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 30, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 30, 70);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 30, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 30, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 30, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable is passed on as it is, without being wrapped.
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generics are erased, so the cast to T is never checked at run time. This lets a checked
        // exception pass through a method that does not declare it.
        throw (T) thrown;
    }

    @Override
    protected void configureDataSource(HikariConfig config, ConnectionInfo info) {
        // The class name is a decrypted string. Its index and key come from fields declared below
        // this method, which is fine because static fields are initialized before any instance
        // method runs.
        config.setDataSourceClassName(linkedString0(classNameIndex, urlKeyC ^ classNameKey));
        // Each property name is a decrypted string and its value comes from ConnectionInfo, so
        // renaming a property means changing both the encrypted entry and the index/key pair.
        config.addDataSourceProperty(linkedString1(propertyIndexA, propertyKeyA ^ propertyKeyB), info.getHost());
        // The port is added as its decimal text rather than as an int.
        config.addDataSourceProperty(linkedString2(propertyIndexB & propertyMaskB, propertyKeyC), Integer.toString(info.getPort()));
        config.addDataSourceProperty(linkedString3(urlPartIndex, propertyKeyD), info.getName());
        config.addDataSourceProperty(linkedString4(propertyIndexC, propertyKeyE ^ propertyKeyF), info.getUser());
        config.addDataSourceProperty(linkedString5(propertyIndexD, propertyKeyG), info.getPassword());
    }

    @Override
    protected void configureProperties(Properties properties, boolean ssl) {
        // The base configuration runs first, so the two removals below take out those keys even if
        // the base class has put them in.
        super.configureProperties(properties, ssl);
        properties.remove(linkedString6(removeIndexA, removeKeyA));
        properties.remove(linkedString7(removeIndexB, removeKeyB));
    }

    @Override
    protected String getDriverName() {
        // The index is formed as nameMaskA & nameMaskB, so both masks feed into which cached entry
        // is read.
        return linkedString8(nameMaskA & nameMaskB, nameKey);
    }

    @Override
    protected String buildConnectionUrl(ConnectionInfo info) {
        // The URL is built as prefix, host, separator, port, separator, database name, with the
        // three literal parts decrypted. For example, with host h, port 3306 and name db, the
        // result is prefix + "h" + sep1 + "3306" + sep2 + "db".
        return linkedString9(driverKeyA & driverKeyB, urlKeyD)
            + info.getHost()
            + linkedString10(urlIndexB, urlKeyE ^ urlKeyF)
            + info.getPort()
            + linkedString11(urlIndexA, urlKeyA ^ urlKeyB)
            + info.getName();
    }

    /**
     * These are declared after the methods that use them. They are static finals set when the
     * class is initialized, so they hold their values before any instance exists.
     */
    private static final int classNameIndex = Integer.reverse(536870912);
    private static final long classNameKey = Long.reverse(-720575940379279360L);

    // Bootstrap that binds a mutable call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to exactly the requested type, which the later
            // invokeExact needs. site also checks that the target's type equals that requested
            // type.
            return new MutableCallSite(
                    lookup.findStatic(
                            DataSourceSettings.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 110, 69), DataSourceSettings.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            // The error message includes the requested name and type, so a failed link can be
            // traced to its call site.
            throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65) + name + StringDecoder7.D("", (byte) 110, 68) + type.toString(), e);
        }
    }

    // Links the call site in the given cell once, then invokes it.
    private static String linkedString0(int index, long key) {
        // Cell 0 belongs only to this call site. Each linkedStringN method uses its own cell, and
        // cell 1 is shared by the bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at the same time, keep stores only the first result, and
                // both threads use whatever the cell holds.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so every later call throws the same error
                // without trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int,long)String shape. If the argument types change or
            // the String cast is dropped, the call fails with WrongMethodTypeException.
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors from decryption, such as BadPaddingException, pass through unchanged even
            // though they are checked exceptions.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Looks up the bootstrap method once and caches the handle in cell 1 for all call sites. A
     * lookup failure is cached as a LinkageError and thrown from get on every use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(DataSourceSettings.class, "", bootstrapMethodType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is turned into the matching LinkageError so it
                // can be stored in the cell.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapMethodType() {
        // The parameters follow the order lookup, name, type that CallSiteLinkage.site passes to
        // bootstrap.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptMethodType() {
        // This type is both the one requested from bootstrap and the one checked by site, so it
        // must match a's signature after asType.
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long key) {
        // Same pattern as linkedString0, using cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        // Same pattern, using cell 3.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        // Same pattern, using cell 4.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        // Same pattern, using cell 5.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        // Same pattern, using cell 6.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        // Same pattern, using cell 7.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        // Same pattern, using cell 8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        // Same pattern, using cell 9.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        // Same pattern, using cell 10.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        // Same pattern, using cell 11.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        // Same pattern, using cell 12, the last index of the 13-cell array.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Holds a linked value or the linkage error for one call site cell.
    private static final class CallSiteLinkage {

        /**
         * Either value or error is set, depending on whether linking succeeded.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * There are 13 cells: 0 and 2 through 12 for the string call sites, and 1 for the
         * bootstrap handle. Adding a call site means adding a cell.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);

        /**
         * Throws the stored error instead of returning a value, so a failed link fails every time
         * it is used.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only writes into an empty cell. Reading the cell back afterwards
            // returns the winner of any race, not necessarily the object created here.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * The arguments are lookup, name and type in that order, and arguments[2] must be the
         * MethodType that the target is expected to have.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite is rejected.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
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
         * Requires a bootstrap that takes at least two parameters, the first being a Lookup. It
         * runs the bootstrap and passes the result through an identity handle for the Class in
         * arguments[2], so an incompatible result fails during that conversion.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If the reflective exception already carries a LinkageError as its cause, that error is
         * returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The checks below replace it with a
                // more specific error, and when several checks match the later one wins.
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

                // The cause is set to the original exception's cause when it has one, and
                // otherwise to the exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Works the same way as rethrow: the type is erased, so any throwable can pass without
         * being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }


}
