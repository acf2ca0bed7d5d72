package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class LoginApiImpl2 extends LoginApiBase {

    private static int identityNullIndex;
    private static int sizeCode;
    private static long pluginTypeKey;
    private static int verboseFlag;
    private static int startIndex;
    private static int shiftS;
    private static String[] encryptedStringsArray;
    private static int xorKeyLong2;
    private static long xorKeyLong1;
    private static long registerFlag;
    private static long identityTypeKeyA;
    private static long lockFlag;
    private static int availableFlag = (2097152 >>> 149 | 2097152 << -149) & ~0;
    private static int unavailableFlag = Integer.reverse(0);
    private static long zeroLength;
    private static int encryptedTableSize;
    private static long seedW;
    private static int stringTableSize;
    private static long xorKeyInt7;
    private static int pageLimit;
    private static long hashMask;
    private static long classNameKeyA;
    private static String[] decodedStringsArray;
    private static long seedAC;
    private static long identityTypeKeyB;
    private static long classNameKeyB;
    private static long keySeed;
    private static int widthCode;
    private static long timeoutLow;
    private final InternalApiImpl internalApi = new InternalApiImpl(this);
    private static int identityTypeIndex;
    private static int classNameIndex;

    public LoginApiImpl2(AuthSession2 session) {
        super(session);
    }

    public Optional<Location> getSpawnLocation(SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(decodeText0(startIndex, hashMask));
        }

        String locationString = Plugin2.getSettings().getData()
                .getString(decodeText1(shiftS & sizeCode, seedW) + spawnType.name().toLowerCase(Locale.ENGLISH));
        if (locationString == null) return Optional.empty();

        org.bukkit.Location location = LocationParser.decodeLocation(locationString);
        return Optional.of(new SpawnLocationData(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
    }

    @Override
    public boolean isAvailable() {
        return !Plugin2.isDisabled() ? (availableFlag & 1) != 0 : (unavailableFlag & 1) != 0;
    }

    public void requestLogin(Identity identity, Object pluginObject) {
        if (pluginObject == null) {
            throw new IllegalArgumentException(decodeText2(widthCode, seedAC ^ timeoutLow));
        }

        if (!(pluginObject instanceof Plugin)) {
            throw new IllegalArgumentException(decodeText3(pageLimit, registerFlag) + pluginObject + decodeText4(verboseFlag, lockFlag ^ zeroLength) + Plugin.class + decodeText5(xorKeyLong2, pluginTypeKey));
        }

        if (identity == null) {
            throw new IllegalArgumentException(decodeText6(identityNullIndex, xorKeyInt7 ^ xorKeyLong1));
        }

        if (!(identity instanceof NLoginIdentity)) {
            throw new IllegalArgumentException(decodeText7(identityTypeIndex, identityTypeKeyA ^ identityTypeKeyB) + NLoginIdentity.class.getCanonicalName() + decodeText8(classNameIndex, classNameKeyA ^ classNameKeyB) + identity.getClass().getCanonicalName());
        }

        String identityName = resolveName(identity);
        LoginPlayer player = Plugin2.getPlayerManager().getPlayer(identityName);
        if (player == null) return;
        Runnable task = () -> Plugin2.getLoginManager().getProcessor().login(player, Plugin2.getAccountManager().getAccount(player));

        Server server = Bukkit.getServer();
        if (server.isPrimaryThread() && !ServerState.requiresScheduling()) {
            task.run(); // run in current thread
            return;
        }

        player.getPlayerData().enqueue(new SynchronizeWithServerThreadTask(task));
    }

    // Links the string call sites to a(int, long).
    private static Object bootstrap(Lookup lookup, String name, MethodType methodType) {
        try {
            Class<?> classToInvoke = LoginApiImpl2.class;

            MethodType implMethodType = MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 105, 70), classToInvoke.getClassLoader());
            MethodHandle methodHandle = lookup
                    .findStatic(classToInvoke, new String(new byte[]{97}, StandardCharsets.UTF_8), implMethodType);
            MutableCallSite callSite = new MutableCallSite(methodHandle.asType(methodType));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 105, 68)
                    + name
                    + StringDecoder7.E("",
                    (byte) 105, 69)
                    + methodType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long elementEncryptionKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long innerKey = elementEncryptionKey ^ 0x7bL ^ 0xFA26FEEFB08EA69FL;
        if (decodedStringsArray[index] == null) {
            Cipher desCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 35, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (innerKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (innerKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            desCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decodedStringsArray[index] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStringsArray[index])), StandardCharsets.UTF_8);
        }
        return decodedStringsArray[index];
    }

    @Nonnull
    public nLoginAPI.nLoginInternal internal() {
        return internalApi;
    }

    private static void initStringTable() {
        try {
            keySeed = 1817891468713111253L;
            long outerKey = keySeed ^ 0xFA26FEEFB08EA69FL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (outerKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (outerKey << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            desCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            int code = 1;

            for (int si = 0; si < code; si += code) {
                switch (si) {
                    case 0: {
                        encryptedStringsArray[0] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStringsArray[1] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStringsArray[2] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encryptedStringsArray[3] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStringsArray[4] = StringDecoder7.D("",
                                (byte) 113, 68);
                        encryptedStringsArray[5] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encryptedStringsArray[6] = StringDecoder7.A("",
                                (byte) 113, 65);
                        encryptedStringsArray[7] = StringDecoder7.B("",
                                (byte) 113, 66);
                        encryptedStringsArray[8] = StringDecoder7.B("",
                                (byte) 113, 66);
                        break;
                    }
                    case 1: {
                        encryptedStringsArray[0] = StringDecoder7.C("",
                                (byte) 113, 67);
                        encryptedStringsArray[1] = StringDecoder7.B("",
                                (byte) 113, 66);
                        encryptedStringsArray[2] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStringsArray[3] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStringsArray[4] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStringsArray[5] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStringsArray[6] = StringDecoder7.F("",
                                (byte) 113, 70);
                        encryptedStringsArray[7] = StringDecoder7.E("",
                                (byte) 113, 69);
                        encryptedStringsArray[8] = StringDecoder7.F("",
                                (byte) 113, 70);
                        break;
                    }
                    case 2: {
                        encryptedStringsArray[0] = StringDecoder7.B("",
                                (byte) 113, 66);
                        break;
                    }
                    case 4: {
                        encryptedStringsArray[0] = StringDecoder7.B("",
                                (byte) 113, 66);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(LoginApiImpl2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeText1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decodeText8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site or its linkage failure, one slot per site.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        startIndex = Integer.reverse(0);
        hashMask = Long.reverse(8463911881001557144L);
        shiftS = (8192 >>> 13 | 8192 << -13) & ~0;
        sizeCode = (-1 >>> 223 | -1 << -223) & ~0;
        seedW = Long.reverse(8463911881001557144L);
        widthCode = Integer.reverse(1073741824);
        seedAC = Long.reverse(-6091722114659885928L);
        timeoutLow = Long.reverse(-2449958197289549824L);
        pageLimit = 768 >>> 72 | 768 << ~72 + 1;
        registerFlag = Long.reverse(8463911881001557144L);
        verboseFlag = 256 >>> 134 | 256 << -134;
        lockFlag = Long.reverse(-6091722114659885928L);
        zeroLength = Long.reverse(-2449958197289549824L);
        xorKeyLong2 = Integer.reverse(-1610612736);
        pluginTypeKey = Long.reverse(8463911881001557144L);
        identityNullIndex = (-2147483647 >>> 222 | -2147483647 << ~222 + 1) & ~0;
        xorKeyInt7 = Long.reverse(-6091722114659885928L);
        xorKeyLong1 = Long.reverse(-2449958197289549824L);
        identityTypeIndex = Integer.reverse(-536870912);
        identityTypeKeyA = Long.reverse(-6091722114659885928L);
        identityTypeKeyB = Long.reverse(-2449958197289549824L);
        classNameIndex = (8388608 >>> 212 | 8388608 << ~212 + 1) & ~0;
        classNameKeyA = Long.reverse(-6091722114659885928L);
        classNameKeyB = Long.reverse(-2449958197289549824L);
        stringTableSize = 2359296 >>> 242 | 2359296 << ~242 + 1;
        encryptedTableSize = (73728 >>> 237 | 73728 << -237) & ~0;
        decodedStringsArray = new String[stringTableSize];
        encryptedStringsArray = new String[encryptedTableSize];
        initStringTable();
    }
}
