/*
 * Passes objects from producer threads to consumer threads through a Vector that serves as both
 * the storage and the monitor. add appends and notifies one waiter, and the remove methods take
 * from the front, so elements leave in insertion order. The untimed remove waits while the queue
 * is empty. The timed remove waits once, and turns an empty result, an interrupt or a vanished
 * head into ExceptionNoValue.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;

import java.util.NoSuchElementException;
import java.util.Vector;

public class BlockingQueue
{
	protected Vector m_vQueue;
	private static final String strings[];
	
	public BlockingQueue()
	{
		m_vQueue = new Vector();
	}
	
	public Object remove() throws InterruptedException
	{
	    int i = ThreadContinuous.controlFlag;
		Object retVal = null;
		
		synchronized (m_vQueue)
		{
			// The loop rechecks after each wakeup, because wait can return spuriously or another
			// consumer may have taken the element first.
			while (m_vQueue.isEmpty())
			{
				m_vQueue.wait();
				if ( i != 0 )
					break;
			}
			
			retVal = m_vQueue.firstElement();
			// retVal is the first element, so removeElement, which drops the first equal
			// occurrence, removes the head.
			m_vQueue.removeElement(retVal);
		}
	
		return retVal;
	}
	
	/**
	 * Waits at most millis once, not in a loop, so a wakeup that finds the queue still empty ends
	 * in ExceptionNoValue. A negative value reaches Object.wait, which throws
	 * IllegalArgumentException that is not caught here.
	 */
	public Object remove(long millis) throws ExceptionNoValue, ExceptionInvalidArgument
	{
		// a timeout of 0 is rejected
		boolean bTimeExpired = false;
		
		if( millis == 0)
		{
			Trace.logError(strings[1], strings[3]);
			throw new ExceptionInvalidArgument(strings[0]);		
		}

		try
		{
			Object obj = null;
			
			synchronized (m_vQueue)
			{
				if (m_vQueue.isEmpty())
				{
					m_vQueue.wait(millis);
					if (m_vQueue.isEmpty())
						bTimeExpired= true;
				}
			}
			if (bTimeExpired) 
				throw new ExceptionNoValue(); 
			// The lock was released after the check, so the head may already be gone; firstElement
			// then throws NoSuchElementException, which is mapped to ExceptionNoValue below.
			synchronized (m_vQueue)
			{
				obj = m_vQueue.firstElement();
				m_vQueue.removeElement(obj);
			}
			return obj;
		}
		catch (InterruptedException e)
		{
			Trace.logError(strings[1], strings[2] + e);
			throw new ExceptionNoValue();
		} 
		catch (NoSuchElementException e)
		{
			Trace.logError(strings[1], strings[2] + e);
			throw new ExceptionNoValue();
		}
	}
	
	/**
	 * A single element can satisfy only one remove, so notify wakes a single waiter.
	 */
	public void add(Object element)
	{
		synchronized (m_vQueue)
		{
			m_vQueue.addElement(element);
			m_vQueue.notify();
		}
	}
	
	public boolean isEmpty()
	{
		return m_vQueue.isEmpty();
	}
	
	public int size()
	{
		return m_vQueue.size();
	}
	
	/**
	 * Index 0 is the element the next remove would return; an index out of range makes the Vector
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public void removeElementAt(int index)
	{
		synchronized (m_vQueue)
		{
			m_vQueue.removeElementAt(index);
		}
	}
	
	public Object elementAt(int index)
	{
		synchronized (m_vQueue)
		{
			return m_vQueue.elementAt(index);
		}
	}
	
	public boolean removeElement(Object element)
	{
		synchronized (m_vQueue)
		{
			return m_vQueue.removeElement(element);
		}
	}
	
	/**
	 * XORs each char in place with a value chosen by its position modulo 5, then interns the
	 * result; the passed array is changed.
	 */
	private static String decodeString(char[] chars)
	{
		for(int i=0, l = chars.length;i<l;i++)
		{
			switch(i%5)
			{
				case 0: chars[i]^=106; break; 
				case 1: chars[i]^=1; break;
				case 2: chars[i]^=70; break;
				case 3: chars[i]^=104; break;
				default: chars[i]^=29; break;      			
			}
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toCharArray(String str)
	{
		char[] ar = str.toCharArray();
		if(ar.length==1) ar[0]^=29;
		return ar;
	}
	
	/**
	 * Builds the message table once at class load; remove(long) uses entries 0 to 3.
	 */
	static
	{
		strings = new String[]{
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray(""))
			};			
	}	
	
}
