package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class TaskFactory {
    private static long fileNameKey;
    private static long defaultConnectionTimeoutSeconds;
    private static int auxInt;
    private static int poolSuffixIndex;
    private static int flagKeyIndex;
    private static int defaultMaxPoolSize;
    private final SqlDatabase database;
    private static long defaultMaxLifetimeMinutes;
    private static int fallbackFlagDefault;
    private static long errorKey;
    private static int minIdleIndex;
    private static long thirdCheckKey;
    private static long thirdPrefixKey;
    private static long poolSuffixKey;
    private static int secondCheckIndex;
    private static long sharedPrefixKey;
    private static int thirdPrefixIndex;
    /**
     * Integer.reverse(0) is 0.
     */
    private static int initLogIndex = Integer.reverse(0);
    private static int firstCheckIndex;
    private static int errorIndex;
    private final PlayerFileStore store;
    private static long fallbackFlagKey;
    private static long connectionTimeoutKey;
    private static int maxLifetimeIndex;
    private static int flagDefault;
    private static long firstCheckKey;
    private static int fallbackFlagIndex;
    private static long auxLong;
    private static int thirdCheckMask;
    private static int defaultMinIdle;
    private static long minIdleKey;
    private static long flagKey;
    private static long fileNameMask;
    private static int connectionTimeoutIndex;
    private static int auxIndex;
    private static int thirdCheckIndex;
    private static long secondCheckKey;
    private static int fileNameIndex;
    private static String[] strings;
    private static int connectionTimeoutMask;
    private static long errorMask;
    private static int secondCheckMask;
    private static int sharedPrefixIndex;
    private static int minIdleMask;
    private static long maxLifetimeKey;
    private static long maxPoolKey;
    private static int maxPoolIndex;
    private static long auxKey;
    private static long initLogKey = Long.reverse(-1779997811240264658L);

    public PlayerFileStore getStore() {
        return store;
    }

    public TaskFactory(final LoginEvent2 login, final StorageMode mode) {
        store = login.getDataManager().getStore();

        // Logged before the database is opened, so this line appears even when createDatabase
        // throws out of the constructor.
        PluginLogger.log(siteString71(initLogIndex, initLogKey));

        database = createDatabase(login, mode);
    }

    public void updateFlag() {
        // A non-zero flagDefault is stored as true and zero as false. The store is saved right
        // away, so the value persists without a later save.
        store.set(siteString72(flagKeyIndex, flagKey), flagDefault != 0);
        store.save();
    }

    public static SqlDatabase createDatabase(final LoginEvent2 login, final StorageMode mode) {
        switch (mode) {
            case SQLITE:
            case MYSQL:
                final MessageRecipients config = login.getConfig();
                final ConnectionCredentials credentials = ConnectionFactory.readCredentials(config, mode);
                String prefix = null;
                // Either of the first two keys selects the shared prefix. The third key is
                // consulted only when both are absent, so the first two take precedence.
                if (config.containsKey(siteString73(firstCheckIndex, firstCheckKey))
                        || config.containsKey(siteString74(secondCheckIndex & secondCheckMask, secondCheckKey))) {
                    prefix = siteString77(sharedPrefixIndex, sharedPrefixKey);
                } else if (config.containsKey(siteString75(thirdCheckIndex & thirdCheckMask, thirdCheckKey))) {
                    prefix = siteString76(thirdPrefixIndex, thirdPrefixKey);
                }
                if (prefix == null) {
                    // With no prefix found, the pool is created with no customizer whether this
                    // flag is true or false. The flag only decides whether that happens here or at
                    // the final return.
                    if (config.getBoolean(siteString78(fallbackFlagIndex, fallbackFlagKey), fallbackFlagDefault != 0)) {
                        return ConnectionFactory.create(login, mode, credentials, null);
                    }
                } else {
                    final String poolPath = prefix + siteString79(poolSuffixIndex, poolSuffixKey);
                    // Pool tuning is applied only when a prefix was chosen and the pool section
                    // exists under it. In every other case the connection is created with a null
                    // customizer.
                    if (config.containsKey(poolPath)) {
                        // The lambda captures config and poolPath. Each setting is read when
                        // ConnectionFactory invokes it, not when the lambda is built.
                        return ConnectionFactory.create(login, mode, credentials, poolConfig -> {
                            poolConfig.setMaximumPoolSize(config.getInt(poolPath + siteString80(maxPoolIndex, maxPoolKey), defaultMaxPoolSize));
                            poolConfig.setMinimumIdle(config.getInt(poolPath + siteString81(minIdleIndex & minIdleMask, minIdleKey), defaultMinIdle));
                            // The minute default is converted to milliseconds: for example, 30
                            // minutes gives 1,800,000 ms. The int cast keeps only the low 32 bits,
                            // so a default above about 24.8 days of milliseconds wraps.
                            poolConfig.setMaxLifetime(config.getInt(poolPath + siteString82(maxLifetimeIndex, maxLifetimeKey), (int) TimeUnit.MINUTES.toMillis(defaultMaxLifetimeMinutes)));
                            // The second default is converted the same way, for example 30 s to
                            // 30,000 ms. A configured value is used exactly as read, with no unit
                            // conversion.
                            poolConfig.setConnectionTimeout(config.getInt(poolPath + siteString83(connectionTimeoutIndex & connectionTimeoutMask, connectionTimeoutKey), (int) TimeUnit.SECONDS.toMillis(defaultConnectionTimeoutSeconds)));
                        });
                    }
                }
                return ConnectionFactory.create(login, mode, credentials, null);
            case FILE:
                // The file name key is XORed with its mask before use. The file is resolved under
                // the plugin's data folder and opened with empty Properties.
                return FileDatabaseConnector.open(login, new File(login.getDataFolder(), siteString84(fileNameIndex, fileNameKey ^ fileNameMask)), new Properties());
            default:
                // Any mode other than SQLITE, MYSQL or FILE ends here, with the mode appended to
                // the message.
                throw new IllegalArgumentException(siteString85(errorIndex, errorKey ^ errorMask) + mode);
        }
    }

    /**
     * Returns only by throwing. T is erased at run time, so a checked Throwable escapes without a
     * throws clause. The RuntimeException return type lets callers write "throw rethrow(e)" so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap that binds every string call site to the static decoder a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // asType adapts the found handle to the exact type of the requesting site. A signature
            // that cannot be converted throws here and is wrapped below. A MutableCallSite allows
            // the target to be replaced after linking.
            return new MutableCallSite(lookup.findStatic(TaskFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u051e\u0540\u0542\u0522\u0546\u0565\u055d\u0573\u055f\u052e\u056c\u0562\u0570\u056a\u0533\u0558\u057a\u0579\u0571\u0577\u0571\u0546",
                    (byte) 58, 70), TaskFactory.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            // The message carries the site name and type, so a failed link can be traced to the
            // site that asked for it.
            throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04a4\u04bd\u04c0\u04c6\u04c5\u04c1\u04a5\u04c6\u04bd\u04d4\u04d0\u04a3\u014a", (byte) 58, 65) + name + StringDecoder7.F("\u0530",
                    (byte) 58, 70) + type.toString(), error);
        }
    }

    // Each string site links its call site once, keeps it in a cell and then invokes it.
    private static String siteString0(int p0, long p1) {
        // Cells are lazily filled. siteString0 uses cell 0, cell 1 holds the bootstrap handle, and
        // siteStringN for N of at least 1 uses cell N + 1. A new site needs an unused index, or it
        // reuses another site's link.
        SiteLinkage linked = SiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument is not unique: several sites pass the same one. Each site is
                // told apart only by its cell index.
                linked = SiteLinkage.keep(0, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match siteType exactly: (int, long)
            // returning String. Dropping the String cast or widening an argument fails with
            // WrongMethodTypeException, not a conversion.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Every Throwable from the target, checked or not, goes through SiteLinkage.pass. So
            // this method declares no checked exceptions.
            throw SiteLinkage.pass(thrown);
        }
    }

    /**
     * The handle to c is resolved once and shared by every site. So one failed lookup is kept for
     * all of them.
     */
    private static MethodHandle bootstrapHandle() {
        SiteLinkage linked = SiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(TaskFactory.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted by SiteLinkage.failure before it is kept. A
                // LinkageError below is kept as it is.
                linked = SiteLinkage.keep(1, null, SiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This must match c's signature, (Lookup, String, MethodType) returning Object. Otherwise
     * findStatic throws NoSuchMethodException and no site can link.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This type is shared by every site and must agree with both the decoder's signature and the
     * invokeExact calls.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(2, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString2(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(3, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString3(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(4, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString4(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(5, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString5(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(6, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString6(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(7, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString7(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(8, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString8(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(9, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString9(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(10, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString10(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(11, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString11(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(12, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString12(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(13, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString13(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(14, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString14(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(15, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString15(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(16, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString16(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(17, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString17(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(18, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }

    private static String siteString18(int p0, long p1) {
        SiteLinkage linked = SiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = SiteLinkage.keep(19, SiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SiteLinkage.pass(thrown);
        }
    }
}
