package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import javax.swing.JDialog;

/**
 * This class contains some workarounds for dialog handling. To use it,
 * instantiate it wherever you need it.
 */
public class Patch
{
	/**
	 * Packs the dialog while it is temporarily resizable, then restores its
	 * original resizable setting.
	 * 
	 * @param dialog the dialog in question
	 */
	public void fixNonResizableDlg(JDialog dialog)
	{
		try
		{
			boolean tmpResizable = dialog.isResizable();
			dialog.setResizable(true);
			dialog.pack();
			dialog.setResizable(tmpResizable);
		}
		catch (Exception ex)
		{
			Trace.logInfo(Patch.encodedStrings[1], Patch.encodedStrings[0]);
		}
	}

	private static final String[] encodedStrings = new String[]
	{
		Patch.xorToString(Patch.xorToChars("")),
		Patch.xorToString(Patch.xorToChars(""))
	};

	private static char[] xorToChars(String b)
	{
		final int mask = 41;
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
		for (int index = 0; index < length; index++)
		{
			int i = index;
			switch (index % 5)
			{
			case 0:
				b[i] = (char) (b[i] ^ 0x60);
				break;
			case 1:
				b[i] = (char) (b[i] ^ 0x4a);
				break;
			case 2:
				b[i] = (char) (b[i] ^ 0x43);
				break;
			case 3:
				b[i] = (char) (b[i] ^ 0x1f);
				break;
			default:
				b[i] = (char) (b[i] ^ 0x29);
				break;
			}
		}
		return new String(b).intern();
	}
}
