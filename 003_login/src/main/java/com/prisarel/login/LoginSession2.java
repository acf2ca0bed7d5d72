/*
 * Opens a Redis-backed session for a player from settings read out of the player's file,
 * subscribes a listener on it, and publishes JSON requests over it until close() is called. Every
 * string constant the class uses, such as file keys, JSON field names, channel arguments and error
 * messages, is fetched by index through a decryptSiteN method. That method lazily links a
 * method-handle call site whose target is method a. Method a Base64-decodes an entry of
 * encryptedStrings, DES-decrypts it and caches the result in decryptedStrings. The static block
 * must allocate both arrays and fill encryptedStrings before any lookup runs, and sharedLabel is
 * the first lookup it makes.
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

public class LoginSession2 {
    /**
     * Long key values computed once in the static block; call sites pass them either alone or
     * XORed in pairs (for example execInternalIndex ^ execSaltIndex) as the key argument of a
     * string lookup, whatever their names suggest.
     */
    private static long hashKeyHigh;
    private static long seedKeyHigh;
    private static long nameKeyHigh;
    private static long channelKeyHigh;
    private static long ivKeyHigh;
    private static long listKeyHigh;
    private static long ivKeyMask;
    private static long pageKeyHigh;
    private static long configKeyHigh;
    private static long configKeyLow;
    private static long sessionKeyHigh;
    private static long pageKeyLow;
    private static long dataKeyLow;
    private static long kdfInternalIndex;
    private static long kdfSaltIndex;
    private static long execInternalIndex;
    private static long execSaltIndex;
    private static long saltInternalIndex;
    private static long publishKey;
    private static long labelKey;
    private static long desKeyBits;
    /**
     * Integer.reverse(0) is 0, so the first hasKey check in forPlayer looks up string slot 0.
     */
    private static int keyIndex = Integer.reverse(0);
    /**
     * Slot numbers into decryptedStrings and encryptedStrings, each set once in the static block;
     * every one must stay below 13, the length both arrays get, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int statusIndex;
    private static int serviceAnchorIndex;
    private static int entryIndex;
    private static int limitIndex;
    private static int endIndex;
    private static int startIndex;
    private static int startOffset;
    private static int masterIndex;
    private static int defaultIndex;
    private static int conditionIndex;
    private static int payloadIndex;
    private static int stateIndex;
    private static int sendIndex;
    private static int cacheSize;
    private static int encryptedCount;
    private static int zero;
    private static int labelIndex;
    private static int labelMask;
    /**
     * Lazily filled cache of plain strings, one per slot; a null entry means method a has not yet
     * decrypted that slot.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext per slot, filled by initEncryptedStrings and read only by method a.
     */
    private static String[] encryptedStrings;
    /**
     * Set to the computed zero field, which is 0.
     */
    public static final int defaultFlagValue;
    public static final String sharedLabel;

    private final RedisConnection channel;

    static {
        // Several int fields below use x >>> n | x << ~n + 1 (or << -n), a right rotation by n &
        // 31, since Java masks int shift counts to five bits. For statusIndex: 122 & 31 = 26 and
        // -122 & 31 = 6, so 67108864 (2^26) >>> 26 = 1 and 2^26 << 6 overflows to 0, giving 1.
        nameKeyHigh = Long.reverse(8172683389047124089L);
        statusIndex = 67108864 >>> 122 | 67108864 << ~122 + 1;
        hashKeyHigh = Long.reverse(7596222636743700601L);
        seedKeyHigh = Long.reverse(1729382256910270464L);
        // Rotation by 24: 2^25 >>> 24 = 2, and 2^25 << 8 overflows to 0, so serviceAnchorIndex is
        // 2; the trailing & ~0 changes nothing.
        serviceAnchorIndex = (33554432 >>> 24 | 33554432 << -24) & ~0;
        channelKeyHigh = Long.reverse(8172683389047124089L);
        // Integer.reverse mirrors the 32 bits: 0xC0000000 becomes 3, and 536870912 (bit 29)
        // becomes 4 for limitIndex below.
        entryIndex = Integer.reverse(-1073741824);
        ivKeyHigh = Long.reverse(7596222636743700601L);
        listKeyHigh = Long.reverse(1729382256910270464L);
        limitIndex = Integer.reverse(536870912);
        ivKeyMask = Long.reverse(7596222636743700601L);
        pageKeyHigh = Long.reverse(1729382256910270464L);
        endIndex = 10240 >>> 235 | 10240 << ~235 + 1;
        configKeyHigh = Long.reverse(7596222636743700601L);
        configKeyLow = Long.reverse(1729382256910270464L);
        startIndex = Integer.reverse(1610612736);
        sessionKeyHigh = Long.reverse(8172683389047124089L);
        startOffset = 229376 >>> 111 | 229376 << ~111 + 1;
        pageKeyLow = Long.reverse(7596222636743700601L);
        dataKeyLow = Long.reverse(1729382256910270464L);
        // 2^20 rotated right by 20 is 1, the address count above which forPlayer builds a cluster
        // connection.
        masterIndex = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        // Slot 0 of the address list, used when only one address is configured.
        defaultIndex = Integer.reverse(0);
        conditionIndex = (33554432 >>> 86 | 33554432 << ~86 + 1) & ~0;
        kdfInternalIndex = Long.reverse(7596222636743700601L);
        kdfSaltIndex = Long.reverse(1729382256910270464L);
        payloadIndex = (9216 >>> 138 | 9216 << ~138 + 1) & ~0;
        execInternalIndex = Long.reverse(7596222636743700601L);
        execSaltIndex = Long.reverse(1729382256910270464L);
        stateIndex = Integer.reverse(1342177280);
        saltInternalIndex = Long.reverse(8172683389047124089L);
        sendIndex = Integer.reverse(-805306368);
        publishKey = Long.reverse(8172683389047124089L);
        // -1342177280 is 0xB0000000; reversed it is 0xD, so the cache array holds 13 slots.
        cacheSize = Integer.reverse(-1342177280);
        // 27262976 is 0x1A00000; shifting right by 245 & 31 = 21 gives 13, and the left part
        // overflows to 0, so both arrays have length 13.
        encryptedCount = (27262976 >>> 245 | 27262976 << -245) & ~0;
        zero = 0 >>> 204 | 0 << ~204 + 1;
        // 3145728 (0x300000) rotated right by 18 is 12, and labelMask is Integer.reverse(-1) = -1,
        // so labelIndex & labelMask stays 12.
        labelIndex = (3145728 >>> 210 | 3145728 << ~210 + 1) & ~0;
        labelMask = Integer.reverse(-1);
        labelKey = Long.reverse(8172683389047124089L);
        // Both arrays must exist before initEncryptedStrings writes into them and before any
        // lookup reads them; moving these lines below the lookup on sharedLabel would raise a
        // NullPointerException during class initialisation.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        // defaultFlagValue only takes its value here, after zero has been computed above.
        defaultFlagValue = zero;
        // First string lookup, made during class initialisation; it links call-site slot 0 and
        // decrypts string slot 12.
        sharedLabel = decryptSite0(labelIndex & labelMask, labelKey);
    }

    /**
     * Builds one JSON request, lets the caller fill a nested object, then publishes the serialised
     * request on the session's connection. If the consumer throws, nothing is published.
     */
    public void sendRequest(final int word, Consumer<JSONObject> consumer) {
        final JSONObject request = new JSONObject();
        // The int argument is stored under a looked-up field name; the key argument is the XOR of
        // two static longs, as method a expects.
        request.put(decryptSite1(payloadIndex, execInternalIndex ^ execSaltIndex), word);
        final JSONObject data = new JSONObject();
        // The consumer fills this empty object in place before it is attached, so anything it adds
        // appears in the published text.
        consumer.accept(data);
        request.put(decryptSite2(stateIndex, saltInternalIndex), data);
        // The JSON is serialised once, after both fields are set, and sent as the second argument
        // of publish.
        channel.publish(decryptSite3(sendIndex, publishKey), request.toString());
    }

    /**
     * Fills every slot 0 to 12 of encryptedStrings from StringDecoder7 during class
     * initialisation. Because count is 1, the loop runs once with i = 0, so only case 0 assigns
     * the slots.
     */
    private static void initEncryptedStrings() {
        try {
            desKeyBits = -7057765569328785770L;
            // The 64-bit key is split big-endian into eight DES key bytes: byte 0 is the top eight
            // bits, and (keyBits << j * 8) >>> 56 isolates byte j from the top, so
            // 0x0102030405060708 yields 01, 02 up to 08.
            long keyBits = desKeyBits ^ 0x7afc72872de9d5c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (keyBits << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0: {
                        // Each slot is assigned exactly once in this case; the 13 writes match the
                        // array length computed in the static block.
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 46, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 46, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 46, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 46, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 46, 68);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 46, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 46, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 46, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 46, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow passes any failure on unchanged, checked exceptions included, so a failure
            // here surfaces as an error initialising the class.
            throw rethrow(throwable);
        }
    }

    /**
     * Builds a session from the player's file, or returns null when neither of two looked-up keys
     * is present or the address entry is absent. The address entry may be a single String or a
     * List whose elements are turned into strings; any other type, or an empty list, throws
     * IllegalArgumentException.
     */
    @Nullable
    public static LoginSession2 forPlayer(CommandOwner player) {
        ManagedFile pd = player.openFile();
        // The session is refused only when both keys are missing; either one alone is enough to
        // continue.
        if (!pd.hasKey(decryptSite4(keyIndex, nameKeyHigh)) && !pd.hasKey(decryptSite5(statusIndex, hashKeyHigh ^ seedKeyHigh))) {
            return null;
        } else {
            Object raw = pd.get(decryptSite6(serviceAnchorIndex, channelKeyHigh));
            if (raw == null) {
                return null;
            } else {
                List<String> addresses;
                List<String> addressesQuery;
                // A single String becomes an immutable one-element list, so both shapes are
                // handled the same way below.
                if (raw instanceof String) {
                    String address = raw.toString();
                    addressesQuery = Collections.singletonList(address);
                } else if (raw instanceof List) {
                    // Each list element is turned into text with toString, so numbers or other
                    // values in the file are accepted as addresses.
                    addresses = (List) ((List) raw).stream().map(Object::toString).collect(Collectors.toList());
                    addressesQuery = addresses;
                } else {
                    // The rejected value is appended to the looked-up message text to show what
                    // was found.
                    throw new IllegalArgumentException(decryptSite7(entryIndex, ivKeyHigh ^ listKeyHigh) + raw);
                }

                // Only reachable with an empty List, since a String always gives one element.
                if (addressesQuery.isEmpty()) {
                    throw new IllegalArgumentException(decryptSite8(limitIndex, ivKeyMask ^ pageKeyHigh));
                } else {
                    String password = pd.getString(decryptSite9(endIndex, configKeyHigh ^ configKeyLow));
                    String remoteId = pd.getString(decryptSite10(startIndex, sessionKeyHigh));
                    // login is true when the looked-up key exists at all, whatever its value.
                    boolean login = pd.hasKey(decryptSite11(startOffset, pageKeyLow ^ dataKeyLow));
                    // Empty strings are turned into null so the connection factories see one form
                    // for an unset password or id.
                    if (password != null && password.isEmpty()) {
                        password = null;
                    }

                    if (remoteId != null && remoteId.isEmpty()) {
                        remoteId = null;
                    }

                    RedisConnection channel;
                    // masterIndex is 1: two or more addresses build a cluster connection, and
                    // exactly one builds a pooled connection to element 0.
                    if (addressesQuery.size() > masterIndex) {
                        channel = RedisConnection.createCluster(player, addressesQuery, password, remoteId, login);
                    } else {
                        channel = RedisConnection.createPooled(player, (String) addressesQuery.get(defaultIndex), password, remoteId, login);
                    }

                    // The new session subscribes on the connection in its constructor before it is
                    // returned.
                    return new LoginSession2(player, channel);
                }
            }
        }
    }

    /**
     * Returns the plain string for slot i, decrypting it at most once per slot while cached. The
     * key is XORed with fixed constants before use, so callers pass the pre-mixed value, then
     * split into eight DES key bytes exactly as in initEncryptedStrings. The check and the store
     * are not synchronised, so concurrent first calls may each decrypt the slot; the result is the
     * same, so the stored value does not change.
     */
    private static String a(int i, long bits) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        bits ^= 0x18L ^ 0x7afc72872de9d5c6L;
        if (decryptedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to create the cipher objects is reported as an unchecked exception, so
                // callers handle only the declared cryptographic exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 120, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (bits >>> 56);

            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte) (bits << j * 8 >>> 56);
            }

            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64 text, decrypts it in mode 2 (decrypt) and reads the bytes as
            // UTF-8; a null slot in encryptedStrings would throw here.
            decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        // Later calls for the same slot skip decryption and return this cached value.
        return decryptedStrings[i];
    }

    /**
     * Takes ownership of the connection and subscribes a listener bound to the owner on a
     * looked-up argument, so messages can arrive as soon as forPlayer returns.
     */
    private LoginSession2(CommandOwner owner, RedisConnection channel) {
        this.channel = channel;
        channel.subscribe(decryptSite12(conditionIndex, kdfInternalIndex ^ kdfSaltIndex), new RedisMessageListener(owner));
    }

    /**
     * Closes the owned connection; the session should not be used afterwards.
     */
    public void close() {
        this.channel.close();
    }

    // Links the string call sites to the decryption method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The found handle is adapted with asType to the type the caller asks for, which the
        // call-site checks compare against (int, long) to String. Any lookup failure is wrapped
        // with the requested name and type in its message.
        try {
            return new MutableCallSite(lookup.findStatic(LoginSession2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 4, 65),
                            LoginSession2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 4, 65) + name
                    + StringDecoder7.C("", (byte) 4, 67) + type.toString(), e);
        }
    }

    /**
     * Unchecked-cast throw: T is erased, so any Throwable, checked ones included, leaves
     * unchanged, and the declared return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * String lookup through call-site slot 0. The first call links a site via bootstrapHandle and
     * keeps either it or the LinkageError; later calls reuse the kept entry and invoke its target
     * with (index, key).
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        // Concurrent first calls may each link a site; keep stores only the first, and every
        // caller uses that stored entry.
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linking error is stored too, so every later call to this site rethrows the
                // same error instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site() has already
            // checked against siteType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors from linking or from method a leave unchanged, checked exceptions included.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap method handle, looked up once and kept in call-site slot 1, which
     * every string site shares. Reflective failures are converted to the matching LinkageError and
     * kept, so a failed lookup fails the same way each time.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LoginSession2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the shape of the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, the type every string call site must have, and the same shape as
     * method a.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as decryptSite0, on slot 2; sendRequest uses it for the request's first
     * field name.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 3; gives the field name under which sendRequest stores the consumer's object.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 4; gives the first argument of publish in sendRequest.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 5; gives the first key checked with hasKey in forPlayer.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 6; gives the second key checked with hasKey in forPlayer.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 7; gives the key of the address entry read in forPlayer.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 8; gives the message prefix used when the address entry has an unsupported type.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 9; gives the message used when the address list is empty.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 10; gives the key of the password read in forPlayer.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 11; gives the key of the remote id read in forPlayer.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 12; gives the key whose presence sets the login flag.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Slot 13, the last of the 14 cells; gives the first argument of subscribe in the constructor.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Holds each linked call site, or the error its linking raised, once per slot.
    private static final class CallSiteCache {
        /**
         * Fourteen cells: 0 for decryptSite0, 1 for the bootstrap handle, and 2 to 13 for
         * decryptSite1 to decryptSite12.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(14);
        /**
         * Exactly one of value and error is used: value is a linked site or a handle, error a
         * linking failure to rethrow.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores an entry only while the cell is empty; re-reading the cell returns
         * whichever entry won, so all callers agree on one result per cell.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored linking failure on every call; otherwise returns the stored value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, so a site whose target was adapted to
                // another type is rejected with WrongMethodTypeException.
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
         * Converts a reflective lookup failure into a LinkageError: a LinkageError cause is
         * returned as it is; otherwise the default is IncompatibleClassChangeError, replaced by
         * the matching error for access, missing-method or missing-field failures.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast throw as rethrow, so call sites can rethrow any Throwable from
         * invokeExact without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
