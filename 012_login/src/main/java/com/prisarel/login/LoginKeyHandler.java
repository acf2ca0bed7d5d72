package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.crypto.SignatureData;
import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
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

import lombok.Generated;

import org.bukkit.Server;

public class LoginKeyHandler {

    private static int paramCount;
    private static String[] encodedStrings;
    static final Method secretMethod;
    private static long keyMethodErrorKey;
    private static int encodedCount;
    private static long classErrorKey;
    private static int nameZero;
    private static int keySize;
    private static int keyIndex;
    private static long cipherErrorKey;
    private static long classNameKey3;
    private static long classNameKey1;
    private static int maxLength;
    private static int cipherIndex2;
    private static int cipherErrorMask;
    private static int decodedCount;
    private static int nameCount;
    final nLoginBukkit plugin;
    private static int keyMethodErrorIndex;
    final AuthSession2 session;
    private static int classNameMask1;
    private static long nameErrorKey;
    private static long classNameMask2;
    private static int keyPairErrorIndex;
    private static int cipherIndex;
    final KeyPair keyPair;
    private static long classNameKey2;
    private static int classArraySize;
    private static int classNameIndex2;
    private static int zeroIdx;
    private static int classNameSlot3;
    private static int cipher2Size;
    private static int classErrorIndex;
    private static int keyIndexInt;
    private static int fieldIndex = 0 >>> 98 | 0 << ~98 + 1;
    private static int classNameIndex0;
    private static int cipherErrorIndex;
    private static int classNameIndex1;
    private static final String loadedName;
    private static int keyMethodErrorMask;
    private static int classNameSlot1;
    private static long classNameKey0;
    private static String[] decodedStrings;
    private static long loadedNameMask;
    private static int hashMask;
    private static int nameErrorIndex;
    static final Method keyMethod;
    public final PacketListener packetListener;
    private static long classNameMask3;
    private static int classNameIndex3;
    private static long keyPairErrorKey;
    private static long desSeed;
    public final LoginListener loginListener = new LoginListener(this);
    private static long loadedNameKey;
    private static int classNameSlot2;

    // Fills the table of encrypted string constants.
    private static void initEncodedStrings() {
        try {
            desSeed = -856823555607322703L;
            long desKey = desSeed ^ 0xdfcb3138b72b3727L;
            byte[] nameBytes = new byte[]{};
            String algorithm = new String(nameBytes, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(algorithm);
            nameBytes = new byte[]{};
            algorithm = new String(nameBytes, StandardCharsets.UTF_8);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, (Key)secretKey, iv);
            byte count = 1;

            for(int step = 0; step < count; ++step) {
                switch(step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte)27, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte)27, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte)27, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte)27, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte)27, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte)27, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte)27, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte)27, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte)27, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte)27, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte)27, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte)27, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte)27, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte)27, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte)27, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte)27, 65);
                        encodedStrings[6] = StringDecoder7.A("", (byte)27, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte)27, 65);
                        encodedStrings[8] = StringDecoder7.C("", (byte)27, 67);
                        encodedStrings[9] = StringDecoder7.E("", (byte)27, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte)27, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte)27, 69);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(LoginKeyHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)65, 68), LoginKeyHandler.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)65, 65) + name + StringDecoder7.C("", (byte)65, 67) + type.toString(), e);
        }
    }

    static void validateLoginStart(User s, WrapperLoginClientLoginStart playerLoginStartPacket, String name) {
        if (name.length() > maxLength) {
            throw new IllegalArgumentException(stringSite8(nameErrorIndex, nameErrorKey) + name);
        } else {
            s.receivePacketSilently(new WrapperLoginClientLoginStart(playerLoginStartPacket.getClientVersion(), playerLoginStartPacket.getUsername(), (SignatureData)playerLoginStartPacket.getSignatureData().orElse(null), (UUID)playerLoginStartPacket.getPlayerUUID().orElse(null)));
        }
    }

    public LoginKeyHandler(nLoginBukkit plugin) {
        this(plugin, plugin.getPlatformBridge(), loadKeyPair(plugin.getServer()));
    }

    private static KeyPair loadKeyPair(Server server) {
        KeyPair keyPair = null;
        Object server0 = SpigotReflectionUtil.getMinecraftServerInstance(server);
        if (server0 != null) {
            Field keyPairField = ReflectionHelper.findFieldByIndex(SpigotReflectionUtil.MINECRAFT_SERVER_CLASS, KeyPair.class, fieldIndex);
            if (keyPairField != null) {
                try {
                    keyPair = (KeyPair)keyPairField.get(server0);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(stringSite9(keyPairErrorIndex, keyPairErrorKey), e);
                }
            }
        }

        if (keyPair == null) {
            keyPair = KeyPairProvider.generateKeyPair(keySize);
        }

        return keyPair;
    }

    // Decrypts a string constant; looked up by this name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x5dL ^ 0xdfcb3138b72b3727L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                byte[] nameBytes = new byte[]{};
                String algorithm = new String(nameBytes, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(algorithm);
                nameBytes = new byte[]{};
                algorithm = new String(nameBytes, StandardCharsets.UTF_8);
                keyFactory = SecretKeyFactory.getInstance(algorithm);
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)87, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, (Key)secretKey, iv);
            byte[] data = Base64.getDecoder().decode(encodedStrings[index]);
            data = cipher.doFinal(data);
            decodedStrings[index] = new String(data, StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @Generated
    private LoginKeyHandler(nLoginBukkit plugin, AuthSession2 session, KeyPair keyPair) {
        this.packetListener = new PacketListener(this);
        this.plugin = plugin;
        this.session = session;
        this.keyPair = keyPair;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String stringSite0(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = (Linkage)Linkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                Object handle = (MethodHandle)lookup.findStatic(LoginKeyHandler.class, "", bootstrapType());
                linked = Linkage.keep(1, handle, (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, (Object)null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class returnType = Object.class;
        Class lookupType = MethodHandles.Lookup.class;
        Class nameType = String.class;
        Class methodType = MethodType.class;
        Class[] parameters = new Class[]{lookupType, nameType, methodType};
        return MethodType.methodType(returnType, parameters);
    }

    private static MethodType stringSiteType() {
        Class returnType = String.class;
        Class indexType = Integer.TYPE;
        Class keyType = Long.TYPE;
        Class[] parameters = new Class[]{indexType, keyType};
        return MethodType.methodType(returnType, parameters);
    }

    private static String stringSite1(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite7(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite8(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite9(int i, long j) {
        Linkage linked = (Linkage)Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, (Object)null, error);
            }
        }

        try {
            CallSite callSite = (CallSite)linked.get();
            return (String)callSite.getTarget().invokeExact(i, j);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    static {
        keyPairErrorIndex = 0 >>> 119 | 0 << ~119 + 1;
        keyPairErrorKey = Long.reverse(4033372795756861487L);
        keySize = 1024 >>> 0 | 1024 << -0;
        maxLength = (65536 >>> 44 | 65536 << ~44 + 1) & ~0;
        nameErrorIndex = (134217728 >>> 91 | 134217728 << -91) & ~0;
        nameErrorKey = Long.reverse(4033372795756861487L);
        encodedCount = 1310720 >>> 241 | 1310720 << ~241 + 1;
        decodedCount = (20 >>> 193 | 20 << ~193 + 1) & ~0;
        hashMask = Integer.reverse(1073741824);
        loadedNameKey = Long.reverse(-8216418190690887633L);
        loadedNameMask = Long.reverse(-5044031582654955520L);
        classArraySize = Integer.reverse(Integer.MIN_VALUE);
        zeroIdx = Integer.reverse(0);
        cipher2Size = Integer.reverse(1073741824);
        cipherIndex = (0 >>> 154 | 0 << ~154 + 1) & ~0;
        cipherIndex2 = 8 >>> 3 | 8 << ~3 + 1;
        cipherErrorIndex = (98304 >>> 15 | 98304 << ~15 + 1) & ~0;
        cipherErrorMask = -1 >>> 110 | -1 << ~110 + 1;
        cipherErrorKey = Long.reverse(4033372795756861487L);
        nameCount = Integer.reverse(536870912);
        nameZero = Integer.reverse(0);
        classNameIndex0 = Integer.reverse(536870912);
        classNameKey0 = Long.reverse(4033372795756861487L);
        classNameSlot1 = Integer.reverse(Integer.MIN_VALUE);
        classNameIndex1 = (5242880 >>> 180 | 5242880 << -180) & ~0;
        classNameMask1 = (-1 >>> 183 | -1 << -183) & ~0;
        classNameKey1 = Long.reverse(4033372795756861487L);
        classNameSlot2 = 1 >>> 255 | 1 << ~255 + 1;
        classNameIndex2 = Integer.reverse(1610612736);
        classNameKey2 = Long.reverse(-8216418190690887633L);
        classNameMask2 = Long.reverse(-5044031582654955520L);
        classNameSlot3 = 6291456 >>> 213 | 6291456 << ~213 + 1;
        classNameIndex3 = Integer.reverse(-536870912);
        classNameKey3 = Long.reverse(-8216418190690887633L);
        classNameMask3 = Long.reverse(-5044031582654955520L);
        classErrorIndex = (32768 >>> 12 | 32768 << ~12 + 1) & ~0;
        classErrorKey = Long.reverse(4033372795756861487L);
        paramCount = (32768 >>> 78 | 32768 << ~78 + 1) & ~0;
        keyIndexInt = 0 >>> 140 | 0 << -140;
        keyIndex = Integer.reverse(Integer.MIN_VALUE);
        keyMethodErrorIndex = Integer.reverse(-1879048192);
        keyMethodErrorMask = -1 >>> 248 | -1 << ~248 + 1;
        keyMethodErrorKey = Long.reverse(4033372795756861487L);
        decodedStrings = new String[encodedCount];
        encodedStrings = new String[decodedCount];
        initEncodedStrings();
        loadedName = stringSite0(hashMask, loadedNameKey ^ loadedNameMask);
        Method foundKeyMethod = null;
        Class[] secretParams = new Class[classArraySize];
        secretParams[zeroIdx] = SecretKey.class;
        Method foundSecretMethod = ReflectionHelper.findMethod(SpigotReflectionUtil.NETWORK_MANAGER_CLASS, (Class)null, (Class)null, secretParams);
        if (foundSecretMethod == null) {
            // Fall back to the variant taking a pair of ciphers.
            Class[] cipherParams = new Class[cipher2Size];
            cipherParams[cipherIndex] = Cipher.class;
            cipherParams[cipherIndex2] = Cipher.class;
            foundSecretMethod = ReflectionHelper.findMethod(SpigotReflectionUtil.NETWORK_MANAGER_CLASS, (Class)null, (Class)null, cipherParams);
            if (foundSecretMethod == null) {
                throw new IllegalArgumentException(stringSite1(cipherErrorIndex & cipherErrorMask, cipherErrorKey));
            }

            String[] classNames = new String[nameCount];
            classNames[nameZero] = stringSite2(classNameIndex0, classNameKey0);
            classNames[classNameSlot1] = stringSite3(classNameIndex1 & classNameMask1, classNameKey1);
            classNames[classNameSlot2] = stringSite4(classNameIndex2, classNameKey2 ^ classNameMask2);
            classNames[classNameSlot3] = stringSite5(classNameIndex3, classNameKey3 ^ classNameMask3);
            Class cryptClass = ClassLoaderHelper.findFirstClass(classNames);
            if (cryptClass == null) {
                throw new IllegalArgumentException(stringSite6(classErrorIndex, classErrorKey));
            }

            Class[] keyParams = new Class[paramCount];
            keyParams[keyIndexInt] = Integer.TYPE;
            keyParams[keyIndex] = Key.class;
            foundKeyMethod = ReflectionHelper.findMethod(cryptClass, (Class)null, (Class)null, keyParams);
            if (foundKeyMethod == null) {
                throw new IllegalArgumentException(stringSite7(keyMethodErrorIndex & keyMethodErrorMask, keyMethodErrorKey));
            }
        }

        secretMethod = foundSecretMethod;
        keyMethod = foundKeyMethod;
    }

    // Lazily linked call sites, cached per slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(11);
        final Object value;
        final LinkageError error;

        Linkage(Object v, LinkageError e) {
            this.value = v;
            this.error = e;
        }

        static Linkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new Linkage(v, e));
            return (Linkage)cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object result = bootstrap.invokeWithArguments(args);
                    MethodHandle identity = MethodHandles.identity((Class)args[2]);
                    return identity.invoke(result);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    error = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(e.getMessage());
                }

                error.initCause(e.getCause() == null ? e : e.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
