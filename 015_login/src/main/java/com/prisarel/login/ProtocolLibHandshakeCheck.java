/*
 * Closes a player's login-phase connection through ProtocolLib and resolves strings from an
 * encrypted table through a lazily linked method-handle call site. Class initialization runs top
 * to bottom: initConstants fills the constant table, the next static block derives indices,
 * rotation results and the cache size, and the last one allocates the encrypted table and runs
 * decryptAllStrings. decryptString28 Base64-decodes one table entry, runs it through a cipher
 * keyed from a 64-bit value via DESKeySpec, and caches the text per index. linkSite links a call
 * site once through CallSiteLinker and invokes it with an (int, long) pair; sendDisconnect writes
 * that result into a string field of the packet it is given.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.temporary.TemporaryPlayerFactory;
import com.comphenix.protocol.wrappers.WrappedChatComponent;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.entity.Player;

/**
 * Java runs these static blocks in textual order, so initConstants must come before every block
 * that reads constants, and decryptedCache5 must be allocated before anything calls
 * decryptString28.
 */
public class ProtocolLibHandshakeCheck extends StringUtils {

    // indices, shift amounts and sizes used by the static setup below
    static void initConstants() {
        constants = new int[13];
        constants[0] = 32 & (32 ^ -StringDecoder7.A("", (byte) 16, 65).length());
        constants[1] = 204;
        constants[2] = 61;
        constants[3] = -StringDecoder7.A("", (byte) 16, 65).length();
        constants[4] = StringDecoder7.B("", (byte) 16, 66).length();
        constants[5] = 177;
        constants[6] = 2048;
        constants[7] = 107;
        constants[8] = 33554432;
        constants[9] = 249;
        constants[10] = 8;
        constants[11] = 56;
        constants[12] = StringDecoder7.C("", (byte) 16, 67).length();
    }

    static {
        initConstants();
    }

    /**
     * Set only by the constructor; registerListener reads it to get the plugin instance it passes
     * to the packet listener.
     */
    final nLogin plugin;
    static String[] encryptedStrings18;
    static String[] decryptedCache5;
    static long keySeed2;
    static int stringFieldIndex;
    static int chatComponentIndex;
    static int siteOffset;
    static int siteMask;
    static long siteKey;
    static int cacheSize2;
    static int encryptedCount2;
    static int[] constants;

    /**
     * Bootstrap-shaped method taking (Lookup, String, MethodType): it finds a static method of
     * this class, resolving the descriptor with this class's loader, adapts it to the requested
     * type with asType, and wraps it in a MutableCallSite. Any lookup or adaptation failure
     * becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object createBootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle impl = lookup.findStatic(ProtocolLibHandshakeCheck.class, StringDecoder7.D("", (byte) 69, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 69, 69),
                            ProtocolLibHandshakeCheck.class.getClassLoader()));
            return new MutableCallSite(impl.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65) + name + StringDecoder7.C("", (byte) 69, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Reads decryptedCache5, so index must be below cacheSize2 and the cache must already be
     * allocated. Two threads that miss at the same moment can both decrypt the entry, because
     * nothing synchronizes the check and the store.
     */
    private static String decryptString28(int index, long static_key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two fixed values before any key bytes are derived, so
        // the same index with a different static_key gives a different cipher key.
        long key = static_key ^ 0x3CL ^ 0xAD2E3895CBD93BCEL;

        // decrypt on first request and cache the result
        if (decryptedCache5[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory2;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 105, 67));
                factory2 = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 105, 69));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 105, 68));
            }

            // Byte i is (key << i*8) >>> 56, which is the i-th byte counting from the most
            // significant end. For i = 1 that is bits 55 to 48. The slot at constants[0] takes key
            // >>> 56, the top byte.
            byte[] keyBytes = new byte[constants[10]];
            keyBytes[constants[0]] = (byte) (key >>> constants[11]);

            for (int i = constants[4]; i < constants[10]; i++) {
                keyBytes[i] = (byte) (key << i * constants[10] >>> constants[11]);
                if (StringDecoder7.E("", (byte) 105, 69).length() == 0) {
                    return null;
                }
            }

            // The 8-byte array meets DESKeySpec's minimum key length, and the IV has the same
            // length as the key array.
            cipher.init(constants[12], factory2.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[10]]));
            // The stored entry is Base64 text. Its decoded bytes pass through doFinal and are read
            // as UTF-8, and the result stays in the cache for every later call with this index.
            decryptedCache5[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings18[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache5[index];
    }

    /**
     * Needs the constructor to have run, because the listener receives both this instance and
     * plugin.getPlugin().
     */
    public void registerListener() {
        ProtocolLibrary.getProtocolManager()
                .addPacketListener(new ProtocolLibHandshakeListener(this, plugin.getPlugin()));
    }

    public ProtocolLibHandshakeCheck(nLogin plugin, String api_key, String ip) {
        super(api_key, ip);
        this.plugin = plugin;
    }

    /**
     * Builds a fresh login DISCONNECT packet, sends it, then disconnects through the temporary
     * player's injector. The string write into packetContainer comes after the try block, so it
     * runs even when sending fails.
     */
    static void sendDisconnect(Player player, String text, PacketContainer packetContainer) {
        try {
            PacketContainer disconnect = new PacketContainer(PacketType.Login.Server.DISCONNECT);
            // Writing defaults first gives every packet field a value before only the chat
            // component slot is overwritten.
            disconnect.getModifier().writeDefaults();
            // Legacy colour-coded text goes through BungeeCord components to JSON, which
            // WrappedChatComponent can parse.
            WrappedChatComponent component = WrappedChatComponent.fromJson(ComponentSerializer.toString(TextComponent.fromLegacyText(text)));
            disconnect.getChatComponents().write(chatComponentIndex, component);
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, disconnect);
            // ProtocolLib 5 (the one served) keeps no socket on its injector: its disconnect closes the connection
            TemporaryPlayerFactory.getInjectorFromPlayer(player).disconnect(text);
        } catch (Exception e) {
            // Send and disconnect failures are only printed, so the caller never sees them.
            e.printStackTrace();
        }
        // The written value comes from the call site linked by linkSite, with the index taken as
        // siteOffset & siteMask and the key as siteKey.
        packetContainer.getStrings().write(stringFieldIndex, linkSite(siteOffset & siteMask, siteKey));
    }

    // holds a linked bootstrap handle or call site, or the error that linking raised
    private static final class CallSiteLinker {
        /**
         * Cell 0 holds the linked call site used by linkSite and cell 1 the bootstrap handle used
         * by linkHandle. Each cell is filled at most once.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * compareAndSet lets only the first writer fill a cell, and it returns whatever the cell
         * holds. Threads that race therefore all share one result, including a remembered error.
         */
        static CallSiteLinker keep(int index, Object v, LinkageError e) {
            cells.compareAndSet(index, null, new CallSiteLinker(v, e));
            return cells.get(index);
        }

        /**
         * A cached linkage failure is thrown again on every call instead of linking once more.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args must be (Lookup, name, MethodType), because args[2] is compared with the returned
         * site's target type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (! (value instanceof CallSite))
                    throw new ClassCastException();
                // A site whose target type differs from the requested one is refused, so a later
                // invokeExact cannot meet a mismatched target.
                if (! ((CallSite)value).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Refuses bootstraps that take fewer than two parameters or whose first parameter is not
         * Lookup, then invokes them with args.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // args[2] must be a Class here. The identity handle of that class converts the
                // bootstrap result to it or fails.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * For example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose
         * cause is that exception. A cause that is already a LinkageError is returned as it is,
         * and an unmatched exception type becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError ret = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                ret = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                ret = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                ret = new NoSuchFieldError(e.getMessage());
            // ret is newly built with a message only, so its cause is still unset and initCause
            // can be called once.
            ret.initCause(e.getCause() == null ? e : e.getCause());
            return ret;
        }

        /**
         * The cast to the erased T is unchecked, so any Throwable, checked ones included, leaves
         * undeclared. The RuntimeException return type lets callers write throw
         * CallSiteLinker.pass(e) so the compiler sees the path end.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable e) throws T {
            throw (T)e;
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinker.pass, used by decryptAllStrings.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T)t;
    }

    /**
     * Stores keySeed2 and prepares a cipher with the same key-byte derivation as decryptString28,
     * but it folds in only the second fixed value.
     */
    static void decryptAllStrings() {
        try {
            keySeed2 = 8286388627635922928L;

            long key = keySeed2 ^ 0xAD2E3895CBD93BCEL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 71, 69));
            SecretKeyFactory factory2 = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 71, 70));
            byte[] keyBytes = new byte[constants[10]];
            keyBytes[constants[0]] = (byte) (key >>> constants[11]);

            for (int i = constants[4]; i < constants[10]; i++) {
                keyBytes[i] = (byte) (key << i * constants[10] >>> constants[11]);
                if (StringDecoder7.B("", (byte) 71, 66).length()
                        < -StringDecoder7.E("", (byte) 71, 69).length()) {
                    return;
                }
            }

            cipher.init(constants[12], factory2.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[10]]));
            for (int i = constants[0]; i < constants[4]; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings18[constants[0]] = StringDecoder7.B("", (byte) 71, 66);
                        if (StringDecoder7.F("", (byte) 71, 70).length()
                                <= StringDecoder7.D("", (byte) 71, 68).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings18[constants[0]] = StringDecoder7.B("", (byte) 71, 66);
                        if (StringDecoder7.F("", (byte) 71, 70).length()
                                >= StringDecoder7.C("", (byte) 71, 67).length()) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings18[constants[0]] = StringDecoder7.F("", (byte) 71, 70);
                        break;
                    case 4:
                        encryptedStrings18[constants[0]] = StringDecoder7.E("", (byte) 71, 69);
                        break;
                }
                if (StringDecoder7.C("", (byte) 71, 67).length()
                        != StringDecoder7.E("", (byte) 71, 69).length()) {
                    return;
                }
            }
            if ((88 & (88 ^ -StringDecoder7.D("", (byte) 71, 68).length())) < 0) {
                return;
            }
        } catch (Throwable t) {
            // Failures leave this method unwrapped, and because it runs from a static initializer
            // they surface when this class is first initialized.
            throw rethrow(t);
        }
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that createBootstrapCallSite has.
     */
    private static MethodType lookupType() {
        return MethodType.methodType(Object.class, new Class<?>[] {
                MethodHandles.Lookup.class, String.class, MethodType.class
        });
    }
    
    /**
     * Looks up the bootstrap handle once. Lookup failures are turned into LinkageErrors and cached
     * in cell 1, so every later call throws the same error.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(
                        ProtocolLibHandshakeCheck.class, "", lookupType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * The (int, long) to String type requested for the call site, the same shape as
     * decryptString28.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {
                int.class, long.class
        });
    }

    /**
     * The first call links the site through linkHandle and CallSiteLinker.site. A LinkageError is
     * cached in cell 0 and thrown again on every later call.
     */
    private static String linkSite(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the int and long arguments and the String cast to match
            // decryptType exactly. Changing any of them raises WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) { throw CallSiteLinker.pass(e); }
    }

    static {
        // (x >>> n) | (x << -n) is Integer.rotateRight(x, n), and Java uses only the low five bits
        // of n. So 204 rotates by 12.
        chatComponentIndex = (constants[0] >>> constants[1]) | (constants[0] << -constants[1]);
        stringFieldIndex = Integer.reverse(constants[0]);

        siteOffset = (constants[0] >>> constants[2]) | (constants[0] << (constants[2] ^ constants[3]) + constants[4]);
        siteMask = (constants[3] >>> constants[5]) | (constants[3] << (constants[5] ^ constants[3]) + constants[4]);
        // siteKey is the bit-reversed form of the literal and is later passed as the key argument
        // of linkSite.
        siteKey = Long.reverse(3739897257627287374L);

        // The right-shift half is 2048 >>> 11 = 1, since 107 & 31 = 11. The left-shift amount and
        // the final mask both come from constants[3].
        cacheSize2 = ((constants[6] >>> constants[7]) | (constants[6] << (constants[7] ^ constants[3]) + constants[4])) & constants[3];
        // rotateRight(2^25, 249) rotates by 249 & 31 = 25, giving 1 before the mask with
        // constants[3].
        encryptedCount2 = ((constants[8] >>> constants[9]) | (constants[8] << -constants[9])) & constants[3];
        // Sized here so that every index decryptString28 is given must lie below cacheSize2.
        decryptedCache5 = new String[cacheSize2];
    }

    static {
        // The table must exist before decryptAllStrings writes into it, and its length comes from
        // encryptedCount2 computed in the block above.
        encryptedStrings18 = new String[encryptedCount2];
        decryptAllStrings();
    }
}
