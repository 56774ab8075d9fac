/*
 * Collects the declarations of one group of tests and turns them into runnable TztRun entries.
 * Callers register set-up and tear-down closures and raw argument specs through _pre, _post and
 * _test, then call _prepare. _prepare builds a GroupRun and records it in the shared binding's
 * groups map. It then expands each spec's argument values into one run per combination, using
 * fromRawArgsToRawRuns and the Combiner chain. Each run is finally bound either to the configured
 * class and exec code or, when instances are given, to each instance's method named methodName.
 */
package org.galvirio.gruth.grutils

import java.util.regex.Pattern

/**
 * Comprises all the required specifications for running a group of tests, upon the creation of this object
 * basic entries for running the tests are done.
 */
class GroupSpec
{
	SpecType specType
	
	String groupName
	
	String className
	Class clazz
	String methodName
	
	def execCode
	List<TaggedObject> instances = []
	
	Closure setUpCode
	Closure tearDownCode
	
	List<RawTestSpec> rawSpecs = []
	
	TztReport reportTemplate
	
	// Binding shared with the runs; _prepare stores the GroupRun in its groups map under specType
	// and then groupName, so groups must already hold an entry for specType.
	Binding _this
	
	// One binding per group, handed to every TztRun model built for it, so all runs of the group
	// share it.
	Binding _thisG = new Binding()
	
	static Pattern NULL_PATTERN = Pattern.compile("null.*")
	
	GroupSpec(SpecType type, Binding bind, String className/*class name*/, String methodName)
	{
		specType = type
		_this = bind
		
		this.className = className
		this.methodName = methodName
		// Template report that fromRawArgsToRawRuns clones for each argument name; its caught list
		// also decides exceptionFired in _prepare.
		reportTemplate = new TztReport(className, methodName)
	}
	
	GroupSpec(SpecType type, Binding bind, String className/*class name*/)
	{
		// Groups without a method use the marker method name <ctor>.
		this(type, bind, className, "<ctor>")
	}
	
	/**
	 * Dynamic method registration case only
	 */
	GroupSpec(SpecType type, Binding bind)
	{
		this(type, bind, "#dynamic", "#dynamic")
	}
	
	/**
	 * Not supported: always returns null.
	 */
	GroupRun _group(Closure clos)
	{
		return null
	}
	
	GroupSpec _post(Closure clos)
	{
		tearDownCode = clos
		
		return this
	}
	
	void _pre(Closure clos)
	{
		setUpCode = clos
	}
	
	RawTestSpec _test(Map args)
	{
		RawTestSpec rawSpec = new RawTestSpec()
		// The spec is registered before its args are set and is returned, so callers can chain
		// calls such as _xpect on it.
		rawSpecs << rawSpec
		rawSpec.rawArgs = args
		return rawSpec
	}
	
	RawTestSpec _test(Map args, Closure closure)
	{
		return this._test(args)._xpect(closure)
	}
	
	GroupRun _prepare()
	{
		GroupRun run = new GroupRun()
		run.groupName = groupName
		run.specType = specType
		run.setUpCode = setUpCode
		run.tearDownCode = tearDownCode
		
		//ececutions against raw definitions of tests
		run._this = _this

		_this.groups[specType].put(groupName, run)
		
		/* generate the runs from the raw specs */
		rawSpecs.each
		{
			def models = fromRawArgsToRawRuns(it.rawArgs, reportTemplate, _thisG)
			RawTestSpec specs = it
			models.each
			{
				it.preCode = specs.setUp
				it.postCode = specs.tearDown
				it.expectations = specs.expectations
				// Any exception already caught in the template report marks every generated run as
				// fired.
				if(reportTemplate.caught.size() != 0)
				{
					it.exceptionFired = true
				}
			}
			run.list += models
		}
		
		// either add the class and method directly on the existing run(s)
		if(instances.size() == 0)
		{
			// Without instances the list keeps its size, and each run uses clazz and execCode as
			// configured.
			run.list.each{
				it.thatClazz = clazz
				it.thatExecCode = execCode
			}
		}
		// OR create new TztRun instances, one for each test case for each instance
		else
		{
			List<TztRun> newRunList = []
			instances.each
			{
				TaggedObject tagged = it
				Object curObj = tagged.object
				Class clazzObj = curObj.getClass()
				Throwable th = null
				def methodPointer = null
				try
				{
					// A failure to build the method pointer is kept and attached to every run
					// cloned for this instance, instead of stopping preparation.
					methodPointer = curObj.&"$methodName"
				}
				catch(Exception ex)
				{
					th = ex
				}
				// Each instance gets its own clone of every run, so 2 instances and 3 runs give 6
				// runs, each named after the instance's simple class name.
				run.list.each{
					TztRun newRun = it.clone()
					newRun.thatClazz = clazzObj
					newRun.thatExecCode = methodPointer
					String clazzName = clazzObj.getSimpleName()
					newRun._className = clazzName
					newRun._report.className = clazzName
					newRun._report.supportingObject = tagged
					newRun._it = tagged
					if(th != null)
					{
						newRun._report.caught << th
						newRun._report.rawDiagnostic = RawDiagnostic.TOOL_OR_CODE_ERROR
					}
					newRunList << newRun
				}
			}
			run.list = newRunList
		}

		return run
	}
	
	/**
	 * A TaggedsMap, in response to the raw data for the tests, allows to build the single runs of a group test.
	 * The number of runs produced is the product of the numbers of values of the arguments.
	 */
	List<TztRun> fromRawArgsToRawRuns(Map<String, ?> map, TztReport template, Binding groupBind )
	{
		List<TztRun> res = []
		// level where only the native tests (argument's values) variations are considered.
		map.each
		{
			def localRunList = []

			String key = it.key
			// Each map key yields its own model built on a fresh clone of the template; the key
			// becomes both root name and test name.
			TztRun model = new TztRun(template.clone(), _this, groupBind)
			model._rootName = key
			model._report.testName = key
			model._methodName = this.methodName
			
			def value = it.value
			if(!(value instanceof List))
			{
				// A single value is wrapped so that it counts as an argument with one value.
				value = [value]
			}
			def array = value as List
			int size = array.size()
			for(int idx = 0; idx < size; idx++)
			{
				def val = array[idx]
				if(val == null)
				{
					model.reportException(new MissingDataException(), RawDiagnostic.TOOL_OR_CODE_ERROR)
					array[idx] = new TaggedsMap(TaggedObject.tag(null))
				}
				// pseudo KEY/VALUE
				else if(val instanceof TaggedsMap)
				{
					if(val.size() == 0)
					{
						model.reportException(new MissingDataException(), RawDiagnostic.MISSING_DATA)
					}
				}
				// pseudo KEY/VALUE
				else if(val instanceof TaggedObject)
				{
					if(val.object == null)
					{
						String keyObj = val.key
						// everything that starts with 'null'
						int keyLength = keyObj.length()
						// Compares the first four characters, or the whole key when it is shorter,
						// with null ignoring case: key nullX with a null object passes, while key
						// abc is reported as missing data.
						if(!keyObj.substring(0, keyLength > 3 ? 4 : keyLength).equalsIgnoreCase("null")){
							model.reportException(new MissingDataException(keyObj), RawDiagnostic.MISSING_DATA)
						}
					}
					// builds up the TaggedsMap
					array[idx] = new TaggedsMap(val)
				}
				// any other value; the TaggedsMap constructor files a WithStringKey under its key
				else
				{
					array[idx] = new TaggedsMap(val)
				}
			}
			
			Combiner comb = null
			// The chain is built from the last argument backwards, so the head handles index 0 and
			// each next link handles the following index.
			for(int ix = array.size() - 1; ix >= 0; ix--)
			{
				comb = new Combiner(comb, array[ix] as TaggedsMap)
			}
			
			// The model is added first so that populate's empty-list check passes; populate
			// appends the other combinations after it.
			localRunList << model
			comb.populate(localRunList, 0, model)
			
			res = res + localRunList
		}
		return res
	}
	                                                  
	/**
	 * Chain to prepare the single test models, based on the test arguments.
	 */
	static class Combiner
	{
		// Null for the last argument, which ends the recursion.
		Combiner next
		TaggedsMap map
		
		Combiner(Combiner nxt, TaggedsMap mp)
		{
			next=nxt
			map=mp
		}
		
		/**
		 * Fills the argument at the given index of the current run, and appends a cloned run
		 * to the array for every further value of that argument.
		 */
		Object populate(List array, int index, TztRun current)
		{
			Iterator iterator = map.values().iterator()
			if(array.size() == 0)
			{
				throw new IllegalArgumentException("empty arguments specification")
			}
			// The first value goes into the run passed in, and the deeper arguments are filled on
			// that same run before the further values are handled.
			TaggedObject to = iterator.next()
			current._argsNames[index] = to.key
			current._args[index] = to.object

			if(next != null)
			{
				next.populate(array, index+1, current)
			}
	
			while(iterator.hasNext())
			{
				// Each further value gets a clone that is appended before recursing, so arguments
				// [a1,a2] and [b1,b2] end up in the order (a1,b1), (a1,b2), (a2,b1), (a2,b2).
				TztRun elseRun = current.clone()
				array << elseRun
				TaggedObject elseTo = iterator.next()
				elseRun._argsNames[index] = elseTo.key
				elseRun._args[index] = elseTo.object
				
				if(next != null)
				{
					next.populate(array, index+1, elseRun)
				}
			}
			return null
		}
	}
	
}
