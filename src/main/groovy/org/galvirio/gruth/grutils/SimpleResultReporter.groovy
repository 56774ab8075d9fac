/*
 * Prints verification results to standard output, formatting each report through the formatter set
 * in the constructor; begin, end and grouping return empty strings.
 */
package org.galvirio.gruth.grutils

class SimpleResultReporter extends ResultReporter {
  /**
   * Simplistic reporter for reporting (to stdout) results of verification checks
   */

  public SimpleResultReporter() {
    this.formatter = new SimpleResultFormatter()
  }

  Object report(AnnotatedReport report) {
    println this.formatter.body(report)
  }

  Object begin() {
    return ""
  }

  Object end() {
    return ""
  }

  Object groupReportsUnderName(String name) {
    // Grouping only prints a header line naming the bundle.
    println "bundle = " + name
    return ""
  }

  void close() { }
}
