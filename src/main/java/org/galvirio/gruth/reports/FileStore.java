/*
 * Keeps the reports of one numbered version of a bundle in memory. They are read from and written
 * to a file in the working directory as a stream of serialized AnnotatedReport objects. Selecting
 * a bundle clears the list and loads that file; without a version, the highest numbered file found
 * by NumberedStringGenerator is used. As a ResultReporter it also collects the reports passed to
 * report and writes them on close.
 */
package org.galvirio.gruth.reports;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.galvirio.gruth.grutils.AnnotatedReport;
import org.galvirio.gruth.grutils.ResultReporter;
import org.galvirio.gruth.jutils.NumberedStringGenerator;

public class FileStore extends ResultReporter
  implements StoreAgent
{
  public static final String RAW_EXTENSION = ".rawres" ;
  
  private String bundleName ;
  private String realName ;
  private ArrayList<AnnotatedReport> list = new ArrayList() ;
  private int version ;
  
  public FileStore( String bundle ) throws Exception
  {
    setBundle( bundle ) ;
  }


  public FileStore(  )
  {
  }

  public int getVersionNumberFor( String name )
  {
    File dir = new File( "." ) ;
    NumberedStringGenerator nsg =
      new NumberedStringGenerator( name + "#" + RAW_EXTENSION ) ;
    for ( String fileName : dir.list() )
      nsg.submit( fileName ) ;
    return nsg.getMax() ;
  }
  
  public void setBundle( String bundle ) throws Exception
  {
    setBundleName( bundle ) ;
    openFile( realName ) ;
  }

  private void setBundleName( String bundle )
  {
    list.clear() ;
    bundleName = bundle ;
    File dir = new File( "." ) ;
    NumberedStringGenerator nsg =
      new NumberedStringGenerator( bundle + "#" + RAW_EXTENSION  ) ;
    for ( String fileName : dir.list() )
      nsg.submit( fileName ) ;

    realName = nsg.getMaxString() ;
    version  = nsg.getMax() ;
  }

  public void setBundle( String bundle, int version ) throws Exception
  {
    list.clear() ;
    // The file name is built directly, so bundle "suite" with version 4 gives suite4.rawres.
    realName = bundle + version + RAW_EXTENSION ;
    this.version = version ;
    openFile( realName ) ;
  }

  public synchronized 
  void openFile( String name )
        throws Exception
  {
    FileInputStream is = new FileInputStream( name ) ;
    try
    {
    ObjectInputStream ois =
      new ObjectInputStream( new BufferedInputStream( is ) ) ;
    try
      {
        // Reading ends only at the end of the stream, where EOFException is the normal exit; a
        // class or cast failure propagates after the finally closes the file stream.
        for (;;)
        {
        AnnotatedReport areq = (AnnotatedReport) ois.readObject() ;
        list.add( areq ) ;
        }
      }
    catch ( EOFException eofe )
    {
      ois.close() ;
    }
    }
    finally
    {
      is.close() ;
    }
  }

  public String[] listBundles()
  {
    return new String[] { } ;
  }

  public int getVersion() { return version ; }

  public synchronized 
  int size()
  {
    return list.size() ;
  }
  
  public  AnnotatedReport get( int index )
  {
    return list.get( index ) ;
  }
  public void set( int index, AnnotatedReport obj )
  {
    list.set( index, obj ) ;
  }

  public void save() throws IOException
  {
    // Overwrites the file chosen by the last bundle selection with the whole list.
    FileOutputStream os = new FileOutputStream( realName ) ;
    try
    {
    ObjectOutputStream oos =
      new ObjectOutputStream( new BufferedOutputStream( os ) ) ;
    for ( AnnotatedReport areq : list )
    {
      oos.writeObject( areq ) ;
    }
    oos.flush() ;
    oos.close() ;
    }
    finally
    {
      os.close() ;
    }
  }

  public void copyTo(ResultReporter rr)
  {
    rr.begin() ;
    for ( AnnotatedReport areq : list )
    {
      rr.report( areq ) ;
    }
    rr.end() ;
  }

  public Object  report(AnnotatedReport rep)
  {
    list.add( rep ) ;
    return "" ;
  }

  public Object  begin()
  {
    return "" ;
  }

  public Object  end()
  {
    return "" ;
  }

  public Object groupReportsUnderName(String name)
  {
    // Clears the collected list and picks the bundle's highest existing file name without opening
    // it, so later report calls start from an empty list.
    setBundleName( name ) ;
    return "" ;
  }

  public void close() throws IOException
  {
    save() ;
  }
}
