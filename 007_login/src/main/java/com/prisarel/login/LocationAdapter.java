package com.prisarel.login;

import com.prisarel.login.api.types.Location;
import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class LocationAdapter implements JsonAdapter<Location> {
    private static String[] decryptedStrings;
    public static LocationAdapter INSTANCE;
    private static long keySeed;
    private static long readKeyMask;
    private static int writeIndex = Integer.reverse(0);
    private static int readIndex;
    private static String[] encryptedStrings;
    /**
     * Shift counts use only their low five bits, so this is (-1 >>> 30) | (-1 << 2) = 3 | -4 = -1,
     * a mask that keeps every bit of writeIndex.
     */
    private static int writeIndexMask = -1 >>> 126 | -1 << -126;
    private static long readKeyPart;
    private static int decryptedCount;
    private static long writeKey = Long.reverse(7374356128398381440L);
    private static int encryptedCount;

    static {
        // By the same low-five-bit rule this is (2 >>> 1) | (2 << 31) = 1 | 0 = 1, so reads use
        // string slot 1 while writes use slot 0.
        readIndex = 2 >>> 33 | 2 << ~33 + 1;
        readKeyPart = Long.reverse(-1560785532304682624L);
        readKeyMask = Long.reverse(-8358680908399640576L);
        // Integer.reverse(1 << 30) is 2, so both arrays hold two slots, matching the indices 0 and
        // 1 used by the read and write sites.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run after both arrays exist and before INSTANCE is published, since serialize and
        // fromJson read the filled slots.
        loadEncryptedStrings();
        INSTANCE = new LocationAdapter();
    }

    // Bootstrap that binds the string call sites to the static method "a"
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocationAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0458\u047a\u047c\u045c\u0480\u049f\u0497\u04ad\u0499\u0468\u04a6\u049c\u04aa\u04a4\u046d\u0492\u04b4\u04b3\u04ab\u04b1\u04ab\u0480",
                    (byte) 41, 67), LocationAdapter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0493\u04a0\u049f\u0462\u04a2\u049e\u0499\u04a2\u04ad\u049c\u0469\u04a7\u04ab\u04a4\u04a7\u04ad\u046f\u07dc\u07f9\u07f4\u07fe\u080d\u07ee\u07fe\u0806\u0800\u0484",
                    (byte) 41, 67) + s + StringDecoder7.D("\u046a", (byte) 41, 68)
                    + type.toString(), e);
        }
    }

    @Override
    public Class<?> getType() {
        return Location.class;
    }

    @Override
    public Location fromJson(@Nonnull JSONObject jsonObject) {
        // A decoded location whose world is null fails here with NullPointerException.
        org.bukkit.Location r = LocationSerializer2.decodeLocation(jsonObject.getString(readKeySite(readIndex, readKeyPart ^ readKeyMask)));
        return new WorldLocation(r.getWorld().getName(), r.getX(), r.getY(), r.getZ(), r.getYaw(), r.getPitch());
    }

    @Override
    public JSONObject serialize(@Nonnull Location location) {
        JSONObject jsonObject = new JSONObject();

        org.bukkit.Location r = new org.bukkit.Location(
                Bukkit.getServer().getWorld(location.getWorldName()),
                location.getX(),
                location.getY(),
                location.getZ(),
                location.getYaw(),
                location.getPitch());

        // Writes the key from slot 0, while fromJson reads slot 1, so a round trip only works
        // while both slots decrypt to the same key.
        jsonObject.put(writeKeySite(writeIndex & writeIndexMask, writeKey), LocationSerializer2.encodeLocation(r));
        return jsonObject;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 110503219815213655L;
            long key = keySeed ^ 0xb32da45f6181e0f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (6 + 63),
                    (byte) (76 + 7), (byte) (5 + 42), (byte) (54 + 13), (byte) (64 + 2), (byte) (61 + 6), 47,
                    (byte) (57 + 23), (byte) (21 + 54), (byte) (55 + 12), (byte) (15 + 68), 53, (byte) (26 + 54),
                    (byte) (2 + 95), (byte) (9 + 91), (byte) (32 + 68), (byte) (22 + 83), (byte) (61 + 49),
                    (byte) (92 + 11)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (45 + 23),
                    (byte) (5 + 64), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Takes byte i counting from the most significant end, so key 0x0102030405060708L
                // gives the bytes 01 through 08 in order.
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("\u053c\u0511\u052a\u051f\u0556\u0548\u0519\u0535\u054d\u0536\u0536\u0523",
                                (byte) 98, 67);
                        // Case 0 fills both slots that readIndex and writeIndex point at.
                        encryptedStrings[1] = StringDecoder7.B("\u01a4\u0179\u0192\u0187\u01be\u01b0\u0181\u019d\u01b5\u019e\u019e\u018b",
                                (byte) 98, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u0590\u0598\u0568\u0568\u059a\u056a\u058e\u056b\u056a\u058f\u058f\u058e\u056c\u0578\u0572\u05a4\u0590\u0570\u05a5\u059c\u059f\u05aa\u0571\u0572",
                                (byte) 98, 69);
                        encryptedStrings[1] = StringDecoder7.D("\u0548\u051d\u0514\u0529\u0530\u0541\u052c\u055c\u0551\u0558\u0527\u053a\u052b\u0533\u053e\u0543\u052e\u052d\u0551\u0541\u0525\u0541\u052e\u052f",
                                (byte) 98, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u054d\u051e\u0548\u0541\u0548\u0522\u0537\u0557\u0536\u055a\u0558\u055c\u0536\u0541\u052e\u0520\u0524\u051e\u0541\u055a\u053b\u0531\u052e\u052f",
                                (byte) 98, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u054b\u053e\u051e\u0512\u0510\u0559\u055a\u054d\u0518\u051d\u051a\u0557\u053f\u053a\u0518\u052c\u053a\u051f\u055c\u0520\u0543\u0563\u0524\u053f\u054b\u054e\u054f\u0542\u0526\u0528\u0564\u056c",
                                (byte) 98, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyPart ^ 0x31L ^ 0xb32da45f6181e0f7L;
        // A null slot has not been decrypted yet; after the first success the cached String is
        // returned without checking that a later keyPart matches.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (30 + 39),
                        (byte) (54 + 29), (byte) (23 + 24), (byte) (26 + 41), (byte) (39 + 27), (byte) (19 + 48),
                        (byte) (10 + 37), (byte) (30 + 50), (byte) (25 + 50), (byte) (53 + 14), (byte) (5 + 78),
                        (byte) (51 + 2), 80, (byte) (47 + 50), (byte) (78 + 22), (byte) (14 + 86), (byte) (88 + 17),
                        (byte) (17 + 93), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (31 + 52)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08ae\u08cb\u08c6\u08d0\u08df\u08c0\u08d0\u08d8\u08d2",
                        (byte) 111, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The unchecked cast is erased, so checked exceptions pass through without being declared or
     * wrapped; it never returns, and the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String readKeySite(int index, long keyPart) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches c only for its failure message.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached, so every later call rethrows the same error with no
                // retry.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape from decryptorType, so the
            // String cast and the int and long arguments must stay as they are.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocationAdapter.class, "c", bootstrapType()),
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

    private static MethodType decryptorType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String writeKeySite(int index, long keyPart) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, caching either the linked value or the linkage error
    private static final class Linkage {
        /**
         * One cell each for the read site, the bootstrap handle and the write site; indices 0 to 2
         * must stay in step with the callers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first value stored wins; a thread that loses the race returns the winner's
            // entry, so all callers share one result.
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
                // arguments[2] is the MethodType passed as the third bootstrap argument; a target
                // of any other type is rejected.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least one more argument; the
                // result is cast to the class given as arguments[2].
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            // Later checks overwrite earlier ones, and a plain ReflectiveOperationException stays
            // an IncompatibleClassChangeError.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // Keeps the underlying cause when there is one, otherwise the reflective exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
