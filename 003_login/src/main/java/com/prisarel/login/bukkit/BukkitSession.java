/*
 * Holds the login state of one player connection, plus a static cache that lets later code find
 * that state again by name and address for one minute after it was written. store puts a session
 * under the bare name and under name-plus-host keys, and find tries the primary address, then the
 * backup address, then the bare name. The instance methods expose the constructor fields through
 * RetryPolicy and record credentials in an AccountSession. The channel attribute key name and the
 * two pipeline handler names are built at run time: Base64 table entries are decrypted with a
 * DESKeySpec key, reached through method handles that callSite0 to callSite2 link once and then
 * reuse.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.ActionMessage;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.AccountRecord;
import com.prisarel.login.StringPair2;
import com.prisarel.login.ErrorFactory;
import com.prisarel.login.AttributeKeys;
import com.prisarel.login.MessageStrings;
import com.prisarel.login.RetryPolicy;
import com.prisarel.login.KeyDecryptor;
import com.prisarel.login.MapDecryptor;
import com.prisarel.login.MessageCatalog;
import com.prisarel.login.PromptDecryptor;
import com.prisarel.login.AccountSession;
import com.prisarel.login.LocaleStrings;
import com.prisarel.login.StringDecoder21;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.Location;

/**
 * Lombok builds the constructor from the final fields in declaration order, from packetUser
 * through authSettings, so loginData and location start as null and are set later.
 */
@RequiredArgsConstructor
public class BukkitSession implements RetryPolicy {

    public final User packetUser;
    public final AccountRecord connection;
    public final String username;
    @Nullable
    public final UUID uniqueId;
    public final boolean premium;
    @Nullable
    public final Runnable onClose;
    public final Channel channel;
    @Nullable
    public final StringPair2 authSettings;
    /**
     * Stays null until setPassword runs, and getAccount hands it back unchanged, so callers must
     * handle null.
     */
    @Nullable
    private AccountSession loginData;
    @Nullable
    public Location location;

    /**
     * The name of this key is the table string at attributeSiteIndex. It can only be built after
     * initStringTable has filled the table in the static block.
     */
    public static final AttributeKey<BukkitSession> SESSION_KEY;

    /**
     * Each key expires one minute after its own last write, so a lookup through any key can return
     * null once that minute has passed.
     */
    private static final Cache<String, BukkitSession> sessionCache;

    /**
     * These counters and indices get their values in the static block. Only bit 0 of offlineFlags
     * and onlineFlags is read, by hasPipelineHandlers.
     */
    private static int offlineFlags;
    private static int onlineFlags;
    private static int attributeSiteIndex;
    private static int stringSiteIndex = Integer.reverse(0);
    private static int pipelineSiteIndex;
    private static int decodedCount;
    private static int encodedCount;

    /**
     * encodedStrings holds the Base64 text that initStringTable fills in. decodedStrings caches
     * the plaintext for each index and is null until that index is first decrypted.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    /**
     * The key fields are combined by XOR into the seed arguments passed to the call-site methods.
     */
    private static long keyLow;
    private static long keyHigh;
    private static long keyMid;
    private static long keyAlt;
    private static long keyAltLow;
    private static long desKey;

    static {
        keyHigh = Long.reverse(-1810032867344077500L);
        keyLow = Long.reverse(288230376151711744L);
        // Java masks int shift distances to five bits, so this is (4 >>> 2) | (4 << 30). The
        // second term overflows to 0, which gives 1.
        pipelineSiteIndex = 4 >>> 66 | 4 << ~66 + 1;
        keyMid = Long.reverse(-2098263243495789244L);
        // With the shift distances masked to 20 and 12, 2^20 >>> 20 is 1 and 2^20 << 12 overflows
        // to 0. onlineFlags is therefore 1, while offlineFlags on the next line is 0.
        onlineFlags = (1048576 >>> 148 | 1048576 << -148) & ~0;
        offlineFlags = Integer.reverse(0);
        // 196608 is 3·2^16, and with both distances masked to 16 this gives 3 | 0 = 3. The bit
        // reversal on the next line also gives 3, because 0xC0000000 reversed is 3.
        decodedCount = (196608 >>> 80 | 196608 << ~80 + 1) & ~0;
        encodedCount = Integer.reverse(-1073741824);
        // With the distances masked to 6 and 26, this gives 2 | 0 = 2, so SESSION_KEY reads table
        // entry 2.
        attributeSiteIndex = (128 >>> 134 | 128 << -134) & ~0;
        // keyAlt and keyAltLow are set from the same constants as keyHigh and keyLow, so the seed
        // built from them equals keyHigh ^ keyLow.
        keyAlt = Long.reverse(-1810032867344077500L);
        keyAltLow = Long.reverse(288230376151711744L);
        // The order here matters. The counts must be set before the arrays are sized, and the
        // arrays must exist before initStringTable writes into them. SESSION_KEY can only be built
        // once that table is filled.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStringTable();
        SESSION_KEY = AttributeKeys.attributeKey(callSite0(attributeSiteIndex, keyAlt ^ keyAltLow));
        sessionCache = Caffeine.newBuilder().expireAfterWrite(1L, TimeUnit.MINUTES).build();
    }

    public static BukkitSession find(String nick, InetAddress address, @Nullable InetAddress backupAddress) {
        BukkitSession session = null;
        if (address != null) {
            session = sessionCache.getIfPresent(nick + address.getHostAddress());
        }
        if (session == null && backupAddress != null) {
            session = sessionCache.getIfPresent(nick + backupAddress.getHostAddress());
        }
        if (session == null) {
            // This is the bare-name key that store always writes, so it is the last fallback when
            // no address-based key matches.
            session = sessionCache.getIfPresent(nick);
        }
        return session;
    }

    /**
     * The key is desKey XOR the constant that a also uses. Each (byte)(k << 8i >>> 56) takes the
     * i-th byte from the top, so the eight key bytes are the long in big-endian order. The IV is
     * eight zero bytes.
     */
    private static void initStringTable() {
        desKey = 2500962816419071847L;
        long desKeyMixed = desKey ^ 0x4BE14CFF5B1B8561L;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            DESKeySpec keySpec = new DESKeySpec(new byte[]{
                    (byte) (desKeyMixed >>> 56),
                    (byte) (desKeyMixed << 8 >>> 56),
                    (byte) (desKeyMixed << 16 >>> 56),
                    (byte) (desKeyMixed << 24 >>> 56),
                    (byte) (desKeyMixed << 32 >>> 56),
                    (byte) (desKeyMixed << 40 >>> 56),
                    (byte) (desKeyMixed << 48 >>> 56),
                    (byte) (desKeyMixed << 56 >>> 56)
            });
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0 -> {
                        // Indices 0 to 2 fill both arrays, which are sized 3. These are the
                        // indices that callSite1, callSite2 and SESSION_KEY ask a for.
                        encodedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0, 65);
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 0, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 0, 70);
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                    case 4 -> encodedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                    default -> {
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes any failure on unchanged, so an error here fails class initialization
            // and leaves the class unusable.
            throw rethrow(throwable);
        }
    }

    /**
     * Looks up a static method of this class whose name comes from a byte array and whose
     * descriptor comes from a decoded string. The handle is adapted with asType to the requested
     * type and wrapped in a MutableCallSite. methodName is used only in the error message when the
     * lookup fails.
     */
    private static Object bootstrap(MethodHandles.Lookup lcp, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lcp.findStatic(BukkitSession.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 45, 69), BukkitSession.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 45, 68) + methodName + StringDecoder7.F("", (byte) 45, 70) + methodType.toString(), exception);
        }
    }

    @Override
    public String getName() {
        return username;
    }

    /**
     * Each call replaces the whole AccountSession, so the earlier pair is dropped.
     */
    @Override
    public void setPassword(String prevPassword, String newPassword) {
        loginData = new AccountSession(prevPassword, newPassword);
    }

    /**
     * Returns the premium flag fixed at construction; no lookup is made.
     */
    @Override
    public boolean isRegistered() {
        return premium;
    }

    /**
     * ChannelPipeline.get returns null when no handler has that name. With onlineFlags at 1 and
     * offlineFlags at 0, as the static block sets them, the result is true only when both named
     * handlers are present.
     */
    public boolean hasPipelineHandlers() {
        ChannelPipeline pipeline = channel.pipeline();
        // Because && short-circuits, the second handler name is decrypted only when the first
        // handler exists.
        boolean hasHandlers = pipeline.get((callSite1(stringSiteIndex, keyHigh ^ keyLow))) != null && pipeline.get((callSite2(pipelineSiteIndex, keyMid))) != null;
        return hasHandlers ? (onlineFlags & 0x01) != 0 : (offlineFlags & 0x01) != 0;
    }

    /**
     * The same session object goes under two keys, or three when displayName is non-null, and a
     * later store with the same name overwrites it. address is dereferenced after the bare-name
     * put, so a null address throws only after that first entry is written.
     */
    public static void store(String username, @Nullable String displayName, InetAddress address, BukkitSession session) {
        sessionCache.put(username, session);
        sessionCache.put(username + address.getHostAddress(), session);
        if (displayName != null) {
            sessionCache.put(displayName + address.getHostAddress(), session);
        }
    }

    // Resolved by name from bootstrap; decrypts a table entry once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // This XORs the seed with 32 and with the same constant initStringTable uses. For
        // SESSION_KEY the seed is keyAlt ^ keyAltLow.
        long key = seed ^ 32 ^ 0x4BE14CFF5B1B8561L;
        // An index is decrypted only on its first request, and later calls return the cached
        // string. An index of 3 or more throws ArrayIndexOutOfBoundsException.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to obtain the cipher or key factory becomes a RuntimeException with no
                // cause attached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 16, 69));
            }
            DESKeySpec keySpec = new DESKeySpec(new byte[]{
                    (byte) (key >>> 56),
                    (byte) (key << 8 >>> 56),
                    (byte) (key << 16 >>> 56),
                    (byte) (key << 24 >>> 56),
                    (byte) (key << 32 >>> 56),
                    (byte) (key << 40 >>> 56),
                    (byte) (key << 48 >>> 56),
                    (byte) (key << 56 >>> 56)
            });
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted with the derived key and zero IV, and read as
            // UTF-8. Padding or key errors escape as the checked exceptions declared above.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    @Nullable
    public AccountSession getAccount() {
        return loginData;
    }

    @Override
    public AccountRecord getProfile() {
        return connection;
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, propagate unwrapped. The return type
     * lets callers write throw rethrow(t) so flow analysis sees the method end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links once and caches either the call site or the LinkageError in cell 0. Later calls reuse
     * that cell, so a linkage failure is thrown again on every call without retrying. invokeExact
     * needs the exact (int,long)String type, which site checks before storing.
     */
    private static String callSite0(int siteIndex, long documentSeed) {
        BukkitSession.CallSiteLinkage linkage = BukkitSession.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = BukkitSession.CallSiteLinkage.keep(0, BukkitSession.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = BukkitSession.CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, documentSeed);
        } catch (Throwable thrown) {
            throw BukkitSession.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for bootstrap. A failed lookup is turned into a LinkageError by
     * failure and thrown on each later get.
     */
    private static MethodHandle bootstrapHandle() {
        BukkitSession.CallSiteLinkage linkage = BukkitSession.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = BukkitSession.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BukkitSession.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = BukkitSession.CallSiteLinkage.keep(1, null, BukkitSession.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = BukkitSession.CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * This must match the bootstrap parameter list and return type exactly, or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * This is the (int,long)String shape that a has and that every invokeExact in the callSite
     * methods expects.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * This works the same way as callSite0 but uses cell 2. hasPipelineHandlers uses it for the
     * first handler name.
     */
    private static String callSite1(int siteIndex, long documentSeed) {
        BukkitSession.CallSiteLinkage linkage = BukkitSession.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = BukkitSession.CallSiteLinkage.keep(2, BukkitSession.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = BukkitSession.CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, documentSeed);
        } catch (Throwable thrown) {
            throw BukkitSession.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * This works the same way as callSite0 but uses cell 3, for the second handler name.
     */
    private static String callSite2(int siteIndex, long documentSeed) {
        BukkitSession.CallSiteLinkage linkage = BukkitSession.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = BukkitSession.CallSiteLinkage.keep(3, BukkitSession.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linkage = BukkitSession.CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(siteIndex, documentSeed);
        } catch (Throwable thrown) {
            throw BukkitSession.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cells are assigned by index: 0 for callSite0, 1 for the bootstrap handle, 2 for callSite1
     * and 3 for callSite2. Each cell holds either a value or the error that linking produced.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(4);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first result stored wins a race. The method returns
         * whatever the cell holds, which may be another thread's result.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2]. Errors pass through, and any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object site = handle.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters, with a Lookup first. It then casts the handle's result
         * to the class in args[2] through an identity handle, wrapping a failed cast in
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their matching Error, anything
         * else maps to IncompatibleClassChangeError, and the cause is the original cause or the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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
         * Uses the same unchecked-cast approach as rethrow, so cached errors and target exceptions
         * leave the callSite methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
