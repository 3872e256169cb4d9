package qnext.external.services.lib.a.a;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import qnext.external.services.lib.e.a.f.Destroyable;
import qnext.external.services.lib.e.a.f.Disposer;

/**
*
* Предназначен для хранения 'неумных' Command и Context.
*
**/
public class CommandQueue implements Destroyable
{
	/**
	 * Holds commands and contexts interleaved: even indexes are Command, odd indexes are the
	 * Context added with it, so the size is always even.
	 */
	private LinkedList commands = new LinkedList();
	private int starterDestroyState = 0;

	public synchronized void add(Command command, Context context)
	{
		//Command и Context ассоционируются парно, в последовательных ячейках
		//Это просто тупой список команд-контекстов для комманд. Все управление извне.
		commands.add(command);
		commands.add(context);
	}

	/**
	*
	* Позволяет выполнить каждую команду в порядке вызова add
	* Каждая команда всегда выполняется с собственным контекстом.
	* Команды выполняются безотносительно друг к другу.
	* Результатом будет значение, общее для всех команд,
	* либо UNDEFINED, если команды вернули разные значения.
	*
	**/
	public synchronized ExecutionResult doCommandForeward()
	{
		ExecutionResult exres = null;
		// An empty queue skips the loop and returns null, not UNDEFINED.
		Iterator iter = commands.iterator();
		while(true == (iter.hasNext()))
		{
			//Они непрерывно идут парами command-context
			Command command = (Command) iter.next();
			// The second next() depends on the pairing from add; an odd-sized list would throw
			// NoSuchElementException here.
			Context context = (Context) iter.next();
			ExecutionResult tmp = command.execute(context);
			if(null == exres) //Первая команда
			{
				exres = tmp;
			}
			else if(exres != tmp)
			{
				exres = ExecutionResult.UNDEFINED;
			}
		}
		return exres;
	}

	/**
	*
	* Выполняет команды в обратном порядке.
	* Каждая команда выполняется с тем же контекстом, что был назначен ей по add.
	* Это возможно потому что они храняться как пары и потому что
	* управление внешнее и не может нарушить данную парность.
	* Команды выполняются безотносительно друг к другу.
	* Результаты команд не собираются, возвращается null.
	*
	**/
	public synchronized ExecutionResult doCommandBackward()
	{
		ExecutionResult exres = null;
		int i = commands.size();
		// Starts past the last element so previous() walks the pairs from the end, the context
		// coming before its command.
		ListIterator iter = commands.listIterator(i);
		while(true == (iter.hasPrevious()))
		{
			//Они непрерывно идут парами command-context
			Context context = (Context) iter.previous();
			Command command = (Command) iter.previous();
			command.execute(context);
		}
		return exres;
	}

	public void destroy()
	{
		// The first call sets the state to 1 and goes on to dispose; any later call sees 1 and
		// returns early.
		if(0 == this.starterDestroyState)
		{
			synchronized(this)
			{
				if(0 == this.starterDestroyState)
				{
					this.starterDestroyState = 1;
				}
			}
		}
		else if(1 == this.starterDestroyState)
		{
			return;
		}
		// After this the commands field is null, so add or the do methods throw
		// NullPointerException.
		Disposer.destroy(this.commands);
		this.commands = null;
	}
}
