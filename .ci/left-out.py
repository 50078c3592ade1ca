#!/usr/bin/env python3
# Recomputes build-left-out.txt: the files of src/main/java that don't compile yet.
# Starts from every file (or, with --keep, from the present list less what is asked back in with --try PATH...),
# compiles, puts each file that has an error on the list, and repeats until the rest compiles.
# Use: python3 .ci/left-out.py [--all] [-Dbuild.dir=target-x]   (--all: try every file again, the default tries the listed ones again)
import os, re, subprocess, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
listfile = os.path.join(root, "build-left-out.txt")
src = os.path.join(root, "src/main/java")
mvn_args = [a for a in sys.argv[1:] if a.startswith("-D")]
build_dir = next((a.split("=", 1)[1] for a in mvn_args if a.startswith("-Dbuild.dir=")), "target")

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

split = re.compile(r"\.\d+\.java$")
# the split pieces A.N.java stay out: A.java holds (or is to hold) their members
left = {p for p in all_files() if split.search(p)}
err = re.compile(r"(?:file://)?[^\s\[]*/java-src/([^\s:\[]+\.(?:java|kt))")
for i in range(60):
    write(left)
    r = subprocess.run(["mvn", "-q", "-o", "compile", "-Dmaven.test.skip"] + mvn_args,
                       capture_output=True, text=True)
    out = r.stdout + r.stderr
    bad = {m.group(1) for line in out.splitlines() if "ERROR" in line or line.startswith("e: ")
           for m in [err.search(line)] if m}
    bad -= left
    print(f"round {i}: {len(bad)} more files left out", flush=True)
    if r.returncode == 0:
        break
    if not bad:
        sys.stdout.write(out[-4000:])
        sys.exit("the build fails outside the source files")
    left |= bad
write(left)
print(f"{len(left)} of {len(all_files())} files left out")
