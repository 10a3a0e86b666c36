/*
 * Walks a directory tree under the left root, baseDir plus leftDir. For each file that also exists
 * at the same relative path under baseDir plus rightDir, it runs a PropertiesCompare with every
 * report option on and prints separator lines after it; each file missing on the right is reported
 * by name. baseDir is static and set by the constructor, and compareDirectory builds both paths
 * from it, so an instance must be constructed before compareDirectory runs. main acts only when
 * given exactly one argument, the base directory.
 */
package com.valtarex.lib.util;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * 
 * Compares the properties files of two directory trees below a base directory,
 * using PropertiesCompare for each pair of files.
 */

public class PropertiesReport
{    
    /**
     * Static, so it is shared by every instance, and the most recent constructor call sets it.
     */
    private static String baseDir = "";
    private static String leftDir = PropertiesReport.xorToString(PropertiesReport.xorToChars(""));
    private static String rightDir = PropertiesReport.xorToString(PropertiesReport.xorToChars(""));
    private String[] resFileNames;
    static ResourceBundle resourceBundle = null;
    
    /**
     * Value of a system property read once at class load and printed around each report.
     */
    static final String separator = System.getProperty(PropertiesReport.xorToString(PropertiesReport.xorToChars("")));
    
	private static final String[] encodedStrings = new String[]
	{
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars("")),
		PropertiesReport.xorToString(PropertiesReport.xorToChars(""))
	};
    
    public PropertiesReport (String dir)
    {
        // Stores the result in the static baseDir, not in the instance.
        if (!dir.endsWith (""))
            baseDir = dir + "";
        else
            baseDir = dir;
            
        return;
    }
    
    public void setResFileNames (Object[] names)
    {
        resFileNames = new String[names.length];
        // System.arraycopy throws ArrayStoreException if any element is not a String.
        System.arraycopy (names, 0, resFileNames, 0, resFileNames.length);
    }
    public String[] getResFileNames ()
    {
        return resFileNames;
    }

    private void comparePair (String fileLeft, String fileRight)
    {
        // Every report option is on for each pair.
        PropertiesCompare propertiesCompare = new PropertiesCompare (fileLeft, fileRight, true, true, true, true);
        propertiesCompare.performCompare ();
        System.out.println(PropertiesReport.separator + PropertiesReport.separator);
    }
    
    private void compareDirectory (String basedir, String dirName)
    {
        final int controlFlag = ThreadContinuous.controlFlag;
        
        String dir = basedir + dirName;
        File file = new File (dir);
        // listFiles returns null when the path is not a directory; the exit below stops the method
        // before that null array is used.
        File[] contentList = file.listFiles();  
        if (!file.isDirectory ()) 
        {
            System.out.println (PropertiesReport.encodedStrings[4] + dir + PropertiesReport.encodedStrings[0]);
            System.out.println (PropertiesReport.encodedStrings[3]);
            // A missing or non-directory path ends the whole JVM with status -1, not just this
            // walk.
            System.exit (-1);
        }

        final int count = contentList.length;
        for (int index = 0; index < count; index++)
        {
            File f = contentList[index];
            if (f.isFile()) 
            {
                // The right path mirrors the left file's relative path, built from the static
                // baseDir rather than the basedir parameter.
                String fileLeft = baseDir + leftDir + dirName + "" + f.getName();
                String fileRight = baseDir + rightDir + dirName + "" + f.getName();
                File fileRightTest = new File (fileRight);
                if (fileRightTest.exists()) 
                {
                    comparePair (fileLeft, fileRight);
                    // With controlFlag 0, a file found on the right skips the missing-file message
                    // below.
                    if (controlFlag == 0) continue;
                }
                System.out.println (PropertiesReport.encodedStrings[1] + f.getName() + PropertiesReport.encodedStrings[2]);
                if (controlFlag == 0) continue;
            }
            if (f.isDirectory()) 
            {
                String newDirName = dirName + "" + f.getName();
                // Recursion keeps the same root and extends only the relative dirName, so the
                // paths stay aligned under both trees.
                compareDirectory (basedir, newDirName);
            }
            
            // When controlFlag is nonzero, the walk stops after the first entry.
            if (controlFlag != 0) return;
        }
        return;
    }


    public static void main (String[] args)
    {
	    final int controlFlag = ThreadContinuous.controlFlag;
	    
        if ( args != null && args.length == 1 )
        {
            System.out.println (PropertiesReport.encodedStrings[7]);
            System.out.println (PropertiesReport.encodedStrings[5]);
            System.out.println (PropertiesReport.encodedStrings[6] + new Date ().toString ());
            System.out.println (PropertiesReport.encodedStrings[7] + PropertiesReport.separator);
            PropertiesReport pr = new PropertiesReport (args[0]);
        
            // The walk starts at the left root with an empty relative path.
            pr.compareDirectory (baseDir+leftDir, "");
            if (controlFlag == 0) return;
        }
        // Reached with any argument count other than one, or when controlFlag is nonzero.
        System.out.println (PropertiesReport.separator + PropertiesReport.encodedStrings[8] + PropertiesReport.separator) ;
		return;
    }

	private static char[] xorToChars(String b)
	{
		// One-character strings are XORed with 123; strings of any other length are returned
		// unchanged.
		final int mask = 123;
		char[] c = b.toCharArray();
		if (c.length == 1)
		{
			c[0] = (char) (c[0] ^ mask);
		}
		return c;
	}

	private static String xorToString(char[] b)
	{
		int length = b.length;
		// XORs each char in place with a key picked by index mod 5, so index 5 reuses the key for
		// index 0, which is 0x71. The result is interned.
		for (int index = 0; index < length; index++)
		{
			int i = index;
			switch (index % 5)
			{
			case 0:
				b[i] = (char) (b[i] ^ 0x71);
				break;
			case 1:
				b[i] = (char) (b[i] ^ 0x1a);
				break;
			case 2:
				b[i] = (char) (b[i] ^ 0x68);
				break;
			case 3:
				b[i] = (char) (b[i] ^ 0x4a);
				break;
			default:
				b[i] = (char) (b[i] ^ 0x7b);
			}
		}
		return new String(b).intern();
	}
}
