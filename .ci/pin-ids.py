#!/usr/bin/env python3
"""Rewrites res/values/public.xml (and ids.xml) so that every resource res/ defines keeps the id
that the given com/elnera/libao/R.java gives it. Run after adding resources:
    python3 .ci/pin-ids.py
Fails, naming it, on a resource that R.java does not hold."""
import os, re, sys
import xml.etree.ElementTree as ET

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/elnera/libao/R.java')

given, kind = {}, None
for line in open(R_JAVA, encoding='utf-8'):
    m = re.search(r'public static final class (\w+)', line)
    if m:
        kind = m.group(1)
    m = re.search(r'public static final int (\w+)=(0x[0-9a-fA-F]+);', line)
    if m and kind != 'styleable':
        given[(kind, m.group(1))] = m.group(2)

defined = {}   # (type, field) -> resource name as written
ids_from_layouts = set()
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
               'string-array': 'array', 'integer-array': 'array', 'array': 'array', 'attr': 'attr',
               'bool': 'bool', 'integer': 'integer'}
for folder in sorted(os.listdir(RES)):
    path = os.path.join(RES, folder)
    base = folder.split('-')[0]
    for name in sorted(os.listdir(path)):
        full = os.path.join(path, name)
        if base == 'values':
            if name in ('public.xml', 'ids.xml'):
                continue
            for el in ET.parse(full).getroot().iter():
                tag = el.tag
                if tag == 'item' and el.get('type'):
                    tag = el.get('type')
                if tag in VALUE_TYPES and el.get('name'):
                    defined[(VALUE_TYPES[tag], el.get('name').replace('.', '_'))] = el.get('name')
        else:
            res = name.split('.')[0]
            defined[(base, res)] = res
            if name.endswith('.xml'):
                ids_from_layouts.update(re.findall(r'@\+id/(\w+)', open(full, encoding='utf-8').read()))
for i in ids_from_layouts:
    defined[('id', i)] = i

missing = sorted(f'{t}.{n}' for (t, n) in defined if (t, n) not in given)
if missing:
    sys.exit('Not in the given R.java (rename or drop): ' + ', '.join(missing))

with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/pin-ids.py: each resource keeps'
            ' the id of the given com/elnera/libao/R.java. -->\n<resources>\n')
    for (t, n) in sorted(defined):
        f.write(f'    <public type="{t}" name="{defined[(t, n)]}" id="{given[(t, n)]}"/>\n')
    f.write('</resources>\n')
with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by .ci/pin-ids.py: ids that layouts'
            ' create, declared so that they can be pinned. -->\n<resources>\n')
    for i in sorted(ids_from_layouts):
        f.write(f'    <item type="id" name="{i}"/>\n')
    f.write('</resources>\n')
print(f'pinned {len(defined)} resources')
