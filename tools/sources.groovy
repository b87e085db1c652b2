// Runs inside Maven (gmavenplus-plugin, phase initialize).
//
// Brings the sources into the build as they compile: every file of src/main/java except those
// named in excluded-sources.txt (one path a line, relative to src/main/java; '#' starts a
// comment) is copied to target/included-sources, which replaces src/main/java as the compile
// source root of kotlinc and javac. Excluded files stay in the repo untouched. The stand-ins for
// libraries that no registry serves (stubs/<name>/src: the gematik card-reader library, the
// wheel picker) are compiled with the app.
File base = project.basedir
File src = new File(base, 'src/main/java')
File out = new File(project.build.directory, 'included-sources')
def excluded = new File(base, 'excluded-sources.txt').readLines()
        .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } as Set
def missing = excluded.findAll { !new File(src, it).exists() }
if (missing) throw new IllegalStateException("excluded-sources.txt names files that do not exist: ${missing}")
out.deleteDir()
int n = 0
src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = src.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/' as char)
    if (excluded.contains(rel)) return
    File dest = new File(out, rel)
    dest.parentFile.mkdirs()
    java.nio.file.Files.copy(f.toPath(), dest.toPath())
    n++
}
project.compileSourceRoots.clear()
project.addCompileSourceRoot(out.path)
new File(base, 'stubs').listFiles()?.findAll { new File(it, 'src').isDirectory() }?.sort()?.each {
    project.addCompileSourceRoot(new File(it, 'src').path)
}
log.info("sources: ${n} files in the build, ${excluded.size()} excluded (excluded-sources.txt)")
