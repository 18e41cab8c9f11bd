// Build helper run by Maven (antrun): unpacks the AAR libraries into target/classes (test-only ones
// into target/test-classes), rewrites their resources into a form that Debian's aapt v1 reads,
// builds the framework resources newer than framework-res.apk as a second "android" package, and
// runs aapt to make R.java and resources.ap_.
// Arguments: <target dir> <android-all jar> <framework-res.apk>
import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Tool {
    /**
     * Matches one macro definition written on a single element, e.g. <macro name="m">12dp</macro>
     * gives name m and value 12dp. A value that holds '<' does not match.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Dot-all and non-greedy, so each match is one declare-styleable block that ends at its own
     * closing tag, even when it spans several lines.
     */
    static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>");
    /**
     * Group 1 is the attr's name. The element ends at /> or at the first </attr> after it, so a
     * body such as an enum list stays inside the match.
     */
    static final Pattern ATTR = Pattern.compile("(?s)<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)");

    public static void main(String[] args) throws Exception {
        // args[0] is the Maven target directory. args[1] and args[2] are read only after every AAR
        // has been unpacked.
        Path target = Paths.get(args[0]);
        Path classes = target.resolve("classes");
        Path resRoot = target.resolve("aar-res");
        Files.createDirectories(classes);
        Map<String, String> macros = new HashMap<>();
        List<String> packages = new ArrayList<>();
        List<Path> resDirs = new ArrayList<>();
        // Sorting fixes the order of resDirs and packages. When two AARs define the same macro
        // name, it also decides which one wins, because each later put overwrites the earlier
        // value.
        File[] aars = target.resolve("aar-files/main").toFile().listFiles();
        Arrays.sort(aars);
        for (File aar : aars) {
            // Resources are unpacked under aar-res/<name>, so each AAR keeps its own res tree.
            String name = aar.getName().replace(".aar", "");
            String pkg = null;
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    // Classes from the AAR's own jar and from its bundled libs/ jars all land in
                    // one directory. A file whose path was already used is overwritten by the
                    // later jar.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        hasRes = true;
                        // XML is kept as text here. Every macro is recorded before any file is
                        // rewritten, because one AAR may use a macro that another AAR defines.
                        String text = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Path out = resRoot.resolve(name).resolve(n);
                        Files.createDirectories(out.getParent());
                        if (n.endsWith(".xml")) {
                            Matcher m = MACRO.matcher(text);
                            while (m.find()) macros.put(m.group(1), m.group(2));
                            Files.writeString(out, text);
                        } else {
                            // Binary resources such as images are copied byte for byte. ZipFile
                            // opens a fresh stream on each getInputStream call.
                            Files.write(out, zip.getInputStream(e).readAllBytes());
                        }
                    } else if (n.equals("AndroidManifest.xml")) {
                        String text = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        // Takes the first package attribute of the AAR's manifest. If there is
                        // none, pkg stays null.
                        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                        if (m.find()) pkg = m.group(1);
                    }
                }
            }
            // An AAR without resources adds no -S directory and no extra package, so aapt writes
            // no R class for it.
            if (hasRes) {
                resDirs.add(resRoot.resolve(name).resolve("res"));
                // Each package is listed once in --extra-packages, which has aapt write an R.java
                // for that package with the same ids as the app's.
                if (pkg != null && !packages.contains(pkg)) packages.add(pkg);
            }
        }
        // This second pass runs only once the macro map is complete. Values folders, including
        // qualified ones such as values-v21, go through fixValues. All other XML gets its macros
        // inlined and its "@id/ references turned into "@+id/ declarations.
        for (Path dir : resDirs) {
            try (var walk = Files.walk(dir)) {
                // Casting the stream's iterator to Iterable lets a plain for loop walk it, so the
                // file I/O inside may throw IOException, which a forEach lambda could not.
                for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                    String folder = p.getParent().getFileName().toString();
                    String text = Files.readString(p);
                    String fixed = folder.startsWith("values") ? fixValues(text, macros)
                            : inlineMacros(text, macros).replace("\"@id/", "\"@+id/");
                    // Files that come out unchanged are not rewritten.
                    if (!fixed.equals(text)) Files.writeString(p, fixed);
                }
            }
        }
        // Test-only AARs (androidx.test:monitor, which Robolectric needs) go to the test classes.
        Path testClasses = target.resolve("test-classes");
        // Only classes.jar is taken from a test AAR; its libs/ jars and resources are not used.
        for (File aar : target.resolve("aar-files/test").toFile().listFiles()) {
            // An AAR with the same file name in the main folder has already been unpacked into
            // target/classes.
            if (new File(target.resolve("aar-files/main").toFile(), aar.getName()).exists()) continue;
            try (ZipFile zip = new ZipFile(aar)) {
                ZipEntry jar = zip.getEntry("classes.jar");
                if (jar != null) unjar(zip.getInputStream(jar), testClasses);
            }
        }
        // This step runs first because its apk is one of the -I includes below.
        Path extra = buildExtraFramework(target, args[1], args[2]);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("android"));
        // -m with -J writes R.java into package folders under generated-sources/r, and -F writes
        // the compiled resources. Both -I files supply the android resources that the app and the
        // AARs refer to.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-J", gen.toString(),
                "-F", target.resolve("android/resources.ap_").toString(),
                "-I", args[2], "-I", extra.toString(),
                "--extra-packages", String.join(":", packages), "-S", "src/main/res"));
        // The app's own src/main/res comes first, followed by each AAR's res directory in sorted
        // order.
        for (Path dir : resDirs) { cmd.add("-S"); cmd.add(dir.toString()); }
        run(cmd);
    }

    static String inlineMacros(String text, Map<String, String> macros) {
        if (!text.contains("@macro/")) return text;
        for (Map.Entry<String, String> m : macros.entrySet())
            text = text.replace("@macro/" + m.getKey() + "<", m.getValue() + "<")
                    .replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"");
        return text;
    }

    /**
     * Steps in order: macro definitions are removed and their references inlined; <id name="a"/>
     * becomes <item type="id" name="a"/>; a dimen ending in % becomes a fraction item, e.g. <dimen
     * name="w">50%</dimen> gives <item name="w" type="dimen" format="fraction">50%</item>; then
     * each declare-styleable is cleaned up.
     */
    static String fixValues(String text, Map<String, String> macros) {
        text = inlineMacros(MACRO.matcher(text).replaceAll(""), macros);
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        Matcher s = STYLEABLE.matcher(text);
        StringBuilder sb = new StringBuilder();
        // Each styleable block is rebuilt on its own and the seen set starts empty for each block,
        // so the same attr name may still appear in two different styleables.
        while (s.find()) {
            Set<String> seen = new HashSet<>();
            Matcher a = ATTR.matcher(s.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) {
                String attr = a.group();
                // Within one block a repeated name is dropped and the first declaration is kept.
                // An android: attr loses its format attribute, which leaves a plain reference to
                // the framework attr.
                if (!seen.add(a.group(1))) attr = "";
                else if (a.group(1).startsWith("android:")) attr = attr.replaceFirst("\\s*format=\"[^\"]*\"", " ");
                // quoteReplacement stops $ and backslashes in the resource text from being read as
                // group references.
                a.appendReplacement(block, Matcher.quoteReplacement(attr));
            }
            a.appendTail(block);
            s.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        s.appendTail(sb);
        return sb.toString();
    }

    /** Declares every public android.R resource of android-all that framework-res.apk lacks, under its real id. */
    static Path buildExtraFramework(Path target, String androidAll, String frameworkRes) throws Exception {
        Path dir = target.resolve("android-extra");
        Path values = dir.resolve("res/values");
        Files.createDirectories(values);
        Set<String> known = new HashSet<>();
        // Lists what framework-res.apk already defines. Stderr is merged into the same stream, so
        // only lines that match the spec pattern are counted.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkRes).redirectErrorStream(true).start();
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z]+)/(\\S+):").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            // Keys take the R field form, with dots turned into underscores: style Theme.Material
            // is stored as style/Theme_Material, which is how android.R names that field.
            for (String line; (line = r.readLine()) != null; )
                if (m.reset(line).find()) known.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
        }
        // The output is read to the end before waiting, so aapt cannot stall on a full pipe.
        p.waitFor();
        StringBuilder decl = new StringBuilder("<resources>\n");
        StringBuilder pub = new StringBuilder("<resources>\n");
        // A null parent loader means android.R can be found only in the android-all jar.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{new File(androidAll).toURI().toURL()}, null)) {
            for (String type : List.of("attr", "color", "dimen", "string", "style", "id", "integer", "bool", "drawable", "array")) {
                Class<?> c;
                // A type that has no R class in android-all is skipped. Passing false defers class
                // initialisation.
                try { c = Class.forName("android.R$" + type, false, loader); } catch (ClassNotFoundException e) { continue; }
                // aapt v1 takes one type code a type: ids staged under another code (0x01b7…) are left out.
                Map<Integer, Integer> codes = new HashMap<>();
                // Counts fields by their top 16 bits (package and type code) and keeps the most
                // common code. Example: 900 attrs at 0x0101 and 4 at some other code give 0x0101.
                for (Field f : c.getFields()) codes.merge(f.getInt(null) >> 16, 1, Integer::sum);
                int code = Collections.max(codes.entrySet(), Map.Entry.comparingByValue()).getKey();
                for (Field f : c.getFields()) {
                    String n = f.getName();
                    int id = f.getInt(null);
                    // A field is kept only when framework-res lacks the resource and its id
                    // carries the chosen code.
                    if (known.contains(type + "/" + n) || id >> 16 != code) continue;
                    // Each declaration is a placeholder. The wide attr format accepts any value,
                    // colors and drawables are transparent, and a string's text is its own name.
                    // The default branch covers array, the last type listed.
                    decl.append(switch (type) {
                        case "attr" -> "<attr name=\"" + n + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>";
                        case "color", "drawable" -> "<" + type + " name=\"" + n + "\">#00000000</" + type + ">";
                        case "dimen" -> "<dimen name=\"" + n + "\">0dp</dimen>";
                        case "string" -> "<string name=\"" + n + "\">" + n + "</string>";
                        case "style" -> "<style name=\"" + n + "\" parent=\"\"/>";
                        case "id" -> "<item type=\"id\" name=\"" + n + "\"/>";
                        case "integer" -> "<integer name=\"" + n + "\">0</integer>";
                        case "bool" -> "<bool name=\"" + n + "\">false</bool>";
                        default -> "<array name=\"" + n + "\"/>";
                    }).append('\n');
                    // Pins the resource to its android-all id, printed as eight hex digits; e.g.
                    // 16842752 becomes 0x01010000.
                    pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, n, id));
                }
            }
        }
        Files.writeString(values.resolve("extra.xml"), decl.append("</resources>\n"));
        Files.writeString(values.resolve("public.xml"), pub.append("</resources>\n"));
        Path manifest = dir.resolve("AndroidManifest.xml");
        // The package name android makes these resources resolve as android:type/name alongside
        // framework-res.apk.
        Files.writeString(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Path apk = dir.resolve("android-extra.apk");
        // -x builds the apk under the framework package id, which matches the ids pinned in
        // public.xml.
        run(List.of("aapt", "package", "-f", "-x", "-M", manifest.toString(), "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /**
     * Copies every file of the jar read from in into classes, overwriting any file with the same
     * path. Directories and the jar's manifest are skipped, so many jars can be merged without
     * their manifests overwriting one another.
     */
    static void unjar(InputStream in, Path classes) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF")) continue;
            Path out = classes.resolve(n);
            // A file may arrive before its folder's entry, or with no folder entry at all, so
            // parent directories are created for each file.
            Files.createDirectories(out.getParent());
            Files.write(out, zip.readAllBytes());
        }
    }

    /** Runs aapt; its many warnings about framework ids are shown only when it fails. */
    static void run(List<String> cmd) throws Exception {
        // The output is read in full before waitFor, so a process that prints a lot cannot block
        // on its pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] output = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            System.err.write(output);
            // The message names only the first three arguments, e.g. failed: aapt package -f. The
            // full output has just been printed to stderr.
            throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 3)));
        }
    }
}
