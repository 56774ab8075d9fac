package org.galvirio.gruth.jutils;

/**
 * Stands for the implementation class of an interface: its value is that class, unset until one
 * is given.
 */
@SuppressWarnings("rawtypes")
public class ImplPlaceHolder<T> extends HollowParm<Class> {
	private final Class<T> anInterface;

	public ImplPlaceHolder(Class<T> anInterface) {
		this.anInterface = anInterface;
	}

	public ImplPlaceHolder(Class<T> anInterface, Class<? extends T> aClass) {
		super(aClass);
		this.anInterface = anInterface;
	}

	@Override
	public Class<Class> getValueClass() {
		return Class.class;
	}

	@Override
	public void setValue(Class aClass) {
		if (aClass != null && !anInterface.isAssignableFrom(aClass)) {
			throw new IncompatibleTypeException(anInterface, aClass);
		}
		super.setValue(aClass);
	}
}
