package org.galvirio.gruth.nodes;

import groovy.lang.Closure;
import groovy.lang.GroovyObjectSupport;

import java.util.List;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.galvirio.gruth.jutils.ComponentNode;
import org.galvirio.gruth.jutils.MapArgs;

public class MethodCallsBuilder extends GroovyObjectSupport
{
  private ComponentNode parent ;

  public MethodCallsBuilder( ComponentNode support, Closure callsDescription )
  {
    parent = new ComponentNode( null, "__calls__" );
    callsDescription.setDelegate( this ) ;
    callsDescription.call( this ) ;
  }
  
  public ComponentNode getCalls()
  {
    return parent ;
  }

  public Object invokeMethod( String name )
    { return invokeMethod( name, null ) ; }

  public Object invokeMethod( String name, Object args )
  {
    Object nm = name;
    return doInvokeMethod( name, nm, args );
  }

  protected Object doInvokeMethod(String methodName, Object name, Object args)
  {
    MapArgs rargs = null ;
    if ( args != null )
    {
      if ( args instanceof MapArgs )
        rargs = (MapArgs) args ;
      else
      {
        List<Object> tmp = InvokerHelper.asList(args);
        Object[] eles = tmp.toArray( new Object[tmp.size()] );
        rargs = MapArgs.rawList(eles);
      }
    }
    ComponentNode child =
        new ComponentNode( parent, name, rargs ) ;
    parent.addChild(child);
    return null;
  }
}
