/*
 * Registers and unregisters plugin message channels with the Velocity proxy for a LoginBootstrap
 * plugin, turning a channel name string or a ChannelIdentifier into an identifier. send checks its
 * data, resolves the channel, registers it, then hands any data to plugin.dispatch. receive calls
 * send with no data, and close resolves a channel the same way and unregisters it. Message texts
 * and the name separator come from the stringSite methods, which link once through a
 * MutableCallSite whose target is the DES-decrypting method a. The static initializer must fill
 * the index fields and string tables before any of these methods run.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

/**
 * Bridges the generic channel-registry calls of ChannelRegistryBase to Velocity's
 * ChannelRegistrar; each public method works only on the inherited plugin's proxy server.
 */
public class ChannelRegistrarBridge extends ChannelRegistryBase<LoginBootstrap> {

    /**
     * Resolves, once, a static method handle of this class with the (Lookup, String, MethodType)
     * to Object shape from bootstrapType and caches it in slot 1. A reflective failure is stored
     * as the matching LinkageError, so every later call rethrows the same error instead of
     * retrying the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrarBridge.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        // Same parameter shape as bootstrap below, so the handle can be invoked with a lookup, a
        // name and a call-site type.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // Every string site takes an int table index and a long key and yields the decoded String,
        // matching the signature of a.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * On first use, links a call site through bootstrapHandle and caches it in slot 0, then
     * invokes its target with the index and key. A linkage error is cached, and any Throwable from
     * the target is rethrown unchecked through pass.
     */
    private static String stringSite0(int site, long value) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, value);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same linking and invocation as stringSite0, cached in slot 2.
     */
    private static String stringSite1(int site, long value) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, value);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same as stringSite0, cached in slot 3.
     */
    private static String stringSite2(int site, long value) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, value);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same as stringSite0, cached in slot 4.
     */
    private static String stringSite3(int site, long value) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, value);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same as stringSite0, cached in slot 5.
     */
    private static String stringSite4(int site, long value) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, value);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same as stringSite0, cached in slot 6.
     */
    private static String stringSite5(int site, long value) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, value);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Same as stringSite0, cached in slot 7.
     */
    private static String stringSite6(int site, long value) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, value);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    /**
     * Holds the outcome of one linking step, either a value or the LinkageError that linking
     * raised.
     */
    private static final class LinkageCell {
        /**
         * Eight slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 7 hold the call
         * sites of stringSite0 to stringSite6.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first result into an empty slot; re-reading the slot makes
         * every racing thread use that winning cell, even if it built its own.
         */
        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows a stored linkage failure on each access, so a failed link never yields null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals the requested type in args[2]. Errors pass through unchanged,
         * and other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters with a Lookup first, then
         * invokes it. The result is passed through an identity handle for the class in args[2], so
         * a value of the wrong type fails there.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Turns a reflective lookup failure into the LinkageError the JVM would raise. An existing
         * LinkageError cause is returned as is; otherwise the checks below narrow the default
         * IncompatibleClassChangeError by exception type.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // Keeps the deepest known cause, or the exception itself, so the original failure
            // shows in the stack trace.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Throws any Throwable without a checked-exception declaration; the RuntimeException
         * return type only lets callers write throw pass(e), because the method never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * The plugin goes to ChannelRegistryBase; send and close reach the proxy through the inherited
     * plugin field.
     */
    public ChannelRegistrarBridge(LoginBootstrap plugin) {
        super(plugin);
    }

    /**
     * Accepts a channel as a String or a ChannelIdentifier, registers it, and then, if data is
     * given, dispatches it.
     */
    @Override
    public void send(Object channelType, Object data) {
        // Only null or a VelocityListener is allowed as data; anything else fails before any
        // registration happens.
        if (data != null && !(data instanceof VelocityListener)) {
            throw new IllegalArgumentException(stringSite0(dataTypeSite, dataTypeKeyA ^ dataTypeKeyB) + data.getClass().getCanonicalName());
        }

        ChannelIdentifier channel;
        if (channelType instanceof String) {
            String channelName = (String) channelType;
            // String.split treats the decoded separator as a regular expression. When the split
            // yields exactly channelPartCount parts, the two indexed parts become the namespace
            // and the name; any other count keeps the whole string as a legacy channel name.
            String[] split = channelName.split(stringSite1(separatorSite, separatorKeyA ^ separatorKeyB));
            if (split.length == channelPartCount) {
                channel = MinecraftChannelIdentifier.create(split[namespaceIndex], split[nameIndex]);
            } else {
                channel = new LegacyChannelIdentifier(channelName);
            }
        } else if (channelType instanceof ChannelIdentifier) {
            channel = (ChannelIdentifier) channelType;
        } else {
            // A null channelType fails both instanceof checks and reaches this branch, where
            // channelType.getClass() throws NullPointerException rather than the
            // IllegalArgumentException.
            throw new IllegalArgumentException(stringSite2(channelErrorSite, channelErrorKey) + channelType + stringSite3(channelTypeSite, channelTypeKeyA ^ channelTypeKeyB) +
                    channelType.getClass().getCanonicalName());
        }

        // Registration happens before dispatch, so the channel is already registered when the
        // handlers run.
        plugin.proxyServer().getChannelRegistrar().register(channel);

        if (data != null) {
            // The data is passed as a CommandPacketField together with a fresh empty array of
            // handlerCount entries.
            plugin.dispatch((CommandPacketField) data, new CommandPacketField[handlerCount]);
        }
    }

    /**
     * Treats its argument as the channel and registers it without dispatching anything.
     */
    @Override
    public void receive(Object data) {
        send(data, null);
    }

    /**
     * Unregisters a channel resolved by the same String or ChannelIdentifier rules as send, but
     * using its own separator, part-count and index fields.
     */
    @Override
    public void close(Object channelType) {
        ChannelIdentifier channel;
        if (channelType instanceof String) {
            String channelName = (String) channelType;
            String[] split = channelName.split(stringSite4(closeSeparatorSite, closeSeparatorKeyA ^ closeSeparatorKeyB));
            if (split.length == legacyPartCount) {
                channel = MinecraftChannelIdentifier.create(split[legacyNamespaceIndex], split[legacyNameIndex]);
            } else {
                channel = new LegacyChannelIdentifier(channelName);
            }
        } else if (channelType instanceof ChannelIdentifier) {
            channel = (ChannelIdentifier) channelType;
        } else {
            // The last string-site index is the bitwise AND of maskedSiteIndex and maskSite, not a
            // single field.
            throw new IllegalArgumentException(stringSite5(closeErrorSite, closeErrorKey) + channelType + stringSite6(maskedSiteIndex & maskSite, closeTypeKey) +
                    channelType.getClass().getCanonicalName());
        }

        plugin.proxyServer().getChannelRegistrar().unregister(channel);
    }

    /**
     * Table indices, key halves and split settings for the string sites. Most keys are given as
     * two halves that the callers XOR together; the channel and close error keys are used as they
     * are.
     */
    private static int dataTypeSite = Integer.reverse(0);
    private static long dataTypeKeyA = Long.reverse(8206921347113876712L);
    private static long dataTypeKeyB;
    private static int separatorSite;
    private static long separatorKeyA;
    private static long separatorKeyB;
    private static int channelPartCount;
    private static int namespaceIndex;
    private static int nameIndex;
    private static int channelErrorSite;
    private static long channelErrorKey;
    private static int channelTypeSite;
    private static long channelTypeKeyA;
    private static long channelTypeKeyB;
    /**
     * Set in the static initializer but not read by the shown methods.
     */
    private static int identifierCount;
    private static int identifierIndex;
    private static int handlerCount;
    private static int closeSeparatorSite;
    private static long closeSeparatorKeyA;
    private static long closeSeparatorKeyB;
    private static int legacyPartCount;
    private static int legacyNamespaceIndex;
    private static int legacyNameIndex;
    private static int closeErrorSite;
    private static long closeErrorKey;
    private static int maskedSiteIndex;
    private static int maskSite;
    private static long closeTypeKey;
    private static int unregisterCount;
    private static int unregisterIndex;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long desKeySeed;
    /**
     * Lazily filled cache of decrypted texts, parallel to encryptedStrings by index.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // Runs after the two field initializers above and must finish before any method uses an
        // index, key or table. The tables are allocated just before initEncryptedStrings fills
        // them.
        dataTypeKeyB = Long.reverse(-3314649325744685056L);
        separatorSite = Integer.reverse(Integer.MIN_VALUE);
        separatorKeyA = Long.reverse(8206921347113876712L);
        separatorKeyB = Long.reverse(-3314649325744685056L);
        channelPartCount = (67108864 >>> 153 | 67108864 << -153) & ~0;
        namespaceIndex = 0 >>> 17 | 0 << -17;
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        channelErrorSite = 134217728 >>> 90 | 134217728 << -90;
        channelErrorKey = Long.reverse(-6636943024699278104L);
        channelTypeSite = (192 >>> 70 | 192 << ~70 + 1) & ~0;
        channelTypeKeyA = Long.reverse(8206921347113876712L);
        channelTypeKeyB = Long.reverse(-3314649325744685056L);
        identifierCount = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
        identifierIndex = (0 >>> 14 | 0 << ~14 + 1) & ~0;
        handlerCount = (0 >>> 155 | 0 << -155) & ~0;
        closeSeparatorSite = Integer.reverse(536870912);
        closeSeparatorKeyA = Long.reverse(8206921347113876712L);
        closeSeparatorKeyB = Long.reverse(-3314649325744685056L);
        legacyPartCount = 2048 >>> 74 | 2048 << ~74 + 1;
        legacyNamespaceIndex = 0 >>> 4 | 0 << ~4 + 1;
        legacyNameIndex = 1024 >>> 74 | 1024 << -74;
        closeErrorSite = (5 >>> 96 | 5 << -96) & ~0;
        closeErrorKey = Long.reverse(-6636943024699278104L);
        maskedSiteIndex = 1610612736 >>> 60 | 1610612736 << ~60 + 1;
        maskSite = (-1 >>> 27 | -1 << -27) & ~0;
        closeTypeKey = Long.reverse(-6636943024699278104L);
        unregisterCount = Integer.reverse(Integer.MIN_VALUE);
        unregisterIndex = Integer.reverse(0);
        decryptedStringCount = (448 >>> 134 | 448 << ~134 + 1) & ~0;
        encryptedStringCount = Integer.reverse(-536870912);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Any failure here is rethrown unchecked and surfaces as an ExceptionInInitializerError,
        // leaving the class unusable.
        initEncryptedStrings();
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed constants; the resulting 64-bit value becomes the
        // DES key, and the cache check means this work happens once per index.
        long derivedKey = key ^ 0x4bL ^ 0x73ae6f2010bca427L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cipher and key factory names are built from empty byte arrays here; any
                // failure to obtain them is reported as one RuntimeException.
                throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67));
            }
            // Splits the derived key into eight bytes, most significant first: b[0] is bits 63 to
            // 56, and b[j] shifts byte j to the top and keeps it.
            byte[] b = new byte[8];
            b[0] = (byte) (derivedKey >>> 56);
            for (int j = 1; j < 8; j++) {
                b[j] = (byte) (derivedKey << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and caches the UTF-8 result, so later
            // calls with the same index return the cached string.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings with the texts that a decrypts by index.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 1675148115170764686L;
            long k = desKeySeed ^ 0x73ae6f2010bca427L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                b[i] = (byte) (k << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1, the loop body runs once, for j = 0, so the case 0 assignments
            // fill slots 0 to 6.
            int count = 1;
            for (int j = 0; j < count; j++) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 69, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 69, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 69, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 69, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 69, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 69, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Rethrows unchanged without wrapping, so callers see the original exception type.
            throw rethrow(t);
        }
    }

    /**
     * Builds a mutable call site whose target is the static method a, found by name and by a
     * descriptor loaded with this class's loader, then adapted by asType to the requested
     * call-site type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelRegistrarBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 87, 70),
                            ChannelRegistrarBridge.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A failed lookup is reported with the requested name and type and keeps the
            // reflective exception as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) + name
                    + StringDecoder7.F("", (byte) 87, 70) + type.toString(), e);
        }
    }

    /**
     * Same unchecked rethrow as LinkageCell.pass, used by the string-table setup.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
