/*
 * Loads login accounts from an SQLite database through the AbstractAccountLoader base: the
 * constructor passes the SQLite type and two looked-up strings to the base, execute opens a
 * connector on a file inside the loader's directory, and readRow turns each result row into an
 * account. Every column name, file name and constructor string comes from one of eight stringSiteN
 * methods. Each of these links a call site once through the bootstrap method c, stores it in
 * CallSiteLinker.cells, and then calls it with an int and a long. The static initializer has to
 * run first, because it sizes decryptedCache7 and encryptedStrings16 and fills the encrypted table
 * that a() decrypts on demand.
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

/**
 * Uses the fields tableName, driver and connector from AbstractAccountLoader; this class only
 * supplies the SQLite-specific strings, row mapping and connection setup.
 */
public class DatabaseAccountLoader2 extends AbstractAccountLoader
{
    /**
     * Set at the start of loadEncryptedStrings, before anything reads it, and XORed there with the
     * same 64-bit constant that a() applies.
     */
    private static long decryptKey;
    /**
     * Holds one slot per string index; a slot stays null until a() decrypts it, and after that the
     * cached value is returned.
     */
    private static String[] decryptedCache7;
    /**
     * Holds Base64 text indexed in step with decryptedCache7; both arrays get length 8 in the
     * static block.
     */
    private static String[] encryptedStrings16;
    /**
     * The static block sets these int fields to the int argument of each string site: reversedZero
     * 0, reversedIntB 1, reversedIntA 2, keyIndexA 3, reversedIntC 4, reversedIntD & columnMaskC
     * 5, columnMaskB 6, columnMaskA & reversedIntE 7.
     */
    private static int reversedZero;
    private static int reversedIntA;
    private static long reversedLongA;
    private static long reversedLongB;
    private static int reversedIntB;
    private static int keyIndexA;
    private static long reversedLongC;
    private static long reversedLongD;
    private static int reversedIntC;
    private static int columnMaskA;
    private static long reversedLongE;
    private static long reversedLongF;
    private static long reversedLongG;
    private static int reversedIntD;
    private static long reversedLongH;
    private static long reversedLongI;
    private static long keyIndexB;
    private static int columnMaskB;
    private static long reversedLongJ;
    private static long reversedLongK;
    private static long reversedLongL;
    private static int columnMaskC;
    private static int cacheSize;
    private static int reversedIntE;
    private static int encryptedCount;
    
    public DatabaseAccountLoader2(final AuthPlugin plugin) {
        // Runs after the class's static block, so both string sites resolve against tables that
        // are already filled.
        super(plugin, DatabaseType.SQLITE, stringSite0(DatabaseAccountLoader2.reversedZero, DatabaseAccountLoader2.reversedLongA ^ DatabaseAccountLoader2.reversedLongB), stringSite1(DatabaseAccountLoader2.reversedIntB, DatabaseAccountLoader2.reversedLongL));
    }
    
    @Override
    protected void readRow(final ResultSet resultSet) throws SQLException {
        // Stores the first column in the inherited tableName field so that loadAccount gets it as
        // its first argument.
        this.tableName = resultSet.getString(stringSite2(DatabaseAccountLoader2.keyIndexA, DatabaseAccountLoader2.keyIndexB ^ DatabaseAccountLoader2.reversedLongI));
        final String string = resultSet.getString(stringSite3(DatabaseAccountLoader2.reversedIntC, DatabaseAccountLoader2.reversedLongD ^ DatabaseAccountLoader2.reversedLongG));
        final String string2 = resultSet.getString(stringSite4(DatabaseAccountLoader2.reversedIntD & DatabaseAccountLoader2.columnMaskC, DatabaseAccountLoader2.reversedLongC));
        // The two long columns are read before loadAccount runs, so the lambda captures plain
        // values and does not need the ResultSet later.
        final long long1 = resultSet.getLong(stringSite5(DatabaseAccountLoader2.columnMaskB, DatabaseAccountLoader2.reversedLongK ^ DatabaseAccountLoader2.reversedLongJ));
        final long long2 = resultSet.getLong(stringSite6(DatabaseAccountLoader2.columnMaskA & DatabaseAccountLoader2.reversedIntE, DatabaseAccountLoader2.reversedLongF));
        // Passes null as the fourth argument, and setDates gets the values in reverse read order:
        // long2, from the site 6 column, comes first, then long1, from the site 5 column.
        this.loadAccount(this.tableName, string, string2, null, loggedAccount -> loggedAccount.setDates(Long.valueOf(long2), Long.valueOf(long1)));
    }
    
    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the working key from the caller's long; the cache lookup below ignores it, so
        // once a slot is filled, later calls get the cached text whatever long they pass.
        final long n2 = n ^ 0x52L ^ 0xD97753F45AABF118L;
        if (DatabaseAccountLoader2.decryptedCache7[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                // Any failure to create either engine is turned into an unchecked RuntimeException
                // whose message comes from StringDecoder7.
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (final Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte)113, 66));
            }
            // Splits the 64-bit key into eight big-endian bytes; for n2 = 0x0102030405060708 the
            // array becomes {1,2,3,4,5,6,7,8}.
            final byte[] array2 = new byte[8];
            array2[0] = (byte)(n2 >>> 56);
            // Shifting left by 8*i and then unsigned right by 56 isolates byte i, counted from the
            // most significant end.
            for (int i = 1; i < 8; ++i) {
                array2[i] = (byte)(n2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fresh eight-byte array, which matches the
            // DES block size.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array2)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 entry, decrypts it and reads the bytes as UTF-8; a wrong key or
            // corrupt data makes doFinal throw BadPaddingException out of this method.
            DatabaseAccountLoader2.decryptedCache7[index] = new String(instance.doFinal(Base64.getDecoder().decode(DatabaseAccountLoader2.encryptedStrings16[index])), StandardCharsets.UTF_8);
        }
        return DatabaseAccountLoader2.decryptedCache7[index];
    }
    
    @Override
    protected void execute(final CommandIndex commandIndex) {
        // The child name comes from string site 7, so the file always sits directly inside the
        // loader's directory from getFile().
        final File file = new File(this.getFile(), stringSite7(DatabaseAccountLoader2.reversedIntA, DatabaseAccountLoader2.reversedLongE ^ DatabaseAccountLoader2.reversedLongH));
        // Replaces any earlier connector and passes an empty Properties object, so only the driver
        // and the file shape the connection.
        this.connector = SqlConnectionProvider.create(this.driver, file, new Properties());
    }
    
    @Override
    public File getFile() {
        return super.getFile();
    }
    
    private static void loadEncryptedStrings() {
        // Must be set before the key is derived below; a() never reads this field and instead gets
        // its key as a parameter.
        DatabaseAccountLoader2.decryptKey = -464019800765579731L;
        try {
            // Uses the same byte-splitting scheme as a(), so the key bytes are the big-endian
            // bytes of n.
            final long n = DatabaseAccountLoader2.decryptKey ^ 0xD97753F45AABF118L;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // With j fixed at 1 the loop body runs once, with k = 0, so the case 0 block fills all
            // eight entries.
            for (int j = 1, k = 0; k < j; ++k) {
                switch (k) {
                    case 0: {
                        // Each entry is produced by a StringDecoder7 method chosen by the letter
                        // and its matching int argument (C with 67, D with 68, and so on), all
                        // with the byte 98.
                        DatabaseAccountLoader2.encryptedStrings16[0] = StringDecoder7.C("", (byte)98, 67);
                        DatabaseAccountLoader2.encryptedStrings16[1] = StringDecoder7.D("", (byte)98, 68);
                        DatabaseAccountLoader2.encryptedStrings16[2] = StringDecoder7.C("", (byte)98, 67);
                        DatabaseAccountLoader2.encryptedStrings16[3] = StringDecoder7.E("", (byte)98, 69);
                        DatabaseAccountLoader2.encryptedStrings16[4] = StringDecoder7.A("", (byte)98, 65);
                        DatabaseAccountLoader2.encryptedStrings16[5] = StringDecoder7.A("", (byte)98, 65);
                        DatabaseAccountLoader2.encryptedStrings16[6] = StringDecoder7.D("", (byte)98, 68);
                        DatabaseAccountLoader2.encryptedStrings16[7] = StringDecoder7.F("", (byte)98, 70);
                        continue;
                    }
                    case 1: {
                        DatabaseAccountLoader2.encryptedStrings16[0] = StringDecoder7.C("", (byte)98, 67);
                        DatabaseAccountLoader2.encryptedStrings16[1] = StringDecoder7.C("", (byte)98, 67);
                        DatabaseAccountLoader2.encryptedStrings16[2] = StringDecoder7.B("", (byte)98, 66);
                        DatabaseAccountLoader2.encryptedStrings16[3] = StringDecoder7.F("", (byte)98, 70);
                        DatabaseAccountLoader2.encryptedStrings16[4] = StringDecoder7.E("", (byte)98, 69);
                        DatabaseAccountLoader2.encryptedStrings16[5] = StringDecoder7.F("", (byte)98, 70);
                        DatabaseAccountLoader2.encryptedStrings16[6] = StringDecoder7.B("", (byte)98, 66);
                        DatabaseAccountLoader2.encryptedStrings16[7] = StringDecoder7.F("", (byte)98, 70);
                        continue;
                    }
                    case 2: {
                        DatabaseAccountLoader2.encryptedStrings16[0] = StringDecoder7.F("", (byte)98, 70);
                        continue;
                    }
                    case 4: {
                        DatabaseAccountLoader2.encryptedStrings16[0] = StringDecoder7.E("", (byte)98, 69);
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        catch (final Throwable t) {
            // rethrow always throws itself; the throw keyword here only tells the compiler that
            // the method ends, and it lets checked errors from Cipher escape the initializer.
            throw rethrow(t);
        }
    }
    
    // Bootstrap method for the string call sites
    private static Object c(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            // Looks up a static method of this class whose descriptor is decoded from
            // StringDecoder7, then uses asType to adapt it to the requested type so that
            // CallSiteLinker.site's type check passes.
            return new MutableCallSite(lookup.findStatic(DatabaseAccountLoader2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)88, 70), DatabaseAccountLoader2.class.getClassLoader())).asType(methodType));
        }
        catch (final Exception ex) {
            // Adds the requested name and type to the message and keeps the lookup exception as
            // the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)88, 70) + s + StringDecoder7.D("", (byte)88, 68) + methodType.toString(), ex);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        // The cast to T is erased at runtime, so any Throwable, checked or not, is thrown
        // unchanged without being wrapped.
        throw (T)t;
    }
    
    /**
     * Cell 0; the call site is built on the first call, and later calls reuse the stored CallSite
     * or rethrow the stored error.
     */
    private static String stringSite0(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(0);
        if (install == null) {
            try {
                // Passes the lookup, the name and stringSiteType() as the three bootstrap
                // arguments; site() compares the third argument with the target's type.
                install = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                // Stores the linkage failure, so every later call throws the same error and no
                // call tries to link again.
                install = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long)String; site() has already
            // checked that the target has this type.
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            // Passes exceptions from the target through unchanged instead of wrapping them.
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that all eight string sites share, so the reflective
        // lookup happens at most once.
        CallSiteLinker install = CallSiteLinker.cells.get(1);
        if (install == null) {
            try {
                // Looks the method up by name and bootstrapType(), which is the standard (Lookup,
                // String, MethodType) bootstrap shape that returns Object.
                install = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseAccountLoader2.class, "", bootstrapType()), null);
            }
            catch (final ReflectiveOperationException ex) {
                // Turns reflective lookup failures into the matching LinkageError subtype so that
                // they are stored like any other linkage failure.
                install = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        // Throws the stored error if the lookup failed; stringSite calls that hit this error store
        // it in their own cell.
        return (MethodHandle)install.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    /**
     * Matches the (int, long) parameters of every stringSiteN method, which is the type that
     * invokeExact relies on.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    /**
     * Cell 2; the constructor calls it with 1 and reversedLongL.
     */
    private static String stringSite1(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(2);
        if (install == null) {
            try {
                install = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Cell 3; readRow calls it with 3 to get the column stored in tableName.
     */
    private static String stringSite2(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(3);
        if (install == null) {
            try {
                install = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Cell 4; gets int argument 4, and its long is built from the same two reversed constants as
     * site 0.
     */
    private static String stringSite3(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(4);
        if (install == null) {
            try {
                install = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Cell 5; gets int argument 5, because columnMaskC is -1 and the AND leaves reversedIntD
     * unchanged.
     */
    private static String stringSite4(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(5);
        if (install == null) {
            try {
                install = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Cell 6; gets int 6 and the XOR of reversedLongK and reversedLongJ, which is the same pair as
     * site 0 in swapped order.
     */
    private static String stringSite5(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(6);
        if (install == null) {
            try {
                install = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Cell 7; gets 7 & -1 = 7 and the single reversed constant that sites 1 and 4 also use.
     */
    private static String stringSite6(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(7);
        if (install == null) {
            try {
                install = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Cell 8; gets int argument 2 and gives the file name used by execute.
     */
    private static String stringSite7(final int n, final long n2) {
        CallSiteLinker install = CallSiteLinker.cells.get(8);
        if (install == null) {
            try {
                install = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (final LinkageError linkageError) {
                install = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)install.get()).getTarget().invokeExact(n, n2);
        }
        catch (final Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    static {
        // Because Long.reverse(x) ^ Long.reverse(y) equals Long.reverse(x ^ y), sites 0, 2, 3, 5
        // and 7 all receive one long value, and sites 1, 4 and 6 receive the other.
        DatabaseAccountLoader2.reversedLongA = Long.reverse(-5441059215032520289L);
        DatabaseAccountLoader2.reversedLongB = Long.reverse(5332261958806667264L);
        // Reversing the bits of Integer.MIN_VALUE (only bit 31 set) gives 1.
        DatabaseAccountLoader2.reversedIntB = Integer.reverse(-2147483648);
        DatabaseAccountLoader2.reversedLongC = Long.reverse(-108797256225853025L);
        DatabaseAccountLoader2.reversedLongD = Long.reverse(-5441059215032520289L);
        DatabaseAccountLoader2.reversedLongE = Long.reverse(-5441059215032520289L);
        DatabaseAccountLoader2.reversedLongF = Long.reverse(-108797256225853025L);
        DatabaseAccountLoader2.reversedLongG = Long.reverse(5332261958806667264L);
        DatabaseAccountLoader2.reversedLongH = Long.reverse(5332261958806667264L);
        DatabaseAccountLoader2.reversedLongI = Long.reverse(5332261958806667264L);
        DatabaseAccountLoader2.reversedLongJ = Long.reverse(5332261958806667264L);
        DatabaseAccountLoader2.reversedLongK = Long.reverse(-5441059215032520289L);
        DatabaseAccountLoader2.reversedLongL = Long.reverse(-108797256225853025L);
        DatabaseAccountLoader2.keyIndexB = Long.reverse(-5441059215032520289L);
        // 1073741824 is 1 << 30, so reversing its bits gives 1 << 1 = 2; 536870912 below gives 4,
        // and -1610612736 (bits 31 and 29) gives 5.
        DatabaseAccountLoader2.reversedIntA = Integer.reverse(1073741824);
        DatabaseAccountLoader2.reversedIntC = Integer.reverse(536870912);
        DatabaseAccountLoader2.reversedIntD = Integer.reverse(-1610612736);
        DatabaseAccountLoader2.reversedIntE = Integer.reverse(-1);
        // An int shift uses only the low five bits of its distance: 152 & 31 = 24, so 2^27 >>> 24
        // = 8, and the left shift moves bit 27 out of the int, which leaves cacheSize = 8.
        DatabaseAccountLoader2.cacheSize = (134217728 >>> 152 | 134217728 << -152) & ~0;
        // Same rotation: 50 & 31 = 18, so 2^21 >>> 18 = 8, and the left part drops to 0, which
        // gives eight encrypted entries.
        DatabaseAccountLoader2.encryptedCount = (2097152 >>> 50 | 2097152 << ~50 + 1);
        // 6291456 is 3 << 21, and 213 & 31 = 21, so keyIndexA becomes 3; columnMaskA works out to
        // 7 and columnMaskB to 6 in the same way.
        DatabaseAccountLoader2.keyIndexA = (6291456 >>> 213 | 6291456 << ~213 + 1);
        DatabaseAccountLoader2.columnMaskA = (7168 >>> 234 | 7168 << ~234 + 1);
        DatabaseAccountLoader2.columnMaskB = (786432 >>> 81 | 786432 << ~81 + 1) & ~0;
        // Rotating all ones leaves all ones, so columnMaskC is -1 and the AND in readRow keeps
        // reversedIntD as it is.
        DatabaseAccountLoader2.columnMaskC = (0xFFFFFFFF >>> 9 | 0xFFFFFFFF << ~9 + 1);
        DatabaseAccountLoader2.reversedZero = Integer.reverse(0);
        // The arrays have to exist before loadEncryptedStrings writes into them, so the order of
        // these three lines matters.
        DatabaseAccountLoader2.decryptedCache7 = new String[DatabaseAccountLoader2.cacheSize];
        DatabaseAccountLoader2.encryptedStrings16 = new String[DatabaseAccountLoader2.encryptedCount];
        loadEncryptedStrings();
    }
    
    /**
     * Holds one lazily created entry per cell, either a linked value or the LinkageError that
     * stopped linking.
     */
    private static final class CallSiteLinker
    {
        /**
         * Shared by all threads; entries are only ever set once, from null, through compareAndSet.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * If two threads race, the first compareAndSet wins, and both return the entry that is
         * actually stored, so all callers use the same value.
         */
        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }
        
        Object get() {
            // Rethrows the stored error on every call instead of retrying the link.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Calls the bootstrap handle with the given arguments and requires that it returns a
         * CallSite whose target type equals the third argument.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Accepts only handles whose first parameter is a Lookup and that take at least two
         * parameters, and returns the bootstrap result passed through an identity handle for the
         * class given as the third argument.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned as is; otherwise the exception type
         * selects the error, for example a NoSuchMethodException becomes a NoSuchMethodError.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // IncompatibleClassChangeError is the fallback for reflective exceptions that none of
            // the checks below match.
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            // Uses the original exception as the cause when it has none of its own, so the stack
            // trace is kept.
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * Works like the outer rethrow: the erased cast lets the target's checked exceptions pass
         * through stringSiteN unchanged.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Nine cells: cell 1 holds the shared bootstrap handle, and cells 0 and 2 to 8 hold
            // the eight string call sites.
            cells = new AtomicReferenceArray<CallSiteLinker>(9);
        }
    }
}
