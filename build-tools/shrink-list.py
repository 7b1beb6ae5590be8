#!/usr/bin/env python3
# Works out not-yet-compiling.txt: compiles the whole tree in a scratch build dir, leaves out each file that
# kotlinc or javac reports an error in, and repeats until what is left compiles. Run from the project root.
import os, re, subprocess, sys
root = os.getcwd()
build = os.path.join(root, "target-shrink")
excl = os.path.join(build, "excl.txt")
os.makedirs(build, exist_ok=True)
out = set(l.strip() for l in open(sys.argv[1])) if len(sys.argv) > 1 else set()
err = re.compile(r"((?:src|stubs)/[^:\s]+\.(?:kt|java)):\d+:(?:\d+:)? error")
while True:
    open(excl, "w").write("".join(p + "\n" for p in sorted(out)))
    r = subprocess.run(["mvn", "-B", "-o", "compile", "-Dbuild.dir=" + build, "-Dnot.compiling=" + excl],
                       capture_output=True, text=True)
    log = r.stdout + r.stderr
    bad = set(err.findall(log.replace(root + "/", ""))) - out
    bad = {b for b in bad if b.startswith(("src/main/java/", "stubs/java/"))}
    print(f"rc={r.returncode} left out {len(out)}, new errors in {len(bad)}", flush=True)
    if r.returncode == 0:
        break
    if not bad:
        print(log[-3000:]); sys.exit(1)
    out |= bad
open("not-yet-compiling.txt", "w").write("".join(p + "\n" for p in sorted(out)))
