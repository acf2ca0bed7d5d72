/*
 * Imports accounts from an external store into the plugin. prepare reads a backend name from
 * configuration, opens either a SQLite file in the source folder or a MySQL connection built from
 * four more settings, and connects it; processRow then turns each result row into an importAccount
 * call. Every string that prepare, processRow and the constructor use is obtained through a
 * decodeSite method, which invokes a lazily linked MutableCallSite stored in the shared
 * CallSiteCell slots. Method a, whose signature matches that call-site type, DES-decrypts a Base64
 * entry of encryptedStrings5 and caches the text in decryptedCache. The static block must finish
 * first, because it computes the index and key arguments and fills the ciphertext array.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides prepare and processRow. The database field, getSourceFolder and importAccount used
 * below are inherited, not declared here.
 */
public class SqlAccountDatabase extends DatabaseQuery {
    /**
     * Length of decryptedCache. The static block sets it to Integer.reverse(-1476395008), which is
     * 21: that value has only bits 31, 29 and 27 set, and reversal moves them to bits 0, 2 and 4
     * (1 + 4 + 16).
     */
    private static int stringCacheSize;

    /**
     * One slot per encrypted entry. A slot stays null until method a first decrypts that index;
     * after that the cached string is returned without using the cipher again.
     */
    private static String[] decryptedCache;

    /**
     * The siteArg int fields are indexes passed as the first argument to the decodeSite methods.
     * Each one is computed once in the static block and never reassigned.
     */
    private static int siteArgBh;
    private static int siteArgCd;
    /**
     * Branch code for prepare when the configured name matches neither known value. It evaluates
     * to -1, which no case of the second switch handles, so prepare throws.
     */
    private static int defaultCommandCode;

    private static int siteArgBm;

    private static int siteArgBs;

    private static int siteArgBy;

    private static int siteArgBz;

    private static int siteArgCf;

    private static int siteArgCj;

    private static int siteArgCm;

    private static int siteArgCp;

    private static int siteArgCu;

    private static int siteArgCx;

    private static int siteArgDb;

    private static int siteArgDh;

    private static int siteArgDj;

    private static int siteArgDr;

    private static int siteArgDu;

    private static int siteArgDx;

    private static int siteArgEa;

    private static int siteArgEd;

    private static int siteArgEg;

    private static int siteArgEh;

    private static int siteArgEk;

    private static int siteArgEn;

    private static int siteArgN;

    /**
     * The siteArg long fields are key arguments for the decodeSite methods. Many of them are XORed
     * together in pairs at the call.
     */
    private static long siteArgAa;

    private static int siteArgAg;

    private static long siteArgAj;

    private static long siteArgAs;

    private static long siteArgBi;

    private static long siteArgBl;

    private static long siteArgBo;

    private static long siteArgBp;

    private static long siteArgBu;

    private static long siteArgBx;

    private static long siteArgCa;

    private static long siteArgCb;

    private static long siteArgCh;

    private static long siteArgCk;

    private static long siteArgCn;

    private static long siteArgCo;

    private static long siteArgCq;

    private static long siteArgCs;

    private static long siteArgCw;

    private static long siteArgCy;

    private static long siteArgDa;

    private static long siteArgDd;

    private static long siteArgDf;

    private static long siteArgDi;

    private static long siteArgDl;

    private static long siteArgDm;

    private static long siteArgDs;

    private static long siteArgDt;

    private static long siteArgDy;

    private static long siteArgEb;

    private static long siteArgEf;

    private static long siteArgEi;

    private static long siteArgEl;

    private static long siteArgZ;
    /**
     * Fixed seed set in initEncryptedStrings. There it is XORed with 0x4abb2f01b48425afL to form
     * the 8-byte DES key.
     */
    private static long encryptionKeyLong;
    /**
     * Base64 ciphertexts, indexed like decryptedCache. Its length comes from siteArgEn, which
     * equals stringCacheSize, so both arrays share indexes 0 to 20.
     */
    private static String[] encryptedStrings5;

    static {
        // Integer.reverse(0) is 0, so the constructor's first decode uses index 0.
        siteArgN = Integer.reverse(0);
        siteArgZ = Long.reverse(3845190963553050911L);
        // Long.reverse(Long.MIN_VALUE) is 1, because the lone top bit moves to bit 0. Each pair
        // such as siteArgZ ^ siteArgAa therefore differs from its first value only in the lowest
        // bit.
        siteArgAa = Long.reverse(Long.MIN_VALUE);
        // Rotation idiom. Java masks int shift distances to 5 bits, so >>> 122 shifts by 26 and <<
        // ~122 + 1 (that is, << -122) shifts by 6, and the OR is a rotate right by 26. 67108864 is
        // 2^26, so the result is 1. The & ~0 on the next line masks with all ones and leaves the
        // value unchanged.
        int siteArgAg2 = 67108864 >>> 122 | 67108864 << ~122 + 1;
        siteArgAg = siteArgAg2 & ~0;
        siteArgAj = Long.reverse(3845190963553050911L);
        siteArgAs = Long.reverse(Long.MIN_VALUE);
        // 1073741824 is 2^30. Reversing moves that bit to position 1, giving index 2.
        int siteArgBh2 = Integer.reverse(1073741824);
        siteArgBh = siteArgBh2 & ~0;
        siteArgBi = Long.reverse(3845190963553050911L);
        siteArgBl = Long.reverse(Long.MIN_VALUE);
        int siteArgBm2 = Integer.reverse(-1073741824);
        siteArgBm = siteArgBm2 & ~0;
        siteArgBo = Long.reverse(3845190963553050911L);
        siteArgBp = Long.reverse(Long.MIN_VALUE);
        // Rotating -1 (all bits set) by any distance yields -1, so defaultCommandCode is -1.
        int defaultCommandCode2 = -1 >>> 153 | -1 << ~153 + 1;
        defaultCommandCode = (int) defaultCommandCode2 & ~0;
        // Same rotation written with << -214: 214 & 31 is 22 and -214 & 31 is 10, which is a
        // rotate right by 22. 16777216 is 2^24, so the result is 4.
        int siteArgBs2 = 16777216 >>> 214 | 16777216 << -214;
        siteArgBs = (int) siteArgBs2 & ~0;
        siteArgBu = Long.reverse(3845190963553050911L);
        siteArgBx = Long.reverse(Long.MIN_VALUE);
        // Rotating 0 gives 0, so a match on the first name in prepare selects case 0.
        int siteArgBy2 = 0 >>> 154 | 0 << ~154 + 1;
        siteArgBy = siteArgBy2 & ~0;
        int siteArgBz2 = Integer.reverse(-1610612736);
        siteArgBz = siteArgBz2 & ~0;
        siteArgCa = Long.reverse(3845190963553050911L);
        siteArgCb = Long.reverse(Long.MIN_VALUE);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1, which is the code for case
        // 1 in prepare.
        int siteArgCd2 = Integer.reverse(Integer.MIN_VALUE);
        siteArgCd = siteArgCd2 & ~0;
        int siteArgCf2 = 100663296 >>> 152 | 100663296 << ~152 + 1;
        siteArgCf = (int) siteArgCf2 & ~0;
        siteArgCh = Long.reverse(-5378181073301724897L);
        int siteArgCj2 = 224 >>> 69 | 224 << -69;
        siteArgCj = siteArgCj2;
        siteArgCk = Long.reverse(-5378181073301724897L);
        int siteArgCm2 = Integer.reverse(268435456);
        siteArgCm = siteArgCm2;
        siteArgCn = Long.reverse(3845190963553050911L);
        siteArgCo = Long.reverse(Long.MIN_VALUE);
        int siteArgCp2 = Integer.reverse(-1879048192);
        siteArgCp = siteArgCp2 & ~0;
        siteArgCq = Long.reverse(3845190963553050911L);
        siteArgCs = Long.reverse(Long.MIN_VALUE);
        int siteArgCu2 = Integer.reverse(1342177280);
        siteArgCu = siteArgCu2 & ~0;
        siteArgCw = Long.reverse(-5378181073301724897L);
        int siteArgCx2 = 180224 >>> 46 | 180224 << -46;
        siteArgCx = (int) siteArgCx2;
        siteArgCy = Long.reverse(3845190963553050911L);
        siteArgDa = Long.reverse(Long.MIN_VALUE);
        int siteArgDb2 = 6144 >>> 105 | 6144 << -105;
        siteArgDb = siteArgDb2 & ~0;
        siteArgDd = Long.reverse(3845190963553050911L);
        siteArgDf = Long.reverse(Long.MIN_VALUE);
        int siteArgDh2 = Integer.reverse(-1342177280);
        siteArgDh = siteArgDh2;
        siteArgDi = Long.reverse(-5378181073301724897L);
        int siteArgDj2 = Integer.reverse(1879048192);
        siteArgDj = siteArgDj2;
        siteArgDl = Long.reverse(3845190963553050911L);
        siteArgDm = Long.reverse(Long.MIN_VALUE);
        int siteArgDr2 = 15728640 >>> 116 | 15728640 << ~116 + 1;
        siteArgDr = (int) siteArgDr2 & ~0;
        siteArgDs = Long.reverse(3845190963553050911L);
        siteArgDt = Long.reverse(Long.MIN_VALUE);
        int siteArgDu2 = Integer.reverse(134217728);
        siteArgDu = siteArgDu2;
        int siteArgDx2 = Integer.reverse(-1);
        siteArgDx = siteArgDx2 & ~0;
        siteArgDy = Long.reverse(-5378181073301724897L);
        int siteArgEa2 = 557056 >>> 143 | 557056 << ~143 + 1;
        siteArgEa = (int) siteArgEa2 & ~0;
        siteArgEb = Long.reverse(-5378181073301724897L);
        int siteArgEd2 = 603979776 >>> 121 | 603979776 << ~121 + 1;
        siteArgEd = ~0 & siteArgEd2;
        siteArgEf = Long.reverse(-5378181073301724897L);
        int siteArgEg2 = -1073741820 >>> 222 | -1073741820 << ~222 + 1;
        siteArgEg = siteArgEg2;
        siteArgEh = -1 >>> 110 | -1 << -110;
        siteArgEi = Long.reverse(-5378181073301724897L);
        int siteArgEk2 = 5 >>> 190 | 5 << ~190 + 1;
        siteArgEk = siteArgEk2;
        siteArgEl = Long.reverse(-5378181073301724897L);
        // Both lengths come from the same expression (21), so decryptedCache and encryptedStrings5
        // line up index for index.
        stringCacheSize = Integer.reverse(-1476395008);
        siteArgEn = Integer.reverse(-1476395008);
        decryptedCache = new String[stringCacheSize];
        encryptedStrings5 = new String[siteArgEn];
        // Must run last. It writes into encryptedStrings5, which was only just allocated, and any
        // failure inside it propagates out of class initialization.
        SqlAccountDatabase.initEncryptedStrings();
    }

    /**
     * Passes plugin, ImportSource.entry and two decrypted strings to DatabaseQuery. The static
     * block has already run by the time any constructor executes, so both arrays are filled.
     */
    public SqlAccountDatabase(nLogin plugin) {
        super(plugin, ImportSource.entry, decodeSite19(siteArgN, siteArgZ ^ siteArgAa), decodeSite20(siteArgAg, siteArgAj ^ siteArgAs));
    }

    /**
     * Reads a config string and lowercases it with Locale.ENGLISH, so matching does not depend on
     * the default locale's case rules (for example Turkish dotted and dotless i). It then maps the
     * name to a code, builds the database and connects. Any SQLException from connect propagates
     * to the caller. On an unknown name, nothing is assigned or connected before the exception.
     */
    @Override
    protected void prepare(AuthSession config) throws SQLException {
        String commandName = config.getString(decodeSite0(siteArgBh, siteArgBi ^ siteArgBl), decodeSite1(siteArgBm, siteArgBo ^ siteArgBp)).toLowerCase(Locale.ENGLISH);
        // Map the configured name to a branch code; unknown names keep the default code
        int commandCode = defaultCommandCode;
        // String-switch shape: the hashCode case only narrows the candidates and equals confirms
        // the match. A different name with a colliding hash therefore still leaves the code at -1.
        switch (commandName.hashCode()) {
            case -894935028:
                if (commandName.equals(decodeSite2(siteArgBs, siteArgBu ^ siteArgBx))) {
                    commandCode = siteArgBy;
                }
                break;
            case 104382626:
                if (commandName.equals(decodeSite3(siteArgBz, siteArgCa ^ siteArgCb))) {
                    commandCode = siteArgCd;
                }
                break;
            default:
                break;
        }
        // Trace: a name equal to the first decoded value gives siteArgBy = 0 and a SQLite file. A
        // name equal to the second gives siteArgCd = 1 and a MySQL connection. Anything else gives
        // -1 and the exception.
        switch (commandCode) {
            case 0: {
                // The file name is decoded, not read from config, so the SQLite file always has a
                // fixed name inside getSourceFolder().
                File file = new File(getSourceFolder(), decodeSite4(siteArgCf, siteArgCh));
                database = new SqliteDatabase(file);
                break;
            }
            case 1: {
                // Four settings, each read with its own decoded key and its own decoded second
                // argument.
                String sqliteFileName = config.getString(decodeSite5(siteArgCj, siteArgCk), decodeSite6(siteArgCm, siteArgCn ^ siteArgCo));
                String sqliteTable = config.getString(decodeSite7(siteArgCp, siteArgCq ^ siteArgCs), decodeSite8(siteArgCu, siteArgCw));
                String messagesSection = config.getString(decodeSite9(siteArgCx, siteArgCy ^ siteArgDa), decodeSite10(siteArgDb, siteArgDd ^ siteArgDf));
                String messagesArraySection = config.getString(decodeSite11(siteArgDh, siteArgDi), decodeSite12(siteArgDj, siteArgDl ^ siteArgDm));
                // The constructor receives the first, fourth, second and third values read above,
                // in that order. Keep this mapping if the reads are rearranged.
                database = new MysqlDatabase(sqliteFileName, messagesArraySection, sqliteTable, messagesSection);
                break;
            }
            default:
                // The message is a decoded prefix followed by the name after lowercasing, so it
                // shows the lowercased form rather than the raw setting.
                throw new IllegalArgumentException(decodeSite13(siteArgDr, siteArgDs ^ siteArgDt) + commandName);
        }
        // Reached only from cases 0 and 1, and each of them assigns database just before.
        database.connect();
    }

    /**
     * Returns the string for (index, key) through call-site slot 0. On first use it builds a call
     * site from bootstrapHandle() and stores it, or stores the LinkageError if linking fails;
     * later calls reuse the stored cell. decodeSite1 to decodeSite20 repeat this pattern exactly
     * on slots 2 to 21, because slot 1 belongs to bootstrapHandle.
     */
    private static String decodeSite0(int index, long key) {
        // The null check takes no lock. Two threads may both build a site here, but keep publishes
        // only the first via compareAndSet, and both then read that one.
        if (CallSiteCell.cells.get(0) == null) {
            try {
                CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                // The failure is cached. Every later call on this slot rethrows the same
                // LinkageError from get() instead of trying to link again.
                CallSiteCell.keep(0, null, failure);
            }
        }

        try {
            // invokeExact needs the static types to match siteType() exactly: int and long in, and
            // a String cast on the result. Changing the argument types or dropping the cast would
            // throw WrongMethodTypeException.
            String kind = (String) ((CallSite) CallSiteCell.cells.get(0).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            // pass rethrows the original throwable unchecked. Exceptions from the target,
            // including checked ones from decryption, therefore reach the caller unwrapped.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Looks up, once, a static method of this class with the bootstrap shape and caches the handle
     * in slot 1. A ReflectiveOperationException is converted into a LinkageError by
     * CallSiteCell.failure and cached like any other link failure.
     */
    private static MethodHandle bootstrapHandle() {
        if (CallSiteCell.cells.get(1) == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(SqlAccountDatabase.class, "", bootstrapType());
                CallSiteCell.keep(1, handle, null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                CallSiteCell.keep(1, null, CallSiteCell.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                CallSiteCell.keep(1, null, linkageError);
            }
        }

        return (MethodHandle) CallSiteCell.cells.get(1).get();
    }

    /**
     * Bootstrap signature: (MethodHandles.Lookup, String, MethodType) returning Object, the same
     * shape as bindCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site signature: (int, long) returning String, which is also the shape of method a.
     * site() checks each produced target against this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2. prepare uses it for the second argument of the backend-name read.
     */
    private static String decodeSite1(int index, long key) {
        if (CallSiteCell.cells.get(2) == null) {
            try {
                CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(2, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(2).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 3. Its result is compared with the configured name to select code 0.
     */
    private static String decodeSite2(int index, long key) {
        if (CallSiteCell.cells.get(3) == null) {
            try {
                CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(3, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(3).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 4. Its result is compared with the configured name to select code 1.
     */
    private static String decodeSite3(int index, long key) {
        if (CallSiteCell.cells.get(4) == null) {
            try {
                CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(4, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(4).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 5: the fixed SQLite file name.
     */
    private static String decodeSite4(int index, long key) {
        if (CallSiteCell.cells.get(5) == null) {
            try {
                CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(5, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(5).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite5(int index, long key) {
        if (CallSiteCell.cells.get(6) == null) {
            try {
                CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(6, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(6).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite6(int index, long key) {
        if (CallSiteCell.cells.get(7) == null) {
            try {
                CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(7, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(7).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite7(int index, long key) {
        if (CallSiteCell.cells.get(8) == null) {
            try {
                CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(8, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(8).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite8(int index, long key) {
        if (CallSiteCell.cells.get(9) == null) {
            try {
                CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(9, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(9).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite9(int index, long key) {
        if (CallSiteCell.cells.get(10) == null) {
            try {
                CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(10, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(10).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite10(int index, long key) {
        if (CallSiteCell.cells.get(11) == null) {
            try {
                CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(11, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(11).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite11(int index, long key) {
        if (CallSiteCell.cells.get(12) == null) {
            try {
                CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(12, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(12).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite12(int index, long key) {
        if (CallSiteCell.cells.get(13) == null) {
            try {
                CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(13, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(13).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 14: the prefix of the unknown-backend message.
     */
    private static String decodeSite13(int index, long key) {
        if (CallSiteCell.cells.get(14) == null) {
            try {
                CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(14, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(14).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slots 15 to 18 (decodeSite14 to decodeSite17) give the four column names that processRow
     * reads.
     */
    private static String decodeSite14(int index, long key) {
        if (CallSiteCell.cells.get(15) == null) {
            try {
                CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(15, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(15).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite15(int index, long key) {
        if (CallSiteCell.cells.get(16) == null) {
            try {
                CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(16, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(16).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite16(int index, long key) {
        if (CallSiteCell.cells.get(17) == null) {
            try {
                CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(17, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(17).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite17(int index, long key) {
        if (CallSiteCell.cells.get(18) == null) {
            try {
                CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(18, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(18).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slot 19: the constant that processRow puts in front of each password value.
     */
    private static String decodeSite18(int index, long key) {
        if (CallSiteCell.cells.get(19) == null) {
            try {
                CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(19, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(19).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Slots 20 and 21 (decodeSite19 and decodeSite20) give the two strings passed to the
     * DatabaseQuery constructor.
     */
    private static String decodeSite19(int index, long key) {
        if (CallSiteCell.cells.get(20) == null) {
            try {
                CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(20, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(20).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decodeSite20(int index, long key) {
        if (CallSiteCell.cells.get(21) == null) {
            try {
                CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError failure) {
                CallSiteCell.keep(21, null, failure);
            }
        }

        try {
            String kind = (String) ((CallSite) CallSiteCell.cells.get(21).get()).getTarget().invokeExact(index, key);
            return kind;
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Resolves a static method of this class using a name and a descriptor both built at run time.
     * It adapts the handle to the requested methodType with asType and returns it inside a
     * MutableCallSite. Any exception is wrapped in a RuntimeException whose message includes
     * methodName and methodType.
     */
    private static Object bindCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MethodHandle handle = lookup.findStatic(SqlAccountDatabase.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 89, 67), SqlAccountDatabase.class.getClassLoader()));
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69) + methodName + StringDecoder7.C("", (byte) 89, 67) + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with 1L and then with 0x4abb2f01b48425afL, and its eight
        // bytes, most significant first, become the DES key. The cipher decrypts with an all-zero
        // 8-byte IV, and the Base64 entry at index is decoded and read as UTF-8. index must lie in
        // 0..20, or the array access throws.
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        byte[] encodedKey;
        long encryptionKeyLong2 = key ^ 1L ^ 0x4abb2f01b48425afL;
        // The cache check is unsynchronized. Concurrent first calls may each decrypt and write the
        // slot, and the last write stays.
        if (SqlAccountDatabase.decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException, without the original exception attached as cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 126, 67));
            }
            encodedKey = new byte[8];
            // Byte 0 holds bits 63..56. Byte i is taken by shifting left 8*i and then unsigned
            // right 56; for example, i = 1 yields bits 55..48. The array is therefore the
            // big-endian form of the long.
            encodedKey[0] = (byte) (encryptionKeyLong2 >>> 56);
            for (int i = 1; i < 8; i++) encodedKey[i] = (byte) ((encryptionKeyLong2 << i * 8) >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            // Only a successful result is cached. A Base64, padding or block-size failure throws
            // before the slot is written, so the next call tries again.
            SqlAccountDatabase.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlAccountDatabase.encryptedStrings5[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountDatabase.decryptedCache[index];
    }

    /**
     * Runs from the static block after both arrays exist. It derives a DES key from
     * encryptionKeyLong the same way method a does, initializes a decrypt cipher, then fills
     * encryptedStrings5 with values obtained from StringDecoder7.
     */
    private static void initEncryptedStrings() {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        byte[] encodedKey;
        SqlAccountDatabase.encryptionKeyLong = -539033234974229844L;
        long encryptionKeyLong2 = SqlAccountDatabase.encryptionKeyLong ^ 0x4abb2f01b48425afL;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            encodedKey = new byte[8];
            encodedKey[0] = (byte) (encryptionKeyLong2 >>> 56);
            for (int i = 1; i < 8; i++) encodedKey[i] = (byte) ((encryptionKeyLong2 << i * 8) >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(encodedKey)), new IvParameterSpec(new byte[8]));
            // With the count at 1, the loop body runs once with i = 0, which writes indexes 0
            // through 20, every slot of the 21-entry array.
            int encryptedCount = 1;
            for (int i = 0; i < encryptedCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings5[0] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[1] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings5[2] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings5[3] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings5[4] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[5] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[6] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[7] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[8] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[9] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[10] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[11] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings5[12] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[13] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[14] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings5[15] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings5[16] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[17] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings5[18] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[19] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[20] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 1:
                        encryptedStrings5[0] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings5[1] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings5[2] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[3] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[4] = StringDecoder7.F("", (byte) 51, 70);
                        encryptedStrings5[5] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[6] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings5[7] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings5[8] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings5[9] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[10] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[11] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings5[12] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings5[13] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings5[14] = StringDecoder7.A("", (byte) 51, 65);
                        encryptedStrings5[15] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings5[16] = StringDecoder7.E("", (byte) 51, 69);
                        encryptedStrings5[17] = StringDecoder7.D("", (byte) 51, 68);
                        encryptedStrings5[18] = StringDecoder7.B("", (byte) 51, 66);
                        encryptedStrings5[19] = StringDecoder7.C("", (byte) 51, 67);
                        encryptedStrings5[20] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    case 2:
                        encryptedStrings5[0] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    case 4:
                        encryptedStrings5[0] = StringDecoder7.A("", (byte) 51, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow is a generic throw that the compiler treats as unchecked, so checked
            // exceptions can leave the static initializer. A throwable that is not an Error
            // surfaces as ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw rethrow(throwable);
        }
    }

    /**
     * Maps one row to an account. It reads four columns by decoded names, parses the fourth
     * through UuidCodec, prefixes a decoded constant to the password column and passes the result
     * to importAccount with null as the last argument.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // siteArgDx is Integer.reverse(-1) = -1, so the AND keeps siteArgDu as is. siteArgDu is
        // Integer.reverse(2^27) = 2^4 = 16.
        String username = resultSet.getString(decodeSite14(siteArgDu & siteArgDx, siteArgDy));
        String encryptedPassword = resultSet.getString(decodeSite15(siteArgEa, siteArgEb));
        String ip = resultSet.getString(decodeSite16(siteArgEd, siteArgEf));
        // siteArgEh is a rotation of -1 and so is also -1; the AND again leaves siteArgEg
        // unchanged.
        UUID uuid = UuidCodec.parseUuid(resultSet.getString(decodeSite17(siteArgEg & siteArgEh, siteArgEi)));
        String encoded = decodeSite18(siteArgEk, siteArgEl);
        // If the password column is null, Java concatenation produces the prefix followed by the
        // text null, not a null argument.
        importAccount(username, encoded + encryptedPassword, ip, uuid, null);
    }

    /**
     * Generic unchecked throw: T is inferred as RuntimeException at the call, so checked
     * throwables pass without a throws clause. The RuntimeException return type lets callers write
     * throw rethrow(t); the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * An immutable pair of a value and a LinkageError, one per slot of the shared cells array. A
     * slot is set at most once, so the first result or failure recorded for a site is final.
     */
    private static final class CallSiteCell {
        final Object value;

        final LinkageError failure;

        /**
         * 22 slots: index 1 holds the bootstrap handle, and indexes 0 and 2 to 21 serve the 21
         * decodeSite methods.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(22);

        CallSiteCell(Object value, LinkageError failure) {
            this.value = value;
            this.failure = failure;
        }

        /**
         * compareAndSet from null means the first writer wins. The return value is whatever the
         * slot holds afterwards, which may be another thread's cell.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError failure) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, failure));
            return cells.get(slot);
        }

        /**
         * Throws the cached failure if one is stored; otherwise returns the value.
         */
        Object get() {
            if (this.failure != null)
                throw this.failure;
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type), then checks that the result is a
         * CallSite whose target type equals the MethodType at argument index 2. Errors pass
         * through unchanged. Any other throwable, including the ClassCastException and
         * WrongMethodTypeException raised here, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arrayOfObject) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arrayOfObject);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite)callSite).getTarget().type().equals(arrayOfObject[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. It treats
         * argument 2 as a Class and passes the bootstrap result through MethodHandles.identity for
         * that class, which converts it to the carrier type. A mismatch throws ClassCastException,
         * which ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arrayOfObject) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Class<?> carrier = (Class<?>)arrayOfObject[2];
                return MethodHandles.identity(carrier).invoke(bootstrap.invokeWithArguments(arrayOfObject));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the reflective exception already wraps a LinkageError, that error is returned as is.
         * Otherwise the exception type is mapped, with later checks overriding the
         * IncompatibleClassChangeError default; for example, NoSuchMethodException becomes
         * NoSuchMethodError with the same message. The cause is the original exception's cause, or
         * the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError)exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow. It never returns, and its return type
         * exists so the decodeSite methods can write throw CallSiteCell.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

}
