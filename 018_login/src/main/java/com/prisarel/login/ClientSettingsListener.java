/*
 * Listens through ProtocolLib for the client settings packets and, when the sending player has a
 * session in the plugin's player settings, reads the client's locale string and stores the
 * matching ConfigSource as that session's LANGUAGE attribute. start3 registers the adapter and
 * stop removes it, so packets reach onPacketReceiving only between those two calls. The locale is
 * read from the packet's own string fields when there are any, otherwise from a string inside a
 * nested structure; packets with neither are logged and left alone. The log text comes from
 * encrypted strings that the static initializer loads and that are decrypted lazily through call
 * sites cached in CallSiteLinkage.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.InternalStructure;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.entity.Player;

public class ClientSettingsListener extends PacketAdapter implements ModuleLifecycle {
    private final nLoginBukkit plugin;
    /**
     * Source of per-player sessions; packets from players for whom getSession returns null are not
     * acted on.
     */
    private final PermissionManager playerCache;

    private static int firstTypeIndex = Integer.reverse(0);
    private static int secondTypeIndex = (131072 >>> 241 | 131072 << (-241)) & (~0);
    private static int stringIndex = (0 >>> 84 | 0 << (-84));
    private static int structureIndex = (0 >>> 149 | 0 << (-149)) & (~0);
    private static int structureStringIndex = (0 >>> 133 | 0 << (-133)) & (~0);
    private static int prefixIndex = (0 >>> 199 | 0 << (-199)) & (~0);
    private static long prefixKeyA = Long.reverse(672921027042093092L);
    private static long prefixKeyB = Long.reverse(-4467570830351532032L);
    private static int suffixIndex = (64 >>> 230 | 64 << (-230)) & (~0);
    private static long suffixKeyA = Long.reverse(672921027042093092L);
    private static long suffixKeyB = Long.reverse(-4467570830351532032L);
    /**
     * Assigned inside loadEncryptedStrings just before the key bytes are derived from it.
     */
    private static long cipherSeed;
    private static int decryptedCount = Integer.reverse(1073741824);
    private static int encryptedCount = Integer.reverse(1073741824);
    /**
     * Parallel to encrypted: entry i stays null until a(i, ...) decrypts encrypted[i] and stores
     * the plain text there, so later calls for the same index reuse it.
     */
    private static String[] decrypted;
    private static String[] encrypted;

    public ClientSettingsListener(nLoginBukkit plugin) {
        // Subscribes to both the play-phase SETTINGS packet and the configuration-phase
        // CLIENT_INFORMATION packet, so a locale sent in either phase is handled by the same code.
        super(PacketAdapter.params().plugin(plugin.getLoader()).types(PacketType.Play.Client.SETTINGS, PacketType.Configuration.Client.CLIENT_INFORMATION));

        this.plugin = plugin;
        this.playerCache = plugin.getPlayerHandler().getSettings();
    }

    static {
        // Both arrays must exist before loadEncryptedStrings runs, because it writes straight into
        // encrypted.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
    }

    @Override
    public void start3() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    public void onPacketReceiving(PacketEvent event) {
        Player player = event.getPlayer();
        // Packets with no associated Player cannot be matched to a session, so they are skipped.
        if (player == null) {
            return;
        }

        RemoteSession rs = plugin.getPlayerAdapter().adapt(player);
        EventPayload epd = playerCache.getSession(rs);
        // The event is never cancelled; the packet continues on whether or not a session exists.
        if (epd != null) {
            PacketContainer packetContainer = event.getPacket();
            String language;
            // The two layouts are tried in order: direct string fields first, then a string inside
            // a nested structure.
            if (packetContainer.getStrings().size() > 0) {
                language = packetContainer.getStrings().read(stringIndex);

            } else if (packetContainer.getStructures().size() > 0) {
                InternalStructure structure = packetContainer.getStructures().read(structureIndex);
                language = structure.getStrings().read(structureStringIndex);
            } else {
                // Logs the packet type between two decrypted text pieces and returns without
                // touching the session.
                Logger2.log(decryptSiteA(prefixIndex, prefixKeyA ^ prefixKeyB) + packetContainer.getType() + decryptSiteB(suffixIndex, suffixKeyA ^ suffixKeyB));
                return;
            }

            // When fromLocale returns null the session keeps whatever LANGUAGE attribute it
            // already had.
            ConfigSource cs = ConfigSource.fromLocale(language);
            if (cs != null) {
                epd.setAttribute(MessageKey.LANGUAGE, cs);
            }
        }
    }

    /**
     * Shape (int index, long key) -> String shared by a and the call sites built for decryptSiteA
     * and decryptSiteB.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Standard invokedynamic bootstrap shape: lookup, name, requested type.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Wraps a static method of this class, found by name and descriptor, in a MutableCallSite
     * adapted with asType to the requested type; any lookup failure becomes a RuntimeException
     * that carries the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType expectedType) {
        try {
            return new MutableCallSite(lookup.findStatic(ClientSettingsListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 54, 68),
                            ClientSettingsListener.class.getClassLoader())).asType(expectedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69) + name
                    + StringDecoder7.C("", (byte) 54, 67) + expectedType.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int encryptedStringIndex, long magic) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller already XORs two fields together; folding in two more constants gives the
        // 64-bit value whose bytes form the key.
        long theKey = magic ^ 67L ^ 0xc96bab513ba6e9f7L;
        if (decrypted[encryptedStringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 108, 69));
            }

            // Splits theKey into 8 bytes, most significant first: shifting left by 8*i and then
            // unsigned right by 56 isolates byte i, so 0x0102030405060708 becomes 01, 02, ..., 08.
            byte[] theKeyBytes = new byte[8];
            theKeyBytes[0] = (byte) (theKey >>> 56);
            for (int i = 1; i < 8; i++) {
                theKeyBytes[i] = (byte) (theKey << 8 * i >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the key and the stored
            // text.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(theKeyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, reads the result as UTF-8 and caches it
            // in the matching slot.
            decrypted[encryptedStringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[encryptedStringIndex])), StandardCharsets.UTF_8);
        }

        return decrypted[encryptedStringIndex];
    }

    /**
     * Fills the encrypted table during class initialization; any failure is thrown on unchanged
     * through rethrow, so it surfaces while the class is being initialized.
     */
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 2599770349579889296L;
            long theKey = cipherSeed ^ 0xc96bab513ba6e9f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] theKeyBytes = new byte[8];
            theKeyBytes[0] = (byte) (theKey >>> 56);

            for (int i = 1; i < 8; ++i) {
                theKeyBytes[i] = (byte) (theKey << 8 * i >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(theKeyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("", (byte) 102, 66);
                        encrypted[1] = StringDecoder7.D("", (byte) 102, 68);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("", (byte) 102, 65);
                        encrypted[1] = StringDecoder7.E("", (byte) 102, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("", (byte) 102, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 102, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause; the method
     * never returns, and the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Links the slot-0 call site on first use; a LinkageError is stored in the slot, so later
     * calls rethrow the same error instead of retrying. Throwables from the call are rethrown
     * unchanged by pass, so the null return is not reached.
     */
    private static String decryptSiteA(int arg0, long arg1) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(0, null, error);
                }
            }

            // invokeExact needs the target's type to be exactly (int, long) -> String; bootstrap's
            // asType and the check in CallSiteLinkage.site enforce that.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ignored) {
            CallSiteLinkage.pass(ignored);
            return null;
        }
    }

    /**
     * Caches the handle to the bootstrap method in slot 1, shared by both call sites; a
     * ReflectiveOperationException is turned into a stored LinkageError by failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {

                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ClientSettingsListener.class, "", bootstrapType()), null);

            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Three-slot cache holding, per slot, either a linked value or the LinkageError raised while
     * linking it.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // First writer wins: if another thread filled the slot already, the CAS fails and that
            // thread's entry is returned instead of the one just built.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap and accepts its result only if it is a CallSite whose target type
         * equals the requested type in startArgs[2]; Errors pass through, and other throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... startArgs) {

            try {
                Object site = bootstrap.invokeWithArguments(startArgs);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }

                if (!((CallSite) site).getTarget().type().equals(startArgs[2])) {
                    throw new WrongMethodTypeException();
                }

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }

        }

        static Object constant(MethodHandle bootstrap, Object... startArgs) {

            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) startArgs[2]).invoke(bootstrap.invokeWithArguments(startArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise IllegalAccess,
         * NoSuchMethod and NoSuchField map to their matching errors and anything else to
         * IncompatibleClassChangeError, with the original cause, or the exception itself,
         * attached.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }

            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }

            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }

    }

    /**
     * Same as decryptSiteA but cached in slot 2.
     */
    private static String decryptSiteB(int arg0, long arg1) {
        try {
            CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
            if (linkage == null) {
                try {
                    linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
                } catch (LinkageError error) {
                    linkage = CallSiteLinkage.keep(2, null, error);
                }
            }

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(arg0, arg1);
        } catch (Throwable ignored) {
            CallSiteLinkage.pass(ignored);
            return null;
        }
    }
}
