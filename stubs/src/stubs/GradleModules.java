/*
 * Stand-in for the lib folder of a Gradle 7.6.4 distribution. Gradle from Maven Central comes as one
 * runtime jar (dev.gradleplugins:gradle-api) that holds each module's <module>-classpath.properties
 * but not the jars gradle-<module>-7.6.4.jar that Gradle's module registry looks for. This writes
 * one small jar per module, whose runtime names that runtime jar and the module's outside jars that
 * are at hand.
 *   tests:    GradleModules.install(), before the first ProjectBuilder.build()
 *   command:  java stubs/src/stubs/GradleModules.java <lib folder holding gradle-api-7.6.4.jar and its dependencies>
 */
package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class GradleModules {
    private static final String VERSION = "7.6.4";
    private static final String RUNTIME_JAR = "gradle-api-" + VERSION + ".jar";
    private static boolean installed;

    public static void main(String[] args) throws IOException {
        File lib = new File(args[0]);
        new File(lib, "plugins").mkdir(); // how Gradle knows its distribution's lib folder
        Set<String> available = Set.of(lib.list());
        System.out.println(write(new File(lib, RUNTIME_JAR), available, lib).size() + " Gradle module jars written to " + lib);
    }

    /** Writes the module jars under target/ and puts them on the class path that Gradle reads. */
    public static synchronized void install() throws IOException {
        if (installed) return;
        String classPath = System.getProperty("java.class.path");
        List<File> entries = new ArrayList<>();
        for (String entry : classPath.split(File.pathSeparator)) entries.add(new File(entry));
        File runtimeJar = entries.stream().filter(f -> f.getName().equals(RUNTIME_JAR)).findFirst().orElseThrow();
        File dir = new File("target/gradle-modules");
        dir.mkdirs();
        Set<String> available = entries.stream().map(File::getName).collect(Collectors.toSet());
        for (File jar : write(runtimeJar, available, dir)) classPath += File.pathSeparator + jar.getAbsolutePath();
        System.setProperty("java.class.path", classPath);
        installed = true;
    }

    private static List<File> write(File runtimeJar, Set<String> available, File dir) throws IOException {
        List<File> written = new ArrayList<>();
        try (ZipFile zip = new ZipFile(runtimeJar)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String name = entry.getName();
                if (name.contains("/") || !name.endsWith("-classpath.properties")) continue;
                Properties properties = new Properties();
                try (InputStream in = zip.getInputStream(entry)) {
                    properties.load(in);
                }
                List<String> runtime = new ArrayList<>(List.of(RUNTIME_JAR));
                for (String jar : properties.getProperty("runtime", "").split(",")) {
                    if (available.contains(jar)) runtime.add(jar);
                }
                properties.setProperty("runtime", String.join(",", runtime));
                File moduleJar = new File(dir, name.replace("-classpath.properties", "-" + VERSION + ".jar"));
                try (JarOutputStream out = new JarOutputStream(new FileOutputStream(moduleJar))) {
                    out.putNextEntry(new JarEntry(name));
                    properties.store(out, null);
                }
                written.add(moduleJar);
            }
        }
        return written;
    }
}
