/*
 * Unpacks each AAR or apklib in one directory so a plain Java build can use it. Class entries from
 * its embedded jars go into a main or test class directory, and resources, sources, the manifest
 * and R.txt go into a folder named after the archive. A marker file in that folder records which
 * class directory was used, so later runs skip archives that are unchanged and still go to the
 * same place. copy() writes each entry and rejects any entry path that resolves outside its root.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Maven puts no AAR on a class path, and maven-dependency-plugin cannot unpack one
 * ("No such archiver: 'aar'"). Run with the JDK's single-file launcher:
 *
 *   java tools/UnpackAars.java AAR_DIR MAIN_CLASSES TEST_CLASSES [test-only,names]
 *
 * For every AAR_DIR/NAME.aar or NAME.apklib (as copied by dependency:copy-dependencies with
 * stripVersion): the classes of classes.jar and libs/*.jar go into MAIN_CLASSES (or TEST_CLASSES
 * when NAME is listed as test-only); res/, assets/, src/ (apklib: Java sources),
 * AndroidManifest.xml and R.txt go to AAR_DIR/NAME/.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aarDir = Paths.get(args[0]);
        Path mainClasses = Paths.get(args[1]);
        Path testClasses = Paths.get(args[2]);
        Set<String> testOnly = new HashSet<>();
        // Names are matched against the archive name without its extension, so foo.aar is listed
        // as foo; an empty fourth argument leaves the set empty.
        if (args.length > 3 && !args[3].isEmpty()) testOnly.addAll(Arrays.asList(args[3].split(",")));
        // A missing AAR directory is not an error; the run does nothing.
        if (!Files.isDirectory(aarDir)) return;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(aarDir, "*.{aar,apklib}")) {
            for (Path aar : aars) {
                String name = aar.getFileName().toString().replaceFirst("\\.(aar|apklib)$", "");
                Path out = aarDir.resolve(name);
                Path classesOut = testOnly.contains(name) ? testClasses : mainClasses;
                Path marker = out.resolve(".unpacked");
                // Skips only if the marker is at least as new as the archive, the class directory
                // exists, and the marker text equals that directory, so moving a name into or out
                // of test-only unpacks it again.
                if (Files.exists(marker) && Files.exists(classesOut)
                        && Files.getLastModifiedTime(marker).compareTo(Files.getLastModifiedTime(aar)) >= 0
                        && Files.readString(marker).equals(classesOut.toString())) {
                    continue;
                }
                Files.createDirectories(out);
                int classes = 0;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (e.isDirectory()) continue;
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                                for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                                    // Without this, each inner jar's META-INF files would
                                    // overwrite the previous jar's, since copy replaces existing
                                    // files.
                                    if (c.isDirectory() || c.getName().startsWith("META-INF/")) continue;
                                    copy(jar, classesOut, c.getName());
                                    classes++;
                                }
                            }
                        } else if (n.startsWith("res/") || n.startsWith("assets/") || n.startsWith("src/")
                                || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                            try (InputStream in = zip.getInputStream(e)) {
                                copy(in, out, n);
                            }
                        }
                    }
                }
                // Written last, after every entry is copied, so a failed unpack leaves no fresh
                // marker.
                Files.writeString(marker, classesOut.toString());
                System.out.println("[UnpackAars] " + name + ": " + classes + " class-jar entries -> " + classesOut);
            }
        }
    }

    private static void copy(InputStream in, Path root, String entry) throws IOException {
        Path target = root.resolve(entry).normalize();
        // An entry such as ../x normalizes to a path outside root and is refused.
        if (!target.startsWith(root.normalize())) throw new IOException("bad zip entry " + entry);
        Files.createDirectories(target.getParent());
        Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
    }
}
