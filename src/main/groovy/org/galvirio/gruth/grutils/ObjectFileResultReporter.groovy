/*
 * Writes each report as a serialized Java object to a file chosen by group name.
 * groupReportsUnderName has to be called before report, because it sets the current stream that
 * report writes to. Streams are cached by name and reused on later calls, and close closes every
 * cached stream.
 */
package org.galvirio.gruth.grutils

import org.galvirio.gruth.jutils.NumberedStringGenerator

class ObjectFileResultReporter extends ResultReporter {

    Map<String,ObjectOutputStream> ooStreams = [:]
    ObjectOutputStream currentStream
    File dir = new File('.')

    @Override
    def report(AnnotatedReport report) {
        currentStream.writeObject(report)
        // Flushing after each object pushes it through the buffer, so the file holds it even if
        // close is never reached.
        currentStream.flush()

    }

    @Override
    def begin() {
    }

    @Override
    def end() {
    }


    @Override
    def groupReportsUnderName(String name) {
        ObjectOutputStream oos = ooStreams.get(name)
        if (oos==null) {
            oos = createStreamFromName(name)
            ooStreams.put(name, oos)
        }
        currentStream = oos
        oos
    }

    ObjectOutputStream createStreamFromName(String name) {
        String fileNamePattern = name+'#.rawres'
        NumberedStringGenerator generator = new NumberedStringGenerator(fileNamePattern)
        // feed existing file names so the generator picks an unused number
        for (String fileName : dir.list()) {
            generator.submit(fileName)
        }
        final String newName = generator.getNewString()

        OutputStream os = new FileOutputStream(newName)
        return new ObjectOutputStream(new BufferedOutputStream(os))

    }

    void close() {
        for (ObjectOutputStream oos : ooStreams.values()) {
            oos.close()
        }
    }

}
