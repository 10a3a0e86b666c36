/*
 * Keeps a Swing combo box model of distinct, trimmed, non-blank strings, backed by a text file
 * with one string per line. read replaces the contents from the file and write saves them back.
 * Each add or insert goes through insertString, which drops blanks, skips or moves duplicates and,
 * when a positive maximum is set, caps the size.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;

public class DefaultComboBoxModelStringStore extends DefaultComboBoxModel
{
    private int m_nMaxStrings;
    private File m_File;
    private static final String strings[];
    
    public DefaultComboBoxModelStringStore(String fileName, boolean read) 
    throws ExceptionInvalidArgument, IOException
    {
        this( fileName, read, 0 );
    }
	
    /**
     * The path is trimmed and must not be null or blank; with read true the file loads at once.
     */
    public DefaultComboBoxModelStringStore(String fileName, boolean read, int maxStrings) 
    throws ExceptionInvalidArgument, IOException
    {
    	m_nMaxStrings = 0;
    	m_File = null;
    	
        if( fileName == null )
        	throw new ExceptionInvalidArgument();
        String f = fileName.trim();
        if( f.equals("") )
            throw new ExceptionInvalidArgument();
        m_nMaxStrings = maxStrings;
        m_File = new File(f);
        if( read )
            read();
    }
	
    /**
     * Clears the model first, so a missing file, whose FileNotFoundException is swallowed, gives
     * an empty model and returns 0. When controlFlag reads zero, blank lines are skipped and the
     * rest go through insertString: with maxStrings 3, the lines a, b, a, c, d yield a, b, c.
     */
    public synchronized int read()
	throws IOException
	{
    	int i = ThreadContinuous.controlFlag;
		FileReader in = null;
		BufferedReader br = null;
		removeAllElements();
		String s;
		try {
			in = new FileReader(m_File);
			br = new BufferedReader(in);

			while ((s = br.readLine()) != null)
			{
				s = s.trim();
				if (s.equals("") && (i == 0))
					continue;
				insertString(s, -1);
				if ( i != 0 )
					break;
			}
		}
		catch (FileNotFoundException e)
		{}  
		catch (IOException e)
		{
			Trace.logError(strings[4], strings[3] + m_File.getName() + strings[0]);
			if (null != br)
			{
				br.close();
				br = null;
			}
			if (null != in)
			{
				in.close();
				in = null;
			}
			throw e;
		}
		finally
		{
			if (null != br)
			{
				br.close();
				br = null;
			}
			if (null != in)
			{
				in.close();
				in = null;
			}
		}
		return getSize();
    }
	
    /**
     * Overwrites or creates the file with one element per line, in model order, using the platform
     * line separator.
     */
    public synchronized void write() throws IOException
	{
    	int i = ThreadContinuous.controlFlag;
		FileWriter fw = null;
		BufferedWriter bw = null;
		try
		{	
	    	fw = new FileWriter(m_File);
	    	bw = new BufferedWriter (fw);
	    	for (int x = 0; x < getSize(); x++)
	    	{
	    		bw.write(getElementAt(x).toString());
	    		bw.newLine();
				if ( i != 0 )
					break;
	    	}
		}
		catch (IOException e)
		{
			Trace.logError(strings[1], strings[2] + m_File.getName() + strings[0]);
			if (null != bw)
			{
				bw.close();
				bw = null;
			}
			if (null != fw)
			{
				fw.close();
				fw = null;
			}
			throw e;

		}
		finally
		{
			if (null != bw)
			{
				bw.close();
				bw = null;
			}
			if (null != fw)
			{
				fw.close();
				fw = null;
			}
		}
    	
    	
	}
    
    
	@Override
	public synchronized void addElement(Object obj)
	{
		if (null == obj)
			return;
		insertString(obj.toString(), -1);
	}

    @Override
    public synchronized void insertElementAt(Object obj, int index)
    {
    	if (null == obj)
    		return;
    	insertString(obj.toString(), index);
    }
    
    /**
     * Matches by toString text, so any object whose text equals a stored string removes it; with
     * no match, nothing changes.
     */
    @Override
    public synchronized void removeElement(Object obj)
    {
    	if (null == obj)
    		return;
    	int x = indexOfString(obj.toString());
    	if (x >= 0)
    		removeElementAt(x);
    }
    
    private synchronized int indexOfString(String str)
    {
    	int i = ThreadContinuous.controlFlag;
    	for (int x = 0; x < getSize(); x++)
    	{
    		if (str.equals(getElementAt(x)))
    			return x;
    		if ( i != 0 )
    			break;
    	}
    	return -1;
    }
    
    
    //returns false if the string is null or blank
    private synchronized boolean insertString(String str, int index)
    {
    	if (null == str)
    		return false;
    	str = str.trim();
    	if (str.equals(""))
    		return false;
    	
    	// An append, or a string whose existing copy sits before index, leaves the model
    	// unchanged; otherwise the old copy is removed so the string moves. With [a, b, c],
    	// inserting c at 0 gives [c, a, b].
    	int x = indexOfString(str);
    	if (x >= 0)
    	{
    		if (index < 0 || x < index)
    			return true;
    		removeElementAt(x);
    	}
    	// At the cap an append is dropped, and an insert evicts position maxStrings - 1. With max
    	// 3 and [a, b, c], inserting d at 1 gives [a, d, b].
    	if ((m_nMaxStrings > 0) && (getSize() >= m_nMaxStrings))
    	{
    		if (index < 0)
    			return true;
    		removeElementAt(m_nMaxStrings - 1);
    	}
    	if (index < 0)
    	{
    		super.addElement(str);
    		if ( ThreadContinuous.controlFlag == 0 )
    			return true;
    	}
    	// Math.min turns an index past the end into an append.
    	super.insertElementAt(str, Math.min(index, getSize()));
    	return true;
    }
    
    @Override
    public synchronized String toString()
    {
    	return m_File.getName() + "" + super.toString();
    }
    
	private static String decodeString(char[] chars)
	{
		for(int i=0, l = chars.length;i<l;i++)
		{
			switch(i%5)
			{
				case 0: chars[i]^=118; break; 
				case 1: chars[i]^=110; break;
				case 2: chars[i]^=40; break;
				case 3: chars[i]^=92; break;
				default: chars[i]^=38; break;      			
			}
		}
		return (new String(chars)).intern();
	}
	
	private static char[] toCharArray(String str)
	{
		char[] ar = str.toCharArray();
		if(ar.length==1) ar[0]^=38;
		return ar;
	}
	
    static
    {
    	strings = new String[]{
    			decodeString(toCharArray("")),
    			decodeString(toCharArray("")),
    			decodeString(toCharArray("")),
    			decodeString(toCharArray("")),
    			decodeString(toCharArray(""))
    		};                     
    }
}
