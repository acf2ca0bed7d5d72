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
import java.security.GeneralSecurityException;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.RegisteredListener;

public abstract class EventRegistrar9
implements EventExecutor,
Listener {

    private static long listenerFieldKey;
    private static String[] encodedStrings;
    private static long keySeed;
    private static int shiftedMask;
    private static boolean enabled;
    private static int ignoreCancelledFlag;
    private static int listenersIndex;
    private static int zeroIndexA;
    private static int reservedIndex;
    private static String[] decodedStrings;
    private static int ctorParamCount;
    private static int[] constants;
    private static int maskedValue;
    private static int decodedSlots;

    static {
        ChatListenerBase.ink();
        ChatListenerBase.oneSize = Integer.reverse(Integer.MIN_VALUE);
        maskedValue = (constants[0] >>> constants[1] | constants[0] << (constants[1] ^ constants[2]) + constants[3]) & constants[2];
        shiftedMask = constants[2] >>> constants[4] | constants[2] << -constants[4];
        ChatListenerBase.fieldHashA = Long.reverse(-1495446622838855236L);
        reservedIndex = Integer.reverse(constants[0]);
        listenersIndex = (constants[5] >>> constants[6] | constants[5] << -constants[6]) & constants[2];
        listenerFieldKey = Long.reverse(-1495446622838855236L);
        ctorParamCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndexA = Integer.reverse(constants[0]);
        ChatListenerBase.ctorArgCount = Integer.reverse(Integer.MIN_VALUE);
        ChatListenerBase.zeroIndexB = (constants[0] >>> constants[7] | constants[0] << -constants[7]) & constants[2];
        ignoreCancelledFlag = (constants[0] >>> constants[8] | constants[0] << -constants[8]) & constants[2];
        decodedSlots = Integer.reverse(constants[9]);
        ChatListenerBase.encodedSlots = Integer.reverse(constants[9]);
        decodedStrings = new String[decodedSlots];
        encodedStrings = new String[ChatListenerBase.encodedSlots];
        try {
            initStrings();
        }
        catch (GeneralSecurityException exception) {
            throw new ExceptionInInitializerError(exception);
        }
    }

    public static boolean isReady() {
        return enabled;
    }

    // Puts a new listener in front of the listeners already registered at LOWEST priority.
    private static void registerEvent(BukkitLoginBootstrap loginCore, HandlerList handlerList, Class<? extends Event> cls, Class<? extends ChatListenerBase> clz) {
        try {
            EventPriority eventPriority = EventPriority.LOWEST;
            Field field;
            EnumMap enumMap = (EnumMap)(field = ReflectionHelper2.findField(HandlerList.class, EventRegistrar9.linkSite(listenersIndex, listenerFieldKey))).get(handlerList);
            ArrayList<RegisteredListener> arrayList = (ArrayList<RegisteredListener>)enumMap.get(eventPriority);
            ArrayList<RegisteredListener> arrayList2 = new ArrayList<RegisteredListener>();
            Class[] classes = new Class[ctorParamCount];
            classes[zeroIndexA] = nLogin.class;
            Constructor constructor = ReflectionHelper2.findConstructor(clz, classes);
            Object[] objects = new Object[ChatListenerBase.ctorArgCount];
            objects[ChatListenerBase.zeroIndexB] = loginCore;
            ChatListenerBase chatListenerBase = (ChatListenerBase)constructor.newInstance(objects);
            RegisteredListener registeredListener = new RegisteredListener(chatListenerBase, chatListenerBase, eventPriority, loginCore.getPlugin(), ignoreCancelledFlag != 0);
            arrayList2.add(registeredListener);
            "".length();
            arrayList2.addAll(arrayList);
            "".length();
            enumMap.put(eventPriority, arrayList2);
            "".length();
            field.set(handlerList, enumMap);
            arrayList.clear();
        }
        catch (Throwable t) {
            throw EventRegistrar9.rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChatListenerBase.class,
                    StringDecoder7.D("", (byte)38, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)38, 69), ChatListenerBase.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(String.valueOf(new StringBuilder()
                    .append(StringDecoder7.E("", (byte)38, 69)).append(string).append(StringDecoder7.B("", (byte)38, 66))
                    .append(methodType.toString())), exception);
        }
    }

    // Decrypts the string stored at the given index once and caches the result.
    private static String decryptString(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l2 = l ^ 8L ^ 0xF4137761189AF5CFL;
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte)70, 68));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)70, 66));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte)70, 67));
            }
            "".length();
            if (-StringDecoder7.D("", (byte)70, 68).length() >= 0) {
                return null;
            }
            byte[] arrby2 = new byte[constants[10]];
            arrby2[constants[0]] = (byte)(l2 >>> constants[11]);
            int n2 = constants[3];
            while (n2 < constants[10]) {
                arrby2[n2] = (byte)(l2 << n2 * constants[10] >>> constants[11]);
                ++n2;
                "".length();
                if (StringDecoder7.F("", (byte)70, 70).length() > (138 + 174 - 268 + 154 ^ 183 + 155 - 271 + 127)) {
                    return null;
                }
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(arrby2));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[constants[10]]);
            cipher.init(constants[12], secretKey, ivParameterSpec);
            byte[] arrby3 = Base64.getDecoder().decode(encodedStrings[n]);
            decodedStrings[n] = new String(cipher.doFinal(arrby3), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    // Prepares the DES cipher and fills the table of encrypted strings.
    private static void initStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keySeed = 4438161652161510623L;
        long l = keySeed ^ 0xF4137761189AF5CFL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte)44, 65));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)44, 65));
        byte[] arrby = new byte[constants[10]];
        arrby[constants[0]] = (byte)(l >>> constants[11]);
        int n = constants[3];
        while (n < constants[10]) {
            arrby[n] = (byte)(l << n * constants[10] >>> constants[11]);
            ++n;
            "".length();
            if (-StringDecoder7.E("", (byte)44, 69).length() > 0) {
                return;
            }
        }
        SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(arrby));
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[constants[10]]);
        cipher.init(constants[12], secretKey, ivParameterSpec);
        int n2 = constants[3];
        n = constants[0];
        while (n < n2) {
            switch (n) {
                case 0: {
                    EventRegistrar9.encodedStrings[constants[0]] = StringDecoder7.E("", (byte)44, 69);
                    EventRegistrar9.encodedStrings[constants[3]] = StringDecoder7.C("", (byte)44, 67);
                    "".length();
                    if (StringDecoder7.A("", (byte)44, 65).length() == ((0x71 ^ 0x75) & ~(0x2e ^ 0x2a))) {
                        return;
                    }
                    break;
                }
                case 1: {
                    EventRegistrar9.encodedStrings[constants[0]] = StringDecoder7.C("", (byte)44, 67);
                    EventRegistrar9.encodedStrings[constants[3]] = StringDecoder7.D("", (byte)44, 68);
                    "".length();
                    if ((0xf ^ 0xb) != (0xa1 ^ 0xa5)) {
                        return;
                    }
                    break;
                }
                case 2: {
                    EventRegistrar9.encodedStrings[constants[0]] = StringDecoder7.decodeEpsilon("", (byte)44, 69);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                }
                case 4: {
                    EventRegistrar9.encodedStrings[constants[0]] = StringDecoder7.D("", (byte)44, 68);
                    break;
                }
                default:
                    break;
            }
            ++n;
            "".length();
            if (StringDecoder7.F("", (byte)44, 70).length() >= (80 + 41 - 27 + 65 ^ 37 + 75 - 106 + 149)) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    private static String linkSite(int n, long l) {
        Cache cache = Cache.cells.get(0);
        if (cache == null) {
            try {
                cache = Cache.keep(0, Cache.site(EventRegistrar9.bootstrapHandle(), MethodHandles.lookup(), "", EventRegistrar9.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                cache = Cache.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Cache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Cache cache = Cache.cells.get(1);
        if (cache == null) {
            try {
                Class c = ChatListenerBase.class;
                String string = "";
                MethodType methodType = EventRegistrar9.bootstrapType();
                MethodHandle methodHandle = MethodHandles.lookup().findStatic(c, string, methodType);
                cache = Cache.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                cache = Cache.keep(1, null, Cache.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                cache = Cache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arrclass = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }

    private static MethodType decryptType() {
        Class<?>[] arrclass = {int.class, long.class};
        return MethodType.methodType(String.class, arrclass);
    }

    private static final class Cache {
        static final AtomicReferenceArray<Cache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Cache(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Cache keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Cache(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... arrobject) {
            try {
                Object object = methodHandle.invokeWithArguments(arrobject);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(arrobject[2])) {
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

        static Object constant(MethodHandle methodHandle, Object ... arrobject) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arrobject[2]).invoke(methodHandle.invokeWithArguments(arrobject));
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
