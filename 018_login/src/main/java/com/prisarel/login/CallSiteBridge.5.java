package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Creates the database tables when they are missing.
 */
public class CallSiteBridge {
    // Key values passed to the string call sites.
    private static int intKey55;
    private static int intKey86;
    private static long longKey85;
    private static int auxIntKey;
    private static long longKey77;
    private static long longKey93;
    private static int intKey45;
    private static long longMask72;
    private static int intKey70;
    private static int intKey87;
    private static long longKey90;
    private static long longKey60;
    private static int formatArgs57;
    private static long longKey100;
    private static int intKey59;
    private static long longKey87;
    private static long longMask83;
    private static long longKey52;
    private static long longMask98;
    private static int formatArgs62;
    private static int intKey94;
    private static long longMask88;
    private static int intKey36;
    private static long longKey97;
    private static int intKey88;
    private static int intMask39;
    private static int readFlagDefault;
    private static int formatArgs84;
    private static int formatArgs88;
    private static int intKey63;
    private static int intMask76;
    private static int intKey35;
    private static int auxIntSeed;
    private static long longMask84;
    private static int intKey93;
    private static int intKey81;
    private static long longMask90;
    private static long longKey67;
    private static int intMask38;
    private static int intMask77;
    private static int intKey84;
    private static long longKey88;
    private static int intKey78;
    private static int intMask87;
    private static int intKey75;
    private static long longMask56;
    private static int intKey76;
    private static long longKey45;
    private static int intMask70;
    private static int formatArgs63;
    private static int intKey50;
    private static int intKey39;
    private static int intKey96;
    private static long longMask47;
    private static int intKey44;
    private static long longMask53;
    private static long longMask75;
    private static int intKey47;
    private static int intKey62;
    private static int intKey48;
    private static int intMask35;
    private static long longKey58;
    private static long longKey34;
    private static long longKey50;
    private static long longMask36;
    private static long longKey56;
    private static int formatArgs61;
    private static long longMask85;
    private static long longMask49;
    private static int intKey82;
    private static long longKey47;
    private static int intKey73;
    private static int intKey41;
    private static long longKey37;
    private static long longKey99;
    private static long longKey75;
    private static int intKey89;
    private static long longKey84;
    private static int intKey100;
    private static int intKey95;
    private static int formatArgs93;
    private static long longKey73;
    private static long longKey62;
    private static int formatArgs60;
    private static int intMask92;
    private static long longMask68;
    private static int intKey61;
    private static long auxLongKey;
    private static long longKey69;
    private static long longMask42;
    private static int intKey40;
    private static long longKey40;
    private static int intMask66;
    private static int extraTableCheckArgs;
    private static int intKey83;
    private static long longKey41;
    private static int intKey97;
    private static long longMask46;
    private static int intKey98;
    private static int intKey42;
    private static long longMask97;
    private static int intKey60;
    private static int intKey53;
    private static long longKey74;
    private static int intKey58;
    private static long longMask89;
    private static long longKey82;
    private static int intKey52;
    private static int intKey92;
    private static long longMask79;
    private static int intKey68;
    private static int intKey85;
    private static int intMask82;
    private static int intKey69;
    private static long longMask45;
    private static int intKey90;
    private static int formatArgs53;
    private static long longKey36;
    private static long longKey44;
    private static long longMask91;
    private static long longKey39;
    private static long longKey51;
    /**
     * Holds the persisted flag that persistFlag writes and readFlag reads.
     */
    private final DatabaseConnection config;
    private static int intKey77;
    private static long longKey98;
    private static int formatArgs34;
    private static int intMask51;
    private static long longKey48;
    private static long longKey83;
    private static int intKey46;
    private static long longKey96;
    private static int intKey65;
    private static int intKey67;
    private static long longMask62;
    private static int intKey99;
    private static long longKey57;
    private static long longMask94;
    private static long longMask54;
    private static long longKey66;
    private static int intMask44;
    private static int intKey38;
    private static long longKey61;
    private static int intKey37;
    private static int intKey79;
    private static int intKey57;
    private static int auxIntZero = Integer.reverse(0);
    private static long longMask58;
    private static long longKey54;
    private static int intKey54;
    private static long longKey86;
    private static int intKey74;
    private static long longMask86;
    private static long longKey55;
    private static long longKey43;
    private static long longKey94;
    private static int intKey91;
    private static int formatArgs91;
    private static int intMask64;
    private static int persistedFlagValue;
    private static int intMask61;
    private static int formatArgs94;
    private static int intKey49;
    private static long longKey71;
    private static int formatArgs64;
    private static int defaultUseAlt;
    private static long longKey95;
    private static int intKey80;
    private static long longKey81;
    private static long longKey89;
    private static long longKey79;
    private static int intKey71;
    private static long longMask37;
    private static long longMask78;
    private static long longKey92;
    private static long longKey91;
    private static long longKey63;
    private static long longKey65;
    private static long longKey49;
    private static long longKey53;
    private static int intKey51;
    private static long longMask60;
    /**
     * Supplies both the dialect and the connections for applySchema. Callers reach it through
     * getConnector.
     */
    private final SqlExecutor connector;
    private static int intKey64;
    private static long longKey59;
    private static long longKey46;
    private static long longKey78;
    private static long longMask67;
    private static long longKey42;
    private static long longKey68;
    private static int mainTableCheckArgs;
    private static long longKey38;
    private static int intMask71;
    private static long longKey80;
    private static int intKey43;
    private static int formatArgs66;
    private static int intMask69;
    private static long longKey70;
    private static long longMask93;
    private static long longKey72;
    private static long longMask48;
    private static long longMask34;
    private static int intKey72;
    private static long longKey64;
    private static int intKey56;
    private static int intKey34;
    private static long longKey76;
    private static int intKey66;
    private static long longKey35;

    public void applySchema(boolean useALt) {
        // The session type is read before a connection is opened. It picks the SQL variant, and an
        // unlisted type reaches the default branch.
        DatabaseType channel = connector.getSession();
        // The statement closes first, then the connection, on every exit path, including the
        // exception thrown from the default branch.
        try (Connection connection = connector.getConnection();
             Statement statement = connection.createStatement()) {
            // Both existence checks run before any DDL. Creating the main table below cannot
            // change the result for the extra table. A negative array size taken from the args
            // fields throws NegativeArraySizeException.
            final boolean existFirst = TableCheck.exists(connector, Settings.mainTable.format(new Object[mainTableCheckArgs]));
            final boolean existSecond = TableCheck.exists(connector, Settings.extraTable.format(new Object[extraTableCheckArgs]));
            switch (channel) {
                // H2 and SQLite share one set of statements. MYSQL has its own.
                case H2:
                case SQLITE: {
                    if (!existFirst) {
                        // The fragment picked by useALt sits right after the third column name.
                        // This statement names RecordFlag.first a second time, at the end, which
                        // the MYSQL variant does not.
                        StringBuilder query = new StringBuilder()
                                .append(decryptString34(intKey34, longKey34 ^ longMask34))
                                .append(Settings.mainTable.format(new Object[formatArgs34]))
                                .append(decryptString35(intKey35 & intMask35, longKey35))
                                .append(RecordFlag.first.getName())
                                .append(decryptString36(intKey36, longKey36 ^ longMask36))
                                .append(RecordFlag.second.getName())
                                .append(decryptString37(intKey37, longKey37 ^ longMask37))
                                .append(RecordFlag.third.getName())
                                .append(decryptString38(intKey38 & intMask38, longKey38) + (useALt ? decryptString39(intKey39 & intMask39, longKey39) : decryptString40(intKey40, longKey40)) + decryptString41(intKey41, longKey41) +
                                        RecordFlag.fourth.getName() + decryptString42(intKey42, longKey42 ^ longMask42) + RecordFlag.fifth.getName() +
                                        decryptString43(intKey43, longKey43) + RecordFlag.sixth.getName() + decryptString44(intKey44 & intMask44, longKey44) +
                                        RecordFlag.seventh.getName() + decryptString45(intKey45, longKey45 ^ longMask45) + RecordFlag.eighth.getName() +
                                        decryptString46(intKey46, longKey46 ^ longMask46) + RecordFlag.ninth.getName() + decryptString47(intKey47, longKey47 ^ longMask47)
                                        + RecordFlag.tenth.getName() + decryptString48(intKey48, longKey48 ^ longMask48) + RecordFlag.eleventh.getName()
                                        + decryptString49(intKey49, longKey49 ^ longMask49) + RecordFlag.twelfth.getName() + decryptString50(intKey50, longKey50) + RecordFlag.first.getName()
                                        + decryptString51(intKey51 & intMask51, longKey51));
                        statement.execute(query.toString());
                        // Runs only when the main table was just created, so an existing table
                        // never gets this second-column statement again. It names the main table,
                        // so it must follow the CREATE above.
                        statement.execute(new StringBuilder()
                                .append(decryptString52(intKey52, longKey52))
                                .append(RecordFlag.second.getName())
                                .append(decryptString53(intKey53, longKey53 ^ longMask53))
                                .append(Settings.mainTable.format(new Object[formatArgs53]))
                                .append(decryptString54(intKey54, longKey54 ^ longMask54))
                                .append(RecordFlag.second.getName())
                                .append(decryptString55(intKey55, longKey55))
                                .toString());
                        // Same pattern for the seventh column name, also tied to a newly created
                        // main table.
                        statement.execute(new StringBuilder()
                                .append(decryptString56(intKey56, longKey56 ^ longMask56))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString57(intKey57, longKey57))
                                .append(Settings.mainTable.format(new Object[formatArgs57]))
                                .append(decryptString58(intKey58, longKey58 ^ longMask58))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString59(intKey59, longKey59))
                                .toString());
                    }
                    if (!existSecond) {
                        // In this dialect the extra table names extraKeyColumn twice, first and
                        // last. The MYSQL variant uses RecordFlag.first's name instead.
                        statement.execute(new StringBuilder()
                                .append(decryptString60(intKey60, longKey60 ^ longMask60))
                                .append(Settings.extraTable.format(new Object[formatArgs60]))
                                .append(decryptString61(intKey61 & intMask61, longKey61))
                                .append(Settings.extraKeyColumn.format(new Object[formatArgs61]))
                                .append(decryptString62(intKey62, longKey62 ^ longMask62))
                                .append(Settings.extraFirstColumn.format(new Object[formatArgs62]))
                                .append(decryptString63(intKey63, longKey63))
                                .append(Settings.extraSecondColumn.format(new Object[formatArgs63]))
                                .append(decryptString64(intKey64 & intMask64, longKey64))
                                .append(Settings.extraKeyColumn.format(new Object[formatArgs64]))
                                .append(decryptString65(intKey65, longKey65))
                                .toString());
                    }
                    break;
                }
                case MYSQL: {
                    if (!existFirst) {
                        // The same twelve column names in the same order as the H2/SQLite
                        // statement. useALt again picks the fragment after the third name.
                        statement.execute(new StringBuilder()
                                .append(decryptString66(intKey66 & intMask66, longKey66))
                                .append(Settings.mainTable.format(new Object[formatArgs66]))
                                .append(decryptString67(intKey67, longKey67 ^ longMask67))
                                .append(RecordFlag.first.getName())
                                .append(decryptString68(intKey68, longKey68 ^ longMask68))
                                .append(RecordFlag.second.getName())
                                .append(decryptString69(intKey69 & intMask69, longKey69))
                                .append(RecordFlag.third.getName())
                                .append(decryptString70(intKey70 & intMask70, longKey70))
                                .append(useALt ? decryptString71(intKey71 & intMask71, longKey71) : decryptString72(intKey72, longKey72 ^ longMask72))
                                .append(decryptString73(intKey73, longKey73))
                                .append(RecordFlag.fourth.getName())
                                .append(decryptString74(intKey74, longKey74))
                                .append(RecordFlag.fifth.getName())
                                .append(decryptString75(intKey75, longKey75 ^ longMask75))
                                .append(RecordFlag.sixth.getName())
                                .append(decryptString76(intKey76 & intMask76, longKey76))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString77(intKey77 & intMask77, longKey77))
                                .append(RecordFlag.eighth.getName())
                                .append(decryptString78(intKey78, longKey78 ^ longMask78))
                                .append(RecordFlag.ninth.getName())
                                .append(decryptString79(intKey79, longKey79 ^ longMask79))
                                .append(RecordFlag.tenth.getName())
                                .append(decryptString80(intKey80, longKey80))
                                .append(RecordFlag.eleventh.getName())
                                .append(decryptString81(intKey81, longKey81))
                                .append(RecordFlag.twelfth.getName())
                                .append(decryptString82(intKey82 & intMask82, longKey82))
                                .toString());
                        // Follow-up for the second column on the newly created main table. It must
                        // come after the CREATE because it names that table.
                        statement.execute(new StringBuilder()
                                .append(decryptString83(intKey83, longKey83 ^ longMask83))
                                .append(RecordFlag.second.getName())
                                .append(decryptString84(intKey84, longKey84 ^ longMask84))
                                .append(Settings.mainTable.format(new Object[formatArgs84]))
                                .append(decryptString85(intKey85, longKey85 ^ longMask85))
                                .append(RecordFlag.second.getName())
                                .append(decryptString86(intKey86, longKey86 ^ longMask86))
                                .toString());
                        // Follow-up for the seventh column, under the same condition and order.
                        statement.execute(new StringBuilder()
                                .append(decryptString87(intKey87 & intMask87, longKey87))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString88(intKey88, longKey88 ^ longMask88))
                                .append(Settings.mainTable.format(new Object[formatArgs88]))
                                .append(decryptString89(intKey89, longKey89 ^ longMask89))
                                .append(RecordFlag.seventh.getName())
                                .append(decryptString90(intKey90, longKey90 ^ longMask90))
                                .toString());
                    }
                    if (!existSecond) {
                        // Built from RecordFlag.first, extraFirstColumn and extraSecondColumn.
                        // Unlike H2/SQLite it never names extraKeyColumn.
                        statement.execute(new StringBuilder()
                                .append(decryptString91(intKey91, longKey91 ^ longMask91))
                                .append(Settings.extraTable.format(new Object[formatArgs91]))
                                .append(decryptString92(intKey92 & intMask92, longKey92))
                                .append(RecordFlag.first.getName())
                                .append(decryptString93(intKey93, longKey93 ^ longMask93))
                                .append(Settings.extraFirstColumn.format(new Object[formatArgs93]))
                                .append(decryptString94(intKey94, longKey94 ^ longMask94))
                                .append(Settings.extraSecondColumn.format(new Object[formatArgs94]))
                                .append(decryptString95(intKey95, longKey95))
                                .toString());
                    }
                    break;
                }
                default:
                    // Thrown inside the try but not an SQLException, so it reaches the caller
                    // after the statement and connection are closed. No DDL has run at that point.
                    throw new IllegalArgumentException(decryptString96(intKey96, longKey96) + channel);
            }
        } catch (SQLException e) {
            // The error is logged with the dialect name, not rethrown, so callers cannot tell that
            // the schema step failed. Statements that ran before the failure are not undone, and
            // later ones are skipped.
            ConsoleLogger.error(decryptString97(intKey97, longKey97 ^ longMask97) + channel.name() + decryptString98(intKey98, longKey98 ^ longMask98), e);
        }
    }

    public SqlExecutor getConnector() {
        return connector;
    }

    public void applyFlag() {
        // Uses the stored default in place of a caller's choice. Any nonzero value selects the
        // alternate fragment.
        applySchema(defaultUseAlt != 0);
    }

    public void persistFlag() {
        // The value goes in before save(), so the saved config holds it. Any nonzero
        // persistedFlagValue is written as true.
        config.putBoolean(decryptString99(intKey99, longKey99), persistedFlagValue != 0);
        config.save();
    }

    public boolean readFlag() {
        // Falls back to readFlagDefault, nonzero meaning true, when the key is absent.
        return config.getBooleanOr(decryptString100(intKey100, longKey100), readFlagDefault != 0);
    }

    /**
     * Throws any Throwable, including a checked one, without the method having to declare it,
     * because the cast to the type variable T is erased and never checked. The RuntimeException
     * return type only lets callers write "throw rethrow(t)"; the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
    {
        throw (T) t; // rely on vacuous cast
    }

    // Each string site is linked once through the bootstrap method and cached by index.
    private static String decryptString0(int seedBytes, long encDecls) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // Links this site with the shared bootstrap handle, this class's own lookup, the
                // given name and the (int, long) -> String type. The index passed to keep must not
                // be used by any other site or by the bootstrap handle.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                // A LinkageError is not thrown here. It goes to keep in place of a site, and the
                // later linker.get() decides what the caller sees.
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's types to match the target exactly: (int, long) in and
            // String out, as decryptType() declares. Dropping the (String) cast or widening an
            // argument gives a WrongMethodTypeException instead of a value.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            // invokeExact declares Throwable, so everything is caught here and handed to pass,
            // whose result is thrown.
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // The bootstrap is the static method "c" of this class with the bootstrapType()
                // shape. It lives in cell 1, so string sites skip that index.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(CallSiteBridge.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A failed lookup, such as a missing method or a wrong shape, is wrapped by
                // failure before it is kept. A LinkageError below is kept as it is.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        // May be called once for every string site. The lookup only runs while cell 1 is still
        // empty.
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // The usual bootstrap shape of lookup, name and type. It returns Object, so the result is
        // cast to CallSite where it is used.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        // Must match the (int, long) parameters and String result of every decryptString method.
        // Otherwise invokeExact rejects the call.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptString1(int seedBytes, long encDecls) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                // Uses cell 2 because cell 1 holds the bootstrap handle.
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decryptString2(int seedBytes, long encDecls) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decryptString3(int seedBytes, long encDecls) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                // Passes the same name as decryptString0 but has its own cell 4, so it is linked
                // and cached on its own.
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(seedBytes, encDecls);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }
}
