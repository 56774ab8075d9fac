/*
 * Compares two stored versions of a report bundle, pairing reports by unique key, and logs and
 * counts the differences as warnings or errors. compareAndModify loads the previous version and
 * then the latest one from the StoreAgent into two key-sorted maps. For each pair it asks the
 * latest report to compute an automatic modification against its predecessor, then classifies the
 * result by the modification's importance or by the report's raw diagnostic. Previous reports left
 * unpaired are logged as lost, and the store, still on the latest version, is saved with the
 * updated annotations.
 */
package org.galvirio.gruth.reports;

import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.galvirio.gruth.grutils.AnnotatedReport;
import org.galvirio.gruth.grutils.Modification;
import org.galvirio.gruth.grutils.RawDiagnostic;
import org.galvirio.gruth.grutils.TztReport;

public class AutomaticModifier
{
  StoreAgent store ;
  String bundle ;
  String versionString ;
  int lastVersion ;
  int previousVersion ;
  /**
   * Keyed by report unique key, so if two reports share a key only the last one put is kept.
   */
  TreeMap<String,ComparedAnnotation> lastTree = new TreeMap() ;
  TreeMap<String,ComparedAnnotation> previousTree = new TreeMap() ;
  int warnings ;
  int errors ;
  Logger logger = java.util.logging.Logger.getLogger("global");

  public static class ComparedAnnotation
  {
    /**
     * Set once the report has been paired with one from the other version; the final pass reads it
     * on the previous tree to find lost reports.
     */
    boolean compared ;
    final AnnotatedReport annotatedReport ;

    public ComparedAnnotation( AnnotatedReport ar )
    {
      annotatedReport = ar ;
    }

    public String getUniqueKey()
    {
      return annotatedReport.getReport().getUniqueKey() ;
    }
  }

  public AutomaticModifier( StoreAgent store )
  {
    this.store = store ;
  }

  /** Compares a version of a bundle (the newest when none is given) with the one before: BUNDLE [VERSION] */
  public static void main( String[] args ) throws Exception
  {
    // Constructing the FileStore already opens the newest file of the bundle, before
    // compareAndModify reopens specific versions.
    new AutomaticModifier( new FileStore( args[0] ) )
      .compareAndModify( args[0], args.length > 1 ? args[1] : null ) ;
  }

  public void compareAndModify( String bundleName, String versionString )
        throws Exception
  {
    warnings = 0 ;
    errors = 0 ;
    // With no version given, the previous version is one below the store's current version. When
    // that current version is the newest of this bundle, for example 7, this compares 7 against 6.
    if ( versionString == null )
    {
      lastVersion = store.getVersionNumberFor( bundleName ) ;
      previousVersion = store.getVersion() - 1 ;
    }
    else
    {
      lastVersion = Integer.parseInt( versionString ) ;
      previousVersion = lastVersion - 1 ;
    }
    // The store holds one version at a time, so the previous one is read first and the latest
    // last, which leaves the latest selected for the save at the end.
    store.setBundle( bundleName, previousVersion ) ;
    previousTree.clear() ;
    int maxSizeP = store.size() ;
    for ( int ix=0 ; ix < maxSizeP ; ix++ )
    {
      AnnotatedReport aReport = store.get(ix);
      ComparedAnnotation comparedAnnotation =
        new ComparedAnnotation( aReport ) ;
      previousTree.put( comparedAnnotation.getUniqueKey(), comparedAnnotation );
    }
    store.setBundle( bundleName, lastVersion ) ;
    lastTree.clear() ;
    int maxSizeL = store.size() ;
    for ( int ix=0 ; ix < maxSizeL ; ix++ )
    {
      AnnotatedReport aReport = store.get(ix) ;
      ComparedAnnotation comparedAnnotation =
        new ComparedAnnotation( aReport ) ;
      lastTree.put( comparedAnnotation.getUniqueKey(), comparedAnnotation );
    }
    for ( ComparedAnnotation comparedAnnotation : lastTree.values() )
    {
      ComparedAnnotation otherAnnotation =
        previousTree.get(comparedAnnotation.getUniqueKey());
      // Reports that exist only in the latest version are skipped and stay unmarked.
      if ( otherAnnotation == null ) continue ;
      AnnotatedReport lastAnnotated = comparedAnnotation.annotatedReport ;
      AnnotatedReport previousAnnotated = otherAnnotation.annotatedReport ;
      lastAnnotated.automaticModification
        ( previousAnnotated, lastVersion, previousVersion ) ;
      Modification modification = lastAnnotated.getModification() ;
      // A modification other than CONFUSING_COMPARISON is judged by its importance alone;
      // importances other than ERROR and WARNING are neither logged nor counted.
      if ( modification != null && modification != Modification.CONFUSING_COMPARISON )
      {
        switch ( modification.getImportance() )
        {
          case ERROR :
            {
              String messageErr = 
                comparedAnnotation.getUniqueKey() + " "
                + lastAnnotated.getModification()
                + " " + lastAnnotated.getAdvice() ;
              logger.log( Level.SEVERE, messageErr  ) ;
              errors++ ;
            }
            break ;
          case WARNING :
            {
              String message = comparedAnnotation.getUniqueKey() + " "
                + lastAnnotated.getModification()
                + " " + lastAnnotated.getAdvice() ;
              logger.log( Level.WARNING, message  ) ;
              warnings++ ;
            }
            break ;
        } ;
      }
      else
      {
        TztReport report = lastAnnotated.getReport() ;
        RawDiagnostic diagnostic = report.getRawDiagnostic() ;
        // Without a usable modification the raw diagnostic decides: below OK_MARK counts as an
        // error, below OK_DONE_MARK as a warning, and a confusing comparison on an otherwise
        // passing diagnostic is also a warning.
        if ( diagnostic.compareTo( RawDiagnostic.OK_MARK ) < 0 )
        {
          logger.log
          (Level.SEVERE, report.getUniqueKey() + " "
            + (modification != null ? modification : "") + " " +
            report.getRawDiagnostic()) ;
          errors++ ;
        }
        else if ( diagnostic.compareTo( RawDiagnostic.OK_DONE_MARK ) < 0 )
        {
          logger.log
          (Level.WARNING, report.getUniqueKey() + " "
            + (modification != null ? modification : "") + " " +
            report.getRawDiagnostic()) ;
          warnings++ ;
        }
        else if ( modification == Modification.CONFUSING_COMPARISON )
        {
          logger.log
          (Level.WARNING, report.getUniqueKey() + " "
            + (modification != null ? modification : "") + " " +
            report.getRawDiagnostic()) ;
          warnings++ ;
        }
      }
      // Every paired report is marked whatever the outcome, so only previous reports that were
      // never paired reach the lost check below.
      lastAnnotated.setBeenThroughAutomaticComparison( true ) ;
      comparedAnnotation.compared = true ;
      otherAnnotation.compared = true ;
    }
    for ( ComparedAnnotation comparedAnnotation : previousTree.values() )
    {
      if ( ! comparedAnnotation.compared )
      {
        String message = comparedAnnotation.getUniqueKey()
          + " lost with this new test" ;
        logger.log( Level.WARNING, message ) ;
        warnings++ ;
      }
    }
    // Writes the currently selected version's reports back, including changes made by
    // automaticModification.
    store.save() ;
    // The summary is printed only when at least one warning or error was counted.
    if ( warnings > 0 || errors > 0 )
      System.out.println
        ( " warnings : " + warnings + "\n errors : " + errors ) ;
  }

}
