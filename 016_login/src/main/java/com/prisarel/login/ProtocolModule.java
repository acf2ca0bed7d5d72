/*
 * Registers ProtocolLib packet listeners for the login plugin. The chat listener is always
 * registered; the command listener is added only on 1.19 or newer servers, and only when
 * PacketType.Play.Client has a field whose name is recovered at run time. That name, and the
 * string kept in preloadedString, come from a two-entry table of Base64 strings that are decrypted
 * with a DES key derived from a long and cached per index. Decryption is reached through a
 * MutableCallSite built by a bootstrap method. The call sites and the bootstrap handle are cached
 * in an atomic array, so the first link, or its failure, is reused on every later call.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitVersion;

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

import org.bukkit.entity.Player;

public class ProtocolModule implements Lifecycle {

    /**
     * Base64 ciphertexts filled by loadStrings; each index lines up with the same slot of
     * decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Lazy plaintext cache; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static final String preloadedString;
    /**
     * Integer.reverse(MIN_VALUE) is 1, so the names array in register holds one entry;
     * lookupNameIndex reverses 0 to 0, the only slot.
     */
    private static int lookupNameCount = Integer.reverse(Integer.MIN_VALUE);
    private static int lookupNameIndex = Integer.reverse(0);
    /**
     * Passed to a through linkedPacketName, with packetNameKey ^ packetNameMask as the key.
     */
    private static int packetNameId;
    private static long packetNameKey;
    private static long packetNameMask;
    private static int decryptedCount;
    private static int encryptedCount;
    private static int preloadedId;
    private static long preloadedKey;
    private static long preloadedMask;
    private static long tableSeed;

    static {
        // Both shifts of 0 give 0, so the packet name is table entry 0.
        packetNameId = 0 >>> 230 | 0 << -230;
        packetNameKey = Long.reverse(-2687737748587091250L);
        packetNameMask = Long.reverse(-6341068275337658368L);
        // Integer.reverse(1 << 30) is 2, so both tables have two slots, matching the indices 0 and
        // 1 that loadStrings writes.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        // Reverses to 1, so preloadedString is table entry 1.
        preloadedId = Integer.reverse(Integer.MIN_VALUE);
        preloadedKey = Long.reverse(-2687737748587091250L);
        preloadedMask = Long.reverse(-6341068275337658368L);
        // The tables must exist before loadStrings writes to them and before linkedName reads
        // them; creating them later would fail inside the static initializer.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
        // Runs last because decryption reads encryptedStrings, which loadStrings has just filled.
        preloadedString = linkedName(preloadedId, preloadedKey ^ preloadedMask);
    }

    private final nLoginBukkit plugin;
    private final ChatPacketListener loginListener;
    /**
     * Created lazily in register and kept so that unregister removes the same instance; stays null
     * below 1.19 or when the field probe finds nothing.
     */
    private CommandPacketListener packetListener;

    public ProtocolModule(nLoginBukkit plugin) {
        this.plugin = plugin;
        loginListener = new ChatPacketListener(plugin);
    }

    /**
     * Looks up the player's locale and hands it with the message to the translator; the annotation
     * marks the result as possibly null.
     */
    @Nullable
    static String translateMessage(nLoginBukkit plugin, Player player, String message) {
        return plugin.getMessageService().getTranslator().translate(plugin.getPlayerLocales().getLocale(player), message);
    }

    @Override
    public void unregister() {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        protocolManager.removePacketListener(loginListener);
        // Needed because register may never have created the command listener.
        if (packetListener != null) {
            protocolManager.removePacketListener(packetListener);
        }
    }

    @Override
    public void register() {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        protocolManager.addPacketListener(loginListener);

        // On servers below 1.19 only the chat listener is active.
        if (BukkitVersion.getVersion().isNewerOrEqual(BukkitVersion.v1_19)) {
            Class<?> packetClass = PacketType.Play.Client.class;
            String[] names = new String[lookupNameCount];
            // Decrypts table entry 0 through its linked call site; this is the only field name
            // searched for.
            names[lookupNameIndex] = linkedPacketName(ProtocolModule.packetNameId, packetNameKey ^ packetNameMask);
            // Works as a feature probe: the command listener is added only if the packet class
            // declares that field.
            if (ReflectUtil.findFirstField(packetClass, names) != null) {
                // Reuses the existing listener across repeated register calls instead of building
                // a new one.
                if (packetListener == null) {
                    packetListener = new CommandPacketListener(plugin);
                }
                protocolManager.addPacketListener(packetListener);
            }
        }
    }

    // Decrypts the string table entry on first use and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Uses the same second constant that loadStrings XORs its seed with, before the 64-bit
        // value is split into key bytes.
        long mixed = key ^ 0x15L ^ 0x6e9f476017c645d4L;
        // Each index is decrypted at most once and then served from the cache; concurrent first
        // calls would each compute and store the same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The transformation and key factory names are built from byte arrays; any lookup
                // failure is rethrown as a RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (64 + 5), (byte) (49 + 34),
                        (byte) (16 + 31), (byte) (2 + 65), (byte) (32 + 34), (byte) (34 + 33), (byte) (38 + 9),
                        (byte) (41 + 39), (byte) (71 + 4), (byte) (64 + 3), (byte) (21 + 62), (byte) (46 + 7),
                        (byte) (60 + 20), 97, (byte) (32 + 68), (byte) (24 + 76), (byte) (11 + 94), (byte) (61 + 49),
                        (byte) (84 + 19)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (16 + 67)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0848\u0843\u0842\u081d\u082d\u0844\u0842\u084e\u0829\u084d\u0838\u084a\u084a\u0859\u0834",
                        (byte) 64, 67));
            }
            // Splits the 64-bit value into 8 big-endian bytes, where byte i is (mixed << 8i) >>>
            // 56; for mixed 0x0102030405060708 the bytes are 1, 2, ..., 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is a fresh 8-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the plaintext bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap method for the string call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class whose name and descriptor are built at run
            // time, adapts it with asType to the requested call-site type, and wraps the result in
            // a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(ProtocolModule.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u012b\u014d\u014f\u012f\u0153\u0172\u016a\u0180\u016c\u013b\u0179\u016f\u017d\u0177\u0140\u0165\u0187\u0186\u017e\u0184\u017e\u0153",
                    (byte) 66, 65), ProtocolModule.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.E("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08d1\u08cc\u08cb\u08a6\u08b6\u08cd\u08cb\u08d7\u08b2\u08d6\u08c1\u08d3\u08d3\u08e2\u08bd\u0558",
                    (byte) 66, 69) + name + StringDecoder7.A("\u013d", (byte) 66, 65)
                    + type.toString(), e);
        }
    }

    // Fills the encrypted string table.
    private static void loadStrings() {
        try {
            // The seed is stored statically and XORed with the same constant used in a, giving the
            // 64-bit value that is split into key bytes below.
            tableSeed = 8311235196082769243L;
            long key = tableSeed ^ 0x6e9f476017c645d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), (byte) (6 + 63),
                    (byte) (78 + 5), (byte) (24 + 23), 67, (byte) (40 + 26), (byte) (65 + 2), (byte) (8 + 39),
                    (byte) (51 + 29), (byte) (61 + 14), (byte) (42 + 25), (byte) (16 + 67), (byte) (25 + 28),
                    (byte) (2 + 78), (byte) (64 + 33), (byte) (33 + 67), 100, (byte) (11 + 94), (byte) (10 + 100),
                    (byte) (51 + 52)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so only index 0 runs, and case 0 fills both table slots.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u055c\u057a\u0564\u0583\u057c\u0587\u0556\u0545\u0590\u058f\u0564\u054f\u0567\u056c\u057d\u0571\u0555\u058e\u0578\u056f\u056f\u058a\u0561\u0562",
                                (byte) 82, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u0153\u019d\u018e\u015a\u0156\u0161\u019e\u0177\u018f\u01a3\u0195\u0170\u0191\u0160\u0172\u01a9\u0178\u0175\u019e\u017b\u017c\u0184\u01a8\u0165\u0166\u0185\u018c\u01a7\u0172\u0173\u0187\u018d",
                                (byte) 82, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u055c\u057a\u0564\u0583\u057c\u0587\u0556\u0545\u0590\u058f\u0562\u0548\u0561\u0591\u0560\u0560\u0568\u0563\u0586\u056e\u0591\u059a\u0561\u0562",
                                (byte) 82, 69);
                        encryptedStrings[1] = StringDecoder7.C("\u04db\u0525\u0516\u04e2\u04de\u04e9\u0526\u04ff\u0517\u052b\u051d\u04f8\u0519\u04e8\u04fa\u0531\u0500\u04fd\u0526\u0503\u0504\u0510\u04f9\u051c\u0524\u04f5\u050f\u04f1\u0500\u04fa\u04fe\u051c\u0519\u0513\u053e\u0502\u0526\u0547\u053c\u0537\u0527\u054e\u0540\u0513",
                                (byte) 82, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0554\u0540\u0572\u0566\u0576\u0565\u0556\u055c\u0541\u054c\u0581\u0586\u0571\u054d\u0588\u0581\u0560\u0568\u0559\u0562\u057b\u058a\u0561\u0562",
                                (byte) 82, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u04f5\u051e\u0522\u04f3\u051b\u04fc\u050b\u051d\u0508\u04e7\u052b\u052f\u052c\u052d\u050c\u0532\u04ee\u0525\u052e\u04f0\u052e\u0518\u052c\u04fb\u0536\u0528\u04f5\u0519\u0538\u04fc\u053a\u051c",
                                (byte) 82, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Failures of any kind leave unwrapped through rethrow; inside the static block, a
            // non-Error failure surfaces as ExceptionInInitializerError.
            throw rethrow(undeclared);
        }
    }

    /**
     * The unchecked generic cast lets a checked Throwable escape a method that declares none; the
     * RuntimeException return type only lets callers write throw rethrow(e).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Type of each linked string call site: (int index, long key) returning String, matching a.
     */
    private static MethodType callSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) returning Object, matching c.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Caches the handle to c in cell 1; a lookup failure is converted to a LinkageError and cached
     * as well, so every later call rethrows it from get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ProtocolModule.class, "c", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Cell 0 holds the call site behind preloadedString; linking happens once, and each call
     * invokes the site's current target with the id and key, passing any exception through
     * unchanged.
     */
    private static String linkedName(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as linkedName but with its own cell 2, so the two call sites link separately even
     * though both resolve to the same target.
     */
    private static String linkedPacketName(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds either a resolved value or a linkage error per slot: cells 0 and 2 hold call sites,
     * and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null makes the first stored result win; a thread that loses the race
         * reads back the winner's entry, so every caller sees one outcome per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a cached error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type). The result must be a CallSite whose target type
         * equals arguments[2], otherwise ClassCastException or WrongMethodTypeException is wrapped
         * in BootstrapMethodError; Errors pass through unwrapped.
         */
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

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first. It then runs the
         * bootstrap and passes the result through an identity handle of the class in arguments[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error forms and anything
         * else maps to IncompatibleClassChangeError, with the cause set to the original cause or,
         * if none, the exception itself.
         */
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

        /**
         * Same unchecked rethrow as rethrow, letting the Throwable from invokeExact leave
         * linkedName and linkedPacketName without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
