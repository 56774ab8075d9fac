/*
 * Runs GruGen on the MapArgs Java source into a temporary directory, then compiles the generated
 * MapArgsGru.groovy and checks its name, its GruScript base and its _withClass call on MapArgs.
 */
package org.galvirio.gruth

import org.galvirio.gruth.grutils.GruScript
import org.junit.Test

class GruGenTest {
    @Test
    void generatesCompilingSkeletonForJavaSource() {
        File dir = File.createTempDir()
        System.setProperty('grugen.dir', dir.path)
        try {
            GruGen.main(new File(System.getProperty('basedir'), 'src/main/java/org/galvirio/gruth/jutils/MapArgs.java').path)
        } finally {
            // Cleared even when generation fails, so the property is unset for later code.
            System.clearProperty('grugen.dir')
        }
        Class gru = new GroovyClassLoader(getClass().classLoader).parseClass(new File(dir, 'MapArgsGru.groovy'))
        assert gru.name == 'org.galvirio.gruth.jutils.MapArgsGru'
        assert GruScript.isAssignableFrom(gru)
        assert new File(dir, 'MapArgsGru.groovy').text.contains('_withClass(org.galvirio.gruth.jutils.MapArgs)')
    }
}
