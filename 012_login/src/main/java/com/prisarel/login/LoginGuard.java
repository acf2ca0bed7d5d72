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

public class LoginGuard implements AbstractAuthHandler {

    private static long fourthReplacementKey;
    private static int fifthPatternIndexMask;
    private static long secondPatternKey;
    private static long fourthReplacementMask;
    private static int firstReplacementIndex;
    private static int reminderScheduleFlag;
    private static int mode;
    private static int firstPatternIndex;
    private static long fourthPatternMask;
    private static int reminderArgIndex;
    private static long firstPatternMask;
    private static int reminderArgCount;
    private static long secondReplacementKey;
    private static long reminderPeriod;
    private static int thirdReplacementIndex;
    private static long stringKey;
    private static long clearDelay;
    private static int fifthReplacementIndex;
    private static int enabledFlag;
    private final PluginContext2 owner;
    private static long thirdPatternKey;
    private static long fifthReplacementKey;
    private static int secondArgCount;
    private static long thirdPatternMask;
    private static int dispatchArgCount;
    private static int fifthPatternIndex;
    private static long fifthPatternKey;
    private static long secondDelay;
    private static int firstArgCount;
    private static int packetIndex;
    private static long initialDelay;
    private static String[] encrypted;
    private static int cacheSize;
    private static long thirdReplacementKey;
    private static int secondReplacementMask;
    private static int secondScheduleFlag;
    private static long fourthPatternKey;
    private static int thirdPatternIndex;
    private static int fourthPatternIndex;
    private static String[] cache;
    private static int secondReplacementIndex;
    private static int packetCount;
    private static long thirdReplacementMask;
    private static int fourthReplacementIndex;
    private static long firstReplacementKey;
    private static int encryptedSize;
    private static int firstScheduleFlag = 67108864 >>> 26 | 67108864 << -26;
    private static int secondPatternIndex;
    private static long reminderDelay;
    private static long firstPatternKey;

    static {
        initialDelay = Long.reverse(4296434044511453184L);
        dispatchArgCount = Integer.reverse(0);
        reminderScheduleFlag = Integer.reverse(Integer.MIN_VALUE);
        reminderDelay = Long.reverse(4323455642275676160L);
        reminderPeriod = Long.reverse(8646911284551352320L);
        packetCount = Integer.reverse(Integer.MIN_VALUE);
        packetIndex = Integer.reverse(0);
        mode = Integer.reverse(348389376);
        enabledFlag = 0 >>> 225 | 0 << -225;
        reminderArgCount = (8192 >>> 109 | 8192 << ~109 + 1) & ~0;
        reminderArgIndex = Integer.reverse(0);
        firstPatternIndex = Integer.reverse(0);
        firstPatternKey = Long.reverse(1617379605723294570L);
        firstPatternMask = Long.reverse(-3891110078048108544L);
        firstReplacementIndex = Integer.reverse(Integer.MIN_VALUE);
        firstReplacementKey = Long.reverse(-2561960848476525718L);
        secondPatternIndex = (65536 >>> 239 | 65536 << ~239 + 1) & ~0;
        secondPatternKey = Long.reverse(-2561960848476525718L);
        secondReplacementIndex = Integer.reverse(-1073741824);
        secondReplacementMask = (-1 >>> 62 | -1 << ~62 + 1) & ~0;
        secondReplacementKey = Long.reverse(-2561960848476525718L);
        thirdPatternIndex = (134217728 >>> 89 | 134217728 << ~89 + 1) & ~0;
        thirdPatternKey = Long.reverse(1617379605723294570L);
        thirdPatternMask = Long.reverse(-3891110078048108544L);
        thirdReplacementIndex = 335544320 >>> 218 | 335544320 << -218;
        thirdReplacementKey = Long.reverse(1617379605723294570L);
        thirdReplacementMask = Long.reverse(-3891110078048108544L);
        fourthPatternIndex = (100663296 >>> 184 | 100663296 << ~184 + 1) & ~0;
        fourthPatternKey = Long.reverse(1617379605723294570L);
        fourthPatternMask = Long.reverse(-3891110078048108544L);
        fourthReplacementIndex = Integer.reverse(-536870912);
        fourthReplacementKey = Long.reverse(1617379605723294570L);
        fourthReplacementMask = Long.reverse(-3891110078048108544L);
        fifthPatternIndex = (65536 >>> 141 | 65536 << -141) & ~0;
        fifthPatternIndexMask = -1 >>> 97 | -1 << ~97 + 1;
        fifthPatternKey = Long.reverse(-2561960848476525718L);
        fifthReplacementIndex = Integer.reverse(-1879048192);
        fifthReplacementKey = Long.reverse(-2561960848476525718L);
        clearDelay = Long.reverse(4611686018427387904L);
        firstArgCount = Integer.reverse(0);
        secondScheduleFlag = 256 >>> 40 | 256 << ~40 + 1;
        secondDelay = Long.reverse(-6917529027641081856L);
        secondArgCount = (0 >>> 5 | 0 << -5) & ~0;
        cacheSize = Integer.reverse(1342177280);
        encryptedSize = 5120 >>> 9 | 5120 << ~9 + 1;
        cache = new String[cacheSize];
        encrypted = new String[encryptedSize];
        initStrings();
    }

    @Override
    public boolean isEnabled() {
        return enabledFlag != 0;
    }

    // Decrypts and caches the string at the given index; resolved by name through the bootstrap method.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x53L ^ 0x63b46664cb2fe3e0L;

        if (cache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 77, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
                position++;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return cache[index];
    }

    @Override
    public void handleAuth(PluginContext3 plugin, LoginPlayer player, PluginContext context,
                                      LogSink sink) {
        plugin.when(firstScheduleFlag != 0).schedule(
                () -> {
                    if (player.isRegistered() && isEnabledFor(context)) {
                        Messenger2.log(player, MessageLevel.initial);
                        player.getPlayerData().schedule(
                                () -> Messenger2.log(player, MessageLevel.followUp),
                                clearDelay, TimeUnit.SECONDS
                        );
                        Messenger2.sendMessage(player, EventKeys.keyFirst, new Object[firstArgCount]);
                        plugin.when(secondScheduleFlag != 0).schedule(
                                () -> {
                                    if (player.isRegistered() && isEnabledFor(context)) {
                                        Messenger2.sendMessage(player, EventKeys.keySecond, new Object[secondArgCount]);
                                    }
                                },
                                secondDelay, TimeUnit.SECONDS
                        );
                    }
                },
                initialDelay, TimeUnit.MILLISECONDS
        );
    }

    private static void initStrings() {
        try {
            stringKey = 6256793206397619816L;
            long derivedKey = stringKey ^ 0x63b46664cb2fe3e0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte) (derivedKey << position * 8 >>> 56);
                position++;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            int round = 0;
            while (round < rounds) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.E("", (byte) 117, 69);
                        encrypted[1] = StringDecoder7.E("", (byte) 117, 69);
                        encrypted[2] = StringDecoder7.B("", (byte) 117, 66);
                        encrypted[3] = StringDecoder7.C("", (byte) 117, 67);
                        encrypted[4] = StringDecoder7.C("", (byte) 117, 67);
                        encrypted[5] = StringDecoder7.F("", (byte) 117, 70);
                        encrypted[6] = StringDecoder7.A("", (byte) 117, 65);
                        encrypted[7] = StringDecoder7.D("", (byte) 117, 68);
                        encrypted[8] = StringDecoder7.D("", (byte) 117, 68);
                        encrypted[9] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("", (byte) 117, 66);
                        encrypted[1] = StringDecoder7.A("", (byte) 117, 65);
                        encrypted[2] = StringDecoder7.A("", (byte) 117, 65);
                        encrypted[3] = StringDecoder7.F("", (byte) 117, 70);
                        encrypted[4] = StringDecoder7.B("", (byte) 117, 66);
                        encrypted[5] = StringDecoder7.C("", (byte) 117, 67);
                        encrypted[6] = StringDecoder7.B("", (byte) 117, 66);
                        encrypted[7] = StringDecoder7.D("", (byte) 117, 68);
                        encrypted[8] = StringDecoder7.B("", (byte) 117, 66);
                        encrypted[9] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                }
                round++;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Bootstrap method: links a call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            LoginGuard.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 104, 67),
                                    LoginGuard.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception exception) {
            throw new RuntimeException(
                    StringDecoder7.E("", (byte) 104, 69) + name + StringDecoder7.A("", (byte) 104, 65) + type.toString(),
                    exception
            );
        }
    }

    @Override
    public void completeAuth(PluginContext3 plugin, LoginPlayer player, PluginContext context,
                                      LogSink sink, CommandArgs args) {
        player.reset();
        AbstractAuthHandler.super.completeAuth(plugin, player, context, sink, args);
    }

    @Generated
    @Override
    public PluginContext2 getOwner() {
        return this.owner;
    }

    @Override
    public int getMode(boolean dryRun) {
        return mode;
    }

    @Generated
    public LoginGuard(PluginContext2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean checkAccess(PluginContext3 plugin, LoginPlayer player, PluginContext context) {
        return plugin.getScheduler().isRunning();
    }

    @Override
    public ActionPacket[] buildPackets(PluginContext3 plugin, LoginPlayer player, PluginContext context,
                                                  LogSink sink) {
        StringDecoder4 packetData = CommandArgs.defaults.contextFor(player);
        Messenger2.dispatch(
                player, ActionTable.routeKey,
                line -> {
                    if (line.contains(firstPattern(firstPatternIndex, firstPatternKey ^ firstPatternMask))) {
                        sink.sendPair(line, firstReplacement(firstReplacementIndex, firstReplacementKey));
                    } else if (line.contains(secondPattern(secondPatternIndex, LoginGuard.secondPatternKey))) {
                        sink.sendPair(line, secondReplacement(secondReplacementIndex & secondReplacementMask, secondReplacementKey));
                    } else if (line.contains(thirdPattern(thirdPatternIndex, thirdPatternKey ^ thirdPatternMask))) {
                        sink.sendPair(line, thirdReplacement(thirdReplacementIndex, thirdReplacementKey ^ thirdReplacementMask));
                    } else if (line.contains(fourthPattern(fourthPatternIndex, fourthPatternKey ^ fourthPatternMask))) {
                        sink.sendPair(line, fourthReplacement(fourthReplacementIndex, fourthReplacementKey ^ fourthReplacementMask));
                    } else if (line.contains(fifthPattern(fifthPatternIndex & fifthPatternIndexMask, fifthPatternKey))) {
                        sink.sendPair(line, fifthReplacement(fifthReplacementIndex, fifthReplacementKey));
                    } else {
                        sink.sendPlain(line);
                    }
                },
                new Object[dispatchArgCount]
        );
        plugin.when(reminderScheduleFlag != 0).scheduleRetry(
                task -> {
                    if (player.isRegistered() && isEnabledFor(context)) {
                        EventKeys key = EventKeys.keyThird;
                        Object[] messageArgs = new Object[reminderArgCount];
                        messageArgs[reminderArgIndex] = packetData.getValue();
                        Messenger2.sendMessage(player, key, messageArgs);
                        return;
                    }
                    task.cancel();
                },
                reminderDelay, reminderPeriod,
                TimeUnit.SECONDS
        );
        ActionPacket[] packets = new ActionPacket[packetCount];
        packets[packetIndex] = new ActionPacket(CommandArgs.defaults, packetData);
        return packets;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T { throw (T) thrown; }

    // Lazily linked call sites that resolve to the decrypted strings.
    private static String firstPattern(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(0); if (linked == null) { try { linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(0, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static MethodHandle bootstrapHandle() { CallSiteCache linked = CallSiteCache.cells.get(1); if (linked == null) { try { linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginGuard.class, "", bootstrapType()), null); } catch (ReflectiveOperationException error) { linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error)); } catch (LinkageError error) { linked = CallSiteCache.keep(1, null, error); } } return (MethodHandle) linked.get(); }
    private static MethodType bootstrapType() { Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class }; return MethodType.methodType(Object.class, parameters); }
    private static MethodType siteType() { Class<?>[] parameters = { int.class, long.class }; return MethodType.methodType(String.class, parameters); }
    private static String firstReplacement(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(2); if (linked == null) { try { linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(2, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String secondPattern(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(3); if (linked == null) { try { linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(3, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String secondReplacement(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(4); if (linked == null) { try { linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(4, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String thirdPattern(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(5); if (linked == null) { try { linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(5, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String thirdReplacement(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(6); if (linked == null) { try { linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(6, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String fourthPattern(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(7); if (linked == null) { try { linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(7, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String fourthReplacement(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(8); if (linked == null) { try { linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(8, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String fifthPattern(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(9); if (linked == null) { try { linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(9, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }
    private static String fifthReplacement(int index, long key) { CallSiteCache linked = CallSiteCache.cells.get(10); if (linked == null) { try { linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError error) { linked = CallSiteCache.keep(10, null, error); } } try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key); } catch (Throwable thrown) { throw CallSiteCache.pass(thrown); } }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteCache keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteCache(value, error)); return cells.get(cell); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... arguments) { try { Object made = bootstrap.invokeWithArguments(arguments); if (!(made instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException(); return made; } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }
        static Object constant(MethodHandle bootstrap, Object... arguments) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)); } catch (Error error) { throw error; } catch (Throwable thrown) { throw new BootstrapMethodError(thrown); } }
        static LinkageError failure(ReflectiveOperationException thrown) { if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause(); LinkageError error = new IncompatibleClassChangeError(thrown.getMessage()); if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage()); if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage()); if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage()); error.initCause(thrown.getCause() == null ? thrown : thrown.getCause()); return error; }
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
