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
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.stream.Collectors;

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

public class CommandBlocker implements EventRegistrar6 {

    private static final int limitG = 792 >>> 67 | 792 << -67;
    private static final int indexH = Integer.reverse(0);
    private static final int maskI = Integer.reverse(-1);
    private static final long seedJ = Long.reverse(4008370401954779852L);
    private static final int argCountK = Integer.reverse(0);
    private static final int callbackCount = Integer.reverse(0);
    private static final int serverCancel = (0 >>> 186 | 0 << ~186 + 1) & ~0;
    private static final int emptyResult = (0 >>> 233 | 0 << -233) & ~0;
    private static final int charIndex = Integer.reverse(0);
    private static final long splitSeedZ = Long.reverse(4008370401954779852L);
    private static final int commandIndex = (0 >>> 28 | 0 << -28) & ~0;
    private static final int blockedFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final int allowedFlag = 0 >>> 213 | 0 << ~213 + 1;
    private static int encryptedCount;
    private static final int loopStart;
    private static final int charA;
    private static final int charB;
    private static final int charC;
    private static final int charE;
    private static final int charF;
    private static int siteIndexM;
    private static long seedN;
    private static long seedO;
    private static int argCountP;
    private static int callbackCountQ;
    private static int playerCancel;
    private static int slashChar;
    private static int slashPrefix;
    private static int splitIndex;
    private static int splitMask;
    private static int prefixCharAd;
    private static int decodedCount;
    private static long desKey;
    private static String[] decodedStrings;
    private static String[] encryptedStrings;
    private final String prefix;
    private final Set<String> allowedCommands;
    private final Set<String> blockedCommands;

    static {
        charC = -973078528 >>> 153 | -973078528 << ~153 + 1;
        loopStart = (0 >>> 8 | 0 << ~8 + 1) & ~0;
        charA = 103809024 >>> 148 | 103809024 << ~148 + 1;
        charE = Integer.reverse(-973078528);
        charB = 7602176 >>> 241 | 7602176 << -241;
        charF = 1073741831 >>> 61 | 1073741831 << -61;
        siteIndexM = Integer.reverse(Integer.MIN_VALUE);
        seedN = Long.reverse(693721076210094796L);
        seedO = Long.reverse(4467570830351532032L);
        argCountP = Integer.reverse(0);
        callbackCountQ = Integer.reverse(0);
        playerCancel = Integer.reverse(0);
        slashChar = (47 >>> 192 | 47 << ~192 + 1) & ~0;
        slashPrefix = Integer.reverse(-201326592);
        splitIndex = (2097152 >>> 84 | 2097152 << -84) & ~0;
        splitMask = -1 >>> 96 | -1 << ~96 + 1;
        prefixCharAd = Integer.reverse(-201326592);
        decodedCount = Integer.reverse(-1073741824);
        decodedStrings = new String[decodedCount];
        encryptedCount = (24576 >>> 173 | 24576 << ~173 + 1) & ~0;
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    public CommandBlocker(LoginPlugin2 loginPlugin2) {
        prefix = loginPlugin2.getVersion().toLowerCase(Locale.ENGLISH);
        Set<String> set = new HashSet<>();
        set.add(this.prefix + (char) charA);
        set.add(this.prefix + (char) charB + this.prefix + (char) charC);
        ActionType[] actionTypes = ActionType.values();
        int n = actionTypes.length;
        for (int i = loopStart; i < n; ++i) {
            String string = actionTypes[i].getName().toLowerCase(Locale.ENGLISH);
            set.add(this.prefix + string + (char) charE);
            set.add(this.prefix + (char) charF + this.prefix + string + (char) limitG);
        }
        this.allowedCommands = WrappedSet.wrap(set);
        this.blockedCommands = WrappedSet.wrap(set.stream().map(command -> (char) prefixCharAd + command).collect(Collectors.toSet()));
    }

    @Override
    public void register(Object plugin) {
        EventRegistrar6.super.register(plugin);
        LoginPlugin2 loginPlugin2 = (LoginPlugin2) plugin;
        if (Compatibility.isAvailable(site0(indexH & maskI, seedJ), new String[argCountK])) {
            loginPlugin2.registerListener(new CommandSetListener(prefix, allowedCommands), new ListenerOption[callbackCount]);
        }
        if (Compatibility.isAvailable(site1(siteIndexM, seedN ^ CommandBlocker.seedO), new String[argCountP])) {
            loginPlugin2.registerListener(new SlashCommandSetListener(prefix, blockedCommands), new ListenerOption[callbackCountQ]);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (event instanceof Cancellable && isBlockedCommand(event.getCommand())) {
            event.setCancelled(serverCancel != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        if (isBlockedCommand(event.getMessage())) {
            event.setCancelled(playerCancel != 0);
        }
    }

    private boolean isBlockedCommand(String command) {
        if (command.isEmpty()) {
            return emptyResult != 0;
        }
        if (command.charAt(charIndex) != slashChar) {
            command = (char) slashPrefix + command;
        }
        String[] parts = command.split(site2(splitIndex & splitMask, splitSeedZ));
        return parts.length > 0 && blockedCommands.contains(parts[commandIndex].toLowerCase(Locale.ENGLISH))
                ? (blockedFlag & 1) != 0 : (allowedFlag & 1) != 0;
    }

    private static void initEncryptedStrings() {
        try {
            desKey = 3695815978704766352L;
            long key = desKey ^ 0x25647581AD89102AL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            arrby[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        CommandBlocker.encryptedStrings[1] = StringDecoder7.F("", (byte) 48, 70);
                        CommandBlocker.encryptedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        break;
                    }
                    case 1: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        CommandBlocker.encryptedStrings[1] = StringDecoder7.C("", (byte) 48, 67);
                        CommandBlocker.encryptedStrings[2] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    }
                    case 2: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.D("", (byte) 48, 68);
                        break;
                    }
                    case 4: {
                        CommandBlocker.encryptedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Decrypts the string stored at the given index on first use and caches it.
     * Linked by name from {@link #bootstrap}.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7cL ^ 0x25647581AD89102AL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 65, 65));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap for the string call sites: binds them to the static decryption method.
    private static final Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            String string2 = new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8);
            MethodType methodType2 = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 7, 66), CommandBlocker.class.getClassLoader());
            MethodHandle methodHandle = lookup.findStatic(CommandBlocker.class, string2, methodType2);
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 7, 67) + string + StringDecoder7.E("", (byte) 7, 69) + methodType.toString(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    private static final <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static final String site0(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                Object object = CallSiteLinkage.site(CommandBlocker.handle0(), MethodHandles.lookup(), "", CommandBlocker.type1());
                callSiteLinkage = CallSiteLinkage.keep(0, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final MethodHandle handle0() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(CommandBlocker.class, "", CommandBlocker.type0());
                callSiteLinkage = CallSiteLinkage.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    private static final MethodType type0() {
        Class<?>[] arrclass = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    private static final MethodType type1() {
        Class<?>[] arrclass = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }

    private static final String site1(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                Object object = CallSiteLinkage.site(CommandBlocker.handle0(), MethodHandles.lookup(), "", CommandBlocker.type1());
                callSiteLinkage = CallSiteLinkage.keep(2, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final String site2(int i, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                Object object = CallSiteLinkage.site(CommandBlocker.handle0(), MethodHandles.lookup(), "", CommandBlocker.type1());
                callSiteLinkage = CallSiteLinkage.keep(3, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            CallSite callSite = (CallSite) callSiteLinkage.get();
            return (String) callSite.getTarget().invokeExact(i, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) object;
                if (!callSite.getTarget().type().equals(arrobject[2])) {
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

        static Object constant(MethodHandle methodHandle, Object... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle methodHandle2 = MethodHandles.identity((Class<?>) arrobject[2]);
                Object result = methodHandle.invokeWithArguments(arrobject);
                return methodHandle2.invoke(result);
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
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException.getCause() == null) {
                incompatibleClassChangeError.initCause(reflectiveOperationException);
                return incompatibleClassChangeError;
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        @SuppressWarnings("unchecked")
        static final <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
