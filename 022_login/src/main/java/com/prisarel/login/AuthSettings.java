/*
 * Keeps one player's login state in a thread-safe map keyed by each SessionKeys entry's string
 * key, with typed accessors for the session id, session callback, token, profile and attempt
 * counts. Accessors for required entries throw IllegalStateException when the entry is missing,
 * and the message text comes from an encrypted string table that is decrypted on demand. Each
 * decodeTextN method lazily links its own MutableCallSite through a bootstrap handle, and caches
 * that link or its LinkageError in CallSiteLinkage.cells; the call site's target decrypts one
 * table entry and caches the result. Token replacement is serialized on the public lock object.
 * The static initializer must size both string arrays before initBytes fills the encoded one.
 */
package com.prisarel.login;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthSettings implements TypedDataReader {
    private static int errorPrefixIdxA;
    private static long errorKeyHiA;
    private static int otherProfileFlag;
    private static long errorKeyHiB;
    private static long errorKeyCI;
    private static int attemptDefault;
    /**
     * Copied from finalFlagMaskSource at the end of static init; Integer.reverse(-1) is -1, so the
     * mask keeps every bit.
     */
    static final int finalFlagMask;
    private static long playerLabelKey;
    private static int playerLabelIdx;
    /**
     * Starts at initialAttempts, which is 0; none of the methods shown here change it, and
     * bumpAttemptCount updates the stored map entry instead.
     */
    final AtomicInteger attemptCounter;
    private static int finalFlagMaskSource;
    private static long errorKeyARI;
    private static long errorKeyERI;
    private static int playerLabelIdxMask;
    private static long errorKeyLoA;
    private static int encodedStringCount;
    private static int endLabelIdxMask;
    private static long errorKeyAI;
    private static int decodedStringCount;
    /**
     * ConcurrentHashMap rejects null keys and values, so every setter here throws
     * NullPointerException on a null value.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    private static int lockLabelIdx;
    private static int flagRawMask;
    private static int errorIdxB;
    private static int errorIdxC;
    private static int zeroValueSource;
    private static int errorIdxD;
    /**
     * The player these settings belong to; its name is put into every missing-entry and
     * token-mismatch message.
     */
    private final LoginPlayer authContext;
    private static long errorKeyLoB;
    private static int endLabelIdx;
    private static long desKeySeed;
    private static long errorKeyLoC;
    private static int counterLabelIdx;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, so this is 1.
     */
    static final int resetValue;
    private static int resetValueSource;
    private static int attemptStep;
    /**
     * Lazily filled cache of decrypted text, indexed like encodedStrings; a null slot means "not
     * decrypted yet".
     */
    private static String[] decodedStrings;
    private static long errorKeyD;
    private static int errorIdxF;
    /**
     * Rotating zero by any distance gives zero, so this message index is 0.
     */
    private static int errorIdxG = 0 >>> 139 | 0 << -139;
    private static int errorIdxH;
    /**
     * Integer.reverse(0) is 0.
     */
    static final int zeroValue;
    private static long errorKeyE;
    /**
     * Guards the compare-then-store in compareAndSetToken; it is public, so outside code can hold
     * it to make a larger step atomic with a token swap.
     */
    public final Object lock = new Object();
    private static int initialAttempts;
    /**
     * Base64 ciphertexts filled by initBytes, each decrypted at most once into the same index of
     * decodedStrings.
     */
    private static String[] encodedStrings;
    private static long errorKeyF;
    private static int errorIdxI;
    private static long errorKeyG;
    private static long errorKeyH;
    private static long tokenKeyLong;

    static {
        // Each message is built from an index and a 64-bit key; some call sites XOR two of these
        // fields together to form the key passed to the decoder.
        errorKeyLoA = Long.reverse(-3764909902669425306L);
        errorIdxF = (268435456 >>> 188 | 268435456 << -188) & ~0;
        errorKeyD = Long.reverse(-3764909902669425306L);
        errorIdxC = Integer.reverse(1073741824);
        errorKeyHiA = Long.reverse(5890807698412918118L);
        tokenKeyLong = Long.reverse(-7349874591868649472L);
        errorIdxB = 196608 >>> 208 | 196608 << ~208 + 1;
        errorKeyHiB = Long.reverse(5890807698412918118L);
        errorKeyF = Long.reverse(-7349874591868649472L);
        // The pattern x >>> n | x << -n rotates x right by n mod 32 bits: MIN_VALUE rotated by 31
        // gives 1, so bit 0 of flagRawMask is set.
        flagRawMask = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31) & ~0;
        // Zero rotated stays 0, so hasLoginFlag answers false for profiles outside the two special
        // cases.
        otherProfileFlag = (0 >>> 79 | 0 << ~79 + 1) & ~0;
        attemptDefault = Integer.reverse(-1);
        // Rotating 2^24 right by 56 mod 32 = 24 bits gives 1, so each bumpAttemptCount adds one.
        attemptStep = 16777216 >>> 56 | 16777216 << -56;
        errorPrefixIdxA = 32 >>> 3 | 32 << -3;
        errorKeyE = Long.reverse(-3764909902669425306L);
        errorIdxI = Integer.reverse(-1610612736);
        errorKeyLoC = Long.reverse(5890807698412918118L);
        errorKeyH = Long.reverse(-7349874591868649472L);
        errorIdxH = (384 >>> 102 | 384 << -102) & ~0;
        errorKeyG = Long.reverse(-3764909902669425306L);
        initialAttempts = Integer.reverse(0);
        errorIdxD = 7168 >>> 234 | 7168 << -234;
        errorKeyLoB = Long.reverse(-3764909902669425306L);
        playerLabelIdx = Integer.reverse(268435456);
        playerLabelIdxMask = Integer.reverse(-1);
        playerLabelKey = Long.reverse(-3764909902669425306L);
        lockLabelIdx = (294912 >>> 175 | 294912 << -175) & ~0;
        errorKeyAI = Long.reverse(-3764909902669425306L);
        counterLabelIdx = 10240 >>> 170 | 10240 << -170;
        errorKeyARI = Long.reverse(5890807698412918118L);
        errorKeyERI = Long.reverse(-7349874591868649472L);
        endLabelIdx = 2883584 >>> 146 | 2883584 << -146;
        endLabelIdxMask = -1 >>> 206 | -1 << ~206 + 1;
        errorKeyCI = Long.reverse(-3764909902669425306L);
        // Bits 28 and 29 reversed become bits 3 and 2, giving 12; encodedStringCount below is 768
        // rotated right by 6, also 12, which matches the twelve slots filled in initBytes.
        decodedStringCount = Integer.reverse(805306368);
        encodedStringCount = 768 >>> 70 | 768 << ~70 + 1;
        zeroValueSource = Integer.reverse(0);
        resetValueSource = Integer.reverse(Integer.MIN_VALUE);
        finalFlagMaskSource = Integer.reverse(-1);
        // Both arrays must exist before initBytes runs, because it writes into encodedStrings
        // directly.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initBytes();
        // The final fields are assigned only after initBytes returns, so a failure there leaves
        // the class uninitialized rather than half-set.
        zeroValue = zeroValueSource;
        resetValue = resetValueSource;
        finalFlagMask = finalFlagMaskSource;
    }

    /**
     * Increments the stored attempt entry only when it already exists; a missing entry is left
     * missing. The current value is read with fallback attemptDefault (-1) and attemptStep (1) is
     * added, so a stored 2 becomes 3.
     */
    public void bumpAttemptCount() {
        if (hasStoredKey(SessionKeys.keyMaskL)) {
            setStored(SessionKeys.keyMaskL, getInt(SessionKeys.keyMaskL, attemptDefault) + attemptStep);
        }
    }

    public String getSessionId() {
        String sessionId = (String) getValue(SessionKeys.encodedStrings);
        if (sessionId != null) {
            return sessionId;
        }
        // The message is the decoded prefix, then the player's name, then the decoded suffix.
        throw new IllegalStateException(decodeText0(errorIdxC, errorKeyHiA ^ tokenKeyLong) + authContext.getName() + decodeText1(errorIdxB, errorKeyHiB ^ errorKeyF));
    }

    /**
     * Answers true only for the two listed AuthMessageParser constants: flagRawMask & 1 is 1,
     * while otherProfileFlag & 1 is 0 for every other profile.
     */
    public boolean hasLoginFlag(AuthSettings this) {
        AuthMessageParser profile = getOrCreateProfile();
        if (profile == AuthMessageParser.encryptedStrings || profile == AuthMessageParser.keyMaskT) {
            return (flagRawMask & 1) != 0;
        }
        return (otherProfileFlag & 1) != 0;
    }

    /**
     * Package-private, so instances are created only from within com.prisarel.login.
     */
    AuthSettings(LoginPlayer authContext) {
        this.attemptCounter = new AtomicInteger(initialAttempts);
        this.authContext = authContext;
    }

    public LoadCallback getSession(AuthSettings this) {
        // Unlike getRemainingAttempts, a missing callback is an error rather than a null return.
        LoadCallback session = (LoadCallback) this.getValue(SessionKeys.decryptedStrings);
        if (session != null) {
            return session;
        }
        throw new IllegalStateException(decodeText2(errorIdxG, errorKeyLoA) + this.authContext.getName() + decodeText3(errorIdxF, errorKeyD));
    }

    /**
     * Returns null when no attempt count is stored. Otherwise it subtracts the stored count from
     * the configured limit, or from BuildFlags.defaultValue when no limit is stored; for example,
     * a limit of 5 with 2 attempts stored gives 3. A negative result is returned as-is.
     */
    @Nullable
    public Integer getRemainingAttempts(AuthSettings this) {
        // The cast throws ClassCastException if something other than an Integer was stored under
        // this key.
        Integer attempts = (Integer) this.getValue(SessionKeys.keyMaskL);
        if (attempts != null) {
            return this.getInt(SessionKeys.keyMaskM, BuildFlags.defaultValue.asInt()) - attempts;
        }
        return null;
    }

    // Looked up by name as the target of the string call sites.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XOR-masked with two constants before use. On the first request for
        // an index, the masked long is split big-endian into an 8-byte DESKeySpec, a cipher is
        // opened in decrypt mode (2) with an all-zero IV, and the Base64-decoded entry is
        // decrypted to UTF-8 text; later calls return the cached text.
        long l = key ^ 0x7CA600F48EB2D555L ^ 0x59L;
        if (AuthSettings.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception cryptoException) {
                // Any failure to obtain the cipher or key factory is rethrown unchecked, so the
                // decrypting call sites surface it as a RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 85, 68));
            }
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (l >>> 56);
            int n = 1;
            while (true) {
                if (n >= 8) break;
                // Shifting left by n*8 and then unsigned right by 56 isolates the n-th byte
                // counted from the top: n = 1 takes bits 55..48 and n = 7 takes bits 7..0.
                desKeyData[n] = (byte) (l << n * 8 >>> 56);
                ++n;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            // Writing the result into the cache is not synchronized, so two threads may both
            // decrypt the same index; each writes the same text for the same input.
            AuthSettings.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(AuthSettings.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return AuthSettings.decodedStrings[index];
    }

    /**
     * Runs once from the static initializer and fills every encodedStrings slot that method a
     * later decrypts; it derives a key the same way as method a and initializes a cipher with it.
     */
    private static void initBytes() {
        try {
            desKeySeed = 7398165177563743114L;
            long key = desKeySeed ^ 0x7CA600F48EB2D555L;
            Cipher cryptoCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyData = new byte[8];
            desKeyData[0] = (byte) (key >>> 56);
            int n = 1;
            while (true) {
                if (n >= 8) break;
                desKeyData[n] = (byte) (key << n * 8 >>> 56);
                ++n;
            }
            cryptoCipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKeyData)), new IvParameterSpec(new byte[8]));
            // only the first table is ever loaded
            int tableCount = 1;
            // With tableCount at 1, the switch only ever takes case 0, which fills indices 0 to
            // 11, exactly the length of the array.
            for (int ni = 0; ni < tableCount; ++ni) {
                switch (ni) {
                    case 0:
                        AuthSettings.encodedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                        AuthSettings.encodedStrings[1] = StringDecoder7.A("", (byte) 17, 65);
                        AuthSettings.encodedStrings[2] = StringDecoder7.E("", (byte) 17, 69);
                        AuthSettings.encodedStrings[3] = StringDecoder7.F("", (byte) 17, 70);
                        AuthSettings.encodedStrings[4] = StringDecoder7.F("", (byte) 17, 70);
                        AuthSettings.encodedStrings[5] = StringDecoder7.B("", (byte) 17, 66);
                        AuthSettings.encodedStrings[6] = StringDecoder7.F("", (byte) 17, 70);
                        AuthSettings.encodedStrings[7] = StringDecoder7.D("", (byte) 17, 68);
                        AuthSettings.encodedStrings[8] = StringDecoder7.B("", (byte) 17, 66);
                        AuthSettings.encodedStrings[9] = StringDecoder7.B("", (byte) 17, 66);
                        AuthSettings.encodedStrings[10] = StringDecoder7.B("", (byte) 17, 66);
                        AuthSettings.encodedStrings[11] = StringDecoder7.B("", (byte) 17, 66);
                        break;
                    case 1:
                        AuthSettings.encodedStrings[0] = StringDecoder7.F("", (byte) 17, 70);
                        AuthSettings.encodedStrings[1] = StringDecoder7.B("", (byte) 17, 66);
                        AuthSettings.encodedStrings[2] = StringDecoder7.D("", (byte) 17, 68);
                        AuthSettings.encodedStrings[3] = StringDecoder7.B("", (byte) 17, 66);
                        AuthSettings.encodedStrings[4] = StringDecoder7.C("", (byte) 17, 67);
                        AuthSettings.encodedStrings[5] = StringDecoder7.F("", (byte) 17, 70);
                        AuthSettings.encodedStrings[6] = StringDecoder7.E("", (byte) 17, 69);
                        AuthSettings.encodedStrings[7] = StringDecoder7.A("", (byte) 17, 65);
                        AuthSettings.encodedStrings[8] = StringDecoder7.E("", (byte) 17, 69);
                        AuthSettings.encodedStrings[9] = StringDecoder7.C("", (byte) 17, 67);
                        AuthSettings.encodedStrings[10] = StringDecoder7.E("", (byte) 17, 69);
                        AuthSettings.encodedStrings[11] = StringDecoder7.F("", (byte) 17, 70);
                        break;
                    case 2:
                        AuthSettings.encodedStrings[0] = StringDecoder7.C("", (byte) 17, 67);
                        break;
                    case 4:
                        AuthSettings.encodedStrings[0] = StringDecoder7.A("", (byte) 17, 65);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable initFailure) {
            // rethrow lets checked exceptions leave a static initializer without being declared;
            // the JVM reports a non-Error throwable from class initialization as
            // ExceptionInInitializerError.
            throw rethrow(initFailure);
        }
    }

    public Token getToken(AuthSettings this) {
        // Falls back to Token.decryptedStrings when no token is stored; the default is returned,
        // not written to the map.
        return (Token) this.getOrDefault(SessionKeys.keyMaskG, Token.decryptedStrings);
    }

    public void setStored(SessionKeys secretKey, Object accessKey) {
        // Overwrites any previous value under the same key string; two SessionKeys that share a
        // key string share one slot.
        this.values.put(secretKey.getKey(), accessKey);
    }

    public boolean hasStoredKey(SessionKeys secretKey) {
        return this.values.containsKey(secretKey.getKey());
    }

    @Nullable
    public AuthMessageParser getProfile() {
        return (AuthMessageParser) this.getValue(SessionKeys.encryptedStrings);
    }

    /**
     * TypedDataReader entry points: the key must be a SessionKeys, or the cast throws
     * ClassCastException.
     */
    @Override
    public boolean hasKey(Object key) {
        return hasStoredKey((SessionKeys) key);
    }

    @Override
    @Nullable
    public Object getRaw(Object key) {
        return getStored((SessionKeys) key);
    }

    public LoginPlayer getContext(AuthSettings this) {
        return this.authContext;
    }

    @Nullable
    public Object getStored(AuthSettings this, SessionKeys secretKey) {
        return this.values.get(secretKey.getKey());
    }

    public <T> T computeStored(AuthSettings this, SessionKeys secretKey, Function<String, T> createFunction) {
        // ConcurrentHashMap runs the function at most once per absent key, atomically, passing it
        // the key string; if it returns null, nothing is stored and null comes back. The cast to T
        // is unchecked, so a wrong T fails later, at the caller's use site.
        return (T)this.values.computeIfAbsent(secretKey.getKey(), createFunction);
    }

    public AuthMessageParser getOrCreateProfile(AuthSettings this) {
        // A fresh profile is created on every call, even when a stored one will be returned.
        AuthMessageParser profile = LoginMessages.create();
        // The stored profile is consulted only while BuildFlags.keyMaskAG is enabled; otherwise
        // the freshly created profile is always returned.
        return BuildFlags.keyMaskAG.isEnabled() ? (AuthMessageParser) this.getOrDefault(SessionKeys.encryptedStrings, profile) : profile;
    }

    @Override
    public String toString(AuthSettings this) {
        // Masking with playerLabelIdxMask and endLabelIdxMask changes nothing, because both are -1
        // (reverse of -1, and -1 rotated).
        return decodeText4(errorIdxD, errorKeyLoB) + this.values + decodeText5(playerLabelIdx & playerLabelIdxMask, playerLabelKey) + this.getContext() + decodeText6(lockLabelIdx, errorKeyAI) + this.lock + decodeText7(counterLabelIdx, errorKeyARI ^ errorKeyERI) + this.attemptCounter + decodeText8(endLabelIdx & endLabelIdxMask, errorKeyCI);
    }

    // Bootstrap that binds a call site to the static string decoder.
    private static Object lambdaMetafactory(MethodHandles.Lookup methodHandle, String keys, MethodType arraysToList) {
        // Resolves a static method of this class whose descriptor is supplied by StringDecoder7,
        // adapts it with asType to the type the call site requests, and wraps it in a
        // MutableCallSite. Lookup failures are wrapped with the requested name and type.
        try {
            return new MutableCallSite(
                    methodHandle.findStatic(
                            AuthSettings.class,
                            new String(new byte[]{(byte) 0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 114, 70), AuthSettings.class.getClassLoader())).asType(arraysToList)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 114, 68) + keys + StringDecoder7.E("", (byte) 114, 69) + arraysToList.toString(), e);
        }
    }

    public void compareAndSetToken(AuthSettings this, Token accessId, @Nullable Token accessKey) {
        // Holding the lock makes reading the current token and storing the new one a single step
        // with respect to other callers of this method, but not with respect to direct setStored
        // calls.
        synchronized (this.lock) {
            // A null expected token skips the check and replaces the token unconditionally.
            if (accessKey != null) {
                Token currentToken = this.getToken();
                // Compared by identity, not equals, so an equal but distinct Token instance counts
                // as a mismatch.
                boolean equals = accessKey == currentToken;
                if (!equals) {
                    throw new IllegalStateException(decodeText9(errorPrefixIdxA, errorKeyE) + this.getContext().getName() + decodeText10(errorIdxI, errorKeyLoC ^ errorKeyH) + currentToken + decodeText11(errorIdxH, errorKeyG) + accessKey);
                }
            }
            // The new token goes through setStored, so passing a null new token throws
            // NullPointerException from the map.
            this.setStored(SessionKeys.keyMaskG, accessId);
        }
    }

    @Nullable
    public <T> T removeStored(AuthSettings this, SessionKeys secretKey) {
        // Returns the removed value, or null if the key was absent; the cast to T is unchecked.
        return (T)this.values.remove(secretKey.getKey());
    }

    /**
     * Declared to return RuntimeException so callers can write "throw rethrow(x)"; it never
     * returns, and the generic cast rethrows x itself, checked or not.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeText0(int index, long key) {
        int cell = 0;
        // Cell 0 belongs to this method only; each decodeTextN uses its own cell, and cell 1 holds
        // the shared bootstrap handle.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, an empty name and siteType, so the
                // resulting site must take (int, long) and return String. A LinkageError is cached
                // in the same cell and is thrown again on every later call.
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            // invokeExact needs the call's exact types, which is why index is an int, key is a
            // long and the result is cast to String.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target pass through unwrapped, including checked ones.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolved once into cell 1 and shared by every decodeTextN. A reflective lookup failure is
     * converted to the matching LinkageError and cached, so all later decoding calls fail with
     * that same error.
     */
    private static MethodHandle bootstrapHandle() {
        int cell = 1;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, MethodHandles.lookup()
                        .findStatic(AuthSettings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(cell, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * The signature (Lookup, String, MethodType) -> Object, which matches lambdaMetafactory's
     * parameters and return type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shape every string call site must have: (int index, long key) -> String.
     * CallSiteLinkage.site checks the bootstrap's result against this type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * The same lazy link-then-invoke steps as decodeText0, using cell 2; decodeText2 to
     * decodeText11 use cells 3 to 12.
     */
    private static String decodeText1(int index, long key) {
        int cell = 2;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText2(int index, long key) {
        int cell = 3;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText3(int index, long key) {
        int cell = 4;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText4(int index, long key) {
        int cell = 5;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText5(int index, long key) {
        int cell = 6;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText6(int index, long key) {
        int cell = 7;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText7(int index, long key) {
        int cell = 8;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText8(int index, long key) {
        int cell = 9;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText9(int index, long key) {
        int cell = 10;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText10(int index, long key) {
        int cell = 11;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeText11(int index, long key) {
        int cell = 12;
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * One linkage result per cell: either a linked value or the LinkageError raised while linking
     * it. The array has 13 cells: 0 and 2 to 12 for the decodeText methods and 1 for the bootstrap
     * handle.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(13);


        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first value stored in a cell sticks; if two threads link at once, the loser's
         * result is dropped and both get the winner's, so every caller sees the same linkage.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is thrown again rather than retried, so a cell that failed once fails
         * on every later call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the requested MethodType. The
         * result must be a CallSite whose target has exactly that type. Errors propagate
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if(!(made instanceof CallSite)){
                    throw new ClassCastException();
                }
                if(!((CallSite) made).getTarget().type().equals(arguments[2])){
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error){
                throw error;
            }
            catch (Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. It invokes the
         * bootstrap, then passes the result through an identity handle for the Class in
         * arguments[2], which checks the result can be cast to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class){
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error){
                throw error;
            }
            catch (Throwable thrown){
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Keeps a LinkageError cause as-is. Otherwise it maps the exception to its error
         * counterpart (IllegalAccessException to IllegalAccessError, NoSuchMethodException to
         * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError), with
         * IncompatibleClassChangeError for anything else.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(error.getMessage());
                }

                // The cause is the original cause when present, otherwise the reflective exception
                // itself, so the stack trace is kept.
                failure.initCause(error.getCause() == null ? error : error.getCause());
                return failure;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow method; it is typed to return
         * RuntimeException only so call sites can use "throw".
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
