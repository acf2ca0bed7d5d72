/*
 * Wraps a PluginContext's configuration and database behind three operations: reading a boolean
 * setting, querying a single long value through SQL, and writing a boolean setting that is saved
 * at once. Each config key, query fragment and log message is produced at runtime by a
 * linkedString call that takes an int and a long built from the static fields. The linkedString
 * helpers shown here each bind a CallSite on first use through a handle to the static method c.
 * They cache the site, or the linkage error, in LinkageCell.cells under an index of their own,
 * then invoke it with exactly (int, long) returning String. The constructor logs first and then
 * builds the ConnectionProvider that fetchLong queries, while hasRecord and runUpdate touch only
 * the PluginContext config.
 */
package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.sql.ResultSet;

/**
 * Apart from the two final references set in the constructor, all state is static and shared by
 * every instance, so changing a static field affects every object of this class.
 */
public class StringTable5 {

    /**
     * Long key parts that call sites combine in pairs with XOR: the constructor passes keySeed ^
     * keyMask, and fetchLong passes keyLowA ^ keyLowB and keyHighA ^ keyHighB as the long argument
     * of its lookups.
     */
    private static long keySeed;
    private static long keyMask;
    private static long keyHighA;
    private static long keyHighB;
    private static long keyLowA;
    private static long keyLowB;
    private static long keyTail;
    private static long keyTailB;
    private static long rowMaskA;
    private static int count;
    /**
     * Int masks that call sites combine with AND before use, for example keyMaskB & count for
     * runUpdate's key and columnMaskB & columnMaskA for fetchLong's error message.
     */
    private static int keyMaskB;
    private static int columnMaskA;
    private static int columnMaskB;
    private static int offsetA;
    private static int offsetB;
    /**
     * JDBC numbers columns from 1, so this reads the first column of the returned row.
     */
    private static int columnIndex = 1;
    private static int updateFlag;
    /**
     * Used only as the length of Object arrays passed to logging and query calls, so those arrays
     * hold nulls; a negative value makes array creation throw NegativeArraySizeException.
     */
    private static int arrayLength;
    private static int keyLength;
    private static int paramCountA;
    private static int paramCountB;
    private static int paramCountC;
    private static String[] stringTable;
    private static String[] stringPool;

    /**
     * Int flags read as booleans through != 0, so any non-zero value counts as true: strictFlag
     * goes to the provider, lenientFlag is hasRecord's default and updateFlag is the value
     * runUpdate writes.
     */
    private static int strictFlag;
    private static int lenientFlag;
    /**
     * Built once in the constructor from the same PluginContext, and used only by fetchLong to run
     * queries.
     */
    private final ConnectionProvider cipherHolder;
    /**
     * Shifting zero in either direction yields zero, so this starts as 0 whatever the shift counts
     * are.
     */
    private static int initOffset = 0 >>> -5 << -2;
    private final PluginContext database;

    /**
     * database is assigned first and the log call runs before the provider is built, so the
     * message is written even if createConnectionProvider then throws. The key is handed to the
     * provider and not stored here.
     */
    public StringTable5(PluginContext database, ConfigKey key) {
        this.database = database;
        Logger2.info(linkedString96(initOffset, keySeed ^ keyMask), new Object[arrayLength]);
        this.cipherHolder = createConnectionProvider(database, key, strictFlag != 0);
    }

    public boolean hasRecord() {
        // Reads the config boolean under the resolved key, passing lenientFlag != 0 as the default
        // argument of getBoolean.
        return database.getConfig().getValues().getBoolean(linkedString95(keyLength, keyTail), lenientFlag != 0);
    }

    public long fetchLong() {
        // The clause key is spliced into the SQL text between two resolved fragments and is also
        // appended to the error message, so a failure log names the clause that was used.
        String clauseKey = PluginSettings.QUERY_CLAUSE.get(new Object[paramCountA]);
        // try-with-resources closes the QueryResult on every path, including the early return from
        // inside the block.
        try (QueryResult res = cipherHolder.query(linkedString97(offsetA, keyLowA ^ keyLowB) + clauseKey + linkedString98(offsetB, keyHighA ^ keyHighB), new Object[paramCountB])) {
            ResultSet set = res.resultSet();
            // Only the first row is read; any further rows are ignored.
            if (set.next()) {
                return set.getLong(columnIndex);
            }
        } catch (Exception ex) {
            // The catch covers any exception from the query, from getLong or from closing the
            // result, then logs it and swallows it, so callers get 0 instead of an error.
            Logger2.error(linkedString99(columnMaskB & columnMaskA, rowMaskA) + clauseKey, ex, new Object[paramCountC]);
        }
        // Reached when the result has no rows or an exception was caught, so a return of 0 cannot
        // be told apart from a stored 0.
        return 0L;
    }

    public void runUpdate() {
        // Writes updateFlag != 0 under the resolved key, then saves through the object that set
        // returns, so the change is persisted within this one call.
        database.getConfig().getValues().set(linkedString100(keyMaskB & count, keyTailB), updateFlag != 0).save();
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be thrown without being
     * declared. The method never returns normally; its RuntimeException return type lets a caller
     * write it as a throw expression.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Lazily binds the call site for this constant once, then invokes it.
    private static String linkedString0(int mix, long salt) {
        // Cell 0 belongs to this helper and linkHandle takes cell 1, so every later helper sits
        // one index above its number: linkedString1 uses cell 2 and linkedString30 uses cell 31.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The site is bound with the handle from linkHandle, which is cached on its own,
                // and with the (int, long) to String type from stringSiteType.
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
                cell = LinkageCell.keep(0, site, null);
            } catch (LinkageError ex) {
                // A linkage failure is recorded in the cell rather than thrown from this block.
                cell = LinkageCell.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call to match the site type exactly, so the (String) cast and
            // the int and long arguments must stay as written, or a WrongMethodTypeException is
            // raised.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            // Any Throwable goes through LinkageCell.pass and its result is thrown, which is why
            // this method declares no exceptions.
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Resolves a handle to this class's static method c with the lookupType signature and caches
     * it in cell 1; every linkedString helper shown passes this handle when it binds its site.
     */
    private static MethodHandle linkHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle found = MethodHandles.lookup().findStatic(StringTable5.class, "c", lookupType());
                cell = LinkageCell.keep(1, found, null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures, such as c not being found, are wrapped by
                // LinkageCell.failure before they are cached, while linkage errors are cached as
                // they are.
                cell = LinkageCell.keep(1, null, LinkageCell.failure(ex));
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(1, null, ex);
            }
        }
        // The cast relies on cell 1 holding a MethodHandle, and only this method stores into cell
        // 1.
        return (MethodHandle) cell.get();
    }

    /**
     * Has the (Lookup, String name, MethodType) shape of an invokedynamic bootstrap but returns
     * Object; c must declare exactly these parameter and return types, or findStatic fails.
     */
    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Must match every invokeExact call below, each of which passes an int and a long and casts
     * the result to String.
     */
    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Follows the same steps as linkedString0 with the same name argument, but caches in cell 2,
     * so it binds a call site of its own.
     */
    private static String linkedString1(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
                cell = LinkageCell.keep(2, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 3; linkedString8, 15 and 22 pass the same name argument, yet each one binds and caches
     * its own site.
     */
    private static String linkedString2(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
                cell = LinkageCell.keep(3, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 4; linkedString9, 16 and 23 pass the same name argument.
     */
    private static String linkedString3(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType());
                cell = LinkageCell.keep(4, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 5; linkedString10, 17 and 24 pass the same name argument.
     */
    private static String linkedString4(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType());
                cell = LinkageCell.keep(5, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 6; linkedString18 and 25 pass the same name argument.
     */
    private static String linkedString5(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType());
                cell = LinkageCell.keep(6, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 7; linkedString19 and 26 pass the same name argument.
     */
    private static String linkedString6(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType());
                cell = LinkageCell.keep(7, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(7, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 8; it passes the same name argument as linkedString0, which shows that equal names do
     * not share a cache entry.
     */
    private static String linkedString7(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
                cell = LinkageCell.keep(8, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(8, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 9; it repeats linkedString2's name argument.
     */
    private static String linkedString8(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
                cell = LinkageCell.keep(9, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(9, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 10; it repeats linkedString3's name argument.
     */
    private static String linkedString9(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType());
                cell = LinkageCell.keep(10, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(10, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 11; it repeats linkedString4's name argument.
     */
    private static String linkedString10(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType());
                cell = LinkageCell.keep(11, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(11, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 12; linkedString20 and 27 pass the same name argument.
     */
    private static String linkedString11(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType());
                cell = LinkageCell.keep(12, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(12, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 13; linkedString28 passes the same name argument.
     */
    private static String linkedString12(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(13);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType());
                cell = LinkageCell.keep(13, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(13, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 14; this helper and linkedString14 pass the same name argument but cache in cells 14
     * and 15.
     */
    private static String linkedString13(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(14);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
                cell = LinkageCell.keep(14, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(14, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 15; this is the fifth helper with linkedString0's name argument.
     */
    private static String linkedString14(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(15);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
                cell = LinkageCell.keep(15, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(15, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 16; it shares its name argument with linkedString2, 8 and 22.
     */
    private static String linkedString15(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(16);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
                cell = LinkageCell.keep(16, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(16, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 17; it shares its name argument with linkedString3, 9 and 23.
     */
    private static String linkedString16(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(17);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType());
                cell = LinkageCell.keep(17, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(17, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 18; it shares its name argument with linkedString4, 10 and 24.
     */
    private static String linkedString17(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(18);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType());
                cell = LinkageCell.keep(18, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(18, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 19; it shares its name argument with linkedString5 and 25.
     */
    private static String linkedString18(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(19);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType());
                cell = LinkageCell.keep(19, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(19, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 20; it shares its name argument with linkedString6 and 26.
     */
    private static String linkedString19(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(20);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType());
                cell = LinkageCell.keep(20, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(20, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 21; it shares its name argument with linkedString11 and 27.
     */
    private static String linkedString20(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(21);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType());
                cell = LinkageCell.keep(21, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(21, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 22; this is the last of the six helpers with linkedString0's name argument.
     */
    private static String linkedString21(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(22);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType());
                cell = LinkageCell.keep(22, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(22, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 23; this is the last of the four helpers with linkedString2's name argument.
     */
    private static String linkedString22(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(23);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType());
                cell = LinkageCell.keep(23, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(23, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 24; this is the last of the four helpers with linkedString3's name argument.
     */
    private static String linkedString23(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(24);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType());
                cell = LinkageCell.keep(24, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(24, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 25; this is the last of the four helpers with linkedString4's name argument.
     */
    private static String linkedString24(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(25);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType());
                cell = LinkageCell.keep(25, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(25, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 26; this is the last of the three helpers with linkedString5's name argument.
     */
    private static String linkedString25(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(26);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType());
                cell = LinkageCell.keep(26, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(26, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 27; this is the last of the three helpers with linkedString6's name argument.
     */
    private static String linkedString26(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(27);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType());
                cell = LinkageCell.keep(27, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(27, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 28; this is the last of the three helpers with linkedString11's name argument.
     */
    private static String linkedString27(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(28);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType());
                cell = LinkageCell.keep(28, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(28, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 29; it pairs with linkedString12 on the same name argument.
     */
    private static String linkedString28(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(29);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType());
                cell = LinkageCell.keep(29, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(29, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 30; no other helper uses its name argument.
     */
    private static String linkedString29(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(30);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType());
                cell = LinkageCell.keep(30, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(30, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

    /**
     * Cell 31 is the highest index any helper here uses, and no other helper uses its name
     * argument.
     */
    private static String linkedString30(int mix, long salt) {
        LinkageCell cell = LinkageCell.cells.get(31);
        if (cell == null) {
            try {
                CallSite site = LinkageCell.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType());
                cell = LinkageCell.keep(31, site, null);
            } catch (LinkageError ex) {
                cell = LinkageCell.keep(31, null, ex);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(mix, salt);
        } catch (Throwable ex) {
            throw LinkageCell.pass(ex);
        }
    }

}
