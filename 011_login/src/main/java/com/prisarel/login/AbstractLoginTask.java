package com.prisarel.login;

import com.prisarel.login.tasks.LoginMainQueueTask;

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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class AbstractLoginTask implements LoginPlugin {

    private final PluginWrapper<?> session;
    private static long indexD;
    private static int seedT;
    private static int expectedChar2;
    private static int seedK;
    private static int decodedStrings = Integer.reverse(0);
    private static long divisorB;
    private static long expectedChar;
    private static int maskB;
    private static String[] decryptedCache;
    private static long expectedIndexA;
    private static long packetConfig;
    private static long seedR;
    private static long encodedStrings = Long.reverse(-3346784220287198711L);
    private static int arrayLenA;
    private static String[] encryptedStrings;

    static {
        seedR = Long.reverse(1729382256910270464L);
        seedK = ((2097152 >>> 245 | 2097152 << -245) ^ 0x0);
        expectedIndexA = Long.reverse(-3346784220287198711L);
        expectedChar = Long.reverse(1729382256910270464L);
        expectedChar2 = Integer.reverse(1073741824);
        indexD = Long.reverse(-3346784220287198711L);
        divisorB = Long.reverse(1729382256910270464L);
        maskB = Integer.reverse(0);
        seedT = ((12288 >>> 204 | 12288 << -204) ^ 0x0);
        arrayLenA = (402653184 >>> 59 | 402653184 << -59);
        decryptedCache = new String[seedT];
        encryptedStrings = new String[arrayLenA];
        initEncryptedStrings();
    }

    @Override
    public boolean isEnabled() {
        return FileWriter2.isAllowed(session.getPlugin());
    }

    public abstract void onLoad();

    public abstract void onPreStart();

    @Override
    public void load() {
        onPreStart();
        ApiRequestHandler scheduler = ((ServerConnectHandler) session).getScheduler();
        if (scheduler != null) {
            scheduler.flush();
        }
    }

    // Resolved reflectively by name from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long extra) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long currentMillis = extra ^ 0x18L ^ 0x8BE04850ED42DF02L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)99, 70));
            }

            byte[] arrayOfByte = new byte[8];
            arrayOfByte[0] = (byte)(int)(currentMillis >>> 56L);

            for (int j = 1; j < 8; j++) {
                arrayOfByte[j] = (byte)(int)(currentMillis << j * 8 >>> 56L);
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }


    private static void initEncryptedStrings()
    {
        try {
            packetConfig = -8045566883863481973L;
            long l1 = packetConfig ^ 0x8BE04850ED42DF02L;
            Cipher ciphertext = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            keyBytes[0] = ((byte)(int)(l1 >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte)(int)(l1 << i * 8 >>> 56));
            }

            ciphertext.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int maxParams = 1;
            for (int state = 0; state < maxParams; state++) {
                switch (state) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)120, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)120, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)120, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)120, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)120, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)120, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)120, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)120, 69);
                }
            }
            return;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public RouterProvider getConfig2() {
        return new ServerRouter(session.getPlugin(), (ServerConnectHandler) session.getPlugin().getConnectHandler());
    }

    @Override
    public void unload() {
        AuthPluginHost plugin = session.getPlugin();
        onLoad();

        CommandAliasRegistry queue = plugin.getQueue();
        queue.reset();
        StringDecryptor2.dispatch(session.getInfo().getData(), queue);

        LoginMainQueueTask.p(plugin);

        PlayerRegistry authService = plugin.getPlayerRegistry();
        plugin.getAccountStore().getAccounts().forEach(account -> {
            if (account.isIgnored()) return;

            if (authService.sessionFor(account) != null) {
                plugin.getSessionCache().getSessionMap().put(account, authService.requireSession(account));
            } else {
                account.kick(MessageSender.format(MessageKey.message, new Object[maskB]));
            }
        });

        ConfigLoader.reloadConfig(plugin);

        StatsReporter stats = plugin.getServices().getStats();
        stats.put(stringSite0(decodedStrings, encodedStrings ^ seedR), plugin.getClock().getMillis());
        stats.put(stringSite1(seedK, expectedIndexA ^ expectedChar), MessageSender.getMessage());
        stats.put(stringSite2(expectedChar2, indexD ^ divisorB), AuthConfig.getState().name().toLowerCase(Locale.ENGLISH));
    }
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type)
    {
        try
        {
            MethodHandle delegate = lookup.findStatic(AbstractLoginTask.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)35, 67), AbstractLoginTask.class.getClassLoader()));
            return new MutableCallSite(delegate.asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)35, 69) + name + StringDecoder7.E("", (byte)35, 69) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T
    {
        throw ((T)t);

    }
    private static String stringSite0(int seed, long value)
    {
        CallSiteCell linked = CallSiteCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(seed, value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        CallSiteCell linked = CallSiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AbstractLoginTask.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                linked = CallSiteCell.keep(1, null, CallSiteCell.failure(e));
            }
            catch (LinkageError e)
            {
                linked = CallSiteCell.keep(1, null, e);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType()
    {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType stringSiteType()
    {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String stringSite1(int seed, long value)
    {
        CallSiteCell linked = CallSiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(seed, value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static String stringSite2(int seed, long value)
    {
        CallSiteCell linked = CallSiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError e) {
                linked = CallSiteCell.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(seed, value);
        } catch (Throwable t) {
            throw CallSiteCell.pass(t);
        }
    }
    private static final class CallSiteCell
    {
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray(4);
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteCell keep(int slot, Object value, LinkageError error)
        {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... spec) {
            try {
                Object value = bootstrap.invokeWithArguments(spec);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(spec[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... spec) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)spec[2]).invoke(bootstrap.invokeWithArguments(spec));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw ((T)e);
        }
    }
}
