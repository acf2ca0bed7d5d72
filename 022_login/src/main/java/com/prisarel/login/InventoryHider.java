/*
 * Hides a player's own inventory contents from the client, through ProtocolLib, while the player's
 * login state calls for it. Outgoing SET_SLOT and WINDOW_ITEMS packets pass through
 * onPacketSending, which cancels those whose first int is 0 when shouldHideFor approves the
 * player. sendEmptyInventory instead pushes an all-air WINDOW_ITEMS packet. All tuning ints are
 * computed once in the static initializer. The error text is decrypted lazily through a cached
 * MutableCallSite that dispatches to a DES decoder with a per-index cache.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryHider extends PacketAdapter implements Lifecycle {

    private static final int FOUR;
    private static final int NINE;
    private static final int ZERO;
    private static final int FIVE;
    private static final int TWENTY_SEVEN;

    /**
     * Every int below is assigned in the static block. Flags are read as booleans (by != 0 or by
     * their low bit), and indices select ProtocolLib fields or array slots.
     */
    private static int setSlotIndex;
    private static int windowItemsIndex;
    /**
     * Sets the length of the array built in packetTypes, so it must cover both setSlotIndex and
     * windowItemsIndex.
     */
    private static int packetTypeCount = Integer.reverse(1073741824);
    private static int readWindowIdIndex;
    private static int cancelFlag;
    private static int hideBeforeAuthFlag;
    private static int hideAfterAuthFlag;
    private static int writeWindowIdIndex;
    private static int emptyWindowId;
    private static int inventorySize;
    private static int itemArrayIndex;
    private static int itemListIndex;
    private static int sendFlag;
    private static int errorMessageIndex;
    /**
     * XORed with errorMessageKeyMask at the catch in sendEmptyInventory to form the key handed to
     * a.
     */
    private static long errorMessageKey;
    private static long errorMessageKeyMask;
    private static int decodedCount;
    private static int encodedCount;
    private static int rawFour;
    private static int rawNine;
    private static int rawZero;
    private static int rawFive;
    private static int rawTwentySeven;

    /**
     * decodedStrings caches plaintext by index and is filled on first request in a. encodedStrings
     * holds the Base64 ciphertext that a decodes.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long stringKey;

    private final nLoginBukkit plugin;

    static {
        // Each x >>> n | x << -n (and ~n + 1 equals -n) rotates x right by n mod 32, because shift
        // counts use only their low five bits. For example, 1 >>> 33 | 1 << -33 rotates by 1 and
        // gives Integer.MIN_VALUE. The trailing & ~0 changes nothing.
        setSlotIndex = (0 >>> 90 | 0 << ~90 + 1) & ~0;
        windowItemsIndex = 65536 >>> 208 | 65536 << ~208 + 1;
        readWindowIdIndex = Integer.reverse(0);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        hideBeforeAuthFlag = (8 >>> 35 | 8 << ~35 + 1) & ~0;
        hideAfterAuthFlag = 0 >>> 114 | 0 << -114;
        writeWindowIdIndex = Integer.reverse(0);
        emptyWindowId = (0 >>> 211 | 0 << ~211 + 1) & ~0;
        inventorySize = 5898240 >>> 209 | 5898240 << ~209 + 1;
        itemArrayIndex = Integer.reverse(0);
        itemListIndex = Integer.reverse(0);
        sendFlag = Integer.reverse(0);
        errorMessageIndex = (0 >>> 47 | 0 << -47) & ~0;
        errorMessageKey = Long.reverse(-1419795516832248232L);
        errorMessageKeyMask = Long.reverse(1729382256910270464L);
        decodedCount = Integer.reverse(Integer.MIN_VALUE);
        encodedCount = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        rawFour = 2097152 >>> 243 | 2097152 << ~243 + 1;
        rawNine = 144 >>> 196 | 144 << -196;
        rawZero = 0 >>> 199 | 0 << -199;
        rawFive = 10485760 >>> 245 | 10485760 << ~245 + 1;
        rawTwentySeven = (-1073741818 >>> 30 | -1073741818 << ~30 + 1) & ~0;
        // Both arrays must be allocated before initStrings, which writes encodedStrings[0].
        // Running it first would throw NullPointerException and fail class initialization.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
        // The final constants are assigned only after initStrings returns, each exactly once.
        FOUR = rawFour;
        NINE = rawNine;
        ZERO = rawZero;
        FIVE = rawFive;
        TWENTY_SEVEN = rawTwentySeven;
    }

    /**
     * Subscribes only to the packet types from packetTypes, owned by the Bukkit plugin. Nothing is
     * received until stop() calls addPacketListener.
     */
    public InventoryHider(nLoginBukkit plugin) { super(params().plugin(plugin.getPlugin()).types(packetTypes())); this.plugin = plugin; }

    private static PacketType[] packetTypes() {
        PacketType[] packets = new PacketType[packetTypeCount];
        packets[setSlotIndex] = PacketType.Play.Server.SET_SLOT;
        packets[windowItemsIndex] = PacketType.Play.Server.WINDOW_ITEMS;
        return packets;
    }

    /**
     * Chooses one of two static flags by authentication state, and only the low bit of that flag
     * decides.
     */
    private boolean shouldHideFor(LoginPlayer loginPlayer) {
        if (!plugin.getCore2().getHelper().isAuthenticated(loginPlayer))
            return (hideBeforeAuthFlag & 1) != 0;
        return (hideAfterAuthFlag & 1) != 0;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // A packet another listener already cancelled is left alone.
        if (event.isCancelled())
            return;

        Player player = event.getPlayer();
        if (player == null)
            return;

        // The first integer field is compared with literal 0, so packets with any other value
        // always pass. shouldHideFor runs only once that check succeeds.
        if (event.getPacket().getIntegers().read(readWindowIdIndex) == 0 && shouldHideFor(plugin.getPlayerManager().getLoginPlayer(player))) {
            // The event is known to be uncancelled here, so a zero cancelFlag leaves the packet to
            // be sent.
            event.setCancelled(cancelFlag != 0);
        }
    }

    @Override
    public void start3() {
        // Detaches this listener from the protocol manager, after which no packets are filtered.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void stop() {
        // Registers the listener, then sends an empty inventory to each login player that
        // shouldHideFor selects, resolved to a Bukkit Player via provide.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        plugin.getPlayerManager().getLoginPlayers().stream().filter(this::shouldHideFor).map(LoginPlayer::provide).forEach(this::sendEmptyInventory);
    }

    public void sendEmptyInventory(Player player) {
        try {
            // Builds the packet from scratch rather than editing an intercepted one, so
            // onPacketSending still sees it when it is sent.
            PacketContainer containerMapping = new PacketContainer(PacketType.Play.Server.WINDOW_ITEMS);
            containerMapping.getIntegers().write(writeWindowIdIndex, emptyWindowId);
            ItemStack[] empty = new ItemStack[inventorySize];
            // Arrays.fill stores one shared AIR ItemStack instance in every slot.
            Arrays.fill(empty, new ItemStack(Material.AIR));
            StructureModifier<ItemStack[]> arrayMod = containerMapping.getItemArrayModifier();
            // When the packet structure has no ItemStack[] field, the same contents are written
            // through the List field instead.
            if (arrayMod.size() > 0) {
                arrayMod.write(itemArrayIndex, empty);
            } else {
                containerMapping.getItemListModifier().write(itemListIndex, Arrays.asList(empty));
            }
            PacketSender2.send(player, containerMapping, sendFlag != 0);
        } catch (Exception e) {
            // Any failure is logged instead of rethrown, so stop() still reaches the remaining
            // players.
            ErrorLogger.log(decryptCallSite(errorMessageIndex, errorMessageKey ^ errorMessageKeyMask), e);
        }
    }

    /**
     * Derives an 8-byte DES key from stringKey and initialises a cipher with it. The loop runs for
     * count = 1, so only case 0 runs and fills encodedStrings[0]. Any Throwable is rethrown
     * unchanged through sneakyThrow, which fails class initialization.
     */
    private static void initStrings() {
        try {
            stringKey = 1905481894623695415L;
            long key = stringKey ^ 0x6f9d0f6c08c7c8f7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long big-endian: byte i is (key << 8i) >>> 56. For 0x0102030405060708L
            // this gives bytes 01 through 08.
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte)92, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte)92, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte)92, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte)92, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable exception) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * Erasure lets a checked Throwable leave without a throws clause. The RuntimeException return
     * type only lets callers write throw sneakyThrow(...).
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws E {
        throw (E)exception;
    }

    // Looked up by name from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is mixed with two fixed masks, so the caller's key alone does not equal
        // the DES key.
        long mixedKey = key ^ 0x18L ^ 0x6f9d0f6c08c7c8f7L;
        // Decrypts at most once per index, unless two threads race while the slot is still null.
        // Later calls return the cached String.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)60, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, then decrypts it with a DES cipher using the derived
            // key and an all-zero IV, reading the result as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap linking the string call site to the static decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Wraps a static method handle in a MutableCallSite adapted with asType to the
            // requested type. A lookup or adaptation failure becomes a RuntimeException whose
            // message carries the name and type.
            return new MutableCallSite(lookup.findStatic(InventoryHider.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)111, 65), InventoryHider.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)111, 70) + name + StringDecoder7.D("", (byte)111, 68) + type.toString(), exception);
        }
    }

    /**
     * The call site is built once and kept in slot 0. A LinkageError is stored too, so every later
     * call rethrows that same error rather than retrying.
     */
    private static String decryptCallSite(int index, long key) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) try {
            cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
        } catch (LinkageError exception) {
            cached = CallSiteLinkage.keep(0, null, exception);
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String. site has already
            // checked this against decryptType.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. Reflective failures are first converted to
     * LinkageErrors by failure, so get() can rethrow them.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) try {
            cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InventoryHider.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException exception) {
            cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
        } catch (LinkageError exception) {
            cached = CallSiteLinkage.keep(1, null, exception);
        }
        return (MethodHandle)cached.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterArray = { int.class, long.class };
        return MethodType.methodType(String.class, parameterArray);
    }

    /**
     * Memoises one linkage result per slot of cells, either a value or the LinkageError that
     * replaced it.
     */
    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps the first stored result, and the re-read makes every racing
            // caller use that same winner.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments is (lookup, name, type), so index 2 is the expected MethodType. Errors pass
         * through, and any other Throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap of at least two parameters whose first is a Lookup. The identity
         * handle for the class at arguments[2] then checks and converts the bootstrap's result to
         * that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to its LinkageError counterpart, defaulting to
         * IncompatibleClassChangeError. For example, a NoSuchMethodException without a cause
         * becomes a NoSuchMethodError whose cause is that exception. A cause that is already a
         * LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Same erasure rethrow as sneakyThrow, letting decryptCallSite propagate whatever
         * invokeExact throws.
         */
        static <E extends Throwable> RuntimeException pass(Throwable throwable) throws E {
            throw (E)throwable;
        }
    }
}
