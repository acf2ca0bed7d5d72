/*
 * Imports login rows from a SQLite file into the account store by extending DatabaseQuery. process
 * opens the connection to a file in the data directory, and handleRow turns each result row into
 * one insertRow call. Every file name, column name and literal it needs comes at run time from a
 * resolve helper. Each helper links a MutableCallSite once through the nested Linkage cells, then
 * calls it with an index and a long key. The call site reaches a static decryptor that
 * Base64-decodes an entry of the encrypted table, decrypts it under a DESKeySpec key derived from
 * the long, and caches the text in decrypted. The static initializer fills the key fields and that
 * table before any helper can run.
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
 * Each resolved string is addressed by an index field and a key field, sometimes with a mask
 * field. The caller combines them before the call, with AND for index masks and XOR for key masks.
 */
public class SqlLoginDatabase extends DatabaseQuery {
    private static long extraColumnMask;
    private static long ownerColumnKey;
    private static long valuePrefixMask;
    private static long thirdTypeMask;
    private static long valueColumnKey;
    private static long keySeed;
    private static long firstTypeMask;
    private static long fileNameKey;
    private static long valueColumnMask;
    private static int valueColumnIndex;
    private static long constructorFirstKey;
    private static String[] decrypted;
    private static long constructorSecondMask;
    private static long unsupportedMessageKey;
    private static int ownerColumnIndexMask;
    private static long secondTypeMask;
    private static int firstTypeIndex;
    private static int defaultTypeCase;
    private static long constructorSecondKey;
    private static long valuePrefixKey;
    private static String[] encrypted;
    private static int secondTypeIndex;
    private static int valuePrefixIndex;
    private static int encryptedSize;
    private static long fourthTypeMask;
    private static int typeColumnIndex;
    private static int fourthTypeIndex;
    private static long extraColumnKey;
    private static long constructorFirstMask;
    private static int firstTypeCase;
    private static int thirdTypeCase;
    private static long typeColumnKey;
    /**
     * Rotating 0 by any count gives 0, so the first constructor string is at index 0.
     */
    private static int constructorFirstIndex = (0 >>> 112 | 0 << -112) & ~0;
    private static long thirdTypeKey;
    private static long secondTypeKey;
    private static int fileNameIndex;
    private static int ownerColumnIndex;
    private static int secondTypeCase;
    private static int extraColumnIndex;
    private static int constructorSecondIndex;
    private static int decryptedSize;
    private static long valueSeparatorKey;
    private static int unsupportedMessageIndex;
    private static int valueSeparatorIndex;
    private static int fourthTypeCase;
    private static int typeColumnIndexMask;
    private static int thirdTypeIndex;
    private static long firstTypeKey;
    private static long fourthTypeKey;
    private static int fileNameIndexMask;

    static {
        // Integer.reverse and Long.reverse mirror the bit order. For ints, x >>> n | x << -n is a
        // right rotation by n mod 32, where ~n + 1 equals -n, and & ~0 changes nothing. For
        // example, fileNameIndex rotates 8388608 (2^23) right by 22, giving 2.
        // constructorSecondIndex reverses Integer.MIN_VALUE, giving 1.
        constructorFirstKey = Long.reverse(5804904011369567806L);
        constructorFirstMask = Long.reverse(-5188146770730811392L);
        constructorSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        constructorSecondKey = Long.reverse(5804904011369567806L);
        constructorSecondMask = Long.reverse(-5188146770730811392L);
        fileNameIndex = 8388608 >>> 22 | 8388608 << -22;
        // Reversing -1 gives -1, so fileNameIndex & fileNameIndexMask keeps every bit of the
        // index.
        fileNameIndexMask = Integer.reverse(-1);
        fileNameKey = Long.reverse(-1689085768574937538L);
        ownerColumnIndex = Integer.reverse(-1073741824);
        // Rotating -1 by any count leaves -1, so this mask, like typeColumnIndexMask, leaves the
        // index unchanged when ANDed.
        ownerColumnIndexMask = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
        ownerColumnKey = Long.reverse(-1689085768574937538L);
        valueColumnIndex = 16384 >>> 76 | 16384 << ~76 + 1;
        valueColumnKey = Long.reverse(5804904011369567806L);
        valueColumnMask = Long.reverse(-5188146770730811392L);
        typeColumnIndex = Integer.reverse(-1610612736);
        typeColumnIndexMask = (-1 >>> 103 | -1 << -103) & ~0;
        typeColumnKey = Long.reverse(-1689085768574937538L);
        // All bits set stay set under rotation, so defaultTypeCase is -1. A row whose type matches
        // none of the four strings keeps -1 and reaches the throwing default branch in handleRow.
        defaultTypeCase = (-1 >>> 178 | -1 << -178) & ~0;
        thirdTypeIndex = (100663296 >>> 248 | 100663296 << ~248 + 1) & ~0;
        thirdTypeKey = Long.reverse(5804904011369567806L);
        thirdTypeMask = Long.reverse(-5188146770730811392L);
        thirdTypeCase = (0 >>> 191 | 0 << -191) & ~0;
        firstTypeIndex = 896 >>> 7 | 896 << ~7 + 1;
        firstTypeKey = Long.reverse(5804904011369567806L);
        firstTypeMask = Long.reverse(-5188146770730811392L);
        // 130 mod 32 is 2, so 4 rotated right by 2 gives firstTypeCase 1. secondTypeCase reverses
        // bit 30 onto bit 1, giving 2, and thirdTypeCase is 0.
        firstTypeCase = (4 >>> 130 | 4 << -130) & ~0;
        secondTypeIndex = Integer.reverse(268435456);
        secondTypeKey = Long.reverse(5804904011369567806L);
        secondTypeMask = Long.reverse(-5188146770730811392L);
        secondTypeCase = Integer.reverse(1073741824);
        fourthTypeIndex = (72 >>> 131 | 72 << ~131 + 1) & ~0;
        fourthTypeKey = Long.reverse(5804904011369567806L);
        fourthTypeMask = Long.reverse(-5188146770730811392L);
        // 62 mod 32 is 30. -1073741824 has only its top two bits set, so the right shift by 30
        // yields 3 and the left shift by 2 drops both bits. fourthTypeCase is therefore 3, the
        // only case that leaves the value unchanged.
        fourthTypeCase = -1073741824 >>> 62 | -1073741824 << ~62 + 1;
        valuePrefixIndex = Integer.reverse(1342177280);
        valuePrefixKey = Long.reverse(5804904011369567806L);
        valuePrefixMask = Long.reverse(-5188146770730811392L);
        valueSeparatorIndex = Integer.reverse(-805306368);
        valueSeparatorKey = Long.reverse(-1689085768574937538L);
        unsupportedMessageIndex = Integer.reverse(805306368);
        unsupportedMessageKey = Long.reverse(-1689085768574937538L);
        extraColumnIndex = (13312 >>> 234 | 13312 << -234) & ~0;
        extraColumnKey = Long.reverse(5804904011369567806L);
        extraColumnMask = Long.reverse(-5188146770730811392L);
        // 95 mod 32 is 31: 7 >>> 31 is 0 and 7 << 1 is 14. For 3584, 168 mod 32 is 8: 3584 >>> 8
        // is 14, and 3584 << 24 overflows to 0. Both tables therefore hold 14 slots, matching
        // indices 0 to 13 written below.
        decryptedSize = (7 >>> 95 | 7 << ~95 + 1) & ~0;
        encryptedSize = (3584 >>> 168 | 3584 << -168) & ~0;
        decrypted = new String[decryptedSize];
        encrypted = new String[encryptedSize];
        // Must follow the two allocations, since it writes into encrypted.
        loadEncryptedStrings();
    }

    /**
     * Passes the registry, ConfigDefaults.source and the strings at indices 0 and 1 to
     * DatabaseQuery. Resolving them links the first call sites and decrypts both entries, so a
     * linking or decryption failure surfaces from this constructor.
     */
    public SqlLoginDatabase(AccountRegistry core) {
        super(core, ConfigDefaults.source,
                resolveConstructorFirst(constructorFirstIndex, constructorFirstKey ^ constructorFirstMask),
                resolveConstructorSecond(constructorSecondIndex, constructorSecondKey ^ constructorSecondMask));
    }

    // Fills the encrypted string table; only the first pass is ever run.
    private static void loadEncryptedStrings() {
        try {
            // keySeed is stored in the static field and XORed with the same constant that a
            // applies to its key argument.
            keySeed = 8965038526715719946L;
            long key = keySeed ^ 0x12dc05589353a7f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the key into eight bytes, most significant first. Shifting left by i*8 and
            // then right by 56 isolates byte i, so a key of 0x0102030405060708 yields 01, 02 and
            // so on up to 08.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. This cipher stays local to the method, so a builds
            // its own cipher for each index it decrypts.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The later cases write the same indices as case 0, so raising passes would overwrite
            // case 0's entries pass by pass.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot holds whatever the chosen StringDecoder7 method returns. a
                        // later Base64-decodes a slot when its index is first resolved, so the
                        // text stored here must be valid Base64 by then.
                        encrypted[0] = StringDecoder7.A("", (byte) 66, 65);
                        encrypted[1] = StringDecoder7.F("", (byte) 66, 70);
                        encrypted[2] = StringDecoder7.D("", (byte) 66, 68);
                        encrypted[3] = StringDecoder7.E("", (byte) 66, 69);
                        encrypted[4] = StringDecoder7.A("", (byte) 66, 65);
                        encrypted[5] = StringDecoder7.A("", (byte) 66, 65);
                        encrypted[6] = StringDecoder7.C("", (byte) 66, 67);
                        encrypted[7] = StringDecoder7.E("", (byte) 66, 69);
                        encrypted[8] = StringDecoder7.D("", (byte) 66, 68);
                        encrypted[9] = StringDecoder7.F("", (byte) 66, 70);
                        encrypted[10] = StringDecoder7.C("", (byte) 66, 67);
                        encrypted[11] = StringDecoder7.F("", (byte) 66, 70);
                        encrypted[12] = StringDecoder7.C("", (byte) 66, 67);
                        encrypted[13] = StringDecoder7.D("", (byte) 66, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 66, 68);
                        encrypted[1] = StringDecoder7.E("", (byte) 66, 69);
                        encrypted[2] = StringDecoder7.B("", (byte) 66, 66);
                        encrypted[3] = StringDecoder7.A("", (byte) 66, 65);
                        encrypted[4] = StringDecoder7.F("", (byte) 66, 70);
                        encrypted[5] = StringDecoder7.B("", (byte) 66, 66);
                        encrypted[6] = StringDecoder7.D("", (byte) 66, 68);
                        encrypted[7] = StringDecoder7.C("", (byte) 66, 67);
                        encrypted[8] = StringDecoder7.F("", (byte) 66, 70);
                        encrypted[9] = StringDecoder7.A("", (byte) 66, 65);
                        encrypted[10] = StringDecoder7.D("", (byte) 66, 68);
                        encrypted[11] = StringDecoder7.E("", (byte) 66, 69);
                        encrypted[12] = StringDecoder7.B("", (byte) 66, 66);
                        encrypted[13] = StringDecoder7.A("", (byte) 66, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 66, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 66, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception from the cipher setup leave the static initializer
            // unwrapped. The class then fails to initialize.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the call site the resolve helpers use. It finds a static method of this class by name
     * and by a descriptor resolved with this class's loader. It then adapts the handle with asType
     * to the requested type, and reports any failure as a RuntimeException naming the call's name
     * and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType makes the target's type equal the requested type, which Linkage.site checks
            // before accepting the site.
            return new MutableCallSite(lookup.findStatic(SqlLoginDatabase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 61, 65),
                            SqlLoginDatabase.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 61, 69) + name
                    + StringDecoder7.D("", (byte) 61, 68) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name as "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key, often already XORed with a mask field, is XORed with 0x1d and with the
        // same constant loadEncryptedStrings uses.
        long desKey = key ^ 0x1dL ^ 0x12dc05589353a7f7L;
        // Later calls for a cached index return the stored text without using the key, so the
        // first call for an index decides its result.
        if (SqlLoginDatabase.decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes a RuntimeException that does not
                // carry the original exception as its cause.
                throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it, reads the bytes as UTF-8, and caches
            // the result under the same index.
            SqlLoginDatabase.decrypted[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return SqlLoginDatabase.decrypted[index];
    }

    @Override
    protected void process(PluginConfig config) {
        // The resolved name is taken relative to the inherited data directory.
        File file = new File(this.getDataDir(), resolveFileName(fileNameIndex & fileNameIndexMask, fileNameKey));
        // Opens the SQLite connection with empty Properties and stores it in the inherited
        // connection field.
        super.connection = SqliteConnectionFactory.create(super.plugin, file, new Properties());
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        // The owner name is kept in the inherited ownerName field and passed again to insertRow
        // below.
        super.ownerName = resultSet.getString(resolveOwnerColumn(ownerColumnIndex & ownerColumnIndexMask, ownerColumnKey));
        String s = resultSet.getString(resolveValueColumn(valueColumnIndex, valueColumnKey ^ valueColumnMask));
        // Locale.ENGLISH keeps the upper-casing the same under any default locale. A null type
        // column throws NullPointerException here.
        String upperCase = resultSet.getString(resolveTypeColumn(typeColumnIndex & typeColumnIndexMask, typeColumnKey))
                .toUpperCase(Locale.ENGLISH);
        int typeCase = SqlLoginDatabase.defaultTypeCase;
        // Matches by hashCode and then by equals, so a row must equal the resolved string, not
        // just share its hash.
        switch (upperCase.hashCode()) {
            case -1850268089:
                if (upperCase.equals(resolveFirstType(firstTypeIndex, firstTypeKey ^ firstTypeMask))) {
                    typeCase = firstTypeCase;
                }
                break;
            case -1850265334:
                if (upperCase.equals(resolveSecondType(secondTypeIndex, secondTypeKey ^ secondTypeMask))) {
                    typeCase = secondTypeCase;
                }
                break;
            case 76158:
                if (upperCase.equals(resolveThirdType(thirdTypeIndex, thirdTypeKey ^ thirdTypeMask))) {
                    typeCase = thirdTypeCase;
                }
                break;
            case 1953930828:
                if (upperCase.equals(resolveFourthType(fourthTypeIndex, fourthTypeKey ^ fourthTypeMask))) {
                    typeCase = fourthTypeCase;
                }
                break;
            default:
                break;
        }
        // Cases 0, 1 and 2, reached by the third, first and second types, rebuild the value as
        // prefix + upper-cased type + separator + original value. Case 3, the fourth type, keeps
        // the value as read. Any other case, including the default -1, throws with the resolved
        // message followed by the type.
        switch (typeCase) {
            case 0:
            case 1:
            case 2:
                s = resolveValuePrefix(valuePrefixIndex, valuePrefixKey ^ valuePrefixMask) + upperCase
                        + resolveValueSeparator(valueSeparatorIndex, valueSeparatorKey) + s;
                break;
            case 3:
                break;
            default:
                throw new UnsupportedOperationException(
                        resolveUnsupportedMessage(unsupportedMessageIndex, unsupportedMessageKey) + upperCase);
        }
        // Passes the owner, the possibly rebuilt value, the extra column's text and null as the
        // last argument.
        this.insertRow(super.ownerName, s,
                resultSet.getString(resolveExtraColumn(extraColumnIndex, extraColumnKey ^ extraColumnMask)), null);
    }

    /**
     * Generic erasure makes the cast to T unchecked, so any Throwable, checked or not, leaves
     * unwrapped. The RuntimeException return type lets callers write throw rethrow(...) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On first use it asks bootstrap for a call site of type (int, long) String, and
     * caches either the site or the LinkageError. Every call then invokes the site's current
     * target with the index and key.
     */
    private static String resolveConstructorFirst(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A cached error makes every later call through this cell throw the same
                // LinkageError from get.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type, which siteType supplies and the
            // cast to String completes.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables from the target, such as cipher exceptions from a, propagate unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap handle in cell 1, shared by every resolve helper. A reflective failure
     * is first turned into a LinkageError by failure, so it too is cached and rethrown.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlLoginDatabase.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's signature (Lookup, String, MethodType) Object, so findStatic can resolve
     * it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site exposes and every resolve helper invokes exactly: (int, long)
     * String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the constructor's second string, at index 1, with the same linking and
     * calling steps as resolveConstructorFirst.
     */
    private static String resolveConstructorSecond(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the database file name used by process.
     */
    private static String resolveFileName(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the owner column name read by handleRow.
     */
    private static String resolveOwnerColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the value column name read by handleRow.
     */
    private static String resolveValueColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the type column name read by handleRow.
     */
    private static String resolveTypeColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the string compared under the first hash case.
     */
    private static String resolveFirstType(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the string compared under the second hash case.
     */
    private static String resolveSecondType(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the string compared under the third hash case.
     */
    private static String resolveThirdType(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the string compared under the fourth hash case.
     */
    private static String resolveFourthType(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the prefix put in front of a rebuilt value.
     */
    private static String resolveValuePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the separator between the type and the original value.
     */
    private static String resolveValueSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the start of the message for an unsupported type.
     */
    private static String resolveUnsupportedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the extra column name whose value goes to insertRow.
     */
    private static String resolveExtraColumn(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * Fifteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 14 each hold one
         * helper's call site. A null cell means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first stored Linkage. A thread that loses the race drops its
            // own and returns the stored one, so every caller shares one outcome.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached linking error on each call, or returns the site or handle.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with a lookup, name and type, and accepts only a CallSite whose
         * target type equals that type. Errors pass through unchanged, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It invokes the
         * bootstrap and passes the result through an identity handle for the Class in
         * arguments[2], which converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * Returns the cause when it is already a LinkageError. Otherwise it maps the reflective
         * exception onto the matching error subtype, falling back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            // Uses the original cause when present, otherwise the reflective exception itself, so
            // the underlying reason stays in the trace.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the resolve helpers to pass target
         * exceptions through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
