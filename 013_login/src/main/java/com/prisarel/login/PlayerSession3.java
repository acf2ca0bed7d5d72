/*
 * Stores per-player login state as values in a concurrent map keyed by each AuthPermission's
 * string key, with typed getters for status, nickname, account record, login state and start/stop
 * timing. Mutators write straight to the map; putIfUnchanged alone takes the instance lock, so its
 * compare-then-set of the login state runs as one step against other callers of that method. Texts
 * for toString and exception messages come from twelve textSite methods, each lazily linking a
 * MutableCallSite through CallLinkage and caching it. Those sites reach a static decrypting method
 * that turns Base64 entries of encryptedStrings into text and caches it in decodedStrings. The
 * static initializer must fill its numeric fields and allocate both arrays before
 * initEncryptedStrings runs.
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

/**
 * Implements ConfigAccessor by mapping its untyped fetch and contains onto the
 * AuthPermission-keyed attribute map.
 */
public class PlayerSession3 implements ConfigAccessor {
    /**
     * Monitor held by putIfUnchanged; it is public, so outside code can take the same lock to
     * order its own work with that method.
     */
    public final Object lock;
    private static int cacheSize;
    private static int maskAl;
    private static int offsetH;
    /**
     * Starts at initialCount in the constructor; toString prints it, and incrementCounter does not
     * change it.
     */
    final AtomicInteger counter;
    private static long highKey;
    private static long lowKey;
    private static long maskAm;
    private static long maskAg;
    private static long maskV;
    private static int maskO;
    private static long lowAe;
    private static int maskU;
    private static long maskM;
    private static int stateKeyA = (0 >>> 82 | 0 << -82) & ~0;
    private static int maskAf;
    private static int initialCount;
    private static int maskE;
    private static int maskAh;
    /**
     * Copied from maskAp as the last steps of the static block, after initEncryptedStrings has
     * run.
     */
    static final int baseC;
    static final int baseE;
    private static int rotateR;
    private static int rotateZ;
    private static int rotateK;
    private static int rotateS;
    private static int rotateAc;
    /**
     * Owner whose getName() is put into the exception texts of requireSessionRecord,
     * putIfUnchanged and getNickname.
     */
    private final PlayerSession ownerType;
    private static long highI;
    static final int baseD;
    private static int maskAq;
    private static long lowAi;
    private static int maskQ;
    private static long highAj;
    private static int offsetP;
    private static int maskLl;
    private static int sizeAo;
    private static long desKeySeed;
    private static int maskAk;
    private static long highF;
    /**
     * Lazy cache of decrypted text, one slot per index; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static int maskAr;
    private static long maskT;
    private static long highAi;
    private static long highX;
    private static long highAd;
    private static int maskAp;
    private static long keyD2;
    /**
     * Field initializers run in textual order before the static block, so this is set before any
     * textSite5 call XORs it with keyD2.
     */
    private static long encryptedSeedB = Long.reverse(8638588063354918934L);
    /**
     * ConcurrentHashMap, so neither null keys nor null values can be stored; a null value passed
     * to setAttribute throws NullPointerException.
     */
    private final Map<String, Object> attributes;
    private static int maskN;
    /**
     * Base64 ciphertexts read by index in the decrypting method; the same index selects the cache
     * slot in decodedStrings.
     */
    private static String[] encryptedStrings;
    private static int maskAa;
    private static int maskW;

    /**
     * The function gets the string key, not the AuthPermission; if it returns null nothing is
     * stored and null comes back, and the result is cast unchecked to T, so a wrong T fails only
     * where the caller uses it.
     */
    public <T> T computeAttribute(AuthPermission key, Function<String, T> function) {
        return (T) this.attributes.computeIfAbsent(key.getKey(), function);
    }

    @Nullable
    public <T> T removeAttribute(AuthPermission key) {
        // Returns the removed value, or null if the key had no entry, cast unchecked to T.
        return (T) this.attributes.remove(key.getKey());
    }

    /**
     * Fills encryptedStrings at class initialization; the cipher set up here is prepared but the
     * values stored come from StringDecoder7 calls.
     */
    private static void initEncryptedStrings() {
        try {
            PlayerSession3.desKeySeed = 7500970239035066350L;
            // XOR of two fixed longs gives the 64-bit key whose bytes form the DESKeySpec below.
            final long decryptKey = 0x7c3ebb5569f47beeL ^ PlayerSession3.desKeySeed;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            // Byte 0 is the top byte; the loop shifts byte i to the top and then down, so a key
            // 0x0102030405060708 gives the bytes 01 to 08 in that order.
            desKey[0] = (byte) ((int) (decryptKey >>> 56));
            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte) ((int)(decryptKey << i * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // stages is 1, so only case 0 runs; it writes indices 0 to 11, so encryptedStrings
            // must hold at least 12 entries.
            for (int i = 0, stages = 1; i < stages; ++i) {
                switch (i) {
                    case 0:
                        PlayerSession3.encryptedStrings[0] = StringDecoder7.F("", (byte) 15, 70);
                        PlayerSession3.encryptedStrings[1] = StringDecoder7.A("", (byte) 15, 65);
                        PlayerSession3.encryptedStrings[2] = StringDecoder7.E("", (byte) 15, 69);
                        PlayerSession3.encryptedStrings[3] = StringDecoder7.B("", (byte) 15, 66);
                        PlayerSession3.encryptedStrings[4] = StringDecoder7.B("", (byte) 15, 66);
                        PlayerSession3.encryptedStrings[5] = StringDecoder7.D("", (byte) 15, 68);
                        PlayerSession3.encryptedStrings[6] = StringDecoder7.B("", (byte) 15, 66);
                        PlayerSession3.encryptedStrings[7] = StringDecoder7.A("", (byte) 15, 65);
                        PlayerSession3.encryptedStrings[8] = StringDecoder7.D("", (byte) 15, 68);
                        PlayerSession3.encryptedStrings[9] = StringDecoder7.A("", (byte) 15, 65);
                        PlayerSession3.encryptedStrings[10] = StringDecoder7.E("", (byte) 15, 69);
                        PlayerSession3.encryptedStrings[11] = StringDecoder7.E("", (byte) 15, 69);
                        break;

                    case 1:
                        PlayerSession3.encryptedStrings[0] = StringDecoder7.E("", (byte) 15, 69);
                        PlayerSession3.encryptedStrings[1] = StringDecoder7.E("", (byte) 15, 69);
                        PlayerSession3.encryptedStrings[2] = StringDecoder7.B("", (byte) 15, 66);
                        PlayerSession3.encryptedStrings[3] = StringDecoder7.F("", (byte) 15, 70);
                        PlayerSession3.encryptedStrings[4] = StringDecoder7.E("", (byte) 15, 69);
                        PlayerSession3.encryptedStrings[5] = StringDecoder7.E("", (byte) 15, 69);
                        PlayerSession3.encryptedStrings[6] = StringDecoder7.B("", (byte) 15, 66);
                        PlayerSession3.encryptedStrings[7] = StringDecoder7.B("", (byte) 15, 66);
                        PlayerSession3.encryptedStrings[8] = StringDecoder7.A("", (byte) 15, 65);
                        PlayerSession3.encryptedStrings[9] = StringDecoder7.A("", (byte) 15, 65);
                        PlayerSession3.encryptedStrings[10] = StringDecoder7.C("", (byte) 15, 67);
                        PlayerSession3.encryptedStrings[11] = StringDecoder7.C("", (byte) 15, 67);
                        break;

                    case 2:
                        PlayerSession3.encryptedStrings[0] = StringDecoder7.A("", (byte) 15, 65);
                        break;

                    case 4:
                        PlayerSession3.encryptedStrings[0] = StringDecoder7.B("", (byte) 15, 66);
                        break;
                }
            }
        } catch (Throwable e) {
            // Rethrows unchanged through the generic trick; inside class initialization an
            // exception that is not an Error becomes ExceptionInInitializerError.
            throw sneakyThrow(e);
        }
    }

    @Nullable
    public CommandState getStatus() {
        return (CommandState) this.getOrNull(AuthPermission.STATUS);
    }

    @Nullable
    public Object getAttribute(AuthPermission key) {
        return this.attributes.get(key.getKey());
    }

    @Override
    public boolean contains(Object key) {
        return this.hasAttribute((AuthPermission) key);
    }

    /**
     * Uses resolveStatus, so the stored STATUS counts only when status caching is enabled.
     */
    public boolean isActive() {
        CommandState status = this.resolveStatus();
        // Both ACTIVE and ACTIVE_ALT pick the low bit of maskN; every other status, null included,
        // picks the low bit of maskO.
        boolean isSingleplayer = status == CommandState.ACTIVE || status == CommandState.ACTIVE_ALT;
        if (isSingleplayer) {
            return (PlayerSession3.maskN & 1) != 0;
        }
        return (PlayerSession3.maskO & 1) != 0;
    }

    /**
     * Looks up a static method of this class by a name and descriptor built at run time, adapts it
     * to the requested type with asType and wraps it in a MutableCallSite; any lookup failure
     * becomes a RuntimeException naming the site and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PlayerSession3.class, new String(new byte[]{(byte) (97)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)74, 66), PlayerSession3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)74, 70) + name + StringDecoder7.D("", (byte)74, 68) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return textSite0(PlayerSession3.rotateZ & PlayerSession3.maskAa, PlayerSession3.lowAi) + this.attributes + textSite1(PlayerSession3.rotateAc, PlayerSession3.highAd ^ PlayerSession3.lowAe) + this.getOwnerType() + textSite2(PlayerSession3.maskAf, PlayerSession3.maskAg) + this.lock + textSite3(PlayerSession3.maskAh, PlayerSession3.highAi ^ PlayerSession3.highAj) + this.counter + textSite4(PlayerSession3.maskAk & PlayerSession3.maskAl, PlayerSession3.maskAm);
    }

    static {
        // Each mask, rotation and key here is computed once and is read by the textSite calls, the
        // timing and state methods, and the array sizes.
        PlayerSession3.keyD2 = Long.reverse(-3314649325744685056L);
        PlayerSession3.maskE = Integer.reverse(Integer.MIN_VALUE);
        PlayerSession3.highF = Long.reverse(8638588063354918934L);
        PlayerSession3.lowKey = Long.reverse(-3314649325744685056L);
        PlayerSession3.offsetH = 128 >>> 166 | 128 << ~166 + 1;
        PlayerSession3.highI = Long.reverse(8638588063354918934L);
        PlayerSession3.highKey = Long.reverse(-3314649325744685056L);
        PlayerSession3.rotateK = Integer.reverse(-1073741824);
        PlayerSession3.maskLl = Integer.reverse(-1);
        PlayerSession3.maskM = Long.reverse(-6493506684609947626L);
        PlayerSession3.maskN = 128 >>> 167 | 128 << ~167 + 1;
        PlayerSession3.maskO = (0 >>> 221 | 0 << ~221 + 1) & ~0;
        PlayerSession3.offsetP = -1 >>> 30 | -1 << -30;
        PlayerSession3.maskQ = Integer.reverse(Integer.MIN_VALUE);
        PlayerSession3.rotateR = (Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << ~221 + 1) & ~0;
        PlayerSession3.rotateS = Integer.reverse(-1);
        PlayerSession3.maskT = Long.reverse(-6493506684609947626L);
        PlayerSession3.maskU = (1342177280 >>> 92 | 1342177280 << ~92 + 1) & ~0;
        PlayerSession3.maskV = Long.reverse(-6493506684609947626L);
        PlayerSession3.maskW = Integer.reverse(1610612736);
        PlayerSession3.highX = Long.reverse(-6493506684609947626L);
        PlayerSession3.initialCount = (0 >>> 43 | 0 << ~43 + 1) & ~0;
        PlayerSession3.rotateZ = 14 >>> 1 | 14 << -1;
        PlayerSession3.maskAa = (-1 >>> 163 | -1 << ~163 + 1) & ~0;
        PlayerSession3.lowAi = Long.reverse(-6493506684609947626L);
        PlayerSession3.rotateAc = Integer.reverse(268435456);
        PlayerSession3.highAd = Long.reverse(8638588063354918934L);
        PlayerSession3.lowAe = Long.reverse(-3314649325744685056L);
        PlayerSession3.maskAf = (288 >>> 5 | 288 << -5) & ~0;
        PlayerSession3.maskAg = Long.reverse(-6493506684609947626L);
        PlayerSession3.maskAh = (-2147483646 >>> 190 | -2147483646 << -190) & ~0;
        PlayerSession3.highAi = Long.reverse(8638588063354918934L);
        PlayerSession3.highAj = Long.reverse(-3314649325744685056L);
        PlayerSession3.maskAk = Integer.reverse(-805306368);
        PlayerSession3.maskAl = Integer.reverse(-1);
        PlayerSession3.maskAm = Long.reverse(-6493506684609947626L);
        PlayerSession3.cacheSize = Integer.reverse(805306368);
        PlayerSession3.sizeAo = 50331648 >>> 118 | 50331648 << ~118 + 1;
        PlayerSession3.maskAp = Integer.reverse(-1);
        PlayerSession3.maskAq = Integer.reverse(Integer.MIN_VALUE);
        PlayerSession3.maskAr = (0 >>> 149 | 0 << ~149 + 1) & ~0;
        // Allocates both arrays before initEncryptedStrings writes into encryptedStrings; moving
        // these lines below that call would throw NullPointerException during class
        // initialization.
        PlayerSession3.decodedStrings = new String[PlayerSession3.cacheSize];
        PlayerSession3.encryptedStrings = new String[PlayerSession3.sizeAo];
        initEncryptedStrings();
        baseC = PlayerSession3.maskAp;
        baseE = PlayerSession3.maskAq;
        baseD = PlayerSession3.maskAr;
    }

    /**
     * Acts only when START_TIME already exists, adding maskQ to its current value; the counter
     * field is not touched.
     */
    public void incrementCounter() {
        if (this.hasAttribute(AuthPermission.START_TIME)) {
            this.setAttribute(AuthPermission.START_TIME, this.getOrDefault(AuthPermission.START_TIME, PlayerSession3.offsetP) + PlayerSession3.maskQ);
        }
    }

    public CommandState resolveStatus() {
        CommandState realMode = LoginUtils.getCurrentLanguage();
        // When statusCaching is on, a stored STATUS overrides the current value from LoginUtils;
        // otherwise the stored value is ignored.
        if (PluginSettings.statusCaching.asBoolean()) {
            return (CommandState)this.getOrDefault(AuthPermission.STATUS, realMode);
        } else {
            return realMode;
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked ones included, leaves
     * without being declared; the RuntimeException return type lets callers write throw
     * sneakyThrow(e), and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    public PlayerSession getOwnerType() {
        return this.ownerType;
    }

    @Nullable
    public Integer getElapsed() {
        Integer startTick = (Integer)this.getOrNull(AuthPermission.START_TIME);
        return startTick != null ? this.getOrDefault(AuthPermission.STOP_TIME, PluginSettings.sessionTimer.asInt()) - startTick : null;
    }

    public boolean hasAttribute(AuthPermission key) {
        return this.attributes.containsKey(key.getKey());
    }

    public LoginState getStoredCredential() {
        // Falls back to LoginState.DEFAULT when no LOGIN_STATE is stored, so putIfUnchanged
        // compares against DEFAULT for a new session.
        return (LoginState)this.getOrDefault(AuthPermission.LOGIN_STATE, LoginState.DEFAULT);
    }

    public AccountRecord requireSessionRecord() {
        // Throws IllegalStateException naming the owner instead of returning null, so callers can
        // rely on a non-null record.
        AccountRecord session = (AccountRecord) this.getOrNull(AuthPermission.ACCOUNT);
        if (session != null) {
            return session;
        }
        throw new IllegalStateException(PlayerSession3.textSite5(PlayerSession3.stateKeyA, PlayerSession3.encryptedSeedB ^ PlayerSession3.keyD2) + this.ownerType.getName() + PlayerSession3.textSite6(PlayerSession3.maskE, PlayerSession3.highF ^ PlayerSession3.lowKey));
    }

    public void setAttribute(AuthPermission key, Object value) {
        // Overwrites any earlier value without taking the lock.
        this.attributes.put(key.getKey(), value);
    }

    /**
     * Package-private, so sessions are created only from within this package; each instance gets
     * its own map, lock and counter.
     */
    PlayerSession3(PlayerSession ownerType) {
        this.attributes = new ConcurrentHashMap<>();
        this.lock = new Object();
        this.counter = new AtomicInteger(PlayerSession3.initialCount);
        this.ownerType = ownerType;
    }

    @Override
    @Nullable
    public Object fetch(Object key) {
        // The key is cast to AuthPermission, so another key type throws ClassCastException.
        return this.getAttribute((AuthPermission) key);
    }

    /**
     * A null expected sets the state unconditionally; otherwise the stored state, or DEFAULT, must
     * be the same reference as expected, or an IllegalStateException naming the owner, current and
     * expected state is thrown and nothing changes.
     */
    public void putIfUnchanged(LoginState newState, @Nullable LoginState expected) {
        synchronized (this.lock) {
            LoginState current;
            // current is assigned only when expected is non-null, which is the only path that
            // reaches the exception text.
            if (expected != null && expected != (current = this.getStoredCredential())) {
                throw new IllegalStateException(PlayerSession3.textSite7(PlayerSession3.rotateR & PlayerSession3.rotateS, PlayerSession3.maskT) + this.ownerType.getName() + PlayerSession3.textSite8(PlayerSession3.maskU, PlayerSession3.maskV) + current + PlayerSession3.textSite9(PlayerSession3.maskW, PlayerSession3.highX) + expected);
            }
            // setAttribute on LOGIN_STATE called elsewhere does not take this lock, so only
            // callers going through this method are ordered by it.
            this.setAttribute(AuthPermission.LOGIN_STATE, newState);
        }
    }

    public String getNickname() {
        // Throws IllegalStateException naming the owner when no NICKNAME is stored, rather than
        // returning null.
        String nickname = (String)this.getOrNull(AuthPermission.NICKNAME);
        if (nickname != null) {
            return nickname;
        }
        throw new IllegalStateException(PlayerSession3.textSite10(PlayerSession3.offsetH, PlayerSession3.highI ^ PlayerSession3.highKey) + this.ownerType.getName() + PlayerSession3.textSite11(PlayerSession3.rotateK & PlayerSession3.maskLl, PlayerSession3.maskM));
    }

    // Decrypts and caches the string at the given index; found by name from bootstrapCallSite.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        {
            long decryptKey;
            // The index key is the caller's long XORed with two fixed values, so each call site
            // passes its own key.
            decryptKey = 0x4bL ^ 0x7c3ebb5569f47beeL ^ key;
            // A cache hit returns at once; decryption runs only for an index still null.
            String s01 = decodedStrings[index];
            if (s01 == null) {
                Cipher cipher;
                SecretKeyFactory secretKeyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Lookup failures lose their cause; only a fixed message is thrown.
                    throw new RuntimeException(StringDecoder7.E("", (byte) 5, 69));
                }
                byte[] desKey = new byte[8];
                // Same big-endian packing of the 64-bit key into eight DESKeySpec bytes as in
                // initEncryptedStrings.
                desKey[0] = (byte)((int) (decryptKey >>> 56));
                for (int i = 1; i < 8; ++i) {
                    desKey[i] = (byte)((int)(decryptKey << i * 8 >>> 56));
                }
                cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
                // Base64-decodes the stored entry, decrypts it with a zero IV and reads the bytes
                // as UTF-8.
                s01 = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
                decodedStrings[index] = s01;
            }
            return s01;
        }
    }

    /**
     * Links call site slot 0 on first use; later calls reuse the cached CallSite, or rethrow the
     * stored LinkageError if linking failed.
     */
    private static String textSite0(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // keep stores only the first result for the slot, so racing threads all use the
                // same linkage.
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String, which CallLinkage.site
            // has checked against textSiteType.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, shared by all textSite methods, so the lookup
        // happens at most once unless threads race, and then one result is kept.
        final CallLinkage linkage = CallLinkage.cells.get(1);
        return (MethodHandle) (linkage != null ? linkage : PlayerSession3.textSite0$linkage()).get();
    }

    private static CallLinkage textSite0$linkage() {
        try {
            // Looks up a static method of this class with the (Lookup, String, MethodType)Object
            // shape of bootstrapCallSite.
            final MethodHandle bootstrap = MethodHandles.lookup().findStatic(PlayerSession3.class, "", bootstrapType());
            return CallLinkage.keep(1, bootstrap, null);
        } catch (ReflectiveOperationException e) {
            // Reflective failures are turned into the matching LinkageError and cached, so every
            // later call throws the same error.
            return CallLinkage.keep(1, null, CallLinkage.failure(e));
        } catch (LinkageError e) {
            return CallLinkage.keep(1, null, e);
        }
    }

    private static MethodType bootstrapType() {
        // Lookup, name and type: the same three arguments site passes to the bootstrap handle.
        final Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType textSiteType() {
        // The call-site type: an int and a long in, a String out, matching every textSite method.
        final Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking as textSite0, cached in slot 2; its text follows the attribute map in toString.
     */
    private static String textSite1(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 3; used after the owner in toString.
     */
    private static String textSite2(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 4; used after the lock in toString.
     */
    private static String textSite3(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 5; ends the toString text.
     */
    private static String textSite4(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 6; opens the requireSessionRecord message.
     */
    private static String textSite5(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 7; closes the requireSessionRecord message.
     */
    private static String textSite6(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 8; opens the putIfUnchanged message.
     */
    private static String textSite7(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 9; placed before the current state in the
     * putIfUnchanged message.
     */
    private static String textSite8(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 10; placed before the expected state in the
     * putIfUnchanged message.
     */
    private static String textSite9(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 11; opens the getNickname message.
     */
    private static String textSite10(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Same linking pattern, cached in slot 12; closes the getNickname message.
     */
    private static String textSite11(int a, long b) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(a, b);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    /**
     * Holds one resolution result, either a value or the LinkageError that stopped it, so a failed
     * link fails the same way each time instead of being retried.
     */
    private static final class CallLinkage {
        /**
         * 13 slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 12 hold the call sites
         * of textSite0 to textSite11.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry; the return reads the slot back, so a
            // losing thread gets the winner's entry, not its own.
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                // A cached failure is thrown again on each access.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object... fields) {
            try {
                // fields holds lookup, name and type, in that order.
                final Object out = handle.invokeWithArguments(fields);
                if (!(out instanceof CallSite)) throw new ClassCastException();
                // Rejects a call site whose target type differs from the requested MethodType in
                // fields[2], so later invokeExact calls cannot get a mismatched handle.
                if (!((CallSite) out).getTarget().type().equals(fields[2])) throw new WrongMethodTypeException();
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle handle, Object... fields) {
            try {
                // Requires at least two parameters with a Lookup first, else BootstrapMethodError.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle of the class in
                // fields[2], which checks and casts it to that type.
                return MethodHandles.identity((Class<?>) fields[2]).invoke(handle.invokeWithArguments(fields));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is; otherwise the exception type picks the
            // error, with later checks overriding the IncompatibleClassChangeError default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // Keeps the reflective exception's cause, or the exception itself when it has none, as
            // the new error's cause.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Same unchecked rethrow as sneakyThrow: the textSite methods write throw pass(t), and
            // it never returns.
            throw (T) t;
        }
    }
}
