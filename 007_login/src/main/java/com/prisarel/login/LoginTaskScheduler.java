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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class LoginTaskScheduler implements AuthHook {
    private static final long STRING_KEY = Long.reverse(-6876644681983285611L) ^ Long.reverse(1873497444986126336L);
    private static final long ALT_STRING_KEY = Long.reverse(-5003147236997159275L);

    private final PluginContext2 pluginContext;
    private static String[] decrypted;
    private static String[] encrypted;
    private static long seed;

    static {
        decrypted = new String[10];
        encrypted = new String[10];
        initStrings();
    }

    @Override
    public void begin(CommandSender2 commandSender2, ServerConnection2 serverConnection2, LocaleManager localeManager, EventContext eventContext2) {
        commandSender2.getScheduler(true).runLater(() -> {
            if (serverConnection2.isOnline() && isWaiting(localeManager)) {
                MessageSender2.send(serverConnection2, MessageTypes.PROMPT_TITLE);
                serverConnection2.getScheduler().runLater(() -> MessageSender2.send(serverConnection2, MessageTypes.CLEAR_TITLE), 2L, TimeUnit.SECONDS);
                MessageSender2.sendMessage(serverConnection2, MessageIds.INSTRUCTIONS, new Object[0]);
                commandSender2.getScheduler(true).runLater(() -> {
                    if (serverConnection2.isOnline() && isWaiting(localeManager)) {
                        MessageSender2.sendMessage(serverConnection2, MessageIds.LATE_REMINDER, new Object[0]);
                    }
                }, 5L, TimeUnit.SECONDS);
            }
        }, 1500L, TimeUnit.MILLISECONDS);
    }

    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Links a call site to the string decryption method below
        try {
            return new MutableCallSite(lookup.findStatic(LoginTaskScheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 83, 67),
                            LoginTaskScheduler.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 83, 68) + name
                    + StringDecoder7.F("", (byte) 83, 70) + type.toString(), exception);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 0x58L ^ 0x62b8397d5d28e1L;
        if (decrypted[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 104, 65));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            decrypted[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[n])), StandardCharsets.UTF_8);
        }
        return decrypted[n];
    }

    @Override
    public void finish(CommandSender2 commandSender2, ServerConnection2 serverConnection2, LocaleManager localeManager, EventContext eventContext2, PluginRegistry pluginRegistry) {
        serverConnection2.reset();
        AuthHook.super.finish(commandSender2, serverConnection2, localeManager, eventContext2, pluginRegistry);
    }

    @Override
    public boolean isAvailable(CommandSender2 commandSender2, ServerConnection2 serverConnection2, LocaleManager localeManager) {
        return commandSender2.getSettings().isEnabled();
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public int getTimeout(boolean bl) {
        return 9000;
    }

    @Override
    public StringDecrypter2[] createEntries(CommandSender2 commandSender2, ServerConnection2 serverConnection2, LocaleManager localeManager, EventContext eventContext) {
        TaskArgsFactory taskArgsFactory = PluginRegistry.DEFAULT.create(serverConnection2);
        MessageSender2.forEachLine(serverConnection2, ReplacementRules.INSTRUCTION_LINES, text -> {
            if (text.contains(firstMatch(0, STRING_KEY))) {
                eventContext.addClickable(text, firstReplacement(1, STRING_KEY));
            } else if (text.contains(secondMatch(2, ALT_STRING_KEY))) {
                eventContext.addClickable(text, secondReplacement(3, ALT_STRING_KEY));
            } else if (text.contains(thirdMatch(4, ALT_STRING_KEY))) {
                eventContext.addClickable(text, thirdReplacement(5, STRING_KEY));
            } else if (text.contains(fourthMatch(6, STRING_KEY))) {
                eventContext.addClickable(text, fourthReplacement(7, STRING_KEY));
            } else if (text.contains(fifthMatch(8, ALT_STRING_KEY))) {
                eventContext.addClickable(text, fifthReplacement(9, STRING_KEY));
            } else {
                eventContext.addText(text);
            }
        }, new Object[0]);
        commandSender2.getScheduler(true).runTimer(task -> {
            if (serverConnection2.isOnline() && isWaiting(localeManager)) {
                MessageSender2.sendMessage(serverConnection2, MessageIds.REMINDER, new Object[]{taskArgsFactory.getValue()});
            } else {
                task.cancel();
            }
        }, 60L, 30L, TimeUnit.SECONDS);
        return new StringDecrypter2[]{new StringDecrypter2(PluginRegistry.DEFAULT, taskArgsFactory)};
    }

    @Generated
    public LoginTaskScheduler(PluginContext2 pluginContext2) {
        this.pluginContext = pluginContext2;
    }

    @Override
    @Generated
    public PluginContext2 getAuthService() {
        return this.pluginContext;
    }

    private static void initStrings() {
        try {
            seed = -6240454435483252475L;
            long l2 = seed ^ 0x62b8397d5d28e1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte) (l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        encrypted[0] = StringDecoder7.E("", (byte) 20, 69);
                        encrypted[1] = StringDecoder7.F("", (byte) 20, 70);
                        encrypted[2] = StringDecoder7.F("", (byte) 20, 70);
                        encrypted[3] = StringDecoder7.A("", (byte) 20, 65);
                        encrypted[4] = StringDecoder7.C("", (byte) 20, 67);
                        encrypted[5] = StringDecoder7.C("", (byte) 20, 67);
                        encrypted[6] = StringDecoder7.E("", (byte) 20, 69);
                        encrypted[7] = StringDecoder7.F("", (byte) 20, 70);
                        encrypted[8] = StringDecoder7.D("", (byte) 20, 68);
                        encrypted[9] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.C("", (byte) 20, 67);
                        encrypted[1] = StringDecoder7.F("", (byte) 20, 70);
                        encrypted[2] = StringDecoder7.E("", (byte) 20, 69);
                        encrypted[3] = StringDecoder7.C("", (byte) 20, 67);
                        encrypted[4] = StringDecoder7.C("", (byte) 20, 67);
                        encrypted[5] = StringDecoder7.D("", (byte) 20, 68);
                        encrypted[6] = StringDecoder7.C("", (byte) 20, 67);
                        encrypted[7] = StringDecoder7.F("", (byte) 20, 70);
                        encrypted[8] = StringDecoder7.B("", (byte) 20, 66);
                        encrypted[9] = StringDecoder7.F("", (byte) 20, 70);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.E("", (byte) 20, 69);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.D("", (byte) 20, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String firstMatch(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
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
                        .findStatic(LoginTaskScheduler.class, "", bootstrapType()), null);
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

    private static String firstReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondMatch(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdMatch(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String thirdReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthMatch(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fourthReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fifthMatch(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fifthReplacement(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked call site or handle, or the error met while linking it
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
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
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
