#!/usr/bin/env python3
"""Keeps the build's list of first-commit files that don't compile yet (pom.xml, between the
NOT-BUILT markers) in step with the README's "Not built" section.
  build/not-built.py list             prints the files still left out
  build/not-built.py remove PATH...   takes files that now compile off both lists
  build/not-built.py settle           compiles every file with javac, drops those with errors until
                                      the rest compile, and takes all that compile off both lists
PATH is relative to src/main/java (com/x/Y.java) or to the repository (src/main/java/com/x/Y.java)."""
import os, re, subprocess, sys, tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
def rel(p): return p[len('src/main/java/'):] if p.startswith('src/main/java/') else p
pom, readme = open('pom.xml').read(), open('README.md').read()
listed = [e.replace('??', '$$') for e in re.findall(r'<exclude>([^<]+)</exclude>', pom)]  # Maven reads $$ as $

def remove(paths):
    global pom, readme
    for p in map(rel, paths):
        pom = pom.replace('<exclude>%s</exclude>\n' % p.replace('$', '?'), '')
        readme = re.sub(r'^- %s: .*\n' % re.escape(p), '', readme, flags=re.M)
    open('pom.xml', 'w').write(pom); open('README.md', 'w').write(readme)

def settle():
    subprocess.run(['mvn', '-B', '-q', 'generate-sources', 'dependency:build-classpath',
                    '-Dmdep.outputFile=target/classpath.txt'], check=True, stdout=subprocess.DEVNULL)
    cp = open('target/classpath.txt').read().strip() + ':target/classes'
    found = subprocess.run('find src/main/java stubs target/generated-sources/r -name "*.java" 2>/dev/null',
                           shell=True, capture_output=True, text=True).stdout.split()
    out, failing = tempfile.mkdtemp(), set()
    while True:
        files = [f for f in found if f not in failing]
        with open(out + '/sources', 'w') as f: f.write('\n'.join(files))
        r = subprocess.run(['javac', '-nowarn', '-encoding', 'UTF-8', '-Xmaxerrs', '100000', '-proc:none',
                            '--release', '8', '-cp', cp, '-d', out, '@' + out + '/sources'], capture_output=True, text=True)
        bad = set(re.findall(r'^(\S+\.java):\d+: error', r.stderr, re.M)) - failing
        if not bad: break
        own = {b for b in bad if not b.startswith('src/main/java/')}
        if own:  # new code must compile by itself
            print(r.stderr); sys.exit('files outside the first commit have errors: ' + ', '.join(sorted(own)))
        failing |= bad
    now = [p for p in listed if 'src/main/java/' + p not in failing]
    remove(now)
    print('%d files join the build; %d still not built' % (len(now), len(listed) - len(now)))
    for p in now: print('  ' + p)

if sys.argv[1] == 'list': print('\n'.join(listed))
elif sys.argv[1] == 'remove': remove(sys.argv[2:])
elif sys.argv[1] == 'settle': settle()
