package com.prisarel.login.loader.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prisarel.login.example.BukkitHost;
import com.prisarel.login.example.VelocityHost;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each host's start: the loader, created as its host creates it, finds its main class and creates it through
 * the plugin's class loader; the main class's platform base then stops in its class initialiser, on hidden
 * text (an empty or undecoded cipher name), and the loader says so.
 */
class LoaderStartTest {

    @Test
    void velocityLoaderCreatesItsMainClass() throws Exception {
        List<String> log = capture("nlogin");
        VelocityHost.main(new String[0]);
        assertEquals(List.of("The main class com.prisarel.login.proxy.velocity.nLoginVelocity could not be created: the plugin does not start."
                + " <- LoginVelocityPlugin"), log);
    }

    @Test
    void bukkitLoaderCreatesItsMainClass() throws Exception {
        List<String> log = capture("Login");
        BukkitHost.main(new String[0]);
        assertEquals(List.of("The main class com.prisarel.login.nLogin could not be created: the plugin does not start."
                + " <- BukkitLoginBootstrap"), log);
    }

    /** BungeeCord loads the plugin from its jar, so the proxy runs in a JVM whose class path lacks the plugin's classes. */
    @Test
    void bungeeLoaderCreatesItsMainClass(@TempDir Path plugins) throws Exception {
        Path classes = Path.of(BungeeLoader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(plugins.resolve("login.jar").toFile()));
             Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                jar.write(Files.readAllBytes(file));
            }
        }
        String classPath = Files.readString(classes.resolveSibling("host-classpath.txt")).trim()
                + File.pathSeparator + classes.resolveSibling("test-classes");
        Process proxy = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath, "com.prisarel.login.example.BungeeHost", plugins.toString())
                .redirectErrorStream(true).start();
        String output = new String(proxy.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, proxy.waitFor(), output);
        assertTrue(output.contains("The main class com.prisarel.login.proxy.bungee.nLoginBungee could not be created: the plugin does not start."), output);
        assertTrue(output.contains("at com.prisarel.login.BungeeBootstrap.<clinit>"), output);
    }

    /** The log manager holds loggers weakly: without this, a collection may drop the handler before the loader logs. */
    private static final List<Logger> CAPTURED = new ArrayList<>();

    /** The class whose static initialiser the failure came from, as " <- Name", or "" when none. */
    private static String failedClassInitialiser(Throwable thrown) {
        if (!(thrown instanceof ExceptionInInitializerError) || thrown.getCause() == null) {
            return "";
        }
        return Stream.of(thrown.getCause().getStackTrace()).filter(frame -> frame.getMethodName().equals("<clinit>"))
                .map(frame -> " <- " + frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1))
                .findFirst().orElse("");
    }

    private static List<String> capture(String loggerName) {
        List<String> messages = new ArrayList<>();
        Logger logger = Logger.getLogger(loggerName);
        CAPTURED.add(logger);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage() + failedClassInitialiser(record.getThrown()));
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }
}
