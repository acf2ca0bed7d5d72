/*
 * Watches outgoing login-disconnect packets and acts only on those whose reason is a translatable
 * component with one specific key, skipping channels the plugin's channel filter ignores. If the
 * channel carries no AuthContext, it logs a message naming the user and sends the user a five-line
 * disconnect text in its place; otherwise it records the session for the player's IP address
 * through HostCache. Every text piece comes from encryptedStrings, which the static initializer
 * fills. Each resolve method links a call site on first use, caches it in a Linkage cell and
 * invokes it with an (index, key) pair that reaches a(), which decrypts and caches the string.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.login.server.WrapperLoginServerDisconnect;

import io.netty.channel.Channel;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

/**
 * The static fields below are indices, slot numbers and key halves that the static block derives
 * with bit rotations and reversals.
 */
public class LoginDisconnectListener implements PacketSendListener {

    private static long thirdLineKey;
    private static long fourthLineKey;
    private static long secondLineSeed;
    private static int fourthLineSlot;
    private static int thirdLineIndex;
    private static int secondLineSlot;
    private static int fourthLineIndexMask;
    private static int fifthLineSlot;
    private static long firstLineMask;
    private static int thirdLineIndexMask;
    private static long logPrefixKey;
    private static long fifthLineSeed;
    private static int firstLineIndex;
    private static int firstLineSlot;
    private static int decodedCount;
    private static int thirdLineSlot;
    private static long fifthLineMask;
    private static long cipherSeed;
    private static int encryptedCount;
    private static int fifthLineIndex;
    private static long keyMask;
    private static int logSuffixIndex;
    private static String[] encryptedStrings;
    private static int secondLineIndex;
    private static int logPrefixIndex;
    private static long secondLineMask;
    private static long firstLineSeed;
    /**
     * Integer.reverse(0) is 0, so the disconnect key is the first entry of the string tables.
     */
    private static int keyIndex = Integer.reverse(0);
    private static int lineCount;
    private static int logArgCount;
    private static long keySeed = Long.reverse(-3314831108926433508L);
    private static int fourthLineIndex;
    private static String[] decodedStrings;
    private static long logSuffixKey;

    static {
        keyMask = Long.reverse(8502796096475496448L);
        logPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        logPrefixKey = Long.reverse(-6341250058519406820L);
        // A right rotation by 208 mod 32 = 16 takes 131072 (2^17) to 2, so the log suffix is
        // string 2. The log prefix above is string 1, since Integer.reverse(MIN_VALUE) is 1.
        logSuffixIndex = 131072 >>> 208 | 131072 << -208;
        logSuffixKey = Long.reverse(-6341250058519406820L);
        logArgCount = (0 >>> 93 | 0 << -93) & ~0;
        // 10240 is 5 * 2^11, and the rotation by 75 mod 32 = 11 gives 5, one entry per line slot
        // filled in onPacketSend.
        lineCount = (10240 >>> 75 | 10240 << ~75 + 1) & ~0;
        // The five line slots work out as 0 here, 1 (MIN_VALUE rotated right by 31), 2 (2^28
        // rotated by 27), 3 (3 * 2^12 rotated by 12) and 4 (2^15 rotated by 13). Each lines entry
        // is therefore written exactly once.
        firstLineSlot = (0 >>> 159 | 0 << -159) & ~0;
        // The five line indices work out as 3 here, 4 (2^18 rotated by 16), 5 (5 * 2^21 rotated by
        // 21), 6 (reverse of bits 29 and 30) and 7 (reverse of bits 29 to 31). Together with 0, 1
        // and 2 above, each table entry is used once.
        firstLineIndex = 201326592 >>> 122 | 201326592 << -122;
        firstLineSeed = Long.reverse(-3314831108926433508L);
        firstLineMask = Long.reverse(8502796096475496448L);
        secondLineSlot = (Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1) & ~0;
        secondLineIndex = (262144 >>> 144 | 262144 << -144) & ~0;
        secondLineSeed = Long.reverse(-3314831108926433508L);
        secondLineMask = Long.reverse(8502796096475496448L);
        thirdLineSlot = (268435456 >>> 251 | 268435456 << -251) & ~0;
        thirdLineIndex = 10485760 >>> 117 | 10485760 << ~117 + 1;
        // Integer.reverse(-1) is -1, so masking the third and fourth indices with it leaves them
        // unchanged.
        thirdLineIndexMask = Integer.reverse(-1);
        thirdLineKey = Long.reverse(-6341250058519406820L);
        fourthLineSlot = 12288 >>> 236 | 12288 << -236;
        fourthLineIndex = Integer.reverse(1610612736);
        fourthLineIndexMask = Integer.reverse(-1);
        fourthLineKey = Long.reverse(-6341250058519406820L);
        fifthLineSlot = 32768 >>> 13 | 32768 << ~13 + 1;
        fifthLineIndex = Integer.reverse(-536870912);
        fifthLineSeed = Long.reverse(-3314831108926433508L);
        fifthLineMask = Long.reverse(8502796096475496448L);
        // Both counts come out as 8: 2^29 rotated right by 26, and Integer.reverse(2^28). All
        // indices 0 to 7 therefore fit both arrays.
        decodedCount = (536870912 >>> 154 | 536870912 << ~154 + 1) & ~0;
        encryptedCount = Integer.reverse(268435456);
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        // This must run after both arrays are allocated, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Links a call site to the static string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The decryptor handle is adapted with asType to the type the caller requests, then
            // wrapped in a MutableCallSite. Linkage.createSite later checks that the target type
            // matches that request.
            return new MutableCallSite(lookup.findStatic(LoginDisconnectListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 21, 69), LoginDisconnectListener.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 21, 70) + name + StringDecoder7.A("", (byte) 21, 65) + type.toString(), exception);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 4100914982019596171L;
            // The key bytes come out big-endian: byte 0 is the top eight bits. For each later i,
            // shifting left by i*8 and then right by 56 isolates the i-th byte from the top.
            long key = cipherSeed ^ 0x86ecfa61e0c0bba4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is ever loaded.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Only these eight assignments fill the array that a() decodes from by
                        // index. An entry left null there would make Base64 decoding fail.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 58, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow lets a checked throwable escape a static initializer unwrapped. The throw
            // keyword satisfies the compiler's flow analysis.
            throw rethrow(throwable);
        }
    }

    /**
     * components must not be null, because onPacketSend dereferences components.plugin on every
     * packet.
     */
    public LoginDisconnectListener(PluginComponents2 pluginComponents2) {
        this.components = pluginComponents2;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two further constants before becoming the DES key, so the
        // same index with a different key yields different bytes. index must lie in 0..7, or the
        // array access throws.
        long mixedKey = key ^ 0x6EL ^ 0x86ECFA61E0C0BBA4L;
        // A decrypted string is cached in decodedStrings, so later calls with the same index skip
        // the cipher and return the stored value, whatever key they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failure to obtain the cipher or key factory is rethrown without its cause
                // attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 91, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A padding or
            // block-size error propagates as a checked exception from this method.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void onPacketSend(PacketSendEvent packetSendEvent) {
        Channel channel = (Channel)packetSendEvent.getChannel();
        // Ignored channels return before the packet is parsed, so filtered connections get no
        // logging and no session record.
        if (this.components.plugin.getChannelFilter().isIgnored(channel)) {
            return;
        }
        Component component = new WrapperLoginServerDisconnect(packetSendEvent).getReason();
        if (!(component instanceof TranslatableComponent)) {
            return;
        }
        // Only a disconnect reason whose translation key equals the decrypted string 0 continues
        // past this point.
        if (!((TranslatableComponent)component).key().equals(resolveKey(keyIndex, keySeed ^ keyMask))) {
            return;
        }
        User user = packetSendEvent.getUser();
        // The AuthContext attribute selects between the two outcomes below. A null value means no
        // auth session was attached to this channel.
        AuthContext authContext = channel.attr(AuthContext.sessionKey).get();
        if (authContext == null) {
            // The message built here is used twice: it is logged with an empty argument array
            // (logArgCount is 0), and it is appended to the third line of the text sent to the
            // user.
            String string = resolveLogPrefix(logPrefixIndex, logPrefixKey) + user.getName() + resolveLogSuffix(logSuffixIndex, logSuffixKey);
            ErrorLogger.log(string, new Object[logArgCount]);
            String[] lines = new String[lineCount];
            lines[firstLineSlot] = resolveFirstLine(firstLineIndex, firstLineSeed ^ firstLineMask);
            lines[secondLineSlot] = resolveSecondLine(secondLineIndex, secondLineSeed ^ secondLineMask);
            lines[thirdLineSlot] = resolveThirdLine(thirdLineIndex & thirdLineIndexMask, thirdLineKey) + string;
            lines[fourthLineSlot] = resolveFourthLine(fourthLineIndex & fourthLineIndexMask, fourthLineKey);
            lines[fifthLineSlot] = resolveFifthLine(fifthLineIndex, fifthLineSeed ^ fifthLineMask);
            // The five lines are joined by MessageFormatUtil and sent to the user through
            // PlayerDisconnector.
            PlayerDisconnector.sendDisconnectText(user, MessageFormatUtil.joinWithSeparator(lines));
            return;
        }
        String string = authContext.getPlayerName();
        InetAddress inetAddress = user.getAddress().getAddress();
        // The player name comes from the AuthContext, not from the packet's User, and the address
        // is the remote IP without its port.
        HostCache.logSessionForAddress(this.components.plugin, string, inetAddress, LoginResult.keyLongD);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Linkage cell 0 holds this call site; cell 1 is reserved for the bootstrap handle. If linking
     * fails once, the stored LinkageError is thrown again on every later call instead of
     * relinking.
     */
    private static String resolveKey(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String shape, which stringType supplies.
            // The cast to String is part of that call shape.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // passThrough rethrows any throwable from the target unchanged, including checked
            // exceptions from a().
            throw Linkage.passThrough(throwable);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of this class with the bootstrap shape (Lookup,
     * String, MethodType) -> Object. All resolve methods share that handle, so it is looked up at
     * most once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginDisconnectListener.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // A failed reflective lookup is turned into the matching LinkageError, so that
                // Linkage can store and rethrow it.
                linked = Linkage.keep(1, null, Linkage.toLinkageError(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] classArray = new Class[3];
        classArray[0] = MethodHandles.Lookup.class;
        classArray[1] = String.class;
        classArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, classArray);
    }

    private static MethodType stringType() {
        Class[] classArray = new Class[2];
        classArray[0] = Integer.TYPE;
        classArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Uses cell 2, in the same way as resolveKey.
     */
    private static String resolveLogPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    /**
     * Uses cell 3, in the same way as resolveKey.
     */
    private static String resolveLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    /**
     * Uses cell 4, in the same way as resolveKey.
     */
    private static String resolveFirstLine(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    /**
     * Uses cell 5, in the same way as resolveKey.
     */
    private static String resolveSecondLine(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    /**
     * Uses cell 6, in the same way as resolveKey.
     */
    private static String resolveThirdLine(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    /**
     * Uses cell 7, in the same way as resolveKey.
     */
    private static String resolveFourthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    /**
     * Uses cell 8, the last of the nine cells.
     */
    private static String resolveFifthLine(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw Linkage.passThrough(throwable);
        }
    }

    // Lazily linked value of a call site, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Nine cells: 0 and 2 to 8 are the resolve methods' call sites, and 1 is the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static Linkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet lets only the first caller store its result. A thread that loses the
            // race gets the stored instance back, so every caller of one cell sees the same
            // Linkage.
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored error is thrown on every call, so a cell that failed to link never retries.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // objectArray is (lookup, name, type). The result must be a CallSite whose target
                // type equals the requested type at position 2, or linking fails.
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error throwable) {
                // Errors pass through as they are; any other throwable is wrapped in a
                // BootstrapMethodError.
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters, with a Lookup first. The result is
                // then passed through identity on the class at position 2, which throws if it is
                // not of that type.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error throwable) {
                throw throwable;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned directly. Otherwise the exception type is mapped:
            // IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
            // NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
            // becomes IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original exception's cause when one exists, or the
            // exception itself otherwise.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Set once by the constructor. It gives onPacketSend its channel filter and the plugin passed
     * to HostCache.
     */
    final PluginComponents2 components;
}
