/*
 * Persists one card-transaction record as twenty named string fields in a single XML file in the
 * app's private files directory, and reads it back into a Hashtable. writeFields builds the whole
 * document in memory, removes any existing file through deleteTempFile, then writes the text.
 * readFields checks fileExists, opens the file through openInputStream and pulls each known
 * element's text into a table keyed by element name. Both sides use the same fixed list of names,
 * so a key outside it is dropped on write and an element outside it is ignored on read.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class CardDataXmlStore
{
  /**
   * Absolute path set once in the constructor; every method acts on this one file, so all
   * instances built from the same Context share it.
   */
  private String filePath;

  public CardDataXmlStore(Context context)
  {
    this.filePath = context.getFilesDir() + File.separator + "xgd_yinshang.xml";
  }

  /**
   * Returns an open stream on the data file, or null when the file does not exist or cannot be
   * opened; the caller owns the stream and must close it.
   */
  public InputStream openInputStream()
  {
    FileInputStream localFileInputStream = null;
    File localFile = new File(this.filePath);
    if (localFile.exists())
    {
      try
      {
        localFileInputStream = new FileInputStream(localFile);
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        // An open failure is only printed, and the method falls through to return null.
        localFileNotFoundException.printStackTrace();
      }
    }
    return localFileInputStream;
  }

  /**
   * Returns null when the file is absent or could not be opened, otherwise a table with one entry
   * per recognised element found; parser and I/O errors propagate through the throws clause. For a
   * file holding <orderId>42</orderId><PAN></PAN> the result is {orderId=42, PAN=}: empty elements
   * come back as empty strings, not as missing keys, so a round trip through writeFields turns
   * absent keys into empty ones.
   */
  public Hashtable<String, String> readFields()
    throws Exception
  {
    Hashtable localHashtable = null;
    if (fileExists())
    {
      InputStream localInputStream = openInputStream();
      if (localInputStream != null)
      {
        XmlPullParser localXmlPullParser = Xml.newPullParser();
        // The bytes are decoded as UTF-8 whatever the XML prolog declares.
        localXmlPullParser.setInput(localInputStream, "UTF-8");
        // A fresh parser starts on START_DOCUMENT, so the table is created before any START_TAG
        // case puts into it.
        int eventType = localXmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
          switch (eventType)
          {
            case XmlPullParser.START_DOCUMENT:
              localHashtable = new Hashtable();
              break;
            case XmlPullParser.START_TAG:
            // nextText() returns the element's text and leaves the parser on its END_TAG, so the
            // next() call at the bottom moves past the whole element; a repeated element
            // overwrites the earlier value, and nextText throws if a recognised element holds
            // child elements. Unrecognised tags match no branch and their text arrives as TEXT
            // events, which the switch ignores.
            if (localXmlPullParser.getName().equals("orderId"))
            {
              localHashtable.put("orderId", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("authData"))
            {
              localHashtable.put("authData", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("deviceId"))
            {
              localHashtable.put("deviceId", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("trackKsn"))
            {
              localHashtable.put("trackKsn", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("pbocKsn")) {
              localHashtable.put("pbocKsn", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("pinKsn")) {
              localHashtable.put("pinKsn", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("cardSeqNum"))
            {
              localHashtable.put("cardSeqNum", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("encPIN")) {
              localHashtable.put("encPIN", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("icData"))
            {
              localHashtable.put("icData", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("mark"))
            {
              localHashtable.put("mark", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("PAN")) {
              localHashtable.put("PAN", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("encTrack2Ex")) {
              localHashtable.put("encTrack2Ex", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("errCode"))
            {
              localHashtable.put("errCode", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("errInfo"))
            {
              localHashtable.put("errInfo", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("scriptData"))
            {
              localHashtable.put("scriptData", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("tcData"))
            {
              localHashtable.put("tcData", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("expiryDate"))
            {
              localHashtable.put("expiryDate", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("serviceCode"))
            {
              localHashtable.put("serviceCode", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("cardholderName"))
            {
              localHashtable.put("cardholderName", localXmlPullParser.nextText());
            }
            else if (localXmlPullParser.getName().equals("reversalData")) {
              localHashtable.put("reversalData", localXmlPullParser.nextText());
            }
          }
          eventType = localXmlPullParser.next();
        }
        localInputStream.close();
      }
    }

    return localHashtable;
  }

  /**
   * Returns false without touching the file when the table is null or empty. Otherwise writes all
   * twenty fields in a fixed order and returns true only when the text was written and both
   * streams closed without an exception.
   */
  public boolean writeFields(Hashtable<String, String> paramHashtable) {
    OutputStreamWriter localOutputStreamWriter = null;
    FileOutputStream localFileOutputStream = null;
    boolean readSuccess = false;
    if ((paramHashtable != null) && (paramHashtable.size() != 0)) {
      StringWriter localStringWriter = new StringWriter();
      // The old file is removed before serialization starts, so if any later step throws, the
      // previous record is gone and nothing replaces it.
      if(fileExists()){
        deleteTempFile();
      }
      try {
        // The document is built in the StringWriter first and the file is opened only after
        // endDocument, so serializer errors never leave a half-written file.
        XmlSerializer localXmlSerializer = XmlPullParserFactory.newInstance().newSerializer();
        localXmlSerializer.setOutput(localStringWriter);
        // Writes a UTF-8 prolog marked standalone.
        localXmlSerializer.startDocument("utf-8", Boolean.valueOf(true));
        localXmlSerializer.startTag(null, "orderId");
        // TextUtils.isEmpty treats null and "" alike, so an absent key becomes an empty element;
        // the same pattern repeats for every field below.
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("orderId")) ? "" : paramHashtable.get("orderId"));
        localXmlSerializer.endTag(null, "orderId");
        localXmlSerializer.startTag(null, "authData");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("authData")) ? "" : paramHashtable.get("authData"));
        localXmlSerializer.endTag(null, "authData");
        localXmlSerializer.startTag(null, "deviceId");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("deviceId")) ? "" : paramHashtable.get("deviceId"));
        localXmlSerializer.endTag(null, "deviceId");
        localXmlSerializer.startTag(null, "trackKsn");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("trackKsn")) ? "" : paramHashtable.get("trackKsn"));
        localXmlSerializer.endTag(null, "trackKsn");
        localXmlSerializer.startTag(null, "pbocKsn");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("pbocKsn")) ? "" : paramHashtable.get("pbocKsn"));
        localXmlSerializer.endTag(null, "pbocKsn");
        localXmlSerializer.startTag(null, "pinKsn");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("pinKsn")) ? "" : paramHashtable.get("pinKsn"));
        localXmlSerializer.endTag(null, "pinKsn");
        localXmlSerializer.startTag(null, "cardSeqNum");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("cardSeqNum")) ? "" : paramHashtable.get("cardSeqNum"));
        localXmlSerializer.endTag(null, "cardSeqNum");
        localXmlSerializer.startTag(null, "encPIN");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("encPIN")) ? "" : paramHashtable.get("encPIN"));
        localXmlSerializer.endTag(null, "encPIN");
        localXmlSerializer.startTag(null, "icData");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("icData")) ? "" : paramHashtable.get("icData"));
        localXmlSerializer.endTag(null, "icData");
        localXmlSerializer.startTag(null, "mark");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("mark")) ? "" : paramHashtable.get("mark"));
        localXmlSerializer.endTag(null, "mark");
        localXmlSerializer.startTag(null, "PAN");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("PAN")) ? "" : paramHashtable.get("PAN"));
        localXmlSerializer.endTag(null, "PAN");
        localXmlSerializer.startTag(null, "encTrack2Ex");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("encTrack2Ex")) ? "" : paramHashtable.get("encTrack2Ex"));
        localXmlSerializer.endTag(null, "encTrack2Ex");
        localXmlSerializer.startTag(null, "errCode");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("errCode")) ? "" : paramHashtable.get("errCode"));
        localXmlSerializer.endTag(null, "errCode");
        localXmlSerializer.startTag(null, "errInfo");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("errInfo")) ? "" : paramHashtable.get("errInfo"));
        localXmlSerializer.endTag(null, "errInfo");
        localXmlSerializer.startTag(null, "scriptData");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("scriptData")) ? "" : paramHashtable.get("scriptData"));
        localXmlSerializer.endTag(null, "scriptData");
        localXmlSerializer.startTag(null, "tcData");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("tcData")) ? "" : paramHashtable.get("tcData"));
        localXmlSerializer.endTag(null, "tcData");
        localXmlSerializer.startTag(null, "expiryDate");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("expiryDate")) ? "" : paramHashtable.get("expiryDate"));
        localXmlSerializer.endTag(null, "expiryDate");
        localXmlSerializer.startTag(null, "serviceCode");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("serviceCode")) ? "" : paramHashtable.get("serviceCode"));
        localXmlSerializer.endTag(null, "serviceCode");
        localXmlSerializer.startTag(null, "cardholderName");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("cardholderName")) ? "" : paramHashtable.get("cardholderName"));
        localXmlSerializer.endTag(null, "cardholderName");
        localXmlSerializer.startTag(null, "reversalData");
        localXmlSerializer.text(TextUtils.isEmpty(paramHashtable.get("reversalData")) ? "" : paramHashtable.get("reversalData"));
        localXmlSerializer.endTag(null, "reversalData");
        localXmlSerializer.endDocument();
        // Creates the file, or truncates it if something recreated it since the delete above.
        localFileOutputStream = new FileOutputStream(this.filePath);
        // No charset is given, so the platform default is used; on Android that is UTF-8, matching
        // the prolog and what readFields expects.
        localOutputStreamWriter = new OutputStreamWriter(localFileOutputStream);
        String ret = localStringWriter.toString();
        localOutputStreamWriter.write(ret);
        localOutputStreamWriter.close();
        localFileOutputStream.close();
        readSuccess = true;
      } catch (IOException localIOException) {
        readSuccess = false;
      } catch (Exception exception) {
        exception.printStackTrace();
        readSuccess = false;
      } finally {
        // Closes again in case the write threw before the closes above ran; closing an already
        // closed stream has no effect here.
        try {
          if (localOutputStreamWriter != null)
            localOutputStreamWriter.close();
          if (localFileOutputStream != null)
            localFileOutputStream.close();
        } catch (IOException localIOException2) {
          localIOException2.printStackTrace();
        }
      }
    }

    return readSuccess;
  }

  /**
   * Returns false and logs when the file does not exist. For an existing path the flag becomes
   * true after the delete attempt unless an exception is thrown; a path that is not a regular file
   * is left in place.
   */
  public boolean deleteTempFile(){
    File tempFile = new File(this.filePath);
    boolean deleteSuccess = false;//结果标识 是否删除成功
    if ( !tempFile.exists()) {
      LogUtil.info("UMSSwipeICCImpl","临时文件存在结果："+tempFile.exists());
    }else {
      try {
        if (tempFile.isFile()) {
          tempFile.delete();
        }
        deleteSuccess = true;
      } catch (Exception e) {
        deleteSuccess = false;
        e.printStackTrace();
      }
    }

    return deleteSuccess;
  }
  /*
 * 校验文件是否存在
 */
  public boolean fileExists(){
    // Checked against the file system on every call; nothing is cached.
    boolean fileExists = false;
    File tempFile = new File(this.filePath);
    fileExists=tempFile.exists();
    return fileExists;
  }
}
