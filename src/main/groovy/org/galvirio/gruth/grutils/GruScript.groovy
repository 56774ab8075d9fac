/*
 * Gives Gruth scripts their front-end DSL. The abstract script keeps its DSL state in a private
 * Binding `_this`, separate from the script's own binding. `_withClass` and `_withObjects` create
 * group specs and record each as `currentBatchSpec`. Group runs are collected in `_this.groups`,
 * one map per SpecType, and `_runAll` walks those maps to produce reports. The diagnostic, message
 * and property-style getter methods forward to `_this.currentRun` (or `currentGroup`) when one is
 * set. Outside a run the diagnostics return null, `_message` logs, and the getters throw
 * OutOfContextException.
 */
package org.galvirio.gruth.grutils

/**
 * This class extends {@link Script} with the {@code _xxx} methods, which are
 *  the main front end DSL of {@code Gruth}.
 * <p>
 * Script writers should not need to use this class directly.
 * <p>
 * The static {@code running} field refers to the most recently constructed
 *  {@link GruScript}, and is used as a shortcut to the context of the current script.
 * <p>
 * All of the {@code _xxx} methods listed here are available to {@code Gruth} script writers.
 */
public abstract class GruScript extends Script {

	/**
	 * Static and shared by all instances: each constructor call through initThis replaces it, so
	 * with several scripts it points at the one constructed last, not necessarily the one
	 * executing.
	 */
	static GruScript running

    /**
     * Holds the DSL state (currentRun, currentGroup, groupNumber, groups, _NO_ARG and the
     * variables bound by _vars), kept apart from the script binding so script variables and DSL
     * bookkeeping live in different bindings.
     */
    Binding _this = new Binding()
    /**
     * Field initializers run after the super constructor, so this captures the binding passed to
     * GruScript(Binding) or the fresh one made by the no-arg Script constructor.
     */
    Binding _env = this.getBinding()
    
    /**
     * Replaced by every _withClass and _withObjects call, so only the most recently declared spec
     * is kept here.
     */
    GroupSpec currentBatchSpec

    GruScript() {
		super()
        initThis()
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	GruScript(Binding binding) {
		super(binding)
        initThis()
    }

    /**
     * Both constructors call this after super, so _this is filled before any DSL method reads it;
     * run and group start as null and group numbering starts at 1.
     */
    private void initThis() {
        running = this
        _this.currentRun = null
        _this.currentGroup = null
        _this.groupNumber = 1

        // one (initially empty) map of groups per spec type
        Map<SpecType, Map<String, GroupRun>> groupMap = [:]
        // Every SpecType gets its own empty map up front, so readers of groups never find a type
        // missing; Groovy map literals are LinkedHashMaps, so the outer map iterates in the enum's
        // declaration order.
        SpecType.values().each{groupMap.put(it, [:])}
        _this.groups = groupMap

        // Created once per script and published through _this under the name _NO_ARG, so code
        // reading that binding sees this single instance.
        _this._NO_ARG = new TaggedObject<Serializable>('NO_ARG', [])

        // the default report bundle is named after the "script.name" system property
        def scriptName = System.getProperty('script.name')
        // If script.name is unset, System.getProperty returns null and null becomes the bundle
        // name; since reportBundleName is static on ResultHandlers, constructing any new script
        // resets it for the whole process.
        _defaultBundle(scriptName)
    }

    /* -----------------------------------------------------------------------*\
     *------------------ Methods available to script writers ------------------
    \* -----------------------------------------------------------------------*/

    /**
     *	Executes all run specs contained in this script.
     */
    def _runAll() {
        // Runs in SpecType declaration order and, within each type, in the order group runs were
        // put into the inner map; a type with no groups contributes nothing, so a script that
        // declared no groups produces no reports.
        def map = _this.groups
        map.values().each{
            it.values().each{
                it.runReportFromGroupMap()
            }
        }
    }

    /**
     * Declares a group spec built from the given class, whose constructor
     * is used as the code to execute.
     * @param clazz: the class to build.
     * @return the group spec for the class
     */
    BuildGroupSpec _withClass(Class clazz) {
        // The spec is named by the class's canonical name, which getCanonicalName returns as null
        // for a local or anonymous class.
        BuildGroupSpec batchSpec = new BuildGroupSpec(clazz.getCanonicalName(), _this)
        currentBatchSpec = batchSpec
        batchSpec.clazz = clazz
        MetaClass meta = clazz.metaClass
        // A method pointer to MetaClass.invokeConstructor: calling execCode with an argument array
        // constructs a new instance of the class through Groovy's meta layer.
        batchSpec.execCode = meta.&invokeConstructor
        return batchSpec
    }

   /**
    * Declares a group spec built from the given class and runs the closure
    * {@code clos} on it.
    * 
    * @param clazz: the class to build.
    * @param clos: the closure to run immediately, calling methods of
    * the group spec
    * @return the group run
    */
    GroupRun _withClass(Class clazz, Closure clos) {
        // Chains straight into _group, so the closure runs immediately against the spec just
        // declared, while currentBatchSpec already points at it.
        return _withClass(clazz)._group(clos)
    }

    /**
     * Declares a group spec built from the class with the given name, whose
     * constructor is used as the code to execute. If the class cannot be
     * loaded, the failure is recorded in the report template of the spec.
     * @param className: the name of the class to build.
     * @return the group spec for the class
     */
    BuildGroupSpec _withClass(String className) {
        // The spec is created and made current before the class is loaded, so a failing lookup
        // still yields a spec that carries its error.
        BuildGroupSpec batchSpec = new BuildGroupSpec(className, _this)
        currentBatchSpec = batchSpec
        Class clazz = null
        try {
            // Class.forName loads and initializes the class; a missing class, a linkage error or
            // an exception in its static initializer all end up in the catch below.
            clazz = Class.forName(className)
            batchSpec.clazz = clazz
            MetaClass meta = clazz.metaClass
            batchSpec.execCode = meta.&invokeConstructor
        } catch (Throwable e){
            // Catching Throwable rather than Exception also records Errors; on this path clazz and
            // execCode stay unset and the diagnostic becomes NOT_YET_IMPLEMENTED.
            batchSpec.reportTemplate.caught << e
            batchSpec.reportTemplate.rawDiagnostic = RawDiagnostic.NOT_YET_IMPLEMENTED
        }
        return batchSpec
    }
   /**
    * Declares a group spec built from the class with the given name and runs
    * the closure {@code clos} on it.
    * 
    * @param className: the name of the class to build.
    * @param clos: the closure to run immediately, calling methods of
    * the group spec
    * @return 
    */
    GroupRun _withClass(String className, Closure clos) {
        return _withClass(className)._group(clos)
    }

   /**
    * Declares a group spec that invokes methods on the given objects.
    * 
    * @param objs: the objects to work on.
    * @return the group spec for the objects
    */
   InvokeGroupSpec _withObjects(Object... objs) {
       // The objects reach the spec as a varargs array; called with no arguments, that array is
       // empty.
       InvokeGroupSpec batchSpec = new InvokeGroupSpec(_this, objs)
       this.currentBatchSpec = batchSpec
       return batchSpec
   }

   /**
    * Wraps the given map in a TaggedsMap and registers each of its values as a variable of _this,
    * named by that value's own key property, then returns the wrapper so the script can keep it.
    */
   TaggedsMap _vars(Map<String,Object> map) {
	   TaggedsMap res = new TaggedsMap(map)
	   res.values().each{
		   // setVariable overwrites, so when two values share a key the one iterated last stays
		   // bound.
		   _this.setVariable(it.key, it)
	   }
	   return res
   }

   /**
    * Returns a new empty TaggedsMap coerced from an empty map literal; nothing is bound in _this.
    */
   TaggedsMap _vars() {
	   TaggedsMap res = [:]
	   return res
   }

    /**
     * Defines a different default report name other than the script's.
     */
    Object _defaultBundle(String name) {
        // Static, so the name is process-wide rather than per script, and the last call from any
        // script wins.
        ResultHandlers.reportBundleName = name
        return name
    }

    /**
     * Sets a map of bindings to be exported under the given name.
     * <p>
     * Not yet implemented: does nothing.
     * @param name the name of the exported binding
     * @param map: the map (a TaggedsMap) containing the objects to be 
     *  exported
     * @return null
     */
    Object _xport(String name, TaggedsMap map) {
        // TODO: Implement Runner export of TaggedsMap
        return null
    }

    Object _run(BuildGroupSpec buildSpec) {
        // TODO: Implement _run(groupSpec).
        return null
    }
        
    
    /* -----------------------------------------------------------------------*\
     *------------------Methods making report diagnostics ---------------------
    \* -----------------------------------------------------------------------*/
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _failIf(String stringBooleanExpr) {
        // currentRun stays null from initThis until something stores a run in _this, so
        // diagnostics written at the top level of a script have no effect and return null.
        if(_this.currentRun != null) {
            return _this.currentRun._failIf(stringBooleanExpr)
        }
        return null
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _failIf(String caption, boolean booleanExpr) {
        if(_this.currentRun != null) {
            return _this.currentRun._failIf(caption, booleanExpr)
        }
        return null
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _failIfNot(String stringBooleanExpr) {
        if(_this.currentRun != null) {
            return _this.currentRun._failIfNot(stringBooleanExpr)
        }
        return null
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _failIfNot(String caption, boolean booleanExpr) {
        if(_this.currentRun != null) {
            return _this.currentRun._failIfNot(caption, booleanExpr)
        }
        return null
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _warnIf(String stringBooleanExpr) {
        if(_this.currentRun != null) {
            return _this.currentRun._warnIf(stringBooleanExpr)
        }
        return null
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _warnIf(String caption, boolean booleanExpr) {
        if(_this.currentRun != null) {
            return _this.currentRun._warnIf(caption, booleanExpr)
        }
        return null
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _warnIfNot(String stringBooleanExpr) {
        if(_this.currentRun != null) {
            return _this.currentRun._warnIfNot(stringBooleanExpr)
        }
        return null
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _warnIfNot(String caption, boolean booleanExpr) {
        if(_this.currentRun != null) {
            return _this.currentRun._warnIfNot(caption, booleanExpr)
        }
        return null
    }


    /**
     * Writes the message string in the test report, or in the log
     * outside a test run.
     * @param message: the String to be written.
     */
    Object _message(String message) {
        // Unlike the diagnostic methods, a message outside a run is not dropped but logged at info
        // level.
        if(_this.currentRun != null) {
            _this.currentRun._message(message)
        }else {
           Cst._LOGGER.info(message) 
        }
    }

    /**
     * Writes the object {@code data} in the test report and returns the
     * result of the current run; outside a test run it logs and returns null.
     * @param data: the Serializable object which will be stored in the test report.
     */
    Serializable _reportData(Serializable data) {
        if(_this.currentRun != null) {
            _this.currentRun._reportData(data)
        }else {
            Cst._LOGGER.info(String.valueOf(data))
            return null
        }
    }
    
    /**
     * Delegates to the current test run; does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _neutral(String stringExpression) {
        // With no current run the expression is never evaluated and null is returned.
        if(_this.currentRun != null) {
            return _this.currentRun._neutral(stringExpression)
        }
        return null
    }

    /**
     * Delegates to the current test run with the closure {@code clos};
     * does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _neutral(String stringExpression, Closure clos) {
        if(_this.currentRun != null) {
            return _this.currentRun._neutral(stringExpression, clos)
        }
        return null
    }

    /**
     * Tags the run as OK if a Throwable which is an instance of {@code clazz} is caught.
     * Does nothing outside a test run.
     * @return the result of the current run, or null
     */
    Object _okIfCaught (Class<? extends Throwable> clazz) {
        if(_this.currentRun != null) {
            return _this.currentRun._okIfCaught(clazz)
        }
        return null
    }

    /**
     * Class name of the current group, or else of the current test run.
     */
    String get_className() {
        if(_this.currentGroup != null) {
            _this.currentGroup.className
        }else if(_this.currentRun != null) {
            _this.currentRun._className
        }else{
            throw new OutOfContextException("calling _className outside Group or Test")
        }
    }

    /**
     * Method name of the current group, or else of the current test run.
     */
    String get_methodName() {
        // Same precedence as get_className: the group's methodName wins whenever a group is
        // current, even during a run.
        if(_this.currentGroup != null){
            _this.currentGroup.methodName
        }else if(_this.currentRun != null){
            _this.currentRun._methodName
        }else{
            throw new OutOfContextException("calling _methodName outside Group or Test")
        }
    }

    /**
     * Root name of the current test run.
     */
    String get_rawTestName() {
        // Unlike _className and _methodName, this getter and those below consult only currentRun,
        // so an active group without a run still throws.
        if(_this.currentRun != null){
            _this.currentRun._rootName
        }else{
            throw new OutOfContextException("calling _rawTestName outside Test run")
        }
    }

    /**
     * Argument names of the current test run.
     */
    Object get_argsNames() {
        if(_this.currentRun != null){
            _this.currentRun._argsNames
        }else{
            throw new OutOfContextException("calling _argsNames outside Test run")
        }
    }


    /**
     * Arguments of the current test run.
     */
    Object get_args() {
        // Throws rather than returning null, so a script touching _args outside a run fails at
        // that point instead of continuing with a missing value.
        if(_this.currentRun != null){
            _this.currentRun._args
        }else{
            throw new OutOfContextException("calling _args outside Test run")
        }
    }

    /**
     * Result of the current test run.
     */
    Object get_result() {
        if(_this.currentRun != null){
            _this.currentRun._result
        }else{
            throw new OutOfContextException("calling _result outside Test run")
        }
    }

    /**
     * {@code _it} of the current test run.
     */
    Object get_it() {
        if(_this.currentRun != null){
            _this.currentRun._it
        }else{
            throw new OutOfContextException("calling _it outside Test run")
        }
    }

    /**
     * Current object of the current test run.
     */
    Object get_currentObject() {
        if(_this.currentRun != null){
            // Forwards to the run's own get_currentObject getter instead of reading a field, so
            // whatever that getter computes is returned unchanged.
            _this.currentRun.get_currentObject()
        }else{
            throw new OutOfContextException("calling _currentObject outside Test run")
        }
    }

    /**
     * Current key of the current test run.
     */
    Object get_currentKey() {
        // Forwards to the run's get_currentKey getter, with the same out-of-run failure as the
        // other getters.
        if(_this.currentRun != null){
            _this.currentRun.get_currentKey()
        }else{
            throw new OutOfContextException("calling _currentKey outside Test run")
        }
    }

    /**
     * Local context of the current test run.
     */
    Binding get_thisL() {
        // Returns the run's local binding _thisL, not the script-level _this or _env, so variables
        // set there belong to that run.
        if(_this.currentRun != null){
            _this.currentRun._thisL
        }else{
            throw new OutOfContextException("calling local context outside Test run")
        }
    }

}
