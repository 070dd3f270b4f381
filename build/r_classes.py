"""Writes the R classes: aapt's R of the app package holds every merged resource; each library
package gets the entries its R.txt names, each package of the app's own code those that the sources
name (R.type.entry), all with the app's ids."""
import os, re, sys
rdir, main_pkg, srcdir = sys.argv[1], sys.argv[2], sys.argv[3]
main = os.path.join(rdir, *main_pkg.split('.'), 'R.java')
text = re.sub(r'/\*.*?\*/', '', open(main).read(), flags=re.S)
table = {}
for cls, body in re.findall(r'public static final class (\w+) \{(.*?)\n    \}', text, re.S):
    for m in re.finditer(r'public static (?:final )?(int(?:\[\])?) (\w+)\s*=\s*(.*?);', body, re.S):
        table.setdefault(cls, {})[m.group(2)] = (m.group(1), m.group(3))
# framework attributes newer than aapt's framework-res.apk (fix_res.py drops them from styleables)
NEWER = {'android_lStar': 0x01010647}
def with_newer(wanted):
    """Puts the newer framework attributes that a library's R.txt names back into their styleable."""
    t = dict(table.get('styleable', {}))
    for n in sorted(wanted.get('styleable', ())):
        if n in t: continue
        base, _, attr = n.partition('_android_')
        if 'android_' + attr not in NEWER or base not in t: continue
        old = [int(x, 0) for x in re.findall(r'0x[0-9a-fA-F]+', t[base][1])]
        new = sorted(old + [NEWER['android_' + attr]])
        for k, (kind, v) in list(t.items()):
            if k.startswith(base + '_') and kind == 'int' and k[len(base) + 1:] not in ('',):
                if k.count('_') >= base.count('_') + 1 and re.fullmatch(r'\d+', v):
                    t[k] = (kind, str(new.index(old[int(v)])))
        t[base] = ('int[]', '{ ' + ', '.join('0x%08x' % x for x in new) + ' }')
        t[n] = ('int', str(new.index(NEWER['android_' + attr])))
    return t
def write(pkg, wanted):
    styleable = with_newer(wanted)
    tables = dict(table, styleable=styleable)
    out = [f'package {pkg};\n\npublic final class R {{']
    for cls in sorted(wanted):
        names = sorted(n for n in wanted[cls] if n in tables.get(cls, {}))
        if not names: continue
        out.append(f'    public static final class {cls} {{')
        out += [f'        public static {tables[cls][n][0]} {n} = {tables[cls][n][1]};' for n in names]
        out.append('    }')
    out.append('}\n')
    d = os.path.join(rdir, *pkg.split('.')); os.makedirs(d, exist_ok=True)
    open(os.path.join(d, 'R.java'), 'w').write('\n'.join(out))
write(main_pkg, {c: set(v) for c, v in table.items()})
used = {}
for d, _, fs in os.walk(srcdir):
    for f in fs:
        for cls, n in re.findall(r'\b(?:R|\w+Res)\.(\w+)\.(\w+)', open(os.path.join(d, f), encoding='utf-8', errors='replace').read()):
            used.setdefault(cls, set()).add(n)
            if cls == 'styleable': used[cls].update(k for k in table.get(cls, {}) if k.startswith(n + '_'))
for line in sys.stdin:
    pkg, rtxt = line.split()
    if rtxt == '-':
        write(pkg, used); continue
    wanted = {}
    for l in open(rtxt):
        p = l.split()
        if len(p) >= 3: wanted.setdefault(p[1], set()).add(p[2])
    write(pkg, wanted)
