package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.tasks.LoginMainQueueTask;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class LoginBukkitPlugin implements LoginCore {

    private static int siteMask4;
    private static int siteIndexB;
    private static long siteKey4;
    private static long siteKey5;
    private static int siteIndex0;
    private static int tableSize;
    private static long siteKey2;
    private static int siteIndex1;
    private static int siteIndex6;
    private static String[] flagTwo;
    private static int flagZero = Integer.reverse(0);
    private static int emptyArgsCount;
    private static int siteIndex3;
    private static int stringArraySize;
    private static int siteIndex2;
    private static int siteIndex4 = (0 >>> 10 | 0 << ~10 + 1) & ~0;
    private static long siteKey0;
    private static long siteKey3;
    private static long siteMask0;
    private static int siteIndex5;
    private static long siteMask2;
    private static long siteKey1;
    private static long siteKey6;
    private static int siteMask1;
    private static long siteMask3;
    private static String[] flagOne;
    private final nLoginBukkit database;
    private static long desKeySeed;
    private static int emptyArgCountB;
    private static long siteMask6;

    static {
        siteMask4 = -1 >>> 106 | -1 << -106;
        siteKey4 = Long.reverse(1863500671201856433L);
        siteIndex5 = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;
        siteKey5 = Long.reverse(1863500671201856433L);
        siteIndex6 = Integer.reverse(1073741824);
        siteKey6 = Long.reverse(2151731047353568177L);
        siteMask6 = Long.reverse(288230376151711744L);
        siteIndexB = Integer.reverse(0);
        siteIndex0 = (1610612736 >>> 157 | 1610612736 << -157) & ~0;
        siteKey0 = Long.reverse(2151731047353568177L);
        siteMask0 = Long.reverse(288230376151711744L);
        siteIndex1 = 65536 >>> 78 | 65536 << -78;
        siteMask1 = (-1 >>> 189 | -1 << -189) & ~0;
        siteKey1 = Long.reverse(1863500671201856433L);
        siteIndex2 = (5 >>> 0 | 5 << -0) & ~0;
        siteKey2 = Long.reverse(2151731047353568177L);
        siteMask2 = Long.reverse(288230376151711744L);
        siteIndex3 = 24 >>> 130 | 24 << ~130 + 1;
        siteKey3 = Long.reverse(2151731047353568177L);
        siteMask3 = Long.reverse(288230376151711744L);
        emptyArgCountB = (0 >>> 47 | 0 << ~47 + 1) & ~0;
        emptyArgsCount = 0 >>> 119 | 0 << ~119 + 1;
        stringArraySize = 229376 >>> 239 | 229376 << -239;
        tableSize = Integer.reverse(-536870912);
        flagTwo = new String[stringArraySize];
        flagOne = new String[tableSize];
        initEncryptedStrings();
    }

    @Generated
    public LoginBukkitPlugin(nLoginBukkit database) {
        this.database = database;
    }

    // Looked up by the name "a" from bootstrap(); decrypts and caches one string.
    private static String a(int index, long decryptId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = decryptId ^ 0x20L ^ 0xdb50b3ffd5727a23L;
        if (flagTwo[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 32, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte)(key << shift >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            flagTwo[index] = new String(cipher.doFinal(Base64.getDecoder().decode(flagOne[index])), StandardCharsets.UTF_8);
        }

        return flagTwo[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType methodType) {
        try {
            return new MutableCallSite(caller.findStatic(
                    LoginBukkitPlugin.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 61, 68), LoginBukkitPlugin.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 61, 70) + name + StringDecoder7.A("", (byte) 61, 65) + methodType.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            desKeySeed = -8227498600219919432L;
            long key = desKeySeed ^ 0xdb50b3ffd5727a23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                int shift = i * 8;
                keyBytes[i] = (byte)(key << shift >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int caseCount = 1;
            for (int caseIndex = 0; caseIndex < caseCount; caseIndex++) {
                switch (caseIndex) {
                    case 0:
                        flagOne[0] = StringDecoder7.E("", (byte) 126, 69);
                        flagOne[1] = StringDecoder7.E("", (byte) 126, 69);
                        flagOne[2] = StringDecoder7.D("", (byte) 126, 68);
                        flagOne[3] = StringDecoder7.F("", (byte) 126, 70);
                        flagOne[4] = StringDecoder7.F("", (byte) 126, 70);
                        flagOne[5] = StringDecoder7.D("", (byte) 126, 68);
                        flagOne[6] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 1:
                        flagOne[0] = StringDecoder7.A("", (byte) 126, 65);
                        flagOne[1] = StringDecoder7.F("", (byte) 126, 70);
                        flagOne[2] = StringDecoder7.A("", (byte) 126, 65);
                        flagOne[3] = StringDecoder7.C("", (byte) 126, 67);
                        flagOne[4] = StringDecoder7.F("", (byte) 126, 70);
                        flagOne[5] = StringDecoder7.E("", (byte) 126, 69);
                        flagOne[6] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    case 2:
                        flagOne[0] = StringDecoder7.A("", (byte) 126, 65);
                        break;
                    case 4:
                        flagOne[0] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    public boolean isLoginRequired() {
        return LoginBootstrap3.isRequired(database.getRuntimeLoader());
    }

    @Override
    public LimboPlayerHandler createCommandHandler() {
        return new LimboPlayerHandler(database);
    }

    @Override
    public ExecutionContext createTaskQueue() {
        return new AirRule((PluginContext2) database.getContext(), database, siteIndexB != 0);
    }

    @Override
    public PluginHooks createListener() {
        return new BukkitPluginHooks(database);
    }

    @Override
    public nLoginAPI getApi() {
        return new NLoginBukkitApi(database.getRuntimeLoader());
    }

    @Override
    public void reload() {
        // no-op
    }

    @Override
    public void unload() {
        PluginContext2 context = database.getRuntimeLoader();
        database.getRegistry().getSenders().forEach(s -> s.send(MessageSender.buildMessage(MessageKeys.broadcastNotice, s, new Object[emptyArgsCount])));
        PluginInitializer.start(database, flagZero != 0);

        CommandAliasRegistry processor = context.getCommandRegistry();
        processor.reload();
        EncryptedStringTable.dispatchAction(database.getDatabase().getConnection(), processor);

        LoginMainQueueTask.schedule(context);
        database.getRegistry().getSenders().forEach(s -> context.getSessionManager().getData().put(s, context.getPlayerManager().find(s)));
        ApplicationTask.execute(context);
        ConfigLoader.instance.load(context);

        ServerInfoReporter eventBus = database.getFacade().getEventBus();
        eventBus.set(linkString4(siteIndex4 & siteMask4, siteKey4), Integer.valueOf(context.getConfig().getSize()));
        eventBus.set(linkString5(siteIndex5, siteKey5), MessageSender.getLanguage());
        eventBus.set(linkString6(siteIndex6, siteKey6 ^ siteMask6), DatabaseSettings.getDatabaseType().name().toLowerCase(Locale.ENGLISH));
        removeOldPluginJar();
    }

    private void removeOldPluginJar() {
        PluginManager pm = database.getServer().getPluginManager();
        Plugin pylon = pm.getPlugin(linkString0(siteIndex0, siteKey0 ^ siteMask0));
        if (pylon != null) {
            pm.disablePlugin(pylon);
            File file = new File(database.getConfigFile().getParentFile(), linkString1(siteIndex1 & siteMask1, siteKey1));
            if (file.exists() && !file.delete()) {
                Logger2.warn(linkString2(siteIndex2, siteKey2 ^ siteMask2) + file.getPath() + linkString3(siteIndex3, siteKey3 ^ siteMask3), new Object[emptyArgCountB]);
            }
        }
    }

    private static MethodType bootstrapSignature() {
        Class<?>[] parameterTypes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameterTypes = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static MethodHandle linkHandle() {
        LinkageCell cached = LinkageCell.cells.get(1);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LoginBukkitPlugin.class, "", bootstrapSignature()), null);
            } catch (ReflectiveOperationException e) {
                cached = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cached = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static String linkString0(int stringId, long decryptId) {
        LinkageCell cached = LinkageCell.cells.get(0);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(0, LinkageCell.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, decryptId);
        } catch (Throwable t) {
            throw LinkageCell.rethrowChecked(t);
        }
    }

    private static String linkString1(int stringId, long decryptId) {
        LinkageCell cached = LinkageCell.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(2, LinkageCell.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, decryptId);
        } catch (Throwable t) {
            throw LinkageCell.rethrowChecked(t);
        }
    }

    private static String linkString2(int stringId, long decryptId) {
        LinkageCell cached = LinkageCell.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(3, LinkageCell.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, decryptId);
        } catch (Throwable t) {
            throw LinkageCell.rethrowChecked(t);
        }
    }

    private static String linkString3(int stringId, long decryptId) {
        LinkageCell cached = LinkageCell.cells.get(4);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(4, LinkageCell.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, decryptId);
        } catch (Throwable t) {
            throw LinkageCell.rethrowChecked(t);
        }
    }

    private static String linkString4(int stringId, long decryptId) {
        LinkageCell cached = LinkageCell.cells.get(5);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(5, LinkageCell.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, decryptId);
        } catch (Throwable t) {
            throw LinkageCell.rethrowChecked(t);
        }
    }

    private static String linkString5(int stringId, long decryptId) {
        LinkageCell cached = LinkageCell.cells.get(6);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(6, LinkageCell.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, decryptId);
        } catch (Throwable t) {
            throw LinkageCell.rethrowChecked(t);
        }
    }

    private static String linkString6(int stringId, long decryptId) {
        LinkageCell cached = LinkageCell.cells.get(7);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(7, LinkageCell.createCallSite(linkHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                cached = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(stringId, decryptId);
        } catch (Throwable t) {
            throw LinkageCell.rethrowChecked(t);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cellIndex, Object value, LinkageError error) {
            cells.compareAndSet(cellIndex, null, new LinkageCell(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException rethrowChecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }
}
