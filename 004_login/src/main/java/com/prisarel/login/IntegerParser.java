/*
 * Parses numeric strings into boxed values with a caller-chosen fallback, tests characters against
 * a delimiter set, computes percentages and formats byte counts with a unit name. The text these
 * need is held in a table of Base64 DES ciphertext that the static initializer fills and then
 * decrypts, through per-site call sites whose target is a(), which caches the plaintext by table
 * index. Each call site is linked lazily on first use and kept in its own BootstrapCell slot, and
 * the bootstrap method handle is kept in slot 1. Both tables must be allocated and filled before
 * any decryptSite call, so the static block does that first.
 */
package com.prisarel.login;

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
import java.text.DecimalFormat;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class IntegerParser {

    /**
     * Returns fallback when str is null or Integer.valueOf rejects it; e.g. ("12", 5) gives 12,
     * while ("x", 5), ("1.5", 5), (" 12", 5) and ("3000000000", 5) all give 5, since valueOf takes
     * no spaces, decimals or out-of-range values.
     */
    public static Integer parseInteger(String str, Integer fallback) {
        if (str == null) {
            return fallback;
        }

        Integer parsed;
        try {
            parsed = Integer.valueOf(str);
        }
        catch (NumberFormatException e) {
            parsed = fallback;
        }
        return parsed;
    }

    /**
     * Same fallback rule as parseInteger, but Double.valueOf also accepts surrounding whitespace,
     * exponents such as "1e3" and the words "NaN" and "Infinity".
     */
    public static Double parseDouble(String str, Double fallback) {
        if (str == null) {
            return fallback;
        }

        Double parsed;
        // The null check above is needed here because Double.valueOf throws NullPointerException
        // on null, which this catch would not handle.
        try {
            parsed = Double.valueOf(str);
        }
        catch (NumberFormatException e) {
            parsed = fallback;
        }
        return parsed;
    }

    /**
     * Same fallback rule over the long range; "9223372036854775808" overflows and yields the
     * fallback.
     */
    public static Long parseLong(String str, Long fallback) {
        if (str == null) {
            return fallback;
        }

        Long parsed;
        try {
            parsed = Long.valueOf(str);
        }
        catch (NumberFormatException e) {
            parsed = fallback;
        }
        return parsed;
    }

    /**
     * Same fallback rule over the short range; "40000" is out of range and yields the fallback.
     */
    public static Short parseShort(String str, Short fallback) {
        if (str == null) {
            return fallback;
        }

        Short parsed;
        try {
            parsed = Short.valueOf(str);
        }
        catch (NumberFormatException e) {
            parsed = fallback;
        }
        return parsed;
    }

    /**
     * The one-argument overloads pass a null fallback, so callers must handle null for both absent
     * and unparseable input.
     */
    @Nullable
    public static Short parseShort(String str) {
        return parseShort(str, null);
    }

    @Nullable
    public static Double parseDouble(String str) {
        return parseDouble(str, null);
    }

    @Nullable
    public static Integer parseInteger(String str) {
        return parseInteger(str, null);
    }

    @Nullable
    public static Long parseLong(String str) {
        return parseLong(str, null);
    }

    /**
     * Key that isDelimiter passes with charSetIndex to decrypt the delimiter set.
     */
    private static long charSetKey = Long.reverse(8407069478198530126L );

    public static boolean isDelimiter(char ch) {
        // missingIndex is -1 and trueFlag is 1, so the result is true exactly when indexOf finds
        // ch in the decrypted set.
        return decryptSite8(charSetIndex, charSetKey).indexOf(ch) > missingIndex ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    /**
     * Rotating zero by any distance gives zero, so this is index 0; as a field initializer it runs
     * before the static block.
     */
    private static int charSetIndex = (0 >>> 246 | 0 << -246) & ~0;
    private static int missingIndex;
    private static int trueFlag;
    private static int falseFlag;
    /**
     * Multiplier applied by percentage.
     */
    private static double percentScale;
    private static int zeroIndex;
    private static long zeroKey;
    private static int separatorIndex;
    private static long separatorKey;
    private static int cacheSize;
    private static int tableSize;
    private static int titleIndex;
    private static long titleKey;
    private static long titleMask;
    private static int labelIndex;
    private static long labelKey;
    private static long labelMask;
    private static int formatIndex;
    private static long formatKey;
    private static int unitCount;
    private static int byteUnitSlot;
    private static int byteUnitIndex;
    private static long byteUnitKey;
    private static long byteUnitMask;
    private static int kiloUnitSlot;
    private static int kiloUnitIndex;
    private static long kiloUnitKey;
    private static long kiloUnitMask;
    private static int megaUnitSlot;
    private static int megaUnitIndex;
    private static long megaUnitKey;
    private static int gigaUnitSlot;
    private static int gigaUnitIndex;
    private static int gigaUnitMask;
    private static long gigaUnitKey;
    private static int teraUnitSlot;
    private static int teraUnitIndex;
    private static long teraUnitKey;
    private static double logInput;
    private static int zeroStart;
    private static double scaleBase;
    private static long seedKey;
    /**
     * Ciphertext table and its plaintext cache are parallel arrays indexed by the same table
     * index.
     */
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static final String decodedTitle;
    private static final String decodedLabel;
    private static final DecimalFormat sizeFormat;
    /**
     * Parallel to unitScales: unitNames[p] is the unit for sizes scaled by unitScales[p].
     */
    private static final String[] unitNames;
    private static final double logBase;
    private static final double[] unitScales;

    static {
        // Rotating an all-ones int gives all ones, so missingIndex is -1, the value indexOf
        // returns when a char is absent.
        missingIndex = -1 >>> 51 | -1 << -51;
        // Shift distances are taken mod 32, so both shifts here are by 0 and trueFlag is 1;
        // falseFlag below is 0.
        trueFlag = (1 >>> 224 | 1 << ~224 + 1) & ~0;
        falseFlag = 0 >>> 81 | 0 << ~81 + 1;
        percentScale = Double.longBitsToDouble(Long.reverse(39426L));
        zeroIndex = Integer.reverse(Integer.MIN_VALUE);
        zeroKey = Long.reverse(8407069478198530126L);
        separatorIndex = Integer.reverse(1073741824);
        separatorKey = Long.reverse(8407069478198530126L);
        // Both reverse to 11, matching the table entries 0 through 10 filled by
        // initEncryptedStrings.
        cacheSize = Integer.reverse(-805306368);
        tableSize = Integer.reverse(-805306368);
        titleIndex = (196608 >>> 48 | 196608 << -48) & ~0;
        titleKey = Long.reverse(4804189776302133326L);
        titleMask = Long.reverse(3891110078048108544L);
        labelIndex = 268435456 >>> 122 | 268435456 << -122;
        labelKey = Long.reverse(4804189776302133326L);
        labelMask = Long.reverse(3891110078048108544L);
        formatIndex = Integer.reverse(-1610612736);
        formatKey = Long.reverse(8407069478198530126L);
        // Reverses to 5, one slot per unit name; the five slots below work out to 0, 1, 2, 3 and
        // 4.
        unitCount = Integer.reverse(-1610612736);
        byteUnitSlot = (0 >>> 45 | 0 << -45) & ~0;
        byteUnitIndex = Integer.reverse(1610612736);
        byteUnitKey = Long.reverse(4804189776302133326L);
        byteUnitMask = Long.reverse(3891110078048108544L);
        kiloUnitSlot = Integer.reverse(Integer.MIN_VALUE);
        kiloUnitIndex = Integer.reverse(-536870912);
        kiloUnitKey = Long.reverse(4804189776302133326L);
        kiloUnitMask = Long.reverse(3891110078048108544L);
        megaUnitSlot = 262144 >>> 113 | 262144 << ~113 + 1;
        megaUnitIndex = Integer.reverse(268435456);
        megaUnitKey = Long.reverse(8407069478198530126L);
        gigaUnitSlot = (98304 >>> 239 | 98304 << ~239 + 1) & ~0;
        gigaUnitIndex = 603979776 >>> 218 | 603979776 << -218;
        gigaUnitMask = Integer.reverse(-1);
        gigaUnitKey = Long.reverse(8407069478198530126L);
        teraUnitSlot = 1024 >>> 232 | 1024 << -232;
        teraUnitIndex = Integer.reverse(1342177280);
        teraUnitKey = Long.reverse(8407069478198530126L);
        logInput = Double.longBitsToDouble(Long.reverse(2306L));
        zeroStart = (0 >>> 162 | 0 << ~162 + 1) & ~0;
        scaleBase = Double.longBitsToDouble(Long.reverse(2306L));
        // Allocation and filling must precede the decrypt calls that follow, since a() indexes
        // both arrays.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        initEncryptedStrings();
        // Title, label and the first two unit names pass key XOR mask; the other sites pass their
        // key unchanged.
        decodedTitle = decryptSite0(titleIndex, titleKey ^ titleMask);
        decodedLabel = decryptSite1(labelIndex, labelKey ^ labelMask);
        sizeFormat = new DecimalFormat(decryptSite2(formatIndex, formatKey));
        String[] names = new String[unitCount];
        names[byteUnitSlot] = decryptSite3(byteUnitIndex, byteUnitKey ^ byteUnitMask);
        names[kiloUnitSlot] = decryptSite4(kiloUnitIndex, kiloUnitKey ^ kiloUnitMask);
        names[megaUnitSlot] = decryptSite5(megaUnitIndex, megaUnitKey);
        // gigaUnitMask is Integer.reverse(-1), which is -1, so the AND leaves the index unchanged.
        names[gigaUnitSlot] = decryptSite6(gigaUnitIndex & gigaUnitMask, gigaUnitKey);
        names[teraUnitSlot] = decryptSite7(teraUnitIndex, teraUnitKey);
        unitNames = names;
        // Storing log10 of the base lets log10(size) / logBase give the logarithm of a size in
        // that base.
        logBase = Math.log10(logInput);
        // Each unit's scale is a power of the base, one per unit name
        unitScales = new double[unitNames.length];
        // zeroStart is 0, so unitScales[0] is 1 and each later entry is the base raised to its
        // index.
        for (int power = zeroStart; power < unitScales.length; power++) {
            unitScales[power] = Math.pow(scaleBase, power);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the table entry at the given index
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to give the 64-bit DES key material.
        key ^= 0x6c;
        key ^= 0x2e01e9a83926f8a5L;
        // Decryption runs once per index; later calls return the cached text whatever key they
        // pass.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                // Failure to obtain either service becomes a RuntimeException; the checked crypto
                // errors below propagate as declared.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 52, 69));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            // Byte j is the j-th byte counting from the most significant end; for j = 1 the shift
            // left by 8 drops the top byte and the shift right by 56 keeps bits 55 to 48.
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte)(key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before being cached.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    /**
     * Fills table entries 0 through 10 from StringDecoder7; any failure goes through rethrow and,
     * because this runs in the static initializer, stops class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            seedKey = 8217574377740817730L;
            long key = seedKey ^ 0x2e01e9a83926f8a5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; ++j) {
                array[j] = (byte)(key << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int i = 0; i < passes; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves without being
     * declared; the RuntimeException return type lets callers write throw rethrow(x) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 is reserved for the bootstrap handle; the decryptSite methods use slots 0 and 2
        // to 11.
        BootstrapCell cell = BootstrapCell.cells.get(1);
        if (cell == null) {
            MethodHandle handle = null;
            LinkageError failure = null;
            try {
                handle = MethodHandles.lookup().findStatic(IntegerParser.class, "", bootstrapType());
            }
            catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // stored and rethrown like linkage errors.
                failure = BootstrapCell.failure(ex);
            }
            catch (LinkageError ex2) {
                failure = ex2;
            }
            // Stores a handle or a failure, whichever this attempt produced; if another thread
            // stored first, that thread's cell is used.
            cell = BootstrapCell.keep(1, handle, failure);
        }
        // Rethrows a stored failure, so a failed lookup fails the same way on every later call.
        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        // The standard bootstrap shape: lookup, name and requested type in, call site out as
        // Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptSiteType() {
        // Type every decrypt call site must have: (int, long) returning String, matching a()'s
        // parameters.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each site links its call site once through the bootstrap method and keeps it in its own cell
    private static String decryptSite0(int i, long key) {
        // Used for the title text; the link step runs only while the cell is empty.
        BootstrapCell cell = BootstrapCell.cells.get(0);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                // site() passes the lookup, name and decryptSiteType to the bootstrap handle, then
                // checks that the result is a CallSite of exactly that type.
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            // A link failure is stored too, so later calls rethrow the same error instead of
            // retrying.
            cell = BootstrapCell.keep(0, value, failure);
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which the argument types and
            // String cast supply; site() already checked the target's type.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            // pass rethrows unchanged, including checked crypto exceptions raised inside a().
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite1(int i, long key) {
        // Same linking in slot 2, used for the label text.
        BootstrapCell cell = BootstrapCell.cells.get(2);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(2, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite2(int i, long key) {
        // Slot 3, used for the DecimalFormat pattern.
        BootstrapCell cell = BootstrapCell.cells.get(3);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(3, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite3(int i, long key) {
        // Slots 4 to 8 in this and the next four sites hold the five unit names, in slot order.
        BootstrapCell cell = BootstrapCell.cells.get(4);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(4, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite4(int i, long key) {
        BootstrapCell cell = BootstrapCell.cells.get(5);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(5, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite5(int i, long key) {
        BootstrapCell cell = BootstrapCell.cells.get(6);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(6, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite6(int i, long key) {
        BootstrapCell cell = BootstrapCell.cells.get(7);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(7, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite7(int i, long key) {
        BootstrapCell cell = BootstrapCell.cells.get(8);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(8, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite8(int i, long key) {
        // Slot 9, used by isDelimiter for the delimiter set.
        BootstrapCell cell = BootstrapCell.cells.get(9);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(9, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite9(int i, long key) {
        // Slot 10, used for the text returned for sizes of zero or less.
        BootstrapCell cell = BootstrapCell.cells.get(10);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(10, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static String decryptSite10(int i, long key) {
        // Slot 11, used for the text placed between the number and the unit name.
        BootstrapCell cell = BootstrapCell.cells.get(11);
        if (cell == null) {
            Object value = null;
            LinkageError failure = null;
            try {
                value = BootstrapCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType());
            }
            catch (LinkageError ex) {
                failure = ex;
            }
            cell = BootstrapCell.keep(11, value, failure);
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, key);
        }
        catch (Throwable t) {
            throw BootstrapCell.pass(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it with asType to
            // the requested type and wraps it in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(IntegerParser.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                                                        MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 100, 69), IntegerParser.class.getClassLoader()))
                                                .asType(type));
        }
        catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67) + name + StringDecoder7.F("", (byte) 100, 70) + type.toString(), ex);
        }
    }

    public static double percentage(long value, long total) {
        // Multiplying by the double first makes the arithmetic floating point, so a large value
        // cannot overflow as a long, and a zero total gives Infinity or NaN rather than an
        // exception.
        return value * percentScale / total;
    }

    public static String formatByteSize(long byteSize) {
        // Catches zero and negative sizes before log10, which would give negative infinity for 0
        // and NaN below it.
        if (byteSize <= 0) {
            return decryptSite9(zeroIndex, zeroKey);
        }

        // Truncating log10(size) / logBase picks the largest power of the base not above the size,
        // capped at the last unit; with base B, sizes from B squared up to just below B cubed give
        // index 2, and sizes beyond the last power stay in the last unit with a growing number.
        int unitIndex = Math.min((int) (Math.log10(byteSize) / IntegerParser.logBase), unitNames.length - 1);
        // Divides by the chosen power, so a size of 3 times B squared prints as 3 in the unit at
        // index 2.
        double scaled = byteSize / unitScales[unitIndex];
        return IntegerParser.sizeFormat.format(scaled) + decryptSite10(separatorIndex, separatorKey) + unitNames[unitIndex];
    }

    /**
     * Holds either a linked value or the LinkageError that linking raised, one per slot, so each
     * site links at most once.
     */
    private static final class BootstrapCell {
        /**
         * Twelve slots: 0 and 2 to 11 for the decrypt sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<BootstrapCell> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        BootstrapCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static BootstrapCell keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so the first stored cell wins and concurrent
            // callers all see the same one.
            cells.compareAndSet(index, null, new BootstrapCell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads args as the bootstrap's lookup, name and type
                // parameters.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite)result;
                // args[2] is the requested MethodType; a target of any other type is rejected
                // before it can reach invokeExact.
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            // A reflective exception whose cause is already a LinkageError yields that cause
            // directly.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field failures.
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause((Throwable)(exception.getCause() == null ? exception : exception.getCause()));
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erased cast as rethrow, letting checked exceptions from the call site leave the
            // decryptSite methods undeclared.
            throw (T) throwable;
        }
    }
}
