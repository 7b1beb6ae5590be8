#!/usr/bin/env python3
# Works out the list of sources that do not compile yet: compiles the whole tree in a scratch build dir, leaves
# out each file that kotlinc or javac reports an error in, and repeats until what is left compiles.
# Run from the project root:  build-tools/shrink-list.py [OUT [BUILD_DIR [SEED]]]   (OUT defaults to
# not-yet-compiling.txt; SEED, a list of paths to leave out from the start, saves rounds)
import os, re, subprocess, sys
root = os.getcwd()
out_file = sys.argv[1] if len(sys.argv) > 1 else "not-yet-compiling.txt"
build = os.path.abspath(sys.argv[2] if len(sys.argv) > 2 else "target-shrink")
excl = os.path.join(build, "excl.txt")
os.makedirs(build, exist_ok=True)
out = set(l.strip() for l in open(sys.argv[3]) if l.strip()) if len(sys.argv) > 3 else set()
err = re.compile(r"((?:src|stubs)/[^:\s]+\.(?:kt|java)):\d+:(?:\d+:)? error")
while True:
    open(excl, "w").write("".join(p + "\n" for p in sorted(out)))
    r = subprocess.run(["mvn", "-B", "-o", "test-compile", "-Dbuild.dir=" + build, "-Dnot.compiling=" + excl],
                       capture_output=True, text=True)
    log = r.stdout + r.stderr
    open(os.path.join(build, "last.log"), "w").write(log)
    bad = set(err.findall(log.replace(root + "/", ""))) - out
    bad = {b for b in bad if b.startswith(("src/main/java/", "stubs/java/", "src/test/java/"))}
    print(f"rc={r.returncode} left out {len(out)}, new errors in {len(bad)}", flush=True)
    if r.returncode == 0:
        break
    if not bad:
        print(log[-3000:]); sys.exit(1)
    out |= bad
open(out_file, "w").write("".join(p + "\n" for p in sorted(out)))
