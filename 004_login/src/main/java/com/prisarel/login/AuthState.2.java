/*
 * Resolves login settings at startup and writes normalized values back through writeSetting.
 * initialize picks the account tier from ACCOUNT_TIER and compiles the allowed-password pattern;
 * loadDatabaseType picks the database type and, when a connector is present, sets column settings
 * based on which columns exist. Each rejected name is logged with ErrorLogger.warn and replaced by
 * the setting's default. The decodeText methods each cache a linked call site in a numbered
 * CallSiteLinker cell, link it through bootstrapHandle and the bootstrap method c, and call it
 * with an (int, long) pair to get a String. All state is static and shared across calls.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import lombok.Getter;

/**
 * Has only static members, so every method reads and writes one class-wide state, and later calls
 * overwrite earlier results.
 */
public class AuthState {

    private static long keyMask1;
    private static String[] stringPool;
    private static long hashKey;
    private static long countCache;
    private static long bsKey;
    private static long hashHigh;
    private static int codeB;
    private static int codePage;
    private static int hitBase;
    private static int ctIndex;
    private static PluginCore core;
    private static long baseX;
    private static long gateOffset;
    private static int chunkHint;
    private static int brSlot;
    private static int budgetUnits;
    private static int hashJump;
    private static int hostOffset;
    private static long gateSalt;
    private static int modeCount;
    private static long gatePad;
    private static long lowKey;
    private static long btKey;
    private static long cursorUpper;
    private static int gateZone;
    private static long gateX;
    private static long cursorVal;
    private static long clOffset;
    private static int bitVector;
    private static int cwFlag;
    private static int gridRow;
    private static int gridWidth;
    private static long cursorRange;
    private static int countNew;
    private static int bmKey;
    private static int maxNames;
    private static long boOffset;
    private static int gaugeMax;
    private static int cacheQuota;
    private static int bpSlot;
    private static long gaugeValue;
    private static int hashMask;
    @Getter
    private static LoginPhase storageMode;
    private static long cacheKey;
    private static int cjIndex;
    private static long entryKey;
    private static Pattern pattern;
    private static DatabaseType2 configHolder;
    private static long cgSeed;
    private static long bkKey;
    private static int hintN;
    private static int ciCount;
    private static long ckOffset;
    private static long bwWord;
    private static int bjBase;
    private static int maxRecords;
    private static int czCount;
    private static int haMask;
    private static int gnIndex;
    private static long heOffset;
    private static int hdRow;
    private static long bnNum;
    private static int gtTier;
    private static int gqSlot;
    private static long gyTotal;
    private static long cyValue;
    private static long hiShift;
    private static long countTotal;
    private static int jumpIndex;
    private static long blKey;
    private static int cmMask;
    private static int hgRow;
    private static long cfDelta;
    private static int hpCount;
    private static long nextKey;
    private static long bqKey;
    private static int byFlag;
    private static long outerKey;
    private static long hlBase;
    private static long hitCode;
    private static int cxMask;
    @Getter
    private static String snapshotEncoded;
    private static long hfDelta;
    private static long coValue;
    private static AccountTier sessionState;
    private static int biCount;
    private static long gaugeUnit;
    private static long cursorUnit;
    private static int ceFlag;

    private static void initialize(AuthContext context) {
        // The argument array's length comes from a static int field, and all of its elements are
        // null. Locale.ENGLISH on the next line keeps upper-casing independent of the default
        // locale.
        String storageModeName = PasswordPolicy.ACCOUNT_TIER.getString(new Object[gaugeMax]);
        storageModeName = storageModeName.toUpperCase(Locale.ENGLISH);

        try {
            // An unknown name makes this call throw, and the handler below then applies the
            // default.
            sessionState = AccountTier.fromName(storageModeName);
            if (!sessionState.isAvailable()) {
                // Messenger2.keyMaskN() chooses between two message variants. Each variant places
                // the configured name between two decoded fragments.
                String errorMsg = Messenger2.keyMaskN() ?
                        decodeText87(gnIndex, gateOffset ^ gatePad) + storageModeName + decodeText88(gqSlot & gridRow, gateSalt) :
                        decodeText89(gtTier, gaugeUnit ^ gaugeValue) + storageModeName + decodeText90(gridWidth, gateX ^ gyTotal);
                ErrorLogger.warn(errorMsg, new Object[gateZone]);
                // If this lookup of the default throws, the handler below catches it and tries the
                // same default again.
                sessionState = AccountTier.valueOf((String) PasswordPolicy.ACCOUNT_TIER.getDefault());
            }
        } catch (Exception ex) {
            String errorMsg = Messenger2.keyMaskN() ?
                    decodeText91(haMask & hitBase, hitCode) + storageModeName + decodeText92(hdRow, heOffset ^ hfDelta) :
                    decodeText93(hgRow, hashHigh ^ hiShift) + storageModeName + decodeText94(hashJump, hashKey ^ hlBase);
            ErrorLogger.warn(errorMsg, new Object[hashMask]);
            // A failure here is not caught, so it propagates out of initialize.
            sessionState = AccountTier.valueOf((String) PasswordPolicy.ACCOUNT_TIER.getDefault());
        }

        // These three checks run only after sessionState has been assigned, whichever branch
        // assigned it.
        validateTiming(context);
        checkTimeout(context);
        verifyLimits(context);

        // Raises the minimum to at least hintN: with a configured 4 and hintN 8, the stored value
        // becomes 8.
        writeSetting(PasswordPolicy.MIN_LENGTH, Math.max(PasswordPolicy.MIN_LENGTH.getInt(), hintN));
        // Caps the maximum at hostOffset: with a configured 200 and hostOffset 100, the stored
        // value becomes 100.
        writeSetting(PasswordPolicy.MAX_LENGTH, Math.min(PasswordPolicy.MAX_LENGTH.getInt(), hostOffset));
        try {
            // An invalid configured regex falls back to the default pattern. If the default also
            // fails to compile, PatternSyntaxException leaves initialize.
            pattern = Pattern.compile(PasswordPolicy.ALLOWED_PATTERN.getString(new Object[hpCount]));
        } catch (PatternSyntaxException pse) {
            pattern = Pattern.compile((String) PasswordPolicy.ALLOWED_PATTERN.getDefault());
        }
    }

    private static void loadDatabaseType(AuthContext context) {
        String database = PasswordPolicy.DATABASE_TYPE.getString(new Object[biCount]);
        database = database.toUpperCase(Locale.ENGLISH);

        try {
            // Catches Throwable, so any failure of valueOf leads to the default type.
            configHolder = DatabaseType2.valueOf(database);
        } catch (Throwable ex) {
            String error = Messenger2.keyMaskN() ?
                    decodeText95(bjBase, bkKey ^ blKey) + database + decodeText96(bmKey, bnNum ^ boOffset) :
                    decodeText97(bpSlot, bqKey) + database + decodeText98(brSlot, bsKey ^ btKey);
            ErrorLogger.warn(error, new Object[budgetUnits]);
            configHolder = DatabaseType2.valueOf((String) PasswordPolicy.DATABASE_TYPE.getDefault());
        }

        // A name that parses but is not one of these three constants is also replaced by the
        // default.
        if (configHolder != DatabaseType2.EMBEDDED && configHolder != DatabaseType2.REMOTE && configHolder != DatabaseType2.CLUSTERED) {
            String error = Messenger2.keyMaskN() ?
                    decodeText99(bitVector, bwWord ^ baseX) + database + decodeText100(byFlag, keyMask1 ^ cacheKey) :
                    decodeText101(codeB, countCache ^ countTotal) + database + decodeText102(ceFlag, cfDelta ^ cgSeed);
            ErrorLogger.warn(error, new Object[chunkHint]);
            configHolder = DatabaseType2.valueOf((String) PasswordPolicy.DATABASE_TYPE.getDefault());
        }

        // With a null connector, both column checks are skipped and the column settings keep their
        // current values.
        DatabaseConnector databaseConnector = context.getDatabaseConnector();
        try {
            if (databaseConnector != null) {
                // The primary column setting changes only when a column with the decoded name
                // exists in the configured table.
                if (FeatureFlags.columnExists(databaseConnector.getDatabase(), PasswordPolicy.TABLE_NAME.getString(new Object[ciCount]), decodeText103(cjIndex, ckOffset ^ clOffset))) {
                    writeSetting(PasswordPolicy.PRIMARY_COLUMN, decodeText104(cmMask & countNew, coValue));
                }
                if (FeatureFlags.columnExists(databaseConnector.getDatabase(), PasswordPolicy.TABLE_NAME.getString(new Object[codePage]), decodeText105(cacheQuota, cursorRange ^ cursorUnit))) {
                    writeSetting(PasswordPolicy.SECONDARY_COLUMN, decodeText106(ctIndex, cursorUpper ^ cursorVal));
                }
            }
        } catch (SQLException ex) {
            // An SQLException in the first check also skips the second check, because both share
            // this handler.
            ErrorLogger.warnWithCause(decodeText107(cwFlag & cxMask, cyValue), ex, new Object[czCount]);
        }
    }

    private static void normalizeLists() {
        // Replaces the list with a new lowercased copy. The no-argument toLowerCase uses the
        // default locale, and a null element would throw.
        writeSetting(PasswordPolicy.NAME_LIST, PasswordPolicy.NAME_LIST.getList(new Object[maxNames]).stream().map(String::toLowerCase).collect(Collectors.toList()));
        // Passes each message through ColorTranslator.transformAll and stores the result as a new
        // list.
        writeSetting(PasswordPolicy.MESSAGE_LIST, PasswordPolicy.MESSAGE_LIST.getList(new Object[maxRecords]).stream().map(ColorTranslator::transformAll).collect(Collectors.toList()));
    }

    /**
     * Stores a value by passing the policy and its key to StringDecryptor2.write.
     */
    public static void writeSetting(PasswordPolicy policy, Object value) {
        StringDecryptor2.write(policy, policy.getKey(), value);
    }

    // Bootstrap method for the lazily linked string call sites.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Finds a static method of this class by a name built from a byte array and a type parsed
        // from a descriptor. The MutableCallSite then adapts that method to the requested type
        // with asType.
        CallSite callSite;
        try {
            callSite = new MutableCallSite(caller.findStatic(AuthState.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u044f\u0471\u0473\u0453\u0477\u0496\u048e\u04a4\u0490\u045f\u049d\u0493\u04a1\u049b\u0464\u0489\u04ab\u04aa\u04a2\u04a8\u04a2\u0477", (byte) 38, 68), AuthState.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Wraps any lookup or adaptation failure in a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.D("\u048a\u0497\u0496\u0459\u0499\u0495\u0490\u0499\u04a4\u0493\u0460\u049e\u04a2\u049b\u049e\u04a4\u0466\u07ea\u07f9\u07cd\u07f6\u0804\u07e6\u07fb\u0804\u07f5\u0806\u07f7\u0805\u047e", (byte) 38, 68)+ name + StringDecoder7.A("\u0105", (byte) 38, 65) + type.toString(), e);
        }
        // Returns the call site as Object to match the return type declared in bootstrapType.
        return callSite;
    }

    /**
     * Outside debug mode this closes the primary handler and then the secondary one. The secure
     * data store is closed in both modes when it is present.
     */
    private static void release(AuthContext context, boolean isDebug) {
        if (!isDebug) {
            context.getPrimaryHandler().close(context);
            context.getSecondaryHandler().close(context);
        }

        SecureDataStore store = context.getSecureDataStore();
        if (store != null) {
            store.close(context);
        }
    }

    /**
     * Because T is erased, the cast is unchecked and a checked Throwable leaves without being
     * declared. The RuntimeException return type lets a caller write throw rethrow(t), though the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // noinspection unchecked
        throw (T) t;
    }

    /**
     * Cell 0 caches this site, and cell 1 holds the bootstrap handle, so a new decodeText method
     * needs a cell index not yet in use.
     */
    private static String decodeText0(int slot, long encodedValue) {
        CallSiteLinker cell = CallSiteLinker.cells.get(0);
        if (cell == null) {
            try {
                // Links the site once, using the bootstrap handle, this class's lookup, its own
                // site name and the (int, long) -> String type.
                cell = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                // On a LinkageError the cell records the error in place of a site.
                cell = CallSiteLinker.keep(0, null, error);
            }
        }

        String result;
        try {
            // invokeExact needs the exact (int, long) -> String shape from decodeType. Changing
            // the argument types or the cast would cause a WrongMethodTypeException.
            result = (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, encodedValue);
        } catch (Throwable t) {
            // Any throwable from the call goes through CallSiteLinker.pass, and its result is
            // thrown.
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Caches the handle to c in cell 1, so the lookup runs only while that cell is empty.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cell = CallSiteLinker.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(AuthState.class, "c", bootstrapType());
                cell = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted by CallSiteLinker.failure before they are
                // stored, while a LinkageError is stored unchanged.
                cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * Must match c's parameters (Lookup, String, MethodType) and its Object return type, or the
     * findStatic lookup in bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The one shape every decodeText site is both linked with and invoked with.
     */
    private static MethodType decodeType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Works like decodeText0 but uses cell 2 and its own site name.
     */
    private static String decodeText1(int slot, long encodedValue) {
        CallSiteLinker cell = CallSiteLinker.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(2, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, encodedValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Works like decodeText0 but uses cell 3 and its own site name.
     */
    private static String decodeText2(int slot, long encodedValue) {
        CallSiteLinker cell = CallSiteLinker.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(3, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, encodedValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Works like decodeText0 but uses cell 4 and its own site name.
     */
    private static String decodeText3(int slot, long encodedValue) {
        CallSiteLinker cell = CallSiteLinker.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(4, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, encodedValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Works like decodeText0 but uses cell 5 and its own site name.
     */
    private static String decodeText4(int slot, long encodedValue) {
        CallSiteLinker cell = CallSiteLinker.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(5, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, encodedValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

    /**
     * Works like decodeText0 but uses cell 6 and its own site name.
     */
    private static String decodeText5(int slot, long encodedValue) {
        CallSiteLinker cell = CallSiteLinker.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                cell = CallSiteLinker.keep(6, null, error);
            }
        }

        String result;
        try {
            result = (String) ((CallSite) cell.get()).getTarget().invokeExact(slot, encodedValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
        return result;
    }

}
