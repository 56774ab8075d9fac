package org.galvirio.gruth.nodes

/**
 * A problem encountered when creating an object or calling one of its setters
 */
class PossibleConstructorOrSetterProblem extends Exception {
    String className
    def args
    
    PossibleConstructorOrSetterProblem(String mess,Throwable cause,String className, Object args = null){
        super(mess,cause)
        this.className = className
        this.args = args
    }
    String toString(){
        super.toString() +" ${className} ${args?args:''} "
    }

}
