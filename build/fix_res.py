"""Rewrites a library's res/ into a form that Debian's aapt (API 29) reads: <id> tags become
<item type="id">, macros are expanded, attributes repeated in one styleable are dropped, and
resource folders and framework attributes newer than the framework-res.apk that aapt links against are left out."""
import os, re, shutil, sys
src, dst, known = sys.argv[1], sys.argv[2], set(open(sys.argv[3]).read().split())
shutil.rmtree(dst, ignore_errors=True)
macros = {}
for d, _, fs in os.walk(src):
    for f in fs:
        if f.endswith('.xml') and os.path.basename(d).startswith('values'):
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(d, f), encoding='utf-8').read()):
                macros[m.group(1)] = m.group(2).strip()
def newer(m):  # android:attr unknown to aapt's framework
    return m.group(1) not in known
for d, _, fs in os.walk(src):
    if re.search(r'-v(3\d|[4-9]\d)\b', os.path.basename(d)): continue
    out = os.path.join(dst, os.path.relpath(d, src)); os.makedirs(out, exist_ok=True)
    for f in fs:
        p = os.path.join(d, f)
        if not f.endswith('.xml'):
            shutil.copy(p, out); continue
        s = open(p, encoding='utf-8').read()
        s = s.replace('"@id/', '"@+id/')
        s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
        for _ in range(3):
            s = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        def styleable(m):
            seen = set(); body = []
            for a in re.findall(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
                n = re.search(r'name="([^"]+)"', a).group(1)
                if n in seen or (n.startswith('android:') and n[8:] not in known): continue
                seen.add(n); body.append(re.sub(r'\s+format="[^"]*"', '', a) if n.startswith('android:') else a)
            return m.group(1) + '\n'.join(body) + m.group(3)
        s = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, s, flags=re.S)
        s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if m.group(1) not in known else m.group(0), s)
        s = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: '' if m.group(1) not in known else m.group(0), s)
        s = re.sub(r'\?android:attr/(\w+)', lambda m: m.group(0) if m.group(1) in known else '@null', s)
        open(os.path.join(out, f), 'w', encoding='utf-8').write(s)
