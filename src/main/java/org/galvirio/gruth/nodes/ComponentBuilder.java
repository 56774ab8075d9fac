/*
 * Builds a tree of ComponentNode objects through Groovy's BuilderSupport. Each createNode variant
 * makes a node whose parent is the node currently being built, and setParent then adds the child
 * to that parent. Loading the class also registers a callback with CallBuilders that turns a
 * Closure spec into calls through MethodCallsBuilder.
 */
package org.galvirio.gruth.nodes;

import groovy.lang.Closure;
import groovy.util.BuilderSupport;

import java.util.Map;

import org.galvirio.gruth.jutils.CallBuilders;
import org.galvirio.gruth.jutils.ComponentNode;

public class ComponentBuilder
  extends BuilderSupport
{
  // side effect call definition initializer.
  static
  {
    CallBuilders.setCallBuilder(
      new CallBuilders.CallBuilds()
      {
        public ComponentNode buildCalls( ComponentNode ctx, Object spec )
        {
          // Any spec that is not a Closure, null included, yields null.
          if ( spec instanceof Closure )
          {
            Closure closure = (Closure) spec ;
            MethodCallsBuilder mcb = new MethodCallsBuilder( ctx, closure ) ;
            return mcb.getCalls() ;
          }
          else return null ;
        }
      }
    ) ;
  }

  public void setParent( Object parent, Object child )
  {
    // Both casts assume the objects came from createNode, so any other object throws
    // ClassCastException.
    ComponentNode cnparent = (ComponentNode) parent;
    cnparent.addChild((ComponentNode) child ) ;
  }

 // implements node builder
  public Object createNode( Object name )
  {
    return new ComponentNode( getCurrentNode(), name ) ;
  }

  public Object createNode( Object name, Object value )
  {
    return new ComponentNode( getCurrentNode(), name, value ) ;
  }

  public Object createNode( Object name, Map attributes )
  {
    return new ComponentNode( getCurrentNode(), name, attributes ) ;
  }

  public Object createNode( Object name, Map attributes, Object value )
  {
    return
      new ComponentNode( getCurrentNode(), name, attributes, value ) ;
  }

  // nonpublic impl.
  protected ComponentNode getCurrentNode()
  {
    return (ComponentNode) getCurrent() ;
  }

  private String thisName()
  {
    ComponentNode curNode = getCurrentNode() ;
    return
      curNode != null
      ?
      curNode.getName()
      :
      "null" ;
  }
}
