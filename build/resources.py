#!/usr/bin/env python3
"""The build's resource chain (run by Maven in generate-sources, from the project root).

1. Unpacks the AARs: their classes.jar onto the class path, their res/ for aapt.
2. Derives res/values/public.xml (and an <item type="id"> for every id) from R.java, so that
   aapt pins every resource that res/ defines to the id R.java gives it.
3. Links the resources with Debian's aapt against framework-res.apk.
4. Moves this plug-in's package from 0x7f to 0x68: the package id and every 0x7f reference in
   resources.arsc and in the compiled XML files, and the library R.java files aapt wrote.
   aapt insists that attr is type 1; R.java has it elsewhere, so aapt is given the two type
   bytes swapped (SWAP) and they are swapped back here, with the type names' order.
5. Writes com/android/tools/test_config.properties so that Robolectric loads the result.
Usage: resources.py <maven local repository>
"""
import os, re, shutil, struct, subprocess, sys, zipfile
from xml.etree import ElementTree

M2 = sys.argv[1]
TARGET = "target"
AARS = [("androidx/recyclerview", "recyclerview", "1.1.0", True),
        ("androidx/core", "core", "1.1.0", True),
        ("androidx/customview", "customview", "1.0.0", False),
        ("androidx/test", "monitor", "1.8.0", False)]
MAIN_CLASSPATH = ("recyclerview", "core", "customview")
PACKAGE = "com.torbedor.plugin.im"
R_JAVA = "src/main/java/com/torbedor/plugin/im/R.java"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
GEN = os.path.join(TARGET, "generated-sources", "aapt")
RES = os.path.join(TARGET, "res")
APK = os.path.join(TARGET, "resources.ap_")


def unpack_aars():
    res_dirs = []
    for path, name, version, has_res in AARS:
        aar = os.path.join(M2, path, name, version, "%s-%s.aar" % (name, version))
        out = os.path.join(TARGET, "aar", name)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        if name in MAIN_CLASSPATH:
            with zipfile.ZipFile(os.path.join(out, "classes.jar")) as z:
                z.extractall(os.path.join(TARGET, "classes"),
                             [n for n in z.namelist() if n.endswith(".class")])
        if has_res:
            res_dirs.append(os.path.join(out, "res"))
    return res_dirs


def read_r():
    """type -> {name: id} from R.java's nested classes (styleable left out)."""
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids.setdefault(kind, {})[m.group(1)] = int(m.group(2), 16)
    return ids


def defined_resources(res):
    """(type, name) pairs that res/ defines."""
    found = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for f in os.listdir(os.path.join(res, folder)):
            if kind != "values":
                found.add((kind, f.split(".")[0]))
                continue
            for el in ElementTree.parse(os.path.join(res, folder, f)).getroot().iter():
                name = el.get("name")
                if name is None or el.tag in ("public", "enum", "flag", "declare-styleable"):
                    continue
                tag = el.get("type") if el.tag == "item" else el.tag
                found.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), name))
    return found


SWAP = {}


def type_byte(b):
    return SWAP.get(b, b)


def merge_res(r_ids):
    attr = (next(iter(r_ids["attr"].values())) >> 16) & 0xff if r_ids.get("attr") else 1
    if attr != 1:
        SWAP.update({attr: 1, 1: attr})
    shutil.rmtree(RES, ignore_errors=True)
    shutil.copytree("src/main/res", RES)
    os.makedirs(os.path.join(RES, "values"), exist_ok=True)
    with open(os.path.join(RES, "values", "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for name in sorted(r_ids.get("id", {})):
            f.write('  <item type="id" name="%s"/>\n' % name)
        f.write("</resources>\n")
    defined = defined_resources(RES)
    with open(os.path.join(RES, "values", "public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        for kind in sorted(r_ids):
            for name, rid in sorted(r_ids[kind].items(), key=lambda e: e[1]):
                if (kind, name) in defined:
                    f.write('  <public type="%s" name="%s" id="0x%08x"/>\n'
                            % (kind, name, 0x7f000000 | type_byte((rid >> 16) & 0xff) << 16 | (rid & 0xffff)))
        f.write("</resources>\n")


def link(lib_res):
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ["aapt", "package", "-f", "-m", "-J", GEN, "-M", "src/main/AndroidManifest.xml",
           "-S", RES]
    for d in lib_res:
        cmd += ["-S", d]
    cmd += ["--auto-add-overlay", "--extra-packages", "androidx.recyclerview:androidx.core",
            "-I", FRAMEWORK, "-F", APK]
    subprocess.run(cmd, check=True)
    os.remove(os.path.join(GEN, *PACKAGE.split("."), "R.java"))  # R.java in src/ is the source
    for top, _, files in os.walk(GEN):
        for f in files:
            p = os.path.join(top, f)
            text = open(p, encoding="utf-8").read()
            open(p, "w", encoding="utf-8").write(re.sub(
                r"0x7f([0-9a-fA-F]{2})([0-9a-fA-F]{4})",
                lambda m: "0x68%02x%s" % (type_byte(int(m.group(1), 16)), m.group(2)), text))


# ---- 0x7f -> 0x68 in the binary resource formats ----
REF_TYPES = (0x01, 0x02, 0x07, 0x08)  # reference, attribute, dynamic reference/attribute


def fix_id(buf, at):
    v = struct.unpack_from("<I", buf, at)[0]
    if v >> 24 == 0x7f:
        struct.pack_into("<I", buf, at, 0x68000000 | type_byte((v >> 16) & 0xff) << 16 | (v & 0xffff))


def fix_value(buf, at):  # a Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[at + 3] in REF_TYPES:
        fix_id(buf, at + 4)


def chunks(buf, start, end):
    while start < end:
        kind, header, size = struct.unpack_from("<HHI", buf, start)
        yield kind, header, start
        start += size


def fix_table(buf):
    _, header, size = struct.unpack_from("<HHI", buf, 0)
    for kind, pheader, pkg in chunks(buf, header, size):
        if kind != 0x0200:
            continue
        if struct.unpack_from("<I", buf, pkg + 8)[0] == 0x7f:
            struct.pack_into("<I", buf, pkg + 8, 0x68)
        swap_type_names(buf, pkg + struct.unpack_from("<I", buf, pkg + 8 + 4 + 256)[0])
        psize = struct.unpack_from("<I", buf, pkg + 4)[0]
        for tkind, theader, t in chunks(buf, pkg + pheader, pkg + psize):
            if tkind in (0x0201, 0x0202):  # type and type spec: their type byte
                buf[t + 8] = type_byte(buf[t + 8])
            if tkind != 0x0201:
                continue
            flags = buf[t + 9]
            assert flags == 0, "sparse or 16-bit offsets are not expected from aapt"
            count, entries = struct.unpack_from("<II", buf, t + 12)
            for i in range(count):
                off = struct.unpack_from("<I", buf, t + theader + 4 * i)[0]
                if off == 0xffffffff:
                    continue
                e = t + entries + off
                esize, eflags = struct.unpack_from("<HH", buf, e)
                if eflags & 0x0001:  # a bag: parent, count, then the maps
                    fix_id(buf, e + 8)
                    n = struct.unpack_from("<I", buf, e + 12)[0]
                    for j in range(n):
                        m = e + esize + 12 * j
                        fix_id(buf, m)
                        fix_value(buf, m + 4)
                else:
                    fix_value(buf, e + esize)


def swap_type_names(buf, pool):
    """Type n is named by the type string pool's entry n - 1: swap those entries' offsets too."""
    header = struct.unpack_from("<H", buf, pool + 2)[0]
    for a, b in SWAP.items():
        if a < b:
            oa, ob = pool + header + 4 * (a - 1), pool + header + 4 * (b - 1)
            buf[oa:oa + 4], buf[ob:ob + 4] = buf[ob:ob + 4], buf[oa:oa + 4]


def fix_xml(buf):
    _, header, size = struct.unpack_from("<HHI", buf, 0)
    for kind, cheader, c in chunks(buf, header, size):
        csize = struct.unpack_from("<I", buf, c + 4)[0]
        if kind == 0x0180:  # resource map: the attribute ids
            for at in range(c + cheader, c + csize, 4):
                fix_id(buf, at)
        elif kind == 0x0102:  # start element: each attribute's typed value
            ext = c + cheader
            start, asize, acount = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(acount):
                fix_value(buf, ext + start + i * asize + 12)


def move_package():
    tmp = APK + ".tmp"
    with zipfile.ZipFile(APK) as src, zipfile.ZipFile(tmp, "w") as out:
        for info in src.infolist():
            data = bytearray(src.read(info))
            if info.filename == "resources.arsc":
                fix_table(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                fix_xml(data)
            out.writestr(info, bytes(data))
    os.replace(tmp, APK)


def test_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.abspath(APK))
        f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    lib_res = unpack_aars()
    merge_res(read_r())
    link(lib_res)
    move_package()
    test_config()
