/*
 * Sets up a properties-file loader for a file in the data folder and turns each database row into
 * a save call, taking the label, password, algorithm and salt columns. Every column name, the file
 * name, the password prefix and separator, the error text and the two constructor strings are held
 * as Base64 ciphertext in fourteen numbered slots. The static block computes each slot index and
 * key part, allocates the tables and fills the encoded slots. Each decryptSite method then links a
 * call site once, caches it in CallLinkage's atomic array, and invokes it with its slot index and
 * key. Plain text is cached per slot, so each slot is decrypted at most once once linking
 * succeeds, and a failed link is stored and rethrown on every later call.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Uses dataFolder, plugin, fileLoader, label and save, none of which are declared in this class,
 * so they come from AbstractDatabaseStorage.
 */
public class PropertiesAuthStorage extends AbstractDatabaseStorage {

    /**
     * Class initialization finishes before this constructor body runs, so the slot tables already
     * exist when the two strings are decrypted.
     */
    public PropertiesAuthStorage(AuthConfig config) {
        // storageNameIndex is 0, and storageLabelIndex masked with the all-ones storageLabelMask
        // stays 1, so the two strings passed up come from slots 0 and 1.
        super(config, AuthStorage.PROPERTIES, decryptSite12(storageNameIndex, storageNameKey ^ storageNameMask), decryptSite13(storageLabelIndex & storageLabelMask, storageLabelKey));
    }
    @Override
    protected void load(ConfigSection config) {
        // fileNameIndex is 2, so the file name is slot 2, resolved inside dataFolder().
        File userFile = new File(dataFolder(), decryptSite11(fileNameIndex, fileNameKey ^ fileNameMask));
        // A new empty Properties is passed on each call, so calling load again replaces fileLoader
        // with a fresh loader rather than adding to the old one.
        fileLoader = PropertiesFileLoader.create(plugin, userFile, new Properties());
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // Overwrites the inherited label field on every row, so after the last row it holds that
        // row's label. The column name comes from slot 3.
        label = set.getString(decryptSite0(labelColumnIndex, labelColumnKey ^ labelColumnMask));
        String password = set.getString(decryptSite1(passwordColumnIndex & passwordColumnMask, passwordColumnKey));
        // Uppercasing with Locale.ENGLISH keeps the result independent of the default locale. For
        // example, under a Turkish locale, "i" would not become "I". A SQL NULL here makes
        // getString return null, and toUpperCase then throws NullPointerException.
        String algorithmName = set.getString(decryptSite2(algorithmColumnIndex, algorithmColumnKey)).toUpperCase(Locale.ENGLISH);
        // Starts at -1, which no case below uses, so a name that matches none of the four branches
        // reaches the default branch further down.
        int algorithmCase = unmatchedAlgorithmCase;
        // The hash only narrows the choice. Each branch still checks equals, because a different
        // string with the same hash must not be accepted.
        switch (algorithmName.hashCode()) {
            case -1850268089:
                if (algorithmName.equals(decryptSite3(firstAlgorithmIndex & firstAlgorithmMask, firstAlgorithmKey))) {
                    // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so this case
                    // number is 1.
                    algorithmCase = firstAlgorithmCase;
                }
                break;
            case -1850265334:
                if (algorithmName.equals(decryptSite4(secondAlgorithmIndex, secondAlgorithmKey ^ secondAlgorithmMask))) {
                    // Integer.reverse(1073741824) moves bit 30 to bit 1, giving case 2.
                    algorithmCase = secondAlgorithmCase;
                }
                break;
            case 76158:
                if (algorithmName.equals(decryptSite5(thirdAlgorithmIndex, thirdAlgorithmKey))) {
                    // Integer.reverse(0) is 0, so this branch selects case 0.
                    algorithmCase = thirdAlgorithmCase;
                }
                break;
            case 1953930828:
                if (algorithmName.equals(decryptSite6(fourthAlgorithmIndex, fourthAlgorithmKey ^ fourthAlgorithmMask))) {
                    // Integer.reverse(-1073741824) moves bits 31 and 30 to bits 0 and 1, giving
                    // case 3. That is the only case that leaves the password unchanged.
                    algorithmCase = fourthAlgorithmCase;
                }
                break;
            default:
                break;
        }
        // Cases 0-2 get the algorithm prefix, case 3 keeps the stored value.
        switch (algorithmCase) {
            case 0:
            case 1:
            case 2:
                // The password is rebuilt as prefix (slot 10), then the uppercased algorithm name,
                // then the separator (slot 11), then the stored value. For a stored "abc" this
                // gives prefix + name + separator + "abc".
                password = decryptSite7(prefixIndex & prefixMask, prefixKey) + algorithmName + decryptSite8(separatorIndex, separatorKey ^ separatorMask) + password;
                break;
            case 3:
                break;
            default:
                // The message comes from slot 12 with the algorithm name appended. The exception
                // is unchecked, so it leaves processRow, and save is never called for this row.
                throw new UnsupportedOperationException(decryptSite9(unsupportedMessageIndex, unsupportedMessageKey ^ unsupportedMessageMask) + algorithmName);
        }
        // The salt comes from slot 13 and is passed to save unchanged, including null for a SQL
        // NULL.
        String salt = set.getString(decryptSite10(saltColumnIndex, saltColumnKey ^ saltColumnMask));
        // Passes the label field just set, the password as possibly rebuilt above, and null as the
        // fourth argument.
        save(label, password, salt, null);
    }
    /**
     * Finds a static method of this class whose name and descriptor are built here, and adapts it
     * with asType to the requested type. The result is wrapped in a MutableCallSite. Any failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(lookup.findStatic(PropertiesAuthStorage.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)106, 69), PropertiesAuthStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)106, 66) + name + StringDecoder7.B("", (byte)106, 66) + type.toString(), e);
        }
    }

    // String-table indices and key parts, one group per call site.
    private static int firstAlgorithmIndex;
    /**
     * Like the other key fields, this is given its value in the static block. Some sites XOR it
     * with a matching mask before the call.
     */
    private static long thirdAlgorithmKey;
    /**
     * Rotating -1 by any distance leaves -1, so the static block sets this to -1.
     */
    private static int unmatchedAlgorithmCase;
    private static int separatorIndex;
    private static int thirdAlgorithmIndex;
    private static long fourthAlgorithmKey;
    private static int prefixIndex;
    private static int firstAlgorithmCase;
    private static long passwordColumnKey;
    /**
     * Zero shifted either way is still 0, so the constructor's first string is slot 0.
     */
    private static int storageNameIndex = 0 >>> 76 | 0 << -76;
    /**
     * XORed with storageNameMask at the call in the constructor. Inside the decrypting method, the
     * result is XORed again with two constants to give the key bits.
     */
    private static long storageNameKey = Long.reverse(-7525663040219292398L);
    private static int thirdAlgorithmCase;
    private static long separatorKey;
    private static int firstAlgorithmMask;
    /**
     * Rotating 0xE0000000 right by 28 gives 14, the number of encoded slots.
     */
    private static int encodedCount;
    private static int fourthAlgorithmCase;
    private static int fourthAlgorithmIndex;
    private static long unsupportedMessageKey;
    /**
     * Base64 ciphertext indexed by slot, 0 to 13. It must be allocated before initStrings writes
     * into it.
     */
    private static String[] encodedStrings;
    private static long firstAlgorithmKey;
    private static long fileNameKey;
    private static long labelColumnMask;
    private static int algorithmColumnIndex;
    private static long saltColumnKey;
    private static int passwordColumnIndex;
    private static int storageLabelIndex;
    private static long prefixKey;
    private static long fourthAlgorithmMask;
    private static long fileNameMask;
    private static long secondAlgorithmKey;
    /**
     * Integer.reverse(0x70000000) is 14, so the plain-text cache has one entry per encoded slot.
     */
    private static int cacheSize;
    private static long secondAlgorithmMask;
    private static long saltColumnMask;
    private static long algorithmColumnKey;
    private static int secondAlgorithmIndex;
    private static int secondAlgorithmCase;
    private static int storageLabelMask;
    private static long separatorMask;
    /**
     * Assigned in initStrings before the key bits are derived from it.
     */
    private static long decryptKeyLo;
    private static int unsupportedMessageIndex;
    private static long labelColumnKey;
    private static int fileNameIndex;
    private static long storageLabelKey;
    private static long storageNameMask = Long.reverse(7061644215716937728L);
    private static int passwordColumnMask;
    /**
     * Null entries mean the slot has not been decrypted yet. A non-null entry is returned as-is
     * from then on.
     */
    private static String[] decryptedCache;
    private static int labelColumnIndex;
    private static int saltColumnIndex;
    private static long unsupportedMessageMask;
    private static int prefixMask;

    /**
     * Must run after both arrays are allocated, which is why the static block calls it last. Any
     * throwable is rethrown unchanged, and because it happens during class initialization, that
     * initialization fails.
     */
    private static void initStrings(){
        try {
            decryptKeyLo = 5240657480767173097L;
            // Key bits come from the stored low part XORed with the same constant that the
            // decrypting method applies to its key argument.
            long keyBits = decryptKeyLo ^ 0x3BDE50755F6183D3L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Unpacks the long big-endian. For keyBits 0x0102030405060708, the bytes are 01, 02
            // and so on up to 08. Byte i is produced by shifting left i*8 bits, then right 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            c.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With len at 1, the loop body runs once, with step 0.
            int len = 1;
            for (int step = 0; step < len; step++) {
                switch (step) {
                    case 0: {
                        // Step 0 writes all fourteen slots, 0 through 13, from StringDecoder7
                        // calls.
                        encodedStrings[0] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte)48, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[4] = StringDecoder7.E("", (byte)48, 69);
                        encodedStrings[5] = StringDecoder7.C("", (byte)48, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte)48, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte)48, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte)48, 67);
                        encodedStrings[10] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte)48, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[13] = StringDecoder7.D("", (byte)48, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte)48, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[3] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[4] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte)48, 69);
                        encodedStrings[6] = StringDecoder7.B("", (byte)48, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte)48, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte)48, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte)48, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte)48, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte)48, 70);
                        encodedStrings[12] = StringDecoder7.A("", (byte)48, 65);
                        encodedStrings[13] = StringDecoder7.E("", (byte)48, 69);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)48, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.D("", (byte)48, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows the throwable without wrapping, so checked cipher exceptions keep their own
            // type.
            throw rethrowUnchecked(t);
        }
    }
    // Looked up by name from the call-site bootstrap.
    private static String a(int id, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with 0x46 and the shared constant. Callers that pass key XOR mask
        // have already folded their mask in.
        long keyBits = k ^ (long) 0x46L ^ 0x3BDE50755F6183D3L;
        if (decryptedCache[id] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is replaced by a RuntimeException
                // that carries no cause.
                throw new RuntimeException(StringDecoder7.D("", (byte)94, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            c.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed input. Padding and
            // block-size failures propagate as the declared checked exceptions, and nothing is
            // cached when either happens.
            decryptedCache[id] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves here unchanged.
     * The RuntimeException return type only lets callers write throw in front of the call, and
     * this method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The shift distance 119 counts modulo 32, so it is 23. 2^23 >>> 23 is 1, and the left
        // shift by 9 drops the bit, giving slot 1.
        storageLabelIndex = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        storageLabelMask = -1 >>> 233 | -1 << -233;
        storageLabelKey = Long.reverse(-752249200654066414L);
        // Integer.reverse(2^30) is 2, the slot of the file name.
        fileNameIndex = Integer.reverse(1073741824);
        fileNameKey = Long.reverse(-7525663040219292398L);
        fileNameMask = Long.reverse(7061644215716937728L);
        // 93 mod 32 is 29. 0x60000000 >>> 29 is 3, and the left part shifts out, so the label
        // column is slot 3.
        labelColumnIndex = 1610612736 >>> 93 | 1610612736 << -93;
        labelColumnKey = Long.reverse(-7525663040219292398L);
        labelColumnMask = Long.reverse(7061644215716937728L);
        passwordColumnIndex = Integer.reverse(536870912);
        passwordColumnMask = -1 >>> 42 | -1 << -42;
        passwordColumnKey = Long.reverse(-752249200654066414L);
        algorithmColumnIndex = Integer.reverse(-1610612736);
        algorithmColumnKey = Long.reverse(-752249200654066414L);
        // Stays -1, the value that processRow treats as no match.
        unmatchedAlgorithmCase = (-1 >>> 161 | -1 << -161) & ~0;
        thirdAlgorithmIndex = Integer.reverse(1610612736);
        thirdAlgorithmKey = Long.reverse(-752249200654066414L);
        thirdAlgorithmCase = Integer.reverse(0);
        firstAlgorithmIndex = Integer.reverse(-536870912);
        firstAlgorithmMask = (-1 >>> 42 | -1 << -42) & ~0;
        firstAlgorithmKey = Long.reverse(-752249200654066414L);
        // Sets case 1, used by the first algorithm branch.
        firstAlgorithmCase = Integer.reverse(Integer.MIN_VALUE);
        secondAlgorithmIndex = 1073741824 >>> 27 | 1073741824 << -27;
        secondAlgorithmKey = Long.reverse(-7525663040219292398L);
        secondAlgorithmMask = Long.reverse(7061644215716937728L);
        secondAlgorithmCase = Integer.reverse(1073741824);
        fourthAlgorithmIndex = Integer.reverse(-1879048192);
        fourthAlgorithmKey = Long.reverse(-7525663040219292398L);
        fourthAlgorithmMask = Long.reverse(7061644215716937728L);
        fourthAlgorithmCase = Integer.reverse(-1073741824);
        prefixIndex = Integer.reverse(1342177280);
        prefixMask = Integer.reverse(-1);
        prefixKey = Long.reverse(-752249200654066414L);
        // 240 mod 32 is 16. 0xB0000 >>> 16 is 11, so the separator is slot 11.
        separatorIndex = 720896 >>> 240 | 720896 << ~240 + 1;
        separatorKey = Long.reverse(-7525663040219292398L);
        separatorMask = Long.reverse(7061644215716937728L);
        unsupportedMessageIndex = Integer.reverse(805306368);
        unsupportedMessageKey = Long.reverse(-7525663040219292398L);
        unsupportedMessageMask = Long.reverse(7061644215716937728L);
        // 228 mod 32 is 4. 208 >>> 4 is 13, and the left shift by 28 clears every bit, so the salt
        // column is slot 13.
        saltColumnIndex = 208 >>> 228 | 208 << ~228 + 1;
        saltColumnKey = Long.reverse(-7525663040219292398L);
        saltColumnMask = Long.reverse(7061644215716937728L);
        cacheSize = Integer.reverse(1879048192);
        encodedCount = -536870912 >>> 28 | -536870912 << ~28 + 1;
        // Both arrays get 14 entries here, before initStrings fills encodedStrings. Swapping these
        // lines with the call below would make initStrings write into a null array.
        decryptedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }
    /**
     * Cell 0 holds this site's link. It serves the label column, called with index 3.
     */
    private static String decryptSite0(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(0);
        // The first caller links the site. Concurrent first callers may each link, but keep stores
        // only the first result and all of them use it.
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        0,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                // A linking error is stored too, so later calls rethrow it from get without
                // retrying.
                linkage = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape. That shape is why the
            // arguments are primitives and the result is cast to String, and it matches what site
            // checked at link time.
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            // Throwables from the target, including checked cipher exceptions, leave unchanged
            // through pass.
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches one handle shared by every decryptSite method. If resolving it fails, all
     * sites fail with the same stored error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells
                .get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(
                                        PropertiesAuthStorage.class,
                                        "",
                                        bootstrapType()
                                ),
                        null
                );
            } catch (ReflectiveOperationException e) {
                // A reflective exception from findStatic is turned into a LinkageError so it fits
                // the cell, and callers catching LinkageError store it as well.
                linkage = CallLinkage.keep(
                        1,
                        null,
                        CallLinkage.failure(e)
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(1, null, linkageError);
            }
        }
        // Returns the cached handle, or throws the stored error.
        return (MethodHandle) linkage.get();
    }

    /**
     * Has the same parameter and return types as the bootstrap method above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{
                MethodHandles
                        .Lookup
                        .class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(
                Object.class,
                parameterTypes
        );
    }

    /**
     * Holds the per-site link results, each either a value or the error that linking raised.
     */
    private static final class CallLinkage {

        /**
         * Fifteen cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 14 for the fourteen
         * decrypt sites.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(
                15
        );

        /**
         * In every shown call, exactly one of value and error is non-null.
         */
        final Object value;

        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only if the cell is still empty. The method returns
         * whatever the cell holds afterwards, so a later success cannot replace an earlier stored
         * error.
         */
        static CallLinkage keep(
                int index,
                Object value,
                LinkageError error
        ) {
            cells.compareAndSet(
                    index,
                    null,
                    new CallLinkage(value, error)
            );
            return cells.get(index);
        }

        /**
         * Throws the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with the lookup, name and expected type, and returns the
         * result only if it is a CallSite of exactly that type.
         */
        static Object site(
                MethodHandle bootstrap,
                Object... args
        ) {
            try {
                Object result = bootstrap.invokeWithArguments(
                        args
                );
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the expected MethodType passed by each site. A target of any other
                // type would make the later invokeExact fail.
                if (!((CallSite) result)
                        .getTarget()
                        .type()
                        .equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors such as BootstrapMethodError pass through as-is.
                throw error;
            } catch (Throwable t) {
                // Anything else is wrapped, including the ClassCastException and
                // WrongMethodTypeException thrown above and the RuntimeException from bootstrap.
                // This makes every such failure a LinkageError that the sites can cache.
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the handle takes at least two parameters, the first a Lookup. It then passes
         * the bootstrap's result through an identity handle of the class in args[2], which
         * converts the result to that class.
         */
        static Object constant(
                MethodHandle bootstrap,
                Object... args
        ) {
            try {
                if (bootstrap.type()
                        .parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (!bootstrap.type()
                        .parameterType(0)
                        .equals(MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles
                        .identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Picks a LinkageError matching the reflective failure. If the cause is already a
         * LinkageError, it is returned directly.
         */
        static LinkageError failure(
                ReflectiveOperationException e
        ) {
            // Returning the cause as-is avoids wrapping one linkage error inside another.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(
                    e.getMessage()
            );
            // These three exception types are distinct classes, so at most one replaces the
            // IncompatibleClassChangeError default.
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error was built with only a message, so its cause is still unset and
            // initCause succeeds. It records e's own cause if there is one, otherwise e.
            error.initCause(
                    e.getCause() == null ? e : e.getCause()
            );
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrowUnchecked. It never returns, and the return type
         * exists only for throw statements.
         */
        static <T extends Throwable>
        RuntimeException pass(Throwable t)
                throws T {
            throw (T) t;
        }
    }

    /**
     * Cell 2 holds this site. It resolves the password column, called with index 4 masked by all
     * ones.
     */
    private static String decryptSite1(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        2,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * (int, long) to String, the same shape as the decrypting method and every decryptSite method.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[]{
                int.class,
                long.class
        };
        return MethodType.methodType(
                String.class,
                parameterTypes
        );
    }

    /**
     * Cell 3. Resolves the algorithm column, slot 5, from Integer.reverse(0xA0000000).
     */
    private static String decryptSite2(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        3,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 4. Resolves the first algorithm name, slot 7, used by the equals check in its hash
     * branch.
     */
    private static String decryptSite3(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        4,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 5. Resolves the second algorithm name, slot 8, which comes from 2^30 rotated right by
     * 27.
     */
    private static String decryptSite4(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        5,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 6. Resolves the third algorithm name, slot 6, from Integer.reverse(0x60000000).
     */
    private static String decryptSite5(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        6,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 7. Resolves the fourth algorithm name, slot 9. It is the only name whose case keeps the
     * password unchanged.
     */
    private static String decryptSite6(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        7,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 8. Resolves the password prefix, slot 10, from Integer.reverse(0x50000000).
     */
    private static String decryptSite7(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        8,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 9. Resolves the separator placed between the algorithm name and the stored password,
     * slot 11.
     */
    private static String decryptSite8(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        9,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 10. Resolves the start of the unsupported-algorithm message, slot 12.
     */
    private static String decryptSite9(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        10,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 11. Resolves the salt column, slot 13. It is the last column processRow reads.
     */
    private static String decryptSite10(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        11,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 12. Resolves the file name that load places in the data folder, slot 2.
     */
    private static String decryptSite11(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        12,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 13. Resolves the first string passed by the constructor, slot 0.
     */
    private static String decryptSite12(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        13,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Cell 14, the last of the fifteen cells. It resolves the constructor's second string, slot 1.
     */
    private static String decryptSite13(int arg0, long key) {
        CallLinkage linkage = CallLinkage.cells
                .get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(
                        14,
                        CallLinkage.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                decryptType()
                        ),
                        null
                );
            } catch (LinkageError linkageError) {
                linkage = CallLinkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get())
                    .getTarget()
                    .invokeExact(
                            arg0,
                            key
                    );
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
}
