/*
 * Imports accounts from a SQL table whose rows each hold one JSON document, and opens the storage
 * connection chosen by a provider setting. Every string constant used by the constructor,
 * processRow and initializeStorage comes from a siteStringN helper. On first use each helper links
 * a cached call site to method a. Method a DES-decrypts the Base64 text that initEncryptedStrings
 * stored in encryptedStrings7 at class load, and caches the plaintext per index. Static
 * initialisation runs top to bottom: the arrays are allocated, then filled, and the site index and
 * key fields are set in the last static block before any instance can call a helper.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
 * Overrides processRow and initializeStorage. Everything else used here is inherited and not
 * declared in this class, including originName, connection, indexN, getDataFolder and the two
 * import methods.
 */
public class SqlAccountLoader2 extends AbstractSqlStorage {

    public SqlAccountLoader2(Session session) {
        // The two extra superclass arguments are strings from cache slots 23 and 24. site22Int is
        // 0, and 0 stays 0 under any rotation. site23IntB is -1, and -1 also stays -1 under any
        // rotation, so the AND leaves site23IntA unchanged.
        super(session, AccountInfo.SQL, siteString22(site22Int, site22LongA ^ site22LongB), siteString23(site23IntA & site23IntB, site23Long));
    }

    /**
     * Turns one result row into one account import: reads the JSON column, records the name,
     * collects optional password and salt, and attaches both timestamps through a consumer.
     */
    @Override
    protected void processRow(ResultSet resultSet) {
        try {
            // The column read can throw the checked SQLException, and the parse can fail too; both
            // reach the catch at the end of the method.
            JSONObject document = new JSONObject(resultSet.getString(siteString0(site0IntA & site0IntB, site0Long)));

            // originName is an instance field, so after this method returns it still holds the
            // name from the last row processed.
            this.originName = document.getString(siteString1(site1Int, site1LongA ^ site1LongB));

            // Unlike updatedAt, createdAt is read without a presence check.
            long createdAt = document.getLong(siteString2(site2Int, site2LongA ^ site2LongB));
            // When the checked key is absent, the row is stamped with System.currentTimeMillis().
            // Importing the same row twice therefore gives two different updatedAt values.
            long updatedAt = document.has(siteString3(site3Int, site3LongA ^ site3LongB)) ? document.getLong(siteString4(site4Int, site4Long)) : System.currentTimeMillis();

            // This flag alone decides which of the two import methods runs below. It is read
            // without a presence check.
            boolean cracked = document.getBoolean(siteString5(site5Int, site5LongA ^ site5LongB));
            // Password and salt are optional. A missing one becomes null, not an empty string, and
            // is passed on as null.
            String fallbackPwd = document.has(siteString6(site6Int, site6LongA ^ site6LongB)) ? document.getString(siteString7(site7Int, site7LongA ^ site7LongB)) : null;
            String fallbackSalt = document.has(siteString8(site8Int, site8Long)) ? document.getString(siteString9(site9Int, site9LongA ^ site9LongB)) : null;

            // With a salt, the value is a fixed decrypted prefix followed by the salt: for salt
            // "ab" and prefix p it is p + "ab". Without a salt it stays null rather than becoming
            // the bare prefix.
            String saltedPwd = fallbackSalt == null ? null : siteString10(site10Int, site10LongA ^ site10LongB) + fallbackSalt;
            // createdAt and updatedAt are effectively final locals, so the lambda can capture
            // them. It sets both timestamps on whatever Account it is given.
            Consumer<Account> consumer = account -> account.setTimestamps(createdAt, updatedAt);

            // Both branches pass saltedPwd before fallbackPwd. The cracked branch takes one extra
            // argument, and both branches pass null for the remaining positions.
            if (cracked) {
                importCrackedAccount(this.originName, saltedPwd, fallbackPwd, null, null, consumer);
            } else {
                importAccount(this.originName, saltedPwd, fallbackPwd, null, consumer);
            }
        } catch (Throwable throwable) {
            // rethrow lets the original throwable escape unwrapped, so callers see the real
            // SQLException or parse error even though processRow declares no checked exceptions.
            // The throw keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(throwable);
        }
    }

    /**
     * Assigns the inherited connection field from configuration. One provider value is refused
     * outright, and another opens a file-backed store in the data folder. Any other value builds a
     * connection from url, host, database and username settings plus a secret.
     */
    @Override
    protected void initializeStorage(ConfigSource cs) {
        String providerStr = cs.getOrDefault(siteString11(site11Int, site11LongA ^ site11LongB), siteString12(site12Int, site12LongA ^ site12LongB));
        // The constant sits on the left of equals, so a null providerStr compares false instead of
        // throwing, and it falls through to the last branch.
        if (siteString13(site13Int, site13LongA ^ site13LongB).equals(providerStr)) {
            // Thrown before connection is assigned, so the field keeps whatever value it had
            // before this call.
            throw new UnsupportedOperationException(siteString14(site14Int, site14LongA ^ site14LongB));
        } else if (siteString15(site15Int, site15Long).equals(providerStr)) {
            // The file sits directly under getDataFolder(), with a decrypted file name.
            File configFile = new File(getDataFolder(), siteString16(site16Int, site16Long));
            // An empty Properties object is passed along with the file.
            connection = FileSettingsLoader.create(indexN, configFile, new Properties());
        } else {
            // Only url is read with a default. host, database and username use plain get, so an
            // absent setting reaches ConfigReader.parse as whatever get returns for it.
            String url = cs.getOrDefault(siteString17(site17Int, site17LongA ^ site17LongB), siteString18(site18IntA & site18IntB, site18Long));
            String host = cs.get(siteString19(site19Int, site19Long)), database = cs.get(siteString20(site20Int, site20LongA ^ site20LongB)),
                    username = cs.get(siteString21(site21Int, site21LongA ^ site21LongB));
            // A fresh Properties object is made on every call and handed to ConfigReader.parse
            // together with the other values.
            Properties properties = new Properties();
            // The secret comes from SecretProvider.INSTANCE at each initialisation, not from the
            // configuration source.
            connection = PropertiesWriter.createWithoutConsumer(indexN, ConfigReader.parse(url, host, database, username, properties, SecretProvider.INSTANCE.getSecret()));
        }
    }
    /**
     * Both counts evaluate to 24. For the first, shift distances are masked to five bits, -113 &
     * 31 = 15 and 113 & 31 = 17, so 3 145 728 is rotated left by 15, giving 24. For the second,
     * reversing 0x18000000 gives 0x18. decryptedStringCount is a compile-time constant, but
     * encryptedStringCount is not. It is only set when this declaration runs, so any array sized
     * from it must be declared below.
     */
    private static final                                             int decryptedStringCount = 3_145_728 << -113 | 3_145_728 >>> 113, encryptedStringCount = Integer.reverse(402_653_184);
    /**
     * Source of the DES key that initEncryptedStrings builds. It is assigned in the static block
     * that follows.
     */
    private static final long desKeySeed;
    static {
        desKeySeed = -5_843_400_300_441_454_311L;
    }
    // Lazily filled cache of decrypted strings, indexed like encryptedStrings7
    private static String[] decryptedStrings = new String[decryptedStringCount], encryptedStrings7 = new String[encryptedStringCount];

    // Resolved by its name "a" from bootstrapCallSite, so the name must stay as it is
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // bs is reused: it first holds the bytes of the algorithm name, then the eight key bytes.
        byte[] bs;
        // Mixes the caller's key with two fixed values to form the 64-bit DES key. Calls that pass
        // different keys for the same index derive different cipher keys.
        long desKey = key ^ 0x4BL ^ 0x726C_550A_0841_27B5L;
        // The cache is keyed by index alone, so the key argument only matters on the first call
        // for an index. index must lie in 0 to 23, or the array access throws
        // ArrayIndexOutOfBoundsException.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Cipher and key factory are looked up by a name built from bs. A lookup failure
                // becomes a RuntimeException, and nothing is cached for the index.
                cipher = Cipher.getInstance(new String(bs = new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(bs, StandardCharsets.UTF_8));
            }
            catch (Exception exc) {
                throw new RuntimeException(StringDecoder7.B("", (byte)89, 66));
            }
            // Eight bytes, because DESKeySpec reads the first eight bytes of the array it is
            // given.
            bs = new byte[8];
            // Big-endian split of desKey. Byte 0 is the top byte; byte i is desKey shifted left by
            // 8*i, then right by 56. For desKey 0x0102030405060708 the array becomes 01 02 03 04
            // 05 06 07 08.
            bs[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bs[i] = (byte)(desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8. A
            // decryption failure throws one of the declared exceptions and leaves the slot null,
            // so a later call tries again.
            SqlAccountLoader2.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings7[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }
    /**
     * Index part for slot 0. At the call in processRow it is ANDed with site0IntB, and like every
     * site field it is assigned in the last static block.
     */
    private static int site0IntA;

    // Each siteString method links its own cached call site to the decryptor on first use
    private static String siteString0(int index, long key) {
        // Slot 0 belongs to siteString0 and slot 1 to bootstrapHandle. siteStringN for N from 1 to
        // 23 uses slot N + 1, so all 25 cells are in use.
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(0);
        if (callSiteCache2 == null) {
            try {
                // Runs the bootstrap handle with a lookup for this class, a name and the (int,
                // long) to String type. site then checks that the result is a CallSite of exactly
                // that type.
                callSiteCache2 = CallSiteCache2.keep(0, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is stored as well. Every later call on this slot rethrows the
                // same error from get() instead of linking again.
                callSiteCache2 = CallSiteCache2.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the target to be exactly (int, long) to String, which site has
            // already checked. The target is read on every call, so a new target set on the
            // MutableCallSite takes effect immediately.
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Rethrows without wrapping, including a LinkageError stored for this slot.
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Looks up, once, a static method of this class with the bootstrapType signature. The handle,
     * or the failure, is kept in slot 1 and shared by every siteString helper.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(1);
        // Fast path after the first call. get() throws the stored error if the lookup failed.
        if (callSiteCache2 != null) return (MethodHandle)callSiteCache2.get();
        try {
            // If another thread stored slot 1 first, keep returns that entry and the handle found
            // here is dropped.
            callSiteCache2 = CallSiteCache2.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader2.class, "", SqlAccountLoader2.bootstrapType()), (LinkageError)null);
        }
        catch (ReflectiveOperationException reflectiveOperationException) {
            // Reflective failures are converted into the matching LinkageError, so get() can throw
            // them unchecked on every later access.
            callSiteCache2 = CallSiteCache2.keep(1, null, CallSiteCache2.failure(reflectiveOperationException));
        }
        catch (LinkageError linkageError) {
            callSiteCache2 = CallSiteCache2.keep(1, null, linkageError);
        }
        return (MethodHandle)callSiteCache2.get();
    }

    /**
     * Builds the type (Lookup, String, MethodType) to Object, the shape of a bootstrap method and
     * of bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Builds the type (int, long) to String. Every siteString call site must have this type, and
     * method a is declared with it.
     */
    private static MethodType stringMethodType() {
        Class<?>[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    static {
        // Runs after encryptedStrings7 is allocated and before the site fields are set. A call to
        // a before this point would read a null entry.
        SqlAccountLoader2.initEncryptedStrings();
    }

    /**
     * Fills encryptedStrings7 with the Base64 text that method a later decrypts. The cipher set up
     * here is keyed from desKeySeed, while a builds its own cipher from the caller's key.
     */
    private static void initEncryptedStrings() {
        try {
            byte[] keyBytes;
            // Uses the same fixed mask as method a, but without the extra 0x4B.
            long key = desKeySeed ^ 0x726C_550A_0841_27B5L;
            Cipher cipher = Cipher.getInstance(new String(keyBytes = new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(keyBytes, StandardCharsets.UTF_8));
            // Same big-endian split into eight bytes as in method a.
            keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop body runs once, with round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        // Each entry comes from a StringDecoder7 method chosen per index. Case 0
                        // fills indexes 0 to 23, one for each siteString helper, matching the
                        // 24-slot arrays.
                        SqlAccountLoader2.encryptedStrings7[0] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[1] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[2] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[3] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[4] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[5] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[6] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[7] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[8] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[9] = StringDecoder7.F("", (byte)45, 70);
                        SqlAccountLoader2.encryptedStrings7[10] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[11] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[12] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[13] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[14] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[15] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[16] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[17] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[18] = StringDecoder7.C("", (byte)45, 67);
                        SqlAccountLoader2.encryptedStrings7[19] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[20] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[21] = StringDecoder7.C("", (byte)45, 67);
                        SqlAccountLoader2.encryptedStrings7[22] = StringDecoder7.C("", (byte)45, 67);
                        SqlAccountLoader2.encryptedStrings7[23] = StringDecoder7.F("", (byte)45, 70);
                        break;
                    }
                    case 1: {
                        SqlAccountLoader2.encryptedStrings7[0] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[1] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[2] = StringDecoder7.F("", (byte)45, 70);
                        SqlAccountLoader2.encryptedStrings7[3] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[4] = StringDecoder7.F("", (byte)45, 70);
                        SqlAccountLoader2.encryptedStrings7[5] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[6] = StringDecoder7.C("", (byte)45, 67);
                        SqlAccountLoader2.encryptedStrings7[7] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[8] = StringDecoder7.F("", (byte)45, 70);
                        SqlAccountLoader2.encryptedStrings7[9] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[10] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[11] = StringDecoder7.E("", (byte)45, 69);
                        SqlAccountLoader2.encryptedStrings7[12] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[13] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[14] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[15] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[16] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[17] = StringDecoder7.D("", (byte)45, 68);
                        SqlAccountLoader2.encryptedStrings7[18] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[19] = StringDecoder7.B("", (byte)45, 66);
                        SqlAccountLoader2.encryptedStrings7[20] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[21] = StringDecoder7.A("", (byte)45, 65);
                        SqlAccountLoader2.encryptedStrings7[22] = StringDecoder7.F("", (byte)45, 70);
                        SqlAccountLoader2.encryptedStrings7[23] = StringDecoder7.B("", (byte)45, 66);
                        break;
                    }
                    case 2: {
                        SqlAccountLoader2.encryptedStrings7[0] = StringDecoder7.D("", (byte)45, 68);
                        break;
                    }
                    case 4: {
                        SqlAccountLoader2.encryptedStrings7[0] = StringDecoder7.C("", (byte)45, 67);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // The failure is rethrown unchanged out of class initialisation. If it is not an
            // Error, the JVM wraps it in ExceptionInInitializerError, and the class cannot be used
            // afterwards.
            throw SqlAccountLoader2.rethrow(throwable);
        }
    }

    /**
     * Creates the call site for one siteString slot. It finds a static method of this class by a
     * name built from a byte array, using a descriptor resolved with this class's loader. The
     * handle is adapted to the requested type and wrapped in a MutableCallSite.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType makes the handle's type equal methodType, which site later compares against.
            // A handle that cannot be adapted throws WrongMethodTypeException, which is caught
            // below.
            return new MutableCallSite(lookup.findStatic(SqlAccountLoader2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)121, 67), SqlAccountLoader2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The message includes the requested name and type, and the original exception stays
            // attached as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)121, 69) + string + StringDecoder7.F("", (byte)121, 70) + methodType.toString(), exception);
        }
    }

    // Throws any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased, so the throwable is thrown exactly as it is. At call sites T is
        // inferred as RuntimeException, so checked exceptions need no throws clause. The
        // RuntimeException return type lets callers write throw rethrow(t), which ends the branch
        // for the compiler.
        throw (T) throwable;
    }

    /**
     * Same linking as siteString0 in slot 2. Supplies the JSON key whose value is stored in
     * originName.
     */
    private static String siteString1(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(2);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(2, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 3. Supplies the JSON key read as createdAt.
     */
    private static String siteString2(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(3);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(3, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 4. Supplies the key checked before updatedAt is read.
     */
    private static String siteString3(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(4);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(4, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 5. Supplies the key whose value becomes updatedAt.
     */
    private static String siteString4(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(5);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(5, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 6. Supplies the key of the cracked flag.
     */
    private static String siteString5(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(6);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(6, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 7. Supplies the key checked before the password is read.
     */
    private static String siteString6(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(7);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(7, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 8. Supplies the key the password is read from.
     */
    private static String siteString7(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(8);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(8, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 9. Supplies the key checked before the salt is read.
     */
    private static String siteString8(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(9);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(9, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 10. Supplies the key the salt is read from.
     */
    private static String siteString9(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(10);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(10, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 11. Supplies the prefix placed in front of the salt.
     */
    private static String siteString10(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(11);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(11, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 12. Supplies the setting key of the provider.
     */
    private static String siteString11(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(12);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(12, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 13. Supplies the provider default.
     */
    private static String siteString12(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(13);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(13, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 14. Supplies the provider value that is refused.
     */
    private static String siteString13(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(14);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(14, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 15. Supplies the message of the UnsupportedOperationException.
     */
    private static String siteString14(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(15);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(15, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 16. Supplies the provider value that selects the file-backed store.
     */
    private static String siteString15(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(16);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(16, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 17. Supplies the file name under the data folder.
     */
    private static String siteString16(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(17);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(17, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 18. Supplies the url setting key.
     */
    private static String siteString17(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(18);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(18, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 19. Supplies the url default.
     */
    private static String siteString18(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(19);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(19, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 20. Supplies the host setting key.
     */
    private static String siteString19(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(20);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(20, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 21. Supplies the database setting key.
     */
    private static String siteString20(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(21);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(21, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 22. Supplies the username setting key.
     */
    private static String siteString21(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(22);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(22, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 23. Supplies the first string passed to the superclass constructor.
     */
    private static String siteString22(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(23);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(23, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }

    /**
     * Same linking in slot 24. Supplies the second string passed to the superclass constructor.
     */
    private static String siteString23(int index, long key) {
        CallSiteCache2 callSiteCache2 = CallSiteCache2.cells.get(24);
        if (callSiteCache2 == null) {
            try {
                callSiteCache2 = CallSiteCache2.keep(24, CallSiteCache2.site(SqlAccountLoader2.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountLoader2.stringMethodType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteCache2 = CallSiteCache2.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteCache2.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache2.pass(throwable);
        }
    }
    /**
     * Index and key parts for each site. A site with one int passes it directly, one with IntA and
     * IntB passes their AND, and one with LongA and LongB passes their XOR as the key.
     */
    private static int site0IntB;
    private static long site0Long;
    private static int site1Int;
    private static long site1LongA;
    private static long site1LongB;
    private static int site2Int;
    private static long site2LongA;
    private static long site2LongB;
    private static int site3Int;
    private static long site3LongA;
    private static long site3LongB;
    private static int site4Int;
    private static long site4Long;
    private static int site5Int;
    private static long site5LongA;
    private static long site5LongB;
    private static int site6Int;
    private static long site6LongA;
    private static long site6LongB;
    private static int site7Int;
    private static long site7LongA;
    private static long site7LongB;
    private static int site8Int;
    private static long site8Long;
    private static int site9Int;
    private static long site9LongA;
    private static long site9LongB;
    private static int site10Int;
    private static long site10LongA;
    private static long site10LongB;
    private static int site11Int;
    private static long site11LongA;
    private static long site11LongB;
    private static int site12Int;
    private static long site12LongA;
    private static long site12LongB;
    private static int site13Int;
    private static long site13LongA;
    private static long site13LongB;
    private static int site14Int;
    private static long site14LongA;
    private static long site14LongB;
    private static int site15Int;
    private static long site15Long;
    private static int site16Int;
    private static long site16Long;
    private static int site17Int;
    private static long site17LongA;
    private static long site17LongB;
    private static int site18IntA;
    private static int site18IntB;
    private static long site18Long;
    private static int site19Int;
    private static long site19Long;
    private static int site20Int;
    private static long site20LongA;
    private static long site20LongB;
    private static int site21Int;
    private static long site21LongA;
    private static long site21LongB;
    private static int site22Int;
    private static long site22LongA;
    private static long site22LongB;
    private static int site23IntA;
    private static int site23IntB;
    private static long site23Long;

    static {
        // The site fields are built with bit operations. Integer.reverse and Long.reverse flip bit
        // order. x >>> n | x << ~n + 1 rotates right by n mod 32, because ~n + 1 equals -n. x >>>
        // n | x << -n is the same rotation, and x << -n | x >>> n rotates left by -n mod 32. For
        // example, rotating 8 right by 2 gives 2. Each resulting index must land in 0 to 23 for
        // method a.
        site0IntA = Integer.reverse(-1342177280);
        // Reversing -1 gives -1, so site0IntA & site0IntB equals site0IntA.
        site0IntB = Integer.reverse(-1);
        site0Long = Long.reverse(5376563306398488437L);
        site1Int = 57344 << -236 | 57344 >>> 236;
        // Every LongA in this block comes from this same constant, and every LongB from the
        // constant below. Each XOR site therefore passes the same key to method a.
        site1LongA = Long.reverse(-7449688432352684171L);
        site1LongB = Long.reverse(-3314649325744685056L);
        site2Int = Integer.reverse(-268435456);
        site2LongA = Long.reverse(-7449688432352684171L);
        site2LongB = Long.reverse(-3314649325744685056L);
        site3Int = Integer.reverse(134217728);
        site3LongA = Long.reverse(-7449688432352684171L);
        site3LongB = Long.reverse(-3314649325744685056L);
        site4Int = -2147483640 >>> 255 | -2147483640 << ~255 + 1;
        // Every single-long site uses this same reversed constant as its key.
        site4Long = Long.reverse(5376563306398488437L);
        site5Int = 72 >>> 226 | 72 << ~226 + 1;
        site5LongA = Long.reverse(-7449688432352684171L);
        site5LongB = Long.reverse(-3314649325744685056L);
        site6Int = -2147483639 >>> 95 | -2147483639 << ~95 + 1;
        site6LongA = Long.reverse(-7449688432352684171L);
        site6LongB = Long.reverse(-3314649325744685056L);
        site7Int = 327680 >>> 110 | 327680 << ~110 + 1;
        site7LongA = Long.reverse(-7449688432352684171L);
        site7LongB = Long.reverse(-3314649325744685056L);
        site8Int = Integer.reverse(-1476395008);
        site8Long = Long.reverse(5376563306398488437L);
        site9Int = 22528 >>> 106 | 22528 << ~106 + 1;
        site9LongA = Long.reverse(-7449688432352684171L);
        site9LongB = Long.reverse(-3314649325744685056L);
        site10Int = 96468992 >>> 22 | 96468992 << ~22 + 1;
        site10LongA = Long.reverse(-7449688432352684171L);
        site10LongB = Long.reverse(-3314649325744685056L);
        site11Int = Integer.reverse(1073741824);
        site11LongA = Long.reverse(-7449688432352684171L);
        site11LongB = Long.reverse(-3314649325744685056L);
        site12Int = 6291456 >>> 85 | 6291456 << ~85 + 1;
        site12LongA = Long.reverse(-7449688432352684171L);
        site12LongB = Long.reverse(-3314649325744685056L);
        site13Int = Integer.reverse(536870912);
        site13LongA = Long.reverse(-7449688432352684171L);
        site13LongB = Long.reverse(-3314649325744685056L);
        site14Int = 83886080 >>> 184 | 83886080 << ~184 + 1;
        site14LongA = Long.reverse(-7449688432352684171L);
        site14LongB = Long.reverse(-3314649325744685056L);
        site15Int = Integer.reverse(1610612736);
        site15Long = Long.reverse(5376563306398488437L);
        site16Int = Integer.reverse(-536870912);
        site16Long = Long.reverse(5376563306398488437L);
        site17Int = 16777216 >>> 181 | 16777216 << -181;
        site17LongA = Long.reverse(-7449688432352684171L);
        site17LongB = Long.reverse(-3314649325744685056L);
        site18IntA = Integer.reverse(-1879048192);
        // -1 stays -1 under any rotation, so the AND with site18IntA leaves it unchanged.
        site18IntB = -1 >>> 220 | -1 << ~220 + 1;
        site18Long = Long.reverse(5376563306398488437L);
        site19Int = Integer.reverse(1342177280);
        site19Long = Long.reverse(5376563306398488437L);
        site20Int = 5767168 >>> 243 | 5767168 << ~243 + 1;
        site20LongA = Long.reverse(-7449688432352684171L);
        site20LongB = Long.reverse(-3314649325744685056L);
        site21Int = 24 >>> 225 | 24 << -225;
        site21LongA = Long.reverse(-7449688432352684171L);
        site21LongB = Long.reverse(-3314649325744685056L);
        // 0 stays 0 under any rotation, so the constructor's first string comes from index 0.
        site22Int = 0 >>> 93 | 0 << -93;
        site22LongA = Long.reverse(-7449688432352684171L);
        site22LongB = Long.reverse(-3314649325744685056L);
        site23IntA = Integer.reverse(Integer.MIN_VALUE);
        // -1 again, so site23IntA passes through the AND unchanged.
        site23IntB = -1 >>> 254 | -1 << ~254 + 1;
        site23Long = Long.reverse(5376563306398488437L);
    }

    // Per-slot cache of linked call sites and linkage failures
    private static final class CallSiteCache2 {
        /**
         * 25 cells: slot 0 and slots 2 to 24 for the siteString helpers, slot 1 for the bootstrap
         * handle. Each cell is written at most once.
         */
        static final AtomicReferenceArray<CallSiteCache2> cells = new AtomicReferenceArray<CallSiteCache2>(25);
        /**
         * The linked CallSite or bootstrap MethodHandle, or null when linking failed.
         */
        final Object value;
        /**
         * Non-null only when linking failed; get() throws it.
         */
        final LinkageError error;

        CallSiteCache2(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Stores an entry only if the cell is still empty, then returns whatever the cell holds.
         * Threads that race on one slot all end up with the first stored entry, failure entries
         * included.
         */
        static CallSiteCache2 keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteCache2(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown on every access and never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type) and checks the result.
         * objectArray[2] must be the MethodType passed in, since the target type is compared
         * against it.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                // A result that is not a CallSite, or whose target type differs from the requested
                // one, is refused. The throwable is then wrapped below.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors, including any LinkageError, pass through unwrapped. Any other throwable
                // becomes a BootstrapMethodError with the original as cause.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Variant of site for a bootstrap that returns a plain value. The handle must take at
         * least two parameters, with a Lookup first. The result is then converted to the Class
         * found in objectArray[2].
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle casts the result to that class. A value of the
                // wrong class throws ClassCastException, which is wrapped into a
                // BootstrapMethodError.
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to a LinkageError subtype, so it can be stored in a
         * cell and thrown unchecked.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is, without a new wrapper.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // Fallback type; the checks below replace it for access, method and field failures. A
            // NoSuchMethodException, for example, yields a NoSuchMethodError with the same
            // message.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is set to the original cause when there is one, otherwise to the
            // reflective exception itself, so the stack trace is kept.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as rethrow. The helpers use it so a stored LinkageError, or an
         * exception from a call site target, leaves them unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
