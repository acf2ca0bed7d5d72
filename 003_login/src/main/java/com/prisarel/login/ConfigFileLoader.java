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
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConfigFileLoader extends AbstractAuthHandler {

    private static String[] decrypted;
    private static String[] encrypted;
    private static long keySeed;

    private final String fileName;

    static {
        decrypted = new String[7];
        encrypted = new String[7];
        initStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            keySeed = 1907488048593500194L;
            long key = keySeed ^ 0x1ff9c9ed6ed34d9dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 47, 66);
                        encrypted[1] = StringDecoder7.D("", (byte) 47, 68);
                        encrypted[2] = StringDecoder7.E("", (byte) 47, 69);
                        encrypted[3] = StringDecoder7.F("", (byte) 47, 70);
                        encrypted[4] = StringDecoder7.A("", (byte) 47, 65);
                        encrypted[5] = StringDecoder7.B("", (byte) 47, 66);
                        encrypted[6] = StringDecoder7.A("", (byte) 47, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("", (byte) 47, 68);
                        encrypted[1] = StringDecoder7.C("", (byte) 47, 67);
                        encrypted[2] = StringDecoder7.F("", (byte) 47, 70);
                        encrypted[3] = StringDecoder7.D("", (byte) 47, 68);
                        encrypted[4] = StringDecoder7.A("", (byte) 47, 65);
                        encrypted[5] = StringDecoder7.E("", (byte) 47, 69);
                        encrypted[6] = StringDecoder7.E("", (byte) 47, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.D("", (byte) 47, 68);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte) 47, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected void register(String username, String password) {
        addAccount(username, password, null, null);
    }

    public ConfigFileLoader(CommandOwner commands, PluginInfo pluginInfo) {
        this(commands, pluginInfo,
                callSite0(0, Long.reverse(4908903495035461208L) ^ Long.reverse(-4467570830351532032L)));
    }

    @Override
    protected void load(CommandSender3 context) {
        List<String> lines = StringResourceReader.readLines(new File(getDataFolder(), fileName));
        entryCount = lines.size();

        for (String line : lines) {
            String key = null;
            try {
                String[] subs = line.split(
                        callSite1(1, Long.reverse(-8782039372170846632L)));
                if (subs.length >= 2) {
                    key = subs[0];
                    String value = subs[1];
                    value = cleanLine(value);
                    register(key, value);
                }
            } catch (Exception e) {
                Logger2.error(
                        callSite2(2, Long.reverse(4908903495035461208L) ^ Long.reverse(-4467570830351532032L))
                                + plugin.getName()
                                + callSite3(3, Long.reverse(4908903495035461208L) ^ Long.reverse(-4467570830351532032L))
                                + (key == null
                                        ? callSite4(4, Long.reverse(4908903495035461208L) ^ Long.reverse(-4467570830351532032L))
                                        : key + callSite5(5, Long.reverse(-8782039372170846632L)))
                                + callSite6(6, Long.reverse(4908903495035461208L) ^ Long.reverse(-4467570830351532032L)),
                        e, new Object[0]);
            } finally {
                loginState++;
            }
        }
        lines.clear();
        finish(context);
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x43L ^ 0x1ff9c9ed6ed34d9dL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigFileLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 43, 68),
                            ConfigFileLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 43, 66) + name
                    + StringDecoder7.B("", (byte) 43, 66) + type.toString(), e);
        }
    }

    public ConfigFileLoader(CommandOwner commands, PluginInfo pluginInfo, String fileName) {
        this(commands, pluginInfo, fileName, true);
    }

    private String cleanLine(String s) {
        s = s.trim();
        if (s.length() >= 2 && s.charAt(0) == ' ') {
            s = s.substring(1);
        }
        char firstChar = s.charAt(0);
        char lastChar = s.charAt(s.length() - 1);
        if (s.length() >= 3
                && (firstChar == '\'' && lastChar == '\'' || firstChar == '"' && lastChar == '"')) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    public ConfigFileLoader(CommandOwner commands, PluginInfo pluginInfo, String fileName, boolean loginWithoutPassword) {
        super(commands, pluginInfo, loginWithoutPassword);
        this.fileName = fileName;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);

        if (cell == null) {
            try {
                cell = CallSiteCache
                        .keep(
                                1,
                                MethodHandles
                                        .lookup()
                                        .findStatic(ConfigFileLoader.class, "", bootstrapType()),
                                null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }

        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType callSiteType() {
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    private static String callSite1(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite2(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite3(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite4(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite5(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String callSite6(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
