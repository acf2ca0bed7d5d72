/*
 * Backs the login API: an availability flag chosen by security mode, spawn-location lookup from
 * configuration, and a login request for a player identity that runs on the server thread. Every
 * argument-error message is built from strings held in two static tables. encryptedStrings is
 * filled during class initialisation, and decodedStrings is filled lazily by the static method a,
 * which decrypts one slot and caches it. Each decryptSiteN method reaches a through a call site
 * that is linked on first use and kept in a slot of CallSiteLinker.cells. Later calls reuse that
 * site or rethrow the linkage error stored for it.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;
import com.prisarel.login.tasks.SynchronizeWithServerThreadTask;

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
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class NLoginApiImpl
extends NLoginApi {
    private static long stringKeySeed;
    private static int securedAvailable;
    private static long notPluginSuffixKey;
    private static int notPluginSuffixIndex;
    private static long spawnTypeNullKey;
    private static long spawnKeyPrefixMask;
    private static int notPluginIndexBits;
    private static long spawnTypeNullMask;
    private static int badIdentityIndex;
    private static int identityNullIndexMask;
    private static long spawnKeyPrefixKey;
    private static int identityNullIndexBits;
    private static String[] encryptedStrings;
    private static int spawnTypeNullIndex;
    private static int decodedStringCount;
    /**
     * Internal API object handed out by internal(); it is built with this instance, so it exists
     * as soon as the constructor finishes.
     */
    private final InternalApiImpl authMode = new InternalApiImpl(this);
    private static long notPluginSuffixMask;
    private static long identityNullKey;
    private static long badIdentityKey;
    private static long pluginNullKey;
    private static int badIdentityMiddleIndexMask;
    private static int encryptedStringCount;
    private static int pluginNullIndex;
    private static long badIdentityMiddleKey;
    private static long notPluginMiddleKey;
    private static int spawnKeyPrefixIndex;
    private static int badIdentityMiddleIndexBits;
    /**
     * Cache of decrypted strings, indexed like encryptedStrings; a null slot means that slot has
     * not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static long pluginNullMask;
    private static int notPluginIndexMask;
    /**
     * This initializer runs before the static block below, following textual order;
     * Integer.reverse(Integer.MIN_VALUE) moves the top bit to bit 0, giving 1.
     */
    private static int unsecuredAvailable = Integer.reverse(Integer.MIN_VALUE);
    private static long notPluginKey;
    private static int notPluginMiddleIndex;

    static {
        // Integer.reverse(0) is 0, so bit 0 is clear; isAvailable reads only that bit.
        securedAvailable = Integer.reverse(0);
        // Every slot index below comes from either a bit reverse or the pattern x >>> n | x << -n,
        // which rotates x right by n mod 32; here 0 rotated stays 0, giving slot 0.
        spawnTypeNullIndex = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        spawnTypeNullKey = Long.reverse(-1287403669522577747L);
        spawnTypeNullMask = Long.reverse(-3458764513820540928L);
        // Reversing Integer.MIN_VALUE gives 1, so the spawn key prefix is read from slot 1; the
        // next index, reverse(1 << 30), gives slot 2.
        spawnKeyPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        spawnKeyPrefixKey = Long.reverse(-1287403669522577747L);
        spawnKeyPrefixMask = Long.reverse(-3458764513820540928L);
        pluginNullIndex = Integer.reverse(1073741824);
        pluginNullKey = Long.reverse(-1287403669522577747L);
        pluginNullMask = Long.reverse(-3458764513820540928L);
        // Reversing 0xC0000000 gives 3, and the mask below is -1 rotated, which is still -1, so
        // the AND at the call site leaves slot 3.
        notPluginIndexBits = Integer.reverse(-1073741824);
        notPluginIndexMask = -1 >>> 119 | -1 << ~119 + 1;
        notPluginKey = Long.reverse(4477203853511657133L);
        // The shift 190 mod 32 is 30, so 1 >>> 30 | 1 << 2 gives slot 4; the suffix index, 655360
        // (5 << 17) rotated right by 17, gives slot 5.
        notPluginMiddleIndex = 1 >>> 190 | 1 << -190;
        notPluginMiddleKey = Long.reverse(4477203853511657133L);
        notPluginSuffixIndex = 655360 >>> 17 | 655360 << -17;
        notPluginSuffixKey = Long.reverse(-1287403669522577747L);
        notPluginSuffixMask = Long.reverse(-3458764513820540928L);
        // 384 is 3 << 7 and 38 mod 32 is 6, so the rotation gives 6; the -1 mask keeps it, giving
        // slot 6.
        identityNullIndexBits = 384 >>> 38 | 384 << -38;
        identityNullIndexMask = -1 >>> 168 | -1 << -168;
        identityNullKey = Long.reverse(4477203853511657133L);
        // 114688 is 7 << 14 and 142 mod 32 is 14, giving slot 7; the next index, reverse(1 << 28),
        // is 1 << 3, giving slot 8.
        badIdentityIndex = (114688 >>> 142 | 114688 << ~142 + 1) & ~0;
        badIdentityKey = Long.reverse(4477203853511657133L);
        badIdentityMiddleIndexBits = Integer.reverse(268435456);
        badIdentityMiddleIndexMask = Integer.reverse(-1);
        badIdentityMiddleKey = Long.reverse(4477203853511657133L);
        // 1179648 is 9 << 17 and 49 mod 32 is 17, so the count is 9; 301989888 is 9 << 25 and 153
        // mod 32 is 25, also 9, which matches slots 0 to 8 used above.
        decodedStringCount = 1179648 >>> 49 | 1179648 << -49;
        encryptedStringCount = 301989888 >>> 153 | 301989888 << ~153 + 1;
        // Both tables must be allocated before initEncryptedStrings writes into encryptedStrings.
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        NLoginApiImpl.initEncryptedStrings();
    }

    /**
     * From the static values, unsecuredAvailable has bit 0 set and securedAvailable does not, so
     * this returns true when the mode is not secured and false when it is.
     */
    @Override
    public boolean isAvailable() {
        return !this.loginMode.isSecured() ? (unsecuredAvailable & 1) != 0 : (securedAvailable & 1) != 0;
    }

    @Nonnull
    public nLoginAPI$nLoginInternal internal() {
        return this.authMode;
    }

    public NLoginApiImpl(CommandOwner owner) {
        super(owner);
    }

    /**
     * Throws IllegalArgumentException for a null type, returns empty when no value is configured,
     * and otherwise returns a copy of the stored location.
     */
    public Optional<Location> getSpawnLocation(SpawnType spawnType) {
        if (spawnType == null) {
            throw new IllegalArgumentException(NLoginApiImpl.decryptSite0(spawnTypeNullIndex, spawnTypeNullKey ^ spawnTypeNullMask));
        }
        // The lookup key is the decrypted prefix followed by the enum name in lower case;
        // Locale.ENGLISH keeps the letter mapping the same on every default locale.
        String value = this.loginMode.getSettings().getConfig().get(NLoginApiImpl.decryptSite1(spawnKeyPrefixIndex, spawnKeyPrefixKey ^ spawnKeyPrefixMask) + spawnType.name().toLowerCase(Locale.ENGLISH));
        if (value == null) {
            return Optional.empty();
        }
        // The configured value is a Base64 text that LocationCodec2 turns into a Bukkit location;
        // its world name, coordinates, yaw and pitch are then copied into an API WorldLocation.
        org.bukkit.Location location = LocationCodec2.fromBase64(value);
        return Optional.of(new WorldLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
    }

    /**
     * Checks run in a fixed order (plugin null, plugin type, identity null, identity type), so a
     * call that breaks several rules reports the first one.
     */
    public void requestLogin(Identity identity, Object plugin) {
        if (plugin == null) {
            throw new IllegalArgumentException(NLoginApiImpl.decryptSite2(pluginNullIndex, pluginNullKey ^ pluginNullMask));
        }
        if (!(plugin instanceof Plugin)) {
            // The message joins three decrypted pieces, from slots 3, 4 and 5, around the rejected
            // object and the Plugin class.
            throw new IllegalArgumentException(NLoginApiImpl.decryptSite3(notPluginIndexBits & notPluginIndexMask, notPluginKey) + plugin + NLoginApiImpl.decryptSite4(notPluginMiddleIndex, notPluginMiddleKey) + Plugin.class + NLoginApiImpl.decryptSite5(notPluginSuffixIndex, notPluginSuffixKey ^ notPluginSuffixMask));
        }
        if (identity == null) {
            throw new IllegalArgumentException(NLoginApiImpl.decryptSite6(identityNullIndexBits & identityNullIndexMask, identityNullKey));
        }
        if (!(identity instanceof BaseIdentity)) {
            // The message joins the pieces from slots 7 and 8 with the required class name and the
            // actual class name of the identity.
            throw new IllegalArgumentException(NLoginApiImpl.decryptSite7(badIdentityIndex, badIdentityKey) + BaseIdentity.class.getCanonicalName() + NLoginApiImpl.decryptSite8(badIdentityMiddleIndexBits & badIdentityMiddleIndexMask, badIdentityMiddleKey) + identity.getClass().getCanonicalName());
        }
        // A valid identity with no matching online player gets no error; the method simply
        // returns.
        String nameSpacedKey = this.identity(identity);
        AuthPlayer session = this.loginMode.getPlayers().findPlayer(nameSpacedKey);
        if (session == null) {
            return;
        }
        // The task loads the player's stored data when it runs, not when it is submitted, and
        // passes the player and that data to the runtime's task handler.
        Runnable loginTask = () -> this.loginMode.getRuntime().getTasks().handle(session, this.loginMode.getStorage().load(session));
        // The task runs inline only on the primary thread when there is no native scheduler; in
        // every other case it is queued on the player's session wrapped in
        // SynchronizeWithServerThreadTask.
        if (Bukkit.getServer().isPrimaryThread() && !BukkitCompat.hasNativeScheduler()) {
            loginTask.run();
        } else {
            session.getSession().submit(new SynchronizeWithServerThreadTask(loginTask));
        }
    }

    /**
     * Called once from the static initializer; any failure escapes through rethrow unwrapped, and
     * during class initialisation it surfaces as an initialisation error.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -5376935256020728713L;
            // The key bytes are the seed in big-endian order: key[0] is the top byte and key[i] is
            // byte i counting from the top; a seed of 0x0102030405060708 would give 01 through 08.
            long keySeed = stringKeySeed ^ 0xDF21BD9098A7D593L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte)(keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                key[index] = (byte)(keySeed << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0: {
                        // Fills slots 0 to 8 of encryptedStrings, which a later Base64-decodes and
                        // decrypts on demand.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Passes the Throwable on as it is, checked or not, so callers see the original type.
            throw NLoginApiImpl.rethrow(thrown);
        }
    }

    /**
     * Slot 0 message. Cell 0 holds the linked site; if linking fails, the LinkageError is stored
     * in the cell and rethrown on this call and on every later call.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(0);
        if (cellEntry == null) {
            try {
                // The site is built by calling the bootstrap method with this class's lookup and
                // the (int, long) -> String type, and site() checks that the result matches that
                // type.
                cellEntry = CallSiteLinker.keep(0, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int and long and a String result cast; that
            // is why the cast to String stays on the call.
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Errors from the target, including the cipher's checked exceptions, pass through
            // unchanged.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap MethodHandle that all decrypt sites share, so it is looked up
     * only once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker handleEntry = CallSiteLinker.cells.get(1);
        if (handleEntry == null) {
            try {
                handleEntry = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(NLoginApiImpl.class, "", NLoginApiImpl.bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // A reflective lookup failure is turned into the matching LinkageError so that
                // get() can rethrow it as an unchecked error.
                handleEntry = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError ex) {
                handleEntry = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle)handleEntry.get();
    }

    /**
     * The bootstrap shape is (Lookup, String, MethodType) -> Object, which matches
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Every decrypt site has the type (int slot, long key) -> String.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    /**
     * Same scheme as decryptSite0, using cell 2; it gives the configuration key prefix used by
     * getSpawnLocation.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(2);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(2, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 3; it gives the message for a null plugin.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(3);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(3, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 4; it gives the first piece of the wrong-plugin-type message.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(4);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(4, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 5; it gives the middle piece of the wrong-plugin-type message.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(5);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(5, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 6; it gives the last piece of the wrong-plugin-type message.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(6);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(6, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 7; it gives the message for a null identity.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(7);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(7, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 8; it gives the first piece of the wrong-identity-type message.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(8);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(8, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same scheme, using cell 9, the last of the 10 cells; it gives the middle piece of the
     * wrong-identity-type message.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteLinker cellEntry = CallSiteLinker.cells.get(9);
        if (cellEntry == null) {
            try {
                cellEntry = CallSiteLinker.keep(9, CallSiteLinker.site(NLoginApiImpl.bootstrapHandle(), MethodHandles.lookup(), "", NLoginApiImpl.decryptType()), null);
            }
            catch (LinkageError error) {
                cellEntry = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite)cellEntry.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Bootstrap for the decrypt sites; links them to the static method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the equality check in
            // CallSiteLinker.site passes; the MutableCallSite lets the target be swapped later.
            return new MutableCallSite(lookup.findStatic(NLoginApiImpl.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 102, 67), NLoginApiImpl.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // A failed lookup is reported with the requested name and type in the message and the
            // original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 102, 69) + name + StringDecoder7.B("", (byte) 102, 66) + type.toString(), e);
        }
    }

    // Decrypts the string in the given slot once and caches it; looked up by name from the bootstrap.
    private static String a(int slot, long encryptedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each slot is decrypted once; later calls for that slot return the cached text without
        // touching the cipher.
        long keySeed = encryptedKey ^ 0xBL ^ 0xDF21BD9098A7D593L;
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 20, 66));
            }
            byte[] key = new byte[8];
            key[0] = (byte)(keySeed >>> 56);
            for (int index = 1; index < 8; index++) {
                key[index] = (byte)(keySeed << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded first, then decrypted, and the resulting bytes are
            // read as UTF-8.
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * A write-once holder for each linked value or linkage failure; it is shared by all decrypt
     * sites and the bootstrap handle.
     */
    private static final class CallSiteLinker {
        /**
         * Cell 1 holds the bootstrap handle, cell 0 and cells 2 to 9 hold decryptSite0 to
         * decryptSite8 in order.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer fill a cell. A thread that loses
            // the race gets the winner's entry back, so all threads see one site per cell.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A stored failure is rethrown on every call, so a site that failed to link never
                // tries again.
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments[2] must be the requested MethodType. The result must be a CallSite whose
         * target has exactly that type, or a ClassCastException or WrongMethodTypeException is
         * raised.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object target = bootstrap.invokeWithArguments(arguments);
                if (!(target instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)target).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return target;
            }
            catch (Error linkage) {
                // Errors, linkage errors among them, pass through as they are; any other Throwable
                // is wrapped in BootstrapMethodError.
                throw linkage;
            }
            catch (Throwable resolution) {
                throw new BootstrapMethodError(resolution);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. Its result
         * is passed through MethodHandles.identity of the class in arguments[2], which checks that
         * the result has that type.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error linkage) {
                throw linkage;
            }
            catch (Throwable resolution) {
                throw new BootstrapMethodError(resolution);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the default is
         * IncompatibleClassChangeError, and it is replaced by the more specific error for access,
         * method or field failures.
         */
        static LinkageError failure(ReflectiveOperationException reflection) {
            if (reflection.getCause() instanceof LinkageError) {
                return (LinkageError)reflection.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflection.getMessage());
            }
            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            linkage.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
            return linkage;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }
}
