#!/usr/bin/env python3
"""Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).

Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
class path, compiles the app's and the libraries' resources with Debian's aapt, writes an R class
for the app and for each library package, and tells Robolectric where the resources are.
"""
import glob, os, re, shutil, subprocess, zipfile

ROOT = os.path.dirname(os.path.abspath(__file__))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unpack(aar, classes):
    """Unzips one AAR to target/aar/<name> and its jars into the classes folder."""
    out = os.path.join(T, "aar", os.path.basename(aar)[:-4])
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.endswith("MANIFEST.MF")])
    return out


def mend(res):
    """Rewrites the three constructs that aapt v1 rejects in these libraries' resources."""
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        new = re.sub(r"<attr format=\"[^\"]*\" name=\"android:", '<attr name="android:', new)
        if "/layout" in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def main():
    libraries = []
    main_aars = sorted(glob.glob(os.path.join(T, "aars", "main", "*.aar")))
    names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(T, "aars", "test", "*.aar")))
                 if os.path.basename(a) not in names]
    for aar, classes in [(a, "classes") for a in main_aars] + [(a, "test-classes") for a in test_aars]:
        out = unpack(aar, os.path.join(T, classes))
        res = os.path.join(out, "res")
        if classes == "classes":
            package = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml")).read()).group(1)
            if os.path.isdir(res) and os.listdir(res):
                mend(res)
            else:
                res = None  # nothing for aapt to compile
            libraries.append((res, package, os.path.join(out, "R.txt")))

    gen = os.path.join(T, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(os.path.join(T, "rtxt"), exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
               "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res, _, _ in libraries:
        command += ["-S", res] if res else []
    command += ["-A", "src/main/assets", "-I", FRAMEWORK, "-J", gen,
                "--output-text-symbols", os.path.join(T, "rtxt"), "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(command, cwd=ROOT, check=True)

    # Each library's R holds the names of its own R.txt with the app's final values.
    values = {}
    for line in open(os.path.join(T, "rtxt", "R.txt"), encoding="utf-8"):
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        values[(rtype, name)] = (kind, value)
    packages = {}
    for _, package, rtxt in libraries:
        types = packages.setdefault(package, {})
        for line in open(rtxt, encoding="utf-8") if os.path.exists(rtxt) else []:
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in values:
                types.setdefault(parts[1], []).append(parts[2])
    for package, types in packages.items():
        if not types:
            continue
        body = []
        for rtype, entries in sorted(types.items()):
            body.append("  public static final class %s {" % rtype)
            for name in sorted(set(entries)):
                kind, value = values[(rtype, name)]
                value = value.replace("{", "new int[] {") if kind == "int[]" else value
                body.append("    public static %s %s = %s;" % (kind, name, value))
            body.append("  }")
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as out:
            out.write("package %s;\n\npublic final class R {\n%s\n}\n" % (package, "\n".join(body)))

    # Robolectric reads the resources of a build without Gradle from this file.
    config = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
                  "android_custom_package=app.brivetor.motor\n" % (
                      os.path.join(T, "resources.ap_"), os.path.join(ROOT, "src/main/AndroidManifest.xml"),
                      os.path.join(ROOT, "src/main/assets")))


if __name__ == "__main__":
    main()
