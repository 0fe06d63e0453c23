#!/usr/bin/env python3
"""Android build steps that Maven can't express; run by maven-antrun-plugin in generate-sources, after
maven-dependency-plugin copied the (transitive) AAR files to target/aar-files/{main,test}.

 1. unzip each AAR to target/aars/<group>.<artifact>-<version>/ (classes.jar, libs/, res/, AndroidManifest.xml)
 2. unzip every classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes); Maven puts
    those directories first on the compile, test-compile and surefire class paths
 3. make the AARs' res/ digestible for aapt v1 (they are written for aapt2)
 4. aapt: R.java for the app package plus extra packages (own library packages and every AAR's package),
    and target/android/resources.ap_ for Robolectric (android_resource_apk in test_config.properties)

Debian's framework-res.apk is Android 10 (API 29) and aapt v1 can't read the API-35 resources.arsc in
org.robolectric:android-all, so public framework resources added after API 29 (android:lStar, used by
androidx.core >= 1.7 and so by appcompat 1.6.1) are unknown to aapt. framework_ext() builds a small
"android" package (-x, package id 0x01) declaring exactly those names with their real API-35 ids (read
from android.R$* in the android-all jar with javap) and dummy values; aapt gets it as a second -I. Only
the ids end up in the app's resources; at run time Robolectric uses the real API-35 framework.

Before all that, src/main/java less the files listed in build/excluded-sources.txt is copied to
target/included-src, the source root that Kotlin and javac compile.

usage: android_prepare.py <project.basedir> <project.build.directory> <extra own packages, ':'-separated>
                          <android-all jar>
"""
import os, re, shutil, struct, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def module_file_too_new(data):
    """META-INF/*.kotlin_module = int n, n ints of metadata version, protobuf. kotlinc 1.7 reads <= 1.8; newer
    ones must be skipped: with -Xskip-metadata-version-check it crashes on some of them
    ("InvalidProtocolBufferException: Protocol message contained an invalid tag (zero)", androidx.test:monitor
    1.8.0). Dropping the file only hides that library's top-level Kotlin functions from Kotlin callers."""
    n = struct.unpack(">i", data[:4])[0]
    return 0 < n < 10 and struct.unpack(">%di" % n, data[4:4 + 4 * n])[:2] > (1, 8)


def explode(aar_dir, classes_dir, build):
    exploded = []
    if not os.path.isdir(aar_dir):
        return exploded
    for name in sorted(os.listdir(aar_dir)):
        if not name.endswith(".aar"):
            continue
        dest = os.path.join(build, "aars", name[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            for e in z.namelist():
                if e == "classes.jar" or e == "AndroidManifest.xml" or e.startswith(("res/", "assets/")) \
                        or (e.startswith("libs/") and e.endswith(".jar")):
                    z.extract(e, dest)
        jars = [os.path.join(dest, "classes.jar")]
        libs = os.path.join(dest, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs))]
        for jar in jars:
            if os.path.isfile(jar):
                with zipfile.ZipFile(jar) as z:
                    for e in z.namelist():
                        if e in ("META-INF/MANIFEST.MF", "module-info.class") or e.startswith("META-INF/versions/"):
                            continue
                        if e.endswith(".kotlin_module") and module_file_too_new(z.read(e)):
                            print("skipping %s!%s: Kotlin metadata newer than 1.8" % (os.path.basename(jar), e))
                            continue
                        z.extract(e, classes_dir)
        exploded.append(dest)
    return exploded


FRACTION_DIMEN = re.compile(r'<dimen(\s+name="[^"]*")>([0-9.]+%)</dimen>')
ID_TAG = re.compile(r'<id(\s+name="[^"]*")\s*/>')
STYLEABLE = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
ATTR_REF = re.compile(r'\s*<attr\s+name="([^"]+)"\s*/>')
ANDROID_ATTR_FORMAT = re.compile(r'<attr((?:\s+[\w:]+="[^"]*")*?)\s+format="[^"]*"((?:\s+[\w:]+="[^"]*")*\s*/>)')


def dedupe_styleable(m):
    seen, body = set(), m.group(2)

    def drop_dup(a):
        if a.group(1) in seen:
            return ""
        seen.add(a.group(1))
        return a.group(0)
    # only bare references (<attr name="x"/>) are deduplicated; definitions with a body are left alone
    return m.group(1) + ATTR_REF.sub(drop_dup, body) + m.group(3)


MACRO_DEF = re.compile(r'\s*<macro name="([^"]+)">([^<]*)</macro>')
MACRO_REF = re.compile(r'@macro/(\w+)')


def inline_macros(res_dir):
    """<macro> (aapt2 only, material 1.9) -> each @macro/x reference replaced by the macro's value"""
    files = [os.path.join(r, f) for r, _, fs in os.walk(res_dir) for f in fs if f.endswith(".xml")]
    macros = {}
    for p in files:
        with open(p, encoding="utf-8") as fh:
            macros.update(MACRO_DEF.findall(fh.read()))
    if not macros:
        return

    def value(name, depth=0):
        v = macros[name].strip()
        return MACRO_REF.sub(lambda m: value(m.group(1), depth + 1), v) if depth < 10 else v
    for p in files:
        with open(p, encoding="utf-8") as fh:
            s = fh.read()
        t = MACRO_REF.sub(lambda m: value(m.group(1)), MACRO_DEF.sub("", s))
        if t != s:
            with open(p, "w", encoding="utf-8") as fh:
                fh.write(t)


def aapt1_compat(res_dir):
    """aapt2 accepts things aapt v1 rejects:
       - <id name="x"/> shorthand            -> <item type="id" name="x"/>
       - <dimen name="x">30%</dimen>          -> <item type="dimen" format="fraction" name="x">30%</item>
       - the same <attr name="android:x"/> listed twice in one <declare-styleable>
       - <attr format="dimension" name="android:translationX"/>: a format on a framework attr reads as a
         redefinition ("Attribute android:translationX has already been defined", constraintlayout)"""
    for d in os.listdir(res_dir):
        if d.startswith("layout"):  # aapt2 resolves forward @id/x references; aapt v1 wants @+id/x first
            for f in os.listdir(os.path.join(res_dir, d)):
                p = os.path.join(res_dir, d, f)
                with open(p, encoding="utf-8") as fh:
                    s = fh.read()
                if '"@id/' in s:
                    with open(p, "w", encoding="utf-8") as fh:
                        fh.write(s.replace('"@id/', '"@+id/'))
        if not d.startswith("values"):
            continue
        for f in os.listdir(os.path.join(res_dir, d)):
            p = os.path.join(res_dir, d, f)
            with open(p, encoding="utf-8") as fh:
                s = fh.read()
            t = ID_TAG.sub(r'<item type="id"\1/>', s)
            t = FRACTION_DIMEN.sub(r'<item type="dimen" format="fraction"\1>\2</item>', t)
            t = ANDROID_ATTR_FORMAT.sub(
                lambda m: m.group(0) if 'name="android:' not in m.group(0) else "<attr" + m.group(1) + m.group(2), t)
            t = STYLEABLE.sub(dedupe_styleable, t)
            if t != s:
                with open(p, "w", encoding="utf-8") as fh:
                    fh.write(t)


# R class -> how to declare a dummy of that type in the extension package
EXT_TYPES = {
    "attr": '<attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
    "color": '<color name="%s">#00000000</color>',
    "dimen": '<dimen name="%s">0dp</dimen>',
    "drawable": '<drawable name="%s">#00000000</drawable>',
    "string": '<string name="%s">""</string>',
    "integer": '<integer name="%s">0</integer>',
    "bool": '<bool name="%s">false</bool>',
    "id": '<item type="id" name="%s"/>',
}


def framework_ext(android_all, out):
    ext_apk = os.path.join(out, "framework-ext.apk")
    have = set()  # "type/name" in Debian's framework-res.apk
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True, check=True)
    for m in re.finditer(r"spec resource 0x[0-9a-f]+ android:(\w+)/(\S+):", dump.stdout):
        have.add(m.group(1) + "/" + m.group(2).replace(".", "_"))
    javap = subprocess.run(["javap", "-constants", "-cp", android_all] + ["android.R$" + t for t in EXT_TYPES],
                           capture_output=True, text=True, check=True)
    decls, publics, rtype = [], [], None
    for line in javap.stdout.splitlines():
        m = re.match(r"public final class android\.R\$(\w+)", line)
        if m:
            rtype = m.group(1)
            continue
        m = re.match(r"\s+public static final int (\w+) = (-?\d+);", line)
        if m and rtype and rtype + "/" + m.group(1) not in have:
            decls.append(EXT_TYPES[rtype] % m.group(1))
            publics.append('<public type="%s" name="%s" id="0x%08x"/>' % (rtype, m.group(1), int(m.group(2)) & 0xffffffff))
    src = os.path.join(out, "framework-ext")
    os.makedirs(os.path.join(src, "res", "values"))
    with open(os.path.join(src, "AndroidManifest.xml"), "w") as fh:
        fh.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    with open(os.path.join(src, "res", "values", "values.xml"), "w") as fh:
        fh.write("<resources>\n  " + "\n  ".join(decls + publics) + "\n</resources>\n")
    run(["aapt", "package", "-f", "-x", "-M", os.path.join(src, "AndroidManifest.xml"),
         "-S", os.path.join(src, "res"), "-F", ext_apk])
    print("framework-ext.apk: %d resources newer than API 29" % len(decls), flush=True)
    return ext_apk


def run(cmd):
    print(" ".join(cmd), flush=True)
    # aapt prints "ResourceType W ... entry index(..) is beyond type entryCount(..)" for every use of an
    # extension id: harmless (the id is in the second -I package), drop that noise
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    for line in r.stdout.splitlines():
        if "ResourceType W" not in line:
            print(line, flush=True)
    if r.returncode:
        sys.exit("%s failed (%d)" % (cmd[0], r.returncode))


def select_sources(base, build):
    """copy src/main/java to target/included-src less the files listed in build/excluded-sources.txt
    (a path relative to src/main/java a line, '#' starts the reason); timestamps kept"""
    src, dest = os.path.join(base, "src", "main", "java"), os.path.join(build, "included-src")
    out = set()
    with open(os.path.join(base, "build", "excluded-sources.txt"), encoding="utf-8") as fh:
        for line in fh:
            path = line.split("#", 1)[0].strip()
            if path:
                if not os.path.isfile(os.path.join(src, path)):
                    sys.exit("build/excluded-sources.txt names a missing file: " + path)
                out.add(path)
    shutil.rmtree(dest, ignore_errors=True)
    n = 0
    for root, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(root, f), src)
            if rel not in out:
                os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(dest, rel))
                n += 1
    os.makedirs(dest, exist_ok=True)
    print("sources: %d of src/main/java compiled, %d left out (build/excluded-sources.txt)" % (n, len(out)), flush=True)


def main(base, build, own_extra, android_all):
    select_sources(base, build)
    if shutil.which("aapt") is None or not os.path.isfile(FRAMEWORK):
        sys.exit("aapt or %s missing: apt-get install aapt android-framework-res" % FRAMEWORK)
    shutil.rmtree(os.path.join(build, "aars"), ignore_errors=True)
    main_aars = explode(os.path.join(build, "aar-files", "main"), os.path.join(build, "classes"), build)
    explode(os.path.join(build, "aar-files", "test"), os.path.join(build, "test-classes"), build)

    out, gen = os.path.join(build, "android"), os.path.join(build, "generated-sources", "r")
    for d in (out, gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)

    # app res first: with several -S, aapt gives the left-most directory precedence
    res_args = ["-S", os.path.join(base, "src", "main", "res")]
    asset_args = ["-A", os.path.join(base, "src", "main", "assets")] \
        if os.path.isdir(os.path.join(base, "src", "main", "assets")) else []
    packages = set(p for p in own_extra.split(":") if p)
    for aar in main_aars:
        manifest = os.path.join(aar, "AndroidManifest.xml")
        if os.path.isfile(manifest):
            m = re.search(r'\spackage="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m:
                packages.add(m.group(1))
        res = os.path.join(aar, "res")
        # the old support library is there for its classes (multislider); its res clash with androidx core's
        if os.path.isdir(res) and os.listdir(res) and not os.path.basename(aar).startswith("com.android.support."):
            inline_macros(res)
            aapt1_compat(res)
            res_args += ["-S", res]
        if os.path.isdir(os.path.join(aar, "assets")):
            asset_args += ["-A", os.path.join(aar, "assets")]
    with open(os.path.join(out, "r-packages.txt"), "w") as fh:
        fh.write("\n".join(sorted(packages)) + "\n")

    ext = framework_ext(android_all, out)
    run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
         "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"),
         *res_args, *asset_args,
         "-I", FRAMEWORK, "-I", ext,
         "-J", gen, "--extra-packages", ":".join(sorted(packages)),
         "-F", os.path.join(out, "resources.ap_")])


if __name__ == "__main__":
    main(*sys.argv[1:5])
