/*
 * Imports accounts from another login store: loadConfig chooses between a database connection and
 * a properties file under the data folder, and processRow turns each result row into an account
 * through addAccount. Option keys, column names, the file name, the password prefix and the two
 * loader labels are resolved at run time. Each decodeLinkedN call links its own call site once,
 * through bootstrap, to the static decryptor a, which decrypts by index and caches the text. The
 * static initializer must finish first, because it sizes both string arrays and fills the
 * ciphertexts that a reads. Link results and link failures are cached per site in Linkage.cells.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ExceptionMessageDecoder extends AbstractSqlLoader {

    /**
     * Plaintext cache indexed by string id. A null slot means that string has not been decrypted
     * yet, so a fills each slot at most once per successful decryption.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts indexed by string id, filled by initEncodedStrings and read only by a.
     */
    private static String[] encryptedStrings;
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Seed for the key that initEncodedStrings derives. It is set inside that method rather than
     * here.
     */
    private static long stringKeySeed;

    /**
     * Each string call site takes an int id and a long seed. Where a matching mask field exists,
     * the caller passes seed ^ mask, or id & idMask for an int mask, and a then mixes the long
     * further into the key.
     */
    private static int loaderNameId = Integer.reverse(0);
    private static long loaderNameSeed = Long.reverse(-1151940182637741374L);
    private static long loaderNameMask;
    private static int loaderDetailId;
    private static int loaderDetailIdMask;
    private static long loaderDetailSeed;
    private static int storageTypeId;
    private static long storageTypeSeed;
    private static long storageTypeMask;
    private static int remoteTypeValue;
    private static int remoteFlag;
    private static int localFlag;
    private static int hostId;
    private static long hostSeed;
    private static int databaseId;
    private static long databaseSeed;
    private static long databaseMask;
    private static int userId;
    private static long userSeed;
    private static int passwordId;
    private static long passwordSeed;
    private static long passwordMask;
    private static int fileNameId;
    private static long fileNameSeed;
    private static long fileNameMask;
    private static int nameColumnId;
    private static long nameColumnSeed;
    private static long nameColumnMask;
    private static int passwordColumnId;
    private static int passwordColumnIdMask;
    private static long passwordColumnSeed;
    private static int hashColumnId;
    private static long hashColumnSeed;
    private static int prefixId;
    private static long prefixSeed;
    private static long prefixMask;

    // Arguments for the string call sites, stored as computed constants.
    static {
        loaderNameMask = Long.reverse(7493989779944505344L);
        loaderDetailId = 128 >>> 199 | 128 << -199;
        loaderDetailIdMask = (-1 >>> 134 | -1 << ~134 + 1) & ~0;
        loaderDetailSeed = Long.reverse(-7493008457975399742L);
        storageTypeId = 4194304 >>> 213 | 4194304 << -213;
        storageTypeSeed = Long.reverse(-1151940182637741374L);
        storageTypeMask = Long.reverse(7493989779944505344L);
        remoteTypeValue = 128 >>> 198 | 128 << ~198 + 1;
        remoteFlag = 1024 >>> 42 | 1024 << ~42 + 1;
        localFlag = Integer.reverse(0);
        hostId = (12288 >>> 236 | 12288 << ~236 + 1) & ~0;
        hostSeed = Long.reverse(-7493008457975399742L);
        databaseId = (131072 >>> 239 | 131072 << -239) & ~0;
        databaseSeed = Long.reverse(-1151940182637741374L);
        databaseMask = Long.reverse(7493989779944505344L);
        userId = Integer.reverse(-1610612736);
        userSeed = Long.reverse(-7493008457975399742L);
        passwordId = Integer.reverse(1610612736);
        passwordSeed = Long.reverse(-1151940182637741374L);
        passwordMask = Long.reverse(7493989779944505344L);
        fileNameId = Integer.reverse(-536870912);
        fileNameSeed = Long.reverse(-1151940182637741374L);
        fileNameMask = Long.reverse(7493989779944505344L);
        nameColumnId = Integer.reverse(268435456);
        nameColumnSeed = Long.reverse(-1151940182637741374L);
        nameColumnMask = Long.reverse(7493989779944505344L);
        passwordColumnId = Integer.reverse(-1879048192);
        passwordColumnIdMask = -1 >>> 74 | -1 << ~74 + 1;
        passwordColumnSeed = Long.reverse(-7493008457975399742L);
        hashColumnId = 1342177280 >>> 91 | 1342177280 << ~91 + 1;
        hashColumnSeed = Long.reverse(-7493008457975399742L);
        prefixId = 22528 >>> 107 | 22528 << -107;
        prefixSeed = Long.reverse(-1151940182637741374L);
        prefixMask = Long.reverse(7493989779944505344L);
        decryptedCount = 3 >>> 30 | 3 << ~30 + 1;
        encryptedCount = Integer.reverse(805306368);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run after the two allocations above; otherwise it would write into a null
        // array and class initialization would fail.
        initEncodedStrings();
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key combines the caller's long with two fixed constants, so each call site's seed,
        // after masking, selects the key.
        long decKey = l ^ 0x16L ^ 0x8a8e035609ff415bL;
        // Decrypts only on the first request for an index; later calls return the cached string
        // directly.
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, so callers never see the lookup exception type.
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x6B, 70));
            }

            // Splits the 64-bit key into eight bytes, most significant first. For i1 = 1, shifting
            // left by 8 and then right by 56 leaves the second-highest byte.
            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (decKey >>> 56);
            for (int i1 = 1; i1 < encodedKey.length; i1++) {
                encodedKey[i1] = (byte) (decKey << i1 * 8 >>> 56);
            }

            // Uses a fresh eight-byte IV of zeros. A ciphertext that fails to decrypt throws
            // BadPaddingException or IllegalBlockSizeException from doFinal, and the slot then
            // stays null.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[i];
    }

    @Override
    protected void loadConfig(LoaderOptionsBase options) {
        // The ternary yields remoteFlag only when the stored int equals remoteTypeValue.
        // remoteFlag is a rotation of a nonzero value and so is nonzero, while localFlag is 0, so
        // the database branch runs exactly on that match.
        if ((options.getInt(decodeLinked0(storageTypeId, storageTypeSeed ^ storageTypeMask)) == remoteTypeValue ? remoteFlag : localFlag) != 0) {
            String host = options.getString(decodeLinked1(hostId, hostSeed));
            String db = options.getString(decodeLinked2(databaseId, databaseSeed ^ databaseMask));
            String username = options.getString(decodeLinked3(userId, userSeed));
            String password = options.getString(decodeLinked4(passwordId, passwordSeed ^ passwordMask));

            // Builds the connection config from the four option values, an empty Properties object
            // and ConfigKey.configName.value(), then stores the wrapped result in the inherited
            // configName field.
            configName = ConfigWriter.wrap(plugin, ConfigFactory.build(host, db, username, password, new Properties(), ConfigKey.configName.value()));
        } else {
            // In the other branch the source is a file under the plugin data folder, opened with
            // an empty Properties object.
            File authFolder = new File(getDataFolder(), decodeLinked5(fileNameId, fileNameSeed ^ fileNameMask));
            configName = PropertiesFileWriter.open(plugin, authFolder, new Properties());
        }
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // The name column value is stored in the inherited tableName field and then used as the
        // account name, so the field holds the last row read.
        tableName = rs.getString(decodeLinked6(nameColumnId, nameColumnSeed ^ nameColumnMask));
        String password = rs.getString(decodeLinked7(passwordColumnId & passwordColumnIdMask, passwordColumnSeed));
        String hash = rs.getString(decodeLinked8(hashColumnId, hashColumnSeed));
        // The decoded prefix is joined in front of the stored password. A SQL NULL in that column
        // turns into the text null after the prefix, by Java string concatenation.
        addAccount(tableName, decodeLinked9(prefixId, prefixSeed ^ prefixMask) + password, hash, null);
    }

    /**
     * Derives the same kind of eight-byte key as a, from stringKeySeed, and initializes a cipher.
     * It then fills encryptedStrings chunk by chunk.
     */
    private static void initEncodedStrings() {
        long decodeKey;
        try {
            stringKeySeed = 4854606394445185039L;
            decodeKey = stringKeySeed ^ 0x8a8e035609ff415bL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] encodedKey = new byte[8];
            encodedKey[0] = (byte) (decodeKey >>> 56);
            for (int i1 = 1; i1 < encodedKey.length; i1++) {
                encodedKey[i1] = (byte) (decodeKey << i1 * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));

            // With chunkCount at 1 the loop runs only once, for chunk 0, which writes slots 0 to
            // 11. encryptedStrings must therefore hold at least twelve entries; the later cases
            // run only if chunkCount is raised.
            int chunkCount = 1;
            int chunkIndex = 0;
            while (chunkIndex < chunkCount) {
                switch (chunkIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x1d, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 0x1d, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 0x1d, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 0x1d, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 0x1d, 66);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0x1d, 70);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 0x1d, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 0x1d, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 0x1d, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 0x1d, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 0x1d, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 0x1d, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 0x1d, 65);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0x1d, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x1d, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 0x1d, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0x1d, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 0x1d, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 0x1d, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 0x1d, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 0x1d, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 0x1d, 66);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 0x1d, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 0x1d, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x1d, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 0x1d, 68);
                        break;
                    default:
                        break;
                }
                chunkIndex++;
            }
        } catch (Throwable t) {
            // Any failure is rethrown unchecked from the static initializer, so it surfaces as a
            // class-initialization failure of ExceptionMessageDecoder.
            throw sneakyThrow(t);
        }
    }

    // Links each string call site to the decryptor a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Resolves the target method from a descriptor string using this class's loader.
            // asType then adapts it to the site's requested type, and the result is wrapped in a
            // MutableCallSite. Failures report the site name and type.
            return new MutableCallSite(lookup.findStatic(ExceptionMessageDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 0x2d, 69), ExceptionMessageDecoder.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 0x2d, 70) + name + StringDecoder7.E("", (byte) 0x2d, 69) + methodType.toString(), e);
        }
    }

    /**
     * Both loader labels are decoded here, when the object is built. This is after static
     * initialization has filled the ciphertext table.
     */
    public ExceptionMessageDecoder(PluginContext plugin, ConfigSource config) {
        super(plugin, config, decodeLinked10(loaderNameId, loaderNameSeed ^ loaderNameMask), decodeLinked11(loaderDetailId & loaderDetailIdMask, loaderDetailSeed));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 1 is reserved for the bootstrap handle, which every string site shares. The lookup is
     * done once, and a lookup failure is cached as a LinkageError, so each later caller rethrows
     * that same error instead of retrying.
     */
    private static MethodHandle decodeFirstLink() {
        Linkage currentLink = Linkage.cells.get(1);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(1, MethodHandles.lookup().findStatic(ExceptionMessageDecoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                currentLink = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                currentLink = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) currentLink.get();
    }

    /**
     * Matches bootstrap's parameters (Lookup, String, MethodType) and its Object return, which
     * findStatic requires for an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * The (int, long) to String type that every decodeLinkedN passes to the bootstrap. invokeExact
     * in those methods relies on the site's target having exactly this type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] classes = {int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    /** One cached link result, or link failure, per call site. */
    private static final class Linkage {

        /**
         * Thirteen slots: index 1 holds the bootstrap handle, and indexes 0 and 2 to 12 hold one
         * call site each.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);

        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first thread to link wins. Racing threads then all
         * return the stored instance, so one site never ends up with two different targets.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a cached link failure on every use, so a site that failed to link keeps failing
         * the same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /** Obtains a {@link CallSite} from the given bootstrap handle and specified arguments. */
        static Object site(MethodHandle h, Object... args) {
            try {
                Object site = h.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /** Invokes a constant bootstrapper and returns the constant value. */
        static Object constant(MethodHandle h, Object... args) {
            try {
                // The handle is rejected unless it takes at least two parameters, the first being
                // a Lookup. The result then goes through an identity handle for the class in
                // args[2], which casts it to that class.
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(h.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else, such as
         * ClassNotFoundException, maps to IncompatibleClassChangeError. The original cause, or the
         * exception itself, is kept as the cause.
         */
        static LinkageError failure(ReflectiveOperationException cnfe) {
            if (cnfe.getCause() instanceof LinkageError) return (LinkageError) cnfe.getCause();
            LinkageError err = new IncompatibleClassChangeError(cnfe.getMessage());
            if (cnfe instanceof IllegalAccessException) err = new IllegalAccessError(cnfe.getMessage());
            if (cnfe instanceof NoSuchMethodException) err = new NoSuchMethodError(cnfe.getMessage());
            if (cnfe instanceof NoSuchFieldException) err = new NoSuchFieldError(cnfe.getMessage());
            err.initCause(cnfe.getCause() == null ? cnfe : cnfe.getCause());
            return err;
        }

        /** Rethrows any throwable without requiring declared checked exceptions. */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    /**
     * Serves the storage-type key in loadConfig from cell 0. The first call links the site, or
     * caches the LinkageError, and every call then invokes the site's target with x and y.
     * Exceptions from the target, including checked ones, are rethrown unchanged through
     * Linkage.pass.
     */
    private static String decodeLinked0(int x, long y) {
        Linkage currentLink = Linkage.cells.get(0);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(0, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Same linking pattern as decodeLinked0, using cell 2, for the host option key.
     */
    private static String decodeLinked1(int x, long y) {
        Linkage currentLink = Linkage.cells.get(2);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(2, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 3, for the database option key in loadConfig.
     */
    private static String decodeLinked2(int x, long y) {
        Linkage currentLink = Linkage.cells.get(3);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(3, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 4, for the user name option key in loadConfig.
     */
    private static String decodeLinked3(int x, long y) {
        Linkage currentLink = Linkage.cells.get(4);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(4, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 5, for the password option key in loadConfig.
     */
    private static String decodeLinked4(int x, long y) {
        Linkage currentLink = Linkage.cells.get(5);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(5, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 6, for the name of the file opened under the data folder when the remote branch is not
     * taken.
     */
    private static String decodeLinked5(int x, long y) {
        Linkage currentLink = Linkage.cells.get(6);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(6, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 7, for the column that supplies the account name in processRow.
     */
    private static String decodeLinked6(int x, long y) {
        Linkage currentLink = Linkage.cells.get(7);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(7, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 8, for the password column in processRow. Its id arrives already masked with
     * passwordColumnIdMask.
     */
    private static String decodeLinked7(int x, long y) {
        Linkage currentLink = Linkage.cells.get(8);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(8, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 9, for the hash column in processRow.
     */
    private static String decodeLinked8(int x, long y) {
        Linkage currentLink = Linkage.cells.get(9);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(9, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 10, for the prefix placed before each password value in processRow.
     */
    private static String decodeLinked9(int x, long y) {
        Linkage currentLink = Linkage.cells.get(10);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(10, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 11, for the first loader label passed to the superclass constructor.
     */
    private static String decodeLinked10(int x, long y) {
        Linkage currentLink = Linkage.cells.get(11);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(11, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
    /**
     * Cell 12, the last slot of Linkage.cells, for the second loader label. Its id arrives already
     * masked with loaderDetailIdMask.
     */
    private static String decodeLinked11(int x, long y) {
        Linkage currentLink = Linkage.cells.get(12);
        if (currentLink == null) {
            try {
                currentLink = Linkage.keep(12, Linkage.site(decodeFirstLink(), MethodHandles.lookup(), "", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                currentLink = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) currentLink.get()).getTarget().invokeExact(x, y);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }
}
