package com.prisarel.login;

import java.io.File;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerSession {

    private static int prefixIndex;
    private static String[] encodedStrings;
    private static int suffixIndex;
    private static long suffixMask;
    private static int cacheSize;
    private static long keySeed;
    private static long suffixKey;
    private static int encodedCount;
    private static long prefixKey;
    private static long prefixMask;
    private static String[] decodedStrings;
    private static int flagValue = Integer.reverse(Integer.MIN_VALUE);

    volatile SessionState state = SessionState.INITIAL;
    boolean loggedIn, hidden, flagged;
    boolean invulnerable;
    float flySpeed;
    GameMode gameMode;
    int fireTicks;
    Location lastLocation;
    @Nullable
    Location spawnLocation;
    boolean onGround;
    double fallDistance;
    float yaw;
    boolean teleporting;
    int sequence;
    final Player player;
    final File dataFile;

    static {
        prefixIndex = Integer.reverse(0);
        prefixKey = Long.reverse(-211346814907313367L);
        prefixMask = Long.reverse(-8502796096475496448L);
        suffixIndex = 64 >>> 70 | 64 << -70;
        suffixKey = Long.reverse(-211346814907313367L);
        suffixMask = Long.reverse(-8502796096475496448L);
        cacheSize = (8192 >>> 140 | 8192 << ~140 + 1) & ~0;
        encodedCount = 8 >>> 194 | 8 << ~194 + 1;
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x51L ^ 0x3428f8236d8182e4L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (14 + 54), 69, (byte) (20 + 63), 47,
                        (byte) (32 + 35), (byte) (56 + 10), (byte) (4 + 63), (byte) (45 + 2), (byte) (18 + 62),
                        (byte) (41 + 34), (byte) (44 + 23), (byte) (5 + 78), (byte) (20 + 33), (byte) (60 + 20),
                        (byte) (58 + 39), (byte) (17 + 83), (byte) (58 + 42), (byte) (7 + 98), (byte) (46 + 64),
                        (byte) (48 + 55)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (34 + 35), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08b8\u08d8\u08d5\u08d5\u08db\u08b7\u08d6\u08cf\u08ba",
                        (byte) 66, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Generated
    public void setSpawnLocation(@Nullable Location spawnLocation) {
        this.spawnLocation = spawnLocation;
    }

    // Bootstrap that links every call site to the string decryption method
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0455\u0477\u0479\u0459\u047d\u049c\u0494\u04aa\u0496\u0465\u04a3\u0499\u04a7\u04a1\u046a\u048f\u04b1\u04b0\u04a8\u04ae\u04a8\u047d",
                    (byte) 40, 68), PlayerSession.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07e7\u0807\u0804\u0804\u080a\u07e6\u0805\u07fe\u07e9\u0481",
                    (byte) 40, 68) + name + StringDecoder7.F("\u051e", (byte) 40, 70)
                    + type.toString(), e);
        }
    }

    public PlayerSession(Player player, File dataFile) {
        this.player = player;
        this.dataFile = dataFile;
    }

    @Override
    @Generated
    public String toString() {
        return resolvePrefix(prefixIndex, prefixKey ^ prefixMask) + state + resolveSuffix(suffixIndex, suffixKey ^ suffixMask);
    }

    private static void initStrings() {
        try {
            keySeed = -7725836441550026561L;
            long key = keySeed ^ 0x3428f8236d8182e4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (41 + 28),
                    (byte) (12 + 71), (byte) (46 + 1), (byte) (44 + 23), (byte) (48 + 18), (byte) (6 + 61),
                    (byte) (17 + 30), 80, (byte) (25 + 50), (byte) (30 + 37), (byte) (51 + 32), (byte) (3 + 50),
                    (byte) (42 + 38), (byte) (63 + 34), (byte) (85 + 15), (byte) (73 + 27), (byte) (66 + 39),
                    (byte) (13 + 97), (byte) (47 + 56)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (40 + 29), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u0512\u052e\u0523\u050e\u0552\u0510\u0546\u055a\u0548\u053e\u0539\u054b\u0536\u055b\u0535\u0535\u053a\u0544\u055c\u0523\u055a\u053a\u054b\u0562\u0561\u054b\u0537\u053a\u053e\u055c\u0573\u054e",
                                (byte) 98, 67);
                        encodedStrings[1] = StringDecoder7.F("\u0597\u058d\u056a\u0551\u057a\u0588\u058f\u058a\u059f\u0578\u0571\u0566",
                                (byte) 98, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0555\u0571\u0566\u0551\u0595\u0553\u0589\u059d\u058b\u0581\u057c\u058e\u0579\u059e\u0578\u0578\u057d\u0587\u059f\u0566\u059d\u0575\u05ae\u0597\u056e\u058a\u058b\u05a9\u05b4\u058e\u059f\u0576",
                                (byte) 98, 69);
                        encodedStrings[1] = StringDecoder7.D("\u0530\u0546\u0511\u0556\u054a\u0514\u051a\u0549\u0556\u0553\u0548\u0523",
                                (byte) 98, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u0546\u0536\u0513\u0556\u052c\u0556\u0546\u054d\u0531\u0545\u053b\u054f\u0536\u0557\u054d\u0515\u0551\u0543\u054e\u0538\u0560\u0557\u052e\u052f",
                                (byte) 98, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u0178\u01a9\u0196\u01ba\u019b\u01c1\u01bb\u01be\u01b1\u017e\u01c6\u0180\u0190\u01c4\u01b5\u01b5\u01b4\u0186\u0188\u01a4\u01b9\u01cf\u0196\u0197",
                                (byte) 98, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void refreshFlag() {
        flagged = flagValue != 0;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolvePrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerSession.class, "c", bootstrapType()),
                        null);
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

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, remembering a linkage failure once it happened
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
