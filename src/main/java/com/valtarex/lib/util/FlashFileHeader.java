/*
 * Reads a firmware image's leading bytes from a stream and pulls fixed-offset text, date and size
 * fields from them. It then loads the data region those sizes describe and walks it as a list of
 * typed blocks to find the product OEM and family codes. All parsing happens in the constructor,
 * which throws StreamCorruptedException when the sizes exceed the stream, a required code is
 * missing or the file-type byte is unrecognized. The getters only return what the constructor
 * stored, and copyField, readCString, toTrimmedString and bytesToInt slice and convert the header
 * buffer.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses firmware header information from the firmware image.
 *
 */
public class FlashFileHeader
{
    /**
     * Byte positions within the header buffer. Every field ends by byte 160, which equals
     * maxFieldLength, and all fit inside the 1024 bytes the constructor reads, so copyField never
     * reads past the buffer for these offsets.
     */
    private final int versionOffset = 120, versionLength = 32,
            dateOffset = 6, dateLength = 10,
            timeOffset = 16, timeLength = 10,
            fileTypeOffset = 56, fileTypeLength = 1,
            dataStartOffset = 152, dataStartLength = 4,
            dataSizeOffset = 156, dataSizeLength = 4,
            maxFieldLength = 160,
            countryOffset = 59, countryLength = 2,
            languageOffset = 61, languageLength = 3,
            flagLength = 1, flagCount = 2,
            reservedLength = 3, reservedCount = 4;

    private static final String[] tempNames = {
            decodeStrings(xorStringToChars(""))};

    private static final String[] altNames = {
            decodeStrings(xorStringToChars(""))};

    /**
     * Trace tags and message texts read by fixed index. messages[6] is the tag used by the
     * constructor, messages[3] is the tag used by copyField, and messages[4] is passed as the
     * charset name when bytes are turned into text.
     */
    private static final String[] messages = {
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars("")),
            decodeStrings(xorStringToChars("")), decodeStrings(xorStringToChars(""))};

    private final int blockCount = 0;
    private final String label1 = "", label2 = "", label3 = "", label4 = "", label5 = "";
    private final String label6 = "";
    private final int flashTypeA = 1, flashTypeB = 2;

    /////////////////////////////////////////////////////////////////////////
    // variables used for storing values read from header
    private String version;
    private String country;
    private String language;
    private Date createDateTime;
    /**
     * -1 marks a code not yet seen. A parsed code is built from two bytes, so it ranges from 0 to
     * 65535 and can never equal the marker.
     */
    private int productFamilyCode = -1;
    private int productOEMCode = -1;
    private int productRevision = -1;
    /**
     * Holds the first 1024 bytes of the stream during field parsing, then is replaced by the data
     * region once that region is loaded.
     */
    private byte[] headerBytes;
    private boolean digitalSignatureOK = false;
    private String digitalSignatureMsg = "";
    private int flashFileType;
    /**
     * Parsed as the offset at which the data region starts, and reset to 0 after the region has
     * been copied out.
     */
    private int totalLength;
    private int dataSize;

    // block types
    private static final int PRODUCT_OEM = 0x01, PRODUCT_FAMILY = 0x02;

    /**
     * Consumes the stream up to the end of the data region but never closes it, so the caller
     * must. available() is taken as the stream's total size for the bounds check, so a stream that
     * reports fewer bytes than it holds is rejected as corrupt.
     */
    public FlashFileHeader(InputStream flashFileStream) throws IOException
    {
        Trace.logInfo(messages[6], messages[26]);

        byte[] data;

        int totalAvailable = flashFileStream.available();
        Trace.logInfo(messages[6], messages[28] + totalAvailable);

        // read start of total header
        headerBytes = new byte[1024];
        // readNBytes keeps reading until it has 1024 bytes or reaches end of stream, so readSize
        // is below 1024 only for a short stream. Unread positions stay zero, and fields there then
        // parse as empty text or zero.
        int readSize = flashFileStream.readNBytes(headerBytes, 0, headerBytes.length);

        // parse header strings
        version = toTrimmedString(copyField(versionOffset, versionLength,
                headerBytes));
        Trace.logInfo(messages[6], messages[19] + version);
        country = toTrimmedString(copyField(countryOffset, countryLength,
                headerBytes));
        Trace.logInfo(messages[6], messages[27] + country);
        language = toTrimmedString(copyField(languageOffset, languageLength,
                headerBytes));
        Trace.logInfo(messages[6], messages[24] + language);

        // Date and time are each NUL-terminated within their 10-byte slots and are joined with one
        // space before parsing.
        String strDate = readCString(headerBytes, dateOffset, dateLength);
        String strTime = readCString(headerBytes, timeOffset, timeLength);
        String strDateTime = strDate.trim() + " " + strTime.trim();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(messages[13]);
        ParsePosition parsePosition = new ParsePosition(0);
        // The ParsePosition form of parse returns null instead of throwing on bad text, so
        // createDateTime can be null while construction still succeeds.
        createDateTime = simpleDateFormat.parse(strDateTime, parsePosition);

        Trace.logInfo(messages[6], messages[11]);

        // parse header integers
        totalLength = bytesToInt(copyField(dataStartOffset, dataStartLength,
                headerBytes));
        Trace.logInfo(messages[6], messages[16] + totalLength);

        dataSize = bytesToInt(copyField(dataSizeOffset, dataSizeLength,
                headerBytes));
        Trace.logInfo(messages[6], messages[18] + dataSize);
        // The long cast keeps the sum from wrapping: two sizes of 2,000,000,000 would overflow an
        // int to a negative value and pass an int comparison. A size whose top bit is set comes
        // out negative and fails the first two tests.
        if (dataSize < 0 || totalLength < 0
                || (long) totalLength + dataSize > totalAvailable)
        {
            throw new StreamCorruptedException();
        }
        data = new byte[dataSize];

        // skip total header if available
        if (totalLength + dataSize <= totalAvailable)
        {
            try
            {
                // Copies the part of the data region already sitting in the header buffer. With
                // readSize 1024, data start 200 and size 2000, inHeader is 824: bytes 200 to 1023
                // land in data[0..823], nothing is skipped, and 1176 more bytes are read. With
                // data start 3000, inHeader is 0 and 1976 bytes are skipped first.
                int inHeader = Math.max(0, Math.min(readSize - totalLength, dataSize));
                if (inHeader > 0)
                    System.arraycopy(headerBytes, totalLength, data, 0, inHeader);
                flashFileStream.skipNBytes(Math.max(0, totalLength - readSize));
                // readNBytes can return fewer bytes at end of stream, leaving the tail of data
                // zero. skipNBytes instead throws EOFException if the stream ends early, and that
                // exception is logged and rethrown.
                readSize = inHeader + flashFileStream.readNBytes(data, inHeader, dataSize - inHeader);
                Trace.logInfo(messages[6], messages[10] + readSize);
            }
            catch (Exception e)
            {
                Trace.logInfo(messages[6], messages[29]);
                throw e;
            }
        }

        // From here on, headerBytes refers to the data region and totalHeader keeps the original
        // buffer, which is still needed for the file-type byte at offset 56.
        totalLength = 0;
        byte[] totalHeader = headerBytes;
        headerBytes = data;

        int ipmiTypeID, ipmiTypeLength, i = 0, blockOffset = 0;
        // Each block starts with a 2-byte big-endian type, and the loop requires at least 5 bytes
        // from the block start. i and blockOffset always hold the same value.
        while (blockOffset + 4 < dataSize)
        {
            Trace.logInfo(messages[6], messages[25] + blockOffset);

            ipmiTypeID = ((data[i] & 0xff) << 8) + (data[i + 1] & 0xff);
            Trace.logInfo(messages[6], messages[23] + ipmiTypeID);

            // a block of this type has no length field
            // so we'll just set ipmiTypeLength to 2 explicitly
            if (ipmiTypeID == PRODUCT_OEM || ipmiTypeID == PRODUCT_FAMILY)
            {
                ipmiTypeLength = 2;
            }
            else
            {
                // Other blocks carry a 2-byte big-endian length at offsets 2 and 3. The length
                // counts only the bytes after the 4-byte block header.
                ipmiTypeLength = ((data[i + 2] & 0xff) << 8) +
                        (data[i + 3] & 0xff);
            }

            Trace.logInfo(messages[6], messages[17] + ipmiTypeLength);

            // OEM and family blocks need their value bytes at i+4 and i+5 inside the region. A
            // region that ends before i+5 is treated as corrupt rather than read out of bounds.
            if ((ipmiTypeID == PRODUCT_OEM || ipmiTypeID == PRODUCT_FAMILY)
                    && i + 5 >= dataSize)
            {
                throw new StreamCorruptedException();
            }

            // If either block type appears more than once, the last occurrence wins.
            if (ipmiTypeID == PRODUCT_OEM)
            {
                productOEMCode = ((data[i + 4] & 0xff) << 8) +
                        (data[i + 5] & 0xff);
                Trace.logInfo(messages[6], messages[9] + productOEMCode);
            }

            if (ipmiTypeID == PRODUCT_FAMILY)
            {
                productFamilyCode = ((data[i + 4] & 0xff) << 8) +
                        (data[i + 5] & 0xff);
                Trace.logInfo(messages[6], messages[8] + productFamilyCode);
                Trace.logInfo(messages[6], messages[15]);
            }

            // advance to the next block
            i += ipmiTypeLength + 4;
            // An OEM block at offset 0 moves the next block to 6, and a block at 6 with length 10
            // moves it to 20. The loop ends once fewer than 5 bytes remain, so any trailing
            // partial block or overlong length is ignored.
            blockOffset = i;
            Trace.logInfo(messages[6], messages[7] + i + messages[14] + blockOffset);
        }

        // Both codes are required, and the log reports the current value of each, so a missing one
        // shows as -1.
        if (productOEMCode == -1 || productFamilyCode == -1)
        {
            Trace.logInfo(messages[6], messages[21] + productOEMCode + messages[30] + productFamilyCode);
            throw new StreamCorruptedException();
        }

        // The file type is the single byte at offset 56 of the original header, trimmed and also
        // printed to standard output. It is matched case-insensitively against two label groups:
        // the first group is tested first and maps to flashTypeB, the second maps to flashTypeA,
        // and anything else is corrupt.
        String charString = toTrimmedString(copyField(fileTypeOffset,
                fileTypeLength, totalHeader));
        System.out.println(messages[20] + charString);

        if (charString.equalsIgnoreCase(label1)
                || charString.equalsIgnoreCase(label2)
                || charString.equalsIgnoreCase(label3))
        {
            flashFileType = flashTypeB;
        }
        else if (charString.equalsIgnoreCase(label5)
                || charString.equalsIgnoreCase(label4)
                || charString.equalsIgnoreCase(label6))
        {
            flashFileType = flashTypeA;
        }
        else
        {
            Trace.logInfo(messages[6], messages[12]);
            throw new StreamCorruptedException();
        }
        Trace.logInfo(messages[6], messages[22] + flashFileType);
    }

    public String getVersion() throws IOException
    {
        return version;
    }

    public String getCountry() throws IOException
    {
        return country;
    }

    public String getLanguage() throws IOException
    {
        return language;
    }

    /**
     * May be null when the date and time text did not parse.
     */
    public Date getCreateDateTime() throws IOException
    {
        return createDateTime;
    }

    public int getProductFamilyCode() throws IOException
    {
        return productFamilyCode;
    }

    public int getProductOEMCode() throws IOException
    {
        return productOEMCode;
    }

    /**
     * Holds flashTypeA or flashTypeB once the constructor has returned.
     */
    public int getFlashFileType() throws IOException
    {
        return flashFileType;
    }

    public boolean isDigitalSignatureOK() throws IOException
    {
        return digitalSignatureOK;
    }

    public String getDigitalSignatureMsg() throws IOException
    {
        return digitalSignatureMsg;
    }

    /**
     * Scans at most length bytes for a NUL. With length 10 and a zero at offset+8, the string
     * covers 8 bytes; with no zero, all 10 are used. The logged copy decodes with the platform
     * default charset, while the returned one uses the charset named by messages[4].
     */
    private String readCString(byte[] array, int offset, int length)
            throws IOException
    {
        int actualLength;
        for (actualLength = 0;
             actualLength < length && array[offset + actualLength] != 0;
             actualLength++);

        Trace.logInfo(messages[6], messages[5] +
                new String(array, offset, actualLength));

        return new String(array, offset, actualLength, messages[4]);
    }

    /**
     * Rejects lengths above 160 as corrupt. An offset plus length beyond the source array still
     * throws IndexOutOfBoundsException from arraycopy.
     */
    private byte[] copyField(int fieldOffset, int fieldLen, byte[] headerField)
            throws IOException
    {
        Trace.logInfo(messages[3], messages[1]+fieldLen+messages[0]+fieldOffset);
        if (fieldLen > maxFieldLength)
        {
            Trace.logInfo(messages[3], messages[2]);
            throw new StreamCorruptedException();
        }
        byte[] substring = new byte[fieldLen];
        System
                .arraycopy(headerField, fieldOffset, substring, 0,
                        fieldLen);
        return substring;
    }

    /**
     * trim removes every char at or below a space from both ends, so NUL padding in fixed-width
     * fields disappears too. An unknown charset name surfaces as UnsupportedEncodingException,
     * which is an IOException.
     */
    private String toTrimmedString(byte[] array) throws IOException
    {
        String string = new String(array, messages[4]);
        return string.trim();
    }

    /**
     * Reads the first four bytes big-endian, so 00 00 01 2C gives 300. It needs at least four
     * bytes, and a first byte of 0x80 or more yields a negative int.
     */
    private int bytesToInt(byte[] intField) throws IOException
    {
        return ((intField[0] & 0xff) << 24) + ((intField[1] & 0xff) << 16)
                + ((intField[2] & 0xff) << 8) + (intField[3] & 0xff);
    }

    // string decoding
    private static char[] xorStringToChars(String str) {
        // Only a one-character input is changed here; the array is a fresh copy, so the source
        // string is untouched.
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 15;
        }
        return chars;
    }
    /**
     * XORs each char with one of five keys cycling by index modulo 5, then interns the result so
     * equal texts share one instance.
     */
    private static String decodeStrings(char[] chars) {
        for (int index = 0, length = chars.length; index < length; index++) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[index] = (char)(current ^ (key));
        }

        return new String(chars).intern();
    }
}
