/*
 * Declares the versioned report store that AutomaticModifier works through: select a bundle,
 * optionally by version number, then read, replace or save its reports by index, or pass them all
 * to a ResultReporter.
 */
package org.galvirio.gruth.reports;

import org.galvirio.gruth.grutils.AnnotatedReport;
import org.galvirio.gruth.grutils.ResultReporter;

public interface StoreAgent
{
  public void setBundle( String bundle ) throws Exception ;
  public void setBundle( String bundle, int version ) throws Exception ;
  public int getVersionNumberFor( String bundle ) ;
  public int getVersion() ;
  public String[] listBundles() ;
  public  AnnotatedReport get( int index );
  public int size();
  public  void set( int index, AnnotatedReport obj );
  public void save() throws Exception ;
  public void copyTo( ResultReporter rep ) ;
}
