/*
 * Picks a storage backend from configuration and turns stored JSON account rows into imported
 * accounts, with every text literal it needs supplied at run time by the decodeString methods.
 * Each decodeString method builds a call site on first use, caches it in one slot of
 * CallSiteCell.cells, and then invokes the site's target with an int index and a long key. The
 * method a turns such a pair into a Base64-decoded, DES-decrypted string and caches it in
 * decodedStrings5. The static initializer must finish before any of this runs: it sets the key
 * fields, allocates the two 24-slot string arrays and fills encodedStrings5.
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
 * The superclass calls load to choose where account data comes from and hands each ResultSet row
 * to handleRow; database, context, accountName and the import methods are not declared here, so
 * they come from AbstractDatabaseHandler.
 */
public class ConfigLoader extends AbstractDatabaseHandler {

    /**
     * Base64 ciphertexts, one per string index; initDecodeTables fills all 24 entries, the length
     * the static block gives the array.
     */
    private static String[] encodedStrings5;
    /**
     * Plaintext cache that runs parallel to encodedStrings5: a null slot means that index has not
     * been decrypted yet, so a decrypts it on first use and every later call returns the stored
     * string.
     */
    private static String[] decodedStrings5;

    // Binds a call site to the string decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The found method handle is adapted with asType to the exact type the caller asked
            // for, which CallSiteCell.site then checks; wrapping it in a MutableCallSite lets the
            // result pass the CallSite check there.
            return new MutableCallSite(caller.findStatic(ConfigLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 123, 69), ConfigLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked RuntimeException whose message
            // carries the requested name and type; since it is not an Error, site passes it on
            // wrapped in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70) + name + StringDecoder7.F("", (byte) 123, 70) + type.toString(), e);
        }
    }

    /**
     * Write-once holder for a lazily produced value or for the LinkageError met while producing
     * it, so a failed link is remembered and rethrown on every later use instead of being retried.
     */
    private static final class CallSiteCell {
        /**
         * Twenty-five slots: slot 1 holds the bootstrap method handle, and slots 0 and 2 through
         * 24 hold the call sites of decodeString0 through decodeString23.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(25);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty slot, so when two threads race, the first stored
         * cell wins and both get it back; the loser's newly built value or error is dropped.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * The cached error, if any, is thrown before value is touched, so value is returned only
         * from cells stored without an error.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap handle with arguments expected as lookup, name and type, and accepts
         * the result only if it is a CallSite whose target type equals arguments[2]; this is what
         * lets the decodeString methods call invokeExact with an (int, long) String shape.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object produced = bootstrap.invokeWithArguments(arguments);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)produced).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return produced;
            }
            catch (Error e) {
                // Errors pass through unchanged; every other throwable, including the
                // ClassCastException and WrongMethodTypeException thrown above, is wrapped in
                // BootstrapMethodError, a LinkageError that the decodeString methods catch and
                // cache.
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError: a LinkageError cause is
         * returned as is, otherwise the exception type chooses IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError for any other
         * kind.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            // The new error's cause is the original cause when there is one and the exception
            // itself otherwise, so the trace of the failed lookup is kept.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Throws any throwable, checked ones included, without declaring it: the cast to the type
         * variable is unchecked and erased, so nothing is tested at run time. The RuntimeException
         * return type only lets callers write throw pass(t); the method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Reads a backend setting with a default and compares it with two decoded values: the first
     * match throws UnsupportedOperationException, the second builds a store from PropertiesLoader
     * on a file in the data folder, and anything else builds one from SqlExecutor.createLazy over
     * a TableSchema parsed from four more settings.
     */
    @Override
    protected void load(FileDataStore providerFactory) {
        // The int arguments come from static fields: intKey33 is Integer.reverse(-1), which is -1,
        // so intKey22 & intKey33 is just intKey22; the long key here is longKey18 itself, while
        // most other calls XOR two fields at call time.
        String str = providerFactory.getOrDefault(decodeString0(intKey22 & intKey33, longKey18), decodeString1(intKey04, longKey35 ^ longKey03));
        // equals is called on the decoded constant, a freshly made String, rather than on str, so
        // the comparison does not throw even if the setting comes back null.
        if (decodeString2(intKey18, longKey19).equals(str)) {
            throw new UnsupportedOperationException(decodeString3(intKey14, longKey01 ^ longKey05));
        } else if (decodeString4(intKey27, longKey22).equals(str)) {
            File file = new File(this.getDataFolder(), decodeString5(intKey20, longKey11 ^ longKey25));
            // A new, empty Properties object is handed over on each call, so nothing carries over
            // from an earlier load.
            database = PropertiesLoader.create(this.context, file, new Properties());
        } else {
            String str2 = providerFactory.getOrDefault(decodeString6(intKey25, longKey15 ^ longKey30), decodeString7(intKey26, longKey29));
            // Unlike the first setting, these three are read with get and no default, so whatever
            // get returns for an absent key goes straight into TableSchema.parse.
            String str3 = providerFactory.get(decodeString8(intKey32, longKey16 ^ longKey34));
            String str4 = providerFactory.get(decodeString9(intKey10, longKey10 ^ longKey13));
            String str5 = providerFactory.get(decodeString10(intKey29, longKey24 ^ longKey07));
            // The schema gets its own empty Properties and the value of ProviderType.DEFAULT; the
            // assignment replaces any store set by an earlier load.
            this.database = SqlExecutor.createLazy(this.context, TableSchema.parse(str2, str3, str4, str5, new Properties(), ProviderType.DEFAULT.getValue()));
        }
    }

    /**
     * Parses one row's JSON column and imports it as a premium or a regular account, carrying its
     * login and registration timestamps along.
     */
    @Override
    protected void handleRow(ResultSet rs) {
        try {
            // The whole record sits in a single text column of the row; the column name and every
            // JSON key below are decoded strings.
            JSONObject jsonObject = new JSONObject(rs.getString(decodeString11(intKey21, longKey17 ^ longKey37)));
            this.accountName = jsonObject.getString(decodeString12(intKey15, longKey31 ^ longKey04));
            // lastLogin, like the account name and the premium flag, is read without a has check,
            // so a row lacking it fails in the JSONObject getter and the failure leaves through
            // rethrow below; registration date, uuid and salt are optional.
            long lastLogin = jsonObject.getLong(decodeString13(intKey24 & intKey19, longKey20));
            // A missing registration date falls back to the current time in milliseconds at the
            // moment the row is read, so such accounts get the import time.
            long registrationDate = jsonObject.has(decodeString14(intKey12 & intKey03, longKey26)) ? jsonObject.getLong(decodeString15(intKey02, longKey33 ^ longKey06)) : System.currentTimeMillis();
            boolean premium = jsonObject.getBoolean(decodeString16(intKey16, longKey08));
            // An absent uuid becomes null and is passed on as null to the import call.
            String uuid = jsonObject.has(decodeString17(intKey23 & intKey17, longKey14)) ? jsonObject.getString(decodeString18(intKey01, longKey36 ^ longKey02)) : null;
            String salt = jsonObject.has(decodeString19(intKey28 & intKey05, longKey12)) ? jsonObject.getString(decodeString20(intKey06, longKey28 ^ longKey23)) : null;
            // With no salt there is no hash at all; otherwise the hash is a decoded prefix
            // followed by the salt text, so salt s gives prefix + s.
            String hash = salt == null ? null : decodeString21(intKey13 & intKey07, longKey27) + salt;
            // The consumer captures both timestamps and goes to the import call, which decides
            // when or whether updateTimestamps runs on the created account.
            Consumer<Account2> consumer = (Consumer<Account2>) account -> account.updateTimestamps(lastLogin, registrationDate);
            if (premium) {
                // Premium accounts take the uuid plus two further arguments left null; regular
                // accounts take the same values with one null fewer.
                this.importPremiumAccount(this.accountName, hash, uuid, null, null, consumer);
            } else {
                this.importAccount(this.accountName, hash, uuid, null, consumer);
            }
        } catch (Throwable throwable) {
            // Catching Throwable and rethrowing it unchanged lets checked exceptions, such as
            // SQLException from getString, leave a method that declares none.
            throw ConfigLoader.rethrow(throwable);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int stringReference, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two fixed constants before use; once an index is cached,
        // the key of any later call for it is ignored.
        keyLong = keyLong ^ 0x74L ^ 0x118030794193ccabL;
        // Only a null slot triggers work, so each index is decrypted at most once per stored
        // value.
        if (decodedStrings5[stringReference] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException with a decoded message.
                throw new RuntimeException(StringDecoder7.C("", (byte) 8, 67));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: byte 0 is keyLong >>>
            // 56, and for i = 1 the left shift by 8 drops the top byte so >>> 56 yields the second
            // byte, on to i = 7, the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (keyLong << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the 8 key bytes and the IV is eight
            // zero bytes, so the same index and key always give the same plaintext.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded before decryption and the plaintext read as UTF-8;
            // decryption errors such as BadPaddingException propagate, since this method declares
            // them and the decodeString methods rethrow them through CallSiteCell.pass.
            decodedStrings5[stringReference] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings5[stringReference])), StandardCharsets.UTF_8);
        }
        return decodedStrings5[stringReference];
    }

    /**
     * Fills encodedStrings5 from StringDecoder7; it is called only from the end of the static
     * block, after both arrays exist, because writing into a null array would throw, and rethrow
     * would carry that out of class initialization.
     */
    private static void initDecodeTables() {
        try {
            longKey21 = -7013547709199937037L;
            // The key bytes here are built from longKey21 in the same most-significant-first order
            // as in a, but with only the one constant XORed in.
            long keyStringSalt = longKey21 ^ 0x118030794193ccabL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyStringSalt >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (keyStringSalt << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop runs for step 0, whose case fills every slot from 0 to 23,
            // exactly the 24 slots allocated.
            int count = 1;
            for (int step = 0; step < count; ++step) {
                switch (step) {
                    case 0: {
                        encodedStrings5[0] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[1] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[2] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings5[3] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[4] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings5[5] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[6] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[7] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[8] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings5[9] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings5[10] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[11] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[12] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings5[13] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[14] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[15] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[16] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings5[17] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[18] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[19] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[20] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[21] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[22] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[23] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings5[0] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[1] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings5[2] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[3] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[4] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[5] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[6] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings5[7] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[8] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings5[9] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[10] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[11] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[12] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings5[13] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[14] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[15] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[16] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings5[17] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings5[18] = StringDecoder7.B("", (byte) 126, 66);
                        encodedStrings5[19] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings5[20] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings5[21] = StringDecoder7.E("", (byte) 126, 69);
                        encodedStrings5[22] = StringDecoder7.D("", (byte) 126, 68);
                        encodedStrings5[23] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings5[0] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings5[0] = StringDecoder7.E("", (byte) 126, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged; during class initialization the
            // JVM turns it into an ExceptionInInitializerError.
            throw ConfigLoader.rethrow(throwable);
        }
    }

    public ConfigLoader(AccountManager3 providerActions) {
        // The first index is intKey30 & intKey09, that is 0 & -1 = 0, and the second is intKey31,
        // Integer.reverse(Integer.MIN_VALUE), which is 1; decoding here is possible because class
        // initialization completes before any constructor runs.
        super(providerActions, TableDescriptor.DEFAULT, decodeString22(intKey30 & intKey09, longKey09), decodeString23(intKey31, longKey32));
    }

    /**
     * Same unchecked rethrow as CallSiteCell.pass, used by handleRow and initDecodeTables.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On first use it links a call site into slot 0 through bootstrapHandle and CallSiteCell.site,
     * storing either the site or the LinkageError; each call then invokes the site's target with
     * index and key. load uses it for the name of the backend setting.
     */
    private static String decodeString0(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // keep may return a cell stored by another thread in the meantime, and that cell
                // is used instead of the one just built.
                cell = CallSiteCell.keep(0, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                // A failed link is cached too, so each later call rethrows the same error from
                // cell.get without trying to link again.
                cell = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            // invokeExact demands exactly (int, long) String; site already checked that the target
            // has that type, and the String cast together with the primitive arguments gives the
            // call the same type.
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Whatever the target throws, including the checked exceptions of decryption, is
            // rethrown unchanged through pass.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Looks up once a static method of this class with the signature from bootstrapType and caches
     * the handle in slot 1, shared by all 24 decodeString methods; a reflective failure is stored
     * as the LinkageError made by failure, so later calls rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle constant = lookup.findStatic(ConfigLoader.class, "", ConfigLoader.bootstrapType());
                cell = CallSiteCell.keep(1, constant, null);
            }
            catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            }
            catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * (Lookup, String, MethodType) Object, the parameter and return types of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * (int, long) String, the type of a and of every decodeString method; site compares each call
     * site's target with it.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same lazy linking as decodeString0, in slot 2; it supplies the default for the backend
     * setting.
     */
    private static String decodeString1(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 3; load compares its result with the setting and throws when they match.
     */
    private static String decodeString2(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 4; its result is the message of the UnsupportedOperationException in load.
     */
    private static String decodeString3(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(4, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 5; the setting value that selects the properties file store.
     */
    private static String decodeString4(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(5, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 6; the file name resolved against the data folder.
     */
    private static String decodeString5(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(6, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 7; the name of the setting read with a default in the SQL branch of load.
     */
    private static String decodeString6(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(7, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 8; the default for that setting.
     */
    private static String decodeString7(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(8, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 9; the first of the three settings the SQL branch reads with get.
     */
    private static String decodeString8(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(9, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 10; the second setting read with get.
     */
    private static String decodeString9(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(10, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 11; the third setting read with get.
     */
    private static String decodeString10(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(11, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 12; the column of the row that holds the JSON text.
     */
    private static String decodeString11(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(12, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 13; the JSON key of the account name, which handleRow stores in accountName.
     */
    private static String decodeString12(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(13, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 14; the JSON key of the last login time, read with getLong.
     */
    private static String decodeString13(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(14, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 15; the key checked with has before the registration date is read.
     */
    private static String decodeString14(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(15, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 16; the key actually read with getLong for the registration date.
     */
    private static String decodeString15(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(16, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 17; the key of the boolean that selects premium import.
     */
    private static String decodeString16(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(17, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 18; the key checked with has for the uuid.
     */
    private static String decodeString17(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(18, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 19; the key read with getString for the uuid.
     */
    private static String decodeString18(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(19, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 20; the key checked with has for the salt.
     */
    private static String decodeString19(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(20, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 21; the key read with getString for the salt.
     */
    private static String decodeString20(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(21, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 22; the text placed in front of the salt to form the hash.
     */
    private static String decodeString21(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(22, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 23; the first decoded string passed to the superclass constructor.
     */
    private static String decodeString22(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(23, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 24; the second decoded string passed to the superclass constructor.
     */
    private static String decodeString23(int index, long key) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.site(ConfigLoader.bootstrapHandle(), MethodHandles.lookup(), "", ConfigLoader.decodeType()), null);
            }
            catch (LinkageError e) {
                cell = CallSiteCell.keep(24, null, e);
            }
        }
        try {
            MethodHandle target = ((CallSite)cell.get()).getTarget();
            return (String)target.invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Index and key arguments for the decodeString calls: intKey30 gets its value from its
     * initializer, longKey21 inside initDecodeTables, and all the others in the static block;
     * intKey08 and intKey11 size the two string arrays.
     */
    private static int intKey01;
    private static long longKey01;
    private static int intKey02;
    private static long longKey02;
    private static long longKey03;
    private static int intKey03;
    private static int intKey04;
    private static int intKey05;
    private static long longKey04;
    private static long longKey05;
    private static int intKey06;
    private static int intKey07;
    private static int intKey08;
    private static long longKey06;
    private static int intKey09;
    private static long longKey07;
    private static int intKey10;
    private static int intKey11;
    private static int intKey12;
    private static long longKey08;
    private static int intKey13;
    private static int intKey14;
    private static long longKey09;
    private static long longKey10;
    private static int intKey15;
    private static long longKey11;
    private static int intKey16;
    private static int intKey17;
    private static int intKey18;
    private static int intKey19;
    private static int intKey20;
    private static int intKey21;
    private static long longKey12;
    private static long longKey13;
    private static long longKey14;
    private static long longKey15;
    private static long longKey16;
    private static int intKey22;
    private static long longKey17;
    private static long longKey18;
    private static long longKey19;
    private static long longKey20;
    private static long longKey21;
    private static long longKey22;
    private static int intKey23;
    private static long longKey23;
    private static int intKey24;
    private static int intKey25;
    private static int intKey26;
    private static int intKey27;
    private static long longKey24;
    private static long longKey25;
    private static long longKey26;
    private static long longKey27;
    private static int intKey28;
    private static int intKey29;
    /**
     * Field initializers run in text order before the static block, so intKey30 is already 0 when
     * the block starts.
     */
    private static int intKey30 = Integer.reverse(0);
    private static long longKey28;
    private static long longKey29;
    private static int intKey31;
    private static int intKey32;
    private static long longKey30;
    private static long longKey31;
    private static int intKey33;
    private static long longKey32;
    private static long longKey33;
    private static long longKey34;
    private static long longKey35;
    private static long longKey36;
    private static long longKey37;

    static {
        // Integer.reverse mirrors the 32 bits: reverse(-1) stays -1, and for intKey22 below,
        // reverse(1073741824) moves bit 30 to bit 1, giving 2.
        intKey09 = Integer.reverse(-1);
        longKey09 = Long.reverse(-2195426164036905607L);
        intKey31 = Integer.reverse(Integer.MIN_VALUE);
        longKey32 = Long.reverse(-2195426164036905607L);
        intKey22 = Integer.reverse(1073741824);
        intKey33 = Integer.reverse(-1);
        longKey18 = Long.reverse(-2195426164036905607L);
        intKey04 = Integer.reverse(-1073741824);
        // Long.reverse mirrors all 64 bits; such pairs, here longKey35 and longKey03, are combined
        // by XOR only at call time in load.
        longKey35 = Long.reverse(-3492462856719608455L);
        longKey03 = Long.reverse(3314649325744685056L);
        intKey18 = Integer.reverse(536870912);
        longKey19 = Long.reverse(-2195426164036905607L);
        intKey14 = Integer.reverse(-1610612736);
        longKey01 = Long.reverse(-3492462856719608455L);
        longKey05 = Long.reverse(3314649325744685056L);
        intKey27 = Integer.reverse(1610612736);
        longKey22 = Long.reverse(-2195426164036905607L);
        // ~n + 1 equals -n, and Java keeps only the low five bits of an int shift distance, so x
        // >>> n | x << -n rotates x right by n mod 32; 169 mod 32 is 9, 3584 >>> 9 is 7 and 3584
        // << 23 overflows to 0, so intKey20 is 7, and & ~0 changes nothing.
        intKey20 = (3584 >>> 169 | 3584 << ~169 + 1) & ~0;
        longKey11 = Long.reverse(-3492462856719608455L);
        longKey25 = Long.reverse(3314649325744685056L);
        intKey25 = 67108864 >>> 183 | 67108864 << ~183 + 1;
        longKey15 = Long.reverse(-3492462856719608455L);
        longKey30 = Long.reverse(3314649325744685056L);
        intKey26 = Integer.reverse(-1879048192);
        longKey29 = Long.reverse(-2195426164036905607L);
        // Rotating right by 31 is rotating left by 1: 5 >>> 31 is 0 and 5 << 1 is 10, so intKey32
        // is 10.
        intKey32 = (5 >>> 31 | 5 << ~31 + 1) & ~0;
        longKey16 = Long.reverse(-3492462856719608455L);
        longKey34 = Long.reverse(3314649325744685056L);
        intKey10 = Integer.reverse(-805306368);
        longKey10 = Long.reverse(-3492462856719608455L);
        longKey13 = Long.reverse(3314649325744685056L);
        // The rotation also works on negative values because >>> fills with zeros: 125 mod 32 is
        // 29, and 0x80000001 >>> 29 is 4 while 0x80000001 << 3 is 8, so intKey29 is 12.
        intKey29 = -2147483647 >>> 125 | -2147483647 << ~125 + 1;
        longKey24 = Long.reverse(-3492462856719608455L);
        longKey07 = Long.reverse(3314649325744685056L);
        intKey21 = Integer.reverse(-1342177280);
        longKey17 = Long.reverse(-3492462856719608455L);
        longKey37 = Long.reverse(3314649325744685056L);
        // Written with << -184 instead of ~184 + 1, the same rotation: 184 mod 32 is 24, 234881024
        // is 0x0E000000, >>> 24 gives 14 and << 8 overflows to 0, so intKey15 is 14.
        intKey15 = 234881024 >>> 184 | 234881024 << -184;
        longKey31 = Long.reverse(-3492462856719608455L);
        longKey04 = Long.reverse(3314649325744685056L);
        intKey24 = (503316480 >>> 153 | 503316480 << ~153 + 1) & ~0;
        intKey19 = Integer.reverse(-1);
        longKey20 = Long.reverse(-2195426164036905607L);
        intKey12 = (536870912 >>> 217 | 536870912 << -217) & ~0;
        intKey03 = -1 >>> 66 | -1 << ~66 + 1;
        longKey26 = Long.reverse(-2195426164036905607L);
        intKey02 = Integer.reverse(-2013265920);
        longKey33 = Long.reverse(-3492462856719608455L);
        longKey06 = Long.reverse(3314649325744685056L);
        intKey16 = 18874368 >>> 148 | 18874368 << ~148 + 1;
        longKey08 = Long.reverse(-2195426164036905607L);
        intKey23 = (1216 >>> 6 | 1216 << -6) & ~0;
        intKey17 = -1 >>> 253 | -1 << -253;
        longKey14 = Long.reverse(-2195426164036905607L);
        intKey01 = (2621440 >>> 209 | 2621440 << ~209 + 1) & ~0;
        longKey36 = Long.reverse(-3492462856719608455L);
        longKey02 = Long.reverse(3314649325744685056L);
        intKey28 = Integer.reverse(-1476395008);
        intKey05 = (-1 >>> 90 | -1 << ~90 + 1) & ~0;
        longKey12 = Long.reverse(-2195426164036905607L);
        intKey06 = 11 >>> 31 | 11 << -31;
        longKey28 = Long.reverse(-3492462856719608455L);
        longKey23 = Long.reverse(3314649325744685056L);
        intKey13 = Integer.reverse(-402653184);
        intKey07 = Integer.reverse(-1);
        longKey27 = Long.reverse(-2195426164036905607L);
        // 201326592 is 0x0C000000; rotating it right by 215 mod 32 = 23 gives 24, and intKey11 =
        // reverse(0x18000000) is also 24, so both arrays get 24 slots, the indexes 0 to 23 that
        // initDecodeTables fills.
        intKey08 = 201326592 >>> 215 | 201326592 << ~215 + 1;
        intKey11 = Integer.reverse(402653184);
        decodedStrings5 = new String[intKey08];
        encodedStrings5 = new String[intKey11];
        // Must come last in the block, after both arrays exist, and before any decodeString call,
        // which the JVM ensures because class initialization finishes before the constructor or
        // any outside static access runs.
        ConfigLoader.initDecodeTables();
    }
}
