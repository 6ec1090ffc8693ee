// Stand-in host: finds resource files by path pattern in every class path entry (folders and jars), the way the
// game finds data and assets in every loaded mod.
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarFile;

public final class ClassPath {
    private ClassPath() {}

    /** Path (with '/') to text of each resource whose path matches the pattern. */
    public static Map<String, String> find(String pattern) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            try {
                Path root = Path.of(entry);
                if (Files.isDirectory(root)) {
                    try (var files = Files.walk(root)) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
                            if (rel.matches(pattern)) out.put(rel, Files.readString(f));
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.exists(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (var e : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                            if (e.getName().matches(pattern)) {
                                out.put(e.getName(), new String(jar.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // An unreadable class path entry holds nothing.
            }
        }
        return out;
    }
}
