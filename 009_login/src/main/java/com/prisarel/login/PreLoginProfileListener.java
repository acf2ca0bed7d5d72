package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

@RequiredArgsConstructor
public class PreLoginProfileListener implements EventListener {

    public static final boolean hasLoginEvent;

    private final nLoginBukkit plugin;

    private static int noParameters;
    private static long methodNameKey;
    private static int encryptedCount;
    private static int falseFlag;
    private static int trueFlag;
    private static int propertyNameIndex = (0 >>> 15 | 0 << -15) & ~0;
    private static int decryptedCount;
    private static long initKeySeed;
    private static long labelKeyMask;
    private static String[] decryptedStrings;
    private static long propertyNameKey = Long.reverse(6992290953145768055L);
    private static int methodNameIndex;
    private static int labelIndex;
    private static long propertyNameMask = Long.reverse(2882303761517117440L);
    private static final String label;
    private static long labelKey;
    private static String[] encryptedStrings;

    static {
        decryptedCount = 24 >>> 163 | 24 << -163;
        encryptedCount = Integer.reverse(-1073741824);
        labelIndex = Integer.reverse(Integer.MIN_VALUE);
        labelKey = Long.reverse(6992290953145768055L);
        labelKeyMask = Long.reverse(2882303761517117440L);
        methodNameIndex = (8192 >>> 204 | 8192 << ~204 + 1) & ~0;
        methodNameKey = Long.reverse(5262908696235497591L);
        noParameters = (0 >>> 179 | 0 << ~179 + 1) & ~0;
        trueFlag = 524288 >>> 115 | 524288 << ~115 + 1;
        falseFlag = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initCipherStrings();
        label = resolveLabel(labelIndex, labelKey ^ labelKeyMask);
        hasLoginEvent = ReflectionHelper.findMethod(AsyncPlayerPreLoginEvent.class, resolveMethodName(methodNameIndex, methodNameKey), new Class[noParameters]) != null
                ? (trueFlag & 1) != 0 : (falseFlag & 1) != 0;
    }

    // Bootstrap for the string call sites; links them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginProfileListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 92, 70),
                            PreLoginProfileListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 92, 68) + name
                    + StringDecoder7.B("", (byte) 92, 66) + type.toString(), e);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress remoteAddress = event.getAddress();
        InetAddress virtualHostAddress;
        try {
            virtualHostAddress = event.getRawAddress();
        } catch (NoSuchMethodError ignored) {
            virtualHostAddress = null;
        }
        LoginSession2 session = LoginSession2.resolve(event.getName(), remoteAddress, virtualHostAddress);
        if (session == null) {
            return;
        }

        UUID uuid = session.uniqueId;
        SessionHolder sessionHolder = session.sessionHolder;
        if (uuid == null && sessionHolder == null) {
            return;
        }

        PlayerProfile profile = event.getPlayerProfile();
        if (uuid != null) {
            profile.setId(uuid);
        }
        if (sessionHolder != null) {
            profile.setProperty(new ProfileProperty(resolvePropertyName(propertyNameIndex, propertyNameKey ^ propertyNameMask), sessionHolder.first, sessionHolder.second));
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap.
    private static String a(int index, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyLong ^= (20 & 255L);
        keyLong ^= 0x774b86a0bef4250aL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance("");
                factory = SecretKeyFactory.getInstance("");
            } catch (Exception x) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyLong >>> 56);
            for (int kIdx = 1; kIdx < 8; kIdx++) {
                keyBytes[kIdx] = (byte)(keyLong << kIdx * 8 >>> 56);
            }

            SecretKey key = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initCipherStrings() {
        try {
            initKeySeed = -1289588339831631738L;
            long keyLongL = initKeySeed ^ 0x774b86a0bef4250aL;
            Cipher decCipher = Cipher.getInstance("");
            SecretKeyFactory decFactory = SecretKeyFactory.getInstance("");

            byte[] kBytes = new byte[8];
            kBytes[0] = (byte)(keyLongL >>> 56);
            for (int kI = 1; kI < 8; kI++) {
                kBytes[kI] = (byte)(keyLongL << kI * 8 >>> 56);
            }

            SecretKey decKey = decFactory.generateSecret(new DESKeySpec(kBytes));
            decCipher.init(Cipher.DECRYPT_MODE, decKey, new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int rop = 0; rop < rounds; rop++) {
                switch (rop) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 17, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 17, 67);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 17, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.B("", (byte) 17, 66);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveLabel(int id, long seed) {
        CallSiteCache lInst = CallSiteCache.cells.get(0);
        if (lInst == null) {
            try {
                lInst = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                lInst = CallSiteCache.keep(0, null, linkErr);
            }
        }
        try {
            return (String) ((CallSite) lInst.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thr) {
            throw CallSiteCache.pass(thr);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache call = CallSiteCache.cells.get(1);
        if (call == null) {
            try {
                call = CallSiteCache.keep(1,
                        MethodHandles
                        .lookup()
                        .findStatic(PreLoginProfileListener.class,
                        "",
                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException defect) {
                call = CallSiteCache.keep(1, null, CallSiteCache.failure(defect));
            } catch (LinkageError linkErr) {
                call = CallSiteCache.keep(1, null, linkErr);
            }
        }
        return (MethodHandle) call.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveMethodName(int id, long seed) {
        CallSiteCache lInst = CallSiteCache.cells.get(2);
        if (lInst == null) {
            try {
                lInst = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                lInst = CallSiteCache.keep(2, null, linkErr);
            }
        }
        try {
            return (String) ((CallSite) lInst.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thr) {
            throw CallSiteCache.pass(thr);
        }
    }

    private static String resolvePropertyName(int id, long seed) {
        CallSiteCache lInst = CallSiteCache.cells.get(3);
        if (lInst == null) {
            try {
                lInst = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkErr) {
                lInst = CallSiteCache.keep(3, null, linkErr);
            }
        }
        try {
            return (String) ((CallSite) lInst.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thr) {
            throw CallSiteCache.pass(thr);
        }
    }

    // Holds each lazily linked call site or the linkage error it failed with.
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells;

        static {
            cells = new AtomicReferenceArray<>(4);
        }

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        static Object site(MethodHandle point, Object... args) {
            try {
                Object con = point.invokeWithArguments(args);
                if (!(con instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) con).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return con;
            } catch (Error var4) {
                throw var4;
            } catch (Throwable var5) {
                throw new BootstrapMethodError(var5);
            }
        }

        static Object constant(MethodHandle point, Object... args) {
            try {
                if (point.type().parameterCount() < 2
                        || point.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(point.invokeWithArguments(args));
            } catch (Error var5) {
                throw var5;
            } catch (Throwable var6) {
                throw new BootstrapMethodError(var6);
            }
        }

        static LinkageError failure(ReflectiveOperationException defect) {
            if (defect.getCause() instanceof LinkageError) {
                return (LinkageError) defect.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(defect.getMessage());
            if (defect instanceof IllegalAccessException) {
                error = new IllegalAccessError(defect.getMessage());
            }
            if (defect instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(defect.getMessage());
            }
            if (defect instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(defect.getMessage());
            }
            error.initCause(defect.getCause() == null ? defect : defect.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable toss) throws T {
            throw (T) toss;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
