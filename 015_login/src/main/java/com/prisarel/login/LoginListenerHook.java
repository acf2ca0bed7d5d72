package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.RegisteredListener;

public abstract class LoginListenerHook
implements Listener,
EventExecutor {
    private static boolean registered;
    private static long maskLong;
    private static int fieldHashA;
    private static int zeroIndexA;
    private static int encodedSlots;
    private static int zeroIndexB;
    private static int enabledFlag;
    private static int ignoreCancelledFlag;
    private static int shiftedMask;
    private static int handlerListId;
    private static int decodedSlots;
    private static long fieldHashB;
    private static int ctorParamCount;
    private static String[] decodedStrings;
    private static int[] constants;
    private static String[] encodedStrings;
    private static int maskInt;
    private static long keySeed;
    private static int ctorArgCount;

    static {
        LoginListenerHook.initConstants();
        LoginListenerHook.enabledFlag = Integer.reverse(Integer.MIN_VALUE);
        LoginListenerHook.maskInt = (LoginListenerHook.constants[0] >>> LoginListenerHook.constants[1] | LoginListenerHook.constants[0] << (LoginListenerHook.constants[1] ^ LoginListenerHook.constants[2]) + LoginListenerHook.constants[3]) & LoginListenerHook.constants[2];
        LoginListenerHook.shiftedMask = LoginListenerHook.constants[2] >>> LoginListenerHook.constants[4] | LoginListenerHook.constants[2] << - LoginListenerHook.constants[4];
        LoginListenerHook.maskLong = Long.reverse(-1495446622838855236L);
        LoginListenerHook.handlerListId = Integer.reverse(LoginListenerHook.constants[0]);
        LoginListenerHook.fieldHashA = (LoginListenerHook.constants[5] >>> LoginListenerHook.constants[6] | LoginListenerHook.constants[5] << - LoginListenerHook.constants[6]) & LoginListenerHook.constants[2];
        LoginListenerHook.fieldHashB = Long.reverse(-1495446622838855236L);
        LoginListenerHook.ctorParamCount = Integer.reverse(Integer.MIN_VALUE);
        LoginListenerHook.zeroIndexA = Integer.reverse(LoginListenerHook.constants[0]);
        LoginListenerHook.ctorArgCount = Integer.reverse(Integer.MIN_VALUE);
        LoginListenerHook.zeroIndexB = (LoginListenerHook.constants[0] >>> LoginListenerHook.constants[7] | LoginListenerHook.constants[0] << - LoginListenerHook.constants[7]) & LoginListenerHook.constants[2];
        LoginListenerHook.ignoreCancelledFlag = (LoginListenerHook.constants[0] >>> LoginListenerHook.constants[8] | LoginListenerHook.constants[0] << - LoginListenerHook.constants[8]) & LoginListenerHook.constants[2];
        LoginListenerHook.decodedSlots = Integer.reverse(LoginListenerHook.constants[9]);
        LoginListenerHook.encodedSlots = Integer.reverse(LoginListenerHook.constants[9]);
        LoginListenerHook.decodedStrings = new String[LoginListenerHook.decodedSlots];
        LoginListenerHook.encodedStrings = new String[LoginListenerHook.encodedSlots];
        try {
            LoginListenerHook.initEncryptedStrings();
        }
        catch (Exception e) {
            throw LoginListenerHook.<RuntimeException>rethrow(e);
        }
    }

    private static void registerEventHandler(BukkitLoginBootstrap nLogin, HandlerList handlerList, Class<? extends Event> eventClass, Class<? extends LoginListenerHook> classExecutor) {
        try {
            EventPriority eventPriority = EventPriority.LOWEST;
            Field declaredField = ReflectionHelper.findField(HandlerList.class, LoginListenerHook.decryptCallSiteA(LoginListenerHook.fieldHashA, LoginListenerHook.fieldHashB));
            EnumMap priorityToListenerMap = (EnumMap)declaredField.get(handlerList);
            ArrayList registeredListeners = (ArrayList)priorityToListenerMap.get(eventPriority);
            ArrayList<RegisteredListener> newRegisteredListeners = new ArrayList<RegisteredListener>();
            Class[] paramTypes = new Class[LoginListenerHook.ctorParamCount];
            paramTypes[LoginListenerHook.zeroIndexA] = nLogin.class;
            Constructor constructor = ReflectionHelper.findConstructor(classExecutor, paramTypes);
            Object[] params = new Object[LoginListenerHook.ctorArgCount];
            params[LoginListenerHook.zeroIndexB] = nLogin;
            LoginListenerHook listenerInstance = (LoginListenerHook)constructor.newInstance(params);
            RegisteredListener registeredListener = new RegisteredListener(listenerInstance, listenerInstance, eventPriority, nLogin.getPlugin(), LoginListenerHook.ignoreCancelledFlag != 0);
            newRegisteredListeners.add(registeredListener);
            "".length();
            newRegisteredListeners.addAll(registeredListeners);
            "".length();
            priorityToListenerMap.put(eventPriority, newRegisteredListeners);
            "".length();
            declaredField.set(handlerList, priorityToListenerMap);
            registeredListeners.clear();
        }
        catch (Throwable throwable) {
            throw LoginListenerHook.<RuntimeException>rethrow(throwable);
        }
    }

    // Decrypts an entry of the string table once and caches the result.
    private static String decryptString(int index, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = nonce ^ 8L ^ 0xf4137761189af5cfL;
        if (LoginListenerHook.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte)17, 67));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)17, 68));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)17, 69));
            }
            "".length();
            if (- StringDecoder7.E("", (byte)17, 69).length() >= 0) {
                return null;
            }
            byte[] keyBytes = new byte[LoginListenerHook.constants[10]];
            keyBytes[LoginListenerHook.constants[0]] = (byte)(derivedKey >>> LoginListenerHook.constants[11]);
            for (int i = LoginListenerHook.constants[3]; i < LoginListenerHook.constants[10]; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * LoginListenerHook.constants[10] >>> LoginListenerHook.constants[11]);
                "".length();
                if (StringDecoder7.C("", (byte)17, 67).length() > (138 + 174 - 268 + 154 ^ 183 + 155 - 271 + 127)) {
                    return null;
                }
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[LoginListenerHook.constants[10]]);
            cipher.init(LoginListenerHook.constants[12], secretKeyFactory.generateSecret(desKeySpec), ivParameterSpec);
            LoginListenerHook.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginListenerHook.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginListenerHook.decodedStrings[index];
    }

    public static void registerListeners(BukkitLoginBootstrap nLogin) {
        try {
            LoginListenerHook.registerListener(nLogin, PlayerCommandPreprocessEvent.class, CommandPreprocessListener.class);
            LoginListenerHook.registerListener(nLogin, AsyncPlayerChatEvent.class, BukkitChatFilterListener.class);
            LoginListenerHook.registered = LoginListenerHook.enabledFlag != 0;
        }
        catch (Throwable t) {
            if (LoginLogger.isDebugMode()) {
                t.printStackTrace();
            }
            LoginLogger.logTagged(LoginListenerHook.decryptCallSiteB(LoginListenerHook.maskInt & LoginListenerHook.shiftedMask, (long)LoginListenerHook.maskLong));
            return;
        }
        "".length();
        if (- (0x8d ^ 0x89) >= 0) return;
    }

    private static void initConstants() {
        LoginListenerHook.constants = new int[13];
        LoginListenerHook.constants[0] = (0x72 ^ 0x64 ^ (0x2c ^ 0x60)) & (191 + 219 - 361 + 173 ^ 102 + 95 - 182 + 117 ^ - StringDecoder7.B("", (byte)125, 66).length());
        LoginListenerHook.constants[1] = 0xf2 ^ 0x92;
        LoginListenerHook.constants[2] = - StringDecoder7.F("", (byte)125, 70).length();
        LoginListenerHook.constants[3] = StringDecoder7.E("", (byte)125, 69).length();
        LoginListenerHook.constants[4] = (0xd7 ^ 0x9d) + (0xd1 ^ 0xa3) - (87 + 137 - 209 + 130) + (41 + 42 - -2 + 45);
        LoginListenerHook.constants[5] = ~ 0x10bd & 0x30bd;
        LoginListenerHook.constants[6] = 0x28 ^ 0x25;
        LoginListenerHook.constants[7] = 0x10 ^ 0x22 ^ (0x75 ^ 0x13);
        LoginListenerHook.constants[8] = 10 + 69 - 76 + 152 + (0xa4 ^ 0x90) - (93 + 157 - 175 + 117) + (0 + 9 - -78 + 64);
        LoginListenerHook.constants[9] = - (~ 0xc88 & 0x7dcf) & (~ 0xc81 & 0x40007dc7);
        LoginListenerHook.constants[10] = 0x7b ^ 0x73;
        LoginListenerHook.constants[11] = 0xaa ^ 0x92;
        LoginListenerHook.constants[12] = StringDecoder7.F("", (byte)125, 70).length();
    }

    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        LoginListenerHook.keySeed = 4438161652161510623L;
        long derivedKey = LoginListenerHook.keySeed ^ 0xf4137761189af5cfL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.C("", (byte)107, 67));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)107, 70));
        byte[] keyBytes = new byte[LoginListenerHook.constants[10]];
        keyBytes[LoginListenerHook.constants[0]] = (byte)(derivedKey >>> LoginListenerHook.constants[11]);
        for (int i = LoginListenerHook.constants[3]; i < LoginListenerHook.constants[10]; ++i) {
            keyBytes[i] = (byte)(derivedKey << i * LoginListenerHook.constants[10] >>> LoginListenerHook.constants[11]);
            "".length();
            if (- StringDecoder7.B("", (byte)107, 66).length() > 0) {
                return;
            }
        }
        DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[LoginListenerHook.constants[10]]);
        cipher.init(LoginListenerHook.constants[12], secretKeyFactory.generateSecret(desKeySpec), ivParameterSpec);
        int vectorIndex = LoginListenerHook.constants[0];
        while (vectorIndex < LoginListenerHook.constants[3]) {
            switch (vectorIndex) {
                case 0: {
                    LoginListenerHook.encodedStrings[LoginListenerHook.constants[0]] = StringDecoder7.B("", (byte)107, 66);
                    LoginListenerHook.encodedStrings[LoginListenerHook.constants[3]] = StringDecoder7.D("", (byte)107, 68);
                    "".length();
                    if (StringDecoder7.D("", (byte)107, 68).length() == ((0x71 ^ 0x75) & ~ (0x2e ^ 0x2a))) return;
                    break;
                }
                case 1: {
                    LoginListenerHook.encodedStrings[LoginListenerHook.constants[0]] = StringDecoder7.D("", (byte)107, 68);
                    LoginListenerHook.encodedStrings[LoginListenerHook.constants[3]] = StringDecoder7.A("", (byte)107, 65);
                    "".length();
                    if ((0xf ^ 0xb) != (0xa1 ^ 0xa5)) return;
                    break;
                }
                case 2: {
                    LoginListenerHook.encodedStrings[LoginListenerHook.constants[0]] = StringDecoder7.D("", (byte)107, 68);
                    "".length();
                    if (null != null) return;
                    break;
                }
                case 4: {
                    LoginListenerHook.encodedStrings[LoginListenerHook.constants[0]] = StringDecoder7.C("", (byte)107, 67);
                    break;
                }
                default: {
                    break;
                }
            }
            ++vectorIndex;
            "".length();
            if (StringDecoder7.A("", (byte)107, 65).length() >= (80 + 41 - 27 + 65 ^ 37 + 75 - 106 + 149)) return;
        }
        "".length();
        if (null != null) return;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginListenerHook.class, StringDecoder7.D("", (byte)125, 68), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)125, 67), LoginListenerHook.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(new StringBuilder().append(StringDecoder7.D("", (byte)125, 68)).append(name).append(StringDecoder7.C("", (byte)125, 67)).append(methodType.toString()).toString(), e);
        }
    }

    static void registerListener(BukkitLoginBootstrap nLogin, Class<? extends Event> eventClass, Class<? extends LoginListenerHook> classExecutor) throws IllegalAccessException {
        LoginListenerHook.registerEventHandler(nLogin, (HandlerList)ReflectionHelper.findFieldByType(eventClass, HandlerList.class, LoginListenerHook.handlerListId).get(null), eventClass, classExecutor);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decryptCallSiteA(int index, long key) {
        CallSiteLinker obj = CallSiteLinker.cells.get(0);
        if (obj == null) {
            try {
                obj = CallSiteLinker.keep(0, CallSiteLinker.site(LoginListenerHook.bootstrapHandle(), MethodHandles.lookup(), "", LoginListenerHook.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                obj = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)obj.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker obj = CallSiteLinker.cells.get(1);
        if (obj == null) {
            try {
                obj = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LoginListenerHook.class, "", LoginListenerHook.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                obj = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                obj = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)obj.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType decryptType() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    private static String decryptCallSiteB(int index, long key) {
        CallSiteLinker obj = CallSiteLinker.cells.get(2);
        if (obj == null) {
            try {
                obj = CallSiteLinker.keep(2, CallSiteLinker.site(LoginListenerHook.bootstrapHandle(), MethodHandles.lookup(), "", LoginListenerHook.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                obj = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)obj.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static final class CallSiteLinker {
        final Object value;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            Object m;
            try {
                m = methodHandle.invokeWithArguments(objectArray);
                if (!(m instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite)m).getTarget().type().equals(objectArray[2])) return m;
                throw new WrongMethodTypeException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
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
                return (LinkageError)reflectiveOperationException.getCause();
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
            throw (T)throwable;
        }
    }
}
