/*
 * Implements a guarded-access handler that grants access only when the database reports no
 * version, and on player join may rewrite the settings file when the Floodgate plugin is enabled
 * and its player prefix is empty, then saves record 1 and logs. Every text it uses is held as
 * Base64 DES ciphertext and read through linkedString. That method links a MutableCallSite per
 * cell through a bootstrap method and invokes the decryptor a(int, long) with an index and a key.
 * Decrypted texts are cached per index in decryptedStrings, and link outcomes, failures included,
 * are cached per cell in Linkage.cells.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;

/**
 * The handler has no instance fields; each method works only from its arguments and the static
 * tables.
 */
public class FloodgateLoginHandler implements GuardedAccessHandler {

    /**
     * Each key is bit-reversed at class init; callers pass either THIRD_KEY alone or FIRST_KEY ^
     * SECOND_KEY as the long argument of a(int, long).
     */
    private static final long FIRST_KEY = Long.reverse(5789470613814566413L);

    private static final long SECOND_KEY = Long.reverse(-4467570830351532032L);

    private static final long THIRD_KEY = Long.reverse(-7901472253391741427L);

    /**
     * Set in initStrings, where its XOR with a fixed constant forms the DES key for the bulk
     * setup.
     */
    private static long seed;

    private static final int MARKER;

    // decrypted values, filled lazily by a(int, long)
    private static String[] decryptedStrings;

    // Base64 encoded, DES encrypted values
    private static String[] encryptedStrings;

    public static FloodgateLoginHandler instance;

    static {
        // Both arrays have twelve slots, matching indexes 0 to 11 used by a(int, long), and they
        // must exist before initStrings writes into encryptedStrings.
        decryptedStrings = new String[12];
        encryptedStrings = new String[12];
        initStrings();
        MARKER = 1;
        // The instance is created last, so the string tables are already filled when it is
        // constructed.
        instance = new FloodgateLoginHandler();
    }

    // resolved by name from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is combined with two constants to form the 64-bit DES key. The cache
        // check comes after this, so a repeated call with the same index returns the first result
        // even if a different key is passed.
        long desKey = key ^ 0x43L ^ 0xc93b2e106647d699L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 30, 67));
            }
            // Key bytes run from most to least significant: byte 0 holds bits 63..56, and for i =
            // 1 a left shift by 8 followed by an unsigned right shift by 56 yields bits 55..48,
            // continuing to byte 7.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same
            // ciphertext and key always produce the same text.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, and read as UTF-8; a wrong key
            // usually surfaces as a BadPaddingException from doFinal.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public boolean useTransaction() {
        return false;
    }

    @Override
    public boolean checkAccess(AuthContext authSession, DatabaseConnector db, SqlExecutor sqlExecutor) throws IOException, SQLException {
        // Access is granted only when readVersion yields null; any non-null value denies it.
        return db.readVersion() == null;
    }

    @Override
    public void onPlayerJoin(AuthContext authSession, DatabaseConnector db, SqlExecutor sqlExecutor) {
        // Both conditions must hold for a rewrite: the named plugin is enabled, and Floodgate
        // reports a prefix that is non-null and empty. A null prefix skips the rewrite instead of
        // failing.
        if (authSession.getPlatform().isPluginEnabled(linkedString(10, 1, THIRD_KEY))) {
            String prefix = FloodgateApi.getInstance().getPlayerPrefix();
            if (prefix != null && prefix.isEmpty()) {
                rewriteFile(authSession);
            }
        }
        // Runs whether or not a rewrite happened. A RuntimeException from rewriteFile skips both
        // this save and the log line.
        db.saveRecord(1);
        // The log text is a fixed string followed by getName(), which makes one more lookup
        // through cell 12.
        ErrorLogger.log(linkedString(11, 2, FIRST_KEY ^ SECOND_KEY) + getName(), new Object[0]);
    }

    /**
     * The whole new content is built in memory before the file is touched, so a read failure
     * leaves the file unchanged.
     */
    private static void rewriteFile(AuthContext authSession) {
        File file = authSession.getSettings().getFile();
        StringBuilder newContent = new StringBuilder();
        try (TextLineReader br = ResourceReaders.openReader(file)) {
            String line;
            while ((line = br.readLine()) != null) {
                // The separator goes only between lines, so n lines receive n minus 1 separators
                // and no trailing one.
                if (newContent.length() > 0) {
                    newContent.append(linkedString(0, 3, THIRD_KEY));
                }
                // The match uses the trimmed line, so indentation is ignored, but replace works on
                // the untrimmed line and keeps that indentation; every occurrence of the target
                // substring on such a line is replaced.
                if (line.trim().startsWith(linkedString(2, 4, FIRST_KEY ^ SECOND_KEY))) {
                    String renamed = line.replace(linkedString(3, 5, THIRD_KEY), linkedString(4, 6, FIRST_KEY ^ SECOND_KEY));
                    newContent.append(renamed);
                } else {
                    newContent.append(line);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(linkedString(5, 7, FIRST_KEY ^ SECOND_KEY) + file
                    + linkedString(6, 8, FIRST_KEY ^ SECOND_KEY), e);
        }
        try {
            // The file is written again only when delete reports success. If delete returns false,
            // nothing is written, settings are not reloaded and no exception is raised.
            if (file.delete()) {
                // String.split reads its argument as a regular expression and drops trailing empty
                // strings; an empty file yields a single empty line.
                FileWriters.writeLines(file, newContent.toString().split(linkedString(7, 9, THIRD_KEY)));
                // Settings reload after the write so they reflect the new content, and canAccess
                // runs only after the reload.
                authSession.getSettings().reload();
                AuthMessages.canAccess(authSession);
            }
        } catch (IOException e) {
            throw new RuntimeException(linkedString(8, 10, FIRST_KEY ^ SECOND_KEY) + file
                    + linkedString(9, 11, THIRD_KEY), e);
        }
    }

    @Override
    public String getName() {
        // Uses cell 12, the last of the thirteen cells, with index 0.
        return linkedString(12, 0, FIRST_KEY ^ SECOND_KEY);
    }

    private static void initStrings() {
        try {
            // The loop runs once, with step 0, and that branch fills all twelve encrypted slots.
            seed = -5729880863006909942L;
            long key = seed ^ 0xc93b2e106647d699L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 79, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 79, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 79, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 79, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 79, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 79, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 79, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 79, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 79, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 79, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 79, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 79, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 79, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 79, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 79, 70);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 79, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 79, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 79, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows the failure as is, checked or not. Because this runs during static
            // initialization, the JVM reports a non-Error failure wrapped in
            // ExceptionInInitializerError.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Invoked through the handle from bootstrapHandle with a lookup, an empty name and siteType.
     * It finds the static decryptor by a name built from a byte array and adapts it with asType
     * into a MutableCallSite whose target takes (int, long) and returns String.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FloodgateLoginHandler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 94, 68),
                            FloodgateLoginHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 94, 70) + name
                    + StringDecoder7.E("", (byte) 94, 69) + type.toString(), e);
        }
    }

    /**
     * Type erasure makes the cast to T unchecked, so a checked exception escapes without being
     * declared; the return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // links the call site of the given cell on first use, then decrypts through it
    private static String linkedString(int cell, int index, long key) {
        // Concurrent first callers may both bootstrap the same cell, but keep stores only the
        // first result, and all callers use that one.
        Linkage linked = Linkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = Linkage.keep(cell, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A LinkageError is cached in the cell, so every later call for that cell rethrows
                // the same error from get without retrying.
                linked = Linkage.keep(cell, null, error);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) to String shape, which site checked
            // against siteType. Anything thrown, including checked decryption exceptions, is
            // rethrown unchanged by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap MethodHandle rather than a call site; linkedString never uses
        // cell 1 for a text, so the two uses don't collide.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(FloodgateLoginHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted by failure into the matching LinkageError, so
                // the cell only ever stores Errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // After a failed lookup, every call throws the cached error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class Linkage {
        /**
         * Thirteen cells, indexes 0 to 12: cell 1 holds the bootstrap handle and the others hold
         * call sites.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet succeeds only on an empty cell, so the first value stored wins and a
            // later keep returns that value instead of its own argument.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * The callers here create each holder with either a value or an error, never both.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested MethodType. Otherwise a ClassCastException or WrongMethodTypeException
                // is raised and then wrapped below.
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
                // The bootstrap must take at least two parameters with Lookup first. Its result is
                // then passed through an identity handle for the class in arguments[2], which
                // casts it to that type.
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
            // A LinkageError cause is returned as is. Otherwise the error type follows the
            // exception's class, with the later checks overriding the default
            // IncompatibleClassChangeError.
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
            // Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
            // cause is that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: linkedString uses it to rethrow invoke failures unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
