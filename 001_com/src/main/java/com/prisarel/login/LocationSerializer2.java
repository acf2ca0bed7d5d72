/*
 * Converts between the plugin's Location type and a JSON object holding one string field.
 * serialize rebuilds a Bukkit location, encodes it with LocationCodec and stores it under a field
 * name, and fromJson reads a field back, decodes it and copies its world name and coordinates into
 * a SimpleLocation. Field names are not literals: each comes from a two-slot string table that the
 * static initializer fills and that a decrypts on first use and caches per index. Calls to a go
 * through site$0 and site$1, which link a MutableCallSite through the bootstrap method c on first
 * use and keep it, or the linkage error, in a shared LinkageCell slot.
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

public class LocationSerializer2 implements JsonAdapter<Location> {

    public static LocationSerializer2 INSTANCE = new LocationSerializer2();

    @Override
    public JSONObject serialize(@Nonnull Location object) {
        JSONObject json = new JSONObject();
        // Bukkit's getWorld yields null when no world of that name is loaded, and that null is
        // passed on into the Location and the codec.
        org.bukkit.Location location = new org.bukkit.Location(Bukkit.getServer().getWorld(object.getWorldName()), object.getX(), object.getY(), object.getZ(), object.getYaw(), object.getPitch());
        // The field name comes from table index INSTANCE_STUB, which is 0, decrypted with the long
        // key ^ keyD.
        json.put(site$0(INSTANCE_STUB, (key ^ keyD)), LocationCodec.encode2(location));
        return json;
    }

    @Override
    public Location fromJson(@Nonnull JSONObject json) {
        // The field name comes from table index nameIndex, which is 1; keyF ^ keyG equals key ^
        // keyD, so both call sites pass the same long to a.
        org.bukkit.Location location = LocationCodec.decode4(json.getString(site$1(nameIndex,  (keyF ^ keyG))));
        // The decoded location must carry a world, since getWorld().getName() throws
        // NullPointerException if it is null.
        return new SimpleLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    @Override
    public Class<?> getType() {
        return Location.class;
    }

    /*
     * String table index used when serializing
     */
    private static int INSTANCE_STUB;
    static {
        // Integer.reverse(0) is 0, so serialize uses table slot 0.
        INSTANCE_STUB = Integer.reverse(0);
    }

    /*
     * Keys passed to the string decryption call sites
     */
    private static long key;
    static {
        key = Long.reverse(1935679482346333062L);
    }

    private static long keyD;
    static {
        keyD = Long.reverse(-4179340454199820288L);
    }

    private static int nameIndex;
    static {
        // Int shift distances use only the low five bits: 94 becomes 30, so (1 << 30) >>> 30 is 1,
        // and ~94 + 1 is -94, which becomes 2, so (1 << 30) << 2 overflows to 0; the OR gives 1.
        nameIndex = ((1 << 30) >>> 94) | ((1 << 30) << (~94 + 1));
    }

    private static long keyF;
    static {
        // Same expression as key, and keyG matches keyD, so keyF ^ keyG always equals key ^ keyD.
        keyF = Long.reverse(1935679482346333062L);
    }

    private static long keyG;
    static {
        keyG = Long.reverse(-4179340454199820288L);
    }

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    /**
     * Reversing the bits moves bit 30 to bit 1, so both counts are 2 and each table has slots 0
     * and 1.
     */
    private static int decodedCount = Integer.reverse((1 << 30));
    private static int encodedCount = Integer.reverse((1 << 30));

    static {
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must run after the two arrays are allocated, because initStrings writes into
        // encodedStrings.
        initStrings();
    }

    /*
     * Fills the encoded string table (DES, CBC mode)
     */
    private static long cipherKey;
    private static void initStrings() {
        try {
            cipherKey = 7045813532601301848L;
            long decryptKey = (cipherKey ^ 0x3de43f8da854a9b4L);
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory instanceDES = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            byte[] keys = new byte[8];
            keys[0] = (byte) (decryptKey >>> 56);
            for(int i = 1; i < 8; i++) {
                keys[i] = (byte) ((decryptKey << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, instanceDES.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));

            int loopParameter = 1;
            // With loopParameter set to 1, only counter 0 runs, and it fills both slots of
            // encodedStrings.
            for(int counter = 0; counter < (loopParameter); counter++) {
                switch (counter) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("\u0529\u0503\u0505\u053c\u0523\u0547\u0543\u0545\u052d\u051d\u050d\u0517", (byte) 94, 68);
                        encodedStrings[1] = StringDecoder7.C("\u0529\u0503\u0505\u053c\u0523\u0547\u0543\u0545\u052d\u051d\u050d\u0517", (byte) 94, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u0522\u04ff\u0513\u04fd\u0508\u050c\u0506\u0547\u054c\u0503\u0541\u0533\u0525\u0556\u0548\u0543\u0531\u0536\u0537\u0519\u0526\u0525\u0522\u0523", (byte) 94, 67);
                        encodedStrings[1] = StringDecoder7.D("\u053a\u0505\u0533\u0538\u0524\u054a\u053b\u054c\u0550\u050d\u0509\u0545\u054e\u054b\u0534\u0515\u0558\u0529\u0527\u0533\u051a\u0535\u0522\u0523", (byte) 94, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("\u053f\u0505\u051b\u0537\u0538\u054c\u0505\u0525\u051e\u053e\u053c\u0517", (byte) 94, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u01b1\u018d\u0181\u01a0\u0187\u0179\u0189\u017b\u01b4\u01ba\u0186\u01bf\u017a\u0177\u01ad\u0183\u0180\u01b4\u01ae\u0198\u01b5\u01a5\u0181\u01bb\u017e\u01b6\u01a8\u018e\u01a7\u0188\u019d\u018f", (byte) 94, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // Any failure while filling the table escapes class initialization unchanged through
            // rethrow.
            throw rethrow(undeclared$);
        }
    }

    /*
     * Decrypts and caches the string at the given index; looked up by name from c
     */
    private static String a(int index, long since) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key material is the caller's long mixed with two constants, so both call sites
        // must pass the same long for a given table entry to decrypt.
        long decryptKey = (since ^ 99L ^ 0x3de43f8da854a9b4L);
        String decryptedString;
        // A non-null cached entry is returned without touching the cipher; each index is decrypted
        // at most once, unless concurrent first calls race and recompute it.
        if ((decryptedString = decodedStrings[index]) == null) {
            Cipher cipher;
            SecretKeyFactory instanceDES;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                instanceDES = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07e8\u07e4\u07c3\u07f2\u07ca\u07e3\u07ed\u07ed\u07f3\u07d2\u07ec\u07eb\u07c5\u07dc\u07f3", (byte) 32, 68));
            }
            byte[] keys = new byte[8];
            keys[0] = (byte) (decryptKey >>> 56);
            for(int shift = 1; shift < 8; shift++) {
                // Byte i is the i-th byte counting from the most significant, so
                // 0x0102030405060708L yields keys {1, 2, 3, 4, 5, 6, 7, 8}.
                keys[shift] = (byte) ((decryptKey << shift * 8) >>> 56);
            }
            // The IV is eight zero bytes, so the decryption depends only on the key and the
            // ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, instanceDES.generateSecret(new DESKeySpec(keys)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8; invalid Base64
            // throws IllegalArgumentException, and a wrong key usually surfaces as
            // BadPaddingException.
            decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
            decodedStrings[index] = decryptedString;
        }
        return decryptedString;
    }

    /*
     * Rethrows a throwable without declaring it
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable undeclared$) throws T {
        // T is inferred as an unchecked type at the call site, so checked exceptions pass without
        // being declared; callers write throw rethrow(...) so the compiler sees the path end.
        throw (T) undeclared$;
    }

    private static String site$0(int location, long since) {
        // Slot 0 of LinkageCell.cells holds the call site used by serialize.
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                // The requested type (int, long)String must equal a's signature, or linkSite
                // rejects the call site.
                cell = LinkageCell.keep(0, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // The error is cached, so every later call through this site rethrows the same
                // LinkageError from cell.get().
                cell = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: an int and a long in, and a
            // cast to String out.
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(location, since);
        } catch (Throwable undeclared$) {
            // Exceptions from a, including its checked cipher exceptions, propagate unwrapped
            // through LinkageCell.pass.
            throw LinkageCell.pass(undeclared$);
        }
    }

    private static String site$1(int location, long since) {
        // Slot 2 holds the call site used by fromJson; slot 1 is reserved for the bootstrap
        // handle.
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.linkSite(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cell = LinkageCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cell.get()).getTarget().invokeExact(location, since);
        } catch (Throwable undeclared$) {
            throw LinkageCell.pass(undeclared$);
        }
    }

    /*
     * Bootstrap linking the call sites to the string decryption method; looked up by name
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by a name built from bytes and a descriptor
            // from StringDecoder7, adapts it with asType to the requested type, and wraps it in a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(LocationSerializer2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u040d\u042f\u0431\u0411\u0435\u0454\u044c\u0462\u044e\u041d\u045b\u0451\u045f\u0459\u0422\u0447\u0469\u0468\u0460\u0466\u0460\u0435", (byte) 16, 67), LocationSerializer2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The name argument appears only in this failure message; it plays no part in choosing
            // the target method.
            throw new RuntimeException(StringDecoder7.D("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07b8\u07b4\u0793\u07c2\u079a\u07b3\u07bd\u07bd\u07c3\u07a2\u07bc\u07bb\u0795\u07ac\u07c3\u043f", (byte) 16, 68) + name + StringDecoder7.F("\u0506", (byte) 16, 70) + type.toString(), exception);
        }
    }

    private static final class LinkageCell {
        /**
         * Three slots: 0 for site$0, 1 for the bootstrap handle, 2 for site$1.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first thread win a race; returning cells.get means
            // every caller gets the one stored cell, even if its own was discarded.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cell that recorded a link failure throws that same error on every access instead
            // of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle handle, Object... arguments) {
            try {
                Object callSite = handle.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite))
                    throw new ClassCastException();
                // arguments[2] is the requested MethodType, so a call site whose target type
                // differs is rejected before any invocation.
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                // Errors pass through as-is, while other throwables from the bootstrap are wrapped
                // in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object linkConstant(MethodHandle handle, Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(handle.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError linkFailure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as-is; otherwise the reflective exception maps to
            // the matching error type, defaulting to IncompatibleClassChangeError, with its cause
            // or the exception itself attached.
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error;
            error = new IncompatibleClassChangeError(thrown.getMessage());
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

    private static MethodType decryptType() {
        // Matches the parameter and return types of a, as the call sites' invokeExact requires.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is resolved once and kept in slot 1; a failed lookup is cached as a
        // LinkageError there as well.
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(LocationSerializer2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflective) {
                cell = LinkageCell.keep(1, null, LinkageCell.linkFailure(reflective));
            } catch (LinkageError error) {
                cell = LinkageCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // findStatic needs an exact match, so this must mirror c's parameters (Lookup, String,
        // MethodType) and its Object return type.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

}
