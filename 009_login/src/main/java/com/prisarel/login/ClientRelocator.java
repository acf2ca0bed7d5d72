package com.prisarel.login;

import com.prisarel.login.lib.snakeyaml.LoaderOptions;
import com.prisarel.login.lib.snakeyaml.Yaml;
import com.prisarel.login.lib.snakeyaml.constructor.SafeConstructor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ClientRelocator {

    private static final long thirtyDaysMillis = 1000L * 60 * 60 * 24 * 30;
    private static final Yaml yamlParser;

    private static String[] stringCache;
    private static String[] encodedStrings;
    private static long counter;
    private static long stringKey;
    private static long stringKeyLeft;
    private static long stringKeyRight;

    static {
        stringKey = Long.reverse(-1947386974448846036L);
        stringKeyLeft = Long.reverse(1655492727447550764L);
        stringKeyRight = Long.reverse(-1008806316530991104L);
        stringCache = new String[12];
        encodedStrings = new String[12];
        initEncodedStrings();
        yamlParser = new Yaml(new SafeConstructor(new LoaderOptions()));
    }

    private static void cleanDirectory(PluginHost<?> host, File directory) throws IOException {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            cleanPath(host, child);
        }
    }

    public static void removeDuplicateJars(PluginHost<?> host, File updateDirectory) {
        String yamlPathName;
        if (host.getEventBus().getMode() == DriverMode.ALTERNATE) {
            yamlPathName = alternateDescriptorName(2, stringKey);
        } else {
            yamlPathName = defaultDescriptorName(3, stringKey);
        }
        String ourName = host.getSettings().getFile().getName();
        try {
            File[] files = updateDirectory.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    continue;
                }
                String name = file.getName();
                if (!ourName.equals(name) && name.endsWith(pluginFileSuffix(4, stringKeyLeft ^ stringKeyRight))) {
                    try {
                        Map<String, Object> map = readYamlEntry(file, yamlPathName);
                        if (map != null) {
                            String author = (String) map.get(authorKey(5, stringKeyLeft ^ stringKeyRight));
                            if (host.getAuthor().equals(author)) {
                                if (!file.delete()) {
                                    if (EntryStore.isEnabled()) {
                                        Logger2.warn(deleteFailedPrefix(6, stringKey) + name + deleteFailedSuffix(7, stringKey), new Object[0]);
                                    }
                                    file.deleteOnExit();
                                }
                            }
                        }
                    } catch (Throwable t) {
                        if (EntryStore.isEnabled()) {
                            Logger2.error(readFailedPrefix(8, stringKey) + t.getMessage() + readFailedMiddle(9, stringKeyLeft ^ stringKeyRight) + name + readFailedSuffix(10, stringKey), t, new Object[0]);
                        }
                    }
                }
            }
        } catch (Exception t) {
            Logger2.logThrowable(t);
            Logger2.warn(cleanupFailedMessage(11, stringKeyLeft ^ stringKeyRight), new Object[0]);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name through the bootstrap method.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long actual_key=key^0x4FL^0x319182243b487b55L;
        if(stringCache[i] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 14, 70));
            }

            byte[] key_arr = new byte[8];
            key_arr[0] = (byte) (actual_key >>> (24+32));
                for(int i2 = 1; i2 < 8; i2++)
                    key_arr[i2] = (byte) (actual_key << (i2*8) >>> (24+32));

            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key_arr)), new IvParameterSpec(new byte[8]));
            stringCache[i] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return stringCache[i];
    }

    public static void cleanPath(PluginHost<?> host, File file) throws IOException {
        if (file.isDirectory()) {
            cleanDirectory(host, file);
        } else {
            if (!FileHelper.isOlderThan(file, thirtyDaysMillis)) {
                return;
            }
            if (EntryStore.isEnabled()) {
                Logger2.debug(oldFileMessagePrefix(0, stringKeyLeft ^ stringKeyRight) + file + oldFileMessageSuffix(1, stringKeyLeft ^ stringKeyRight), new Object[0]);
            }
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static Map<String, Object> readYamlEntry(File file, String entryName) {
        try {
            if (entryName == null) {
                return null;
            }
            JarFile jarFile = new JarFile(file);
            Map<String, Object> map = null;
            try {
                JarEntry jarEntry = jarFile.getJarEntry(entryName);
                if (jarEntry != null) {
                    InputStream inputStream = jarFile.getInputStream(jarEntry);
                    try {
                        map = (Map<String, Object>) yamlParser.load(inputStream);
                    } catch (Throwable t) {
                        inputStream.close();
                        throw t;
                    }
                    inputStream.close();
                }
            } catch (Throwable t) {
                jarFile.close();
                throw t;
            }
            jarFile.close();
            return map;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static void initEncodedStrings() {
        try {
            counter = 3809768013406576488L;

            long actual_key = counter^0x319182243b487b55L;

            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key_arr = new byte[8];
            key_arr[0] = (byte) (actual_key >>> (24 + 32));
            for (int i2 = 1; i2 < 8; i2++)
                key_arr[i2] = (byte) (actual_key << (i2 * 8) >>> (24 + 32));

            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(key_arr)), new IvParameterSpec(new byte[8]));
            for (int i2 = 0; i2 < 1; i2++) {
                switch (i2) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 51, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 51, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 51, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 51, 65);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 51, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 51, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 51, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 51, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 51, 65);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 51, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 51, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 51, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 51, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 51, 70);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 51, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 51, 65);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 51, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 51, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 51, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ClientRelocator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 59, 65),
                            ClientRelocator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 59, 67) + name
                    + StringDecoder7.F("", (byte) 59, 70) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String alternateDescriptorName(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if(cell==null)
        try {
            cell=LinkageCell.keep(0, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(0,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }

    private static MethodHandle linkHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if(cell==null) {
        try {
            cell = LinkageCell.keep(1,
                    MethodHandles.lookup().findStatic(
                            ClientRelocator.class, "", bootstrapType()),
                    null);
        } catch (ReflectiveOperationException e) {
            cell = LinkageCell.keep(1,null, LinkageCell.failure(e)) ;
        } catch (LinkageError e) {
            cell = LinkageCell.keep(1,null, e);
        }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class<?>[]{MethodHandles.Lookup.class,String.class,MethodType.class});
    }
    private static MethodType stringIntType() {
        return MethodType.methodType(String.class,
                new Class<?>[]{int.class,long.class});
    }



        private static final class LinkageCell {

            static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(13);
            final Object value;
            final LinkageError error;
            LinkageCell(Object v, LinkageError e) {
                value = v;
                error = e;
            }

            static LinkageCell keep(int n, Object v, LinkageError e) {
                cells.compareAndSet(n, null, new LinkageCell(v, e));
                return cells.get(n);
            }

            Object get() {
                if (error != null)
                    throw error;
                return value;
            }

            static Object site(MethodHandle stageWrangler,
                    Object... args) {
                try {
                    Object callSite = stageWrangler.invokeWithArguments(args);
                    if (!(callSite instanceof CallSite)) {
                        throw new ClassCastException();
                    }
                    if (!((CallSite) callSite).getTarget()
                            .type()
                            .equals(args[2]))
                        throw new WrongMethodTypeException();
                    return callSite;
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw new BootstrapMethodError(e);
                }
            }

            static Object constant(MethodHandle stageWrangler, Object... args) {
                try {
                    if (stageWrangler.type().parameterCount() < 2
                            || stageWrangler.type().parameterType(0) != MethodHandles.Lookup.class)
                        throw new BootstrapMethodError();
                    Object value = stageWrangler.invokeWithArguments(args);
                    return MethodHandles.identity((Class<?>) args[2])
                            .invoke(value);
                } catch (Error e) {
                    throw e;
                } catch (Throwable e) {
                    throw new BootstrapMethodError(e);
                }
            }

            static LinkageError failure(ReflectiveOperationException e) {
                if (e.getCause() instanceof LinkageError)
                    return (LinkageError) e.getCause();
                LinkageError le = new IncompatibleClassChangeError(
                        e.getMessage());
                if (e instanceof IllegalAccessException)
                    le = new IllegalAccessError(
                            e.getMessage());
                if (e instanceof NoSuchMethodException)
                    le = new NoSuchMethodError(
                            e.getMessage());
                if (e instanceof NoSuchFieldException)
                    le = new NoSuchFieldError(
                            e.getMessage());
                le.initCause((e.getCause() == null)
                        ? e
                        : e.getCause());
                return le;
            }

            @SuppressWarnings({"unchecked","deprecation"})
            static <T extends Throwable> RuntimeException pass(
                    Throwable e) throws T {
                throw (T) e;
            }
        }
    private static String defaultDescriptorName(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if(cell==null)
        try {
            cell=LinkageCell.keep(2, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(2,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String pluginFileSuffix(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if(cell==null)
        try {
            cell=LinkageCell.keep(3, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(3,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String authorKey(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if(cell==null)
        try {
            cell=LinkageCell.keep(4, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(4,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String deleteFailedPrefix(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if(cell==null)
        try {
            cell=LinkageCell.keep(5, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(5,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String deleteFailedSuffix(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if(cell==null)
        try {
            cell=LinkageCell.keep(6, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(6,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String readFailedPrefix(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if(cell==null)
        try {
            cell=LinkageCell.keep(7, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(7,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String readFailedMiddle(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(8);
        if(cell==null)
        try {
            cell=LinkageCell.keep(8, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(8,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String readFailedSuffix(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(9);
        if(cell==null)
        try {
            cell=LinkageCell.keep(9, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(9,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String cleanupFailedMessage(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(10);
        if(cell==null)
        try {
            cell=LinkageCell.keep(10, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(10,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String oldFileMessagePrefix(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(11);
        if(cell==null)
        try {
            cell=LinkageCell.keep(11, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(11,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
    private static String oldFileMessageSuffix(int i, long j) {
        LinkageCell cell = LinkageCell.cells.get(12);
        if(cell==null)
        try {
            cell=LinkageCell.keep(12, LinkageCell.site(linkHandle(), MethodHandles.lookup() , new String(new char[]{}), stringIntType()),
                    null);
        } catch(LinkageError e) {
            cell = LinkageCell.keep(12,null,e) ;

        }
        try {
            return (String) ((CallSite) cell.get()).getTarget()
                    .invokeExact(i, j);
        } catch (Throwable e) {
            throw LinkageCell.pass(e);
        }
    }
}
