package com.prisarel.login;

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
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

public class PlayerReflection {

    @Nullable
    public static final Class<?> handleClass;
    @Nullable
    public static final Class<?> serverClass;
    @Nullable
    public static final Class<?> entityClass;
    @Nullable
    public static final Method playerGetHandleMethod;
    @Nullable
    public static final Class<?> playerClass;
    @Nullable
    public static final Class<?> fieldTypeClass;
    @Nullable
    public static final Field playerObjectField;
    @Nullable
    public static Field playerFieldHandle;
    @Nullable
    public static final Method sendMessageMethod;
    public static final Method soundPlayMethod;

    private static int constIntA = 0 >>> 9 | 0 << -9;
    private static long constLongB = Long.reverse(-8431562936433325372L);
    private static long constLongC;
    private static long constLongD2 = Long.reverse(-8070450532247928832L);
    private static int constIntE2 = Integer.reverse(Integer.MIN_VALUE);
    private static long constLongF2 = Long.reverse(-8431562936433325372L);
    private static long constLongG = Long.reverse(-8070450532247928832L);
    private static int constIntH4 = (0 >>> 196 | 0 << -196) & ~0;
    private static int constIntI = 0 >>> 201 | 0 << ~201 + 1;
    private static int constIntJ2 = Integer.reverse(1073741824);
    private static long constLongK2 = Long.reverse(-8431562936433325372L);
    private static long constLongL2 = Long.reverse(-8070450532247928832L);
    private static int constIntM = Integer.reverse(0);
    private static int constIntN = Integer.reverse(0);
    private static int constIntO = 0 >>> 132 | 0 << -132;
    private static int constIntP = Integer.reverse(0);
    private static int constIntQ = (1572864 >>> 147 | 1572864 << ~147 + 1) & ~0;
    private static long constLongR = Long.reverse(1944730605028297412L);
    private static int constIntS = Integer.reverse(536870912);
    private static long constLongT = Long.reverse(-8431562936433325372L);
    private static long constLongU = Long.reverse(-8070450532247928832L);
    private static int constIntV = 160 >>> 229 | 160 << -229;
    private static long constLongW = Long.reverse(1944730605028297412L);
    private static int constIntX = (512 >>> 201 | 512 << ~201 + 1) & ~0;
    private static int constIntY = 0 >>> 203 | 0 << ~203 + 1;
    private static int constIntZ = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
    private static int constIntAa = Integer.reverse(0);
    private static int constIntAb = 96 >>> 164 | 96 << ~164 + 1;
    private static int constIntAc = -1 >>> 107 | -1 << -107;
    private static long constLongAd = Long.reverse(1944730605028297412L);
    private static int constIntAe = Integer.reverse(-402653184);
    private static int constIntAf = Integer.reverse(-402653184);
    private static int constIntAg = Integer.reverse(1073741824);
    private static int constIntAh = (0 >>> 177 | 0 << ~177 + 1) & ~0;
    private static int constIntAi = Integer.reverse(-536870912);
    private static int constIntAj = Integer.reverse(-1);
    private static long constLongAk = Long.reverse(1944730605028297412L);
    private static int constIntAl = Integer.reverse(Integer.MIN_VALUE);
    private static int constIntAm = Integer.reverse(268435456);
    private static int constIntAn = Integer.reverse(-1);
    private static long constLongAo = Long.reverse(1944730605028297412L);
    private static int constIntAp = Integer.reverse(Integer.MIN_VALUE);
    private static int constIntAq = Integer.reverse(0);
    private static int constIntAr = (288 >>> 197 | 288 << -197) & ~0;
    private static long constLongAs = Long.reverse(-8431562936433325372L);
    private static long constLongAt = Long.reverse(-8070450532247928832L);
    private static int constIntAu = Integer.reverse(Integer.MIN_VALUE);
    private static int constIntAv = (0 >>> 5 | 0 << ~5 + 1) & ~0;
    private static int constIntAw = Integer.reverse(1342177280);
    private static int constIntAx = (-1 >>> 202 | -1 << -202) & ~0;
    private static long constLongAy = Long.reverse(1944730605028297412L);
    private static int constIntAz = 1610612737 >>> 125 | 1610612737 << ~125 + 1;
    private static long constLongBa = Long.reverse(-8431562936433325372L);
    private static long constLongBb = Long.reverse(-8070450532247928832L);
    private static int constIntBc = (0 >>> 168 | 0 << -168) & ~0;
    private static int constIntBd = 3 >>> 128 | 3 << -128;
    private static int constIntBe = Integer.reverse(0);
    private static int constIntBf = 96 >>> 3 | 96 << -3;
    private static int constIntBg = (-1 >>> 241 | -1 << -241) & ~0;
    private static long constLongBh = Long.reverse(1944730605028297412L);
    private static int constIntBi = 128 >>> 7 | 128 << -7;
    private static int constIntBj = Integer.reverse(-1342177280);
    private static long constLongBk = Long.reverse(-8431562936433325372L);
    private static long constLongBl = Long.reverse(-8070450532247928832L);
    private static int constIntBm = (2048 >>> 234 | 2048 << ~234 + 1) & ~0;
    private static int constIntBn = Integer.reverse(1879048192);
    private static int constIntBo = Integer.reverse(-1);
    private static long constLongBp = Long.reverse(1944730605028297412L);
    private static int constIntBq = Integer.reverse(-1073741824);
    private static int constIntBr = Integer.reverse(0);
    private static int constIntBs = Integer.reverse(-268435456);
    private static int constIntBt = Integer.reverse(-1);
    private static long constLongBu = Long.reverse(1944730605028297412L);
    private static int constIntBv = Integer.reverse(Integer.MIN_VALUE);
    private static int constIntBw = (4 >>> 158 | 4 << ~158 + 1) & ~0;
    private static long constLongBx = Long.reverse(-8431562936433325372L);
    private static long constLongBy = Long.reverse(-8070450532247928832L);
    private static int constIntBz = 256 >>> 103 | 256 << -103;
    private static int constIntCa = Integer.reverse(-2013265920);
    private static long constLongCb = Long.reverse(-8431562936433325372L);
    private static long constLongCc = Long.reverse(-8070450532247928832L);
    private static int constIntCd = Integer.reverse(0);
    private static int constIntCe = (32 >>> 196 | 32 << -196) & ~0;
    private static int constIntCf = Integer.reverse(0);
    private static int constIntCg = Integer.reverse(1207959552);
    private static int constIntCh = (-1 >>> 218 | -1 << -218) & ~0;
    private static long constLongCi = Long.reverse(1944730605028297412L);
    private static int constIntCj = (262144 >>> 18 | 262144 << -18) & ~0;
    private static int constIntCk = Integer.reverse(-939524096);
    private static int constIntCl = -1 >>> 48 | -1 << -48;
    private static long constLongCm = Long.reverse(1944730605028297412L);
    private static int constIntCn = Integer.reverse(0);
    private static int constIntCo = (2097152 >>> 212 | 2097152 << ~212 + 1) & ~0;
    private static int constIntCp = Integer.reverse(0);
    private static int constIntCq = (2560 >>> 199 | 2560 << -199) & ~0;
    private static long constLongCr = Long.reverse(-8431562936433325372L);
    private static long constLongCs = Long.reverse(-8070450532247928832L);
    private static int constIntCt = 524288 >>> 147 | 524288 << ~147 + 1;
    private static int constIntCu = Integer.reverse(-1476395008);
    private static long constLongCv = Long.reverse(-8431562936433325372L);
    private static long constLongCw = Long.reverse(-8070450532247928832L);
    private static int constIntCx = Integer.reverse(Integer.MIN_VALUE);
    private static int constIntCy = (0 >>> 116 | 0 << ~116 + 1) & ~0;
    private static int constIntCz = Integer.reverse(1744830464);
    private static long constLongDa = Long.reverse(-8431562936433325372L);
    private static long constLongDb = Long.reverse(-8070450532247928832L);
    private static int constIntDc = 64 >>> 6 | 64 << ~6 + 1;
    private static int constIntDd = (0 >>> 239 | 0 << -239) & ~0;
    private static String[] decodedNameCache = new String[constIntAe];
    private static String[] encodedNameTable = new String[constIntAf];

    public static void noOp() {
    }

    @Nullable
    public static Object getPlayerHandle(Player player) {
        return playerGetHandleMethod != null ? ReflectionUtil.invokeSafely(playerGetHandleMethod, player, new Object[constIntP]) : null;
    }

    static {
        loadEncodedNames();
        String[] handleNames = new String[constIntAg];
        handleNames[constIntAh] = handleClassName(constIntAi & constIntAj, constLongAk);
        handleNames[constIntAl] = handleClassAltName(constIntAm & constIntAn, constLongAo);
        handleClass = findClassByNames(handleNames);
        String[] serverNames = new String[constIntAp];
        serverNames[constIntAq] = serverClassName(constIntAr, constLongAs ^ constLongAt);
        serverClass = findClassByNames(serverNames);
        String[] entityNames = new String[constIntAu];
        entityNames[constIntAv] = entityClassName(constIntAw & constIntAx, constLongAy);
        entityClass = findClassByNames(entityNames);
        playerGetHandleMethod = entityClass != null ? ReflectionUtil.findMethod(entityClass, getHandleMethodName(constIntAz, constLongBa ^ constLongBb), new Class[constIntBc]) : null;
        String[] playerNames = new String[constIntBd];
        playerNames[constIntBe] = playerClassName(constIntBf & constIntBg, constLongBh);
        playerNames[constIntBi] = playerClassAltName(constIntBj, constLongBk ^ constLongBl);
        playerNames[constIntBm] = playerClassFallbackName(constIntBn & constIntBo, constLongBp);
        playerClass = findClass(() -> playerGetHandleMethod != null ? playerGetHandleMethod.getReturnType() : null, playerNames);
        String[] fieldTypeNames = new String[constIntBq];
        fieldTypeNames[constIntBr] = fieldTypeClassName(constIntBs & constIntBt, constLongBu);
        fieldTypeNames[constIntBv] = fieldTypeClassAltName(constIntBw, constLongBx ^ constLongBy);
        fieldTypeNames[constIntBz] = fieldTypeClassFallbackName(constIntCa, constLongCb ^ constLongCc);
        fieldTypeClass = findClass(() -> playerClass != null ? Arrays.stream(playerClass.getDeclaredFields()).map(Field::getType).filter(t -> t.getSimpleName().contains(fieldTypeNamePart(constIntAb & constIntAc, constLongAd))).findFirst().orElse(null) : null,
                fieldTypeNames);
        playerObjectField = playerClass != null && fieldTypeClass != null ? ReflectionUtil.findFieldAt(playerClass, fieldTypeClass, constIntCd) : null;
        Class<?> sendMessageMethodClass = fieldTypeClass;
        if (BukkitVersion.current().isAtLeast(BukkitVersion.NETWORK_MANAGER_VERSION) && fieldTypeClass != null) {
            String[] networkManagerNames = new String[constIntCe];
            networkManagerNames[constIntCf] = networkManagerClassName(constIntCg & constIntCh, constLongCi);
            networkManagerNames[constIntCj] = networkManagerClassAltName(constIntCk & constIntCl, constLongCm);
            Class<?> networkManagerClass = findClassByNames(networkManagerNames);
            sendMessageMethodClass = networkManagerClass;
            playerFieldHandle = ReflectionUtil.findFieldAt(fieldTypeClass, networkManagerClass, constIntCn);
        } else {
            playerFieldHandle = null;
        }
        String[] packetNames = new String[constIntCo];
        packetNames[constIntCp] = packetClassName(constIntCq, constLongCr ^ constLongCs);
        packetNames[constIntCt] = packetClassAltName(constIntCu, constLongCv ^ constLongCw);
        Class<?> packetClass = findClassByNames(packetNames);
        Class<?>[] packetParameters = new Class[constIntCx];
        packetParameters[constIntCy] = packetClass;
        sendMessageMethod = packetClass != null && sendMessageMethodClass != null
                ? ReflectionUtil.findMethodMatching(sendMessageMethodClass, null, Void.TYPE, packetParameters)
                : null;
        String soundMethod = soundMethodName(constIntCz, constLongDa ^ constLongDb);
        Class<?>[] soundParameters = new Class[constIntDc];
        soundParameters[constIntDd] = String.class;
        soundPlayMethod = ReflectionUtil.findMethod(Sound.class, soundMethod, soundParameters);
    }

    public static Class<?> findClass(Callable<Class<?>> callable, String ... clazz) {
        Class<?> found = findClassByNames(clazz);
        if (found != null) {
            return found;
        }
        try {
            return callable.call();
        }
        catch (Exception ex) {
            throw new RuntimeException(missingClassPrefix(constIntA, constLongB ^ constLongD2)
                    + (clazz.length > 0 ? missingClassNameIntro(constIntE2, constLongF2 ^ constLongG) + clazz[constIntH4] : Integer.valueOf(constIntI))
                    + missingClassSuffix(constIntJ2, constLongK2 ^ constLongL2), ex);
        }
    }

    /**
     * Fills the table of encrypted names; each entry is decrypted on first use by {@link #a(int, long)}.
     */
    private static void loadEncodedNames() {
        try {
            constLongC = 2545467281082203985L;
            long key = constLongC ^ 0x1b6c4d2f36d87127L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)((int)(key << 8 * index >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for(int round = 0; round < rounds; ++round) {
                switch(round) {
                case 0:
                    encodedNameTable[0] = StringDecoder7.D("", (byte)103, 68);
                    encodedNameTable[1] = StringDecoder7.D("", (byte)103, 68);
                    encodedNameTable[2] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[3] = StringDecoder7.C("", (byte)103, 67);
                    encodedNameTable[4] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[5] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[6] = StringDecoder7.E("", (byte)103, 69);
                    encodedNameTable[7] = StringDecoder7.C("", (byte)103, 67);
                    encodedNameTable[8] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[9] = StringDecoder7.D("", (byte)103, 68);
                    encodedNameTable[10] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[11] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[12] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[13] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[14] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[15] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[16] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[17] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[18] = StringDecoder7.C("", (byte)103, 67);
                    encodedNameTable[19] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[20] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[21] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[22] = StringDecoder7.C("", (byte)103, 67);
                    break;
                case 1:
                    encodedNameTable[0] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[1] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[2] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[3] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[4] = StringDecoder7.E("", (byte)103, 69);
                    encodedNameTable[5] = StringDecoder7.C("", (byte)103, 67);
                    encodedNameTable[6] = StringDecoder7.C("", (byte)103, 67);
                    encodedNameTable[7] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[8] = StringDecoder7.E("", (byte)103, 69);
                    encodedNameTable[9] = StringDecoder7.E("", (byte)103, 69);
                    encodedNameTable[10] = StringDecoder7.A("", (byte)103, 65);
                    encodedNameTable[11] = StringDecoder7.E("", (byte)103, 69);
                    encodedNameTable[12] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[13] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[14] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[15] = StringDecoder7.B("", (byte)103, 66);
                    encodedNameTable[16] = StringDecoder7.F("", (byte)103, 70);
                    encodedNameTable[17] = StringDecoder7.C("", (byte)103, 67);
                    encodedNameTable[18] = StringDecoder7.D("", (byte)103, 68);
                    encodedNameTable[19] = StringDecoder7.E("", (byte)103, 69);
                    encodedNameTable[20] = StringDecoder7.D("", (byte)103, 68);
                    encodedNameTable[21] = StringDecoder7.E("", (byte)103, 69);
                    encodedNameTable[22] = StringDecoder7.A("", (byte)103, 65);
                    break;
                case 2:
                    encodedNameTable[0] = StringDecoder7.F("", (byte)103, 70);
                    break;
                case 4:
                    encodedNameTable[0] = StringDecoder7.C("", (byte)103, 67);
                    break;
                default:
                    break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Decrypts and caches the name at the given index. Resolved by name from {@link #bootstrapCallSite}.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 9L ^ 0x1b6c4d2f36d87127L;
        if (decodedNameCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)100, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedNameCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedNameTable[index])), StandardCharsets.UTF_8);
        }

        return decodedNameCache[index];
    }

    public static void sendPacket(Player player, Object packet) throws IllegalAccessException {
        if (packet == null) {
            throw new IllegalArgumentException(nullPacketMessage(constIntQ, constLongR));
        }
        if (playerObjectField == null) {
            throw new IllegalArgumentException(nullObjectFieldMessage(constIntS, constLongT ^ constLongU));
        }
        // The network manager field only exists on versions that use it
        if (playerFieldHandle == null && BukkitVersion.current().isAtLeast(BukkitVersion.NETWORK_MANAGER_VERSION)) {
            throw new IllegalArgumentException(nullFieldHandleMessage(constIntV, constLongW));
        }
        Object handle = PlayerReflection.getPlayerHandle(player);
        if (handle == null) {
            return;
        }
        Object object = playerObjectField.get(handle);
        if (BukkitVersion.current().isAtLeast(BukkitVersion.NETWORK_MANAGER_VERSION)) {
            Object networkManager = playerFieldHandle.get(object);
            Object[] arguments = new Object[constIntX];
            arguments[constIntY] = packet;
            ReflectionUtil.invokeSafely(sendMessageMethod, networkManager, arguments);
        } else {
            Object[] arguments = new Object[constIntZ];
            arguments[constIntAa] = packet;
            ReflectionUtil.invokeSafely(sendMessageMethod, object, arguments);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerReflection.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)23, 69), PlayerReflection.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)23, 69) + name + StringDecoder7.E("", (byte)23, 69) + type.toString(), e);
        }
    }

    @Nullable
    public static Class<?> findClassByNames(String ... names) {
        for (int i = constIntM; i < names.length; ++i) {
            names[i] = PlaceholderFormatter.resolvePlaceholders(names[i]);
        }
        String[] candidates = names;
        int length = candidates.length;
        for (int i = constIntN; i < length; ++i) {
            String name = candidates[i];
            try {
                Class<?> found = ClassLookupUtil.findClass(PlaceholderFormatter.resolvePlaceholders(name), new String[constIntO]);
                if (found == null) continue;
                return found;
            } catch (Throwable e) {
                Logger2.log(e);
            }
        }
        return null;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String handleClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PlayerReflection.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String handleClassAltName(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String serverClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String entityClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String getHandleMethodName(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playerClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playerClassAltName(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String playerClassFallbackName(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeNamePart(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeClassAltName(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String fieldTypeClassFallbackName(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String networkManagerClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String networkManagerClassAltName(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String packetClassName(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String packetClassAltName(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String soundMethodName(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingClassPrefix(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingClassNameIntro(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingClassSuffix(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullPacketMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullObjectFieldMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullFieldHandleMessage(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
