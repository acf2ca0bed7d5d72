package com.prisarel.login;

import java.io.File;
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

import lombok.Generated;

@SuppressWarnings("unchecked")
public class DelegatingWrapper implements Unwrappable, PluginFacade<Object> {
    protected PluginFacade<?> delegate;

    @Generated
    public DelegatingWrapper() {
    }

    void setDelegate(PluginFacade<?> delegate) {
        this.delegate = delegate;
    }

    public void onTick() {
    }

    public void onStop() {
    }

    public ProductInfo[] getEntries() {
        return delegate.getSettings().getLoginCommands();
    }

    @Override
    public String getName2() {
        return delegate.getName2();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public File getFile() {
        return delegate.getFile();
    }

    @Override
    public Scheduler getServer() {
        return delegate.getServer();
    }

    @Override
    public LoginService getSettings() {
        return delegate.getSettings();
    }

    @Override
    public AuthCore getConfig() {
        return delegate.getConfig();
    }

    @Override
    public LoginPluginApi getData() {
        return delegate.getData();
    }

    @Override
    public MessageCodec getInventory() {
        return delegate.getInventory();
    }

    @Override
    public MessageCatalog getCache() {
        return delegate.getCache();
    }

    @Override
    public Object getSlot(int i) {
        return delegate.getSlot(i);
    }

    @Override
    public Object getPlugin() {
        return delegate.getPlugin();
    }

    @Override
    public void publish(CommandPacketField command, CommandPacketField... commands) {
        delegate.publish(command, commands);
    }

    @Override
    public void broadcast(CommandBuilder<?> command, CommandBuilder<?>... commands) {
        delegate.broadcast(command, commands);
    }

    @Override
    public boolean isOnline() {
        return delegate.isOnline();
    }

    @Override
    public <T> T unwrap() {
        return (T) delegate;
    }

    @Override
    public <T extends DelegatingWrapper> T self() {
        return (T) this;
    }

    public void onLoad() {
    }

    public void onUnload() {
    }

    @Override
    public String toString() {
        return delegate.getName2() + textAfterName(callSiteTag, callSiteSeedB ^ callSiteSeedD) + delegate.getVersion()
                + (delegate.getSource() == null ? textWithoutSource(callSiteSeedE & callSiteSeedF, callSiteSeedG)
                        : textBeforeSource(callSiteSeedH, callSiteSeedI ^ callSiteSeedJ) + delegate.getSource().describe()
                                + textAfterSource(callSiteSeedK, callSiteSeedL));
    }

    @Override
    public void refresh() {
        delegate.refresh();
    }

    private static void initStrings() {
        try {
            stringSeed = -1414785538136036531L;
            long key = stringSeed ^ 0x59d9455193dea1cdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);
            for (int x = 1; x < 8; x++) key2[x] = (byte) (key << (x * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            int index = 1;

            for (int i = 0; i < index; ++i) {switch (i) {
                case 0: encryptedStrings[0] = StringDecoder7.C("", (byte) 37, 67); encryptedStrings[1] = StringDecoder7.A("", (byte) 37, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 37, 67); encryptedStrings[3] = StringDecoder7.E("", (byte) 37, 69); break;
                case 1: encryptedStrings[0] = StringDecoder7.D("", (byte) 37, 68); encryptedStrings[1] = StringDecoder7.B("", (byte) 37, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 37, 70); encryptedStrings[3] = StringDecoder7.B("", (byte) 37, 66); break;
                case 2: encryptedStrings[0] = StringDecoder7.F("", (byte) 37, 70); break;
                case 4: encryptedStrings[0] = StringDecoder7.C("", (byte) 37, 67); break;
                default: break;
            }}} catch (Throwable e) {throw rethrow(e);}
    }

    // Looked up by name from the call-site bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long t) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = t ^ 0x5bL ^ 0x59d9455193dea1cdL;

        if (decryptedStrings[index] == null) {Cipher cipher; SecretKeyFactory factory;

            try {cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));} catch (Exception e) {throw new RuntimeException(StringDecoder7.A("", (byte) 18, 65));}

            byte[] key2 = new byte[8];
            key2[0] = (byte) (key >>> 56);

            for (int x = 1; x < 8; x++) key2[x] = (byte) (key << (x * 8) >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);}

        return decryptedStrings[index];}

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DelegatingWrapper.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 97, 69),
                            DelegatingWrapper.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 97, 70) + name
                    + StringDecoder7.F("", (byte) 97, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String textAfterName(int tag, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DelegatingWrapper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textWithoutSource(int tag, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textBeforeSource(int tag, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String textAfterSource(int tag, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(tag, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static int decryptedSize;
    private static int encryptedSize;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static long stringSeed;

    // Seeds passed to the string call sites in toString.
    @SuppressWarnings("MemberName")
    private static long callSiteSeedB;

    @SuppressWarnings("MemberName")
    private static long callSiteSeedD;

    private static int callSiteTag = 0 >>> 224 | 0 << -224;

    @SuppressWarnings("MemberName")
    private static int callSiteSeedE;

    @SuppressWarnings("MemberName")
    private static int callSiteSeedF;

    @SuppressWarnings("MemberName")
    private static long callSiteSeedG;

    @SuppressWarnings("MemberName")
    private static int callSiteSeedH;

    @SuppressWarnings("MemberName")
    private static long callSiteSeedI;

    @SuppressWarnings("MemberName")
    private static long callSiteSeedJ;

    @SuppressWarnings("MemberName")
    private static int callSiteSeedK;

    @SuppressWarnings("MemberName")
    private static long callSiteSeedL;

    static {
        callSiteSeedB = Long.reverse(-5560449786568132041L);
        callSiteSeedD = Long.reverse(-2738188573441261568L);
        callSiteSeedE = Integer.reverse(Integer.MIN_VALUE);
        callSiteSeedF = Integer.reverse(-1);
        callSiteSeedG = Long.reverse(7554032328334752311L);
        callSiteSeedH = 16777216 >>> 119 | 16777216 << ~119 + 1;
        callSiteSeedI = Long.reverse(-5560449786568132041L);
        callSiteSeedJ = Long.reverse(-2738188573441261568L);
        callSiteSeedK = (6144 >>> 75 | 6144 << ~75 + 1) & ~0;
        callSiteSeedL = Long.reverse(7554032328334752311L);
        decryptedSize = Integer.reverse(536870912);
        encryptedSize = (2 >>> 95 | 2 << -95) & ~0;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

}
