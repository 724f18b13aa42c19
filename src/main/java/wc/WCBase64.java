package wc;

/**
 * Base64 encoder and decoder over Strings whose chars are treated as single octets. Three octets
 * become four characters from m_strBase64Digits, and the short last group is padded with '='.
 */
public class WCBase64
{
    // type declarations
    private class base64Bucket
    {
        byte[] m_byData;       // four  octets
        int m_nSize;

        public base64Bucket()
        {
            m_byData = new byte[4];
        }
        
        public void clearData()
        {
            for (int i = 0; i < 4; ++i)
            {
                m_byData[i] = 0;
            }
            m_nSize = 0;
        }

        /**
         * Narrows each char to its low eight bits, so only chars below 256 survive unchanged.
         * nBytes must be at most 4.
         */
        public void copyFrom(StringBuffer pszData, int byteOffset, int nBytes)
        {
            for (int i = 0; i < nBytes; i++) {
                m_byData[i] = (byte)pszData.charAt(byteOffset + i);
            }
            m_nSize = nBytes;
            return;
        }

        /**
         * Splits three octets into four six-bit values. For "Man" (0x4D 0x61 0x6E) this gives 19,
         * 22, 5, 46, which is "TWFu".
         */
        public void encode(base64Bucket pDecodedBucket)
        {
            m_byData[0] = pDecodedBucket.m_byData[0];
            m_byData[0] >>= 2;
            m_byData[0] &= 0x3F;

            //part 2
            m_byData[1] = pDecodedBucket.m_byData[0];
            m_byData[1] <<= 4;
            byte temp = (byte)((pDecodedBucket.m_byData[1] & 0xFF) >> 4);
            m_byData[1] |= temp;
            // Masking keeps only six bits, which clears what the left shift carried in. The right
            // shifts take the octets unsigned, so no sign bits are carried in.
            m_byData[1] &= 0x3F;

            //part 3
            m_byData[2] = pDecodedBucket.m_byData[1];
            m_byData[2] <<= 2;
            temp = (byte)((pDecodedBucket.m_byData[2] & 0xFF) >> 6);
            m_byData[2] |= temp;
            m_byData[2] &= 0x3F;

            //part 4;
            m_byData[3] = pDecodedBucket.m_byData[2];
            m_byData[3] &= 0x3F;
        }

        /**
         * Joins four six-bit values back into three octets. For 19, 22, 4, 0 this gives 0x4D,
         * 0x61, 0x00.
         */
        public void decode(base64Bucket pEncodedBucket)
        {
            int temp;
            m_byData[0] = pEncodedBucket.m_byData[0];

            //move the six bits to the left by 2 bits
            m_byData[0] <<= 2;
            //select the first two element of the second six bits
            temp = (byte)(pEncodedBucket.m_byData[1] >> 4) & 0x03;
            m_byData[0] |= temp;

            //second octet
            m_byData[1] = pEncodedBucket.m_byData[1];
            m_byData[1] <<= 4;
            //select the first four elements of the third six bits
            temp = (byte)((byte)(pEncodedBucket.m_byData[2] >> 2) & 0x0F);
            m_byData[1] |= temp;

            //third octet
            m_byData[2] = pEncodedBucket.m_byData[2];
            m_byData[2] <<= 6;
            //add the fourth six bits
            m_byData[2] |= (pEncodedBucket.m_byData[3] & 0x3F);

            return;
        }
    }


    // Member functions
        // attributes
    private String m_strBase64Digits = 
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private char[] m_chDecodeTable;
    private int m_nTableSize;


    // operations
    //

    public WCBase64() 
    {
        m_nTableSize = 256;
        m_chDecodeTable = new char[m_nTableSize];
    }


    /**
     * Rebuilt on every decode() call. Every digit is also mapped with bit 0x80 set, so a char with
     * the high bit set decodes like its 7-bit counterpart.
     */
    private void createDecodeTable()
        //
        // maps character to ascii value    
        //
    {
        int i;

        for (i = 0; i < m_nTableSize; i++)
            m_chDecodeTable[i] = (char) 0xFFfe; //ignore the character
        for (i = 0; i < 64; i++)
        {
            m_chDecodeTable[m_strBase64Digits.charAt(i)] = (char)i;
            m_chDecodeTable[m_strBase64Digits.charAt(i) | 0x80] = (char)i;
        }

        // Cast to byte, the stop marker becomes -1. The 0xFFFFFFFF tests in decode() compare
        // against that value.
        m_chDecodeTable['='] = (char)0xFFff; //stop decoding
        m_chDecodeTable[0xBD] = (char)0xFFff; //stop decoding
        return;
    }

    /**
     * Writes four characters at offset. The bucket's m_nSize decides the padding.
     */
    private void encodeToBuffer(base64Bucket pDecodedBucket
                                    ,StringBuffer pszData
                                    ,int offset)
    {
        base64Bucket encodedBucket = new base64Bucket();

        encodedBucket.encode(pDecodedBucket);

        //convert values to characters
        for (int i = 0; i < 4; i++)
        {
            pszData.setCharAt(offset + i,
                    m_strBase64Digits.charAt(encodedBucket.m_byData[i]));
        }
        //pad the octet
        switch (pDecodedBucket.m_nSize)
        {
            // Falls through on purpose. One leftover octet gets "==", two get "=". For "Ma" the
            // result is "TWE=".
            case 1:  
                pszData.setCharAt(offset + 2, '=');
            case 2:  
                pszData.setCharAt(offset + 3, '=');
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Writes three decoded octets as chars at offset. It returns how many differ from 0x00ff, and
     * decode() ignores that count.
     */
    private int decodeToBuffer(base64Bucket pEncodedBucket
                               ,StringBuffer pszData
                               ,int offset)
    {
        int nCount = 0;
        base64Bucket decodedBucket = new base64Bucket();

        decodedBucket.decode(pEncodedBucket);

        //convert values to characters
        for (int i = 0; i < 3; i++)
        {
             pszData.setCharAt(offset + i, (char) (decodedBucket.m_byData[i] & 0xFF));

            if (pszData.charAt(offset + i) != (char) 0x00ff)
                nCount++;
        }

        return nCount;
    }

    //
    // input buffer manipulation functions
    // whitespace and control characters are skipped

    private StringBuffer setEncodeBuffer(String pszData)
    {
        StringBuffer pNewBuffer = new StringBuffer();
        int nStringLength = pszData.length();
        pNewBuffer.setLength(nStringLength);
        int nNewLength = 0;
        for (int i = 0; i < nStringLength; i++)
        {
            if (ValidMimeChar(pszData.charAt(i)))
            {
                pNewBuffer.setCharAt(nNewLength++, pszData.charAt(i));
            }
        }
        pNewBuffer.setLength(nNewLength);

        return pNewBuffer;
    }

    /**
     * Returns a buffer of nLength NUL chars. truncateBuffer later cuts it at the first NUL that
     * was never overwritten.
     */
    private StringBuffer setDecodeBuffer(int nLength)
    {
        StringBuffer pNewBuffer = new StringBuffer();
        pNewBuffer.setLength(nLength);
        for (int i = 0; i < nLength; i++)
            pNewBuffer.setCharAt(i, (char)0x0000);
        return pNewBuffer;
    }


    private boolean ValidMimeChar(char ch)
    {
        boolean bValid = true;

        switch (ch)
        {
            case 0x09://tab
            case 0x20://space
            case 0x0D://cr
            case 0x0A://lf
            case 0x07://bell character
            case 0x08://backspace
            case 0x0B://vertical tab
                bValid = false;
                break;
            default:
                break;
        }
        return bValid;
    }

    /**
     * Cuts the buffer at its first NUL. Any decoded or encoded data after a zero octet is dropped
     * too.
     */
    protected void truncateBuffer(StringBuffer pszWorkBuffer)
    {
        for (int i = 0; i < pszWorkBuffer.length(); i++)
        {
            if (pszWorkBuffer.charAt(i) == (char)0x0000)
            {
                pszWorkBuffer.setLength( i);
                break;
            }
        }
    }


    /**
     * The work buffer holds four chars for each group of up to three octets. Empty input returns
     * "".
     */
    public String encode(String pszData)
    {
      	int nEncodedBufPos = 0;
        int nDataBufPos = 0;
        int nDataSize = pszData.length();
        StringBuffer pszDataBuffer = new StringBuffer(pszData);
        StringBuffer pszWorkBuffer;

        int nEncodedBufSize = 4 * ((nDataSize + 2) / 3);
        pszWorkBuffer = new StringBuffer(nEncodedBufSize);
        pszWorkBuffer.setLength(nEncodedBufSize);

        base64Bucket decodedBucket = new base64Bucket();

        while (nDataBufPos + 3 <= nDataSize)
        {
            decodedBucket.clearData();
            decodedBucket.copyFrom(pszDataBuffer, nDataBufPos, 3);
            encodeToBuffer(decodedBucket, pszWorkBuffer, nEncodedBufPos);
            nDataBufPos += 3;
            nEncodedBufPos += 4; //move by four characters
        }
        //get maybe the last bytes
        if (nDataSize > nDataBufPos)
        {
            decodedBucket.clearData();
            // Needed by encodeToBuffer to choose the padding. copyFrom sets the same value again.
            decodedBucket.m_nSize = (nDataSize-nDataBufPos);
            decodedBucket.copyFrom(pszDataBuffer, nDataBufPos, 
                    nDataSize-nDataBufPos);
            encodeToBuffer(decodedBucket,pszWorkBuffer, nEncodedBufPos);
            nEncodedBufPos += 4;
        }
        truncateBuffer(pszWorkBuffer);
        return pszWorkBuffer.toString();
    }

    /**
     * Characters must be below 256, because each one indexes the 256-entry decode table directly.
     */
    public String decode(String pszData)
    {
        int nEncodedBufPos = 0;
        int nDecodedBufPos = 0;
        int nEncodedBufSize = pszData.length();
        StringBuffer pszEncodedBuffer = setEncodeBuffer(pszData);
        // skipped characters make the cleaned buffer shorter than the input
        int nCleanSize = pszEncodedBuffer.length();

        // two chars more: an unpadded tail of one or two characters still takes three octets
        StringBuffer pszDecodedBuffer = setDecodeBuffer(nEncodedBufSize + 2);


        base64Bucket encodedBucket = new base64Bucket();

        //build the decode table
        createDecodeTable();


        // Only whole four-character groups are handled here. A tail of 1 to 3 cleaned characters
        // goes to the block below.
        while (nEncodedBufPos + 4 <= nCleanSize)
        {
            //initialise bucket
            encodedBucket.clearData();
            //
            // load ascii values, put characters in their
            //  equivalent six bit positions in each octet
            //
            encodedBucket.m_byData[0]=(byte)m_chDecodeTable[pszEncodedBuffer.charAt(nEncodedBufPos)];
            encodedBucket.m_byData[1]=(byte)m_chDecodeTable[pszEncodedBuffer.charAt(nEncodedBufPos + 1)];
            encodedBucket.m_byData[2]=(byte)m_chDecodeTable[pszEncodedBuffer.charAt(nEncodedBufPos + 2)];
            encodedBucket.m_byData[3]=(byte)m_chDecodeTable[pszEncodedBuffer.charAt(nEncodedBufPos + 3)];

            encodedBucket.m_nSize = 4;

            //pad with zeros if neccessary
            if (encodedBucket.m_byData[2]==0xff || encodedBucket.m_byData[2]==0xFFFFFFFF)
            {
                encodedBucket.m_byData[2] = 0;
            }
            if (encodedBucket.m_byData[3]==0xff ||encodedBucket.m_byData[3]==0xFFFFFFFF)
            {
                encodedBucket.m_byData[3] = 0;
            }
            decodeToBuffer(encodedBucket, pszDecodedBuffer, nDecodedBufPos);
            nEncodedBufPos += 4;
            nDecodedBufPos += 3; //move by three bytes
        }
        //
        //Missing base64 encodings,  
        // "==" or "="  represents 1 octet, 16 bits
        //
        if (nEncodedBufPos < nCleanSize)
        {
            encodedBucket.clearData();
            //put in remaining values into the bucket
            for (int i = nEncodedBufPos; i < nCleanSize; i++)
            {
                encodedBucket.m_byData[i - nEncodedBufPos]= (byte)m_chDecodeTable[pszEncodedBuffer.charAt(i)];
                (encodedBucket.m_nSize)++;
                if (encodedBucket.m_byData[i-nEncodedBufPos]==0xff) encodedBucket.m_byData[i-nEncodedBufPos]=0;
            }
            decodeToBuffer(encodedBucket, pszDecodedBuffer, nDecodedBufPos);
            // Advances by the number of leftover characters, not by the number of octets. Nothing
            // reads the position afterwards.
            nDecodedBufPos += nCleanSize - nEncodedBufPos;
        }

        truncateBuffer(pszDecodedBuffer);
        return pszDecodedBuffer.toString();
    }
}
