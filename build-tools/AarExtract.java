/*
 * Unpacks Android library archives for a build: each .aar in folder args[0] has its jars expanded
 * into the shared class folder args[1], and its resources, manifest and R.txt copied into a folder
 * named after the archive. main walks the archives, unjar expands one nested jar and copy writes
 * one stream to a file.
 */
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/** Build helper: unpacks each X.aar in a folder (classes and libs to a classes folder; res, manifest, R.txt to X/). */
public class AarExtract {
    public static void main(String[] args) throws IOException {
        // listFiles returns null when args[0] is not a readable folder, and then nothing is
        // extracted.
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) return;
        Path classes = Paths.get(args[1]);
        for (File aar : aars) {
            // For lib.aar inside out this gives out/lib.
            Path res = Paths.get(args[0], aar.getName().replaceAll("\\.aar$", ""));
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        copy(zip.getInputStream(e), res.resolve(n));
                    }
                }
            }
        }
    }

    static void unjar(InputStream in, Path dir) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            // A class already written by an earlier jar is replaced, since copy overwrites
            // existing files.
            if (!e.isDirectory() && !e.getName().startsWith("META-INF")) copy(jar, dir.resolve(e.getName()));
        }
    }

    static void copy(InputStream in, Path to) throws IOException {
        // Entries can name nested folders that don't exist yet.
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
