package com.prisarel.login;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

public class DynamicCallSites {
    static long selectQueryKey;
    static int optionalValueIndex;
    static long nameColumnKeyMask;
    static long secondMigrateArgumentKey;
    static int selectQueryArgumentCount;
    static long optionalColumnKey;
    static long defaultOptionalValueKey;
    static int secondValueIndex;
    static long optionalColumnKeyMask;
    static long selectQueryKeyMask;
    static long convertedCountPrefixKey;
    static int insertArgumentCount;
    static int fourthColumnSite;
    static long thirdColumnKey;
    static long errorReportThreshold;
    static int[] constants;
    static long firstMigrateArgumentKey;
    static int defaultOptionalValueSite;
    static long insertStatementKey;
    static int initialCount;
    static int fifthColumnSite;
    static int thirdValueIndex;
    static int selectQuerySite;
    static int secondColumnSite;
    static int fourthValueIndex;
    static int fifthValueIndex;
    static final byte[] encodedData;
    static int optionalColumnSite;
    static int thirdColumnSite;
    static long fourthColumnKey;
    static int closeOnErrorIndex;
    static int thirdValueRepeatIndex;
    static long rowErrorPrefixKey;
    static int closeIndex;
    static int convertedCountPrefixSite;
    static int nameIndex;
    static int firstMigrateArgumentSite;
    static int nameColumnSite;
    static int fifthColumnSiteMask;
    static long fifthColumnKey;
    static long defaultOptionalValueKeyMask;
    static int secondMigrateArgumentSiteMask;
    static int rowErrorPrefixSite;
    static int rowErrorPrefixSiteMask;
    static long secondColumnKey;
    static int insertStatementSite;
    static int lowerNameIndex;
    static long insertStatementKeyMask;
    static long nameColumnKey;
    static int secondMigrateArgumentSite;
    static long secondColumnKeyMask;

    // Bootstrap method: binds a mutable call site to a static method of this class.
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DynamicCallSites.class,
                    TargetNameStrings.reveal("",
                    (byte) 111, 68),
                    MethodType.fromMethodDescriptorString(DescriptorStrings.decode("",
                    (byte) 111, 65), DynamicCallSites.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(LinkErrorStrings.decode("",
                    (byte) 111, 65)).append(name)
                    .append(LinkErrorSuffixStrings.decode("", (byte) 111, 65))
                    .append(type.toString())), e);
        }
    }

    // Fills the table of integer constants.
    static void initConstants() {
        constants = new int[68];
        constants[0] = (59 + 128 - 170 + 155 ^ 115 + 37 - 41 + 37) & (0x88 ^ 0xc6 ^ (0x37 ^ 0x41)
                ^ -AmberStrings.unscramble("", (byte) 55, 67).length());
        constants[1] = (0x40 ^ 0x63) + (0x50 ^ 0x5b) - -(0x63 ^ 0x59) + (0x7c ^ 0x65);
        constants[2] = -BirchStrings.unmask("", (byte) 55, 69).length();
        constants[3] = ~0x324a & 0x800324a;
        constants[4] = 0x3e ^ 0x64;
        constants[5] = CedarStrings.decrypt("", (byte) 55, 66).length();
        constants[6] = -(~0x240c & 0x747d) & (~0xd00 & 0x60005d70);
        constants[7] = 66 + 132 - 106 + 61 ^ 103 + 155 - 167 + 73;
        constants[8] = -(~0x6d2c & 0x7ffc) & (~0x4930 & 0x20005bff);
        constants[9] = -(~1 & 0x7fffffff);
        constants[10] = 24 + 188 - 177 + 199 + (27 + 176 - 156 + 165) - (113 + 125 - 190 + 188) + (0x9e ^ 0xb3);
        constants[11] = -(~0x110f & 0x5f1f) & (~0x1b0 & 0x7fbf);
        constants[12] = 0x12 ^ 0x43 ^ (0x8e ^ 0xb4);
        constants[13] = -(-(~0x10 & 0x515d) & (~0xe23 & 0x20005f6f));
        constants[14] = 0xd8 ^ 0xa8;
        constants[15] = 0x8c ^ 0xa0 ^ (0x64 ^ 0x68);
        constants[16] = 0x38 ^ 0x64 ^ (0x66 ^ 0x58);
        constants[17] = 0x45 ^ 0x22 ^ (0xe8 ^ 0x98);
        constants[18] = 0xf ^ 0x1d;
        constants[19] = ~0x38dd & 0x538dd;
        constants[20] = (0xf0 ^ 0xaa) + DaisyStrings.reveal("", (byte) 55, 68).length()
                - (0xa1 ^ 0xb4) + (10 + 148 - 9 + 19);
        constants[21] = -(-(~0x1246 & 0x5356) & (~0x2eb0 & 0x30006fbf));
        constants[22] = -(~0x90 & 0x68be) & (~0x192 & 0x669bf);
        constants[23] = 0 ^ 0x37 ^ (0xc5 ^ 0x9d);
        constants[24] = -(~0x29b9 & 0x500029b9);
        constants[25] = 12 + 93 - -120 + 18 ^ 71 + 3 - 9 + 95;
        constants[26] = ~0x10a & 0x710a;
        constants[27] = 41 + 128 - 166 + 232;
        constants[28] = -(~0x400 & 0x167f) & (~0x6801 & 0x1e007a7f);
        constants[29] = 0xa7 ^ 0xbe;
        constants[30] = 0x13 ^ 0x17;
        constants[31] = (0x98 ^ 0xaf) + (0xb0 ^ 0xb4) - (0x3e ^ 0xf) + (57 + 72 - 16 + 36);
        constants[32] = 189 + 27 - 98 + 88 + (44 + 38 - 13 + 104) - (~0x2400 & 0x2555) + (154 + 128 - 131 + 36);
        constants[33] = 92 + 67 - 3 + 34 ^ 144 + 112 - 251 + 169;
        constants[34] = 12 + 57 - 63 + 156 ^ 108 + 8 - -2 + 11;
        constants[35] = -(-(~0x60c & 0x777d) & (~0xa89 & 0x40007bf9));
        constants[36] = (0x7e ^ 0x33) + (0x2a ^ 0x12) - -(0xfc ^ 0xa4)
                + ElmStrings.reveal("", (byte) 55, 68).length();
        constants[37] = -(~0x2280 & 0x37c5) & (~0x2089 & 0x400035cd);
        constants[38] = 116 + 1 - 55 + 84 ^ 154 + 33 - 26 + 13;
        constants[39] = -(~0x8c & 0x7fbf) & (~0xc4 & 0x5007ff6);
        constants[40] = 0x3a ^ 0x22;
        constants[41] = ~0x639 & 0x1c639;
        constants[42] = 204 + 157 - 206 + 61 ^ 93 + 110 - 142 + 89;
        constants[43] = ~0x76ec & 0x276ec;
        constants[44] = (0xb0 ^ 0xba) + (66 + 32 - 75 + 131) - (0x10 ^ 0x49) + (36 + 91 - 36 + 71);
        constants[45] = -(-(~0x4152 & 0x7bd3) & (~0x4133 & 0x78007bb3));
        constants[46] = 0x10 ^ 0x25 ^ (0x8d ^ 0x96);
        constants[47] = 126 + 68 - 158 + 127;
        constants[48] = ~0x60f2 & 0x480060f2;
        constants[49] = -(~0x602 & 0x7e97) & (~0x528 & 0x28007dbc);
        constants[50] = ~0xd3e & 0x5d3e;
        constants[51] = 0xb2 ^ 0xbe ^ (0x1a ^ 0x1c);
        constants[52] = -(-(~0x3082 & 0x7dbf) & (~0x1080 & 0x38005dbc));
        constants[53] = 8 ^ 0x6a ^ (0x16 ^ 0x7c);
        constants[54] = 0x80 ^ 0xb8;
        constants[55] = LinkErrorSuffixStrings.unmask("", (byte) 55, 69).length();
        constants[56] = LinkErrorStrings.unmask("", (byte) 55, 69)
                .length();
        constants[57] = 0xc7 ^ 0xc2;
        constants[58] = FernStrings.decrypt("", (byte) 55, 66).length()
                ^ (0x92 ^ 0x97);
        constants[59] = 0x47 ^ 1 ^ (0x22 ^ 0x63);
        constants[60] = 0x4d ^ 0x63 ^ (0x45 ^ 0x62);
        constants[61] = 85 + 52 - 60 + 123 ^ 111 + 43 - -16 + 25;
        constants[62] = 41 + 137 - 58 + 18 ^ 22 + 59 - -37 + 16;
        constants[63] = 0x61 ^ 0x6c;
        constants[64] = 0x67 ^ 0x69;
        constants[65] = 55 + 37 - -48 + 25 ^ 44 + 117 - 67 + 76;
        constants[66] = 0x21 ^ 0x30;
        constants[67] = 0x26 ^ 0x35;
    }

    public static void start(String[] ss) {
        try {
            migrate(firstMigrateArgument(firstMigrateArgumentSite, firstMigrateArgumentKey),
                    secondMigrateArgument(secondMigrateArgumentSite & secondMigrateArgumentSiteMask, secondMigrateArgumentKey));
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        "".length();
        if (((0xea ^ 0xad) & ~(0x5a ^ 0x1d)) != 0) {
            return;
        }
    }

    // Copies every row returned by the source query into the target database, then prints the count.
    public static void copyRows(Database source,
            Database target) {
        int i = initialCount;
        long startTime = System.currentTimeMillis();
        l1: {
            l2: {
                try {
                    QueryResult result = source.query(selectQuery(selectQuerySite,
                            selectQueryKey ^ selectQueryKeyMask), new Object[selectQueryArgumentCount]);
                    Throwable e = null;
                    try {
                        try {
                            Connection connection = target.getConnection();
                            try {
                                ResultSet rows = result.resultSet;
                                while (rows.next()) {
                                    long rowTime = System.currentTimeMillis();
                                    l3: {
                                        try {
                                            String name = rows.getString(nameColumn(nameColumnSite, nameColumnKey ^ nameColumnKeyMask));
                                            String secondValue = rows.getString(secondColumn(secondColumnSite,
                                                    secondColumnKey ^ secondColumnKeyMask));
                                            String thirdValue = rows.getString(thirdColumn(thirdColumnSite, thirdColumnKey));
                                            String fourthValue = rows.getString(fourthColumn(fourthColumnSite, fourthColumnKey));
                                            String fifthValue = rows.getString(fifthColumn(fifthColumnSite & fifthColumnSiteMask,
                                                    fifthColumnKey));
                                            String storedOptional = rows.getString(optionalColumn(optionalColumnSite, optionalColumnKey ^ optionalColumnKeyMask));
                                            String insertSql = insertStatement(insertStatementSite, insertStatementKey ^ insertStatementKeyMask);
                                            Object[] values = new Object[insertArgumentCount];
                                            values[lowerNameIndex] = name.toLowerCase();
                                            values[nameIndex] = name;
                                            values[secondValueIndex] = secondValue;
                                            values[thirdValueIndex] = thirdValue;
                                            values[fifthValueIndex] = fifthValue;
                                            values[thirdValueRepeatIndex] = thirdValue;
                                            values[fourthValueIndex] = fourthValue;
                                            int optionalIndex = optionalValueIndex;
                                            String optionalValue;
                                            if (storedOptional == null) {
                                                optionalValue = defaultOptionalValue(defaultOptionalValueSite, defaultOptionalValueKey ^ defaultOptionalValueKeyMask);
                                                "".length();
                                                if (-GroveStrings.reveal("", (byte) 13,
                                                        68).length() > 0) {
                                                    return;
                                                }
                                            } else {
                                                optionalValue = storedOptional;
                                            }
                                            values[optionalIndex] = optionalValue;
                                            SqlUpdates.execute(connection, insertSql, values);
                                            i++;
                                        } catch (Exception e1) {
                                            if (compare(rowTime - startTime, errorReportThreshold) > 0) {
                                                System.err.println(String.valueOf(new StringBuilder()
                                                        .append(rowErrorPrefix(rowErrorPrefixSite & rowErrorPrefixSiteMask, rowErrorPrefixKey))
                                                        .append(e1.getMessage())));
                                            }
                                            break l3;
                                        }
                                        "".length();
                                        if ((0x2f ^ 0x2b) <= HazelStrings.unwrap("",
                                                (byte) 13, 70).length()) {
                                            return;
                                        }
                                    }
                                    "".length();
                                    if (-IvyStrings.reveal("", (byte) 13, 68).length()
                                            > -ElmStrings.unmask("", (byte) 13, 69)
                                            .length()) {
                                        return;
                                    }
                                }
                            } catch (Throwable e1) {
                                if (Collections.singletonList(connection).get(closeOnErrorIndex) != null) {
                                    connection.close();
                                }
                                throw e1;
                            }
                            if (Collections.singletonList(connection).get(closeIndex) != null) {
                                connection.close();
                                "".length();
                                if (LinkErrorSuffixStrings.unscramble("", (byte) 13,
                                        67).length()
                                        == JuniperStrings.decode("",
                                        (byte) 13, 65).length()) {
                                    return;
                                }
                            }
                        } catch (Throwable e1) {
                            e = e1;
                            throw e1;
                        }
                    } catch (Throwable e1) {
                        if (result != null) {
                            if (e != null) {
                                try {
                                    result.close();
                                } catch (Throwable e2) {
                                    e.addSuppressed(e2);
                                    "".length();
                                    if (KelpStrings.unwrap("", (byte) 13, 70).length()
                                            < -LarchStrings.unwrap("",
                                            (byte) 13, 70).length()) {
                                        return;
                                    }
                                    throw e1;
                                }
                                "".length();
                                if (MapleStrings.unwrap("", (byte) 13, 70).length()
                                        != NettleStrings.decrypt("",
                                        (byte) 13, 66).length()) {
                                    return;
                                }
                            } else {
                                result.close();
                            }
                        }
                        throw e1;
                    }
                    if (result != null) {
                        if (e != null) {
                            try {
                                result.close();
                            } catch (Throwable e1) {
                                e.addSuppressed(e1);
                                "".length();
                                if (TargetNameStrings.reveal("", (byte) 13, 68)
                                        .length() <= -GroveStrings.reveal("",
                                        (byte) 13, 68).length()) {
                                    return;
                                }
                                break l2;
                            }
                            "".length();
                            if (OakStrings.unwrap("", (byte) 13, 70).length()
                                    < PineStrings.reveal("", (byte) 13, 68).length()) {
                                return;
                            }
                        } else {
                            result.close();
                            "".length();
                            if (-QuinceStrings.decrypt("", (byte) 13, 66).length() >= 0) {
                                return;
                            }
                        }
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    break l1;
                }
            }
            "".length();
            if (MapleStrings.decode("", (byte) 13, 65).length()
                    != LinkErrorSuffixStrings.decode("", (byte) 13, 65).length()) {
                return;
            }
        }
        System.out.println(String.valueOf(new StringBuilder().append(convertedCountPrefix(convertedCountPrefixSite, convertedCountPrefixKey)).append(i)));
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DynamicCallSites.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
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
}
