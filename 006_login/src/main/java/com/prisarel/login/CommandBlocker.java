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
import java.util.Base64;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlocker implements PluginListener {
    private static long listenerClassMask;
    private static int listenerClassIndex;
    private static int tabOptionCount;
    private static int firstCharIndex;
    private static String[] decodedStrings;
    private static int serverNamespaceSeparator;
    private static int commandCount;
    private static int secondCommand;
    private static int firstSlash;
    private static int thirdSlash;
    private static int decodedCount;
    private static String[] encodedStrings;
    private static long tabClassKey;
    private static long delimiterKey;
    private final Set<String> blockedCommands;
    private static int firstAlias;
    private static int thirdAlias;
    private static int commandCancelState;
    private static int delimiterIndex;
    private static int listenerOptionCount;
    private static int secondAlias;
    private static int namespacedSuffix;
    private static int tabClassIndex;
    private static long listenerClassKey;
    private static int listenerClassArgCount;
    private static int encodedCount;
    private final Set<String> commandPrefixes;
    private static int firstCommand;
    private static int cancelState;
    private static int prependedPrefix;
    private static int fourthAlias;
    private static int slashChar;
    private static int nameSuffix = Integer.reverse(-973078528);
    private static int serverNamespacedSuffix;
    private static int fourthCommand;
    private static long tabClassMask;
    private static int tabClassArgCount;
    private static int defaultCancelState;
    private static long keySeed;
    private static int aliasCount;
    private static int secondSlash;
    private static int labelIndex;
    private static int delimiterMask;
    private static int namespaceSeparator;
    private static int serverSuffix = (3244032 >>> 207 | 3244032 << ~207 + 1) & ~0;
    private static int thirdCommand;
    private static int fourthSlash;

    static {
        namespaceSeparator = Integer.reverse(1543503872);
        namespacedSuffix = (1610612748 >>> 253 | 1610612748 << ~253 + 1) & ~0;
        serverNamespaceSeparator = Integer.reverse(1543503872);
        serverNamespacedSuffix = Integer.reverse(-973078528);
        aliasCount = 2097152 >>> 115 | 2097152 << -115;
        firstAlias = Integer.reverse(0);
        secondAlias = Integer.reverse(Integer.MIN_VALUE);
        thirdAlias = Integer.reverse(1073741824);
        fourthAlias = Integer.reverse(-1073741824);
        commandCount = (512 >>> 199 | 512 << ~199 + 1) & ~0;
        firstCommand = Integer.reverse(0);
        firstSlash = Integer.reverse(-201326592);
        secondCommand = Integer.reverse(Integer.MIN_VALUE);
        secondSlash = 12320768 >>> 242 | 12320768 << ~242 + 1;
        thirdCommand = 134217728 >>> 250 | 134217728 << -250;
        thirdSlash = 1504 >>> 197 | 1504 << -197;
        fourthCommand = Integer.reverse(-1073741824);
        fourthSlash = (188 >>> 2 | 188 << -2) & ~0;
        listenerClassIndex = Integer.reverse(0);
        listenerClassKey = Long.reverse(360931615466145229L);
        listenerClassMask = Long.reverse(-7349874591868649472L);
        listenerClassArgCount = (0 >>> 134 | 0 << -134) & ~0;
        listenerOptionCount = Integer.reverse(0);
        tabClassIndex = 67108864 >>> 154 | 67108864 << -154;
        tabClassKey = Long.reverse(360931615466145229L);
        tabClassMask = Long.reverse(-7349874591868649472L);
        tabClassArgCount = (0 >>> 13 | 0 << -13) & ~0;
        tabOptionCount = 0 >>> 73 | 0 << -73;
        commandCancelState = (0 >>> 129 | 0 << -129) & ~0;
        cancelState = (0 >>> 42 | 0 << ~42 + 1) & ~0;
        firstCharIndex = Integer.reverse(0);
        slashChar = Integer.reverse(-201326592);
        prependedPrefix = (96256 >>> 43 | 96256 << -43) & ~0;
        delimiterIndex = (8 >>> 130 | 8 << ~130 + 1) & ~0;
        delimiterMask = Integer.reverse(-1);
        delimiterKey = Long.reverse(-6988942976402504243L);
        labelIndex = Integer.reverse(0);
        defaultCancelState = Integer.reverse(0);
        decodedCount = Integer.reverse(-1073741824);
        encodedCount = 12 >>> 34 | 12 << -34;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (event instanceof Cancellable) {
            if (isBlockedCommand(event.getCommand())) {
                event.setCancelled(cancelState != 0);
            }
        }
    }

    private static void initStrings() {
        try {
            keySeed = -5502686148795678560L;
            long key = keySeed ^ 0x9a7600955fc3bbb0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encodedStrings[1] = StringDecoder7.F("",
                                (byte) 28, 70);
                        encodedStrings[2] = StringDecoder7.A("",
                                (byte) 28, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 28, 69);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 28, 68);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 28, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("",
                                (byte) 28, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public CommandBlocker(PluginHandle plugin) {
        String pluginName = plugin.getName().toLowerCase(Locale.ENGLISH);
        String emuName = plugin.getHost().getServices().getServerName().toLowerCase(Locale.ENGLISH);
        String plainAlias = pluginName + (char) nameSuffix;
        String serverAlias = pluginName + emuName + (char) serverSuffix;
        String namespacedAlias = pluginName + (char) namespaceSeparator + pluginName + (char) namespacedSuffix;
        String namespacedServerAlias = pluginName + (char) serverNamespaceSeparator + pluginName + emuName
                + (char) serverNamespacedSuffix;
        String[] aliases = new String[aliasCount];
        aliases[firstAlias] = plainAlias;
        aliases[secondAlias] = serverAlias;
        aliases[thirdAlias] = namespacedAlias;
        aliases[fourthAlias] = namespacedServerAlias;
        this.commandPrefixes = SetFactory.of(aliases);
        // the same aliases, each with the command slash in front
        String[] commands = new String[commandCount];
        commands[firstCommand] = (char) firstSlash + plainAlias;
        commands[secondCommand] = (char) secondSlash + serverAlias;
        commands[thirdCommand] = (char) thirdSlash + namespacedAlias;
        commands[fourthCommand] = (char) fourthSlash + namespacedServerAlias;
        this.blockedCommands = SetFactory.of(commands);
    }

    // looked up by name from bootstrapCallSite
    private static String a(int index, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = nonce ^ 0x59L ^ 0x9a7600955fc3bbb0L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                skeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 78, 69));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skeyFactory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private boolean isBlockedCommand(String message) {
        if (!message.isEmpty()) {
            if (message.charAt(firstCharIndex) != slashChar) {
                message = (char) prependedPrefix + message;
            }
            String[] split = message.split(decryptDelimiter(delimiterIndex & delimiterMask, delimiterKey));
            if (split.length > 0) {
                String commandName = split[labelIndex].toLowerCase(Locale.ENGLISH);
                return blockedCommands.contains(commandName);
            }
        }
        return defaultCancelState != 0;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            event.setCancelled(commandCancelState != 0);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CommandBlocker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 42, 65), CommandBlocker.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 42, 69) + name
                    + StringDecoder7.D("", (byte) 42, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public void registerListeners(Object context) {
        PluginListener.super.registerListeners(context);
        PluginHandle plugin = (PluginHandle) context;
        if (ClassChecker.isClassAvailable(decryptListenerClassName(listenerClassIndex, listenerClassKey ^ listenerClassMask),
                new String[listenerClassArgCount])) {
            plugin.addListener(new PrefixSet(commandPrefixes),
                    new ListenerOption[listenerOptionCount]);
        }
        if (ClassChecker.isClassAvailable(decryptTabClassName(tabClassIndex, tabClassKey ^ tabClassMask),
                new String[tabClassArgCount])) {
            plugin.addListener(new TabCompleteFilter(commandPrefixes),
                    new ListenerOption[tabOptionCount]);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptDelimiter(int index, long nonce) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CommandBlocker.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptListenerClassName(int index, long nonce) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptTabClassName(int index, long nonce) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, nonce);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(4);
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

        static Object link(MethodHandle mh, Object... args) {
            try {
                Object o = mh.invokeWithArguments(args);
                if (!(o instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) o).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return o;
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle mh, Object... args) {
            try {
                if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(mh.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
