package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser for TLV data.
 *
 */
public class TlvParser
{
  /**
   * Get value of the fields found with tag
   *
   * @param tlv tlv data
   * @param tagToFind tag to find
   * @return list of values found
   */
  public static List<String> getTlvValues(String tlv, String tagToFind)
  {
    if (tlv == null || (tlv.length() % 2) != 0)
    {
      throw new RuntimeException("Invalid tlv, null or odd length");
    }

    List<String> values = new ArrayList<String>();
    int offset = 0;
    while (offset < tlv.length())
    {
      try
      {
        String tag = tlv.substring(offset, offset += 2);
        int firstTagByte = Integer.parseInt(tag, 16);
        // low five bits all set: the tag has a second byte
        if ((firstTagByte & 0x1F) == 0b00011111)
        {
          tag += tlv.substring(offset, offset += 2);
        }

        int tlvLength = Integer.parseInt(tlv.substring(offset, offset += 2), 16);
        if (tlvLength > 128 /* 1000 0000 */)
        {
          tlvLength -= 128;
          tlvLength = Integer.parseInt(tlv.substring(offset, offset += tlvLength * 2),16);
        }

        String value = tlv.substring(offset, offset += tlvLength * 2);
        if (tagToFind.equalsIgnoreCase(tag))
        {
          values.add(value);
        }
      }
      catch (NumberFormatException e)
      {
        throw new RuntimeException("Error parsing number",e);
      }
      catch (IndexOutOfBoundsException e)
      {
        throw new RuntimeException("Error processing field",e);
      }
    }
    return values;
  }

  public TlvParser()
  {
  }
}
