package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariSettings extends AbstractDatabaseConnector {
    /**
     * Creates a {@link HikariSettings} from the account manager and table schema
     * parameter.
     * <p>
     * The user can specify how the hikari state is set up using the callback.
     *
     * @param accountManager the account manager
     * @param tableSchema
     *            the table schema
     * @param configCallback
     *            callback for initializing the Hikari state
     */
    public static HikariSettings create(Account<?> accountManager, TableSchema tableSchema,
            Consumer<HikariConfig> configCallback) {
        // A null callback is accepted, since the two-argument overload passes one.
        return new HikariSettings(accountManager, tableSchema, configCallback, ConfigMode.MODE_A);
    }

    /**
     * Creates a {@link HikariSettings} from the account manager and table schema
     * parameter.
     * <p>
     * This is equivalent to calling
     * {@link #create(Account, TableSchema, Consumer)} with a <code>null</code>
     * callback.
     *
     * @param accountManager the account manager
     * @param tableSchema
     *            the table schema
     */
    public static HikariSettings create(Account<?> accountManager, TableSchema tableSchema) {
        return create(accountManager, tableSchema, null);
    }

    /**
     * Creates a {@link HikariSettings} from the account manager and table schema
     * parameter.
     * <p>
     * Like {@link #create(Account, TableSchema)} this passes no callback, but it
     * uses {@link ConfigMode#MODE_B}.
     *
     * @param accountManager the account manager
     * @param tableSchema
     *            the table schema
     */
    public static HikariSettings createDefault(Account<?> accountManager, TableSchema tableSchema) {
        return new HikariSettings(accountManager, tableSchema, null, ConfigMode.MODE_B);
    }

    private HikariSettings(Account<?> accountManager, TableSchema tableSchema,
            Consumer<HikariConfig> configCallback, ConfigMode configMode) {
        // Every instance uses ProviderType.keyPartA; only the callback and ConfigMode vary between
        // the factories.
        super(ProviderType.keyPartA, accountManager, tableSchema, configCallback, configMode);
    }

    @Override
    protected String getDriverClassName() {
        return decodeString3(prefixSeed, seedLongR ^ seedLongB);
    }

    @Override
    protected void putIfEnabled(Properties props, boolean yes) {
        // super runs first, so anything it put under these two keys is removed afterwards.
        // Removing an absent key does nothing.
        super.putIfEnabled(props, yes);
        props.remove(decodeString4(seedIntK & seedIntL, seedLongN));
        props.remove(decodeString5(seedIntM, seedLongO ^ seedLongS));
    }

    @Override
    protected void configurePool(HikariConfig config, TableSchema tableSchema) {
        config.setDataSourceClassName(decodeString6(seedIntD, seedLongG ^ seedLongP));

        config.addDataSourceProperty(decodeString7(seedIntE, seedLongI), tableSchema.getName());
        // getX() is an int and is stored as its decimal string.
        config.addDataSourceProperty(decodeString8(seedIntF & seedIntN, seedLongJ),
                Integer.toString(tableSchema.getX()));
        config.addDataSourceProperty(decodeString9(seedIntG, seedLongK), tableSchema.getHost());
        config.addDataSourceProperty(decodeString10(seedIntH, seedLongL), tableSchema.getUsername());
        config.addDataSourceProperty(decodeString11(seedIntI & seedIntJ, seedLongM), tableSchema.getPassword());
    }

    @Override
    protected String getJdbcUrl(TableSchema tableSchema) {
        // String concatenation turns a null name or host into the text "null" instead of failing.
        return decodeString0(seedIntA, seedLongA ^ seedLongD) + tableSchema.getName()
                + decodeString1(seedIntB, seedLongC ^ seedLongF)
                + tableSchema.getX() + decodeString2(seedIntC, seedLongE ^ seedLongH) + tableSchema.getHost();
    }

    // Index and key parts used to look up entries of the encrypted string table.
    private static String[] encryptedStrings4;
    private static String[] decryptedStrings3;
    private static int encryptedCount;
    private static int decryptedCount;
    private static long cipherSeed;
    private static int prefixSeed;
    private static int seedIntA;
    private static int seedIntB;
    private static int seedIntC;
    private static int seedIntD;
    private static int seedIntE;
    private static int seedIntF;
    private static int seedIntG;
    private static int seedIntH;
    private static int seedIntI;
    private static int seedIntJ;
    private static int seedIntK;
    private static int seedIntL;
    private static int seedIntM;
    private static int seedIntN;
    private static long seedLongA;
    private static long seedLongB;
    private static long seedLongC;
    private static long seedLongD;
    private static long seedLongE;
    private static long seedLongF;
    private static long seedLongG;
    private static long seedLongH;
    private static long seedLongI;
    private static long seedLongJ;
    private static long seedLongK;
    private static long seedLongL;
    private static long seedLongM;
    private static long seedLongN;
    private static long seedLongO;
    private static long seedLongP;
    private static long seedLongR;
    private static long seedLongS;

    static {
        // The int seeds come from Integer.reverse or from rotations. For example,
        // Integer.reverse(Integer.MIN_VALUE) is 1 because the single top bit moves to bit 0, and
        // -1 rotated by any amount stays -1, so ANDing with it leaves the other operand unchanged.
        prefixSeed = Integer.reverse(0);
        seedLongS = Long.reverse(-720575940379279360L);
        seedLongM = Long.reverse(-4115596483499076150L);
        seedLongH = Long.reverse(-720575940379279360L);
        seedLongA = Long.reverse(3522508484521285066L);
        seedLongE = Long.reverse(3522508484521285066L);
        seedLongL = Long.reverse(-4115596483499076150L);
        seedLongD = Long.reverse(-720575940379279360L);
        seedLongN = Long.reverse(-4115596483499076150L);
        seedLongR = Long.reverse(3522508484521285066L);
        seedLongI = Long.reverse(-4115596483499076150L);
        seedLongG = Long.reverse(3522508484521285066L);
        seedLongJ = Long.reverse(-4115596483499076150L);
        seedLongK = Long.reverse(-4115596483499076150L);
        seedLongF = Long.reverse(-720575940379279360L);
        seedLongP = Long.reverse(-720575940379279360L);
        seedLongC = Long.reverse(3522508484521285066L);
        seedLongB = Long.reverse(-720575940379279360L);
        seedLongO = Long.reverse(3522508484521285066L);
        seedIntH = 4 >> -191 | 4 << -191;
        seedIntM = 176 >>> 36 | 176 << -36;
        seedIntK = 81920 >>> 173 | 81920 << -173;
        seedIntB = Integer.reverse(1073741824);
        seedIntC = Integer.reverse(-1073741824);
        seedIntF = 393216 >>> 240 | 393216 << -240;
        seedIntI = Integer.reverse(-1879048192);
        seedIntA = Integer.reverse(Integer.MIN_VALUE);
        seedIntL = -1 >>> 58 | -1 << -58;
        seedIntN = -1 >>> 1 | -1 << -1;
        seedIntE = Integer.reverse(-1610612736);
        seedIntJ = Integer.reverse(-1);
        seedIntD = Integer.reverse(536870912);
        seedIntG = Integer.reverse(-536870912);
        // This rotates right by 8. 3072 >>> 8 is 12, and 3072 << 24 overflows to 0, so the count
        // is 12. encryptedCount below is also 12, since reversing 0x30000000 sets bits 2 and 3.
        // Every K1 index used must be below 12.
        decryptedCount = 3072 >>> 8 | 3072 << -8;
        encryptedCount = Integer.reverse(805306368);
        decryptedStrings3 = new String[decryptedCount];
        encryptedStrings4 = new String[encryptedCount];
        initStringTable();
    }

    /**
     * The handle to c is looked up once and cached in cell 1. A ReflectiveOperationException is
     * turned into the matching LinkageError before caching, so a missing or inaccessible c fails
     * the same way on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker psbLik = CallSiteLinker.cells.get(1);
        if (psbLik == null) {
            try {
                MethodHandle mhi = MethodHandles.lookup()
                        .findStatic(HikariSettings.class, "c", bootstrapType());
                psbLik = CallSiteLinker.keep(1, mhi, null);
            } catch (ReflectiveOperationException e) {
                psbLik = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                psbLik = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) psbLik.get();
    }

    /**
     * Must match c's parameter and return types exactly, or findStatic fails with
     * NoSuchMethodException, which gets cached as NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * This is the type every decodeString call site is linked to. invokeExact in the callers
     * depends on their (int, long) arguments and String cast matching it.
     */
    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    // Bootstrap method: links a call site to the string decryption method "a".
    private static Object c(MethodHandles.Lookup lookup, String methodName,
            MethodType methodType) {
        try {
            // asType adapts the found method to the requested type. The methodName argument plays
            // no part in the lookup and only appears in the error message.
            return new MutableCallSite(lookup.findStatic(HikariSettings.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.D(
                                    "\u042b\u044d\u044f\u042f\u0453\u0472\u046a\u0480\u046c\u043b\u0479\u046f\u047d\u0477\u0440\u0465\u0487\u0486\u047e\u0484\u047e\u0453",
                                    (byte) 26, 68),
                            HikariSettings.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            String msg = StringDecoder7.C("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07cd\u07dc\u07d7\u07bf\u07d2\u07ce\u07da\u07e0\u07da\u0457",
                            (byte) 26, 67) + methodName + StringDecoder7.E("\u0510", (byte) 26, 69);
            throw new RuntimeException(msg + methodType.toString(), e);
        }
    }

    /**
     * Links its own call site in cell 0 on first use, then invokes it. Only LinkageError is caught
     * while linking, and CallSiteLinker.site turns every other throwable into one, so any linking
     * failure is cached. Each decodeString method below follows the same pattern with its own
     * cell.
     */
    private static String decodeString0(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(0);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringType());
                siLik = CallSiteLinker.keep(0, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs static types identical to stringType(): int and long arguments and
            // a String cast. Casting to Object instead would throw WrongMethodTypeException.
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            // Exceptions thrown by the decryption, including its checked ones, reach the caller
            // unwrapped.
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString1(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(2);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringType());
                siLik = CallSiteLinker.keep(2, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString2(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(3);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86", stringType());
                siLik = CallSiteLinker.keep(3, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString3(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(4);
        if (siLik == null) {
            try {
                // Passes the same name as decodeString0 but uses cell 4, so it gets a separate
                // call site.
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringType());
                siLik = CallSiteLinker.keep(4, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString4(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(5);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringType());
                siLik = CallSiteLinker.keep(5, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString5(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(6);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringType());
                siLik = CallSiteLinker.keep(6, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString6(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(7);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringType());
                siLik = CallSiteLinker.keep(7, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString7(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(8);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringType());
                siLik = CallSiteLinker.keep(8, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString8(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(9);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86", stringType());
                siLik = CallSiteLinker.keep(9, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString9(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(10);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e89", stringType());
                siLik = CallSiteLinker.keep(10, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString10(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(11);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8c", stringType());
                siLik = CallSiteLinker.keep(11, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String decodeString11(int K1, long K2) {
        CallSiteLinker siLik = CallSiteLinker.cells.get(12);
        if (siLik == null) {
            try {
                Object impl = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8f", stringType());
                siLik = CallSiteLinker.keep(12, impl, null);
            } catch (LinkageError e) {
                siLik = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) siLik.get()).getTarget().invokeExact(K1, K2);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    // Fills the encrypted string table; with a loop count of 1 only the first case runs.
    private static void initStringTable() {
        try {
            cipherSeed = 6028926122747381516L;
            long key = cipherSeed ^ 0x2f136c321bd4d4d5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (53 + 15),
                    (byte) (46 + 23), (byte) (49 + 34), (byte) (10 + 37),
                    (byte) (21 + 46), (byte) (15 + 51), (byte) (47 + 20), (byte) (31 + 16),
                    (byte) (53 + 27), (byte) (17 + 58), (byte) (25 + 42), (byte) (22 + 61),
                    (byte) (50 + 3), (byte) (5 + 75), (byte) (23 + 74), (byte) (71 + 29),
                    (byte) (49 + 51), (byte) (2 + 103), (byte) (79 + 31), (byte) (98 + 5) },
                    StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[] { (byte) (41 + 27), (byte) (24 + 45), (byte) (44 + 39) },
                            StandardCharsets.UTF_8));
            // Same big-endian byte extraction as in a(): byte i is the long shifted left by 8*i,
            // then right by 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            int count;
            for (count = 1; count < 8; ++count) {
                keyBytes[count] = (byte) ((int) (key << count * 8 >>> 56));
            }

            cipher.init(2,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            count = 1;

            for (int step = 0; step < count; ++step) {
                switch (step) {
                case 0:
                    encryptedStrings4[0] = StringDecoder7.B("\u00f7\u00d5\u00c2\u00cd\u00ff\u00c7\u00c7\u0102\u00e3\u00e6\u00e6\u00da\u010a\u0105\u010a\u00fd\u00e8\u0108\u00e4\u00cd\u00eb\u00f7\u0108\u0116\u00f7\u00d9\u00f8\u00ed\u00dd\u0112\u00ef\u010c\u00f0\u00f9\u011b\u010f\u0127\u0108\u00fb\u0114\u0121\u0108\u00f6\u010c\u0116\u00ef\u010b\u00fb\u0133\u011d\u00f0\u00ec\u012d\u00ff\u00fc\u00fd",
                            (byte) 5, 66);
                    encryptedStrings4[1] = StringDecoder7.A("\u00ca\u00fe\u00bd\u00c2\u00d5\u00e1\u00d3\u0105\u0106\u00e2\u00c4\u010d\u00ef\u010d\u00f9\u0102\u00dc\u0100\u00ee\u00e8\u00e5\u00ec\u010b\u00e1\u0117\u00da\u0109\u0108\u00ea\u00d8\u00d9\u0111",
                            (byte) 5, 65);
                    encryptedStrings4[2] = StringDecoder7.D("\u03f4\u042f\u0407\u03fa\u0400\u03fb\u041a\u0438\u03fe\u0424\u041b\u040c",
                            (byte) 5, 68);
                    encryptedStrings4[3] = StringDecoder7.E("\u050d\u0515\u0528\u0528\u050e\u0518\u0532\u052f\u053a\u0517\u0542\u0509",
                            (byte) 5, 69);
                    encryptedStrings4[4] = StringDecoder7.B("\u00f7\u00d5\u00c2\u00cd\u00ff\u00c7\u00c7\u0102\u00e3\u00e6\u00e6\u00da\u010a\u0105\u010a\u00fd\u00e8\u0108\u00e4\u00cd\u00eb\u00f7\u0108\u0116\u00f7\u00d9\u00f8\u00ed\u00dd\u0112\u00ef\u010c\u00f0\u00f9\u011b\u010f\u0127\u0108\u00fb\u0114\u0121\u0108\u00f7\u0116\u012c\u00ed\u00e7\u00e3\u0124\u010b\u0121\u00ee\u0126\u0116\u0139\u012d\u0119\u0130\u011d\u0137\u0118\u010b\u013f\u0135\u010c\u0114\u0110\u0134\u0136\u0112\u0118\u0107\u0101\u0126\u011c\u0111",
                            (byte) 5, 66);
                    encryptedStrings4[5] = StringDecoder7.D("\u0407\u0409\u043f\u041a\u041c\u042a\u0443\u043e\u0414\u0433\u0414\u0430\u0407\u043e\u0433\u0422\u0428\u0425\u0401\u0418\u041d\u042a\u0417\u0418",
                            (byte) 5, 68);
                    encryptedStrings4[6] = StringDecoder7.F("\u050b\u0523\u04f7\u0519\u052c\u052e\u0513\u0509\u0518\u0538\u0545\u0543\u0500\u0513\u053c\u0548\u0546\u0524\u0542\u054d\u0506\u0517\u0514\u0515",
                            (byte) 5, 70);
                    encryptedStrings4[7] = StringDecoder7.D("\u0431\u0409\u0419\u042d\u0440\u043e\u043a\u0424\u0446\u03f8\u0419\u0441\u0448\u0419\u0424\u0449\u044e\u043a\u043e\u0449\u0425\u0440\u0417\u0418",
                            (byte) 5, 68);
                    encryptedStrings4[8] = StringDecoder7.B("\u00b8\u00e0\u00e5\u00d4\u00ff\u00f4\u00d0\u010a\u00e5\u00fc\u00e8\u00d1",
                            (byte) 5, 66);
                    encryptedStrings4[9] = StringDecoder7.A("\u00ee\u00f3\u00cc\u00c0\u0105\u00e2\u00fe\u00e7\u00e6\u0106\u00e6\u00fe\u00c5\u0102\u00c8\u010a\u00ff\u00eb\u00cc\u00e1\u00ec\u0105\u00dc\u00dd",
                            (byte) 5, 65);
                    encryptedStrings4[10] = StringDecoder7.E("\u04f7\u0512\u04fa\u0535\u04f0\u052b\u04fa\u0511\u050d\u0500\u052f\u051d\u04ff\u04fd\u0530\u0539\u053c\u051c\u050b\u0523\u0548\u054d\u0514\u0515",
                            (byte) 5, 69);
                    encryptedStrings4[11] = StringDecoder7.D("\u03fc\u0435\u03ff\u0412\u041c\u043c\u03fd\u03fd\u043a\u0410\u0414\u0439\u043f\u0407\u0438\u0448\u040d\u0427\u042f\u0428\u044c\u0441\u0431\u0414\u040e\u0429\u0411\u042e\u045a\u0419\u0411\u0419",
                            (byte) 5, 68);
                    break;
                case 1:
                    encryptedStrings4[0] = StringDecoder7.D("\u0432\u0410\u03fd\u0408\u043a\u0402\u0402\u043d\u041e\u0421\u0421\u0415\u0445\u0440\u0445\u0438\u0423\u0443\u041f\u0408\u0426\u0432\u0443\u0451\u0432\u0414\u0433\u0428\u0418\u044d\u042a\u0447\u042b\u0434\u0456\u044a\u0462\u0443\u0436\u044f\u045c\u0443\u0430\u0468\u0454\u045e\u043e\u0445\u0461\u0458\u044c\u0449\u045d\u046e\u0464\u045e\u0472\u0436\u0449\u0459\u044e\u047a\u0446\u047b",
                            (byte) 5, 68);
                    encryptedStrings4[1] = StringDecoder7.A("\u00ca\u00fe\u00bd\u00c2\u00d5\u00e1\u00d3\u0105\u0106\u00e2\u00c4\u010d\u00ef\u010d\u00f9\u0102\u00dc\u0100\u00ee\u00e8\u00e5\u00eb\u00d3\u00e9\u0112\u00f6\u00e9\u00f3\u00f5\u0116\u00da\u00f2",
                            (byte) 5, 65);
                    encryptedStrings4[2] = StringDecoder7.E("\u0515\u0517\u0537\u0535\u0513\u052f\u051d\u050f\u0518\u04fa\u0532\u0509",
                            (byte) 5, 69);
                    encryptedStrings4[3] = StringDecoder7.F("\u04f6\u0529\u0532\u04f4\u051c\u052b\u0530\u050a\u0501\u051d\u0542\u0509",
                            (byte) 5, 70);
                    encryptedStrings4[4] = StringDecoder7.C("\u0432\u0410\u03fd\u0408\u043a\u0402\u0402\u043d\u041e\u0421\u0421\u0415\u0445\u0440\u0445\u0438\u0423\u0443\u041f\u0408\u0426\u0432\u0443\u0451\u0432\u0414\u0433\u0428\u0418\u044d\u042a\u0447\u042b\u0434\u0456\u044a\u0462\u0443\u0436\u044f\u045c\u0443\u0432\u0451\u0467\u0428\u0422\u041e\u045f\u0446\u045c\u0429\u0461\u0451\u0474\u0468\u0454\u046b\u0458\u0472\u0453\u0446\u047a\u0470\u0438\u0472\u0477\u0437\u046f\u043a\u0460\u0458\u0452\u045a\u044f\u047f\u0447\u0485\u045b\u045c\u047f\u0462\u0462\u0470\u048f\u0480\u0457\u0458",
                            (byte) 5, 67);
                    encryptedStrings4[5] = StringDecoder7.D("\u0407\u0409\u043f\u041a\u041c\u042a\u0443\u043e\u0414\u0433\u0414\u03fe\u0411\u0448\u0413\u040a\u0406\u0429\u0418\u0444\u0441\u041a\u0417\u0418",
                            (byte) 5, 68);
                    encryptedStrings4[6] = StringDecoder7.A("\u00d3\u00eb\u00bf\u00e1\u00f4\u00f6\u00db\u00d1\u00e0\u0100\u010d\u00fb\u0102\u00cf\u00ee\u010c\u00e7\u00ef\u00e2\u00f3\u00e2\u0115\u00dc\u00dd",
                            (byte) 5, 65);
                    encryptedStrings4[7] = StringDecoder7.C("\u0431\u0409\u0419\u042d\u0440\u043e\u043a\u0424\u0446\u03f8\u041a\u0425\u041f\u040a\u0441\u0445\u0427\u0424\u043b\u041d\u0409\u042a\u0417\u0418",
                            (byte) 5, 67);
                    encryptedStrings4[8] = StringDecoder7.D("\u0432\u0429\u0427\u03f7\u0432\u0401\u0410\u041a\u041d\u0434\u0413\u040c",
                            (byte) 5, 68);
                    encryptedStrings4[9] = StringDecoder7.C("\u0429\u042e\u0407\u03fb\u0440\u041d\u0439\u0422\u0421\u0441\u041f\u041d\u0415\u0404\u0439\u040c\u041b\u0438\u043a\u040f\u0444\u042a\u0417\u0418",
                            (byte) 5, 67);
                    encryptedStrings4[10] = StringDecoder7.D("\u03fa\u0415\u03fd\u0438\u03f3\u042e\u03fd\u0414\u0410\u0403\u0432\u0417\u043e\u0420\u0419\u041e\u0446\u0420\u044d\u0451\u0432\u0440\u0417\u0418",
                            (byte) 5, 68);
                    encryptedStrings4[11] = StringDecoder7.D("\u03fc\u0435\u03ff\u0412\u041c\u043c\u03fd\u03fd\u043a\u0410\u0414\u0439\u043f\u0407\u0438\u0448\u040d\u0427\u042f\u0428\u044c\u044d\u041c\u041e\u040e\u0410\u0433\u0434\u044e\u044b\u0458\u0429",
                            (byte) 5, 68);
                    break;
                case 2:
                    encryptedStrings4[0] = StringDecoder7.D("\u0439\u0433\u041b\u040b\u041d\u0430\u0410\u041b\u03fd\u043f\u0406\u040c",
                            (byte) 5, 68);
                    break;
                default:
                    break;
                case 4:
                    encryptedStrings4[0] = StringDecoder7.D("\u03fb\u042b\u0440\u042c\u0413\u0442\u0431\u0402\u040f\u043f\u042f\u03ff\u0415\u0443\u0439\u0449\u0447\u0400\u043d\u0419\u0432\u0440\u0417\u0418",
                            (byte) 5, 68);
                }
            }
        } catch (Throwable thrown) {
            // Any failure here, including a cipher or key factory that cannot be found, escapes
            // the static initializer. The JVM then wraps non-Error throwables in
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Works like CallSiteLinker.pass: the original exception, checked or not, leaves unwrapped,
     * and no return value is ever produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
            throws T {
        throw (T) thrown;
    }

    // Decrypts and caches the table entry at the given index; looked up by name from the bootstrap.
    private static String a(int K1, long K2) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The key for an entry depends only on K2, XORed with two fixed constants.
        long key = K2 ^ 0x6fL ^ 0x2f136c321bd4d4d5L;
        // Each entry is decrypted once and then cached. K1 must be below 12, the size of both
        // tables, and must name an entry filled by initStringTable. Once an entry is cached, K2 is
        // no longer read, so a later call with the same index and a different K2 still gets the
        // first result. There is no lock: two threads may both decrypt, and the last write wins.
        if (decryptedStrings3[K1] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher
                        .getInstance(new String(
                                new byte[] { (byte) (26 + 42), (byte) (59 + 10), (byte) (12 + 71),
                                        (byte) (44 + 3), (byte) (66 + 1), (byte) (60 + 6),
                                        (byte) (43 + 24), (byte) (13 + 34), (byte) (53 + 27),
                                        (byte) (23 + 52), (byte) (4 + 63), (byte) (20 + 63),
                                        (byte) (48 + 5), (byte) (23 + 57), (byte) (37 + 60),
                                        (byte) (8 + 92), (byte) (18 + 82), (byte) (36 + 69),
                                        (byte) (102 + 8), (byte) (52 + 51) },
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] { 68, (byte) (34 + 35), 83 },
                                StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.A(
                                "\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u0507\u0516\u0511\u04f9\u050c\u0508\u0514\u051a\u0514",
                                (byte) 95, 65));
            }

            byte[] keyBytes = new byte[8];
            // Key bytes are taken big-endian from the long: byte i holds bits 63-8i down to 56-8i.
            // For a key of 0x0102030405060708 the array is {1, 2, 3, 4, 5, 6, 7, 8}.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes, which is exactly
            // this array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // If doFinal throws, nothing is cached, so a later call with the same index decrypts
            // again.
            decryptedStrings3[K1] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[K1])),
                    StandardCharsets.UTF_8);
        }

        return decryptedStrings3[K1];
    }

    // Caches each linked call site or method handle, or the linkage error, per cell.
    private static final class CallSiteLinker {
        final Object cache;
        final LinkageError failed;
        /**
         * There are 13 cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 12 hold one
         * call site per decodeString method. Each method needs its own index below 13.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(13);

        CallSiteLinker(Object value, LinkageError error) {
            this.cache = value;
            this.failed = error;
        }

        /**
         * Only the first value stored in a cell is kept. Once the cell is set, compareAndSet fails
         * and every caller reads back the winner, so racing threads share one call site. A stored
         * failure is kept the same way and is never retried.
         */
        static CallSiteLinker keep(int cell, Object value,
                LinkageError error) {
            cells.compareAndSet(cell, null,
                    new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        /**
         * Rethrows the cached linkage error on every call, so a cell that failed to link fails the
         * same way on each later lookup.
         */
        Object get() {
            if (this.failed != null) {
                throw this.failed;
            } else {
                return this.cache;
            }
        }

        /**
         * Arguments are (lookup, name, type), so arguments[2] is the requested MethodType. The
         * call site's target must have exactly that type, or invokeExact in the callers would
         * fail. Errors pass through unchanged. Any other throwable becomes a BootstrapMethodError,
         * which is a LinkageError, so the callers cache it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * The bootstrap must take at least two parameters, with a Lookup first. Its result goes
         * through an identity handle typed to arguments[2], which checks or converts the value to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    MethodHandle identity = MethodHandles.identity(
                            (Class) arguments[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, anything else to IncompatibleClassChangeError. A cause that already is
         * a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (!(thrown
                    .getCause() instanceof LinkageError)) {
                LinkageError error = new IncompatibleClassChangeError(
                        thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(
                            thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(
                            thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(
                            thrown.getMessage());
                }

                // The underlying cause is preferred over the wrapper, so the stack trace points at
                // the real failure.
                error.initCause(thrown
                        .getCause() == null
                                ? thrown
                                : thrown.getCause());
                return error;
            } else {
                return (LinkageError) thrown
                        .getCause();
            }
        }

        /**
         * Rethrows any Throwable without wrapping it. The unchecked cast to T lets checked
         * exceptions pass without a throws clause. It never returns; the RuntimeException return
         * type only lets callers write "throw pass(e)" so the compiler sees that path end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
