#!/usr/bin/env python3
"""Keeps the build's list of first-commit files that don't compile yet (pom.xml, between the
NOT-BUILT markers) in step with the README's "Not built" section.
  build/not-built.py remove PATH...   takes files that now compile off both lists
  build/not-built.py list             prints the files still left out
PATH is relative to src/main/java (com/x/Y.java) or to the repository (src/main/java/com/x/Y.java)."""
import os, re, sys
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
def rel(p): return p[len('src/main/java/'):] if p.startswith('src/main/java/') else p
pom, readme = open('pom.xml').read(), open('README.md').read()
if sys.argv[1] == 'list':
    print('\n'.join(e.replace('??', '$$') for e in re.findall(r'<exclude>([^<]+)</exclude>', pom)))
elif sys.argv[1] == 'remove':
    for p in map(rel, sys.argv[2:]):
        pom = pom.replace('<exclude>%s</exclude>\n' % p.replace('$', '?'), '')  # Maven reads $$ as $
        readme = re.sub(r'^- %s: .*\n' % re.escape(p), '', readme, flags=re.M)
    open('pom.xml', 'w').write(pom); open('README.md', 'w').write(readme)
