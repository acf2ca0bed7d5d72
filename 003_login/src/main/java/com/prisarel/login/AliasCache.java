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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

/*
 * Loads the configured command names and aliases.
 */
public class AliasCache implements StateChangeListener {

    private final Set<String> nameSet = ConcurrentHashMap.newKeySet(), prefixSet = ConcurrentHashMap.newKeySet();
    private final Map<String, CommandHandler2> entriesByName = new ConcurrentHashMap<>();
    private final EnumMap<CommandHandler2, LoginListener2> entriesByCategory = new EnumMap<>(CommandHandler2.class);
    private final PluginContext host;

    private static String[] decodedCache;
    private static String[] encodedStrings;

    static {
        decodedCache = new String[15];
        encodedStrings = new String[15];

        initStrings();
    }

    public void loadAll() {
        clearAll();
        for (CommandHandler2 commandHandler2 : CommandHandler2.values())
            register(commandHandler2);
    }

    private void register(CommandHandler2 handler) {
        ConfigSource configReader = host.configReader();
        String name = handler.getName();
        ModuleTask task = handler.getTask();
        boolean okPrefix = handler.isPrimary();

        String keyPrefix = decodeSite0(0, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L)) + name;

        List<String> finalNames;
        String finalTag = null;
        String finalDescription;
        boolean set = true;
        check:
        {
            if (handler != CommandHandler2.fallback) {
                set = configReader.getBoolean(keyPrefix + decodeSite1(1, Long.reverse(5785405666686307985L)), configReader.getBoolean(keyPrefix + decodeSite2(2, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L)), true));
                finalNames = configReader.getList(keyPrefix + decodeSite3(3, Long.reverse(5785405666686307985L)));
                finalTag = configReader.getText(keyPrefix + decodeSite4(4, Long.reverse(5785405666686307985L)));
                finalDescription = configReader.getString(keyPrefix + decodeSite5(5, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L)), decodeSite6(6, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L)));

                if (set) {
                    int index = -1;
                    switch (name.hashCode()) {
                        case -1548612125:
                            if (name.equals(decodeSite7(9, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L))))
                                index = 2;
                            break;
                        case -318452137:
                            if (name.equals(decodeSite8(10, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L))))
                                index = 3;
                            break;
                        case 96619420:
                            if (name.equals(decodeSite9(8, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L))))
                                index = 1;
                            break;
                        case 1082600804:
                            if (name.equals(decodeSite10(11, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L))))
                                index = 4;
                            break;
                        case 1671380268:
                            if (name.equals(decodeSite11(7, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L))))
                                index = 0;
                            break;
                        default:
                            break;
                    }
                    switch (index) {
                        case 0:
                            if (!ModeFlags.primary.isEnabled())
                                set = false;
                            break check;
                        case 1:
                            if (!ModeFlags.secondary.isEnabled())
                                set = false;
                            break check;
                        case 2:
                        case 3:
                            if (ConfigFlags.strict.isEnabled())
                                set = false;
                            break;
                        case 4:
                            break;
                        default:
                            break check;
                    }
                    if (!ConfigFlags.verbose.isEnabled())
                        set = false;
                }
            } else {
                finalNames = Collections.singletonList(decodeSite12(12, Long.reverse(5785405666686307985L)));
                finalDescription = decodeSite13(13, Long.reverse(5785405666686307985L));
            }
        }
        if (!set)
            return;

        // No names configured?
        if (finalNames.isEmpty()) {
            finalNames = Collections.singletonList(name);
        } else {
            // Add aliases.
            if (finalNames.size() > 1)
                task.addAliases(new ArrayList<>(finalNames).subList(1, finalNames.size()));
        }

        if (finalTag != null)
            task.setTag(finalTag);

        task.setDescription(finalDescription);
        task.setCommand(finalNames.get(0));

        // Register the plugin's command prefix.
        String executor = (char) 47 + host.getPluginName().toLowerCase(Locale.ENGLISH) + (char) 58;
        nameSet.add(executor);
        finalNames.stream().map(s -> s.toLowerCase(Locale.ENGLISH)).forEach(alias -> {
            // Register the prefixed command.
            if (okPrefix) {
                prefixSet.add((char) 47 + alias);
                prefixSet.add(executor + alias);
            }
            // Register the command.
            nameSet.add('/' + alias);
            entriesByName.put(alias, handler);
        });

        // Initialize the task and store into the register.
        synchronized (entriesByCategory) {
            entriesByCategory.put(handler, task.build(host));
        }
    }

    private static String a(int stringId, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveSeed = seed ^ 0x79L ^ 0x2f1684520229de73L;
        if (decodedCache[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 118, 68));
            }

            IvParameterSpec iv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            byte[] key = new byte[8];
            key[0] = (byte) (effectiveSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (effectiveSeed << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), iv);

            decodedCache[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decodedCache[stringId];
    }

    private static void initStrings() {
        try {
            long effectiveSeed = -8542912651372031373L ^ 0x2f1684520229de73L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            IvParameterSpec iv = new IvParameterSpec(new byte[]{0, 0, 0, 0, 0, 0, 0, 0});
            byte[] key = new byte[8];
            key[0] = (byte) (effectiveSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (effectiveSeed << (i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(key);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), iv);
            int stringsCount = 1;

            for (int i = 0; i < stringsCount; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 99, 70);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 99, 65);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 99, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 99, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[13] = StringDecoder7.B("", (byte) 99, 66);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 99, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 99, 66);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 99, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 99, 70);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 99, 70);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 99, 66);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 99, 65);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 99, 68);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 99, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 99, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 99, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns the known names.
     *
     * @return the known names
     */
    public Set<String> getNames() {
        return nameSet;
    }

    /**
     * Clears all cached commands.
     */
    public void clearAll() {
        nameSet.clear();
        prefixSet.clear();
        entriesByName.clear();
        synchronized (entriesByCategory) {
            entriesByCategory.forEach((k, v) -> v.onLoginStart());
        }
    }

    /**
     * Returns the {@link CommandHandler2} whose aliases contain the provided name.
     *
     * @param name the name
     * @return the entry, or null if none matches
     */
    @Nullable
    public CommandHandler2 findEntry(String name) {
        return entriesByName.get(name);
    }

    /**
     * Verify if the provided name is allowed
     *
     * @param name the name
     * @return true if allowed
     */
    public boolean isAllowed(String name) {
        if (prefixSet.stream().anyMatch(name::equals)) {
            // Prefixed command
            return false;
        } else {
            // Denylist: only allows non-blacklisted
            return MessageBundle.entries.resolve(new Object[0]).stream().noneMatch(s -> !s.isEmpty() && (s.equals(decodeSite14(14, Long.reverse(-3582081558244323695L) ^ Long.reverse(-7061644215716937728L))) || name.equals(s))
            );
        }
    }

    @Override
    public void onStateChanged(PluginContext subject, boolean arguments) {
        if (subject.getSession().getState() != ModuleStatus.first)
            loadAll();
    }

    @Generated
    public AliasCache(PluginContext host) {
        this.host = host;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MethodHandle method = caller.findStatic(AliasCache.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 37, 68), AliasCache.class.getClassLoader()));
            return new MutableCallSite(method.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 37, 70) + name + StringDecoder7.B("", (byte) 37, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each decode site links lazily to the string decoder and caches the call site.
    private static String decodeSite0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        .findStatic(AliasCache.class, "", bootstrapType()), null);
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

    private static String decodeSite1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite12(int p0, long p1) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite13(int p0, long p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeSite14(int p0, long p1) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
