#!/usr/bin/env python3
# Recomputes the list of the files of src/main/java that don't compile yet (build-left-out.txt).
# It starts from every file but the split pieces A.N.java, compiles, puts each file that has an error on the list,
# and repeats until the rest compiles. The errors of each round go to <build.dir>/left-out-errors.log.
# Use: python3 .ci/left-out.py [--list FILE] [--start FILE] [-Dbuild.dir=target-x]
#   --list FILE   write the list to FILE instead of build-left-out.txt (a private list for a parallel build)
#   --start FILE  start from the files listed in FILE instead of trying every file again
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
args = sys.argv[1:]
def opt(name, default):
    return os.path.abspath(args[args.index(name) + 1]) if name in args else default
listfile = opt("--list", os.path.join(root, "build-left-out.txt"))
start = opt("--start", None)
src = os.path.join(root, "src/main/java")
mvn_args = [a for a in args if a.startswith("-D")] + ["-Dleft.out=" + listfile]
build_dir = next((a.split("=", 1)[1] for a in args if a.startswith("-Dbuild.dir=")), "target")
os.makedirs(build_dir, exist_ok=True)
log = open(os.path.join(build_dir, "left-out-errors.log"), "w")

def all_files():
    out = []
    for d, _, fs in os.walk(src):
        for f in fs:
            if f.endswith((".java", ".kt")):
                out.append(os.path.relpath(os.path.join(d, f), src))
    return sorted(out)

def write(left):
    with open(listfile, "w") as fh:
        fh.write("".join(p + "\n" for p in sorted(left)))

files = all_files()
split = re.compile(r"\.\d+\.java$")
if start:
    left = {l.strip() for l in open(start) if l.strip()} & set(files)
else:
    # the split pieces A.N.java stay out: A.java holds (or is to hold) their members
    left = {p for p in files if split.search(p)}
err = re.compile(r"(?:file://)?[^\s\[]*/java-src/([^\s:\[]+\.(?:java|kt))")
for i in range(60):
    write(left)
    r = subprocess.run(["mvn", "-q", "-o", "compile", "-Dmaven.test.skip"] + mvn_args,
                       capture_output=True, text=True)
    out = r.stdout + r.stderr
    log.write(f"===== round {i}\n" + "\n".join(l for l in out.splitlines() if "java-src/" in l) + "\n")
    log.flush()
    bad = {m.group(1) for line in out.splitlines() if "ERROR" in line or line.startswith("e: ")
           for m in [err.search(line)] if m}
    outside = {b for b in bad if b not in files}
    bad = bad - left - outside
    print(f"round {i}: {len(bad)} more files left out", flush=True)
    if r.returncode == 0:
        break
    if not bad:
        sys.stdout.write(out[-4000:])
        sys.exit("the build fails outside src/main/java: " + " ".join(sorted(outside)))
    left |= bad
write(left)
print(f"{len(left)} of {len(files)} files left out")
