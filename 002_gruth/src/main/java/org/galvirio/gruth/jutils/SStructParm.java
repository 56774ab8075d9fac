package org.galvirio.gruth.jutils;

import groovy.util.Eval;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.galvirio.gruth.types.GStruct;

public class SStructParm extends HollowParm
{
  private Class actualClass ;
  private boolean usesList ;
  
  static Map<Class,Boolean> usesRealConstructor = new HashMap() ;
  
  static public Boolean structClassUsesList( Class clz )
  {
    return usesRealConstructor.get(clz) ;
  }

  public Class getValueClass()
  {
    return actualClass;
  }

  public SStructParm( Class clz, List actualValues )
  {
    super( (Serializable) GStruct.valueOf(clz,actualValues) ) ;
    actualClass = clz ;
    usesRealConstructor.put( clz, true ) ;
    usesList = true ;
  }

  public SStructParm( Class clz, List actualValues, Map properties )
  {
    super( (Serializable) GStruct.valueOf(clz,actualValues), properties ) ;
    actualClass = clz ;
    usesRealConstructor.put( clz, true ) ;
    usesList = true ;
  }

  public SStructParm( Class clz, Map properties )
  {
    super( (Serializable) GStruct.valueOf(clz,properties) ) ;
    actualClass = clz ;
    usesRealConstructor.put( clz, false ) ;
    usesList = false ;
  }

  public SStructParm( Class clz, Map actualValues, Map properties )
  {
    super( (Serializable) GStruct.valueOf(clz,actualValues), properties ) ;
    actualClass = clz ;
    usesRealConstructor.put( clz, false ) ;
    usesList = false ;
  }

  
  public void setValue( Serializable arg )
  {
    if ( actualClass.isAssignableFrom( arg.getClass() ) )
      super.setValue( arg );
    else
      throw new IncompatibleTypeException(actualClass, arg.getClass());
  }
  
  public void setValue( String strVal )
  {
    modifyChecked( strVal ) ;
  }
    
  public void setValue( Map map )
  {
    modifyChecked( map );
  }
  

  public void setValue( List list )
  {
    modifyChecked( list );
  }

  public void modifyChecked( Object obj )
  {
    if ( readOnly )
      return ;
    if ( obj == null )
    {
      setNullValue();
      return;
    }
    if ( obj instanceof String )
      obj = Eval.me( (String) obj ) ;
    if ( obj instanceof Map )
    {
      if ( usesList  )
        throw new IllegalArgumentException( actualClass + " uses only list as parameter" );
      setValue( (Serializable) GStruct.valueOf( actualClass, (Map) obj ) ) ;
    }
    else if ( obj instanceof List )
    {
      if ( ! usesList )
        throw new IllegalArgumentException( actualClass + " uses only map as parameter" );
      setValue( (Serializable) GStruct.valueOf( actualClass, (List) obj ) ) ;
    }
    else setValue( (Serializable) obj );
  }

  private void writeObject(ObjectOutputStream out) throws IOException 
  {
      out.defaultWriteObject();
  }

    private void readObject(ObjectInputStream in)
	    throws IOException, ClassNotFoundException 
  {
    in.defaultReadObject();
    Class clz = actualClass;
    Boolean realUse = structClassUsesList( clz );
    if ( realUse == null )
      usesRealConstructor.put( clz, usesList ) ;
  } 
}
