/*
 * Script that reads serialized AnnotatedReport objects in sequence from the file named by its
 * first argument and prints each one formatted by SimpleResultFormatter.body.
 */
package org.galvirio.gruth

import org.galvirio.gruth.grutils.AnnotatedReport
import org.galvirio.gruth.grutils.SimpleResultFormatter

String fileName = args[0]

FileInputStream is = new FileInputStream(fileName)

ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is))


SimpleResultFormatter formatter = new SimpleResultFormatter()



try {
    // The loop has no count; the EOFException that readObject throws after the last object is its
    // normal exit.
    while (true) {
        AnnotatedReport aReport = ois.readObject()
        println(formatter.body(aReport))
    }
} catch (EOFException e) {
    null // EOF; Done.
} finally {
    // Closing the object stream also closes the wrapped buffered and file streams.
    ois.close()
}
