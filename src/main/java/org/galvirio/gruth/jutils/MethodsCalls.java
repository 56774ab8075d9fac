/*
 * Invokes a named method on an object by reflection, with special handling for varargs methods.
 * The public methods of the object's class are scanned for the name. When the first match is
 * varargs, the flat args are regrouped into the fixed leading arguments plus one array of the
 * varargs component type, then passed to Method.invoke. Every other case is delegated to
 * commons-beanutils MethodUtils.invokeMethod.
 */
package org.galvirio.gruth.jutils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.commons.beanutils.MethodUtils;
import org.galvirio.gruth.grutils.Tracer;

public class MethodsCalls {
	public static Object invokeMethod(Object object, String methodName,
			Object... args) throws InvocationTargetException,
			NoSuchMethodException, IllegalAccessException {
		Class clazz = object.getClass() ;
		// a varargs method with this name is invoked here; otherwise the call goes to MethodUtils
		Method[] methods = clazz.getMethods() ;
		for(Method method : methods){
			if(!method.getName().equals(methodName)) continue ;
			if(method.isVarArgs()){
				int nbArgs = args.length ;
				Class[] parmTypes = method.getParameterTypes() ;
				int nbRequestedArgs = parmTypes.length;
				
				// The varargs parameter is always last and is an array type, so its component type
				// decides the element type of the packed array.
				Class arrayType = parmTypes[nbRequestedArgs-1] ;
				Object[] newArgs = null ;
				if(nbRequestedArgs != 1){
					newArgs = new Object[nbRequestedArgs] ;
					// leading fixed arguments are copied, the remaining ones
					// are packed into an array of the varargs component type
					int lastIndex = nbRequestedArgs-1;
					for(int ix = 0; ix<lastIndex ; ix++){
						if(ix>=nbArgs){
							throw new IllegalArgumentException("varArgs confusion: " 
									+"waiting for "+nbArgs+"arguments");
						}
						newArgs[ix] = args[ix] ;
					}
					
					if(nbArgs == lastIndex){
						// nothing to put
						newArgs[lastIndex] = Array.newInstance(arrayType.getComponentType(), 0) ;
					} else {
						// redispatch remaining
						int diff = nbArgs - nbRequestedArgs +1 ;
						newArgs[lastIndex] = Array.newInstance(arrayType.getComponentType(), diff) ;
						Object[] realArray = (Object[]) newArgs[lastIndex] ;
						for (int ix = 0; ix < diff; ix++) {
							realArray[ix] = args[lastIndex+ix] ;
						}
					}
				} else { // ok single arg
					newArgs = new Object[1] ;
					Tracer.trace(Tracer.NODE_CALLS, "requested :"+arrayType + 
							"actual"+args[0].getClass());
					newArgs[0] = Arrays.copyOf(args, args.length, 
								arrayType)
							;
				}

				return method.invoke(object, newArgs);
			}
			// Only the first method bearing the name is examined, so a non-varargs match ends the
			// scan.
			break ;
		}
		return MethodUtils.invokeMethod(object, methodName,args);
	}
}
