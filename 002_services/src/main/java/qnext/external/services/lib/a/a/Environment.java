/*
 * Connects two parties through a pair of views over two shared variable lists: whatever the outer
 * side sets is read by the inner side, and whatever the inner side sets is read by the outer side.
 * Each side is an anonymous EnvironmentSide bound to the list fields. destroy clears both lists,
 * hands both sides to Disposer and drops every reference.
 */
package qnext.external.services.lib.a.a;

import java.util.Iterator;
import java.util.Vector;

import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.lib.e.a.f.Disposer;

/**
*
* Двустороннее окружение: переменные, заданные с одной стороны,
* читаются с другой стороны.
*
**/
public class Environment implements Destroyable
{
	public Environment()
	{
		this.inputVariables = new VariableList();
		this.outputVariables = new VariableList();

		// The inner side only reads inputVariables and only writes outputVariables, and the outer
		// side below does the reverse, so neither side reads back what it wrote itself.
		this.environmentInnerSide = new EnvironmentSide()
		{
			public Object getEnvironmentVariableOfClass(Class envVarClass)
			{
				return inputVariables.getInstanceOf(envVarClass);
			}
			public void setEnvironmentVariable(Object envVar)
			{
				outputVariables.addOrReplace(envVar);
			}
		};

		this.environmentOuterSide = new EnvironmentSide()
		{
			public Object getEnvironmentVariableOfClass(Class envVarClass)
			{
				return outputVariables.getInstanceOf(envVarClass);
			}
			public void setEnvironmentVariable(Object envVar)
			{
				inputVariables.addOrReplace(envVar);
			}
		};
	}

	public EnvironmentSide getEnvironmentInnerSide()
	{
		return this.environmentInnerSide;
	}
	public EnvironmentSide getEnvironmentOuterSide()
	{
		return this.environmentOuterSide;
	}

	private EnvironmentSide environmentInnerSide;
	private EnvironmentSide environmentOuterSide;

	private VariableList inputVariables; //Задаются с внешней стороны, читаются с внутренней
	private VariableList outputVariables; //Задаются с внутренней стороны, читаются с внешней

	private int envDestroyState = 0;

	public void destroy()
	{
		if(0 == this.envDestroyState)
		{
			synchronized(this)
			{
				// The first call moves the state from 0 to 1 and goes on to tear down; a later
				// call that finds 1 returns at once.
				if(0 == this.envDestroyState)
				{
					this.envDestroyState = 1;
				}
			}
		}
		else if(1 == this.envDestroyState)
		{
			return;
		}
		inputVariables.clear();
		this.inputVariables = null;

		outputVariables.clear();
		this.outputVariables = null;

		Disposer.destroy(new Object[] {environmentInnerSide, environmentOuterSide});
		this.environmentInnerSide = null;
		this.environmentOuterSide = null;
	}

	/**
	*
	* Список переменных окружения; на каждый класс хранится не более одного экземпляра.
	*
	**/
	static private final class VariableList extends Vector
	{
		public void addOrReplace(Object envVar)
		{
			Class envVarClass = envVar.getClass();
			synchronized(this)
			{
				Iterator iter = this.iterator();
				while(true == iter.hasNext())
				{
					Object ev = iter.next();
					// Matching is on the exact class, not on assignability: adding an Integer
					// replaces a stored Integer but keeps a stored Long, and the new object is
					// then appended at the end.
					if(envVarClass == ev.getClass())
					{
						iter.remove();
						break;
					}
				}
				this.add(envVar);
			}
		}
		public Object getInstanceOf(Class envVarClass)
		{
			synchronized(this)
			{
				Iterator iter = this.iterator();
				while(true == iter.hasNext())
				{
					Object ev = iter.next();
					// Lookup uses isInstance, so asking for Number returns whichever Integer or
					// Long comes first in list order; null means nothing matches.
					if(true == envVarClass.isInstance(ev))
					{
						return ev;
					}
				}
				return null;
			}
		}
	}
}
