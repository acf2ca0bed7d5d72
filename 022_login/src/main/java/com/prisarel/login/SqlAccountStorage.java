/*
 * Loads account records from SQL rows whose payload column holds a JSON document, and chooses a
 * storage backend from configuration. Every literal text the class uses, such as the column name,
 * JSON keys, configuration paths and backend names, is produced at run time by a decryptTextN
 * accessor. On first use each accessor links a call site through bootstrap(), whose target is the
 * static method a. That method DES-decrypts Base64 entry N of encryptedStrings12 and memoizes the
 * plaintext in decodedStrings. The static initializer must fill encryptedStrings12 before any
 * accessor runs. CallSiteCache keeps one linked call site, or its linkage error, per slot in a
 * shared atomic array.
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

public class SqlAccountStorage extends SqlQuery2 {

    // Keys passed through the call sites to a(int, long); the second one is pre-xored with 7
    private static final long stringKey = Long.reverse(-1771841535096569920L);
    /**
     * Used instead of stringKey by some of the lookups. a() xors whichever seed it receives with 7
     * and with the fixed mask, so the seed a caller passes must yield the DES key that its entry
     * was encrypted with.
     */
    private static final long maskedStringKey = Long.reverse(534001474117124032L) ^ Long.reverse(-2305843009213693952L);
    /**
     * Read only by initEncryptedStrings, which derives its own DES key from it with the same mask
     * that a() uses.
     */
    private static final long desKeySeed2 = 287265517149132512L;
    /**
     * Memo of plaintexts indexed like encryptedStrings12; a null slot means that entry has not
     * been decrypted yet. The 24 slots cover indices 0 to 23, which are all the indices the
     * callers pass.
     */
    private static final String[] decodedStrings;
    /**
     * Base64 ciphertexts filled once by the static initializer; a() reads them but never writes
     * them.
     */
    private static final String[] encryptedStrings12;


    /**
     * Both constructor arguments after the dialect are decrypted entries 0 and 1, so static
     * initialization has already finished when the superclass receives them.
     */
    public SqlAccountStorage(CallSiteStrings plugin) {
        super(plugin, ConfigKeys2.dialect, decryptText22(0, stringKey), decryptText23(1, stringKey));
    }

    /**
     * Maps one row by parsing the JSON held in the column named by entry 13. Label, wallet and the
     * cracked flag are read without a presence check, while the register date, password hash and
     * salt are each guarded by has(). The cracked flag decides which loadAccount overload receives
     * the values.
     */
    @Override
    protected void mapRow(ResultSet rs) {
        try {
            // Parsing or read failures inside this block are caught below and rethrown unchanged,
            // without a wrapper.
            JSONObject json = new JSONObject(rs.getString(decryptText11(13, maskedStringKey)));
            // Stored on the instance before loadAccount is called, and the same value is passed as
            // loadAccount's first argument.
            this.label = json.getString(decryptText12(14, maskedStringKey));
            long wallet = json.getLong(decryptText13(15, maskedStringKey));
            // The presence test uses entry 16 and the read uses entry 17, so both entries must
            // name the same key for the test to guard the read. Example: a document without that
            // key gets System.currentTimeMillis() at mapping time as its register date.
            long registerDate = json.has(decryptText14(16, maskedStringKey))
                    ? json.getLong(decryptText15(17, maskedStringKey))
                    : System.currentTimeMillis();
            // Entries 18 and 19 are decrypted with stringKey, while the reads around them use
            // maskedStringKey; each index must keep the seed that matches its ciphertext.
            boolean cracked = json.getBoolean(decryptText16(18, stringKey));
            // When the key is absent the hash is null and is passed on as null to loadAccount.
            String sha256Password = json.has(decryptText17(19, stringKey))
                    ? json.getString(decryptText18(20, maskedStringKey)) : null;
            String salt = json.has(decryptText19(21, maskedStringKey))
                    ? json.getString(decryptText20(22, maskedStringKey)) : null;
            // The name passed to loadAccount is entry 23 followed by the salt text.
            String realName = decryptText21(23, stringKey) + salt;
            // Captures wallet and registerDate by value. It is not run here but applied to
            // whatever session loadAccount hands it.
            Consumer<LoginSession2> callback = session -> session.update(wallet, registerDate);
            // A cracked account goes to the six-argument overload, which receives one extra null
            // before the callback.
            if (cracked) {
                this.loadAccount(
                        this.label,
                        realName,
                        sha256Password,
                        null,
                        null,
                        callback);
            } else {
                this.loadAccount(
                        this.label,
                        realName,
                        sha256Password,
                        null,
                        callback);
            }
        } catch (Throwable thrown) {
            // rethrow never returns normally; writing throw in front of it only satisfies the
            // compiler's flow analysis.
            throw rethrow(thrown);
        }
    }

    /**
     * Picks the backend named under key entry 2, defaulting to entry 3. One named backend is
     * rejected, one loads a properties file from the plugin directory, and any other value builds
     * a JDBC configuration from host, database, user and password settings.
     */
    @Override
    protected void dispatch(MessageRecipients recipients) {
        String backend = recipients.lookup(decryptText0(2, stringKey), decryptText1(3, stringKey));
        // The literal is the receiver of equals, so a null backend does not throw and falls
        // through to the JDBC branch.
        if (decryptText2(4, stringKey).equals(backend)) {
            // Thrown before this.config is assigned, so any earlier configuration stays in place.
            throw new UnsupportedOperationException(decryptText3(5, maskedStringKey));
        } else if (decryptText4(6, stringKey).equals(backend)) {
            // The file name is entry 7, resolved relative to getDirectory(); a fresh empty
            // Properties is handed to the loader.
            File storage = new File(getDirectory(), decryptText5(7, stringKey));
            this.config = PropertiesLoader.load(this.plugin, storage, new Properties());
        } else {
            // The host lookup has a default (entry 9), whereas database, user and password go
            // through resolve with no default.
            String host = recipients.lookup(decryptText6(8, stringKey), decryptText7(9, stringKey));
            String database = recipients.resolve(decryptText8(10, stringKey));
            String user = recipients.resolve(decryptText9(11, maskedStringKey));
            String password = recipients.resolve(decryptText10(12, stringKey));
            // The port comes from AuthMode3.defaultMode, and the empty Properties object adds no
            // extra connection options.
            this.config = JdbcSourceConfig.newInstance2(this.plugin,
                    ConnectionConfig.parse(host, database, user, password, new Properties(),
                            AuthMode3.defaultMode.port()));
        }
    }

    /**
     * Slot 1 of the cache holds the handle to the bootstrap method, and every accessor shares it.
     * A resolution failure is turned into a LinkageError and stored, so later calls rethrow that
     * same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                SqlAccountStorage.class,
                                "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure() maps the reflective exception to its LinkageError counterpart before
                // it is stored.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        // get() throws the stored error if linking failed; otherwise it returns the handle.
        return (MethodHandle) cached.get();
    }

    /**
     * Accessor for the entry index passed by its caller (14 from mapRow), cached in slot 12. Every
     * decryptTextN follows the same path: read the slot, link a call site through
     * bootstrapHandle() and site() on a miss, store it with keep(), then invoke its target. Apart
     * from decryptText0, which uses slot 0, accessor N uses slot N+1, because slot 1 belongs to
     * the bootstrap handle. The slot caches only the call site; the decrypted text is cached by
     * index in decodedStrings.
     */
    private static String decryptText11(int count, long constantId) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        12,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int,long)String, which the
            // String cast and the int and long parameters provide. Changing either of them would
            // make this call throw WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, constantId);
        } catch (Throwable thrown) {
            // pass() rethrows checked exceptions from a(), such as a bad key or bad padding,
            // without wrapping them.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the decrypting method on this class by a name built from bytes and a descriptor
     * from StringDecoder7. It adapts that method with asType to the requested type and wraps it in
     * a MutableCallSite. The return type is Object, so site() checks the result.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String bytecodeName, MethodType stackFrame) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            SqlAccountStorage.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 44, 68),
                                    SqlAccountStorage.class.getClassLoader()))
                            .asType(stackFrame));
        } catch (Exception runtimeEx) {
            // Any lookup or adaptation failure is reported with the requested name and type
            // appended, keeping the original as the cause. site() then wraps this RuntimeException
            // in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 44, 66) + bytecodeName + StringDecoder7.C("", (byte) 44, 67) + stackFrame.toString(), runtimeEx);
        }
    }

    /**
     * Fills encryptedStrings12 with the Base64 ciphertexts that a() later decodes. The slot order
     * here must line up with the indices passed by callers, for example entry 13 is the column
     * that mapRow parses.
     */
    private static void initEncryptedStrings() {
        try {
            long fKey = desKeySeed2;
            // The key is the seed xored with the same mask a() applies, but without a()'s extra
            // xor with 7.
            long keyOnly = fKey ^ 0x93e3a74ae97849fdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyOnly >>> 56);
            // Extracts the key bytes most significant first, because shifting left by i*8 then
            // right by 56 isolates byte i. Example: for key 0x0102030405060708 and i = 1, the left
            // shift gives 0x0203040506070800 and >>> 56 gives 0x02.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyOnly << (i * 8) >>> 56);
            // Uses an all-zero 8-byte IV, and DESKeySpec reads the 8 key bytes built above.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first round runs; the later cases are never reached
            int rounds = 1;
            // The switch is keyed on the loop counter, so which case's assignments take effect
            // depends on rounds.
            for (int c = 0; c < rounds; c++) {
                switch (c) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method chosen together with its
                        // byte and int arguments; all entries in this case share the same byte
                        // argument.
                        encryptedStrings12[0] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings12[1] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[2] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings12[3] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings12[4] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings12[5] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings12[6] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings12[7] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[8] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[9] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[10] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings12[11] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[12] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[13] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[14] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[15] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[16] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings12[17] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[18] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings12[19] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings12[20] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[21] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[22] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[23] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 1:
                        encryptedStrings12[0] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings12[1] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings12[2] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[3] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[4] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[5] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings12[6] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[7] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[8] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[9] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[10] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[11] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings12[12] = StringDecoder7.B("", (byte) 54, 66);
                        encryptedStrings12[13] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings12[14] = StringDecoder7.F("", (byte) 54, 70);
                        encryptedStrings12[15] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[16] = StringDecoder7.C("", (byte) 54, 67);
                        encryptedStrings12[17] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[18] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[19] = StringDecoder7.A("", (byte) 54, 65);
                        encryptedStrings12[20] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[21] = StringDecoder7.D("", (byte) 54, 68);
                        encryptedStrings12[22] = StringDecoder7.E("", (byte) 54, 69);
                        encryptedStrings12[23] = StringDecoder7.D("", (byte) 54, 68);
                        break;
                    case 2:
                        encryptedStrings12[0] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 4:
                        encryptedStrings12[0] = StringDecoder7.A("", (byte) 54, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure here escapes the static initializer, so the class fails to initialize
            // and none of its accessors can run.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown unchanged while T is
     * inferred as an unchecked type at the call site. The RuntimeException return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    static {
        // The arrays are allocated before initEncryptedStrings writes into them; reversing these
        // lines would fail the initializer with a NullPointerException.
        decodedStrings = new String[24];
        encryptedStrings12 = new String[24];
        initEncryptedStrings();
    }

    /**
     * Holds one linked result per slot: either the value, or the LinkageError raised while
     * producing it.
     */
    private static final class CallSiteCache {

        /**
         * The 25 slots are slot 1 for the bootstrap handle, slot 0 for decryptText0 and slots 2 to
         * 24 for decryptText1 to decryptText23.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(25);

        /**
         * Either a MethodHandle (slot 1) or a CallSite (the other slots); callers store null here
         * when they store an error.
         */
        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first stored entry win. A thread that loses the race gets the
         * winner's entry back, though its own linking work has already been done.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed slot stays failed for the life of
         * the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle constantBootstrap, Object... op) {
            try {
                if (constantBootstrap.type().parameterCount() < 2
                        || constantBootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) op[2])
                        .invoke(constantBootstrap.invokeWithArguments(op));
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals op[2] exactly. Any Error passes through unchanged; other throwables become
         * BootstrapMethodError, a LinkageError, so the accessors' catch blocks receive every
         * failure.
         */
        static Object site(MethodHandle bootstrap, Object... op) {
            try {
                Object site = bootstrap.invokeWithArguments(op);
                if (site instanceof CallSite) {
                    MethodHandle target = ((CallSite) site).getTarget();
                    // An asType-adapted target matches the requested decryptType(), so a mismatch
                    // here means the bootstrap built a site for another type.
                    if (!target.type().equals(op[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                }
                // Reached when the bootstrap returns something that is not a CallSite; the catch
                // below wraps it in a BootstrapMethodError.
                throw new ClassCastException();
            } catch (Error error) {
                throw error;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as is; otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, and anything else maps to
         * IncompatibleClassChangeError. Example: a NoSuchMethodException from findStatic becomes a
         * NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the exception's own cause when there is one, or the
            // exception itself when there is not.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the accessors so that exceptions
         * from a() keep their type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Must match the parameters of a() and the cast and argument types at every invokeExact;
     * site() compares target types against it exactly.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                int.class,
                long.class);
    }

    /**
     * The standard three-argument bootstrap shape with an Object result; it must equal
     * bootstrap()'s signature or findStatic fails.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class);
    }

    /**
     * Slot 24; the constructor uses it for entry 1.
     */
    private static String decryptText23(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        24,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 23; the constructor uses it for entry 0.
     */
    private static String decryptText22(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        23,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 22; mapRow uses it for entry 23, the prefix placed before the salt.
     */
    private static String decryptText21(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        22,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 21; mapRow uses it for entry 22, the key the salt is read from.
     */
    private static String decryptText20(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        21,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 20; mapRow uses it for entry 21, the salt presence test.
     */
    private static String decryptText19(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        20,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 19; mapRow uses it for entry 20, the key the password hash is read from.
     */
    private static String decryptText18(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        19,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 18; mapRow uses it for entry 19, the password hash presence test.
     */
    private static String decryptText17(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        18,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 17; mapRow uses it for entry 18, the cracked flag.
     */
    private static String decryptText16(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        17,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 16; mapRow uses it for entry 17, the register date read.
     */
    private static String decryptText15(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        16,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 15; mapRow uses it for entry 16, the register date presence test.
     */
    private static String decryptText14(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        15,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 14; mapRow uses it for entry 15, the wallet value.
     */
    private static String decryptText13(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        14,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 13; mapRow uses it for entry 14, the label.
     */
    private static String decryptText12(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        13,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11; dispatch uses it for entry 12, the password setting.
     */
    private static String decryptText10(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        11,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10; dispatch uses it for entry 11, the user setting.
     */
    private static String decryptText9(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        10,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9; dispatch uses it for entry 10, the database setting.
     */
    private static String decryptText8(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        9,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 8; dispatch uses it for entry 9, the default host.
     */
    private static String decryptText7(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        8,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7; dispatch uses it for entry 8, the host setting.
     */
    private static String decryptText6(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        7,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; dispatch uses it for entry 7, the properties file name.
     */
    private static String decryptText5(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; dispatch uses it for entry 6, the backend name that selects the file branch.
     */
    private static String decryptText4(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; dispatch uses it for entry 5, the message of the rejected backend.
     */
    private static String decryptText3(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; dispatch uses it for entry 4, the backend name that is rejected.
     */
    private static String decryptText2(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 2; dispatch uses it for entry 3, the default backend name.
     */
    private static String decryptText1(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * The one accessor that uses slot 0; dispatch uses it for entry 2, the backend key.
     */
    private static String decryptText0(int count, long c) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(count, c);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Looked up by the name "a" from bootstrap(); decrypts one stored string and caches it
    @SuppressWarnings("unused")
    private static String a(int index, long keySeedForDESandPBE)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The xor with 7 flips the three low bits of the seed before the mask is applied. Example:
        // a seed whose low byte is 0x00 gives 0x07 in that byte before masking.
        long key = keySeedForDESandPBE ^ 7L ^ 0x93e3a74ae97849fdL;
        // On a hit the cached plaintext is returned, with no cipher work and no key check.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Reached only when the cipher or key factory cannot be obtained; no key bytes
                // have been built at this point.
                throw new RuntimeException(StringDecoder7.F("", (byte) 63, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Same most-significant-first byte extraction as in initEncryptedStrings.
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is written only after Base64 decoding and decryption both succeed. If
            // either throws, the slot stays null and the next call retries; the exception travels
            // back through invokeExact to the accessor.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings12[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

}
