/*
 * Hides the player's own inventory from players whose session is not authenticated. It uses
 * ProtocolLib to intercept outgoing SET_SLOT and WINDOW_ITEMS packets. onPacketSending cancels
 * those packets for window 0 when isHidden reports the session as unauthenticated, and
 * sendEmptyInventory sends a 45-slot all-air WINDOW_ITEMS packet to blank what the client already
 * shows. unload registers the listener and blanks every hidden session, and reload removes the
 * listener. The text of the error message is resolved through a cached method-handle call site
 * that decrypts and caches a Base64 string the first time it is used.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryHidingListener extends PacketAdapter implements LifecycleListener {

    /**
     * Only bit 0 of each flag matters: isHidden returns visibleFlag's bit (1) for unauthenticated
     * sessions and hiddenFlag's bit (0) for all others.
     */
    private static int hiddenFlag;
    private static int visibleFlag;

    /**
     * Length of the blank item array written to window 0, which the initializer sets to 45.
     */
    private static int slotCount;
    private static int setSlotTypeIndex;
    private static int windowItemsTypeIndex;

    private static long stringKeyHigh;
    private static long stringKeyLow;

    private static long cipherKeyBits;

    private static int keyIndex;

    private static String[] decryptedStrings;

    private static String[] encryptedStrings;

    private static int typeCount;

    private static int windowIdValue;
    private static int itemArrayIndex;
    private static int itemListIndex;
    private static int windowIdIndex;
    private static int windowIdField;

    private static final int defaultIndexA;

    private static int sendFlag;

    private static int cancelFlag;

    private static final int defaultIndexB;

    private static final int defaultCountA;

    private static final int defaultCountB;

    private static final int defaultCountE;

    private static int stringIndexA;

    private static int descriptorCacheSize;

    private static int stringIndexE;

    private static int stringCacheSize;

    private static int stringIndexB;

    private static int stringIndexD;

    private static int stringIndexC;

    // The constants are stored bit-reversed or rotated and resolved here.
    static {
        // reverse(1 << 30) is 2, which sizes the array in types(). Reversing MIN_VALUE gives index
        // 1 for WINDOW_ITEMS, and reverse(0) gives index 0 for SET_SLOT.
        typeCount = Integer.reverse(1073741824);
        setSlotTypeIndex = Integer.reverse(0);
        windowItemsTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        windowIdIndex = Integer.reverse(0);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        // The shift pair rotates right by 202 mod 32 = 10. 1024 >>> 10 is 1, and 1024 << 22
        // overflows to 0, so visibleFlag is 1.
        visibleFlag = (1024 >>> 202 | 1024 << -202) & ~0;
        hiddenFlag = (0 >>> 114 | 0 << ~114 + 1) & ~0;
        windowIdField = Integer.reverse(0);
        windowIdValue = (0 >>> 54 | 0 << ~54 + 1) & ~0;
        // 0xB4000000 has bits 31, 29, 28 and 26 set. Reversed, these become bits 0, 2, 3 and 5,
        // which gives 45.
        slotCount = Integer.reverse(-1275068416);
        itemArrayIndex = (0 >>> 163 | 0 << ~163 + 1) & ~0;
        itemListIndex = Integer.reverse(0);
        sendFlag = Integer.reverse(0);
        keyIndex = Integer.reverse(0);
        // The two halves are only combined by XOR, in sendEmptyInventory's error path, to form the
        // key passed to linkSite.
        stringKeyHigh = Long.reverse(3192109085441287812L);
        stringKeyLow = Long.reverse(-5908722711110090752L);
        // Each rotation moves a single set bit down to bit 0, so both string arrays get exactly
        // one entry.
        stringCacheSize = (512 >>> 73 | 512 << ~73 + 1) & ~0;
        descriptorCacheSize = (268435456 >>> 220 | 268435456 << ~220 + 1) & ~0;
        stringIndexD = Integer.reverse(-671088640);
        stringIndexC = Integer.reverse(536870912);
        stringIndexB = 163840 >>> 111 | 163840 << -111;
        stringIndexE = 9216 >>> 138 | 9216 << -138;
        stringIndexA = (0 >>> 187 | 0 << ~187 + 1) & ~0;

        // Both arrays must exist before initStrings runs, because it writes encryptedStrings[0].
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[descriptorCacheSize];
        initStrings();

        // The final fields receive the resolved values 27, 4, 5, 9 and 0, in this order.
        defaultIndexA = stringIndexD;
        defaultIndexB = stringIndexC;
        defaultCountB = stringIndexB;
        defaultCountE = stringIndexE;
        defaultCountA = stringIndexA;
    }

    private final nLoginBukkit plugin;

    /**
     * The listener watches the packet types from types(), but ProtocolLib does not call it until
     * unload adds it to the protocol manager.
     */
    public InventoryHidingListener(nLoginBukkit plugin) {
        super(params().plugin(plugin.getPlugin()).types(types()));
        this.plugin = plugin;
    }

    /**
     * Produces a two-element array with SET_SLOT at index 0 and WINDOW_ITEMS at index 1.
     */
    private static PacketType[] types() {
        PacketType[] types = new PacketType[typeCount];
        types[setSlotTypeIndex] = PacketType.Play.Server.SET_SLOT;
        types[windowItemsTypeIndex] = PacketType.Play.Server.WINDOW_ITEMS;
        return types;
    }

    @Override
    public void onPacketSending(PacketEvent e) {
        // A packet already cancelled by another listener is left unchanged.
        if (e.isCancelled()) return;

        Player player = e.getPlayer();
        if (player == null) return;

        boolean cancel;
        // The first integer field is read as the window id. Only window 0 is filtered, so packets
        // for other windows pass even for unauthenticated players.
        if (e.getPacket().getIntegers().read(windowIdIndex) != 0) {
            cancel = false;
        } else {
            PlayerSession session = plugin.getSessionManager().getSession(player);
            cancel = isHidden(session);
        }
        if (cancel) {
            // cancelFlag is 1, so reaching this line always cancels the packet.
            e.setCancelled(cancelFlag != 0);
        }
    }

    /**
     * Overwrites the client's window 0 with air so that items sent before filtering began are no
     * longer shown. Any failure is logged instead of thrown.
     */
    public void sendEmptyInventory(Player player) {
        try {
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.WINDOW_ITEMS);
            packet.getIntegers().write(windowIdField, windowIdValue);

            ItemStack[] items = new ItemStack[slotCount];
            // Every slot refers to the same AIR ItemStack instance.
            Arrays.fill(items, new ItemStack(Material.AIR));
            StructureModifier<ItemStack[]> itemsModifier = packet.getItemArrayModifier();
            // If the packet has no ItemStack[] field, the same contents are written into its list
            // field instead.
            if (itemsModifier.size() > 0) {
                itemsModifier.write(itemArrayIndex, items);
            } else {
                packet.getItemListModifier().write(itemListIndex, Arrays.asList(items));
            }
            // sendFlag is 0, so false is passed.
            PacketMessenger.sendPacketWithFlag(player, packet, sendFlag != 0);
        } catch (Exception e) {
            // The message comes from linkSite with index 0 and the XOR of the two key halves.
            AuthLogger.error(linkSite(keyIndex, stringKeyHigh ^ stringKeyLow), e);
        }
    }

    @Override
    public void unload() {
        // The listener is registered first, and only then is each session that isHidden accepts
        // resolved to its player and sent an empty inventory.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);

        plugin.getSessionManager().getSessions().stream().filter(this::isHidden).map(PlayerSession::resolve).forEach(this::sendEmptyInventory);
    }

    @Override
    public void reload() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    private boolean isHidden(PlayerSession session) {
        // Any session the login database does not report as authenticated counts as hidden. With
        // the flag values set above, the method returns true for such sessions and false
        // otherwise.
        boolean hidden = !plugin.getLoginConfig().getDatabase().isAuthenticated(session);
        return hidden ? (visibleFlag & 1) != 0 : (hiddenFlag & 1) != 0;
    }

    private static void initStrings() {
        long key = 2406717012859761204L;
        cipherKeyBits = key;
        long key2 = cipherKeyBits;
        key2 = key2 ^ 0x59a0bee816827d6fL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The long is split big-endian. Byte 0 is bits 63–56. For i = 1, shifting left 8 and
            // then right 56 gives bits 55–48, and so on through byte 7.
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key2 << i * 8 >>> 56);
            }
            SecretKey secret = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(new byte[8]));
            // The loop runs once, with i = 0, so only case 0 executes and fills
            // encryptedStrings[0].
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or unchecked, leaves the static initializer unwrapped through
            // rethrow.
            throw rethrow(t);
        }
    }

    // Looked up by name from bootstrap, so the name stays "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The effective key is key ^ 0x75 ^ 0x59a0bee816827d6f, and its bytes are split big-endian
        // in the same way as in initStrings.
        long key2 = key;
        key2 = key2 ^ 0x75L;
        key2 = key2 ^ 0x59a0bee816827d6fL;

        String[] result = decryptedStrings;
        // Decryption runs only while the cached entry is null. After that, the stored plaintext is
        // returned directly.
        if (result[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 13, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key2 << i * 8 >>> 56);
            }
            SecretKey secret = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(new byte[8]));
            // Base64-decodes encryptedStrings at the same index, decrypts it and caches the UTF-8
            // text. The index must be below both array lengths, which are 1 here.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to T is unchecked because of erasure, so the original Throwable is thrown unchanged
     * without callers having to declare checked exceptions.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Has the (Lookup, String, MethodType) shape given by bootstrapType. It looks up a(), adapts
     * it to the requested type and wraps it in a MutableCallSite. A failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup bootstrapLookup, String bootstrapName, MethodType bootstrapType) {
        try {
            MethodHandle method = bootstrapLookup.findStatic(InventoryHidingListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 53, 66), InventoryHidingListener.class.getClassLoader()));
            method = method.asType(bootstrapType);
            return new MutableCallSite(method);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 53, 68) + bootstrapName + StringDecoder7.A("", (byte) 53, 65) + bootstrapType.toString(), e);
        }
    }

    // Links the string lookup call site once and invokes it.
    private static String linkSite(int index, long key) {
        // Cell 0 caches either the linked site or the LinkageError from linking. compareAndSet
        // keeps whichever entry was stored first, and the re-read makes every caller use that
        // entry.
        CallSiteLinker _cl = CallSiteLinker.cells.get(0);
        if (_cl == null) {
            try {
                CallSiteLinker.cells.compareAndSet(0, null, new CallSiteLinker(CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null));
            } catch (LinkageError _e) {
                CallSiteLinker.cells.compareAndSet(0, null, new CallSiteLinker(null, _e));
            }
            _cl = CallSiteLinker.cells.get(0);
        }
        try {
            // invokeExact requires exactly the (int, long) to String type from decryptType, which
            // site() has already checked. Any Throwable is rethrown unchanged by pass.
            return (String) ((CallSite) _cl.get()).getTarget().invokeExact(index, key);
        } catch (Throwable _t) {
            throw CallSiteLinker.pass(_t);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * Index 0 holds linkSite's call site and index 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<CallSiteLinker>(2);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }

        /**
         * Converts a reflective failure to a LinkageError. A LinkageError cause is returned as is.
         * Otherwise the result is IllegalAccessError, NoSuchMethodError or NoSuchFieldError by
         * exception type, or IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is set to the exception's own cause when there is one, and to the
            // exception itself otherwise.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup. The result is
         * passed through an identity handle for the class in _args[2]. Errors propagate unchanged,
         * and any other Throwable becomes a BootstrapMethodError.
         */
        static Object constant(MethodHandle _bsm, Object ... _args) {
            try {
                if ((_bsm.type().parameterCount()) <= 1 || _bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = _bsm.invokeWithArguments(_args);
                return MethodHandles.identity((Class) _args[2]).invoke(value);
            } catch (Error _e) {
                throw _e;
            } catch (Throwable _t) {
                throw new BootstrapMethodError(_t);
            }
        }

        /**
         * Both checks throw inside the try block. A non-CallSite result, or a target type
         * different from _args[2], therefore comes out as a BootstrapMethodError wrapping
         * ClassCastException or WrongMethodTypeException.
         */
        static Object site(MethodHandle _bsm, Object ... _args) {
            try {
                Object _site = _bsm.invokeWithArguments(_args);
                if (!(_site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) _site).getTarget().type().equals(_args[2])) {
                    throw new WrongMethodTypeException();
                }
                return _site;
            } catch (Error _e) {
                throw _e;
            } catch (Throwable _t) {
                throw new BootstrapMethodError(_t);
            }
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle. Reflective failures are converted by failure(), so later calls
        // rethrow the same LinkageError, just as they do for linkage errors caught directly.
        CallSiteLinker _cl = CallSiteLinker.cells.get(1);
        if (_cl == null) {
            try {
                CallSiteLinker.cells.compareAndSet(1, null, new CallSiteLinker(MethodHandles.lookup().findStatic(InventoryHidingListener.class, "", bootstrapType()), null));
            } catch (ReflectiveOperationException _e) {
                CallSiteLinker.cells.compareAndSet(1, null, new CallSiteLinker(null, CallSiteLinker.failure(_e)));
            } catch (LinkageError _e) {
                CallSiteLinker.cells.compareAndSet(1, null, new CallSiteLinker(null, _e));
            }
            _cl = CallSiteLinker.cells.get(1);
        }
        return (MethodHandle) _cl.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType) to Object, the shape of bootstrap().
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        // (int, long) to String, the shape of a() and of the invokeExact call in linkSite.
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }
}
