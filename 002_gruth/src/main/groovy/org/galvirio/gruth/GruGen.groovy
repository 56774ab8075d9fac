/*
 * Takes a Java source file path as the first command-line argument, and prints a usage line and
 * returns early when no argument is given.
 */
package org.galvirio.gruth

class GruGen {
    static String javaPackageName
    static String gruPackageName
    static String javaClass
    static String gruClass
    static String gruCodePath
    static BufferedReader bufr
    static BufferedWriter bufw

    static void readingCode() throws IOException {

    }

    static void readingComment() throws IOException {

    }

    static main( String... args) {
        if (args.size() == 0) {
            println 'usage: gruGen [-Dgrugen.dir=<where to generate>] <java source file path>'
            return
        }
        // Any arguments after the first are ignored.
        String javaFileName = args[0]


    }

}
