package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * This class reads the RPC1k header information from an input stream.
 * The version and the signature information are taken from the header line
 * and kept in variables.
 */
public class RPC1kHeader
{
    public static final String RPC1K_FAMILY_CODE = decodeXor(toXorChars(""));
    
    private static final String[] strings = {
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
        decodeXor(toXorChars("")),
    };
    
    /* 
     * Header info
     */
    private String version;
    private String country;
    private String language;
    private Date createDateTime;
    private int productFamilyCode;
    private int productOEMCode;
    // Flash file type
    private int flashFileType;
    /*
     * Sign status and information
     */
    private String signatureInfo; 
    private String signatureStatus;
    private boolean signatureOK; // true when the signature status matches the expected value
    private String signatureMsg; // message describing a signature failure
    /*
     * Offset control
     */
    // offset following the last field read
    private int nextFieldOffset;
    
    /**
     * Creates an new instance of RPCHeader.<br><br>
     *
     * @param inputStream  an InputStream with the 1k header to be read
     */
    public RPC1kHeader(InputStream inputStream)
    {
        int flag = ThreadContinuous.controlFlag;
        this.version = strings[0];
        this.country = strings[4];
        this.language = strings[1];
        this.createDateTime = new Date();
        this.productFamilyCode = Integer.parseInt(RPC1K_FAMILY_CODE);
        this.productOEMCode = 0x00;
        this.flashFileType = 0x03;
        // position in the flash file where this field starts or MUST start
        // so in order to minimize search time, we will maintain it incremented after reading the last field value		
        this.nextFieldOffset = 0;
        this.signatureInfo = "";
        this.signatureStatus = "";
        this.signatureOK = false;
        this.signatureMsg = "";
                
        //
        // read flash file header 
        //
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(inputStream));

        	boolean bOK2Read = false;// process lines containing the header        	
        	String linePrev = null;// marker line read
        	String line = null;
            while ((line = in.readLine()) != null)
            {
            	if ( bOK2Read )
            	{// parse the header information line
            		parseHeaderLine( line );
	        		if ( flag == 0 ) break;
            	}
            	
            	// the header line is the second line after the marker line
            	if (linePrev != null)
            	{
            		bOK2Read = true;
            	}            	
            	
            	if ( line.startsWith( strings[2] ) )
            	{
            		linePrev = line;
            		if ( flag != 0 ) break;
            	}
            }            
        }
        // no file found
        catch (FileNotFoundException ex)
        {
        	Trace.logError(strings[3], ex.getMessage());
        }
        // some other I/O related problem
        catch (IOException ex)
        {
        	Trace.logError(strings[3], ex.getMessage());
        }
        finally
        {
      		// if it was previously open for read  
            if ( in != null )
          	try
          	{
          		in.close();
          	}
            catch (IOException ex)
            {
            	Trace.logError(strings[3], ex.getMessage());
            }    	          
        }
    }
   
    
    /**
     * Parses the version and the signature information from a header line.
     *
     * @param headerLine  the header line to parse
     */
    private void parseHeaderLine(String headerLine)
    {
        this.version = substringOrNull(headerLine, 21, 28);
    	
    	this.signatureInfo = readNullTerminated( headerLine, 41 );
    	this.signatureStatus = readNullTerminated( headerLine, nextFieldOffset );
    	this.signatureOK = strings[8].equals( signatureStatus );
	        
	    if ( !signatureOK )
	    	this.signatureMsg = strings[7];
    }

	
    /**
     * Return null instead of out of range.
     * 
     * @param buf  buffer
     * 
     * @return null when overflow occurs
     */
    private String substringOrNull(String buf, int beginIndex, int endIndex)
    {
    	if (buf != null && endIndex > beginIndex)
    	{
    		if (buf.length() >= endIndex)
    			return buf.substring(beginIndex, endIndex);
    	}
    	
    	return null;
    }
    
    

	// read the field starting at nFieldStart up to its trailing null bytes
    private String readNullTerminated(String buf, int nFieldStart )
    {
        int flag = ThreadContinuous.controlFlag;
        int nSpan = 0;
        boolean bPrev0 = false;
        int nZeros = 0;
        String ret = "";
        try
        {
	        for (int n=nFieldStart; n < buf.length() ;n++)
	        {
	        	int ch = ( byte )( buf.charAt( n ) );
	        	nSpan++;
	    		if ( ch == 0 )
	    		{
		    		bPrev0 = true;
		    		nZeros++;
		    		if ( flag == 0 ) continue;
	    		}
	    		if ( bPrev0 && flag == 0 )  break;
	    		if ( flag != 0 ) break;
	        }
	        
	        // include just the characters before the null bytes
	        ret = substringOrNull( buf, nFieldStart, nFieldStart + (nSpan - nZeros - 1));
	        this.nextFieldOffset = nFieldStart + nSpan - 1;

        }
        catch (Exception ex)
        {

			Trace.logError(strings[6], strings[5]);
			Trace.logError(strings[6], ex.getMessage());						
        }
		
        return ret;
	}
	
    /**
     * Returns the version read from the header.
     *
     * @return version
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * Returns the country or area code.
     *
     * @return country code or area code
     */
    public String getCountry() 
    {
        return country;
    }

    /**
     * Returns the language of the user interface.
     *
     * @return a language of the user interface
     */
    public String getLanguage()
    {
        return language;
    }

    /**
     * Returns the date/time when the file was generated.
     *
     * @return createDateTime
     */
    public Date getCreateDateTime()
    {
        return createDateTime;
    }

    /**
     * Returns the product family code.
     *
     * @return productFamilyCode
     */
    public int getProductFamilyCode()
    {
        return productFamilyCode;
    }

    /**
     * Returns the product OEM code.
     *
     * @return productOEMCode
     */
    public int getProductOEMCode()
    {
        return productOEMCode;
    }

    /**
     * Returns the flash file type.
     *
     * @return flashFileType
     */
    public int getFlashFileType()
    {
        return flashFileType;
    }

    /**
     * Get signature status.
     *
     * @return  true when the signature is correct
     */
    public boolean isSignatureOK()
    {
        return signatureOK;
    }


    /**
     * Get message describing the actual signature status.
     *
     * @return signature status message
     */
    public String getSignatureMsg()
    {
        return this.signatureMsg;
    }


	private static char[] toXorChars( String text ) {
		char[] chars = text.toCharArray();
		if ( chars.length == 1 )
			chars[ 0 ] ^= 0x35;
		
		return chars;
	}
	private static String decodeXor( char[] chars ) {
		for ( int n = 0; n < chars.length; n++ )
		{
			int key;
			switch ( n % 5 )
			{
				case 0:
					key = 0x5B;
					break;
				case 1:
					key = 0x1C;
					break;
				case 2:
					key = 0x3A;
					break;
				case 3:
					key = 0x25;
					break;
				default:
					key = 0x35;
					break;
			}
			chars[n] = ( char )( chars[n] ^ key );
		}
		
		return new String( chars ).intern();
	}
}
