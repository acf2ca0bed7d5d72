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

public class TaskScheduler implements ActionHandler {

    private static int flagA = Integer.reverse(0x80000000);
    private static long delayB = Long.reverse(0x3BA0000000000000L);
    private static long delayE = Long.reverse(0x3C00000000000000L);
    private static long intervalF = Long.reverse(0x7800000000000000L);
    private static int countD = Integer.reverse(0x80000000);
    private static int arraySizeG = Integer.reverse(0x80000000);
    private static int indexH = Integer.reverse(0x00000000);
    private static int timeoutI = Integer.reverse(0x14C40000);
    private static int enabledFlag = Integer.reverse(0x00000000);
    private static int offsetK = Integer.reverse(0x80000000);
    private static int indexL = Integer.reverse(0x00000000);
    private static int maskM = Integer.reverse(0x00000000);
    private static long delayN = Long.reverse(-5350631319573883541L);
    private static long delayO = Long.reverse(-4035225266123964416L);
    private static int maskP = Integer.reverse(0x80000000);
    private static int maskQ = Integer.reverse(0xFFFFFFFF);
    private static long delayR = Long.reverse(9060887488011703659L);
    private static int keyS = Integer.reverse(0x40000000);
    private static long delayT = Long.reverse(-5350631319573883541L);
    private static long delayU = Long.reverse(-4035225266123964416L);
    private static int limitV = Integer.reverse(0xC0000000);
    private static long delayW = Long.reverse(-5350631319573883541L);
    private static long delayX = Long.reverse(-4035225266123964416L);
    private static int limitY = Integer.reverse(0x20000000);
    private static long delayZ = Long.reverse(9060887488011703659L);
    private static int limitAa = Integer.reverse(0xA0000000);
    private static long delayAb = Long.reverse(9060887488011703659L);
    private static int limitAc = Integer.reverse(0x60000000);
    private static long delayAd = Long.reverse(9060887488011703659L);
    private static int countAe = Integer.reverse(0xE0000000);
    private static long delayAf = Long.reverse(-5350631319573883541L);
    private static long delayAg = Long.reverse(-4035225266123964416L);
    private static int maskAh = Integer.reverse(0x10000000);
    private static long delayAi = Long.reverse(9060887488011703659L);
    private static int countAj = Integer.reverse(0x90000000);
    private static long delayAk = Long.reverse(-5350631319573883541L);
    private static long delayAl = Long.reverse(-4035225266123964416L);
    private static long taskTimeoutSeconds = Long.reverse(0x4000000000000000L);
    private static int countAn = Integer.reverse(0x00000000);
    private static int flagAo = Integer.reverse(0x80000000);
    private static long taskDelayAp = Long.reverse(0xA000000000000000L);
    private static int countAq = Integer.reverse(0x00000000);
    private static int stringCountAr = Integer.reverse(0x50000000);
    private static int stringCountAs = Integer.reverse(0x50000000);
    private static String[] decryptedCache = new String[stringCountAr];
    private static String[] encodedStrings = new String[stringCountAs];
    private static long stringSeed;

    // Fills the table of encrypted strings.
    static {
        try {
            stringSeed = -2979099166388683347L;
            long seed = stringSeed ^ 0x82A15959AD44704BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (seed << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int step = 1;
            for (int i = 0; i < step; i++) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0x5A, 0x42);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0x5A, 0x42);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0x5A, 0x41);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 0x5A, 0x43);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 0x5A, 0x43);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 0x5A, 0x44);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 0x5A, 0x43);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 0x5A, 0x43);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 0x5A, 0x41);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 0x5A, 0x43);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0x5A, 0x44);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 0x5A, 0x46);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 0x5A, 0x44);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 0x5A, 0x46);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 0x5A, 0x45);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 0x5A, 0x46);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 0x5A, 0x44);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 0x5A, 0x45);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 0x5A, 0x45);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 0x5A, 0x42);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0x5A, 0x45);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte) 0x5A, 0x41);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Decrypts and caches one string of the table; bootstrapCallSite finds this method by its name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long current = seed ^ 19 ^ 0x82A15959AD44704BL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x42, 0x42));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (current >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (current << (8 * i) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static int callSiteCount = 0;

    private final ConfigStringsA classLoader;

    @Override
    public void onLoginComplete(AuthPlugin plugin,
                                PlayerConnection handle,
                                ServerConnection2 server,
                                Broadcaster log) {
        plugin.task(flagA != 0).schedule(() -> {
            if (handle.isConnected() && isPending(server)) {
                MessageBundle.send(handle, ScreenNotice.opening);
                handle.getServerInfo().schedule(() ->
                        MessageBundle.send(handle, ScreenNotice.closing),
                        taskTimeoutSeconds, TimeUnit.SECONDS);
                MessageBundle.send(handle, ConsoleSender.notice, new Object[countAn]);
                plugin.task(flagAo != 0).schedule(() -> {
                    if (handle.isConnected() && isPending(server)) {
                        MessageBundle.send(handle, ConsoleSender.reminder, new Object[countAq]);
                    }
                }, taskDelayAp, TimeUnit.SECONDS);
            }
        }, delayB, TimeUnit.MILLISECONDS);
    }

    @Generated
    public TaskScheduler(ConfigStringsA pluginRegistry) {
        this.classLoader = pluginRegistry;
    }

    @Override
    @Generated
    public ConfigStringsA getPluginBridge() {
        return this.classLoader;
    }

    @Override
    public void finish(AuthPlugin plugin,
                       PlayerConnection handle,
                       ServerConnection2 server,
                       Broadcaster log,
                       AuthAction2 action) {
        handle.disconnectQuietly();
        ActionHandler.super.finish(plugin, handle, server, log, action);
    }

    @Override
    public boolean isApplicable(AuthPlugin plugin,
                                PlayerConnection handle,
                                ServerConnection2 server) {
        return plugin.getSession().isActive();
    }

    @Override
    public boolean isEnabledByDefault() {
        return enabledFlag != 0;
    }

    @Override
    public BootstrapFactory[] start(AuthPlugin plugin,
                                    PlayerConnection handle,
                                    ServerConnection2 server,
                                    Broadcaster log) {
        Message2 message = AuthAction2.expectedIndexA.createMessage(handle);
        MessageBundle.send(handle, ChatChannel.seedK, (text) -> {
            if (text.contains(resolveString0(maskM, delayN ^ delayO))) {
                log.sendTo(text, resolveString1(maskP & maskQ, delayR));
            } else if (text.contains(resolveString2(TaskScheduler.keyS, delayT ^ delayU))) {
                log.sendTo(text, resolveString3(limitV, delayW ^ delayX));
            } else if (text.contains(resolveString4(limitY, delayZ))) {
                log.sendTo(text, resolveString5(limitAa, delayAb));
            } else if (text.contains(resolveString6(limitAc, delayAd))) {
                log.sendTo(text, resolveString7(countAe, delayAf ^ delayAg));
            } else if (text.contains(resolveString8(maskAh, delayAi))) {
                log.sendTo(text, resolveString9(countAj, delayAk ^ delayAl));
            } else {
                log.sendAll(text);
            }
        }, new Object[callSiteCount]);
        plugin.task(countD != 0).schedule((task) -> {
            if (handle.isConnected() && isPending(server)) {
                ConsoleSender prompt = ConsoleSender.prompt;
                Object[] args = new Object[offsetK];
                args[indexL] = message.getText();
                MessageBundle.send(handle, prompt, args);
            } else {
                task.cancel();
            }
        }, delayE, intervalF, TimeUnit.SECONDS);
        BootstrapFactory[] mod = new BootstrapFactory[arraySizeG];
        mod[indexH] = new BootstrapFactory(AuthAction2.expectedIndexA, message);
        return mod;
    }

    @Override
    public int getTimeout(boolean flag) {
        return timeoutI;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String resolveString0(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TaskScheduler.class, "", getMethodType2()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getMethodType2() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType getMethodType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static String resolveString1(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString2(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString3(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString4(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString5(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString6(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString7(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString8(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String resolveString9(int index, long mask) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", getMethodType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Links a string call site to the decryption method a(int, long).
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String callName, MethodType callType) {
        try {
            MethodHandle decryptHandle = lookup.findStatic(
                    TaskScheduler.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x2A, 0x41), TaskScheduler.class.getClassLoader())
            );
            return new MutableCallSite(decryptHandle.asType(callType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x2A, 0x45) + callName + StringDecoder7.B("", (byte) 0x2A, 0x42) + callType.toString(), e);
        }
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
