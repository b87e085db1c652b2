// Runs inside Maven (gmavenplus-plugin, phase generate-sources), after tools/aars.groovy.
//
// 1. aapt (v1, Debian package 'aapt') compiles the app's res/ plus the res/ of every AAR into
//    target/android/resources.ap_ (resources.arsc + compiled XML + manifest): the "APK" that
//    Robolectric loads. Fixed ids come from the app's res/values/public.xml.
// 2. aapt writes R.java for every library package (androidx.appcompat.R, androidx.core.R, ...)
//    into target/generated-sources/aapt-r, which becomes a compile source root. The app's own
//    R.java is shipped in src/main/java, so aapt's copy of it is deleted (after comparing it).
// 3. Writes com/android/tools/test_config.properties into target/test-classes; Robolectric
//    reads it from the test class path to find the manifest and the resource APK.
def prop = { String k, String dflt = null ->
    def v = project.properties.getProperty(k) ?: session.userProperties.getProperty(k) ?: dflt
    if (v == null) throw new IllegalStateException("missing property ${k}")
    v
}
File base = project.basedir
File manifest = new File(base, prop('android.manifest'))
File appRes = new File(base, prop('android.res'))
String frameworkRes = prop('android.frameworkRes')
String aaptExe = prop('android.aapt', 'aapt')
File outDir = new File(project.build.directory, 'android')
File apk = new File(outDir, 'resources.ap_')
File genDir = new File(project.build.directory, 'generated-sources/aapt-r')
File symbolsDir = new File(outDir, 'symbols')

def inputs = new Properties()
new File(project.build.directory, 'aars/aapt-inputs.properties').withReader { inputs.load(it) }
def libRes = inputs.getProperty('res.dirs', '').split(File.pathSeparator).findAll { it }
def libPackages = inputs.getProperty('r.packages', '').split(':').findAll { it }

def appPackage = (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
if (!appPackage) throw new IllegalStateException("no package= in ${manifest}")
libPackages.remove(appPackage)

genDir.deleteDir(); genDir.mkdirs(); outDir.mkdirs(); symbolsDir.mkdirs()

// --- framework attributes newer than the -I framework-res.apk (Debian's is API 29) ---------
// AARs may list such attributes in a <declare-styleable> (androidx.core: android:lStar, API 31).
// aapt v1 cannot resolve them, so they are taken out of the XML here and put back into the
// generated R classes afterwards, with their real id (read from android-all's android.R$attr).
File fwAttrCache = new File(outDir, 'framework-attrs.txt')
if (!fwAttrCache.exists()) {
    def p = new ProcessBuilder(aaptExe, 'dump', 'resources', frameworkRes).redirectErrorStream(true).start()
    def names = new TreeSet()
    p.inputStream.eachLine { l -> def m = l =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+)/; if (m.find()) names << m.group(1) }
    p.waitFor()
    fwAttrCache.text = names.join('\n')
}
def fwAttrs = fwAttrCache.readLines() as Set
def removed = []   // [styleable, attrName]
libRes.each { String dir ->
    File side = new File(new File(dir).parentFile, 'aapt1-removed.txt')   // next to res/, not in it
    new File(dir).listFiles()?.findAll { it.directory && it.name.startsWith('values') }?.each { vd ->
        vd.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
            String t = f.getText('UTF-8')
            def rec = []
            String n = t.replaceAll(/(?s)<declare-styleable\s+name="([^"]+)"\s*>(.*?)<\/declare-styleable>/) { all, sname, body ->
                String nb = body.replaceAll(/<attr\s+name="android:(\w+)"\s*\/>/) { a2, an ->
                    if (fwAttrs.contains(an)) return a2
                    rec << "${sname} ${an}"
                    return ''
                }
                all.replace(body, nb)
            }
            if (n != t) { f.setText(n, 'UTF-8'); side.append(rec.join('\n') + '\n') }
        }
    }
    if (side.exists()) side.readLines().findAll { it.trim() }.each { removed << (it.split(' ') as List) }
}
Map<String, Integer> newerAttrIds = [:]
if (removed) {
    def aa = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }
    if (aa == null) throw new IllegalStateException('need org.robolectric:android-all to look up ' + removed)
    def cl = new URLClassLoader([aa.file.toURI().toURL()] as URL[], (ClassLoader) null)
    def rAttr = cl.loadClass('android.R$attr')
    removed.each { s, an -> newerAttrIds[an] = rAttr.getField(an).getInt(null) }
    log.info("aapt: re-adding framework attrs unknown to ${frameworkRes}: " +
            newerAttrIds.collect { k, v -> "android:${k}=0x${Integer.toHexString(v)}" }.join(', ') +
            " in styleables " + removed.collect { it[0] }.unique().join(', '))
}
def patchR = { File rFile ->
    String src = rFile.getText('UTF-8')
    removed.each { String sname, String an ->
        String field = sname.replace('.', '_')
        def arr = src =~ /(?s)(public static (?:final )?int\[\] ${field} = \{)(.*?)(\};)/
        if (!arr.find()) return
        def ids = arr.group(2).split(',').collect { it.trim() }.findAll { it }.collect { Long.decode(it).intValue() }
        int newId = newerAttrIds[an]
        if (ids.contains(newId)) return
        // styleable arrays are sorted by id (unsigned); find the insertion index
        int idx = ids.findIndexOf { Integer.compareUnsigned(it, newId) > 0 }
        if (idx < 0) idx = ids.size()
        ids.add(idx, newId)
        String newArr = arr.group(1) + '\n            ' + ids.collect { String.format('0x%08x', it) }.join(', ') + '\n        ' + arr.group(3)
        src = src.substring(0, arr.start()) + newArr + src.substring(arr.end())
        // shift indices >= idx of this styleable's fields, then add the new field
        src = src.replaceAll(/(public static (?:final )?int ${field}_\w+ = )(\d+);/) { all, pre, num ->
            int v = num as int
            pre + (v >= idx ? v + 1 : v) + ';'
        }
        src = src.replace(arr.group(1), "public static final int ${field}_android_${an} = ${idx};\n        " + arr.group(1))
    }
    rFile.setText(src, 'UTF-8')
}
def groups = [[aaptExe, 'package', '-f', '-m', '--auto-add-overlay'],
              ['-M', manifest.path],
              ['-I', frameworkRes],
              ['-F', apk.path],
              ['-J', genDir.path],
              ['--output-text-symbols', symbolsDir.path],
              ['--min-sdk-version', prop('android.minSdk'), '--target-sdk-version', prop('android.targetSdk')],
              ['-S', appRes.path]]                       // first -S wins: the app's own resources
File assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) groups << ['-A', assets.path]
libRes.each { groups << ['-S', it] }                      // then every AAR's res/ (overlays)
// aapt2 lets a layout use @id/x before (or without) any @+id/x; aapt v1 does not. Declare every
// id the libraries mention in a generated values file, passed as the last (lowest) -S.
File libIds = new File(outDir, 'lib-ids/values/ids.xml')
libIds.parentFile.mkdirs()
def idNames = new TreeSet()
libRes.each { String dir ->
    new File(dir).eachFileRecurse { f ->
        if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@\+?id\/([A-Za-z0-9_.]+)/).each { all, n -> idNames << n }
    }
}
libIds.text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        idNames.collect { "    <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n'
groups << ['-S', libIds.parentFile.parentFile.path]
if (libPackages) groups << ['--extra-packages', libPackages.join(':')]
def cmd = groups.flatten()
new File(outDir, 'aapt-command.txt').text = groups.collect { it.join(' ') }.join(' \\\n  ') + '\n'
log.info("aapt: ${libRes.size()} library res/ folders, R classes for ${libPackages.size()} library packages " +
        "(full command in ${new File(outDir, 'aapt-command.txt')})")
def proc = new ProcessBuilder(cmd.collect { it.toString() }).redirectErrorStream(true).start()
def output = proc.inputStream.text
int rc = proc.waitFor()
output.readLines().findAll { it.trim() }.each { rc == 0 ? log.debug(it) : log.error(it) }
if (rc != 0) throw new IllegalStateException("aapt failed (exit ${rc})")

if (removed) genDir.eachFileRecurse { if (it.name == 'R.java') patchR(it) }

// The app ships its own R.java: check aapt agrees with it, then drop aapt's copy.
File generatedAppR = new File(genDir, appPackage.replace('.', '/') + '/R.java')
File shippedAppR = project.compileSourceRoots.collect { new File(it, appPackage.replace('.', '/') + '/R.java') }.find { it.exists() }
if (shippedAppR != null) {
    def parse = { File f ->
        def m = [:]; String cls = null
        f.eachLine { l ->
            def c = l =~ /class\s+(\w+)\s*\{/
            if (c.find()) cls = c.group(1)
            def d = l =~ /int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|-?\d+)\s*;/
            if (d.find() && cls) m["${cls}.${d.group(1)}"] = Long.decode(d.group(2)).intValue()
        }
        m
    }
    // res/ holds only the resources that the compiled code uses, and aapt's R also lists the
    // libraries' resources, so the ids that both name are compared.
    def want = parse(shippedAppR), got = parse(generatedAppR)
    def bad = got.findAll { k, v -> want.containsKey(k) && want[k] != v }
    if (bad) {
        bad.each { k, v -> log.error("R.${k}: aapt assigned 0x${Integer.toHexString(v)} but the shipped R has " +
                (want[k] == null ? 'nothing' : '0x' + Integer.toHexString(want[k]))) }
        throw new IllegalStateException("${bad.size()} R ids of aapt differ from the shipped R.java; fix res/values/public.xml or R.java")
    }
    log.info("aapt ids match the shipped ${shippedAppR.name}: ${got.keySet().count { want.containsKey(it) }} of its ${want.size()} fields have a resource")
    generatedAppR.delete()
}
project.addCompileSourceRoot(genDir.path)

// the test JVM's java.io.tmpdir (see surefire argLine): Robolectric unpacks fonts/ICU there
new File(project.build.directory, 'tmp').mkdirs()

// Robolectric's build-system API file
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
def tc = new Properties()
tc.setProperty('android_merged_manifest', manifest.absolutePath)
tc.setProperty('android_resource_apk', apk.absolutePath)
tc.setProperty('android_custom_package', appPackage)
cfg.withWriter { tc.store(it, 'written by tools/aapt.groovy') }

// Point Robolectric at the android-all jar Maven already resolved (scope provided), so it never
// runs its own downloader (PropertiesDependencyResolver reads robolectric-deps.properties).
def androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }
if (androidAll != null) {
    def deps = new Properties()
    deps.setProperty("${androidAll.groupId}:${androidAll.artifactId}:${androidAll.version}".toString(), androidAll.file.absolutePath)
    new File(project.build.testOutputDirectory, 'robolectric-deps.properties').withWriter { deps.store(it, 'written by tools/aapt.groovy') }
}

// The app's Kotlin package `fonts` (fonts.appFont) puts a fonts/ folder at the root of
// target/classes, and Robolectric's native runtime takes the first fonts/ on the class path as
// the system fonts. Its own fonts/ (nativeruntime-dist-compat) is put into target/test-classes,
// which comes first.
def fontsJar = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'nativeruntime-dist-compat' }
if (fontsJar != null) {
    File fontsDir = new File(project.build.testOutputDirectory, 'fonts')
    if (!fontsDir.isDirectory()) {
        new java.util.zip.ZipFile(fontsJar.file).withCloseable { zf ->
            zf.entries().findAll { !it.directory && it.name.startsWith('fonts/') }.each { e ->
                File f = new File(project.build.testOutputDirectory, e.name)
                f.parentFile.mkdirs()
                zf.getInputStream(e).withCloseable { ins -> f.withOutputStream { it << ins } }
            }
        }
    }
}
