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
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.TabExecutor;

public final class BungeeCommandWrapper
extends Command
implements TabExecutor,
LoginCommandContract {
    static long keyLow;
    static long keyHigh;
    static long saltOne;
    static long masterKey;
    static long permSeed;
    static long nameSalt;
    static int encodedCount;
    static int nameIndex;
    static int permIndex;
    static int prefixIndex;
    static int cacheCount;
    static int aliasCount;
    static int checkIndex;
    static int checkMask;
    static int maskValue;
    static String[] encodedStrings;
    static String[] decodedCache;
    static int[] constants;
    static final Iterable<String> emptyList;
    static final Set<String> runningNames;
    final AbstractMessenger<?> commandModule;
    final ProxyServer proxy;

    static {
        BungeeCommandWrapper.initConstants();
        BungeeCommandWrapper.aliasCount = BungeeCommandWrapper.constants[0] >>> BungeeCommandWrapper.constants[1] | BungeeCommandWrapper.constants[0] << -BungeeCommandWrapper.constants[1];
        BungeeCommandWrapper.checkIndex = BungeeCommandWrapper.constants[0] >>> BungeeCommandWrapper.constants[2] | BungeeCommandWrapper.constants[0] << -BungeeCommandWrapper.constants[2];
        BungeeCommandWrapper.maskValue = (BungeeCommandWrapper.constants[3] >>> BungeeCommandWrapper.constants[4] | BungeeCommandWrapper.constants[3] << -BungeeCommandWrapper.constants[4]) & BungeeCommandWrapper.constants[3];
        BungeeCommandWrapper.saltOne = Long.reverse(642956512015939780L);
        BungeeCommandWrapper.checkMask = Integer.reverse(Integer.MIN_VALUE);
        BungeeCommandWrapper.permIndex = Integer.reverse(BungeeCommandWrapper.constants[3]);
        BungeeCommandWrapper.permSeed = Long.reverse(642956512015939780L);
        BungeeCommandWrapper.nameIndex = Integer.reverse(BungeeCommandWrapper.constants[5]);
        BungeeCommandWrapper.nameSalt = Long.reverse(642956512015939780L);
        BungeeCommandWrapper.prefixIndex = (BungeeCommandWrapper.constants[6] >>> BungeeCommandWrapper.constants[7] | BungeeCommandWrapper.constants[6] << -BungeeCommandWrapper.constants[7]) & BungeeCommandWrapper.constants[3];
        BungeeCommandWrapper.keyHigh = Long.reverse(6119333658898462916L);
        BungeeCommandWrapper.keyLow = Long.reverse(6629298651489370112L);
        BungeeCommandWrapper.cacheCount = BungeeCommandWrapper.constants[8] >>> BungeeCommandWrapper.constants[9] | BungeeCommandWrapper.constants[8] << (BungeeCommandWrapper.constants[9] ^ BungeeCommandWrapper.constants[3]) + BungeeCommandWrapper.constants[10];
        BungeeCommandWrapper.encodedCount = Integer.reverse(BungeeCommandWrapper.constants[11]);
        BungeeCommandWrapper.decodedCache = new String[BungeeCommandWrapper.cacheCount];
        BungeeCommandWrapper.encodedStrings = new String[BungeeCommandWrapper.encodedCount];
        BungeeCommandWrapper.initEncodedStrings();
        emptyList = Collections.emptyList();
        runningNames = new HashSet<String>();
    }

    public BungeeCommandWrapper(ProxyServer proxy, AbstractMessenger<?> commandModule) {
        super(commandModule.getPrefix(), null, commandModule.getKeywords().toArray(new String[aliasCount]));
        this.proxy = proxy;
        this.commandModule = commandModule;
    }

    @Override
    public Iterable<String> onTabComplete(CommandSender commandSender, String[] args) {
        Object object = commandSender.getName();
        if (commandSender instanceof ProxiedPlayer && !CooldownGuard.tryStartCooldown((String)object, BungeeCommandWrapper.linkString0(nameIndex, nameSalt), this.commandModule.getPriority())) {
            return emptyList;
        }
        object = String.valueOf(new StringBuilder().append(BungeeCommandWrapper.linkString1(prefixIndex, BungeeCommandWrapper.keyHigh ^ BungeeCommandWrapper.keyLow)).append(((String)object).toLowerCase()));
        boolean bl = this.commandModule.isEnabled();
        if (bl && runningNames.contains(object)) {
            return emptyList;
        }
        try {
            Iterable<String> object2;
            if (bl) {
                runningNames.add((String)object);
            }
            Nameable wrappedSender;
            if (commandSender instanceof ProxiedPlayer) {
                wrappedSender = OnlinePlayers.toPlayer(commandSender);
                // Guard check that depends on a decoded string length
                if (((0x6f ^ 0x2f ^ (0xbb ^ 0xaf)) & (60 + 52 - -1 + 84 ^ 138 + 10 - 34 + 31 ^ -StringDecoder7.B("", (byte)72, 66).length())) != 0) {
                    return null;
                }
            } else {
                wrappedSender = OnlinePlayers.getConsole(commandSender);
            }
            List<String> list = this.commandModule.sendForResult(wrappedSender, this.getName(), args);
            if (list == null) {
                object2 = emptyList;
            } else {
                object2 = list;
            }
            Iterable<String> object3 = object2;
            runningNames.remove(object);
            return object3;
        }
        catch (Throwable throwable) {
            runningNames.remove(object);
            throw throwable;
        }
    }

    @Override
    public void register() {
        this.proxy.getPluginManager().registerCommand((Plugin)this.commandModule.getPlugin().getPlugin(), this);
    }

    @Override
    public void unregister() {
        this.proxy.getPluginManager().unregisterCommand(this);
    }

    static void initConstants() {
        BungeeCommandWrapper.constants = new int[15];
        BungeeCommandWrapper.constants[0] = (141 + 97 - 228 + 139 ^ 96 + 58 - 132 + 116) & (0x6b ^ 0x11 ^ (0x27 ^ 0x42) ^ -StringDecoder7.A("", (byte)42, 65).length());
        BungeeCommandWrapper.constants[1] = 120 + 184 - 92 + 5 ^ 59 + 103 - 100 + 84;
        BungeeCommandWrapper.constants[2] = StringDecoder7.A("", (byte)42, 65).length();
        BungeeCommandWrapper.constants[3] = -StringDecoder7.F("", (byte)42, 70).length();
        BungeeCommandWrapper.constants[4] = 0x20 ^ 0x2d;
        BungeeCommandWrapper.constants[5] = -(~0x2940 & 0x7d7b) & (~0x2304 & 0x4000773e);
        BungeeCommandWrapper.constants[6] = 21 + 80 - 55 + 86 ^ 104 + 89 - 118 + 61;
        BungeeCommandWrapper.constants[7] = 0x42 ^ 0x66 ^ (1 ^ 0x67);
        BungeeCommandWrapper.constants[8] = ~0x64f6 & 0x2064f6;
        BungeeCommandWrapper.constants[9] = 0x52 ^ 0x41 ^ (0x4a ^ 0xa);
        BungeeCommandWrapper.constants[10] = StringDecoder7.F("", (byte)42, 70).length();
        BungeeCommandWrapper.constants[11] = -(~0x93b & 0x7d3f) & (~0xad0 & 0x20007ed3);
        BungeeCommandWrapper.constants[12] = 0xda ^ 0x87 ^ (4 ^ 0x51);
        BungeeCommandWrapper.constants[13] = 0x64 ^ 0x52 ^ (0x11 ^ 0x1f);
        BungeeCommandWrapper.constants[14] = StringDecoder7.E("", (byte)42, 69).length();
    }

    // Bootstrap method for the string call sites
    static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeCommandWrapper.class, StringDecoder7.A("", (byte)43, 65), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)43, 69), BungeeCommandWrapper.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte)43, 69)).append(string).append(StringDecoder7.D("", (byte)43, 68)).append(methodType.toString())), exception);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String decodeString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0x3aL ^ 0x6d796e35f153a9caL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte)13, 65));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)13, 69));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)13, 69));
            }
            byte[] byArray = new byte[BungeeCommandWrapper.constants[12]];
            byArray[BungeeCommandWrapper.constants[0]] = (byte)(l >>> BungeeCommandWrapper.constants[13]);
            for (int i = BungeeCommandWrapper.constants[10]; i < BungeeCommandWrapper.constants[12]; ++i) {
                byArray[i] = (byte)(l << i * BungeeCommandWrapper.constants[12] >>> BungeeCommandWrapper.constants[13]);
            }
            cipher.init(BungeeCommandWrapper.constants[2], secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[BungeeCommandWrapper.constants[12]]));
            BungeeCommandWrapper.decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public void execute(CommandSender commandSender, String[] args) {
        Object object = commandSender.getName();
        if (commandSender instanceof ProxiedPlayer && !CooldownGuard.tryStartCooldown((String)object, BungeeCommandWrapper.linkString2(checkIndex & maskValue, saltOne), this.commandModule.getScale())) {
            return;
        }
        object = String.valueOf(new StringBuilder().append(BungeeCommandWrapper.linkString3(checkMask & permIndex, permSeed)).append(commandSender.getName().toLowerCase()));
        boolean bl = this.commandModule.isEnabled();
        if (bl && runningNames.contains(object)) {
            return;
        }
        try {
            if (bl) {
                runningNames.add((String)object);
            }
            Nameable wrappedSender = commandSender instanceof ProxiedPlayer ? OnlinePlayers.toPlayer(commandSender) : OnlinePlayers.getConsole(commandSender);
            Nameable commandSender3 = wrappedSender;
            this.commandModule.send(commandSender3, this.getName(), args);
        }
        catch (Throwable throwable) {
            runningNames.remove(object);
            throw throwable;
        }
        runningNames.remove(object);
    }

    static void initEncodedStrings() {
        try {
            BungeeCommandWrapper.masterKey = 2530984582060980010L;
            long key = BungeeCommandWrapper.masterKey ^ 0x6d796e35f153a9caL;
            Cipher encryptor = Cipher.getInstance(StringDecoder7.C("", (byte)71, 67));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)71, 68));
            byte[] keyBytes = new byte[BungeeCommandWrapper.constants[12]];
            keyBytes[BungeeCommandWrapper.constants[0]] = (byte)(key >>> BungeeCommandWrapper.constants[13]);
            for (int j = BungeeCommandWrapper.constants[10]; j < BungeeCommandWrapper.constants[12]; ++j) {
                keyBytes[j] = (byte)(key << j * BungeeCommandWrapper.constants[12] >>> BungeeCommandWrapper.constants[13]);
            }
            encryptor.init(BungeeCommandWrapper.constants[2], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[BungeeCommandWrapper.constants[12]]));
            int limit = BungeeCommandWrapper.constants[10];
            for (int i = BungeeCommandWrapper.constants[0]; i < limit; ++i) {
                switch (i) {
                    case 0: {
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[0]] = StringDecoder7.A("", (byte)71, 65);
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[10]] = StringDecoder7.E("", (byte)71, 69);
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[2]] = StringDecoder7.C("", (byte)71, 67);
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[14]] = StringDecoder7.E("", (byte)71, 69);
                        // Guard check that depends on a decoded string length
                        if (StringDecoder7.B("", (byte)71, 66).length() <= ((0xe ^ 0x35) & ~(0xbe ^ 0x85))) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[0]] = StringDecoder7.A("", (byte)71, 65);
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[10]] = StringDecoder7.D("", (byte)71, 68);
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[2]] = StringDecoder7.C("", (byte)71, 67);
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[14]] = StringDecoder7.C("", (byte)71, 67);
                        break;
                    }
                    case 2: {
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[0]] = StringDecoder7.F("", (byte)71, 70);
                        // Guard check that depends on a decoded string length
                        if (StringDecoder7.D("", (byte)71, 68).length() > (0xab ^ 0xaf)) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        BungeeCommandWrapper.encodedStrings[BungeeCommandWrapper.constants[0]] = StringDecoder7.E("", (byte)71, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            throw BungeeCommandWrapper.rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    // Links the call site on first use and invokes it
    private static String linkString0(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(BungeeCommandWrapper.linkHandle(), MethodHandles.lookup(), "", BungeeCommandWrapper.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeCommandWrapper.class, "", BungeeCommandWrapper.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static String linkString1(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(BungeeCommandWrapper.linkHandle(), MethodHandles.lookup(), "", BungeeCommandWrapper.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString2(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(BungeeCommandWrapper.linkHandle(), MethodHandles.lookup(), "", BungeeCommandWrapper.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkString3(int index, long key) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(BungeeCommandWrapper.linkHandle(), MethodHandles.lookup(), "", BungeeCommandWrapper.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError linkageError) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, linkageError));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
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
            throw (T)throwable;
        }
    }
}
