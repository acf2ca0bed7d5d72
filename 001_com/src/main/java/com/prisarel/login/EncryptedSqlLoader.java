/*
 * Loads stored login records from a SQL source into the parent query framework: the constructor
 * hands the parent two setup strings, bindParameters picks a remote server or a local database
 * file, and processRow copies each result row into loadEntry. Every column name, config key and
 * file name is a ciphertext in encryptedStrings19 and is fetched by slot through a decryptSiteN
 * helper. That helper links a call site to a(int, long) once through the bootstrap c and keeps it
 * in CallSiteCache.cells. a then decrypts the slot with a key made from its long argument and
 * caches the plain string in decryptedStrings10. The static initializer must size both arrays and
 * fill encryptedStrings19 before any helper runs.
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

public class EncryptedSqlLoader extends AbstractDatabaseQuery {

    // Looked up by name from the call site bootstrap "c"; decrypts and caches the string at index i.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String str;
        // The cipher key is the long argument XORed with 2 and with a fixed mask, so each caller's
        // long must already cancel these terms for its slot to decrypt with the right key.
        long j2 = j ^ 2 ^ 0xabe66391a29117bcL;
        // The plain string is decrypted once per slot and then served from the cache. There is no
        // lock, so two threads can both decrypt the same slot, and each stores the same
        // deterministic result.
        if (decryptedStrings10[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // The transformation and key-factory names are built from byte arrays at run time.
                // A failed lookup is turned into an unchecked RuntimeException, so callers of the
                // helpers see no checked exception from this step.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0499\u04a6\u04a5\u0468\u04a8\u04a4\u049f\u04a8\u04b3\u04a2\u046f\u04ad\u04b1\u04aa\u04ad\u04b3\u0475\u080a\u0804\u080d\u07fe\u0800\u0805\u07e1\u0813\u0800\u0807", (byte) 43, 68));
            }
            // The eight key bytes are the big-endian bytes of j2: shifting left by 8*i2 and then
            // right by 56 isolates byte i2 counted from the top. For example, j2 =
            // 0x0102030405060708 gives the bytes 01 through 08.
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (j2 >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                bArr[i2] = (byte) ((j2 << (i2 * 8)) >>> 56);
            }
            DESKeySpec dESKeySpec = new DESKeySpec(bArr);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the result depends
            // only on the key and the stored ciphertext.
            cipher.init(2, secretKeyFactory.generateSecret(dESKeySpec), new IvParameterSpec(new byte[8]));
            // The stored strings are Base64 text, so they are decoded to raw ciphertext bytes
            // before doFinal. A wrong key normally surfaces as a BadPaddingException from doFinal.
            byte[] bytes = Base64.getDecoder().decode(encryptedStrings19[i]);
            String[] decryptedStrings10 = EncryptedSqlLoader.decryptedStrings10;
            str = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
            decryptedStrings10[i] = str;
        }
        str = decryptedStrings10[i];
        return str;
    }

    /**
     * Plain-text cache indexed by slot. It holds twelve entries, sized from decryptedCapacity, and
     * each stays null until a first decrypts it.
     */
    private static String[] decryptedStrings10;

    /**
     * Base64 ciphertexts indexed by slot, with twelve entries from encryptedCapacity, filled once
     * by initKeys during class initialization.
     */
    private static String[] encryptedStrings19;

    public EncryptedSqlLoader(AuthContext authContext, ConfigSource config) {
        // Both strings are decrypted during the super call, before any instance state exists,
        // which is possible only because the helpers are static. zeroIndex & emptyIndex is 0 & -1
        // = 0, and columnCount is Integer.reverse(MIN_VALUE) = 1, so slots 0 and 1 are read.
        super(authContext, config, decryptSite0(zeroIndex & emptyIndex, keyPartA), decryptSite1(columnCount, fileNameIndex ^ fileNameKeyA));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // The row is read by column labels taken from slots 8, 9, 10 and 11. sizeIndex =
        // Integer.reverse(0x10000000) = 8, for example, and passwordColumnIndex rotates 0xB00
        // right by 8 to get 11.
        cancelNonCommandFlag = resultSet.getString(decryptSite2(sizeIndex, sizeKeyA ^ sizeKeyB));
        String playerHash = resultSet.getString(decryptSite3(nameColumnIndex, nameColumnKey));
        int column1 = resultSet.getInt(decryptSite4(countColumnIndex & lengthMask, countColumnKey));
        // expectedCount works out to 7, since 0x70000 rotated right by 16 is 7. A count column
        // with any other value is reported with its decimal text, but the row is still loaded
        // below.
        if(column1 != expectedCount) reportMismatch(cancelNonCommandFlag, playerHash, Integer.toString(column1));
        String password = resultSet.getString(decryptSite5(passwordColumnIndex, passwordColumnKey ^ passwordColumnKeyB));
        // The value stored in the inherited cancelNonCommandFlag field serves as the first key for
        // this row, and it is overwritten on every row.
        loadEntry(cancelNonCommandFlag, playerHash, password, null);
    }

    @Override
    protected void bindParameters(LoadContext context) {
        // Slot 2 names the flag: flagIndex rotates 0x20000 right by 16 to get 2, and flagMask is
        // reverse(-1) = -1. When the flag is set, connection settings come from four keys.
        // Otherwise a local file is used.
        if (context.hasFlag(decryptSite6(flagIndex & flagMask, flagKey))) {
            // Slots 3, 4, 5 and 6 are read in this branch, derived by bit-reversing 0xC0000000,
            // 0x20000000, 0xA0000000 and 0x60000000.
            String hostname = context.readString(decryptSite7(hostIndex, fileNameKeyB ^ fileNameKeyC));
            String port = context.readString(decryptSite8(portIndex, portKey));
            String database = context.readString(decryptSite9(databaseIndex, databaseKey));
            String tablePrefix = context.readString(decryptSite10(tableIndex, tableKeyA ^ tableKeyB));

            // ServerEndpoint.parse receives the values in the order host, table prefix, port,
            // database, which differs from the order they were read. Both branches assign
            // cancelNoResultFlag, so it is set whichever path runs.
            cancelNoResultFlag = HikariConfigFactory.createAlternate(keyLongM, ServerEndpoint.parse(hostname, tablePrefix, port, database, new Properties(), DatabaseType.active.value()));
        } else {
            // The file name is slot 7 (0x1C00 rotated right by 10), resolved inside the folder
            // returned by getDataFolder().
            File database = new File(getDataFolder(), decryptSite11(optionIndex, optionKeyA ^ optionKeyB));
            cancelNoResultFlag = SqlConnectionFactory.create(keyLongM, database, new Properties());
        }
    }


    /**
     * Generic type erasure turns the cast into a no-op, so any Throwable, checked ones included,
     * is rethrown unchanged without a throws clause. The RuntimeException return type lets callers
     * write throw rethrow(x) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * This helper returns the plain string for slot i. It uses cells slot 0, and the other helpers
     * use slots 2 to 12 because slot 1 holds the bootstrap handle. On first use it builds the call
     * site and stores it, or stores the LinkageError that building raised.
     */
    private static String decryptSite0(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // The name string passed here reaches c only as its str parameter, where it
                // appears only in the error message. Every site is therefore bound to the same
                // target whatever name it passes.
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(0, null, th);
            }
        }
        try {
            // invokeExact needs the exact type (int, long)String. The String cast and the int and
            // long argument types supply it, and the target was adapted to that type in c.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            // Any Throwable from the target, including checked exceptions thrown by a, reaches the
            // caller unwrapped.
            throw CallSiteCache.pass(th2);
        }
    }
    /**
     * Memoizes either a linked value or the LinkageError that linking it produced, one entry per
     * slot in a shared array. A failure is therefore cached too and rethrown on every later use
     * instead of being retried.
     */
    private static final class CallSiteCache {
        /**
         * Thirteen cells: slot 1 holds the bootstrap handle, and slots 0 and 2 through 12 hold the
         * twelve decryption call sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteCache keep(int i, Object obj, LinkageError linkageError) {
            // compareAndSet installs only the first result. The method then rereads the cell, so
            // threads that race to link the same slot all end up using the one winning entry.
            cells.compareAndSet(i, null, new CallSiteCache(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            // A stored LinkageError is rethrown on every call, so a slot that failed to link stays
            // failed.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, and accepts the result only if it
         * is a CallSite whose target type equals objArr[2], the requested MethodType. A mismatch
         * raises ClassCastException or WrongMethodTypeException, both wrapped as
         * BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object objInvokeWithArguments = methodHandle.invokeWithArguments(objArr);
                if (!(objInvokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) objInvokeWithArguments).getTarget().type().equals(objArr[2])) {
                    throw new WrongMethodTypeException();
                }
                return objInvokeWithArguments;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Requires a handle that takes at least two parameters with a Lookup first. It invokes the
         * handle and passes the result through identity on the class in objArr[2], which casts it
         * to that class. Errors pass through unchanged, and other throwables become
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object... objArr) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) objArr[2]).invoke(methodHandle.invokeWithArguments(objArr));
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. A cause that is already a
         * LinkageError is returned as it is. Otherwise the checks run in order and a later match
         * replaces an earlier one, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself, so the underlying failure stays visible in the stack
            // trace.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Works like rethrow in the outer class: erasure lets it throw any Throwable unchecked,
         * and the return type exists only so call sites can use throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    // Call site bootstrap, looked up by name; binds every site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            // Every site gets a MutableCallSite whose target is the static decryption method,
            // found by the name built from the byte array and a parsed descriptor. asType adapts
            // it to the requested type so the check in site passes.
            return new MutableCallSite(lookup.findStatic(EncryptedSqlLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0539\u055b\u055d\u053d\u0561\u0580\u0578\u058e\u057a\u0549\u0587\u057d\u058b\u0585\u054e\u0573\u0595\u0594\u058c\u0592\u058c\u0561", (byte) 116, 67), EncryptedSqlLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // A failed lookup is reported with the requested name and type appended to the decoded
            // message, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e5\u08df\u08e8\u08d9\u08db\u08e0\u08bc\u08ee\u08db\u08e2\u0566", (byte) 116, 67) + str + StringDecoder7.D("\u054b", (byte) 116, 68) + methodType.toString(), e);
        }
    }

    /**
     * Same pattern as decryptSite0 but cached in cells slot 2. The constructor calls it with index
     * 1.
     */
    private static String decryptSite1(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(2, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 3. processRow uses it to read column slot 8.
     */
    private static String decryptSite2(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(3, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 4. processRow uses it for slot 9, where nameColumnIndex rotates
     * 0x48000000 right by 27 to give 9.
     */
    private static String decryptSite3(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(4, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 5. It reads column slot 10, and lengthMask is -1, so masking leaves
     * countColumnIndex unchanged.
     */
    private static String decryptSite4(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(5, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 6. It reads the password column name from slot 11.
     */
    private static String decryptSite5(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(6, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 7. bindParameters uses it to name the flag checked in slot 2.
     */
    private static String decryptSite6(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(7, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 8 and used for slot 3. Its key argument XORs the same two values as the
     * file-name site.
     */
    private static String decryptSite7(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(8, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 9. It decrypts slot 4, which bindParameters reads as the port setting.
     */
    private static String decryptSite8(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(9, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Cached in cells slot 10. It decrypts slot 5, read as the database setting.
     */
    private static String decryptSite9(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(10);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(10, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * This (int, long)String type must match both the invokeExact calls and the signature of a.
     * Otherwise the checks in site or invokeExact throw.
     */
    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Cached in cells slot 11. It decrypts slot 6, read as the table prefix.
     */
    private static String decryptSite10(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(11);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(11, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Looks up the bootstrap c once and caches it in cells slot 1. Reflective failures are
     * converted to LinkageErrors by failure and cached, so every later site creation rethrows the
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedSqlLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(1, null, th);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }


    /**
     * Cached in cells slot 12. It decrypts slot 7, the local database file name.
     */
    private static String decryptSite11(int i, long j) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(12);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptSiteType()), null);
            } catch (LinkageError th) {
                callSiteCache = CallSiteCache.keep(12, null, th);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th2) {
            throw CallSiteCache.pass(th2);
        }
    }

    /**
     * Matches c's parameters (Lookup, String, MethodType) and Object return. findStatic fails if
     * the two differ.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Index and key operands for the decryption calls, all assigned in the static block below.
     * Each index resolves to a distinct slot from 0 to 11, so every stored string is read by
     * exactly one call.
     */
    private static long keyPartA;
    private static int columnCount;
    private static long fileNameIndex;
    private static long fileNameKeyA;
    private static int flagIndex;
    private static int flagMask;
    private static long flagKey;
    private static int hostIndex;
    private static long fileNameKeyB;
    private static long fileNameKeyC;
    private static int portIndex;
    private static long portKey;
    private static int databaseIndex;
    private static long databaseKey;
    private static int tableIndex;
    private static long tableKeyA;
    private static long tableKeyB;
    private static int optionIndex;
    private static long optionKeyA;
    private static long optionKeyB;
    private static int sizeIndex;
    private static long sizeKeyA;
    private static long sizeKeyB;
    private static int nameColumnIndex;
    private static long nameColumnKey;
    private static int countColumnIndex;
    private static int lengthMask;
    private static long countColumnKey;
    private static int expectedCount;
    private static int passwordColumnIndex;
    private static long passwordColumnKey;
    private static long passwordColumnKeyB;
    private static long desKeyBits;
    /**
     * Rotating -1 by any distance leaves -1, so emptyIndex is -1. These four initializers run
     * before the static block below because they come earlier in the text, which guarantees both
     * capacities are set when the arrays are allocated.
     */
    private static int emptyIndex = -1 >>> 19 | -1 << -19;
    private static int zeroIndex = (0 >>> 116 | 0 << -116) & ~0;
    /**
     * 393216 is 0x60000, and rotating it right by 15 (79 mod 32) gives 12. decryptedCapacity is
     * Integer.reverse(0x30000000), also 12, so both arrays hold slots 0 to 11.
     */
    private static int encryptedCapacity = (393216 >>> 79 | 393216 << ~79 + 1) & ~0;
    private static int decryptedCapacity = Integer.reverse(805306368);

    static {
        // Every value here comes from bit reversal or rotation of a literal. Several long keys
        // share the same literals, so sites with equal operands pass equal key arguments.
        keyPartA = Long.reverse(5416069431596811432L);
        columnCount = Integer.reverse(Integer.MIN_VALUE);
        fileNameIndex = Long.reverse(804383413169423528L);
        fileNameKeyA = Long.reverse(4611686018427387904L);
        flagIndex = (131072 >>> 144 | 131072 << ~144 + 1) & ~0;
        flagMask = Integer.reverse(-1);
        flagKey = Long.reverse(5416069431596811432L);
        hostIndex = Integer.reverse(-1073741824);
        fileNameKeyB = Long.reverse(804383413169423528L);
        fileNameKeyC = Long.reverse(4611686018427387904L);
        portIndex = Integer.reverse(536870912);
        portKey = Long.reverse(5416069431596811432L);
        databaseIndex = Integer.reverse(-1610612736);
        databaseKey = Long.reverse(5416069431596811432L);
        tableIndex = Integer.reverse(1610612736);
        tableKeyA = Long.reverse(804383413169423528L);
        tableKeyB = Long.reverse(4611686018427387904L);
        optionIndex = (7168 >>> 138 | 7168 << ~138 + 1) & ~0;
        optionKeyA = Long.reverse(804383413169423528L);
        optionKeyB = Long.reverse(4611686018427387904L);
        sizeIndex = Integer.reverse(268435456);
        sizeKeyA = Long.reverse(804383413169423528L);
        sizeKeyB = Long.reverse(4611686018427387904L);
        nameColumnIndex = 1207959552 >>> 187 | 1207959552 << -187;
        nameColumnKey = Long.reverse(5416069431596811432L);
        countColumnIndex = Integer.reverse(1342177280);
        lengthMask = -1 >>> 203 | -1 << ~203 + 1;
        countColumnKey = Long.reverse(5416069431596811432L);
        expectedCount = 458752 >>> 80 | 458752 << ~80 + 1;
        passwordColumnIndex = (2816 >>> 104 | 2816 << -104) & ~0;
        passwordColumnKey = Long.reverse(804383413169423528L);
        passwordColumnKeyB = Long.reverse(4611686018427387904L);
        // The arrays must exist before initKeys fills encryptedStrings19. Any later call to a
        // relies on both being allocated here.
        decryptedStrings10 = new String[decryptedCapacity];
        encryptedStrings19 = new String[encryptedCapacity];
        initKeys();
    }

    /**
     * Fills the ciphertext table during class initialization. It also builds and initializes a
     * decrypt cipher from desKeyBits, using the same key-byte layout as a but without the XOR with
     * 2.
     */
    private static void initKeys() {
        try {
            desKeyBits = 1522344955303793872L;
            long keyBits = desKeyBits ^ 0xabe66391a29117bcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((keyBits << (i * 8)) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(key);
            cipher.init(2, factory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // The loop runs once with j = 0, so case 0 supplies all twelve slots, 0 to 11,
            // matching encryptedCapacity.
            for (int j = 0; j < 1; j++) {
                switch (j) {
                    case 0:
                        // Each entry is produced by a StringDecoder7 routine chosen by letter,
                        // with the byte and int arguments passed alongside the encoded text. The
                        // result is the Base64 ciphertext that a later decrypts.
                        encryptedStrings19[0] = StringDecoder7.D("\u056d\u0596\u058d\u055a\u0592\u0597\u057e\u05a0\u055c\u0591\u0578\u05a0\u05a8\u0585\u057c\u0578\u05a2\u058d\u057b\u05ae\u058f\u05af\u0576\u0577", (byte) 122, 68);
                        encryptedStrings19[1] = StringDecoder7.F("\u0583\u057f\u058a\u05aa\u0589\u05af\u05ae\u0597\u0571\u056e\u0579\u0591\u05b4\u05b6\u059b\u0575\u05b6\u0599\u0580\u05b3\u059c\u058c\u0589\u058a", (byte) 122, 70);
                        encryptedStrings19[2] = StringDecoder7.C("\u0572\u0579\u0571\u059d\u0597\u059f\u0580\u0599\u05a5\u059b\u059c\u059b\u0579\u059b\u05a5\u057b\u0583\u056c\u0577\u0599\u0588\u05af\u0576\u0577", (byte) 122, 67);
                        encryptedStrings19[3] = StringDecoder7.D("\u0573\u057e\u0576\u0592\u058b\u058e\u0598\u056e\u0570\u0572\u0570\u05a0\u0594\u057a\u0563\u0562\u05a5\u0580\u059c\u059a\u05a1\u059f\u0576\u0577", (byte) 122, 68);
                        encryptedStrings19[4] = StringDecoder7.E("\u058d\u057e\u056f\u0570\u05ae\u057e\u0574\u0583\u0577\u0571\u0577\u05b8\u05a8\u058a\u058a\u0574\u0587\u0577\u05ad\u05b7\u05b7\u05b2\u0589\u058a", (byte) 122, 69);
                        encryptedStrings19[5] = StringDecoder7.A("\u01c4\u01de\u01b8\u01dd\u01e5\u01ee\u01a4\u01e5\u01e4\u01d1\u01c1\u01e9\u01aa\u01e9\u01fa\u01e8\u01cd\u01f4\u01eb\u01cb\u01ef\u01c9\u01c6\u01c7", (byte) 122, 65);
                        encryptedStrings19[6] = StringDecoder7.A("\u01d5\u01b8\u01c1\u01a6\u01ac\u01e9\u01ee\u01ec\u01ac\u01ee\u01f7\u01af\u01c9\u01d7\u01ee\u01c3\u01cc\u01b4\u01d3\u01d7\u01f8\u01d9\u01c6\u01c7", (byte) 122, 65);
                        encryptedStrings19[7] = StringDecoder7.D("\u0598\u056f\u0578\u055b\u059b\u0577\u0579\u056e\u057f\u059d\u05a1\u0584\u059b\u059d\u05a4\u057c\u05a9\u0583\u0597\u0568\u058c\u0579\u059b\u0586\u0587\u05a1\u0595\u0585\u0599\u0599\u0590\u05b8", (byte) 122, 68);
                        encryptedStrings19[8] = StringDecoder7.E("\u058a\u059b\u05a1\u056c\u0572\u0589\u05a4\u059e\u05ad\u0580\u05b6\u05bb\u05aa\u0575\u0597\u058e\u058a\u057e\u0593\u058c\u05ae\u058c\u0589\u058a", (byte) 122, 69);
                        encryptedStrings19[9] = StringDecoder7.A("\u01aa\u01ca\u01ca\u01ac\u01aa\u01dd\u01eb\u01ea\u01cd\u01ac\u01e7\u01f6\u01c1\u01b2\u01f5\u01b9\u01e4\u01e7\u01ea\u01f7\u01b8\u01ef\u01c6\u01c7", (byte) 122, 65);
                        encryptedStrings19[10] = StringDecoder7.E("\u0584\u057f\u0592\u056a\u058e\u0591\u05a0\u05a6\u0584\u0578\u05a3\u0579\u05b4\u059c\u0585\u058b\u05ab\u05b7\u058c\u05be\u0590\u05b1\u05b5\u05ba\u0587\u05b3\u059e\u05ca\u05c9\u059a\u05cd\u058a", (byte) 122, 69);
                        encryptedStrings19[11] = StringDecoder7.E("\u05ad\u05b0\u0585\u05b0\u056a\u056a\u058c\u0581\u05ac\u05af\u0587\u0597\u05a5\u05ac\u05b5\u058c\u05a7\u05b1\u0595\u059f\u0590\u05c2\u0589\u058a", (byte) 122, 69);
                        break;
                    case 1:
                        encryptedStrings19[0] = StringDecoder7.C("\u056d\u0596\u058d\u055a\u0592\u0597\u057e\u05a0\u055c\u0591\u0577\u05a6\u0579\u0565\u05a6\u058b\u056a\u0582\u0588\u0583\u0586\u05a6\u056f\u0582\u05ae\u05ac\u058a\u056f\u0582\u058c\u05a6\u0573", (byte) 122, 67);
                        encryptedStrings19[1] = StringDecoder7.D("\u0570\u056c\u0577\u0597\u0576\u059c\u059b\u0584\u055e\u055b\u0566\u05a2\u059b\u0567\u0565\u0599\u0588\u0579\u05ab\u058d\u0580\u059f\u0576\u0577", (byte) 122, 68);
                        encryptedStrings19[2] = StringDecoder7.F("\u0585\u058c\u0584\u05b0\u05aa\u05b2\u0593\u05ac\u05b8\u05ae\u05af\u05b1\u0598\u0593\u0593\u05b5\u0578\u05c0\u05bc\u059b\u05b5\u05bc\u0580\u05b7\u05c3\u05a2\u0594\u05ca\u0596\u05c6\u0589\u05cf", (byte) 122, 70);
                        encryptedStrings19[3] = StringDecoder7.F("\u0586\u0591\u0589\u05a5\u059e\u05a1\u05ab\u0581\u0583\u0585\u0581\u058d\u0599\u05aa\u05b5\u0595\u057c\u05ac\u058b\u0597\u05c1\u058c\u0589\u058a", (byte) 122, 70);
                        encryptedStrings19[4] = StringDecoder7.A("\u01ca\u01bb\u01ac\u01ad\u01eb\u01bb\u01b1\u01c0\u01b4\u01ae\u01b4\u01e4\u01ea\u01d4\u01ca\u01c8\u01f1\u01dd\u01bc\u01d8\u0201\u01d0\u01bb\u01f9\u01ff\u01d9\u01c5\u01c2\u0206\u01f2\u0206\u0202", (byte) 122, 65);
                        encryptedStrings19[5] = StringDecoder7.A("\u01c4\u01de\u01b8\u01dd\u01e5\u01ee\u01a4\u01e5\u01e4\u01d1\u01be\u01e1\u01ae\u01b1\u01cf\u01e9\u01e8\u01ce\u01cb\u01d7\u01b7\u01ee\u01d1\u01ee\u01d9\u01c3\u01d9\u01e7\u01d9\u01e1\u01e5\u020a", (byte) 122, 65);
                        encryptedStrings19[6] = StringDecoder7.D("\u0585\u0568\u0571\u0556\u055c\u0599\u059e\u059c\u055c\u059e\u05a7\u059a\u0562\u0583\u057c\u0594\u05a7\u058d\u0568\u056e\u0570\u059e\u0582\u0581\u0581\u05a0\u0589\u0591\u0571\u05ab\u0598\u05bc", (byte) 122, 68);
                        encryptedStrings19[7] = StringDecoder7.F("\u05ab\u0582\u058b\u056e\u05ae\u058a\u058c\u0581\u0592\u05b0\u05b4\u0597\u05ae\u05b0\u05b7\u058f\u05bc\u0596\u05aa\u057b\u059f\u0592\u057f\u05be\u059f\u05b8\u05c6\u0587\u05c4\u05c6\u0584\u05c4", (byte) 122, 70);
                        encryptedStrings19[8] = StringDecoder7.F("\u058a\u059b\u05a1\u056c\u0572\u0589\u05a4\u059e\u05ad\u0580\u05b3\u05a5\u0584\u0590\u05b5\u0592\u05b5\u05c0\u0580\u05aa\u059e\u05b2\u0589\u058a", (byte) 122, 70);
                        encryptedStrings19[9] = StringDecoder7.D("\u055a\u057a\u057a\u055c\u055a\u058d\u059b\u059a\u057d\u055c\u0595\u0578\u0585\u0583\u0569\u0562\u0577\u056d\u056e\u0565\u0578\u0589\u0576\u0577", (byte) 122, 68);
                        encryptedStrings19[10] = StringDecoder7.A("\u01c1\u01bc\u01cf\u01a7\u01cb\u01ce\u01dd\u01e3\u01c1\u01b5\u01e0\u01b6\u01f1\u01d9\u01c2\u01c8\u01e8\u01f4\u01c9\u01fb\u01cd\u01e1\u01cf\u01f9\u01ec\u01b7\u01d4\u01f6\u01f0\u01f8\u01e9\u020c", (byte) 122, 65);
                        encryptedStrings19[11] = StringDecoder7.D("\u059a\u059d\u0572\u059d\u0557\u0557\u0579\u056e\u0599\u059c\u0574\u0591\u0561\u05aa\u05a3\u056b\u05ad\u056a\u0564\u05a1\u05aa\u0589\u0576\u0577", (byte) 122, 68);
                        break;
                    case 2:
                        encryptedStrings19[0] = StringDecoder7.A("\u01d4\u01ce\u01e2\u01eb\u01e8\u01e6\u01c0\u01a5\u01f1\u01c6\u01df\u01c8\u01f4\u01ed\u01b3\u01f0\u01f8\u01f0\u01fe\u01bd\u01fd\u01f2\u01f1\u01ed\u01da\u01bf\u01bf\u01e2\u01c7\u01f1\u01e4\u01dd", (byte) 122, 65);
                        break;
                    case 4:
                        encryptedStrings19[0] = StringDecoder7.B("\u01bc\u01ba\u01ba\u01c8\u01cb\u01a8\u01e3\u01ac\u01e1\u01d3\u01b4\u01e1\u01c8\u01af\u01e4\u01f7\u01d6\u01ee\u01d7\u01f2\u01d0\u01b3\u01d3\u01f5\u01e1\u01d4\u01dc\u01d7\u01e9\u01ea\u01ca\u01e7", (byte) 122, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // Any failure, checked or not, escapes the static initializer unchanged. The JVM then
            // reports it as an ExceptionInInitializerError and the class cannot be used.
            throw rethrow(th);
        }
    }

}
