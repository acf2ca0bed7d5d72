package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.server.TemporaryPlayerFactory;
import com.comphenix.protocol.reflect.FieldUtils;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PacketLoginHelper {
    private static int flagSecureMode;
    private static int[] constants;
    private static long seedUuidC;
    private static long seedPrefixB;
    private static long seedNameA;
    private static long seedTextA;
    private static int flagInjectorAccess;
    private static int indexDisconnectSuffix;
    private static long cipherKey;
    private static long seedDisconnectA;
    private static int cacheSize;
    private static int indexSiteA;
    private static int indexPrefix;
    private static int flagInjectorField;
    private static String[] decryptedCache;
    private static int indexGameProfile;
    private static int indexLoginName;
    private static int encryptedCount;
    private static int indexProfileAction;
    private static long seedPrefix;
    private static long seedSuffixA;
    private static int indexChatComponent;
    private static long seedSuffixB;
    private static long seedUuidA;
    private static String[] encryptedStrings;
    private static long seedProfileA;
    private static int indexDisconnectPrefix;
    private static long seedProfileB;
    private static final Class<?> playerInjectorClass;
    private static int accessibleFlagUuid;
    private static int indexSiteName;
    private static int flagFieldA;

    private static MethodHandle bootstrapHandle() {
        CallSiteCache exact = CallSiteCache.cells.get(1);
        if (exact == null) {
            try {
                exact = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PacketLoginHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                exact = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError error) {
                exact = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) exact.get();
    }

    private static MethodType bootstrapType() {
        Class[] paramClasses = new Class[3];
        paramClasses[0] = MethodHandles.Lookup.class;
        paramClasses[1] = String.class;
        paramClasses[2] = MethodType.class;
        return MethodType.methodType(Object.class, paramClasses);
    }

    private static MethodType stringCallType() {
        Class[] paramClasses = new Class[2];
        paramClasses[0] = Integer.TYPE;
        paramClasses[1] = Long.TYPE;
        return MethodType.methodType(String.class, paramClasses);
    }

    // Lazily linked call sites and handles, one cell per use; a failed link is cached as its error.
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static CallSiteCache keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallSiteCache(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object... arguments) {
            try {
                Object obj = methodHandle.invokeWithArguments(arguments);
                if (!(obj instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) obj).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return obj;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            Throwable cause = reflectiveOperationException.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError) cause;
            }
            LinkageError object = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                object = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                object = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                object = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            object.initCause(cause == null ? reflectiveOperationException : cause);
            return object;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        initConstants();
        indexGameProfile = Integer.reverse(constants[0]);
        flagSecureMode = Integer.reverse(constants[0]);
        indexProfileAction = Integer.reverse(constants[0]);
        seedNameA = Long.reverse(6984309167441003055L);
        indexLoginName = ((constants[1] >>> constants[2]) | (constants[1] << (-constants[2]))) & constants[3];
        seedProfileB = Long.reverse(-4689021066703322577L);
        seedProfileA = Long.reverse(-2449958197289549824L);
        indexChatComponent = Integer.reverse(constants[0]);
        indexPrefix = Integer.reverse(constants[4]);
        seedPrefix = Long.reverse(6984309167441003055L);
        indexKickMessage = Integer.reverse(constants[5]);
        seedKickA = Long.reverse(6984309167441003055L);
        indexDisconnectPrefix = (constants[6] >>> constants[7]) | (constants[6] << (-constants[7]));
        seedPrefixB = Long.reverse(6984309167441003055L);
        indexDisconnectSuffix = (constants[8] >>> constants[9]) | (constants[8] << (-constants[9]));
        seedSuffixA = Long.reverse(-4689021066703322577L);
        seedSuffixB = Long.reverse(-2449958197289549824L);
        indexUuidField = (constants[10] >>> constants[11]) | (constants[10] << ((constants[11] ^ constants[3]) + constants[12]));
        seedUuidA = Long.reverse(-4689021066703322577L);
        seedUuidC = Long.reverse(-2449958197289549824L);
        accessibleFlagUuid = Integer.reverse(Integer.MIN_VALUE);
        flagFieldA = ((constants[13] >>> constants[7]) | (constants[13] << (-constants[7]))) & constants[3];
        seedDisconnectA = Long.reverse(6984309167441003055L);
        flagInjectorField = (constants[14] >>> constants[15]) | (constants[14] << ((constants[15] ^ constants[3]) + constants[12]));
        indexInjectorField = ((constants[12] >>> constants[16]) | (constants[12] << ((constants[16] ^ constants[3]) + constants[12]))) & constants[3];
        seedInjectorA = Long.reverse(-4689021066703322577L);
        seedFieldB = Long.reverse(-2449958197289549824L);
        flagInjectorAccess = ((constants[17] >>> constants[18]) | (constants[17] << (-constants[18]))) & constants[3];
        cacheSize = (constants[19] >>> constants[20]) | (constants[19] << ((constants[20] ^ constants[3]) + constants[12]));
        encryptedCount = (constants[21] >>> constants[22]) | (constants[21] << (-constants[22]));
        indexSiteName = Integer.reverse(constants[23]);
        seedTextA = Long.reverse(-4689021066703322577L);
        seedUuidB = Long.reverse(-2449958197289549824L);
        indexSiteA = ((constants[0] >>> constants[24]) | (constants[0] << ((constants[24] ^ constants[3]) + constants[12]))) & constants[3];
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        try {
            initEncryptedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
        playerInjectorClass = ReflectionChecks.findClass(decryptClassName(indexSiteName, seedTextA ^ seedUuidB), new String[indexSiteA]);
    }

    // Decrypts the stored string at the given index with a DES key derived from the seed and caches it.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = seed ^ 0x7bL ^ 0x84a506087caa17aaL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 14, 70));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 14, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 14, 65));
            }
            "".length();
            if (StringDecoder7.E("", (byte) 14, 69).length() == StringDecoder7.E("", (byte) 14, 69).length()) {
                return null;
            }
            byte[] keyBytes = new byte[constants[25]];
            keyBytes[constants[0]] = (byte) (keySeed >>> constants[26]);
            int position = constants[12];
            while (position < constants[25]) {
                keyBytes[position] = (byte) (keySeed << position * constants[25] >>> constants[26]);
                position++;
                "".length();
                if (((169 + 230 - 384 + 232 ^ 24 + 5 - 6 + 146) & (StringDecoder7.C("", (byte) 14, 67).length() ^ (0 ^ 0x5c) ^ -StringDecoder7.B("", (byte) 14, 66).length())) < 0) {
                    return null;
                }
            }
            cipher.init(constants[27], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[25]]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Fills the table of encrypted strings that decryptString reads from.
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        cipherKey = -845890066084350083L;
        long key = cipherKey ^ 0x84a506087caa17aaL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 44, 69));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 44, 70));
        byte[] keyBytes = new byte[constants[25]];
        keyBytes[constants[0]] = (byte) (key >>> constants[26]);
        int i = constants[12];
        while (i < constants[25]) {
            keyBytes[i] = (byte) (key << i * constants[25] >>> constants[26]);
            i++;
            "".length();
            if (-StringDecoder7.E("", (byte) 44, 69).length() >= 0) {
                return;
            }
        }
        cipher.init(constants[27], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[25]]));
        int passes = constants[12];
        int pass = constants[0];
        while (pass < passes) {
            switch (pass) {
                case 0: {
                    encryptedStrings[constants[0]] = StringDecoder7.E("", (byte) 44, 69);
                    encryptedStrings[constants[12]] = StringDecoder7.B("", (byte) 44, 66);
                    encryptedStrings[constants[27]] = StringDecoder7.decodeC("", (byte) 44, 67);
                    encryptedStrings[constants[28]] = StringDecoder7.A("", (byte) 44, 65);
                    encryptedStrings[constants[29]] = StringDecoder7.C("", (byte) 44, 67);
                    encryptedStrings[constants[30]] = StringDecoder7.A("", (byte) 44, 65);
                    encryptedStrings[constants[31]] = StringDecoder7.C("", (byte) 44, 67);
                    encryptedStrings[constants[32]] = StringDecoder7.E("", (byte) 44, 69);
                    encryptedStrings[constants[25]] = StringDecoder7.C("", (byte) 44, 67);
                    encryptedStrings[constants[33]] = StringDecoder7.B("", (byte) 44, 66);
                    "".length();
                    if (-StringDecoder7.A("", (byte) 44, 65).length() > 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 44, 67);
                    encryptedStrings[constants[12]] = StringDecoder7.F("", (byte) 44, 70);
                    encryptedStrings[constants[27]] = StringDecoder7.C("", (byte) 44, 67);
                    encryptedStrings[constants[28]] = StringDecoder7.C("", (byte) 44, 67);
                    encryptedStrings[constants[29]] = StringDecoder7.A("", (byte) 44, 65);
                    encryptedStrings[constants[30]] = StringDecoder7.E("", (byte) 44, 69);
                    encryptedStrings[constants[31]] = StringDecoder7.C("", (byte) 44, 67);
                    encryptedStrings[constants[32]] = StringDecoder7.E("", (byte) 44, 69);
                    encryptedStrings[constants[25]] = StringDecoder7.E("", (byte) 44, 69);
                    encryptedStrings[constants[33]] = StringDecoder7.D("", (byte) 44, 68);
                    "".length();
                    if (-StringDecoder7.E("", (byte) 44, 69).length() >= 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encryptedStrings[constants[0]] = StringDecoder7.C("", (byte) 44, 67);
                    "".length();
                    if (StringDecoder7.C("", (byte) 44, 67).length() < StringDecoder7.B("", (byte) 44, 66).length()) {
                        return;
                    }
                    break;
                }
                case 4:
                    encryptedStrings[constants[0]] = StringDecoder7.D("", (byte) 44, 68);
                    break;
                default:
                    break;
            }
            pass++;
            "".length();
            if (((0x88 ^ 0xad) & ~(0x76 ^ 0x53)) != 0) {
                return;
            }
        }
        "".length();
        if ((StringDecoder7.C("", (byte) 44, 67).length() & ~StringDecoder7.C("", (byte) 44, 67).length()) >= (0x21 ^ 0x25)) {
            return;
        }
    }

    public static void sendFakeLogin(Player player, String str) {
        WrappedGameProfile wrappedGameProfile = new WrappedGameProfile(UUID.randomUUID(), str);
        PacketContainer packetContainer = new PacketContainer(PacketType.Login.Client.START);
        packetContainer.getGameProfiles().write(indexGameProfile, wrappedGameProfile);
        "".length();
        try {
            ProtocolLibrary.getProtocolManager().recieveClientPacket(player, packetContainer, flagSecureMode != 0);
        } catch (IllegalAccessException | InvocationTargetException e) {
            LoginLogger.logException(String.valueOf(new StringBuilder().append(decryptProfileAction(indexProfileAction, seedNameA)).append(wrappedGameProfile.getName())), e);
            disconnectPlayer(player, String.valueOf(new StringBuilder().append(decryptLoginMessage(indexLoginName, seedProfileB ^ seedProfileA)).append(e.getMessage())));
            return;
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    public static void disconnectPlayer(Player player, String str) {
        PacketContainer packetContainer = new PacketContainer(PacketType.Login.Server.DISCONNECT);
        packetContainer.getChatComponents().write(indexChatComponent, WrappedChatComponent.fromText(str));
        "".length();
        send:
        {
            try {
                ProtocolLibrary.getProtocolManager().sendServerPacket(player, packetContainer);
            } catch (InvocationTargetException e) {
                LoginLogger.logMessage(String.valueOf(new StringBuilder().append(decryptLogPrefix(indexPrefix, seedPrefix)).append(player)));
                try {
                    player.kickPlayer(decryptKickMessage(indexKickMessage, seedKickA));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break send;
                }
                "".length();
                if (-StringDecoder7.B("", (byte) 45, 66).length() >= 0) {
                    return;
                }
                break send;
            }
            "".length();
            if (-StringDecoder7.F("", (byte) 45, 70).length() > 0) {
                return;
            }
        }
        LoginLogger.logMessage(String.valueOf(new StringBuilder().append(decryptDisconnectPrefix(indexDisconnectPrefix, seedPrefixB)).append(player).append(decryptDisconnectSuffix(indexDisconnectSuffix, seedSuffixA ^ seedSuffixB)).append(DesStringCipher2.formatText(str))));
    }

    public static void setProfileId(Player player, UUID uuid) {
        try {
            FieldUtils.writeField(getInjector(player), decryptUuidField(indexUuidField, seedUuidA ^ seedUuidC), uuid, accessibleFlagUuid != 0);
        } catch (Exception e) {
            LoginLogger.logException(String.valueOf(new StringBuilder().append(decryptUuidError(flagFieldA, seedDisconnectA)).append(player)), e);
            return;
        }
        "".length();
        if (((0x79 ^ 0x55) & ~(0x7e ^ 0x52)) != ((0x1a ^ 0x3b) & ~(0x4e ^ 0x6f))) {
            return;
        }
    }

    public static Object getInjector(Player player) {
        return FieldUtils.readField(FuzzyReflection.getFieldValue(TemporaryPlayerFactory.getInjectorFromPlayer(player), playerInjectorClass, flagInjectorField != 0), decryptInjectorField(indexInjectorField, seedInjectorA ^ seedFieldB), flagInjectorAccess != 0);
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String str, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketLoginHelper.class, StringDecoder7.F("", (byte) 87, 70), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 87, 69), PacketLoginHelper.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.D("", (byte) 87, 68)).append(str).append(StringDecoder7.B("", (byte) 87, 66)).append(methodType.toString())), e);
        }
    }

    // Each of the following resolves an encrypted string through its own lazily linked call site.
    private static String decryptClassName(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLogPrefix(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptKickMessage(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptDisconnectSuffix(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptDisconnectPrefix(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptInjectorField(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptProfileAction(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptLoginMessage(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptUuidField(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptUuidError(int index, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }
}
