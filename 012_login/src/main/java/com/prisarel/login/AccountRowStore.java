/*
 * Loads login accounts from database rows and picks, from configuration, how the database
 * connection is opened. loadConfig chooses a local database file or a networked server and sets
 * whether a linked account's id replaces the row's own id; readRow then turns each ResultSet row
 * into an account, normalising id text and hash format before calling addAccount or
 * addLinkedAccount. Every column name, config key and fixed text is fetched by index through
 * decryptString, which links a per-index call site to a(int, long); that method Base64-decodes and
 * decrypts the stored text once and caches it. The static block must fill the 29-entry text tables
 * before any of this runs, since the constructor already asks for indices 0 and 1.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountRowStore extends AbstractAccountStore {

    /**
     * Set last by loadConfig; when true, readRow files linked rows under their linked id instead
     * of the row's own id.
     */
    private boolean useUuidFromRow;

    public AccountRowStore(Player2 player) {
        // Passes the table and two looked-up texts to the superclass; this works only because the
        // static block has already filled the string tables.
        super(player, AccountTable.ACCOUNTS, decryptString(0, mask), decryptString(1, maskHigh ^ maskLow));
    }

    @Override
    protected void readRow(ResultSet set) throws SQLException {
        // The label is kept in a field, so after a load it still holds the last row read,
        // including a row later dropped for its hash format.
        this.label
            = set.getString(decryptString(16, mask));
        String idText
            = set.getString(decryptString(17, mask));
        // drop a trailing '.' before parsing
        if (!idText.isEmpty()
            && idText.charAt(idText.length() - 1) == '.') {
            idText
                = idText.substring(0, idText.length() - 1);
        }
        UUID uniqueId
            = UuidParser.parse(idText);
        // The linked flag decides both whether the linked id is parsed and which add method is
        // used; when it is false, linkedId stays null whatever the column holds.
        boolean linked
            = set.getBoolean(decryptString(18, maskHigh ^ maskLow));
        String linkedIdText
            = set.getString(decryptString(19, mask));
        // The same trailing-dot trim as above, guarded so a null or empty column is passed through
        // unchanged.
        if (linkedIdText != null && !linkedIdText.isEmpty()
            && linkedIdText.charAt(linkedIdText.length() - 1) == '.') {
            linkedIdText
                = linkedIdText.substring(0, linkedIdText.length() - 1);
        }
        UUID linkedId
            = linked
              ? UuidParser.parse(linkedIdText)
              : null;
        // A boolean column says whether a hash is stored; when it is false the account gets a null
        // hash and the format checks below are skipped.
        String hash
            = set.getBoolean(decryptString(20, mask))
              ? set.getString(decryptString(21, mask))
              : null;
        // Hashes that already start with the first accepted prefix are kept as they are; any other
        // must carry the second prefix, or the row is dropped.
        if (hash != null
            && !hash.startsWith(decryptString(22, maskHigh ^ maskLow))) {
            if (!hash.startsWith(decryptString(23, maskHigh ^ maskLow))) {
                // Logs the plugin name and the raw hash, then returns without adding any account
                // for this row.
                PluginLogger.warn(decryptString(27, maskHigh ^ maskLow)
                                  + Plugin3.getName()
                                  + decryptString(28, mask)
                                  + hash,
                                  new Object[0]);
                return;
            }
            // reorder the split hash parts
            String[] parts = hash.split(decryptString(24, maskHigh ^ maskLow));
            // Needs at least four parts, otherwise ArrayIndexOutOfBoundsException escapes readRow.
            // Example: parts [p0, p1, p2, p3] become a fixed prefix, then p3, a fixed separator,
            // then p2; p0 and p1 are dropped.
            hash
                = decryptString(25, mask)
                  + parts[3]
                  + decryptString(26, mask)
                  + parts[2];
        }
        // The id is replaced only when the setting is on, the row is linked and its linked id is
        // non-null, so an unlinked row always keeps its own id.
        if (this.useUuidFromRow
            && linked
            && linkedId != null) {
            uniqueId
                = linkedId;
        }
        // Linked rows carry both ids; the third argument is null on both paths.
        if (linked) {
            addLinkedAccount(this.label,
                  hash,
                  null, uniqueId, linkedId);
        } else {
            addAccount(this.label,
                  hash,
                  null, uniqueId);
        }
    }

    /**
     * Decrypts the stored text for an index once and caches it. The cache is keyed by index only,
     * so the key passed on the first call for an index decides the value kept.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values to give the 64-bit key material for the
        // DESKeySpec below.
        long desKey = key ^ 0x46L ^ 0x8b2c725798ebf9e7L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            // Any failure to obtain the cipher or key factory is rethrown as RuntimeException,
            // which decryptString passes on unchanged.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 29, 69));
            }
            // Splits the long into eight bytes, most significant first: shifting left by
            // position*8 and then unsigned right by 56 isolates byte number position. Example:
            // 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (desKey << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64-decoded ciphertext is decrypted and read as UTF-8; a wrong key or a
            // corrupt entry throws BadPaddingException or IllegalBlockSizeException.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    protected File getFolder() {
        File folder;
        // On the nested platform type the folder sits in the grandparent of the data folder: for a
        // data folder /srv/a/b the result is a named child of /srv. The data folder therefore
        // needs two parent levels, or getParentFile returns null.
        if (plugin.getPlatform().getType() == Action.NESTED) {
            File dataFolder
                = plugin.getDataFolder();
            folder = new File(dataFolder.getParentFile().getParentFile(),
                              decryptString(2, maskHigh ^ maskLow));
        } else {
            folder = super.getFolder();
        }
        return folder;
    }

    @Override
    protected void loadConfig(CacheFile file) {
        // Reads the storage type with a default and upper-cases it with Locale.ENGLISH, so the
        // match does not depend on the server locale's case rules for letters such as i.
        String type
            = file
              .getString(decryptString(3, maskHigh ^ maskLow),
                 decryptString(4, maskHigh ^ maskLow))
              .toUpperCase(Locale.ENGLISH);
        int kind = -1;
        // Matches by hashCode first and confirms with equals, the same two-step test Java's string
        // switch uses; an unknown type leaves kind at -1.
        switch (type.hashCode()) {
            case -1841605620:
                if (type.equals(decryptString(5, mask))) {
                    kind = 0;
                }
                break;
            case 73844866:
                if (type.equals(decryptString(6, mask))) {
                    kind = 1;
                }
                break;
            default:
                break;
        }
        // For kind -1 no branch runs and connection keeps whatever value it had.
        switch (kind) {
            case 0: {
                // The database file lives inside getFolder(), so on the nested platform it follows
                // that folder's rule.
                File databaseFile = new File(getFolder(), decryptString(7, mask));
                connection
                    = DatabaseConnectionProvider.create(plugin, databaseFile, new Properties());
                break;
            }
            case 1: {
                // Port falls back to 3306 when the key is missing; host, database name, user and
                // password have no fallback here.
                int port = file
                    .getInt(decryptString(8, maskHigh ^ maskLow), 3306);
                String host
                    = file
                      .getValue(decryptString(9, maskHigh ^ maskLow));
                String databaseName
                    = file
                      .getValue(decryptString(10, maskHigh ^ maskLow));
                String user
                    = file
                      .getValue(decryptString(11, mask));
                String password
                    = file
                      .getValue(decryptString(12, mask));
                boolean propertyValue = file
                    .getBoolean(decryptString(13, maskHigh ^ maskLow));
                // The boolean setting is stored as the text "true" or "false" under a single
                // property key passed along with the endpoint.
                Properties properties = new Properties();
                properties
                    .put(decryptString(14, maskHigh ^ maskLow),
                         Boolean.toString(propertyValue));
                connection
                    = DriverPoolConfig.connect(plugin, Endpoint.create(host, port, databaseName, user, password, properties));
                break;
            }
            default:
                break;
        }
        // Read after the connection is set up, and for every type, including an unknown one.
        useUuidFromRow
            = file
              .getBoolean(decryptString(15, mask));
    }

    // Bootstrap for the string call sites: links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method by name and a descriptor string through the caller's lookup,
            // then asType adapts it to the type requested for the call site; a MutableCallSite
            // allows its target to be replaced later.
            return new MutableCallSite(lookup.findStatic(AccountRowStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 14, 65), AccountRowStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup or adaptation failures are wrapped with the call-site name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 14, 70) + name
                    + StringDecoder7.F("", (byte) 14, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the cast to T is unchecked and T
     * is inferred as an unchecked type at the call site.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each string index has its own linked call site, cached in the cell of the same index.
    private static String decryptString(int index, long key) {
        // Cells 0 to 28 hold one linker per string index; a null cell means that index has not
        // been linked yet.
        CallSiteLinker linker = CallSiteLinker.cells.get(index);
        if (linker == null) {
            try {
                // Linking runs the bootstrap with this class's lookup, a name and the (int,
                // long)String type; site() checks the result before keep stores it.
                linker = CallSiteLinker.keep(index, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored too, so every later call for this index rethrows the
                // same error instead of retrying.
                linker = CallSiteLinker.keep(index, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the int index, the long
            // key and the String cast supply; any throwable from decryption is rethrown unchanged
            // by pass.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 29, past the 29 string indices, caches the bootstrap handle itself.
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, MethodHandles.lookup().findStatic(AccountRowStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted into the matching LinkageError so the cell can
                // hold them.
                linker = CallSiteLinker.keep(29, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(29, null, e);
            }
        }
        // Throws the stored error if finding the handle failed.
        return (MethodHandle) linker.get();
    }

    /**
     * Matches the parameters of c: a lookup, a name and the requested type, with the call site
     * returned as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The shape of a(int, long) and of every decryptString call.
     */
    private static MethodType stringType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Holds either a resolved value or the LinkageError from resolving it; cells is shared by all
     * 29 string indices and the bootstrap slot.
     */
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first linker stored for an id, and the re-read returns that
         * winner, so threads racing to link the same index end up with one result.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            // A failed resolution is rethrown on each access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                // Rejects a bootstrap result that is not a CallSite, or whose target type differs
                // from the requested type in args[2].
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Like site, but for constants: the bootstrap must take at least two parameters with a
         * Lookup first, and its result is passed through identity on the class in args[2], which
         * casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception kind picks
            // NoSuchMethodError, NoSuchFieldError, IllegalAccessError or, by default,
            // IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when one exists, else the reflective
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, used to pass decryption and linking throwables
         * out of decryptString unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Bit-reversed at class load and declared before the static block, so they are set before any
     * decryptString call; each call passes either mask or maskHigh ^ maskLow as its key.
     */
    private static final long mask = Long.reverse(8299615593976526702L);
    private static final long maskHigh = Long.reverse(1237971378259588974L);
    private static final long maskLow = Long.reverse(7061644215716937728L);
    /**
     * Base64 ciphertext per string index, filled by initStringTables.
     */
    private static final String[] encryptedStrings;
    /**
     * Plaintext per string index, filled lazily by a and null until first requested.
     */
    private static final String[] decryptedCache;

    private static void initStringTables() {
        try {
            long seed = 8570001318437221512L ^ 0x8b2c725798ebf9e7L;
            Cipher decrypter
                = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory
                = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes
                = new byte[8];
            keyBytes[0]
                = (byte) (seed >>> 7 * 8);
            for (int index = 1; index < 8; index++) {
                keyBytes[index]
                    = (byte) (seed << index * 8 >>> 56);
            }
            decrypter.init(2, factory.generateSecret(new DESKeySpec(keyBytes)),
                           new IvParameterSpec(new byte[8]));
            int case_index = 1;
            for (int i = 0; i < case_index; i++)
                switch (i) {
                    case 0:
                        // Entries 0 to 28 are assigned in index order; each must be valid Base64
                        // for a to decode it later.
                        encryptedStrings[0] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[1] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[2] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[3] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[4] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[5] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[6] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[7] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[8] = StringDecoder7
                            .D("", (byte) 63, 68);
                        encryptedStrings[9] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[10] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[11] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[12] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[13] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[14] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[15] = StringDecoder7
                            .D("", (byte) 63, 68);
                        encryptedStrings[16] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[17] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[18] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[19] = StringDecoder7
                            .D("", (byte) 63, 68);
                        encryptedStrings[20] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[21] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[22] = StringDecoder7
                            .D("", (byte) 63, 68);
                        encryptedStrings[23] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[24] = StringDecoder7
                            .D("", (byte) 63, 68);
                        encryptedStrings[25] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[26] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[27] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[28] = StringDecoder7
                            .D("", (byte) 63, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[1] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[2] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[3] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[4] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[5] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[6] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[7] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[8] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[9] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[10] = StringDecoder7
                            .F("", (byte) 63, 70);
                        encryptedStrings[11] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[12] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[13] = StringDecoder7
                            .D("", (byte) 63, 68);
                        encryptedStrings[14] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[15] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[16] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[17] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[18] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[19] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[20] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[21] = StringDecoder7
                            .B("", (byte) 63, 66);
                        encryptedStrings[22] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[23] = StringDecoder7
                            .D("", (byte) 63, 68);
                        encryptedStrings[24] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[25] = StringDecoder7
                            .A("", (byte) 63, 65);
                        encryptedStrings[26] = StringDecoder7
                            .C("", (byte) 63, 67);
                        encryptedStrings[27] = StringDecoder7
                            .E("", (byte) 63, 69);
                        encryptedStrings[28] = StringDecoder7
                            .B("", (byte) 63, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7
                            .D("", (byte) 63, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7
                            .E("", (byte) 63, 69);
                        break;
                    default:
                        break;
                }
        } catch (Throwable e) {
            // Checked exceptions from cipher setup leave through rethrow and surface from class
            // loading as ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    static {
        // Both tables must exist before initStringTables writes into encryptedStrings; 29 entries
        // cover indices 0 to 28 used by decryptString.
        decryptedCache = new String[29];
        encryptedStrings = new String[29];
        initStringTables();
    }

}
