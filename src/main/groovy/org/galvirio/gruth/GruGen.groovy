/*
 * Takes a Java source file path as the first command-line argument (prints a usage line and
 * returns early when no argument is given), reads its package and class name, skipping comments
 * and string literals, and writes a gru script skeleton <Class>Gru.groovy in the same package
 * into the folder named by the system property grugen.dir (the current folder when unset).
 */
package org.galvirio.gruth

/**
 * Keeps all state in static fields, so main must open bufr before calling readingCode, which fills
 * javaPackageName and javaClass.
 */
class GruGen {
    static String javaPackageName
    static String gruPackageName
    static String javaClass
    static String gruClass
    static String gruCodePath
    static BufferedReader bufr
    static BufferedWriter bufw

    /**
     * Builds identifier words one character at a time and returns at the first word after class,
     * interface or enum; for "public class Foo {", the space after Foo ends the word while last is
     * 'class', so javaClass becomes Foo.
     */
    static void readingCode() throws IOException {
        StringBuilder word = new StringBuilder()
        String last = null
        int c
        while ((c = bufr.read()) != -1) {
            if (Character.isJavaIdentifierPart(c)) {
                word.append((char) c)
                continue
            }
            if (word.length() > 0) {
                String w = word.toString()
                word.setLength(0)
                if (last in ['class', 'interface', 'enum']) {
                    javaClass = w
                    return
                }
                // Reads up to the semicolon and drops whitespace, so "package a . b;" gives a.b.
                if (w == 'package') {
                    StringBuilder name = new StringBuilder()
                    while ((c = bufr.read()) != -1 && c != (';' as char)) {
                        if (!Character.isWhitespace(c)) name.append((char) c)
                    }
                    javaPackageName = name.toString()
                }
                last = w
            }
            // The character that ended a word is still checked here, so a quote or slash right
            // after an identifier is not lost.
            if (c == ('/' as char)) {
                // Peeks one character and puts it back, so a lone '/' such as division does not
                // swallow the next character.
                bufr.mark(1)
                int next = bufr.read()
                bufr.reset()
                if (next == ('/' as char) || next == ('*' as char)) readingComment()
            } else if (c == ('"' as char) || c == ('\'' as char)) {
                int q
                while ((q = bufr.read()) != -1 && q != c) {
                    // Skips the escaped character so that \" or \' does not end the literal.
                    if (q == ('\\' as char)) bufr.read()
                }
            }
        }
    }

    /**
     * Expects the opening '/' to be already read; the next character picks a line or block
     * comment, and block comments end only at '*' followed by '/'.
     */
    static void readingComment() throws IOException {
        int kind = bufr.read()
        int c, prev = 0
        while ((c = bufr.read()) != -1) {
            if (kind == ('/' as char) && c == ('\n' as char)) return
            if (kind == ('*' as char) && prev == ('*' as char) && c == ('/' as char)) return
            prev = c
        }
    }

    static void main( String... args) {
        if (args.size() == 0) {
            println 'usage: gruGen [-Dgrugen.dir=<where to generate>] <java source file path>'
            return
        }
        // Any arguments after the first are ignored.
        String javaFileName = args[0]
        File javaFile = new File(javaFileName)
        if (!javaFile.isFile()) {
            System.err.println "gruGen: no such file: $javaFileName"
            System.exit(1)
        }
        // Clears results from any earlier run, because static fields outlive a call to main.
        javaPackageName = null
        javaClass = null
        bufr = javaFile.newReader()
        try {
            readingCode()
        } finally {
            bufr.close()
        }
        if (javaClass == null) {
            System.err.println "gruGen: no class found in $javaFileName"
            System.exit(1)
        }
        gruPackageName = javaPackageName
        gruClass = javaClass + 'Gru'
        // With grugen.dir unset and class Foo, this gives ./FooGru.groovy.
        gruCodePath = (System.getProperty('grugen.dir') ?: '.') + File.separator + gruClass + '.groovy'
        // Creates the output folder if it is missing.
        new File(gruCodePath).parentFile?.mkdirs()
        bufw = new File(gruCodePath).newWriter()
        try {
            // Writes the package line only when a package was found, and passes the fully
            // qualified class name to _withClass.
            bufw.write((gruPackageName ? "package $gruPackageName\n\n" : '') + """import org.galvirio.gruth.grutils.GruScript

class $gruClass extends GruScript {
    def run() {
        _withClass(${javaPackageName ? javaPackageName + '.' : ''}$javaClass) {
        }
        _runAll()
    }
}
""")
        } finally {
            bufw.close()
        }
        println "gruGen: wrote $gruCodePath"

    }

}
