/*
 * Converts the plugin's Location type to and from a JSONObject holding one string field, which
 * LocationCodec builds from an org.bukkit.Location. The field's key is not a literal. serialize
 * and deserialize get it through decodeSite0 and decodeSite1, which lazily link a MutableCallSite
 * via the bootstrap method c to the static decoder a, and cache that link in Linkage cells. The
 * decoder reads the encodedStrings table, which the static initializer sizes and fills through
 * loadStrings when the class is initialized, and it caches each decrypted entry in decodedStrings.
 */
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

public class LocationJsonAdapter implements JsonConverter<Location> {

    /**
     * Index and key for the table entry that deserialize reads; both are assigned in the static
     * initializer, not here.
     */
    private static int nameIndex;
    private static long nameKey;
    /**
     * Index and the two halves of the key for the entry that serialize writes; decodeSite0
     * receives siteKeyA ^ siteKeyB, and these initializers run before the static block because
     * they appear earlier in the class.
     */
    private static int keyIndex = 0;
    private static long siteKeyA = Long.reverse(-6028253287119219297L);
    private static long siteKeyB = Long.reverse(-8646911284551352320L);

    /**
     * Shared converter; the implicit constructor has no body, so building it ahead of the static
     * block touches none of the tables.
     */
    public static LocationJsonAdapter INSTANCE = new LocationJsonAdapter();

    @Override
    public JSONObject serialize(@Nonnull Location value) {
        JSONObject json = new JSONObject();
        // Rebuilds a Bukkit location, resolving the world by name through the running server,
        // because LocationCodec encodes Bukkit locations rather than the API type.
        org.bukkit.Location loc = new org.bukkit.Location(
                Bukkit.getServer().getWorld(value.getWorldName()),
                value.getX(),
                value.getY(),
                value.getZ(),
                value.getYaw(),
                value.getPitch()
        );
        // The key is decoded at call time: the first call links call site 0 and decrypts entry 0,
        // and later calls reuse both caches.
        json.put(decodeSite0(keyIndex, siteKeyA ^ siteKeyB), LocationCodec.encodeLocation(loc));
        return json;
    }

    @Override
    public Location deserialize(@Nonnull JSONObject json) {
        // Reads the field through call site 2 with entry 1.
        org.bukkit.Location loc = LocationCodec.decodeLocation(json.getString(decodeSite1(nameIndex, nameKey)));
        // loc.getWorld() is dereferenced here, so a decoded location without a world ends in a
        // NullPointerException.
        return new WorldLocation(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(), loc.getPitch());
    }

    @Override
    public Class<?> getValueClass() {
        return Location.class;
    }

    /**
     * cipherBits holds the seed that loadStrings XORs into its own key; the two tables, indexed
     * alike, hold encrypted Base64 text and its decrypted cache, and the counts size them.
     */
    private static long cipherBits;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int decodedCount;

    // Bootstrap method, looked up by its name "c"; links call sites to the static decoder "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps the decoder handle in a MutableCallSite, adapting it with asType to the type the
        // caller asked for; decodeSite0 and decodeSite1 both ask for (int,long)String.
        try {
            return new MutableCallSite(lookup.findStatic(LocationJsonAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00f7\u0119\u011b\u00fb\u011f\u013e\u0136\u014c\u0138\u0107\u0145\u013b\u0149\u0143\u010c\u0131\u0153\u0152\u014a\u0150\u014a\u011f",
                    (byte) 40, 66), LocationJsonAdapter.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or descriptor failure is rethrown unchecked with the requested name and
            // type appended, so a link failure surfaces at the first key lookup.
            throw new RuntimeException(StringDecoder7.C("\u0490\u049d\u049c\u045f\u049f\u049b\u0496\u049f\u04aa\u0499\u0466\u04a4\u04a8\u04a1\u04a4\u04aa\u046c\u07f2\u0808\u0809\u07f8\u07f5\u0801\u0807\u07d9\u0809\u0481",
                    (byte) 40, 67) + name + StringDecoder7.C("\u0467", (byte) 40, 67)
                    + type.toString(), e);
        }
    }

    // Fills the table of encrypted strings that the decoder reads from.
    private static void loadStrings() {
        try {
            // The key long comes from XORing this seed with the same constant that a also applies
            // to its key.
            cipherBits = -456635215806535115L;
            long l = cipherBits ^ 0xab3a2d2d841fab44L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (65 + 4),
                    (byte) (8 + 75), (byte) (37 + 10), (byte) (52 + 15), 66, (byte) (41 + 26), (byte) (35 + 12),
                    (byte) (61 + 19), (byte) (9 + 66), (byte) (22 + 45), (byte) (77 + 6), 53, (byte) (63 + 17),
                    (byte) (36 + 61), (byte) (29 + 71), (byte) (39 + 61), (byte) (93 + 12), (byte) (93 + 17),
                    (byte) (80 + 23)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (64 + 5), 83},
                    StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first: for 0x0102030405060708 the
            // loop yields 01, 02, up to 08, because shifting left by 8*i and then right by 56
            // leaves byte i counted from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and DESKeySpec takes the eight key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1, only case 0 runs, and it fills both slots of encodedStrings,
            // matching encodedCount of 2.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u0582\u0553\u0551\u0553\u0568\u0556\u0592\u0572\u055a\u056c\u0599\u0568",
                                (byte) 121, 68);
                        encodedStrings[1] = StringDecoder7.E("\u0597\u0568\u0566\u0568\u057d\u056b\u05a7\u0587\u056f\u0581\u05ae\u057d",
                                (byte) 121, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0582\u0584\u05a3\u05af\u059a\u0592\u0587\u05b3\u05b4\u0593\u05ac\u05ad\u05a8\u05b8\u05b2\u059a\u0586\u0593\u05b1\u0589\u05ad\u05c1\u0588\u0589",
                                (byte) 121, 69);
                        encodedStrings[1] = StringDecoder7.A("\u01a3\u01c9\u01d8\u01e6\u01ce\u01ef\u01ec\u01bb\u01bf\u01f3\u01d0\u01b5\u01e5\u01cc\u01ca\u01b5\u01cb\u01b3\u01c4\u01f6\u01ee\u01fd\u01c4\u01c5",
                                (byte) 121, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u0595\u0599\u058f\u0592\u056f\u059b\u0558\u057c\u0576\u056f\u056c\u0562\u0574\u0597\u0564\u05a8\u05a0\u0580\u057a\u0568\u0576\u0583\u057a\u0581\u05b1\u059f\u059d\u0566\u0594\u05b6\u058e\u05ac",
                                (byte) 121, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u01a2\u01b6\u01de\u01a9\u01ae\u01dd\u01c3\u01a8\u01ea\u01d3\u01ee\u01b9",
                                (byte) 121, 65);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, so a failure here propagates
            // out of the static initializer and class initialization fails.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by its name "a" from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // Folds the caller's key with 17 and the shared constant before it is split into DES key
        // bytes.
        key = key ^ 17L ^ 0xab3a2d2d841fab44L;
        // Each index is decoded once and then cached; an index at or past decodedCount throws
        // ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (52 + 17), (byte) (18 + 65),
                        (byte) (23 + 24), (byte) (49 + 18), (byte) (42 + 24), 67, (byte) (8 + 39), (byte) (44 + 36),
                        (byte) (50 + 25), (byte) (53 + 14), (byte) (58 + 25), (byte) (51 + 2), (byte) (75 + 5),
                        (byte) (51 + 46), (byte) (87 + 13), (byte) (17 + 83), (byte) (3 + 102), (byte) (73 + 37), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (31 + 37), 69, (byte) (26 + 57)},
                        StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Only a failure to obtain the cipher or key factory is wrapped here; key and
                // decryption errors escape through the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.A("\u01a2\u01af\u01ae\u0171\u01b1\u01ad\u01a8\u01b1\u01bc\u01ab\u0178\u01b6\u01ba\u01b3\u01b6\u01bc\u017e\u0504\u051a\u051b\u050a\u0507\u0513\u0519\u04eb\u051b",
                        (byte) 96, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The cached text is the UTF-8 decoding of the decrypted bytes of the Base64 text in
            // the matching encodedStrings slot.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so any throwable, checked or not, leaves
        // without needing a throws clause.
        throw (T) thrown;
    }

    // Links the call site on first use and invokes the decoder through it.
    private static String decodeSite0(int index, long key) {
        // Cell 0 caches this call site; a LinkageError from linking is stored as well, so every
        // later call rethrows the same error instead of relinking.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact signature (int,long)String, which the primitive
            // arguments and the (String) cast supply; anything the decoder throws is passed on
            // unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c that both call sites share; a reflective lookup failure is
        // turned into the matching LinkageError and cached.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocationJsonAdapter.class, "c", bootstrapType()),
                        null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type of the decoder a and of every call-site target.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        // Same linking as decodeSite0 but in cell 2, so the two lookups keep separate call sites
        // over the same decoder.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site, handle or linkage failure once it has been resolved.
    private static final class Linkage {
        /**
         * Cells 0 and 2 hold call sites, and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored; a thread that loses the race gets back
            // the winner's Linkage, so all callers share one result.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored failure is rethrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, matching c's parameters; the result
                // must be a CallSite whose target type equals the requested type at arguments[2],
                // or linking fails.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup, then passes its result
                // through an identity handle on the class in arguments[2], which casts the result
                // to that class.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly; otherwise NoSuchMethodException becomes
            // NoSuchMethodError, IllegalAccessException becomes IllegalAccessError,
            // NoSuchFieldException becomes NoSuchFieldError, and any other type becomes
            // IncompatibleClassChangeError.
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
            // Attaches the exception's own cause if it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // The order matters: the index and key are set and both tables are allocated before
        // loadStrings writes into encodedStrings, which would otherwise throw
        // NullPointerException.
        nameIndex = 1;
        nameKey = Long.reverse(2618657997432133023L);
        decodedCount = 2;
        encodedCount = 2;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        loadStrings();
    }
}
