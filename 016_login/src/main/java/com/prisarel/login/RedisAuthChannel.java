/*
 * Publishes JSON requests on one Redis channel and subscribes a JSON handler on another, using
 * client settings read from the registry's config. create reads an enable flag, one or more server
 * URIs, optional credentials and an SSL flag, builds a RedisClient and passes it to the private
 * constructor, which subscribes at once. sendRequest wraps a numeric type and a caller-filled
 * content object into one message. Each key and channel name comes from a linkedStringN helper,
 * which lazily links a MutableCallSite through the bootstrap method c and calls its target with an
 * index and a long seed. a turns such a pair into text by decrypting an entry of encryptedStrings
 * and caching it by index, so the static initializer must fill those arrays before any name is
 * resolved.
 */
package com.prisarel.login;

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
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance owns one RedisClient for its lifetime; every other field is static and set once
 * during class initialization.
 */
public class RedisAuthChannel {
    /**
     * Seed, mask and index fields come in sets, one set per resolved string: the call site gets
     * the index and the seed XORed with its mask, or the index ANDed with an int mask, as its two
     * arguments.
     */
    private static long uriKeySeed;
    private static long labelMask;
    private static long passwordKeySeed;
    private static int enumIndexBase;
    private static long userKeySeed;
    private static int typeKeyIndex;
    private static int subscribeChannelIndex;
    private static int invalidUriIndex;
    private static int passwordKeyIndex;
    private static int emptyUriIndex;
    private static int encodedCount;
    private static long enabledKeyMask;
    private static int userKeyIndex;
    private static long emptyUriSeed;
    /**
     * Field initializers and the static block run in textual order, so this and enabledKeySeed are
     * set before the block below runs.
     */
    private static int enabledKeyIndex = Integer.reverse(0);
    private static int publishChannelIndex;
    /**
     * Copied from enumIndexBase at the end of the static block; Integer.reverse(0) is 0, so this
     * is 0.
     */
    public static final int publicIndexBase;
    /**
     * Client built by create; the constructor subscribes on it and close shuts it down.
     */
    private final RedisClient channel;
    private static long initSeed;
    private static long sslKeySeed;
    private static long contentKeySeed;
    private static long uriKeyMask;
    private static long enabledKeySeed = Long.reverse(-9162614702551193775L);
    /**
     * Per-index results of a, sized by cacheSize; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptedCache;
    private static int passwordKeyMask;
    private static long subscribeChannelMask;
    private static long typeKeySeed;
    private static long contentKeyMask;
    private static long labelSeed;
    private static int cacheSize;
    private static long publishChannelMask;
    private static int typeKeyMask;
    private static long userKeyMask;
    private static long invalidUriSeed;
    private static long sslKeyMask;
    private static long emptyUriMask;
    private static int uriKeyIndex;
    private static int singleUriLimit;
    public static final String decodedLabel;
    private static int labelIndex;
    private static int sslKeyIndex;
    private static long publishChannelSeed;
    private static int firstUriIndex;
    private static long subscribeChannelSeed;
    private static int contentKeyIndex;
    /**
     * Base64 ciphertexts stored by initEncryptedStrings and read by a at the same index.
     */
    private static String[] encryptedStrings;

    static {
        enabledKeyMask = Long.reverse(6341068275337658368L);
        // x >>> n | x << -n rotates x right by n, and Java uses only the low five bits of an int
        // shift distance: 243 mod 32 is 19 and 524288 is 2 to the 19th, so uriKeyIndex becomes 1.
        uriKeyIndex = 524288 >>> 243 | 524288 << -243;
        uriKeySeed = Long.reverse(-9162614702551193775L);
        uriKeyMask = Long.reverse(6341068275337658368L);
        invalidUriIndex = Integer.reverse(1073741824);
        invalidUriSeed = Long.reverse(-2821546427213535407L);
        emptyUriIndex = Integer.reverse(-1073741824);
        emptyUriSeed = Long.reverse(-9162614702551193775L);
        emptyUriMask = Long.reverse(6341068275337658368L);
        userKeyIndex = 8192 >>> 235 | 8192 << ~235 + 1;
        userKeySeed = Long.reverse(-9162614702551193775L);
        userKeyMask = Long.reverse(6341068275337658368L);
        passwordKeyIndex = Integer.reverse(-1610612736);
        // Integer.reverse(-1) is -1, so passwordKeyIndex & passwordKeyMask leaves the index
        // unchanged.
        passwordKeyMask = Integer.reverse(-1);
        passwordKeySeed = Long.reverse(-2821546427213535407L);
        sslKeyIndex = 24576 >>> 44 | 24576 << -44;
        sslKeySeed = Long.reverse(-9162614702551193775L);
        sslKeyMask = Long.reverse(6341068275337658368L);
        // 2 to the 30th rotated right by 30 gives 1, and & ~0 keeps it at 1.
        singleUriLimit = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
        // Rotating 0 gives 0, so create takes the first list element when only one URI is
        // configured.
        firstUriIndex = 0 >>> 91 | 0 << ~91 + 1;
        subscribeChannelIndex = (58720256 >>> 183 | 58720256 << ~183 + 1) & ~0;
        subscribeChannelSeed = Long.reverse(-9162614702551193775L);
        subscribeChannelMask = Long.reverse(6341068275337658368L);
        typeKeyIndex = 67108864 >>> 23 | 67108864 << -23;
        typeKeyMask = Integer.reverse(-1);
        typeKeySeed = Long.reverse(-2821546427213535407L);
        contentKeyIndex = 9437184 >>> 84 | 9437184 << -84;
        contentKeySeed = Long.reverse(-9162614702551193775L);
        contentKeyMask = Long.reverse(6341068275337658368L);
        publishChannelIndex = 5242880 >>> 115 | 5242880 << ~115 + 1;
        publishChannelSeed = Long.reverse(-9162614702551193775L);
        publishChannelMask = Long.reverse(6341068275337658368L);
        cacheSize = 201326592 >>> 216 | 201326592 << ~216 + 1;
        encodedCount = Integer.reverse(805306368);
        enumIndexBase = Integer.reverse(0);
        labelIndex = Integer.reverse(-805306368);
        labelSeed = Long.reverse(-9162614702551193775L);
        labelMask = Long.reverse(6341068275337658368L);
        // Both arrays must exist before initEncryptedStrings writes one and before linkedString0
        // below reaches a, which reads both; moving these lines later would make class
        // initialization fail.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encodedCount];
        initEncryptedStrings();
        publicIndexBase = enumIndexBase;
        // This must come last because resolving the label goes through a, which needs the
        // ciphertexts stored by the call above.
        decodedLabel = linkedString0(labelIndex, labelSeed ^ labelMask);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed XORed with two fixed constants; because of the
        // cache check below, a later call with the same index returns the cached text whatever
        // seed it passes.
        long keySeed = seed ^ 0x1aL ^ 0x5bed1967298dc75eL;
        if (decryptedCache[i] == null) {
            Cipher decoder;
            SecretKeyFactory keyFactory;
            try {
                // A failure to obtain the cipher or the key factory becomes an unchecked
                // RuntimeException, so callers never see these checked lookup exceptions.
                decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 93, 70));
            }
            // The eight key bytes are keySeed in big-endian order: key[0] is the top byte, and for
            // i1 = 3 the left shift by 24 drops the three top bytes, so >>> 56 yields the fourth.
            byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                key[i1] = (byte) (keySeed << i1 * 8 >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // If doFinal throws BadPaddingException or IllegalBlockSizeException, which a
            // declares, the slot stays null and the next call with this index tries again.
            decryptedCache[i] = new String(decoder.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    /**
     * Delegates to the client given to the constructor; the instance holds no other resource.
     */
    public void close() {
        channel.close();
    }

    /**
     * Sets initSeed, prepares a cipher the way a does and stores the ciphertexts; any Throwable,
     * checked or not, is rethrown unchanged through sneakyThrow, so static initialization fails
     * with the original cause.
     */
    private static void initEncryptedStrings() {
        try {
            initSeed = -8438526332050347263L;
            long keySeed = initSeed ^ 0x5bed1967298dc75eL;
            Cipher decoder = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            decoder.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int loopCount = 1;
            // loopCount is 1, so only the case 0 branch runs, and it writes slots 0 through 11.
            for (int i = 0; i < loopCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 45, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 45, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 45, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 45, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 45, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 45, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 45, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 45, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 45, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 45, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The configurator runs synchronously before the root is serialized, so everything it puts
     * into content is published; if it throws, nothing is sent.
     */
    public void sendRequest(int type, Consumer<JSONObject> contentConfigurator) {
        JSONObject root = new JSONObject();
        // typeKeyMask is -1, so the AND passes typeKeyIndex through unchanged.
        root.put(linkedString1(typeKeyIndex & typeKeyMask, typeKeySeed), type);
        JSONObject content = new JSONObject();
        contentConfigurator.accept(content);
        root.put(linkedString2(contentKeyIndex, contentKeySeed ^ contentKeyMask), content);
        // root.toString() is taken at this point, after both keys are set, so the published text
        // holds the type and the filled content.
        channel.publish(linkedString3(publishChannelIndex, publishChannelSeed ^ publishChannelMask), root.toString());
    }

    // Bootstrap method for the string call sites; binds them to the decrypting method above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the call site's requested type, (int,
        // long)String, and wrapped in a MutableCallSite; a failed lookup or descriptor parse
        // becomes a RuntimeException whose message carries the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(RedisAuthChannel.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 54, 65),
                            RedisAuthChannel.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 54, 68) + name
                    + StringDecoder7.F("", (byte) 54, 70) + type.toString(), e);
        }
    }

    /**
     * Returns null when the enable flag is false or no URI value is present; throws
     * IllegalArgumentException when the value is neither a String nor a List, or is an empty list.
     */
    @Nullable
    public static RedisAuthChannel create(AccountRegistry registry) {
        RedisAuthChannel session = null;
        ConfigFile2 config = registry.getConfig();
        if (!config.readBoolean(linkedString4(enabledKeyIndex, enabledKeySeed ^ enabledKeyMask))) {
            return null;
        }
        Object uri = config.getAny(linkedString5(uriKeyIndex, uriKeySeed ^ uriKeyMask));
        if (uri == null) {
            return null;
        }
        List<String> uriList;
        // A String value becomes a one-element list; a List has each element converted with
        // toString, so a null element throws NullPointerException here.
        if (uri instanceof String) {
            uriList = Collections.singletonList(uri.toString());
        } else if (uri instanceof List) {
            uriList = ((List<?>) uri).stream().map(Object::toString).collect(Collectors.toList());
        } else {
            throw new IllegalArgumentException(linkedString6(invalidUriIndex, invalidUriSeed) + uri);
        }
        if (uriList.isEmpty()) {
            throw new IllegalArgumentException(linkedString7(emptyUriIndex, emptyUriSeed ^ emptyUriMask));
        } else {
            String user = config.getOptionalString(linkedString8(userKeyIndex, userKeySeed ^ userKeyMask));
            String pass = config.getOptionalString(linkedString9(passwordKeyIndex & passwordKeyMask, passwordKeySeed));
            boolean sslEnabled = config.readBoolean(linkedString10(sslKeyIndex, sslKeySeed ^ sslKeyMask));
            // Empty user or password strings count as absent and are passed to the client as null.
            if (user != null && user.isEmpty()) {
                user = null;
            }
            if (pass != null && pass.isEmpty()) {
                pass = null;
            }
            RedisClient client;
            // singleUriLimit is 1, so two or more URIs go to the list overload of
            // RedisClient.create, and exactly one URI goes to the single-URI overload.
            if (uriList.size() > singleUriLimit) {
                client = RedisClient.create(registry, uriList, user, pass, sslEnabled);
            } else {
                client = RedisClient.create(registry, uriList.get(firstUriIndex), user, pass, sslEnabled);
            }
            // The constructor subscribes before returning, so a channel returned from create is
            // already listening.
            session = new RedisAuthChannel(registry, client);
        }
        return session;
    }

    /**
     * Subscribes a JsonMessageHandler bound to the registry on the channel named by linkedString11
     * before create returns the instance.
     */
    private RedisAuthChannel(AccountRegistry registry, RedisClient channel) {
        this.channel = channel;
        channel.subscribe(linkedString11(subscribeChannelIndex, subscribeChannelSeed ^ subscribeChannelMask),
                new JsonMessageHandler(registry));
    }

    /**
     * Throws its argument unchanged; the unchecked cast to T lets a checked Throwable escape
     * without a throws clause, and the RuntimeException return type only lets callers write throw
     * sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. The first call links a call site through the bootstrap handle with type (int,
     * long)String and stores either the site or the LinkageError; each call then invokes the
     * site's current target. invokeExact needs the String cast and exact int and long arguments to
     * match that site type.
     */
    private static String linkedString0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrap signature
     * (Lookup, String, MethodType)Object; a reflective failure is stored as the matching
     * LinkageError through Linkage.failure, so later calls rethrow the same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(RedisAuthChannel.class, "", bootstrapType()),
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
        // This parameter list must match the signature of c for findStatic in bootstrapHandle to
        // succeed.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // Linkage.site compares the linked target's type with this type, so it must stay equal to
        // the (int, long) String shape that the linkedStringN methods invoke.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as linkedString0 but with cell 2; each linkedStringN uses cell N + 1 because cell 1
     * holds the bootstrap handle, so the 13 cells cover linkedString0 to linkedString11.
     */
    private static String linkedString1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; its result is the config key that create reads for the enable flag.
     */
    private static String linkedString4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString8(int p0, long p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString9(int p0, long p1) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; create reads the SSL flag under the key this returns.
     */
    private static String linkedString10(int p0, long p1) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the last of the 13 cells; its result names the channel the constructor subscribes
     * to.
     */
    private static String linkedString11(int p0, long p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, each kept once per cell.
    private static final class Linkage {
        /**
         * One slot for each linkedStringN helper plus one for the bootstrap handle; a null slot
         * means that entry is not linked yet.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still null, and the slot is read again
         * afterwards, so when threads race, every caller gets the first stored Linkage and the
         * other results are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on every access; the entry is never linked again.
         */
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
                // arguments[2] is the requested MethodType, so a site whose target has another
                // type is rejected before any caller can invoke it.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // A RuntimeException thrown by c arrives here and becomes a BootstrapMethodError,
                // a LinkageError, which the linkedStringN callers catch and store in their cell.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to the matching Error, and any other
         * exception to IncompatibleClassChangeError, with the cause set to the original cause or
         * to the exception itself.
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
         * Rethrows like sneakyThrow, so exceptions from a linked target, checked ones included,
         * reach the linkedStringN caller unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
