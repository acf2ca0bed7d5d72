package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;
import lombok.Setter;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerSession2 {

    private static String[] decryptedCache;
    private static String[] stringTable;
    private static long seedA;
    private static long seedB;
    private static long seedC;
    private static int maxLength;
    private static int cacheSize;
    private static int tableSize;
    private static int enabledValue = Integer.reverse(Integer.MIN_VALUE);
    private static int maskLow = Integer.reverse(0);
    private static int maskHigh = Integer.reverse(-1);

    final Player player;
    final File dataFile;
    volatile SessionState state = SessionState.INITIAL;

    boolean enabled, authenticated, online, frozen, locked;
    int attempts;

    @Setter
    Location lastLocation;
    @Setter
    Location spawnLocation;
    float yaw, pitch;
    GameMode gameMode;
    double rawDistance;
    boolean dirty;

    int timer;

    // The values are hidden behind bit rotations and reversals
    static {
        seedA = Long.reverse(-2448065817972691514L);
        maxLength = 1048576 >>> 180 | 1048576 << ~180 + 1;
        seedB = Long.reverse(-2448065817972691514L);
        cacheSize = 65536 >>> 79 | 65536 << ~79 + 1;
        tableSize = (512 >>> 8 | 512 << -8) & ~0;
        decryptedCache = new String[cacheSize];
        stringTable = new String[tableSize];
        initStrings();
    }

    public PlayerSession2(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    /** Marks this session as enabled. */
    public void refreshEnabled() {
        this.enabled = enabledValue != 0;
    }

    @Override
    @Generated
    public String toString() {
        return invokeSiteA(maskLow & maskHigh, seedA) + state + invokeSiteB(maxLength, seedB);
    }

    // Decrypts and caches an entry of the string table; looked up by name from c
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x73L ^ 0xea19206ef63ddb07L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            javax.crypto.SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (36 + 33),
                        (byte) (43 + 40), (byte) (15 + 32), (byte) (50 + 17), (byte) (58 + 8), (byte) (46 + 21),
                        (byte) (27 + 20), (byte) (13 + 67), (byte) (74 + 1), (byte) (51 + 16), (byte) (77 + 6), 53,
                        (byte) (15 + 65), (byte) (87 + 10), (byte) (31 + 69), (byte) (79 + 21), (byte) (13 + 92), 110,
                        (byte) (82 + 21)}, java.nio.charset.StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{(byte) (45 + 23), 69, 83}, java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0188\u0195\u0194\u0157\u0197\u0193\u018e\u0197\u01a2\u0191\u015e\u019c\u01a0\u0199\u019c\u01a2\u0164\u04df\u04ee\u04f2\u04ee\u04cd\u04f4\u04d0\u04d0\u04fa\u04d2\u04e0", (byte) 83, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites: links them to the decrypt method a; looked up by name
    private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            Class<?> owner = PlayerSession2.class;
            String m = new String(new byte[]{97}, java.nio.charset.StandardCharsets.UTF_8);
            MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0500\u0522\u0524\u0504\u0528\u0547\u053f\u0555\u0541\u0510\u054e\u0544\u0552\u054c\u0515\u053a\u055c\u055b\u0553\u0559\u0553\u0528", (byte) 28, 70), PlayerSession2.class.getClassLoader());
            return new MutableCallSite(l.findStatic(owner, m, mt).asType(t));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u046c\u0479\u0478\u043b\u047b\u0477\u0472\u047b\u0486\u0475\u0442\u0480\u0484\u047d\u0480\u0486\u0448\u07c3\u07d2\u07d6\u07d2\u07b1\u07d8\u07b4\u07b4\u07de\u07b6\u07c4\u045f", (byte) 28, 68) + n + StringDecoder7.E("\u0512", (byte) 28, 69) + t.toString(), e);
        }
    }

    // Fills the table of encrypted strings
    private static void initStrings() {
        try {
            seedC = 7184489522491383816L;
            long keyLong = seedC ^ 0xea19206ef63ddb07L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (33 + 36), 83,
                    (byte) (30 + 17), (byte) (20 + 47), (byte) (7 + 59), (byte) (51 + 16), (byte) (45 + 2),
                    (byte) (19 + 61), (byte) (20 + 55), 67, (byte) (31 + 52), (byte) (21 + 32), (byte) (55 + 25),
                    (byte) (31 + 66), (byte) (4 + 96), (byte) (41 + 59), (byte) (41 + 64), (byte) (107 + 3),
                    (byte) (77 + 26)}, java.nio.charset.StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (10 + 59),
                    (byte) (8 + 75)}, java.nio.charset.StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (keyLong << (i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int j = 0; j < 1; j++) switch (j) {
                case 0: stringTable[0] = StringDecoder7.C("\u0465\u0466\u0456\u0479\u046c\u0487\u0476\u047f\u049d\u0472\u0482\u0464\u0497\u0484\u049f\u045b\u0498\u0495\u0483\u0495\u047b\u04ab\u0468\u049d\u0490\u0471\u04a9\u046e\u0475\u0490\u0492\u04a2", (byte) 36, 67);
                    stringTable[1] = StringDecoder7.C("\u046f\u0455\u049d\u046f\u048e\u0497\u049a\u049e\u047c\u0461\u0470\u0469", (byte) 36, 67);
                    break;
                case 1: stringTable[0] = StringDecoder7.C("\u0465\u0466\u0456\u0479\u046c\u0487\u0476\u047f\u049d\u0472\u0482\u0464\u0497\u0484\u049f\u045b\u0498\u0495\u0483\u0495\u047b\u04a4\u0483\u049f\u0480\u048b\u049c\u0470\u04b7\u048a\u0478\u04a9", (byte) 36, 67);
                    stringTable[1] = StringDecoder7.F("\u0542\u0549\u055a\u0519\u0555\u051e\u0533\u055f\u051e\u053c\u0522\u0528", (byte) 36, 70);
                    break;
                case 2: stringTable[0] = StringDecoder7.A("\u0109\u0129\u00fb\u0132\u012d\u0114\u0125\u013d\u0133\u013d\u0146\u012a\u0128\u0105\u0143\u012d\u012e\u010d\u012c\u0110\u013f\u0143\u011a\u011b", (byte) 36, 65);
                    break;
                case 4: stringTable[0] = StringDecoder7.C("\u0453\u0451\u0466\u0494\u0474\u0475\u0497\u047b\u0496\u047c\u049c\u0477\u049e\u0483\u0494\u0471\u04a3\u0469\u04a2\u0489\u04a1\u0487\u0474\u0475", (byte) 36, 67);
                    break;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Lazily linked call sites, cached together with any linkage error
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<CallSiteCache>(3);
        final Object target;
        final LinkageError error;
        CallSiteCache(Object target, LinkageError error) {
            this.target = target;
            this.error = error;
        }
        static CallSiteCache keep(int slot, Object target, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(target, error));
            return cells.get(slot);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.target;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object built = bootstrap.invokeWithArguments(args);
                if (!(built instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) built).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return built;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    private static String invokeSiteA(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.site(PlayerSession2.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", PlayerSession2.stringSiteType()), null);
            }
            catch (LinkageError e) {
                cache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                Class<?> oc = PlayerSession2.class;
                MethodType bt = PlayerSession2.bootstrapType();
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(oc, "c", bt), null);
            }
            catch (ReflectiveOperationException e) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            }
            catch (LinkageError e) {
                cache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType stringSiteType() {
        Class[] clsArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clsArray);
    }

    private static String invokeSiteB(int arg0, long arg1) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(PlayerSession2.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", PlayerSession2.stringSiteType()), null);
            }
            catch (LinkageError e) {
                cache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(arg0, arg1);
        }
        catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }
}
