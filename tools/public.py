#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that res/ defines
to the id the committed R.java gives it, and declares every view id of R.java.
Run from the project's root after adding or removing a resource."""
import glob, os, re

RES = 'src/main/res'
r = open('src/main/java/com/android/bier/R.java', encoding='utf-8').read()
entries = []  # (type, name, id)
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', r, re.S):
    t = block.group(1)
    if t == 'styleable':
        continue
    for name, val in re.findall(r'int (\w+) = (\d+);', block.group(2)):
        entries.append((t, name, int(val)))

values = ''
for f in glob.glob(RES + '/values*/*.xml'):
    if not f.endswith('/public.xml'):
        values += open(f, encoding='utf-8').read()

def defined(t, name):
    if t == 'id':
        return True
    if t in ('string', 'color', 'dimen', 'style', 'attr'):
        tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr'}[t]
        return re.search(r'<%s\s+name="%s"' % (tags, re.escape(name)), values) is not None
    if t == 'drawable' and re.search(r'<(drawable\s+|item\s+type="drawable"\s+)name="%s"' % re.escape(name), values):
        return True
    d = {'drawable': 'drawable', 'layout': 'layout', 'anim': 'anim', 'raw': 'raw', 'menu': 'menu'}[t]
    return bool(glob.glob('%s/%s*/%s.*' % (RES, d, name)))

out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/public.py from R.java: every resource keeps the id the code was built with. -->', '<resources>']
for t, name, val in sorted(entries, key=lambda e: e[2]):
    if t == 'id':
        out.append('    <item type="id" name="%s"/>' % name)
for t, name, val in sorted(entries, key=lambda e: e[2]):
    if defined(t, name):
        out.append('    <public type="%s" name="%s" id="0x%08x"/>' % (t, name, val))
out.append('</resources>')
os.makedirs(RES + '/values', exist_ok=True)
open(RES + '/values/public.xml', 'w', encoding='utf-8').write('\n'.join(out) + '\n')
